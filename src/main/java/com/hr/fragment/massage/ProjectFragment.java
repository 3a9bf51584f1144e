/*
 * Shows a paged, pull-to-refresh list of projects, fetched from a search endpoint or, when the
 * loadFlag argument is true, from a favorites endpoint. onRefresh resets to page 1 and onLoadMore
 * advances the page. Both call loadData or loadCollectData, whose async callbacks store the parsed
 * page in projectListModel and post a Message tagged with the load type to mHandler. mHandler runs
 * on the UI thread, replaces the rows on refresh or appends them on load-more, and reopens the
 * flag for the matching gesture. Tapping a row opens the project detail screen for a result.
 */
package com.hr.fragment.massage;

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
import com.hr.activity.personal.massage.ProjectDetailsActivity;
import com.hr.adapter.ProjectListAdapter;
import com.hr.entity.personaltailor.Project;
import com.hr.httpmodel.personaltailor.ProjectListModel;
import com.hr.net.MyRestClient;
import com.hr.util.Helper;
import com.hr.util.JsonUtils;
import com.hr.util.Myshared;
import com.hr.util.UtilsDebug;
import com.hr.widgets.XListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalmevex.zibo.R;

import org.json.JSONObject;

/**
 * Registered as the XListView listener, so pull-down calls onRefresh and pull-up calls onLoadMore.
 */
public class ProjectFragment extends Fragment implements XListView.IXListViewListener {
	/**
	 * Used as the request code for the detail screen and also compared against the result code in
	 * onActivityResult.
	 */
	public static final int REQUESTCODE = 20;
	private XListView agvWorks;
	private ProjectListAdapter wAdapter;
	private ProjectListModel projectListModel;
	/**
	 * Page size sent with each request; a refresh page shorter than this disables load-more.
	 */
	private int pagesize = 10;
	/**
	 * Reset to 1 by onRefresh, advanced by onLoadMore and stepped back by mHandler when a
	 * load-more fails.
	 */
	private int pageno = 1;
	public static final String LOADFLAG = "loadFlag";
	public static final String SORTTYPE = "sortType";
	/**
	 * Each flag is cleared when its request starts and set again only when its result reaches
	 * mHandler, so repeated gestures cannot start overlapping requests.
	 */
	private boolean refreshFlag = true;
	private boolean loadMoreFlag = true;
	/**
	 * Values placed in Message.arg1 to mark a result as refresh or load-more.
	 */
	private int refresh = 0;
	private int loadMore = 1;
	private DHotelApplication application;
	private String search;
	private int sortType;// 排序方式
	private LinearLayout themeLoadingLayout;
	/**
	 * Hides the loading layout on the first refresh result, whether it succeeds or fails.
	 */
	private boolean firstLoad = true;
	/**
	 * True sends every load to the favorites endpoint through loadCollectData.
	 */
	private boolean loadFlag = false;
	/**
	 * Sent only by loadCollectData; loadData uses the application-wide industryid.
	 */
	private int industryId;

