/*
 * Second ordering step, where the user picks one artificer for the time chosen earlier. initView
 * builds a header that shows the stored time and starts loadData, which requests up to 1000
 * artificers in one page and reports through mHandler. The handler hides the loading overlay and
 * attaches the adapter once data arrives. Tapping a row stores that artificer on
 * application.ordeSubmit and toggles the adapter's flagId selection. The Next button opens
 * OrderSubmitActivity only when flagId is set and a time is stored, while the back button and the
 * time header both finish the activity.
 */
package com.hr.activity.personal.massage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hr.DHotelApplication;
import com.hr.adapter.MasseurProjectListAdapter;
import com.hr.base.BaseActivity;
import com.hr.entity.personaltailor.Artificer;
import com.hr.httpmodel.personaltailor.ArtificerListModel;
import com.hr.net.MyRestClient;
import com.hr.util.Helper;
import com.hr.util.JsonUtils;
import com.hr.util.Myshared;
import com.hr.util.TextUtil;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.hr.widgets.XListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalmevex.zibo.R;

import org.json.JSONObject;

/**
 * 下订单第二级（选择项目或者技师信息）
 */
public class PlaceAnOrderActivity2 extends BaseActivity implements
		View.OnClickListener {

	private DHotelApplication application;

	private ImageView back;

	private Button btnNext;

	private MasseurProjectListAdapter masseurProjectListAdapter;

	private ArtificerListModel artificerListModel;
	private XListView lvIncome;
	private TextView tvNailTime;
	/**
	 * The loading overlay is hidden on the first successful load or when loading fails.
	 */
	private boolean firstLoad = true;
	private LinearLayout themeLoadingLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_place_order2);
		application = (DHotelApplication) getApplicationContext();
		initView();
	}

	@Override
	public void initView() {
		super.initView();
		initTitle();
		lvIncome = (XListView) findViewById(R.id.lv_income);
		btnNext = (Button) findViewById(R.id.btn_next);
		themeLoadingLayout = (LinearLayout) findViewById(R.id.theme_loading_layout);
		// Paging and refresh are off because loadData fetches everything in a single request with
		// pagesize 1000.
		lvIncome.setPullLoadEnable(false);
		lvIncome.setPullRefreshEnable(false);
		btnNext.setOnClickListener(this);
		View v = LayoutInflater.from(this).inflate(
				R.layout.layout_place_order_head, null);
		tvNailTime = (TextView) v.findViewById(R.id.tv_nail_time);
		tvNailTime.setOnClickListener(this);
		// The header shows the time already stored on the order; tapping it finishes this activity
		// so that a different time can be chosen.
		tvNailTime.setText(application.ordeSubmit.getTime());
		lvIncome.addHeaderView(v);
		masseurProjectListAdapter = new MasseurProjectListAdapter(
				PlaceAnOrderActivity2.this);
		lvIncome.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// list positions are shifted by the two header rows
				if (arg2 < 2) {
					return;
				}
				Artificer artificer = masseurProjectListAdapter
						.getItem(arg2 - 2);
				// Example: a tap at list position 4 selects adapter item 2.
				masseurProjectListAdapter.flagPosition = arg2 - 2;
				// The artificer is stored even when the tap deselects it; the Next button checks
				// flagId, not this stored value.
				application.ordeSubmit.setArtificer(artificer);

				// tapping the selected item again clears the selection
				if (masseurProjectListAdapter.flagId == artificer.getId()) {
					masseurProjectListAdapter.flagId = -1;
					masseurProjectListAdapter.notifyDataSetChanged();
				} else {
					masseurProjectListAdapter.flagId = artificer.getId();
					masseurProjectListAdapter.notifyDataSetChanged();
				}

			}
		});

		loadData();
	}

	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case 1000:
				// The overlay is hidden only once; later successful loads only refresh the list.
				if (firstLoad) {
					themeLoadingLayout.setVisibility(View.GONE);
					firstLoad = false;
				}
				// With null data the adapter is never attached, so no artificers are listed.
				if (artificerListModel.data != null) {
					masseurProjectListAdapter.setArrayList(artificerListModel.data);
					lvIncome.setAdapter(masseurProjectListAdapter);
				}
				break;

			case 0:
			case 5:
				themeLoadingLayout.setVisibility(View.GONE);
				Utils.ShowToast(PlaceAnOrderActivity2.this, "加载失败，请检查网络后重试");
				break;

			default:
				break;
			}

		}

	};

	public void loadData() {

		final Message msg = new Message();
		msg.what = 1;
		// Without a connection, what 0 is sent at once, so the handler hides the overlay and shows
		// the load-failure toast without making any request.
		if (!Helper.checkConnection(this)) {
			msg.what = 0;
			mHandler.sendMessage(msg);
		} else {

			// 设置请求参数
			RequestParams params = new RequestParams();

			params.put("token", Myshared.getToken());
			params.put("agentId", application.agentId+"");
			params.put("industryId", application.industryid+"");
			params.put("industryCategoryId", "101");
			params.put("pageno", "0");
			params.put("pagesize", "1000");
			// Location is read from shared preferences and sent as an empty string when none is
			// stored; cityId is sent as 0 when none is stored.
			params.put("longitude", Myshared.getString("lon", ""));
			params.put("latitude", Myshared.getString("lat", ""));
			params.put("cityId", Myshared.getInt("personnal_cityid", 0) + "");

			MyRestClient.post("personaltailor/searchArtificerPage", params,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(JSONObject response) {
							UtilsDebug.Log("BindBankCardActivity",
									response.toString());
							// The raw code field is compared with the string "0" before
							// deserializing, so any other code, or a missing one, yields what 5.
							if (response.optString("code").equals(
									"0")) {
								artificerListModel = JsonUtils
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

						@Override
						public void onFailure(Throwable e,
								JSONObject errorResponse) {
							msg.what = 5;
							mHandler.sendMessage(msg);
							super.onFailure(e, errorResponse);
						};
					});
		}
	}

	private void initTitle() {

		back = (ImageView) findViewById(R.id.gohome_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		TextView text = (TextView) this.findViewById(R.id.title_name);
		text.setText("选择");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gohome_btn:
			finish();
			break;
		case R.id.btn_next:
			// A flagId of -1 means no artificer is selected, as after a second tap on the selected
			// row.
			if (masseurProjectListAdapter.flagId == -1) {
				Utils.ShowToast(PlaceAnOrderActivity2.this, "请选择服务项目!");
				return;
			}
			// A time must also be present, because OrderSubmitActivity is reached here without
			// passing back through the time grid.
			if (TextUtil.stringIsNull(application.ordeSubmit.getTime())) {
				Utils.ShowToast(PlaceAnOrderActivity2.this, "请选择服务时间");
				return;
			}
			Intent intent = new Intent(PlaceAnOrderActivity2.this,
					OrderSubmitActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_nail_time:
			finish();
			break;
		}
	}
}
