/*
 * Shows one of three favorite lists for the signed-in user (group buys, shops or products), chosen
 * by the sortType argument given through newInstance. onRefresh and onLoadMore are the XListView
 * pull callbacks; each picks the matching get…List method, which posts the user's id, token,
 * client id and page to the server. On success the "favoriteslist" array is parsed into entities:
 * a refresh builds a new adapter for them, and a load-more appends them to the current one.
 * refreshFlag, loadMoreFlag and pageno are shared by all the requests, and loadFailed resets them
 * when a request fails. A tap on a row opens the detail screen that matches the list type.
 */
package com.hr.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.hr.DHotelApplication;
import com.hr.activity.GroupBuyDetailActivity;
import com.hr.activity.NewShopDetailAcitivity;
import com.hr.activity.ShopsActivity;
import com.hr.adapter.ShangJiaAdapter;
import com.hr.adapter.ShangpinListAdapter;
import com.hr.adapter.ShouCangNewShopsListAdapter;
import com.hr.entity.NewShangjiaEntity;
import com.hr.entity.NewShangpinEntity;
import com.hr.entity.ShouCangNewShopEntity;
import com.hr.entity.personaltailor.Artificer;
import com.hr.httpmodel.personaltailor.ArtificerListModel;
import com.hr.net.MyRestClient;
import com.hr.net.ServerUrl;
import com.hr.util.Helper;
import com.hr.util.Myshared;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.hr.widgets.XListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalmevex.zibo.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShouCangFragment extends Fragment implements XListView.IXListViewListener {
	public static final String SORTTYPE = "sortType";
	/**
	 * Selects the list: 0 is group-buy favorites, 1 is shop favorites, and any other value is
	 * product favorites. The same test chooses the request, the adapter and the screen a tap
	 * opens.
	 */
	private int sortType;

	/**
	 * Sent as "pagesize" with every request. pageno is set to 1 by a refresh and moved up by one
	 * on each load-more.
	 */
	private int pagesize = 10;
	private int pageno = 0;
	/**
	 * Each flag is cleared when a request starts and set back when it succeeds or fails. Until
	 * then, further pulls of the same kind are ignored.
	 */
	private boolean refreshFlag = true;
	private boolean loadMoreFlag = true;
	/**
	 * Passed as the type of a request. The success handlers compare it with refresh to choose
	 * between replacing the list and appending to it, so any other value is handled as a
	 * load-more.
	 */
	private int refresh = 1;
	private int loadMore = 2;
	private XListView lvIncome;
	private ArrayList<ShouCangNewShopEntity> arrayListShop;
	private ArrayList<NewShangjiaEntity> arrayListShangjia;
	private ArrayList<NewShangpinEntity> arrayListShangpin;
	private ShouCangNewShopsListAdapter shopsListAdapter;
	private ShangJiaAdapter shangJiaAdapter;
	private ShangpinListAdapter shangpinAdapter;
	/**
	 * The loading layout is hidden once, on the first refresh that ends, whether it succeeds or
	 * fails.
	 */
	private boolean firstLoad = true;
	/**
	 * Compared with the result code, not the request code, in onActivityResult.
	 */
	public static final int REQUESTCODE = 20;
	private LinearLayout themeLoadingLayout; //正在加载

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Written by newInstance under SORTTYPE. Bundle.getInt gives 0 when the key is absent,
		// which selects the group-buy list.
		sortType = getArguments().getInt(SORTTYPE);
	}

	public static ShouCangFragment newInstance(int type) {
		ShouCangFragment fragment = new ShouCangFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(SORTTYPE, type);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_nail_list, null);
		lvIncome = (XListView) root.findViewById(R.id.lv_income);
		lvIncome.setXListViewListener(this);
		themeLoadingLayout  = (LinearLayout) root.findViewById(R.id.theme_loading_layout);
		
		lvIncome = (XListView) root.findViewById(R.id.lv_income);
		lvIncome.setXListViewListener(this);
		themeLoadingLayout = (LinearLayout) root.findViewById(R.id.theme_loading_layout);
		
		// Each branch casts the tapped item to the entity type whose adapter the matching refresh
		// installed, so sortType and the adapter in use must agree.
		lvIncome.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (sortType == 0) {
					Intent i = new Intent();
					i.putExtra("shopid", ((ShouCangNewShopEntity) parent.getAdapter().getItem(position)).getShopid() + "");
					i.putExtra("buyId", ((ShouCangNewShopEntity) parent.getAdapter().getItem(position)).getBuyid() + "");
					i.setClass(getActivity(), GroupBuyDetailActivity.class);
					startActivity(i);
				} else if (sortType == 1) {
					// Set to 1 before opening a shop and to 2 before opening a product. The
					// group-buy branch leaves it unchanged.
					DHotelApplication.goAcitivityPosition = 1;
					Intent i = new Intent();
					i.putExtra("shopid", ((NewShangjiaEntity) parent.getAdapter().getItem(position)).getShopid() + "");
					i.setClass(getActivity(), ShopsActivity.class);
					startActivity(i);
				} else {
					DHotelApplication.goAcitivityPosition = 2;
					Intent i = new Intent(getActivity(), NewShopDetailAcitivity.class);
					i.putExtra("productid", ((NewShangpinEntity) parent.getAdapter().getItem(position)).getProductid());
					i.putExtra("isguqing", ((NewShangpinEntity) parent.getAdapter().getItem(position)).getIsguqing());
					i.putExtra("shopid", ((NewShangpinEntity) parent.getAdapter().getItem(position)).getShopid());
					startActivity(i);
				}
			}
		});
		// Each time the view is created, the first page is requested at once while the loading
		// layout is still showing.
		onRefresh();
		return root;
	}

	private ArtificerListModel artificerListModel;
	private int flagPosition;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The entry at flagPosition is replaced only when the result code matches and the returned
		// intent carries a non-null "artificer" extra.
		if (resultCode == REQUESTCODE) {
			Artificer artificer = (Artificer) data.getSerializableExtra("artificer");
			if (artificer != null) {
				artificerListModel.data.set(flagPosition, artificer);
			}
		}
	}

	@Override
	public void onRefresh() {
		// A refresh always starts again from page 1, so the next load-more asks for page 2.
		if (refreshFlag) {
			refreshFlag = false;
			pageno = 1;
			if (sortType == 0) {
				getTuanGouList(pageno, refresh);
			} else if (sortType == 1) {
				getShangjiaList(pageno, refresh);
			} else {
				getShangpinList(pageno, refresh);
			}
		}
	}

	protected String TAG = "ShouCangFragment";

	public void getTuanGouList(final int pageno, final int type) {
		RequestParams params = new RequestParams();
		params.put("userid", Myshared.getUserId());
		params.put("curpage", pageno + "");
		params.put("token", Myshared.getToken());
		params.put("clientid", Myshared.getString("clientid", ""));
		params.put("pagesize", pagesize + "");
		MyRestClient.post(ServerUrl.GROUP_BUY_FAVORITES_LIST, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				// optJSONArray gives null when the key is missing or is not an array. The loop is
				// then skipped and the page counts as empty.
				JSONArray jsonArray = jsonObject.optJSONArray("favoriteslist");
				UtilsDebug.Log(TAG, jsonObject.toString());
				// A new list is built for every response. On a refresh it becomes the adapter's
				// whole content, and on a load-more it is passed to setMoreLists.
				arrayListShop = new ArrayList<ShouCangNewShopEntity>();
				if (jsonArray != null && !jsonArray.equals("")) {
					for (int i = 0; i < jsonArray.length(); i++) {
						ShouCangNewShopEntity e = new ShouCangNewShopEntity(jsonArray.optJSONObject(i));
						arrayListShop.add(e);
					}
				}
				// On a refresh, an empty result shows a toast and leaves an empty adapter in
				// place. Loading more is turned back on, the indicator stops and refreshFlag is
				// set again, so the next pull is accepted.
				if (type == refresh) {
					if (arrayListShop.size() == 0 && getActivity() != null) {
						Utils.ShowToast(getActivity(), "没有收藏的团购");
					}
					lvIncome.setRefreshTime("刚刚");
					lvIncome.setPullLoadEnable(true);
					if (firstLoad) {
						themeLoadingLayout.setVisibility(View.GONE);
						firstLoad = false;
					}
					lvIncome.stopRefresh();
					refreshFlag = true;
					shopsListAdapter = new ShouCangNewShopsListAdapter(getActivity());
					shopsListAdapter.setLists(arrayListShop);
					lvIncome.setAdapter(shopsListAdapter);
					shopsListAdapter.notifyDataSetChanged();
				} else {
					// This relies on shopsListAdapter having been made by an earlier successful
					// refresh. An empty page appends nothing, but pageno stays advanced.
					loadMoreFlag = true;
					lvIncome.stopLoadMore();
					shopsListAdapter.setMoreLists(arrayListShop);
					shopsListAdapter.notifyDataSetChanged();
				}
			}

			// Both failure overloads end the request the same way, through loadFailed with the
			// type the request was made with.
			@Override
			public void onFailure(Throwable throwable, JSONObject responseObject) {
				super.onFailure(throwable, responseObject);
				loadFailed(type);
			}

			@Override
			public void onFailure(Throwable arg0, String arg1) {
				loadFailed(type);
			}
		});
	}

	public void getShangjiaList(final int pageno, final int type) {
		// With no connection nothing is sent, and the request is ended as failed.
		if (Helper.checkConnection(getActivity())) {
			RequestParams params = new RequestParams();
			params.put("userid", Myshared.getUserId());
			params.put("token", Myshared.getToken());
			// The stored "lon" and "lat" values are sent, and both default to "0" when none is
			// saved.
			params.put("longitude", Myshared.getString("lon", "0"));
			params.put("clientid", Myshared.getString("clientid", ""));
			params.put("latitude", Myshared.getString("lat", "0"));
			params.put("curpage", pageno + "");
			params.put("pagesize", pagesize + "");
			MyRestClient.post(ServerUrl.SHOP_FAVORITES_LIST, params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject jsonObject) {
					JSONArray jsonArray = jsonObject.optJSONArray("favoriteslist");
					UtilsDebug.Log(TAG, jsonObject.toString());
					arrayListShangjia = new ArrayList<NewShangjiaEntity>();
					if (jsonArray != null && !jsonArray.equals("")) {
						for (int i = 0; i < jsonArray.length(); i++) {
							NewShangjiaEntity e = new NewShangjiaEntity(jsonArray.optJSONObject(i));
							arrayListShangjia.add(e);
						}
					}
					if (type == refresh) {
						if (arrayListShangjia.size() == 0 && getActivity() != null) {
							Utils.ShowToast(getActivity(), "没有收藏的商家");
						}
						lvIncome.setRefreshTime("刚刚");
						lvIncome.setPullLoadEnable(true);
						if (firstLoad) {
							themeLoadingLayout.setVisibility(View.GONE);
							firstLoad = false;
						}
						lvIncome.stopRefresh();
						refreshFlag = true;
						shangJiaAdapter = new ShangJiaAdapter(getActivity());
						shangJiaAdapter.setLists(arrayListShangjia);
						lvIncome.setAdapter(shangJiaAdapter);
						shangJiaAdapter.notifyDataSetChanged();
					} else {
						loadMoreFlag = true;
						lvIncome.stopLoadMore();
						shangJiaAdapter.setMoreLists(arrayListShangjia);
						shangJiaAdapter.notifyDataSetChanged();
					}
				}

				@Override
				public void onFailure(Throwable throwable, JSONObject responseObject) {
					super.onFailure(throwable, responseObject);
					loadFailed(type);
				}

				@Override
				public void onFailure(Throwable arg0, String arg1) {
					loadFailed(type);
				}
			});
		} else {
			loadFailed(type);
		}
	}

	public void getShangpinList(final int pageno, final int type) {
		// Works like getShangjiaList without location parameters. With no connection it goes
		// straight to loadFailed, so the guard flag is still set back.
		if (Helper.checkConnection(getActivity())) {
			RequestParams params = new RequestParams();
			params.put("userid", Myshared.getUserId());
			params.put("token", Myshared.getToken());
			params.put("clientid", Myshared.getString("clientid", ""));
			params.put("curpage", pageno + "");
			params.put("pagesize", pagesize + "");
			MyRestClient.post(ServerUrl.PRODUCT_FAVORITES_LIST, params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject jsonObject) {
					JSONArray jsonArray = jsonObject.optJSONArray("favoriteslist");
					UtilsDebug.Log(TAG, jsonObject.toString());
					arrayListShangpin = new ArrayList<NewShangpinEntity>();
					if (jsonArray != null && !jsonArray.equals("")) {
						for (int i = 0; i < jsonArray.length(); i++) {
							NewShangpinEntity e = new NewShangpinEntity(jsonArray.optJSONObject(i));
							arrayListShangpin.add(e);
						}
					}
					if (type == refresh) {
						if (arrayListShangpin.size() == 0 && getActivity() != null) {
							Utils.ShowToast(getActivity(), "没有收藏的商品");
						}
						lvIncome.setRefreshTime("刚刚");
						lvIncome.setPullLoadEnable(true);
						if (firstLoad) {
							themeLoadingLayout.setVisibility(View.GONE);
							firstLoad = false;
						}
						lvIncome.stopRefresh();
						refreshFlag = true;
						shangpinAdapter = new ShangpinListAdapter(getActivity());
						shangpinAdapter.setLists(arrayListShangpin);
						lvIncome.setAdapter(shangpinAdapter);
						shangpinAdapter.notifyDataSetChanged();
					} else {
						loadMoreFlag = true;
						lvIncome.stopLoadMore();
						shangpinAdapter.setMoreLists(arrayListShangpin);
						shangpinAdapter.notifyDataSetChanged();
					}
				}

				// Unlike the other two handlers, this overload does not call super before
				// loadFailed.
				@Override
				public void onFailure(Throwable throwable, JSONObject responseObject) {
					loadFailed(type);
				}

				@Override
				public void onFailure(Throwable arg0, String arg1) {
					loadFailed(type);
				}
			});
		} else {
			loadFailed(type);
		}
	}

	/**
	 * Ends a failed request: stops the indicator, sets its flag back and steps a failed load-more
	 * page back.
	 */
	private void loadFailed(int type) {
		// A failed refresh stops the indicator and sets refreshFlag again. The adapter and the
		// rows already shown are left as they are.
		if (type == refresh) {
			if (firstLoad) {
				themeLoadingLayout.setVisibility(View.GONE);
				firstLoad = false;
			}
			lvIncome.stopRefresh();
			refreshFlag = true;
		} else {
			// This undoes the increment from onLoadMore. For example, after a refresh pageno is 1
			// and a load-more moves it to 2; if that request fails it goes back to 1, so the next
			// pull asks for page 2 again.
			pageno--;
			loadMoreFlag = true;
			lvIncome.stopLoadMore();
		}
	}

	@Override
	public void onLoadMore() {
		// While one load-more is in flight, further pulls are ignored, so pageno rises by one only
		// for each request that is actually sent.
		if (loadMoreFlag) {
			loadMoreFlag = false;
			// The page number advances before the request and is rolled back if the request
			// fails, but not if it returns nothing.
			pageno++;
			if (sortType == 0) {
				getTuanGouList(pageno, loadMore);
			} else if (sortType == 1) {
				getShangjiaList(pageno, loadMore);
			} else {
				getShangpinList(pageno, loadMore);
			}
		}
	}
}
