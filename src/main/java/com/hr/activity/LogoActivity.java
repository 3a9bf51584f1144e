package com.hr.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.hr.DHotelApplication;
import com.hr.activity.personal.LocationCityActivity;
import com.hr.base.BaseActivity;
import com.hr.entity.OpenCity;
import com.hr.net.HttpRequester;
import com.hr.net.HttpRespons;
import com.hr.net.MyRestClient;
import com.hr.net.ServerUrl;
import com.hr.util.AppManager;
import com.hr.util.Constants;
import com.hr.util.Helper;
import com.hr.util.Myshared;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.hr.util.WifiAutoConnectManager;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.jalmevex.zibo.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses the HandlerLeak lint warning raised by the anonymous Handler subclass assigned to
 * mHandler below.
 */
@SuppressLint("HandlerLeak")
public class LogoActivity extends BaseActivity implements
        FinalDb.DbUpdateListener {
    private static final String TAG = "LogoActivity";
    protected String updateurl;
    protected boolean isupdate;
    /**
     * Shop id from the init response; under package type 0, getLead opens ShopsActivity instead of
     * the main tabs when it is non-zero.
     */
    private int shopid;
    /**
     * Network-error dialog built by alertNetError; its button and back-key listeners dismiss it
     * through this field.
     */
    private Dialog ad;
    /**
     * Message code that makes mHandler run androidPost, starting the captive-portal chain.
     */
    private static final int ANDROIDPOST = 8000;
    /**
     * Text shown in the update dialog, taken from the init response's memo field.
     */
    protected String memo; 
	/**
	 * When true, showUpdateDialog does not make the set (continue) button visible, so it keeps the
	 * layout's visibility.
	 */
	protected boolean forceupdate;
	/**
	 * Server version as a string; the INITSUS case parses it as an int and compares it with the
	 * installed version code.
	 */
	protected String apkversion;
    /**
     * Set by the INITSUS case when the server version is higher; nothing in this class sets it
     * back to false.
     */
    protected boolean update;
    /**
     * Update dialog; onStop dismisses it if it is still showing.
     */
    private AlertDialog dlg;
    private FinalHttp fh;
    /**
     * Compared against 5 in the SEND_INTERNET_ERROR and SEND_INTERNET_EXCEPTION cases to choose
     * between resending and moving on to getAdCheck.
     */
    protected int sendflag;
    /**
     * Posted by SearchWifi when a matching hotspot is found; mHandler answers with
     * checkConnectWifi.
     */
    public static final int CHECKCONNECTWIFI = 9000;
    /**
     * Latest Wi-Fi scan results, refreshed by SearchWifi on each pass and read by authHaveZby.
     */
    private List<ScanResult> allscan;
    private WifiManager wifiManager;
    private SearchWifi searchWifi;
    private String token;
    /**
     * Strongest matching scan chosen by authHaveZby; checkConnectWifi reads its BSSID and SSID. It
     * keeps its value across calls.
     */
    private ScanResult zbyScan;
    /**
     * Loop flag for SearchWifi; cleared when a match is found, when the 4 s search limit passes,
     * or in onDestroy.
     */
    private boolean havezbyWifi = true;
    /**
     * Loop flag for the connection-polling thread in checkConnectWifi; the SEND_INTERNET_SUSS case
     * also clears it.
     */
    protected boolean isconnect = true;
    protected static final int TOASTCONECNT = 7000;
    private static final int TOASTCONECNTFAIL = 1001;
    private WifiAutoConnectManager wifiAutoConnectManager;
    /**
     * Image address checked by the GETCHECKSUS case; the image is cached under SAVE_ROOT_AD by its
     * URL file name.
     */
    private String dloadpic_url;
    /**
     * True until an INITSUS or INITFAIL message is handled; getAdCheck calls initApp only while it
     * is true.
     */
    private boolean init = true;

    /**
     * Message codes handled by mHandler; each network step posts one of them so that the next step
     * runs on the main thread.
     */
    private static final int INITFAIL = 1000;
    protected static final int TOALERT = 302;
    protected static final int INITSUS = 2000;
    protected static final int UPDATENPTIFINAL = 3000;
	protected static final int GETCHECKFAIL = 301;
	protected static final int GETCHECKSUS = 300;
    protected static final int LEADSUS = 5000;
    protected static final int LEADFAIL = 6000;
    protected static final int GETADCHECK = 9001;
    protected String agentid;
    private RemoteViews contentView;
	private NotificationManager notificationManager;
	private Notification notification;
	protected int hostpodid;
    /**
     * Query parameters parsed from the captive-portal page by showSource; LoginZby reads mac,
     * gw_id and gw_address, and AuthZby reads gw_address and gw_port. It stays null until such a
     * page has been seen.
     */
    HashMap<String, String> parmap;
    private LocationClient mLocationClient;
    private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy; // 模式
    private String tempcoor = "gcj02"; // 坐标类型
    protected String agenttel;
    protected int userid;
    protected String isfee;
    protected String indextype;
    protected int industryid;
    /**
     * Cities parsed from the personaltailor block of the init response; getLead routes by them and
     * passes them to LeadActivity. Each successful init appends to this list, and nothing here
     * clears it.
     */
    protected ArrayList<OpenCity> openCityList=new ArrayList<OpenCity>();
    /**
     * Set to this activity in onCreate before initCityName runs, because the helpers below pass it
     * to Utils calls and intents.
     */
    Context mContext;
    /**
     * Order matters: mContext is assigned before initCityName uses it, and the old location keys
     * are removed before location is requested. Package type 0 goes through the Wi-Fi search
     * first; other types skip it and start location only when no personal city has been saved yet.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.activity_logo, null);
        setContentView(view);
        setAlphaAnimation(view);
        mContext=LogoActivity.this;
        
        clearLocationData();//清空上一次定位的数据
        initCityName();     //加载所有城市键值表
        AppManager.getAppManager().addActivity(this);
        Utils.createPath(Constants.SAVE_ROOT_AD);
        updateDb();
        if(Utils.getPakageType()==0){
        	startgetLocation();
        	openWifi();
        }else{
        	if(Myshared.getString("personnallocationcity", "").equals("")){
        		startgetLocation();
        	}
    		getAdCheck();
        }
    }

    /**
     * Fades the whole splash view from fully transparent to opaque over 1500 ms; the listener's
     * callbacks are empty, so no step of start-up waits for the animation to end.
     */
    private void setAlphaAnimation(View v) {
        AlphaAnimation aa = new AlphaAnimation(0, 1);//构造一个0-1的透明度渐变动画
        aa.setDuration(1500);//设置持续时间
        v.startAnimation(aa);  //开始动画
        aa.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation arg0) {
              
            }
        });
    }

    /**获取定位
     */
    private void startgetLocation() {
        // Reuses the client held by the application instead of creating one, and applies the
        // options through InitLocation before start so the first request already uses them.
        DHotelApplication application = (DHotelApplication) this.getApplication();
        mLocationClient = application.mLocationClient;
        InitLocation();
        mLocationClient.start();
    }

    /**更改数据库
     */
    private void updateDb() {
        // Opens or creates afinal.db at ServerUrl.databaseVerson with this activity as the update
        // listener, which is how onUpgrade gets called when the stored version differs.
        FinalDb.create(this, "afinal.db", true, ServerUrl.databaseVerson, this);
    }

    /**加载所有城市键值表
     */
    private void initCityName() {
    	// The map is replaced with the result of Utils.getCityName; initCity repeats the same load
    	// after the init response arrives.
    	if(DHotelApplication.citynamemap==null){
    		DHotelApplication.citynamemap = new HashMap<String, String>();
    	}
    	DHotelApplication.citynamemap=Utils.getCityName(mContext);
	}

    /** 清空上一次定位的数据
     */
    private void clearLocationData() {
    	// The keys are removed one by one; provinceid, cityid and areaid are later written back
    	// from manifest metadata by getLead and initCity.
    	UtilsDebug.Log("DHotelApplication", "清除定位数据");
        Myshared.removeData("provinceid");
        Myshared.removeData("cityid");
        Myshared.removeData("areaid");
        Myshared.removeData("locationcity");
        Myshared.removeData("district");
        Myshared.removeData("adress");
        Myshared.removeData("lat");
        Myshared.removeData("lon");
	}

	/**获取引导页
	 */
    @SuppressWarnings("deprecation")
    protected void getLead() {
        // msg starts as LEADFAIL and is reused by the callbacks; with no connection it is sent as
        // 0, which mHandler handles like LEADFAIL by showing the network-error dialog.
        final Message msg = new Message();
        msg.what = LEADFAIL;
        if (!Helper.checkConnection(getApplicationContext())) {
            msg.what = 0;
            mHandler.sendMessage(msg);
        } else {
            RequestParams dhotelrequestparams =new RequestParams();
            dhotelrequestparams.put("agentid", Myshared.getString("agentid", "0"));
            if (DHotelApplication.getAppInfo() != null) {
				// The saved preference defaults a missing AREAID to -1, while the request
				// parameter below sends 0 for it.
				Myshared.saveData("provinceid", DHotelApplication.getAppInfo().metaData.getInt("PROVINCEID", 0)+"");
				Myshared.saveData("cityid",DHotelApplication.getAppInfo().metaData.getInt("CITYID", 0)+"");
				Myshared.saveData("areaid",DHotelApplication.getAppInfo().metaData.getInt("AREAID", -1)+"");
				}
            dhotelrequestparams.put("cityid", DHotelApplication.getAppInfo().metaData.getInt("CITYID", 0)+"");
			dhotelrequestparams.put("provinceid",DHotelApplication.getAppInfo().metaData.getInt("PROVINCEID", 0)+"");
			dhotelrequestparams.put("areaid", DHotelApplication.getAppInfo().metaData.getInt("AREAID", 0)+"");
            // systype is sent as "2" here, while initApp sends "android".
            dhotelrequestparams.put("systype", "2");
                MyRestClient.post2(ServerUrl.LEAD, dhotelrequestparams,new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject ob1) {
                        UtilsDebug.Log(TAG, ob1.toString());
                        if (ob1.has("adlist")) {
                            try {
                                JSONArray array = ob1
                                        .getJSONArray("adlist");
                                ArrayList<String> list = new ArrayList<String>();
                                // Each ad entry contributes its showpic string. A null or empty
                                // adlist skips the guide screen: the branch below routes directly
                                // and then returns.
                                if (array != null&&array.length()>0) {
                                    for (int i = 0; i < array.length(); i++) {
                                        list.add(array.getJSONObject(i).getString("showpic"));
                                    }
                                } else {
                                	// Package type 0: shop id 0 opens the main tabs; any other
                                	// shop id opens ShopsActivity with the id as a string and
                                	// formtype 0.
                                	if(Utils.getPakageType()==0){
                                		if(shopid==0){
                                			startforIndex();
                                		}else{
                                			Intent intent=new Intent();
                                			intent.putExtra("shopid", shopid+"");
                                			intent.putExtra("formtype", 0);
                                			intent.setClass(mContext,ShopsActivity.class);
                                			startActivity(intent);
                                			finish();
                                			
                                		}
                					}else{
                						// Other package types route by the saved personal city:
                						// with none saved, the first open city (if any) is stored
                						// and the city list opens; with one saved but absent from
                						// openCityList, the first open city replaces it and the
                						// main tabs open, or the city list opens when the list is
                						// empty; with a match, its name and id are saved again
                						// before the main tabs open.
                						if(Myshared.getString("personnallocationcity", "").equals("")){
                							if(openCityList.size()>0){
                								Myshared.saveData("personnallocationcity", openCityList.get(0).getCityName());
                								Myshared.saveData("personnal_cityid", openCityList.get(0).getCityId());
                							}
                							startforCitylistActivity();
                						}else{
                							OpenCity opencity=Utils.getOpenCity(openCityList, Myshared.getString("personnallocationcity", ""));
                							if(opencity==null){
                								if(openCityList.size()>0){
                									Myshared.saveData("personnallocationcity", openCityList.get(0).getCityName());
                									Myshared.saveData("personnal_cityid", openCityList.get(0).getCityId());
                                                    startforIndex();
                								}else{
                                                    startforCitylistActivity();
                                                }
                							}else{
                								Myshared.saveData("personnallocationcity", opencity.getCityName());
                								Myshared.saveData("personnal_cityid", opencity.getCityId());
                                                startforIndex();
                							}
                						}	
                					}
                                    return;
                                }
                                // list is non-empty here because the empty case has returned; the
                                // guide screen receives the images, shop id, formtype 0 and the
                                // open cities, and this activity finishes.
                                if (list.size() > 0) {
                                    Intent intent=new Intent();
                                    intent.putExtra("data", list);
                                    intent.putExtra("shopid", shopid+"");
                                    intent.putExtra("formtype", 0);
                                    intent.putExtra("openCitylist", openCityList);
                                    intent.setClass(LogoActivity.this, LeadActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            } catch (JSONException e) {
                                // A malformed entry turns into LEADFAIL, which shows the
                                // network-error dialog.
                                e.printStackTrace();
                                msg.what = LEADFAIL;
                                mHandler.sendMessage(msg);
                            }
                        }
                    }
                    @Override
                    public void onFailure(Throwable error,String content) {
                        msg.what = LEADFAIL;
                        mHandler.sendMessage(msg);
                    }
                });
        }
    }
    /**
     * Both routing helpers finish this activity after starting the next screen, so pressing back
     * does not return to the splash.
     */
    protected void startforIndex() {
    	Intent intent=new Intent();
		intent.setClass(mContext,TabHostActivity.class);
		startActivity(intent);
		finish();
    }
    /**
     * formtype 1 is passed to LocationCityActivity; getLead takes this path when no personal city
     * was saved, or when none is open.
     */
    protected void startforCitylistActivity() {
    	Intent intent=new Intent();
    	intent.putExtra("formtype",1);
		intent.setClass(mContext,LocationCityActivity.class);
		startActivity(intent);
		finish();
	}
    @Override
    protected void onStop() {
        // Dismisses the update dialog if it is still showing, so it does not stay attached to a
        // window that is no longer visible.
        super.onStop();
        if (dlg != null && dlg.isShowing()) {
            dlg.dismiss();
        }
    }
    
    /**
     * 初始化定位参数
     */
    private void InitLocation() {
        // Builds a fresh option set on each call and installs it on the shared client; it must run
        // before mLocationClient.start in startgetLocation to take effect for the first request.
        LocationClientOption option = new LocationClientOption();
        //定位模式
        option.setLocationMode(tempMode);
        //坐标类型
        option.setCoorType(tempcoor);
        option.setScanSpan(1100);
        //返回定位详细信息
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
    }


	private void openWifi() {
        // With Wi-Fi disabled there is nothing to scan, so start-up goes straight to getAdCheck.
        // Otherwise a scan is started and the current results are read at once; SearchWifi then
        // rereads them every 500 ms, since startScan returns before new results are ready.
        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) {
            Message msg=new Message();
            msg.what=GETADCHECK;
            mHandler.sendMessage(msg);
        } else {
            wifiManager.startScan();
            UtilsDebug.Log(TAG, "wifi打开,搜索WiFi列表");
            allscan = wifiManager.getScanResults();
            searchWifi = new SearchWifi();
            searchWifi.start();
        }
    }

	/**是否包含周边云
	 */
	protected boolean authHaveZby() {
    	// Keeps only scans whose SSID ends in -CA or _CA, in any letter case; SSIDs shorter than
    	// three characters are skipped so the substring start cannot go negative. Example:
    	// "Hotel-ca" matches, "CA" is skipped.
    	ArrayList<ScanResult> slist=new ArrayList<ScanResult>();
    	if(allscan.size()>0){
    		Iterator<ScanResult> it=allscan.iterator();
        	while(it.hasNext()){
        		ScanResult scan=it.next();
        		String ssid=scan.SSID;
        		if(ssid.length()>=3){
        			String name=ssid.substring(ssid.length()-3);
        			if(name.equalsIgnoreCase("-CA")||name.equalsIgnoreCase("_CA")){
        				slist.add(scan);
            			UtilsDebug.Log(TAG, "搜索到的ssid"+scan.SSID);
        			}
        		}
        	}
    	}
    	UtilsDebug.Log(TAG, "搜索到的周边云热点数:"+slist.size());
    	// olevle tracks the strongest level seen, starting far below usual dBm values. Any scan at
    	// or above the running maximum becomes zbyScan, so the strongest match wins and ties go to
    	// the later one. Example with levels -70, -50, -60: zbyScan becomes the first, then the
    	// second, and stays on the second because -50 > -60.
    	double olevle=-1110;
    	for(int i=0;i<slist.size();i++){
    		double nlevel=slist.get(i).level;
    		if(!(olevle>nlevel)){
    			olevle=nlevel;
    		}
    		zbyScan=olevle>nlevel?zbyScan:slist.get(i);
    	}
		// The result reflects zbyScan as a whole, including a value kept from an earlier call.
		return (zbyScan!=null);
	}

	protected void checkConnectWifi() {
		// Already associated with the chosen hotspot (same BSSID): no connection attempt, go
		// straight to getAdCheck. zbyScan is set here because SearchWifi posts CHECKCONNECTWIFI
		// only after authHaveZby returned true.
		if(zbyScan.BSSID.equals(wifiManager.getConnectionInfo().getBSSID())){
			Message msg=new Message();
			msg.what=GETADCHECK;
			mHandler.sendMessage(msg);
			UtilsDebug.Log(TAG, "mac 相同-获取广告");
		}else{
			// Tests with contains rather than the suffix check of authHaveZby; any other SSID goes
			// straight to getAdCheck. The connection is attempted as an open network with an empty
			// password.
			if(zbyScan.SSID.contains("-CA")||zbyScan.SSID.contains("_CA")){
				UtilsDebug.Log(TAG, "尝试连接周边云");
				wifiAutoConnectManager=new WifiAutoConnectManager(wifiManager);
				wifiAutoConnectManager.connect(zbyScan.SSID,"", WifiAutoConnectManager.WifiCipherType.WIFICIPHER_NOPASS);
				toAlertConnect(0);
				// Polls once per second on a worker thread: success means a connection exists and
				// the current SSID contains -CA or _CA; once more than 5000 ms have passed the
				// attempt counts as failed. Both outcomes post GETADCHECK and clear isconnect to
				// end the loop, e.g. checks near 0, 1, ... 5 s, with the first check past 5000 ms
				// giving up.
				new Thread(new Runnable(){
			         long start=System.currentTimeMillis();
			         private long limit;
					public void run() {
			         while(isconnect){
			           try{
			        	    limit=System.currentTimeMillis()-start;
			        	    wifiManager=(WifiManager) getSystemService(Context.WIFI_SERVICE);
			        	    UtilsDebug.Log(TAG, "尝试连接周边云"+wifiManager.getConnectionInfo().getSSID()+limit/1000+"s");
			        	    if(Helper.checkConnection(getApplicationContext())&&(wifiManager.getConnectionInfo().getSSID().contains("-CA")||wifiManager.getConnectionInfo().getSSID().contains("_CA"))){
			        	       UtilsDebug.Log(TAG, "尝试连接周边运连接成功,验证是否上网");
		                       Message msg=new Message();
		                       msg.what=GETADCHECK;
		                       mHandler.sendMessage(msg);
		                       isconnect=false;
			        	    }else if(limit>5000){   //失败
			        	    	UtilsDebug.Log(TAG, "尝试连接周边运连接失败，初始化数据");
			        	    	Message msg=new Message();
			        	    	msg.what=GETADCHECK;
			       	         	mHandler.sendMessage(msg);
			                    // toAlertConnect only posts a message, so calling it from this
			                    // worker thread still shows the toast on the main thread.
			                    toAlertConnect(1);
			        	    	isconnect=false;
			                }
			                // The sleep is skipped once the loop is ending, so the thread returns
			                // without a final one-second wait.
			                if(isconnect){
			                	Thread.sleep(1000);
			                }
			           } catch (InterruptedException e) {
			              e.printStackTrace();
			              UtilsDebug.Log(TAG, "SearchWifi InterruptedException");
			            }
			          }
					}
				}).start();
			}else{
				UtilsDebug.Log(TAG, "*******");
				Message msg=new Message();
				msg.what=GETADCHECK;
				mHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * 0 selects the connecting toast; any other value selects the failure toast.
	 */
	private void toAlertConnect(int i) {
		Message msg=new Message();
		if(i==0){
			msg.what=TOASTCONECNT;
		}else{
			msg.what=TOASTCONECNTFAIL;
		}
		mHandler.sendMessage(msg);
	}

	public void sendToInternet() {
        // Posts SEND_INTERNET_SUSS; the two retry cases in mHandler call this while sendflag is
        // below 5.
        Message msg = new Message();
        msg.what = Constants.SEND_INTERNET_SUSS;
        mHandler.sendMessage(msg);
    }

	private void probeInternet() {
		try {
			URL infoUrl = new URL("http://www.baidu.com");
			URLConnection connection = infoUrl.openConnection();
			HttpURLConnection httpConnection = (HttpURLConnection) connection;
			if (httpConnection.getResponseCode() == 200) {
				InputStream inStream = httpConnection.getInputStream();
				System.out.println(inStream);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs there; worker threads,
	 * the WebView bridge and HTTP callbacks hand their results to it by message code.
	 */
	private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GETADCHECK:
                	getAdCheck();
                    break;
                case CHECKCONNECTWIFI:
                	checkConnectWifi();
                	break;
                case TOASTCONECNT:					//搜索到周边云Wi-Fi
                	Utils.ShowToast(mContext, "搜索到周边云免费Wi-Fi,正在连接...");
                	break;
                case TOASTCONECNTFAIL:
                	Utils.ShowToast(mContext, "连接周边云免费Wi-Fi失败");
                	break;
                case TOALERT:
                	toAdCheckActivity(0);
                	break;
                case Constants.SEND_INTERNET_ERROR:
                	UtilsDebug.Log(TAG, "请求互联网失败返回内容失败！在发送一次！");
                	// While sendflag is below 5, sendToInternet posts SEND_INTERNET_SUSS again;
                	// otherwise the portal step is dropped and start-up continues with getAdCheck.
                	if(sendflag < 5){
                		sendToInternet(); 
                	}else{
                		getAdCheck();
                	}
                	break;
                case Constants.SEND_INTERNET_SUSS:
                	// Stops the connection-polling thread; with portal parameters parsed, the
                	// router login runs, otherwise start-up continues directly with getAdCheck.
                	isconnect=false;
                	if(parmap!=null){
                		UtilsDebug.Log(TAG, "请求互联网成功,发送登录广播...");
                		LoginZby();
                        
                	}else{
                		getAdCheck();
                	}
                	break;
                case Constants.LOGIN_ERROR:					//登录请求失败
                	UtilsDebug.Log(TAG, "登录失败...未验证...");
                	getAdCheck();
                	Utils.ShowToast(mContext, "路由器出现问题,建议重启！");
                	break;				
                case ANDROIDPOST:
                	androidPost();
                	break;
                case Constants.lOGIN_SUSS:	
                	// A login reply without a token ends the chain here, with no further message
                	// posted.
                	if(token.length()>0){   //登录成功	====>周边云 验证
                		UtilsDebug.Log(TAG, "登录成功...正在验证路由器...");
                		AuthZby();
                	}else {
                		UtilsDebug.Log(TAG, "wifi...token为空...");
					}
                	break;
                case Constants.AUTH_SUSS:
                	UtilsDebug.Log(TAG, "...通过路由器验证成功..正常上网状态...");
                	UtilsDebug.Log(TAG,"已连接网络,获取检测页广告");
                	getAdCheck();
                	break;
                case Constants.NO_NETWORK_SET:
                	alertNooPenWlan();
                	break;
                case GETCHECKSUS:		//获取检测页广告成功
                	UtilsDebug.Log(TAG,"获取检测页广告成功");
                	// A cached copy of the image skips the download and triggers the ad step after
                	// 1 s; a missing or empty address shows the network-error dialog.
                	if(dloadpic_url!= null && !dloadpic_url.equals("")){
	    				File f = new File(Constants.SAVE_ROOT_AD + "/" + Utils.getUrlImageName(dloadpic_url));
	    				if(!f.exists()){
	    					dloadPictrue(dloadpic_url);
	    				}else{
	    					mHandler.sendEmptyMessageDelayed(TOALERT, 1000);
	    				}
                	}else{
            			alertNetError();
            		}
                break;
                
                // Code 0 is what getLead, getAdCheck and initApp post when there is no connection.
                case 0:
                case GETCHECKFAIL:
                case LEADFAIL:
                	alertNetError();
                break;

                // Clearing init means later getAdCheck calls no longer retry initApp.
                case INITFAIL:
                	alertNetError();
                	init=false;
                break;
                
                case Constants.SEND_INTERNET_EXCEPTION:
                	UtilsDebug.Log(TAG, "请求互联网失败返回内容异常！");
                	if(sendflag < 5){
                		sendToInternet(); 
                	}else{
                		getAdCheck();
                	}
                	break;
                case INITSUS:		
                	init=false;
                    // Example: apkversion "25" with an installed version code of 24 sets update,
                    // while "24" does not. A null apkversion skips the check; a non-numeric one
                    // makes parseInt throw.
                    if (apkversion!=null&&Integer.parseInt(apkversion) > Utils.getVersionCode()) {
                        update = true;
                    }
                    if (update) {
                        showUpdateDialog();
                    } else {
                        getLead();
                    }
                    break;
                case UPDATENPTIFINAL:
    			// msg.obj carries the percent computed in dloadApk's onLoading; 100 also switches
    			// the title to the completed text. The notification objects must already exist,
    			// which createNotification ensures in onStart before progress is reported.
    			int pos = (Integer) msg.obj;
    			if (pos == 100) {// 下载完成
    				contentView.setTextViewText(R.id.notificationTitle,mContext.getResources()
              				.getString(R.string.app_name)+mContext.getResources()
              				.getString(R.string.is_downing_complet));
    			}
    			contentView.setTextViewText(R.id.notificationPercent, pos + "%");
    			contentView.setProgressBar(R.id.notificationProgress, 100, pos,
    					false);
    			notification.contentView = contentView;
    		     // 更新通知栏中的下载进度
    		     notificationManager.notify(MoreActivity.notiid, notification);
    			break;
               default:
                    break;
            }
        }
    };
    
    /** 安卓发送
     * 
     */
    private void androidPost() {
    	// Picks one address from R.array.url at random: Math.random() is below 1, so the index
    	// stays within 0 to length-1; with 3 entries, a value of 0.7 gives 2.1, cast down to index
    	// 2.
    	String[] arr=getResources().getStringArray(R.array.url);
    	String url=arr[(int) (Math.random()*arr.length)];
    	WebView mWebView=new WebView(mContext);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Exposes InJavaScriptLocalObj to page scripts as window.local_obj, which the script
		// injected in onPageFinished calls to hand the page HTML back to Java.
		mWebView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.requestFocus();//触摸焦点起作用
        mWebView.getSettings().setUseWideViewPort(true);  //将图片调整到适合webview的大小  
        mWebView.getSettings().setLoadWithOverviewMode(true); 
		mWebView.getSettings().setSupportZoom(true);	//支持缩放		
		mWebView.getSettings().setBuiltInZoomControls(true);	//设置内置缩放链接
		mWebView.loadUrl(url);
		UtilsDebug.Log(TAG, "weebview 加载的网址"+url);
		mWebView.setWebViewClient(new WebViewClient()
        {   
			/** 网页开始加载接口
			 */
			@Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
				super.onPageStarted(view, url, favicon);
            }
            
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				System.out.println("加载完成");
			    // Runs a script in the loaded page that passes the inner HTML of the html element,
			    // wrapped in a head tag, to showSource.
			    view.loadUrl("javascript:window.local_obj.showSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
			}
		
				
			@Override
			public void onReceivedError(final WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
        });
	}

	final class InJavaScriptLocalObj{
        public void showSource(String responseStr) //html文本
        {
        	// Called from page script on a WebView thread rather than the main thread, so it
        	// reports only by posting to mHandler. The message defaults to SEND_INTERNET_ERROR and
        	// is sent at the end.
        	Message msg=new Message();
        	msg.what=Constants.SEND_INTERNET_ERROR;
            if(responseStr!=null){
            	UtilsDebug.Log(TAG, "webview响应内容"+responseStr);
            	// When the page text contains ServerUrl.AUTH_URL past its first character,
            	// everything after the first '?' is split on & and = into parmap. Example:
            	// "...?mac=aa:bb&gw_id=r1" gives mac to aa:bb and gw_id to r1. Each pair must
            	// contain '=' for array2[1] to exist.
            	if(responseStr.indexOf(ServerUrl.AUTH_URL)>0){   //找到周边云路由器链接，解析其参数
            		int index=responseStr.indexOf("?");
            		responseStr=responseStr.substring(index+1, responseStr.length());
            		UtilsDebug.Log(TAG, "*截取的字符串*"+responseStr);
            		String[] array=responseStr.split("&");
            		parmap=new HashMap<String, String>();
            		for(int i=0;i<array.length;i++){
            			String[] array2=array[i].split("=");
            			parmap.put(array2[0], array2[1]);
            		}
            		UtilsDebug.Log(TAG, "**被周边云路由器拦截**");
            	}
            	// Any text without the page-not-found phrase counts as having reached the
            	// internet, whether or not portal parameters were found.
            	if(!responseStr.contains("找不到网页")){
            		msg.what=Constants.SEND_INTERNET_SUSS;
            		UtilsDebug.Log(TAG, "SEND_INTERNET_SUSS");
            	}
            }else{
            	UtilsDebug.Log(TAG, "发送internet response为null");
            }
            mHandler.sendMessage(msg);
        }
    }

	/**登录周边云
	 */
	protected void LoginZby() {
		// Runs synchronously through HttpRequester and reports by message: LOGIN_ERROR is the
		// default for a null response or an IO or JSON failure, and lOGIN_SUSS is sent after the
		// reply is parsed.
		String url=ServerUrl.AUTH_URL+"/w/api/app/apploginv2.php";
        Message msg=new Message();
        msg.what=Constants.LOGIN_ERROR;
		try {
			HashMap<String, String> map=new HashMap<String, String>();
			// Example: mac aa:bb:cc:dd:ee:ff is sent as AABBCCDDEEFF. parmap must hold mac, gw_id
			// and gw_address.
			map.put("usermac", parmap.get("mac").replace(":", "").toUpperCase());
			map.put("routermac", parmap.get("gw_id"));
			map.put("ip",parmap.get("gw_address"));
			HttpRequester request=new HttpRequester();
			UtilsDebug.Log(TAG, "登录url"+url+map.toString());
			HttpRespons response=request.sendPost(url, map);
			if(response!=null){
				response.getCode();
				JSONObject json=new JSONObject(response.getContent());
				// optString yields an empty string when token is missing, which the lOGIN_SUSS
				// case checks. The router mac and the gateway id from the reply replace any stored
				// values.
				token=json.optString("token");
				Myshared.removeData("routermac");
				Myshared.removeData("getrw_id");
				Myshared.saveData("routermac", parmap.get("gw_id"));
				Myshared.saveData("getrw_id", json.optString("gw_id"));
				msg.what=Constants.lOGIN_SUSS;
			}
			mHandler.sendMessage(msg);
		} catch (IOException e) {
			e.printStackTrace();
			mHandler.sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
			mHandler.sendMessage(msg);
		}
	}

	/**验证
	 */
	protected void AuthZby() {
		// The token goes in the query string of the gateway's wifidog auth address; the log line
		// cuts the address before ?token= so the token is not written to the log.
		String url="http://"+parmap.get("gw_address")+":"+parmap.get("gw_port")+"/wifidog/auth?token="+token;
		UtilsDebug.Log(TAG, "输出验证的url"+url.substring(0, url.indexOf("?token=")));
		Message msg=new Message();
		msg.what=Constants.AUTH_ERROR;
		try{
			HashMap<String, String> map=new HashMap<String, String>();
			HttpRequester request=new HttpRequester();
			HttpRespons response=request.sendPost(url, map);
			// Only HTTP 200 counts as success; any other code, or an IOException, sends
			// AUTH_ERROR.
			if(response.getCode()==200){
				msg.what=Constants.AUTH_SUSS;
			}
			mHandler.sendMessage(msg);
		} catch (IOException e) {
			e.printStackTrace();
			mHandler.sendMessage(msg);
		}
	}
    
	/**获取广告
	 */
	protected void getAdCheck() {
        // With no connection posts 0 for the network-error dialog; with one, runs initApp only
        // while init is still true, so after init has been handled this does nothing.
        Message msg = new Message();
			if (!Helper.checkConnection(getApplicationContext())) {
	            msg.what = 0;
	            mHandler.sendMessage(msg);
	        } else {
	        	if(init){
	        	   initApp();
	        	}
	        }
	}
	
    void dloadPictrue(String url) {
        // Saves the image under SAVE_ROOT_AD with its URL file name, the same path the GETCHECKSUS
        // case checks before downloading.
        fh = new FinalHttp();
        fh.download(url,
                Constants.SAVE_ROOT_AD + "/" + Utils.getUrlImageName(url),
                new AjaxCallBack<File>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        UtilsDebug.Log(TAG, "开始下载");
                    }

                    @SuppressLint("DefaultLocale")
                    @Override
                    public void onLoading(long count, long current) {
                        super.onLoading(count, current);
                        int pos;
                        // pos is 100 when the whole length has arrived or nothing has arrived yet;
                        // otherwise it is the rounded-down share, e.g. 500 of 2000 bytes gives 25.
                        // The value is only logged.
                        if (current == count || current == 0) {
                            pos = 100;
                        } else {
                            pos = (int) ((float) current / count * 100f);
                        }
                        UtilsDebug.Log(TAG, "进度:" + pos + "%");
                    }

                    @Override
                    public void onSuccess(File t) {
                        super.onSuccess(t);
                        UtilsDebug.Log(TAG, "下载完成");
                        // Success and failure both move on to toAdCheckActivity, with 0 marking a
                        // completed download and 1 a failed one.
                        toAdCheckActivity(0);
                    }
                    @Override
                    public void onFailure(Throwable t, int errorNo,	String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        UtilsDebug.Log(TAG, "下载失败");
                        toAdCheckActivity(1);
                    }
                });
    }

    protected void toAdCheckActivity(int issuss) {
	}

	@Override
    protected void onPause() {
        super.onPause();
        // Analytics session pause, paired with MobclickAgent.onResume in onResume.
        MobclickAgent.onPause(this);
    }
    
    @Override
    protected void onDestroy() {
        // Clearing havezbyWifi before the interrupt is what ends SearchWifi: the interrupt is
        // caught inside its loop, after which the loop test sees the cleared flag.
        super.onDestroy();
        havezbyWifi=false;
        if(searchWifi!=null){
        	searchWifi.interrupt();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    
    private void initApp() {
        Utils.getNumFromTel();
        // msg defaults to INITFAIL and is reused by the callbacks; with no connection it is sent
        // as 0 instead.
        final Message msg = new Message();
        msg.what = INITFAIL;
        if (!Helper.checkConnection(getApplicationContext())) {
            msg.what = 0;
            mHandler.sendMessage(msg);
        } else {
            RequestParams dhotelrequestparams=new RequestParams();
            dhotelrequestparams.put("apkversion", Utils.cversion);
            dhotelrequestparams.put("sysversion", Utils.version_release);
            dhotelrequestparams.put("systype", "android");
            dhotelrequestparams.put("clientid", Utils.uid);
            dhotelrequestparams.put("imsi", Utils.imsi);
            dhotelrequestparams.put("imei", Utils.imei);
            dhotelrequestparams.put("device", Utils.device);
            dhotelrequestparams.put("manufacturer", Utils.manufacturer);
            dhotelrequestparams.put("networking", Utils.network_type);
            try {
				// The carrier name is URL-encoded as UTF-8; if that encoding were unsupported, the
				// parameter would be left out.
				dhotelrequestparams.put("operators", URLEncoder.encode(Utils.operator, "UTF-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
            // Resolution is width*height in pixels from getScreen, e.g. "1080*1920".
            dhotelrequestparams.put("resolution", getScreen());
            dhotelrequestparams.put("ip", Utils.getssidIp(mContext));
            dhotelrequestparams.put("agentid", DHotelApplication.getAppInfo().metaData.getInt("AGENTID", 0)+"");
            dhotelrequestparams.put("provinceid", DHotelApplication.getAppInfo().metaData.getInt("PROVINCEID", 0)+"");
            dhotelrequestparams.put("cityid",DHotelApplication.getAppInfo().metaData.getInt("CITYID", 0)+"");
            
            String macaddress=Utils.getssidMac(mContext);
			UtilsDebug.Log(TAG, "保存的mac："+Myshared.getString("routermac", "")+"获取现在的mac："+Utils.getssidMac(mContext));
            // A colon-separated MAC is sent without colons and upper-cased, e.g. 0a:1b:2c:3d:4e:5f
            // becomes 0A1B2C3D4E5F; a value without colons is sent unchanged.
            if(macaddress.contains(":")){
            	macaddress=macaddress.replace(":", "").toUpperCase();
            }
            dhotelrequestparams.put("macaddress", macaddress);
            Myshared.saveData("clientid", Utils.uid);
            UtilsDebug.Log(TAG,"参数:"+ dhotelrequestparams);
            MyRestClient.post(ServerUrl.INIT, dhotelrequestparams,new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject ob1) {
					JSONObject jsonData = null;
					try {
						UtilsDebug.Log(TAG, ob1.toString());
						// Each field is copied only when its key is present, so absent keys keep
						// their previous values. forceupdate becomes true only for the text true
						// in any letter case.
						jsonData = ob1.optJSONObject("init");
						if (jsonData.has("shopid")) {
							shopid = jsonData.optInt("shopid");
						}
						if (jsonData.has("hostpodid")) {
							hostpodid = jsonData.optInt("hostpodid");
						}
						if (jsonData.has("updateurl")) {
							updateurl = jsonData.optString("updateurl");
						}
						if (jsonData.has("memo")) {
							memo = jsonData.optString("memo");
						}
						if (jsonData.has("apkversion")) {
							apkversion = jsonData.optString("apkversion");
						}
						if (jsonData.has("forceupdate")) {
							forceupdate = Boolean.parseBoolean(jsonData.optString("forceupdate"));
						}
						if (jsonData.has("indextype")) {
							indextype = jsonData.getString("indextype");
						}

						if (jsonData.has("isfee")) {
							isfee = jsonData.getString("isfee");
						}
						JSONArray array;
						// For each pay entry holding both name and appid, one whose name contains
						// 微信 replaces the stored weixinid and appsecret; a later match overwrites
						// an earlier one.
						if (ob1.has("pay")) {
							array = ob1.getJSONArray("pay");
							for (int i = 0; i < array.length(); i++) {
								if (array.getJSONObject(i).has("name")&& array.getJSONObject(i).has("appid")) {
									if (array.getJSONObject(i).optString("name").contains("微信")) {
										Myshared.removeData("weixinid");
										Myshared.saveData("weixinid", array.getJSONObject(i).optString("appid"));
										Myshared.removeData("appsecret");
										Myshared.saveData("appsecret", array.getJSONObject(i).optString("appsecret"));
									}
								}
							}
						}
						// industryId is optional, but personaltailor must contain openCityList, or
						// getJSONArray throws.
						if(ob1.has("personaltailor")){
							JSONObject json=ob1.optJSONObject("personaltailor");
							if(json.has("industryId")){
								industryid=json.getInt("industryId");
							}
							array=json.getJSONArray("openCityList");
							for (int i = 0; i < array.length(); i++) {
								OpenCity opencity=new OpenCity(array.getJSONObject(i));
								openCityList.add(opencity);								
							}
						}
						// agentid is removed here and written again from manifest metadata by
						// initCity.
						Myshared.saveData("industryid", industryid);
						Myshared.removeData("shopid");
						Myshared.removeData("agentid");
						Myshared.removeData("hostpodid");
						Myshared.saveData("shopid", shopid+"");

						Myshared.saveData("hostpodid",	hostpodid+"");
						initCity();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					msg.what = INITSUS;
					mHandler.sendMessage(msg);
				}
				@Override
				public void onFailure(Throwable error, String content) {
					msg.what = INITFAIL;
					mHandler.sendMessage(msg);

				}
				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					msg.what = INITFAIL;
					mHandler.sendMessage(msg);
				}});
        }
    }

    protected void initCity() {
    	// Copies province, city, agent and area ids from manifest metadata into preferences,
    	// saving agentid also as newagentid, and stores changecity as the name mapped from the
    	// CITYNAME metadata value. Without application info nothing is written.
    	if (DHotelApplication.getAppInfo() != null) {
			Myshared.saveData("provinceid", DHotelApplication.getAppInfo().metaData.getInt("PROVINCEID", 0)+"");
			Myshared.saveData("cityid",DHotelApplication.getAppInfo().metaData.getInt("CITYID", 0)+"");
			Myshared.saveData("agentid",DHotelApplication.getAppInfo().metaData.getInt("AGENTID", 0)+"");
			Myshared.saveData("newagentid", DHotelApplication.getAppInfo().metaData.getInt("AGENTID", 0)+"");
			UtilsDebug.Log(TAG, Myshared.getString("agentid", "-1"));
			if(DHotelApplication.citynamemap==null){
				DHotelApplication.citynamemap = new HashMap<String, String>();
			}
			DHotelApplication.citynamemap=Utils.getCityName(mContext);
			
			Myshared.saveData("changecity", DHotelApplication.citynamemap.get(DHotelApplication.getAppInfo().metaData.getString("CITYNAME")));
			Myshared.saveData("areaid",DHotelApplication.getAppInfo().metaData.getInt("AREAID", -1)+"");
		}

	}

    private String getScreen() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int nowWidth = dm.widthPixels;
        int nowHeigth = dm.heightPixels;
        return nowWidth + "*" + nowHeigth;
    }

    protected void showUpdateDialog() {
        // The dialog is shown first, and its content is then replaced with the inflated layout
        // through setContentView.
        dlg = new AlertDialog.Builder(this).create();
        dlg.show(); 

        View view = getLayoutInflater().inflate(R.layout.pop_update, null);
        TextView messageText = (TextView) view.findViewById(R.id.message);
        messageText.setText(memo);
        // The set button dismisses the dialog and continues to getLead; it is made visible only
        // for optional updates.
        if (!forceupdate) {
            view.findViewById(R.id.set).setVisibility(View.VISIBLE);
        }
        view.findViewById(R.id.set).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dlg.dismiss();
                getLead();
            }
        });
        
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // With a non-blank update address the APK download starts and this activity
                // finishes; the download callbacks then post progress through mHandler and install
                // the file.
                if (!isupdate) {
                    if (!StringUtils.isBlank(updateurl)) {
                        dloadApk(updateurl);
                        Utils.ShowToast(mContext,"已开始下载最新版App！");
                        if (dlg != null && dlg.isShowing()) {
                            dlg.dismiss();
                        }
                        finish();
                    } else {
                        Utils.ShowToast(mContext,"下载出现错误");
                    }
                } else {
                    Utils.ShowToast(mContext,"正在下载...");
                }
            }
        });

        dlg.setContentView(view);
    }

    void dloadApk(String dloadUrl) {
        // Removes any earlier file at the target path before the download writes there.
        File f = new File(getFileUrl(dloadUrl));
        if (f.exists()) {
            f.delete();
            UtilsDebug.Log(TAG, "删除" + Utils.getUrlImageName(dloadUrl));
        }
        fh = new FinalHttp();
        fh.download(dloadUrl, getFileUrl(dloadUrl),
                new AjaxCallBack<File>() {
            // This callback keeps its own isupdate flag, separate from the activity field of the
            // same name; onStart creates the notification only while it is false.
            private boolean isupdate;

            @Override
                    public void onStart() {
                        super.onStart();
                        UtilsDebug.Log(TAG, "开始下载");
                        if(!isupdate){
                        	createNotification(mContext);
                        }else{
                        	Utils.ShowToast(mContext,"已经在下载中了");
                        }
                    }

                    @SuppressLint("DefaultLocale")
                    @Override
                    public void onLoading(long count, long current) {
                        super.onLoading(count, current);
                        int pos;
                        // pos is 100 when a non-zero length is complete, otherwise current/count
                        // as a percent, e.g. 750 of 3000 gives 25. With count 0 the float division
                        // yields NaN, which the int cast turns into 0.
                        if (current == count && current > 0) {
                            pos = 100;
                        } else {
                            pos = (int) ((float) current / count * 100f);
                        }
                        UtilsDebug.Log(TAG, "进度:" + pos + "%");
                        isupdate = true;
                        Message msg = new Message();
    					msg.obj=pos;
    					msg.what=UPDATENPTIFINAL;
    					mHandler.sendMessage(msg);
                    }

                    @Override
                    public void onSuccess(File t) {
                        super.onSuccess(t);
                        UtilsDebug.Log(TAG, "下载完成");
                        isupdate = false;
                        // Checks the file at getFileUrl(updateurl), which is the path just
                        // downloaded when dloadApk is called with updateurl as in
                        // showUpdateDialog. A file that fails the signature check is deleted
                        // instead of installed.
                        File file=new File(getFileUrl(updateurl));
                        if (!file.exists()) {
                            UtilsDebug.Log(TAG, "安装文件不存在");
                        } else if (isSignedAsThisApp(getFileUrl(updateurl))) {
                            installApk(getFileUrl(updateurl));
                        } else {
                            UtilsDebug.Log(TAG, "安装文件签名不符");
                            file.delete();
                            Utils.ShowToast(mContext,"下载失败！");
                        }
                        // The progress notification is cancelled on both success and failure.
                        notificationManager.cancel(MoreActivity.notiid);  
                    }
                    @Override
                    public void onFailure(Throwable t, int errorNo,	String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        UtilsDebug.Log(TAG, "下载失败");
                        Utils.ShowToast(mContext,"下载失败！");
                        isupdate = false;
                        notificationManager.cancel(MoreActivity.notiid);
                    }
        });
    }
        public void createNotification(Context mContext) {
        	// Builds an ongoing notification with the notification_item layout at 0% and posts it
        	// under MoreActivity.notiid, the id that the UPDATENPTIFINAL case and the download
        	// callbacks reuse to update and cancel it.
        	notification=new Notification(R.drawable.icon,mContext.getResources()
       				.getString(R.string.app_name)+mContext.getResources()
       				.getString(R.string.is_downing),System.currentTimeMillis());
        	notification.flags = Notification.FLAG_ONGOING_EVENT;
    		contentView = new RemoteViews(mContext.getPackageName(),R.layout.notification_item);
    		contentView.setTextViewText(R.id.notificationTitle, mContext.getResources().getString(R.string.app_name)+mContext.getResources()
    				.getString(R.string.is_downing));
    		contentView.setTextViewText(R.id.notificationPercent, "0%");
    		contentView.setProgressBar(R.id.notificationProgress, 100, 0, false);
    		notification.contentView = contentView;
    		notificationManager = (NotificationManager) mContext.getSystemService(NOTIFICATION_SERVICE);
    		notificationManager.notify(MoreActivity.notiid,notification);
       }
   
    private boolean isSignedAsThisApp(String apkPath) {
        // Returns true only when the archive's package name equals this app's and the two
        // signature sets are equal. Sets ignore order and repeats, so signers {A, B} against {B,
        // A} match, while {A} against {A, B} does not.
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void installApk(String apkurl) {
        // Hands the file to the system installer as a package-archive view intent; NEW_TASK lets
        // the intent start outside this activity's task.
        Uri uri = Uri.fromFile(new File(apkurl));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);
    }

    public String getFileUrl(String dloadurl) {
        // Appends .apk to the name Utils.getUrlImageName gives, so the delete, download, check and
        // install steps all use one path.
        return Constants.SAVE_ROOT_AD + "/" + Utils.getUrlImageName(dloadurl)+".apk";
    }

	/** 网络错误提示
     */
    private void alertNetError() {
        // Skipped when the activity is finishing, so no dialog is attached to an activity that is
        // closing. Both buttons dismiss and finish; the settings button opens system settings
        // first.
        final CharSequence cs3 = getString(R.string.net_setting);
        final CharSequence cs4 = getString(R.string.xml_sure);
        final CharSequence cs1=getString(R.string.friend_warn);
        final CharSequence cs2=getString(R.string.net_pormpt);
        if(!isFinishing()){
        	ad=Utils.createAlertDialogWithTitle(LogoActivity.this,cs1,cs2,
        			cs3, cs4,
        			new View.OnClickListener() {
        		private boolean flag;

				@Override
        		public void onClick(View v) {
        			ad.dismiss();
        			startActivity(new Intent("android.settings.SETTINGS"));
        			flag=true;
        			finish();
        				
        		}
        	},new View.OnClickListener() {

        			@Override
        			public void onClick(View v) {
        				ad.dismiss();
        				finish();
        			}
        		}, R.drawable.icon);
        	ad.setOnKeyListener(new DialogInterface.OnKeyListener() {

        	// The first back-key press dismisses and finishes; returning false leaves the event to
        	// the dialog's default handling.
        	public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
        		if (keyCode == KeyEvent.KEYCODE_BACK
        				&& event.getRepeatCount() == 0) {
        			ad.dismiss();
        			finish();
        		}
        		return false;
        	}});
        }
    }

    private void alertNooPenWlan() {
        // Shown for NO_NETWORK_SET: the set button opens system settings and finishes, the ok
        // button closes the dialog and retries getAdCheck.
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();

        View view = getLayoutInflater().inflate(R.layout.layout_alertnoopenwlan, null);

        view.findViewById(R.id.set).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dlg.dismiss();
                LogoActivity.this.startActivity(new Intent("android.settings.SETTINGS"));
                finish();
            }
        });

        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dlg.dismiss();
                getAdCheck();
            }
        });

        dlg.setContentView(view);
    }	
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
        // Runs each non-empty line of assets/patch.sql as one statement in file order, so each
        // statement must fit on one line; the version arguments are not used. An SQLException
        // stops at the failing line and keeps the earlier ones applied; the readers are closed in
        // the finally block either way.
        try {
    		UtilsDebug.Log(TAG, "数据库升级中...");       	
            InputStream in = mContext.getAssets().open("patch.sql");
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(in));
            String sqlUpdate;
            try {
                while ((sqlUpdate = bufferedReader.readLine()) != null) {
                    if (!TextUtils.isEmpty(sqlUpdate)) {
                        db.execSQL(sqlUpdate);
                    }
                }
            } finally {
                bufferedReader.close();
                in.close();
            }
        } catch (SQLException e) {
            System.out.println(e.toString());
        } catch (IOException e) {
            System.out.println(e.toString());
        }
    }
    
    /**
     * Polls scan results every 500 ms while havezbyWifi is set, timing from when the thread object
     * was created; passes count only while Wi-Fi reports enabled. A match posts CHECKCONNECTWIFI,
     * more than 4000 ms without one posts GETADCHECK, and both clear the flag so the loop ends
     * after about eight passes at most.
     */
    class SearchWifi extends Thread {
	      long start=System.currentTimeMillis();
	      private long limit;
		public void run() {
	       while(havezbyWifi ){
	         try{
	        	 allscan = wifiManager.getScanResults();
	        	 UtilsDebug.Log(TAG, "开始搜索是否包含周边云wifi！！！");
	        	 if(wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED&&wifiManager.getWifiState()!= WifiManager.WIFI_STATE_ENABLING){
	        		 limit=System.currentTimeMillis()-start;
	        		 UtilsDebug.Log(TAG, "已搜索"+limit/1000+"s");
		        	 if(allscan!=null){
		            	if(authHaveZby()){
		            		UtilsDebug.Log(TAG, "搜索到周边云wifi！！！"+zbyScan.SSID);
		            		Message msg=new Message();
		            		msg.what=CHECKCONNECTWIFI;
		            		mHandler.sendMessage(msg);
		            		havezbyWifi=false;   //搜索到停止搜索
		            	}else if(limit>4000){
		            		UtilsDebug.Log(TAG, "4秒没有搜到周边云wifi！！！");
		            		Message msg=new Message();
			        		msg.what=GETADCHECK;
			        		mHandler.sendMessage(msg);
		            		havezbyWifi=false;
		            	}
		        	 }
	        	 }
	             sleep(500);
	         }catch (InterruptedException e) {
	             e.printStackTrace();
	             UtilsDebug.Log(TAG, "SearchWifi InterruptedException");
	         }
	       }
		}
    };
   
}
