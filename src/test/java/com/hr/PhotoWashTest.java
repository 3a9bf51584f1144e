/*
 * Drives the photography and car-wash screens end to end under Robolectric, reaching each screen
 * either through the city portal home's grid or through the launcher start with a chosen industry.
 * Each test taps views, waits on background loads with AppRunner.waitFor, and then checks what the
 * screens show, which toasts appear and what the server data holds afterward. The helpers share
 * three things: the server handle, the WeChat request recorder and the place-search results, which
 * setUp resets before each test. A screen started for a result is driven by hand, and returnTo
 * passes its result code and intent back to the parent. Payment is completed by posting a success
 * notification with weChatPaid.
 */
package com.hr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Address;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hr.activity.LeadActivity;
import com.hr.activity.LoginActivity;
import com.hr.activity.LogoActivity;
import com.hr.activity.MainActivity;
import com.hr.activity.TabHostActivity;
import com.hr.activity.personal.photography.PhotoGraphySearchActivity;
import com.hr.activity.personal.photography.PhotographOrderActivity;
import com.hr.activity.personal.photography.PhotographyActivity;
import com.hr.activity.personal.photography.PhotographyCollectActivity;
import com.hr.activity.personal.photography.PhotographyDetailActivity;
import com.hr.activity.personal.photography.PhotographyListActivity;
import com.hr.activity.personal.photography.PhotographySearchListActivity;
import com.hr.activity.personal.photography.PhotographyerDetailActivity;
import com.hr.activity.personal.washcar.CarOrderActivity;
import com.hr.activity.personal.washcar.CarOrderDetailActivity;
import com.hr.activity.personal.washcar.CarWashActivity;
import com.hr.activity.personal.washcar.EditCarInfoActivity;
import com.hr.activity.personal.washcar.ExtraValueMealActivity;
import com.hr.activity.personal.washcar.ExtraValueMealCollectActivity;
import com.hr.activity.personal.washcar.ExtraValueMealDetailActivity;
import com.hr.activity.personal.washcar.MealOrderActivity;
import com.hr.activity.personal.washcar.MobileCarWashActivity;
import com.hr.util.Myshared;
import com.jalmevex.zibo.R;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import portalserver.PortalServer;

