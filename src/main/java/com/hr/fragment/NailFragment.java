/*
 * Shows a paged, pull-to-refresh list of artificers fetched from the server. It runs in one of two
 * modes: a search listing driven by sort type and search name, or a favorites listing when created
 * with the loadFlag factory. onRefresh and onLoadMore choose the endpoint by loadFlag, and both
 * loaders post a Message to mHandler, which replaces or appends adapter rows and releases the
 * in-flight guard. pageno is shared state: a refresh resets it to 1, a load-more increments it,
 * and a failed load-more steps it back. Tapping a row opens the detail screen for a result, and a
 * matching result code reloads page 1.
 */
package com.hr.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.hr.DHotelApplication;
import com.hr.activity.personal.nailart.NailDetailActivity;
import com.hr.adapter.NailListAdapter;
import com.hr.entity.OrderEnty;
import com.hr.entity.personaltailor.Artificer;
import com.hr.httpmodel.personaltailor.ArtificerListModel;
import com.hr.net.MyRestClient;
import com.hr.util.Helper;
import com.hr.util.JsonUtils;
import com.hr.util.Myshared;
import com.hr.util.UtilsDebug;
import com.hr.widgets.XListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalmevex.zibo.R;

import org.json.JSONObject;

public class NailFragment extends Fragment implements XListView.IXListViewListener {

	private XListView lvIncome;
	private LinearLayout themeLoadingLayout;
	private NailListAdapter nAdapter;

	private int sortType;
	private String search;
	private DHotelApplication application;
	private int pagesize = 10;
	private int pageno = 1;

	/**
	 * Holds the last page received, either a refresh or a load-more page; the click handler opens
	 * details only once this and its data list are non-null.
	 */
	private ArtificerListModel deserializeAsObject;

	private boolean refreshFlag = true;
	/**
	 * Guards load-more the same way refreshFlag guards refresh; mHandler sets it back to true on
	 * both success and failure.
	 */
	private boolean loadMoreFlag = true;

	/**
	 * These values travel in msg.arg1 so mHandler can tell a refresh reply (0) from a load-more
	 * reply (1).
	 */
	private int refresh = 0;
	private int loadMore = 1;

	/**
	 * Lets the full-screen loading layout be hidden only by the first refresh reply, whether it
	 * succeeds or fails.
	 */
	private boolean firstLoad = true;

	public static final String SORTTYPE = "sortType";
	public static final String LOADFLAG = "loadFlag";
	private OrderEnty order;
	private boolean loadFlag = false;
	public static final int REQUESTCODE = 20;
	private int industryId;

	/**
	 * Builds the search-mode fragment; loadFlag is not put, so onCreate reads false and onRefresh
	 * uses loadData.
	 */
	public static NailFragment newInstance(int sortType, String searchStr, OrderEnty order) {
		NailFragment fragment = new NailFragment();
		Bundle mBundle = new Bundle();
		mBundle.putInt(SORTTYPE, sortType);
		mBundle.putString("searchStr", searchStr);
		mBundle.putSerializable("order", order);
		fragment.setArguments(mBundle);
		return fragment;
	}

