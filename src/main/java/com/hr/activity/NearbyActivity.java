/*
 * Shows a paged list of nearby shops that the user can filter by category, area and sort order,
 * with all data loaded from the server. Startup runs in a fixed order: the category list comes
 * from the server (initAllSort) or from the JSON cached under "shoptype". Then the area list
 * loads. Its GETAREASOK message builds the sort popup (setValue) and requests page 1 (initData).
 * Network callbacks fill the shared lists and post what-codes to mHandler, which refreshes
 * ShopsListAdapter over shoplist and ends the pull states in onLoad. Popup choices change the
 * filter fields, reset page to 1 and reload. MyListener stores coordinates in Myshared, and
 * initData sends them.
 */
package com.hr.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.hr.DHotelApplication;
import com.hr.adapter.ChoiceShopTypeAdapter;
import com.hr.adapter.GroupPopTwoListAdapter;
import com.hr.adapter.GroupPopTwoListAdapter2;
import com.hr.adapter.GroupPopTwoListAdapter_area1;
import com.hr.adapter.GroupPopTwoListAdapter_area2;
import com.hr.adapter.ShopsListAdapter;
import com.hr.entity.Aread;
import com.hr.entity.SecondAread;
import com.hr.entity.SecondSort;
import com.hr.entity.ShopEntity;
import com.hr.entity.Sort;
import com.hr.net.MyRestClient;
import com.hr.net.ServerUrl;
import com.hr.util.AppManager;
import com.hr.util.FinalLoad;
import com.hr.util.Helper;
import com.hr.util.Myshared;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.hr.widgets.XListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalmevex.zibo.R;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附近
 */
public class NearbyActivity extends Activity {

	/**
	 * Tag used for debug logging in this activity.
	 */
	protected static final String TAG = "NearbyActivity";
	private Context mContext;
	private TextView title;
	private ImageView left_quickmark_btn;
	private ImageView map;
	/**
	 * Header filter labels for category, area and sort order. Each label has two icons, and
	 * onered/twored/threered highlight them as a group.
	 */
	private TextView allsort, allshi, juli;// 顶部筛选
	private ImageView allsort1, allsort2;
	private ImageView allshi1, allshi2;
	private ImageView juli1, juli2;
	/***
	 * 主列表
	 */
	private XListView group;
	private ShopsListAdapter adapter;
	/***
	 * two_list
	 */
	private PopupWindow popupWindow;
	private ListView list1, list2;
	private ListView listView_pop_juli;
	private GroupPopTwoListAdapter adapter1;
	private GroupPopTwoListAdapter2 adapter2;
	private GroupPopTwoListAdapter_area1 adapter3;
	private GroupPopTwoListAdapter_area2 adapter4;
	/**
	 * Filled by getWidthPixels; width and height then size every popup in showPopView.
	 */
	private DisplayMetrics metrics = new DisplayMetrics();
	private int width;
	private int height;

	/**
	 * 位置数据
	 * */
	private TextView address;// 地址
	private ImageView getlocation;
	private LocationClient mLocationClient;
	private MyListener mMyLocationListener;

	private ImageView back;
	private LinearLayout loading; // 加载
	
