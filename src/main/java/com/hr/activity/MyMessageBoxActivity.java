/*
 * Shows the signed-in user's message box as a paged pull-to-refresh list and lets the user clear
 * it on the server. getMessageList posts userid, token, curpage and the page size, builds entities
 * from the reply's msglist and hands them to mHandler on the main thread, with a status code in
 * Message.what. mHandler creates the adapter for the first page or appends later pages, rolls
 * curpage back after a failed page and always ends the list's refresh or load-more state. Refresh
 * and load-more both change curpage, and refresh also drops the adapter, before calling
 * getMessageList.
 */
package com.hr.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.hr.adapter.MyMessageBoxListAdapter;
import com.hr.base.BaseActivity;
import com.hr.entity.MyMessageEntity;
import com.hr.net.MyRestClient;
import com.hr.net.ServerUrl;
import com.hr.util.AppManager;
import com.hr.util.Helper;
import com.hr.util.Myshared;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.hr.widgets.XListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.jalmevex.zibo.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyMessageBoxActivity extends BaseActivity implements View.OnClickListener{
	public static String TAG=MyActivity.class.getSimpleName();
	private ImageView back;
	private TextView btnClear,title;
	private XListView listView;
	private     MyMessageBoxListAdapter adapter;
	/**
	 * One-based page number sent as curpage. Load-more raises it, refresh resets it to 1, and
	 * mHandler lowers it again when a page fails.
	 */
	private int curpage=1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_message_box);
		AppManager.getAppManager().addActivity(this);
		initView();

		getMessageList();
		
	}

	@Override
	public void initView() {
		initTitle();
		listView=(XListView)findViewById(R.id.list_my_message);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
 			}
		});
		listView.setPullLoadEnable(true);
		// 设置是否可以下拉刷新
		listView.setPullRefreshEnable(true);
		// 设置XListViewListener.OnRefreshListener监听器
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Dropping the adapter makes the next successful page build a new one, so the
				// refreshed first page replaces the old rows instead of being appended to them.
				adapter=null;
				curpage=1;
				getMessageList();
			}
			@Override
			public void onLoadMore() {
				curpage++;
				getMessageList();
			}
		});
		super.initView();
	}
	
	private void initTitle(){
		title=(TextView)findViewById(R.id.title_name);
		title.setText("消息盒子");
		
		back=(ImageView)findViewById(R.id.gohome_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		btnClear=(TextView)findViewById(R.id.btn_income);
		btnClear.setText("清空");
		btnClear.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gohome_btn:
			finish();
			break;
		case R.id.btn_income:
			clearMessageList();
			break;
		default:
			break;
		}
		
	}

	/**
	 * Runs after every handled message, so the header or footer spinner stops whether the page
	 * loaded or failed.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}
	
	/**
	 * Clears on the server first. Local rows are removed only when the reply code is "0", and the
	 * dialog is dismissed on success and in both failure callbacks.
	 */
	public void clearMessageList() {
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage("正在清空");
		pd.show();
		RequestParams params = new RequestParams();
		params.put("userid",Myshared.getUserId());
		params.put("token",Myshared.getToken());
		
		MyRestClient.post(ServerUrl.U_MSGCLEAR, params, new JsonHttpResponseHandler() {
			
			@Override
			public void onSuccess(JSONObject response) {
				UtilsDebug.Log(TAG, response.toString());
				String code = response.optString("code");
				pd.dismiss();
				if(code.equals("0")){
					Utils.ShowToast(MyMessageBoxActivity.this,"清空成功");
					// Adapter is null before the first page arrives or during a refresh, so there
					// are then no local rows to clear.
					if(adapter!=null){
						adapter.getLists().clear();
						adapter.notifyDataSetChanged();
					}
				}else{
					Utils.ShowToast(MyMessageBoxActivity.this,"清空失败");
				}
			}
			@Override
			public void onFailure(
					Throwable error,
					String content) {
				pd.dismiss();
			}
			@Override
			public void onFailure(Throwable e,
					JSONObject errorResponse) {
				pd.dismiss();
				super.onFailure(e, errorResponse);
			}
		});
	}

	/**
	 * 加载消息列表
	 */
	public void  getMessageList() {
		// One Message per call carries the outcome: 0 for no network, 1000 for a parsed page, 5
		// for a parse error and 14 for a failed request. Apart from the shared cleanup, mHandler
		// acts only on 1000.
		final Message msg = new Message();
		msg.what = 1;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;
			mHandler.sendMessage(msg);
		} else {
			RequestParams rsm = new RequestParams();
			rsm.put("userid", Myshared.getUserId());
			rsm.put("token",Myshared.getToken());
			rsm.put("curpage", Integer.toString(curpage));
			rsm.put("pagesize", Integer.toString(default_page_size));
			MyRestClient.post(ServerUrl.GET_MY_MESSAGE_LIST, rsm,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							try {
								ArrayList<MyMessageEntity> list = new ArrayList<MyMessageEntity>();
								JSONArray msglist = response
										.optJSONArray("msglist");
								// If the reply has no msglist array, this call throws and the
								// catch reports code 5.
								UtilsDebug.Log(TAG, msglist.toString());
								// An empty page with no rows shown hides the clear button, shows a
								// notice and still sends an empty list with code 1000.
								if(msglist.length()!=0){
									btnClear.setVisibility(View.VISIBLE);
									for (int i = 0; i < msglist.length(); i++) {
										JSONObject obj = msglist
												.getJSONObject(i);
										MyMessageEntity entity = new MyMessageEntity();
										entity.intro=obj.getString("intro");//消息内容
										entity.createtime=obj.getString("createtime");//消息时间
										list.add(entity);
									}
								
								}else if(adapter==null || adapter.getLists().isEmpty()){
									btnClear.setVisibility(View.GONE);
									Utils.ShowToast(MyMessageBoxActivity.this, "没有消息");
								}
								
								msg.obj = list;
								msg.what = 1000;
							} catch (Exception ex) {
								UtilsDebug.Log(TAG, "解析返回结果异常."+ ex.getMessage());
								msg.what = 5;
							}
							mHandler.sendMessage(msg);
						}
						@Override
						public void onFailure(
								Throwable error,
								String content) {
							msg.what = 14;
							mHandler.sendMessage(msg);
						}
						@Override
						public void onFailure(Throwable e,
								JSONObject errorResponse) {
							msg.what = 14;
							mHandler.sendMessage(msg);
							super.onFailure(e, errorResponse);
						}
					});
			return;
		}
	
	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:// 默认请求成功,刷新界面
				@SuppressWarnings("unchecked")
				ArrayList<MyMessageEntity> list = (ArrayList<MyMessageEntity>) msg.obj;
				// The first page, or the first page after a refresh, creates the adapter. Later
				// pages are appended item by item and then redrawn once.
				if (adapter == null) {
					adapter = new MyMessageBoxListAdapter(MyMessageBoxActivity.this,list);
					listView.setAdapter(adapter);
				} else {
					for (MyMessageEntity entity : list) {
						adapter.addItem(entity);
					}
					adapter.notifyDataSetChanged();
				}
				break;
				
			}
			// Undoes the load-more increment on any result other than 1000, so the next load-more
			// asks for the same page. For example, curpage 3 followed by a failure returns to 2,
			// and page 1 never drops to 0.
			if (msg.what != 1000 && curpage > 1) {
				curpage--;
			}
			onLoad();
		};
	};

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
