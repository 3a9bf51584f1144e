/*
 * Runs a background polling loop that watches the current Wi-Fi connection and drives a
 * captive-portal login for hotspots whose SSID ends in -CA or _CA. When such a network is
 * connected, sendToInternet posts to a fixed public URL. If the reply contains ServerUrl.AUTH_URL,
 * it parses the gateway's query parameters into parmap. mHandler then broadcasts a login action,
 * the receiver runs LoginZby on a new thread to obtain token, and a successful login starts
 * AuthZby against the gateway. When no matching network is connected, the service scans, picks the
 * strongest -CA access point and tries to join it as an open network before probing again; worker
 * threads and the main-thread handler share parmap and token.
 */
package com.hr.util;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.hr.net.HttpRequester;
import com.hr.net.HttpRespons;
import com.hr.net.ServerUrl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检测WiFi连接状态，并完成周边云路由器的登录与验证
 */
public class CheckWifiService extends Service {

	/**
	 * Handled by mBroadcastReceiver only by logging; receiving it starts no work.
	 */
	protected static final String BROAD_ACTION_LOGIN_ZBY_AUTH = "com.hr.wifi_auth";

	/**
	 * Sent by mHandler after a probe once parmap holds intercepted parameters; on receipt the
	 * receiver starts LoginZby on a new thread.
	 */
	protected static final String BROAD_ACTION_LOGIN_ZBY_LOGIN = "com.hr.wifi_login";

	/**
	 * Local message codes posted by AuthZby to mHandler: AUTH_SUSS when the gateway answers 200,
	 * AUTH_ERROR for any other code or on IOException.
	 */
	private static final int AUTH_ERROR = 5;
	private static final int AUTH_SUSS = 4;
	/**
	 * Sent on every polling pass in which no matching hotspot is connected, so it repeats every 2
	 * s during the early passes.
	 */
	public static final String BROAD_ACTION_WIFI_DISENABLE = "com.hr.wifi_disenable";
	// ** 超时时间，单位秒
	int maxtime = 1800;
	private int ipAddress;
	private CheckWifiService mContext;
	// ** 当前路由器MAC
	private String routeMac;
	private WifiManager wifiManager;
	/**
	 * Written by LoginZby on a worker thread and read by mHandler on the main thread; an empty
	 * string means no usable login and stops the chain before AuthZby.
	 */
	public String token = "";
	/**
	 * Checked at the top of each polling pass and set by onDestroy, so a thread sleeping through
	 * its long wait exits only after it wakes.
	 */
	private boolean quit = false;
	private WifiAutoConnectManager wifiAutoConnectManager;
	protected static final String TAG = "CheckWifiService";

	/**
	 * Latest scan results, filled by openWifi; while it is null, seach_CaWifi does nothing.
	 */
	private List<ScanResult> allscan;
	/**
	 * Strongest -CA access point chosen by authHaveZby, which resets it to null on each call;
	 * checkConnectWifi and its polling thread read it.
	 */
	private ScanResult zbyScan;

	private boolean isSendInterNet = true;

