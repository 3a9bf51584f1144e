/*
 * Shows one shop on a Baidu map, centres on it, and tracks the user's position so a driving route
 * can be passed to the com.baidu.BaiduMap app. onCreate reads the launch extras and calls
 * initView, which builds the map and starts the location client. It then places a marker from raw
 * coordinate strings (type 1) or from the ShopV2Entity (type 2), and finally animates the map to
 * the entity's position. The location listener keeps myLocation current, and the navigation button
 * needs both myLocation and entity before it builds the route intent. Lifecycle callbacks forward
 * to the MapView and stop the location client on destroy.
 */
package com.hr.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.hr.base.BaseActivity;
import com.hr.entity.ShopV2Entity;
import com.hr.util.AppManager;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.jalmevex.zibo.R;

import java.io.File;
import java.net.URISyntaxException;
import java.util.List;

public class MapSingleShopActivity extends BaseActivity {

	protected static final String TAG = MapSingleShopActivity.class.getSimpleName();
	private MapView mMapView;
	private UiSettings mUiSettings;
	
	BaiduMap mBaiduMap;

	boolean isFirstLoc = true;

	private MyLocationConfiguration.LocationMode mCurrentMode;
	BitmapDescriptor mCurrentMarker;
	/**
	 * These icons are decoded when the activity object is constructed, before onCreate.
	 * initOverlay chooses between bdA and bdB, and initOverlayOne uses bd.
	 */
	BitmapDescriptor bdA = BitmapDescriptorFactory
			.fromResource(R.drawable.cy_title);
	BitmapDescriptor bdB = BitmapDescriptorFactory
			.fromResource(R.drawable.jd_title);
	BitmapDescriptor bdC = BitmapDescriptorFactory
			.fromResource(R.drawable.mf_title);
	BitmapDescriptor bdD = BitmapDescriptorFactory
			.fromResource(R.drawable.yq_title);
	BitmapDescriptor bd = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_gcoding);
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	protected Context mContext;
	private Marker mMarkercy;
	private Marker mMarkerjd;
	private Marker mMarkermf;
	private Marker mMarkeryq;

	private InfoWindow mInfoWindow;
	private String wlat;
	private String jlon;
	private ImageView gohome_btn;

	private int type = 2;  //默认不是从单店跳转
	private ImageView mBtnNav;
	private ShopV2Entity entity;

	/**
	 * Holds the latest fix from the listener. It stays null until the first callback, and while it
	 * is null the navigation button shows the failure toast.
	 */
	private BDLocation myLocation;

	private com.hr.widgets.SelectPicPopupWindow menuWindow;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mapview);
		AppManager.getAppManager().addActivity(this);
	    // When the extra is absent, type defaults to 2, the entity-based path. Any value other
	    // than 1 or 2 adds no marker.
	    type = getIntent().getIntExtra("type",2);
	    entity = (ShopV2Entity) getIntent().getSerializableExtra("shop");
	    mContext = this;
		initView();
		initMyLocation(); // 初始化用户位置
		// Zoom level 14 is applied before any marker is added. initCenter later changes only the
		// centre, not the zoom.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(14.0f));
		mUiSettings = mBaiduMap.getUiSettings();
		mUiSettings.setCompassEnabled(false);
		
		
		if (type == 1) {
			jlon = getIntent().getStringExtra("jdu");
			wlat = getIntent().getStringExtra("wdu");
			initOverlayOne();
		}else if (type == 2) {
			InitData();
			setValue();
		} 
		// Returning true consumes the click. When entity is null, for example on a type 1 launch
		// without a "shop" extra, tapping a marker does nothing.
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				// 点击标注点进入商家详情页面
				if(entity!=null){
					Intent intent = new Intent();
					intent.setClass(mContext,ShopsActivity.class)
					      .putExtra("shopid", entity.getShopid());
					startActivity(intent);
				}
				return true;
			}
		});

		// Centring relies only on the entity. A type 1 launch without a "shop" extra therefore
		// shows the not-found toast even when the marker was placed.
		initCenter();
	}

	private void initOverlayOne() {
		// An empty "wdu" or "jdu" extra skips the marker and shows a toast. Text that is not
		// numeric makes parseDouble throw.
		if (!wlat.equals("") && !jlon.equals("")) {
			// LatLng takes latitude first, so "wdu" supplies the latitude and "jdu" the longitude.
			LatLng shopPosition = new LatLng(Double.parseDouble(wlat),
					Double.parseDouble(jlon));
			OverlayOptions ooShop = new MarkerOptions().title("单店")
					.position(shopPosition).icon(bd).zIndex(0).draggable(true);
			mBaiduMap.addOverlay(ooShop);

		} else {
			Utils.ShowToast(mContext, "没有查找到您选择商家的位置！");
		}
	}

	private void InitData() {
	};
     /**初始化用户位置*/
	private void initMyLocation() {
		// The configuration passes true to show the heading arrow and a null icon, so the map SDK
		// draws its default location icon.
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		mCurrentMarker = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_geo);
		mBaiduMap
				.setMyLocationConfigeration(new MyLocationConfiguration(
						mCurrentMode, true, null));		
	}

	/**
	 * mBaiduMap must be assigned here, because onCreate uses it right after this call.
	 */
	public void initView() {
		super.initView();
		inittitle();
		mMapView = (MapView) findViewById(R.id.mapview);
		// mBaiduMap comes from the MapView found in the layout, so setContentView must run before
		// this line.
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// A scan span of 1000 ms asks for a fix about once a second. "bd09ll" returns coordinates
		// in the map's own system, so they can be passed to MyLocationData unchanged.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		// The client starts only after the listener and options are set, so no fix arrives before
		// they are in place.
		mLocClient.start();
	}

	private void inittitle() {
		gohome_btn = (ImageView) findViewById(R.id.gohome_btn);
		gohome_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				
			}
		});
		mBtnNav = (ImageView) findViewById(R.id.mBtnNav);
		mBtnNav.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					if(myLocation!=null && entity!=null){
						StringBuffer sb = new StringBuffer();
						// Builds an intent URI with the current fix and its address as origin and
						// the entity's coordinates and shop name as destination. It also sets
						// driving mode and the current city as region, giving for example
						// origin=latlng:36.8,118.0|name:<address>.
						sb.append("intent://map/direction?origin=latlng:"+myLocation.getLatitude()+","+myLocation.getLongitude()+"|name:"+myLocation.getAddrStr());
						sb.append("&destination=latlng:"+entity.getLatitude()+","+entity.getLongitude()+"|name:"+entity.getShopname());
						sb.append("&mode=driving&region="+myLocation.getCity());
						sb.append("&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
						Intent intent = Intent.getIntent(sb.toString());
						//启动调用  
						if(isInstallByread("com.baidu.BaiduMap")){
							
							 
							startActivity(intent); 
							UtilsDebug.Log("GasStation", "百度地图客户端已经安装");  
						}else{
							 UtilsDebug.Log("GasStation", "没有安装百度地图客户端");  
							 Utils.ShowToast(mContext, "没有安装百度地图客户端!");
						}
						
					}else {
						Utils.ShowToast(mContext,"无法导航!");
					}
				} catch (URISyntaxException e) {
					e.printStackTrace();
					Utils.ShowToast(mContext,"无法导航!");
				}
				
			}
				
		});
	}
	 /** 监测是否安装百度地图客户端*/
	private boolean isInstallByread(String packageName) {  
        // Returns true only when a directory for the package name exists under /data/data.
        return new File("/data/data/" + packageName).exists();  
	}
	public void initOverlay() {

		if (entity != null) {

			// Both coordinates must be non-null and non-empty; otherwise no marker is added.
			if (entity.getLatitude() != null && entity.getLongitude() != null&&
					!entity.getLatitude().equals("") && !entity.getLongitude().equals("")) {
				LatLng shopPosition = new LatLng(Double.parseDouble(entity
						.getLatitude()),
						Double.parseDouble(entity.getLongitude()));
				MarkerOptions oo = null;
				if (entity.equals("")) {// 餐饮
					oo = new MarkerOptions().title("餐饮")
							.position(shopPosition).icon(bdA).zIndex(0)
							.draggable(true);
				} else {// 酒店
					oo = new MarkerOptions().title("酒店").position(shopPosition)
							.icon(bdB).zIndex(0).draggable(true);
				}
				if (oo != null) {
					mBaiduMap.addOverlay(oo);
				}

			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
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
		// mMapView is set to null after its own onDestroy, so a location callback that arrives
		// late returns early at the null check in the listener.
		if (mLocClient != null) {
			mLocClient.stop();
		}
		if (mBaiduMap != null) {
			mBaiduMap.setMyLocationEnabled(false);
		}
		mMapView.onDestroy();
		mMapView = null;
	}

	/**
	 * The view argument is ignored, and clear removes every overlay on the map, including any type
	 * 1 marker.
	 */
	public void clearOverlay(View view) {
		mBaiduMap.clear();
	}

	/**
	 * Redraws only the entity-based marker, so after a reset a type 1 marker is not restored.
	 */
	public void resetOverlay(View view) {
		clearOverlay(null);
		initOverlay();
	}

	/**
	 * Used on the type 2 path, where the base class's setValue runs first and initOverlay then
	 * adds the entity marker.
	 */
	public void setValue() {

		super.setValue();
		initOverlay();

	}
	void showPopDaoHang() {
		// 实例化SelectPicPopupWindow
		menuWindow = new com.hr.widgets.SelectPicPopupWindow(this, itemsOnClick);
		// 显示窗口
		menuWindow.showAtLocation((View) findViewById(R.id.all),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
	}
	// 为弹出窗口实现监听类
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		// 判断是否执行百度和高德的导航地图的界面

		public void onClick(View v) {
			// The popup is dismissed before the branch runs, whichever button was pressed.
			menuWindow.dismiss();
			switch (v.getId()) {
			// The first button opens the com.baidu.BaiduMap package and the second opens
			// com.autonavi.minimap. Each builds an intent that carries only the package name.
			case R.id.btn_take_photo:
				if (!isExit("com.baidu.BaiduMap")) {
					Toast.makeText(MapSingleShopActivity.this,
							"您没有安装百度地图无法导航", Toast.LENGTH_LONG).show();

				} else {
					Intent intent = new Intent();
					intent.setPackage("com.baidu.BaiduMap");
					startActivity(intent);
				}

				break;
			case R.id.btn_pick_photo:
				if (!isExit("com.autonavi.minimap")) {
					Toast.makeText(MapSingleShopActivity.this, "您没有安装高德地图无法导航",
							Toast.LENGTH_LONG).show();

				} else {
					Intent mIntent = new Intent();
					mIntent.setPackage("com.autonavi.minimap");
					startActivity(mIntent);
				}
				break;

			default:
				break;
			}

		}
	};

	/**
	 * Returns true only when the package has a launch intent and that intent resolves to at least
	 * one activity.
	 */
	private boolean isExit(String pak) {
		boolean flag = false;
		final PackageManager pm = getPackageManager();
		Intent intent = pm.getLaunchIntentForPackage(pak);
		if (intent != null) {
			List<ResolveInfo> resolves = getPackageManager()
					.queryIntentActivities(intent, 0);
			if (resolves.size() > 0)
				flag = true;
		}
		return flag;

	}

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// mMapView is null after onDestroy, so fixes that arrive late are dropped here.
			if (location == null || mMapView == null)
				return;
			myLocation  = location;
			
			// The map's location dot is drawn from the accuracy radius, heading, latitude and
			// longitude of this fix.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius()) // 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(location.getDirection()).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			if (isFirstLoc) {
				isFirstLoc = false;
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	private void initCenter() {
		// Both coordinates must be non-null and non-empty. A value that is present but not numeric
		// makes parseDouble throw.
		if (entity != null && entity.getLatitude() != null
				&& entity.getLongitude()!=null&&!entity.getLatitude().equals("")&&!entity.getLongitude().equals("")) {
			LatLng ll1 = new LatLng(Double.parseDouble(entity.getLatitude()),
					Double.parseDouble(entity.getLongitude()));
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(ll1));
		} else {
			Utils.ShowToast(mContext,"没有查找到相应位置！");
		}

	}
}
