/*
 * Shows one activity's location on a Baidu map and can hand navigation off to the Baidu Maps app.
 * The MessageEntity given to newInstance supplies the marker's coordinates and the address text;
 * it may be null, and each use checks for that. onCreateView builds the map and starts a
 * LocationClient that sends fixes to MyLocationListenner, which keeps the latest one in
 * myLocation, draws it and recentres the map on the first. onClick uses that fix as the route
 * origin when one exists. The lifecycle methods forward pause, resume and destroy to the MapView
 * and stop the location client.
 */
package com.hr.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.hr.entity.MessageEntity;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.jalmevex.zibo.R;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URISyntaxException;

public class MapFragment extends Fragment implements View.OnClickListener{
	private MessageEntity messageEntity;
	private Button getlocation;
	private TextView adr;
	private BDLocation myLocation;

	
	
    private MapView mMapView;
    BaiduMap mBaiduMap;
    private UiSettings mUiSettings;
    private String wlat ;   // 纬度
    private String jlon ; // 经度
    private Marker mMarkerelse;
    private InfoWindow mInfoWindow;
    private  com.baidu.mapapi.map.MyLocationConfiguration.LocationMode mCurrentMode;
    BitmapDescriptor mCurrentMarker;
    /**
     * The entity is stored serialised in the arguments Bundle and read back in onCreate.
     */
    public static MapFragment newInstance(MessageEntity messageEntity) {
    	MapFragment mapFragment = new MapFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("message_entity", messageEntity);
		mapFragment.setArguments(bundle);
		return mapFragment;
	}
    
    
    /**
     * 定位SDK监听函数
     */
    public MyLocationListenner myListener = new MyLocationListenner();

    /**
     * Clears the support Fragment's private child manager so that a later attach builds a new one.
     * A support library without that field (r7 has no child fragments) leaves nothing to clear.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	messageEntity = (MessageEntity) getArguments().getSerializable("message_entity");
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_map, null);
		// initView must run first, because it creates mBaiduMap, which the location setup, zoom,
		// UI settings and marker calls below all use.
		initView(view);
		initMyLocation();
		//地图级别
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);  
		mBaiduMap.setMapStatus(msu);
		mUiSettings = mBaiduMap.getUiSettings();   
		mUiSettings.setCompassEnabled(false);  
		initOverlayOne();
       
		
		mBaiduMap.setOnMarkerClickListener(new OnMapMarkerClickListener());
		
		return view;
	}
    
    
 // 初始化覆盖物位
 	private void initOverlayOne() {
 		if(messageEntity != null){
			wlat = messageEntity.getLatitude();
	 		jlon = messageEntity.getLongitude();
	 		if(wlat != null && jlon != null && !wlat.equals("") && !jlon.equals("")) {
	 			//位置
	 			LatLng shopPosition = new LatLng(Double.parseDouble(wlat), Double.parseDouble(jlon));
	 			OverlayOptions ooShop =new MarkerOptions().title("单店") 
				    .position(shopPosition).icon(bd).zIndex(0).draggable(true);
			    // 将overlay 添加到地图上
			    mBaiduMap.addOverlay(ooShop);
			    
	 		}else{
	 			Utils.ShowToast(getActivity(), "没有查找到活动的位置");
	 		}
 		} 
	}
 	/**
 	 * Loaded when the fragment is constructed, so it is ready before onCreateView draws the
 	 * marker; onDestroy recycles it.
 	 */
 	BitmapDescriptor bd = BitmapDescriptorFactory
		    .fromResource(R.drawable.icon_gcoding); 
    public void initView(View v){
    	getlocation = (Button) v.findViewById(R.id.getlocation);
    	adr = (TextView) v.findViewById(R.id.adr);
    	// 地图初始化
        mMapView = (MapView) v.findViewById(R.id.mapview);
        mBaiduMap = mMapView.getMap();
     // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
     // 定位初始化
        if (mLocClient != null) {
        	mLocClient.stop();
        }
        mLocClient = new LocationClient(getActivity());
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // A scan span of 1000 makes the client keep reporting about once a second rather than
        // giving a single fix.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
        getlocation.setOnClickListener(this);
        if (messageEntity != null) {
        	adr.setText(messageEntity.getAddress());
		}
        
    }
    
