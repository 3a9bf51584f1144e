/*
 * Drives the app's personal-tailor screens under Robolectric against the PortalServer that
 * AppRunner.server() gives, checking both what each screen shows and what lands in server.data.
 * setUp takes that server, empties the place results and the pay SDK's recorded requests, which
 * are reached through their classes, and installs a package named com.tencent.mm in the shadow
 * package manager. Helpers build on NailMassageTest's statics: timePopup and pickSlot work the
 * time picker, pickAddress and workDetail open a child screen and come back, lastOrder and booked
 * read and seed ptOrders, and payNotice posts the payment callback over HTTP. Each step taps a
 * view and waits for the intent it started, so it needs the previous screen's request to have
 * answered.
 */
package com.hr;

import static com.hr.NailMassageTest.byText;
import static com.hr.NailMassageTest.expectRows;
import static com.hr.NailMassageTest.industry;
import static com.hr.NailMassageTest.industryTabs;
import static com.hr.NailMassageTest.login;
import static com.hr.NailMassageTest.nailHome;
import static com.hr.NailMassageTest.record;
import static com.hr.NailMassageTest.returnTo;
import static com.hr.NailMassageTest.rows;
import static com.hr.NailMassageTest.tab;
import static com.hr.NailMassageTest.tapRow;
import static com.hr.NailMassageTest.text;
import static com.hr.NailMassageTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.ViewFlipper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hr.activity.LeadActivity;
import com.hr.activity.LoginActivity;
import com.hr.activity.LogoActivity;
import com.hr.activity.MyActivity;
import com.hr.activity.mypersonal.MyNailArtOrderActivity;
import com.hr.activity.mypersonal.MyNailArtOrderDetailActivity;
import com.hr.activity.mypersonal.MyPersonalActivity;
import com.hr.activity.mypersonal.NailArtCommentActivity;
import com.hr.activity.mypersonal.NailArtCommentListActivity;
import com.hr.activity.personal.IndustryMyActivity;
import com.hr.activity.personal.massage.MassageActivity;
import com.hr.activity.personal.massage.MasseurDetailsActivity;
import com.hr.activity.personal.massage.OrderSubmitActivity;
import com.hr.activity.personal.massage.PlaceAnOrderActivity;
import com.hr.activity.personal.massage.PlaceAnOrderActivity1;
import com.hr.activity.personal.massage.PlaceAnOrderActivity2;
import com.hr.activity.personal.massage.ProjectDetailsActivity;
import com.hr.activity.personal.nailart.AddAddressActivity;
import com.hr.activity.personal.nailart.NailArtActivity;
import com.hr.activity.personal.nailart.OrderActivity;
import com.hr.activity.personal.nailart.OrderAffirmActivity;
import com.hr.activity.personal.nailart.SelectAddressActivity;
import com.hr.activity.personal.nailart.WorksActivity;
import com.hr.activity.personal.nailart.WorksDetailActivity;
import com.hr.widgets.MultiLineRadioGroup;
import com.jalmevex.zibo.R;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import portalserver.PortalServer;

