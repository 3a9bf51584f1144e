/*
 * Loads the list of industries once and shows them in a non-pullable XListView. Tapping one of the
 * first four rows opens the matching collect activity with that industry's id. initLoadData,
 * called from onCreateView, sends the request and registers the click listener. The success
 * callback stores industryModel, which the click handler later reads, and either binds rows
 * through setValue or falls back to loadFailed.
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

import com.hr.activity.personal.massage.MassageCollectActivity;
import com.hr.activity.personal.nailart.NailCollectActivity;
import com.hr.activity.personal.photography.PhotographyCollectActivity;
import com.hr.activity.personal.washcar.ExtraValueMealCollectActivity;
import com.hr.adapter.MyPersonindustryAdapter;
import com.hr.entity.personaltailor.Industry;
import com.hr.httpmodel.personaltailor.IndustryListModel;
import com.hr.net.MyRestClient;
import com.hr.util.Helper;
import com.hr.util.JsonUtils;
import com.hr.util.Myshared;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.hr.widgets.XListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalmevex.zibo.R;

import org.json.JSONObject;

public class PersonalTailorFragment extends Fragment {

	protected static final String TAG = "PersonalTailorFragment";
	private XListView listview;
	private MyPersonindustryAdapter adapter;
	private LinearLayout loading;
	/**
	 * Set by the response callback and read by the click listener to find the tapped industry.
	 */
	private IndustryListModel industryModel;
	/**
	 * Extra key under which each collect activity receives the chosen industry id.
	 */
	public static final String INDUSTRYID = "industryId";

	public static Fragment newInstance() {
		PersonalTailorFragment personalTailorFragment = new PersonalTailorFragment();
		return personalTailorFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reuses the artificer list layout, including its loading layout.
		View inflateView = inflater.inflate(R.layout.fragment_nail_list, null);
		loading = (LinearLayout) inflateView.findViewById(R.id.theme_loading_layout);
		listview = (XListView)inflateView.findViewById(R.id.lv_income);
		listview.setPullRefreshEnable(false);//设置上下啦效果false(去掉)
		// Both pull gestures are disabled, so the list is loaded once per view creation.
		listview.setPullLoadEnable(false);
		initLoadData();
		return inflateView;
	}

	private void initLoadData() {
		// Without a connection no request is sent and no click listener is registered; the
		// fragment only hides the loading layout and shows the toast.
		if (Helper.checkConnection(getActivity())) {
			RequestParams params = new RequestParams();
			params.put("token", Myshared.getToken());
			MyRestClient.post("personaltailor/industryList", params,new JsonHttpResponseHandler(){
						public void onSuccess(JSONObject response) {
							UtilsDebug.Log(TAG, response.toString());
							industryModel = JsonUtils.deserializeAsObject(response.toString(),IndustryListModel.class);
							UtilsDebug.Log(TAG, industryModel.toString());
							// Rows are shown only when code is 0. Otherwise the loading layout is
							// hidden and the network toast shown.
							if (industryModel.code == 0) {
								setValue();
							} else {
								loadFailed();
							}
						}

						public void onFailure(Throwable error,String content) {
							loadFailed();
						};
						
						public void onFailure(Throwable e,org.json.JSONObject errorResponse) {
							loadFailed();
							super.onFailure(e, errorResponse);
						}
					});

			// The listener is registered as soon as the request is sent, before any response
			// arrives.
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				// Keeps the most recently tapped industry between clicks.
				private Industry industry ;
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if(industryModel!=null){
						// Position 1 maps to data index 0, matching the list's one-row offset.
						industry = industryModel.data.get(position-1);
					}
					Intent intent ;
					// The industry is chosen by row position, not by industry id: positions 1 to 4
					// each open a different activity, and any other position does nothing.
					switch (position) {
					case 1: // 美甲
						intent = new Intent(getActivity(), NailCollectActivity.class);
						intent.putExtra(INDUSTRYID, industry.getId());
						startActivity(intent);
						break;
					case 2: // 摄影
						intent = new Intent(getActivity(), PhotographyCollectActivity.class);
						intent.putExtra(INDUSTRYID, industry.getId());
						startActivity(intent);
						break;
					case 3: // 按摩
						intent = new Intent(getActivity(), MassageCollectActivity.class);
						intent.putExtra(INDUSTRYID, industry.getId());
						startActivity(intent);
						break;
					case 4: // 精洗车
						intent = new Intent(getActivity(), ExtraValueMealCollectActivity.class);
						intent.putExtra(INDUSTRYID, industry.getId());
						startActivity(intent);
						break;
					}
				}
			});
		} else {
			loadFailed();
		}
	}

	/**
	 * Hides the loading layout in every case, but shows the toast only while the fragment is
	 * attached to an activity.
	 */
	private void loadFailed() {
		loading.setVisibility(View.GONE);
		if (getActivity() != null) {
			Utils.ShowToast(getActivity(), "请检查您的网络!");
		}
	}

	/**
	 * Does nothing if the fragment has detached before the reply; otherwise it binds the industry
	 * rows and hides the loading layout.
	 */
	public void setValue() {
		if (getActivity() != null) {
			adapter = new MyPersonindustryAdapter(getActivity(),industryModel.data, true);
			listview.setAdapter(adapter);
			loading.setVisibility(View.GONE);
		}
	}
}