	/**
	 * Builds the favorites-mode fragment; sortType then reads back as 0, and searchStr and order
	 * as null.
	 */
	public static NailFragment newInstance(boolean loadFlag, int industryId) {
		NailFragment fragment = new NailFragment();
		Bundle mBundle = new Bundle();
		mBundle.putBoolean(LOADFLAG, loadFlag);
		mBundle.putInt("industryId", industryId);
		fragment.setArguments(mBundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Expects arguments set by one of the factories; keys the chosen factory did not put fall
		// back to Bundle defaults of 0, false or null.
		sortType = getArguments().getInt(SORTTYPE);
		search = getArguments().getString("searchStr");
		order = (OrderEnty) getArguments().getSerializable("order");
		application = (DHotelApplication) getActivity().getApplicationContext();
		loadFlag = getArguments().getBoolean(LOADFLAG);
		industryId = getArguments().getInt("industryId");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View inflateView = inflater.inflate(R.layout.fragment_nail_list, null);
		lvIncome = (XListView) inflateView.findViewById(R.id.lv_income);
		lvIncome.setXListViewListener(this);
		nAdapter = new NailListAdapter(getActivity());
		themeLoadingLayout = (LinearLayout) inflateView
				.findViewById(R.id.theme_loading_layout);
		lvIncome.setAdapter(nAdapter);
		lvIncome = (XListView) inflateView.findViewById(R.id.lv_income);
		lvIncome.setXListViewListener(this);
		nAdapter = new NailListAdapter(getActivity());
		themeLoadingLayout = (LinearLayout) inflateView
				.findViewById(R.id.theme_loading_layout);
		lvIncome.setAdapter(nAdapter);
		lvIncome.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (deserializeAsObject != null
						&& deserializeAsObject.data != null) {
					// List positions are offset by one from adapter indexes, so tapping position 1
					// opens adapter item 0.
					Artificer artificer = nAdapter.getItem(position - 1);
					startActivityForResult(
							new Intent(getActivity(),
									NailDetailActivity.class).putExtra("data",
									order).putExtra("artificer", artificer),
							REQUESTCODE);
				}
			}
		});
		// Every view creation requests page 1, unless a refresh is still in flight and refreshFlag
		// blocks it.
		onRefresh();
		return inflateView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result code equal to REQUESTCODE (20) reloads the list; any other code leaves the
		// rows as they are.
		if (resultCode == REQUESTCODE) {
			onRefresh();
		}
	}

	@Override
	public void onRefresh() {
		// Blocks a second refresh while one is in flight. The flag is set back to true when mHandler
		// receives the result.
		if (refreshFlag) {
			refreshFlag = false;
			pageno = 1;
			if (loadFlag) {
				loadCollectData(pageno, refresh);
			} else {
				loadData(pageno, refresh);
			}
		}
	}

	@Override
	public void onLoadMore() {
		if (loadMoreFlag) {
			loadMoreFlag = false;
			// pageno advances before the request, so after page 1 a load-more asks for page 2; if
			// that fails, mHandler sets it back to 1.
			pageno++;
			if (loadFlag) {
				loadCollectData(pageno, loadMore);
			} else {
				loadData(pageno, loadMore);
			}
		}
	}

	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 1000 (success) shows the page. 5 (failure) ends the loading state and steps a failed
			// load-more page back.
			case 1000:
				deserializeAsObject = (ArtificerListModel) msg.obj;
				if (msg.arg1 == refresh) {
					lvIncome.setRefreshTime("刚刚");
					// Load-more is re-enabled on every refresh, then turned off when the page is
					// short. For example, 7 rows against a pagesize of 10 means no further page is
					// offered.
					lvIncome.setPullLoadEnable(true);
					if (firstLoad) {
						themeLoadingLayout.setVisibility(View.GONE);
						firstLoad = false;
					}

					if (deserializeAsObject.data.size() < pagesize) {
						lvIncome.setPullLoadEnable(false);
					}

					lvIncome.stopRefresh();
					refreshFlag = true;
					// A refresh hands the whole list to setArrayList and rebinds the adapter,
					// while load-more passes its rows to setMoreList without rebinding.
					nAdapter.setArrayList(deserializeAsObject.data);
					lvIncome.setAdapter(nAdapter);
					nAdapter.notifyDataSetChanged();

				} else {
					loadMoreFlag = true;
					lvIncome.stopLoadMore();
					nAdapter.setMoreList(deserializeAsObject.data);
					nAdapter.notifyDataSetChanged();
				}
				break;
			case 5:
				if (msg.arg1 == refresh) {
					if (firstLoad) {
						themeLoadingLayout.setVisibility(View.GONE);
						firstLoad = false;
					}
					lvIncome.stopRefresh();
					refreshFlag = true;
				} else {
					// Undoing the increment from onLoadMore means the next load-more asks for the
					// same page again.
					pageno--;
					loadMoreFlag = true;
					lvIncome.stopLoadMore();
				}
				break;
			}
		};
	};

	/**
	 * Requests one page of the search endpoint. A single Message is created up front and filled in
	 * by whichever callback runs, with type echoed in arg1 so mHandler knows which guard to
	 * release.
	 */
	public void loadData(int pageno, final int type) {

		final Message msg = new Message();
		msg.what = 1;
		msg.arg1 = type;
		// Without a connection no request is made and the failure code is posted.
		if (!Helper.checkConnection(getActivity())) {
			msg.what = 5;
			mHandler.sendMessage(msg);
		} else {
			RequestParams params = new RequestParams();
			params.put("sortType", String.valueOf(sortType));
			params.put("pageno",
					String.valueOf(pageno));
			params.put("token", Myshared.getToken());
			// Agent, industry and category ids come from the application object, not from fragment
			// arguments.
			params.put("agentId", String.valueOf(application.getAgentId()));
			params.put("industryId", String.valueOf(application.getIndustryid()));
			params.put("industryCategoryId", String.valueOf(application.getIndustryCategoryId()));

			params.put("pageno",
					String.valueOf(pageno));
			params.put("name", search);
			params.put("pagesize", String.valueOf(pagesize));
			// The city id is read from shared preferences and is 0 when it was never stored.
			params.put(
					"cityId",
					String.valueOf(Myshared.getInt(
							"personnal_cityid", 0)));

			MyRestClient.post("personaltailor/searchArtificerPage", params,
					new JsonHttpResponseHandler() {
						public void onSuccess(JSONObject response) {
							UtilsDebug.Log("BindBankCardActivity",
									response.toString());
							msg.arg1 = type;
							// The code is compared as a string; optString gives an empty value
							// when the key is missing, so a reply without a code counts as a
							// failure.
							if (response.optString("code").equals("0")) {
								// The page travels in msg.obj; mHandler stores it in deserializeAsObject.
								// Item clicks read rows from the adapter instead.
								msg.obj = JsonUtils
										.deserializeAsObject(
												response.toString(),
												ArtificerListModel.class);
								msg.what = 1000;
							} else {
								msg.what = 5;
							}

							mHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable error, String content) {
							msg.what = 5;
							mHandler.sendMessage(msg);
						}

						public void onFailure(Throwable e,
								org.json.JSONObject errorResponse) {
							msg.what = 5;
							mHandler.sendMessage(msg);
							super.onFailure(e, errorResponse);
						};
					});
		}
	}

	/**
	 * Requests one page of the favorites endpoint with only the token, paging values and
	 * industryId. It reports through mHandler with the same what/arg1 scheme as loadData.
	 */
	public void loadCollectData(int pageno, final int type) {

		final Message msg = new Message();
		msg.what = 1;
		msg.arg1 = type;
		if (!Helper.checkConnection(getActivity())) {
			msg.what = 5;
			mHandler.sendMessage(msg);
		} else {
			RequestParams params = new RequestParams();
			params.put("pageno",
					String.valueOf(pageno));
			params.put("token", Myshared.getToken());
			params.put("pageno",
					String.valueOf(pageno));
			params.put("pagesize", String.valueOf(pagesize));
			// Unlike loadData, the industry id here comes from the fragment arguments set by the
			// favorites factory.
			params.put("industryId",
					String.valueOf(industryId));
			MyRestClient.post("personaltailor/favoritesArtificerPage", params,
					new JsonHttpResponseHandler() {
						public void onSuccess(JSONObject response) {
							UtilsDebug.Log("BindBankCardActivity",
									response.toString());
							msg.arg1 = type;
							if (response.optString("code").equals("0")) {
								msg.obj = JsonUtils
										.deserializeAsObject(
												response.toString(),
												ArtificerListModel.class);
								msg.what = 1000;
							} else {
								msg.what = 5;
							}

							mHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable error, String content) {
							msg.what = 5;
							mHandler.sendMessage(msg);
						}

						public void onFailure(Throwable e,
								org.json.JSONObject errorResponse) {
							msg.what = 5;
							mHandler.sendMessage(msg);
							super.onFailure(e, errorResponse);
						};
					});
		}
	}
}
