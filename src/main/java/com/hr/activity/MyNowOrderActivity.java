/*
 * Shows the shopping cart for one shop, lets the user change item quantities, and submits the
 * order as a table order. At startup it fetches the shop's coupons, then the user's own coupons,
 * and only then fills in the prices. Each network callback posts a Message to mHandler, and
 * handleMessage runs the next UI step or request. Guests can register from the page with a phone
 * number and verification code before the order is sent. The item list is the same ArrayList
 * object as ShopOrderActivity.orderEntityList, so quantity changes and removals here are seen
 * through that field too.
 */
package com.hr.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hr.DHotelApplication;
import com.hr.base.BaseActivity;
import com.hr.entity.Coupon;
import com.hr.entity.OrderEntity;
import com.hr.net.MyRestClient;
import com.hr.net.ServerUrl;
import com.hr.util.AppManager;
import com.hr.util.FinalLoad;
import com.hr.util.Helper;
import com.hr.util.Myshared;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.hr.widgets.XListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.jalmevex.zibo.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import net.tsz.afinal.FinalBitmap;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 菜品界面
 * 
 */

public class MyNowOrderActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Message codes for mHandler: UPDATEUI refreshes after a cart edit, SUBOK and SUBFAIL report
	 * the order submission; the other codes are plain numbers inside handleMessage.
	 */
	protected static final int SUBFAIL = 602;
	private static final int SUBOK = 601;
	protected static final String TAG = "MyNowOrderActivity";
	private static final int UPDATEUI = 600;
	private ImageView back,checkBox1;
	private XListView listView;
	private FinalLoad load;
	private FinalBitmap fb;
	private TextView title,title2,price,quan,orderNumber,totalprice,quantext;	
	private LinearLayout top,loading;
	private LinearLayout lin2;
	private ProgressDialog dlgProgress;
	private LinearLayout loginDialog;
	private Button getCode;
	protected String authcode;
	protected Context mContext;
	private Dialog dialog;
	/**
	 * The voucher toggle. When false, the shown total and the submitted finalprice leave out
	 * youhuiquan, and couponid is sent as "-1".
	 */
	private boolean ischeck=true;//使用代金券默认true
	private EditText desknumber,beizhu,registerPhone,registerCode;
	private DisplayMetrics metrics = new DisplayMetrics();	
	private int width;
	private int page;
	/**
	 * Not kept up to date by itself: every getPrice call resets it and recounts it from orderList.
	 */
	private int caiNumber = 0; //菜品数量
	/**
	 * Stays 1.0 in this class, so getTotalResultPrice takes its branch that does not divide by
	 * 100.
	 */
	private double sale = 1.0; //折扣率
	/**
	 * Amount of the user's chosen voucher. setValueDiscount resets it to 0 and sets it again on
	 * each refresh.
	 */
	private double youhuiquan = 0.0; //优惠券
	/**
	 * Coupon picked by getMyYouHuiQuan on the last refresh; its id is sent as couponid when
	 * ischeck is true.
	 */
	private Coupon useMyCoupon;
	
	/**
	 * Created on the UI thread, so handleMessage runs there and may touch views; the network
	 * callbacks only set what and post here.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The startup chain is 118 (shop coupons loaded, fetch user coupons) then 2 (show
			// prices). 119 is any failure on that chain, and it still shows prices. 106/107 and
			// 100/101 drive the verification code flow, and 102/103 the registration flow.
			switch (msg.what) {
			case 1:
				Utils.ShowToast(mContext, "请检查您的网络");
				break;
			case 2:
				setValue();
				break;
			case UPDATEUI:
				adapter.notifyDataSetChanged();
				updateDataByUserOperrate();
				break;
			case SUBOK:
				// dlgProgress must have been shown before submitOrder; onClick shows it in both
				// the logged-in path and the register path.
				dlgProgress.dismiss();
				Utils.ShowToast(mContext, "提交订单成功！");
				// Stays on this page when the server reported success without an order id.
				if(!successOrderID.equals("")){
					Intent intent = new Intent();
					intent.putExtra("orderid", successOrderID);
					// Model "1", which is also the default, goes on to payment; any other model
					// opens the order details page.
					if(model.equals("1")){
						intent.setClass(MyNowOrderActivity.this ,SelectPaymentActivity.class);
					}else{
						intent.setClass(MyNowOrderActivity.this ,MyOrderDetailsAcitivity.class);
					}
					startActivity(intent);
					UtilsDebug.Log(TAG,"返回订单号"+successOrderID);
					finish();
				}
				break;
			case SUBFAIL:
				dlgProgress.dismiss();
				Utils.ShowToast(mContext, "提交菜单失败！");
				break;
			case 100:
				registerCode.setText(authcode);
				Utils.ShowToast(MyNowOrderActivity.this, "获得验证码成功");
				dlgProgress.dismiss();
				break;
			case 101:
				Utils.ShowToast(MyNowOrderActivity.this, "获得验证码失败");
				dlgProgress.dismiss();
				break;
			case 102:
				// Registration succeeded: keep the typed phone number, since submitOrder reads
				// "mobile" from Myshared first.
				Myshared.saveData("mobile",mobile);
				submitOrder();
				break;
			case 103:
				dlgProgress.dismiss();
				Utils.ShowToast(MyNowOrderActivity.this, StringUtils.isBlank(message) ? "注册失败" : message);
				break;
			case 106:
				// The number is not registered yet, so ask the server to send a verification code
				// to it.
				getCode(mobile);
				break;
			case 107:
				// Shown both when the number exists and when the check fails; the dialog offers to
				// go to the login page.
				createDialog();
				dlgProgress.dismiss();
				break;
			case 118: //获取全部优惠券
			 	// Shop coupons are in, so fetch the user's coupons next; setValue waits for that
			 	// second answer.
			 	getMyCoupon();
			 	break;
			case 119:
				Utils.ShowToast(mContext, "请检查您的网络");
				// Either coupon request failed or there is no connection. Prices are still shown,
				// just without the missing coupon data.
				setValue();
				break;
			}
		}

	};

	private NowOrderAdapter adapter;
	private Button submit;

	private String model;

	private String mobile;

	private String currentTime;

	protected String message;

	private int pagesize = 100;
	private int type = 1;
	/**
	 * Replaced in onCreate by the list shared with ShopOrderActivity; each entry holds product id,
	 * quantity and unit price as strings.
	 */
	private ArrayList<OrderEntity> orderList = new ArrayList<OrderEntity>();
	/**
	 * Sent to every server call. If the intent has no "shopid" extra it is null, and
	 * String.valueOf then turns it into "null".
	 */
	private String shopid = "";
	/**
	 * Filled only by getMyCoupon and never cleared; the request runs once per activity start.
	 */
	protected ArrayList<Coupon> myCouponList = new ArrayList<Coupon>();
	protected ArrayList<Coupon> shopCouponList = new ArrayList<Coupon>();
	/**
	 * First entry of couponsListUp. Its price string is treated as a percentage: the banner shows
	 * it as a discount, and getDisCountPrice multiplies by it and divides by 100.
	 */
	private Coupon discount = null;
	protected String successOrderID = "";
	private double scale = 1.0;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_noworder);
		AppManager.getAppManager().addActivity(this);// 添加信息
		mContext = this;
		shopid = getIntent().getStringExtra("shopid");
		if(getIntent().getStringExtra("model")!=null){
			model=getIntent().getStringExtra("model");
		}else{
			model="1";// 默认说要支付的
		}
		getWidthPixels();
		// Shares the list object rather than copying it, so edits made in this page change the
		// caller's cart as well.
		orderList = ShopOrderActivity.orderEntityList;
		initView();
		// Starts the chain getShopCoupon, then getMyCoupon, then setValue. The loading overlay
		// from initView stays up until setValue runs.
		getShopCoupon();
	}

	private void getShopCoupon() {
		// One Message is created per request and sent exactly once, whichever callback fires; what
		// holds the result code.
		final Message msg = new Message();
		msg.what = 1;

		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 119;
			mHandler.sendMessage(msg);
		} else {

			RequestParams params = new RequestParams();
			params.put("Shopid",shopid);
			params.put("userid",Myshared.getString("userid","0"));
			MyRestClient.post(ServerUrl.GET_COUPON_INIT, params,new JsonHttpResponseHandler()
            {
				@Override
				public void onSuccess(JSONObject ob1) {
					// 请求成功的话
					UtilsDebug.Log("+++++++++++++++++++++++++++++++++++++" , ob1.toString());
					// Only the first entry of couponsListUp is used, as the shop discount. Any
					// further entries are ignored.
					if(ob1.has("couponsListUp")){
						JSONArray array1 = ob1.optJSONArray("couponsListUp");
						if(array1.length() != 0){ 
								discount = new Coupon(array1.optJSONObject(0));
						}
					}
					if(ob1.has("couponsListDown")){
						// Every entry of couponsListDown is appended. These are the coupons the
						// shop hands out, used later by changeShopCoupon.
						JSONArray array2 = ob1.optJSONArray("couponsListDown");
						if(array2.length() != 0){ 
							for(int i = 0 ;i < array2.length() ; i++){
								Coupon couponDown = new Coupon(array2.optJSONObject(i));
								shopCouponList.add(couponDown);
							}
						}
					}
					
					// Sends 118 even if neither key was present, so the chain goes on to
					// getMyCoupon.
					msg.what=118;		
					mHandler.sendMessage(msg);
				}
				@Override
				public void onFailure(Throwable e, String result) {
					// 请求失败
					msg.what=119;
					mHandler.sendMessage(msg);
				}		   
				@Override
		       public void onFailure(Throwable e, JSONObject errorResponse) {
					msg.what = 119;
					mHandler.sendMessage(msg);
		           super.onFailure(e, errorResponse);
		       }   	
		    });

		}

	}

	/**
	 * Loads all coupons the user holds into myCouponList. It is called only after getShopCoupon
	 * succeeds, and on success it posts 2 so prices are drawn with both lists ready.
	 */
	private void getMyCoupon() {

		final Message msg = new Message();
		msg.what = 1;

		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 119;
			mHandler.sendMessage(msg);
		} else {

			RequestParams params = new RequestParams();
			params.put("shopid",new StringBuilder(String.valueOf(shopid)).toString());
			params.put("token",Myshared.getToken());
			params.put("userid",Myshared.getString("userid","0"));
			MyRestClient.post(ServerUrl.U_ALLCOUPON, params,new JsonHttpResponseHandler()
            {
											
				@Override
				public void onSuccess(JSONObject ob1) {
					// 请求成功的话
					UtilsDebug.Log("MyNowOrderActivity", ob1.toString());
					// Assumes the "allCoupon" key is present, because the length check runs on the
					// array without a null test.
					JSONArray array = ob1.optJSONArray("allCoupon");
					if(array.length() != 0){ 
						for(int i = 0 ;i < array.length() ; i++){
							Coupon coupon = new Coupon(array.optJSONObject(i));
							myCouponList.add(coupon);
						}
					}
								
					
					msg.what=2;		
					mHandler.sendMessage(msg);
				}
				@Override
				public void onFailure(Throwable e, String result) {
					// 请求失败
					msg.what=119;
					mHandler.sendMessage(msg);
				}		   
				@Override
		       public void onFailure(Throwable e, JSONObject errorResponse) {
		           msg.what = 119;
					mHandler.sendMessage(msg);
		       }   	
		    });

		}

	}

	@Override
	public void initView() {
		super.initView();
		initTitle();
		loading = (LinearLayout)findViewById(R.id.theme_loading_layout2);
		loading.setVisibility(View.VISIBLE);
		load = new FinalLoad();
		// Without an SD card fb stays null, and the adapter then skips loading product images.
		if (load.existSDCard()) {
			fb = load.initFinalBitmap(mContext);
		} else {
			Toast.makeText(mContext, "SD卡不存在", Toast.LENGTH_SHORT).show();
		}
		
		listView = (XListView)findViewById(R.id.gridView1);;
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		listView.addFooterView(LayoutInflater.from(this).inflate(R.layout.shop_order_card_footer, null));
		// Pull-to-refresh and load-more are both turned off, so the whole cart shows in one list
		// with the footer.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		
		// initTitle already ran and pointed title at the page title; this re-points the field at
		// the discount banner text that setValueDiscount writes to.
		title = (TextView) findViewById(R.id.title);	
		title2 = (TextView) findViewById(R.id.title2);
		top = (LinearLayout) findViewById(R.id.top);
		lin2 = (LinearLayout) findViewById(R.id.lin2);
		desknumber=(EditText)findViewById(R.id.desknumber);
		beizhu=(EditText)findViewById(R.id.beizhu);
		checkBox1 = (ImageView)findViewById(R.id.checkBox1);
		quantext = (TextView) findViewById(R.id.quantext);
		
		orderNumber = (TextView) findViewById(R.id.orderNumber);
		price = (TextView)findViewById(R.id.price);
		quan = (TextView)findViewById(R.id.quan);;
		totalprice = (TextView)findViewById(R.id.totalprice);
		
		submit=(Button)findViewById(R.id.submit);
		if(model.equals("1")){
			submit.setText("支付");
		}else{
			submit.setText("提交订单");
		}
		
		// Not attached yet. setValueDiscount calls setAdapter on each refresh, so the list stays
		// empty until the first setValue.
		adapter=new NowOrderAdapter();
		
		submit.setOnClickListener(this);
		checkBox1.setOnClickListener(this);
			
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
			}
		});

		getCode = (Button) findViewById(R.id.btn_get_code);
		getCode.setOnClickListener(this);
		
		registerPhone=(EditText)findViewById(R.id.register_phone);
		registerCode=(EditText)findViewById(R.id.register_code);
		
		loginDialog = (LinearLayout)findViewById(R.id.login_dialog);
		// The inline phone and code form appears only for guests; onClick chooses between
		// register-then-submit and direct submit on the same login flag.
		if(Myshared.isLogin()){
			loginDialog.setVisibility(View.GONE);
		}else{
			loginDialog.setVisibility(View.VISIBLE);
		}
	}

	private void initTitle() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("我的购物车");
		back = (ImageView)findViewById(R.id.gohome_btn);
		back.setVisibility(View.VISIBLE);
	    back.setOnClickListener(this);
	}

	/**
	 * Runs after both coupon requests finish, or after one fails; it draws the prices and hides
	 * the loading overlay.
	 */
	@Override
	public void setValue() {
		super.setValue();
		updateDataByUserOperrate();
		loading.setVisibility(View.GONE);
	}
	void getWidthPixels() { 
		// The screen width in pixels, used by AlertDialog to size its window 30 px narrower than
		// the screen.
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		width = metrics.widthPixels;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit://提交订单
			// Checks in order: table number filled in, cart not empty, then login state. The cart
			// check also keeps getproids off an empty list.
			if(desknumber.getText().toString().length()>0){
				if(orderList.size()>0){
					if(Myshared.isLogin()){//登录了
						if(Myshared.isBindPhone()){
							// The progress dialog is opened before the request so SUBOK and
							// SUBFAIL have something to dismiss.
							dlgProgress = ProgressDialog.show(this , null , this.getResources().getString(R.string.subing) , true);
							dlgProgress.setCancelable(true);
							// A logged-in user with a bound phone submits at once; one without a
							// bound phone is sent to BindPhoneActivity and nothing is submitted.
							submitOrder();
						}else{//如果没绑定手机
							Utils.ShowToast(this, "下单请先绑定手机号");
							Intent intent=new Intent(mContext, BindPhoneActivity.class);
							startActivity(intent);
						}
					}else{//没登录了
						if(!StringUtils.isBlank(registerPhone.getText().toString())){
							dlgProgress = ProgressDialog.show(this, null, getResources().getString(R.string.subing), true);
							dlgProgress.setCancelable(true);
							mobile = registerPhone.getText().toString();
							authcode = registerCode.getText().toString();
							// A guest is registered first with the typed number and code; handler
							// case 102 then submits the order.
							doRegister();
						}else{
							Utils.ShowToast(this, "请输入正确的手机号");
						}
					}
				}else{
					AlertDialog("返回选择几个菜品吧",0);
				}
			}else{
				AlertDialog("请填写桌号",0);
			}
			break;
		case R.id.btn_get_code:
			mobile = registerPhone.getText().toString();
			// Only a number that passes Utils.isMobileNO starts the lookup; getUserByName then
			// leads to 106 (send code) or 107 (login prompt).
			if (Utils.isMobileNO(mobile)) {
				dlgProgress = ProgressDialog.show(this, null, this
						.getResources().getString(R.string.subing), true);
				dlgProgress.setCancelable(true);
				getUserByName(mobile);
			} else {
				Utils.ShowToast(this, "请输入正确的手机号");
			}
			break;
		case R.id.gohome_btn:
				finish();
			break;
		case R.id.checkBox1:
			// Flips the voucher flag, swaps the checkbox image, and posts UPDATEUI so the total is
			// redrawn with or without youhuiquan.
			if(!ischeck){
				ischeck=true;
				checkBox1.setImageResource(R.drawable.title_pay); 
				updateNumber();
			}else{
				ischeck=false;
				checkBox1.setImageResource(R.drawable.title1_kong); 
				updateNumber();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Posts SUBFAIL when there is no connection. Otherwise it posts the cart with its computed
	 * prices and reports SUBOK or SUBFAIL through mHandler. If URL encoding throws, nothing is
	 * posted and the progress dialog stays open.
	 */
	private void submitOrder() {
		final Message msg = new Message();
		msg.what = SUBFAIL;

		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = SUBFAIL;
			mHandler.sendMessage(msg);
		} else {
			try {
			RequestParams params = new RequestParams();
			params.put("shopid",new StringBuilder(String.valueOf(shopid)).toString());
			params.put("userid",new StringBuilder(String.valueOf(Myshared.getUserId())).toString());//userid
			// Uses the number saved at registration, then the user's stored phone, then an empty
			// string.
			params.put("mobile",Myshared.getString("mobile",Myshared.getString("usertel", "")));//mobile
			params.put("orderno","");//orderno
			params.put("ordertype","1");//ordertype 
			params.put("productids",getproids());//productids 
			params.put("tableno",new StringBuilder(String.valueOf(desknumber.getText().toString())).toString());//tableno
			params.put("remark",URLEncoder.encode(beizhu.getText().toString(),"utf-8"));//remark
			// The item count is read back from the on-screen label by removing its "菜品数:" prefix,
			// so it reflects the last refresh.
			params.put("productnum",new StringBuilder(String.valueOf(orderNumber.getText().toString().replace("菜品数:", ""))).toString());//productnum
			params.put("totalprice",new StringBuilder(String.valueOf(getPrice())).toString());//totalprice
			// With sale forced to 1 this is the item total minus the voucher. For example, 80.00
			// with a 10 voucher gives 70.0, or 80.0 when ischeck is false.
			params.put("finalprice",new StringBuilder(String.valueOf(getTotalResultPrice(1, ischeck?youhuiquan:0))).toString());
			// Sends the chosen coupon's id only when the voucher is on and a coupon was picked;
			// every other case sends "-1".
			params.put("couponid",ischeck?useMyCoupon!=null?useMyCoupon.getId():"-1":"-1");
			if (discount != null && !discount.getPrice().equals("")) {
				scale = Double.parseDouble(discount.getPrice());
			} else{
				scale = 1;
			}
			// Sends the discounted amount computed by getDisCountPrice, together with the raw
			// discount value, which is "0" when the shop has no discount.
			params.put("discountprice",new StringBuilder(String.valueOf(getDisCountPrice())).toString());
			params.put("discount",discount!=null?discount.getPrice():"0");
			MyRestClient.post(ServerUrl.PRODUCTCATEGROY_SUBMITMYPRODUCT, params,new JsonHttpResponseHandler()
            {
											
				@Override
				public void onSuccess(JSONObject ob1) {
					
					// 请求成功的话
					UtilsDebug.Log("MyNowOrderActivity", ob1.toString());
					// Only sucFlag "1" counts as success, and the returned orderid is kept for the
					// handler's navigation.
					if(ob1.optString("sucFlag").equals("1")){
						successOrderID=ob1.optString("orderid");//下单成功返回订单号
						msg.what=SUBOK;
						mHandler.sendMessage(msg);
					}else{
						msg.what=SUBFAIL;
						mHandler.sendMessage(msg);
					}
				}
				@Override
				public void onFailure(Throwable e, String result) {
					// 请求失败
					msg.what=SUBFAIL;
					mHandler.sendMessage(msg);
				}
				@Override
		       public void onFailure(Throwable e, JSONObject errorResponse) {
					msg.what=SUBFAIL;
					mHandler.sendMessage(msg);
		       }
		    });
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Applies the shop discount as a percentage after the voucher: with items at 100, a voucher of
	 * 10 and a discount of "90", this gives (100 − 10) × 90 / 100 = 81. With no discount it
	 * returns the voucher-reduced total. The voucher is taken off here even when ischeck is false.
	 */
	private double getDisCountPrice()
	{
		if (discount != null && !discount.getPrice().equals("")) {
			return getTotalResultPrice(sale,youhuiquan) * (Double
					.parseDouble(discount.getPrice())) / 100;
		} else {
			return getTotalResultPrice(sale, youhuiquan);
		}
	}

	/**
	 * Builds "id*quantity" pairs joined by commas. For example, product 12 × 2 and product 15 × 1
	 * give "12*2,15*1". The list must not be empty, because the last character is cut off.
	 */
	private String getproids() {
		String str="";
		for(OrderEntity order : orderList){
			str+=order.getProductid()+"*"+order.getProductmum()+",";
		}
		return str.substring(0, str.length()-1);
	}
	
	/**
	 * Posted through the handler rather than run directly, so the refresh happens on the UI thread
	 * after the current click handler returns.
	 */
	void updateNumber(){
		mHandler.sendEmptyMessage(UPDATEUI);
	}

	
	/**
	 * Shows a centred dialog of width−30 by 400 pixels with the given text; position matters only
	 * for the delete confirmation.
	 */
	private void AlertDialog(String string,int position) {
	    View v = getLayoutInflater().inflate(R.layout.dialog_alert, null);
		zidongbofangDialog = new Dialog(this, R.style.MyDialog);
		zidongbofangDialog.show();
		zidongbofangDialog.getWindow().setGravity(Gravity.CENTER);  
		zidongbofangDialog.getWindow().setLayout(width-30, 400);		
		zidongbofangDialog.setCancelable(true);//点击屏幕和按钮屏幕都可消失
		zidongbofangDialog.setCanceledOnTouchOutside(true);//点击屏幕消失
		Window window = zidongbofangDialog.getWindow();
		window.setContentView(v);
		bindAlertDialog(v, string,position);
		
	}
	private Dialog zidongbofangDialog;
	/**
	 * The cancel row is shown only for the "确认删除" text. For that text, OK removes the item at
	 * position and refreshes; for any other text, OK just closes the dialog.
	 */
	private void bindAlertDialog(View v,final String str,final int position){
		TextView title=(TextView)v.findViewById(R.id.alerttitle);
		Button sure=(Button)v.findViewById(R.id.sure);
		LinearLayout lincanle=(LinearLayout)v.findViewById(R.id.lincanle);
		Button canle=(Button)v.findViewById(R.id.canle);
		title.setText(str);
		if(!str.equals("确认删除")){
			lincanle.setVisibility(View.GONE);
		}
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				zidongbofangDialog.dismiss();
				if(str.equals("确认删除")){
					orderList.remove(position);
					updateNumber();
				}
			}
		});
		canle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				zidongbofangDialog.dismiss();
			}
		});
		
		
		
	}
	/**
	 * Returns the sum of quantity × unit price and, as a side effect, recounts caiNumber. For
	 * example, 2 × 12.5 and 1 × 30 give 55.0 with caiNumber 3. Quantity or price strings that are
	 * not numbers throw NumberFormatException.
	 */
	public double getPrice() {
		double newPrice = 0;
		caiNumber = 0;
		for(OrderEntity order : orderList){
			newPrice += Integer.parseInt(order.getProductmum()) * Double.parseDouble(order.getPrice());
			caiNumber+= Integer.parseInt(order.getProductmum());
		}
		return newPrice;
	}
	
	/**
	 * Rounds to two decimals through DecimalFormat and parses the result back. A sale other than 1
	 * is read as a percentage: a total of 80 with sale 85 and coupon 10 gives 80 × 85 / 100 − 10 =
	 * 58.0.
	 */
	public double getTotalResultPrice(double sale,double counp) {
		DecimalFormat df = new DecimalFormat("#0.00");																					
		if (sale == 1) {
			return Double.parseDouble(df.format(getPrice() * sale - counp));
		} else {
			return Double.parseDouble(df.format(getPrice() * sale / 100 - counp));
		}
	}
	
	
	/**
	 * Redraws the item total, coupon banners, grand total and item count. getPrice runs before the
	 * count label is set, so caiNumber is fresh by then.
	 */
	public void updateDataByUserOperrate() {//刷新界面
		price.setText("菜品金额：￥"+new DecimalFormat("#0.00").format(getPrice()));//菜品总金额	
		setValueDiscount();//折扣        		     		
		// The shown total uses the sale rate and takes off the voucher only while the toggle is
		// on.
		if(ischeck){
			totalprice.setText(String.format(
					this.mContext.getResources().getString(R.string.total),new DecimalFormat("#0.00").format(getTotalResultPrice(sale,youhuiquan))+""));
		}else{
			totalprice.setText(String.format(
					this.mContext.getResources().getString(R.string.total),new DecimalFormat("#0.00").format(getTotalResultPrice(sale,0))+""));				
		}    		
		orderNumber.setText("菜品数:"+caiNumber);
	}

	/**
	 * Shows the discount banner when discount has a price, refreshes the shop-coupon hint, then
	 * picks the user's voucher. The voucher counts only if its minimum spend is met and it belongs
	 * to this shop.
	 */
	void setValueDiscount(){
		if (discount == null || discount.getPrice().equals("")
				|| discount.getPrice().equals("")) {
			top.setVisibility(View.GONE);
		} else {
			top.setVisibility(View.VISIBLE);
			title.setText("手机支付享受"+discount.getPrice()+"折");
		}
		changeShopCoupon() ;
		// Reset first, so a voucher whose minimum spend is no longer met after a quantity drop
		// stops counting.
		youhuiquan = 0.0;
		if(myCouponList.size() > 0){
			Coupon myCoupon = getMyYouHuiQuan();
			useMyCoupon = myCoupon;
			// A coupon issued by a different shop is skipped and shown as no voucher, with
			// youhuiquan left at 0.
			if(myCoupon != null && useMyCoupon.getShopid().equals(shopid)){
				// A blank price or the literal text "null" from the server is treated as no
				// voucher instead of being parsed.
				if(StringUtils.isNotBlank(myCoupon.getPrice()) && !myCoupon.getPrice().equals("null")){
					youhuiquan = Double.parseDouble(myCoupon.getPrice());
					quantext.setText("在线支付可使用"+youhuiquan+"元代金券");
					quan.setText("代金券￥"+youhuiquan);
				}else{
					quantext.setText("暂无代金券");
					quan.setText("代金券￥0");
				}
			}else{
				quantext.setText("暂无代金券");
				quan.setText("代金券￥0");
			}
		}else{
			quantext.setText("暂无代金券");
			quan.setText("代金券￥0");
		}
		
		// Both the coupon hint row and the discount banner open FavorableActivity for this shop.
		lin2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent();
				intent.setClass(mContext, FavorableActivity.class);//判断活动跳转
				intent.putExtra("shopid", shopid);
				startActivity(intent);
			}
		});
		top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent();
				intent.setClass(mContext, FavorableActivity.class);//判断活动跳转
				intent.putExtra("shopid", shopid);
				startActivity(intent);
			}
		});
		// Re-attaches the same adapter on each refresh, which also makes the list redraw its rows.
		listView.setAdapter(adapter);
	}
	/**
	 * Hides the row when the shop offers no coupons. Otherwise it shows how much more to spend for
	 * the next coupon not yet reached; when every coupon's minimum is met it names the coupon from
	 * getMaxShopCouns.
	 */
	private void changeShopCoupon() {
		Coupon coupon = getShopMoreYouHuiQuan();
		if(shopCouponList.size() > 0){
			lin2.setVisibility(View.VISIBLE);
			if(coupon != null){
				// The gap is the coupon's limitprice minus the current total. For example,
				// limitprice 100 with items at 80 shows "再消费20.00元…"; a gap of zero or less shows
				// the coupon as claimable.
				double cha = Double.parseDouble(coupon.getLimitprice()) - getPrice();
				if(cha > 0){ 
					title2.setText("再消费"+ new DecimalFormat("#0.00").format(cha)+"元在线支付可领"+coupon.getPrice()+"元优惠券");
				}else{
					title2.setText("在线支付可领取"+coupon.getPrice()+"元代金券");
				}
			}else{
				Coupon maxCoupon = getMaxShopCouns();
				if(maxCoupon != null){
					 title2.setText("在线支付可领取"+maxCoupon.getPrice()+"元代金券");
				}else{
					title2.setText("可获得商家优惠券");
				}
				
			}
		}else{
			lin2.setVisibility(View.GONE);
		}
	}

	private Coupon getMaxMyYouHuiQuan() {
		Coupon coupon = null ; 
		if(myCouponList.size() > 0){
			Collections.sort(myCouponList);
			coupon = myCouponList.get(myCouponList.size() - 1);
		}
		return coupon;
	}

	/**
	 * Keeps the user's coupons whose limituse is at most the item total, sorts them by Coupon's
	 * own ordering, and returns the last one. It returns null when none qualify.
	 */
	private Coupon getMyYouHuiQuan(){
		Coupon coupon = null;
		ArrayList<Coupon> templist = new ArrayList<Coupon>();
		for(Coupon coupons : myCouponList){
			if(StringUtils.isNotBlank(coupons.getLimituse()) && !coupons.getLimituse().equals("null")){
				if(Double.parseDouble(coupons.getLimituse()) <= getPrice()){
					templist.add(coupons);
				}
			}
		}
		
		if(templist.size() > 0){
			Collections.sort(templist);
			coupon = templist.get( templist.size() - 1);
		}
		
		return coupon;
	}
	
	/**
	 * Keeps the shop coupons whose limituse is still above the item total, sorts them by Coupon's
	 * own ordering, and returns the first one, or null.
	 */
	private Coupon getShopMoreYouHuiQuan(){
		Coupon coupon = null;
		ArrayList<Coupon> templist = new ArrayList<Coupon>();
		for(Coupon coupons : shopCouponList){
			if(StringUtils.isNotBlank(coupons.getLimituse()) && !coupons.getLimituse().equals("null")){
				if(Double.parseDouble(coupons.getLimituse()) > getPrice()){
					templist.add(coupons);
				}
			}
		}
		
		if(templist.size() > 0){
			Collections.sort(templist);
			coupon = templist.get(0);
		}
		
		return coupon;
	}

	/**
	 * Sorts shopCouponList itself in place and returns its last element, or null when the list is
	 * empty.
	 */
	public Coupon getMaxShopCouns() {
		Coupon coupon = null;
		if(shopCouponList.size() > 0 ){
			Collections.sort(shopCouponList);
			coupon = shopCouponList.get(shopCouponList.size() - 1);
		}
		return coupon;
	}

	/**
	 * Draws one row per entry of orderList and edits quantities straight in the shared list
	 * objects.
	 */
	public class NowOrderAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return orderList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return orderList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View row, ViewGroup p) {
			Holder holder = null;
			// Recycles rows through the Holder in the view tag, so the listeners below are set
			// again on each bind with the current position.
			if (row == null) {
				row = getLayoutInflater().inflate(
						R.layout.list_shop_cart_item, null);
				holder = new Holder(row);
				row.setTag(holder);
			} else {
				holder = (Holder) row.getTag();
			}
			holder.name.setText(orderList.get(position).getProductname());
			holder.number.setText(orderList.get(position).getProductmum());
			holder.price.setText(
					new DecimalFormat("#0.00").format(Double.parseDouble(
							orderList.get(position).getPrice())));
			holder.shopDw.setText("/"+orderList.get(position).getUnit());
			// The image is loaded only when FinalBitmap was set up and the picture path is not
			// empty.
			if (fb != null
					&& !"".equals(orderList.get(position).getShoppic())) {
				fb.display(holder.img, orderList.get(position).getShoppic());
			}
			holder.jia.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Raises the quantity by one and refreshes. Reaching zero or below asks to
					// delete the row instead of storing the new value.
					int number = Integer.parseInt(orderList.get(position).getProductmum());
					 if(++number<=0){//如果为0，则删除
						 AlertDialog("确认删除",position);
					 }else{
						 orderList.get(position).setProductmum(number+"");
						 updateNumber();
					 }
				}
			});
			holder.jian .setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					int number = Integer.parseInt(orderList.get(position).getProductmum());
					 // Lowers the quantity by one. Going from 1 to 0 asks to delete the row and
					 // leaves the stored quantity at 1 unless the user confirms.
					 if(--number<=0){//如果为0，则删除
						 AlertDialog("确认删除",position);
					 }else{
						 orderList.get(position).setProductmum(number+"");
						 updateNumber();
					 }
				}
			});
			return row;

		}

		public class Holder {
			Holder(View v) {
				number = (TextView) v.findViewById(R.id.number);
				img = (ImageView) v.findViewById(R.id.shop_img);
				jia = (ImageView)v.findViewById(R.id.add);
				jian = (ImageView)v.findViewById(R.id.sub);
				name = (TextView)v.findViewById(R.id.shop_name);
				price = (TextView)v.findViewById(R.id.shop_price);
				shopDw = (TextView)v.findViewById(R.id.shop_dw);
			}

			TextView number,name,price,shopDw;
			ImageView img,jia,jian;
		}

	}
	@Override
	public void onResume() {
		super.onResume();
		// 判断是否登录
		if (Myshared.isLogin()) {
			if(this.dialog!=null){
			if (dialog.isShowing()) {
				dialog.dismiss();
				loginDialog.setVisibility(View.GONE);
			}
			}
		}
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 一键注册
	 */
	private void doRegister() {
		Utils.getNumFromTel();
		final Message msg = new Message();
		msg.what = 1;

		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 103;
			mHandler.sendMessage(msg);
		} else {

			// Registers the guest with the typed number and verification code; the request also
			// carries a fixed password and Utils.uid as clientid.
			RequestParams params = new RequestParams();
			params.put("password", "PASSWORD_PLACEHOLDER");
			params.put("clientid", Utils.uid);
			UtilsDebug.Log(TAG, "小明你哥傻吊："+Myshared.getString("userid", "0"));
			params.put("mobile", mobile);
			params.put("verificationCode", authcode);

			// The request time is the current local time in this fixed pattern, including its
			// trailing spaces.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss     ");   
			Date curDate = new Date(System.currentTimeMillis());    
			currentTime = formatter.format(curDate);
			
			params.put("requestCodeTime", currentTime);
			MyRestClient.post(ServerUrl.REGISTER, params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject ob1) {
							// On result "0" the new token, user id and phone are saved, so
							// Myshared reports the user as logged in before case 102 submits the
							// order.
							if (ob1.optString("result").equals("0")) {
								msg.what = 102;
								Myshared.saveData("token", ob1.optString("token"));
								Myshared.saveData("userid", ob1.optString("userid"));
								Myshared.saveData("usertel", ob1.optString("mobile"));
							} else {
								message = ob1.optString("message");
								msg.what = 103;
							}
							mHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable e, String result) {
							// 请求失败
							msg.what = 103;
							mHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable e,
								JSONObject errorResponse) {
							msg.what = 103;
							mHandler.sendMessage(msg);
							super.onFailure(e, errorResponse);
						}
					});
		}

	}
	
	/**
	 * 获取验证码
	 */
	public void getCode(String newMobile)
	{
		final Message msg = new Message();
		msg.what = 1;

		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 101;
			mHandler.sendMessage(msg);
		} else {

			RequestParams params = new RequestParams();
			params.put("mobile", newMobile);
			MyRestClient.post(ServerUrl.GET_CODE, params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject ob1) {
							// The answer sits under "regcode". Result "0" stores authcode so case
							// 100 can fill the code box; "-1" becomes 101. Any other result leaves
							// what at 1, which the handler shows as the network toast.
							JSONObject jsonData = ob1.optJSONObject("regcode");
							UtilsDebug.Log("ChangePhoneNumActivity", jsonData.toString());
							String result = jsonData.optString("result");
							if (result.equals("0"))
							{
								authcode = jsonData.optString("authcode");
								msg.what = 100;
							} else if (result.equals("-1")) {
								msg.what = 101;
							}
							mHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable e, String result) {
							// 请求失败
							msg.what = 101;
							mHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable e,
								JSONObject errorResponse) {
							msg.what = 101;
							mHandler.sendMessage(msg);

						}
					});
		}
	}
	/**
	 * 检测手机号是否存在
	 */
	public void getUserByName(String username)
	{
		final Message msg = new Message();
		msg.what = 1;

		if (!Helper.checkConnection(getApplicationContext())) 
		{
			msg.what = 101;
			mHandler.sendMessage(msg);
		} 
		else 
		{
			RequestParams params = new RequestParams();
			params.put("username", username);
			// Checks whether the number already has an account. Code "0" posts 106, which requests
			// a verification code; any other answer or a failure posts 107, the login prompt.
			MyRestClient.post(ServerUrl.FORGET_PASSWORD, params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject ob1) {
							if (ob1.optString("code").equals("0")) 
							{
								msg.what = 106;

							} 
							else 
							{  
								message = ob1.optString("message");
								msg.what = 107;
							}
							mHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable e, String result) {
							// 请求失败
							msg.what = 107;
							mHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable e,
								JSONObject errorResponse) {
							msg.what = 107;
							mHandler.sendMessage(msg);

							super.onFailure(e, errorResponse);
						}
					});

		}		
	}
	
	private void createDialog()
	{
		// Builds the login prompt. The dialog is kept in a field so onResume can close it after a
		// successful login.
		dialog = new Dialog(this, R.style.dialog);
		View needLoginDialog = LayoutInflater.from(this).inflate(
				R.layout.layout_dialog, null);
		dialog.setContentView(needLoginDialog);
		dialog.show();
		WindowManager.LayoutParams para = dialog.getWindow().getAttributes();
		// Three quarters of the window width, with the height fitted to the content.
		para.width = Utils.getwindowsWirth(this) * 3 / 4;
		para.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(para);
		
		needLoginDialog.findViewById(R.id.yes).setOnClickListener(
				new View.OnClickListener()

				{
					@Override
					public void onClick(View v)
					{
						// 跳转登录,type=SHOPCARD表明是从购物车跳转过去的
						Intent intent = new Intent(MyNowOrderActivity.this, LoginActivity.class);
						// Records the current activity stack depth and marks the source as
						// "SHOPCARD" before opening the login page.
						DHotelApplication.position = AppManager.activityStack.size();
						intent.putExtra("type", "SHOPCARD");
						startActivity(intent);
					}
				});
		needLoginDialog.findViewById(R.id.no).setOnClickListener(
				new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						// Closing the prompt leaves the user on this page with the inline register
						// form still showing.
						dialog.dismiss();

					}
				});
	}
}
