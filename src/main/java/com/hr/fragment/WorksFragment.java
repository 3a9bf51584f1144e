/*
 * Shows a paged grid of works with pull-to-refresh, fetching ten items per page. Items come from
 * the project search endpoint with sort, filter and city parameters or, when loadFlag is set, from
 * the favorites endpoint. Each request callback parses the reply into the shared projectListModel
 * field and posts a Message to mHandler whose arg1 tells a refresh (0) from a page load (1); the
 * handler then replaces or appends the adapter's data, or calls loadFailed. The pageno field
 * advances on footer loads, resets to 1 on header refresh and on a matching activity result, and
 * steps back when a page load fails. Tapping a cell opens WorksDetailActivity for that item.
 */
package com.hr.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.hr.DHotelApplication;
import com.hr.activity.personal.nailart.WorksDetailActivity;
import com.hr.adapter.WorksListAdapter;
import com.hr.entity.OrderEnty;
import com.hr.httpmodel.personaltailor.ProjectListModel;
import com.hr.net.MyRestClient;
import com.hr.util.Helper;
import com.hr.util.JsonUtils;
import com.hr.util.Myshared;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.hr.widgets.AbPullToRefreshView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalmevex.zibo.R;

import org.json.JSONObject;

public class WorksFragment extends Fragment implements AbPullToRefreshView.OnHeaderRefreshListener,
		AbPullToRefreshView.OnFooterLoadListener {

	private ProjectListModel projectListModel;
	/**
	 * pagesize is sent with every request; pageno is the page the latest request asked for,
	 * starting at 1.
	 */
	private int pagesize = 10;
	private int pageno = 1;
	private GridView agvWorks;
	/**
	 * refresh and loadMore are the values carried in Message.arg1. The handler and loadFailed
	 * compare only against refresh, so any other value is treated as a page load.
	 */
	private int refresh = 0;
	private int loadMore = 1;
	private LinearLayout themeLoadingLayout;
	/**
	 * Stays true until the first refresh reply or failure, which hides the full-screen loading
	 * layout once.
	 */
	private boolean firstLoad = true;

	/**
	 * Sort and filter variant used by the sort bar; loadFlag and activityId read back as false and
	 * 0.
	 */
	public static WorksFragment newInstance(int sortType, int artificerId,
			String search, OrderEnty order, String tags) {

		WorksFragment worksFragment = new WorksFragment();
		Bundle bundle = new Bundle();

		bundle.putInt(SORTTYPE, sortType);
		bundle.putString("searchStr", search);
		bundle.putString("tags", tags);
		bundle.putInt("artificerId", artificerId);
		bundle.putSerializable("order", order);
		worksFragment.setArguments(bundle);
		return worksFragment;
	}

	private static final String ACTIVITYID = "activityId";

	/**
	 * Carries only an activity id; sortType and artificerId read back as 0 and search, tags and
	 * order as null, and loadData runs with those values.
	 */
	public static WorksFragment newInstance(int activityId) {
		WorksFragment worksFragment = new WorksFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(ACTIVITYID, activityId);
		worksFragment.setArguments(bundle);
		return worksFragment;
	}

	public static final String LOADFLAG = "loadFlag";

	/**
	 * With loadFlag true the fragment loads favorites for industryId through loadCollectData
	 * instead of calling the search endpoint.
	 */
	public static WorksFragment newInstance(boolean loadFlag, int industryId) {
		WorksFragment worksFragment = new WorksFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean(LOADFLAG, loadFlag);
		bundle.putInt("industryId", industryId);
		worksFragment.setArguments(bundle);
		return worksFragment;
	}

	private AbPullToRefreshView mAbPullToRefreshView;
	private DHotelApplication application;
	private int sortType;

	private int artificerId;

	public static final String SORTTYPE = "sortType";

	private OrderEnty order;

	private int activityId;
	private boolean loadFlag = false;

	private WorksListAdapter wAdapter;

	/**
	 * what == 1000 shows the page. Replies with code 5 finish the pull view's spinner and step a
	 * failed footer page back.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				if (projectListModel != null && projectListModel.data != null) {
					// A refresh reply replaces the adapter's list and attaches the adapter again;
					// a page reply appends with setMoreList and notifies. The empty-data toast
					// appears only while the pageno field is 1.
					if (msg.arg1 == refresh) {
						if (firstLoad) {
							themeLoadingLayout.setVisibility(View.GONE);
							firstLoad = false;
						}
						mAbPullToRefreshView.onHeaderRefreshFinish();
						if (pageno == 1 && projectListModel.data.size() == 0) {
							Utils.ShowToast(getActivity(), "暂无数据");
						}
						wAdapter.setArrayList(projectListModel.data);
						agvWorks.setAdapter(wAdapter);
					} else {
						mAbPullToRefreshView.onFooterLoadFinish();
						wAdapter.setMoreList(projectListModel.data);
						wAdapter.notifyDataSetChanged();
					}
				} else {
					// A code-0 reply whose parsed model or data is null is handled like a failure
					// for that mode.
					Utils.ShowToast(getActivity(), "数据异常");
					loadFailed(msg.arg1);
				}
				break;
			case 5:
				loadFailed(msg.arg1);
				break;
			}
		}
	};

	private String search;

	private String tags;

	private int industryId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keys missing from the bundle read back as 0, false or null, depending on which factory
		// created the fragment.
		sortType = getArguments().getInt("sortType");
		artificerId = getArguments().getInt("artificerId");
		search = getArguments().getString("searchStr");
		tags = getArguments().getString("tags");
		order = (OrderEnty) getArguments().getSerializable("order");
		activityId = getArguments().getInt(ACTIVITYID);
		application = (DHotelApplication) getActivity().getApplicationContext();
		loadFlag = getArguments().getBoolean(LOADFLAG);
		industryId = getArguments().getInt("industryId");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_works_list, null);
		mAbPullToRefreshView = (AbPullToRefreshView) view.findViewById(R.id.mPullRefreshView);
		agvWorks = (GridView) view.findViewById(R.id.agv_works);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		// The adapter starts empty and is attached before the first reply arrives.
		wAdapter = new WorksListAdapter(getActivity());
		agvWorks.setAdapter(wAdapter);
		themeLoadingLayout = (LinearLayout) view.findViewById(R.id.theme_loading_layout);
		agvWorks.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), WorksDetailActivity.class);
				intent.putExtra("OrderEnty", order);
				// The item id is sent as a string under projectid; the detail screen's result
				// returns to onActivityResult below.
				intent.putExtra("projectid", "" + wAdapter.getItem(position).getId());
				startActivityForResult(intent, REQUESTCODE);

			}
		});
		// The first fetch uses the current pageno, which is 1 for a new instance, in refresh mode.
		if (loadFlag) {
			loadCollectData(pageno, refresh);
		} else {
			loadData(pageno, refresh);
		}
		return view;
	}

	/**
	 * Queues one search request for the given page, with type (refresh or loadMore) carried in
	 * msg.arg1 so the handler knows whether to replace or append. Filters come from both the
	 * arguments and the shared application, including the industry category id that
	 * WorksAndNailFragment's headers rewrite.
	 */
	public void loadData(final int pageno, final int type) {

		// Each call creates its own Message, and exactly one callback path sends it.
		final Message msg = new Message();
		msg.what = 1;
		msg.arg1 = type;

		// With no connection the method returns before any request, after posting the failure code.
		if (!Helper.checkConnection(getActivity())) {
			msg.what = 5;
			mHandler.sendMessage(msg);
			return;
		}

		RequestParams params = new RequestParams();
		params.put("token", Myshared.getToken());
		params.put("agentId", application.getAgentId() + "");
		params.put("industryId", application.getIndustryid() + "");
		params.put("industryCategoryId", application.getIndustryCategoryId() + "");
		params.put("sortType", sortType + "");
		params.put("name", search);
		params.put("tags", tags);
		params.put("pageno", pageno + "");
		params.put("pagesize", pagesize + "");
		params.put("artificerId", artificerId + "");
		params.put("activityId", activityId + "");
		// cityId comes from shared preferences and defaults to 0 when no value is stored.
		params.put("cityId", Myshared.getInt("personnal_cityid", 0) + "");
		MyRestClient.post("personaltailor/searchProjectPage", params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject response) {
				UtilsDebug.Log("BindBankCardActivity", response.toString());
				msg.arg1 = type;
				// optString yields an empty string when code is absent, so a reply without it
				// counts as a failure.
				if (response.optString("code").equals("0")) {
					// The parsed model goes into the field rather than the message; the handler
					// reads the field when it runs.
					projectListModel = JsonUtils.deserializeAsObject(response.toString(), ProjectListModel.class);
					msg.what = 1000;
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
			public void onFailure(Throwable e, JSONObject errorResponse) {
				msg.what = 5;
				mHandler.sendMessage(msg);
				super.onFailure(e, errorResponse);
			}
		});

	}

	/**
	 * 我的收藏-作品
	 */
	public void loadCollectData(final int pageno, final int type) {

		final Message msg = new Message();
		msg.what = 1;
		msg.arg1 = type;

		if (!Helper.checkConnection(getActivity())) {
			msg.what = 5;
			mHandler.sendMessage(msg);
			return;
		}

		RequestParams params = new RequestParams();
		params.put("token", Myshared.getToken());
		params.put("pageno", pageno + "");
		params.put("pagesize", pagesize + "");
		params.put("industryId", industryId + "");
		MyRestClient.post("personaltailor/favoritesProjectPage", params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject response) {
				UtilsDebug.Log("BindBankCardActivity", response.toString());
				msg.arg1 = type;
				if (response.optString("code").equals("0")) {
					projectListModel = JsonUtils.deserializeAsObject(response.toString(), ProjectListModel.class);
					msg.what = 1000;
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
			public void onFailure(Throwable e, JSONObject errorResponse) {
				msg.what = 5;
				mHandler.sendMessage(msg);
				super.onFailure(e, errorResponse);
			}
		});

	}

	/**
	 * Ends a failed request: finishes the spinner and steps a failed footer page back.
	 */
	private void loadFailed(int type) {
		if (type == refresh) {
			if (firstLoad) {
				themeLoadingLayout.setVisibility(View.GONE);
				firstLoad = false;
			}
			mAbPullToRefreshView.onHeaderRefreshFinish();
		} else {
			// Example: onFooterLoad raises pageno from 2 to 3; if that request fails, pageno
			// returns to 2, so the next pull asks for page 3 again.
			pageno--;
			mAbPullToRefreshView.onFooterLoadFinish();
		}
	}

	public static final int REQUESTCODE = 20;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only when the returned result code equals REQUESTCODE (20); any other result
		// leaves the grid as it is.
		if (resultCode == REQUESTCODE) {
			// The reload starts again at page 1 in refresh mode, so the grid is replaced by the first
			// page.
			pageno = 1;
			if (loadFlag) {
				loadCollectData(pageno, refresh);
			} else {
				loadData(pageno, refresh);
			}
		}

	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// pageno advances before the request and steps back if the request fails.
		pageno++;
		if (loadFlag) {
			loadCollectData(pageno, loadMore);
		} else {
			loadData(pageno, loadMore);
		}
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// A header pull always restarts at page 1 and replaces the grid through the handler's
		// refresh branch.
		pageno = 1;
		if (loadFlag) {
			loadCollectData(pageno, refresh);
		} else {
			loadData(pageno, refresh);
		}
	}
}
