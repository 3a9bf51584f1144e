/*
 * Lets the user search shops or group-buy deals by name, and keeps a comma-separated search
 * history in Myshared under "searhistoty". A tap on the search button or on a type tab goes
 * through getEditText, which records the term and then calls seachData. seachData posts to
 * ServerUrl.SHOP_SEARCH and reports back only by sending a Message to mHandler, whose what code
 * picks the outcome. On success the handler calls setValue, which swaps the history panel for a
 * result list backed by shopList or groupList. The fields searchtype ("1" shops, "0" group buys)
 * and searchSeq are checked by the response callback so that replies no longer matching the
 * current search are dropped.
 */
package com.hr.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hr.adapter.GroupAdapter;
import com.hr.adapter.HistoryAdapter;
import com.hr.adapter.ShopsListAdapter;
import com.hr.base.BaseActivity;
import com.hr.entity.GroupBuy;
import com.hr.entity.ShopEntity;
import com.hr.httpmodel.GroupBuyListModel2;
import com.hr.net.MyRestClient;
import com.hr.net.ServerUrl;
import com.hr.util.AppManager;
import com.hr.util.Helper;
import com.hr.util.JsonUtils;
import com.hr.util.Myshared;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.hr.widgets.XListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.jalmevex.zibo.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺模块：搜索
 * 
 */
