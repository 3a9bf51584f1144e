/*
 * Shows a paged list of group-buy deals that can be filtered by category and area and sorted by a
 * chosen order. On start it takes the category tree from the cached "shoptype" preference, or
 * fetches it from ALLSORRT. It then fetches the area list from GETAREAS and the first deal page
 * from TEAMBUY. Each network callback fills the shared lists and posts a Message code to mHandler,
 * which updates the list, the banner header and the filter labels. The filter fields (shoptypeid,
 * secondsortid, areaid, secondareaid, ordercol, page) are set by the popup selections and read by
 * initData on every request, and each filter change resets page to 1.
 */
package com.hr.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.hr.DHotelApplication;
import com.hr.adapter.ChoiceShopTypeAdapter;
import com.hr.adapter.GroupAdapter;
import com.hr.adapter.GroupPopTwoListAdapter;
import com.hr.adapter.GroupPopTwoListAdapter2;
import com.hr.adapter.GroupPopTwoListAdapter_area1;
import com.hr.adapter.GroupPopTwoListAdapter_area2;
import com.hr.entity.Aread;
import com.hr.entity.Banner;
import com.hr.entity.GroupBuy;
import com.hr.entity.SecondAread;
import com.hr.entity.SecondSort;
import com.hr.entity.Sort;
import com.hr.httpmodel.GroupBuyListModel;
import com.hr.net.MyRestClient;
import com.hr.net.ServerUrl;
import com.hr.util.AppManager;
import com.hr.util.Constants;
import com.hr.util.FinalLoad;
import com.hr.util.Helper;
import com.hr.util.JsonUtils;
import com.hr.util.Myshared;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.hr.widgets.XListView;
import com.hr.widgets.XListView.IXListViewListener;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalmevex.zibo.R;

