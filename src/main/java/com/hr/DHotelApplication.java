/*
 * Sets up process-wide services when the app starts and holds state that activities share through
 * static and instance fields. onCreate loads a digital typeface and copies it into Typeface.SERIF
 * by reflection. It then creates a location client wired to MyLocationListener, initializes the
 * map SDK and the universal image loader, and clears a stored temp-image key. The listener writes
 * each location result, or fallback values on failure, into Myshared, so other screens read the
 * last known city and coordinates from there. The static helpers lazily cache a package manager
 * wrapper and the app's ApplicationInfo, whose AREAID meta-data decides whether the build counts
 * as a city package.
 */
package com.hr;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Vibrator;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.GeofenceClient;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.hr.entity.OrdeSubmitEntity;
import com.hr.entity.ShopCardEntity;
import com.hr.entity.personaltailor.IndustryCategory;
import com.hr.util.Myshared;
import com.hr.util.ThreadSafePackageManager;
import com.hr.util.UtilsDebug;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DHotelApplication extends Application {

    /**
     * Static so screens can start and stop the one client built in onCreate; it is null until
     * onCreate has run.
     */
    public static LocationClient mLocationClient;
    public static int goAcitivityPosition = 1;
    public static int getlocationType = 0;

    private static DHotelApplication instance;
    public static ArrayList<ShopCardEntity> shopCardEntities = new ArrayList<ShopCardEntity>();
    public static boolean isonece=true;
    public static int position = 0;
    public OrdeSubmitEntity ordeSubmit= new OrdeSubmitEntity();
    public MyLocationListener mMyLocationListener;
    public static Typeface digitalTypeface;
    public GeofenceClient mGeofenceClient;
    public Vibrator mVibrator;
    private static ThreadSafePackageManager packageManager;
    static ApplicationInfo appInfo;
    /**
     * Counts failed fixes across all callbacks for the life of the process; nothing in the shown
     * code resets it, not even a successful fix.
     */
    private int locationFailCount;//定位失败的次数
    public static HashMap<String, String> citynamemap = new HashMap<String, String>();

    /**
     * Storing the instance in the constructor lets getContext work from static code as soon as the
     * Application object exists, before onCreate finishes.
     */
    public DHotelApplication() {
        instance = this;
    }

    /**
     * Receives fixes from mLocationClient; a fix counts as failed when its city name is null or
     * empty, whatever its coordinates are.
     */
    public class MyLocationListener implements BDLocationListener {
        private static final String TAG="DHotelApplication";
        @Override
        public void onReceiveLocation(BDLocation location) {
    		if (location.getCity()==null||location.getCity().equals("")) {
    		    locationFailCount++;
     
				// On failure the stored city is blanked and fixed fallback coordinates and a
				// placeholder address are written, so readers of these keys always find some
				// value.
				Myshared.saveData("locationcity", "");
				Myshared.saveData("lon","116.3" );
				Myshared.saveData("lat","39.9" );
				Myshared.saveData("adress", "点击获取地址");
				// The failure count is kept across callbacks, so the client is stopped on the
				// fifth failed fix (locationFailCount > 4).
				if (mLocationClient != null&&locationFailCount>4) {
					mLocationClient.stop();
				}
			}else {
				// Both "locationcity" and "personnallocationcity" get the city here, but only
				// "locationcity" is cleared on failure, so the personal key keeps the last
				// successful city.
				Myshared.saveData("province", location.getProvince());
				Myshared.saveData("locationcityid" ,location.getCityCode());
				Myshared.saveData("locationcity", location.getCity());
				Myshared.saveData("lon",location.getLongitude()+"" );
				Myshared.saveData("lat",location.getLatitude()+"" );
				Myshared.saveData("adress",location.getAddrStr());
				Myshared.saveData("district", location.getDistrict());
				Myshared.saveData("personnallocationcity", location.getCity());
				
				// One good fix is enough: the client is stopped at once and has to be started
				// again elsewhere to report a new position.
				if (mLocationClient != null) {
					UtilsDebug.Log(TAG, "定位成功");
					mLocationClient.stop();
				
				}
			}
         
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Has to run before the reflection below, which copies this typeface into Typeface.SERIF
        // so text drawn with the serif family uses this font.
        digitalTypeface = Typeface.createFromAsset(this.getAssets(), "DS-DIGI.TTF");
        try {
            // Replace the default serif typeface
            Field field = Typeface.class.getDeclaredField("SERIF");
            field.setAccessible(true);
            field.set(null, digitalTypeface);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // The listener is registered only here, so every later start of the client reports through
        // this same MyLocationListener instance.
        mLocationClient = new LocationClient(getApplicationContext());
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener);//注册监听函数
        mGeofenceClient = new GeofenceClient(getApplicationContext());
        mVibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        // The map SDK is initialized once per process, with the application as its context.
        SDKInitializer.initialize(this);
        removeTempFromPref();
        // This configuration tuning is custom. You can tune every option, you
        // may tune some of them,
        // or you can create default configuration by
        // ImageLoaderConfiguration.createDefault(this); method.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                this)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
        .discCacheSize(50 * 1024 * 1024).discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).discCacheFileCount(100)
                .writeDebugLogs().build();
        // Universal image loader display calls need this init first, so it stays in onCreate
        // before any screen loads images.
        ImageLoader.getInstance().init(config);
    }

    public static Context getContext() {
        return instance;
    }

    /**
     * Builds the wrapper around the system PackageManager on the first call and returns that same
     * object on every later call.
     */
    public static ThreadSafePackageManager getSafePackageManager() {
        if (packageManager == null) {
            packageManager = new ThreadSafePackageManager(getContext().getPackageManager());
        }
        return packageManager;
    }

    /**
     * Caches ApplicationInfo with its meta-data loaded; if the lookup throws NameNotFoundException
     * the trace is printed, null is returned, and the next call tries again.
     */
    public static ApplicationInfo getAppInfo() {
        try {
            if (appInfo != null) {
                return appInfo;
            }
            appInfo = getContext().getPackageManager().getApplicationInfo(getContext().getPackageName(), PackageManager.GET_CONFIGURATIONS | PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appInfo;
    }

    /**
     * 城市版本false  不同版本  true 城市版本
     *
     * @return
     */
    public static boolean isCityPakage() {
        // A missing AREAID key reads as the default 0, so an absent key and -1 both give true; for
        // example, AREAID=5 gives false.
        return DHotelApplication.getAppInfo().metaData.getInt("AREAID", 0) == 0 || DHotelApplication.getAppInfo().metaData.getInt("AREAID", 0) == -1;
    }

    /**
     * 移除记录的临时照片uri
     */
    private void removeTempFromPref() {
        // commit writes synchronously, so the key is gone from the "myApp" preferences before
        // onCreate continues.
        SharedPreferences sp = getSharedPreferences("myApp", Context.MODE_PRIVATE);
        sp.edit().remove("pref_temp_images").commit();

    }

    /**
     * These fields and their accessors pass selections between screens through the Application
     * object; nothing here persists them, so they reset when the process restarts.
     */
    public int industryCategoryId;

    public int getIndustryCategoryId() {
        return industryCategoryId;
    }

    public void setIndustryCategoryId(int industryCategoryId) {
        this.industryCategoryId = industryCategoryId;
    }

    public List<IndustryCategory> categoryList;

    public List<IndustryCategory> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(List<IndustryCategory> categoryList) {
        this.categoryList = categoryList;
    }
    public int industryid;

    public int getIndustryid() {
        return industryid;
    }

    public void setIndustryid(int industryid) {
        this.industryid = industryid;
    }

    public int agentId;

    public int getAgentId() {
        return agentId;
    }

    public void setAgentId(int agentId) {
        this.agentId = agentId;
    }
}
