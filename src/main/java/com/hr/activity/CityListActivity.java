/*
 * Lets the user pick a city from a header (current city, located city, hot-city grid, search box)
 * above an alphabetically indexed list, then stores the choice and closes with result 200. City
 * data comes from a FinalDb cache when switchButton is set, with a server fetch through
 * getCityList when the cache is empty. Otherwise setValue reads it from the JSON returned by
 * Utils.getcityListJson. A successful load posts a message with what 2 to mHandler, whose setValue
 * builds the adapters on the main thread. The side bar, the list clicks and the search box all
 * rely on the adapter and source lists that setValue creates.
 */
package com.hr.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hr.adapter.HotCityAdapter;
import com.hr.base.BaseActivity;
import com.hr.entity.City;
import com.hr.net.MyRestClient;
import com.hr.net.ServerUrl;
import com.hr.sortlistview.CharacterParser;
import com.hr.sortlistview.ClearEditText;
import com.hr.sortlistview.PinyinComparator;
import com.hr.sortlistview.SideBar;
import com.hr.sortlistview.SortAdapter;
import com.hr.util.AppManager;
import com.hr.util.Helper;
import com.hr.util.Myshared;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.jalmevex.zibo.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 城市选择器
 * 
 * 
 */
public class CityListActivity extends BaseActivity {
	protected static final String TAG = "CityListActivity";
	private TextView titleName;
	private ImageView gohome;

	// 定义Handler常量
	protected static final int GETIDSUS = 400;
	protected static final int GETIDFAIL = 401;
	protected static final int HEADREMOVE = 500;
	protected static final int HEADADD = 501;
	private TextView changeCity;
	private Button currentcity;
	private GridView hotcity;
	private LinearLayout loading;
	private Button locationcity;
	private ClearEditText mClearEditText;
	private View headView;
	private CharacterParser characterParser;
	private TextView headtitle;
	/**
	 * Cities shown in the hot-city grid. From the server or the JSON only entries with ishort 1
	 * and level 2 are kept; from the database any entry with ishort 1 is kept.
	 */
	protected ArrayList<City> hotCityList = new ArrayList<City>();;
	/**
	 * Level-2 cities only; after filledData and sorting they become SourceDateList, the list shown
	 * when the search box is empty.
	 */
	protected ArrayList<City> CityList = new ArrayList<City>();;
	/**
	 * Every parsed city regardless of level; it becomes SourceDateListNew, the set that filterData
	 * searches, and it is what gets written to FinalDb.
	 */
	protected ArrayList<City> cList = new ArrayList<City>();
	private ProgressDialog dlgProgress;
	private SideBar sideBar;
	private ListView sortListView;;
	private TextView dialog;
	private SortAdapter adapter;
	private PinyinComparator pinyinComparator;
	private List<City> SourceDateList;
	private List<City> SourceDateListNew;

	private static int position = 0;

	protected int lvIndext;

	protected boolean flag;

	private Context mContext;

	/**
	 * True when the database already held cities, which stops message 2 from saving them a second
	 * time.
	 */
	private boolean issave;
	private Button right;

	private boolean switchButton=false;
	FinalDb db;