import java.util.ArrayList;
import java.util.Date;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupBuyActivity extends Activity {
	protected static final String TAG = "GroupBuyActivity";
	private Context mContext;
	private XListView group;
	private View back;
	private ImageView favirate;
	private ImageView search;
	private TextView title;
	private LinearLayout loading;
	private View bannerheaderView;
	private ImageView banner;
	private ImageView close;
	/**
	 * Created anew by setValue on each FRESH_OK message; the ordering header passes it to
	 * showPopView as the popup content.
	 */
	private ListView listView_pop_juli;

	/**
	 * Replaced whenever a TEAMBUY response carries "bannermap"; FRESH_OK reads its androidpic, and
	 * a banner tap hands it to Utils.whereGo.
	 */
	protected Banner bannerOb;
	private String shopid;

	private TextView topline;// 選擇菜單view

	private ListView list1;
	private ListView list2;

	private ListView listView_pop_diqu;

	/**
	 * Sent as the areaid parameter; "0" and "-1" keep the city-based agentid, and any other value
	 * forces agentid "0"; initData re-resolves it from preferences or the manifest until the user
	 * picks an area.
	 */
	private String areaid = "-1";

	/**
	 * Ordering code sent to the server; "4" matches the first entry of the ordering popup, and "1"
	 * makes initData also send latitude and longitude.
	 */
	private String ordercol = "4";
	/**
	 * Category and area filters sent with each deal request; "-1" is the value the code sends when
	 * no entry at that level is chosen.
	 */
	private String shoptypeid = "-1";
	private String secondsortid = "-1";
	private String secondareaid = "-1";
	private GroupAdapter adapter;
	/**
	 * 一级列表适配器
	 */
	private GroupPopTwoListAdapter adapter1;
	/**
	 * 二级列表适配器
	 */
	private GroupPopTwoListAdapter2 adapter2;
	/**一级适配器*/
	private GroupPopTwoListAdapter_area1 adapter3;
	/**二级适配器*/
	private GroupPopTwoListAdapter_area2 adapter4;
	
	/**
	 * Filled by getWidthPixels; width and height size every popup.
	 */
	private DisplayMetrics metrics = new DisplayMetrics();

	private String titlename;

	private boolean ishaveGoHome;

	private PopupWindow popupWindow;

	private int width;

	private int height;

	private FinalLoad load;

	private FinalBitmap fb;

	/**
	 * Shared by network callbacks, mHandler and the popup adapters; the adapters wrap these same
	 * list objects, so they are cleared and refilled in place rather than reassigned.
	 */
	ArrayList<Sort> sortList = new ArrayList<Sort>();
	ArrayList<SecondSort> secondSortList = new ArrayList<SecondSort>();
	ArrayList<Aread> areaList = new ArrayList<Aread>();
	ArrayList<SecondAread> secondareaList = new ArrayList<SecondAread>();

	/**
	 * Backing list of GroupAdapter; a page-1 response clears it and later pages append to it.
	 */
	ArrayList<GroupBuy> groupList = new ArrayList<GroupBuy>();

	/**
	 * 1-based page number; refresh and filter changes set it to 1, and load-more increments it
	 * before requesting.
	 */
	private int page = 1;
	/**
	 * Result codes posted by initAllSort and initAreaData; deal and network codes come from
	 * Constants.
	 */
	private static final int GETSORT_FAIL = 2000;
	protected static final int GETSORT_OK = 1000;
	protected static final int GETAREASOK = 3000;
	private static final int GETAREASFAIL = 4000;

	/**
	 * Runs on the thread that created the activity, so the network callbacks only fill lists and
	 * post codes while all view updates happen here.
	 */
	private Handler mHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			// Categories are ready, so areas are fetched next, and that success in turn triggers
			// the first deal request.
			case GETSORT_OK:
				initAreaData();
				setValueSort();
				break;
			case GETAREASOK:
				// Restores the second-level areas and the label for the area position taken from
				// MainActivity, but only when that index lies inside the loaded list.
				if(areaList.size()>0&&selectareaposition<areaList.size()){
					secondareaList.clear();
					secondareaList.addAll(areaList.get(selectareaposition)
							.getTwoAreas());
					allshi.setText(areaList.get(selectareaposition)
							.getCname());
				}
				initData();
				break;
			case Constants.NO_NETWORK:
				Utils.ShowToast(mContext, "请检查您的网络!");
				if (page > 1)
					page--;
				onLoad();
				break;
			case Constants.FRESH_FAIL:
				Utils.ShowToast(mContext, "获取失败!");
				if (page > 1)
					page--;
				onLoad();
				break;
			case GETSORT_FAIL:
				Utils.ShowToast(mContext, "请检查您的网络!");
				onLoad();
				break;
			case GETAREASFAIL:
				Utils.ShowToast(mContext, "请检查您的网络!");
				onLoad();
				break;
			case Constants.FRESH_OK:
				if (adapter != null)
					adapter.notifyDataSetChanged();
				if (bannerOb != null) {
					// Shows the banner only when an image loader exists and androidpic is
					// non-empty, and either the banner was never closed (bannertime 0) or more
					// than longOneDay has passed since it was closed.
					if (fb != null && bannerOb.getAndroidpic() != null&&!"".equals(bannerOb.getAndroidpic())
							&& (new Date().getTime()
									- Myshared
											.getLong("bannertime", 0) > longOneDay || Myshared
									.getLong("bannertime", 0) == 0)) {
						Log.v(TAG, "有没有 header --》"
								+ group.getHeaderViewsCount());
						// Adds the header only while the list reports at most one header, so
						// repeated refreshes do not stack the banner.
						if (group.getHeaderViewsCount() <= 1
								&& bannerheaderView != null) {
							group.addHeaderView(bannerheaderView);
						}
						fb.display(banner, bannerOb.getAndroidpic());
						close.setVisibility(View.VISIBLE);
						Log.v(TAG, bannerOb.getAndroidpic());
					}
					else if ((Myshared.getLong("bannertime", 0) != 0 || new Date()
							.getTime()
							- Myshared.getLong("bannertime", 0) < longOneDay
							|| bannerOb.getAndroidpic() == null)
							&& group.getHeaderViewsCount() > 0) {
						// Otherwise drops the banner header when the list has any header and the
						// banner was closed recently or has no image.
						group.removeHeaderView(bannerheaderView);
					}
				} else {
					Log.v(TAG, "没有banner图");
				}
				// Rebuilds the ordering popup list on every successful first-page load.
				setValue();
				onLoad();
				break;
			case Constants.MORE_OK:
				if (adapter != null)
					adapter.notifyDataSetChanged();
				onLoad();
				break;
			case Constants.MORE_FAIL:
				Utils.ShowToast(mContext, "获取失败!");
				if (page > 1)
					page--;
				onLoad();
				break;

			default:
				break;
			}
		};
	};

	/**
	 * 选中的一级列表item
	 */
	protected int selectSortposition = 0;
	/**
	 * 选中的菜单的id
	 */
	private String sort2parentid;

	/**
	 * 二级列表选中
	 */
	protected int selectsecondSortposition = -1;
	/**一级的区域选中*/
	protected int selectareaposition;
	/**二级的区域选中*/
	protected int selectsecondareaposition = -1;
	/**
	 * 24 × 60 × 60 × 1000 = 86,400,000 ms, the time a closed banner stays hidden.
	 */
	private long longOneDay = 24 * 60 * 60 * 1000;

	/**
	 * True until the user picks an ordering; while true, setValue resets the ordering label to the
	 * first entry.
	 */
	private boolean isFist = true;

	/**
	 * True until the user picks a first-level area; while true, initData derives areaid from
	 * preferences or the manifest and setValue may show the saved "changecity" text.
	 */
	private boolean fristflag = true;

	/**
	 * Last ordering position the user picked in the ordering popup.
	 */
	protected int selctjuli;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groupbuy);
		AppManager.getAppManager().addActivity(this);
		mContext = this;
		// Screen size must be known before any popup is shown, because showPopView sizes popups
		// from width and height.
		getWidthPixels();
		shopid = getIntent().getStringExtra("shopid");
		sort2parentid = getIntent().getStringExtra("sort2parentid");
		selectsecondSortposition = getIntent().getIntExtra("sort2position", -1);
		// Starting area selection comes from the static MainActivity.areadposition, not from the
		// intent.
		selectareaposition =MainActivity.areadposition;
		titlename = getIntent().getStringExtra("titlename");
		ishaveGoHome = getIntent().getBooleanExtra("ishaveGoHome", true);
		load = new FinalLoad();
		// Without an SD card fb stays null, and the FRESH_OK branch then never shows the banner.
		if (load.existSDCard()) {
			fb = load.initFinalBitmap(mContext);
		} else {
			Toast.makeText(mContext, "SD卡不存在", Toast.LENGTH_SHORT).show();
		}
		
		// Runs before setValueSort, which writes to allsort, a view this call looks up.
		initView();
		
		// An empty cache means the category tree must be fetched first; otherwise the cached tree
		// is used and areas are fetched right away.
		if (Myshared.getString("shoptype", "").equals("")) {
			initAllSort();
		} else {
			setValueSort();
			initAreaData();
		}

	}

	/**
	 * 给一级二级菜单赋值
	 */
	protected void setValueSort() {
		// Fills sortList from the cached "shoptype" JSON only if nothing is loaded yet; a parse
		// error leaves the list empty, and the block below is then skipped.
		if (sortList.size() <= 0) {
			// 如果历史记录中有
			try {
				JSONObject ob1 = new JSONObject(Myshared.getString("shoptype",
						""));
				if (ob1.has("shoptype")) {
					JSONArray array = ob1.getJSONArray("shoptype");
					for (int i = 0; i < array.length(); i++) {
						Sort sort = new Sort(array.getJSONObject(i));
						sortList.add(sort);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (sortList.size() > 0) {
			selectSortposition = getSortPositionById();
			// With no second-level position from the intent, the filter is the first-level catid;
			// otherwise it is the catid at the passed index in the child list, which must lie
			// inside that list when the list is non-empty.
			if (selectsecondSortposition == -1) {
				secondSortList.addAll(sortList.get(selectSortposition)
						.getTwocats());
				shoptypeid = sortList.get(selectSortposition).getCatid();
			} else {
				secondSortList.addAll(sortList.get(selectSortposition)
						.getTwocats());
				if (secondSortList.size() > 0) {
				shoptypeid = secondSortList.get(selectsecondSortposition)
						.getCatid();
				}
			}
			allsort.setText(sortList.get(selectSortposition).getCatname());
		}
	}

	/**
	 * 获取区域信息
	 */
	private void initAreaData() {
		// The message starts as the failure code, so every path that returns early or throws still
		// posts exactly one message.
		final Message msg = new Message();
		msg.what = GETAREASFAIL;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = Constants.NO_NETWORK;
			mHandler.sendMessage(msg);
		} else {

			RequestParams par = new RequestParams();
			par.put("agentid", "0");
			par.put("provinceid", Myshared.getString("provinceid", ""));
			par.put("cityid", Myshared.getString("cityid", ""));
			par.put("areaid", Myshared.getString("areaid", ""));
			MyRestClient.post(ServerUrl.GETAREAS, par,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject ob) {
							try {
								UtilsDebug.Log(TAG, ob.toString());
								// A response without "areaList" throws, which posts GETAREASFAIL;
								// areas are appended, not replaced.
								JSONArray array = ob.getJSONArray("areaList");
								for (int i = 0; i < array.length(); i++) {
									Aread aread = new Aread(
											array.getJSONObject(i));
									areaList.add(aread);
								}
								msg.what = GETAREASOK;
								mHandler.sendMessage(msg);
							} catch (Exception e) {
								e.printStackTrace();
								mHandler.sendMessage(msg);
							}
						}

						@Override
						public void onFailure(Throwable arg0, String arg1) {
							mHandler.sendMessage(msg);

						}
					});

		}
	}

	private void initAllSort() {
		final Message msg = new Message();
		msg.what = GETSORT_FAIL;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = Constants.NO_NETWORK;
			mHandler.sendMessage(msg);
		} else {

			RequestParams par = new RequestParams();
			par.put("agentid", Myshared.getString("agentid",""));
			MyRestClient.post(ServerUrl.ALLSORRT, par,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject ob) {
							try {

								UtilsDebug.Log(TAG, ob.toString());
								// The raw response is cached only when it has "shoptype", so the
								// next start reads it through setValueSort without a request;
								// GETSORT_OK is posted either way.
								if (ob.has("shoptype")) {
									JSONArray array = ob
											.getJSONArray("shoptype");
									for (int i = 0; i < array.length(); i++) {
										Sort sort = new Sort(array
												.getJSONObject(i));
										sortList.add(sort);
									}
									Myshared.removeData("shoptype");
									Myshared.saveData("shoptype",
											ob.toString());
								}
								msg.what = GETSORT_OK;
								mHandler.sendMessage(msg);
							} catch (Exception e) {
								e.printStackTrace();
								mHandler.sendMessage(msg);
							}
						}

						@Override
						public void onFailure(Throwable arg0, String arg1) {
							mHandler.sendMessage(msg);

						}
					});
		}

	}

	private void initData() {
		// Failure code by default; the success and failure callbacks overwrite it according to
		// page.
		final Message msg = new Message();
		msg.what = Constants.FRESH_FAIL;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = Constants.NO_NETWORK;
			mHandler.sendMessage(msg);
		} else {
			RequestParams par = new RequestParams();
			par.put("shopid", "-1");
			par.put("pageNo", page + "");
			par.put("pageSize", "10");
			par.put("shoptypeid", shoptypeid);
			par.put("ordercol", ordercol);
			// Ordering "1" adds the stored coordinates, falling back to the built-in defaults when
			// none are saved.
			if (ordercol.equals("1")) {
				par.put("latitude",
						Myshared.getString("lat", "36"));
				par.put("longitude",
						Myshared.getString("lon", "112"));
			}
			par.put("secondcatid", secondsortid);
			par.put("sqid", secondareaid);
			// The stored agentid is sent only when the manifest CITYID equals the stored cityid;
			// otherwise agentid is "0".
			if((DHotelApplication.getAppInfo().metaData.getInt("CITYID", 11099)+"").equals(Myshared.getString("cityid", "11099"))){
				par.put("agentid", Myshared.getString("agentid", "102"));
			}else{
				par.put("agentid", "0");
			}
			par.put("provinceid", Myshared.getString("provinceid", ""));
			par.put("cityid", Myshared.getString("cityid", ""));
			// Once the user has picked an area, fristflag is false and the areaid they chose is
			// kept.
			if(fristflag){
				if (DHotelApplication.isCityPakage()) {
					areaid = Myshared.getString("areaid", "-1");
				} else {
					if(Utils.isChangeCity()){
						areaid = Myshared.getString("areaid", "-1");
					}else{
						areaid = DHotelApplication.getAppInfo().metaData.getInt(
								"AREAID", -1)
								+ "";
					}
				}
			}
			
			// Any specific area, meaning neither "0" nor "-1", forces agentid to "0".
			if(!areaid.equals("0")&&!areaid.equals("-1")){
				par.put("agentid", "0");
			}
			par.put("areaid",
					areaid);
			MyRestClient.post(ServerUrl.TEAMBUY, par,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject ob) {
							GroupBuyListModel model=null;
							try {
								UtilsDebug.Log(TAG, ob.toString());
								// The deal list is read from "teambuylist" inside "bannermap", so
								// a response without bannermap adds no deals and leaves model
								// null.
								if (ob.has("bannermap")) {
									JSONObject json = ob
											.getJSONObject("bannermap");
									bannerOb = new Banner(json);
									UtilsDebug
											.Log(TAG,
													json.has("androidpic")
															&& json.getString("androidpic") != null ? json
															.getString("androidpic")
															: "没有轮播图");
									
									if(json.has("teambuylist")){
										model=JsonUtils.deserializeAsObject(json.toString(), GroupBuyListModel.class);
									}
									
								}

								// Page 1 clears old rows before adding the new ones, while later
								// pages append; an empty later page shows the "no more" toast.
								if (page == 1) {
									groupList.clear();
									msg.what = Constants.FRESH_OK;
									if(model!=null){
										model.data.size();
									}
								} else {
									
									msg.what = Constants.MORE_OK;
									if(model!=null&&model.data.size() <= 0){
										Utils.ShowToast(mContext, "没有更多了");
									}
								}
								
								if(model!=null){
									groupList.addAll(model.data);
								}
								
								mHandler.sendMessage(msg);
							} catch (Exception e) {
								e.printStackTrace();
								mHandler.sendMessage(msg);
							}
						}

						@Override
						public void onFailure(Throwable arg0, String arg1) {
							// The failure code follows page, so MORE_FAIL can step page back while
							// FRESH_FAIL keeps page 1.
							if (page == 1) {
								msg.what = Constants.FRESH_FAIL;
							} else {
								msg.what = Constants.MORE_FAIL;
							}
							mHandler.sendMessage(msg);

						}
					});
		}

	}

	void initView() {
		initTitle();
		loading = (LinearLayout) findViewById(R.id.theme_loading_layout);
		topline = (TextView) findViewById(R.id.topline);
		group = (XListView) findViewById(R.id.group);
		initheader();
		adapter = new GroupAdapter(mContext, groupList);
		group.setAdapter(adapter);
		group.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent();
				// Rows with no GroupBuy item are skipped; otherwise the row's shop id and deal id
				// go to the detail screen as strings.
				if((GroupBuy)arg0.getAdapter().getItem(arg2)!=null){
					intent.putExtra("shopid", ""
							+ ((GroupBuy) arg0.getAdapter().getItem(arg2))
									.getShopid());
					intent.putExtra("buyId", ""
							+ ((GroupBuy) arg0.getAdapter().getItem(arg2))
									.getId());
					intent.setClass(mContext, GroupBuyDetailActivity.class);
					startActivity(intent);
				}
				
			}
		});
		// Load-more stays off until onLoad sees more than four rows.
		group.setPullLoadEnable(false);
		group.setXListViewListener(new IXListViewListener() {
			@Override
			public void onRefresh() {
				// Refresh restarts at page 1, and the response then replaces the list.
				page = 1;
				initData();
			}

			@Override
			public void onLoadMore() {
				// Incremented before the request; if the request fails, the handler steps it back.
				page++;
				initData();
			}
		});

		initTopSelect();

	}

	/**
	 * 头部banner
	 */
	private void initheader() {
		bannerheaderView = getLayoutInflater().inflate(
				R.layout.group_banner, null);
		banner = (ImageView) bannerheaderView
				.findViewById(R.id.banner);
		close = (ImageView) bannerheaderView
				.findViewById(R.id.close);
		banner.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Utils.whereGo(mContext, bannerOb);
			}
		});
		close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (Myshared.getLong("bannertime", 0) == 0
						|| new Date().getTime()
								- Myshared.getLong("bannertime", 0) > longOneDay) {
					group.removeHeaderView(bannerheaderView);
					Myshared.saveData("bannertime", new Date().getTime());
				}
			}
		});
	}

	private TextView allsort;
	private ImageView allsort1;
	private ImageView allsort2;
	private TextView allshi;
	private ImageView allshi1;
	private ImageView allshi2;
	private TextView juli;
	private ImageView juli1;
	private ImageView juli2;

	/**
	 * 初始化顶部选择view
	 */
	private void initTopSelect() {
		allsort = (TextView) findViewById(R.id.allsort);
		allsort1 = (ImageView) findViewById(R.id.allsort1);
		allsort2 = (ImageView) findViewById(R.id.allsort2);
		allshi = (TextView) findViewById(R.id.allshi);
		allshi1 = (ImageView) findViewById(R.id.allshi1);
		allshi2 = (ImageView) findViewById(R.id.allshi2);
		juli = (TextView) findViewById(R.id.juli);
		juli1 = (ImageView) findViewById(R.id.juli1);
		juli2 = (ImageView) findViewById(R.id.juli2);
		// One two-list layout serves both the category popup and the area popup; showPopView
		// rebinds its adapters each time it opens.
		final View twolistView = getLayoutInflater().inflate(
				R.layout.two_list, null);
		allsort.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onered();

				showPopView(topline, twolistView, 1);
			}
		});

		String defaultareid = DHotelApplication.getAppInfo().metaData.getInt(
				"AREAID", 0)
				+ "";
		allshi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The area popup opens only when the stored areaid is "0" or "-1", or when
				// Utils.isChangeCity() reports true.
				if(Myshared.getString("areaid", "").equals("0")||Myshared.getString("areaid", "").equals("-1")){
					twored();

					showPopView(topline, twolistView, 2);
				}else{
					if(Utils.isChangeCity()){
						twored();

						showPopView(topline, twolistView, 2);
					}
					
				}
				
			}
		});

		juli.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				threered();

				showPopView(topline, listView_pop_juli, 0);
			}
		});
	}

	/**
	 * Highlights the category tab after allBlank resets all three tabs; twored and threered do the
	 * same for the area and ordering tabs.
	 */
	public void onered() {
		allBlank();
		allsort.setTextColor(getResources().getColor(R.color.person_stylecolor));
		allsort1.setImageResource(R.drawable.top_title1hover);
		allsort2.setImageResource(R.drawable.topjiantouhover);
	}

	public void twored() {
		allBlank();
		allshi.setTextColor(getResources().getColor(R.color.person_stylecolor));
		allshi1.setImageResource(R.drawable.top_title2hover);
		allshi2.setImageResource(R.drawable.topjiantouhover);

	}

	public void threered() {
		allBlank();

		juli.setTextColor(getResources().getColor(R.color.person_stylecolor));
		juli1.setImageResource(R.drawable.top_title3hover);
		juli2.setImageResource(R.drawable.topjiantouhover);
	}

	public void allBlank() {
		allsort.setTextColor(getResources().getColor(R.color.hui));
		allsort1.setImageResource(R.drawable.top_title1);
		allsort2.setImageResource(R.drawable.topjiantou);
		allshi.setTextColor(getResources().getColor(R.color.hui));
		allshi1.setImageResource(R.drawable.top_title2);
		allshi2.setImageResource(R.drawable.topjiantou);
		juli.setTextColor(getResources().getColor(R.color.hui));
		juli1.setImageResource(R.drawable.top_title3);
		juli2.setImageResource(R.drawable.topjiantou);

	}

	/**
	 * Builds the ordering list from R.array.odercol and maps each picked position to an ordercol
	 * code before reloading page 1.
	 */
	void setValue() {
		listView_pop_juli = new ListView(this);
		listView_pop_juli.setCacheColorHint(Color.TRANSPARENT);
		listView_pop_juli.setDivider(null);
		listView_pop_juli.setSelector(R.drawable.btn_blockdown_selector);
		listView_pop_juli.setBackgroundResource(R.color.pop_backc_color);
		
		final ArrayList<String> listzuijin = new ArrayList<String>();

		String str[] = getResources().getStringArray(R.array.odercol);
		for (int i = 0; i < str.length; i++) {
			listzuijin.add(str[i]);
		}
		// Only the first build sets the label, so a later refresh does not overwrite a choice the
		// user made.
		if(isFist){
			juli.setText(listzuijin.get(0));
		}
		
		/**最新 评分 价格 距离适配器*/
		final ChoiceShopTypeAdapter adapter3 = new ChoiceShopTypeAdapter(this, listzuijin);
		listView_pop_juli.setAdapter(adapter3);
		listView_pop_juli.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				selctjuli=position;
				adapter3.selectPosition(selctjuli);
				isFist = false;
				
				juli.setText(listzuijin.get(position).toString());
				// Position 0 maps to "4", position 4 to "5", and any other position to its own
				// number; for example, position 2 sends "2" and position 4 sends "5".
				if (position == 0) {
					ordercol = 4 + "";
				} else {
					if(position == 4){
						ordercol = (position+ 1) + "";
					}else{
						ordercol = (position ) + "";
					}
					
				}
				page = 1;
				initData();
				popupWindow.dismiss();
			}
		});
		// Until the user picks an area, when the stored area is the manifest AREAID, the area label
		// shows the saved "changecity" text.
		if(fristflag&&Myshared.getString("areaid", "").equals(DHotelApplication.getAppInfo().metaData.getInt(
						"AREAID", 0)+"")){
			allshi.setText(Myshared.getString("changecity", ""));
		}
		

	}

	/**
	 * 获取sort的 position
	 * 
	 * @return
	 */
	private int getSortPositionById() {
		// Linear search for the category whose catid equals sort2parentid; when there is no match
		// or the id is null, it falls back to position 0.
		if (sortList.size() > 0 && sort2parentid != null) {
			for (int i = 0; i < sortList.size(); i++) {
				if (sortList.get(i).getCatid().equals(sort2parentid)) {
					return i;
				}
			}
		}
		return 0;
	}

	private void initTitle() {
		title = (TextView) findViewById(R.id.title_name);
		back = (ImageView) findViewById(R.id.gohome_btn);
		back.setVisibility(View.GONE);
		favirate = (ImageView) findViewById(R.id.favirate);
		favirate.setVisibility(View.GONE);
		search = (ImageView) findViewById(R.id.share);
		search.setImageResource(R.drawable.topsearch);
		search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(GroupBuyActivity.this, ShopsSearchActivity.class);
				startActivity(intent);
			}
		});
		// The back button is shown only when the intent allows it, which is the default when the
		// extra is absent.
		if (ishaveGoHome) {
			back.setVisibility(View.VISIBLE);
		}
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		title.setText(titlename);
	}

	/**
	 * Ends both pull gestures and hides the loading layout after every outcome, success or
	 * failure.
	 */
	private void onLoad() {
		group.stopRefresh();
		group.stopLoadMore();

		group.setRefreshTime("刚刚");
		loading.setVisibility(View.GONE);
		// Load-more turns on once more than four rows exist and is never turned off here; for
		// example, 5 rows enable it and 4 do not.
		if(groupList.size() > 4){
			group.setPullLoadEnable(true);
		}
		
	}

	public void showPopView(View v, View view, int type) {
		// Type 1 binds categories, type 2 binds areas, and any other type just shows the given
		// view.
		if (type == 1) {
			list1 = (ListView) view.findViewById(R.id.list1);
			list2 = (ListView) view.findViewById(R.id.list2);
			adapter1 = new GroupPopTwoListAdapter(this, sortList);
			adapter2 = new GroupPopTwoListAdapter2(this, secondSortList);
			list1.setAdapter(adapter1);

			list1.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// Choosing a first-level category clears the second-level choice to "-1" and
					// reloads page 1 at once.
					selectSortposition = position;
					secondSortList.clear();
					secondSortList.addAll(sortList.get(position).getTwocats());
					allsort.setText(sortList.get(position).getCatname());
					selectsecondSortposition=-1;
					secondsortid="-1";
					adapter2.selectPosition(selectsecondSortposition);
					adapter2.notifyDataSetChanged();
					adapter1.selectPosition(position);
					shoptypeid = sortList.get(position).getCatid();
					page = 1;
					initData();
					// The popup stays open when the category has children, so a child can be
					// picked next.
					if (secondSortList.size() <= 0) {
						popupWindow.dismiss();
					}
				}
			});
			list2.setAdapter(adapter2);
			list2.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {

					selectsecondSortposition = position;
					adapter2.selectPosition(selectsecondSortposition);
					// Position 0 of the second-level list sends "-1", which clears the
					// second-level filter; other positions send their catid.
					if (position != 0) {
						secondsortid = secondSortList.get(position).getCatid();
					}else{
						secondsortid="-1";
					}
					page = 1;
					initData();
					popupWindow.dismiss();
				}
			});
			adapter1.selectPosition(selectSortposition);
			adapter2.selectPosition(selectsecondSortposition);
		} else if (type == 2) {
			list1 = (ListView) view.findViewById(R.id.list1);
			list2 = (ListView) view.findViewById(R.id.list2);
			adapter3 = new GroupPopTwoListAdapter_area1(this, areaList);
			adapter4 = new GroupPopTwoListAdapter_area2(this, secondareaList);
			list1.setAdapter(adapter3);

			list1.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					secondareaList.clear();
					// Once an area is picked by hand, initData stops deriving areaid from
					// preferences or the manifest.
					fristflag=false;
					selectareaposition = position;
					secondareaList.addAll(areaList.get(position)
							.getTwoAreas());
					allshi.setText(areaList.get(position)
							.getCname());
					
					adapter4.notifyDataSetChanged();
					adapter3.selectPosition(selectareaposition);
					areaid = areaList.get(position).getCid();
					secondareaid="-1";
					page = 1;
					initData();
					if (secondareaList.size() <= 0) {
						popupWindow.dismiss();
					}
				}
			});
			list2.setAdapter(adapter4);
			list2.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position,
						long arg3) {

					selectsecondareaposition = position;
					adapter4.selectPosition(selectsecondareaposition);
					// Unlike the category list, position 0 here is not special; the id at the
					// picked index is always sent.
					secondareaid = secondareaList.get(selectsecondareaposition).getId();
					page = 1;
					initData();
					popupWindow.dismiss();

				}
			});
			adapter3.selectPosition(selectareaposition);
			adapter4.selectPosition(selectsecondareaposition);
		}

		// Full screen width by screen height minus 500 px; for example, a 1920 px tall screen
		// gives a 1420 px popup.
		popupWindow = new PopupWindow(view, width, (height - 500), true);
		// A background drawable together with outside-touchable lets taps outside the popup close
		// it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				popupWindow.dismiss();
			}
		});

		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAsDropDown(v);
		popupWindow.update();

	}
	/**
	 * Reads the default display's metrics into width and height in pixels; onCreate calls it
	 * before any popup can open.
	 */
	private void getWidthPixels(){
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		width = metrics.widthPixels;
		height = metrics.heightPixels;
	}
}
