/*
 * Loads a shop's special-service list from the server into a grid and opens a detail screen when
 * an item is tapped. onCreate reads the shop id from the intent, builds the views, then calls
 * initData, which checks the connection before posting the request. The network callbacks do not
 * touch views directly. They fill dataList and send a numbered Message to mHandler, whose
 * dispatchMessage shows toasts or refreshes the adapter.
 */
package com.hr.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.hr.adapter.ShopSpecialServiceListAdapter;
import com.hr.base.BaseActivity;
import com.hr.entity.SpecialService;
import com.hr.httpmodel.SpecialServiceListModel;
import com.hr.net.MyRestClient;
import com.hr.net.ServerUrl;
import com.hr.util.AppManager;
import com.hr.util.Helper;
import com.hr.util.JsonUtils;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalmevex.zibo.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 特色服务
 */
public class ShopSpecialServiceActivity extends BaseActivity {
	private Context mContext;
	private GridView mGv;
	private ArrayList<SpecialService> dataList=new ArrayList<SpecialService>();
	private String TAG=ShopSpecialServiceActivity.class.getSimpleName();
	protected BaseAdapter adapter;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Utils.ShowToast(mContext, "请检查您的网络!");
				break;
			case 1: // 服务器异常
				Utils.ShowToast(mContext, "获取失败!");
				break;
			case 2:// 成功
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
				// Checked after the refresh, so an empty first page still shows the empty grid
				// plus a hint toast.
				if(dataList.size()<=0){
					Utils.ShowToast(mContext, "暂无数据哦！");			
				}
				setValue();
				break;
			case 3:// 成功
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
				break;
			case 4:// 失败
				Utils.ShowToast(mContext, "获取失败!");
				break;
			}
		}
	};
	/**
	 * Sent as pageNo. A value of 1 makes a successful response replace the list instead of
	 * appending to it.
	 */
	protected int page=1;
	private String shopid="197";
	private String menutype="2";
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_special_service);
		AppManager.getAppManager().addActivity(this);				
		mContext=this;
		// Overwrites the default shop id. If the extra is absent this becomes null, and the
		// shopid+"" concatenation then sends the text "null".
		shopid=getIntent().getStringExtra("shopid");
		initView();
		initData();
	}    
	@Override
	public void initView() {
		super.initView();
		initTitle();
		mGv=(GridView) findViewById(R.id.mGv);
		adapter=new ShopSpecialServiceListAdapter(this, dataList);
		mGv.setAdapter(adapter);
		mGv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The position indexes dataList directly, the same list handed to the adapter, and
				// the item travels to the detail screen under the key "ss".
				SpecialService ss=dataList.get(position);
				Intent intent=new Intent(ShopSpecialServiceActivity.this, ShopSpecialServiceDetailsActivity.class);
				intent.putExtra("ss", ss);
				startActivity(intent);
			}
		});
	}
	@Override
	public void setValue() {
		super.setValue();
	}
	private void initTitle() {
		((TextView) findViewById(R.id.title_name)).setText("特色服务");
		((ImageView) findViewById(R.id.gohome_btn)).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.gohome_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	} 
	/**
	 * 特色服务
	 */
	public void initData(){
		// One Message is shared by both callbacks. what starts at 1, so an exception thrown before
		// it is reassigned (for example during deserialization) reports failure.
		final Message msg = new Message();
		msg.what = 1;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;
			mHandler.sendMessage(msg);
		} else {
			RequestParams params = new RequestParams();
			params.put("shopid", shopid+"");
			params.put("pageNo", page+"");
			params.put("pageSize", "9999");
			params.put("menutype", menutype);		
			UtilsDebug.Log(TAG, "请求参数:"+params);
			MyRestClient.post(ServerUrl.SPECIAL_SERVICE, params, new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject json) {
							try {
								UtilsDebug.Log(TAG, "返回结果:"+json.toString());
								SpecialServiceListModel result = JsonUtils.deserializeAsObject(json.toString(), SpecialServiceListModel.class);
								// For example, on page 1 dataList is cleared and what becomes 2,
								// so three returned items replace the old ones and the handler
								// refreshes the grid. Any other page appends the items and uses 3.
								if (page==1) {
									dataList.clear();
									msg.what = 2;
								}else{
									msg.what = 3;
								}
								dataList.addAll(result.data);
								mHandler.sendMessage(msg);
							} catch (Exception e) {
								e.printStackTrace();
								mHandler.sendMessage(msg);
							}
						}
						@Override
						public void onFailure(Throwable arg0, String arg1) {
							if (page==1) {
								msg.what = 1;
							}else{
								msg.what = 4;
							}
							mHandler.sendMessage(msg);
						}
					});
		}
	}
}