	public static ProjectFragment newInstance() {
		ProjectFragment fragment = new ProjectFragment();
		return fragment;
	}
	/**
	 * Stores both values as arguments; onCreate reads them back, and without them loadFlag stays
	 * false and industryId stays 0.
	 */
	public static ProjectFragment newInstance(boolean loadFlag, int industryId) {
		ProjectFragment fragment = new ProjectFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean(LOADFLAG, loadFlag);
		bundle.putInt("industryId", industryId);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (DHotelApplication) getActivity().getApplicationContext();
		if (getArguments() != null) {
			loadFlag = getArguments().getBoolean(LOADFLAG);
			industryId = getArguments().getInt("industryId");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_nail_list, null);
		view.setBackgroundColor(getResources().getColor(R.color.color_background));
		agvWorks = (XListView) view.findViewById(R.id.lv_income);
		wAdapter = new ProjectListAdapter(getActivity());
		agvWorks.setXListViewListener(this);
		themeLoadingLayout = (LinearLayout) view
				.findViewById(R.id.theme_loading_layout);
		agvWorks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// 列表头部占一行，位置需减一
				Project project = wAdapter.getItem(position - 1);
				intent.setClass(getActivity(),ProjectDetailsActivity.class);
				intent.putExtra("project", project);
				startActivityForResult(intent, REQUESTCODE);
			}
		});

		// Starts the first page request as soon as the view is built.
		onRefresh();
		return view;
	}
	
	@Override
	public void onRefresh() {
		// Drops pulls made while a refresh is still pending.
		if (refreshFlag) {
			refreshFlag = false;
			pageno = 1;
			if (loadFlag) {
				loadCollectData(pageno, refresh);
			} else {
				loadData(pageno, refresh);
			}
		}
	}
	@Override
	public void onLoadMore() {
		if (loadMoreFlag) {
			loadMoreFlag = false;
			// Advanced before the request, for example from 2 to 3; a failed request returns it to
			// 2.
			pageno++;
			if (loadFlag) {
				loadCollectData(pageno, loadMore);
			} else {
				loadData(pageno, loadMore);
			}
		}
	}

	/**
	 * Returns without a request, sending what 5, when offline. Otherwise the callback sends what
	 * 1000 when the response code is "0", else 5. The message is tagged with the load type.
	 */
	public void loadData(final int pageno, final int type) {
		// One Message per call, completed and posted by whichever path finishes the load.
		final Message msg=new Message();
		msg.what=1;
		msg.arg1 = type;
		// Offline, no request is sent; posting the failure still stops the spinner and reopens the
		// flag.
		if (!Helper.checkConnection(getActivity())) {
			msg.what=5;
			mHandler.sendMessage(msg);
			return;
		}
		
		RequestParams params = new RequestParams();
		params.put("agentId", application.agentId + "");
		params.put("token", Myshared.getToken());
		params.put("industryId", application.industryid + "");// 领域
		// Unlike the artificer list, the category comes from the application rather than a fixed
		// value.
		params.put("industryCategoryId", application.industryCategoryId + "");// 领域类目
		params.put("sortType", sortType + "");// 排序方式
		params.put("name", search);// 名称
		params.put("pageno", pageno + "");// 页码
		params.put("pagesize", pagesize + "");// 每页条数
		params.put("cityId", Myshared.getInt("personnal_cityid", 0)+"");// 城市ID

		// The callback parses the page into the shared projectListModel field before posting, and
		// mHandler reads it from there.
		MyRestClient.post("personaltailor/searchProjectPage", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				UtilsDebug.Log("BindBankCardActivity", response.toString());
				msg.arg1 = type;
				// Only a code of "0" is success; any other code, or a missing one, takes the
				// failure path.
				if(response.optString("code").equals("0")){
					projectListModel = JsonUtils.deserializeAsObject(response.toString(),ProjectListModel.class);
					msg.what=1000;
				}else{
					msg.what=5;
				}
				mHandler.sendMessage(msg);
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				msg.what=5;
				mHandler.sendMessage(msg);
			}
			@Override
			public void onFailure(Throwable e,
					org.json.JSONObject errorResponse) {
				msg.what=5;
				mHandler.sendMessage(msg);
				super.onFailure(e, errorResponse);
			}
		});

	}
	
	/**
	 * Follows the same message flow as loadData but queries favorites with only the token, paging
	 * and the argument industryId.
	 */
	public void loadCollectData(final int pageno, final int type) {
		final Message msg=new Message();
		msg.what=1;
		msg.arg1 = type;
		if (!Helper.checkConnection(getActivity())) {
			msg.what=5;
			mHandler.sendMessage(msg);
			return;
		}
		RequestParams params = new RequestParams();
		params.put("token", Myshared.getToken());
		params.put("pageno", pageno + "");// 页码
		params.put("pagesize", pagesize + "");// 每页条数
		params.put("industryId", industryId + "");// 领域
		MyRestClient.post("personaltailor/favoritesProjectPage", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				UtilsDebug.Log("BindBankCardActivity", response.toString());
				msg.arg1 = type;
				if(response.optString("code").equals("0")){
					projectListModel = JsonUtils.deserializeAsObject(
							response.toString(),ProjectListModel.class);
					msg.what=1000;
				}else{
					msg.what=5;
				}
				mHandler.sendMessage(msg);
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				msg.what=5;
				mHandler.sendMessage(msg);
			}
			@Override
			public void onFailure(Throwable e,
					org.json.JSONObject errorResponse) {
				msg.what=5;
				mHandler.sendMessage(msg);
				super.onFailure(e, errorResponse);
			}
		});

	}

	/**
	 * Bound to the looper of the thread that constructs the fragment. What 1000 shows the page;
	 * what 5 ends the loading state and steps a failed load-more page back.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				// Refresh result: resets the pull state and replaces all rows with this page.
				if (msg.arg1 == refresh) {
					agvWorks.setRefreshTime("");
					agvWorks.setPullLoadEnable(true);

					if (firstLoad) {
						themeLoadingLayout.setVisibility(View.GONE);
						firstLoad = false;
					}

					// Example: with pagesize 10, a page of 4 items is the last one, so load-more
					// is turned off.
					if (projectListModel.data.size() < pagesize) {
						agvWorks.setPullLoadEnable(false);
					}
					agvWorks.stopRefresh();
					refreshFlag = true;

					wAdapter.setArrayList(projectListModel.data);
					// Setting the adapter again makes the list read the new rows, so no separate
					// notifyDataSetChanged call follows here.
					agvWorks.setAdapter(wAdapter);
				} else {
					loadMoreFlag = true;
					agvWorks.stopLoadMore();
					// Load-more result: appends this page after the rows already shown.
					wAdapter.setMoreList(projectListModel.data);
					wAdapter.notifyDataSetChanged();
				}
				break;
			case 5:
				if (msg.arg1 == refresh) {
					if (firstLoad) {
						themeLoadingLayout.setVisibility(View.GONE);
						firstLoad = false;
					}
					agvWorks.stopRefresh();
					refreshFlag = true;
				} else {
					// Steps the page back so the next pull retries the page that failed.
					pageno--;
					loadMoreFlag = true;
					agvWorks.stopLoadMore();
				}
				break;
			default:
				break;
			}
		}

	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Refreshes when the detail screen returns result code 20, the value of REQUESTCODE; the
		// request code is not checked.
		if(resultCode == ProjectFragment.REQUESTCODE){
			onRefresh();
		}
		
	}

}
