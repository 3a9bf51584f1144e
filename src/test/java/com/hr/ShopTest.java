/*
 * Drives the shop screens end to end under Robolectric, with each test starting the server
 * replacement and then building screens from the tab host, the shops tab or a loaded shop page
 * through the helpers tabs, nearby and shop, which call one another in that order. Tests click
 * views and rows, then check the intents that get started, the toasts, the values in Myshared and
 * the JSON held by PortalServer.start().data. Several tests change that JSON before opening a
 * screen, adding copies or editing a record in place, so the app receives the changed data. The
 * counts asserted throughout follow from the fixture data plus these changes.
 */
package com.hr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hr.DHotelApplication;
import com.hr.activity.CaptureActivity;
import com.hr.activity.LogoActivity;
import com.hr.activity.MapActivity;
import com.hr.activity.MapSingleShopActivity;
import com.hr.activity.NearbyActivity;
import com.hr.activity.ShopIntroActivity;
import com.hr.activity.ShopsActivity;
import com.hr.activity.ShopsSearchActivity;
import com.hr.activity.TabHostActivity;
import com.hr.util.Constants;
import com.hr.util.Utils;
import com.hr.util.Myshared;
import com.jalmevex.zibo.R;

import portalserver.PortalServer;

/**
 * Shops: the nearby tab, the shop page and the screens reached from it, run from the app's start against the
 * server replacement.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopTest {

	/**
	 * Runs before every test, so the server replacement is in place before any screen makes a
	 * request.
	 */
	@Before
	public void setUp() throws Exception {
		AppRunner.server();
	}

	// ---- helpers ----

	/** The tab screen as LogoActivity leaves it (city, area and agent from the manifest, the picture folder made). */
	public static TabActivity tabs() throws Exception {
		// The manifest's meta-data supplies the ids. Each one is saved as text through the `+ ""`
		// concatenation, so an int id of 3 is stored as "3".
		Bundle meta = DHotelApplication.getAppInfo().metaData;
		Myshared.saveData("provinceid", meta.getInt("PROVINCEID") + "");
		Myshared.saveData("cityid", meta.getInt("CITYID") + "");
		Myshared.saveData("areaid", meta.getInt("AREAID") + "");
		Myshared.saveData("agentid", meta.getInt("AGENTID") + "");
		// newagentid gets the same AGENTID value as agentid.
		Myshared.saveData("newagentid", meta.getInt("AGENTID") + "");
		// The city-name map has to be filled before the next line looks up the manifest's CITYNAME
		// in it.
		DHotelApplication.citynamemap = Utils.getCityName(RuntimeEnvironment.getApplication());
		Myshared.saveData("changecity", DHotelApplication.citynamemap.get(meta.getString("CITYNAME")));
		Utils.createPath(Constants.SAVE_ROOT_AD);
		// The tab screen is opened last, so it reads the ids and the city saved above.
		return AppRunner.open(TabHostActivity.class);
	}

	/** The shops tab ("商家") of the tab screen, with its first page of shops loaded. */
	static NearbyActivity nearby(TabActivity t) throws Exception {
		// Tab index 2 is the shops tab. If the tab order changes, the cast on the next line fails.
		t.getTabHost().setCurrentTab(2);
		final NearbyActivity n = (NearbyActivity) t.getCurrentActivity();
		// Fails the test, instead of returning a screen with no shops, when no data row appears
		// within the 10000 limit given to waitFor.
		assertTrue(AppRunner.waitFor(() -> rows(n, R.id.group).size() > 0, 10000));
		return n;
	}

	/**
	 * For tests that need the shops tab but not the tab screen itself. Each call builds a new tab
	 * screen through tabs().
	 */
	static NearbyActivity nearby() throws Exception {
		return nearby(tabs());
	}

	/** The texts of each data row of a list (its headers and footers left out), as a person scrolling would see them. */
	static List<String> rows(Activity a, int listId) {
		ListView list = (ListView) a.findViewById(listId);
		List<String> out = new ArrayList<String>();
		// A list without an adapter gives an empty result, so waitFor polls keep seeing zero rows
		// until the data arrives.
		if (list.getAdapter() != null) {
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				// getView gets a null convertView, so a fresh row is built for each position. The
				// result therefore covers every adapter item, not only the rows laid out on
				// screen.
				View row = list.getAdapter().getView(i, null, list);
				// Positions whose adapter item is null, such as the "查看更多" footer, are skipped.
				// After the paging test adds shops, the first page counts as 10 rows even though
				// the footer is also present.
				if (row != null && list.getAdapter().getItem(i) != null) {
					// A row's texts are joined with single spaces, which is why callers compare
					// with startsWith or against strings like "市场部 拨打电话 查看地图".
					out.add(String.join(" ", AppRunner.texts(row)));
				}
			}
		}
		return out;
	}

	/** Taps the row of the list that shows the text and opens the screen it starts. */
	static <T extends Activity> T tapRow(Activity a, int listId, String text) throws Exception {
		ListView list = (ListView) a.findViewById(listId);
		// Walks every adapter position in order and clicks the first row whose texts contain the
		// wanted text.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row != null && AppRunner.texts(row).contains(text)) {
				// The click carries the adapter position and the id from getItemIdAtPosition,
				// which are what the list's item-click listener receives.
				list.performItemClick(row, i, list.getItemIdAtPosition(i));
				// The opened screen takes the type of the caller's variable, so if a different
				// screen starts, the test fails with a cast error where the result is assigned.
				return AppRunner.follow(3000);
			}
		}
		// Lists every row's text, so a failure shows what the list actually held.
		throw new AssertionError("no row " + text + " in " + rows(a, listId));
	}

	/** Opens a shop's page from the shops tab and waits for it to load. */
	static ShopsActivity shop(String name) throws Exception {
		// nearby() creates a new tab screen, so the shops tab starts again from its first page
		// each time this is called.
		final ShopsActivity s = tapRow(nearby(), R.id.group, name);
		// The shop page counts as loaded once shop_bottom can be found. The page builds that view
		// only after its data has arrived.
		assertTrue(AppRunner.waitFor(() -> s.findViewById(R.id.shop_bottom) != null, 15000));
		return s;
	}

	/** Clicks a view and returns the intent of the screen it starts (null if none). */
	static Intent click(View v) throws Exception {
		// performClick returns true only when a click listener ran, so a view with no listener
		// fails here rather than returning null.
		assertTrue(v.performClick());
		// A null result means nothing started within 1000. Tests use this to show that an action
		// was refused.
		return AppRunner.nextStarted(1000);
	}

	/** Clicks the view, opens the screen it starts and waits until it has loaded. */
	static <T extends Activity> T go(View v) throws Exception {
		Intent i = click(v);
		assertNotNull("nothing started", i);
		// Opens the started intent as a real screen, so its lifecycle and loading run.
		T a = AppRunner.open(i);
		// The result of this wait is not asserted. A screen whose loading layout is still showing
		// after 5000 is returned as it is.
		AppRunner.waitFor(() -> a.findViewById(R.id.theme_loading_layout) == null
				|| a.findViewById(R.id.theme_loading_layout).getVisibility() != View.VISIBLE, 5000);
		return a;
	}

	/** Taps the list's "查看更多" footer. */
	static void loadMore(Activity a, int listId) {
		ListView list = (ListView) a.findViewById(listId);
		// The footer is the adapter's last position. Its text is asserted before the click, so a
		// list that has no "查看更多" footer fails here.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		assertEquals("查看更多", String.join("", AppRunner.texts(footer)));
		// Clicks the footer view's own listener, not the list's item-click listener.
		footer.performClick();
	}

	/** A tap (down and up at one spot) on a view, at x, y within it. */
	static void tap(View v, float x, float y) {
		// Both events share one down time t. The up event is stamped 50 later, and x and y are
		// relative to the view.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/**
	 * Replaces the whole text of the field with the given value.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static List<String> texts(Activity a) {
		return AppRunner.texts(a);
	}

	/**
	 * Casts to TextView, which also covers EditText fields such as the search box.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Only the most recent toast is returned. After two toasts, a check sees the second one.
	 */
	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Searches the named list in the server data and returns the first record whose key, read as a
	 * string, equals the value. A numeric id of 100 therefore matches "100", and null is returned
	 * when nothing matches. The record returned is the one held in the data, so calling put on it
	 * changes what the server sends.
	 */
	static JSONObject record(String list, String key, String value) throws Exception {
		for (Object o : PortalServer.start().data.getJSONArray(list)) {
			if (value.equals(((JSONObject) o).getString(key))) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	/**
	 * Stores user 1's token and id, as the app does after a login. The comment tests show the
	 * server refusing a token and id it does not know.
	 */
	static void login() {
		Myshared.saveData("token", "token-user-1");
		Myshared.saveData("userid", "1");
		Myshared.saveData("mobile", "13800000001");
	}

	// ---- the shops tab ----

	@Test
	public void nearbyFromTheStartListsShopsAndOpensOne() throws Exception {
		// Goes through the app's real start instead of the tabs() shortcut, so the launch screen's
		// own setup feeds the tabs.
		TabActivity t = AppRunner.startFromLauncher();
		NearbyActivity n = nearby(t);
		List<String> r = rows(n, R.id.group);
		// The fixture holds five shops, listed in server order. Only prefixes are checked because
		// each row joins several texts.
		assertEquals(r.toString(), 5, r.size());
		assertTrue(r.get(0), r.get(0).startsWith("聚福楼鲁菜馆"));
		assertTrue(r.get(4), r.get(4).startsWith("齐鲁软件科技有限公司"));
		ShopsActivity s = tapRow(n, R.id.group, "蜀香园火锅");
		// The shop id is passed as the string extra "2".
		assertEquals("2", s.getIntent().getStringExtra("shopid"));
		// The title is filled once the shop data has loaded, so it is waited for.
		assertTrue(AppRunner.waitFor(() -> text(s, R.id.title_name).equals("蜀香园火锅"), 5000));
	}

	@Test
	public void nearbyFiltersByCategoryAreaAndOrder() throws Exception {
		NearbyActivity n = nearby();
		// category: 美食, then its 火锅
		n.findViewById(R.id.allsort).performClick();
		// The same popup object is kept, so list2 is read from it after list1's click has filled
		// it.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView l1 = (ListView) pop.getContentView().findViewById(R.id.list1);
		// Position 0 of list1 means all categories, which brings back all five shops later.
		// Position 1 narrows the list to two shops.
		l1.performItemClick(null, 1, 0);
		assertTrue(AppRunner.waitFor(() -> rows(n, R.id.group).size() == 2, 5000));
		assertEquals("美食", text(n, R.id.allsort));
		ListView l2 = (ListView) pop.getContentView().findViewById(R.id.list2);
		l2.performItemClick(null, 2, 0);
		// Sub-category position 2 leaves one shop.
		assertTrue(AppRunner.waitFor(() -> rows(n, R.id.group).size() == 1, 5000));
		assertTrue(rows(n, R.id.group).get(0).startsWith("蜀香园火锅"));
		// all categories again, then the area 张店区
		n.findViewById(R.id.allsort).performClick();
		pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) pop.getContentView().findViewById(R.id.list1)).performItemClick(null, 0, 0);
		assertTrue(AppRunner.waitFor(() -> rows(n, R.id.group).size() == 5, 5000));
		// The area popup works the same way: area position 1 gives three shops, and its sub-area
		// at position 2 gives one.
		n.findViewById(R.id.allshi).performClick();
		pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) pop.getContentView().findViewById(R.id.list1)).performItemClick(null, 1, 0);
		assertTrue(AppRunner.waitFor(() -> rows(n, R.id.group).size() == 3, 5000));
		assertEquals("张店区", text(n, R.id.allshi));
		// its sub-area 人民公园
		((ListView) pop.getContentView().findViewById(R.id.list2)).performItemClick(null, 2, 0);
		assertTrue(AppRunner.waitFor(() -> rows(n, R.id.group).size() == 1, 5000));
		assertTrue(rows(n, R.id.group).get(0).startsWith("星光KTV"));
		// the whole area again, ordered by popularity (sort row 4 = ordercol 5)
		n.findViewById(R.id.allshi).performClick();
		pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) pop.getContentView().findViewById(R.id.list1)).performItemClick(null, 0, 0);
		// The sort popup's content view is itself a ListView, which is why it is cast directly.
		n.findViewById(R.id.juli).performClick();
		pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) pop.getContentView()).performItemClick(null, 4, 0);
		// Order and count are checked inside one wait, because the list reloads asynchronously and
		// the previous order would otherwise be read.
		assertTrue(AppRunner.waitFor(() -> rows(n, R.id.group).size() == 5 && rows(n, R.id.group).get(0).startsWith("聚福楼鲁菜馆")
				&& rows(n, R.id.group).get(1).startsWith("蜀香园火锅") && rows(n, R.id.group).get(2).startsWith("星光KTV"), 5000));
	}

	@Test
	public void nearbyPagesLocatesScansAndSearches() throws Exception {
		// more shops than one page of 10
		JSONArray shops = PortalServer.start().data.getJSONArray("shops");
		// Adds eight copies of shop 4 with ids 100 to 107, giving 5 + 8 = 13 shops. The first page
		// shows 10, one tap on "查看更多" brings the total to 13, and a second tap only raises the
		// "没有更多了" toast.
		for (int i = 0; i < 8; i++) {
			// clone gives each copy its own object, so changing its id and name leaves shop 4 as
			// it was.
			JSONObject copy = record("shops", "shopid", "4").clone();
			copy.put("shopid", 100 + i);
			copy.put("shopname", "分店" + i);
			shops.add(copy);
		}
		NearbyActivity n = nearby();
		assertEquals(10, rows(n, R.id.group).size());
		loadMore(n, R.id.group);
		assertTrue(AppRunner.waitFor(() -> rows(n, R.id.group).size() == 13, 5000));
		loadMore(n, R.id.group);
		assertTrue(AppRunner.waitFor(() -> "没有更多了".equals(toast()), 5000));
		// The footer is still there after the last page (the second loadMore asserts its text),
		// but tapping it adds no rows.
		assertEquals(13, rows(n, R.id.group).size());

		// locate: the device's fix and its address
		android.location.Location fix = new android.location.Location("gps");
		fix.setLatitude(36.81);
		fix.setLongitude(118.05);
		// The fix gets a time along with its coordinates before it is delivered.
		fix.setTime(System.currentTimeMillis());
		android.location.LocationManager lm = (android.location.LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.LOCATION_SERVICE);
		// The provider is enabled before the location is simulated, so the shadow LocationManager
		// delivers the fix.
		shadowOf(lm).setProviderEnabled("gps", true);
		shadowOf(lm).simulateLocation(fix);
		android.location.Address addr = new android.location.Address(java.util.Locale.CHINA);
		addr.setLocality("淄博市");
		addr.setAddressLine(0, "山东省淄博市张店区华光路");
		// Reads the activity's private mLocationClient by reflection, then sets the result list of
		// its geocoder's shadow, so reverse geocoding returns this one address.
		java.lang.reflect.Field f = NearbyActivity.class.getDeclaredField("mLocationClient");
		f.setAccessible(true);
		shadowOf(((com.baidu.location.LocationClient) f.get(n)).geocoder).setFromLocation(java.util.Collections.singletonList(addr));
		n.findViewById(R.id.getlocation).performClick();
		// The address view shows the address's first line.
		assertTrue(AppRunner.waitFor(() -> text(n, R.id.address).equals("山东省淄博市张店区华光路"), 5000));
		// The latitude is saved as the string "36.81".
		assertEquals("36.81", Myshared.getString("lat", ""));

		// search icon
		Intent search = click(n.findViewById(R.id.left_quickmark_btn));
		assertEquals(ShopsSearchActivity.class.getName(), search.getComponent().getClassName());

		// scan: a shop's code opens it, another site's code nothing
		assertEquals("1", scan(n, "http://cloud.portal.example/shop/1").getStringExtra("shopid"));
		assertEquals("3", scan(n, "http://api.cloud.portal.example/api/shop?shopid=3").getStringExtra("shopid"));
		assertNull(scan(n, "http://www.example.com/item/5"));
	}

	/** Scans a code through the scanner screen and returns the screen the shops tab opens for it. */
	static Intent scan(NearbyActivity n, String code) throws Exception {
		// The scanner is opened from the er_weima button. The code is typed into capture_input
		// instead of being read by the camera.
		Intent i = click(n.findViewById(R.id.er_weima));
		assertEquals(CaptureActivity.class.getName(), i.getComponent().getClassName());
		CaptureActivity c = AppRunner.open(i);
		type(c, R.id.capture_input, code);
		c.findViewById(R.id.capture_ok).performClick();
		// Hands the scanner's result back to the shops tab with the same intent, as the system
		// would when the scanner finishes.
		shadowOf(n).receiveResult(i, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		// The tab gets 500 to start a screen for the code.
		return AppRunner.nextStarted(500);
	}

	// ---- the shop page ----

	@Test
	public void shopPageShowsModulesAndRoutesEachTile() throws Exception {
		ShopsActivity s = shop("聚福楼鲁菜馆");
		List<String> t = texts(s);
		assertEquals("聚福楼鲁菜馆", text(s, R.id.title_name));
		assertTrue(t.toString(), t.containsAll(java.util.Arrays.asList("团购", "1+", "点菜", "在线点餐", "5+", "买单", "手机支付享折扣", "存到桌面", "娱乐游戏")));
		// Opening a shop page stores its id, discount and send price in Myshared. The pay tile's
		// discount extra of "85" below matches the stored value.
		assertEquals("1", Myshared.getString("shopid", ""));
		assertEquals("85", Myshared.getString("discountContent", ""));
		assertEquals("30.00", Myshared.getString("sendprice", ""));

		// Each tile is checked by the class name of the screen it starts, along with the extras
		// that screen receives.
		Intent i = click(s.findViewById(R.id.new_huodong));
		assertEquals("com.hr.activity.ShopGroupBuyActivity", i.getComponent().getClassName());
		assertEquals("1", i.getStringExtra("shopid"));
		assertEquals("团购", i.getStringExtra("titleName"));
		i = click(s.findViewById(R.id.order));
		assertEquals("com.hr.activity.ShopOrderActivity", i.getComponent().getClassName());
		assertEquals("1", i.getStringExtra("shopid"));
		i = click(s.findViewById(R.id.pay_order));
		assertEquals("com.hr.activity.ShopPayActivity", i.getComponent().getClassName());
		assertEquals("85", ((com.hr.entity.ShopDiscount) i.getParcelableExtra("discount")).getPrice());
		i = click(s.findViewById(R.id.guaguaka));
		assertEquals("com.hr.activity.LoadHtml5Activity", i.getComponent().getClassName());

		// the path menu: open it, then each entry
		s.findViewById(R.id.ugc).performClick();
		i = click(s.findViewById(R.id.pinjia));
		assertEquals("com.hr.activity.ConmentListActivity", i.getComponent().getClassName());
		assertEquals("1", i.getStringExtra("productid"));
		assertEquals("shangjia", i.getStringExtra("commentType"));
		i = click(s.findViewById(R.id.wechat));
		assertTrue(i.getStringExtra("url"), i.getStringExtra("url").contains("type=5&shopid=1"));
		i = click(s.findViewById(R.id.tesetv));
		assertEquals("com.hr.activity.ShopSpecialServiceActivity", i.getComponent().getClassName());
		s.findViewById(R.id.jianjie).performClick();
		// The intro entry starts its screen only after a click animation, hence the idle before
		// reading the started intent.
		AppRunner.idle(700);
		i = AppRunner.nextStarted(1000);
		assertEquals(ShopIntroActivity.class.getName(), i.getComponent().getClassName());
		// The intro receives the whole shop as a Serializable extra, not just its id.
		assertEquals("聚福楼鲁菜馆", ((com.hr.entity.ShopV2Entity) i.getSerializableExtra("shop")).getShopname());

		// call the shop: confirm, then the phone dials
		s.findViewById(R.id.myfavorite).performClick();
		// Calling the shop first asks for confirmation. Only the dialog's positive button starts
		// ACTION_CALL with the shop's number.
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("是否允许拨打电话？", shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		i = AppRunner.nextStarted(1000);
		assertEquals(Intent.ACTION_CALL, i.getAction());
		assertEquals("tel:0533-2881234", i.getData().toString());
	}

	@Test
	public void shopSavedToDesktopOpensFromItsShortcutAndGoesBackToTheTabs() throws Exception {
		ShopsActivity s = shop("星光KTV");
		// The youhuiquan view saves the shop to the desktop. It shows a toast and sends the
		// launcher's INSTALL_SHORTCUT broadcast.
		s.findViewById(R.id.youhuiquan).performClick();
		assertEquals("已添加该店的桌面快捷方式！", toast());
		Intent shortcut = null;
		// Keeps the last INSTALL_SHORTCUT broadcast among everything the application has sent.
		for (Intent b : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(b.getAction())) {
				shortcut = b;
			}
		}
		assertEquals("星光KTV", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		// the launcher starts the shop from the shortcut; back leads to the tabs
		Intent launch = (Intent) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		// Copies the shortcut's intent and points it at the same class within the test
		// application, as a launcher would start it.
		ShopsActivity fromDesk = AppRunner.open(new Intent(launch).setClassName(RuntimeEnvironment.getApplication(), launch.getComponent().getClassName()));
		assertTrue(AppRunner.waitFor(() -> text(fromDesk, R.id.title_name).equals("星光KTV"), 5000));
		// From a shop opened by its shortcut, gohome_btn starts the tab screen and finishes the
		// shop page.
		fromDesk.findViewById(R.id.gohome_btn).performClick();
		assertEquals(TabHostActivity.class.getName(), AppRunner.nextStarted(1000).getComponent().getClassName());
		assertTrue(fromDesk.isFinishing());
	}

	@Test
	public void shopModulesNotOpenedAreRefused() throws Exception {
		// Edits shop 3's record in place so that moduleName lists only two modules. The app then
		// refuses tiles whose module is not listed.
		record("shops", "shopid", "3").put("moduleName", "groupbuy,produce");
		ShopsActivity s = shop("星光KTV");
		// A refused tile starts nothing and only shows the "商户暂未开通" toast.
		assertNull(click(s.findViewById(R.id.pay_order)));
		assertEquals("商户暂未开通", toast());
		s.findViewById(R.id.ugc).performClick();
		// The special-services entry lives in the path menu, which is opened first.
		assertNull(click(s.findViewById(R.id.tesetv)));
		assertEquals("商户暂未开通", toast());
		// The order tile still starts a screen with this moduleName.
		assertNotNull(click(s.findViewById(R.id.order)));
	}

	@Test
	public void shopSliderOpensWhatEachPictureLinksTo() throws Exception {
		// general shop: its picture links to a product
		ShopsActivity s = shop("星光KTV");
		// Slider pictures rotate, so tapSlide waits for the wanted caption before tapping.
		Intent i = tapSlide(s, "欢唱套餐 下午场特惠");
		assertEquals("com.hr.activity.NewShopDetailAcitivity", i.getComponent().getClassName());
		assertEquals("10", i.getStringExtra("productid"));
		assertEquals("3", i.getStringExtra("shopid"));

		// fixed theme: a tap is counted, then the picture's link opens in the app
		s = tapRow(nearby(), R.id.group, "蜀香园火锅");
		final ShopsActivity fixed = s;
		assertTrue(AppRunner.waitFor(() -> fixed.findViewById(R.id.shop_bottom) != null, 10000));
		tap(fixed.findViewById(R.id.viewFlipper), 100, 50);
		i = AppRunner.nextStarted(3000);
		assertEquals("com.hr.activity.LoadHtml5Activity", i.getComponent().getClassName());
		// the shown pictures counted as a play, the tap as a click
		assertEquals("2", record("adStats", "opertype", "2").getString("shopid"));
		assertEquals("5", record("adStats", "opertype", "1").getString("adid"));
	}

	// ---- a shop's products ----

	@Test
	public void productListSortsPagesFiltersByCategoryAndOpensAProduct() throws Exception {
		// more products than one page of 10
		JSONArray products = PortalServer.start().data.getJSONArray("products");
		// Adds eight copies of product 10 with ids 100 to 107 and buynum 0 to 7. That makes 11 of
		// the shop's products: 10 on the first page and 1 more after "查看更多".
		for (int i = 0; i < 8; i++) {
			JSONObject copy = record("products", "productid", "10").clone();
			copy.put("productid", 100 + i);
			copy.put("productname", "欢唱套餐" + i);
			copy.put("buynum", i);
			products.add(copy);
		}
		ShopsActivity s = shop("星光KTV");
		// For this shop, the order tile opens the product list.
		final Activity l = go(s.findViewById(R.id.order));
		assertEquals("商品", text(l, R.id.title_name));
		assertTrue(AppRunner.waitFor(() -> rows(l, R.id.shops_list).size() == 10, 5000));
		assertTrue(rows(l, R.id.shops_list).get(0).startsWith("小包欢唱3小时"));
		loadMore(l, R.id.shops_list);
		assertTrue(AppRunner.waitFor(() -> rows(l, R.id.shops_list).size() == 11, 5000));
		// most sold first
		l.findViewById(R.id.preferential_quyu).performClick();
		assertTrue(AppRunner.waitFor(() -> rows(l, R.id.shops_list).get(0).startsWith("啤酒一打"), 5000));
		// price high to low
		l.findViewById(R.id.sort_quyu).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) pop.getContentView()).performItemClick(null, 1, 0);
		assertTrue(AppRunner.waitFor(() -> rows(l, R.id.shops_list).get(0).startsWith("中包欢唱3小时"), 5000));
		assertEquals("价格由高到低", text(l, R.id.sort_type));
		// the categories in the side menu, once each however often the list reloads
		l.findViewById(R.id.list_type_text).performClick();
		ListView menu = (ListView) l.findViewById(R.id.listmenu);
		// The side menu holds two categories. The count is checked again after a filtered reload
		// to show that reloading adds no duplicate entries.
		assertEquals(2, menu.getAdapter().getCount());
		menu.performItemClick(null, 1, 0);
		assertTrue(AppRunner.waitFor(() -> rows(l, R.id.shops_list).size() == 1, 5000));
		assertTrue(rows(l, R.id.shops_list).get(0).startsWith("啤酒一打"));
		assertEquals(2, menu.getAdapter().getCount());
		Activity p = tapRow(l, R.id.shops_list, "啤酒一打");
		// The product row opens its detail with productid "12".
		assertEquals("12", p.getIntent().getStringExtra("productid"));
	}

	// ---- search ----

	@Test
	public void searchFindsShopsAndGroupBuysAndKeepsHistory() throws Exception {
		NearbyActivity n = nearby();
		ShopsSearchActivity q = AppRunner.open(click(n.findViewById(R.id.left_quickmark_btn)));
		// Searching with an empty box only raises a toast and adds nothing to the history, as the
		// saved history below shows.
		q.findViewById(R.id.seach).performClick();
		assertEquals("请输入搜索内容", toast());
		type(q, R.id.autotv_searchresult, "火锅");
		q.findViewById(R.id.seach).performClick();
		assertTrue(AppRunner.waitFor(() -> rows(q, R.id.listdata).size() == 1, 5000));
		assertTrue(rows(q, R.id.listdata).get(0).startsWith("蜀香园火锅"));
		// a second search shows its own results only
		type(q, R.id.autotv_searchresult, "KTV");
		q.findViewById(R.id.seach).performClick();
		assertTrue(AppRunner.waitFor(() -> rows(q, R.id.listdata).size() == 1 && rows(q, R.id.listdata).get(0).startsWith("星光KTV"), 5000));
		ShopsActivity shop = tapRow(q, R.id.listdata, "星光KTV");
		assertEquals("3", shop.getIntent().getStringExtra("shopid"));
		// group buys of the same words
		q.findViewById(R.id.group).performClick();
		assertTrue(AppRunner.waitFor(() -> rows(q, R.id.listdata).size() == 2, 5000));
		assertTrue(rows(q, R.id.listdata).toString(), rows(q, R.id.listdata).get(0).startsWith("KTV欢唱三小时"));
		Activity deal = tapRow(q, R.id.listdata, "KTV欢唱三小时");
		assertEquals("com.hr.activity.GroupBuyDetailActivity", deal.getClass().getName());
		assertEquals("3", deal.getIntent().getStringExtra("shopid"));
		// nothing found
		type(q, R.id.autotv_searchresult, "不存在的店");
		q.findViewById(R.id.seach).performClick();
		assertTrue(AppRunner.waitFor(() -> "无搜索内容".equals(toast()), 5000));
		// The history is saved as one string with each query followed by a comma, oldest first. It
		// includes the query that found nothing.
		assertEquals("火锅,KTV,不存在的店,", Myshared.getString("searhistoty", ""));

		// the history, newest first, on the next visit; a row fills the field; 清空 empties it
		ShopsSearchActivity again = AppRunner.open(click(n.findViewById(R.id.left_quickmark_btn)));
		// The next visit lists the history newest first.
		assertEquals(java.util.Arrays.asList("不存在的店", "KTV", "火锅"), rows(again, R.id.list));
		((ListView) again.findViewById(R.id.list)).performItemClick(null, 2, 0);
		assertEquals("火锅", text(again, R.id.autotv_searchresult));
		// 清空 empties both the shown list and the saved string.
		again.findViewById(R.id.clear).performClick();
		assertEquals(0, rows(again, R.id.list).size());
		assertEquals("", Myshared.getString("searhistoty", ""));
	}

	// ---- maps ----

	@Test
	public void shopOnTheMapAndNearbyShopsOnTheMapLeadToTheShop() throws Exception {
		NearbyActivity n = nearby();
		// nearby shops: one marker each, the first shop in the middle
		final MapActivity map = AppRunner.open(click(n.findViewById(R.id.gohome_btn)));
		final com.baidu.mapapi.map.MapView mv = (com.baidu.mapapi.map.MapView) map.findViewById(R.id.mapview);
		// Reads the private markers field of the map class by reflection. The wait ends when there
		// is one marker for each of the five shops.
		java.lang.reflect.Field markers = com.baidu.mapapi.map.BaiduMap.class.getDeclaredField("markers");
		markers.setAccessible(true);
		assertTrue(AppRunner.waitFor(() -> ((List<?>) markers.get(mv.getMap())).size() == 5, 5000));
		// Taps just above the map's centre, where the first shop's marker sits, and shop 1 opens.
		tap(mv, mv.getWidth() / 2, mv.getHeight() / 2 - 5);
		Intent i = AppRunner.nextStarted(1000);
		assertEquals(ShopsActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("1", i.getStringExtra("shopid"));

		// one shop: from its intro's address, one marker on it
		ShopsActivity s = tapRow(n, R.id.group, "聚福楼鲁菜馆");
		assertTrue(AppRunner.waitFor(() -> s.findViewById(R.id.shop_bottom) != null, 10000));
		s.findViewById(R.id.ugc).performClick();
		s.findViewById(R.id.jianjie).performClick();
		AppRunner.idle(700);
		ShopIntroActivity intro = AppRunner.follow(1000);
		// The intro's address view opens a map that shows only this shop.
		MapSingleShopActivity one = go(intro.findViewById(R.id.mTvAddress));
		final com.baidu.mapapi.map.MapView mv1 = (com.baidu.mapapi.map.MapView) one.findViewById(R.id.mapview);
		assertEquals(1, ((List<?>) markers.get(mv1.getMap())).size());
		tap(mv1, mv1.getWidth() / 2, mv1.getHeight() / 2 - 5);
		i = AppRunner.nextStarted(1000);
		assertEquals("1", i.getStringExtra("shopid"));
		// navigation needs the Baidu map app
		one.findViewById(R.id.mBtnNav).performClick();
		assertEquals("没有安装百度地图客户端!", toast());
	}

	/** Opens a path-menu entry of a shop page (简介 waits for its click animation). */
	static Intent pathMenu(ShopsActivity s, int entry) throws Exception {
		s.findViewById(R.id.ugc).performClick();
		s.findViewById(entry).performClick();
		AppRunner.idle(700);
		return AppRunner.nextStarted(1000);
	}

	/** Waits until the shop's slider shows the picture with this caption, then taps it. */
	static Intent tapSlide(ShopsActivity s, String caption) throws Exception {
		// subtitle shows the caption of the current slide. The wait of up to 8000 lets the slider
		// rotate to the wanted picture.
		assertTrue(AppRunner.waitFor(() -> text(s, R.id.subtitle).equals(caption), 8000));
		tap(s.findViewById(R.id.viewFlipper), 100, 50);
		return AppRunner.nextStarted(1000);
	}

	// ---- shop intro, favourite, call ----

	@Test
	public void shopIntroShowsTheShopAndFavouritesIt() throws Exception {
		ShopsActivity s = shop("丝域美发沙龙");
		ShopIntroActivity intro = AppRunner.open(pathMenu(s, R.id.jianjie));
		// Each intro field carries its label in front of the value.
		assertEquals("商家名称：丝域美发沙龙", text(intro, R.id.mTvShopname));
		assertEquals("营业时间：09:00-21:00", text(intro, R.id.mTvTime));
		assertEquals("人均消费：￥45", text(intro, R.id.mTvConsume));
		assertEquals("电话：0533-6180808", text(intro, R.id.mTvPhone));
		assertEquals("资深发型师一对一设计，进口烫染产品。", text(intro, R.id.mTvShopintro).trim());
		// a guest is sent to log in
		intro.findViewById(R.id.myfavorite).performClick();
		assertEquals("请先登录", toast());
		assertEquals("com.hr.activity.LoginActivity", AppRunner.nextStarted(1000).getComponent().getClassName());
		assertTrue(intro.isFinishing());

		login();
		// A fresh intro is opened because the first one is finishing.
		final ShopIntroActivity again = AppRunner.open(pathMenu(s, R.id.jianjie));
		again.findViewById(R.id.myfavorite).performClick();
		assertTrue(AppRunner.waitFor(() -> "收藏成功".equals(toast()), 5000));
		// Favouriting adds a record for user 1 and shop 4 to the server's shopFavorites. A second
		// tap removes it again.
		assertNotNull(ShopTest.favourite("1", "4"));
		// The app also stores a flag under a key that begins with the shop id.
		assertEquals("41", Myshared.getString("4isFavrote", ""));
		again.findViewById(R.id.myfavorite).performClick();
		assertTrue(AppRunner.waitFor(() -> "取消收藏".equals(toast()), 5000));
		assertNull(ShopTest.favourite("1", "4"));
		// the phone number dials after confirming
		again.findViewById(R.id.mTvPhone).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("tel:0533-6180808", AppRunner.nextStarted(1000).getData().toString());
	}

	/**
	 * Matches both ids as strings and returns the first match, or null when there is none.
	 */
	static JSONObject favourite(String userid, String shopid) throws Exception {
		for (Object o : PortalServer.start().data.getJSONArray("shopFavorites")) {
			JSONObject f = (JSONObject) o;
			if (userid.equals(f.getString("userid")) && shopid.equals(f.getString("shopid"))) {
				return f;
			}
		}
		return null;
	}

	@Test
	public void companyIntroShowsTheCompanyAndFavouritesIt() throws Exception {
		// Logs in before opening, so the first favourite tap succeeds.
		login();
		ShopsActivity s = shop("齐鲁软件科技有限公司");
		// For shop 5, the new_huodong tile opens a company intro instead of group buys.
		Activity c = go(s.findViewById(R.id.new_huodong));
		assertEquals("企业简介", text(c, R.id.title_name));
		assertEquals("08:30-17:30", text(c, R.id.time));
		assertEquals("0533-3150000", text(c, R.id.tel));
		assertEquals("齐鲁软件专注城市生活服务平台研发，服务淄博本地商户两千余家。", text(c, R.id.info));
		c.findViewById(R.id.myfavorite).performClick();
		assertTrue(AppRunner.waitFor(() -> "收藏成功".equals(toast()), 5000));
		assertNotNull(favourite("1", "5"));
		// The company intro's map row opens the single-shop map.
		Intent map = click(c.findViewById(R.id.linmap));
		assertEquals(MapSingleShopActivity.class.getName(), map.getComponent().getClassName());
	}

	// ---- special services ----

	@Test
	public void specialServicesAndTheirDetail() throws Exception {
		ShopsActivity s = shop("聚福楼鲁菜馆");
		final Activity g = AppRunner.open(pathMenu(s, R.id.tesetv));
		final android.widget.GridView grid = (android.widget.GridView) g.findViewById(R.id.mGv);
		// The grid has three services. The screen's texts are the title followed by the three
		// names in order.
		assertTrue(AppRunner.waitFor(() -> grid.getAdapter().getCount() == 3, 5000));
		assertEquals(java.util.Arrays.asList("特色服务", "免费停车", "包间预订", "免费无线网络"), texts(g));
		// Item 1 opens that service's detail, with its title and text.
		grid.performItemClick(null, 1, 0);
		Activity d = AppRunner.follow(1000);
		assertEquals("包间预订", text(d, R.id.mTvTitle));
		assertTrue(text(d, R.id.mTvContent), text(d, R.id.mTvContent).contains("大小包间8间"));
	}

	// ---- a shop's group buys and offers ----

	@Test
	public void shopGroupBuysAndOffers() throws Exception {
		ShopsActivity s = shop("聚福楼鲁菜馆");
		final Activity g = go(s.findViewById(R.id.new_huodong));
		// Waits for an offer's title before reading the screen's other texts.
		assertTrue(AppRunner.waitFor(() -> texts(g).contains("生日宴送长寿面"), 5000));
		List<String> t = texts(g);
		assertTrue(t.toString(), t.contains("鲁味双人套餐") && t.contains("工作日午市八折"));
		// the deal in the grid header
		ListView list = (ListView) g.findViewById(R.id.list);
		android.widget.GridView grid = null;
		// The group-buy grid is found among the list's current children, and the last GridView
		// child is kept. Its item 0 opens deal 1.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i) instanceof android.widget.GridView) {
				grid = (android.widget.GridView) list.getChildAt(i);
			}
		}
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent deal = AppRunner.nextStarted(1000);
		assertEquals("com.hr.activity.GroupBuyDetailActivity", deal.getComponent().getClassName());
		assertEquals("1", deal.getStringExtra("buyId"));
		// an offer
		Activity offer = tapRow(g, R.id.list, "生日宴送长寿面");
		assertEquals("生日宴送长寿面", text(offer, R.id.title));
		assertEquals("2024-01-01-2030-12-31", text(offer, R.id.time));
	}

	// ---- linked lists ----

	@Test
	public void linkedGroupBuysAndProductsFromTheSliderAndShopsFromTheHome() throws Exception {
		ShopsActivity s = shop("聚福楼鲁菜馆");
		// Shop 1's group-buy slide opens a list of that shop's deals, which holds one deal.
		final Activity groups = AppRunner.open(tapSlide(s, "本店团购 超值优惠"));
		assertTrue(AppRunner.waitFor(() -> rows(groups, R.id.group).size() == 1, 5000));
		Activity deal = tapRow(groups, R.id.group, "鲁味双人套餐");
		assertEquals("1", deal.getIntent().getStringExtra("buyId"));

		ShopsActivity ktv = tapRow(nearby(), R.id.group, "星光KTV");
		assertTrue(AppRunner.waitFor(() -> ktv.findViewById(R.id.shop_bottom) != null, 10000));
		// The product slide of shop 3 opens its products in that category, which holds one
		// product.
		final Activity products = AppRunner.open(tapSlide(ktv, "酒水饮料"));
		assertTrue(AppRunner.waitFor(() -> rows(products, R.id.shops_list).size() == 1, 5000));
		Activity p = tapRow(products, R.id.shops_list, "啤酒一打");
		assertEquals("12", p.getIntent().getStringExtra("productid"));

		// the home's category 美食 lists its shops
		TabActivity t = tabs();
		t.getTabHost().setCurrentTab(0);
		final Activity home = t.getCurrentActivity();
		// findGrid only returns a grid whose adapter has items, so this polls until the category
		// pager has data.
		assertTrue(AppRunner.waitFor(() -> findGrid(home.findViewById(R.id.main_cate_pager)) != null, 5000));
		android.widget.GridView cats = findGrid(home.findViewById(R.id.main_cate_pager));
		// Category 0 opens a shop list with two shops.
		cats.performItemClick(null, 0, 0);
		final Activity shops = AppRunner.follow(1000);
		assertEquals("com.hr.activity.LianjieShopListActivity", shops.getClass().getName());
		assertTrue(AppRunner.waitFor(() -> rows(shops, R.id.group).size() == 2, 5000));
		ShopsActivity hotpot = tapRow(shops, R.id.group, "蜀香园火锅");
		assertEquals("2", hotpot.getIntent().getStringExtra("shopid"));
	}

	/**
	 * Depth-first search for the first GridView that has a non-empty adapter. A GridView that is
	 * empty returns null without its children being searched. Any other ViewGroup is searched
	 * child by child in order.
	 */
	static android.widget.GridView findGrid(View v) {
		if (v instanceof android.widget.GridView) {
			return ((android.widget.GridView) v).getAdapter() != null && ((android.widget.GridView) v).getAdapter().getCount() > 0
					? (android.widget.GridView) v : null;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				android.widget.GridView g = findGrid(((ViewGroup) v).getChildAt(i));
				if (g != null) {
					return g;
				}
			}
		}
		return null;
	}

	// ---- offers when not on the shop's Wi-Fi, their detail, the shop activity menu ----

	@Test
	public void offersWithoutWifiTheirDetailAndTheShopActivityMenu() throws Exception {
		// tabs() is called only for the ids it saves. The offers screen is then opened directly
		// for shop 1.
		tabs();
		final Activity offers = AppRunner.open(new Intent(RuntimeEnvironment.getApplication(), com.hr.activity.ShopsNoWifiHuodongActivity.class)
				.putExtra("shopid", "1"));
		// Two offers are listed for shop 1, and one of them opens its detail.
		assertTrue(AppRunner.waitFor(() -> rows(offers, R.id.list_shops_nowifi).size() == 2, 5000));
		Activity d = tapRow(offers, R.id.list_shops_nowifi, "工作日午市八折");
		assertEquals("工作日午市八折", text(d, R.id.title));
		assertTrue(text(d, R.id.info).contains("堂食八折"));

		// the menu ShopsActivity's old layout opens with the shop's activities
		ArrayList<com.hr.entity.ItemHD> items = new ArrayList<com.hr.entity.ItemHD>();
		// The activity entries are built from org.json objects and passed as the ArrayList extra
		// "data".
		items.add(new com.hr.entity.ItemHD(new org.json.JSONObject("{\"id\":\"1\",\"title\":\"工作日午市八折\"}")));
		items.add(new com.hr.entity.ItemHD(new org.json.JSONObject("{\"id\":\"2\",\"title\":\"生日宴送长寿面\"}")));
		Activity menu = AppRunner.open(new Intent(RuntimeEnvironment.getApplication(), com.hr.activity.ShopHuoDongActivity.class)
				.putExtra("titlename", "商家活动").putExtra("shopid", "1").putExtra("data", items));
		// The first entry's title shows in hdtext and the second's in tesetext.
		assertEquals("工作日午市八折", text(menu, R.id.hdtext));
		assertEquals("生日宴送长寿面", text(menu, R.id.tesetext));
		Intent page = click(menu.findViewById(R.id.huodong));
		// Each button's page url carries the entry's type, shop id and entry id.
		assertTrue(page.getStringExtra("url"), page.getStringExtra("url").contains("type=1&shopid=1&extra=&id=1"));
		page = click(menu.findViewById(R.id.tese));
		assertTrue(page.getStringExtra("url"), page.getStringExtra("url").contains("type=2&shopid=1&extra=&id=2"));
	}

	// ---- discount notice ----

	@Test
	public void discountNoticeFromTheOrder() throws Exception {
		ShopsActivity s = shop("聚福楼鲁菜馆");
		final Activity order = go(s.findViewById(R.id.order));
		assertTrue(AppRunner.waitFor(() -> rows(order, R.id.list_order).size() > 0, 5000));
		Activity now = null;
		ListView list = (ListView) order.findViewById(R.id.list_order);
		// Clicks order_img in the row built for the named dish, before the order is opened.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row != null && AppRunner.texts(row).contains("九转大肠")) {
				row.findViewById(R.id.order_img).performClick();
			}
		}
		// my_order opens the next screen, whose top view leads to the discount notice.
		order.findViewById(R.id.my_order).performClick();
		now = AppRunner.follow(1000);
		final View top = now.findViewById(R.id.top);
		// top only gets a click listener once its data has loaded, which is why the wait checks
		// hasOnClickListeners.
		assertTrue(AppRunner.waitFor(() -> top.hasOnClickListeners(), 5000));
		final Activity notice = go(top);
		assertEquals("优惠活动公告", text(notice, R.id.title_name));
		assertTrue(AppRunner.waitFor(() -> rows(notice, R.id.list).size() == 2, 5000));
		assertTrue(texts(notice).toString(), texts(notice).contains("手机支付享受85折"));
		// A notice row joins the condition, the amount, the rule and the validity into one string.
		assertEquals("满50，可获得 ￥：5 满50使用 有效期： 2024-01-01-2030-12-31", rows(notice, R.id.list).get(0));
	}

	// ---- comments ----

	@Test
	public void commentsListAndAddOneWithStarsAndText() throws Exception {
		ShopsActivity s = shop("聚福楼鲁菜馆");
		final Activity list = AppRunner.open(pathMenu(s, R.id.pinjia));
		// For shop 1 the summary shows three comments, an average, and two five-star comments.
		assertTrue(AppRunner.waitFor(() -> text(list, R.id.all_comment_num).equals("3人评论"), 5000));
		assertEquals("5.0", text(list, R.id.all_star_level));
		assertEquals("2人", text(list, R.id.five_star_txt));
		assertTrue(rows(list, R.id.comment_list).get(0).startsWith("周边云用户 2024-06-08 18:40"));
		// a guest may not comment
		list.findViewById(R.id.shop_cart).performClick();
		assertEquals("请登录后再评价", toast());

		// a user the server does not know is refused
		Myshared.saveData("token", "token-x");
		Myshared.saveData("userid", "99");
		Activity refused = AppRunner.open(click(list.findViewById(R.id.shop_cart)));
		type(refused, R.id.comment_content, "菜品很好，服务周到，下次再来");
		refused.findViewById(R.id.submit).performClick();
		AppRunner.idle(100);
		assertEquals("评价失败！", toast());
		assertFalse(refused.isFinishing());

		login();
		Intent add = click(list.findViewById(R.id.shop_cart));
		Activity a = AppRunner.open(add);
		// Text of fewer than 10 characters is refused.
		type(a, R.id.comment_content, "太短了");
		a.findViewById(R.id.submit).performClick();
		assertEquals("内容至少输入10个汉字", toast());
		// Twelve spaces get the "请输入评价内容" toast instead of the length message, so blank text is
		// checked on its own.
		type(a, R.id.comment_content, "            ");
		a.findViewById(R.id.submit).performClick();
		assertEquals("请输入评价内容", toast());
		a.findViewById(R.id.star4).performClick();
		// Four stars and text containing & are submitted. The server record must keep the text
		// exactly as typed.
		type(a, R.id.comment_content, "包间安静，菜上得快，服务周到 & 热情");
		a.findViewById(R.id.submit).performClick();
		AppRunner.idle(100);
		assertEquals("评价成功！", toast());
		assertTrue(a.isFinishing());
		JSONArray comments = PortalServer.start().data.getJSONArray("comments");
		// The new comment is the last one in the server's comments, with the shop id under
		// productid.
		JSONObject c = comments.getJSONObject(comments.size() - 1);
		assertEquals("包间安静，菜上得快，服务周到 & 热情", c.getString("content"));
		assertEquals(4, c.getIntValue("starlevel"));
		assertEquals("1", c.getString("productid"));
		// back on the list, reloaded with the new comment first
		shadowOf(list).receiveResult(add, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		assertTrue(AppRunner.waitFor(() -> text(list, R.id.all_comment_num).equals("4人评论"), 5000));
		assertTrue(rows(list, R.id.comment_list).get(0), rows(list, R.id.comment_list).get(0).contains("包间安静"));
		assertEquals(4, rows(list, R.id.comment_list).size());
	}

	// ---- company news ----

	@Test
	public void companyNewsAndTheirDetail() throws Exception {
		ShopsActivity s = shop("齐鲁软件科技有限公司");
		final Activity news = go(s.findViewById(R.id.news));
		assertEquals("企业新闻", text(news, R.id.title_name));
		assertTrue(AppRunner.waitFor(() -> rows(news, R.id.listView).size() == 3, 5000));
		assertTrue(rows(news, R.id.listView).get(0).startsWith("诚聘Android开发工程师"));
		final Activity d = tapRow(news, R.id.listView, "城市门户新版上线");
		assertTrue(AppRunner.waitFor(() -> text(d, R.id.title).equals("城市门户新版上线"), 5000));
		assertEquals("2024-06-01", text(d, R.id.time));
		// the company's slider picture of its news
		final Activity fromSlider = AppRunner.open(tapSlide(s, "公司新闻"));
		assertTrue(AppRunner.waitFor(() -> text(fromSlider, R.id.title).equals("齐鲁软件荣获省级科技进步奖"), 5000));
	}

	// ---- company departments ----

	@Test
	public void companyDepartmentsAndTheirDetail() throws Exception {
		ShopsActivity s = shop("齐鲁软件科技有限公司");
		final Activity deps = go(s.findViewById(R.id.department));
		assertEquals("部门介绍", text(deps, R.id.title_name));
		assertTrue(AppRunner.waitFor(() -> rows(deps, R.id.listView).size() == 3, 5000));
		assertEquals("市场部 拨打电话 查看地图", rows(deps, R.id.listView).get(1));
		final Activity d = tapRow(deps, R.id.listView, "市场部");
		assertTrue(AppRunner.waitFor(() -> text(d, R.id.tel).equals("0533-3150002"), 5000));
		assertEquals("市场部", text(d, R.id.title_name));
		assertEquals("淄博市张店区柳泉路111号6楼", text(d, R.id.adr));
		assertEquals("负责商户合作与市场推广。", text(d, R.id.info));
	}

	@Test
	public void commentWithPhotosUploadsThem() throws Exception {
		login();
		ShopsActivity s = shop("星光KTV");
		final Activity list = AppRunner.open(pathMenu(s, R.id.pinjia));
		Activity a = AppRunner.open(click(list.findViewById(R.id.shop_cart)));
		// photos from the gallery into the first and third slot; the gallery crops them to the file the app names
		java.io.File dir = new java.io.File("/sdcard");
		boolean made = dir.mkdirs();
		List<java.io.File> written = new ArrayList<java.io.File>();
		try {
			int[] slots = { R.id.img1, R.id.img3 };
			for (int k = 0; k < slots.length; k++) {
				// For each slot, the dialog's item 0 asks for a picture. The app then starts
				// ACTION_GET_CONTENT carrying an EXTRA_OUTPUT file.
				a.findViewById(slots[k]).performClick();
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
				Intent pick = AppRunner.nextStarted(1000);
				assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
				java.io.File out = new java.io.File(((android.net.Uri) pick.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath());
				// Writes a 48 by 48 JPEG (red for the first slot, blue for the second) to the file
				// the app named, then reports RESULT_OK.
				android.graphics.Bitmap photo = android.graphics.Bitmap.createBitmap(48, 48, android.graphics.Bitmap.Config.ARGB_8888);
				photo.eraseColor(k == 0 ? android.graphics.Color.RED : android.graphics.Color.BLUE);
				java.io.FileOutputStream os = new java.io.FileOutputStream(out);
				photo.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, os);
				os.close();
				written.add(out);
				shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent());
			}
			// The third slot shows the picture that was returned to it.
			assertNotNull(((android.widget.ImageView) a.findViewById(R.id.img3)).getDrawable());
			a.findViewById(R.id.star5).performClick();
			type(a, R.id.comment_content, "包厢很大，音响效果比上次好多了");
			a.findViewById(R.id.submit).performClick();
			assertTrue(AppRunner.waitFor(() -> "评价成功！".equals(toast()), 5000));
		} finally {
			// Deletes the written pictures even when an assertion above failed.
			for (java.io.File f : written) {
				f.delete();
			}
			if (made) {
				dir.delete();
			}
		}
		JSONArray comments = PortalServer.start().data.getJSONArray("comments");
		JSONObject c = comments.getJSONObject(comments.size() - 1);
		assertEquals("3", c.getString("productid"));
		assertEquals(5, c.getIntValue("starlevel"));
		// The server stored both pictures in showpic, with five stars and shop 3's id under
		// productid.
		assertEquals(2, c.getJSONArray("showpic").size());
		// the list shows the new comment with its two pictures
		shadowOf(list).receiveResult(new Intent(list, com.hr.activity.AddCommentAcitivity.class), 200, null);
		assertTrue(AppRunner.waitFor(() -> text(list, R.id.all_comment_num).equals("2人评论"), 5000));
		ListView rows = (ListView) list.findViewById(R.id.comment_list);
		// getView at the header count gives the first data row. Its picture grid holds the two
		// uploaded images.
		View first = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
		assertEquals(2, ((android.widget.GridView) first.findViewById(R.id.listview_item_gridview)).getAdapter().getCount());
	}
}
