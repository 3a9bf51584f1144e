/*
 * Loads the open cities from the server and lets the user pick one. getOpenCity sends the client
 * id and the ids from the app's manifest metadata to the init endpoint. It fills openCityList and
 * names in the same loop, so one list position means the same city in both, and the list view
 * shows the names. selectCity stores the pick, then either moves on to the tab host or returns to
 * the caller.
 */
package com.hr.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hr.DHotelApplication;
import com.hr.activity.TabHostActivity;
import com.hr.base.BaseActivity;
import com.hr.entity.OpenCity;
import com.hr.net.MyRestClient;
import com.hr.net.ServerUrl;
import com.hr.util.AppManager;
import com.hr.util.Helper;
import com.hr.util.Myshared;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalmevex.zibo.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择城市 of the personal-tailor industries. The open cities come from i_initializeClient
 * (personaltailor.openCityList[{cityId, cityName}]), the only place the server names them. A pick
 * saves personnallocationcity and personnal_cityid (int); with formtype 1 (from the start screens,
 * which have finished) it then opens the tab host, otherwise it returns result 200.
 */
public class LocationCityActivity extends BaseActivity {
	private static final String TAG = "LocationCityActivity";
	/**
	 * 1 when opened from the start screens; any other value, including the default 0, means the
	 * page was opened for a result.
	 */
	private int formtype;
	private LinearLayout loading;
	/**
	 * Kept index-aligned with names: a city is appended to both in the same step, so a tapped
	 * row's position finds its OpenCity here.
	 */
	private ArrayList<OpenCity> openCityList = new ArrayList<OpenCity>();
	private ArrayList<String> names = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location_city);
		AppManager.getAppManager().addActivity(this);
		formtype = getIntent().getIntExtra("formtype", 0);
		initView();
		getOpenCity();
	}

	@Override
	public void initView() {
		super.initView();
		((TextView) findViewById(R.id.title_name)).setText("选择城市");
		ImageView back = (ImageView) findViewById(R.id.gohome_btn);
		// From the start screens there is nothing to go back to.
		back.setVisibility(formtype == 1 ? View.GONE : View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.location_city_current)).setText("当前城市："
				+ Myshared.getString("personnallocationcity", ""));
		loading = (LinearLayout) findViewById(R.id.theme_loading_layout);
		ListView list = (ListView) findViewById(R.id.location_city_list);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position is valid in openCityList because names, which the adapter
				// shows, grows in step with it.
				selectCity(openCityList.get(position));
			}
		});
	}

	private void selectCity(OpenCity city) {
		Myshared.saveData("personnallocationcity", city.getCityName());
		Myshared.saveData("personnal_cityid", city.getCityId());
		if (formtype == 1) {
			// The tab host is started before finish, so it becomes the visible screen in place of
			// this page.
			startActivity(new Intent(this, TabHostActivity.class));
		} else {
			// Callers such as CarWashActivity refresh their city label and data when they receive
			// 200.
			setResult(200);
		}
		finish();
	}

	private void getOpenCity() {
		// With no network the list stays empty, and nothing retries the request.
		if (!Helper.checkConnection(getApplicationContext())) {
			Utils.ShowToast(this, "请检查您的网络!");
			return;
		}
		loading.setVisibility(View.VISIBLE);
		RequestParams params = new RequestParams();
		params.put("systype", "android");
		params.put("clientid", Myshared.getString("clientid", ""));
		// Each metadata id defaults to 0 when absent and is sent as a decimal string; e.g. a
		// missing AGENTID is sent as "0".
		params.put("agentid", DHotelApplication.getAppInfo().metaData.getInt("AGENTID", 0) + "");
		params.put("provinceid", DHotelApplication.getAppInfo().metaData.getInt("PROVINCEID", 0) + "");
		params.put("cityid", DHotelApplication.getAppInfo().metaData.getInt("CITYID", 0) + "");
		MyRestClient.post(ServerUrl.INIT, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject ob) {
				UtilsDebug.Log(TAG, ob.toString());
				loading.setVisibility(View.GONE);
				JSONObject json = ob.optJSONObject("personaltailor");
				// A missing personaltailor object or openCityList array leaves array null, so the
				// loop doesn't run and the "no open cities" toast follows.
				JSONArray array = json == null ? null : json.optJSONArray("openCityList");
				for (int i = 0; array != null && i < array.length(); i++) {
					OpenCity city = new OpenCity(array.optJSONObject(i));
					// Cities are appended rather than replacing earlier entries. getOpenCity runs
					// once, from onCreate.
					openCityList.add(city);
					names.add(city.getCityName());
				}
				adapter.notifyDataSetChanged();
				// An empty list after a successful reply is told apart from a failed request,
				// which shows a different toast.
				if (openCityList.size() == 0) {
					Utils.ShowToast(LocationCityActivity.this, "暂无开通城市");
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				loading.setVisibility(View.GONE);
				Utils.ShowToast(LocationCityActivity.this, "获取城市失败!");
			}

			@Override
			public void onFailure(Throwable error, JSONObject errorResponse) {
				loading.setVisibility(View.GONE);
				Utils.ShowToast(LocationCityActivity.this, "获取城市失败!");
			}
		});
	}
}
