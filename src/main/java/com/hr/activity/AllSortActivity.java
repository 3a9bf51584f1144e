/*
 * Shows the shop categories from a JSON string cached under "shoptype" when one exists, and
 * otherwise posts to the server for them. Both paths parse the "shoptype" array into Sort objects
 * appended to sortList and then send a code to mHandler. The handler runs setValue to hide the
 * loading view and refresh the adapter, or hides the loading view and toasts on failure. initView
 * must run first so that loading and adapter exist when the handler fires.
 */
package com.hr.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hr.adapter.SortAdapter;
import com.hr.base.BaseActivity;
import com.hr.entity.Sort;
import com.hr.net.MyRestClient;
import com.hr.net.ServerUrl;
import com.hr.util.AppManager;
import com.hr.util.Helper;
import com.hr.util.Myshared;
import com.hr.util.UtilsDebug;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalmevex.zibo.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllSortActivity extends BaseActivity {
	private ImageView back;
	private TextView titlename;
	private LinearLayout loading;
	private Context mContext;
	private ListView list;
	private SortAdapter adapter;
	private static final int GETSORT_FAIL = 1;
	protected static final String TAG = "AllSortActivity";
	protected static final int GETSORT_OK = 0;
	public static int selct;
	/**
	 * Filled in place by both the cache parser and the network callback; the adapter is built
	 * around this same instance.
	 */
	ArrayList<Sort> sortList = new ArrayList<Sort>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_allsort);
		AppManager.getAppManager().addActivity(this);
		mContext = this;
		initView();
		
		// A non-empty cached copy skips the network entirely; a malformed cache logs the
		// JSONException, keeps whatever items were parsed before it, and still reports success.
		if(!Myshared.getString("shoptype", "").equals("")&&Myshared.getString("shoptype", "")!=null){
			if(sortList.size()<=0){
				try {
					JSONObject json = new JSONObject(Myshared.getString("shoptype", ""));
					if(json.has("shoptype")){
						JSONArray array = json.getJSONArray("shoptype");
						for(int i = 0;i<array.length();i++){
							sortList.add(new Sort(array.getJSONObject(i)));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			Message msg = new Message();
			msg.what = GETSORT_OK;
			mHandler.sendMessage(msg);
		}else{
			initAllSort();
		}
	}

	@Override
	public void initView() {
		super.initView();
		initTitle();
		loading = (LinearLayout) findViewById(R.id.theme_loading_layout);
		list = (ListView) findViewById(R.id.list);
		// The adapter is given sortList before any data arrives, so setValue only has to call
		// notifyDataSetChanged after items are appended.
		adapter = new SortAdapter(mContext,sortList);
		list.setAdapter(adapter);
	}

	private void initTitle() {
		titlename = (TextView) findViewById(R.id.title_name);
		titlename.setText("分类");
		back = (ImageView) findViewById(R.id.gohome_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	Handler mHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case GETSORT_OK:
				setValue();
				break;
			case GETSORT_FAIL:
				loading.setVisibility(View.GONE);
				Toast.makeText(mContext, "获取分类失败", Toast.LENGTH_SHORT).show();
				break;
			}

		}
	};
	
	@Override
	public void setValue() {
		super.setValue();
		loading.setVisibility(View.GONE);
		if(adapter!=null)adapter.notifyDataSetChanged();
	}

	private void initAllSort() {
		// One Message is made per request with GETSORT_FAIL as its default, so an error path only
		// has to send it; success overwrites what first.
		final Message msg = new Message();
		msg.what = GETSORT_FAIL;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what=GETSORT_OK;
			mHandler.sendMessage(msg);
		} else {
			RequestParams params = new RequestParams();

			MyRestClient.post(ServerUrl.ALLSORRT, params,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(JSONObject json) {
							try {
								UtilsDebug.Log(TAG, json.toString());
								if (json.has("shoptype")) {
									JSONArray array = json.getJSONArray("shoptype");
									for (int i = 0; i < array.length(); i++) {
										sortList.add(new Sort(array
												.getJSONObject(i)));
									}
									// The whole response replaces the cached copy, so the next
									// onCreate can build the list without a request.
									Myshared.removeData("shoptype");
									Myshared.saveData("shoptype",json.toString());
								}
								msg.what=GETSORT_OK;
								mHandler.sendMessage(msg);
							} catch (Exception e) {
								e.printStackTrace();
								mHandler.sendMessage(msg);
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							mHandler.sendMessage(msg);
						}
					});
		}
	}
}
