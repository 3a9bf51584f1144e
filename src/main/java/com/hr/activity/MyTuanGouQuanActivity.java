/*
 * Lists the user's group-buy coupons and opens the shop of a tapped entry. initView starts
 * getTuanGouList, which posts the user id, adds each entry of groupbuyList to arrayList and then
 * signals mHandler with code 1000 or 5. The handler hides the loading layout, then either sets a
 * MyGroupBuyListAdapter over arrayList or shows a toast for an empty list or a failure. Pull
 * refresh and load-more are disabled, so the list is fetched once per creation.
 */
package com.hr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hr.adapter.MyGroupBuyListAdapter;
import com.hr.base.BaseActivity;
import com.hr.entity.MyGroupBuyEntity;
import com.hr.net.MyRestClient;
import com.hr.net.ServerUrl;
import com.hr.util.AppManager;
import com.hr.util.Helper;
import com.hr.util.Myshared;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.hr.widgets.XListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalmevex.zibo.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *我的团购券
 */
public class MyTuanGouQuanActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView back;
	private TextView titlename;
	private LinearLayout loading;
	private XListView listView;

	private MyGroupBuyListAdapter myGroupBuyListAdapter;
	/**
	 * Filled by the request callback and read by both the adapter and the click listener.
	 */
	private ArrayList<MyGroupBuyEntity> arrayList = new ArrayList<MyGroupBuyEntity>();
	protected String TAG = "MyTuanGouQuanActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_group_buy);
		AppManager.getAppManager().addActivity(this);
		initView();
	}

	public void initView() {
		initTitle();
		loading = (LinearLayout) findViewById(R.id.theme_loading_layout);
		// The request starts before listView is bound. Even the offline path only posts its
		// message, and that message runs after initView has finished binding listView.
		getTuanGouList();
		listView = (XListView) findViewById(R.id.my_group_buy);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				Intent intent = new Intent(MyTuanGouQuanActivity.this, ShopsActivity.class);
				// position is offset by one for the list header
				intent.putExtra("shopid", String.valueOf(arrayList.get(position-1).getShopid()));
				startActivity(intent);
			}
		});
		super.initView();
	}

	private void initTitle() {
		titlename = (TextView) findViewById(R.id.title_name);
		titlename.setText("我的团购券");
		back = (ImageView) findViewById(R.id.gohome_btn);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.gohome_btn:
			finish();
			break;
		}
	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1000:
				// A successful parse with no entries shows the no-coupons toast instead of an
				// adapter.
				if (arrayList.size() > 0) {
					loading.setVisibility(View.GONE);
					myGroupBuyListAdapter = new MyGroupBuyListAdapter(
							MyTuanGouQuanActivity.this, arrayList);
					listView.setAdapter(myGroupBuyListAdapter);
				} else {
					loading.setVisibility(View.GONE);
					Utils.ShowToast(MyTuanGouQuanActivity.this, "您还没有团购券");
				}
				break;
			// Code 5 covers no connection, a parse exception, and both HTTP failure callbacks.
			case 5:
				loading.setVisibility(View.GONE);
				Utils.ShowToast(MyTuanGouQuanActivity.this, "加载失败");
				break;
			}
		}
	};

	public void getTuanGouList() {

		Utils.getNumFromTel();
		// One Message is shared, and whichever branch runs sets its what code before sending it.
		final Message msg = new Message();

		msg.what = 1;
		// When offline, no request is made and the handler receives the failure code.
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 5;
			mHandler.sendMessage(msg);
			return;
		}
		RequestParams params = new RequestParams();
		params.put("userid", Myshared.getUserId());

		MyRestClient.post(ServerUrl.GROUP_BUY_LIST, params,
				new JsonHttpResponseHandler() {

					public void onSuccess(JSONObject response) {

						try {
							// A missing groupbuyList key gives null, so the exception thrown by
							// length() lands in the catch as code 5.
							JSONArray flist = response
									.optJSONArray("groupbuyList");
							UtilsDebug.Log(TAG, response.toString());
							// If an entry fails to parse partway through, the earlier entries stay
							// in arrayList, but code 5 is sent, so they are not shown.
							for (int i = 0; i < flist.length(); i++) {

								MyGroupBuyEntity entity = new MyGroupBuyEntity(
										flist.optJSONObject(i));
								arrayList.add(entity);
							}
							msg.what = 1000;
						} catch (Exception ex) {
							msg.what = 5;
						}
						// The handler receives 1000 only when the list was parsed completely. It then
						// shows the entries, or the empty-list toast.
						mHandler.sendMessage(msg);
					}

					public void onFailure(Throwable error, String content) {
						msg.what = 5;
						mHandler.sendMessage(msg);
					}

					public void onFailure(Throwable e, JSONObject errorResponse) {
						msg.what = 5;
						mHandler.sendMessage(msg);
						// Both failure overloads report code 5, and this one also calls the base
						// implementation.
						super.onFailure(e, errorResponse);
					};

				});
	}

}
