/*
 * Shows one flash sale's item list, fetched page by page from the server, with a countdown to the
 * sale's end time passed in the launching intent. initData posts the request. Its response
 * callbacks only choose a message code and post it to mHandler. On the main thread, mHandler
 * refreshes the adapter, rolls back the page number when a load-more fails, and drives the
 * countdown. The countdown lives in the shared diff field: startCountdown sets it from endtime
 * after each first-page load, and every UPDATEQGTIME tick subtracts 1000 and re-posts itself until
 * diff reaches zero. onLoad runs after every handled message to close the refresh indicators.
 */
package com.hr.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hr.DHotelApplication;
import com.hr.adapter.GroupAdapter;
import com.hr.base.BaseActivity;
import com.hr.entity.GroupBuy;
import com.hr.httpmodel.FastBuyListModel;
import com.hr.net.MyRestClient;
import com.hr.net.ServerUrl;
import com.hr.util.AppManager;
import com.hr.util.Helper;
import com.hr.util.JsonUtils;
import com.hr.util.Myshared;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.hr.widgets.XListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalmevex.zibo.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class QiangGouActivity extends BaseActivity {
	private TextView title;
	private ImageView back;
	private XListView listview;
	private SimpleDateFormat df;
	/**
	 * Milliseconds left until endtime; it also decides whether the detail screen opens in
	 * flash-sale mode.
	 */
	private long diff;
	private long days;
	private long hours;
	private long minutes;
	private Object seconds;
	private TextView hour, minite, second;
	private LinearLayout loading;
	private ArrayList<GroupBuy> dataList = new ArrayList<GroupBuy>();
	protected BaseAdapter adapter;
	private String TAG = "QiangGouActivity";
	private String endtime;
	/**
	 * Message code for the one-second countdown tick, kept apart from the 0 to 4 load result
	 * codes.
	 */
	private static final int UPDATEQGTIME = 1000;
	private Context mContext;
	/**
	 * Load codes: 0 no connection, 1 first-page failure, 2 first page loaded, 3 further page
	 * loaded, 4 further page failed.
	 */
	private Handler mHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Utils.ShowToast(mContext, "请检查您的网络!");
				break;
			case 1: {
				Utils.ShowToast(mContext, "获取失败!");
				break;
			}

			case 2: {
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				// Checked only after a first-page load, so an empty result produces a toast saying
				// the items are gone.
				if (dataList.size() <= 0) {
					Utils.ShowToast(mContext, "宝贝都被抢完了,等会再来吧！");
				}
				setValue();
				break;
			}
			case 3: {
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
				break;
			case 4:
				Utils.ShowToast(mContext, "获取失败!");
				// Undoes the increment made in onLoadMore, so the next pull asks for the same page
				// again.
				page--;
				break;
			case UPDATEQGTIME:
				// Each tick removes one second; starting from 3000, the views show 2, then 1, then
				// zeros, and the chain stops re-posting.
				diff = diff - 1000;
				getShowTime();
				if (diff > 0) {
					Message message = mHandler.obtainMessage(UPDATEQGTIME);
					mHandler.sendMessageDelayed(message, 1000);
				} else {
					hour.setText("0");
					minite.setText("0");
					second.setText("0");
				}
				break;
			default:
				break;
			}
			// Runs for every code, countdown ticks included, so the refresh indicators and the
			// loading view are reset after any message.
			onLoad();
		}
	};
	/**
	 * 1-based page number sent as pageNo; page 1 replaces dataList and higher pages append to it.
	 */
	protected int page = 1;
	private String fastId = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qg);
		AppManager.getAppManager().addActivity(this);
		// Both extras come from the caller; endtime must match the yyyy-MM-dd HH:mm:ss pattern
		// parsed in showQiangGouTime.
		fastId = getIntent().getStringExtra("fastId");
		endtime = getIntent().getStringExtra("endtime");
		mContext = this;
		initView();
		initData();
	}

	@Override
	public void initView() {
		super.initView();
		initTitle();
		loading = (LinearLayout) findViewById(R.id.theme_loading_layout);
		listview = (XListView) findViewById(R.id.list);
		hour = (TextView) findViewById(R.id.hour);
		minite = (TextView) findViewById(R.id.minute);
		second = (TextView) findViewById(R.id.second);
		adapter = new GroupAdapter(this, dataList);
		listview.setAdapter(adapter);
		// Load-more stays off until onLoad sees more than four rows.
		listview.setPullLoadEnable(false);
		listview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				onLoad();
				// Resetting to page 1 makes the success callback clear the list and restart the
				// countdown through setValue.
				page = 1;
				initData();
			}

			@Override
			public void onLoadMore() {
				onLoad();
				page++;
				initData();
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int i = position - 1;
				if (dataList.size() > 0) {
					Intent intent = new Intent();
					intent.putExtra("shopid", dataList.get(i).getShopid() + "");
					intent.putExtra("buyId", dataList.get(i).getId() + "");
					// Flash-sale mode is passed only while more than one second remains on the
					// countdown.
					intent.putExtra("isqg", (diff > 1000)?true:false);
					intent.setClass(mContext, GroupBuyDetailActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void setValue() {
		super.setValue();
		loading.setVisibility(View.GONE);
		// Reached only after a first-page load (code 2), so each refresh recalculates the
		// remaining time from the clock.
		showQiangGouTime();
	}

	private void showQiangGouTime() {
		try {
			df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// If parsing fails, the trace is printed, no countdown starts and the time views keep
			// their current text.
			Date d1 = df.parse(endtime);
			startCountdown(d1);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	private void startCountdown(Date d1) {
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		// The current time is formatted and reparsed to drop its milliseconds, so diff is a whole
		// number of seconds and the 1000 ms steps land exactly on zero.
		String date = sDateFormat.format(new Date());
		System.out.println("现在时间：" + date);
		try {
			Date d2 = df.parse(date);
			diff = d1.getTime() - d2.getTime();
			if (diff > 0) {
				// Splits diff into days, hours, minutes and seconds; 90,061,000 ms gives 1 day, 1
				// hour, 1 minute and 1 second, and the hour view shows 25 because days are folded
				// into hours.
				days = diff / (1000 * 60 * 60 * 24);
				hours = (diff - days * (1000 * 60 * 60 * 24))
						/ (1000 * 60 * 60);
				minutes = (diff - days * (1000 * 60 * 60 * 24) - hours
						* (1000 * 60 * 60))
						/ (1000 * 60);
				seconds = (diff - days * (1000 * 60 * 60 * 24) - hours
						* (1000 * 60 * 60) - minutes * (1000 * 60)) / 1000;
				hour.setText((hours + days * 24) + "");
				minite.setText(minutes + "");
				second.setText(seconds + "");
				UtilsDebug.Log(TAG, days + "天" + hours + "小时" + minutes + "分"
						+ seconds + "秒");
				// Drops the tick that initData re-posted before the request, so a refresh does not
				// leave two tick chains each subtracting a second.
				mHandler.removeMessages(UPDATEQGTIME);
				Message message = mHandler.obtainMessage(UPDATEQGTIME);
				mHandler.sendMessageDelayed(message, 1000);
			} else {
				hour.setText("0");
				minite.setText("0");
				second.setText("0");
			}
		} catch (Exception e) {

		}
	}

	private void initTitle() {
		title = (TextView) findViewById(R.id.title_name);
		back = (ImageView) findViewById(R.id.gohome_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		title.setText("限时抢购");
	}

	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime("刚刚");
		loading.setVisibility(View.GONE);
		// Pull-to-load turns on once the list holds five or more rows, and nothing here turns it
		// back off.
		if (dataList.size() > 4) {
			listview.setPullLoadEnable(true);
		}
	}

	private void getShowTime() {
		// The same breakdown as in startCountdown, recomputed from diff after each tick.
		days = diff / (1000 * 60 * 60 * 24);
		hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
		minutes = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);
		seconds = (diff - days * (1000 * 60 * 60 * 24) - hours
				* (1000 * 60 * 60) - minutes * (1000 * 60)) / 1000;
		UtilsDebug.Log(TAG, days + "天" + hours + "小时" + minutes + "分" + seconds + "秒");
		hour.setText((hours + days * 24) + "");
		minite.setText(minutes + "");
		second.setText(seconds + "");
	}

	public void initData() {
		if (mHandler != null) {
			// Clears pending ticks and load results; if time remains, the countdown resumes after
			// one second so it keeps running while the page loads.
			mHandler.removeCallbacksAndMessages(null);
			if (diff > 0) {
				mHandler.sendEmptyMessageDelayed(UPDATEQGTIME, 1000);
			}
		}
		final Message msg = new Message();
		// Code 1 stays set when a first-page response fails to parse.
		msg.what = 1;
		if (!Helper.checkConnection(getApplicationContext())) {
            msg.what = 0;
            mHandler.sendMessage(msg);
		} else {
			RequestParams params = new RequestParams();
			params.put("fastId", fastId + "");
			params.put("pageNo", page + "");
			params.put("pageSize", "10");
			UtilsDebug.Log("TAG", fastId + "");
			// agentid is the stored value (default "102") only when the stored cityid matches the
			// app's CITYID meta-data (default 11099); any other city sends "0".
			if ((DHotelApplication.getAppInfo().metaData.getInt("CITYID",11099)+"")
					.equals(Myshared.getString("cityid", "11099"))) {
				params.put("agentid", Myshared.getString("agentid", "102"));
			} else {
				params.put("agentid", "0");
			}
			MyRestClient.post(ServerUrl.FASTBUYLIST, params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject response) {
					try {
						UtilsDebug.Log("TAG", response.toString());
						FastBuyListModel result = JsonUtils.deserializeAsObject(response.toString(), FastBuyListModel.class);
						// The one Message created in initData is reused; msg.what tells the
						// handler whether this is a fresh list or an appended page.
						if (page == 1) {
							dataList.clear();
							msg.what = 2;
						} else {
							msg.what = 3;
						}
						dataList.addAll(result.data);
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						if (page > 1) {
							msg.what = 4;
						}
						mHandler.sendMessage(msg);
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					if (page == 1) {
						msg.what = 1;
					} else {
						msg.what = 4;
					}
					mHandler.sendMessage(msg);
				}
			});
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		UtilsDebug.Log(TAG, "onDestroy");
		if (mHandler != null) {
			// Stops the countdown chain and any pending load results from running after the screen
			// is gone.
			mHandler.removeCallbacksAndMessages(null);
		}
	}
}
