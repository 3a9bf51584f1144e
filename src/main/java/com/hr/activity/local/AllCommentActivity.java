/*
 * Shows the paged comment list for one activity, identified by the "activitiesid" extra, in a
 * pull-to-refresh XListView. onRefresh and onLoadMore set the page number and call loadData, which
 * posts hd_getCommentList. The result comes back through mHandler as a Message whose what is 1000
 * on success and something else on no connection or failure. Its arg1 says whether the request was
 * a refresh or a load-more. The handler replaces or appends the adapter data and reopens the
 * matching flag, so at most one request of each kind is pending at a time.
 */
package com.hr.activity.local;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hr.activity.LoginActivity;
import com.hr.adapter.AllCommentAdapter;
import com.hr.base.BaseActivity;
import com.hr.entity.CommEntity;
import com.hr.net.MyRestClient;
import com.hr.util.Helper;
import com.hr.util.Myshared;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.hr.widgets.XListView;
import com.hr.widgets.XListView.IXListViewListener;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalmevex.zibo.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *@category 全部评论
 */
public class AllCommentActivity extends BaseActivity implements IXListViewListener {
	public static final String ACTIVITIESID = "activitiesid";
	private ImageView back;
	private TextView titleName;
	private XListView listIncome;
	private AllCommentAdapter incomeAdapter;
	private ArrayList<CommEntity> list;
	private Button btnIncome;
	
	
	// 每页显示的数据数量
	private int pagesize = 10;
	// 当前页号
	private int pageno = 1;

	// 标记是否允许刷新
	private boolean refreshFlag = true;

	// 标记是否允许装载更多
	private boolean loadMoreFlag = true;
	
	// 刷新数据
	private int refresh = 0;
	// 加载更多数据
	private int loadMore = 1;
	private LinearLayout themeLoadingLayout;

	/**
	 * Stays true until the first reply of any kind; mHandler then hides the full-page loading
	 * layout and never shows it again.
	 */
	private boolean firstLoad = true;
	private String activitiesId;
	/**
	 * Compared as text with the stored userid to decide whether the comment button is shown.
	 */
	private int userId;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_income);
		// getExtras() must be non-null, since this screen reads both the activitiesid and userid
		// extras from it.
		activitiesId = getIntent().getExtras().getString(ACTIVITIESID);
		userId = getIntent().getExtras().getInt("userid");
		initTitle();
		onRefresh();
	}

	private void initTitle() {
		back = (ImageView) findViewById(R.id.gohome_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		titleName = (TextView) findViewById(R.id.title_name);
		titleName.setText("全部评论");

		btnIncome = (Button) findViewById(R.id.btn_income);
		btnIncome.setVisibility(View.VISIBLE);
		btnIncome.setText("我要评论");
		btnIncome.setPadding(25, 10, 25, 10);
		// An int userid of 42 becomes "42" and is matched against the stored string, which
		// defaults to "0" when nothing is stored. A match hides the button, so a viewer whose id
		// equals the passed userid cannot comment here.
		if((userId+"").equals(Myshared.getString("userid", "0"))){
			btnIncome.setVisibility(View.GONE);
		}
		btnIncome.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (Myshared.isLogin()) {
					Intent intent = new Intent(AllCommentActivity.this,CommentActivity.class);
					// The target activity id goes to CommentActivity through shared storage under
					// hdactivityid, not through the intent.
					Myshared.saveData("hdactivityid", activitiesId);
					startActivity(intent);
				}else {
					Utils.ShowToast(AllCommentActivity.this, "请先登录");
					Intent login = new Intent();
					login.putExtra("type", "no");
					login.setClass(AllCommentActivity.this, LoginActivity.class);
					startActivity(login);
				}
			}
		});

		listIncome = (XListView) findViewById(R.id.lv_income);
		listIncome.setXListViewListener(this);
		// Load-more stays off until the first refresh succeeds in mHandler.
		listIncome.setPullLoadEnable(false);
		listIncome.setPullRefreshEnable(true);
		incomeAdapter = new AllCommentAdapter(this, 0);
		// 刷新Loading
		themeLoadingLayout = (LinearLayout) findViewById(R.id.theme_loading_layout);

		listIncome.setAdapter(incomeAdapter);
	}

	@Override
	public void onRefresh() {
		if (refreshFlag) {
			// 禁用刷新
			refreshFlag = false;
			pageno = 1;// 设置为第一页,刷新时加载第一页
			loadData(pageno, refresh);// 调用装载消息,并指定为刷新数据
		}
	}

	@Override
	public void onLoadMore() {
		// 判断是否允许装载更多
		if (loadMoreFlag) {
			// 禁用装载更多
			loadMoreFlag = false;
			// Advanced before the request is sent, so the request asks for the next page.
			pageno++;
			loadData(pageno, loadMore);
		}
	}

	/**
	 * The pageno parameter shadows the field; onLoadMore and mHandler change the field, and this
	 * method sends the value it was given.
	 */
	public void loadData(final int pageno, final int type) {

		final Message msg = new Message();
		msg.what = 1;
		msg.arg1 = type;

		// With no connection, what becomes 0. mHandler treats that like a server failure: it stops
		// the spinner and reopens the flag.
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;
			mHandler.sendMessage(msg);
		}else {
			RequestParams params = new RequestParams();
			
			params.put("userid", Myshared.getString("userid", "0"));
			params.put("activitiesid", activitiesId);
			params.put("pageNo", pageno+"");
			params.put("pageSize",pagesize+"");
			
			MyRestClient.post("hd_getCommentList", params, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(JSONObject ob1) {
					UtilsDebug.Log("BindBankCardActivity", ob1.toString());
					msg.arg1 = type;
					if (ob1.optString("code").equals("0")) {
						JSONArray json = ob1.optJSONArray("data");
						// The page is stored in the list field, and mHandler reads it when the
						// message arrives, either to replace the adapter's rows or to append to
						// them.
						list = CommEntity.getComms(json);
						msg.what = 1000;
					}else {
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
	 * Only what == 1000 counts as success; 0 (no connection) and 5 (error code or HTTP failure)
	 * both go to default.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				if (msg.arg1 == refresh) {
					listIncome.setRefreshTime("刚刚");// 设置刷新时间显示为“刚刚”
					listIncome.setPullLoadEnable(true);// 设置可以加载更多
					// 刷新Loding消失
					if (firstLoad) {
						themeLoadingLayout.setVisibility(View.GONE);
						firstLoad = false;
					}
					listIncome.stopRefresh();
					// 开放刷新
					refreshFlag = true;
					// A refresh replaces the adapter's rows with page 1 and sets the adapter on
					// the list again.
					incomeAdapter.setArrayList(list);
					listIncome.setAdapter(incomeAdapter);
				} else {
					loadMoreFlag = true;
					listIncome.stopLoadMore();
					// A load-more appends the new page below the rows already shown.
					incomeAdapter.setMoreList(list);
					incomeAdapter.notifyDataSetChanged();
				}
				break;
			default:
				if (msg.arg1 == refresh) {
					listIncome.stopRefresh();
					refreshFlag = true;
				} else {
					// Undoes the increment from onLoadMore. For example, a failed load of page 3
					// puts pageno back to 2, so the next pull asks for page 3 again.
					pageno--;
					listIncome.stopLoadMore();
					loadMoreFlag = true;
				}
				// The loading layout is hidden after the first reply even when it failed, so the
				// screen is not left behind the spinner.
				if (firstLoad) {
					themeLoadingLayout.setVisibility(View.GONE);
					firstLoad = false;
				}
				break;
			}
		}
	};
}