/**
 * Personal-tailor orders: booking a nail work and a massage and paying by WeChat (the stand-in; the test plays
 * WeChat's pay notice to the server), the industry "my" tab, and my orders with their detail, cancel, delete and
 * review. The camera's file is announced to a media scanner standing in for the device's.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = NailMassageTest.Places.class)
public class TailorOrderTest {

	/** The device's media scanner, which Android asks about a camera's file:// output (the app targets an old SDK). */
	public static class Media extends ContentProvider {
		/**
		 * Static and written by call, so it holds the argument of the latest call from any
		 * instance; myTailorOrders turns it into the File the camera picture is copied to.
		 */
		static String scanned;

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Kept so the test can put a picture at this path before handing the camera result
			// back to the review screen.
			scanned = arg;
			Bundle out = new Bundle();
			// Every call answers with the same content Uri under EXTRA_STREAM, whatever method or
			// extras were passed.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/1"));
			return out;
		}

		@Override
		public boolean onCreate() {
			// Returning true reports the provider as loaded; there is no state to set up.
			return true;
		}

		/**
		 * The remaining provider methods do nothing: query, getType and insert give null, and
		 * delete and update report zero rows changed. Only call matters to the tests.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Set anew in setUp from AppRunner.server(); tests read and seed its data object directly to
	 * check or arrange server state.
	 */
	private PortalServer server;
	/**
	 * Worked out when the test object is made, in the form day gives, so every comparison in a
	 * test uses one value for tomorrow.
	 */
	private final String tomorrow = day(1);

	@Before
	public void setUp() throws Exception {
		// Each test starts here, before login or any screen is opened.
		server = AppRunner.server();
		// found is reached through the class and outlives a test, so places added by one test
		// would show up in the next without this.
		NailMassageTest.Places.found.clear();
		// Emptied so lastPay sees only the requests sent by the running test.
		WXAPIFactory.sentReqs.clear();
		// Registers a package under the pay app's name with the shadow package manager before any
		// screen opens, so it is present for every test.
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
	}

	// ---- helpers ----

	static String day(int from) {
		// Counts from the current moment in the default time zone; Calendar.add rolls the month
		// and year over, so the last day of a month plus one gives the first of the next.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, from);
		// The pattern yields the date part the app shows before " HH:mm", as in day(2) + " 10:00".
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/** The newest order in the server state. */
	JSONObject lastOrder() {
		// The newest order is taken as the array's last element, so it depends on the server
		// appending new orders at the end.
		JSONArray orders = server.data.getJSONArray("ptOrders");
		// An empty ptOrders makes the index -1 and the lookup throws rather than giving null.
		return orders.getJSONObject(orders.size() - 1);
	}

	/** Someone else's order holding artisan a of the industry at the time. */
	void booked(int industryId, int artificerId, String time) {
		// Adds the order straight to server.data without going through the app, so it must run
		// before the screen whose time popup should see it.
		JSONObject o = new JSONObject();
		// nextId picks the id from the existing ptOrders entries, keeping the seeded id apart from
		// theirs.
		o.put("id", PortalServer.nextId(server.data.getJSONArray("ptOrders"), "id"));
		o.put("userid", 2);
		o.put("industryId", industryId);
		o.put("artificerId", artificerId);
		// Status 2 is the value a paid order reaches in bookAWorkAndPay after the pay notice.
		o.put("status", 2);
		// The time uses the "yyyy-MM-dd HH:mm" form the booking screens show, e.g. tomorrow + "
		// 10:00" for slot 1.
		o.put("serviceTimeStr", time);
		o.put("detailsList", new JSONArray());
		server.data.getJSONArray("ptOrders").add(o);
	}

	/** WeChat's word to the server that the trade was paid. */
	static String payNotice(String tradeNo) throws Exception {
		// Posts to the payment-service notify path with the trade number the server gave the
		// order; the reply body is returned for the caller to check.
		HttpURLConnection c = (HttpURLConnection) new URL("http://pay.portal.example//payment-service/payment/wxapppay/notifyPersonalTailor")
				.openConnection();
		// setDoOutput makes the connection send a body, so HttpURLConnection issues a POST.
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		// The body is form-encoded with a successful result code and the order number as
		// out_trade_no.
		out.write(("result_code=SUCCESS&out_trade_no=" + tradeNo).getBytes(StandardCharsets.UTF_8));
		// Closing the output before reading the input sends the request; reading first would leave
		// the body unsent.
		out.close();
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	static PayReq lastPay() throws Exception {
		// Waits up to ten seconds for the app to hand a request to the SDK and fails the test if
		// none arrives.
		assertTrue(AppRunner.waitFor(() -> !WXAPIFactory.sentReqs.isEmpty(), 10000));
		// The newest request is cast to PayReq, so a different request type sent last would throw
		// here.
		return (PayReq) WXAPIFactory.sentReqs.get(WXAPIFactory.sentReqs.size() - 1);
	}

	/** The service-time popup: picks the day tab and taps the slot at the hour's place in the day (09:00 is 0). */
	static PopupWindow timePopup() throws Exception {
		// The wait is not asserted: with no popup after ten seconds the method gives null and
		// pickSlot's first call on it throws.
		AppRunner.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null, 10000);
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/**
	 * dayTab indexes the four day buttons, 0 to 3; the tests' assertions show tab 1 as tomorrow
	 * and tab 2 as day(2). Another index throws ArrayIndexOutOfBounds.
	 */
	static void pickSlot(PopupWindow popup, int dayTab, int slot) {
		popup.getContentView().findViewById(new int[] { R.id.time1, R.id.time2, R.id.time3, R.id.time4 }[dayTab]).performClick();
		GridView grid = (GridView) popup.getContentView().findViewById(R.id.gridView1);
		// A null view is passed, with position and id both equal to slot; e.g. slot 3 is the
		// fourth hour from 09:00, 12:00, as bookAWorkAndPay asserts.
		grid.performItemClick(null, slot, slot);
	}

	/** Picks address row i on the address list a booking screen opened, and gives it back. */
	static void pickAddress(Activity booking, int i) throws Exception {
		Intent started = AppRunner.nextStarted(10000);
		SelectAddressActivity list = AppRunner.open(started);
		// The row wait is not asserted, so with too few addresses the failure shows up at tapRow.
		AppRunner.waitFor(() -> rows(list, R.id.lv_income).size() > i, 10000);
		tapRow(list, R.id.lv_income, i);
		// returnTo hands the list's result back to booking, which then fills in the chosen
		// address.
		returnTo(booking, started, list);
	}

	/**
	 * The username text turning non-empty marks the detail's reply as loaded, so the caller can
	 * read its fields at once.
	 */
	static WorksDetailActivity workDetail(Activity works, int i) throws Exception {
		AppRunner.waitFor(() -> rows(works, R.id.agv_works).size() > i, 10000);
		tapRow(works, R.id.agv_works, i);
		final WorksDetailActivity detail = AppRunner.follow(10000);
		AppRunner.waitFor(() -> text(detail, R.id.username).length() > 0, 10000);
		return detail;
	}

	// ---- jobs ----

	/** A work's detail, its address and time, the confirmation and the WeChat payment, paid. */
	@Test
	public void bookAWorkAndPay() throws Exception {
		// Each test logs in first; the booking screens and the order lists work for the logged-in
		// user.
		login();
		NailArtActivity nail = nailHome();
		// This row opens the works list, from which workDetail opens the first work.
		nail.findViewById(R.id.rl_nail_zupin).performClick();
		WorksActivity works = AppRunner.follow(10000);
		WorksDetailActivity detail = workDetail(works, 0);
		assertEquals("王丽", text(detail, R.id.username));
		assertEquals("￥128.00", text(detail, R.id.price));
		// Idles so that any late replies have run before the picture count is read; a repeated
		// reply would add a second child to the flipper.
		AppRunner.idle(1000);
		// its picture once, the addresses asked once
		assertEquals(1, ((ViewFlipper) detail.findViewById(R.id.viewFlipper)).getChildCount());

		detail.findViewById(R.id.saddr_layout).performClick();
		// Row 1 of the saved addresses; the later assertions on the confirmation and on the
		// order's coordinates come from that address.
		pickAddress(detail, 1);
		assertEquals("金晶大道200号办公楼5层", text(detail, R.id.address));
		detail.findViewById(R.id.stime_layout).performClick();
		// Day tab 1 and slot 3: tomorrow at 09:00 plus three hours, 12:00.
		pickSlot(timePopup(), 1, 3);
		assertEquals(tomorrow + " 12:00", text(detail, R.id.subscribetime));
		// One tap on add makes the count two, so the total is 128.00 × 2 = 256.00.
		detail.findViewById(R.id.add).performClick();
		assertEquals("￥256.00", text(detail, R.id.totalprice));

		byText(detail, "立即预约").performClick();
		OrderAffirmActivity affirm = AppRunner.follow(10000);
		AppRunner.waitFor(() -> text(affirm, R.id.totalprice).length() > 0, 10000);
		assertEquals("服务地址：金晶大道200号办公楼5层,张店区金晶大道200号", text(affirm, R.id.adr));
		assertEquals("预约时间：" + tomorrow + " 12:00", text(affirm, R.id.time));
		assertEquals("法式渐变美甲", text(affirm, R.id.title));
		assertEquals("￥256.00", text(affirm, R.id.totalprice));
		// The order is read once the confirmation has shown its total, meaning the order has been
		// created with status 1; the status check after the pay notice reads the same object.
		JSONObject order = lastOrder();
		assertEquals(1, order.getIntValue("status"));
		assertEquals("118.0710", order.getString("userLongitude"));
		assertEquals("36.7935", order.getString("userLatitude"));

		affirm.findViewById(R.id.btn_local_commit).performClick();
		PayReq pay = lastPay();
		// The pay request must carry the prepayid the server stored on the order, and the order id
		// as its extData.
		assertEquals(order.getString("prepayid"), pay.prepayId);
		assertEquals(order.getString("id"), pay.extData);
		// The notice names the order by orderNumber; the server's reply has to contain SUCCESS,
		// and the order then moves to status 2.
		assertTrue(payNotice(order.getString("orderNumber")).contains("SUCCESS"));
		assertEquals(2, order.getIntValue("status"));
	}

	/** From the nail home's 立即预约: the first address added there and the time go with the works to the order. */
	@Test
	public void bookingFromTheNailHomeTakesAFirstAddress() throws Exception {
		login();
		// With no saved addresses, the address row opens the add-address screen instead of the
		// list, and ordering at once is refused.
		server.data.getJSONArray("addresses").clear();
		NailArtActivity nail = nailHome();
		nail.findViewById(R.id.rl_nail_yuyue).performClick();
		OrderActivity booking = AppRunner.follow(10000);
		// the address row answers once the address count is in
		AppRunner.waitFor(() -> booking.findViewById(R.id.ll_nail_address).hasOnClickListeners(), 10000);
		booking.findViewById(R.id.btn_order).performClick();
		assertEquals("地址不能为空!", toast());

		booking.findViewById(R.id.ll_nail_address).performClick();
		Intent toAdd = AppRunner.nextStarted(10000);
		AddAddressActivity add = AppRunner.open(toAdd);
		// The place is queued before the search text is typed, so the search answers with exactly
		// this one row.
		NailMassageTest.Places.found.add(NailMassageTest.place("万达广场", "张店区联通路万达广场", 36.80, 118.05));
		((EditText) add.findViewById(R.id.username)).setText("李四");
		((EditText) add.findViewById(R.id.tel)).setText("13912345678");
		((EditText) add.findViewById(R.id.adr)).setText("3号楼2单元");
		((EditText) add.findViewById(R.id.server_adr)).setText("万达");
		AppRunner.waitFor(() -> rows(add, R.id.listview).size() == 1, 10000);
		tapRow(add, R.id.listview, 0);
		add.findViewById(R.id.sure).performClick();
		// Confirming the new address finishes the add screen; only then is its result handed back
		// to the booking.
		assertTrue(AppRunner.waitFor(() -> add.isFinishing(), 10000));
		returnTo(booking, toAdd, add);
		assertEquals("3号楼2单元", text(booking, R.id.tv_nail_address));
		assertEquals("李四", text(booking, R.id.tv_nail_name));
		booking.findViewById(R.id.btn_order).performClick();
		assertEquals("预约服务时间不能为空!", toast());

		booking.findViewById(R.id.ll_nail_time).performClick();
		// Day tab 2 and slot 1: two days ahead at 10:00.
		pickSlot(timePopup(), 2, 1);
		assertEquals(day(2) + " 10:00", text(booking, R.id.tv_nail_time));
		booking.findViewById(R.id.btn_order).performClick();
		WorksActivity works = AppRunner.follow(10000);
		// Starting the works list finishes the booking screen, so back from the list does not
		// return to it.
		assertTrue(booking.isFinishing());
		WorksDetailActivity detail = workDetail(works, 1);
		assertEquals("3号楼2单元", text(detail, R.id.address));
		assertEquals(day(2) + " 10:00", text(detail, R.id.subscribetime));
		byText(detail, "立即预约").performClick();
		AppRunner.follow(10000);
		JSONObject order = lastOrder();
		assertEquals("纯色光疗美甲", order.getJSONArray("detailsList").getJSONObject(0).getString("projectName"));
		assertEquals("李四", order.getString("userName"));
		assertEquals("13912345678", order.getString("userPhone"));
		// The order's address joins the typed detail and the place's address with a comma; the
		// place's 36.80 comes back as the string 36.8 because it is stored as a double.
		assertEquals("3号楼2单元,张店区联通路万达广场", order.getString("userAddress"));
		assertEquals("118.05", order.getString("userLongitude"));
		assertEquals("36.8", order.getString("userLatitude"));
		assertEquals(day(2) + " 10:00", order.getString("serviceTimeStr"));
	}

	/** An address chosen again on the work's detail replaces the one brought from the nail home's booking. */
	@Test
	public void addressChosenOnTheDetailReplacesTheBookedOne() throws Exception {
		login();
		NailArtActivity nail = nailHome();
		nail.findViewById(R.id.rl_nail_yuyue).performClick();
		OrderActivity booking = AppRunner.follow(10000);
		// the address row answers once the address count is in
		AppRunner.waitFor(() -> booking.findViewById(R.id.ll_nail_address).hasOnClickListeners(), 10000);
		booking.findViewById(R.id.ll_nail_address).performClick();
		// Row 0 is the booking's address; row 1 is chosen again on the detail and must win in the
		// order.
		pickAddress(booking, 0);
		booking.findViewById(R.id.ll_nail_time).performClick();
		// Slot 2 of day tab 1, tomorrow at 11:00; the test checks only the address afterwards.
		pickSlot(timePopup(), 1, 2);
		booking.findViewById(R.id.btn_order).performClick();
		WorksActivity works = AppRunner.follow(10000);
		WorksDetailActivity detail = workDetail(works, 0);
		assertEquals("华光路1号院3单元201", text(detail, R.id.address));
		detail.findViewById(R.id.saddr_layout).performClick();
		pickAddress(detail, 1);
		assertEquals("金晶大道200号办公楼5层", text(detail, R.id.address));
		byText(detail, "立即预约").performClick();
		AppRunner.follow(10000);
		assertEquals("金晶大道200号办公楼5层,张店区金晶大道200号", lastOrder().getString("userAddress"));
		// 118.0710 is row 1's longitude, as in bookAWorkAndPay, so the coordinates follow the
		// replacing address too.
		assertEquals("118.0710", lastOrder().getString("userLongitude"));
	}

	/** The nail booking's times are the nail artists': an hour all of them are booked can't be taken. */
	@Test
	public void nailTimesFollowTheNailArtistsBookings() throws Exception {
		login();
		NailArtActivity nail = nailHome();
		// Artisans 1 to 3 of industry 1 are all booked at tomorrow 10:00 before the booking screen
		// asks for times.
		for (int a = 1; a <= 3; a++) {
			booked(1, a, tomorrow + " 10:00");
		}
		nail.findViewById(R.id.rl_nail_yuyue).performClick();
		OrderActivity booking = AppRunner.follow(10000);
		booking.findViewById(R.id.ll_nail_time).performClick();
		PopupWindow popup = timePopup();
		// Slot 1 is 10:00, the hour all three artisans hold, so it is refused with a toast and the
		// time text stays empty.
		pickSlot(popup, 1, 1);
		assertEquals("不可预约!", toast());
		assertEquals("", text(booking, R.id.tv_nail_time));
		// Slot 2, 11:00, has a free artisan and is taken.
		pickSlot(popup, 1, 2);
		assertEquals(tomorrow + " 11:00", text(booking, R.id.tv_nail_time));
	}

	/** The work's order needs a time, then an address. */
	@Test
	public void workOrderNeedsTimeAndAddress() throws Exception {
		login();
		NailArtActivity nail = nailHome();
		nail.findViewById(R.id.rl_nail_zupin).performClick();
		WorksActivity works = AppRunner.follow(10000);
		WorksDetailActivity detail = workDetail(works, 0);
		// The order count is kept to prove that neither refused tap creates an order.
		int orders = server.data.getJSONArray("ptOrders").size();
		byText(detail, "立即预约").performClick();
		assertEquals("请选择预约时间！", toast());
		detail.findViewById(R.id.stime_layout).performClick();
		// Slot 0 is 09:00; a time alone still leaves the address check to fail.
		pickSlot(timePopup(), 1, 0);
		byText(detail, "立即预约").performClick();
		assertEquals("请选择预约地址！", toast());
		// Idles first so that a screen started late would be caught by the following check.
		AppRunner.idle(300);
		assertNull(AppRunner.nextStarted(100));
		assertEquals(orders, server.data.getJSONArray("ptOrders").size());
	}

	/** A massage from the project: level, address, time, masseur, the submitted order, paid by WeChat. */
	@Test
	public void bookAMassageAndPay() throws Exception {
		login();
		// industry opens the massage industry from the city home; its project list is expected to
		// hold four rows.
		MassageActivity massage = industry(NailMassageTest.cityHome(), "按摩");
		AppRunner.waitFor(() -> rows(massage, R.id.lv_income).size() == 4, 10000);
		tapRow(massage, R.id.lv_income, 0);
		ProjectDetailsActivity project = AppRunner.follow(10000);
		((MultiLineRadioGroup) project.findViewById(R.id.content)).getChildAt(1).performClick();
		// Masseur row 1 is expected to carry the given name; his order records artificerId 5.
		OrderSubmitActivity submit = submitMassage(project, 1, "刘洋");
		JSONObject order = lastOrder();
		assertEquals("订单号: " + order.getString("orderNumber"), text(submit, R.id.tv_order_number));
		assertEquals("技师：刘洋", text(submit, R.id.tv_masseur_name));
		assertEquals("128.00", text(submit, R.id.tv_order_money));
		assertEquals(5, order.getIntValue("artificerId"));
		assertEquals(128.0, order.getJSONArray("detailsList").getJSONObject(0).getDoubleValue("projectPrice"), 0);
		// Slot 5 of the time grid is 09:00 plus five hours, 14:00, with the rb_fj option checked.
		assertEquals(tomorrow + " 14:00", order.getString("serviceTimeStr"));
		assertEquals("华光路1号院3单元201,张店区华光路1号", order.getString("userAddress"));

		// Choosing this pay method sends the PayReq that lastPay picks up.
		submit.findViewById(R.id.tv_weixin).performClick();
		PayReq pay = lastPay();
		assertEquals(order.getString("prepayid"), pay.prepayId);
		payNotice(order.getString("orderNumber"));
		assertEquals(2, order.getIntValue("status"));

		// made anew (the phone turned), the screen still shows its order and submits no second one
		OrderSubmitActivity again = AppRunner.recreate(submit);
		AppRunner.idle(1000);
		assertEquals("订单号: " + order.getString("orderNumber"), text(again, R.id.tv_order_number));
	}

	/** A level chosen on the project, then a masseur of another level: the money shown before paying is what the order charges. */
	@Test
	public void massageChargeIsTheMoneyShown() throws Exception {
		login();
		MassageActivity massage = industry(NailMassageTest.cityHome(), "按摩");
		AppRunner.waitFor(() -> rows(massage, R.id.lv_income).size() == 4, 10000);
		// Project row 1 this time, a different project from bookAMassageAndPay.
		tapRow(massage, R.id.lv_income, 1);
		ProjectDetailsActivity project = AppRunner.follow(10000);
		((MultiLineRadioGroup) project.findViewById(R.id.content)).getChildAt(1).performClick();
		project.findViewById(R.id.iv_project_jia).performClick();
		// Level 1 and a count of two show 176.00 on the project page before a masseur is chosen.
		assertEquals("价格: ￥176.00", text(project, R.id.tv_project_dough));
		OrderSubmitActivity submit = submitMassage(project, 2, "陈静");
		assertEquals("技师：陈静", text(submit, R.id.tv_masseur_name));
		// The masseur in row 2 changes the amount to 136.00, and the order's unit price times its
		// count must equal that, not the 176.00 shown earlier.
		assertEquals("136.00", text(submit, R.id.tv_order_money));
		JSONObject charged = lastOrder().getJSONArray("detailsList").getJSONObject(0);
		assertEquals(136.0, charged.getDoubleValue("projectPrice") * charged.getIntValue("projectNumber"), 0);
	}

	/** From the project page, its level and count chosen: 下单, the first saved address, tomorrow 14:00, the masseur in that row, submitted. */
	private OrderSubmitActivity submitMassage(ProjectDetailsActivity project, int row, String name) throws Exception {
		// The caller has already set level and count on the project page; this steps through
		// address, time, masseur and submission.
		project.findViewById(R.id.tv_project_xiadan).performClick();
		PlaceAnOrderActivity address = AppRunner.follow(10000);
		address.findViewById(R.id.ll_click_address).performClick();
		pickAddress(address, 0);
		assertEquals("华光路1号院3单元201", text(address, R.id.tv_address));
		address.findViewById(R.id.btn_next).performClick();
		PlaceAnOrderActivity1 time = AppRunner.follow(10000);
		// The grid's adapter appears only after the time data arrives, so tapping sooner would
		// have nothing to hit.
		AppRunner.waitFor(() -> ((GridView) time.findViewById(R.id.gridview)).getAdapter() != null, 10000);
		((RadioButton) time.findViewById(R.id.rb_fj)).setChecked(true);
		tapRow(time, R.id.gridview, 5);
		PlaceAnOrderActivity2 masseur = AppRunner.follow(10000);
		assertEquals(tomorrow + " 14:00", text(masseur, R.id.tv_nail_time));
		// rows with three expects the masseur list to hold three rows; the assertion message is
		// the row text, so a mismatch shows who is there.
		List<String> masseurs = rows(masseur, R.id.lv_income, 3);
		assertTrue(masseurs.get(row), masseurs.get(row).startsWith(name));
		tapRow(masseur, R.id.lv_income, row);
		masseur.findViewById(R.id.btn_next).performClick();
		OrderSubmitActivity submit = AppRunner.follow(10000);
		// The success toast is awaited rather than read at once because the submit screen reports
		// after its request returns.
		assertTrue(AppRunner.waitFor(() -> "提交成功！".equals(toast()), 10000));
		return submit;
	}

	/** From a masseur: his project at his price, the count, and the massage times, straight to the submitted order. */
	@Test
	public void bookAMasseurDirectly() throws Exception {
		login();
		// Masseurs 4 to 6 of industry 3 all hold tomorrow at 10:00, so that hour must be refused
		// below.
		for (int a = 4; a <= 6; a++) {
			booked(3, a, tomorrow + " 10:00");
		}
		// Tab 1 of the massage industry's tab host is the masseur list.
		Activity masseurs = tab(industryTabs(3), 1);
		AppRunner.waitFor(() -> rows(masseurs, R.id.lv_income).size() == 3, 10000);
		tapRow(masseurs, R.id.lv_income, 1);
		MasseurDetailsActivity masseur = AppRunner.follow(10000);
		AppRunner.waitFor(() -> rows(masseur, R.id.lv_income).size() == 3, 10000);
		masseur.findViewById(R.id.btn_masseur).performClick();
		// Ordering before a project row is chosen is refused with a toast.
		assertEquals("请选择服务项目!", toast());
		tapRow(masseur, R.id.lv_income, 0);
		masseur.findViewById(R.id.btn_masseur).performClick();
		// The order form is a dialog, not a screen, so it is found through ShadowDialog.
		Dialog form = ShadowDialog.getLatestDialog();
		assertEquals("128.00元", ((android.widget.TextView) form.findViewById(R.id.tv_danjia)).getText().toString());
		form.findViewById(R.id.iv_project_jia).performClick();
		// One tap on add doubles the unit price: 128.00 × 2 = 256.00.
		assertEquals("256.00", ((android.widget.TextView) form.findViewById(R.id.tv_heji)).getText().toString());
		form.findViewById(R.id.btn_openlocation).performClick();
		PlaceAnOrderActivity address = AppRunner.follow(10000);
		address.findViewById(R.id.ll_click_address).performClick();
		pickAddress(address, 1);
		address.findViewById(R.id.btn_next).performClick();
		PlaceAnOrderActivity1 time = AppRunner.follow(10000);
		AppRunner.waitFor(() -> ((GridView) time.findViewById(R.id.gridview)).getAdapter() != null, 10000);
		((RadioButton) time.findViewById(R.id.rb_fj)).setChecked(true);
		// Slot 1, 10:00, is taken by masseurs 4 to 6, so within 200 ms no screen starts.
		tapRow(time, R.id.gridview, 1);
		assertNull(AppRunner.nextStarted(200));
		// Slot 2, 11:00, goes straight to the submitted order; the masseur is already chosen, so
		// there is no masseur list.
		tapRow(time, R.id.gridview, 2);
		OrderSubmitActivity submit = AppRunner.follow(10000);
		assertTrue(AppRunner.waitFor(() -> "提交成功！".equals(toast()), 10000));
		assertEquals("256.00", text(submit, R.id.tv_order_money));
		JSONObject order = lastOrder();
		assertEquals(5, order.getIntValue("artificerId"));
		assertEquals(2, order.getJSONArray("detailsList").getJSONObject(0).getIntValue("projectNumber"));
		assertEquals(128.0, order.getJSONArray("detailsList").getJSONObject(0).getDoubleValue("projectPrice"), 0);
		assertEquals(tomorrow + " 11:00", order.getString("serviceTimeStr"));
	}

	/** The massage order needs an address before the time, and a masseur before the submission. */
	@Test
	public void massageOrderNeedsAddressAndMasseur() throws Exception {
		login();
		MassageActivity massage = industry(NailMassageTest.cityHome(), "按摩");
		AppRunner.waitFor(() -> rows(massage, R.id.lv_income).size() == 4, 10000);
		tapRow(massage, R.id.lv_income, 1);
		ProjectDetailsActivity project = AppRunner.follow(10000);
		project.findViewById(R.id.tv_project_xiadan).performClick();
		PlaceAnOrderActivity address = AppRunner.follow(10000);
		// Next without an address is refused and opens nothing.
		address.findViewById(R.id.btn_next).performClick();
		assertEquals("请填写服务地址！", toast());
		assertNull(AppRunner.nextStarted(100));
		address.findViewById(R.id.ll_click_address).performClick();
		pickAddress(address, 0);
		address.findViewById(R.id.btn_next).performClick();
		PlaceAnOrderActivity1 time = AppRunner.follow(10000);
		AppRunner.waitFor(() -> ((GridView) time.findViewById(R.id.gridview)).getAdapter() != null, 10000);
		((RadioButton) time.findViewById(R.id.rb_fj)).setChecked(true);
		tapRow(time, R.id.gridview, 0);
		PlaceAnOrderActivity2 masseur = AppRunner.follow(10000);
		AppRunner.waitFor(() -> rows(masseur, R.id.lv_income).size() == 3, 10000);
		// Next without a masseur row is refused with the same toast text the masseur page uses for
		// a missing project.
		masseur.findViewById(R.id.btn_next).performClick();
		assertEquals("请选择服务项目!", toast());
		// Tapping the same row twice selects and then clears it, so the next tap is refused again.
		tapRow(masseur, R.id.lv_income, 0);
		tapRow(masseur, R.id.lv_income, 0);
		// Reset so the second refusal is seen as a new toast rather than the earlier one with the
		// same text.
		ShadowToast.reset();
		masseur.findViewById(R.id.btn_next).performClick();
		assertEquals("请选择服务项目!", toast());
		assertNull(AppRunner.nextStarted(100));
	}

	/** The industry "my" tab when the init reply names massage: the person, the rows, massage orders. */
	@Test
	public void industryMyTab() throws Exception {
		login();
		// Agent 0's industry becomes 3, the massage industry, before the app starts, so the init
		// reply names massage.
		server.data.getJSONArray("agents").getJSONObject(0).put("industryId", 3);
		Activity a = AppRunner.open(LogoActivity.class);
		Intent next;
		// Follows screens from the launcher, closing guide pages, until the tab host; if no intent
		// arrives in 15 s the loop ends and the cast below throws.
		while (!(a instanceof TabActivity) && (next = AppRunner.nextStarted(15000)) != null) {
			a = AppRunner.open(next);
			if (a instanceof LeadActivity) {
				a.findViewById(R.id.close).performClick();
			}
		}
		TabActivity tabs = (TabActivity) a;
		IndustryMyActivity my = (IndustryMyActivity) tab(tabs, 2);
		AppRunner.waitFor(() -> text(my, R.id.mTvNickname).length() > 0, 10000);
		assertEquals("张小明", text(my, R.id.mTvNickname));
		assertEquals("13800000001", text(my, R.id.mTvMobile));
		// A new avatar from the gallery is uploaded, and the real name stays.
		File sdcard = new File("/sdcard");
		// made records whether this test created the folder, so only then is it removed
		// afterwards.
		boolean made = sdcard.mkdirs();
		my.findViewById(R.id.powerImageView1).performClick();
		// Item 0 of the avatar dialog; the intent it starts names the output file in its "output"
		// extra.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent pick = AppRunner.nextStarted(10000);
		File picked = new File(((Uri) pick.getParcelableExtra("output")).getPath());
		try {
			// The picture has to exist at the output path before the result is handed back, or
			// there is nothing to upload.
			Files.copy(new File("stubs/server/img/pic1.png").toPath(), picked.toPath());
			shadowOf(my).receiveResult(pick, Activity.RESULT_OK, new Intent());
			// Done once the user's showpic no longer ends with pic1.png, which shows the upload
			// reached the server.
			assertTrue(AppRunner.waitFor(() -> !server.data.getJSONArray("users").getJSONObject(0).getString("showpic").endsWith("pic1.png"), 10000));
		} finally {
			picked.delete();
			if (made) {
				sdcard.delete();
			}
		}
		assertEquals("张小明", server.data.getJSONArray("users").getJSONObject(0).getString("realname"));
		assertEquals(View.VISIBLE, my.findViewById(R.id.ll_mydingdan).getVisibility());
		my.findViewById(R.id.ll_mydingdan).performClick();
		MyNailArtOrderActivity orders = AppRunner.follow(10000);
		List<String> rows = rows(orders, R.id.listview, 2);
		assertTrue(rows.get(0), rows.get(0).startsWith("服务人员：刘洋 服务中 肩颈按摩"));
		assertTrue(rows.get(0), rows.get(0).endsWith("附加费支付"));
		assertTrue(rows.get(1), rows.get(1).startsWith("服务人员：张强 已评价 全身推拿"));

		// Removing the token logs the user out; the nail industry's "my" tab then shows the
		// not-logged-in block.
		com.hr.util.Myshared.removeData("token");
		IndustryMyActivity nailMy = (IndustryMyActivity) tab(industryTabs(1), 2);
		assertEquals(View.VISIBLE, nailMy.findViewById(R.id.ll_noLogin).getVisibility());
		assertEquals(View.GONE, nailMy.findViewById(R.id.ll_mydingdan).getVisibility());
		nailMy.findViewById(R.id.ll_myshoucang).performClick();
		Intent login = AppRunner.nextStarted(10000);
		// Collections need a login, so the tap starts the login screen.
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
	}

	/** My personal-tailor orders by industry, an order's detail, cancel, delete, and a review with a photo. */
	@Test
	public void myTailorOrders() throws Exception {
		login();
		// Registers Media under the authority "media", where the camera's file is announced.
		Robolectric.setupContentProvider(Media.class, "media");
		MyActivity me = AppRunner.open(MyActivity.class);
		me.findViewById(R.id.ll_mypersonal).performClick();
		MyPersonalActivity industries = AppRunner.follow(10000);
		List<String> counts = rows(industries, R.id.listview, 4);
		assertEquals("美甲  (4)", counts.get(0));
		assertEquals("按摩  (2)", counts.get(2));
		tapRow(industries, R.id.listview, 0);
		// Built through a controller, not AppRunner.open, so the test can drive its lifecycle
		// later.
		ActivityController<MyNailArtOrderActivity> list = Robolectric.buildActivity(MyNailArtOrderActivity.class, AppRunner.nextStarted(10000)).setup();
		MyNailArtOrderActivity orders = list.get();
		List<String> all = rows(orders, R.id.listview, 4);
		assertTrue(all.get(0), all.get(0).startsWith("服务人员：李娜 待服务 自然款嫁接睫毛"));

		tapRow(orders, R.id.listview, 0);
		MyNailArtOrderDetailActivity detail = AppRunner.follow(10000);
		AppRunner.waitFor(() -> text(detail, R.id.odernumber).length() > 0, 10000);
		assertEquals("20250601000006", text(detail, R.id.odernumber));
		assertEquals("待服务", text(detail, R.id.tv_order_status));
		assertEquals("198.00", text(detail, R.id.totalprice));
		// Finishing the detail and cycling the list through stop, restart and resume makes it
		// reload.
		detail.finish();
		list.pause().stop().restart().start().resume();
		AppRunner.waitFor(() -> rows(orders, R.id.listview).size() == 4, 10000);
		// Waiting up to 1.5 s for more than four rows and then asserting four shows the reload
		// replaces the rows rather than appending a second copy.
		AppRunner.waitFor(() -> rows(orders, R.id.listview).size() > 4, 1500);
		assertEquals(4, rows(orders, R.id.listview).size());

		// statusTab 1 shows one unpaid order with its cancel and pay buttons; cancelling sets
		// order 3's status to 0.
		statusTab(orders, 1);
		expectRows(orders, R.id.listview, Arrays.asList(
				"服务人员：李娜 待付款 纯色光疗美甲 ￥88.0 2025-06-04 10:00 华光路1号院3单元201,张店区华光路1号 附加费：￥0.0 数量：1 ￥88.0 取消订单 去支付"));
		confirm(orders, "取消订单", "取消订单成功");
		assertEquals(0, record(server, "ptOrders", 3).getIntValue("status"));

		statusTab(orders, 2);
		AppRunner.waitFor(() -> rows(orders, R.id.listview).size() == 1, 10000);
		// On status tab 2 cancelling sets order 6 to status 7, a different value from the unpaid
		// cancel.
		confirm(orders, "取消订单", "取消订单成功");
		assertEquals(7, record(server, "ptOrders", 6).getIntValue("status"));

		statusTab(orders, 5);
		AppRunner.waitFor(() -> rows(orders, R.id.listview).size() == 2, 10000);
		// Status tab 5 holds two rows; deleting one leaves one after the list is asked again.
		confirm(orders, "删除订单", "删除订单成功！");
		AppRunner.waitFor(() -> rows(orders, R.id.listview).size() == 1, 10000);
		assertEquals(1, rows(orders, R.id.listview).size());

		statusTab(orders, 3);
		AppRunner.waitFor(() -> rows(orders, R.id.listview).size() == 1, 10000);
		byText(orders, "去评价").performClick();
		// A controller again, so the test can pause and resume the review around the camera.
		ActivityController<NailArtCommentActivity> form = Robolectric.buildActivity(NailArtCommentActivity.class, AppRunner.nextStarted(10000)).setup();
		NailArtCommentActivity review = form.get();
		((EditText) review.findViewById(R.id.comment)).setText("颜色很正，做工细致");
		((RatingBar) review.findViewById(R.id.keep_time_bar)).setRating(5);
		((RatingBar) review.findViewById(R.id.major_bar)).setRating(4);
		((RatingBar) review.findViewById(R.id.conication_bar)).setRating(5);
		// Tapping grid item 0 opens the photo popup, whose camera entry starts the camera intent.
		tapRow(review, R.id.gridview, 0);
		PopupWindow photo = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		photo.getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
		// Paused before the camera result is delivered, as happens when the camera screen covers
		// the review.
		form.pause();
		Intent camera = shadowOf(review).getNextStartedActivity();
		File shot = new File(Media.scanned);
		// Files.copy refuses an existing target, so any earlier file at the path is deleted first.
		shot.delete();
		Files.copy(new File("stubs/server/img/pic1.png").toPath(), shot.toPath());
		shadowOf(review).receiveResult(camera, Activity.RESULT_OK, null);
		form.resume();
		// Two grid items after one photo.
		assertEquals(2, ((GridView) review.findViewById(R.id.gridview)).getAdapter().getCount());
		byText(review, "提交评价").performClick();
		assertTrue(AppRunner.waitFor(() -> review.isFinishing(), 10000));
		assertEquals("评论成功！", toast());
		JSONObject comment = server.data.getJSONArray("ptComments").getJSONObject(server.data.getJSONArray("ptComments").size() - 1);
		assertEquals("颜色很正，做工细致", comment.getString("comment"));
		// The stored review has type 3 and one photo, and order 1 moves to status 6.
		assertEquals(3, comment.getIntValue("commentType"));
		assertEquals(1, comment.getJSONArray("photoList").size());
		assertEquals(6, record(server, "ptOrders", 1).getIntValue("status"));
	}

	/** A review needs text and every star row; the review list's tabs show the good and the bad reviews as given. */
	@Test
	public void reviewRulesAndTheReviewTabs() throws Exception {
		login();
		// Opened directly with industry 1, so the list does not come through the personal page.
		MyNailArtOrderActivity orders = AppRunner.open(new Intent(RuntimeEnvironment.getApplication(), MyNailArtOrderActivity.class).putExtra("industryid", 1));
		AppRunner.waitFor(() -> rows(orders, R.id.listview).size() == 4, 10000);
		statusTab(orders, 3);
		AppRunner.waitFor(() -> rows(orders, R.id.listview).size() == 1, 10000);
		byText(orders, "去评价").performClick();
		NailArtCommentActivity review = AppRunner.follow(10000);
		byText(review, "提交评价").performClick();
		assertEquals("请输入评价内容！", toast());
		((EditText) review.findViewById(R.id.comment)).setText("一般");
		((RatingBar) review.findViewById(R.id.keep_time_bar)).setRating(3);
		// Text with only one star row set is still refused, with the star toast.
		byText(review, "提交评价").performClick();
		assertEquals("请给予星级指数评价！", toast());
		AppRunner.idle(300);
		assertFalse(review.isFinishing());
		// A refused review leaves order 1 at status 5.
		assertEquals(5, record(server, "ptOrders", 1).getIntValue("status"));
		// Leaving the app briefly keeps the text and every star row; back then drops the draft and claims no review.
		((RatingBar) review.findViewById(R.id.major_bar)).setRating(4);
		AppRunner.back(review);
		assertEquals("一般", text(review, R.id.comment));
		assertEquals(4f, ((RatingBar) review.findViewById(R.id.major_bar)).getRating(), 0);
		assertEquals(3f, ((RatingBar) review.findViewById(R.id.keep_time_bar)).getRating(), 0);
		// A back key press finishes the screen; the last toast is still the star one, so back
		// shows no new message.
		review.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(review.isFinishing());
		assertEquals("请给予星级指数评价！", toast());

		// Seeds a review of type 1 on artisan 1's project; the list's tab 3 must show it, while
		// tab 1 shows the existing good review.
		JSONObject bad = new JSONObject();
		bad.put("id", 9);
		bad.put("orderId", 99);
		bad.put("artificerId", 1);
		bad.put("projectId", 1);
		bad.put("userName", "路人甲");
		bad.put("comment", "来晚了一个小时");
		bad.put("commentType", 1);
		bad.put("createtime", 1748750400L);
		bad.put("photoList", new JSONArray());
		server.data.getJSONArray("ptComments").add(bad);
		NailArtActivity nail = nailHome();
		nail.findViewById(R.id.rl_nail_zupin).performClick();
		WorksDetailActivity detail = workDetail(AppRunner.follow(10000), 0);
		detail.findViewById(R.id.comment_layout).performClick();
		NailArtCommentListActivity reviews = AppRunner.follow(10000);
		// Both reviews appear on the first tab before filtering.
		AppRunner.waitFor(() -> rows(reviews, R.id.listview).size() == 2, 10000);
		assertEquals(2, rows(reviews, R.id.listview).size());
		statusTab(reviews, 1);
		AppRunner.waitFor(() -> rows(reviews, R.id.listview).size() == 1, 10000);
		List<String> good = rows(reviews, R.id.listview);
		assertTrue(good.toString(), good.size() == 1 && good.get(0).startsWith("城市门户用户2 好评 做得很精致"));
		statusTab(reviews, 3);
		AppRunner.waitFor(() -> rows(reviews, R.id.listview).get(0).startsWith("路人甲"), 10000);
		List<String> poor = rows(reviews, R.id.listview);
		assertTrue(poor.toString(), poor.size() == 1 && poor.get(0).startsWith("路人甲 差评 来晚了一个小时"));
	}

	/** A masseur's review count and good-review rate are those of his reviews; reviewing his finished order changes them. */
	@Test
	public void masseurReviewCountsFollowHisReviews() throws Exception {
		login();
		MasseurDetailsActivity masseur = masseurPage(1);
		// With no reviews the page shows zero in both the count and the rate.
		assertEquals("全部评价(0)", text(masseur, R.id.tv_masseur_plnum));
		assertEquals("0%好评率", text(masseur, R.id.tv_masseur_goodnum));

		// 刘洋 finishes the massage he is giving (his side of the service)
		record(server, "ptOrders", 4).put("status", 5);
		MyNailArtOrderActivity orders = AppRunner.open(new Intent(RuntimeEnvironment.getApplication(), MyNailArtOrderActivity.class).putExtra("industryid", 3));
		statusTab(orders, 3);
		AppRunner.waitFor(() -> rows(orders, R.id.listview).size() == 1, 10000);
		byText(orders, "去评价").performClick();
		NailArtCommentActivity review = AppRunner.follow(10000);
		((EditText) review.findViewById(R.id.comment)).setText("力度合适，很放松");
		((RatingBar) review.findViewById(R.id.keep_time_bar)).setRating(5);
		((RatingBar) review.findViewById(R.id.major_bar)).setRating(5);
		((RatingBar) review.findViewById(R.id.conication_bar)).setRating(4);
		// hcomment is tapped before submitting; with one review the rate becomes 100%.
		review.findViewById(R.id.hcomment).performClick();
		byText(review, "提交评价").performClick();
		assertTrue(AppRunner.waitFor(() -> review.isFinishing(), 10000));

		// The page is opened again so the counts are fetched afresh after the review.
		masseur = masseurPage(1);
		assertEquals("全部评价(1)", text(masseur, R.id.tv_masseur_plnum));
		assertEquals("100%好评率", text(masseur, R.id.tv_masseur_goodnum));
		masseur.findViewById(R.id.ll_all_comment).performClick();
		NailArtCommentListActivity reviews = AppRunner.follow(10000);
		AppRunner.waitFor(() -> rows(reviews, R.id.listview).size() == 1, 10000);
		assertTrue(rows(reviews, R.id.listview).get(0).contains("力度合适，很放松"));
	}

	/** The page of masseur i of the massage industry's masseur tab. */
	static MasseurDetailsActivity masseurPage(int i) throws Exception {
		// Each call builds the massage industry's tab host and opens masseur tab 1, which is
		// expected to list three masseurs.
		Activity masseurs = tab(industryTabs(3), 1);
		AppRunner.waitFor(() -> rows(masseurs, R.id.lv_income).size() == 3, 10000);
		tapRow(masseurs, R.id.lv_income, i);
		return AppRunner.follow(10000);
	}

	/**
	 * Taps status tab i of the horizontal list, then idles 300 ms so the list's request can start
	 * before the caller waits on rows.
	 */
	static void statusTab(Activity a, int i) throws Exception {
		((AdapterView<?>) a.findViewById(R.id.hlistview)).performItemClick(null, i, i);
		AppRunner.idle(300);
	}

	/** Taps the row button, confirms the dialog and waits for the toast. */
	static void confirm(Activity a, String button, String said) throws Exception {
		// Cleared first so showedToast matches only the toast caused by this confirmation.
		ShadowToast.reset();
		byText(a, button).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The positive button of the newest alert dialog carries out the cancel or delete.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The expected toast text doubles as the failure message.
		assertTrue(said, AppRunner.waitFor(() -> ShadowToast.showedToast(said), 10000));
		// the list is asked again
		AppRunner.waitFor(() -> a.findViewById(R.id.theme_loading_layout).getVisibility() == View.GONE, 10000);
	}
}
