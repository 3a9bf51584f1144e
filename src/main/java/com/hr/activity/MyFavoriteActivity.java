/*
 * Lists the shops the user has saved as favorites, page by page, and opens ShopsActivity when a
 * row is tapped. getFavoriteList posts the user id, token, curpage and page size; its callback
 * builds a fresh MyFavoriteEntity list from favoriteslist and sends it to mHandler as message
 * 1000, or sends 5 when offline, on an error code or on failure. The handler creates the adapter
 * for the first page and appends to it afterwards, then calls onLoad to stop the list's pull
 * indicators. Pull-to-refresh resets both adapter and curpage, so the next result replaces the
 * rows instead of being appended.
 */
package com.hr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hr.adapter.MyFavoriteListAdapter;
import com.hr.base.BaseActivity;
import com.hr.entity.MyFavoriteEntity;
import com.hr.net.MyRestClient;
import com.hr.net.ServerUrl;
import com.hr.util.AppManager;
import com.hr.util.Helper;
import com.hr.util.Myshared;
import com.hr.util.UtilsDebug;
import com.hr.widgets.XListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.jalmevex.zibo.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyFavoriteActivity extends BaseActivity implements View.OnClickListener {
	
	public static String TAG=MyActivity.class.getSimpleName();
	private TextView title;
	private ImageView back;
	private LinearLayout loading;
	private XListView listView;
	/**
	 * Replaced with a new list on every successful response; the item click handler reads shop ids
	 * from it.
	 */
	protected ArrayList<MyFavoriteEntity> list;
	/**
	 * 1-based page number sent as curpage; refresh resets it to 1 and load-more increments it
	 * before requesting.
	 */
	private int curpage=1;
	private MyFavoriteListAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_favorite);
		AppManager.getAppManager().addActivity(this);
		initView();
		getFavoriteList();
	}
	
	@Override
	public void initView(){
		initTitle();
		loading=(LinearLayout) findViewById(R.id.theme_loading_layout);
		listView=(XListView) findViewById(R.id.list_my_favorite);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row positions are shifted down by one before indexing, so tapping position 1
				// opens list entry 0.
				if(list.size()>0){
					Intent intent=new Intent();
					intent.putExtra("shopid", list.get(position-1).shopid);
					// When the tapped shop differs from the stored shopid and isWifiSates is 1,
					// the intent also carries isconnect=false; otherwise it carries only shopid.
					if(!Myshared.getString("shopid", "").equals(list.get(position-1).shopid)&&Myshared.getInt("isWifiSates", 0)==1){
						intent.putExtra("isconnect", false);
						intent.setClass(MyFavoriteActivity.this, ShopsActivity.class);
						startActivity(intent);
					}else{
						intent.setClass(MyFavoriteActivity.this, ShopsActivity.class);
						startActivity(intent);
					}
				}
			}
		});
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Clearing adapter makes the next 1000 message build a new adapter from the fresh
				// first page rather than appending to the old rows.
				adapter=null;
				curpage=1;
				getFavoriteList();
			}
			@Override
			public void onLoadMore() {
				curpage++;
				getFavoriteList();
			}
		});
		super.initView();
	}
	
	private void initTitle(){
		title=(TextView) findViewById(R.id.title_name);
		title.setText("商家收藏");
		back=(ImageView) findViewById(R.id.gohome_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gohome_btn:
			this.finish();
			break;
		default:
			break;
		}
	}
	
	Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 5:
				loading.setVisibility(View.GONE);
				break;
			case 1000:
				// This local shadows the list field and holds the page the callback attached as
				// msg.obj.
				ArrayList<MyFavoriteEntity> list=(ArrayList<MyFavoriteEntity>) msg.obj;
				// Later pages are added item by item to the existing adapter; the first page, or
				// the first after a refresh, becomes a new adapter.
				if(adapter!=null){
					for(MyFavoriteEntity entity:list){
						adapter.addItem(entity);
					}
					adapter.notifyDataSetChanged();
				}else {
					adapter=new MyFavoriteListAdapter(MyFavoriteActivity.this, list);
					listView.setAdapter(adapter);
				}
				loading.setVisibility(View.GONE);
				break;
			
			default:
				break;
			}
			// Runs after every message, including 5, so the refresh and load-more indicators stop
			// whether or not data arrived.
			onLoad();
		}
	};
	
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}
	
	public void getFavoriteList(){
		// Every path below overwrites what with 1000 or 5 before sending, so the handler never
		// sees the initial 1.
		final Message msg=new Message();
		msg.what=1;
		if(!Helper.checkConnection(getApplicationContext())){
			msg.what=5;
			mHandler.sendMessage(msg);
		}else {
			RequestParams params=new RequestParams();
			params.put("userid", Myshared.getUserId());
			params.put("token", Myshared.getToken());
			params.put("curpage", Integer.toString(curpage));
			// Page size comes from default_page_size; together with curpage it selects which slice
			// of favorites the server returns.
			params.put("pagesize", Integer.toString(default_page_size));
			MyRestClient.post(ServerUrl.GET_MY_FAVORITE_LIST, params, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(JSONObject response) {
					// A new list per response keeps each message's payload separate from the rows
					// already held by the adapter.
					list=new ArrayList<MyFavoriteEntity>();
					if(!response.optString("code").equals("-1")){
						JSONArray array=response.optJSONArray("favoriteslist");
						UtilsDebug.Log(TAG, array.toString());
						for(int i=0;i<array.length();i++){
							JSONObject obj=array.optJSONObject(i);
							MyFavoriteEntity entity=new MyFavoriteEntity();
							entity.pic=obj.optString("logo");
							entity.shopname=obj.optString("shopname");
							entity.address=obj.optString("address");
							entity.shopid=obj.optString("shopid");
							list.add(entity);
						}
						msg.obj=list;
						msg.what=1000;
						mHandler.sendMessage(msg);
					}else {
						// On code -1 the empty list is attached, but code 5 only hides the loading
						// view and stops the indicators.
						msg.obj=list;
						msg.what=5;
						mHandler.sendMessage(msg);
					}
				}
				@Override
				public void onFailure(Throwable error, String content) {
					msg.what=5;
					mHandler.sendMessage(msg);
				}
				@Override
				public void onFailure(Throwable error, JSONObject errorResponse) {
					msg.what=5;
					mHandler.sendMessage(msg);
					super.onFailure(error, errorResponse);
				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	

}
