/*
 * Lists a shop's coupon activities, fetched once at start by an asynchronous POST and shown in an
 * XListView with pull gestures off; tapping a row opens its details. getShopInitNoWifi fills
 * datalist in the response callback and posts 116 on success, or 117 on failure or when there is
 * no connection. mHandler then binds the adapter through setValue and hides the loading view.
 * Umeng page analytics are reported in onResume and onPause.
 */
package com.hr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hr.adapter.HuoDongAdapter;
import com.hr.base.BaseActivity;
import com.hr.entity.NoWifiShopInitEntity;
import com.hr.entity.PreActionEntity;
import com.hr.net.MyRestClient;
import com.hr.net.ServerUrl;
import com.hr.util.AppManager;
import com.hr.util.FinalLoad;
import com.hr.util.Helper;
import com.hr.util.UtilsDebug;
import com.hr.widgets.XListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.jalmevex.zibo.R;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopsNoWifiHuodongActivity extends BaseActivity implements
		OnClickListener {
	private XListView list;
	private FinalLoad load;
	private FinalBitmap fb;
	private String shopid;
	private TextView title;
	private ImageView gohome;
	LinearLayout loading;
	protected NoWifiShopInitEntity entity;
	ImageView icon;
	/**
	 * Activities parsed from the response; the adapter built in setValue reads this list.
	 */
	ArrayList<PreActionEntity> datalist = new ArrayList<PreActionEntity>() ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actvity_shops_nowifi_huodong);
		AppManager.getAppManager().addActivity(this);
		initView();
	}

	@Override
	public void initView() {
		initTitle();
		// shopid must be read before getShopInitNoWifi below, which sends it.
		shopid = this.getIntent().getStringExtra("shopid");
		load = new FinalLoad();
		if (load.existSDCard()) {
			fb = load.initFinalBitmap(this);
		} else {
			// Without an SD card fb stays null.
			Toast.makeText(this, "sd卡不存在", Toast.LENGTH_SHORT).show();
		}
		loading = (LinearLayout) findViewById(R.id.theme_loading_layout);
		
		list = (XListView) findViewById(R.id.list_shops_nowifi);
		getShopInitNoWifi();
		
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent();
				intent.setClass(ShopsNoWifiHuodongActivity.this, HuodongDetailsActivity.class);
				Bundle bundle = new Bundle();
				// The clicked row's PreActionEntity is passed whole as a Serializable extra under
				// "huodong".
				bundle.putSerializable("huodong",
						(PreActionEntity) arg0.getItemAtPosition(arg2));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		super.initView();

	}

	/****
	 * 用请求返回的活动数据填充列表
	 * */
	public void setValue() {

		// Only one request is made on this screen; pull-to-refresh and load-more are switched off
		// so no gesture starts another.
		list.setAdapter(new HuoDongAdapter(this, datalist));
		list.setPullLoadEnable(false);// 关闭上拉加载
		list.setPullRefreshEnable(false);// 关闭下拉刷新
	}

	private void initTitle() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("优惠活动");
		gohome = (ImageView) findViewById(R.id.gohome_btn);
		gohome.setVisibility(View.VISIBLE);
		gohome.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Both click targets open a screen for the same shop, passing shopid; other view ids start
		// nothing.
		Intent intent = new Intent();
		switch (v.getId()) {
		//折扣说明
		case R.id.layout_zhe:
			intent.putExtra("shopid", shopid);
			intent.setClass(this, FavorableActivity.class);
			startActivity(intent);
			break;
		//看菜单
		case R.id.seecai:
			intent.putExtra("shopid", shopid);
			intent.setClass(this, ShopOrderActivity.class);
			startActivity(intent);
			break;
		}
	}

	public void getShopInitNoWifi() {
		// Final so the callbacks can set its code; each path sends this one message exactly once.
		final Message msg = new Message();
		msg.what = 1;

		// When offline, the user is told and the failure code is posted so the loading view is
		// hidden.
		if (!Helper.checkConnection(getApplicationContext())) {
			Toast.makeText(this, "网络连接不可用", Toast.LENGTH_SHORT).show();
			msg.what = 117;
			mHandler.sendMessage(msg);

		} else {

			// 请求网络
			RequestParams params = new RequestParams();
			// The key is sent as "Shopid", with a capital S.
			params.put("Shopid", shopid);

			MyRestClient.post(ServerUrl.GET_COUPON_ACTION,
					params, new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(JSONObject ob1) {

							UtilsDebug.Log("+++++++++++++++++++++++++++++++++++++",ob1.toString());
							JSONArray jsonArray = ob1.optJSONArray("couponAction");
							// A missing couponAction array leaves datalist unchanged, but 116 is
							// still posted, so an empty list is shown.
							for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
								PreActionEntity preActionEntity = new PreActionEntity(
										jsonArray.optJSONObject(i));
								datalist.add(preActionEntity);
							}

							msg.what = 116;
							mHandler.sendMessage(msg);

						}

						@Override
						public void onFailure(Throwable error, String content) {
							msg.what = 117;
                             mHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable e,
								JSONObject errorResponse) {
							msg.what = 117;
                             mHandler.sendMessage(msg);
							super.onFailure(e, errorResponse);
						}
					});

		}

	}

	/**
	 * 116 binds the list and hides loading; 117 only hides loading, leaving the list without an
	 * adapter.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case 116:
				setValue();
				loading.setVisibility(View.GONE);
				break;
			case 117:
				loading.setVisibility(View.GONE);
				break;
			default:
				break;
			}

		};
	};
	
	@Override
	public void onResume() {
		super.onResume();
		// Umeng session tracking is paired: onResume here, onPause below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
