/*
 * Shows a paginated list of group-buy items for the topic id passed in the intent, under a header
 * image taken from the intent's "showpic" URL. initData posts the topic id, page number and a page
 * size of 10 to the server. It deserializes the JSON reply into a TopicListModel, appends its
 * items to dataList, and sends a status code to mHandler, which refreshes the adapter and stops
 * the list's refresh and load-more indicators. Pull-to-refresh resets page to 1 and load-more
 * increments it. The failure paths decrement page so the next load-more asks for the same page
 * again.
 */
package com.hr.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.hr.adapter.GroupAdapter;
import com.hr.base.BaseActivity;
import com.hr.entity.GroupBuy;
import com.hr.httpmodel.TopicListModel;
import com.hr.net.MyRestClient;
import com.hr.net.ServerUrl;
import com.hr.util.AppManager;
import com.hr.util.FinalLoad;
import com.hr.util.Helper;
import com.hr.util.JsonUtils;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.hr.widgets.PageControlView;
import com.hr.widgets.XListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalmevex.zibo.R;

import java.util.ArrayList;
import java.util.Timer;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONObject;

public class SubjectActivity extends BaseActivity {

	private XListView listview;
	protected BaseAdapter adapter;
	protected TopicListModel result;
	private LinearLayout loading;
	private ArrayList<GroupBuy> dataList = new ArrayList<GroupBuy>();
	private int topicId;
	private Context mContext;
	private FinalLoad load;
	private FinalBitmap fb;
	private TextView title;
	private ImageView back;
	private ImageView mIvTopicImage;
	private String TAG = "SubjectActivity";
	private ViewFlipper viewFlipper;
	private GestureDetector gestureDetector;
	protected int currentPicNewsDot = 0;
	private Timer timer;
	private PageControlView mPcon;
	private DisplayMetrics metrics = new DisplayMetrics();
	private int width, height;
	private String showpic;

	/**
	 * Codes come from initData: 0 means no connection, 1 means a failed first page or a reply that
	 * could not be parsed, 2 means a first page arrived, 3 means a later page arrived, and 4 means
	 * a later page failed.
	 */
	private Handler mHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Utils.ShowToast(mContext, "请检查您的网络!");
				// Load-more has already incremented page, so stepping back lets the next attempt
				// repeat it; the guard keeps page from going below 1.
				if (page > 1) page--;
				break;
			case 1:
				Utils.ShowToast(mContext, "获取失败!");
				break;
			case 2:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				setValue();
				onLoad();
				break;
			case 3:
				if (result.data.size() == 0) {// 数据到底了
					Utils.ShowToast(mContext, "没有更多了");
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				loading.setVisibility(View.GONE);
				break;
			case 4:
				Utils.ShowToast(mContext, "获取失败!");
				// Undoes the increment from onLoadMore, e.g. page goes 2 to 3 on load-more, then
				// back to 2 after the failure.
				page--;
				break;
			default:
				break;
			}
			// Runs for every code, so both pull indicators stop and the loading layout hides
			// whether the request succeeded or not.
			onLoad();
		}
	};
	protected int page = 1;
	protected String topicImageUrl = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subject);
		AppManager.getAppManager().addActivity(this);
		mContext = this;
		topicId = getIntent().getIntExtra("topicid", 0);
		showpic = getIntent().getStringExtra("showpic");
		UtilsDebug.Log(TAG, showpic);
		getWidthPixels();
		initView();
		initData();
	}

	public void initView() {
		super.initView();
		initTitle();
		load = new FinalLoad();
		if (load.existSDCard()) {// 判断存在
			fb = load.initFinalBitmap(mContext);
		} else {
			Toast.makeText(mContext, "SD卡不存在", Toast.LENGTH_SHORT).show();
		}
		loading = (LinearLayout) findViewById(R.id.theme_loading_layout);
		listview = (XListView) findViewById(R.id.list);
		// Must run after fb is set up, since it loads the header image through fb, and before
		// setAdapter, because older ListView versions only accept header views added before the
		// adapter.
		initHeader();
		mIvTopicImage = (ImageView) findViewById(R.id.mIvTopicImage);
		adapter = new GroupAdapter(this, dataList);
		listview.setAdapter(adapter);
		listview.setPullRefreshEnable(true);
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Emptying the list before the request makes the old rows disappear at once; the
				// first-page reply then fills it again.
				page = 1;
				dataList.clear();
				adapter.notifyDataSetChanged();
				initData();
			}

			@Override
			public void onLoadMore() {
				page++;
				initData();
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// 减去两个头部视图的位置
				arg2 = arg2 - 2;
				// The list's pull header and the topic header sit above the rows, so tapping the
				// first item arrives as position 2 and maps to index 0, while a tap on a header
				// becomes negative and is ignored.
				if (dataList.size() > 0 && arg2 > -1) {
					Intent intent = new Intent();
					intent.putExtra("shopid", dataList.get(arg2).getShopid()
							+ "");
					intent.putExtra("buyId", dataList.get(arg2).getId() + "");
					intent.setClass(mContext, GroupBuyDetailActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime("刚刚");
		loading.setVisibility(View.GONE);
	}

	// 初始化一下header
	private void initHeader() {
		View view = getLayoutInflater().inflate(
				R.layout.activity_subject_top, null);
		mIvTopicImage = (ImageView) view.findViewById(R.id.mIvTopicImage);
		if (fb != null) {
			fb.display(mIvTopicImage, showpic);
		}
		listview.addHeaderView(view);
	}

	@Override
	public void setValue() {
		super.setValue();
		loading.setVisibility(View.GONE);
	}

	private void initTitle() {
		title = (TextView)findViewById(R.id.title_name);
		back = (ImageView)findViewById(R.id.gohome_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SubjectActivity.this.finish();
			}
		});
		
		title.setText("专题列表");
	}

	/**
	 * 获取当前页面的内容
	 */
	public void initData() {
		// One Message serves the whole request, and the callbacks overwrite its code; it stays 1
		// if deserialization throws before a code is chosen.
		final Message msg = new Message();
		msg.what = 1;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;
			mHandler.sendMessage(msg);
		} else {
			// Every request asks for 10 items of the current page, so page 3 covers items 21 to 30
			// on the server side.
			RequestParams params = new RequestParams();
			params.put("topicId", topicId + "");
			params.put("pageNo", page + "");
			params.put("pageSize", 10 + "");
			UtilsDebug.Log(TAG, "请求参数:" + params);
			MyRestClient.post(ServerUrl.SUBJECTLIST, params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject ob1) {
							try {
								UtilsDebug.Log(TAG, "返回结果:" + ob1.toString());
								result = JsonUtils.deserializeAsObject(
										ob1.toString(), TopicListModel.class);
								// A first-page reply replaces the list, which also covers the
								// initial load from onCreate; later pages are appended after the
								// existing rows.
								if (page == 1) {
									dataList.clear();
									msg.what = 2;
								} else {
									msg.what = 3;
								}
								dataList.addAll(result.data);
								// Kept in a field only; the header image shown comes from the
								// intent's showpic, not from this value.
								topicImageUrl = result.topicinfo.showpic;
								mHandler.sendMessage(msg);
							} catch (Exception e) {
								e.printStackTrace();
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

	private void getWidthPixels() {
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		width = metrics.widthPixels;
		height = metrics.heightPixels;
	}
}
