/*
 * Shows one personal-tailoring order. onCreate reads the order id from the intent extra "data",
 * binds the views, and then initData posts orderId and token to personaltailor/orderDetails.
 * Network callbacks store the parsed response in order and send a result code through mHandler.
 * Code 1000 makes setValue copy the order fields into the views on the main thread. Because
 * setValue and the handler use views bound in initView, initView has to run before initData.
 */
package com.hr.activity.mypersonal;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hr.base.BaseActivity;
import com.hr.entity.personaltailor.po.PtOrderDetails;
import com.hr.httpmodel.personaltailor.OrderModel;
import com.hr.net.MyRestClient;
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
import com.jalmevex.zibo.R;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONObject;

/**
 * 
 *         美甲订单详情 
 */
public class MyNailArtOrderDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView back;//返回按钮
	private FinalBitmap fb;
	private ImageView icon;//项目图片
	private TextView title;//项目名称
	private TextView price;//项目价格
	private TextView addition;//附加费
	private TextView number;//预定份数
	private TextView totalprice;//合计价格
	private TextView odernumber;//订单编号
	private TextView order_createtime;//下单时间
	private TextView tel;//联系方式
	private TextView adr;//服务地址
	private TextView time;//预约时间
	private TextView username;//技师姓名
	private LinearLayout loading;//正在加载图标
	/**
	 * Used as the log tag when the raw response is logged.
	 */
	protected static final String TAG = null;
	/**
	 * Taken from the intent extra "data" and sent as the orderId request parameter.
	 */
	private String orderid;//订单id
	private FinalLoad load;
	private Context mContext;
	/**
	 * Written by the success callback and read by setValue once code 1000 reaches the handler.
	 */
	protected OrderModel order;
	private TextView titleName;
	private TextView fujia;
	private TextView tvOrderStatus;//订单状态
	/**
	 * Code 1000 fills the views and code 5 shows the failure toast. Code 0 (no network) and code 1
	 * (non-zero server code) show a toast and hide the loading layout. Any other code is ignored.
	 */
	Handler mHandler = new Handler() {
		// The handler is created while the activity is constructed on the main thread, so this
		// method runs there and may update views, even for messages sent from network callbacks.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Utils.ShowToast(mContext, "网络不可用，请检查网络连接!");
				loading.setVisibility(View.GONE);
				break;
			case 1:
				Utils.ShowToast(mContext, "获取订单信息失败!");
				loading.setVisibility(View.GONE);
				break;
			case 5:
				Utils.ShowToast(mContext, "获取订单信息失败!");
				break;
			case 1000:
				MyNailArtOrderDetailActivity.this.setValue();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView looks up views by id.
		setContentView(R.layout.activity_nailart_order_detail);
		AppManager.getAppManager().addActivity(this);
		mContext = this;
		orderid = getIntent().getStringExtra("data");
		initView();
		initData();
	}

	@Override
	public void initView() {
		initTitle();
		load = new FinalLoad();
		// If no SD card is found, the image loader stays unassigned and setValue skips loading the
		// order picture.
		if (load.existSDCard()) // 判断是否存在sd卡
			this.fb = load.initFinalBitmap(mContext);
		else {
			Toast.makeText(this.mContext, "SD卡不存在", Toast.LENGTH_SHORT).show();
		}
		loading = (LinearLayout) findViewById(R.id.theme_loading_layout);
		tel = (TextView) findViewById(R.id.tel);
		adr = (TextView) findViewById(R.id.adr);
		time = (TextView) findViewById(R.id.time);
		username = (TextView) findViewById(R.id.username);
		icon = (ImageView) findViewById(R.id.icon);
		title = (TextView) findViewById(R.id.title);
		price = (TextView) findViewById(R.id.price);
		addition = (TextView) findViewById(R.id.fujia);
		number = (TextView) findViewById(R.id.number);
		totalprice = (TextView) findViewById(R.id.totalprice);
		odernumber = (TextView) findViewById(R.id.odernumber);
		order_createtime = (TextView) findViewById(R.id.order_createtime);
		tvOrderStatus=(TextView) findViewById(R.id.tv_order_status);
	}

	private void initTitle() {
		back = (ImageView) findViewById(R.id.gohome_btn);
		back.setVisibility(View.VISIBLE);
		// Clicks on the back button go to onClick below.
		back.setOnClickListener(this);
		titleName = (TextView) findViewById(R.id.title_name);
		titleName.setText("订单详情");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.gohome_btn:
			finish();
			break;
		}
	}

	@Override
	public void setValue() {
		super.setValue();
		// If the order or its data is missing, nothing is filled and the loading layout stays
		// visible.
		if (order != null && order.data != null) {
			 tel.setText("联系电话："+order.data.getUserPhone());
			 adr.setText(order.data.getUserAddress());
			 time.setText("预约时间："+order.data.getServiceTimeStr());
			 if(order.data.getArtificer()!=null){
				 username.setText(order.data.getArtificer().getRealname());
			 }
			 // An empty picture URL skips the image load.
			 if (fb != null && !"".equals(order.data.getShowpic())) {
					fb.display(icon,order.data.getShowpic());
				}
			 // Only the first detail entry is shown, so the detail list must contain at least one
			 // item.
			 title.setText(order.data.getDetailsList().get(0).getProjectName());
			 price.setText(Utils.get2Double(order.data.getDetailsList().get(0).getProjectPrice().doubleValue()));
			 addition.setText(Utils.get2Double(order.data.getDetailsList().get(0).getProjectPriceSurcharge().doubleValue()));
			 // Joining with "" makes the value a string. setText with an int would treat the
			 // number as a resource id.
			 number.setText(""+order.data.getDetailsList().get(0).getProjectNumber());
			 totalprice.setText(Utils.get2Double(order.data.getAmountOrder().doubleValue()));
			 odernumber.setText(order.data.getOrderNumber());
			 Long ordertime = order.data.getOrdertime();
			 // The order time is multiplied by 1000, so it is treated as seconds: 1500000000
			 // becomes 1500000000000 milliseconds before formatting.
			 order_createtime.setText(Utils.Long2SimpleDate(ordertime * 1000)
						+ "");
			loading.setVisibility(View.GONE);
			// The status is turned into a string key for the state map, so status 2 looks up "2".
			tvOrderStatus.setText(Constants.pesonnalOrderState.get(""+order.data.getStatus()));
		}
	}

	private void initData() {
		// One Message is shared by every path. It starts at code 1, is overwritten as needed, and
		// is sent exactly once per path.
		final Message msg = new Message();
		msg.what = 1;
		// With no connection, code 0 is sent at once and no request is made.
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;
			mHandler.sendMessage(msg);
		} else {
			RequestParams params = new RequestParams();
			params.put("orderId", orderid);
			params.put("token", Myshared.getToken());
			MyRestClient.post("personaltailor/orderDetails", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							UtilsDebug.Log(TAG, response.toString());
							order = JsonUtils.deserializeAsObject(
									response.toString(), OrderModel.class);
							// Any non-zero server code leaves the message at 1, and the handler
							// shows the failure toast.
							if (order.code == 0) {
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
						public void onFailure(Throwable e,
								JSONObject errorResponse) {
							// The message is sent before the superclass failure handling runs.
							msg.what = 5;
							mHandler.sendMessage(msg);
							super.onFailure(e, errorResponse);
						}

					});
		}
	}

}
