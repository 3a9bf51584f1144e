/*
 * Shows one personal-tailor order fetched from the server and starts a WeChat payment for it.
 * onCreate registers the WeChat API, reads the "orderid" extra and calls initData, which posts the
 * order id and token to personaltailor/orderDetails. A successful parse sends what 1000 to
 * mHandler, which calls setValue on the main thread to fill the views and hide the loading layout.
 * Tapping the pay button shows a progress dialog, and getWeiXinPayTn fetches prepay data, builds a
 * PayReq from it and passes it to api.sendReq. The dialog is closed when there is no network, the
 * prepay request fails, the server code is non-zero, or in onPause.
 */
package com.hr.activity.personal.nailart;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hr.DHotelApplication;
import com.hr.base.BaseActivity;
import com.hr.httpmodel.personaltailor.OrderModel;
import com.hr.net.MyRestClient;
import com.hr.net.ServerUrl;
import com.hr.util.AppManager;
import com.hr.util.Constants;
import com.hr.util.FinalLoad;
import com.hr.util.Helper;
import com.hr.util.JsonUtils;
import com.hr.util.Myshared;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.jalmevex.zibo.R;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONObject;

/**
 * 订单确认支付
 */
public class OrderAffirmActivity extends BaseActivity implements View.OnClickListener{
	protected static final String TAG="OrderAffirmActivity";
	private ImageView back;
	private TextView titleName;
    private Button pay_commit;
    private TextView tel,username,totalprice,adr,fujia;
    private TextView time,title,price,addition,number;
    Context mContext;
    // 获取图片下载
  	DisplayImageOptions options;//配置类
  	private FinalBitmap fb;//下载者
  	private FinalLoad load;
  	private ImageView  icon;
  	private LinearLayout loading;
  	private ProgressDialog dlgProgress;
  	/**
  	 * Set by the orderDetails callback and read only by setValue, which checks it and its data for
  	 * null first.
  	 */
  	private OrderModel order;
  	/**
  	 * Read from the "orderid" extra in onCreate; sent as orderId for the details, as orderid for
  	 * the prepay request, and carried in PayReq.extData.
  	 */
  	private String orderid;//订单号
  	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	setContentView(R.layout.layout_order_affirm);
    	mContext=this;
    	initView();
    	AppManager.getAppManager().addActivity(this);
    	