	private Thread searchWifi;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		UtilsDebug.Log(TAG, "onStart方法的调用");
		wifiManager = (WifiManager) this.getSystemService(WIFI_SERVICE);
		// Each start command launches another polling thread, and each one runs until quit is set.
		new Thread() {
			public void run() {
				while (!quit) {
					try {
						WifiInfo wifiInfo = wifiManager.getConnectionInfo();
						ipAddress = (wifiInfo == null ? 0 : wifiInfo
								.getIpAddress());
						routeMac = wifiInfo.getBSSID();

						isSendInterNet = true;

						String connect_ssid = "";
						String ssidSuffix = "";
						if (wifiInfo.getSSID() != null
								&& wifiInfo.getSSID().length() > 0) {
							// WifiInfo reports the SSID wrapped in quotes, so they are stripped
							// before the suffix test.
							connect_ssid = wifiInfo.getSSID().replace("\"", "");
						}
						// Example: "Cafe-CA" (7 chars) gives the suffix "-CA" and matches; an SSID
						// of exactly 3 chars is rejected because the length must exceed 3.
						if (connect_ssid.length() > 3)
							ssidSuffix = connect_ssid.substring(connect_ssid.length() - 3);

						if (wifiManager.isWifiEnabled()
								&& (ipAddress != 0)
								&& ((connect_ssid.length() > 3) && ((ssidSuffix
										.equalsIgnoreCase("-CA")) || 
										(ssidSuffix.equalsIgnoreCase("_CA"))))) {
							// wifi 可用,localip 不是0，则检测是否有内网
							UtilsDebug.Log(TAG, "wifi已连接...");
							UtilsDebug.Log(TAG, "-检查是否有周边云wifi--"
									+ "是否通过验证联网状态...");
							sendToInternet();
						} else {
							UtilsDebug.Log(TAG, "wifi断开...发送广播...");
							sendBroadCastReceiver(BROAD_ACTION_WIFI_DISENABLE);
							seach_CaWifi();
						}

						UtilsDebug.Log(TAG, "已查询..." + checkCount + "次");
						// checkCount starts at 0 and increments after each sleep, so passes 0
						// through 10 wait 2 s (about 22 s in all), and every later pass waits
						// maxtime seconds, 30 minutes with the default 1800.
						if (checkCount > 10) {
							UtilsDebug.Log(TAG, "wifi查询时间..." + maxtime + "s");
							Thread.sleep(maxtime * 1000);
						} else {
							// 10次内，2s查询一次
							UtilsDebug.Log(TAG, "wifi查询时间...2s");
							Thread.sleep(2 * 1000);
						}
						checkCount++;
					} catch (InterruptedException e) {
						e.printStackTrace();
						UtilsDebug.Log(TAG, "onStartCommand InterruptedException");
					}
				}
			};
		}.start();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onCreate() {

		super.onCreate();
		mContext = this;
		registerBoradcastReceiver();
	}

	/**
	 * 发送网络验证状态
	 */
	HashMap<String, String> parmap;

