/*
 * Shows a paged list of shops for the shop type and second category passed in through the intent,
 * requested with order column "4" and the stored location. onCreate reads the extras and calls
 * initView, which starts the first request through initData and then wires up the list. initData
 * fills shoplist from the "shops" array and posts a result code to mHandler. mHandler refreshes
 * the adapter, rolls back page on failure and ends the list's refresh state. Pull-to-refresh
 * resets page to 1 and load-more increments it, and each calls initData again.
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
import android.widget.Toast;

import com.hr.DHotelApplication;
import com.hr.adapter.ShopsListAdapter;
import com.hr.base.BaseActivity;
import com.hr.entity.ShopEntity;
import com.hr.net.HttpRequester;
import com.hr.net.HttpRespons;
import com.hr.net.ServerUrl;
import com.hr.util.FinalLoad;
import com.hr.util.Helper;
import com.hr.util.Myshared;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.hr.widgets.XListView;
import com.jalmevex.zibo.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附近的页面的商家列表
 *
 */
public class LianjieShopListActivity extends BaseActivity implements View.OnClickListener {
	
	
	private XListView group;
	private ImageView shopImg;
	private TextView titltName;
	private LinearLayout loading;
	private ImageView back;

	/**
	 * Static and only read here, so every request uses area "-1" and order column "4".
	 */
	private static String areaid = "-1";
	private static String ordercol = "4";
	private String secondsortid = "-1";
	/**
	 * Sent as sqid; nothing in this class assigns it, so it stays "-1".
	 */
	private String secondareaid = "-1";
	private ArrayList<ShopEntity> shoplist = new ArrayList<ShopEntity>();

	private ShopsListAdapter adapter;
	private FinalLoad load;
	private FinalBitmap fb;
	private String shoptypeid;

	private String shopid;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lianjie_nearby);
		shoptypeid = getIntent().getStringExtra("shoptypeid");
		// Replaces the "-1" default and is sent as secondcatid.
		secondsortid = getIntent().getStringExtra("secondsortid");
		shopid = getIntent().getStringExtra("shopid");
		initView();
	}

	@Override
	public void initView() {
		initTitle();
		// initData queues its result on mHandler, which runs after initView returns, so loading
		// and group are set by then.
		initData();
		loading = (LinearLayout) findViewById(R.id.theme_loading_layout);
		group = (XListView) findViewById(R.id.group);
		
		adapter = new ShopsListAdapter(this, shoplist);
		group.setAdapter(adapter);
		
		load=new FinalLoad();
		if(load.existSDCard()){
			fb=load.initFinalBitmap(this);
		}else{
			Toast.makeText(this, "sd卡不存在", Toast.LENGTH_SHORT).show();
		}
	
		group.setPullLoadEnable(false);
		group.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				page = 1;
				initData();
			}

			@Override
			public void onLoadMore() {
				page = page + 1;
				initData();
			}
		});
		group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {
				Intent intent = new Intent(LianjieShopListActivity.this, ShopsActivity.class);
				intent.putExtra("shopid", ((ShopEntity) arg0.getAdapter().getItem(position)).getShopid());
				startActivity(intent);
			}
		});
		super.initView();
	}

	private int page = 1;

	private void initTitle() {
		titltName = (TextView) findViewById(R.id.title_name);
		titltName.setText("商家");
		back = (ImageView) findViewById(R.id.gohome_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
	}
	private void onLoad() {
		group.stopRefresh();
		group.stopLoadMore();
		group.setRefreshTime("刚刚");
		loading.setVisibility(View.GONE);
		// Load-more turns on once more than 4 shops are held and is not turned off here.
		if (shoplist.size() > 4) {
			group.setPullLoadEnable(true);
		}
	}
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Utils.ShowToast(LianjieShopListActivity.this, "请检查您的网络!");
				break;
			case 1:
				Utils.ShowToast(LianjieShopListActivity.this, "获取失败!");
				break;
			case 2:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			case 3:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			case 4:
				Utils.ShowToast(LianjieShopListActivity.this, "获取失败!");
				break;
			}
			// Codes 0 and 1 undo the load-more increment. For example, if page 2 fails, page drops
			// back to 1 and the next pull requests page 2 again.
			if ((msg.what == 0 || msg.what == 1) && page > 1) {
				page--;
			}
			loading.setVisibility(View.GONE);
			onLoad();
		}
	};

	private void initData() {
		Message msg = new Message();
		// Failure code 1 stays unless a response arrives and parses; it then becomes 2 for page 1
		// or 3 for later pages.
		msg.what = 1;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;
			mHandler.sendMessage(msg);
		} else {
			String requestUrl = ServerUrl.BASE_URL + ServerUrl.NEAR_SHOP_INIT;
			try {
				HashMap<String, String> params = new HashMap<String, String>();
				// Sends the device MAC with the colons removed and the letters upper-cased; for
				// example, "0a:1b" becomes "0A1B".
				params.put("devicemac", Utils.getssidMac(this).replace(":", "").toUpperCase());
				// The stored agent id is used only when the stored city matches the app's CITYID
				// meta-data; any other city sends agent "0".
				if ((DHotelApplication.getAppInfo().metaData.getInt("CITYID",
						11099) + "")
						.equals(Myshared.getString("cityid", "11099"))) {
					params.put("agentid",
							Myshared.getString("agentid", "102"));
				} else {
					params.put("agentid", "0");
				}
				params.put("provinceid", Myshared.getString("provinceid", ""));
				params.put("cityid", Myshared.getString("cityid", ""));
				params.put("areaid", areaid);
				params.put("ordercol", ordercol);
				params.put("shoptypeid", shoptypeid);
				params.put("pageNo", "" + page);
				params.put("pageSize", 10 + "");
				params.put("secondcatid", secondsortid);
				params.put("sqid", secondareaid);
				// Coordinates are always sent here, defaulting to "36" and "112" when none are
				// stored.
				params.put("latitude", Myshared.getString("lat", "36"));
				params.put("longitude", Myshared.getString("lon", "112"));
				HttpRequester request = new HttpRequester();
				HttpRespons hr = request.sendPost(requestUrl, params);
				if (hr != null) {
					hr.getCode();
					UtilsDebug.Log("OrderActivity", hr.getContent().toString());
					JSONObject jsonObject = new JSONObject(hr.getContent().toString());
					// optJSONArray gives null when "shops" is missing or not an array, and the
					// loop's null check then yields an empty list.
					JSONArray array = jsonObject.optJSONArray("shops");
					ArrayList<ShopEntity> list = new ArrayList<ShopEntity>();
					for (int i = 0; array != null && i < array.length(); i++) {
						JSONObject obj = (JSONObject) array.opt(i);
						ShopEntity shop = new ShopEntity(obj);
						list.add(shop);
					}
					// Page 1 clears the old shops even when the new list is empty, so an empty
					// city shows an empty list along with a toast.
					if (page == 1) {
						shoplist.clear();
						msg.what = 2;
						if (list.size() <= 0) {
							Utils.ShowToast(this, "该城市暂无数据！");
						}
					}else{
						msg.what = 3;
						if (list.size() <= 0) {
							Utils.ShowToast(this, "没有更多了");
						}
						
					}
					shoplist.addAll(list);
				}
				mHandler.sendMessage(msg);
			} catch (IOException e) {
				e.printStackTrace();
				mHandler.sendMessage(msg);
			} catch (JSONException e) {
				e.printStackTrace();
				mHandler.sendMessage(msg);
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gohome_btn:
			finish();
			break;
		default:
			break;
		}
	}
}
