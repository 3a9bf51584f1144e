/*
 * Drives the app's home tab and the screens it leads to under Robolectric, against a PortalServer
 * obtained from AppRunner whose replies supply the names, ids and prices the assertions expect.
 * Most tests call tabs() to store an agent, province, city and city name in Myshared and open the
 * tab shell, then home() to wait until the home reply has filled the screen. Navigation is checked
 * by clicking a view and then reading the next started intent through follow or clickNext, each
 * click paired with one such read. Some tests open a screen directly with AppRunner.open and
 * extras built by hand.
 */
package com.hr;

import static com.hr.StartTest.clickable;
import static com.hr.StartTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.hr.activity.AboatActivity;
import com.hr.activity.AlertAdvActivity;
import com.hr.activity.AllSortActivity;
import com.hr.activity.CaptureActivity;
import com.hr.activity.CityListActivity;
import com.hr.activity.FuWenBenActivity;
import com.hr.activity.GroupBuyDetailActivity;
import com.hr.activity.ImageShowActivity;
import com.hr.activity.ImageTextShowActivity;
import com.hr.activity.LianjieShopListActivity;
import com.hr.activity.LoadUrlActivity;
import com.hr.activity.LoginActivity;
import com.hr.activity.MainActivity;
import com.hr.activity.MoreActivity;
import com.hr.activity.NearbyActivity;
import com.hr.activity.QiangGouActivity;
import com.hr.activity.SeeTheBigImgActivity;
import com.hr.activity.ShopsActivity;
import com.hr.activity.SubjectActivity;
import com.hr.activity.SubjectDetailAtivity;
import com.hr.activity.TabHostActivity;
import com.hr.activity.YaoYiYaoActivity;
import com.hr.activity.local.LocalActivitiesActivity;
import com.hr.activity.personal.nailart.NailArtActivity;
import com.hr.entity.MomentsEntity;
import com.hr.util.Constants;
import com.hr.util.Myshared;
import com.jalmevex.zibo.R;

import portalserver.PortalServer;

