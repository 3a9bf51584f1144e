/*
 * Shows a paged list of group-buy deals for the shop and shop type passed in through the intent,
 * with an optional banner header above the list. onCreate reads the extras and calls initView,
 * which fires the first request through initData and then wires up the list. initData posts a
 * result code to mHandler, whose dispatchMessage refreshes the adapter, shows or removes the
 * banner and ends the list's refresh state. Pull-to-refresh resets page to 1 and load-more
 * increments it, and both call initData again. groupList is the list the adapter renders; page 1
 * clears it and later pages append to it.
 */
package com.hr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hr.DHotelApplication;
import com.hr.adapter.GroupAdapter;
import com.hr.base.BaseActivity;
import com.hr.entity.Banner;
import com.hr.entity.GroupBuy;
import com.hr.httpmodel.GroupBuyListModel;
import com.hr.net.HttpRequester;
import com.hr.net.HttpRespons;
import com.hr.net.ServerUrl;
import com.hr.util.FinalLoad;
import com.hr.util.Helper;
import com.hr.util.JsonUtils;
import com.hr.util.Myshared;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.hr.widgets.XListView;
import com.jalmevex.zibo.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

public class LianjieGroupListActivity extends BaseActivity implements View.OnClickListener {
	protected static final String TAG = "LianjieGroupListActivity";
	private XListView group;
	private ImageView shopImg;
	private ImageView banner;
	private TextView titltName;
	private LinearLayout loading;
	private ImageView back;
	protected Banner bannerOb;
	private View bannerheaderView;// 每个listview的头

	/**
	 * Static and only read in this class, so requests go out with area "-1" and order column "1",
	 * which also makes initData send coordinates.
	 */
	private static String areaid = "-1";
	private static String ordercol = "1";
	private String secondsortid = "-1";
	private String secondareaid = "-1";

	/**
	 * Backing list handed to GroupAdapter; initData changes it and mHandler then notifies the
	 * adapter.
	 */
	ArrayList<GroupBuy> groupList = new ArrayList<GroupBuy>();

	private GroupAdapter adapter;
	
