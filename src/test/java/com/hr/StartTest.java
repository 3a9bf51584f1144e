/*
 * Drives the app's start-up and its tab shell under Robolectric, against the PortalServer that
 * AppRunner.server() returns; tests edit and read that server's data JSON. Every test starts the
 * server first. It then sets build meta-data, shared preferences or shadowed system services
 * (Wi-Fi, connectivity, location) before opening an activity, since the screens read them as they
 * start. Tests follow screen changes by taking the next started intent and opening it. Results
 * that arrive later are polled with AppRunner.waitFor and a timeout in milliseconds. Build
 * settings that some tests change are restored after each test.
 */
package com.hr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hr.activity.LeadActivity;
import com.hr.activity.LoginActivity;
import com.hr.activity.LogoActivity;
import com.hr.activity.MainActivity;
import com.hr.activity.MoreActivity;
import com.hr.activity.MyOrderDetailsAcitivity;
import com.hr.activity.ShopsActivity;
import com.hr.activity.TabHostActivity;
import com.hr.activity.mypersonal.MyNailArtOrderActivity;
import com.hr.activity.personal.IndustryMyActivity;
import com.hr.activity.personal.LocationCityActivity;
import com.hr.activity.personal.MasseurActivity;
import com.hr.activity.personal.ProjectActivity;
import com.hr.activity.personal.nailart.NailArtActivity;
import com.hr.activity.personal.photography.PhotographyActivity;
import com.hr.activity.personal.washcar.CarOrderActivity;
import com.hr.activity.personal.washcar.CarWashActivity;
import com.hr.service.MyPushIntentService;
import com.hr.util.CheckWifiService;
import com.hr.util.Myshared;
import com.jalmevex.zibo.R;

import portalserver.PortalServer;

