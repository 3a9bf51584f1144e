/*
 * Shows a refund's details and lets the user withdraw it. The intent supplies the order id, price
 * text and code. getData posts the id, rebuilds uniList from the reply's "data" array and sends
 * message 2. On that message setVaule fills the price and code, refreshes the adapter and hides
 * the loading view. The title bar's sure button posts the id to withdraw the refund; when "data"
 * is "200", it shows the loading view and runs getData again.
 */
package com.hr.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hr.adapter.ReimburseDetailAdapter;
import com.hr.base.BaseActivity;
import com.hr.entity.MyGroupBuyEntity;
import com.hr.net.MyRestClient;
import com.hr.util.AppManager;
import com.hr.util.Helper;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalmevex.zibo.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 退款详情
 */
public class ReimburseDetailActivity extends BaseActivity implements
		View.OnClickListener {

	protected static final String TAG = null;
	private ImageView back;
	private TextView title;
	private ReimburseDetailAdapter adapter;
	private ListView listView;
	private ArrayList<MyGroupBuyEntity> uniList = new ArrayList<MyGroupBuyEntity>();
	private Context mContext;
	private String id;
	private TextView price;
	private TextView ma;
	private TextView sure;
	private String priceStr;
	private String code;
	private LinearLayout Loading;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reimbursedetail);
		mContext = this;
		AppManager.getAppManager().addActivity(this);
		id = this.getIntent().getStringExtra("id");
		// Must be a numeric string, because setVaule parses it with Double.parseDouble.
		priceStr = this.getIntent().getStringExtra("price");
		code = this.getIntent().getStringExtra("code");
		initView();
		getData();
	}

	protected void setVaule() {
		price.setText(Utils.get2Double(Double.parseDouble(priceStr)));
		ma.setText(code);
		if (adapter != null)
			adapter.notifyDataSetChanged();
		Loading.setVisibility(View.GONE);
	}

	@Override
	public void initView() {
		initTitle();
		price = (TextView) findViewById(R.id.price);
		ma = (TextView) findViewById(R.id.ma);
		listView = (ListView) findViewById(R.id.listView);
		// The adapter holds uniList itself, so getData's clear-and-fill followed by
		// notifyDataSetChanged updates the rows.
		adapter = new ReimburseDetailAdapter(this, uniList);
		listView.setAdapter(adapter);
		Loading = (LinearLayout) findViewById(R.id.theme_loading_layout);
	}

	private void initTitle() {
		this.title = (TextView) findViewById(R.id.title_name);
		this.title.setText("退款详情");

		this.back = (ImageView) findViewById(R.id.gohome_btn);
		sure = (TextView) findViewById(R.id.sure);
		this.back.setVisibility(View.VISIBLE);
		sure.setVisibility(View.VISIBLE);
		sure.setText("取消退款");
		this.back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		sure.setOnClickListener(this);
	}

	private void getData() {
		final Message msg = new Message();
		msg.what = 1;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;
			// Hidden here because the no-connection path never reaches setVaule.
			Loading.setVisibility(View.GONE);
			mHandler.sendMessage(msg);
		} else {
			RequestParams params = new RequestParams();
			params.put("ordergroupbuyid", id);
			MyRestClient.post("getrefundreason", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							try {
								UtilsDebug.Log(TAG, response.toString());
								if (response.has("data")) {
									// Cleared only when "data" is present, so a reply without it
									// keeps the previous rows.
									uniList.clear();
									JSONArray array = response
											.getJSONArray("data");
									for (int i = 0; i < array.length(); i++) {
										MyGroupBuyEntity entity = new MyGroupBuyEntity(
												array.getJSONObject(i), "");
										uniList.add(entity);
									}
								}
								msg.what = 2;
								mHandler.sendMessage(msg);
							} catch (Exception e) {
								e.printStackTrace();
								// An exception before what is set to 2 leaves it at 1, so the
								// failure toast is shown.
								mHandler.sendMessage(msg);
							}

						}

						@Override
						public void onFailure(Throwable error, String content) {
							msg.what = 1;
							mHandler.sendMessage(msg);
						}

					});

		}
	}

	/**
	 * Declared after getData but assigned during construction, before onCreate runs, so the
	 * callbacks can use it. Message 0 means no connection, 1 failure and 2 redraw.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Utils.ShowToast(mContext, "请检查您的网络!");
				break;
			case 1:
				Utils.ShowToast(mContext, "失败!");
				break;
			case 2:
				setVaule();
				break;

			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure:
			scaleTuiKuan();
			break;
		}
	}

	/**
	 * Failures and exceptions leave what at 1 and show the failure toast; a reply with no "data"
	 * key does nothing.
	 */
	private void scaleTuiKuan() {
		final Message msg = new Message();
		msg.what = 1;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;
			mHandler.sendMessage(msg);
		} else {
			RequestParams params = new RequestParams();
			params.put("ordergroupbuyid", id);
			MyRestClient.post("returnrefundreason", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							try {
								UtilsDebug.Log(TAG, response.toString());
								if (response.has("data")) {
									if (response.getString("data").equals("200")) {
										// Shown again before reloading, so setVaule's hide marks
										// the end of the refresh.
										Loading.setVisibility(View.VISIBLE);
										getData();
									} else
										Utils.ShowToast(mContext, "该团购券已不能取消退款！");
								}

							} catch (Exception e) {
								e.printStackTrace();
								mHandler.sendMessage(msg);
							}

						}

						@Override
						public void onFailure(Throwable error, String content) {
							mHandler.sendMessage(msg);
						}

					});

		}
	}
}
