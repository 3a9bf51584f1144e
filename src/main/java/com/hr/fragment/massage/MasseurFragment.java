/*
 * Shows a paged, pull-to-refresh list of artificers, fetched from a search endpoint or, when the
 * loadFlag argument is true, from a favorites endpoint. onCreateView builds the list and calls
 * onRefresh, which resets to page 1, while onLoadMore moves to the next page. Both go through
 * loadData or loadCollectData, whose HTTP callbacks store the parsed page in artificerListModel
 * and post a Message to mHandler, tagged with refresh or loadMore in arg1. mHandler then replaces
 * or appends adapter rows on the UI thread and reopens the matching flag. Tapping a row opens its
 * detail screen, and a matching result code triggers another refresh.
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
import com.hr.activity.personal.massage.MasseurDetailsActivity;
import com.hr.adapter.MasseurListAdapter;
import com.hr.entity.personaltailor.Artificer;
import com.hr.httpmodel.personaltailor.ArtificerListModel;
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
 *
 * 按摩师列表Fragment
 * 
 */
public class MasseurFragment extends Fragment implements XListView.IXListViewListener {
	/**
	 * Request code passed to startActivityForResult; onActivityResult also compares the returned
	 * result code against this same value.
	 */
	public static final int REQUESTCODE = 20;
	private XListView lvIncome;
	private MasseurListAdapter nAdapter;
	private ArtificerListModel artificerListModel;
	/**
	 * Sent with each request; a refresh page shorter than this turns load-more off in mHandler.
	 */
	private int pagesize = 10;
	/**
	 * Shared by onRefresh, onLoadMore and mHandler: reset to 1 on refresh, advanced before a
	 * load-more request and stepped back when that request fails.
	 */
	private int pageno = 1;
	public static final String LOADFLAG = "loadFlag";
	public static final String SORTTYPE = "sortType";
	/**
	 * Each flag is cleared when its request starts and set again only when its result reaches
	 * mHandler, so repeated pull gestures cannot start overlapping requests.
	 */
	private boolean refreshFlag = true;
	private boolean loadMoreFlag = true;
	/**
	 * Load-type tags carried in Message.arg1 so mHandler can tell a refresh result from a
	 * load-more result.
	 */
	private int refresh = 0;
	private int loadMore = 1;
	private DHotelApplication application;
	private String search;
	private int sortType;// 排序方式
	private LinearLayout themeLoadingLayout;
	/**
	 * Keeps the full-screen loading layout visible until the first refresh result arrives, whether
	 * it succeeds or fails.
	 */
	private boolean firstLoad = true;
	/**
	 * Read from the arguments in onCreate: true routes every load to loadCollectData, false to
	 * loadData.
	 */
	private boolean loadFlag = false;
	/**
	 * Sent only by loadCollectData; loadData uses the application's industryid instead.
	 */
	private int industryId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cached so loadData can read agentId and industryid when it builds its request.
		application = (DHotelApplication) getActivity().getApplicationContext();
		// A fragment made with the no-argument newInstance has no arguments, so loadFlag stays
		// false and industryId stays 0.
		if (getArguments() != null) {
			loadFlag = getArguments().getBoolean(LOADFLAG);
			industryId = getArguments().getInt("industryId");
		}
	}
	
	public static MasseurFragment newInstance() {
		MasseurFragment fragment = new MasseurFragment();
		return fragment;
	}

	/**
	 * Stores both values as fragment arguments so onCreate reads them back, including when the
	 * system recreates the fragment.
	 */
	public static MasseurFragment newInstance(boolean loadFlag,
			int industryId) {
		MasseurFragment fragment = new MasseurFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean(LOADFLAG, loadFlag);
		bundle.putInt("industryId", industryId);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_nail_list, null);
		lvIncome = (XListView) view.findViewById(R.id.lv_income);
		lvIncome.setXListViewListener(this);
		nAdapter = new MasseurListAdapter(getActivity());
		themeLoadingLayout = (LinearLayout) view
				.findViewById(R.id.theme_loading_layout);
		lvIncome.setAdapter(nAdapter);
		lvIncome.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clicks that arrive before any page has been parsed are ignored.
				if (artificerListModel == null
						|| artificerListModel.data == null)
					return;
				Intent intent = new Intent(getActivity(),
						MasseurDetailsActivity.class);
				// 列表头部占一行，位置需减一
				Artificer artificer = nAdapter.getItem(position-1);
				intent.putExtra("artificer", artificer);
				startActivityForResult(intent, REQUESTCODE);
			}
		});
		// Requests the first page as soon as the view exists; refreshFlag starts true, so this
		// call is not skipped.
		onRefresh();
		return view;
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Refreshes when the detail screen finishes with result code 20, the value of REQUESTCODE;
		// the request code itself is not checked.
		if(resultCode == MasseurFragment.REQUESTCODE){
			onRefresh();
		}
		
	}

	@Override
	public void onRefresh() {
		// A second pull while a refresh is still pending is dropped here.
		if (refreshFlag) {
			refreshFlag = false;
			// Restarting at page 1 means the result replaces the list instead of being appended.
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
			// Advanced before the request, for example from 1 to 2; if the request fails, mHandler
			// steps it back to 1, so the next pull asks for page 2 again.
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
		// One Message per call, filled in and handed to mHandler by whichever path ends the call.
		final Message msg=new Message();
		msg.what=1;
		msg.arg1 = type;
		// With no connection no request is made, but the failure message still reaches mHandler,
		// so the spinner stops and the flag reopens.
		if (!Helper.checkConnection(getActivity())) {
			msg.what=5;
			mHandler.sendMessage(msg);
			return;
		}
		
		RequestParams params = new RequestParams();
		params.put("token", Myshared.getToken());
		params.put("agentId", application.agentId + "");
		params.put("industryId", application.industryid + "");// 领域
		params.put("industryCategoryId", "101");// 领域类目
		params.put("sortType", sortType + "");// 排序方式
		params.put("pageno", pageno + "");// 页码
		params.put("name", search);// 名称
		params.put("pagesize", pagesize + "");// 每页条数
		// Coordinates come from shared preferences and fall back to "0" when none are stored.
		params.put("longitude", Myshared.getString("lon","0"));// 当前经度
		params.put("latitude", Myshared.getString("lat","0"));// 当前纬度
		params.put("cityId", Myshared.getInt("personnal_cityid", 0)+"");// 城市ID
		// The callback runs asynchronously; the page is parsed into the shared artificerListModel
		// field before the message is posted, and mHandler reads it from there.
		MyRestClient.post("personaltailor/searchArtificerPage", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				UtilsDebug.Log("MasseurFragment", response.toString());
				msg.arg1 = type;
				// Only a code of "0" counts as success; any other code, or a missing one, which
				// optString returns as an empty string, takes the failure path.
				if(response.optString("code").equals("0")){
					artificerListModel = JsonUtils
							.deserializeAsObject(response.toString(),
									ArtificerListModel.class);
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
	 * Uses the same message protocol as loadData, but the favorites request carries only the
	 * token, paging and the industryId from the arguments.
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
		MyRestClient.post("personaltailor/favoritesArtificerPage", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				UtilsDebug.Log("MasseurFragment", response.toString());
				msg.arg1 = type;
				if(response.optString("code").equals("0")){
					artificerListModel = JsonUtils
							.deserializeAsObject(response.toString(),
									ArtificerListModel.class);
					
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
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1000:
				// Refresh result: replaces the rows with the fetched page and resets the pull
				// state.
				if (msg.arg1 == refresh) {
					lvIncome.setRefreshTime("刚刚");
					lvIncome.setPullLoadEnable(true);

					if (firstLoad) {
						themeLoadingLayout.setVisibility(View.GONE);
						firstLoad = false;
					}

					// Example: with pagesize 10, a first page of 7 items means there is no further
					// page, so load-more stays off until the next refresh.
					if (artificerListModel.data.size() < pagesize) {
						lvIncome.setPullLoadEnable(false);
					}
					lvIncome.stopRefresh();
					refreshFlag = true;

					nAdapter.setArrayList(artificerListModel.data);
					lvIncome.setAdapter(nAdapter);
					nAdapter.notifyDataSetChanged();
				} else {
					loadMoreFlag = true;
					lvIncome.stopLoadMore();
					// Load-more result: appends this page after the rows already shown.
					nAdapter.setMoreList(artificerListModel.data);
					nAdapter.notifyDataSetChanged();
				}
				break;
			case 5:
				// A failed refresh keeps the old rows and only ends the loading UI.
				if (msg.arg1 == refresh) {
					if (firstLoad) {
						themeLoadingLayout.setVisibility(View.GONE);
						firstLoad = false;
					}
					lvIncome.stopRefresh();
					refreshFlag = true;
				} else {
					// Undoes the increment from onLoadMore so the same page is requested again
					// next time.
					pageno--;
					loadMoreFlag = true;
					lvIncome.stopLoadMore();
				}
				break;
			default:
				break;
			}
		}
	};

}
