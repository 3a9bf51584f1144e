/*
 * Shows the signed-in user's expired coupons in a list that loads once and cannot be pulled to
 * refresh or to load more pages. onCreate builds the views, and initView starts a single request
 * whose result or failure comes back to mHandler as a Message code. Code 120 binds the parsed
 * coupons, and code 121 only hides the loading layout. The coupon entities are collected in
 * arrayList, the same list that setValue later hands to the adapter.
 */
package com.hr.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hr.adapter.MyCouponListAdapter;
import com.hr.base.BaseActivity;
import com.hr.entity.MyCouponEntity;
import com.hr.net.MyRestClient;
import com.hr.net.ServerUrl;
import com.hr.util.AppManager;
import com.hr.util.Helper;
import com.hr.util.Myshared;
import com.hr.util.UtilsDebug;
import com.hr.widgets.XListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.jalmevex.zibo.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyOverCouponActivity extends BaseActivity implements
		View.OnClickListener {
	private String TAG = "MyCouponActivity";
	private ImageView back;
	private TextView title;
	private XListView listView;
	private MyCouponListAdapter adapter;
	/**
	 * Filled by the request callback before code 120 is sent, so setValue sees the whole list when
	 * it builds the adapter.
	 */
	private ArrayList<MyCouponEntity> arrayList;
	private LinearLayout loading;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_over_coupon);
		AppManager.getAppManager().addActivity(this);
		initView();
	}

	@Override
	public void initView() {
		initTitle();
		// loading must be found before getMyCouponOverList runs, because the handler hides it even
		// when the offline message is sent at once.
		loading = (LinearLayout) findViewById(R.id.theme_loading_layout);
		listView = (XListView) findViewById(R.id.list_my_coupon);
		// The list is created before the request starts because onSuccess appends to it.
		arrayList = new ArrayList<MyCouponEntity>();
		getMyCouponOverList();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
			}
		});
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		super.initView();
	}

	private void initTitle() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("我的优惠劵");
		back = (ImageView) findViewById(R.id.gohome_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.gohome_btn:
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	public void setValue() {
		// The first call wraps arrayList in a new adapter; any later call only tells the existing
		// adapter that the data changed.
		if (adapter == null) {
			adapter = new MyCouponListAdapter(this, arrayList);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		super.setValue();
	}

	/**
	 * One Message is shared by all callbacks and exactly one of them sends it, since a Message can
	 * be queued only once. Offline, no request is made and 121 is sent.
	 */
	private void getMyCouponOverList() {
		final Message msg = new Message();
		msg.what = 1;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 121;
			mHandler.sendMessage(msg);
		} else {
			RequestParams params = new RequestParams();
			params.put("userid", Myshared.getUserId());
			params.put("token", Myshared.getToken());
			MyRestClient.post(ServerUrl.GET_MY_COUPON_OVER_LIST, params,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(JSONObject arg0) {
							UtilsDebug.Log(TAG, arg0.toString());
							JSONArray jsonArray = arg0
									.optJSONArray("overdueCouponsList");
							// A reply without overdueCouponsList adds nothing but still sends 120,
							// so the list is bound empty and the loading layout hides.
							if (jsonArray != null) {
								for (int i = 0; i < jsonArray.length(); i++) {
									MyCouponEntity myOverCouponEntity = new MyCouponEntity(
											jsonArray.optJSONObject(i));
									arrayList.add(myOverCouponEntity);
								}
							}
							msg.what = 120;
							mHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable arg0, String arg1) {
							msg.what = 121;
							mHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable e,
											  JSONObject errorResponse) {
							msg.what = 121;
							mHandler.sendMessage(msg);
						}
					});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Code 1, the starting value, is never sent by any callback and falls to default.
			switch (msg.what) {
				case 120:
					setValue();
					loading.setVisibility(View.GONE);
					break;
				case 121:
					loading.setVisibility(View.GONE);
					break;
				default:
					break;
			}
		}
	};

}