	/**
	 * Category and area lists, each with its second level. The popup adapters hold these list
	 * objects, so clicks change them with clear/addAll and then notify the adapter.
	 */
	ArrayList<Sort> sortList = new ArrayList<Sort>();
	ArrayList<SecondSort> secondSortList = new ArrayList<SecondSort>();
	ArrayList<Aread> areaList=new ArrayList<Aread>();
	ArrayList<SecondAread> secondareaList=new ArrayList<SecondAread>();
	private FinalLoad load;
	private FinalBitmap fb;
	/**
	 * Handler codes: 0 no connection, 1 first page failed, 2 first page loaded, 3 later page
	 * loaded, 4 later page failed.
	 */
	protected final static int GETSORT_OK = 1000;
	private final static int GETSORT_FAIL = 2000;
	protected final static int GETAREASOK = 3000;
	private final static int GETAREASFAIL = 4000;
	/**
	 * One-based page number sent as pageNo. Load-more raises it, while refresh and every filter
	 * change reset it to 1.
	 */
	private int page = 1;
	/**
	 * Network callbacks post here, so view updates and adapter notifications run on the thread
	 * that created the activity.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			// Categories are in sortList, so the area request starts now. The category selection
			// applies while that request is in flight.
			case GETSORT_OK:
				initAreaData();
				setValueSort();
				break;
			// Applies the area index from MainActivity only when it is in range. For example, with
			// 3 areas and index 5, the label and areaid stay unchanged.
			case GETAREASOK:
				if(areaList.size()>0){
					if(selectareaposition<areaList.size()){
						secondareaList = areaList.get(selectareaposition)
								.getTwoAreas();
						allshi.setText(areaList.get(selectareaposition).getCname());
						areaid = areaList.get(selectareaposition).getCid();
					}
				}
				setValue();
				initData();
				break;
			// Code 0 comes from any request made without a connection.
			case 0:
			case GETSORT_FAIL:
			case GETAREASFAIL:
				Utils.ShowToast(mContext, "请检查您的网络!");
				onLoad();
				break;
			case 1:
				Utils.ShowToast(mContext, "获取失败!");
				onLoad();
				break;
			case 2:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				onLoad();
				break;
			case 3:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				onLoad();
				break;
			case 4 :
				Utils.ShowToast(mContext, "获取失败!");
				// Rolls back the failed page so the next load-more asks for it again. For example,
				// if a load-more from page 2 to page 3 fails, page returns to 2.
				page--;
				onLoad();
				break ;
			default:
				break;
			}
		}
	};

	/**
	 * Index of the chosen sort option, passed to the sort popup adapter for highlighting.
	 */
	protected int selctjuli;
	protected int selectSortposition = 0;
	/**
	 * -1 means no subcategory or sub-area is selected.
	 */
	protected int selectsecondSortposition = -1;
	protected int selectsecondareaposition=-1;
	protected int selectareaposition=0;

