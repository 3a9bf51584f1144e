/*
 * Shows one shop's group-buy deals and promotional activities in a single scrolling list: the
 * deals fill a grid added as a list header, and the activities fill the list rows below it.
 * Loading is chained: onCreate builds the views and calls initGroup, whose success code 2 triggers
 * inithuodong. The activities result, success or failure, reaches setValue, which binds the list
 * adapter and hides the loading layout. Both requests ask for page 1 with a page size of 100 and
 * send the shopid extra from the launching Intent. groupList and huodongList are shared between
 * the network callbacks and the adapters.
 */
package com.hr.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hr.adapter.GroupAdapter;
import com.hr.adapter.HuoDongAdapter;
import com.hr.base.BaseActivity;
import com.hr.entity.GroupBuy;
import com.hr.entity.PreActionEntity;
import com.hr.httpmodel.GroupBuyListModel;
import com.hr.net.MyRestClient;
import com.hr.net.ServerUrl;
import com.hr.util.AppManager;
import com.hr.util.Helper;
import com.hr.util.JsonUtils;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.hr.widgets.NoScrollGridView;
import com.hr.widgets.XListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalmevex.zibo.R;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商家的团购
 */
public class ShopGroupBuyActivity extends BaseActivity {
	private XListView listview;
	private TextView title1;
	protected static final String TAG = "ShopGroupBuyActivity";
	protected static final int GETHUODONGSUS = 1000;
	protected static final int GETHUODONGFAIL = 2000;
	private Context mContext;
	/**
	 * Backs the header grid's GroupAdapter; initGroup refills it in place, so the adapter keeps
	 * the same list instance.
	 */
	private ArrayList<GroupBuy> groupList = new ArrayList<GroupBuy>();
	private GroupAdapter gridviewAdapter;
	private String shopid;

	/**
	 * Overrides dispatchMessage, so every message is handled here directly. Code 1 means the deal
	 * load failed, 2 means deals loaded on page 1, and GETHUODONGSUS means activities loaded.
	 * GETHUODONGFAIL means the activities failed. Codes 3 and 4 fall through to default and are
	 * ignored.
	 */
	private Handler mHandler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				Utils.ShowToast(mContext, "获取失败!");
				loading.setVisibility(View.GONE);
				break;
			case 2:
				// With no deals the heading above the list is hidden; the activities are still
				// requested either way.
				if (groupList.size() <= 0) {
					title1.setVisibility(View.GONE);
				}