    /** 定位客户端 */
    LocationClient mLocClient;
    
    /**
     * 设置定位模式
     */
    private void initMyLocation() {
		// 定位图标
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.icon_geo);
		// NORMAL mode does not move the map on each fix; MyLocationListenner recentres it only
		// once, on the first fix.
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, null));
	}
    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.getlocation:
			if(messageEntity != null){
				try {
					StringBuffer sb = new StringBuffer();
					// The origin is the latest fix when one has arrived, otherwise the activity's
					// own coordinates and address; the destination is always the address text, and
					// region is added only when there is a fix.
					if (myLocation != null) {
						sb.append("intent://map/direction?origin=latlng:"+myLocation.getLatitude()+","+myLocation.getLongitude()+"|name:我的位置");
					} else {
						sb.append("intent://map/direction?origin=latlng:"+messageEntity.getLatitude()+","+messageEntity.getLongitude()+"|name:"+messageEntity.getAddress());
					}
					//终点
			        sb.append("&destination="+messageEntity.getAddress());
			        if (myLocation!=null) {
			        	sb.append("&mode=driving&region="+myLocation.getCity());
					}
			        sb.append("&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
			        // Intent.getIntent parses the intent: URI into an Intent aimed at the Baidu
			        // Maps package; a malformed string throws URISyntaxException, and the user
			        // sees a toast.
			        Intent intent = Intent.getIntent(sb.toString());
			        // The app is started only when its data folder exists; otherwise nothing opens
			        // and only a log line is written.
			        if (isInstallByread("com.baidu.BaiduMap")) {
						startActivity(intent); 	
						UtilsDebug.Log("GasStation", "百度地图客户端已经安装");
					} else {
						UtilsDebug.Log("GasStation", "没有安装百度地图客户端");
					}  
				} catch (URISyntaxException e) {
					e.printStackTrace();
					Utils.ShowToast(getActivity(), "无法导航!");
				}
			}else{
				Utils.ShowToast(getActivity(), "没有查找到活动的位置");
			}
			break;

		default:
			break;
		}
	}
    /**
	 * 检测是否安装百度地图
	 */
	private boolean isInstallByread(String packageName) {
		/**
		 * 判断应用第一次安装的时候会在手机data/data/包名/ 这个路径创建一个文件夹
		 * 因此我们可以安装data/data/ 下面的文件夹来判断是否安装此应用
		 */
		return new File("/data/data/" + packageName).exists();
	}

	@Override
    public void onPause() {
        super.onPause();
        // The MapView gets these pause and resume calls forwarded from the fragment's lifecycle.
        mMapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	if(mBaiduMap != null){
    		mBaiduMap.setMyLocationEnabled(false);
    	}
    	// mMapView is set to null after it is destroyed so that MyLocationListenner ignores any
    	// fix that still arrives; the location client is stopped last.
    	mMapView.onDestroy();
    	mMapView = null;
    	bd.recycle();
    	// 退出时销毁定位
        mLocClient.stop();
        mLocClient = null;
    }
    
    /**
     * 清除所有Overlay
     */
    public void clearOverlay(View view) {
        mBaiduMap.clear();
    }

    public void resetOverlay(View view) {
        // Calls clearOverlay only, so the activity marker is removed and not drawn again.
        clearOverlay(null);
    }

    
    // 自定义Marker的点击事件
    public class OnMapMarkerClickListener implements  BaiduMap.OnMarkerClickListener{
         /**
          * Does nothing with the marker and returns false for every click.
          */
         public boolean onMarkerClick(final Marker marker){
            return false;
        } 
        
        
    }
  public class MyLocationListenner implements BDLocationListener {

		@Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null){
                return;
            }
            // Kept for onClick, which uses it as the route origin.
            myLocation=location;
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(location.getDirection()).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            // isFirstLoc is an instance field that the shown code never sets back to true, so only
            // the first fix for this fragment instance recentres the map, even if the view is
            // rebuilt.
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                mBaiduMap.animateMapStatus(u);
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }
  boolean isFirstLoc = true;
}
