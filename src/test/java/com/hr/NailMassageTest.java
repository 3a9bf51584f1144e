/*
 * Robolectric tests that drive the app's nail-art and massage screens by tapping views, against
 * the PortalServer that AppRunner.server() hands out, and check both what the screens show and
 * what lands in that server's data. The Places shadow replaces Geocoder's name search so that
 * every search returns the addresses held in its static list, which setUp empties before each
 * test. The static helpers build each test's path: seed Myshared with a user, open a screen, tap a
 * tile or row, take the activity that tap started from AppRunner.follow, then compare adapter rows
 * read back as space-joined texts. login() has to run before any screen that needs a user, and a
 * test fills Places.found before typing the service place into the address form.
 */
package com.hr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hr.activity.ImageShowActivity;
import com.hr.activity.LoginActivity;
import com.hr.activity.MainActivity;
import com.hr.activity.MyActivity;
import com.hr.activity.TabHostActivity;
import com.hr.activity.personal.MasseurActivity;
import com.hr.activity.personal.ProjectActivity;
import com.hr.activity.personal.massage.AuthenticationActivity;
import com.hr.activity.personal.massage.MassageActivity;
import com.hr.activity.personal.massage.MassageCollectActivity;
import com.hr.activity.personal.massage.MasseurDetailsActivity;
import com.hr.activity.personal.massage.ProjectDetailsActivity;
import com.hr.activity.personal.nailart.AddAddressActivity;
import com.hr.activity.personal.nailart.FavorableActivity;
import com.hr.activity.personal.nailart.NailArtActivity;
import com.hr.activity.personal.nailart.NailCollectActivity;
import com.hr.activity.personal.nailart.NailDetailActivity;
import com.hr.activity.personal.nailart.NailtechnicianInfoActivity;
import com.hr.activity.personal.nailart.SelectAddressActivity;
import com.hr.activity.personal.nailart.WorkAndNailSearchActivity;
import com.hr.activity.personal.nailart.WorkAndNailSearchListActivity;
import com.hr.activity.personal.nailart.WorksActivity;
import com.hr.util.Myshared;
import com.hr.widgets.MultiLineRadioGroup;
import com.jalmevex.zibo.R;

import portalserver.PortalServer;