/** The home tab and what it opens (categories, flash sale, topics, industries), the More tab, the city picker, the viewers. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/** The tab shell as the start leaves it, and its home tab once the home call has landed. */
	private static MainActivity home(TabHostActivity tabs) throws Exception {
		// Casts the shell's current tab activity, then polls its texts for up to 30000 ms for a
		// label of the hot group-buy block, which the tests take as the sign that the home reply
		// has been drawn.
		final MainActivity home = (MainActivity) tabs.getCurrentActivity();
		// (the first reply in a test run can take long: the host loads the server's classes then)
		assertTrue(AppRunner.waitFor(() -> AppRunner.texts(home).contains("热销团购"), 30000));
		return home;
	}

	/**
	 * The prefs are written before the shell opens, so the home request is made for agent 102 and
	 * these ids; homeEntries later checks that the same 102 reaches the nail-art screen.
	 */
	private static TabHostActivity tabs() throws Exception {
		AppRunner.server();
		Myshared.saveData("agentid", "102");
		Myshared.saveData("provinceid", "37");
		Myshared.saveData("cityid", "3703");
		Myshared.saveData("changecity", "淄博");
		return AppRunner.open(TabHostActivity.class);
	}

	/**
	 * Takes the activity AppRunner reports as started within 3000 ms and fails unless it exists
	 * and its class equals the expected one exactly, so a subclass would also fail.
	 */
	private static <T extends Activity> T follow(Class<T> expected) throws Exception {
		T a = AppRunner.follow(3000);
		assertNotNull(a);
		assertEquals(expected, a.getClass());
		return a;
	}

	/**
	 * Finds a view showing the text anywhere under screen, failing with that text as the message
	 * when absent, then passes it through StartTest.clickable so the caller clicks the view that
	 * takes the click.
	 */
	private static View rowOf(View screen, String text) {
		View v = find(screen, text);
		assertNotNull(text, v);
		return clickable(v);
	}

	/** A layout pass of the screen, as the next frame would make. */
	private static void layout(Activity a) {
		// Measures the decor view with EXACTLY specs at its current size and lays it out at the
		// same bounds, so a scroll or side-bar jump made since the last pass shows in child
		// positions and getFirstVisiblePosition before the test reads them.
		View root = a.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
		root.layout(0, 0, root.getWidth(), root.getHeight());
	}

	/**
	 * Clicks, then returns the class name of the intent AppRunner reports as started within 2000
	 * ms; used where only the target class is checked.
	 */
	private static String clickNext(View v) throws Exception {
		v.performClick();
		Intent i = AppRunner.nextStarted(2000);
		return i.getComponent().getClassName();
	}

	@Test
	public void home() throws Exception {
		MainActivity home = home(tabs());
		List<String> texts = AppRunner.texts(home);
		assertEquals("首页", ((TextView) home.findViewById(R.id.title_name)).getText().toString());
		// Two banner pages, the two that homeEntries clicks one by one.
		assertEquals(2, ((ViewPager) home.findViewById(R.id.main_banner_pager)).getAdapter().getCount());
		assertTrue(texts.containsAll(Arrays.asList("美食", "休闲娱乐", "丽人")));
		// flash sale: the current one's deals at the sale price, the next sale as a picture
		assertTrue(texts.containsAll(Arrays.asList("鲁味双人套餐", "9.9", "98.0元")));
		// A single upcoming sale in the next-sale grid; homeEntries opens it as item 0.
		assertEquals(1, ((GridView) home.findViewById(R.id.main_qgzdy_grid)).getAdapter().getCount());
		assertTrue(texts.containsAll(Arrays.asList("美甲", "摄影", "按摩", "洗车")));
		assertTrue(texts.containsAll(Arrays.asList("周末吃什么", "丽人专场", "淄博烧烤探店")));
		assertTrue(texts.containsAll(Arrays.asList("KTV下午场小包", "￥49.90   已售500", "商家免费入驻")));
		// the red-packet switch of the home reply
		assertEquals(1, Myshared.getInt("switchredpackets", 0));
	}

	@Test
	public void homeEntries() throws Exception {
		// The shell is kept so the last step can read which tab is current.
		TabHostActivity tabs = tabs();
		MainActivity home = home(tabs);
		View screen = home.getWindow().getDecorView();
		// the banners: a group buy and a shop
		ViewPager banners = (ViewPager) home.findViewById(R.id.main_banner_pager);
		List<String> opened = new ArrayList<String>();
		// With two pages and the pager's default off-screen limit of one, both pages are children
		// at once, so the loop clicks each; containsAll does not depend on the order of the
		// children.
		for (int i = 0; i < banners.getChildCount(); i++) {
			opened.add(clickNext(banners.getChildAt(i)));
		}
		assertTrue(opened.containsAll(Arrays.asList(GroupBuyDetailActivity.class.getName(), ShopsActivity.class.getName())));

		// First page of the category pager; position 1 is the second cell, which opens shop type
		// "2" with no second-level sort ("-1").
		GridView cats = (GridView) ((ViewPager) home.findViewById(R.id.main_cate_pager)).getChildAt(0);
		cats.performItemClick(null, 1, 1);
		LianjieShopListActivity shops = follow(LianjieShopListActivity.class);
		assertEquals("2", shops.getIntent().getStringExtra("shoptypeid"));
		assertEquals("-1", shops.getIntent().getStringExtra("secondsortid"));

		assertEquals(AllSortActivity.class.getName(), clickNext(home.findViewById(R.id.main_allsort)));
		assertEquals(LocalActivitiesActivity.class.getName(), clickNext(home.findViewById(R.id.main_local)));

		GridView fast = (GridView) home.findViewById(R.id.main_qg_grid);
		// Position 1 of the flash-sale grid is its second deal: shop 2, buy 2.
		fast.performItemClick(null, 1, 1);
		GroupBuyDetailActivity deal = follow(GroupBuyDetailActivity.class);
		assertEquals("2", deal.getIntent().getStringExtra("shopid"));
		assertEquals("2", deal.getIntent().getStringExtra("buyId"));
		home.findViewById(R.id.main_qg_more).performClick();
		QiangGouActivity sale = follow(QiangGouActivity.class);
		assertEquals("1", sale.getIntent().getStringExtra("fastId"));
		// The more link opened the current sale "1"; the next-sale grid's only item, at position
		// 0, opens sale "2".
		GridView next = (GridView) home.findViewById(R.id.main_qgzdy_grid);
		next.performItemClick(null, 0, 0);
		assertEquals("2", follow(QiangGouActivity.class).getIntent().getStringExtra("fastId"));

		GridView industries = (GridView) home.findViewById(R.id.main_person_grid);
		// The first industry opens nail art with industry 1 and the agent id tabs() stored.
		industries.performItemClick(null, 0, 0);
		NailArtActivity nail = follow(NailArtActivity.class);
		assertEquals(1, nail.getIntent().getIntExtra("industryId", 0));
		assertEquals(102, nail.getIntent().getIntExtra("agentId", 0));

		// Topic rows are found by title text rather than position; this one opens the list of
		// topic 2, the other one a detail screen.
		rowOf(screen, "丽人专场").performClick();
		SubjectActivity topic = follow(SubjectActivity.class);
		assertEquals(2, topic.getIntent().getIntExtra("topicid", 0));
		assertEquals(SubjectDetailAtivity.class.getName(), clickNext(rowOf(screen, "淄博烧烤探店")));

		rowOf(screen, "KTV下午场小包").performClick();
		assertEquals(GroupBuyDetailActivity.class, follow(GroupBuyDetailActivity.class).getClass());
		rowOf(screen, "商家免费入驻").performClick();
		FuWenBenActivity rich = follow(FuWenBenActivity.class);
		assertEquals("商家免费入驻", ((TextView) rich.findViewById(R.id.title_name)).getText().toString());

		// more group buys: the group-buy tab
		home.findViewById(R.id.main_hot_more).performClick();
		// The group-buy more link switches tabs inside the shell instead of starting an activity,
		// so there is nothing to follow; idling 100 ms lets the switch run before tab index 1 is
		// read.
		AppRunner.idle(100);
		assertEquals(1, tabs.getTabHost().getCurrentTab());
	}

	@Test
	public void allCategories() throws Exception {
		MainActivity home = home(tabs());
		home.findViewById(R.id.main_allsort).performClick();
		final AllSortActivity all = follow(AllSortActivity.class);
		final ListView list = (ListView) all.findViewById(R.id.list);
		// Four rows are awaited, while second-level names such as the hot-pot one also show as
		// text inside them.
		assertTrue(AppRunner.waitFor(() -> list.getCount() == 4, 30000));
		assertTrue(AppRunner.texts(all).containsAll(Arrays.asList("分类", "美食", "鲁菜", "火锅", "休闲娱乐", "KTV")));
		// The category reply is kept in Myshared under "shoptype"; allCategoriesCached and the
		// cache-clearing part of more() rely on that copy.
		assertTrue(Myshared.getString("shoptype", "").contains("火锅"));
		// a second-level category: the shops near by, of that category
		clickable(find(all.getWindow().getDecorView(), "火锅")).performClick();
		// The hot-pot entry opens the nearby list with parent 1 and position 2 within that parent;
		// the list must then show a hot-pot shop and not a shop of a sibling category.
		final NearbyActivity nearby = follow(NearbyActivity.class);
		assertEquals("1", nearby.getIntent().getStringExtra("sort2parentid"));
		assertEquals(2, nearby.getIntent().getIntExtra("sort2position", -1));
		assertTrue(AppRunner.waitFor(() -> AppRunner.texts(nearby).contains("蜀香园火锅"), 30000));
		assertFalse(AppRunner.texts(nearby).contains("聚福楼鲁菜馆"));
	}

	@Test
	public void allCategoriesCached() throws Exception {
		// The server is kept so its data can be changed between the two opens.
		PortalServer s = AppRunner.server();
		AllSortActivity first = AppRunner.open(AllSortActivity.class);
		final ListView list = (ListView) first.findViewById(R.id.list);
		assertTrue(AppRunner.waitFor(() -> list.getCount() == 4, 30000));
		// the categories come from the copy kept on the phone, not from the server
		s.data.getJSONArray("shoptype").remove(3);
		// After the first open stored the categories, a second open that asked the server would
		// show 3 rows; 4 rows at once, with the loading layout already gone and no wait, show the
		// stored copy was used.
		AllSortActivity again = AppRunner.open(AllSortActivity.class);
		assertEquals(4, ((ListView) again.findViewById(R.id.list)).getCount());
		assertEquals(View.GONE, again.findViewById(R.id.theme_loading_layout).getVisibility());
	}

	@Test
	public void flashSale() throws Exception {
		MainActivity home = home(tabs());
		home.findViewById(R.id.main_qg_more).performClick();
		final QiangGouActivity sale = follow(QiangGouActivity.class);
		// The end time passed in the intent lies far ahead, so the hour field below counts well
		// over 1000 hours.
		assertEquals("2030-12-31 23:59:59", sale.getIntent().getStringExtra("endtime"));
		final ListView list = (ListView) sale.findViewById(R.id.list);
		assertTrue(AppRunner.waitFor(() -> AppRunner.texts(sale).contains("洗剪吹造型"), 30000));
		assertTrue(AppRunner.texts(sale).containsAll(Arrays.asList("限时抢购", "鲁味双人套餐", "9.9", "19.9")));
		// the countdown to the sale's end runs
		TextView second = (TextView) sale.findViewById(R.id.second);
		TextView hour = (TextView) sale.findViewById(R.id.hour);
		assertTrue(Long.parseLong(hour.getText().toString()) > 1000);
		String before = second.getText().toString();
		// Advancing the main looper's clock by one second lets the countdown's posted update run;
		// the seconds text must then differ from before.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertFalse(before.equals(second.getText().toString()));
		// a deal opens the group buy, at the sale
		list.performItemClick(null, 1, 1);
		// Position 1 of the sale list opens buy 1 with isqg set, marking the purchase as a flash
		// sale.
		GroupBuyDetailActivity deal = follow(GroupBuyDetailActivity.class);
		assertEquals("1", deal.getIntent().getStringExtra("buyId"));
		assertTrue(deal.getIntent().getBooleanExtra("isqg", false));
	}

	@Test
	public void topics() throws Exception {
		MainActivity home = home(tabs());
		View screen = home.getWindow().getDecorView();
		rowOf(screen, "周末吃什么").performClick();
		final SubjectActivity topic = follow(SubjectActivity.class);
		final ListView list = (ListView) topic.findViewById(R.id.list);
		assertTrue(AppRunner.waitFor(() -> AppRunner.texts(topic).contains("麻辣火锅四人餐"), 30000));
		assertTrue(AppRunner.texts(topic).containsAll(Arrays.asList("专题列表", "鲁味双人套餐")));
		// scrolled to its end: no second page, the list has ended
		list.scrollListBy(list.getHeight());
		// After scrolling by the list's own height, the layout pass places the load-more row so
		// find can reach it.
		layout(topic);
		clickable(find(topic.getWindow().getDecorView(), "查看更多")).performClick();
		// The load-more click asks for another page; the toast says nothing came back, and the
		// adapter still counts 2 data rows once headers and footers are taken off.
		assertTrue(AppRunner.waitFor(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()), 30000));
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		// rows come after the two headers
		list.performItemClick(null, 3, 3);
		// With two headers at positions 0 and 1, position 3 is the second data row, which opens
		// buy 2.
		GroupBuyDetailActivity deal = follow(GroupBuyDetailActivity.class);
		assertEquals("2", deal.getIntent().getStringExtra("buyId"));

		// a video topic: its text and its video
		rowOf(screen, "淄博烧烤探店").performClick();
		SubjectDetailAtivity detail = follow(SubjectDetailAtivity.class);
		assertEquals("淄博烧烤探店", ((TextView) detail.findViewById(R.id.title_name)).getText().toString());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.play).getVisibility());
		// The detail's HTML is loaded as data with a base URL, and the shadow returns it verbatim.
		assertEquals("<p>八大局烧烤一条街，小饼卷肉配小葱。</p>", shadowOf((android.webkit.WebView) detail.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL().data);
		detail.findViewById(R.id.play).performClick();
		// The play button starts the video screen with the topic's video URL, the screen video()
		// drives directly.
		Intent video = AppRunner.nextStarted(2000);
		assertEquals(AlertAdvActivity.class.getName(), video.getComponent().getClassName());
		assertEquals("http://wap.portal.example/video/shaokao.mp4", video.getStringExtra("url"));
	}

	@Test
	public void more() throws Exception {
		TabHostActivity tabs = tabs();
		home(tabs);
		// Index 4 is the More tab, so the shell's current activity becomes MoreActivity.
		tabs.getTabHost().setCurrentTab(4);
		MoreActivity more = (MoreActivity) tabs.getCurrentActivity();
		// the red-packet switch the home reply gave is on: the shake entry
		assertEquals(View.VISIBLE, more.findViewById(R.id.lin_yaoyiyao).getVisibility());
		// With no user id stored the shake entry leads to login; once user id, token and mobile
		// are stored the same click opens the shake screen.
		assertEquals(LoginActivity.class.getName(), clickNext(more.findViewById(R.id.yaoyiyao)));
		Myshared.saveData("userid", "1");
		Myshared.saveData("token", "token-user-1");
		Myshared.saveData("mobile", "13800000001");
		assertEquals(YaoYiYaoActivity.class.getName(), clickNext(more.findViewById(R.id.yaoyiyao)));

		// a shop's code, with the shop as a query or as the last part of the path
		assertEquals("2", scan(more, "http://wap.portal.example/shop/index?shopid=2"));
		// Each scan is a full round trip in scan(), so the two calls do not depend on each other.
		assertEquals("3", scan(more, "http://wap.portal.example/shop/3"));

		assertEquals(CityListActivity.class.getName(), clickNext(more.findViewById(R.id.changecity_re)));

		more.findViewById(R.id.payhelp).performClick();
		LoadUrlActivity help = follow(LoadUrlActivity.class);
		assertEquals("支付帮助", ((TextView) help.findViewById(R.id.title_name)).getText().toString());
		// The help page is loaded by URL, not as data.
		assertEquals("http://app.example/template/o2o/help-zf/help.html", shadowOf((android.webkit.WebView) help.findViewById(R.id.load_webview)).getLastLoadedUrl());

		more.findViewById(R.id.about_zby).performClick();
		final AboatActivity about = follow(AboatActivity.class);
		// The about title is polled rather than read once, so it may be set after the screen
		// opens.
		assertTrue(AppRunner.waitFor(() -> "关于我们".equals(((TextView) about.findViewById(R.id.title_name)).getText().toString()), 30000));
		assertTrue(shadowOf((android.webkit.WebView) about.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL().data.contains("客服电话：0533-1234567"));

		// clearing the cache drops the kept categories and the downloaded files
		Myshared.saveData("shoptype", "{\"shoptype\":[]}");
		// A file is created under the ad folder so that clearing has something to delete.
		java.io.File kept = new java.io.File(Constants.SAVE_ROOT_AD, "ad1.png");
		kept.getParentFile().mkdirs();
		kept.createNewFile();
		// Clearing must empty the stored categories and delete files under the ad folder while the
		// folder stays a directory.
		more.findViewById(R.id.clear).performClick();
		assertEquals("清除成功!", ShadowToast.getTextOfLatestToast());
		assertEquals("", Myshared.getString("shoptype", ""));
		assertFalse(kept.exists());
		assertTrue(new java.io.File(Constants.SAVE_ROOT_AD).isDirectory());
	}

	/** Scans text with More's scanner; the shop id it opens. */
	private static String scan(MoreActivity more, String text) throws Exception {
		// The scanner is started for a result; the recorded request gives the intent to build
		// CaptureActivity with and is later paired with its result.
		more.findViewById(R.id.sao).performClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(more).getNextStartedActivityForResult();
		// Clearing the recorded starts keeps the capture start from being what nextStarted returns
		// below, so that read sees the shop screen.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		CaptureActivity capture = AppRunner.open(started.intent);
		((EditText) capture.findViewById(R.id.capture_input)).setText(text);
		capture.findViewById(R.id.capture_ok).performClick();
		assertTrue(capture.isFinishing());
		// Robolectric does not return a finished activity's result on its own, so the capture's
		// result code and intent are delivered to More by hand; More then starts ShopsActivity
		// with the shop id.
		shadowOf(more).receiveResult(started.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		Intent shop = AppRunner.nextStarted(2000);
		assertEquals(ShopsActivity.class.getName(), shop.getComponent().getClassName());
		return shop.getStringExtra("shopid");
	}

	@Test
	public void cityPicker() throws Exception {
		AppRunner.server();
		Myshared.saveData("changecity", "淄博");
		final CityListActivity cities = AppRunner.open(CityListActivity.class);
		assertEquals("淄博", ((TextView) cities.findViewById(R.id.currentcity)).getText().toString());
		assertEquals("未知", ((TextView) cities.findViewById(R.id.locationcity)).getText().toString());
		GridView hot = (GridView) cities.findViewById(R.id.hotcity);
		// Eight hot cities; a child count of 8 as well means the grid in the list header was
		// measured tall enough to show them all.
		assertEquals(8, hot.getAdapter().getCount());
		// the grid sits in the list's header and shows every hot city, not one row
		assertEquals(8, hot.getChildCount());
		ListView list = (ListView) cities.findViewById(R.id.country_lvcountry);
		// every city, by the first letter of its pinyin
		assertEquals(47 + 1, list.getAdapter().getCount());
		String letters = "";
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			letters += ((com.hr.entity.City) list.getAdapter().getItem(i)).getSortLetters();
		}
		// Joining each city's sort letter and comparing it with its sorted copy checks the letters
		// never go down along the list: "BBJ" passes, "BJB" fails.
		char[] sorted = letters.toCharArray();
		Arrays.sort(sorted);
		assertEquals(new String(sorted), letters);
		assertEquals("北京", name(list, 1));
		// the side bar's letter J goes to the first city of J
		View bar = cities.findViewById(R.id.sidrbar);
		// A down touch at 9.5/27 of the bar's height lands in the middle of the tenth of 27 equal
		// slots (index 9), the slot expected to be J; x of 5 keeps it inside the bar.
		bar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 9.5f / 27, 0));
		layout(cities);
		assertEquals("济南", name(list, list.getFirstVisiblePosition()));
		// the filter: a pinyin beginning or a part of the name
		((EditText) cities.findViewById(R.id.filter_edit)).setText("jin");
		// "jin" matches the two cities whose pinyin starts with it; names() skips the header.
		assertEquals(Arrays.asList("济南", "济宁"), names(list));
		((EditText) cities.findViewById(R.id.filter_edit)).setText("岛");
		assertEquals(Arrays.asList("青岛"), names(list));
		// With one header, position 1 is the single row left by the filter.
		list.performItemClick(null, 1, 1);
		assertEquals("切换城市为青岛", ShadowToast.getTextOfLatestToast());
		assertEquals("青岛", Myshared.getString("changecity", ""));
		// Picking stores city name, city id, province id and area -1, and sets result code 200
		// before finishing.
		assertEquals("3702", Myshared.getString("cityid", ""));
		assertEquals("37", Myshared.getString("provinceid", ""));
		assertEquals("-1", Myshared.getString("areaid", ""));
		assertEquals(200, shadowOf(cities).getResultCode());
		assertTrue(cities.isFinishing());
	}

	@Test
	public void cityPickerHotCity() throws Exception {
		AppRunner.server();
		CityListActivity cities = AppRunner.open(CityListActivity.class);
		GridView hot = (GridView) cities.findViewById(R.id.hotcity);
		// Hot-grid position 3 is the fourth hot city; picking from the grid stores the prefs just
		// as the list does.
		hot.performItemClick(null, 3, 3);
		assertEquals("济南", Myshared.getString("changecity", ""));
		assertEquals("3701", Myshared.getString("cityid", ""));
		assertTrue(cities.isFinishing());
	}

	/** The home is the city's picked in More's city picker, on going back to its tab: 济南's own, and an empty one for 青岛. */
	@Test
	public void homeOfThePickedCity() throws Exception {
		TabHostActivity tabs = tabs();
		home(tabs);
		// Picking goes through More's city row; going back to tab 0 makes the home tab load again
		// for the picked city.
		pickHotCity(tabs, "济南");
		tabs.getTabHost().setCurrentTab(0);
		final MainActivity jinan = (MainActivity) tabs.getCurrentActivity();
		assertTrue(AppRunner.waitFor(() -> AppRunner.texts(jinan).contains("泉城夜游"), 30000));
		List<String> texts = AppRunner.texts(jinan);
		assertTrue(texts.containsAll(Arrays.asList("美甲", "摄影", "按摩", "洗车")));
		// The industry block stays, while each listed text of the first city's reply must be gone,
		// so the home kept no old rows.
		for (String zibo : new String[] { "美食", "鲁味双人套餐", "周末吃什么", "淄博烧烤探店", "KTV下午场小包", "商家免费入驻" }) {
			assertFalse(zibo, texts.contains(zibo));
		}
		assertEquals(View.GONE, jinan.findViewById(R.id.main_banner_layout).getVisibility());

		pickHotCity(tabs, "青岛");
		tabs.getTabHost().setCurrentTab(0);
		final MainActivity qingdao = (MainActivity) tabs.getCurrentActivity();
		// The second city's reply is empty, so there is no text to wait for; the hidden loading
		// layout marks that the reply was handled, and then every block must be hidden.
		assertTrue(AppRunner.waitFor(() -> qingdao.findViewById(R.id.theme_loading_layout).getVisibility() == View.GONE, 30000));
		for (int block : new int[] { R.id.main_banner_layout, R.id.main_cate_layout, R.id.main_qg_layout, R.id.main_qgzdy_grid,
				R.id.main_person_layout, R.id.main_topic_layout, R.id.main_hot_layout }) {
			assertEquals(View.GONE, qingdao.findViewById(block).getVisibility());
		}
	}

	/** Picks a hot city in the picker More's 切换城市 opens. */
	private static void pickHotCity(TabHostActivity tabs, String city) throws Exception {
		tabs.getTabHost().setCurrentTab(4);
		tabs.getCurrentActivity().findViewById(R.id.changecity_re).performClick();
		CityListActivity cities = follow(CityListActivity.class);
		GridView hot = (GridView) cities.findViewById(R.id.hotcity);
		// The loop checks every hot city and clicks each whose name matches; with no match nothing
		// is clicked and the toast check below fails.
		for (int i = 0; i < hot.getAdapter().getCount(); i++) {
			if (city.equals(((com.hr.entity.City) hot.getAdapter().getItem(i)).getCityName())) {
				hot.performItemClick(null, i, i);
			}
		}
		assertEquals("切换城市为" + city, ShadowToast.getTextOfLatestToast());
		assertTrue(cities.isFinishing());
	}

	private static String name(ListView list, int position) {
		return ((com.hr.entity.City) list.getAdapter().getItem(position)).getCityName();
	}

	private static List<String> names(ListView list) {
		List<String> out = new ArrayList<String>();
		// Starting at the header count names only city rows; with one header, index 1 is the first
		// city.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			out.add(name(list, i));
		}
		return out;
	}

	@Test
	public void viewers() throws Exception {
		AppRunner.server();
		final GroupBuyDetailActivity deal = AppRunner.open(new Intent(RuntimeEnvironment.getApplication(), GroupBuyDetailActivity.class)
				.putExtra("shopid", "1").putExtra("buyId", "1"));
		assertTrue(AppRunner.waitFor(() -> AppRunner.texts(deal).contains("九转大肠+糖醋鲤鱼+两份米饭，节假日通用"), 30000));
		// the deal's pictures, one page each, with their notes
		deal.findViewById(R.id.imgheader).performClick();
		ImageShowActivity gallery = follow(ImageShowActivity.class);
		// The picture count comes from the entity the deal passed to the gallery, so the "1/n"
		// text is checked against that n.
		int pictures = ((MomentsEntity) gallery.getIntent().getBundleExtra("mBundle").getSerializable("MomentsEntity")).getImgs().size();
		TextView count = (TextView) gallery.findViewById(R.id.tv_bottom_right);
		assertEquals("1/" + pictures, count.getText().toString());
		((ViewPager) gallery.findViewById(R.id.contentPager)).setCurrentItem(1);
		// setCurrentItem(1) moves to the second page when there are at least two pictures, e.g.
		// "2/3" for 3; with one picture the pager stays put and "1/1" is expected.
		assertEquals((pictures > 1 ? 2 : 1) + "/" + pictures, count.getText().toString());
		View bar = gallery.findViewById(R.id.rl_toolbar);
		((ViewPager) gallery.findViewById(R.id.contentPager)).getChildAt(0).performClick();
		// A tap on the shown page hides the toolbar as INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, bar.getVisibility());
		gallery.findViewById(R.id.icon_left).performClick();
		assertTrue(gallery.isFinishing());

		// the deal's picture-and-text detail: its set meal and pictures
		deal.findViewById(R.id.combo_detail).performClick();
		ImageTextShowActivity detail = follow(ImageTextShowActivity.class);
		// The detail title is matched with its trailing space.
		assertTrue(AppRunner.texts(detail).containsAll(Arrays.asList("图文详情 ", "九转大肠")));

		// a big picture closes on a tap
		SeeTheBigImgActivity big = AppRunner.open(new Intent(RuntimeEnvironment.getApplication(), SeeTheBigImgActivity.class)
				.putExtra("imgs", "http://wap.portal.example/img/pic1.png"));
		big.findViewById(R.id.large_image).performClick();
		assertTrue(big.isFinishing());

		// rich text
		FuWenBenActivity rich = AppRunner.open(new Intent(RuntimeEnvironment.getApplication(), FuWenBenActivity.class)
				.putExtra("str", "<p>入驻周边云</p>").putExtra("titlename", "商家免费入驻"));
		assertEquals("<p>入驻周边云</p>", shadowOf((android.webkit.WebView) rich.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void video() throws Exception {
		AppRunner.server();
		// not downloaded: it plays from the server
		String url = "http://wap.portal.example/video/shaokao.mp4";
		// The activity is only created; the view is taken, the activity is paused and destroyed,
		// and the URI given on create is then read from the view's shadow.
		org.robolectric.android.controller.ActivityController<AlertAdvActivity> c = org.robolectric.Robolectric.buildActivity(AlertAdvActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AlertAdvActivity.class).putExtra("url", url)).create();
		android.widget.VideoView view = (android.widget.VideoView) c.get().findViewById(R.id.videoView1);
		c.pause().destroy();
		assertEquals(url, shadowOf(view).getVideoURIString());
		// downloaded (on Wi-Fi): from the phone
		java.io.File kept = new java.io.File(Constants.SAVE_ROOT_AD, "shaokao.mp4");
		kept.getParentFile().mkdirs();
		kept.createNewFile();
		AlertAdvActivity local = AppRunner.open(new Intent(RuntimeEnvironment.getApplication(), AlertAdvActivity.class).putExtra("url", url));
		assertEquals(kept.getAbsolutePath(), shadowOf((android.widget.VideoView) local.findViewById(R.id.videoView1)).getVideoPath());
	}
}