/** Start-up: splash, guide pages, tab shell, location, update, shop Wi-Fi and its portal, push, shop shortcut. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * The guide pictures the default server data gives, in the order the start test expects them
	 * in the lead intent's "data" list.
	 */
	private static final String AD1 = "http://wap.portal.example/img/ad1.png";
	private static final String AD2 = "http://wap.portal.example/img/ad2.png";

	/** The manifest meta-data is read once per process (DHotelApplication caches it); a test that plays another build puts it back. */
	@After
	public void cityPortalBuild() {
		// PAKAGETYPE 0 with AGENTID 102 is the build the default tests expect: five tabs, industry
		// 0, agent "102" and guide pictures.
		DHotelApplication.getAppInfo().metaData.putInt("PAKAGETYPE", 0);
		DHotelApplication.getAppInfo().metaData.putInt("AGENTID", 102);
	}

	/**
	 * Shared by the start helpers and the hotspot tests, which shadow this same manager to fake
	 * scans and connections.
	 */
	private static WifiManager wifi() {
		return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
	}

	/** Opens the splash with Wi-Fi off (no hotspot search) and gives the screen it goes on to. */
	private static Intent startApp() throws Exception {
		wifi().setWifiEnabled(false);
		AppRunner.open(LogoActivity.class);
		// Waits up to 30 seconds for the splash to start its next screen; a null result means
		// nothing was started.
		return AppRunner.nextStarted(30000);
	}

	/**
	 * Turns an intent into its class name, and null into null, so a comparison against a class
	 * name fails with a readable message rather than a NullPointerException.
	 */
	private static String started(Intent i) {
		return i == null ? null : i.getComponent().getClassName();
	}

	@Test
	public void start() throws Exception {
		PortalServer s = AppRunner.server();
		Intent lead = startApp();
		assertEquals(LeadActivity.class.getName(), started(lead));
		assertEquals(Arrays.asList(AD1, AD2), lead.getStringArrayListExtra("data"));
		// With Wi-Fi off no shop hotspot is joined, so the shop id is "0"; compare
		// shopWifiAtStart, where it becomes "1".
		assertEquals("0", lead.getStringExtra("shopid"));
		// what i_initializeClient gave, kept for the rest of the app
		String clientid = Myshared.getString("clientid", "");
		// The client id saved on the phone must be a key the server registered under "clients";
		// the last assert of this test looks it up again.
		assertTrue(s.data.getJSONObject("clients").containsKey(clientid));
		assertEquals("wx-portal-app", Myshared.getString("weixinid", ""));
		assertEquals("wx-portal-secret", Myshared.getString("appsecret", ""));
		// Industry 0 and the default city follow from the PAKAGETYPE 0 build that the @After
		// method restores.
		assertEquals(0, Myshared.getInt("industryid", -1));
		assertEquals("0", Myshared.getString("shopid", ""));
		assertEquals("102", Myshared.getString("agentid", ""));
		assertEquals("淄博", Myshared.getString("changecity", ""));

		LeadActivity guide = AppRunner.open(lead);
		guide.findViewById(R.id.close).performClick();
		// Closing the guide leads to the tab shell, which follow returns once it has started
		// within 5 seconds.
		TabActivity tabs = AppRunner.follow(5000);
		assertTrue(tabs instanceof TabHostActivity);
		assertEquals(5, tabs.getTabHost().getTabWidget().getTabCount());
		final Activity home = tabs.getCurrentActivity();
		assertTrue(home instanceof MainActivity);
		// The home counts as loaded only once this label, which comes from server data, is on
		// screen.
		assertTrue(AppRunner.waitFor(() -> AppRunner.texts(home).contains("限时抢购"), 30000));
		// the push registration of this phone reaches the server
		assertTrue(AppRunner.waitFor(() -> s.data.getJSONObject("clients").getJSONObject(clientid).containsKey("devicetoken"), 30000));
	}

	/**
	 * Each startApp call reopens the splash in the same process, so the cleared ads and the saved
	 * preferences carry over across all three runs.
	 */
	@Test
	public void startRoutes() throws Exception {
		PortalServer s = AppRunner.server();
		// no guide pictures: straight to the tabs
		s.data.getJSONArray("ads").clear();
		assertEquals(TabHostActivity.class.getName(), started(startApp()));
		// the industry app with an open city chosen before: the tabs, in that city
		DHotelApplication.getAppInfo().metaData.putInt("PAKAGETYPE", 1);
		DHotelApplication.getAppInfo().metaData.putInt("AGENTID", 201);
		Myshared.saveData("personnallocationcity", "济南");
		assertEquals(TabHostActivity.class.getName(), started(startApp()));
		// A saved open city keeps its name and gets its id, 3701 for this city.
		assertEquals(3701, Myshared.getInt("personnal_cityid", 0));
		// a city that is not open: the first open one
		Myshared.saveData("personnallocationcity", "上海");
		assertEquals(TabHostActivity.class.getName(), started(startApp()));
		// A saved city that is not open is replaced by the first open city, which is stored with
		// id 3703.
		assertEquals("淄博", Myshared.getString("personnallocationcity", ""));
		assertEquals(3703, Myshared.getInt("personnal_cityid", 0));
	}

	@Test
	public void startOffline() throws Exception {
		AppRunner.server();
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the splash see no connection, so it shows the warning dialog
		// instead of moving on.
		shadowOf(cm).setActiveNetworkInfo(null);
		wifi().setWifiEnabled(false);
		LogoActivity logo = AppRunner.open(LogoActivity.class);
		android.app.AlertDialog dlg = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(AppRunner.texts(dlg.getWindow().getDecorView()).containsAll(Arrays.asList("温馨提示", "网络连接不可用，请检查网络设置", "设置网络", "确定")));
		// to the phone's settings
		dlg.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals("android.settings.SETTINGS", AppRunner.nextStarted(1000).getAction());
		assertTrue(logo.isFinishing());
	}

	@Test
	public void openCityPicker() throws Exception {
		AppRunner.server();
		// Industry build, industry id and a chosen city are preset, so the tab shell opens
		// straight on the nail-art home without going through start-up.
		DHotelApplication.getAppInfo().metaData.putInt("PAKAGETYPE", 1);
		DHotelApplication.getAppInfo().metaData.putInt("AGENTID", 201);
		Myshared.saveData("industryid", 1);
		Myshared.saveData("personnallocationcity", "淄博");
		Myshared.saveData("personnal_cityid", 3703);
		TabHostActivity tabs = AppRunner.open(TabHostActivity.class);
		final NailArtActivity nail = (NailArtActivity) tabs.getCurrentActivity();
		assertEquals("淄博", ((TextView) nail.findViewById(R.id.changecity)).getText().toString());
		// (the home takes taps once its page has loaded)
		final List<org.robolectric.shadows.ShadowActivity.IntentForResult> picks = new ArrayList<>();
		// Each poll clicks again and records whatever was started for a result. Because nulls are
		// kept, the last entry is the one from the click that finally worked.
		assertTrue(AppRunner.waitFor(() -> {
			nail.findViewById(R.id.changecity).performClick();
			return picks.add(shadowOf(nail).getNextStartedActivityForResult()) && picks.get(picks.size() - 1) != null;
		}, 30000));
		org.robolectric.shadows.ShadowActivity.IntentForResult pick = picks.get(picks.size() - 1);
		final LocationCityActivity cities = AppRunner.open(pick.intent);
		assertTrue(AppRunner.texts(cities).contains("当前城市：淄博"));
		final ListView list = (ListView) cities.findViewById(R.id.location_city_list);
		assertTrue(AppRunner.waitFor(() -> list.getCount() == 2, 30000));
		// Cleared so that the null check below proves that picking a city starts no screen and
		// only returns.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		// Position 1 is the second of the two open cities, which is saved with id 3701.
		list.performItemClick(null, 1, 1);
		assertEquals("济南", Myshared.getString("personnallocationcity", ""));
		assertEquals(3701, Myshared.getInt("personnal_cityid", 0));
		// back to the home that asked, which reloads for the city
		assertEquals(200, shadowOf(cities).getResultCode());
		assertTrue(cities.isFinishing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		AppRunner.back(tabs);
		// After going back, the home's city label shows the picked city.
		assertEquals("济南", ((TextView) nail.findViewById(R.id.changecity)).getText().toString());
	}

	@Test
	public void startUpdateOffered() throws Exception {
		PortalServer s = AppRunner.server();
		// An apkversion of "31" from the server makes the splash offer an update before going on.
		s.data.getJSONObject("app").put("apkversion", "31");
		wifi().setWifiEnabled(false);
		LogoActivity logo = AppRunner.open(LogoActivity.class);
		assertTrue(AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() != null, 30000));
		Dialog dlg = ShadowDialog.getLatestDialog();
		// The dialog shows the release notes that the server data holds for that version.
		assertTrue(AppRunner.texts(dlg.getWindow().getDecorView()).contains("修复已知问题"));
		// "later" goes on as the start does
		dlg.findViewById(R.id.set).performClick();
		assertEquals(LeadActivity.class.getName(), started(AppRunner.nextStarted(30000)));
		// Choosing later both dismisses the dialog and lets start-up continue to the guide pages.
		assertFalse(dlg.isShowing());
	}

	@Test
	public void startIndustryApp() throws Exception {
		AppRunner.server();
		// the nail-art build of the app
		DHotelApplication.getAppInfo().metaData.putInt("PAKAGETYPE", 1);
		DHotelApplication.getAppInfo().metaData.putInt("AGENTID", 201);
		Intent next = startApp();
		// no guide pictures for this agent, no city yet: the open cities to choose from
		assertEquals(LocationCityActivity.class.getName(), started(next));
		// The picker is opened with formtype 1; after a pick it goes on to a three-tab shell
		// instead of returning a result.
		assertEquals(1, next.getIntExtra("formtype", 0));
		assertEquals(1, Myshared.getInt("industryid", 0));
		assertEquals("wx-nail-app", Myshared.getString("weixinid", ""));
		final LocationCityActivity cities = AppRunner.open(next);
		final ListView list = (ListView) cities.findViewById(R.id.location_city_list);
		assertTrue(AppRunner.waitFor(() -> list.getCount() == 2, 30000));
		// Picking the second of the two open cities saves it with id 3701 before the tabs start.
		list.performItemClick(null, 1, 1);
		assertEquals("济南", Myshared.getString("personnallocationcity", ""));
		assertEquals(3701, Myshared.getInt("personnal_cityid", 0));
		TabActivity tabs = AppRunner.follow(5000);
		assertEquals(3, tabs.getTabHost().getTabWidget().getTabCount());
		assertTrue(tabs.getCurrentActivity() instanceof NailArtActivity);
	}

	@Test
	public void guidePages() throws Exception {
		AppRunner.server();
		LeadActivity guide = AppRunner.open(startApp());
		LinearLayout dots = (LinearLayout) guide.findViewById(R.id.ll);
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) guide.findViewById(R.id.viewpager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(2, dots.getChildCount());
		// A disabled dot marks the page shown, so page 0 starts with its dot disabled and the
		// other enabled.
		assertFalse(dots.getChildAt(0).isEnabled());
		assertTrue(dots.getChildAt(1).isEnabled());
		// a dot jumps to its page, which becomes the current dot
		dots.getChildAt(1).performClick();
		// Clicking the second dot moves the pager to index 1 and swaps which dot is disabled.
		assertEquals(1, pager.getCurrentItem());
		assertFalse(dots.getChildAt(1).isEnabled());
		assertTrue(dots.getChildAt(0).isEnabled());
		// swiping left on the last page goes on to the tabs
		pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 300, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 100, 300, 0));
		assertEquals(TabHostActivity.class.getName(), started(AppRunner.nextStarted(2000)));
		assertTrue(guide.isFinishing());
	}

	@Test
	public void tabShell() throws Exception {
		AppRunner.server();
		// A saved city id lets the portal shell open without the start-up steps.
		Myshared.saveData("cityid", "3703");
		TabHostActivity tabs = AppRunner.open(TabHostActivity.class);
		TabHost host = tabs.getTabHost();
		assertEquals(5, host.getTabWidget().getTabCount());
		assertTrue(tabs.getCurrentActivity() instanceof MainActivity);
		// The middle tab, index 2, is disabled.
		assertFalse(host.getTabWidget().getChildAt(2).isEnabled());
		host.setCurrentTab(4);
		assertTrue(tabs.getCurrentActivity() instanceof MoreActivity);
		// the home's "more group buys" asks the shell for the group-buy tab
		tabs.sendBroadcast(new Intent(TabHostActivity.CHANGETABACTION));
		// The broadcast is delivered through the looper, so the test idles for 100 ms before
		// checking that tab 1 is selected.
		AppRunner.idle(100);
		assertEquals(1, host.getCurrentTab());
		// back once warns, back again leaves
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(tabs.isFinishing());
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(tabs.isFinishing());
	}

	@Test
	public void industryTabs() throws Exception {
		AppRunner.server();
		// Row industry-1 holds the home tab's class and the order tab's class for industries 1 to
		// 4.
		Class<?>[][] expect = { { NailArtActivity.class, MyNailArtOrderActivity.class }, { PhotographyActivity.class, MyNailArtOrderActivity.class },
				{ ProjectActivity.class, MasseurActivity.class }, { CarWashActivity.class, CarOrderActivity.class } };
		for (int industry = 1; industry <= 4; industry++) {
			Myshared.saveData("industryid", industry);
			TabHostActivity tabs = AppRunner.open(TabHostActivity.class);
			TabHost host = tabs.getTabHost();
			assertEquals(3, host.getTabWidget().getTabCount());
			assertEquals(expect[industry - 1][0], tabs.getCurrentActivity().getClass());
			// Cleared so that nextStarted below can only return the login intent started in this
			// loop pass.
			shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
			host.setCurrentTab(1);
			// Industry 3 opens tab 1 without login; every other industry starts the login screen
			// with type "no" and keeps tab 0 selected.
			if (industry == 3) {
				// massage shows its masseurs to anyone
				assertEquals(MasseurActivity.class, tabs.getCurrentActivity().getClass());
			} else {
				// the order tab asks a logged-out person to log in and stays where it was
				assertEquals(0, host.getCurrentTab());
				Intent login = AppRunner.nextStarted(1000);
				assertEquals(LoginActivity.class.getName(), started(login));
				assertEquals("no", login.getStringExtra("type"));
			}
			host.setCurrentTab(2);
			// Tab 2 opens the same "my" screen in all four industries.
			assertEquals(IndustryMyActivity.class, tabs.getCurrentActivity().getClass());
		}
		// logged in, the order tab opens
		Myshared.saveData("userid", "1");
		Myshared.saveData("token", "token-user-1");
		Myshared.saveData("mobile", "13800000001");
		Myshared.saveData("industryid", 1);
		TabHostActivity tabs = AppRunner.open(TabHostActivity.class);
		tabs.getTabHost().setCurrentTab(1);
		assertEquals(MyNailArtOrderActivity.class, tabs.getCurrentActivity().getClass());
	}

	@Test
	public void location() throws Exception {
		AppRunner.server();
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(36.81);
		fix.setLongitude(118.05);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// An enabled GPS provider with a recent last-known fix gives the splash a position without
		// waiting for updates.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		Address address = new Address(Locale.CHINA);
		address.setLocality("淄博市");
		address.setAdminArea("山东省");
		address.setSubLocality("张店区");
		address.setAddressLine(0, "山东省淄博市张店区华光路88号");
		// The application's location client is given a shadowed geocoder, which returns this one
		// address for any position.
		shadowOf(DHotelApplication.mLocationClient.geocoder).setFromLocation(Arrays.asList(address));
		wifi().setWifiEnabled(false);
		AppRunner.open(LogoActivity.class);
		assertEquals("淄博市", Myshared.getString("locationcity", ""));
		// The located city also becomes the chosen city, because none was picked before.
		assertEquals("淄博市", Myshared.getString("personnallocationcity", ""));
		// Coordinates are stored as strings with the precision of the fix.
		assertEquals("36.81", Myshared.getString("lat", ""));
		assertEquals("118.05", Myshared.getString("lon", ""));
		assertEquals("山东省淄博市张店区华光路88号", Myshared.getString("adress", ""));
		assertEquals("张店区", Myshared.getString("district", ""));
	}

	@Test
	public void locationFailed() throws Exception {
		AppRunner.server();
		wifi().setWifiEnabled(false);
		AppRunner.open(LogoActivity.class);
		// The default "x" proves the key was written as an empty string, not left missing.
		assertEquals("", Myshared.getString("locationcity", "x"));
		// Without a fix, fallback coordinates and a placeholder address are stored.
		assertEquals("39.9", Myshared.getString("lat", ""));
		assertEquals("116.3", Myshared.getString("lon", ""));
		assertEquals("点击获取地址", Myshared.getString("adress", ""));
	}

	@Test
	public void updateFromMore() throws Exception {
		PortalServer s = AppRunner.server();
		MoreActivity more = AppRunner.open(MoreActivity.class);
		// the version on the server is this one
		more.findViewById(R.id.update).performClick();
		// The server's version equals the installed one, so the More screen shows only a toast
		// with the current version.
		assertTrue(AppRunner.waitFor(() -> "您当前版本是最新版本,版本号3.0测试环境".equals(ShadowToast.getTextOfLatestToast()), 30000));
		// a newer one, which must be taken: no "later"
		s.data.getJSONObject("app").put("apkversion", "31");
		// forceupdate "true" hides the later button, which has the id set, so the only choice is
		// to download.
		s.data.getJSONObject("app").put("forceupdate", "true");
		more.findViewById(R.id.update).performClick();
		assertTrue(AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() != null, 30000));
		Dialog dlg = ShadowDialog.getLatestDialog();
		assertEquals(View.GONE, dlg.findViewById(R.id.set).getVisibility());
		dlg.findViewById(R.id.ok).performClick();
		assertEquals("已开始下载最新版App！", ShadowToast.getTextOfLatestToast());
		final NotificationManager nm = (NotificationManager) more.getSystemService(Context.NOTIFICATION_SERVICE);
		// the download shows its progress in a notification
		assertTrue(AppRunner.waitFor(() -> shadowOf(nm).getNotification(MoreActivity.notiid) != null, 30000));
		// the file the server has is not a build signed as this app, so it is not installed
		assertTrue(AppRunner.waitFor(() -> "下载失败！".equals(ShadowToast.getTextOfLatestToast()), 30000));
		// After the failed download no installer or other activity is started.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void shopWifiAtStart() throws Exception {
		AppRunner.server();
		ScanResult hotspot = new ScanResult();
		hotspot.SSID = "周边云-CA";
		hotspot.BSSID = "aa:bb:cc:dd:ee:ff";
		hotspot.level = -40;
		ScanResult other = new ScanResult();
		other.SSID = "ChinaNet";
		other.BSSID = "10:20:30:40:50:60";
		other.level = -30;
		// The shop hotspot has the weaker signal (-40 against -30) and comes second in the list,
		// so it is chosen by its name, not by signal or order.
		shadowOf(wifi()).setScanResults(Arrays.asList(other, hotspot));
		AppRunner.open(LogoActivity.class);
		assertTrue(AppRunner.waitFor(() -> "搜索到周边云免费Wi-Fi,正在连接...".equals(ShadowToast.getTextOfLatestToast()), 30000));
		// the open hotspot was added and switched to
		assertEquals("\"周边云-CA\"", wifi().getConfiguredNetworks().get(0).SSID);
		// The second value of the last enabled network is true, so the other networks were
		// disabled when switching to it.
		assertTrue(shadowOf(wifi()).getLastEnabledNetwork().second);
		// the phone joins it
		WifiInfo joined = ShadowWifiInfo.newInstance();
		shadowOf(joined).setSSID("周边云-CA");
		shadowOf(joined).setBSSID("aa:bb:cc:dd:ee:ff");
		// The connection is faked only after the toast, so the splash sees the join while it
		// waits.
		shadowOf(wifi()).setConnectionInfo(joined);
		// that hotspot is shop 1's router: after the guide pages, its shop opens
		Intent lead = AppRunner.nextStarted(30000);
		// The joined router's BSSID maps to shop 1, which is passed through the guide pages and
		// then opened.
		assertEquals("1", lead.getStringExtra("shopid"));
		LeadActivity guide = AppRunner.open(lead);
		guide.findViewById(R.id.close).performClick();
		Intent shop = AppRunner.nextStarted(2000);
		assertEquals(ShopsActivity.class.getName(), started(shop));
		assertEquals("1", shop.getStringExtra("shopid"));
	}

	@Test
	public void wifiPortalLogin() throws Exception {
		PortalServer s = AppRunner.server();
		// on a shop hotspot whose gateway has not let the phone out yet
		WifiInfo joined = ShadowWifiInfo.newInstance();
		shadowOf(joined).setSSID("周边云-CA");
		shadowOf(joined).setBSSID("aa:bb:cc:dd:ee:ff");
		// The phone holds an address on the hotspot's network but has not passed the gateway yet.
		shadowOf(joined).setInetAddress(java.net.InetAddress.getByName("192.168.10.23"));
		shadowOf(wifi()).setConnectionInfo(joined);
		AppRunner.open(TabHostActivity.class);
		Intent check = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// The started service intent is resolved through the package manager, so the check holds
		// whether the intent names the class or only an action.
		assertEquals(CheckWifiService.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveService(check, 0).serviceInfo.name);
		// Robolectric does not run started services by itself, so the check service is built and
		// started here by hand.
		ServiceController<CheckWifiService> service = Robolectric.buildService(CheckWifiService.class, check).create().startCommand(0, 1);
		try {
			// the portal login and the gateway's check of its token
			assertTrue(AppRunner.waitFor(() -> "AABBCCDDEEFF".equals(Myshared.getString("getrw_id", "")), 15000));
			assertEquals("AABBCCDDEEFF", Myshared.getString("routermac", ""));
			JSONObject session = (JSONObject) s.data.getJSONObject("portal").values().iterator().next();
			assertEquals("020000000000", session.getString("usermac"));
			// The gateway marks the session authorized once it has checked the portal token, which
			// may take up to 5 seconds.
			assertTrue(AppRunner.waitFor(() -> session.getBooleanValue("authorized"), 5000));
		} finally {
			// The service is destroyed in a finally block, so its work stops even when an
			// assertion fails.
			service.destroy();
		}
	}

	@Test
	public void push() throws Exception {
		AppRunner.server();
		TabHostActivity tabs = AppRunner.open(TabHostActivity.class);
		final NotificationManager nm = (NotificationManager) tabs.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent message = new Intent(tabs, MyPushIntentService.class).putExtra("body",
				"{\"body\":{\"title\":\"周末美食节\",\"text\":\"聚福楼全场8折\",\"custom\":\"\"}}");
		Robolectric.buildService(MyPushIntentService.class, message).create().startCommand(0, 1);
		assertTrue(AppRunner.waitFor(() -> shadowOf(nm).size() == 1, 30000));
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("周末美食节", n.tickerText);
		assertEquals("聚福楼全场8折", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(LogoActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// a message about an order opens that order
		message.putExtra("body", "{\"body\":{\"title\":\"订单已发货\",\"text\":\"您的订单已发货\",\"custom\":\"1001\"}}");
		Robolectric.buildService(MyPushIntentService.class, message).create().startCommand(0, 1);
		Intent order = AppRunner.nextStarted(30000);
		assertEquals(MyOrderDetailsAcitivity.class.getName(), started(order));
		assertEquals("1001", order.getStringExtra("orderid"));
		// its notification opens the order too
		assertTrue(AppRunner.waitFor(() -> notification(nm, "订单已发货") != null, 30000));
		Intent tap = shadowOf(notification(nm, "订单已发货").contentIntent).getSavedIntent();
		assertEquals(MyOrderDetailsAcitivity.class.getName(), started(tap));
		assertEquals("1001", tap.getStringExtra("orderid"));
		// a later order's notification opens that order, and the first one's is still shown
		message.putExtra("body", "{\"body\":{\"title\":\"订单已完成\",\"text\":\"您的订单已完成\",\"custom\":\"1002\"}}");
		Robolectric.buildService(MyPushIntentService.class, message).create().startCommand(0, 1);
		assertTrue(AppRunner.waitFor(() -> notification(nm, "订单已完成") != null, 30000));
		assertEquals("1002", shadowOf(notification(nm, "订单已完成").contentIntent).getSavedIntent().getStringExtra("orderid"));
		// The later order gets its own notification, so the first one stays posted beside it.
		assertNotNull(notification(nm, "订单已发货"));
	}

	@Test
	public void shopShortcut() throws Exception {
		AppRunner.server();
		final ShopsActivity shop = AppRunner.open(new Intent(RuntimeEnvironment.getApplication(), ShopsActivity.class).putExtra("shopid", "1"));
		// The label appears only after the shop page has loaded from the server.
		assertTrue(AppRunner.waitFor(() -> find(shop.getWindow().getDecorView(), "存到桌面") != null, 30000));
		// The click goes to the nearest ancestor with a listener, since the label itself may take
		// no clicks.
		clickable(find(shop.getWindow().getDecorView(), "存到桌面")).performClick();
		assertEquals("已添加该店的桌面快捷方式！", ShadowToast.getTextOfLatestToast());
		Intent install = null;
		// If several shortcut broadcasts were sent, the last one is checked.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())) {
				install = i;
			}
		}
		assertNotNull(install);
		// the name the shop chose for the desktop
		assertEquals("聚福楼", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent open = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(ShopsActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("1", open.getStringExtra("shopid"));
		// The shortcut's own intent carries the create-shortcut action along with the shop id.
		assertEquals("android.intent.action.CREATE_SHORTCUT", open.getAction());
	}

	/**
	 * Returns the first posted notification whose ticker matches, or null. String.valueOf turns a
	 * null ticker into "null" instead of throwing.
	 */
	private static Notification notification(NotificationManager nm, String ticker) {
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			if (ticker.equals(String.valueOf(n.tickerText))) {
				return n;
			}
		}
		return null;
	}

	/** The text view showing text, or null. */
	static View find(View v, String text) {
		// The view must be shown, so hidden copies of the same text are skipped; the search is
		// depth-first, and the first match in child order wins.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
			return v;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				View f = find(((android.view.ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** The view or its nearest parent that takes clicks. */
	static View clickable(View v) {
		// Stops at the root, whose parent is not a View, so the root is returned when no view up
		// the chain has a click listener.
		while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		return v;
	}
}
