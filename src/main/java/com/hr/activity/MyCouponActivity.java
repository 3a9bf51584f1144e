/*
 * Shows the signed-in user's coupon list. initView binds the views and starts getMyCouponList,
 * which posts the user id and token to the coupon-list endpoint. Its callback appends entries to
 * arrayList, stores the soon-to-expire count in num and posts message 120; being offline, an error
 * code or a failed request posts 121 instead. mHandler runs on the main thread and hides the
 * loading view for both codes, but calls setValue only for 120, which fills the expiry banner and
 * binds arrayList to the list adapter.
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

import com.hr.adapter.MyCouponListAdapter;
import com.hr.base.BaseActivity;
import com.hr.entity.MyCouponEntity;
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

public class MyCouponActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView title;
	private ImageView back;
	/**
	 * loading is the spinner layout that is hidden once any result arrives; layout_over is the
	 * tappable expiry banner that opens MyOverCouponActivity.
	 */
	private LinearLayout loading,layout_over;
	private TextView overnum;
	private String TAG=MyCouponActivity.class.getSimpleName();
	private XListView listView;
	private ArrayList<MyCouponEntity> arrayList;
	private MyCouponListAdapter adapter;
	/**
	 * Count of soon-to-expire coupons as text, taken from the overduenum field; setValue compares
	 * it with "0" to decide whether the banner stays visible.
	 */
	private String num="0";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_coupon);
		AppManager.getAppManager().addActivity(this);
		initView();
	}
	
	@Override
	public void initView(){
		initTitle();
		loading=(LinearLayout) findViewById(R.id.theme_loading_layout);
		overnum=(TextView) findViewById(R.id.over_num);
		layout_over=(LinearLayout) findViewById(R.id.layout_over);
		layout_over.setOnClickListener(this);
		listView=(XListView) findViewById(R.id.list_my_coupon);
		// The list must exist before the request starts, because the response callback appends to
		// it directly.
		arrayList=new ArrayList<MyCouponEntity>();
		getMyCouponList();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
			}
		});
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		super.initView();
	}
	
	private void initTitle(){
		title=(TextView) findViewById(R.id.title_name);
		title.setText("我的优惠劵");
		back=(ImageView) findViewById(R.id.gohome_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_over:
			Intent intent=new Intent();
			intent.setClass(this, MyOverCouponActivity.class);
			startActivity(intent);
			break;

		case R.id.gohome_btn:
			this.finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void setValue(){
		// Example: overduenum "3" gives the text "您有3张优惠劵即将到期"; "0" hides the banner instead.
		if(!num.equals("0")){
			overnum.setText("您有"+num+"张优惠劵即将到期");
		}else {
			layout_over.setVisibility(View.GONE);
		}
		// The adapter holds a reference to arrayList, so it is built once and later results need
		// only a change notification.
		if(adapter==null){
			adapter=new MyCouponListAdapter(this, arrayList);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		super.setValue();
		
	}
	
	private void getMyCouponList(){
		// One Message per call; every path below sets what to 120 or 121 before sending, so the
		// handler never receives the initial 1.
		final Message msg=new Message();
		msg.what=1;
		if(!Helper.checkConnection(getApplicationContext())){
			msg.what=121;
			mHandler.sendMessage(msg);
		}else {
			RequestParams params=new RequestParams();
			params.put("userid", Myshared.getUserId());
			params.put("token", Myshared.getToken());
			MyRestClient.post(ServerUrl.GET_MY_COUPON_LIST, params, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(JSONObject response) {
					UtilsDebug.Log(TAG, response.toString());
					// Any code other than "-1" counts as success; an empty couponslist still
					// reaches message 120 after its toast, so the banner and list are updated
					// either way.
					if(!response.optString("code").equals("-1")){
						JSONArray array=response.optJSONArray("couponslist");
						if(array.length()!=0){
							for(int i=0;i<array.length();i++){
								MyCouponEntity myCouponEntity =new MyCouponEntity(array.optJSONObject(i));
								arrayList.add(myCouponEntity);
							}
						}else {
							Utils.ShowToast(MyCouponActivity.this,"没有可用的优惠劵");
						}
						num=response.optString("overduenum");
						msg.what=120;
						mHandler.sendMessage(msg);
					}else {
						// On code -1 the server's message text is shown and only the loading view
						// is hidden.
						Utils.ShowToast(MyCouponActivity.this,response.optString("message"));
						msg.what=121;
						mHandler.sendMessage(msg);
					}
				}
				@Override
				public void onFailure(Throwable error, String content) {
					msg.what=121;
					mHandler.sendMessage(msg);
				}
				@Override
				public void onFailure(Throwable error, JSONObject errorResponse) {
					msg.what=121;
					mHandler.sendMessage(msg);
				}
			});
		}
	}
	
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 120:
				setValue();
				loading.setVisibility(View.GONE);
				break;
			case 121:
				loading.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
		
	};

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
