/*
 * Shows a paged list of news items for the shop whose id arrives in the intent. initData posts
 * shopid, pageno and a page size of 10 to "bussiness_newsList". Its callback fills the shared
 * newsList and sends a result code to mHandler. The handler rolls pageNo back on failure and
 * redraws through setValue or onLoad. Pull-to-refresh resets pageNo to 1 and load-more increments
 * it before calling initData again, so pageNo always names the page being requested.
 */
package com.hr.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hr.adapter.CompanyNewsAdapter;
import com.hr.base.BaseActivity;
import com.hr.entity.ComPanyNews;
import com.hr.net.MyRestClient;
import com.hr.util.AppManager;
import com.hr.util.Helper;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.hr.widgets.XListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalmevex.zibo.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyNewsActivity extends BaseActivity {
	protected Context mContext;
	private ImageView back;
	private TextView titlename;
	private CharSequence titlenameStr;
	
	private LinearLayout  loading;
	private XListView listView;
	private CompanyNewsAdapter adapter;
	/**
	 * The adapter is built on this same list instance, so clearing or appending to it and then
	 * calling notifyDataSetChanged is how the list updates.
	 */
	ArrayList<ComPanyNews> newsList=new ArrayList<ComPanyNews>();
	/**
	 * 1-based number of the page last requested; if page 3 fails to load, the handler sets it back
	 * to 2 so the next load-more asks for page 3 again.
	 */
	private int pageNo=1;
	private String shopid;
	/**
	 * Result codes: 0 means no connection, 1 means request or parse failure, 2 means success. Both
	 * failure cases undo the page increment but never go below 1.
	 */
	Handler mHandler=new Handler(){
		public void handleMessage(Message msg){
			switch (msg.what) {
			
			case 0:
				Utils.ShowToast(mContext,"请检查您的网络");
				if(pageNo>1){
					pageNo-=1;
				}
				// With no network the adapter is not touched; only the pull indicators and the
				// loading view are reset.
				onLoad();
				break;
			case 1:
				Utils.ShowToast(mContext,"加载失败");
				if(pageNo>1){
					pageNo-=1;
				}
				// After a failure setValue still runs, so the list redraws with whatever items it
				// already holds.
				setValue();
				break;
			case 2:
				
				setValue();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_companydepart);
		titlenameStr=getIntent().getStringExtra("titlename");
		shopid=getIntent().getStringExtra("shopid");
		AppManager.getAppManager().addActivity(this);
		mContext=this;
		initView();
		initData();
	}

	private void initData() {
		// The message starts as failure code 1; only a parsed success changes it to 2, so the JSON
		// error path and onFailure both send 1.
		final Message msg=new Message();
		msg.what=1;
		if(!Helper.checkConnection(getApplicationContext())){
			msg.what=0;
			mHandler.sendMessage(msg);
		}else {
			RequestParams rp=new RequestParams();
			rp.put("shopid",shopid);
			rp.put("pageno",pageNo+"");
			rp.put("pagesize","10");
			
			MyRestClient.post("bussiness_newsList", rp, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject json) {
				JSONArray jarray = null;
				try {
					UtilsDebug.Log("TAG", json.toString());
					// Page 1 (first load or pull-to-refresh) replaces the list; later pages append
					// to it.
					if(pageNo==1){
						newsList.clear();
					}
					if(json.has("data")){
						jarray=json.getJSONArray("data");
						for(int i=0;i<jarray.length();i++){
							ComPanyNews news =new ComPanyNews(jarray.getJSONObject(i));
							newsList.add(news);
						}
					}
					// An empty data array on a later page means the end of the list. If the list
					// is empty after page 1, the no-data toast is shown instead.
					if(pageNo!=1&&jarray!=null&&jarray.length()<=0){
						Utils.ShowToast(mContext,"没有更多了");
					}else if(newsList.size()<=0){
						Utils.ShowToast(mContext,"当前没有数据");
					}
					msg.what=2;
					mHandler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					mHandler.sendMessage(msg);
				}
			}
			@Override
			public void onFailure(Throwable e, String errorResponse) {
				mHandler.sendMessage(msg);	
				}
			});
		}
	}

	@Override
	public void initView() {
		super.initView();
		initTitle();
		loading = (LinearLayout) findViewById(R.id.theme_loading_layout);
		listView=(XListView) findViewById(R.id.listView);
		// Load-more starts disabled; onLoad enables it once more than 4 items are held.
		listView.setPullLoadEnable(false);
		adapter = new CompanyNewsAdapter(CompanyNewsActivity.this, newsList);
		listView.setAdapter(adapter);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				pageNo=1;
				initData();
			}

			@Override
			public void onLoadMore() {
				pageNo+=1;
				initData();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent =new Intent(mContext,CompanyNewsDetailActivity.class);
				intent.putExtra("titlename","详情");
				// The adapter index is taken as position minus one, and the item's id is passed to
				// the detail screen as a string extra.
				intent.putExtra("id",((ComPanyNews)adapter.getItem(position-1)).getId()+"");
				startActivity(intent);	
			}});
	}
	public void setValue() {
		super.setValue();
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}else{
			adapter=new CompanyNewsAdapter(CompanyNewsActivity.this, newsList);
		}
		loading.setVisibility(View.GONE);
		onLoad();
	}
	private void initTitle() {
		titlename=(TextView) findViewById(R.id.title_name);
		titlename.setText(titlenameStr);
		back=(ImageView) findViewById(R.id.gohome_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
		loading.setVisibility(View.GONE);
		// Load-more is switched on once the list holds 5 or more items and is not switched off
		// again here.
		if(newsList.size()>4){
			listView.setPullLoadEnable(true);
		}
	}
}
