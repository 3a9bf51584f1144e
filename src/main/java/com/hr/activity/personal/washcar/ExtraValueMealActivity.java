/*
 * Shows a paged list of package projects from the personaltailor/searchProjectPage endpoint, ten
 * per page. initView starts getMealList. Its HTTP callbacks merge each page into plist and post a
 * result code to mHandler. The handler runs on the main thread, creates or refreshes the adapter,
 * and calls onLoad to end the loading and refresh states. pageno is the shared cursor: onRefresh
 * resets it to 1, onLoadMore advances it, and a failed load steps it back.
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

import com.hr.DHotelApplication;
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
 * 超值套餐
 * 
 */
public class ExtraValueMealActivity extends BaseActivity implements
		XListView.IXListViewListener, View.OnClickListener {

	protected String TAG = "ExtraValueMealActivity";
	protected Context mContext;

	private DHotelApplication application;
	private ImageView back;
	private TextView titlename;
	private TextView share;

	private LinearLayout loaing;

	private XListView listView;

	private String agentid = "";
	/**
	 * The 1-based page requested next. Page 1 replaces plist, and higher pages append to it.
	 */
	private int pageno = 1;
	private String sortType = "0";
	private String search = "";
	private String artificerId = "0";

	protected ExtraVlueMealListModel mealListModel;
	protected ExtraValueMealListAdapter adapter;
	ArrayList<Project> plist = new ArrayList<Project>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_extra_value_meal);
		mContext = this;
		application = (DHotelApplication) getApplicationContext();
		agentid = getIntent().getStringExtra("agentid");
		initView();
	}

	@Override
	public void initView() {
		initTitle();
		// The request starts before the views are looked up. mHandler only handles its message
		// after initView returns on the main thread, so listView and loaing are set by then.
		getMealList();
		loaing = (LinearLayout) findViewById(R.id.theme_loading_layout);
		listView = (XListView) findViewById(R.id.extra_value_list);
		// Load-more stays off until onLoad sees more than four items.
		listView.setPullLoadEnable(false);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(ExtraValueMealActivity.this,
						ExtraValueMealDetailActivity.class);
				Bundle bundle = new Bundle();
				// Row positions are one ahead of adapter indices, so position 1 maps to item 0.
				bundle.putSerializable("data",
						adapter.getItem(arg2 - 1));
				intent.putExtras(bundle);
				startActivityForResult(intent, 200);
			}
		});
		listView.setXListViewListener(this);

		super.initView();
	}

	private void initTitle() {
		titlename = (TextView) findViewById(R.id.title_name);
		titlename.setText("超值套餐");

		back = (ImageView) findViewById(R.id.gohome_btn);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ExtraValueMealActivity.this.finish();
			}
		});
	}

	/**
	 * 获得套餐列表数据
	 */
	public void getMealList() {
		final Message msg = new Message();
		// Every path below sets what to 5 (failure) or 1000 (success) before the message is sent.
		msg.what = 1;

		// With no connection the failure code is posted to mHandler at once, so the loading view
		// and the list's refresh state are ended.
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 5;
			mHandler.sendMessage(msg);
		} else {

			RequestParams params = new RequestParams();
			// The token lets the server mark the caller's favourites, which the detail screen shows.
			params.put("token", Myshared.getToken());
			// The industry and agent ids come from the application object. The city comes from a
			// stored preference that defaults to 0.
			params.put("industryId", String.valueOf(application.getIndustryid()));
			params.put("agentId", String.valueOf(application.getAgentId()));
			params.put("pageno", String.valueOf(pageno));
			params.put("pagesize", "10");
			params.put("type", "1");
			params.put("cityId", String.valueOf(Myshared.getInt("personnal_cityid", 0)));
			MyRestClient.post("personaltailor/searchProjectPage", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject ob1) {
							UtilsDebug.Log(TAG, ob1.toString());
							mealListModel = JsonUtils.deserializeAsObject(
									ob1.toString(), ExtraVlueMealListModel.class);
							UtilsDebug.Log(TAG, mealListModel.toString());
							// A code of 0 marks success. Any other code is reported as 5, the same
							// as a network failure.
							if (mealListModel.code == 0) {
								msg.what = 1000;
								// Page 1 clears the old rows, so a refresh shows only the newest
								// list. An empty later page shows a toast but still reports 1000,
								// and plist stays unchanged.
								if (pageno == 1)
									plist.clear();
								else {
									if (mealListModel.data.size() == 0 ) {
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
						public void onFailure(Throwable e, JSONObject errorResponse) {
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
			// Code 1000 shows the list. Code 5, from a rejected reply or a failed request, steps a
			// load-more page back and ends the loading state.
			switch (msg.what) {
			case 5:
				// Example: if page 3 fails, pageno goes back to 2, so the next load-more asks for
				// page 3 again. Page 1 is never decremented.
				if (pageno > 1)
					pageno -= 1;
				onLoad();
				break;
			case 1000:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				} else {
					// The adapter is built once, on the first successful reply. Later pages only
					// call notifyDataSetChanged.
					adapter = new ExtraValueMealListAdapter(ExtraValueMealActivity.this,
							plist);
					listView.setAdapter(adapter);
				}
				onLoad();
				break;
			}
		}
	};

	/**
	 * Ends both XListView animations and hides the loading layout. It enables load-more once plist
	 * holds five or more items, and nothing here disables it again.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
		loaing.setVisibility(View.GONE);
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, so any child screen returning 200 reloads from page 1.
		if (resultCode == 200)
			this.onRefresh();
	}
}
