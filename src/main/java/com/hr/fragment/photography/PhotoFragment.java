/*
 * Shows a pageable list of projects fetched from personaltailor/searchProjectPage, filtered by the
 * artificer id, sort order and search text from its arguments. onCreateView wires the XListView
 * and starts a refresh; pull-to-refresh and load more call loadData, whose request callback turns
 * the reply into a Message code. mHandler then applies the result: setValue redraws and re-arms
 * the direction that finished, loadFailed rolls it back. ptpList holds the rows and is cleared
 * only when a page 1 reply arrives.
 */
package com.hr.fragment.photography;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.hr.DHotelApplication;
import com.hr.activity.personal.photography.PhotographyDetailActivity;
import com.hr.adapter.PhotographyAdapter;
import com.hr.entity.personaltailor.Project;
import com.hr.httpmodel.personaltailor.ProjectListModel;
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
import java.util.List;

import org.json.JSONObject;

/** 照片列表（Fragment） */
public class PhotoFragment extends Fragment implements
XListView.IXListViewListener {

	protected static final String TAG = null;
	private Context mContext;
	private XListView listview;
	private int sortType;
	private int artificerId;
	/**
	 * pagesize 10 goes with every request; pageno is 1 for a refresh and grows by one per load
	 * more, so the second load more asks for page 3.
	 */
	private int pagesize = 10;
	private int pageno = 1;
	/**
	 * Holds every page received since the last refresh; item clicks index into it.
	 */
	List<Project> ptpList = new ArrayList<Project>();
	private PhotographyAdapter adapter;
	/**
	 * refreshFlag and loadMoreFlag allow one request at a time per direction. Each is cleared when
	 * its request starts and set again in setValue or loadFailed. A refresh waits for a pending
	 * load more, whose reply would otherwise be taken for page 1.
	 */
	private boolean refreshFlag = true;
	private boolean loadMoreFlag = true;
	private DHotelApplication application;
	protected ProjectListModel projectListModel;
	private LinearLayout themeLoadingLayout;
	private String search;

	public static PhotoFragment newInstance(int sortType, int artificerId, String searchStr) {
		PhotoFragment photoFragment = new PhotoFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("sortType", sortType);
		bundle.putString("searchStr", searchStr);
		bundle.putInt("artificerId", artificerId);
		photoFragment.setArguments(bundle);
		return photoFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		sortType = bundle.getInt("sortType");
		artificerId = bundle.getInt("artificerId");
		search = bundle.getString("searchStr");
		application = (DHotelApplication) getActivity()
				.getApplicationContext();

	}

	@Override
	public void onAttach(Activity activity) {
		// mContext is kept for the toasts raised from mHandler.
		mContext = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_photo_list, null);
		listview = (XListView) view.findViewById(R.id.listview);
		listview.setXListViewListener(this);
		adapter = new PhotographyAdapter(getActivity(), ptpList);
		listview.setAdapter(adapter);
		themeLoadingLayout = (LinearLayout) view
				.findViewById(R.id.theme_loading_layout);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(getActivity(),PhotographyDetailActivity.class);
				// The index is position minus one, so position 1 opens the first project in
				// ptpList.
				intent.putExtra("projectid", ""+ptpList.get(position-1).getId());
				startActivity(intent);
			}
		});
		// The first page is requested as soon as the view exists, before any pull gesture.
		onRefresh();
		return view;
	}

	public void onRefresh() {
		// While a load more runs, a pull only stops the refresh indicator; while a refresh runs, a
		// second pull is ignored.
		if (refreshFlag && loadMoreFlag) {
			refreshFlag = false;
			pageno = 1;
			loadData();
		} else if (!loadMoreFlag) {
			listview.stopRefresh();
		}
	}

	public void onLoadMore() {
		if (loadMoreFlag) {
			loadMoreFlag = false;
			// pageno advances before the request; loadFailed steps it back if the page fails.
			pageno++;
			loadData();
		}
	}

	private void loadData() {
		// msg is final so the callbacks can set its code; a missing connection sends code 0 at
		// once without any request.
		final Message msg = new Message();
		msg.what = 1;
		if (!Helper.checkConnection(getActivity())) {
			msg.what = 0;
			mHandler.sendMessage(msg);
		} else {
			RequestParams params = new RequestParams();
			params.put("agentId", ""+application.getAgentId());
			params.put("industryId", ""+application.getIndustryid());
			params.put("industryCategoryId", ""+application.getIndustryCategoryId());
			params.put("sortType", sortType+"");
			params.put("name", search);
			params.put("pageno", pageno+"");
			params.put("pagesize", pagesize);
			params.put("artificerId", artificerId+"");
			// cityId comes from shared preferences and is 0 when none is stored.
			params.put("cityId",Myshared.getInt("personnal_cityid", 0)+"");

			MyRestClient.post("personaltailor/searchProjectPage", params,
					new JsonHttpResponseHandler() {
				
						//successful code: 0; 
						@Override
						public void onSuccess(JSONObject response) {
							UtilsDebug.Log(TAG, response.toString());
							// Only code "0" counts as success; any other code, or a failed call,
							// sends 5.
							if (response.optString("code").equals("0")) {
								projectListModel = JsonUtils.deserializeAsObject(response.toString(), ProjectListModel.class);
								// Page 1 replaces the rows; a later page that comes back empty
								// shows a no-more toast, yet setValue still re-arms load more.
								if (pageno==1) {
									ptpList.clear();
								}else {
									if (projectListModel.data.size() == 0) {
										Utils.ShowToast(getActivity(), "没有更多了！");
									}
								}
								// ptpList changes here, but the list only redraws when mHandler
								// runs setValue for code 1000.
								ptpList.addAll(projectListModel.data);
								msg.what = 1000;
							}else{
								msg.what = 5;
							}
							mHandler.sendMessage(msg);
						}
						//failure
						@Override
						public void onFailure(Throwable error, String content) {
							msg.what = 5;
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

	/**
	 * Chooses the flag by pageno: after page 1 refreshFlag, after any later page loadMoreFlag. The
	 * else branch builds an adapter only if none exists yet.
	 */
	protected void setValue() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		} else {
			adapter = new PhotographyAdapter(getActivity(), ptpList);
			listview.setAdapter(adapter);
		}

		if (pageno == 1) {
			refreshFlag = true;
		} else {
			loadMoreFlag = true;
		}
		onLoad();
	}

	/**
	 * Runs through mHandler after a failed page: steps a failed load-more page back, re-arms its
	 * direction and stops the indicators.
	 */
	private void loadFailed() {
		if (pageno == 1) {
			refreshFlag = true;
		} else {
			pageno--;
			loadMoreFlag = true;
		}
		listview.stopRefresh();
		listview.stopLoadMore();
		themeLoadingLayout.setVisibility(View.GONE);
	}

	/**
	 * Ends both indicators whichever direction ran, hides the loading layout and enables
	 * pull-to-load-more.
	 */
	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime("刚刚");
		themeLoadingLayout.setVisibility(View.GONE);
		listview.setPullLoadEnable(true);
	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// removeMessages drops any other queued message with the same code before it is
			// handled.
			switch (msg.what) {
			case 0:
				mHandler.removeMessages(0);
				Utils.ShowToast(mContext, "请检查您当前的网络！");
				loadFailed();
				break;
			// Code 1 only toasts; it leaves both flags and both indicators as they are.
			case 1:
				mHandler.removeMessages(1);
				Utils.ShowToast(mContext, "获取失败！");
				break;
			case 5:
				mHandler.removeMessages(5);
				Utils.ShowToast(mContext, "获取失败！");
				loadFailed();
				break;
			case 1000:
				mHandler.removeMessages(1000);
				setValue();
				break;
			}
		};
	};
}