/**
 * Personal tailor, nail art and massage: the nail home, works and technicians, search, addresses, the massage
 * lists and details and the favourites, entered from the city portal's 私人订制 row or the industry tabs, against
 * the server replacement. The places the address form finds come from a geocoder standing in for the device's.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = NailMassageTest.Places.class)
public class NailMassageTest {

	/** The device's geocoder: answers every place search with the places a test put here. */
	@Implements(Geocoder.class)
	public static class Places {
		/**
		 * Static, so the shadow instance and the tests share it. It starts empty for each test
		 * because setUp clears it, which keeps places added by one test out of the next.
		 */
		static final List<Address> found = new ArrayList<Address>();

		/**
		 * Shadows the listener form of the name search: the name and max arguments are ignored, so
		 * every query returns all of found. An empty found gives an empty list, which is what
		 * produces the "未找到结果" toast in addressFormRefusesMissingFields. A copy is passed so later
		 * changes to found do not reach a list the app already holds.
		 */
		@Implementation
		protected void getFromLocationName(String name, int max, Geocoder.GeocodeListener listener) {
			listener.onGeocode(new ArrayList<Address>(found));
		}
	}

	/**
	 * The tests read its data JSON (addresses, ptFavorites) to check what the screens wrote.
	 */
	private PortalServer server;

	@Before
	public void setUp() throws Exception {
		server = AppRunner.server();
		Places.found.clear();
	}

	// ---- helpers, also used by TailorOrderTest ----

	static void login() {
		// Writes the user that isFavourite looks for (userid 1), so favourites changed after this
		// call can be found there.
		Myshared.saveData("token", "token-user-1");
		Myshared.saveData("userid", "1");
		Myshared.saveData("mobile", "13800000001");
	}

	/** The city portal's home tab in the manifest's city (as the start leaves it), its 私人订制 row loaded. */
	static Activity cityHome() throws Exception {
		// The city id comes from the manifest meta-data CITYID and is stored as a string; the + ""
		// does the conversion.
		Myshared.saveData("cityid", DHotelApplication.getAppInfo().metaData.getInt("CITYID") + "");
		Activity home = AppRunner.open(MainActivity.class);
		final GridView row = (GridView) home.findViewById(R.id.main_person_grid);
		// The portal loads its 私人订制 row asynchronously; the test waits up to 60 s for all four
		// tiles and fails here if they never appear.
		assertTrue(AppRunner.waitFor(() -> row.getAdapter() != null && row.getAdapter().getCount() == 4, 60000));
		return home;
	}

	/** Taps the industry named on the home's 私人订制 row and opens the screen it starts. */
	static <T extends Activity> T industry(Activity home, String name) throws Exception {
		GridView row = (GridView) home.findViewById(R.id.main_person_grid);
		// The tile position is found by its text through rows(), so a renamed or missing industry
		// fails with its name as the assertion message.
		int at = rows(row).indexOf(name);
		assertTrue(name, at >= 0);
		row.performItemClick(null, at, at);
		// The generic type is fixed by the caller's target, for example NailArtActivity for 美甲, so
		// a wrong screen fails with a cast at the call site.
		return AppRunner.follow(10000);
	}

	/** The tab screen as the start builds it when the init reply names the industry. */
	static TabActivity industryTabs(int industryId) throws Exception {
		// Stored as an int, unlike cityid; industryTabs(1) gives the nail tabs and industryTabs(3)
		// the massage tabs.
		Myshared.saveData("industryid", industryId);
		TabActivity tabs = AppRunner.open(TabHostActivity.class);
		AppRunner.idle(300);
		return tabs;
	}

	static Activity tab(TabActivity tabs, int i) throws Exception {
		// The 300 ms idle gives the tab's activity time to be created before getCurrentActivity
		// reads it.
		tabs.getTabHost().setCurrentTab(i);
		AppRunner.idle(300);
		return tabs.getCurrentActivity();
	}

	/** The texts of each row an adapter view holds (headers and footers left out). */
	static List<String> rows(AdapterView<?> list) {
		List<String> out = new ArrayList<String>();
		Adapter a = list.getAdapter();
		// A missing adapter ends the loop at once and gives an empty list instead of an exception,
		// so polling callers can keep waiting.
		for (int i = 0; a != null && i < a.getCount(); i++) {
			// Header and footer positions are skipped by their view type. A ListView with one
			// header wrapping three items therefore yields three strings.
			if (a.getItemViewType(i) != AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER) {
				// Each row view is built fresh with a null convertView, and its texts are joined
				// with single spaces, so a work row reads like "纯色光疗美甲 ￥88.00".
				out.add(String.join(" ", AppRunner.texts(a.getView(i, null, (ViewGroup) list))));
			}
		}
		return out;
	}

	static List<String> rows(Activity a, int id) {
		AdapterView<?> list = (AdapterView<?>) a.findViewById(id);
		// An absent view gives an empty list instead of a ClassCastException or null, so a waitFor
		// poll can run before the layout is there.
		return list == null ? new ArrayList<String>() : rows(list);
	}

	/** Waits until the list shows n rows. */
	static List<String> rows(final Activity a, final int id, final int n) throws Exception {
		// The outcome of the wait is not checked here. Callers index into the result, as in
		// get(2), or compare its size, so a short list fails at that point.
		AppRunner.waitFor(() -> rows(a, id).size() == n, 10000);
		return rows(a, id);
	}

	/** Waits until the list shows exactly these rows, then checks it does. */
	static void expectRows(final Activity a, final int id, final List<String> expected) throws Exception {
		// The wait absorbs asynchronous loading. The final assertEquals makes a timeout fail with
		// both lists in the message.
		AppRunner.waitFor(() -> rows(a, id).equals(expected), 10000);
		assertEquals(expected, rows(a, id));
	}

	static boolean isFavourite(PortalServer s, String kind, int id) {
		// A match needs userid 1 (the user login() writes), the kind and the id. For example,
		// "artificer" and 2 is the entry made by favouriting 李娜.
		for (Object o : s.data.getJSONArray("ptFavorites")) {
			JSONObject f = (JSONObject) o;
			if (f.getIntValue("userid") == 1 && kind.equals(f.getString("kind")) && f.getIntValue("id") == id) {
				return true;
			}
		}
		return false;
	}

	/** Taps row i (counted from 0 below any headers) of a list. */
	static void tapRow(Activity a, int id, int i) {
		AdapterView<?> list = (AdapterView<?>) a.findViewById(id);
		// Only a ListView has header views; a GridView uses offset 0. Row 1 of a ListView with one
		// header is clicked at position 2.
		int headers = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
		list.performItemClick(null, headers + i, headers + i);
	}

	static View byText(Activity a, String text) {
		View v = AppRunner.byText(a.getWindow().getDecorView(), text);
		assertNotNull(text, v);
		return v;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String toast() {
		// Only the latest toast is read, so each check must come before anything else toasts.
		return ShadowToast.getTextOfLatestToast();
	}

	/** Gives the child's result back to the screen that started it for a result. */
	static void returnTo(Activity parent, Intent started, Activity child) throws Exception {
		// The child must already be finishing, otherwise it has set no final result.
		assertTrue(child.isFinishing());
		// The child was opened separately through AppRunner.open, so its result code and intent
		// are handed to the parent by hand, keyed to the intent that started the child.
		shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		AppRunner.idle(200);
	}

	static JSONObject record(PortalServer s, String list, int id) {
		// Returns the first entry in the named array whose id matches, or null when there is none.
		// A null is how a deletion is checked.
		for (Object o : s.data.getJSONArray(list)) {
			if (((JSONObject) o).getIntValue("id") == id) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	static NailArtActivity nailHome() throws Exception {
		final NailArtActivity nail = industry(cityHome(), "美甲");
		// loaded: the promotions' dots are up
		assertTrue(AppRunner.waitFor(() -> ((ViewGroup) nail.findViewById(R.id.ll_focus_indicator_container)).getChildCount() > 0, 10000));
		// The nail home returned here has its promotions loaded, so callers can tap its tiles at
		// once.
		return nail;
	}

	// ---- jobs ----

	/** The nail home from the portal's 美甲 entry: its promotions, and each category tile's works and technicians. */
	@Test
	public void nailHomeShowsBannersCategoriesWorksAndTechnicians() throws Exception {
		NailArtActivity nail = nailHome();
		// Two indicator dots mean the home received two promotions.
		assertEquals(2, ((LinearLayout) nail.findViewById(R.id.ll_focus_indicator_container)).getChildCount());
		AdapterView<?> banners = (AdapterView<?>) nail.findViewById(R.id.banner_gallery);
		// A null view with position 1 and id 1 taps the second banner and opens its promotion
		// page.
		banners.performItemClick(null, 1, 1);
		FavorableActivity promotion = AppRunner.follow(10000);
		assertEquals("美睫嫁接第二位半价，闺蜜同行更优惠。", text(promotion, R.id.tv_mj_favorable_jianjie));
		expectRows(promotion, R.id.agv_works, Arrays.asList("自然款嫁接睫毛 ￥198.00"));

		nail.findViewById(R.id.rl_nail_zupin).performClick();
		WorksActivity works = AppRunner.follow(10000);
		expectRows(works, R.id.agv_works, Arrays.asList("法式渐变美甲 ￥128.00", "纯色光疗美甲 ￥88.00", "手绘彩绘美甲 ￥158.00"));
		assertEquals(Arrays.asList("纯色", "渐变", "彩绘", "法式", "创意"), rows(works, R.id.gv_nail_top));
		((RadioButton) works.findViewById(R.id.rb_fj)).setChecked(true);
		// With rb_fj checked the same three works come back in rising price order: 88, 128, 158.
		expectRows(works, R.id.agv_works, Arrays.asList("纯色光疗美甲 ￥88.00", "法式渐变美甲 ￥128.00", "手绘彩绘美甲 ￥158.00"));
		((RadioButton) works.findViewById(R.id.rb_nail_right)).setChecked(true);
		// The waiting overload is used because the technician list loads after the switch.
		List<String> technicians = rows(works, R.id.lv_income, 3);
		assertTrue(technicians.get(0), technicians.get(0).startsWith("王丽 128次 特级美甲师"));
		assertTrue(technicians.get(2), technicians.get(2).startsWith("赵敏 31次 初级美甲师"));

		nail.findViewById(R.id.rl_nail_mj).performClick();
		WorksActivity lashes = AppRunner.follow(10000);
		assertEquals("美睫", text(lashes, R.id.title));
		expectRows(lashes, R.id.agv_works, Arrays.asList("自然款嫁接睫毛 ￥198.00"));
	}

	/** Searching works and technicians by text, and a work tag, show what matches. */
	@Test
	public void searchFindsWorksTechniciansAndTags() throws Exception {
		NailArtActivity nail = nailHome();
		nail.findViewById(R.id.rl_nail_zupin).performClick();
		WorksActivity works = AppRunner.follow(10000);
		// Waits for the three works so the screen is loaded before its search button is used.
		rows(works, R.id.agv_works, 3);

		works.findViewById(R.id.left_quickmark_btn).performClick();
		WorkAndNailSearchActivity search = AppRunner.follow(10000);
		assertEquals("搜索作品", text(search, R.id.title_name));
		search.findViewById(R.id.btn_search).performClick();
		// An empty search only shows a toast; the 100 ms check below confirms that no screen was
		// started.
		assertEquals("搜索内容不能为空!", toast());
		assertEquals(null, AppRunner.nextStarted(100));
		// Choosing the 渐变 text on the search page and searching again leads to a single match.
		byText(search, "渐变").performClick();
		search.findViewById(R.id.btn_search).performClick();
		WorkAndNailSearchListActivity found = AppRunner.follow(10000);
		expectRows(found, R.id.agv_works, Arrays.asList("法式渐变美甲 ￥128.00"));

		((RadioButton) works.findViewById(R.id.rb_nail_right)).setChecked(true);
		AppRunner.idle(300);
		works.findViewById(R.id.left_quickmark_btn).performClick();
		WorkAndNailSearchActivity people = AppRunner.follow(10000);
		assertEquals("搜索手艺人", text(people, R.id.title_name));
		((EditText) people.findViewById(R.id.seach_message)).setText("李");
		people.findViewById(R.id.btn_search).performClick();
		WorkAndNailSearchListActivity foundPeople = AppRunner.follow(10000);
		List<String> list = rows(foundPeople, R.id.lv_income, 1);
		assertTrue(list.get(0), list.get(0).startsWith("李娜"));

		((RadioButton) works.findViewById(R.id.rb_nail_left)).setChecked(true);
		// The tag view appears only after the works side reloads, so its text is polled in the
		// window before it is tapped.
		AppRunner.waitFor(() -> AppRunner.byText(works.getWindow().getDecorView(), "彩绘") != null, 10000);
		byText(works, "彩绘").performClick();
		WorkAndNailSearchListActivity tagged = AppRunner.follow(10000);
		expectRows(tagged, R.id.agv_works, Arrays.asList("手绘彩绘美甲 ￥158.00"));
	}

	/** A technician's page from the list (her works, her favourite star) and her profile with the album. */
	@Test
	public void technicianPageAndProfile() throws Exception {
		login();
		NailArtActivity nail = nailHome();
		nail.findViewById(R.id.rl_nail_zupin).performClick();
		WorksActivity works = AppRunner.follow(10000);
		((RadioButton) works.findViewById(R.id.rb_nail_right)).setChecked(true);
		rows(works, R.id.lv_income, 3);
		// Row 1 is the second technician, 李娜, whose favourite record below has id 2.
		tapRow(works, R.id.lv_income, 1);
		NailDetailActivity detail = AppRunner.follow(10000);
		assertEquals("李娜", text(detail, R.id.username));
		assertEquals("高级美甲师", text(detail, R.id.grade));
		expectRows(detail, R.id.agv_works, Arrays.asList("纯色光疗美甲 ￥88.00"));

		detail.findViewById(R.id.favirate).performClick();
		// Favouriting is asynchronous: the toast is awaited, then the server is checked for the
		// artificer entry.
		assertTrue(AppRunner.waitFor(() -> "收藏成功".equals(toast()), 10000));
		assertTrue(isFavourite(server, "artificer", 2));

		detail.findViewById(R.id.nail_list_item).performClick();
		NailtechnicianInfoActivity profile = AppRunner.follow(10000);
		assertEquals("李娜", text(profile, R.id.username));
		assertEquals("美甲美睫都拿手，风格清新自然。", text(profile, R.id.info));
		assertEquals(View.VISIBLE, profile.findViewById(R.id.photo_album).getVisibility());
		// The album layout holds two children for her.
		assertEquals(2, ((ViewGroup) profile.findViewById(R.id.movieLayout)).getChildCount());
	}

	/** My addresses from the industry "my" tab: add one found by place search, edit it, delete another. */
	@Test
	public void addressesAddWithPlaceSearchEditAndDelete() throws Exception {
		login();
		// Tab 2 of the nail tabs is the "my" page with the address entry.
		Activity my = tab(industryTabs(1), 2);
		my.findViewById(R.id.ll_myaddress).performClick();
		SelectAddressActivity list = AppRunner.follow(10000);
		rows(list, R.id.lv_income, 2);

		list.findViewById(R.id.left_quickmark_btn).performClick();
		// The add form is started for a result. Its intent is captured and opened separately so
		// that returnTo can deliver its result to the list later.
		Intent toAdd = AppRunner.nextStarted(10000);
		AddAddressActivity add = AppRunner.open(toAdd);
		// Added before the service place is typed, because typing is what starts the search. The
		// row below joins the feature name and address line.
		Places.found.add(place("万达广场", "张店区联通路万达广场", 36.80, 118.05));
		((EditText) add.findViewById(R.id.username)).setText("李四");
		((EditText) add.findViewById(R.id.tel)).setText("13912345678");
		((EditText) add.findViewById(R.id.adr)).setText("3号楼2单元");
		((EditText) add.findViewById(R.id.server_adr)).setText("万达");
		assertEquals(Arrays.asList("万达广场 张店区联通路万达广场"), rows(add, R.id.listview, 1));
		tapRow(add, R.id.listview, 0);
		add.findViewById(R.id.sure).performClick();
		assertTrue(AppRunner.waitFor(() -> add.isFinishing(), 10000));
		returnTo(list, toAdd, add);
		expectRows(list, R.id.lv_income, Arrays.asList("张小明 13800000001 华光路1号院3单元201", "张小明 13800000001 金晶大道200号办公楼5层", "李四 13912345678 3号楼2单元"));
		// The new address gets id 3. Its location is the address line, and 36.80 is stored as
		// "36.8" because the double prints without a trailing zero.
		JSONObject added = record(server, "addresses", 3);
		assertEquals("张店区联通路万达广场", added.getString("location"));
		assertEquals("118.05", added.getString("longitude"));
		assertEquals("36.8", added.getString("latitude"));

		// Long-pressing the third row opens a dialog; item 0 edits and item 1 deletes.
		longPress(list, 2);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent toEdit = AppRunner.nextStarted(10000);
		// The same form class opens in edit mode, shown by its 修改地址 title.
		AddAddressActivity edit = AppRunner.open(toEdit);
		assertEquals("修改地址", text(edit, R.id.title_name));
		((EditText) edit.findViewById(R.id.adr)).setText("5号楼1单元");
		edit.findViewById(R.id.sure).performClick();
		assertTrue(AppRunner.waitFor(() -> edit.isFinishing(), 10000));
		returnTo(list, toEdit, edit);
		expectRows(list, R.id.lv_income, Arrays.asList("张小明 13800000001 华光路1号院3单元201", "张小明 13800000001 金晶大道200号办公楼5层", "李四 13912345678 5号楼1单元"));
		assertEquals("5号楼1单元", record(server, "addresses", 3).getString("address"));

		// Deleting row 0 removes server record 1, and the two remaining rows move up.
		longPress(list, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		expectRows(list, R.id.lv_income, Arrays.asList("张小明 13800000001 金晶大道200号办公楼5层", "李四 13912345678 5号楼1单元"));
		assertEquals(null, record(server, "addresses", 1));

		// A plain tap does not select the address. It only shows a hint and leaves the list open.
		tapRow(list, R.id.lv_income, 0);
		assertEquals("长按可修改删除", toast());
		assertFalse(list.isFinishing());
	}

	/** The address form asks, in turn, for a name, a right phone number, the detail and a service place picked from the search. */
	@Test
	public void addressFormRefusesMissingFields() throws Exception {
		login();
		// A bare intent opens the form in add mode, with nothing to edit.
		AddAddressActivity add = AppRunner.open(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), AddAddressActivity.class));
		add.findViewById(R.id.sure).performClick();
		assertEquals("请输入用户名！", toast());
		((EditText) add.findViewById(R.id.username)).setText("李四");
		((EditText) add.findViewById(R.id.tel)).setText("1391234");
		add.findViewById(R.id.sure).performClick();
		// A seven-digit number is refused; the eleven-digit one on the next step passes this
		// check.
		assertEquals("请输入正确的服务电话！", toast());
		((EditText) add.findViewById(R.id.tel)).setText("13912345678");
		add.findViewById(R.id.sure).performClick();
		assertEquals("请输入详细地址！", toast());
		((EditText) add.findViewById(R.id.adr)).setText("3号楼2单元");
		((EditText) add.findViewById(R.id.server_adr)).setText("万达");
		// Typing the service place with Places.found empty runs a search with no results, hence
		// the toast.
		AppRunner.idle(200);
		assertEquals("未找到结果", toast());
		add.findViewById(R.id.sure).performClick();
		assertEquals("请输入服务地址！", toast());
		// After every refusal the form stays open and the server still holds only its two seeded
		// addresses.
		AppRunner.idle(300);
		assertFalse(add.isFinishing());
		assertEquals(2, server.data.getJSONArray("addresses").size());
	}

	/** Nail favourites from the portal's 我的 → 我的收藏 → 私人订制 → 美甲, and a favourite technician's page from there. */
	@Test
	public void nailFavouritesOpenTheirTechnician() throws Exception {
		login();
		MyActivity my = AppRunner.open(MyActivity.class);
		my.findViewById(R.id.ll_myshoucang).performClick();
		Activity favourites = AppRunner.follow(10000);
		((AdapterView<?>) favourites.findViewById(R.id.hlistview)).performItemClick(null, 3, 3);
		expectRows(favourites, R.id.lv_income, Arrays.asList("美甲", "摄影", "按摩", "洗车"));
		tapRow(favourites, R.id.lv_income, 0);
		NailCollectActivity nails = AppRunner.follow(10000);
		List<String> technicians = rows(nails, R.id.lv_income, 1);
		assertTrue(technicians.get(0), technicians.get(0).startsWith("王丽"));

		tapRow(nails, R.id.lv_income, 0);
		NailDetailActivity detail = AppRunner.follow(10000);
		assertEquals("王丽", text(detail, R.id.username));
		expectRows(detail, R.id.agv_works, Arrays.asList("法式渐变美甲 ￥128.00", "手部深层护理 ￥68.00", "纯色美足 ￥98.00"));

		((RadioButton) nails.findViewById(R.id.rb_fj)).setChecked(true);
		expectRows(nails, R.id.agv_works, Arrays.asList("法式渐变美甲 ￥128.00"));
	}

	/** Massage projects and masseurs, from the portal's 按摩 entry and from the industry tabs. */
	@Test
	public void massageProjectsAndMasseurs() throws Exception {
		MassageActivity massage = industry(cityHome(), "按摩");
		List<String> projects = rows(massage, R.id.lv_income, 4);
		assertEquals("全身推拿 98.00 60分钟  (1人起)", projects.get(0));
		assertEquals("精油SPA 198.00 90分钟  (1人起)", projects.get(3));
		((RadioButton) massage.findViewById(R.id.rb_fj)).setChecked(true);
		List<String> masseurs = rows(massage, R.id.lv_income, 3);
		assertTrue(masseurs.get(0), masseurs.get(0).startsWith("张强 男 特级技师"));
		assertTrue(masseurs.get(2), masseurs.get(2).startsWith("陈静 女 初级技师"));

		// With industry 3 the tab screen opens on ProjectActivity, and its second tab is
		// MasseurActivity.
		TabActivity tabs = industryTabs(3);
		Activity projectTab = tabs.getCurrentActivity();
		assertTrue(projectTab instanceof ProjectActivity);
		assertEquals(4, rows(projectTab, R.id.lv_income, 4).size());
		Activity masseurTab = tab(tabs, 1);
		assertTrue(masseurTab instanceof MasseurActivity);
		assertEquals("技师", text(masseurTab, R.id.title_name));
		assertEquals(3, rows(masseurTab, R.id.lv_income, 3).size());
	}

	/** A project's level prices and count, a masseur's page with his projects at his price, his certificates. */
	@Test
	public void projectDetailMasseurDetailAndCertificates() throws Exception {
		MassageActivity massage = industry(cityHome(), "按摩");
		rows(massage, R.id.lv_income, 4);
		tapRow(massage, R.id.lv_income, 0);
		ProjectDetailsActivity project = AppRunner.follow(10000);
		MultiLineRadioGroup levels = (MultiLineRadioGroup) project.findViewById(R.id.content);
		// Three level choices are shown, and child 2 is the 特级技师 level.
		assertEquals(3, levels.getChildCount());
		assertEquals("特级技师", ((CheckBox) levels.getChildAt(2)).getText().toString());
		// Before any level is picked the price is the project's 98.00.
		assertEquals("价格: ￥98.00", text(project, R.id.tv_project_dough));
		levels.getChildAt(2).performClick();
		assertEquals("价格: ￥168.00", text(project, R.id.tv_project_dough));
		project.findViewById(R.id.iv_project_jia).performClick();
		// The plus button raises the count to 2, so the price becomes 2 × 168 = 336 and the time 2
		// × 60 = 120 minutes.
		assertEquals("价格: ￥336.00", text(project, R.id.tv_project_dough));
		assertEquals("时间: 120分钟", text(project, R.id.tv_project_date));

		((RadioButton) massage.findViewById(R.id.rb_fj)).setChecked(true);
		rows(massage, R.id.lv_income, 3);
		tapRow(massage, R.id.lv_income, 0);
		MasseurDetailsActivity masseur = AppRunner.follow(10000);
		assertEquals("张强", text(masseur, R.id.title_name));
		assertEquals("特级技师", text(masseur, R.id.tv_project_grade));
		// His projects are listed at his level's price: 全身推拿 shows 168.00, the 特级技师 price picked
		// above.
		List<String> his = rows(masseur, R.id.lv_income, 3);
		assertTrue(his.get(0), his.get(0).startsWith("全身推拿 168.00"));
		assertTrue(his.get(1), his.get(1).startsWith("肩颈按摩 108.00"));

		masseur.findViewById(R.id.ll_renzheng).performClick();
		AuthenticationActivity certificates = AppRunner.follow(10000);
		LinearLayout images = (LinearLayout) certificates.findViewById(R.id.ll_body);
		assertEquals(2, images.getChildCount());
		// Tapping the second certificate image starts ImageShowActivity; only the intent is
		// checked, the activity is not opened.
		images.getChildAt(1).performClick();
		Intent show = AppRunner.nextStarted(10000);
		assertEquals(ImageShowActivity.class.getName(), show.getComponent().getClassName());
	}

	/** Massage favourites from the portal's 我的 → 我的收藏 → 私人订制 → 按摩: masseurs (one's page) and projects. */
	@Test
	public void massageFavourites() throws Exception {
		login();
		MyActivity my = AppRunner.open(MyActivity.class);
		my.findViewById(R.id.ll_myshoucang).performClick();
		Activity favourites = AppRunner.follow(10000);
		((AdapterView<?>) favourites.findViewById(R.id.hlistview)).performItemClick(null, 3, 3);
		// Waits for the four rows so that row 2, 按摩, exists before it is tapped.
		AppRunner.waitFor(() -> rows(favourites, R.id.lv_income).size() == 4, 10000);
		tapRow(favourites, R.id.lv_income, 2);
		MassageCollectActivity massage = AppRunner.follow(10000);
		assertEquals("技师", ((TextView) massage.findViewById(R.id.rb_start)).getText().toString());
		List<String> masseurs = rows(massage, R.id.lv_income, 1);
		assertTrue(masseurs.get(0), masseurs.get(0).startsWith("张强"));
		tapRow(massage, R.id.lv_income, 0);
		MasseurDetailsActivity masseur = AppRunner.follow(10000);
		List<String> his = rows(masseur, R.id.lv_income, 3);
		// The same 精油SPA listed at 198.00 shows 258.00 on this masseur's page.
		assertTrue(his.get(2), his.get(2).startsWith("精油SPA 258.00"));

		((RadioButton) massage.findViewById(R.id.rb_fj)).setChecked(true);
		expectRows(massage, R.id.lv_income, Arrays.asList("全身推拿 98.00 60分钟  (1人起)"));
		tapRow(massage, R.id.lv_income, 0);
		ProjectDetailsActivity project = AppRunner.follow(10000);
		// The project is already in the favourites, so tapping the star removes it: the toast is
		// 取消收藏 and the server entry is gone.
		project.findViewById(R.id.favirate).performClick();
		assertTrue(AppRunner.waitFor(() -> "取消收藏".equals(toast()), 10000));
		assertFalse(isFavourite(server, "project", 21));
	}

	/** Booking asks a logged-out person to log in first: the nail home's 立即预约 and a project's 立即下单. */
	@Test
	public void bookingWhileLoggedOutAsksToLogIn() throws Exception {
		// No login() call here, so Myshared holds no user for this test.
		NailArtActivity nail = nailHome();
		nail.findViewById(R.id.rl_nail_yuyue).performClick();
		Intent login = AppRunner.nextStarted(10000);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

		// A fresh portal home is opened to reach 按摩, independent of the nail path above.
		MassageActivity massage = industry(cityHome(), "按摩");
		rows(massage, R.id.lv_income, 4);
		tapRow(massage, R.id.lv_income, 0);
		ProjectDetailsActivity project = AppRunner.follow(10000);
		project.findViewById(R.id.tv_project_xiadan).performClick();
		assertEquals("请先登录", toast());
		login = AppRunner.nextStarted(10000);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The login intent from the order button carries type "no".
		assertEquals("no", login.getStringExtra("type"));
	}

	static Address place(String name, String line, double lat, double lon) {
		Address a = new Address(Locale.CHINA);
		a.setFeatureName(name);
		a.setAddressLine(0, line);
		a.setLatitude(lat);
		a.setLongitude(lon);
		return a;
	}

	static void longPress(Activity a, int row) {
		// Works only on lv_income, whose long-click listener must already be set by the list
		// screen.
		ListView list = (ListView) a.findViewById(R.id.lv_income);
		int at = list.getHeaderViewsCount() + row;
		// Calls the listener directly with a null view at the header-adjusted position, the same
		// offset rule tapRow uses.
		list.getOnItemLongClickListener().onItemLongClick(list, null, at, at);
	}
}