/**
 * Personal tailor, photography (industry 2) and car wash (industry 4): the homes from the city portal's 私人订制 row
 * and from the industry tabs the start builds when the init reply names the industry, works and photographers,
 * booking and WeChat pay, favourites, the doorstep wash with car details and parking place, value packages and the
 * car-wash orders, against the server replacement. The parking places come from a geocoder standing in for the
 * device's.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = NailMassageTest.Places.class)
public class PhotoWashTest {

	/**
	 * Server data the tests read and change, taken from AppRunner.server() in setUp and used by
	 * record, lastOrder, isFavourite and booked.
	 */
	private PortalServer server;

	@Before
	public void setUp() throws Exception {
		server = AppRunner.server();
		// Clears the pay requests recorded by the WeChat API, so a test's check of isEmpty or
		// get(0) sees only its own requests.
		WXAPIFactory.sentReqs.clear();
		// Drops geocoder results left by another test; choosePlace refills the list before each
		// place search.
		NailMassageTest.Places.found.clear();
	}

	// ---- jobs ----

	/** The photography home as the industry tab of the start: category tiles, recommended works, paging end. */
	@Test
	public void photographyHomeFromTheIndustryStart() throws Exception {
		// Industry 2 makes the start's current tab the photography home, with three tabs in all.
		TabActivity tabs = startAsIndustry(2);
		assertEquals(3, tabs.getTabHost().getTabWidget().getTabCount());
		final Activity home = tabs.getCurrentActivity();
		assertTrue(home instanceof PhotographyActivity);
		// The list fills in the background, so the test waits for five works before reading rows;
		// titles skips header and footer rows.
		assertTrue(AppRunner.waitFor(() -> titles(home, R.id.listview).size() == 5, 15000));
		assertEquals(Arrays.asList("婚纱摄影", "儿童摄影", "个人写真", "全家福"),
				Arrays.asList(text(home, R.id.tv1), text(home, R.id.tv2), text(home, R.id.tv3), text(home, R.id.tv4)));
		assertEquals(Arrays.asList("海景婚纱外拍", "宝宝百天纪念照", "古风个人写真", "全家福上门拍摄", "萌宠户外写真"), titles(home, R.id.listview));
		// A row's text is all its TextViews joined by spaces, so this checks that the second work
		// carries 399.00, ￥599.00 and 2.0小时 side by side.
		assertTrue(rows(home, R.id.listview).get(1), rows(home, R.id.listview).get(1).contains("399.00 ￥599.00 2.0小时"));

		// All five works came on the first page, so asking for more ends in the no-more toast and
		// leaves five rows.
		loadMore(home, R.id.listview);
		assertTrue(AppRunner.waitFor(() -> "没有更多了！".equals(toast()), 5000));
		assertEquals(5, titles(home, R.id.listview).size());

		// Data row 2 is the third work; its detail screen gets the work's id as the string extra
		// projectid.
		tapRow(home, R.id.listview, 2);
		Intent detail = AppRunner.nextStarted(1000);
		assertEquals(PhotographyDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("35", detail.getStringExtra("projectid"));
	}

	/** A category's works in three orders, its photographers, and searching works and photographers. */
	@Test
	public void photographyListsSortsAndSearches() throws Exception {
		PhotographyActivity photo = photographyHome();
		// im1 opens the works list of the first category tile.
		photo.findViewById(R.id.im1).performClick();
		final PhotographyListActivity list = AppRunner.follow(3000);
		assertEquals("摄影", text(list, R.id.title));
		expectTitles(list, R.id.listview, Arrays.asList("海景婚纱外拍", "森系内景婚纱照"));
		((RadioButton) list.findViewById(R.id.rb_fj)).setChecked(true);
		// The sort checked just above reloads the list. expectTitles polls until the new order
		// appears and asserts it after ten seconds at most. rb_fj and rb_rm both put 森系内景婚纱照
		// first, while rb_start puts 海景婚纱外拍 first.
		expectTitles(list, R.id.listview, Arrays.asList("森系内景婚纱照", "海景婚纱外拍"));
		((RadioButton) list.findViewById(R.id.rb_start)).setChecked(true);
		expectTitles(list, R.id.listview, Arrays.asList("海景婚纱外拍", "森系内景婚纱照"));
		((RadioButton) list.findViewById(R.id.rb_rm)).setChecked(true);
		expectTitles(list, R.id.listview, Arrays.asList("森系内景婚纱照", "海景婚纱外拍"));

		// While the works list is showing, this button opens the search for works.
		list.findViewById(R.id.left_quickmark_btn).performClick();
		PhotoGraphySearchActivity search = AppRunner.follow(3000);
		assertEquals("搜索作品", text(search, R.id.title_name));
		// An empty keyword is refused with a toast and starts no screen; nextStarted(100)
		// returning null proves it.
		search.findViewById(R.id.btn_search).performClick();
		assertEquals("搜索内容不能为空!", toast());
		assertNull(AppRunner.nextStarted(100));
		// Tapping a suggested keyword copies it into the search box.
		byText(search, "婚纱摄影").performClick();
		assertEquals("婚纱摄影", text(search, R.id.seach_message));
		((EditText) search.findViewById(R.id.seach_message)).setText("外拍");
		// The box now holds 外拍, which matches only one of the two works.
		search.findViewById(R.id.btn_search).performClick();
		PhotographySearchListActivity found = AppRunner.follow(3000);
		assertEquals("搜索作品列表", text(found, R.id.title_name));
		expectTitles(found, R.id.listview, Arrays.asList("海景婚纱外拍"));

		((RadioButton) list.findViewById(R.id.rb_nail_right)).setChecked(true);
		// With the radio button checked just above, the screen shows photographers in lv_income,
		// and the search button then searches photographers.
		expectTitles(list, R.id.lv_income, Arrays.asList("孙浩", "吴磊"));
		list.findViewById(R.id.left_quickmark_btn).performClick();
		PhotoGraphySearchActivity people = AppRunner.follow(3000);
		assertEquals("搜索摄影师", text(people, R.id.title_name));
		((EditText) people.findViewById(R.id.seach_message)).setText("吴");
		people.findViewById(R.id.btn_search).performClick();
		PhotographySearchListActivity foundPeople = AppRunner.follow(3000);
		assertEquals("搜索摄影师列表", text(foundPeople, R.id.title_name));
		expectTitles(foundPeople, R.id.lv_income, Arrays.asList("吴磊"));
	}

	/**
	 * A photographer's page (after the list's last page was asked for) with his works and his favourite star
	 * kept as a photographer, then one of the works.
	 */
	@Test
	public void photographerPageAndWorkDetail() throws Exception {
		// Favourites belong to user 1, which login stores in Myshared.
		login();
		PhotographyActivity photo = photographyHome();
		// im2 opens the second category, whose photographers are 周婷 and 郑雪.
		photo.findViewById(R.id.im2).performClick();
		PhotographyListActivity list = AppRunner.follow(3000);
		((RadioButton) list.findViewById(R.id.rb_nail_right)).setChecked(true);
		expectTitles(list, R.id.lv_income, Arrays.asList("周婷", "郑雪"));
		// The last page is asked for before the tap; the idle gives that load time to finish.
		loadMore(list, R.id.lv_income);
		AppRunner.idle(500);

		// Data row 1 is the second photographer, 郑雪.
		tapRow(list, R.id.lv_income, 1);
		Intent started = AppRunner.nextStarted(1000);
		// The started intent is kept, so returnTo can later match the page's result to it.
		PhotographyerDetailActivity page = AppRunner.open(started);
		assertEquals("郑雪", text(page, R.id.title_name));
		assertEquals("23次", text(page, R.id.tv_nail_num));
		assertEquals("均价: ￥499.00", text(page, R.id.curprice));
		assertEquals("服务范围: 张店区", text(page, R.id.tv_nail_address));
		expectTitles(page, R.id.listview, Arrays.asList("周岁宝宝上门拍"));
		// top_xing is the drawable for a work or photographer not yet starred; photographer 14 is
		// not a favourite yet.
		assertEquals(R.drawable.top_xing, star(page));
		page.findViewById(R.id.favirate).performClick();
		assertEquals("收藏成功", toast());
		// The toast shows at once, but the server write is polled for; it is stored with kind
		// artificer and id 14.
		assertTrue(AppRunner.waitFor(() -> isFavourite("artificer", 14), 5000));

		// back to the list, which keeps the star for the next visit
		page.findViewById(R.id.gohome_btn).performClick();
		// gohome_btn finishes the page, and returnTo hands its result to the list.
		returnTo(list, started, page);
		tapRow(list, R.id.lv_income, 1);
		PhotographyerDetailActivity again = AppRunner.follow(1000);
		// On the second visit, xing is drawn without any wait, because the star comes from what
		// the list was given back.
		assertEquals(R.drawable.xing, star(again));
		again.findViewById(R.id.favirate).performClick();
		assertEquals("取消收藏", toast());
		// Tapping the star again removes the favourite from the server data.
		assertTrue(AppRunner.waitFor(() -> !isFavourite("artificer", 14), 5000));

		tapRow(again, R.id.listview, 0);
		final PhotographyDetailActivity work = AppRunner.follow(3000);
		// The work detail loads after opening; a non-empty shop name marks the load as done.
		assertTrue(AppRunner.waitFor(() -> text(work, R.id.shopname).length() > 0, 10000));
		assertEquals("周岁宝宝上门拍", text(work, R.id.shopname));
		assertEquals("￥599.00", text(work, R.id.price));
		assertEquals("￥799.00", text(work, R.id.oldprice));
		assertEquals("2.5小时", text(work, R.id.payedtime));
		assertEquals("20张", text(work, R.id.picnumber));
		assertEquals("郑雪", text(work, R.id.username));
		assertEquals("抓周道具一套", text(work, R.id.project_info));
		// Tapping the photographer row starts his profile, with the Artificer object as the
		// serializable extra data.
		work.findViewById(R.id.user_layout).performClick();
		Intent profile = AppRunner.nextStarted(1000);
		assertEquals("郑雪", ((com.hr.entity.personaltailor.Artificer) profile.getSerializableExtra("data")).getRealname());
	}

	/** Booking a work: time and address asked for in turn, the order confirmed, WeChat pay, the order paid. */
	@Test
	public void bookPhotographyAndPay() throws Exception {
		login();
		// Registers the WeChat package with the package manager, so the pay step finds the app on
		// the device.
		weChatInstalled();
		PhotographyActivity photo = photographyHome();
		tapRow(photo, R.id.listview, 1);
		final PhotographyDetailActivity work = AppRunner.follow(3000);
		assertTrue(AppRunner.waitFor(() -> "宝宝百天纪念照".equals(text(work, R.id.shopname)), 10000));

		// Booking with neither a time nor an address set is refused, and the time is asked for
		// first.
		byText(work, "立即预约").performClick();
		assertEquals("请选择预约时间！", toast());
		// popupAfter waits for the time chooser, which opens once the server's slots arrive.
		PopupWindow times = popupAfter(work.findViewById(R.id.stime_layout));
		// time2 switches the chooser to tomorrow, and grid item 1 is the 10:00 slot.
		times.getContentView().findViewById(R.id.time2).performClick();
		((GridView) times.getContentView().findViewById(R.id.gridView1)).performItemClick(null, 1, 1);
		// Picking a free slot closes the chooser and writes the date and time into the form.
		assertFalse(times.isShowing());
		assertEquals(day(1) + " 10:00", text(work, R.id.subscribetime));
		byText(work, "立即预约").performClick();
		assertEquals("请选择预约地址！", toast());

		work.findViewById(R.id.saddr_layout).performClick();
		// The address row starts an address list for a result; its two saved addresses load in the
		// background.
		Intent pick = AppRunner.nextStarted(1000);
		final Activity addresses = AppRunner.open(pick);
		assertTrue(AppRunner.waitFor(() -> titles(addresses, R.id.lv_income).size() == 2, 10000));
		tapRow(addresses, R.id.lv_income, 0);
		// Tapping row 0 finishes the list, and returnTo feeds the chosen address back to the work
		// screen.
		returnTo(work, pick, addresses);
		assertEquals("华光路1号院3单元201", text(work, R.id.address));

		byText(work, "立即预约").performClick();
		// With both fields set, booking posts the order and starts the confirm screen; the long
		// wait covers the server round trip.
		Intent confirm = AppRunner.nextStarted(10000);
		assertEquals("提交成功！", toast());
		// The new order is the last one in ptOrders, and its id reaches the confirm screen as the
		// string extra orderid.
		final JSONObject order = lastOrder();
		assertEquals(String.valueOf(order.getIntValue("id")), confirm.getStringExtra("orderid"));
		// Status 1 shows as 待支付 on the pay screen; after weChatPaid it becomes 2.
		assertEquals(1, order.getIntValue("status"));
		assertEquals(12, order.getIntValue("artificerId"));
		assertEquals(day(1) + " 10:00", order.getString("serviceTimeStr"));
		// userAddress joins the chosen address line and the area address with a comma.
		assertEquals("华光路1号院3单元201,张店区华光路1号", order.getString("userAddress"));
		// The stored price is the work's 399.00, the same as on the list row.
		assertEquals(399.0, order.getJSONArray("detailsList").getJSONObject(0).getDoubleValue("projectPrice"), 0);

		// The confirm intent is opened by hand as the pay screen.
		final PhotographOrderActivity pay = AppRunner.open(confirm);
		assertTrue(AppRunner.waitFor(() -> "宝宝百天纪念照".equals(text(pay, R.id.title)), 10000));
		assertEquals("待支付", text(pay, R.id.state));
		assertEquals("张小明", text(pay, R.id.tv_address_name));
		assertEquals(day(1) + " 10:00", text(pay, R.id.servertime));
		assertEquals("儿童摄影", text(pay, R.id.phototype));
		assertEquals(order.getString("orderNumber"), text(pay, R.id.ordernumber));
		assertEquals("总价：￥399.00", text(pay, R.id.totalprice));

		// 去支付 sends a PayReq through the WeChat API. Its prepayId is the one the server stored on
		// the order, and extData carries the order id.
		byText(pay, "去支付").performClick();
		assertTrue(AppRunner.waitFor(() -> !WXAPIFactory.sentReqs.isEmpty(), 5000));
		PayReq req = (PayReq) WXAPIFactory.sentReqs.get(0);
		assertEquals(order.getString("prepayid"), req.prepayId);
		assertEquals(confirm.getStringExtra("orderid"), req.extData);
		// Tells the server the trade was paid, which moves the order to status 2.
		weChatPaid(order);
		assertEquals(2, order.getIntValue("status"));
	}

	/**
	 * The photography booking's time slots: they are the photographers' (a time all of them are booked at can't be chosen), and a
	 * reopened chooser checks the day it shows. Without login the time row asks for it.
	 */
	@Test
	public void photographyTimeSlotsAreThePhotographers() throws Exception {
		// Photographers 11 to 14 each get another customer's paid order tomorrow at 10:00 and
		// today at 20:00, so both slots are full for all of them.
		for (int photographer = 11; photographer <= 14; photographer++) {
			booked(photographer, day(1) + " 10:00");
			booked(photographer, day(0) + " 20:00");
		}
		PhotographyActivity photo = photographyHome();
		tapRow(photo, R.id.listview, 0);
		final PhotographyDetailActivity work = AppRunner.follow(3000);
		assertTrue(AppRunner.waitFor(() -> text(work, R.id.shopname).length() > 0, 10000));
		// Without login, the time row toasts and starts the login screen with type no instead of
		// opening the chooser.
		work.findViewById(R.id.stime_layout).performClick();
		assertEquals("请先登录", toast());
		Intent login = AppRunner.nextStarted(1000);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("no", login.getStringExtra("type"));

		// Writing the login values lets the same screen open the chooser on the next tap.
		login();
		PopupWindow times = popupAfter(work.findViewById(R.id.stime_layout));
		times.getContentView().findViewById(R.id.time2).performClick();
		GridView grid = (GridView) times.getContentView().findViewById(R.id.gridView1);
		// The built cell for 10:00 already carries the 不可预约 label, so full slots are marked before
		// any tap.
		assertEquals("10:00 不可预约", String.join(" ", AppRunner.texts(grid.getAdapter().getView(1, null, grid))));
		// Tapping a full slot is refused and leaves the time empty.
		grid.performItemClick(null, 1, 1);
		assertEquals("不可预约!", toast());
		assertEquals("", text(work, R.id.subscribetime));

		// the person taps the dimmed area, then opens the chooser again: it shows today
		times.dismiss();
		// The chooser opened again starts on today, not on the tomorrow that was selected before.
		PopupWindow again = popupAfter(work.findViewById(R.id.stime_layout));
		GridView today = (GridView) again.getContentView().findViewById(R.id.gridView1);
		// Slots are one hour apart: item 1 is 10:00, so item 0 is 09:00 and item 11 is 20:00,
		// which is full today.
		today.performItemClick(null, 11, 11);
		assertEquals("不可预约!", toast());
		assertEquals("", text(work, R.id.subscribetime));
		// Switched to tomorrow, the same item is free, since only today's 20:00 was booked.
		again.getContentView().findViewById(R.id.time2).performClick();
		((GridView) again.getContentView().findViewById(R.id.gridView1)).performItemClick(null, 11, 11);
		assertEquals(day(1) + " 20:00", text(work, R.id.subscribetime));
	}

	/** The photography favourites from the industry's "my" tab; a work unstarred there leaves the list. */
	@Test
	public void photographyFavourites() throws Exception {
		login();
		// industryid 2 makes TabHostActivity build the photography tabs; tab 2 is the "my" tab.
		Myshared.saveData("industryid", 2);
		TabActivity tabs = AppRunner.open(TabHostActivity.class);
		tabs.getTabHost().setCurrentTab(2);
		// A short idle lets the tab's screen lay out before its favourites row is tapped.
		AppRunner.idle(300);
		tabs.getCurrentActivity().findViewById(R.id.ll_myshoucang).performClick();
		final PhotographyCollectActivity favourites = AppRunner.follow(3000);
		assertEquals("摄影收藏", text(favourites, R.id.title_name));
		// User 1 already has the work with id 35 as a favourite in the server data.
		expectTitles(favourites, R.id.listview, Arrays.asList("古风个人写真"));

		tapRow(favourites, R.id.listview, 0);
		Intent started = AppRunner.nextStarted(1000);
		final PhotographyDetailActivity work = AppRunner.open(started);
		assertTrue(AppRunner.waitFor(() -> "古风个人写真".equals(text(work, R.id.shopname)), 10000));
		assertEquals(R.drawable.xing, star(work));
		work.findViewById(R.id.favirate).performClick();
		assertEquals("取消收藏", toast());
		assertTrue(AppRunner.waitFor(() -> !isFavourite("project", 35), 5000));
		work.findViewById(R.id.gohome_btn).performClick();
		returnTo(favourites, started, work);
		// After the result is handed back, the list shows no rows.
		expectTitles(favourites, R.id.listview, new ArrayList<String>());
	}

	/**
	 * The doorstep wash from the portal's 洗车 entry: car details with a brand and model, the parking place, a
	 * time, interior cleaning; the server prices the order, WeChat pays it, and the car is kept on the phone.
	 */
	@Test
	public void doorstepCarWashOrderedAndPaid() throws Exception {
		login();
		weChatInstalled();
		final MobileCarWashActivity wash = doorstepWash();
		assertEquals("上门洗车", text(wash, R.id.title_name));
		// 35.00 is the base price. The interior-cleaning toggle adds the 20.0 surcharge shown in
		// trim: 35 + 20 gives the 55.00 in price and in the total line.
		assertEquals("35.00", text(wash, R.id.price));
		((ToggleButton) wash.findViewById(R.id.toggle_button)).setChecked(true);
		assertEquals("20.0", text(wash, R.id.trim));
		assertEquals("55.00", text(wash, R.id.price));
		assertEquals("您的车型价格是55.00元", text(wash, R.id.totalprice));

		((EditText) wash.findViewById(R.id.car_order_tel)).setText("13800000001");
		// chooseCar sets 大众-朗逸 in 白色; the plate typed in lower case comes back in upper case after
		// the prefix.
		chooseCar(wash, "鲁", "c12345");
		assertEquals("鲁C12345 大众-朗逸(白色)", text(wash, R.id.cartype));
		// choosePlace gives the place search a single geocoder result.
		choosePlace(wash);
		assertEquals("华光路停车场", text(wash, R.id.carposition));
		// Tomorrow's 10:00 slot, picked the same way as for photography.
		chooseTomorrowAtTen(wash, R.id.server_time);
		assertEquals(day(1) + " 10:00", text(wash, R.id.tv_time));

		// button1 places the order and pays it; waiting on sentReqs covers both server calls.
		wash.findViewById(R.id.button1).performClick();
		assertTrue(AppRunner.waitFor(() -> !WXAPIFactory.sentReqs.isEmpty(), 10000));
		JSONObject order = lastOrder();
		assertEquals(String.valueOf(order.getIntValue("id")), ((PayReq) WXAPIFactory.sentReqs.get(0)).extData);
		// Industry 4 is car wash; the car's plate, model, colour, cleaning flag and the place's
		// longitude are stored on the order as carInfo.
		assertEquals(4, order.getIntValue("industryId"));
		assertEquals(1, order.getIntValue("status"));
		assertEquals("13800000001", order.getString("userPhone"));
		assertEquals("华光路停车场", order.getString("userAddress"));
		JSONObject car = order.getJSONObject("carInfo");
		assertEquals("鲁C12345", car.getString("number"));
		assertEquals("大众-朗逸", car.getString("model"));
		assertEquals("白色", car.getString("color"));
		assertEquals("1", car.getString("interiorClean"));
		assertEquals("118.05", car.getString("longitude"));
		JSONObject detail = order.getJSONArray("detailsList").getJSONObject(0);
		assertEquals(41, detail.getIntValue("projectId"));
		// The detail keeps the base price and the surcharge apart: 35.0 plus 20.0 makes the 55.00
		// that was shown.
		assertEquals(35.0, detail.getDoubleValue("projectPrice"), 0);
		assertEquals(20.0, detail.getDoubleValue("projectPriceSurcharge"), 0);
		weChatPaid(order);
		assertEquals(2, order.getIntValue("status"));

		// the car is offered the next time
		wash.findViewById(R.id.my_car_info).performClick();
		// Opening the car info again lists the saved car with its fields filled in, and it is the
		// only car in the list.
		final EditCarInfoActivity cars = AppRunner.open(AppRunner.nextStarted(1000));
		assertTrue(AppRunner.waitFor(() -> "大众-朗逸".equals(text(cars, R.id.edt_cartype)), 10000));
		assertEquals("鲁", text(cars, R.id.simple));
		assertEquals("C12345", text(cars, R.id.editText1));
		assertEquals("白色", text(cars, R.id.tv_color));
		assertEquals(1, ((ListView) cars.findViewById(R.id.listView)).getAdapter().getCount());
	}

	/** The doorstep wash's forms: the car details and the doorstep order each say what is missing first. */
	@Test
	public void carWashFormsSayWhatIsMissing() throws Exception {
		login();
		final MobileCarWashActivity wash = doorstepWash();
		// The checks run in order (phone empty, phone format, car, place, time), and each tap
		// stops at the first one that fails.
		wash.findViewById(R.id.button1).performClick();
		assertEquals("手机号不能为空!", toast());
		((EditText) wash.findViewById(R.id.car_order_tel)).setText("12345");
		// Five digits fail the phone format check.
		wash.findViewById(R.id.button1).performClick();
		assertEquals("请输入正确的手机号!", toast());
		((EditText) wash.findViewById(R.id.car_order_tel)).setText("13800000001");
		wash.findViewById(R.id.button1).performClick();
		assertEquals("请输入您的爱车信息!", toast());

		wash.findViewById(R.id.my_car_info).performClick();
		Intent started = AppRunner.nextStarted(1000);
		final EditCarInfoActivity car = AppRunner.open(started);
		// The car form loads its choices first; the loading layout turning GONE marks the end of
		// the load.
		assertTrue(AppRunner.waitFor(() -> car.findViewById(R.id.theme_loading_layout).getVisibility() == View.GONE, 10000));
		// list_type_text saves the car, checking the brand and model first, then the plate, then
		// the colour.
		car.findViewById(R.id.list_type_text).performClick();
		assertEquals("请选择车品牌型号！", toast());
		brandAndModel(car, "宝马", "X3");
		assertEquals("宝马-X3", text(car, R.id.edt_cartype));
		car.findViewById(R.id.list_type_text).performClick();
		assertEquals("请填写车牌号！", toast());
		((EditText) car.findViewById(R.id.editText1)).setText("a88888");
		// The plate box turns typed letters into upper case as the text is set.
		assertEquals("A88888", text(car, R.id.editText1));
		car.findViewById(R.id.list_type_text).performClick();
		assertEquals("请填写车颜色！", toast());
		// A refused save leaves the form open.
		assertFalse(car.isFinishing());
		choose(car, R.id.choose_car_color, "黑色");
		car.findViewById(R.id.list_type_text).performClick();
		returnTo(wash, started, car);
		// No prefix was chosen, so the plate carries the form's preset prefix 京.
		assertEquals("京A88888 宝马-X3(黑色)", text(wash, R.id.cartype));

		wash.findViewById(R.id.button1).performClick();
		assertEquals("请输入您的爱车位置!", toast());
		choosePlace(wash);
		wash.findViewById(R.id.button1).performClick();
		assertEquals("请输入您的预约时间!", toast());
		// None of the refused taps sent a pay request.
		assertTrue(WXAPIFactory.sentReqs.isEmpty());
	}

	/**
	 * The value packages from the car-wash home: the list, a package's detail with its star as the server
	 * keeps it, ordering and paying it, and the car-wash favourites.
	 */
	@Test
	public void valuePackagesFavouritedOrderedAndPaid() throws Exception {
		login();
		weChatInstalled();
		CarWashActivity home = carWashHome();
		home.findViewById(R.id.carwash_meal).performClick();
		ExtraValueMealActivity packages = AppRunner.follow(3000);
		assertEquals("超值套餐", text(packages, R.id.title_name));
		// Four packages in list order; user 1 already has the first one, id 42, as a favourite.
		expectTitles(packages, R.id.extra_value_list, Arrays.asList("洗车10次卡", "精洗打蜡套餐", "内饰深度清洁套餐", "洗车加镀晶养护套餐"));

		// the card already starred: unstarred from its detail
		tapRow(packages, R.id.extra_value_list, 0);
		Intent started = AppRunner.nextStarted(1000);
		ExtraValueMealDetailActivity card = AppRunner.open(started);
		assertEquals(R.drawable.xing, star(card));
		card.findViewById(R.id.favirate).performClick();
		// Here the toast is polled for, and by the time it shows the favourite is gone from the
		// server data.
		assertTrue(AppRunner.waitFor(() -> "取消收藏".equals(toast()), 5000));
		assertFalse(isFavourite("project", 42));
		card.findViewById(R.id.gohome_btn).performClick();
		returnTo(packages, started, card);

		tapRow(packages, R.id.extra_value_list, 1);
		ExtraValueMealDetailActivity wax = AppRunner.open(AppRunner.nextStarted(1000));
		assertEquals("超值套餐详情", text(wax, R.id.title_name));
		// The price is shown with two decimals and the old price with one.
		assertEquals("￥168.00", text(wax, R.id.price));
		assertEquals("原价：￥238.0", text(wax, R.id.market_price));
		assertEquals(R.drawable.top_xing, star(wax));
		wax.findViewById(R.id.favirate).performClick();
		assertTrue(AppRunner.waitFor(() -> "收藏成功".equals(toast()), 5000));
		// The second package has id 43.
		assertTrue(isFavourite("project", 43));
		assertEquals(R.drawable.xing, star(wax));

		// promptly_buy starts the order form for this package.
		wax.findViewById(R.id.promptly_buy).performClick();
		MealOrderActivity order = AppRunner.follow(1000);
		assertEquals("精洗打蜡套餐", text(order, R.id.title));
		assertEquals("精洗一次加全车打蜡，漆面亮丽。", text(order, R.id.content));
		assertEquals("￥：168.00", text(order, R.id.newprice));
		assertEquals("￥168.00", text(order, R.id.tv_hj));
		((EditText) order.findViewById(R.id.car_order_tel)).setText("13800000001");
		chooseCar(order, "鲁", "c12345");
		// This form shows the model and colour without the plate.
		assertEquals("大众-朗逸(白色)", text(order, R.id.cartype));
		choosePlace(order);
		chooseTomorrowAtTen(order, R.id.server_time);
		order.findViewById(R.id.button1).performClick();
		assertTrue(AppRunner.waitFor(() -> !WXAPIFactory.sentReqs.isEmpty(), 10000));
		JSONObject placed = lastOrder();
		// The ordered project is package 43 at 168.0, with no surcharge.
		assertEquals(43, placed.getJSONArray("detailsList").getJSONObject(0).getIntValue("projectId"));
		assertEquals(168.0, placed.getJSONArray("detailsList").getJSONObject(0).getDoubleValue("projectPrice"), 0);
		assertEquals(0.0, placed.getJSONArray("detailsList").getJSONObject(0).getDoubleValue("projectPriceSurcharge"), 0);
		assertEquals("鲁C12345", placed.getJSONObject("carInfo").getString("number"));
		weChatPaid(placed);
		assertEquals(2, placed.getIntValue("status"));

		// the car-wash favourites, from the industry's "my" tab
		Myshared.saveData("industryid", 4);
		// industryid 4 builds the car-wash tabs; their favourites hold only the package starred
		// above, since the card was unstarred.
		TabActivity tabs = AppRunner.open(TabHostActivity.class);
		tabs.getTabHost().setCurrentTab(2);
		AppRunner.idle(300);
		tabs.getCurrentActivity().findViewById(R.id.ll_myshoucang).performClick();
		ExtraValueMealCollectActivity favourites = AppRunner.follow(3000);
		assertEquals("洗车收藏", text(favourites, R.id.title_name));
		expectTitles(favourites, R.id.extra_value_list, Arrays.asList("精洗打蜡套餐"));
	}

	/**
	 * The car-wash orders tab of the start built for car wash, an order's detail, and an unpaid order
	 * cancelled from its tab.
	 */
	@Test
	public void carWashOrdersFromTheIndustryStart() throws Exception {
		login();
		TabActivity tabs = startAsIndustry(4);
		assertTrue(tabs.getCurrentActivity() instanceof CarWashActivity);
		// Tab 1 is the orders tab.
		tabs.getTabHost().setCurrentTab(1);
		final Activity orders = tabs.getCurrentActivity();
		assertTrue(orders instanceof CarOrderActivity);
		assertEquals("约洗车订单", text(orders, R.id.title_name));
		// User 1 has three car-wash orders in the server data.
		assertTrue(AppRunner.waitFor(() -> titles(orders, R.id.listview).size() == 3, 10000));
		List<String> rows = rows(orders, R.id.listview);
		// The first row is a finished order with its worker; the third is unpaid, has no worker,
		// and offers cancel and pay.
		assertTrue(rows.get(0), rows.get(0).startsWith("服务人员：黄志刚 服务完成 上门标准洗车 ￥35.0 2025-06-13 10:00 华光路1号院地下停车场"));
		assertTrue(rows.get(2), rows.get(2).startsWith("服务人员： 待付款 上门标准洗车 ￥35.0"));
		// 35.0 plus the 20.0 surcharge at quantity 1 gives 55.0.
		assertTrue(rows.get(2), rows.get(2).contains("附加费：￥20.0 数量：1 ￥55.0 取消订单 去支付"));

		// the unpaid tab: its order's detail, then the order cancelled
		((AdapterView<?>) orders.findViewById(R.id.hlistview)).performItemClick(null, 1, 1);
		// The status tab at position 1 holds only the unpaid order.
		assertTrue(AppRunner.waitFor(() -> titles(orders, R.id.listview).size() == 1, 10000));
		tapRow(orders, R.id.listview, 0);
		final CarOrderDetailActivity detail = AppRunner.follow(1000);
		assertTrue(AppRunner.waitFor(() -> text(detail, R.id.chepai).length() > 0, 10000));
		assertEquals("待付款", text(detail, R.id.tv_order_status));
		assertEquals("联系电话：13800000001", text(detail, R.id.tel));
		assertEquals("鲁C12345", text(detail, R.id.chepai));
		assertEquals("大众-朗逸", text(detail, R.id.chexing));
		assertEquals("预约时间：2025-06-11 09:00", text(detail, R.id.time));
		assertEquals("￥20.00", text(detail, R.id.fujia));
		assertEquals("￥55.00", text(detail, R.id.totalprice));
		assertEquals("20250610000021", text(detail, R.id.odernumber));

		// The cancel button sits inside the row view, so the row is built from the adapter at the
		// first data position and its button is clicked.
		ListView list = (ListView) orders.findViewById(R.id.listview);
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("取消订单", ((TextView) row.findViewById(R.id.canle)).getText().toString());
		row.findViewById(R.id.canle).performClick();
		// Cancelling first asks in an alert dialog, and the positive button confirms.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否取消此订单？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// After the cancel, the unpaid tab reloads empty and toasts that there is no data.
		assertTrue(AppRunner.waitFor(() -> "没有数据哦".equals(toast()), 10000));
		// Order 21 stays in the data with status 0 rather than being removed.
		assertEquals(0, record("ptOrders", 21).getIntValue("status"));
		assertEquals(new ArrayList<String>(), titles(orders, R.id.listview));
	}

	// ---- helpers ----

	private static void login() {
		// Stores the values the app reads for a logged-in user 1; no login request is made.
		Myshared.saveData("token", "token-user-1");
		Myshared.saveData("userid", "1");
		Myshared.saveData("mobile", "13800000001");
	}

	private static void weChatInstalled() {
		// Adds a package under WeChat's package name to the Robolectric package manager.
		PackageInfo wx = new PackageInfo();
		wx.packageName = "com.tencent.mm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
	}

	/** The start from the launcher when the init reply names the industry: guide pages closed, the industry's tabs. */
	private TabActivity startAsIndustry(int industryId) throws Exception {
		// Changes agent 102's entry in the server data in place, so the start reads the given
		// industryId.
		for (Object o : server.data.getJSONArray("agents")) {
			if ("102".equals(((JSONObject) o).getString("agentid"))) {
				((JSONObject) o).put("industryId", industryId);
			}
		}
		// The logo screen leads to the guide screen, whose close button goes on to the tabs.
		AppRunner.open(LogoActivity.class);
		Intent next = AppRunner.nextStarted(15000);
		assertEquals(LeadActivity.class.getName(), next.getComponent().getClassName());
		AppRunner.open(next).findViewById(R.id.close).performClick();
		TabActivity tabs = AppRunner.follow(5000);
		assertTrue(tabs instanceof TabHostActivity);
		return tabs;
	}

	/** Taps the industry named on the city portal home's 私人订制 row (the manifest's city, as the start leaves it) and opens the screen it starts. */
	private static <T extends Activity> T industry(String name) throws Exception {
		// cityid is set to the manifest's CITYID meta-data, so the portal loads that city's grid.
		Myshared.saveData("cityid", DHotelApplication.getAppInfo().metaData.getInt("CITYID") + "");
		Activity home = AppRunner.open(MainActivity.class);
		final GridView row = (GridView) home.findViewById(R.id.main_person_grid);
		// The row has four entries once the portal data is in; a cell matches when any of its
		// texts equals the name.
		assertTrue(AppRunner.waitFor(() -> row.getAdapter() != null && row.getAdapter().getCount() == 4, 15000));
		for (int i = 0; i < row.getAdapter().getCount(); i++) {
			if (AppRunner.texts(row.getAdapter().getView(i, null, row)).contains(name)) {
				row.performItemClick(null, i, i);
				return AppRunner.follow(3000);
			}
		}
		// No cell carries the name.
		throw new AssertionError(name);
	}

	private static PhotographyActivity photographyHome() throws Exception {
		final PhotographyActivity photo = industry("摄影");
		// Waits for both the five works and the first tile's text, since callers read both right
		// away.
		assertTrue(AppRunner.waitFor(() -> titles(photo, R.id.listview).size() == 5 && text(photo, R.id.tv1).length() > 0, 15000));
		return photo;
	}

	private static CarWashActivity carWashHome() throws Exception {
		CarWashActivity home = industry("洗车");
		assertEquals("洗车", text(home, R.id.title_name));
		return home;
	}

	private static MobileCarWashActivity doorstepWash() throws Exception {
		carWashHome().findViewById(R.id.carwash_mobile).performClick();
		final MobileCarWashActivity wash = AppRunner.follow(3000);
		// A non-empty price marks the doorstep wash page as loaded.
		assertTrue(AppRunner.waitFor(() -> text(wash, R.id.price).length() > 0, 10000));
		return wash;
	}

	/** Car details through EditCarInfoActivity: 大众-朗逸, the plate prefix and number, 白色. */
	private static void chooseCar(Activity order, String prefix, String number) throws Exception {
		order.findViewById(R.id.my_car_info).performClick();
		Intent started = AppRunner.nextStarted(1000);
		final EditCarInfoActivity car = AppRunner.open(started);
		assertEquals("车俩信息", text(car, R.id.title_name));
		// The form's choices load first; the loading layout turns GONE once they are in.
		assertTrue(AppRunner.waitFor(() -> car.findViewById(R.id.theme_loading_layout).getVisibility() == View.GONE, 10000));
		brandAndModel(car, "大众", "朗逸");
		// The prefix chooser is opened from the simple row.
		choose(car, R.id.simple, prefix);
		((EditText) car.findViewById(R.id.editText1)).setText(number);
		choose(car, R.id.choose_car_color, "白色");
		// Saving finishes the form once all fields are set, and returnTo hands the car to the
		// order screen.
		car.findViewById(R.id.list_type_text).performClick();
		returnTo(order, started, car);
	}

	/** Opens the brand chooser, taps the brand (its models come up), then the model. */
	private static void brandAndModel(EditCarInfoActivity car, String brand, String model) throws Exception {
		car.findViewById(R.id.choose_car_type).performClick();
		View popup = latestPopup().getContentView();
		tapText((ListView) popup.findViewById(R.id.car_listview), brand);
		// After a brand tap, the popup's cancel button reads 返回, which shows the model list is up.
		assertEquals("返回", ((TextView) popup.findViewById(R.id.cancle)).getText().toString());
		tapText((ListView) popup.findViewById(R.id.car_type_list), model);
		// A model tap closes the popup.
		assertFalse(latestPopup().isShowing());
	}

	/** Opens the chooser a row of the car form pops up and taps the entry with that text. */
	private static void choose(Activity car, int row, String entry) throws Exception {
		car.findViewById(row).performClick();
		PopupWindow popup = latestPopup();
		// Each chooser holds its entries in a grid with the id gridview.
		tapText((AdapterView<?>) popup.getContentView().findViewById(R.id.gridview), entry);
		assertFalse(popup.isShowing());
	}

	/** The parking place through EditCarParkPlaceActivity's place search. */
	private static void choosePlace(Activity order) throws Exception {
		NailMassageTest.Places.found.clear();
		// The place search returns only this address: its feature name becomes the place, and its
		// longitude 118.05 is stored on the order.
		Address a = new Address(Locale.CHINA);
		a.setFeatureName("华光路停车场");
		a.setAddressLine(0, "张店区华光路1号");
		a.setLatitude(36.81);
		a.setLongitude(118.05);
		NailMassageTest.Places.found.add(a);
		order.findViewById(R.id.my_parking_bay).performClick();
		Intent started = AppRunner.nextStarted(1000);
		final Activity place = AppRunner.open(started);
		assertEquals("爱车位置", text(place, R.id.title_name));
		((EditText) place.findViewById(R.id.park_place_keyword)).setText("华光路");
		final ListView list = (ListView) place.findViewById(R.id.park_place_list);
		// The keyword search runs in the background; a single row means the address has arrived.
		assertTrue(AppRunner.waitFor(() -> list.getAdapter().getCount() == 1, 5000));
		list.performItemClick(null, 0, 0);
		returnTo(order, started, place);
	}

	private static void chooseTomorrowAtTen(Activity order, int row) throws Exception {
		// time2 selects tomorrow, and grid item 1 is 10:00, one hour after item 0.
		PopupWindow times = popupAfter(order.findViewById(row));
		times.getContentView().findViewById(R.id.time2).performClick();
		((GridView) times.getContentView().findViewById(R.id.gridView1)).performItemClick(null, 1, 1);
		assertFalse(times.isShowing());
	}

	private static PopupWindow latestPopup() {
		// Robolectric records the popups the application shows; this returns the one shown last.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Taps the view and waits for a new popup to show (the time chooser waits for the server's slots). */
	private static PopupWindow popupAfter(View v) throws Exception {
		// The earlier popup is kept so the wait won't accept it; a click that shows no new popup
		// fails after ten seconds.
		final PopupWindow before = latestPopup();
		v.performClick();
		assertTrue(AppRunner.waitFor(() -> latestPopup() != before && latestPopup().isShowing(), 10000));
		return latestPopup();
	}

	private static void tapText(AdapterView<?> list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Builds each row's view and taps the first row whose texts include the text; if none
			// matches, the test fails.
			if (AppRunner.texts(list.getAdapter().getView(i, null, list)).contains(text)) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError(text);
	}

	/** The texts of each data row of a list (headers and footers left out). */
	private static List<String> rows(Activity a, int id) {
		List<String> out = new ArrayList<String>();
		AdapterView<?> list = (AdapterView<?>) a.findViewById(id);
		// A missing view or adapter gives an empty list.
		Adapter adapter = list == null ? null : list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// Header and footer rows, such as the 查看更多 footer, report
			// ITEM_VIEW_TYPE_HEADER_OR_FOOTER and are skipped.
			if (adapter.getItemViewType(i) != AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER) {
				// Each row is built again through getView, and its texts are joined with single
				// spaces.
				out.add(String.join(" ", AppRunner.texts(adapter.getView(i, null, (ViewGroup) list))));
			}
		}
		return out;
	}

	/** The first text of each data row. */
	private static List<String> titles(Activity a, int id) {
		List<String> out = new ArrayList<String>();
		for (String row : rows(a, id)) {
			// Keeps the text before the first space, so a title that contains a space is cut
			// there.
			out.add(row.split(" ")[0]);
		}
		return out;
	}

	private static void expectTitles(final Activity a, final int id, final List<String> expected) throws Exception {
		// The wait's result is ignored; on a timeout, the assert that follows reports the
		// difference.
		AppRunner.waitFor(() -> titles(a, id).equals(expected), 10000);
		assertEquals(expected, titles(a, id));
	}

	/** Taps data row i of a list. */
	private static void tapRow(Activity a, int id, int i) {
		ListView list = (ListView) a.findViewById(id);
		// Positions count the header views, so data row i sits at the number of headers plus i.
		int at = list.getHeaderViewsCount() + i;
		list.performItemClick(null, at, at);
	}

	/** Taps a list's 查看更多 footer (its last row). */
	private static void loadMore(Activity a, int id) {
		ListView list = (ListView) a.findViewById(id);
		// The footer view is taken from the adapter's last position and clicked directly.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		assertNotNull(AppRunner.byText(footer, "查看更多"));
		footer.performClick();
	}

	private static View byText(Activity a, String text) {
		// Searches the whole window, so a text anywhere on the screen is found.
		View v = AppRunner.byText(a.getWindow().getDecorView(), text);
		assertNotNull(text, v);
		return v;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int star(Activity a) {
		// Returns the drawable resource the star was made from, which the tests compare with
		// R.drawable.xing or top_xing.
		return shadowOf(((ImageView) a.findViewById(R.id.favirate)).getDrawable()).getCreatedFromResId();
	}

	private static String toast() {
		// Only the latest toast is read, so a test reads it right after the tap that raised it.
		return ShadowToast.getTextOfLatestToast();
	}

	/** Gives the child's result back to the screen that started it for a result. */
	private static void returnTo(Activity parent, Intent started, Activity child) throws Exception {
		// The child must already have finished, so its result code and intent are final.
		assertTrue(child.isFinishing());
		// Delivers the child's result to the parent for the request that started the intent.
		shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		// The idle lets any work the result triggers settle.
		AppRunner.idle(200);
	}

	/** yyyy-MM-dd of today plus days. */
	private static String day(int days) {
		// day(0) is today and day(1) is tomorrow by the device clock, in the same form as the time
		// rows show.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	private JSONObject record(String list, int id) {
		// Linear search by id; returns null when no record matches.
		for (Object o : server.data.getJSONArray(list)) {
			if (((JSONObject) o).getIntValue("id") == id) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	private JSONObject lastOrder() {
		// New orders are appended, so the last element is the one just placed.
		JSONArray orders = server.data.getJSONArray("ptOrders");
		return orders.getJSONObject(orders.size() - 1);
	}

	private boolean isFavourite(String kind, int id) {
		for (Object o : server.data.getJSONArray("ptFavorites")) {
			JSONObject f = (JSONObject) o;
			// Matches only user 1, the user login stores.
			if (f.getIntValue("userid") == 1 && kind.equals(f.getString("kind")) && f.getIntValue("id") == id) {
				return true;
			}
		}
		return false;
	}

	/** Another customer's paid photography order with this photographer at that time. */
	private void booked(int photographer, String time) {
		JSONArray orders = server.data.getJSONArray("ptOrders");
		JSONObject o = new JSONObject();
		o.put("id", PortalServer.nextId(orders, "id"));
		// User 3 is not the logged-in user, so the slot is taken by another customer; status 2 is
		// the paid state.
		o.put("userid", 3);
		o.put("industryId", 2);
		o.put("status", 2);
		o.put("artificerId", photographer);
		o.put("serviceTimeStr", time);
		o.put("detailsList", new JSONArray());
		orders.add(o);
	}

	/** WeChat's server tells the payment service the order's prepaid trade was paid. */
	private static void weChatPaid(JSONObject order) throws Exception {
		// Posts a form to the server's personal-tailor pay notification endpoint, the way the
		// payment callback reaches it.
		HttpURLConnection c = (HttpURLConnection) new URL("http://pay.portal.example//payment-service/payment/wxapppay/notifyPersonalTailor").openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = c.getOutputStream();
		// The body names the order's tradeNo with a SUCCESS result; the server's reply must
		// contain return_code SUCCESS.
		out.write(("out_trade_no=" + order.getString("tradeNo") + "&result_code=SUCCESS").getBytes(StandardCharsets.UTF_8));
		out.close();
		// Reading the whole reply waits for the server to finish, so the order's status can be
		// read right after.
		String reply = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(reply, reply.contains("\"return_code\":\"SUCCESS\""));
	}
}
