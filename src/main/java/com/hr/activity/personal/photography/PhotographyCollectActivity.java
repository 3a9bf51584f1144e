/*
 * Shows the user's favorited photography projects for one industry as a list that loads more rows
 * at the bottom. getPohtoList posts the current page to the favorites endpoint, and its callbacks
 * merge the rows into ptpList and send a Message to mHandler. mHandler then builds or refreshes
 * the adapter, stops the list spinners, and steps pageno back after a failure. pageno and ptpList
 * are shared by the list listeners, the response callback, the handler and onActivityResult.
 * onRefresh and onActivityResult reset pageno to 1 before requesting again.
 */
package com.hr.activity.personal.photography;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hr.adapter.PhotographyAdapter;
import com.hr.entity.personaltailor.IndustryBanner;
import com.hr.entity.personaltailor.IndustryCategory;
import com.hr.entity.personaltailor.Project;
import com.hr.httpmodel.personaltailor.IndustryModel;
import com.hr.httpmodel.personaltailor.ProjectListModel;
import com.hr.net.MyRestClient;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

//摄影收藏界面
public class PhotographyCollectActivity extends FragmentActivity implements
		View.OnClickListener {
	
	/**
	 * Used twice with the value 20: as the request code when opening the detail screen, and as the
	 * result code that onActivityResult checks.
	 */
	public static final int REQUESTCODE = 20;
	protected static final String TAG = "PhotographyActivity";
	private int industryId;
	private ImageView back;
	private TextView titleName;
	private Context mContext;
	private XListView listview;
	private LinearLayout loading;
	List<Project> ptpList = new ArrayList<Project>();
	private PhotographyAdapter adapter;
	/**
	 * Page index starting at 1. onLoadMore raises it and the handler lowers it again after a
	 * failed load, so the failed page is asked for again next time.
	 */
	private int pageno = 1;
	protected IndustryModel industryModel;
	protected List<IndustryCategory> categoryList;
	protected List<IndustryBanner> bannerList;
	protected ProjectListModel projectListModel;
	/**
	 * What-code sent after a page has been parsed and merged into ptpList.
	 */
	protected static final int GET_PHOTO_SUS = 100;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photography);
		AppManager.getAppManager().addActivity(this);
		mContext = this;
		initView();
		// Read after initView but before the first request. It is 0 when the extra is absent.
		industryId = getIntent().getIntExtra("industryId", 0);

		getPohtoList();
	}

	private void getPohtoList() {

		// One Message per request. Its code is 0 when offline, GET_PHOTO_SUS on a reply with code
		// "0", and 5 on any other code or a transport failure.
		final Message msg = new Message();
		msg.what = 1;
		if (!Helper.checkConnection(mContext)) {
			msg.what = 0;
			mHandler.sendMessage(msg);
		} else {

			RequestParams params = new RequestParams();
			params.put("token", Myshared.getToken());
			params.put("pageno", pageno + "");
			// Each page holds at most 10 rows.
			params.put("pagesize", "10");
			params.put("industryId", industryId + "");
			MyRestClient.post("personaltailor/favoritesProjectPage", params,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(JSONObject response) {
							UtilsDebug.Log(TAG, response.toString());
							if (response.optString("code").equals("0")) {
								// code为0表示返回值正确
								projectListModel = JsonUtils
										.deserializeAsObject(
												response.toString(),
												ProjectListModel.class);
								// Page 1 replaces the list and later pages append to it. An empty
								// later page shows the "no more" toast but still reaches the
								// handler as a success.
								if (pageno == 1) {
									// 下拉刷新
									ptpList.clear();
								} else {
									// 上拉加载
									if (projectListModel.data.size() == 0) {
										Utils.ShowToast(mContext, "没有更多了！");
									}
								}
								ptpList.addAll(projectListModel.data);
								msg.what = GET_PHOTO_SUS;
							} else {
								msg.what = 5;
							}
							mHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable error, String content) {
							msg.what = 5;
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

	public void initView() {
		initTitle();
		loading = (LinearLayout) findViewById(R.id.theme_loading_layout);
		listview = (XListView) findViewById(R.id.listview);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(mContext,
						PhotographyDetailActivity.class);
				// Rows are offset by one, so list position 1 maps to ptpList index 0.
				intent.putExtra("projectid", ""
						+ ptpList.get(position - 1).getId());
				startActivityForResult(intent, REQUESTCODE);
			}
		});
		listview.setPullLoadEnable(true);
		// Only load-more at the bottom is enabled; pull-to-refresh is turned off.
		listview.setPullRefreshEnable(false);
		listview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Resetting to page 1 and clearing the list makes the reply replace everything
				// instead of appending.
				pageno = 1;// 下拉刷新
				ptpList.clear();
				getPohtoList();
			}

			@Override
			public void onLoadMore() {
				// The page is advanced before the request; the handler undoes this if the load
				// fails.
				pageno++;// 上拉加载
				getPohtoList();

			}
		});
	}

	private void initTitle() {
		back = (ImageView) findViewById(R.id.gohome_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		titleName = (TextView) findViewById(R.id.title_name);
		titleName.setText("摄影收藏");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.gohome_btn:
			finish();
			break;
		}

	}

	/**
	 * Applies each request outcome on the thread that owns this handler. Success updates the
	 * adapter, while offline and failure codes show a toast, roll back pageno and end the
	 * spinners.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_PHOTO_SUS:
				// The adapter is created on the first success and holds ptpList itself, so later
				// merges only need notifyDataSetChanged.
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				} else {
					adapter = new PhotographyAdapter(
							PhotographyCollectActivity.this, ptpList);
					listview.setAdapter(adapter);
				}
				onLoad();
				break;

			case 0:
				mHandler.removeMessages(0);
				Utils.ShowToast(mContext, "请检查您当前的网络！");
				// Example: if loading page 3 fails, pageno goes back to 2, so the next onLoadMore
				// asks for page 3 again. Page 1 is never lowered.
				if (pageno > 1) {
					pageno--;
				}
				onLoad();
				break;
			case 1000:
				mHandler.removeMessages(1000);

				break;
			case 1:
				mHandler.removeMessages(1);
				Utils.ShowToast(mContext, "获取失败！");
				break;
			case 5:
				mHandler.removeMessages(5);
				Utils.ShowToast(mContext, "获取失败！");
				if (pageno > 1) {
					pageno--;
				}
				onLoad();
				break;
			default:
				break;
			}

		}

	};

	/**
	 * Ends both list spinners, hides the loading overlay and re-enables load-more. Every success,
	 * offline and code-5 path runs this.
	 */
	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime("刚刚");
		loading.setVisibility(View.GONE);
		listview.setPullLoadEnable(true);

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads from page 1, so a favorite removed on the detail screen drops out of the list.
		if(resultCode == REQUESTCODE){
			pageno = 1;
			
			getPohtoList();
		}

	}


}