    	// The API object is created here, before any click can reach getWeiXinPayTn, whose success
    	// callback calls sendReq on it.
    	api = WXAPIFactory.createWXAPI(this, Constants.APP_ID,false);
    	api.registerApp(Constants.APP_ID);//向微信注册 app的appid
    	// Read after initView but before initData, because the details request needs the id.
    	orderid=getIntent().getStringExtra("orderid");
    	initData();
    
    }
    /**
     * 
     *@methods 描述: 获取数据
     */
    private void initData() {

        // A single Message is filled by whichever callback runs and then sent to mHandler: 1000
        // means the details parsed with code 0, and 5 means the request failed.
        final Message msg = new Message();
		msg.what = 1;
        // 检测网络状态
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;
		} else {
			RequestParams params = new RequestParams();
			params.put("orderId",orderid);
			params.put("token",Myshared.getToken());
			MyRestClient.post("personaltailor/orderDetails", params,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(JSONObject ob1) {
							UtilsDebug.Log(TAG, ob1.toString());
							//解析数据
							order = JsonUtils.deserializeAsObject(ob1.toString(), OrderModel.class);
							if (order.code==0) {
								msg.what = 1000;
							} 
							mHandler.sendMessage(msg);
							
						}
						@Override
						public void onFailure(Throwable error, String content) {
							msg.what = 5;
							mHandler.sendMessage(msg);
						}
						@Override
						public void onFailure(Throwable error, JSONObject errorResponse) {
							msg.what = 5;
							mHandler.sendMessage(msg);
							super.onFailure(error, errorResponse);
						}
					});
		}
    	
	}
    /**
	 * 重写
	 */
	@Override
	public void initView() {
		initTitle();
		// fb stays null when no SD card is found; setValue then skips loading the order picture.
		load=new FinalLoad();
   	    if(load.existSDCard()){
		    fb=load.initFinalBitmap(mContext);
		    }else{
		    	Toast.makeText(mContext, "SD卡不存在", Toast.LENGTH_SHORT).show();
		    }
		loading=(LinearLayout)findViewById(R.id.theme_loading_layout);
		// Shown until setValue hides it after a successful fetch.
		loading.setVisibility(View.VISIBLE);
		tel=(TextView)findViewById(R.id.tel);
		adr=(TextView)findViewById(R.id.adr);
		time=(TextView)findViewById(R.id.time);
		username=(TextView)findViewById(R.id.username);
		icon=(ImageView)findViewById(R.id.icon);
		title=(TextView)findViewById(R.id.title);
		price=(TextView)findViewById(R.id.price);
		addition=(TextView)findViewById(R.id.fujia);
		number=(TextView)findViewById(R.id.number);
		totalprice=(TextView)findViewById(R.id.totalprice);
		pay_commit=(Button)findViewById(R.id.btn_local_commit);
		pay_commit.setOnClickListener(this);
	}

	private void initTitle() {
		back = (ImageView) findViewById(R.id.gohome_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		titleName = (TextView) findViewById(R.id.title_name);
		titleName.setText("订单确认");
	}
	@Override
	public void setValue() {
		super.setValue();
		if (order!=null&&order.data!=null) {
			tel.setText("联系电话："+order.data.getUserPhone());
			// An industry id of 4 takes the address from getCarInfo(); any other id uses
			// getUserAddress().
			if (order.data.getIndustryId().intValue()==4) {
                adr.setText("服务地址："+order.data.getCarInfo().getAddress());
			} else {
            adr.setText("服务地址："+order.data.getUserAddress());
			}
		    time.setText("预约时间："+order.data.getServiceTimeStr());
		    if (order.data.getArtificer()!=null) {
		    	username.setText(order.data.getArtificer().getRealname());
			}
		    // 下载图片
		  	if(fb!=null&&!"".equals(order.data.getShowpic())){
		  		fb.display(icon, order.data.getShowpic());
		  	}
		   
		    // Only the first entry of the details list is shown, so the list must hold at least
		    // one item.
		    title.setText(order.data.getDetailsList().get(0).getProjectName());
		    price.setText("￥"+Utils.get2Double(order.data.getDetailsList().get(0).getProjectPrice().doubleValue()));
		    addition.setText("￥"+Utils.get2Double(order.data.getDetailsList().get(0).getProjectPriceSurcharge().doubleValue()));
		    number.setText(order.data.getDetailsList().get(0).getProjectNumber()+"");
		    // The total comes from getAmountOrder, not from price times number, so surcharges and
		    // quantity are whatever the server computed.
		    totalprice.setText("￥"+Utils.get2Double(order.data.getAmountOrder().doubleValue()));
		    loading.setVisibility(View.GONE);
		}
	    
	}
	@Override
	public void onClick(View arg0) {
		 switch (arg0.getId()) {
		case R.id.btn_local_commit:// 本地支付
			// 支付
			if (Utils.isAppInstalled(this, "com.tencent.mm")) {
				dlgProgress = ProgressDialog.show(this, null, "启动微信支付,稍等...", true);
				// The dialog can be cancelled. It is otherwise closed in onPause, or when the
				// prepay request cannot be sent, fails or is rejected.
				dlgProgress.setCancelable(true);
				getWeiXinPayTn();
				
			} else {
				Utils.ShowToast(this, "您未安装微信");
			}

			break;		
		case R.id.gohome_btn:
			finish();
			break;
		default:
			break;
		}
	}
	
	private IWXAPI api;
	/**
	 * 提交订单数据 并获取服务器的数据
	 */
	public void getWeiXinPayTn() {

		final Message msg = new Message();

		msg.what = 1;

		// 检测网络状态
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;
			if (dlgProgress != null&& dlgProgress.isShowing())
				dlgProgress.dismiss();
			Utils.ShowToast(this, "网络连接失败,请检查网络");
		} else {
			RequestParams params = new RequestParams();
			params.put("orderid",orderid);
			// agentid comes from the application meta-data key AGENTID, defaulting to 0, and is
			// sent as a string.
			params.put("agentid", DHotelApplication.getAppInfo().metaData
					.getInt("AGENTID",0)+"");
			MyRestClient.postPayment(ServerUrl.PERSONALTAILOR_PREPAYPERSONALTAILOR, params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject obj) {
							try {
								// 解析服务器返回来的 prepayid等数据
								if (obj.getInt("code") == 0) {
									PayReq req = new PayReq();
									org.json.JSONObject data = obj.getJSONObject("data");
									UtilsDebug.Log(TAG, obj.toString());
									req.appId = data.getString("appid");
									UtilsDebug.Log(TAG, "weixinid"+req.appId);
									req.partnerId = data.getString("partnerid");
									req.prepayId = data.getString("prepayid");
									req.nonceStr = data.getString("noncestr");
									req.timeStamp = data.getString("timestamp");
									req.packageValue = data.getString("package");
									req.sign = data.getString("sign");
									// extData carries the order id so the payment result can be
									// matched to this order.
									req.extData = orderid;// 跟随订单的额外数据
									UtilsDebug
											.Log("~~~~~~~~~~~~~~~~~~", req.toString());
									// The boolean result is only logged; the dialog stays open and
									// is closed by onPause when WeChat comes to the front.
									boolean b = api.sendReq(req);// 开启微信支付
									UtilsDebug
											.Log("~~~~~~~~~~~~~~~~~~", b+ "");
								} else {
									// A non-zero code shows the server's message and closes the
									// dialog.
									Utils.ShowToast(OrderAffirmActivity.this,
											obj.getString("message"));
									if (dlgProgress != null&& dlgProgress.isShowing())
										dlgProgress.dismiss();
								}
							} catch (Exception ex) {
								// A parsing exception is only logged; the dialog remains until the
								// user cancels it or onPause runs.
								ex.printStackTrace();
								UtilsDebug.Log(TAG, "解析返回结果异常."+ ex.getMessage());
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {

							msg.what = 14;
							if (dlgProgress != null&& dlgProgress.isShowing())
								dlgProgress.dismiss();
							Utils.ShowToast(OrderAffirmActivity.this, "启动微信支付失败");

						}

						@Override
						public void onFailure(Throwable error,
								JSONObject errorResponse) {
							msg.what = 14;
							if (dlgProgress != null&& dlgProgress.isShowing())
								dlgProgress.dismiss();
							Utils.ShowToast(OrderAffirmActivity.this, "启动微信支付失败");
							super.onFailure(error, errorResponse);
						}

					});
		}

	}
	@Override
	protected void onPause() {
		super.onPause();
		if (dlgProgress != null && dlgProgress.isShowing())
			dlgProgress.dismiss();
	}
	/**
	 * Created on the main thread, so HTTP callbacks hand their results here to update views; 5
	 * shows an error toast, 1000 fills the views, and anything else is ignored.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 5:// 获取失败
				Utils.ShowToast(mContext, "获取订单信息失败!");
				break;
			case 1000:// 获取服务端数据成功
				setValue();
				break;

			default:
				break;
			}
		};
	};
	
}
