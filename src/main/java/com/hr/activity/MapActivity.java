/*
 * Shows the shops nearby as map markers, using the filter extras that NearbyActivity passes in.
 * onCreate reads the filters, initView centres the map on the stored position, and loadShops posts
 * one request. showShops then adds a marker per shop that has a parseable position and recentres
 * the map on the first one. markerShops ties each marker to its shop id, so a marker tap opens
 * ShopsActivity. The MapView is given the activity's pause, resume and destroy calls.
 */
package com.hr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.hr.DHotelApplication;
import com.hr.base.BaseActivity;
import com.hr.entity.ShopEntity;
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

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 地图上的附近商家：用商家列表(NearbyActivity)传来的筛选条件取商家，每家一个标注，点标注进入商家。
 */
public class MapActivity extends BaseActivity {
	protected static final String TAG = MapActivity.class.getSimpleName();
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	/**
	 * A single icon shared by every marker.
	 */
	private BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
	/** 标注对应的商家id */
	private HashMap<Marker, String> markerShops = new HashMap<Marker, String>();
	/**
	 * Taken from the intent extras; any extra that is absent stays null and is sent as such.
	 */
	private String areaid, ordercol, shoptypeid, secondsortid, secondareaid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_shops);
		AppManager.getAppManager().addActivity(this);
		Intent intent = getIntent();
		areaid = intent.getStringExtra("areaid");
		ordercol = intent.getStringExtra("ordercol");
		shoptypeid = intent.getStringExtra("shoptypeid");
		secondsortid = intent.getStringExtra("secondsortid");
		secondareaid = intent.getStringExtra("secondareaid");
		initView();
		loadShops();
	}

	@Override
	public void initView() {
		super.initView();
		((TextView) findViewById(R.id.title_name)).setText("附近商家");
		ImageView back = (ImageView) findViewById(R.id.gohome_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mMapView = (MapView) findViewById(R.id.mapview);
		mBaiduMap = mMapView.getMap();
		// The zoom is set first, then the centre. The stored lat and lon strings (or the "36" and
		// "112" defaults) are parsed as doubles, so they must hold numbers.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(14.0f));
		// 没有商家时以自己的位置为中心 (与列表相同的默认值)
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(
				Double.parseDouble(Myshared.getString("lat", "36")), Double.parseDouble(Myshared.getString("lon", "112")))));
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// A marker without an entry gets null and is ignored. Returning true marks the tap
				// as handled.
				String shopid = markerShops.get(marker);
				if (shopid != null) {
					startActivity(new Intent(MapActivity.this, ShopsActivity.class).putExtra("shopid", shopid));
				}
				return true;
			}
		});
	}

	/**
	 * 与NearbyActivity列表相同的条件请求商家，只取一页
	 */
	private void loadShops() {
		if (!Helper.checkConnection(this)) {
			Utils.ShowToast(this, "请检查您的网络");
			return;
		}
		RequestParams params = new RequestParams();
		// The same agentid rule as the home page: the stored agentid is sent only when the
		// manifest CITYID matches the stored cityid.
		if ((DHotelApplication.getAppInfo().metaData.getInt("CITYID", 11099) + "").equals(Myshared.getString("cityid", "11099"))) {
			params.put("agentid", Myshared.getString("agentid", "102"));
		} else {
			params.put("agentid", "0");
		}
		// Any specific area then forces agentid "0". For example, areaid "12" gives "0", while "0"
		// or "-1" keeps the result above. A null areaid matches neither value, so it also gives
		// "0".
		if (!"0".equals(areaid) && !"-1".equals(areaid)) {
			params.put("agentid", "0");
		}
		params.put("provinceid", Myshared.getString("provinceid", ""));
		params.put("cityid", Myshared.getString("cityid", ""));
		// The areaid extra is used only for a city package or after a city change; otherwise the
		// manifest AREAID (0 when unset) is sent.
		if (DHotelApplication.isCityPakage() || Utils.isChangeCity()) {
			params.put("areaid", areaid);
		} else {
			params.put("areaid", DHotelApplication.getAppInfo().metaData.getInt("AREAID", 0) + "");
		}
		params.put("ordercol", ordercol);
		params.put("shoptypeid", shoptypeid);
		params.put("pageNo", "1");
		// Only this first page of up to 100 shops is fetched, so any shops beyond it get no
		// marker.
		params.put("pageSize", "100");
		params.put("secondcatid", secondsortid);
		params.put("sqid", secondareaid);
		params.put("latitude", Myshared.getString("lat", "36"));
		params.put("longitude", Myshared.getString("lon", "112"));
		MyRestClient.post(ServerUrl.NEAR_SHOP_INIT, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject ob1) {
				UtilsDebug.Log(TAG, ob1.toString());
				JSONArray arrayShop = ob1.optJSONArray("shops");
				// A missing or empty shops array shows a toast, and the map stays on the stored
				// position.
				if (arrayShop == null || arrayShop.length() == 0) {
					Utils.ShowToast(MapActivity.this, "该城市暂无数据！");
					return;
				}
				showShops(arrayShop);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Utils.ShowToast(MapActivity.this, "获取失败！");
			}
		});
	}

	private void showShops(JSONArray arrayShop) {
		LatLng first = null;
		for (int i = 0; i < arrayShop.length(); i++) {
			ShopEntity shop = new ShopEntity(arrayShop.optJSONObject(i));
			// 没有坐标的商家不标注
			try {
				// A coordinate that is not a number throws NumberFormatException; that shop is
				// logged and skipped while the loop goes on.
				LatLng position = new LatLng(Double.parseDouble(shop.getLatitude()), Double.parseDouble(shop.getLongitude()));
				Marker marker = mBaiduMap.addOverlay(new MarkerOptions().title(shop.getShopname())
						.position(position).icon(bd).zIndex(0));
				markerShops.put(marker, shop.getShopid());
				// The first shop that gets placed becomes the new centre once the loop ends.
				if (first == null) {
					first = position;
				}
			} catch (NumberFormatException e) {
				UtilsDebug.Log(TAG, "no position: " + shop.getShopid());
			}
		}
		if (first != null) {
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(first));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The MapView is sent the activity's lifecycle here and in the two methods below.
		mMapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}
}