public class ShopsSearchActivity extends BaseActivity implements
		View.OnClickListener {
	protected static final String TAG = "ShopsSearchActivity";
	private Context mContext;
	// 每页条数
	private final static int Pagesize = 100;
	/**
	 * These are the handler's what codes: SEACH_OK and SEACH_FAIL end a first-page search, and
	 * SEACH_LOAD and SEACH_LOAD_FAIL end a page load; seachData chooses the pair from isload.
	 */
	protected static final int SEACH_OK = 500;
	// 网络错误
	private static final int SEACH_FAIL = 501;
	// 上拉更新成功
	protected static final int SEACH_LOAD = 503;
	// 上拉更新失败
	private static final int SEACH_LOAD_FAIL = 504;
	//商家
	protected ArrayList<ShopEntity> shopList = new ArrayList<ShopEntity>();
	private XListView listdata;
	private TextView title;
	private AutoCompleteTextView autotv_searchresult;
	// 搜索
	private Button seach;
	// 清空
	private Button clear;
	private LinearLayout linseach;
	/**
	 * When true, seachData reports through the load codes instead of the search codes; onLoad sets
	 * it back to false.
	 */
	private boolean isload = false;
	private ListView list;
	// 搜索文本
	private TextView searchtext;
	// 搜索的内容
	private LinearLayout seachdataLin;
	protected GroupBuyListModel2 result;
	private HistoryAdapter adapter;
	/**
	 * Newest-first copy of the saved history, shown by adapter; history item clicks index into it,
	 * so it must stay in step with the adapter.
	 */
	private String[] historyArray = {};
	String history;
	private ProgressDialog dlgProgress; // 等待对话框
	/**
	 * Created during activity construction, so messages are handled on the main thread where the
	 * views can be touched.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SEACH_OK:
				dlgProgress.dismiss();
				setValue();
				// Only one list is filled per search type, so checking both makes the toast appear
				// for an empty result in either mode.
				if (shopList.size() <= 0 && groupList.size()<=0) {
                    Utils.ShowToast(mContext, "无搜索内容");
					searchtext.setText("当前搜索：" + autotv_searchresult.getText().toString());
				}
				break;
			case SEACH_FAIL:
				dlgProgress.dismiss();
                Utils.ShowToast(mContext, "搜索失败，请重试!");
				break;
			case 0:
				break;
			case SEACH_LOAD:
				// Appended shops appear by notifying shopAdapter, which setValue bound to
				// shopList.
				if(searchtype.equals("1")){
					shopAdapter.notifyDataSetChanged();
				}
				onLoad();
				break;
			case SEACH_LOAD_FAIL:
				// Undoes the page++ done in onLoadMore, so the next load asks for the same page
				// again.
				page--;
				onLoad();
				break;
			}
		}
	};
	private ShopsListAdapter shopAdapter;
	/**
	 * Page number sent as pageNo, starting at 1; onLoadMore increments it before fetching.
	 */
	private int page = 1;
	private TextView shop;
	private TextView group;
	private String searchtype = "1";
	/**
	 * Incremented by each seachData call; a response whose captured number differs from it came
	 * from an older request and is ignored.
	 */
	private int searchSeq = 0;
	private GroupAdapter groupAdapter;
	private ArrayList<GroupBuy> groupList = new ArrayList<GroupBuy>();
	private ImageView gohome;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_shops_search);
		AppManager.getAppManager().addActivity(this);
		mContext = this;
		initView();
	}

	// 当前选中的搜索类型：1 商家，2 团购
	private int position = 1;

	// 初始化搜索历史
	private void initHistory() {
		// History is stored as entries each followed by a comma, e.g. "a,b,"; split drops the
		// trailing empty piece to give ["a","b"], and the loop reverses this to ["b","a"] so the
		// latest term is listed first.
		history = Myshared.getString("searhistoty", "").toString();
		if (history.length() > 0) {
			String tempArray[] = history.split(",");
			clear.setVisibility(View.VISIBLE);
			historyArray = new String[tempArray.length];
			for (int i = 0; i < tempArray.length; i++) {
				historyArray[i] = tempArray[tempArray.length - 1 - i];
			}
		} else {
			clear.setVisibility(View.GONE);
			historyArray = new String[0];
		}
		// On the first call from initView, adapter is still null, so initView creates it
		// afterwards; later calls rebuild it over the new array.
		if (adapter != null) {
			adapter = new HistoryAdapter(this, historyArray);
			list.setAdapter(adapter);
		}
	}

	@Override
	public void initView() {
		initTitle();
		autotv_searchresult = (AutoCompleteTextView) findViewById(R.id.autotv_searchresult);
		seach = (Button) findViewById(R.id.seach);
		clear = (Button) findViewById(R.id.clear);
		linseach = (LinearLayout) findViewById(R.id.linseach);
		list = (ListView) findViewById(R.id.list);
		group = (TextView) findViewById(R.id.group);
		shop = (TextView) findViewById(R.id.shop);
		group.setOnClickListener(this);
		shop.setOnClickListener(this);
		// clear must already be found here, because initHistory sets that button's visibility.
		initHistory();
		// Shops is the default type, matching position = 1.
		shopRed();
		adapter = new HistoryAdapter(this, historyArray);
		list.setAdapter(adapter);

		seachdataLin = (LinearLayout) findViewById(R.id.seachdata);
		listdata = (XListView) findViewById(R.id.listdata);
		searchtext = (TextView) findViewById(R.id.searchtext);
		seach.setOnClickListener(this);
		clear.setOnClickListener(this);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Fills the box with the chosen term and puts the cursor at its end; the search
				// itself still needs the search button.
				autotv_searchresult.setText(historyArray[position]);
				CharSequence text = autotv_searchresult.getText();
				if (text instanceof Spannable) {
					Spannable spanText = (Spannable) text;
					Selection.setSelection(spanText, text.length());
				}
			}
		});
		listdata.setPullLoadEnable(false);
		listdata.setPullRefreshEnable(false);
	}

	/**
	 * Title初始化
	 */
	private void initTitle() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("搜索");
		gohome = (ImageView) findViewById(R.id.gohome_btn);
		gohome.setVisibility(View.VISIBLE);
		gohome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShopsSearchActivity.this.finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.seach:
			// The lists are emptied first so results for the previous term are not mixed with the
			// new ones.
			shopList.clear();
			groupList.clear();
			getEditText();// 执行搜索
			break;
		case R.id.clear:
			Myshared.removeData("searhistoty");
			initHistory();
			break;
		case R.id.shop:
			// Ignored when the tab is already selected. shopRed must set searchtype before
			// getEditText runs, because seachData and its callback read that field.
			if (position != 1) {
				shopList.clear();
				if (result!=null) {
					// The cached group model's data is cleared too, so the switch leaves no group
					// results behind.
					result.data.clear();
				}
				groupList.clear();
				shopRed();
				getEditText();// 执行搜索
				position = 1;
			}
			break;
		case R.id.group:
			if (position != 2) {
				shopList.clear();
				groupList.clear();
				if (result!=null) {	
					result.data.clear();
				}
				groupRed();
				getEditText();// 执行搜索
				position = 2;
			}
			break;
		}
	}

	private void groupRed() {
		searchtype = "0";
		twoBlank();
		group.setTextColor(getResources().getColor(
				R.color.person_stylecolor));
	}

	private void shopRed() {
		searchtype = "1";
		twoBlank();
		shop.setTextColor(getResources()
				.getColor(R.color.person_stylecolor));

	}

	private void twoBlank() {
		group.setTextColor(getResources().getColor(
				R.color.bgColor));
		shop.setTextColor(getResources()
				.getColor(R.color.bgColor));
		
	}

	/**
	 * Saves a non-empty term to history unless it is already a whole entry, then searches; an
	 * empty box only shows a toast.
	 */
	void getEditText() {
		String oldString;
		// 如果搜索内容存在则存储搜索内容,用逗号分割历史,并展示到历史上；
		if ((autotv_searchresult.getText()).toString().length() > 0) {
			oldString = Myshared.getString("searhistoty", "");
			String savaString;
			// 以前的历史不为空，则扫描历史里面是否有了
			if (oldString.length() > 0) {
				// Each entry is matched whole between commas, so "ab" is still saved when the
				// history is "abc,".
				if (("," + oldString).contains("," + (autotv_searchresult.getText())
						.toString() + ",")) {
					// The term is already in history, so the search runs without saving it again.
					seachData();
				} else {
					savaString = oldString
							+ ((autotv_searchresult.getText()).toString()) + ",";
					Myshared.saveData("searhistoty", savaString);
					initHistory();
					seachData();
				}
			} else {
				// First entry: the stored string becomes the term plus a trailing comma.
				savaString = ((autotv_searchresult.getText()).toString()) + ",";
				Myshared.saveData("searhistoty", savaString);
				initHistory();
				seachData();
			}

		} else {
			Utils.ShowToast(mContext, "请输入搜索内容");
		}
	}

	/**
	 * 搜索获取数据
	 */
	private void seachData() {
		Utils.KeyBoardCancle(this);
		/** 等待对话框显示 */
		dlgProgress = ProgressDialog.show(this, null, "搜索中...", true);
		// Cancelable, so the user can dismiss the dialog while the request is still running.
		dlgProgress.setCancelable(true);

		// msg starts with the failure code and is switched to a success code only inside
		// onSuccess, so a missing connection, an HTTP failure and a JSON error all report failure
		// through this same object.
		final Message msg = new Message();
		// seq and type capture this request's identity, for the callback to compare against the
		// fields' later values.
		final int seq = ++searchSeq;
		final String type = searchtype;
		if (isload) {
			msg.what = SEACH_LOAD_FAIL;
		} else {
			msg.what = SEACH_FAIL;
		}
		if (!Helper.checkConnection(getApplicationContext())) {
			mHandler.sendMessage(msg);
		} else {
			RequestParams rp = new RequestParams();
			rp.put("provinceid", Myshared.getString("provinceid", ""));
			rp.put("cityid", Myshared.getString("cityid", ""));
			// If no area has been saved, "-1" is sent.
			rp.put("areaid", Myshared.getString("areaid", "-1"));
			// The MAC is sent without colons and in upper case, e.g. "a1:b2" becomes "A1B2".
			rp.put("devicemac", Utils.getssidMac(mContext).replace(":", "")
					.toUpperCase());
			rp.put("longitude", Myshared.getString("lon", ""));
			rp.put("latitude", Myshared.getString("lat", ""));
			try {
				// The name is URL-encoded as UTF-8 before it is added; if encoding throws,
				// shopname is left out of the request.
				rp.put("shopname",
						URLEncoder.encode(autotv_searchresult.getText()
								.toString(), "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			rp.put("calltype", "2");
			rp.put("pageNo", page + "");
			rp.put("pageSize", Pagesize + "");
			rp.put("searchtype", searchtype);

			MyRestClient.post(ServerUrl.SHOP_SEARCH, rp,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							// A reply from an earlier request, or one for a different type,
							// returns without messaging the handler, which leaves the UI to the
							// newest request's reply.
							if (seq != searchSeq || !type.equals(searchtype)) {
								return;
							}
							try {
								UtilsDebug.Log(TAG, response.toString());
								// Shops are parsed one element at a time from the "shops" array
								// into ShopEntity; group buys are deserialized whole into
								// GroupBuyListModel2, and its data list is appended.
								if (searchtype.equals("1")) {
									JSONArray array = response
											.optJSONArray("shops");
									for (int i = 0; i < array.length(); i++) {
										ShopEntity shop = new ShopEntity(
												array.getJSONObject(i));
										shopList.add(shop);
									}
								}else {
									result = JsonUtils.deserializeAsObject(
											response.toString(),
											GroupBuyListModel2.class);
									if (result!=null) {
										groupList.addAll(result.data);
									}	
								}
								if (isload) {
									msg.what = SEACH_LOAD;
								} else {
									msg.what = SEACH_OK;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} finally {
								// Sent in finally so the dialog is dismissed even when parsing
								// throws; in that case msg keeps its failure code.
								mHandler.sendMessage(msg);
							}
						}

						@Override
						public void onFailure(Throwable e, JSONObject errorResponse) {
							// Both failure overloads send the prepared failure message, so the
							// dialog closes and a toast or page rollback follows.
							mHandler.sendMessage(msg);
							super.onFailure(e, errorResponse);
						}

						@Override
						public void onFailure(Throwable error, String content) {
							mHandler.sendMessage(msg);
						}
					});
		}
	}

	@Override
	public void setValue() {
		super.setValue();
		seachdataLin.setVisibility(View.VISIBLE);
		linseach.setVisibility(View.GONE);
		if (searchtype.equals("1")) {
			shopAdapter = new ShopsListAdapter(this, shopList);
			listdata.setAdapter(shopAdapter);
			listdata.setPullRefreshEnable(false);
			listdata.setXListViewListener(new XListView.IXListViewListener() {
				
				@Override
				public void onRefresh() {
					onLoad();
				}
				
				@Override
				public void onLoadMore() {
					// Loads the next page into the same list through the load message codes.
					page ++;
					seachData();
				}
			});
			listdata.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// listdata rows are one ahead of shopList, so row 1 maps to shopList[0].
					int position1 = position -1;
					Intent intent = new Intent();
					if (shopList.get(position1).getUsed().equals("1")) {// 如果可以使用则跳转
						intent.putExtra("shopid", shopList.get(position1).getShopid());
						intent.putExtra("formtype", 1);// 用于表明是使用状态下的
						intent.setClass(mContext, ShopsActivity.class);
						startActivity(intent);
					} else {
						// Shops not marked usable open the same screen, passing isconnect false
						// instead of formtype.
						intent.putExtra("shopid", shopList.get(position1).getShopid());
						intent.putExtra("isconnect", false);
						intent.setClass(mContext, ShopsActivity.class);
						startActivity(intent);
					}

				}
			});
		}else {
			groupAdapter = new GroupAdapter(this, groupList);
			listdata.setAdapter(groupAdapter);
			listdata.setPullRefreshEnable(false);
			listdata.setXListViewListener(new XListView.IXListViewListener() {
				
				@Override
				public void onRefresh() {
					onLoad();	
				}
				
				@Override
				public void onLoadMore() {
					page ++;
					seachData();						
				}
			});
			listdata.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Same one-row offset as the shop list; both ids are passed as strings.
					int pos = position - 1;
					Intent intent = new Intent();
					intent.putExtra("shopid", ""+groupList.get(pos).getShopid());
					intent.putExtra("buyId", ""+groupList.get(pos).getId());
					intent.setClass(mContext, GroupBuyDetailActivity.class);
					startActivity(intent);
				}
				
			});
		}
		
	}
	
	/**
	 * 刷新完成
	 */
	private void onLoad(){
		// Ends both pull animations and clears isload, so the next seachData reports with the
		// search codes again.
		listdata.stopRefresh();
		listdata.stopLoadMore();
		listdata.setRefreshTime("刚刚");
		isload = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng analytics session tracking, paired with the call in onPause.
		MobclickAgent.onResume(this);
		
	}


	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