	/**
	 * Probes connectivity with an empty POST and reports the outcome to mHandler. The message
	 * defaults to SEND_INTERNET_ERROR and becomes SEND_INTERNET_SUSS whenever any response
	 * arrives, intercepted or not. Only an interception rewrites parmap, so a parmap from an
	 * earlier interception stays in place otherwise.
	 */
	public void sendToInternet() {
		UtilsDebug.Log(TAG, "****************发送互联网****************************");
		String url = "http://www.baidu.com";
		String AuthUrl = ServerUrl.AUTH_URL;
		HttpRequester request;
		Message msg = new Message();
		msg.what = Constants.SEND_INTERNET_ERROR;
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			request = new HttpRequester();
			HttpRespons response = request.sendPost(url, map);
			if (null != response) {
				response.getCode();
				String responseStr = response.getContent();
				UtilsDebug.Log(TAG, "发送百度返回：" + responseStr);

				// 拦截判断
				if (responseStr.indexOf(AuthUrl) > 0) // 如果返回内容包含验证地址，说明被路由器拦截
				{
					// 截取指定字符串
					int index = responseStr.indexOf("?");
					responseStr = responseStr.substring(index + 1,
							Math.min(index + 80, responseStr.length()));
					UtilsDebug.Log(TAG, "*截取的字符串*" + responseStr);
					// Each &-separated part is split on '=' into a name and a value; a later
					// duplicate name overwrites the earlier one.
					String[] array = responseStr.split("&");
					parmap = new HashMap<String, String>();
					for (int i = 0; i < array.length; i++) {
						String[] array2 = array[i].split("=");
						parmap.put(array2[0], array2[1]);
					}
					UtilsDebug.Log(TAG, "**被周边云路由器拦截**");
				} else {
					UtilsDebug.Log(TAG, "***正常上网状态----或者非周边云wifi***");
				}
				msg.what = Constants.SEND_INTERNET_SUSS;
				UtilsDebug.Log(TAG, "SEND_INTERNET_SUSS");
			} else {
				UtilsDebug.Log(TAG, "发送internet response为null");
			}
			mHandler.sendMessage(msg);
		} catch (IOException e) {
			e.printStackTrace();
			mHandler.sendMessage(msg);
			UtilsDebug.Log(TAG, "*******SEND_INTERNET_ERROR-1*************");
		}
	}

	/**
	 * Created while the service is constructed, which happens on the main thread, so messages
	 * posted from worker threads are handled there; the network calls it triggers are moved back
	 * onto new threads.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) 
		{
			switch (msg.what) {

			/**发送再次查询 网未验证*/
			case Constants.SEND_INTERNET_SUSS:
				// A non-null parmap means some probe has seen the gateway interception. parmap is
				// not reset here, so later successful probes send the login broadcast again.
				if (parmap != null) {
					UtilsDebug.Log(TAG, "请求互联网成功，获得周边云wifi未联网状态...发送登录广播...");
					sendBroadCastReceiver(BROAD_ACTION_LOGIN_ZBY_LOGIN);
				}
				isSendInterNet = false;
				break;

			// 请求互联网成功
			case Constants.SEND_INTERNET_ERROR:
				// Reached when the probe got a null response or threw IOException.
				isSendInterNet = false;
				UtilsDebug.Log(TAG, "请求互联网成功，...正常上网状态...");
				break;

			case AUTH_ERROR:
				UtilsDebug.Log(TAG, "...验证失败...");
				break;

			case AUTH_SUSS:
				UtilsDebug.Log(TAG, "...验证成功..正常上网...");
				break;
			// 登录失败
			case Constants.LOGIN_ERROR:
				UtilsDebug.Log(TAG, "登录失败...未验证...");
			    break;
				
			// 登录成功
			case Constants.lOGIN_SUSS:
				// token comes from the JSON "token" field read by LoginZby; optString gives an
				// empty string when the field is absent, which falls into the else branch.
				if (token.length() > 0) {
					// 验证是网络请求，不能在主线程
					new Thread(new Runnable() {
						public void run() {
							AuthZby();
						}
					}).start();
					UtilsDebug.Log(TAG, "登录成功...正在验证...");
				} else {
					UtilsDebug.Log(TAG, "wifi...token为空...");
				}
				break;
			}

		}
	};
	Thread recheckThread = new Thread(new Runnable() {

		public void run() {
			while (isSendInterNet) {
				try {
					sendToInternet();
					Thread.sleep(maxtime * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					UtilsDebug.Log(TAG, "sendToInternet.线程.InterruptedException.");
				}

			}

		}
	});

	/**
	 * Sends a broadcast with only the action set; mBroadcastReceiver picks up the actions
	 * registered in onCreate.
	 */
	protected void sendBroadCastReceiver(String action) {
		// 发送自定义广播消息
		 Intent mIntent = new Intent(action);
		 sendBroadcast(mIntent);
	}

	/**
	 * 注册广播接收器 Broadcast Receiver
	 */
	public void registerBoradcastReceiver() {
		// All three actions are added to myIntentFilter, so the receiver hears each of them
		// through the first registration; myIntentLogin and myIntentAuth carry no action.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(BROAD_ACTION_WIFI_DISENABLE);
		IntentFilter myIntentLogin = new IntentFilter();
		myIntentFilter.addAction(BROAD_ACTION_LOGIN_ZBY_LOGIN);

		IntentFilter myIntentAuth = new IntentFilter();
		myIntentFilter.addAction(BROAD_ACTION_LOGIN_ZBY_AUTH);

		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
		registerReceiver(mBroadcastReceiver, myIntentLogin);
		registerReceiver(mBroadcastReceiver, myIntentAuth);
	}

	/**
	 * 接受广播
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		// Runs on the main thread; only the login action starts work, and the other two are only
		// logged.
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(BROAD_ACTION_WIFI_DISENABLE)) {
				UtilsDebug.Log(TAG, "接收到wifi关闭");
			} else if (action.equals(BROAD_ACTION_LOGIN_ZBY_LOGIN)) {
				UtilsDebug.Log(TAG, "接收到登录路由器广播...");
				UtilsDebug.Log(TAG, "正在登录...");
				// 登录是网络请求，不能在主线程
				new Thread(new Runnable() {
					public void run() {
						LoginZby();
					}
				}).start();
			} else if (action.equals(BROAD_ACTION_LOGIN_ZBY_AUTH)) {
				UtilsDebug.Log(TAG, "接收到验证路由器广播...");
				UtilsDebug.Log(TAG, "正在验证...");
			}
		}
	};

	/**
	 * 计算真实验证URl
	 */
	protected void AuthZby() {
		String authurl = "http://" + parmap.get("gw_address")
				+ ":" + parmap.get("gw_port")
				+ "/wifidog/auth?token=" + token;
		UtilsDebug.Log(TAG, "输出验证的url" + authurl);
		HttpRequester request;
		Message msg = new Message();
		msg.what = AUTH_ERROR;
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			request = new HttpRequester();
			HttpRespons response = request.sendPost(authurl, map);
			// Only HTTP 200 counts as success; any other code posts the default AUTH_ERROR.
			if (response.getCode() == 200) {
				msg.what = AUTH_SUSS;
			}
			mHandler.sendMessage(msg);
		} catch (IOException e) {
			e.printStackTrace();
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * 登录
	 */
	protected void LoginZby() {
		// Posts the client MAC, gateway id and gateway address, all taken from parmap, to a login
		// endpoint under ServerUrl.AUTH_URL.
		String login2url = ServerUrl.AUTH_URL
				+ "/w/api/app/apploginv2.php";
		HttpRequester request2;
		Message msg = new Message();
		msg.what = Constants.LOGIN_ERROR; // 登录失败msg
		try {
			HashMap<String, String> map2 = new HashMap<String, String>();
			// 用户mac、路由器id、网关ip
			map2.put("usermac", parmap.get("mac").replace(":", "").toUpperCase());
			map2.put("routermac", parmap.get("gw_id"));
			map2.put("ip", parmap.get("gw_address"));
			UtilsDebug.Log(TAG, "login2" + login2url + map2.toString());
			request2 = new HttpRequester();
			HttpRespons response2 = request2.sendPost(login2url, map2);
			if (response2 != null) {
				response2.getCode();
				UtilsDebug.Log(TAG, response2.getContent().toString());
				JSONObject json2 = new JSONObject(response2.getContent());
				// Any reply that parses as JSON counts as a login; a missing token becomes empty,
				// and mHandler then declines to authenticate.
				token = json2.optString("token");

				// Replaces the stored router id with the gateway's gw_id and stores the gw_id
				// returned by the server under getrw_id.
				Myshared.removeData("routermac");
				Myshared.removeData("getrw_id");
				Myshared.saveData("routermac", parmap.get("gw_id"));
				Myshared.saveData("getrw_id", json2.optString("gw_id"));
				msg.what = Constants.lOGIN_SUSS;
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

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only stops the polling loops at their next check; threads that are already sleeping keep
		// sleeping.
		quit = true;
	}

	/**
	 * Counts polling passes across all polling threads; once it passes 10, each loop switches to
	 * the maxtime interval.
	 */
	int checkCount = 0;

	/**
	 * 检测连接到周边云wifi
	 */
	void seach_CaWifi() {
		// Scans only when Wi-Fi is already enabled; otherwise allscan keeps its previous results.
		openWifi();
		if (allscan != null) {
			if (authHaveZby() == true) {
				UtilsDebug.Log(TAG, "搜索到周边云wifi！！！");
				checkConnectWifi();
			} else {
				UtilsDebug.Log(TAG, "没有搜到周边云wifi！！！");
			}
		}
	}

	/**
	 * 检查连接到zby-wifi
	 * 已连接到周边云才验证，否则尝试连接
	 */
	protected void checkConnectWifi() { 
		// If the chosen -CA access point is already the connected BSSID, it probes at once.
		// Otherwise it asks WifiAutoConnectManager to join that point as an open network with an
		// empty password, then polls every 500 ms.
		UtilsDebug.Log(TAG, "停止【searchWifi】检查连接搜索到的zbywifi");
		// 已经连接到周边云，进行验证是否上网
		if (zbyScan != null
				&& zbyScan.BSSID.equals(wifiManager.getConnectionInfo().getBSSID())) 	
		{
			UtilsDebug.Log(TAG, "已连接搜索到的zby-wifi,验证是否上网");
			UtilsDebug.Log(TAG, "****************2发送互联网****************************");
			sendToInternet();
		} else {
			// 尝试连接到周边云
			UtilsDebug.Log(TAG, "尝试连接周边云");
			if (zbyScan != null) {
				wifiAutoConnectManager = new WifiAutoConnectManager(wifiManager);
				wifiAutoConnectManager.connect(zbyScan.SSID, "",
						WifiAutoConnectManager.WifiCipherType.WIFICIPHER_NOPASS);
				new Thread(new Runnable() {
					private boolean isconnect = true;
					private long limit;
					// 开始时间
					long start = System.currentTimeMillis();

					@Override
					public void run() {
						while (isconnect) {
							try {
								// 查询时间
								limit = System.currentTimeMillis() - start;
								if (zbyScan != null
										&& wifiAutoConnectManager.isWifiConnected(CheckWifiService.this)
										&& zbyScan.BSSID
												.equals(wifiManager
														.getConnectionInfo()
														.getBSSID())) 
								{
									isconnect = false;
									UtilsDebug.Log(TAG,"尝试连接周边运连接成功,验证是否上网");
									UtilsDebug.Log(TAG,"****************3发送互联网****************************");
										sendToInternet();
								} else {
									// Gives up once more than 4 s have passed, which allows about
									// 10 checks (at 0, 0.5, ..., 4.5 s); a match probes the
									// connection and ends the loop.
									if (limit > 4 * 1000) {
										isconnect = false;
										UtilsDebug.Log(TAG, "尝试连接周边运连接失败");
									}
								}
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
								UtilsDebug.Log(TAG, "SearchWifi InterruptedException");
							}
						}
					}
				}).start();
			}
		}
	}

	class SearchWifi extends Thread 
	{
		private long limit;
		private boolean havezbyWifi = true;
		// 开始时间
		long start = System.currentTimeMillis();

		public void run() 
		{
			while (havezbyWifi == true) 
			{
				try {
					UtilsDebug.Log(TAG, "开始搜索是否包含周边云wifi！！！");
					allscan = wifiManager.getScanResults();
					if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED
							&& wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLING) 
					{
						// 查询时间，单位毫秒
						limit = System.currentTimeMillis() - start;
						UtilsDebug.Log(TAG, "已搜索" + limit / 1000 + "s");
						if (allscan != null) {
							if (authHaveZby() == true) {
								havezbyWifi = false;
								UtilsDebug.Log(TAG, "搜索到周边云wifi！！！");
								checkConnectWifi();
								// 连接过程已经下了验证
							} else {
								if (limit > 16 * 1000) {
									UtilsDebug.Log(TAG, "start:" + start + "--end:" + limit);
									havezbyWifi = false;
									UtilsDebug.Log(TAG, "8秒没有搜到周边云wifi！！！");
								}
							}
						}
					}
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
					UtilsDebug.Log(TAG, "SearchWifi InterruptedException");
				}
			}
		}
	}

	/**
	 * 是否搜索到周边云wifi，选取信号最强的热点
	 */
	protected boolean authHaveZby() {
		// Keeps only SSIDs ending in -CA, ignoring case; the _CA form accepted by the polling loop
		// is not matched here. Among the matches it picks the strongest signal, where level is in
		// dBm and a less negative value is stronger.
		zbyScan = null;
		List<ScanResult> lists = new ArrayList<ScanResult>();
		UtilsDebug.Log(TAG, "搜索到的热点数：" + allscan.size());
		if (allscan.size() > 0) {
			for (Iterator<ScanResult> iterator = allscan.iterator(); iterator
					.hasNext();) {
				ScanResult scan = iterator.next();
				String ssidatr = scan.SSID;
				if ((ssidatr.length() >= 3)
						&& ((ssidatr.substring(ssidatr
								.length() - 3)).equalsIgnoreCase("-CA"))) 
				{
					lists.add(scan);
					UtilsDebug.Log(TAG, "搜索到的ssid" + scan.SSID);
				}
			}
		}
		UtilsDebug.Log(TAG, "搜索到的周边云热点数:" + lists.size());
		// Starts below any real level. Example: levels -70, -50, -60 select A, then B, then keep
		// B; on equal levels the later entry wins because the test is "not greater".
		double olevle = -1110;
		for (int i = 0; i < lists.size(); i++) {
			// 比较信号强弱
			double nlevel = lists.get(i).level;
			if (!(olevle > nlevel)) {
				olevle = nlevel;
			}

			zbyScan = ((olevle > nlevel) ? zbyScan : lists.get(i));

		}
		return (zbyScan != null ? true : false);
	}

	/**
	 * Wifi已打开时扫描热点列表
	 */
	private void openWifi() {
		// startScan is asynchronous, so getScanResults right after it returns the most recent
		// completed scan, not necessarily this one.
		if (wifiManager != null) 
		{
			if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
				wifiManager.startScan();// 启动扫描
				UtilsDebug.Log(TAG, "wifi打开,搜索WiFi列表");
				allscan = wifiManager.getScanResults();
			}
		}
	}

}
