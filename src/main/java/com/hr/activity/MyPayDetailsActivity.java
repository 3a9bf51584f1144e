/*
 * Shows one payment record passed in the "payInfo" extra and fills in its details from the server.
 * onCreate reads the MyPayEntity, initTitle binds the views and labels the pay button from the
 * Constants status tables, and getOrderDetails then posts the order id and token. The parsed
 * MyPayDetailsEntity reaches mHandler on the main thread, which fills in the shop, status, type,
 * number, time, item count and price and hides the loading layout. The entity field must be set
 * before initView runs, because initTitle reads it.
 */
package com.hr.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hr.base.BaseActivity;
import com.hr.entity.MyPayDetailsEntity;
import com.hr.entity.MyPayEntity;
import com.hr.net.MyRestClient;
import com.hr.net.ServerUrl;
import com.hr.util.AppManager;
import com.hr.util.Constants;
import com.hr.util.Helper;
import com.hr.util.Myshared;
import com.hr.util.UtilsDebug;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.jalmevex.zibo.R;

import org.json.JSONObject;

/**
 *订单详情
 */
@SuppressLint("HandlerLeak") public class MyPayDetailsActivity extends
		BaseActivity implements View.OnClickListener {
	public static String TAG = MyActivity.class.getSimpleName();
	private ImageView back;
	private TextView title;
	private LinearLayout loading;
	private TextView mTvShopname;
	private TextView mTvOrderStatus;
	private TextView mTvOrderType;
	private TextView mTvOrderNumber;
	private TextView mTvOrderTime;
	private TextView mTvOrderDetails;
	private TextView mTvOrderPrice;
	/**
	 * Filled from the server response in mHandler and null until code 1000 arrives.
	 */
	private MyPayDetailsEntity detailsEntity;
	/**
	 * The record passed in by the caller. Every status lookup in this activity reads its pay type,
	 * model and state.
	 */
	private MyPayEntity entity;
	private Button pay;

	private boolean ispay;
	private String paymentType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_pay_details);
		AppManager.getAppManager().addActivity(this);
		// Must run before initView, because initTitle dereferences entity for its pay type.
		entity = (MyPayEntity) getIntent().getSerializableExtra("payInfo");
		initView();
		getOrderDetails();
	}

	public void initView() {
		initTitle();
		loading = (LinearLayout) findViewById(R.id.theme_loading_layout);
		super.initView();
	}

	private void initTitle() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("支付详情");
		pay = (Button) findViewById(R.id.pay);
		mTvShopname = (TextView) findViewById(R.id.textView1);
		mTvOrderStatus = (TextView) findViewById(R.id.textView3);
		mTvOrderType = (TextView) findViewById(R.id.textView2);
		mTvOrderNumber = (TextView) findViewById(R.id.textView5);
		mTvOrderTime = (TextView) findViewById(R.id.textView7);
		mTvOrderDetails = (TextView) findViewById(R.id.textView8);
		mTvOrderPrice = (TextView) findViewById(R.id.textView10);
		back = (ImageView) findViewById(R.id.gohome_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		// Button text comes from the status table matching pay type and model
		if(entity.getPay_type().equals("1")){
			// A pay model other than 1 or 2 leaves the button text as the layout sets it.
			if (entity.getPay_model().equals("1")) {
				pay.setText(Constants.orderStatus1.get(entity.getPay_state()));
			} else if (entity.getPay_model().equals("2")) {
				pay.setText(Constants.orderStatus2.get(entity.getPay_state()));
			} 
		} else if(entity.getPay_type().equals("2")){
			pay.setText(Constants.productType.get(entity.getPay_state()));
		} else if(entity.getPay_type().equals("3")){
			if(entity.getIsdelivery() == 1){
				pay.setText(Constants.groupSend.get(entity.getPay_state()));
			} else{
				pay.setText(Constants.groupNoSend.get(entity.getPay_state()));
			}
		} else{
			// Any pay type other than 1, 2 or 3 falls back to the productType table, as type 2
			// does.
			pay.setText(Constants.productType.get(entity.getPay_state()));
		}
		// When the looked-up label is the pending-payment text, the button is shown with its text
		// cleared. For any other label, the visibility stays as the layout defines it.
		if (pay.getText().toString().equals("待支付")) {
			pay.setVisibility(View.VISIBLE);
			pay.setText("");
		}
		// This listener opens SelectPaymentActivity with order type 101. The mBtnPayment case in
		// onClick differs: it passes only the order id and waits for a result.
		pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyPayDetailsActivity.this,
						SelectPaymentActivity.class);
				intent.putExtra("orderid", entity.getOrderid());
				intent.putExtra("ordertype", 101);
				startActivity(intent);
			}
		});
	}

	@Override
	public void setValue() {
		super.setValue();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.mBtnPayment:
			Intent intentPayment = new Intent(this,
					SelectPaymentActivity.class)
					.putExtra("orderid", entity.getOrderid());
			startActivityForResult(intentPayment, 0);
			break;
		case R.id.gohome_btn:
			finish();
			break;
		}
	}

	/**
	 * Runs on the main thread. Only code 1000 updates the views, so for the other codes the
	 * request sends (5 and 14) the loading layout stays visible.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1000:
				detailsEntity = (MyPayDetailsEntity) msg.obj;
				mTvShopname.setText("收款商家："+detailsEntity.getShopname());
				
				if(entity.getPay_type().equals("1")){
					if (entity.getPay_model().equals("1")) {
						mTvOrderStatus.setText("状态："+Constants.orderStatus1.get(entity.getPay_state()));
					} else if (entity.getPay_model().equals("2")) {
						mTvOrderStatus.setText("状态："+Constants.orderStatus2.get(entity.getPay_state()));
						// For pay model 2, a server order status of "1" shows the pay button with
						// empty text, whatever label initTitle chose.
						if(detailsEntity.getOrderstatus().equals("1")){
							pay.setText("");
							pay.setVisibility(View.VISIBLE);
						}
					} else{
						// Unlike initTitle, an unknown pay model here falls back to orderStatus1.
						mTvOrderStatus.setText("状态："+Constants.orderStatus1.get(entity.getPay_state()));
					}
				} else if(entity.getPay_type().equals("2")){
					mTvOrderStatus.setText("状态："+Constants.productType.get(entity.getPay_state()));
				} else if(entity.getPay_type().equals("3")){
					if(entity.getIsdelivery() == 1){
						mTvOrderStatus.setText("状态："+Constants.groupSend.get(entity.getPay_state()));
					} else{
						mTvOrderStatus.setText("状态："+Constants.groupNoSend.get(entity.getPay_state()));
					}
				} else{
					mTvOrderStatus.setText("状态："+Constants.productType.get(entity.getPay_state()));
				}
				
				mTvOrderType.setText("类型："+Constants.orderTypes.get(detailsEntity.getOrdertype()));
				mTvOrderNumber.setText(detailsEntity.getOrderno());
				mTvOrderTime.setText(detailsEntity.getCreatetime());
				// The item count is set only for order type 1, the same case in which productnum
				// is parsed.
				if (detailsEntity.getOrdertype().equals("1")) {
					mTvOrderDetails.setText("共 "+detailsEntity.getProductnum()+" 份商品");
				} 
				// The discount price is shown when it is present and non-zero. For example, "" or
				// "0.00" shows finalprice, while "12.50" shows ￥12.50.
				if(detailsEntity.getDiscountprice().equals("")||detailsEntity.getDiscountprice().equals("0")||detailsEntity.getDiscountprice().equals("0.00")){
					mTvOrderPrice.setText("￥"+detailsEntity.getFinalprice());
				}else{
					mTvOrderPrice.setText("￥"+detailsEntity.getDiscountprice());
				}
				
				loading.setVisibility(View.GONE);
				break;
			}
		}
	};

	public void getOrderDetails() {
		// One Message is shared by all callbacks: its what code carries the outcome and obj
		// carries the parsed entity.
		final Message msg = new Message();
		msg.what = 1;

		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;
			return;
		}
		RequestParams params = new RequestParams();
		params.put("orderid", entity.getOrderid());
		params.put("token", Myshared.getToken());
		MyRestClient.post(ServerUrl.GET_MY_ORDER_INFO, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						try {
							// A missing getOrderInfo object makes myOrderInfo null. The exception
							// that follows, and any missing key read with getString, land in the
							// catch and set code 5.
							JSONObject myOrderInfo = response.optJSONObject("getOrderInfo");
							UtilsDebug.Log(TAG, myOrderInfo.toString());
							// This local shadows the entity field, which keeps the record passed
							// in.
							MyPayDetailsEntity entity = new MyPayDetailsEntity();
							entity.setShopname(myOrderInfo.getString("shopname"));
							entity.setOrdertype(myOrderInfo.getString("ordertype"));
							entity.setOrderno(myOrderInfo.getString("orderno"));
							entity.setModel(myOrderInfo.getString("modeltype"));
							entity.setOrderstatus(myOrderInfo.getString("orderstatus"));
							entity.setFinalprice(myOrderInfo.getString("finalprice"));
							entity.setCreatetime(myOrderInfo.getString("createtime"));
							// productnum is read only for order type 1, matching the handler's
							// count line.
							if (entity.getOrdertype().equals("1")) {
								entity.setProductnum(myOrderInfo.getString("productnum"));
							} 
							// discountprice is optional, and has() keeps a missing key from
							// failing the whole parse.
							if(myOrderInfo.has("discountprice")){
								entity.setDiscountprice(myOrderInfo.getString("discountprice"));
							}
							msg.obj = entity;
							msg.what = 1000;
						}catch (Exception ex) {
							UtilsDebug.Log(TAG, "解析返回结果异常." + ex.getMessage());
							msg.what = 5;
						}
						// Sent after either branch, so the handler gets code 1000 with the entity,
						// or code 5 without it.
						mHandler.sendMessage(msg);
					}

					public void onFailure(Throwable error, String content) {
						msg.what = 14;
						mHandler.sendMessage(msg);
					}

					// Both failure overloads send code 14, and this one also passes the error to
					// the base class.
					public void onFailure(Throwable e, JSONObject errorResponse) {
						msg.what = 14;
						mHandler.sendMessage(msg);
						super.onFailure(e, errorResponse);
					};
				});
	}

	public void onResume() {
		super.onResume();
		// Reports the screen's resume and pause to the analytics agent.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
