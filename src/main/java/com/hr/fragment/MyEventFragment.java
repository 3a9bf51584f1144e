/*
 * Lists the current user's activities of one list type in an XListView that supports
 * pull-to-refresh and load-more. Both gestures go through loadData, which posts
 * hd_getMyActivitiesList for one page of ten. It then sends mHandler a Message that carries the
 * page in obj, 1000 or 5 in what, and refresh or loadMore in arg1. mHandler replaces the adapter's
 * list on a refresh and appends on a load-more, and on failure it rolls back the page number.
 * refreshFlag and loadMoreFlag keep one request of each kind in flight, and firstLoad hides the
 * loading layout after the first result.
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
import android.widget.LinearLayout;

import com.hr.activity.local.LocalActivitiesDetailsActivity;
import com.hr.adapter.MyEventListAdapter;
import com.hr.entity.LocalEntity;
import com.hr.net.MyRestClient;
import com.hr.util.Helper;
import com.hr.util.Myshared;
import com.hr.util.UtilsDebug;
import com.hr.widgets.XListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalmevex.zibo.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyEventFragment extends Fragment implements XListView.IXListViewListener{

	private LinearLayout themeLoadingLayout;

	//列表类型参数键
	private static final String TYPE = "type";

	private XListView listLocal;

	/**
	 * Taken from the argument set by newInstance; it is sent as listtype and handed to the
	 * adapter.
	 */
	private int loadType;

	private MyEventListAdapter eventAdapter;

	private int pagesize=10;

	/**
	 * Holds the last page requested; it is 0 until the first refresh sets it to 1.
	 */
	private int pageno=0;

	/**
	 * Each flag blocks a new request of its kind until a result for that kind is handled.
	 */
	private boolean refreshFlag = true;

	private boolean loadMoreFlag = true;

	/**
	 * 刷新
	 */
	private int refresh = 0;

	/**
	 * 加载更多
	 */
	private int loadMore = 1;

	/**
	 * Set to false by the first refresh result, success or failure, once the loading layout is
	 * hidden.
	 */
	private boolean firstLoad = true;


	public static MyEventFragment newInstance(int type) {

		MyEventFragment listFragment = new MyEventFragment();

		Bundle bundle = new Bundle();

		bundle.putInt(TYPE, type);

		listFragment.setArguments(bundle);

		return  listFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		loadType = getArguments().getInt(TYPE);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_local, null);

		listLocal = (XListView) view.findViewById(R.id.lv_income);

		listLocal.setXListViewListener(this);

		// Load-more stays off until a refresh succeeds, and mHandler enables it then.
		listLocal.setPullLoadEnable(false);
		listLocal.setPullRefreshEnable(true);

		eventAdapter = new MyEventListAdapter(getActivity(), loadType);

		themeLoadingLayout = (LinearLayout) view.findViewById(R.id.theme_loading_layout);

		listLocal.setAdapter(eventAdapter);

		listLocal.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),LocalActivitiesDetailsActivity.class);
				// The click position is shifted down by one before indexing the adapter, so list
				// row 1 opens item 0.
				intent.putExtra("activities_id", eventAdapter.getItem(position - 1).getId());
				startActivity(intent);
			}

		});

		// The first load runs as a refresh, so its result also clears the loading layout.
		onRefresh();

		return view;
	}

	@Override
	public void onRefresh() {
		if (refreshFlag) {
			refreshFlag = false;
			// A refresh always restarts at page 1, and later load-mores count up from it.
			pageno = 1;
			loadData(pageno,refresh);
		}
	}

	@Override
	public void onLoadMore() {
		if (loadMoreFlag) {
			loadMoreFlag = false;
			// The page is advanced before the request; with pages 1 and 2 loaded, a load-more asks
			// for 3, and a failure returns pageno to 2.
			pageno++;
			loadData(pageno,loadMore);
		}
	}

	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				// The page comes from msg.obj, filled in loadData's success callback.
				ArrayList<LocalEntity> list = (ArrayList<LocalEntity>) msg.obj;
				// arg1 tells a refresh result (0) from a load-more result (1).
				if(msg.arg1 == refresh){
					listLocal.setRefreshTime("刚刚");
					listLocal.setPullLoadEnable(true);
					if(firstLoad){
						themeLoadingLayout.setVisibility(View.GONE);
						firstLoad = false;
					}
					listLocal.stopRefresh();
					refreshFlag = true;
					eventAdapter.setArrayList(list);
					// On a refresh the adapter's list is replaced and the adapter is set again.
					listLocal.setAdapter(eventAdapter);
				}else {
					loadMoreFlag = true;
					listLocal.stopLoadMore();
					// On a load-more the page is appended and the list notified.
					eventAdapter.setMoreList(list);
					eventAdapter.notifyDataSetChanged();
				}
				break;
			case 5:
				if(msg.arg1 == refresh){
					if(firstLoad){
						themeLoadingLayout.setVisibility(View.GONE);
						firstLoad = false;
					}
					listLocal.stopRefresh();
					refreshFlag = true;
				}else {
					// Undoes the increment from onLoadMore so the next load-more retries the same
					// page.
					pageno--;
					loadMoreFlag = true;
					listLocal.stopLoadMore();
				}
				break;
			}
		};

	};

	public void loadData(int pageno,final int type){

		final Message msg = new Message();
		msg.what = 1;
		msg.arg1 = type;
		// Without a connection a failure (5) is posted at once, so mHandler resets the flag and
		// stops the spinner just as for a network error.
		if(!Helper.checkConnection(getActivity())) {
			msg.what = 5;
			mHandler.sendMessage(msg);
		}else {
			RequestParams params = new RequestParams();
			// Falls back to userid "0" when none is stored.
			params.put("userid", Myshared.getString("userid", "0"));
			params.put("pageNo", pageno + "");
			params.put("pageSize", pagesize + "");
			params.put("listtype", loadType + "");
			MyRestClient.post("hd_getMyActivitiesList", params, new JsonHttpResponseHandler() {

				public void onSuccess(JSONObject response) {
					UtilsDebug.Log("BindBankCardActivity", response.toString());
					msg.arg1 = type;
					// A non-"0" code is treated like a network failure and posted as 5.
					if (response.optString("code").equals("0")) {
						JSONArray array = response.optJSONArray("data");
						ArrayList<LocalEntity> list = new ArrayList<LocalEntity>();
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.optJSONObject(i);
							LocalEntity event = new LocalEntity();
							event.setId(obj.optInt("id"));
							event.setTitle(obj.optString("title"));
							event.setPic(obj.optString("pic"));
							event.setAddress(obj.optString("address"));
							event.setCommonnum(obj.optString("commonnum"));
							event.setRegistnum(obj.optInt("registnum"));
							event.setInterestnum(obj.optString("interestnum"));
							event.setAcstatus(obj.optInt("acstatus"));
							event.setBegintime(obj.optString("begintime"));
							event.setEndtime(obj.optString("endtime"));
							event.setReason(obj.optString("reason"));
							event.setStatus(obj.optInt("status"));
							event.setCreatetime(obj.optString("createtime"));
							list.add(event);
						}
						// The page travels in msg.obj, so a pending refresh and load-more each keep
						// their own page.
						msg.obj = list;
						msg.what = 1000;
					} else {
						msg.what = 5;
					}
					mHandler.sendMessage(msg);
				}

				public void onFailure(Throwable error, String content) {
					msg.what = 5;
					mHandler.sendMessage(msg);
				}

				public void onFailure(Throwable e, org.json.JSONObject errorResponse) {
					msg.what = 5;
					mHandler.sendMessage(msg);
					super.onFailure(e, errorResponse);
				}
			});
		}
	}

}
