/*
 * Lists favourite projects from personaltailor/favoritesProjectPage, ten per page, filtered by the
 * industry id passed in the Intent. initView starts getMealList, whose callbacks merge pages into
 * plist and post 1000 or 5 to mHandler. The handler builds or refreshes the adapter and calls
 * onLoad to stop the loading indicators. pageno is advanced by onLoadMore, reset by onRefresh and
 * stepped back on failure. A detail screen returning result code 200 reloads the list from page 1.
 */
package com.hr.activity.personal.washcar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hr.adapter.ExtraValueMealListAdapter;
import com.hr.base.BaseActivity;
import com.hr.entity.personaltailor.Project;
import com.hr.httpmodel.personaltailor.ExtraVlueMealListModel;
import com.hr.net.MyRestClient;
import com.hr.util.Helper;
import com.hr.util.JsonUtils;
import com.hr.util.Myshared;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.hr.widgets.XListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalmevex.zibo.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 洗车收藏
 * 
 */
public class ExtraValueMealCollectActivity extends BaseActivity implements
		XListView.IXListViewListener, View.OnClickListener {

	/**
	 * Uses the same tag string as ExtraValueMealActivity, so logs from both screens appear under
	 * one tag.
	 */
	protected String TAG = "ExtraValueMealActivity";
	protected Context mContext;

	private ImageView back;
	private TextView titlename;

	private LinearLayout loaing;

	private XListView listView;

	/**
	 * Read once in onCreate and sent with every request. It is 0 when the Intent has no such
	 * extra.
	 */
	private int industryId;
	private int pageno = 1;

	protected ExtraVlueMealListModel mealListModel;
	protected ExtraValueMealListAdapter adapter;
	ArrayList<Project> plist = new ArrayList<Project>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Reuses the package-list layout, so the view ids below are the same as on that screen.
		setContentView(R.layout.activity_extra_value_meal);
		mContext = this;
		industryId = getIntent().getIntExtra("industryId", 0);
		initView();
	}

	@Override
	public void initView() {
		initTitle();
		// mHandler handles the reply only after initView returns on the main thread, so listView
		// and loaing are assigned by then.
		getMealList();
		loaing = (LinearLayout) findViewById(R.id.theme_loading_layout);
		listView = (XListView) findViewById(R.id.extra_value_list);
		listView.setPullLoadEnable(false);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(ExtraValueMealCollectActivity.this,
						ExtraValueMealDetailActivity.class);
				Bundle bundle = new Bundle();
				// Adapter indices are one behind row positions, so position 1 opens item 0.
				bundle.putSerializable("data", adapter.getItem(arg2 - 1));
				intent.putExtras(bundle);
				startActivityForResult(intent, 200);
			}
		});
		listView.setXListViewListener(this);

		super.initView();
	}

	private void initTitle() {
		titlename = (TextView) findViewById(R.id.title_name);
		titlename.setText("洗车收藏");

		back = (ImageView) findViewById(R.id.gohome_btn);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ExtraValueMealCollectActivity.this.finish();
			}
		});
	}

	/**
	 * 获得套餐列表数据
	 */
	public void getMealList() {
		final Message msg = new Message();
		// Overwritten with 1000 or 5 on every path before sending.
		msg.what = 1;
		// When offline, the failure code is posted to mHandler at once, so the loading state ends.
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 5;
			mHandler.sendMessage(msg);
		} else {
			RequestParams params = new RequestParams();
			// Only the token, the page and the industry id filter this request.
			params.put("token", Myshared.getToken());
			params.put("pageno", String.valueOf(pageno));
			params.put("pagesize", "10");
			params.put("industryId", String.valueOf(industryId));
			MyRestClient.post("personaltailor/favoritesProjectPage", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject ob1) {
							UtilsDebug.Log(TAG, ob1.toString());
							mealListModel = JsonUtils.deserializeAsObject(
									ob1.toString(), ExtraVlueMealListModel.class);
							UtilsDebug.Log(TAG, mealListModel.toString());
							// Code 0 is success. Any other code is posted as 5, like a failed
							// request.
							if (mealListModel.code == 0) {
								msg.what = 1000;
								// Page 1 replaces the rows. An empty later page shows a toast and
								// still posts 1000.
								if (pageno == 1)
									plist.clear();
								else {
									if (mealListModel.data.size() == 0) {
										Utils.ShowToast(mContext, "没有更多了");
									}
								}
								plist.addAll(mealListModel.data);

							} else {
								msg.what = 5;
							}
							mHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable error, String content) {
							msg.what = 5;// 连接服务器异常
							mHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable e,
								JSONObject errorResponse) {
							msg.what = 5;
							mHandler.sendMessage(msg);
							super.onFailure(e, errorResponse);
						}
					});
		}
	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only 1000 updates the list. Error code 5 steps a load-more page back and stops the
			// loading indicators.
			switch (msg.what) {
			case 1000:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				} else {
					// Created once, on the first successful reply. Later pages only notify it.
					adapter = new ExtraValueMealListAdapter(
							ExtraValueMealCollectActivity.this, plist);
					listView.setAdapter(adapter);
				}
				onLoad();
				break;
			case 5:
				// Example: if page 2 fails, pageno returns to 1, so the next load-more retries
				// page 2.
				if (pageno > 1)
					pageno -= 1;
				onLoad();
				break;
			}
		}
	};

	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
		loaing.setVisibility(View.GONE);
		// Load-more turns on at five or more items and is not turned off again here.
		if (plist.size() > 4) {
			listView.setPullLoadEnable(true);
		}

	}

	@Override
	public void onRefresh() {
		pageno = 1;
		getMealList();
	}

	@Override
	public void onLoadMore() {
		pageno += 1;
		getMealList();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Compares the result code, not the request code 200.
		if (resultCode == 200)
			this.onRefresh();
	}
}