	// 异步消息处理
	private Handler mHandler = new Handler() {
		// HEADADD clears the list's views, re-adds the header and rebuilds the content; 2 builds
		// the content and hides the loading layout.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HEADREMOVE:
				sortListView.removeHeaderView(headView);
				break;
			case HEADADD:
				sortListView.removeAllViews();
				sortListView.addHeaderView(headView);
				setValue();
				break;
			case 2:
				setValue();
				loading.setVisibility(View.GONE);
				if(!issave&&switchButton){
					// Saving runs off the main thread so writing each city to FinalDb does not
					// block the UI; it only happens when the cities came from the network rather
					// than the cache.
					new Thread(new Runnable() {

						@Override
						public void run() {
							Iterator<City> it = cList.iterator();
							while (it.hasNext()) {
								final City city = it.next();
								db.save(city);
							}
						}
					}).start();
				}
				break;
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city);
		AppManager.getAppManager().addActivity(this);
		mContext=this;
		initViews();
		// With switchButton set, the cache is read first: a non-empty table fills the lists
		// directly and marks them saved, while an empty one triggers a server fetch whose success
		// posts message 2.
		if(switchButton){
			db = FinalDb.create(this);
			final ArrayList<City> list = (ArrayList<City>) db
					.findAll(City.class);
			Iterator<City> it = list.iterator();
			while (it.hasNext()) {
				City city = it.next();
				if (city.getIshort() == 1)
					hotCityList.add(city);
				if (city.getLevel() == 2) {
					CityList.add(city);
				}
			}
			if (list.size() > 0) {
				cList.addAll(list);
				issave=true;
				Message msg = new Message();
				msg.what = 2;
				mHandler.sendMessage(msg);
			} else {
				issave=false;
				db.deleteAll(City.class);
				getCityList();
			}
		}else{
			// Content is built by posting to the handler, so setValue runs after onCreate returns
			// and the views found in initViews exist.
			Message msg = new Message();
			msg.what = 2;
			mHandler.sendMessage(msg);
		}
	}

	private void initViewHead() {
		headView = getLayoutInflater().inflate(R.layout.city_header, null);
		currentcity = ((Button) this.headView.findViewById(R.id.currentcity));
		if (Myshared.getString("changecity", "") != null) {
			currentcity.setText(Myshared.getString("changecity", ""));
		}
		locationcity = ((Button) this.headView.findViewById(R.id.locationcity));
		// Shows 未知 when the stored location city is empty.
		locationcity.setText(Myshared.getString("locationcity", "").equals("") ? "未知" : Myshared.getString("locationcity", ""));
		hotcity = (GridView) headView.findViewById(R.id.hotcity);
		hotcity.setSelector(new ColorDrawable(Color.TRANSPARENT));
		hotcity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			
				// The grid position indexes hotCityList directly because HotCityAdapter is built
				// from that same list.
				City city = CityListActivity.this.hotCityList.get(position);
				Utils.ShowToast(mContext, "切换城市为"+city.getCityName());
				String areadidStr="-1";
				String cityid=String.valueOf(city.getHid());
				// Level-3 entries send their parent cityid as city id and their own hid as area
				// id; other levels send hid as city id and -1 as area. E.g. hid 57 with cityid 12
				// at level 3 gives cityid 12 and areaid 57.
				if(city.getLevel()==3){
					areadidStr=String.valueOf(city.getHid());
					cityid=String.valueOf(city.getCityid());
				}
				updateChangeCity(city.getCityName(),cityid,String.valueOf(city.getProvinceid()),areadidStr);
			}
		});
		mClearEditText = (ClearEditText) this.headView
				.findViewById(R.id.filter_edit);
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every keystroke reruns filterData, which needs the adapter and source lists that
				// setValue creates.
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// The header is added to sortListView, so this method must run after sortListView is
		// looked up.
		sortListView.addHeaderView(headView);
	}

	/**
	 * 初始化视图控件
	 */
	private void initViews() {
		inittitleBar();
		loading = (LinearLayout) findViewById(R.id.theme_loading_layout);
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		// Kept hidden until setValue builds the adapter, because the touch listener below calls
		// adapter.
		sideBar.setVisibility(View.GONE);
		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					// Adds one to skip the header at list position 0; e.g. a letter whose first
					// city is at adapter index 5 selects row 6.
					sortListView.setSelection(position+1);
				}
			}
		});

		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		sortListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// 位置0是头部视图
						if (position > 0) {
						// Row positions are shifted by the header, so row 1 maps to adapter item
						// 0. The id choice below follows the same level-3 rule as the hot-city
						// grid.
						City city = ((City) adapter.getItem(position - 1));
						Utils.ShowToast(mContext, "切换城市为"+city.getCityName());
						String areadidStr="-1";
						String cityid=String.valueOf(city.getHid());
						if(city.getLevel()==3){
							areadidStr=String.valueOf(city.getHid());
							cityid=String.valueOf(city.getCityid());
						}
						updateChangeCity(city.getCityName(),cityid,String.valueOf(city.getProvinceid()),areadidStr);
						}
					}
				});

		// Called only after sortListView is assigned, because initViewHead attaches its header to
		// that list.
		initViewHead();// 城市选择器滑动列表头部视图初始化
		sortListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			public void onScroll(AbsListView absListView, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 判断ListView是否滚动到了底部
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					// While the last row is visible, flag flips on each scroll callback; it drops
					// back to false as soon as the bottom is no longer visible.
					if (!flag) {
						flag = true;
					} else {
						flag = false;
					}
				} else {
					flag = false;
				}
			}
		});
	}
	/**
	 * Stores the name and ids in Myshared under changecity, cityid, provinceid and areaid, then
	 * returns result code 200 to the caller and closes.
	 */
	protected void updateChangeCity(String cityStr,String cityId,String provinceid,String areaid) {
		Myshared.saveData("changecity", cityStr);
		Myshared.saveData("cityid", cityId);
		Myshared.saveData("provinceid", provinceid);
		Myshared.saveData("areaid", areaid);
		setResult(200);
		finish();
	}

	public void setValue() {
		super.setValue();
		// Without switchButton, each call parses Utils.getcityListJson and appends to whatever the
		// lists already hold. A JSONException keeps the cities parsed before it.
		if(!switchButton){
			try {
				JSONObject json=Utils.getcityListJson(mContext);
				if(json!=null){
					JSONArray array = json.getJSONArray("cityList");
					for (int i = 0; i < array.length(); i++) {
						City city = new City(array.getJSONObject(i));
						if (city.getIshort() == 1&&city.getLevel()==2)
							hotCityList.add(city);
						if (city.getLevel() == 2) {
							CityList.add(city);
						}
						cList.add(city);
					}
				
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		hotcity.setAdapter(new HotCityAdapter(this, hotCityList));
		// CityList feeds the visible list and cList feeds the search; both are sorted with
		// pinyinComparator.
		SourceDateList = filledData(CityList);
		SourceDateListNew = filledData(cList);
		// 根据a-z進行排序源数据
		Collections.sort(SourceDateList, pinyinComparator);
		Collections.sort(SourceDateListNew, pinyinComparator);
		adapter = new SortAdapter(this, SourceDateList);
		sortListView.setAdapter(adapter);
		sideBar.setVisibility(View.VISIBLE);
	}

	public void goHome(View v) {
		finish();
	}

	private void inittitleBar() {
		gohome = (ImageView) findViewById(R.id.gohome_btn);
		titleName = (TextView) findViewById(R.id.title_name);
		gohome.setVisibility(View.VISIBLE);
		titleName.setText("城市选择");
		gohome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				finish();
			}
		});
	}

	/**
	 * 为ListView填充数据
	 * 
	 * @param date
	 * @return
	 */
	private List<City> filledData(ArrayList<City> date) {
		List<City> mSortList = new ArrayList<City>();
		for (int i = 0; i < date.size(); i++) {
			// The new City is replaced at once, so the sort letters are rewritten on the caller's
			// own objects and the returned list shares them.
			City sortModel = new City();
			sortModel = date.get(i);
			// 首字母转大写，非字母归为#
			String sortString = sortModel.getSortLetters().toUpperCase();
			// Only a single letter A-Z is kept; e.g. "b" becomes "B", while "3" or "ZH" becomes
			// "#".
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}
			mSortList.add(sortModel);
		}
		return mSortList;
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		List<City> filterDateList = new ArrayList<City>();

		if (TextUtils.isEmpty(filterStr)) {
			// An empty query restores the level-2 list; a non-empty one searches cities of every
			// level in SourceDateListNew.
			filterDateList = SourceDateList;
		} else {
			filterDateList.clear();
			for (City sortModel : SourceDateListNew) {
				String name = sortModel.getCityName();
				// A city matches when its name contains the query or when the spelling from
				// characterParser.getSelling starts with it. The query is compared as typed, with
				// no case folding.
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}
		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		adapter.updateListView(filterDateList);
		adapter.notifyDataSetChanged();
	}

	void getCityList() {
		// what starts at 1, so a parse error or request failure reaches the handler without
		// building content. Only a parsed cityList sets it to 2, and without a connection no
		// request is made.
		final Message msg = new Message();
		msg.what = 1;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;
		} else {
			RequestParams dhotelrequestparams = new RequestParams();
			dhotelrequestparams.put("calltype", "2");
			MyRestClient.post(ServerUrl.GETCITYLIST, dhotelrequestparams,
					new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject json) {
					UtilsDebug.Log(TAG, json.toString());
							try {
								JSONArray array = json.getJSONArray("cityList");
								for (int i = 0; i < array.length(); i++) {
									City city = new City(array.getJSONObject(i));
									if (city.getIshort() == 1&&city.getLevel()==2)
										hotCityList.add(city);
									if (city.getLevel() == 2) {
										CityList.add(city);
									}
									cList.add(city);
								}
								msg.what = 2;
								mHandler.sendMessage(msg);
							} catch (JSONException e) {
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
	@Override
	public void onResume() {
		super.onResume();
		// Pairs with MobclickAgent.onPause to report this screen's session to Umeng analytics.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