				inithuodong();
				break;
			case GETHUODONGFAIL:
				Utils.ShowToast(mContext, "获取失败!");
				setValue();
				break;
			case GETHUODONGSUS:// 活动列表获取成功
				setValue();
				break;
			default:
				break;
			}

		};

	};
	private LinearLayout loading;
	/**
	 * Nothing in this class changes it, so the callbacks always take their page == 1 branches and
	 * both lists load in one request of up to 100 items.
	 */
	protected int page = 1;
	private String menutype = "1";
	/**
	 * Filled by inithuodong and shown through HuoDongAdapter; list row positions map to it with an
	 * offset of 2 (see setValue).
	 */
	protected ArrayList<PreActionEntity> huodongList = new ArrayList<PreActionEntity>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopgroupbuy);
		AppManager.getAppManager().addActivity(this);
		
		this.shopid = getIntent().getStringExtra("shopid");
		UtilsDebug.Log(TAG, "团购的shopid====" + this.shopid);
		mContext = this;
		initView();
		initGroup();
	}

	private void inithuodong() {
		// Starts as the failure code, so the no-network path and the catch block send
		// GETHUODONGFAIL. That code still calls setValue and shows whatever deals were loaded.
		Message msg = new Message();
		msg.what = GETHUODONGFAIL;
		if (!Helper.checkConnection(getApplicationContext())) {
			mHandler.sendMessage(msg);
		} else {
			RequestParams params = new RequestParams();
			params.put("pageNo", page + "");
			params.put("pageSize", "100");
			params.put("shopid", shopid);
			params.put("menutype", menutype);

			MyRestClient.post(ServerUrl.NEARSHOP_GETACTIVELIST, params,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(JSONObject response) {

							try {
								UtilsDebug.Log(TAG, response.toString());

								// A missing activelist key is treated as an empty result and still
								// reported as success; each array element becomes one
								// PreActionEntity appended to huodongList.
								if (response.has("activelist")) {
									JSONArray activeList = response
											.getJSONArray("activelist");
									for (int i = 0; i < activeList.length(); i++) {
										huodongList.add(new PreActionEntity(
												activeList.getJSONObject(i)));
									}
								}
								msg.what = GETHUODONGSUS;
								mHandler.sendMessage(msg);
							} catch (Exception e) {
								e.printStackTrace();
								mHandler.sendMessage(msg);
							}

						}

						@Override
						public void onFailure(Throwable error, String content) {
							if (page == 1) {
								msg.what = GETHUODONGFAIL;
							} else {
								msg.what = 4;
							}
							mHandler.sendMessage(msg);
						}
					});
		}

	}

	public void initView() {
		super.initView();

		initTitle();
		title1 = (TextView) findViewById(R.id.title1);
		loading = (LinearLayout) findViewById(R.id.theme_loading_layout);
		listview = (XListView) findViewById(R.id.list);
		// Pull-to-refresh and load-more are off because everything comes in the single 100-item
		// request.
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(false);

		// The header grid is added here, before setValue calls setAdapter; older ListView versions
		// reject headers added after an adapter is set.
		initHeader();
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Shows the activities heading once the first visible position reaches the first
				// activity row (position 2); earlier positions show the group-buy heading.
				if (firstVisibleItem >= 2) {
					title1.setText("商家优惠活动");
				} else {
					title1.setText("商家团购");
				}

			}
		});

	}

	private void initHeader() {
		NoScrollGridView gridView = new NoScrollGridView(this);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// The adapter holds groupList itself, so notifyDataSetChanged in setValue picks up the
		// deals that initGroup added.
		gridviewAdapter = new GroupAdapter(mContext, groupList);
		gridView.setAdapter(gridviewAdapter);
		listview.addHeaderView(gridView);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the position inside the grid, which indexes groupList directly.
				if (groupList.size() > 0) {
					Intent intent = new Intent();
					intent.setClass(mContext, GroupBuyDetailActivity.class)
							.putExtra("buyId",
									groupList.get(arg2).getId() + "")
							.putExtra("shopid",
									groupList.get(arg2).getShopid() + "");
					startActivity(intent);
				}
			}
		});

	}

	private void initTitle() {
		TextView title = (TextView) findViewById(R.id.title_name);
		// A titleName extra replaces the default heading when it has non-blank text.
		if (StringUtils.isNotBlank(getIntent().getStringExtra("titleName"))) {
			title.setText(getIntent().getStringExtra("titleName"));
		} else {
			title.setText("团购/优惠活动");
		}
		ImageView back = (ImageView) findViewById(R.id.gohome_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	public void setValue() {
		super.setValue();
		if (gridviewAdapter != null) {
			gridviewAdapter.notifyDataSetChanged();
		}
		// A new HuoDongAdapter is set on every call. The header grid stays in place because it was
		// added to the list view, not to this adapter.
		listview.setAdapter(new HuoDongAdapter(this, huodongList));
		loading.setVisibility(View.GONE);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent();
				intent.setClass(mContext, ShopGroupBuyHuoDongDeatailActivity.class);
				// Row positions include the two rows before the activities, so position 2 opens
				// huodongList index 0 and position 5 opens index 3. The entity travels as an extra
				// that the detail screen reads back with getSerializableExtra.
				intent.putExtra("hd", huodongList.get(arg2 - 2));
				startActivity(intent);
			}
		});
		// The empty notice appears only when both requests produced nothing.
		if (huodongList.size() <= 0 && groupList.size() <= 0) {
			Utils.ShowToast(mContext, "暂无数据哦！");
		}
	}

	private void initGroup() {
		Message msg = new Message();
		// Starts as code 1, so the no-network path reports failure without making a request.
		msg.what = 1;
		if (!Helper.checkConnection(getApplicationContext())) {
			mHandler.sendMessage(msg);
		} else {
			RequestParams params = new RequestParams();
			params.put("shopid", shopid);
			params.put("pageNo", page + "");
			params.put("pageSize", "100");
			params.put("shoptypeid", "-1");
			params.put("areaid", "-1");
			params.put("ordercol", "-1");

			UtilsDebug.Log("TAG", shopid);
			MyRestClient.post(ServerUrl.TEAMBUY, params,
					new JsonHttpResponseHandler() {

						private GroupBuyListModel result;

						@Override
						public void onSuccess(JSONObject response) {

							try {
								UtilsDebug.Log("TAG", response.toString());

								// The deals sit under bannermap.teambuylist. The whole bannermap
								// object is deserialized into GroupBuyListModel, whose data list
								// is appended to groupList.
								if (response.has("bannermap")) {
									JSONObject json = response
											.getJSONObject("bannermap");
									if (json.has("teambuylist")) {
										result = JsonUtils
												.deserializeAsObject(
														json.toString(),
														GroupBuyListModel.class);
									}
								}
								// On page 1 the old deals are cleared first, so a reload does not
								// duplicate them.
								if (page == 1) {
									groupList.clear();
									msg.what = 2;
								} else {
									msg.what = 3;
								}
								groupList.addAll(result.data);
								mHandler.sendMessage(msg);
							} catch (Exception e) {
								// The catch still sends msg with whatever code was set before the
								// exception, so the handler hears back after a parsing error.
								e.printStackTrace();
								mHandler.sendMessage(msg);
							}

						}

						@Override
						public void onFailure(Throwable error, String content) {
							if (page == 1) {
								msg.what = 1;
							} else {
								msg.what = 4;
							}
							mHandler.sendMessage(msg);
						}
					});
		}

	}

}
