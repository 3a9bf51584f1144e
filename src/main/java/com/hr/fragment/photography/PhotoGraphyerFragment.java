/*
 * Shows a pageable list of photographers fetched from personaltailor/searchArtificerPage, filtered
 * by the sort order and search text in its arguments. Refresh and load more call loadData with a
 * page number and a direction tag, refresh 0 or loadMore 1, carried in msg.arg1. The reply is
 * deserialized into deserializeAsObject and a code is posted to mHandler, which hands the page to
 * the adapter's setArrayList for a refresh or setMoreList for a load more and re-arms the matching
 * flag. Tapping a row opens the detail screen for a result, and a returned favourite flag is
 * written back to that row.
 */
package com.hr.fragment.photography;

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
import com.hr.activity.personal.photography.PhotographyerDetailActivity;
import com.hr.adapter.NailListAdapter;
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

//摄影师列表
public class PhotoGraphyerFragment extends Fragment implements XListView.IXListViewListener{

	public static final String SORTTYPE = "sortType";
	private int sortType;
	private String search;

	/**
	 * Used as the request code when opening the detail screen; onActivityResult compares the
	 * result code, not the request code, with it.
	 */
	public static final int REQUESTCODE = 20; // 请求码
	private XListView lvIncome;
	private NailListAdapter nAdapter;
	private int pagesize = 10;
	private int pageno = 1;
	/**
	 * Each flag is cleared while its direction's request is pending and set again by mHandler on
	 * success or failure; a refresh is not held back by a pending load more, nor the reverse.
	 */
	private boolean refreshFlag = true;
	private boolean loadMoreFlag = true;
	/**
	 * Direction tags passed to loadData and echoed back in msg.arg1.
	 */
	private int refresh = 0, loadMore = 1;
	private LinearLayout themeLoadingLayout;
	/**
	 * The loading layout is hidden by the first refresh reply, success or failure; load-more
	 * replies never touch it.
	 */
	private boolean firstLoad = true;
	/**
	 * Adapter index of the last clicked row, kept for onActivityResult.
	 */
	private int flagPosition;
	/**
	 * Holds only the most recently fetched page. Clicks and result handling index into the
	 * adapter, which holds every page.
	 */
	private ArtificerListModel deserializeAsObject;
	private DHotelApplication application;

