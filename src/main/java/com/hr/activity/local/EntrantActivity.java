/*
 * Shows a paged list of the people registered for one activity, loaded from the server with
 * pull-to-refresh and load-more. onCreate reads the activity id, builds the views and starts the
 * first load through onRefresh. onRefresh and onLoadMore each check their flag and set pageno,
 * then call loadData. loadData posts the request, parses the reply into list and count, and sends
 * one Message to mHandler. The handler updates the title and the adapter, replacing the data on
 * refresh and appending it on load-more, then reopens the flag.
 */
package com.hr.activity.local;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hr.adapter.EntrantAdapter;
import com.hr.entity.ApplyUser;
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

public class EntrantActivity extends Activity implements XListView.IXListViewListener {
	/**
	 * Intent extra key; onCreate reads it with getInt, which gives 0 when the key is absent, and
	 * loadData sends that value as activitiesid.
	 */
	public static final String ACTIVITIESID = "activitiesid";
	private LinearLayout themeLoadingLayout;
	private ImageView back;
	private TextView titleName;
	private XListView listIncome;
	private EntrantAdapter incomeAdapter;
	/**
	 * Total registrant count from the response's count field, shown in the title each time a page
	 * succeeds.
	 */
	private int count;
	private int pagesize = 10;
	/**
	 * 1-based page number: onRefresh resets it to 1, onLoadMore raises it before requesting, and a
	 * failed load-more lowers it again, e.g. 2 to 3 and back to 2.
	 */
	private int pageno = 1;
	/**
	 * Each flag is set false when its request starts and back to true when the handler processes
	 * its result, so repeated pulls do not start overlapping requests of the same kind.
	 */
	private boolean refreshFlag = true;
	private boolean loadMoreFlag = true;
	/**
	 * Request types carried in msg.arg1; the handler tests arg1 == refresh, so any other value
	 * takes the load-more branch.
	 */
	private int refresh = 0;
	private int loadMore = 1;
	/**
	 * Lets the loading layout be hidden once, on the first result, whether it succeeded or failed.
	 */
	private boolean firstLoad = true;
	/**
	 * Page parsed from the latest successful response; each response builds a new list, which the
	 * handler then hands to the adapter.
	 */
	private ArrayList<ApplyUser> list;
    private int activitiesId;
	Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case 1000:
				// For example, a count of 23 shows 报名者(23人).
				titleName.setText("报名者"+"("+count+"人)");
				if (msg.arg1 == refresh) { 
					listIncome.setRefreshTime("刚刚");
					// Load-more is turned on only after a refresh succeeds; initTitle starts with
					// it off, so page 2 cannot be requested before page 1 arrives.
					listIncome.setPullLoadEnable(true);
					if (firstLoad) {
						themeLoadingLayout.setVisibility(View.GONE);
						firstLoad = false;
					}
			    	listIncome.stopRefresh(); 
			    	refreshFlag = true;
			    	// A refresh replaces the adapter's data and attaches the adapter again; a
			    	// load-more appends with setMoreList instead.
			    	incomeAdapter.setArrayList(list);
			    	listIncome.setAdapter(incomeAdapter);
	        	} else { 
	        		loadMoreFlag = true;
	        		listIncome.stopLoadMore();
	        		incomeAdapter.setMoreList(list); 
	        		incomeAdapter.notifyDataSetChanged();
	        	}
				
				break;

			// 0 means no connection and 5 means a non-zero server code or a failed request; both
			// only stop the spinner and reopen the matching flag.
			case 0:
			case 5:
				if (msg.arg1 == refresh) {
					listIncome.stopRefresh();
					refreshFlag = true;
				} else {
					listIncome.stopLoadMore();
					// Undoes the increment from onLoadMore, so the next pull asks for the same
					// page again.
					pageno--;
					loadMoreFlag = true;
				}
				if (firstLoad) {
					themeLoadingLayout.setVisibility(View.GONE);
					firstLoad = false;
				}
				break;

			default:
				break;
			}
			
		}
		
	};
	//程序入口
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_income);
		initTitle();
        activitiesId = getIntent().getExtras().getInt(ACTIVITIESID);
		// The first load goes through the refresh path; activitiesId must be set before this call
		// because loadData reads it.
		onRefresh();
	}
    //加载界面文字控件
	private void initTitle() {

		back = (ImageView) findViewById(R.id.gohome_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		titleName = (TextView) findViewById(R.id.title_name);
		titleName.setText("报名者");
		listIncome = (XListView) findViewById(R.id.lv_income);
		listIncome.setXListViewListener(this);
		listIncome.setPullLoadEnable(false);
		listIncome.setPullRefreshEnable(true);
		incomeAdapter = new EntrantAdapter(this);
		themeLoadingLayout = (LinearLayout) findViewById(R.id.theme_loading_layout);
		listIncome.setAdapter(incomeAdapter);
	}
    //监听刷新
	@Override
	public void onRefresh() {
		if (refreshFlag) {
			refreshFlag = false;
			pageno = 1;
			loadData(pageno, refresh); 
		}
	}

	@Override
	public void onLoadMore() {
		if (loadMoreFlag) { 
				loadMoreFlag = false; 
				pageno++;
				loadData(pageno, loadMore); 
		}
	}
	//报名者接口请求
	public void loadData(int pageno, final int type) {
		// One message is built per request and filled in by whichever callback fires; the handler
		// acts on what 1000, 0 and 5.
		final Message msg = new Message();
		// The placeholder 1 matches no handler case; the branches below replace it before the
		// message is sent.
		msg.what = 1;
		// 区分刷新与加载更多
		msg.arg1 = type;
		// Without a connection no request is made; a message with what 0 is sent at once.
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;
			mHandler.sendMessage(msg);
		} else {
			RequestParams params = new RequestParams();
			params.put("userid", Myshared.getString("userid", "0"));
			params.put("activitiesid", String.valueOf(activitiesId));
			params.put("pageNo", String.valueOf(pageno));
			params.put("pageSize", String.valueOf(pagesize));
			MyRestClient.post("hd_getRegList", params,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(JSONObject response) {
							UtilsDebug.Log("BindBankCardActivity", response.toString());
							// A code of "0" means success; any other code is reported as 5 and
							// leaves list and count as they were.
							if (response.optString("code").equals("0")) {
								count = response.optInt("count");
								JSONArray jsonArray = response.optJSONArray("data");
								list = new ArrayList<ApplyUser>();
								// Each element of data becomes one ApplyUser holding its id, name,
								// picture and creation time.
								for(int i = 0; i < jsonArray.length(); i ++){
									JSONObject jsonObject = jsonArray.optJSONObject(i);
									ApplyUser user = new ApplyUser();
									user.setRegid(jsonObject.optInt("regid"));
									user.setRegname(jsonObject.optString("regname"));
									user.setRegpic(jsonObject.optString("regpic"));
									user.setCreatetime(jsonObject.optString("createtime"));
									list.add(user);
								}
								msg.what = 1000;
							} else {
								msg.what = 5;
							}
							mHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable error, String content) {
							// Both failure overloads report the same result code, 5.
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
}
