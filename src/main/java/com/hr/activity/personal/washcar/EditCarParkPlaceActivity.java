/*
 * Lets the user pick a car location by keyword search in one city and hands the chosen place back
 * to the caller. Each non-empty edit to the keyword box starts a Baidu POI city search. Results
 * arrive later in poiListener, which replaces the shared poList and refreshes the adapter bound to
 * that same list. Tapping a row turns that PoiInfo into a Place, sets it as the result with
 * RESULT_PLACE and closes the screen.
 */
package com.hr.activity.personal.washcar;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.hr.adapter.ParkPlaceListAdapter;
import com.hr.base.BaseActivity;
import com.hr.entity.baidu.Location;
import com.hr.entity.baidu.Place;
import com.hr.util.AppManager;
import com.hr.util.Myshared;
import com.hr.util.Utils;
import com.jalmevex.zibo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 爱车位置：在洗车所在城市搜地点，点一个返回。
 * 结果码400，extra "position" 是 com.hr.entity.baidu.Place (MobileCarWashActivity、MealOrderActivity读取)。
 */
public class EditCarParkPlaceActivity extends BaseActivity {
	public static final int RESULT_PLACE = 400;
	private EditText keyword;
	private ListView listview;
	private ParkPlaceListAdapter adapter;
	/**
	 * Shared by the adapter and the search listener. The listener changes this same instance in
	 * place, so it must not be reassigned, or the adapter would keep showing the old list.
	 */
	private List<PoiInfo> poList = new ArrayList<PoiInfo>();
	private PoiSearch mPoiSearch;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_car_park_place);
		AppManager.getAppManager().addActivity(this);
		mPoiSearch = PoiSearch.newInstance();
		// poiListener is set by its field initializer before onCreate runs, so it is non-null
		// here. It must be attached before initView, because the first keystroke can already start
		// a search.
		mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
		initView();
	}

	@Override
	public void initView() {
		super.initView();
		((TextView) findViewById(R.id.title_name)).setText("爱车位置");
		ImageView back = (ImageView) findViewById(R.id.gohome_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		keyword = (EditText) findViewById(R.id.park_place_keyword);
		keyword.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// An empty box starts no search, so clearing the text leaves the last results on
				// screen.
				if (s.length() > 0) {
					// 洗车服务所在城市
					mPoiSearch.searchInCity(new PoiCitySearchOption()
							.city(Myshared.getString("personnallocationcity", ""))
							.keyword(s.toString()).pageNum(0));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		listview = (ListView) findViewById(R.id.park_place_list);
		adapter = new ParkPlaceListAdapter(this, poList);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PoiInfo info = poList.get(position);
				Place place = new Place();
				place.setName(info.name);
				place.setAddress(info.address);
				Location location = new Location();
				// A result without coordinates still returns a Place, with its Location object
				// left unfilled.
				if (info.location != null) {
					location.setLat(info.location.latitude);
					location.setLng(info.location.longitude);
				}
				place.setLocation(location);
				setResult(RESULT_PLACE, new Intent().putExtra("position", place));
				finish();
			}
		});
	}

	OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
		public void onGetPoiResult(PoiResult result) {
			// 只显示最近一次搜索的结果
			poList.clear();
			if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
				poList.addAll(result.getAllPoi());
			} else {
				Utils.ShowToast(EditCarParkPlaceActivity.this, "未找到结果");
			}
			adapter.notifyDataSetChanged();
		}

		public void onGetPoiDetailResult(PoiDetailResult result) {
		}
	};

	@Override
	protected void onDestroy() {
		// Releases the PoiSearch created in onCreate before the superclass teardown.
		mPoiSearch.destroy();
		super.onDestroy();
	}
}
