/*
 * Shows the departments of the shop named by the shopid extra in a paged pull-to-refresh list, and
 * opens ComPanyDepartmentDetailActivity for a tapped department. initData requests one page of
 * ten. Its callbacks adjust pageNo and post a code to mHandler, which either refreshes the adapter
 * or just stops the refresh and load-more indicators. Refresh resets to page 1 and load-more
 * advances the page. A failed request or an empty later page steps pageNo back, so the same page
 * is asked for next time.
 */
package com.hr.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hr.adapter.DepartmentAdapter;
import com.hr.base.BaseActivity;
import com.hr.entity.Department;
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

/**
 * 公司部门
 * 
 * 
 */
public class ComPanyDepartmentActivity extends BaseActivity {
	private TextView titlename;
	private ImageView back;
	private CharSequence titlenameStr;
	private XListView listView;
	private DepartmentAdapter adapter;
	private LinearLayout loading;
	private String shopid = "";
	/**
	 * One-based page last requested; the success handler reads it to decide whether to clear
	 * departList.
	 */
	private int pageNo = 1;
	protected Context mContext;
	/**
	 * Shared with DepartmentAdapter, so appending here and notifying the adapter is all it takes
	 * to show new rows.
	 */
	ArrayList<Department> departList = new ArrayList<Department>();
	/**
	 * 0 shows a network toast and stops the indicators, 1 stops the indicators and 2 refreshes the
	 * list.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Utils.ShowToast(mContext, "请检查您的网络");
				onLoad();
				break;
			case 1:
				onLoad();
				break;
			case 2:
				setValue();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_companydepart);
		Intent intent = getIntent();
		titlenameStr = intent.getStringExtra("titlename");
		AppManager.getAppManager().addActivity(this);
		mContext = this;
		shopid = getIntent().getStringExtra("shopid");
		initView();
		initData();
	}

	/**
	 * findView
	 */
	public void initView() {
		super.initView();
		initTitle();
		loading = (LinearLayout) findViewById(R.id.theme_loading_layout);
		listView = (XListView) findViewById(R.id.listView);
		// Load-more starts disabled, and onLoad enables it once more than four departments are
		// listed.
		listView.setPullLoadEnable(false);
		adapter = new DepartmentAdapter(this, departList);
		listView.setAdapter(adapter);
		listView.setXListViewListener(new XListView.IXListViewListener() {

			
			@Override
			public void onRefresh() {
				pageNo = 1;
				initData();

			}

			@Override
			public void onLoadMore() {
				pageNo = pageNo + 1;
				initData();

			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mContext,
						ComPanyDepartmentDetailActivity.class);
				// The title and id come from the tapped row's Department; the id is sent as a
				// string.
				intent.putExtra("titlename",
						((Department) ((Adapter) parent.getAdapter())
								.getItem(position)).getDepname());
				intent.putExtra("id",
						((Department) ((Adapter) parent.getAdapter())
								.getItem(position)).getId()+"");
				startActivity(intent);
			}
		});
	}

	public void setValue() {
		super.setValue();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		} else {
			adapter = new DepartmentAdapter(this, departList);
		}

		loading.setVisibility(View.GONE);
		onLoad();
	}

	/**
	 * 初始化titleBar
	 */
	private void initTitle() {
		titlename = (TextView) findViewById(R.id.title_name);
		titlename.setText(titlenameStr);
		back = (ImageView) findViewById(R.id.gohome_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * initData
	 */
	private void initData() {
		final Message msg = new Message();
		msg.what = 1;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;
			// Undoes a load-more increment so the next attempt asks for the same page; page 1 is
			// never decremented.
			if (pageNo > 1) pageNo--;
			mHandler.sendMessage(msg);
		} else {
			RequestParams params = new RequestParams();
			params.put("shopid", shopid);
			params.put("pageno", pageNo + "");
			params.put("pagesize", "10");
			MyRestClient.post("bussiness_depList", params,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(JSONObject json) {
							try {
								UtilsDebug.Log("TAG", json.toString());
								// Page 1 replaces the list and later pages append to it.
								if(pageNo==1) departList.clear();
								JSONArray array =null;
								if(json.has("data")){
									array = json.getJSONArray("data");
									for (int i = 0; i < array.length(); i++) {
										Department dep = new Department(array.getJSONObject(i));
										departList.add(dep);
									}
								}
								// An empty data array on a later page means the end is reached:
								// the counter steps back and 没有更多了 is shown. E.g. an empty page 3
								// leaves pageNo at 2. A response without data leaves array null
								// and skips this.
								if(pageNo!=1&&array!=null&&array.length()<=0){
										pageNo--;
										Utils.ShowToast(mContext, "没有更多了");
								}else{
									if(departList.size()<=0){
										Utils.ShowToast(mContext, "当前没有数据");
									}
								}
   								msg.what = 2;
								mHandler.sendMessage(msg);
							} catch (JSONException e) {
								e.printStackTrace();
								// A parse error sends what 1, which only stops the indicators and
								// leaves the list unrefreshed.
								mHandler.sendMessage(msg);
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							if (pageNo > 1) pageNo--;
							mHandler.sendMessage(msg);
						}
					});

		}
	}

	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
		loading.setVisibility(View.GONE);
		// More than four rows is taken as enough to offer load-more; once enabled, nothing in this
		// class disables it again.
		if(departList.size()>4){
			listView.setPullLoadEnable(true);
		}
	}
}