	private FinalLoad load;
	private FinalBitmap fb;
	private String shoptypeid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lianjie_groupbuy);
		// Both extras become request parameters in initData.
		shoptypeid = getIntent().getStringExtra("shoptypeid");
		shopid = getIntent().getStringExtra("shopid");
		initView();
	}

	/**
	 * Ends both the refresh and load-more animations and hides the loading overlay. Load-more is
	 * switched on once more than 4 deals are held, for example after a full first page of 10, and
	 * nothing here switches it off again.
	 */
	private void onLoad() {
		group.stopRefresh();
		group.stopLoadMore();
		group.setRefreshTime("刚刚");
		loading.setVisibility(View.GONE);
		if (groupList.size() > 4) {
			group.setPullLoadEnable(true);
		}
	}

	@Override
	public void initView() {
		initTitle();
		// initData runs before loading and group are looked up. This works because it only queues
		// a message, and mHandler handles that message on the main thread after initView returns.
		initData();
		loading = (LinearLayout) findViewById(R.id.theme_loading_layout);
		group = (XListView) findViewById(R.id.group);
		initheader();
		adapter = new GroupAdapter(this, groupList);
		group.setAdapter(adapter);
		
		load=new FinalLoad();
		// Without an SD card fb stays null, and mHandler then never shows the banner.
		if(load.existSDCard()){
			fb=load.initFinalBitmap(this);
		}else{
			Toast.makeText(this, "sd卡不存在", Toast.LENGTH_SHORT).show();
		}
		shopImg = (ImageView) findViewById(R.id.lianjie_img);
		
		

		group.setPullLoadEnable(false);
		group.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Restarting at page 1 makes initData clear the old deals before adding new ones.
				page = 1;
				initData();
			}

			@Override
			public void onLoadMore() {
				// If this load fails, mHandler decrements page, so the next attempt asks for the
				// same page.
				page = page + 1;
				initData();
			}
		});
		group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {
				// Header positions are never treated as deals, so taps there open nothing.
				if(position>=group.getHeaderViewsCount()){
					Intent intent = new Intent(LianjieGroupListActivity.this,GroupBuyDetailActivity.class);
					// arg0.getAdapter() is the list's header-aware adapter, so the raw position
					// indexes the right deal; the ids are turned into strings by concatenation.
					intent.putExtra("shopid",""+ ((GroupBuy) arg0.getAdapter().getItem(position)).getShopid());
					intent.putExtra("buyId",""+ ((GroupBuy) arg0.getAdapter().getItem(position)).getId());
					startActivity(intent);
				}
			}
		});
		
		super.initView();
	}

	private int page = 1;
	private String shopid = "-1";
	private Handler mHandler = new Handler() {
		// One day in milliseconds (86,400,000), the gap since the stored bannertime after which
		// the banner is shown.
		private long longOneDay = 24 * 60 * 60 * 1000L;

		@Override
		public void dispatchMessage(Message msg) {
			// Codes from initData: 0 means no connection, 1 a failed request, 2 the first page
			// loaded and 3 a later page loaded.
			switch (msg.what) {
			case 0:
				Utils.ShowToast(LianjieGroupListActivity.this, "请检查您的网络!");
				// Rolls back the load-more increment. For example, if page 3 fails, page returns
				// to 2 and the next pull retries page 3.
				if (page > 1) {
					page--;
				}
				break;
			case 1:
				Utils.ShowToast(LianjieGroupListActivity.this, "获取失败!");
				if (page > 1) {
					page--;
				}
				break;
			case 2:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				if (bannerOb == null) {
					Log.v(TAG, "没有banner图");
				} else {
					// The banner shows only when images can load, its URL is non-empty, and the
					// stored bannertime is 0 or more than a day old; a bannertime of 0 passes the
					// time test at once.
					if (fb != null
							&& bannerOb.getAndroidpic() != null
							&& !"".equals(bannerOb.getAndroidpic()) 
							&& ((new Date().getTime() - Myshared.getLong("bannertime", 0) > longOneDay) || Myshared
									.getLong("bannertime", 0) == 0)) {
						Log.v(TAG,
								"有没有 header --》" + group.getHeaderViewsCount());
						// More than one header means the banner header is already attached, so it
						// is not added a second time.
						if (group.getHeaderViewsCount() > 1) {
						} else {
							if (bannerheaderView != null) {
								group.addHeaderView(bannerheaderView);
							}
						}
						fb.display(banner,bannerOb.getAndroidpic());
						Log.v(TAG, bannerOb.getAndroidpic());
					} else {
						// Otherwise the header is detached when any header exists and bannertime
						// is set, is under a day old, or the URL is null.
						if ((Myshared.getLong("bannertime", 0) != 0 || new Date()
								.getTime()
								- Myshared.getLong("bannertime", 0) < longOneDay
								|| bannerOb.getAndroidpic() == null)
								&& group.getHeaderViewsCount() > 0) {
							group.removeHeaderView(bannerheaderView);
						}
	
					}
				}
				setValue();
				onLoad();
				break;
			case 3:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			case 4:
				Utils.ShowToast(LianjieGroupListActivity.this, "获取失败!");
				break;
			}
			// Every code ends here by hiding the overlay and stopping the list animations.
			loading.setVisibility(View.GONE);
			onLoad();
		}
	};
	
	/**
	 * Inflates the banner header once without attaching it; mHandler decides whether to add it,
	 * and fb loads the picture into banner.
	 */
	private void initheader() {

		bannerheaderView = getLayoutInflater().inflate(R.layout.group_banner,
				null);
		banner = (ImageView) bannerheaderView.findViewById(R.id.banner);
		
	}

	private void initTitle() {
		titltName = (TextView) findViewById(R.id.title_name);
		titltName.setText("团购");
		back = (ImageView) findViewById(R.id.gohome_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
	}

	private void initData() {
		// The message starts as failure code 1. It is raised to 2 or 3 only after a response
		// parses, so a null response or an IOException or JSONException reports failure.
		Message msg = new Message();
		msg.what = 1;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;
			mHandler.sendMessage(msg);
		} else {
			String requestUrl = ServerUrl.BASE_URL + ServerUrl.TEAMBUY;
			try {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("shopid", shopid);
				params.put("pageNo", "" + page);
				// Each page holds 10 deals.
				params.put("pageSize", 10 + "");
				params.put("shoptypeid", shoptypeid + "");
				params.put("areaid", areaid);
				params.put("ordercol", ordercol);
				// Coordinates are sent only for order column "1"; when none are stored, they fall
				// back to "36" and "112".
				if (ordercol.equals("1")) {
					params.put("latitude", Myshared.getString("lat", "36"));
					params.put("longitude", Myshared.getString("lon", "112"));
				}
				params.put("sqid", secondareaid);
				// The stored agent id (default "102") is used only when the stored city matches
				// the app's CITYID meta-data, with both defaulting to 11099; any other city sends
				// agent "0".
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
				UtilsDebug.Log(TAG, requestUrl + params.toString());
				HttpRequester request = new HttpRequester();
				// The call returns the response directly, so this method waits on the server
				// before parsing.
				HttpRespons hr = request.sendPost(requestUrl, params);
				if (hr != null) {
					hr.getCode();
					UtilsDebug.Log("OrderActivity", hr.getContent().toString());
					JSONObject jsonObject = new JSONObject(hr.getContent()
							.toString());
					GroupBuyListModel grouplist = null;
					// Deals and banner both live under bannermap. Without a teambuylist key,
					// grouplist stays null and nothing is added, though page 1 still clears the
					// list.
					if (jsonObject.has("bannermap")) {
						JSONObject bannerM = jsonObject
								.getJSONObject("bannermap");
						bannerOb = new Banner(bannerM);
						if (bannerM.has("teambuylist")) {
							grouplist = JsonUtils.deserializeAsObject(
									bannerM.toString(), GroupBuyListModel.class);
						}
					}

					// Page 1 replaces the list and uses code 2, which also handles the banner;
					// later pages append and use code 3.
					if (page == 1) {
						groupList.clear();
						msg.what = 2;
						if (grouplist != null) {

							if (grouplist.data.size() <= 0) {
								// The empty-data toasts fire here, before mHandler runs.
								Utils.ShowToast(this, "暂时没有团购数据");
							}
						}
					} else {
						msg.what = 3;
						if (grouplist != null) {
							if (grouplist.data.size() <= 0) {
								Utils.ShowToast(this, "没有更多了");
							}
						}
					}
					if (grouplist != null) {
						groupList.addAll(grouplist.data);
					}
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
