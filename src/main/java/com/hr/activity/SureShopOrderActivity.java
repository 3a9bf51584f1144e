/*
 * Order confirmation screen. It shows the total price, shipping fee and delivery time from the
 * intent extras, the recipient details stored in Myshared, and the cart items held in
 * DHotelApplication.shopCardEntities. The WeChat API is registered with Constants.APP_ID when the
 * screen opens. Tapping the payment row forwards the order id from the intent to
 * SelectPaymentActivity, and the back button closes the screen. The shipping sections are hidden
 * when Utils.isNeedSeng returns false.
 */
package com.hr.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hr.DHotelApplication;
import com.hr.adapter.SureShopsCartAdapter;
import com.hr.base.BaseActivity;
import com.hr.entity.Coupon;
import com.hr.util.AppManager;
import com.hr.util.Constants;
import com.hr.util.Myshared;
import com.hr.util.Utils;
import com.hr.widgets.XListView;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.jalmevex.zibo.R;

import java.util.ArrayList;

/**
 * 确认订单
 * 
 */
public class SureShopOrderActivity extends BaseActivity
		implements android.view.View.OnClickListener {

	protected double resurtPrice;
	private TextView zhekouText;
	private TextView titalpriceText;
	private TextView titlename;
	private ImageView back;
	private String titalPrice = "";
	protected String TAG = "SureShopOrderActivity";
	protected ArrayList<Coupon> myCouponList = new ArrayList<Coupon>();
	private XListView listView;
	LinearLayout zhehouLayout;
	private LinearLayout weixinzhifuLayout;
	private IWXAPI api;
	protected Double youhuijine;
	private TextView yunfei;
	private TextView songhuo;
	private String yunfeiPrice;
	private String songhuoTime;
	private ProgressDialog dlgProgress;
	private TextView name, tel, shenshi, addr, youbian;
	private LinearLayout wuliuxinxi, yunfeiLayout;
	private String successOrderID="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_sure_shop_order);
		AppManager.getAppManager().addActivity(this);
		titalPrice = getIntent().getStringExtra("titalPrice");
		yunfeiPrice = getIntent().getStringExtra("yunfei");
		songhuoTime = getIntent().getStringExtra("songhuoTime");
		successOrderID = getIntent().getStringExtra("orderid");
		// Registration happens before initView, so the API object is ready before any click
		// handler is attached.
		api = WXAPIFactory.createWXAPI(this, Constants.APP_ID, false);
		api.registerApp(Constants.APP_ID);
		initView();
	}

	public void initView() {
		initTitle();
		listView = (XListView) findViewById(R.id.list_my_shopcart);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		// The footer is added before setAdapter, the order older ListView versions require for
		// header and footer views.
		listView.addFooterView(LayoutInflater.from(this).inflate(
				R.layout.sure_shopcart_footer, null));
		wuliuxinxi = (LinearLayout) findViewById(R.id.wuliuxinxi);
		yunfeiLayout = (LinearLayout) findViewById(R.id.yunfei_layout);
		// The delivery-information block and the shipping-fee row are shown or hidden together.
		if (!Utils.isNeedSeng()) {
			wuliuxinxi.setVisibility(View.GONE);
			yunfeiLayout.setVisibility(View.GONE);
		} else {
			wuliuxinxi.setVisibility(View.VISIBLE);
			yunfeiLayout.setVisibility(View.VISIBLE);
		}
		titalpriceText = (TextView) findViewById(R.id.tital_price);
		titalpriceText.setText(titalPrice + "元");
		weixinzhifuLayout = (LinearLayout) findViewById(R.id.weixinzhifu);
		weixinzhifuLayout.setOnClickListener(this);
		yunfei = (TextView) findViewById(R.id.yunfei_text);
		songhuo = (TextView) findViewById(R.id.songhuo_time);
		songhuo.setText(songhuoTime);
		// The fee is compared as text: only the exact string "0" shows the free-shipping label, so
		// "0.0" is shown as "0.0元".
		if (yunfeiPrice.equals("0")) {
			yunfei.setText("免运费");
		} else {
			yunfei.setText(yunfeiPrice + "元");
		}
		name = (TextView) findViewById(R.id.name);
		tel = (TextView) findViewById(R.id.tel);
		shenshi = (TextView) findViewById(R.id.shenshi);
		addr = (TextView) findViewById(R.id.addr);
		youbian = (TextView) findViewById(R.id.youbian);
		// Each recipient field falls back to an empty string when nothing has been saved under its
		// key.
		name.setText(Myshared.getString("name", ""));
		tel.setText(Myshared.getString("tel", ""));
		shenshi.setText(Myshared.getString("shenshi", ""));
		addr.setText(Myshared.getString("addr", ""));
		youbian.setText(Myshared.getString("youbian", ""));

		SureShopsCartAdapter adapter = new SureShopsCartAdapter(this, DHotelApplication.shopCardEntities);
		listView.setAdapter(adapter);
		// The base class initView runs last, after this screen's own views are bound.
		super.initView();
	}

	/* 获取title值 */
	private void initTitle() {
		titlename = (TextView)findViewById(R.id.title_name);
		titlename.setText("确认商品订单");
		back = (ImageView)findViewById(R.id.gohome_btn);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gohome_btn:
			this.finish();
			break;
		case R.id.weixinzhifu:
			Intent intent = new Intent(SureShopOrderActivity.this,
					SelectPaymentActivity.class);
			// The order id received in onCreate is passed on unchanged; getStringExtra gives null
			// if the caller did not supply one.
			intent.putExtra("orderid", successOrderID);
			intent.putExtra("ordertype",101);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

}