	public static PhotoGraphyerFragment newInstance(int sortType, String searchStr) {
		PhotoGraphyerFragment nailFragment = new PhotoGraphyerFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(SORTTYPE, sortType);
		bundle.putString("searchStr", searchStr);
		nailFragment.setArguments(bundle);
		return nailFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		sortType = bundle.getInt(SORTTYPE);
		search = bundle.getString("searchStr");
		application = (DHotelApplication) getActivity()
				.getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_nail_list, null);
		lvIncome = (XListView) view.findViewById(R.id.lv_income);
		lvIncome.setXListViewListener(this);
		nAdapter = new NailListAdapter(getActivity());
		themeLoadingLayout = (LinearLayout) view
				.findViewById(R.id.theme_loading_layout);
		lvIncome.setAdapter(nAdapter);
		lvIncome = (XListView) view.findViewById(R.id.lv_income);
		lvIncome.setXListViewListener(this);
		nAdapter = new NailListAdapter(getActivity());
		themeLoadingLayout = (LinearLayout) view
				.findViewById(R.id.theme_loading_layout);
		lvIncome.setAdapter(nAdapter);
		lvIncome.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clicks do nothing until a page has arrived; position minus one gives the adapter
				// index, so position 1 opens the first photographer.
				if (deserializeAsObject!=null&&deserializeAsObject.data!=null) {
					flagPosition = position -1;
					Artificer artificer = nAdapter
							.getItem(flagPosition);
					Intent itent = new Intent(getActivity(),PhotographyerDetailActivity.class);
					itent.putExtra("artificer", artificer);
					startActivityForResult(itent, REQUESTCODE);
				}
			}
		});
		onRefresh();
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The detail screen signals a change by returning REQUESTCODE as its result code. A
		// non-null returned artificer's favourite flag goes to the entry at the last clicked index.
		if (resultCode == REQUESTCODE) {
			// 摄影师信息变化
			Artificer artificer = (Artificer) data
					.getSerializableExtra("artificer");
			if (artificer != null)
				nAdapter.getItem(flagPosition).setFavorites(artificer.isFavorites());
		}
	}

	public void onRefresh() {
		// A second refresh while one is pending is dropped without stopping the indicator.
		if (refreshFlag) {
			refreshFlag = false;
			pageno = 1;
			loadData(pageno, refresh);
		}
	}

	public void onLoadMore() {
		if (loadMoreFlag) {
			loadMoreFlag = false;
			// pageno moves before the request and is moved back by mHandler's code 5 branch if the
			// page fails.
			pageno++;
			loadData(pageno, loadMore);
		}
	}

	/**
	 * The pageno parameter shadows the field; the type tag rides in msg.arg1 so mHandler knows
	 * which direction finished. No connection sends code 5 at once without a request.
	 */
	public void loadData(int pageno,final int type) {
		final Message msg = new Message();
		msg.what = 1;
		msg.arg1 = type;
		if (!Helper.checkConnection(getActivity())) {
			msg.what = 5;
			mHandler.sendMessage(msg);
		} else {
			RequestParams params = new RequestParams();
			params.put("sortType", sortType+"");
			params.put("pageno", pageno+"");
			params.put("token", Myshared.getToken());
			params.put("agentId", application.getAgentId()+"");
			params.put("industryId", application.getIndustryid()+"");
			params.put("industryCategoryId", application.getIndustryCategoryId()+"");
			params.put("pageno", pageno+"");
			params.put("name", search);
			params.put("pagesize", pagesize+"");
			params.put("cityId", Myshared.getInt("personnal_cityid", 0)+"");
			MyRestClient.post("personaltailor/searchArtificerPage",
					params, new JsonHttpResponseHandler() {

						// succeed code:0
						@Override
						public void onSuccess(JSONObject response) {
							UtilsDebug.Log("BindBankCardActivity",
									response.toString());
							// The same message object is shared by all of this request's
							// callbacks, and arg1 is set again with the same tag.
							msg.arg1 = type;
							if (response.optString("code").equals("0")) {
								// The field is overwritten by each successful reply; mHandler
								// reads its data when the 1000 message is handled.
								deserializeAsObject = JsonUtils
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
						public void onFailure(Throwable error,
								String content) {
							msg.what = 5;
							mHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable e,
								JSONObject errorResponse) {
							msg.what = 5;
							mHandler.sendMessage(msg);
							super.onFailure(e, errorResponse);
						}
					});
		}
	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The success code 1000 shows the page; 5 ends the loading state and steps a failed
			// load-more page back. Other codes fall through to default and do nothing.
			switch (msg.what) {
			case 1000:

				// A refresh passes the page to setArrayList and sets the adapter again; a load
				// more passes it to setMoreList. Both then notify the list.
				if (msg.arg1 == refresh) {
					lvIncome.setRefreshTime("刚刚");
					lvIncome.setPullLoadEnable(true);
					if (firstLoad) {
						themeLoadingLayout.setVisibility(View.GONE);
						firstLoad = false;
					}
					lvIncome.stopRefresh();
					refreshFlag = true;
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
				// On failure the rows stay as they are; only the indicator and the flag are reset.
				if (msg.arg1 == refresh) {
					if (firstLoad) {
						themeLoadingLayout.setVisibility(View.GONE);
						firstLoad = false;
					}
					lvIncome.stopRefresh();
					refreshFlag = true;
				} else {
					// Only a failed load more steps pageno back, so the next load more retries
					// that page: a failed page 3 leaves pageno at 2.
					pageno--;
					loadMoreFlag = true;
					lvIncome.stopLoadMore();
				}
				break;

			default:
				break;
			}
		}
	};
}