	private ArrayList<ShopEntity> shoplist = new ArrayList<ShopEntity>();
	/**
	 * These fields are static, so a new instance of this activity in the same process starts with
	 * the last filters. "-1" means no filter; ordercol "4" is the value sent for the first sort
	 * option.
	 */
	private static String shoptypeid = "-1", ordercol = "4", areaid = "-1";
	/**
	 * These are per instance and reset to "-1" on every creation.
	 */
	private String secondsortid = "-1",secondareaid="-1";
	private String shopid;
	private String sort2parentid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nearby);
		AppManager.getAppManager().addActivity(this);
		mContext = this;
		getWidthPixels();
		// shopid is only logged in initData. sort2parentid chooses the top-level category and
		// sort2position the subcategory index, both used by setValueSort.
		shopid = getIntent().getStringExtra("shopid");
		sort2parentid = getIntent().getStringExtra("sort2parentid");
		selectsecondSortposition=getIntent().getIntExtra("sort2position", -1);
		selectareaposition=MainActivity.areadposition;
		load = new FinalLoad();
		// fb stays null when no SD card is present.
		if (load.existSDCard()) {
			fb = load.initFinalBitmap(mContext);// 加载fb
		} else {
			Toast.makeText(mContext, "SD卡不存在", Toast.LENGTH_SHORT).show();
		}
		initView();
		// With no cached category JSON, the list is fetched and GETSORT_OK continues the chain.
		// Otherwise the cache is parsed now and areas load at once.
		if (Myshared.getString("shoptype", "").equals("")) {
			initAllSort();
		}else{
			setValueSort();
			initAreaData();
		}
		// 定位
		mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
		mMyLocationListener = new MyListener();
		mLocationClient.registerLocationListener(mMyLocationListener); // 注册监听函数
		InitLocation();
	}

	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
	private String tempcoor = "gcj02";

	/**
	 * Requests high-accuracy gcj02 fixes with an address, repeated every 1100 ms while started.
	 * MyListener stops the client after the first fix that includes a city.
	 */
	private void InitLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(tempMode); //设置定位模式
		option.setCoorType(tempcoor); 
		option.setScanSpan(1100); //设置发起定位请求的间隔时间为1100ms
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
	}

	private void initAreaData() {
		// The message starts with the failure code, so the no-response, parse-error and
		// HTTP-failure paths all post GETAREASFAIL. Only a full parse switches it to GETAREASOK.
		final Message msg = new Message();
		msg.what = GETAREASFAIL;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;
			mHandler.sendMessage(msg);
		} else {
			RequestParams params = new RequestParams();
			params.put("agentid", "0");
			params.put("provinceid", Myshared.getString("provinceid", ""));
			params.put("cityid", Myshared.getString("cityid", ""));
			MyRestClient.post(ServerUrl.GETAREAS, params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject ob1) {
							try {
								UtilsDebug.Log(TAG, ob1.toString());
								JSONArray array = ob1.getJSONArray("areaList");
								// Areas are appended without clearing. A parse error partway
								// through leaves a partial list and reports failure.
								for (int i = 0; i < array.length(); i++) {
									areaList.add(new Aread(array
											.getJSONObject(i)));// 添加
								}
								msg.what = GETAREASOK;
								mHandler.sendMessage(msg);
							} catch (Exception e) {
								e.printStackTrace();
								mHandler.sendMessage(msg);
							}
						}

						@Override
						public void onFailure(Throwable error,
								String content) {
							mHandler.sendMessage(msg);
						}
					});
		}
	}

	private void initAllSort() {
		// Takes no parameters. When the response has "shoptype", the whole response is cached for
		// setValueSort and for later launches. Without it the method still posts GETSORT_OK with
		// an empty sortList, and setValueSort then falls back to the old cache.
		final Message msg = new Message();
		msg.what = GETSORT_FAIL;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;
			mHandler.sendMessage(msg);
		} else {
			RequestParams params = new RequestParams();
			MyRestClient.post(ServerUrl.ALLSORRT, params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject ob1) {
							try {
								UtilsDebug.Log(TAG, ob1.toString());
								if (ob1.has("shoptype")) {
									JSONArray array = ob1
											.getJSONArray("shoptype");
									for (int i = 0; i < array.length(); i++) {
										sortList.add(new Sort(array
												.getJSONObject(i)));// 添加
									}
									Myshared.removeData("shoptype");
									Myshared.saveData("shoptype", ob1.toString());
								}
								msg.what = GETSORT_OK;
								mHandler.sendMessage(msg);
							} catch (Exception e) {
								e.printStackTrace();
								mHandler.sendMessage(msg);
							}
						}

						@Override
						public void onFailure(Throwable error,
								String content) {
							mHandler.sendMessage(msg);
						}
					});
		}
	}

	private void initData() {
		final Message msg = new Message();
		msg.what = 1;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;
			mHandler.sendMessage(msg);
		} else {
			RequestParams params = new RequestParams();
			// Sends the MAC with colons removed and in upper case, so "aa:bb" becomes "AABB".
			params.put("devicemac", Utils.getssidMac(this).replace(":", "").toUpperCase());
			// Sends the saved agentid (default "102") only when the metadata CITYID (default
			// 11099) matches the saved cityid (default "11099"). Otherwise it sends "0".
			if ((DHotelApplication.getAppInfo().metaData.getInt("CITYID", 11099) + "")
					.equals(Myshared.getString("cityid", "11099"))) {
				params.put("agentid", Myshared.getString("agentid", "102"));
			} else {
				params.put("agentid", "0");
			}
			// Any real area selection, meaning areaid other than "0" or "-1", forces agentid back
			// to "0".
			if (areaid.equals("0") || areaid.equals("-1")) {
			} else {
				params.put("agentid", "0");
			}
			params.put("provinceid", Myshared.getString("provinceid", ""));
			params.put("cityid", Myshared.getString("cityid", ""));
			// Sends the selected areaid for a city-package build or after a city change. Otherwise
			// it sends the fixed AREAID from metadata, default 0.
			if (DHotelApplication.isCityPakage()) {
				params.put("areaid", areaid);
			} else {
				if (Utils.isChangeCity()) {
					params.put("areaid", areaid);
				} else {
					params.put("areaid", DHotelApplication.getAppInfo().metaData.getInt("AREAID", 0) + "");
				}
			}
			params.put("ordercol", ordercol);
			params.put("shoptypeid", shoptypeid);
			params.put("pageNo", page + "");
			params.put("pageSize", "10");
			params.put("secondcatid", secondsortid);
			params.put("sqid", secondareaid);
			// Coordinates saved by MyListener, with "36" and "112" sent when none were ever saved.
			params.put("latitude",Myshared.getString("lat","36"));
			params.put("longitude",Myshared.getString("lon","112"));

			UtilsDebug.Log("TAG",shopid);
			// Captures the page being requested, so responses for a page that is no longer current
			// are dropped. For example, a page-2 request is in flight when the user refreshes
			// (page becomes 1). The page-2 reply has reqPage 2, not 1, and is ignored instead of
			// being appended.
			final int reqPage = page;
			MyRestClient.post(ServerUrl.NEAR_SHOP_INIT, params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject ob1) {
							if (reqPage != page) {
								return;
							}
							try {
								UtilsDebug.Log("TAG",ob1.toString());
								// A missing "shops" array gives null, and the loop then throws.
								// The catch turns that into code 1 or 4.
								JSONArray arrayShop = ob1.optJSONArray("shops");
								ArrayList<ShopEntity> list = new ArrayList<ShopEntity>();
								for (int i = 0; i < arrayShop.length(); i++) {

									JSONObject shop = (JSONObject) arrayShop
											.opt(i);
									ShopEntity entity = new ShopEntity(shop);
									list.add(entity);
								}
								// Page 1 replaces the shop list and later pages append to it. An
								// empty result still posts success, with a toast.
								if (page == 1) {
									shoplist.clear();
									msg.what = 2;
									if (list.size() <= 0) {
										Utils.ShowToast(mContext, "该城市暂无数据！");
									}
								} else {
									msg.what = 3;
									if (list.size() <= 0) {
										Utils.ShowToast(mContext, "没有更多了");
									}
								}
								shoplist.addAll(list);
								mHandler.sendMessage(msg);
							} catch (Exception e) {
								e.printStackTrace();
								// A parse failure on page 1 gives code 1. On a later page it gives
								// code 4, which also rolls back page.
								msg.what = page == 1 ? 1 : 4;
								mHandler.sendMessage(msg);
							}
						}

						@Override
						public void onFailure(Throwable error,
								String content) {
							if (reqPage != page) {
								return;
							}
							if (page==1) {
								msg.what = 1;
							}else{
								msg.what=4;
							}
							mHandler.sendMessage(msg);
						}
					});
		}
	}

	void initView() {
		initTitle();
		linerlocation = (LinearLayout) findViewById(R.id.linerlocation);
		linerlocation.setVisibility(View.VISIBLE);
		address = (TextView) findViewById(R.id.address);
		address.setText(Myshared.getString("adress", "未知,点击定位"));
		getlocation = (ImageView) findViewById(R.id.getlocation);
		getlocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Utils.ShowToast(mContext, "获取当前地址中...");
				// Fixes arrive in MyListener, which updates the address label.
				mLocationClient.start();
			}
		});
		loading = (LinearLayout) findViewById(R.id.theme_loading_layout);
		topline = (TextView) findViewById(R.id.topline);
		group = (XListView) findViewById(R.id.group);
		// The adapter reads shoplist directly, so callbacks change that same list and the handler
		// then notifies the adapter.
		adapter = new ShopsListAdapter(this, shoplist);
		if (adapter != null) {
			group.setAdapter(adapter);
		}
		group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The position is shifted down by one before indexing shoplist, so the first shop
				// row is expected at list position 1.
				arg2 = arg2-1;
				if (shoplist.size()>0) {
					Intent intent = new Intent();
					intent.putExtra("shopid", shoplist.get(arg2).getShopid());
					intent.setClass(mContext, ShopsActivity.class);
					startActivity(intent);
				}
			}
		});
		// Load-more stays off until onLoad sees more than 4 shops.
		group.setPullLoadEnable(false);
		group.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				page = 1;
				initData();
			}

			@Override
			public void onLoadMore() {
				page++;
				initData();
			}
		});
		initTopSelect();
	}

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

		// One inflated two-list view is shared by the category and area popups. showPopView
		// rebinds its lists and adapters on each open.
		final View twolistView = getLayoutInflater()
				.inflate(R.layout.two_list, null);
		allsort.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onered();
				showPopView(topline, twolistView, 1);
			}
		});
		allshi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {		
				// The area popup opens only when the saved areaid is "0" or "-1", or the city was
				// changed. Otherwise the tap does nothing.
				if (Myshared.getString("areaid", "").equals("0")||Myshared.getString("areaid", "").equals("-1")) {
					twored();
					showPopView(topline, twolistView, 2);
				}else{
					if (Utils.isChangeCity()) {
						twored();
						showPopView(topline, twolistView, 2);
					}
				}
			}				
		});
		juli.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				threered();
				// listView_pop_juli exists only after setValue has run on GETAREASOK.
				showPopView(topline, listView_pop_juli, 0);
			}
		});
	}

	/**
	 * Each of these three methods resets all headers through allBlank, then highlights one
	 * header's text and icons.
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
	 * Parses the cache when sortList is empty. An empty or bad cache string throws JSONException,
	 * which is caught, and then nothing is set. For example, if sort2parentid matches index 2 and
	 * sort2position is 1, shoptypeid becomes the catid of category 2 and secondsortid the catid of
	 * its second subcategory.
	 */
	void setValueSort() {
			if (sortList.size() <= 0) {
				JSONObject ob1;
				try {
					ob1 = new JSONObject(Myshared.getString("shoptype", ""));
					if (ob1.has("shoptype")) {
						JSONArray array = ob1.getJSONArray("shoptype");
						for (int i = 0; i < array.length(); i++) {
							sortList.add(new Sort(array.getJSONObject(i)));// 添加
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (sortList.size() > 0) {
				selectSortposition = getSortPositionById();
				if (selectsecondSortposition != -1) {
					secondSortList.addAll(sortList.get(selectSortposition).getTwocats());
					shoptypeid = sortList.get(selectSortposition).getCatid();
					if (secondSortList.size()>0) {
						secondsortid=secondSortList.get(selectsecondSortposition).getCatid();
					}					
				}else {
					secondSortList.addAll(sortList.get(selectSortposition).getTwocats());
					shoptypeid = sortList.get(selectSortposition).getCatid();
				}
				allsort.setText(sortList.get(selectSortposition).getCatname());
			}
	}

	/**
	 * Builds the sort-order popup list from R.array.odercol and shows its first entry in the
	 * header.
	 */
	void setValue(){
		/*** juli */
		listView_pop_juli = new ListView(this);
		listView_pop_juli.setCacheColorHint(Color.TRANSPARENT);
		listView_pop_juli.setDivider(null);
		listView_pop_juli.setSelector(R.drawable.btn_blockdown_selector);
		listView_pop_juli.setBackgroundResource(R.color.pop_backc_color);
		final ArrayList<String> listzuijin = new ArrayList<String>();
		String[] str = getResources().getStringArray(R.array.odercol);
		for (int i = 0; i < str.length; i++) {
			listzuijin.add(str[i]);
		}
		juli.setText(listzuijin.get(0));
		final ChoiceShopTypeAdapter adapter3 = new ChoiceShopTypeAdapter(this,
				listzuijin);
		listView_pop_juli.setAdapter(adapter3);
		listView_pop_juli
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						selctjuli = arg2;
						adapter3.selectPosition(selctjuli);
						juli.setText(listzuijin.get(arg2).toString());
						// Maps the row to ordercol: row 0 sends "4", row 4 sends "5", and any
						// other row sends its own index (row 2 sends "2").
						if (arg2 == 0) {
							ordercol = "4";
						} else if (arg2 == 4) {
							ordercol=(arg2+1)+"";
						}else {
							ordercol = arg2 + "";
						}
						page = 1;
						initData();
						popupWindow.dismiss();
					}

				});
		// When the saved areaid equals the metadata AREAID, the area label shows the saved
		// "changecity" text. This overrides the area name the handler set just before.
		if(Myshared.getString("areaid", "").equals(DHotelApplication.getAppInfo().metaData.getInt("AREAID", 0)+"")){
			allshi.setText(Myshared.getString("changecity", ""));
		}
	
	}

	/**
	 * Returns the index of the category whose catid equals sort2parentid. It returns 0 when there
	 * is no match, no parent id or an empty list.
	 */
	private int getSortPositionById() {
		if (sortList.size()>0&&sort2parentid!=null) {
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
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		map = (ImageView) findViewById(R.id.gohome_btn);
		map.setVisibility(View.VISIBLE);
		map.setImageResource(R.drawable.top_map);
		// Hands the current filters to MapActivity so the map uses the same query.
		map.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(mContext, MapActivity.class);
				intent.putExtra("areaid", areaid);
				intent.putExtra("ordercol", ordercol);
				intent.putExtra("shoptypeid", shoptypeid);
				intent.putExtra("secondsortid", secondsortid);
				intent.putExtra("secondareaid", secondareaid);
				startActivity(intent);
			}
		});
		title.setText("商家");
		left_quickmark_btn = (ImageView) findViewById(R.id.left_quickmark_btn);
		left_quickmark_btn.setImageResource(R.drawable.topsearch);
		left_quickmark_btn.setVisibility(View.VISIBLE);
		left_quickmark_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(mContext, ShopsSearchActivity.class);
				startActivity(intent);
			}
		});
		/**
		 * 二维码
		 */
		ImageView er_weima = (ImageView) findViewById(R.id.er_weima);
		er_weima.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent code = new Intent();
				code.setClass(mContext, CaptureActivity.class);
				// Request code 0; the scan result is handled in onActivityResult.
				startActivityForResult(code, 0);
			}
		});

	}

	/**
	 * Ends both pull states and hides the loading layout. It turns load-more on once the list
	 * holds more than 4 shops and never turns it off again.
	 */
	private void onLoad() {
		group.stopRefresh();
		group.stopLoadMore();
		group.setRefreshTime("刚刚");
		loading.setVisibility(View.GONE);
		if (shoplist.size()>4) {
			group.setPullLoadEnable(true);
		}
	}
	private LinearLayout linerlocation;
	private TextView  topline;

	/**
	 * Type 1 binds categories and type 2 binds areas; any other type shows the given view
	 * unchanged. The height is the screen height minus 500 px, so a 1920 px screen gives a 1420 px
	 * popup.
	 */
	public void showPopView(View v, View view, int type) {
		if (type == 1) {
			list1 = (ListView) view.findViewById(R.id.list1);
			list2 = (ListView) view.findViewById(R.id.list2);
			adapter1 = new GroupPopTwoListAdapter(this, sortList);
			adapter2 = new GroupPopTwoListAdapter2(this, secondSortList);
			list1.setAdapter(adapter1);
			list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
										int arg2, long arg3) {
					// A new category clears the subcategory (-1) and reloads page 1. The popup
					// stays open for a subcategory choice unless the category has none.
					selectSortposition = arg2;
					secondSortList.clear();
					secondSortList.addAll(sortList.get(arg2).getTwocats());
					allsort.setText(sortList.get(arg2).getCatname());
					selectsecondSortposition = -1;
					adapter2.selectPosition(selectsecondSortposition);
					adapter2.notifyDataSetChanged();
					adapter1.selectPosition(selectSortposition);
					secondsortid = "-1";
					shoptypeid = sortList.get(arg2).getCatid();
					page = 1;
					initData();
					if (secondSortList.size()<=0) {
						popupWindow.dismiss();
					}
					
				}
			});
			list2.setAdapter(adapter2);
			list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
										int arg2, long arg3) {
					selectsecondSortposition = arg2;
					adapter2.selectPosition(selectsecondSortposition);
					popupWindow.dismiss();
					// Row 0 of the subcategory list means no subcategory filter. Every other row
					// sends its catid.
					if (arg2 != 0) {
						secondsortid = secondSortList.get(arg2).getCatid();
					} else {
						secondsortid = "-1";
					}
					page = 1;
					initData();
				}
			});
			adapter1.selectPosition(selectSortposition);
			adapter2.selectPosition(selectsecondSortposition);
		} else if(type == 2){
			list1 = (ListView) view.findViewById(R.id.list1);
			list2 = (ListView) view.findViewById(R.id.list2);
			adapter3 = new GroupPopTwoListAdapter_area1(this, areaList);
			adapter4 = new GroupPopTwoListAdapter_area2(this, secondareaList);
			list1.setAdapter(adapter3);
			list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
										int arg2, long arg3) {
					secondareaList.clear();
					selectareaposition = arg2;
					secondareaList.addAll(areaList.get(arg2).getTwoAreas());
					allshi.setText(areaList.get(arg2).getCname());
					adapter4.notifyDataSetChanged();
					adapter3.selectPosition(selectareaposition);
					areaid = areaList.get(arg2).getCid();
					secondareaid = "-1";
					page = 1;
					initData();
					if (secondareaList.size()<=0) {
						popupWindow.dismiss();
					}
				}
			});
			list2.setAdapter(adapter4);
			list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
										int arg2, long arg3) {
					selectsecondareaposition = arg2;
					adapter4.selectPosition(selectsecondareaposition);
					popupWindow.dismiss();
					// Unlike the subcategory list, every sub-area row, row 0 included, sends its
					// own id.
					secondareaid=secondareaList.get(arg2).getId();
					page = 1;
					initData();
				}
			});
			adapter3.selectPosition(selectareaposition);
			adapter4.selectPosition(selectsecondareaposition);
		}
		popupWindow = new PopupWindow(view, width, height - 500, true);
		// A background drawable together with outside touch lets a tap outside the popup close it.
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

	private void getWidthPixels() {
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		width = metrics.widthPixels;
		height = metrics.heightPixels;
	}

	@Override
	protected void onDestroy() {
		// Stops location updates so the listener receives nothing after the activity is gone.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			String scanResult = data.getExtras().getString("result");
			UtilsDebug.Log(TAG, scanResult);
			Intent intent = new Intent();
			String shopId;
			if (scanResult.contains((ServerUrl.BASE_URL).substring(0,ServerUrl.BASE_URL.indexOf("/", 8)))||scanResult.contains(ServerUrl.BASE_OLDURL)) {
				// Without a shopid query parameter, the text after the last slash is the id; for
				// example, a path ending "/shop/123" gives "123".
				if (!scanResult.contains("shopid")){
					shopId = scanResult.substring(scanResult.lastIndexOf("/") + 1, scanResult.length());
					intent.putExtra("shopid", shopId);
					UtilsDebug.Log(TAG,"ShopID:" + shopId);
					intent.setClass(mContext, ShopsActivity.class);
					startActivity(intent);
				}else {
					Uri uri = Uri.parse(scanResult);
					shopId = uri.getQueryParameter("shopid");
					intent.putExtra("shopid", shopId);
					UtilsDebug.Log(TAG,"ShopID:" + shopId);
					intent.setClass(mContext, ShopsActivity.class);
					startActivity(intent);
				}
			}
		}
	}


	/**
	 * Saves city, coordinates and address to Myshared on a fix with a city, then stops the client
	 * and shows the address. A fix without a city stores fallback coordinates and placeholder
	 * text, and the client keeps requesting at the set interval.
	 */
	public class MyListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {// 数据 回调方法
			UtilsDebug.Log("DHotelApplication", "定位在。。。");
			if (location.getCity() != null && !location.getCity().equals("")) {
				UtilsDebug.Log("DHotelApplication", "定位成功--" + location.getCity());
				Myshared.saveData("locationcity", location.getCity());
				Myshared.saveData("lon", location.getLongitude() + "");
				Myshared.saveData("lat", location.getLatitude() + "");
				Myshared.saveData("adress", location.getAddrStr());
				Utils.ShowToast(mContext, "定位成功！");
				if (mLocationClient != null) {
					mLocationClient.stop();
					UtilsDebug.Log("DHotelApplication", "关闭定位--" + location.getCity());
					address.setText(Myshared.getString("adress", ""));
				}
			} else {
				UtilsDebug.Log("DHotelApplication", "定位失败--");
				Myshared.saveData("locationcity", "");
				Myshared.saveData("lon", "116.3");
				Myshared.saveData("lat", "39.9");
				Myshared.saveData("adress", "点击获取地址");
			}
		}
	}

}
