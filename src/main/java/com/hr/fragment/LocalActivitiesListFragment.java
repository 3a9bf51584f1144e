/*
 * Shows a paged list of local activities fetched from the hd_getActivitiesList endpoint, with
 * pull-to-refresh, load-more and a tap that opens the detail screen. The list type, search keyword
 * and category id come from the arguments, and every request also sends location, city and agent
 * values read from Myshared. onRefresh and onLoadMore set the page and a busy flag, then loadData
 * posts the request and turns the reply into a Message. mHandler applies that Message on its
 * Looper, either replacing or extending the adapter's rows. A broadcast with the REPLACE action
 * starts a fresh first-page load.
 */
package com.hr.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.hr.activity.local.LocalActivitiesDetailsActivity;
import com.hr.adapter.LocalListAdapter;
import com.hr.entity.LocalEntity;
import com.hr.net.MyRestClient;
import com.hr.util.Helper;
import com.hr.util.Myshared;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.hr.widgets.XListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalmevex.zibo.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocalActivitiesListFragment extends Fragment implements XListView.IXListViewListener {
	private static final String TYPE = "type";
	private static final String CATID = "catId";
	private static final String SEARCHSTR = "searchStr";
	private XListView listLocal;
	private LocalListAdapter eventAdapter;
	private int loadType;
	private int pagesize = 10;
	/**
	 * pageno is the page last requested: 1 after a refresh, raised by onLoadMore and lowered again
	 * by mHandler when that load fails.
	 */
	private int pageno = 1;
	/**
	 * These flags stop a second request of the same kind from starting while one is pending. They
	 * are set back to true when mHandler receives the result.
	 */
	private boolean refreshFlag = true;
	private boolean loadMoreFlag = true;
	/**
	 * refresh and loadMore are the two load types passed to loadData and carried back in msg.arg1;
	 * mHandler compares arg1 with refresh to choose between replacing and appending.
	 */
	private int refresh = 0;
	private int loadMore = 1;
	/**
	 * firstLoad means the full-screen loading layout is still showing; the first reply for a
	 * refresh hides it, whether it succeeded or failed.
	 */
	private boolean firstLoad = true;
	private LinearLayout themeLoadingLayout;
	private String search ; //搜索内容
	private int catId;

	/**
	 * The values travel in the arguments Bundle, so they survive the fragment being recreated.
	 * catId is stored under CATID.
	 */
	public static LocalActivitiesListFragment newInstance(String searchStr, int type, int catId) {
		LocalActivitiesListFragment listFragment = new LocalActivitiesListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(TYPE, type);
		bundle.putString(SEARCHSTR, searchStr);
		bundle.putInt(CATID, catId);
		listFragment.setArguments(bundle);
		return listFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = this.getArguments();
		loadType = bundle.getInt(TYPE);
		catId=bundle.getInt(CATID);
		search=bundle.getString(SEARCHSTR);
		// The receiver is registered on the host activity here and unregistered from it in
		// onDestroy, so both calls must use the same activity; a REPLACE broadcast received while
		// the fragment exists reloads page one.
		IntentFilter filter = new IntentFilter(REPLACE);  
        myBrodcase = new MyBrodcase();  
          
        getActivity().registerReceiver(myBrodcase, filter);  
		
	}
	
	public static final String REPLACE = "com.LocalActivitiesListFragment";
	 private MyBrodcase myBrodcase;  
	@Override
	public void onDestroy() {
		super.onDestroy();
		 if(myBrodcase != null){  
			 getActivity().unregisterReceiver(myBrodcase);  
	        }  
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_local, null);
		firstLoad = true;
		listLocal = (XListView) view.findViewById(R.id.lv_income);
		listLocal.setXListViewListener(this);
		// Load-more stays off until the first successful refresh turns it on, so paging cannot
		// start before page one has arrived.
		listLocal.setPullLoadEnable(false);
		listLocal.setPullRefreshEnable(true);
		eventAdapter = new LocalListAdapter(getActivity());
		themeLoadingLayout = (LinearLayout) view.findViewById(R.id.theme_loading_layout);
		listLocal.setAdapter(eventAdapter);
		listLocal.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter is read at position - 1, so a tap on list position 3 opens adapter
				// item 2; its id goes to the details screen as activities_id.
				LocalEntity event = eventAdapter.getItem(position - 1);
				Intent intent = new Intent(getActivity(),LocalActivitiesDetailsActivity.class); 
				intent.putExtra("activities_id", event.getId());  
				startActivity(intent);
				
			}
		});
		// Starts the first page load; refreshFlag stops it from running while an earlier refresh
		// is still pending.
		onRefresh();
		return view;
	}

	@Override
	public void onRefresh() {
		if (refreshFlag) {
			refreshFlag = false;
			// A refresh always restarts paging at page 1, whatever pages were loaded before.
			pageno = 1;
			loadData(pageno, refresh);
		}
	}

	@Override
	public void onLoadMore() {
		if (loadMoreFlag) {
			loadMoreFlag = false;
			// The page is advanced before the request. If the request fails, mHandler decrements
			// it, so when page 3 fails pageno returns to 2 and the next pull asks for page 3
			// again.
			pageno++;
			loadData(pageno, loadMore);
		}
	}

	/**
	 * Results come back through mHandler as msg.what: 1000 means parsed data, and 5 means a server
	 * code other than "0", a failed request or no connection.
	 */
	public void loadData(final int pageno, final int type) {
		// One Message is filled in and sent for each outcome; what starts as 1, but each path
		// below sets it to 1000 or 5 before sending.
		final Message msg = new Message();
		msg.what = 1;
		msg.arg1 = type;
		if (!Helper.checkConnection(getActivity())) {
			msg.what = 5;
			mHandler.sendMessage(msg);
		} else {
			RequestParams params = new RequestParams();
			// Numbers are sent as strings, and any shared value that is missing is sent as an
			// empty string.
			params.put("listtype", loadType+"");
			params.put("pageNo", pageno+"");
			params.put("pageSize", pagesize+"");
			params.put("longitude", Myshared.getString("lon", ""));
			params.put("latitude", Myshared.getString("lat", ""));
			params.put("cityid", Myshared.getString("cityid", ""));
			params.put("keyword", search);
			params.put("catid",  catId+"");
			params.put("agentid",  Myshared.getString("newagentid", "")+"");
			MyRestClient.post("hd_getActivitiesList", params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject response) {
					UtilsDebug.Log("BindBankCardActivity", response.toString());
					msg.arg1 = type;
					String code = response.optString("code");
					// Only code "0" counts as success; any other code is reported the same way as
					// a network failure.
					if (code.equals("0")) {
						JSONArray array = response.optJSONArray("data");
						// The list holds only this page and travels in msg.obj. mHandler then either
						// replaces the adapter contents with it or appends it.
						ArrayList<LocalEntity> list = new ArrayList<LocalEntity>();
						for (int i = 0; i < array.length(); i++) {
							// Missing keys fall back to the opt defaults: 0 for ints and an empty
							// string for strings.
							JSONObject object = array.optJSONObject(i);
							LocalEntity event = new LocalEntity();
							event.setId(object.optInt("id"));
							event.setTitle(object.optString("title"));
							event.setPic(object.optString("pic"));
							event.setAddress(object.optString("address"));
							event.setDistance(object.optString("distance"));
							event.setCommonnum(object.optString("commonnum"));
							event.setRegistnum(object.optInt("registnum"));
							event.setInterestnum(object.optString("interestnum"));
							event.setAcstatus(object.optInt("acstatus"));
							event.setBegintime(object.optString("begintime"));
							event.setEndtime(object.optString("endtime"));
							list.add(event);
						}
						msg.obj = list;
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
	}

	

	/**
	 * Because it is built with the no-argument constructor, the handler runs on the Looper of the
	 * thread that constructs the fragment, and the view calls below happen on that thread.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// 1000 shows the page; 5 ends the loading state and steps a failed load-more page back.
			switch (msg.what) {
			case 1000:
				ArrayList<LocalEntity> list = (ArrayList<LocalEntity>) msg.obj;
				if (msg.arg1 == refresh) {
					listLocal.setRefreshTime("刚刚");
					listLocal.setPullLoadEnable(true);
					if (firstLoad) {
						themeLoadingLayout.setVisibility(View.GONE);
						firstLoad = false;
					}
					// pageno here is the field, which a refresh has set to 1, so any refresh that
					// returns no rows shows the empty-data toast.
					if (pageno == 1 && list.size() == 0) {
						Utils.ShowToast(getActivity(), "暂无数据");
					}
					listLocal.stopRefresh();
					refreshFlag = true;
					eventAdapter.setArrayList(list);
					listLocal.setAdapter(eventAdapter);
				} else {
					loadMoreFlag = true;
					listLocal.stopLoadMore();
					eventAdapter.setMoreList(list);
					eventAdapter.notifyDataSetChanged();
				}
				break;
			case 5:
				if (msg.arg1 == refresh) {
					if (firstLoad) {
						themeLoadingLayout.setVisibility(View.GONE);
						firstLoad = false;
					}
					listLocal.stopRefresh();
					refreshFlag = true;
				} else {
					pageno--;
					loadMoreFlag = true;
					listLocal.stopLoadMore();
				}
				break;
			}
		};
	};

	
	class MyBrodcase extends BroadcastReceiver{  
        @Override  
        public void onReceive(Context context, Intent intent) {  
            // The filter already limits the receiver to REPLACE; this check repeats that test
            // before reloading.
            if(intent.getAction().equals(REPLACE)){  
            	
            	//更新整个页面
            	onRefresh();
            }  
        }  
          
    }  
}
