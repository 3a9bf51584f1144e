/*
 * Drives the app's shopping and payment screens under Robolectric, following one person's path per
 * test, and checks both what the screens show and what reached PortalServer, read through
 * PortalServer.start().data. Each test sets up its own state first: login() and savedAddress()
 * write Myshared keys, and weChatInstalled() registers the WeChat package. The cart lives in the
 * static DHotelApplication.shopCardEntities. Each step clicks a view and then drains the main
 * looper, so whatever the click queued has run before the next check. Work that waits on the
 * server is polled with AppRunner.waitFor for up to WAIT milliseconds. Screens a click starts are
 * taken with AppRunner.nextStarted or follow.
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hr.activity.LoginActivity;
import com.hr.activity.MyActivity;
import com.hr.activity.MyOrderDetailsAcitivity;
import com.hr.activity.PaySusActivity;
import com.hr.activity.SelectPaymentActivity;
import com.hr.activity.ShopCartctivity;
import com.hr.activity.ShopsActivity;
import com.hr.activity.SubOroderSuccAcitivity;
import com.hr.activity.TabHostActivity;
import com.hr.entity.MyOrderEntity;
import com.hr.entity.NewShopEntity;
import com.hr.entity.ShopCardEntity;
import com.hr.util.Myshared;
import com.jalmevex.zibo.R;
import com.jalmevex.zibo.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import portalserver.PortalServer;

/**
 * Cart, orders and payment: product detail, the goods order with its delivery address, the legacy cart,
 * dishes, paying a shop directly, choosing the payment and WeChat's answer, the result screens, my orders and the
 * quick registration of a guest, each driven from the screen a person reaches it from, against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

	/** Longest wait for a reply or a started screen (the build machines can be busy). */
	private static final long WAIT = 20000;

	@Before
	public void setUp() throws Exception {
		// AppRunner.server() runs before anything else in each test. The request list is emptied
		// so that sentReqs.get(0) is the test's own first WeChat request and isEmpty() sees
		// nothing from earlier tests.
		AppRunner.server();
		// WeChat was asked for nothing yet.
		WXAPIFactory.sentReqs.clear();
	}

	// ---- jobs ----

	@Test
	public void productDetailFavouritesAddsToCartAndShares() throws Exception {
		// Logs in as user 1, so the favourite is stored under userid "1", which favourite("1",
		// "10") later looks up.
		login();
		// LogoActivity keeps the agent's WeChat app id from the start call; sharing needs it.
		Myshared.saveData("weixinid", "wx-portal-app");
		Activity d = product(shop("3"), "10");
		assertEquals("小包欢唱3小时", text(d, R.id.shop_name));
		assertEquals("未收藏", text(d, R.id.shoucang_text));

		// The favourite is saved by a server request, so the label is polled rather than read at
		// once; the productfavorites record is then checked directly.
		click(d, R.id.shoucang_layout);
		assertTrue(waitText(d, R.id.shoucang_text, "已收藏"));
		assertEquals("收藏成功", toast());
		assertNotNull(favourite("1", "10"));

		// The quantity starts at 1, and one tap of plus makes it 2, which is the number the cart
		// line must carry.
		click(d, R.id.add);
		assertEquals("2", text(d, R.id.number));
		click(d, R.id.add_shop_card);
		assertEquals("加入购物车成功", toast());
		// The cart is checked in the static list, not on screen; 88 is the unit price, as the
		// one-unit checkout total of 88.0 elsewhere shows, not the price of two.
		assertEquals(1, DHotelApplication.shopCardEntities.size());
		ShopCardEntity line = DHotelApplication.shopCardEntities.get(0);
		assertEquals("10", line.getProductid());
		assertEquals("2", line.getNumber());
		assertEquals("3", line.getShopid());
		assertEquals("88", line.getShopPrice());

		// Sharing starts a chooser wrapping an ACTION_SEND intent, so the inner intent is taken
		// out of EXTRA_INTENT to check that its text names the product.
		click(d, R.id.share);
		Intent chooser = AppRunner.nextStarted(WAIT);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("小包欢唱3小时"));
	}

	@Test
	public void goodsOrderWithDeliveryAddressIsPlacedThenGoesToPayment() throws Exception {
		login();
		// Product 12 goes into the cart once, then the cart's plus makes it 2, so the total of
		// 120.0 means a unit price of 60.
		Activity d = product(shop("3"), "12");
		click(d, R.id.add_shop_card);
		click(d, R.id.my_order);
		Activity cart = AppRunner.follow(WAIT);
		assertEquals("购物车", text(cart, R.id.title_name));
		click(cart, R.id.add);
		assertEquals("120.0", text(cart, R.id.shop_tital_price));
		click(cart, R.id.button_settle);
		// The confirm screen is built through keep() so the test holds its controller and can
		// pause and resume it around the address screen; freight 5.0 plus 120.0 gives 125.0.
		ActivityController<Activity> sureCtl = keep(AppRunner.nextStarted(WAIT));
		Activity sure = sureCtl.get();
		assertEquals("5.0", text(sure, R.id.yunfei));
		assertEquals("125.0", text(sure, R.id.titalprice));

		// Delivery needs an address first.
		click(sure, R.id.sub_order);
		assertEquals("为方便您安全收到货物，请填写完整收货信息", toast());
		// A 300 ms wait that returns null shows that the refused submit started no screen.
		assertNull(AppRunner.nextStarted(300));

		click(sure, R.id.edit_shouhuo_address);
		Intent editIntent = AppRunner.nextStarted(WAIT);
		// The confirm screen is paused while the edit screen is in front and resumed after save,
		// as going back would do; the name and address are read only after it has resumed.
		sureCtl.pause();
		Activity edit = AppRunner.open(editIntent);
		address(edit);
		click(edit, R.id.save);
		assertTrue(edit.isFinishing());
		sureCtl.resume();
		assertEquals("张小明", text(sure, R.id.name));
		assertEquals("山东省淄博市张店区华光路100号", text(sure, R.id.address));

		click(sure, R.id.choice_delivery_time);
		AlertDialog times = (AlertDialog) ShadowDialog.getLatestDialog();
		// Picks the item at index 1 of the delivery-time list; the order later carries
		// shippingtimetype "2", one more than that index.
		times.getListView().performItemClick(null, 1, 1);
		times.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The looper is drained so anything the positive button queued has run before the label is
		// read.
		idle();
		assertEquals("周六日配送", text(sure, R.id.send_time));

		click(sure, R.id.sub_order);
		Intent pay = AppRunner.nextStarted(WAIT);
		assertEquals(SelectPaymentActivity.class.getName(), pay.getComponent().getClassName());
		// The intent's ordertype extra is 101 here and 100 in the direct shop payment test, while
		// the stored order has its own ordertype, "4".
		assertEquals(101, pay.getIntExtra("ordertype", -1));
		// The stored prices are two-decimal strings: 120.00 for goods, 5.00 freight and 125.00
		// final; paytype is "0" because delivery payment was not chosen.
		JSONObject order = order(pay.getStringExtra("orderid"));
		assertEquals("4", order.getString("ordertype"));
		assertEquals("0", order.getString("paytype"));
		assertEquals("120.00", order.getString("totalprice"));
		assertEquals("5.00", order.getString("expressfee"));
		assertEquals("125.00", order.getString("finalprice"));
		assertEquals("张小明", order.getString("shippingname"));
		assertEquals("山东省淄博市张店区华光路100号", order.getString("shippingaddress"));
		assertEquals("2", order.getString("shippingtimetype"));

		// The payment screen loads the order's shop from the server, so the shop name is polled
		// before the total is read.
		Activity select = AppRunner.open(pay);
		assertTrue(waitText(select, R.id.shopname, "星光KTV"));
		assertEquals("合计：￥125.00", text(select, R.id.totalprice));
	}

	@Test
	public void legacyCartPlacesTheOrderAndConfirmsItBeforePayment() throws Exception {
		login();
		// Plus on the detail screen sets quantity 2 before adding, so the legacy cart starts from
		// 2 × 60 = 120 and shows 125.0 with the 5.0 freight included.
		Activity d = product(shop("3"), "12");
		click(d, R.id.add);
		click(d, R.id.add_shop_card);
		// Nothing in the app starts the legacy cart; it is opened on the cart the detail screen filled.
		Activity cart = AppRunner.open(ShopCartctivity.class);
		assertEquals("125.0", text(cart, R.id.tital_price));

		// Choosing an address starts the edit screen, which is opened from the started intent.
		click(cart, R.id.choseaddress);
		Intent editIntent = AppRunner.nextStarted(WAIT);
		Activity edit = AppRunner.open(editIntent);
		address(edit);
		click(edit, R.id.save);
		// Save sets result code 500. The cart was opened on its own, so the result is delivered by
		// hand: receiveResult calls the cart's onActivityResult with the edit screen's code and
		// data.
		assertEquals(500, shadowOf(edit).getResultCode());
		shadowOf(cart).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		idle();
		assertEquals("张小明", text(cart, R.id.name));

		// This order stores only the street line as shippingaddress, while the delivery checkout
		// stores province, city and street together. The freight goes to the confirm screen as the
		// string extra "5.0".
		click(cart, R.id.sub_order);
		Intent sure = AppRunner.nextStarted(WAIT);
		assertEquals("5.0", sure.getStringExtra("yunfei"));
		JSONObject order = order(sure.getStringExtra("orderid"));
		assertEquals("120.00", order.getString("totalprice"));
		assertEquals("张店区华光路100号", order.getString("shippingaddress"));

		// AppRunner.texts collects the confirm screen's texts one by one, so the product name, the
		// "x2" quantity and the total with its unit are matched as separate strings.
		Activity confirm = AppRunner.open(sure);
		List<String> texts = AppRunner.texts(confirm);
		assertTrue(texts.toString(), texts.contains("啤酒一打") && texts.contains("x2") && texts.contains("125.0元"));
		// The confirm screen's WeChat button passes the same orderid on to the payment screen.
		click(confirm, R.id.weixinzhifu);
		Intent pay = AppRunner.nextStarted(WAIT);
		assertEquals(SelectPaymentActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(order.getString("orderid"), pay.getStringExtra("orderid"));
	}

	@Test
	public void payFirstDishOrderGoesToPayment() throws Exception {
		login();
		// Shop 1's submit button reads as pay; dishes() ordered three dishes from two menu rows.
		Activity now = dishes("1");
		assertEquals("支付", text(now, R.id.submit));
		assertEquals("菜品数:3", text(now, R.id.orderNumber));

		// A table number is needed.
		click(now, R.id.submit);
		// A missing table number is reported in a custom dialog, not a toast; its title view is
		// read, and the dialog is dismissed before the next submit.
		Dialog alert = ShadowDialog.getLatestDialog();
		assertEquals("请填写桌号", ((TextView) alert.findViewById(R.id.alerttitle)).getText().toString());
		alert.dismiss();

		// type() sets the text without draining the looper, which is enough because the fields are
		// read only when submit is clicked.
		type(now, R.id.desknumber, "8");
		type(now, R.id.beizhu, "少放辣");
		click(now, R.id.submit);
		Intent pay = AppRunner.nextStarted(WAIT);
		assertEquals(SelectPaymentActivity.class.getName(), pay.getComponent().getClassName());
		// Two product lines, the first with quantity 2, add up to totalprice 184.00; ordertype and
		// modeltype are both "1" for shop 1's pay-first order.
		JSONObject order = order(pay.getStringExtra("orderid"));
		assertEquals("1", order.getString("ordertype"));
		assertEquals("1", order.getString("modeltype"));
		assertEquals("8", order.getString("tableno"));
		assertEquals("少放辣", order.getString("remark"));
		assertEquals("184.00", order.getString("totalprice"));
		assertEquals(2, order.getJSONArray("products").size());

		Activity select = AppRunner.open(pay);
		assertTrue(waitText(select, R.id.shopname, "聚福楼鲁菜馆"));
		// The payment screen shows discountprice, not totalprice, so the expected text is built
		// from the stored order rather than from a fixed number.
		assertEquals("合计：￥" + order.getString("discountprice"), text(select, R.id.totalprice));
		// nothing fills the voucher row, so it stays hidden
		assertEquals(View.GONE, select.findViewById(R.id.lingroupbuy).getVisibility());
	}

	@Test
	public void payAfterDishOrderIsConfirmedByTheShopThenPaid() throws Exception {
		login();
		// Shop 2's button reads as submitting the order, and its submit opens the order details
		// instead of payment.
		Activity now = dishes("2");
		assertEquals("提交订单", text(now, R.id.submit));
		type(now, R.id.desknumber, "12");
		click(now, R.id.submit);
		Intent details = AppRunner.nextStarted(WAIT);
		assertEquals(MyOrderDetailsAcitivity.class.getName(), details.getComponent().getClassName());
		// order() returns the object held in PortalServer's data, so each poll below sees
		// orderstatus change without fetching the order again.
		final JSONObject order = order(details.getStringExtra("orderid"));
		assertEquals("2", order.getString("modeltype"));

		// Opening the details alerts the shop, which confirms the order.
		AppRunner.open(details);
		assertTrue(AppRunner.waitFor(() -> "1".equals(order.getString("orderstatus")), WAIT));

		// A second details screen is opened to load the confirmed order; its texts are polled for
		// the confirmed status, and then the pay button must be visible.
		final Activity again = AppRunner.open(details);
		assertTrue(AppRunner.waitFor(() -> texts(again).contains("已确认"), WAIT));
		assertEquals(View.VISIBLE, again.findViewById(R.id.pay).getVisibility());
		click(again, R.id.pay);
		Intent pay = AppRunner.nextStarted(WAIT);
		assertEquals(SelectPaymentActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(order.getString("orderid"), pay.getStringExtra("orderid"));
	}

	@Test
	public void payingTheShopDirectlyTakesTheAmountWithTheShopDiscount() throws Exception {
		login();
		Activity shop = shop("1");
		click(shop, R.id.pay_order);
		Activity pay = AppRunner.follow(WAIT);
		// Shop 1's payment screen advertises the 85% price.
		assertTrue(texts(pay).contains("手机支付，专享85折"));

		// An empty amount and an amount with three decimals are each refused with a toast, and
		// nothing is started.
		click(pay, R.id.button1);
		assertEquals("请输入支付金额！", toast());
		type(pay, R.id.editText1, "12.345");
		click(pay, R.id.button1);
		assertEquals("请输入正确支付金额格式！", toast());
		assertNull(AppRunner.nextStarted(300));

		type(pay, R.id.editText1, "120");
		// editText2 takes the table number and beizhu the remark; they reach the order as tableno
		// "6" and as remark.
		type(pay, R.id.editText2, "6");
		type(pay, R.id.beizhu, "开发票");
		click(pay, R.id.button1);
		Intent next = AppRunner.nextStarted(WAIT);
		assertEquals(SelectPaymentActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(100, next.getIntExtra("ordertype", -1));
		JSONObject order = order(next.getStringExtra("orderid"));
		assertEquals("2", order.getString("ordertype"));
		assertEquals("120.00", order.getString("totalprice"));
		// 120 × 0.85 = 102.00, the discount the shop screen advertised.
		assertEquals("102.00", order.getString("discountprice"));
		assertEquals("6", order.getString("tableno"));
		assertEquals("开发票", order.getString("remark"));

		Activity select = AppRunner.open(next);
		// The payment screen loads the order before it shows the discounted total, so that text is
		// polled.
		assertTrue(waitText(select, R.id.totalprice, "合计：￥102.00"));
		assertEquals("在线手机支付85折", text(select, R.id.discont));
	}

	@Test
	public void choosingWeChatPayHandsTheServersPrepaidRequestToWeChat() throws Exception {
		login();
		// WeChat must count as installed, or the payment screen only shows a toast, as
		// weChatMissingAsksForIt checks.
		weChatInstalled();
		// Seed order 1002 is 121.00 before the discount and 121 × 0.85 = 102.85 after it.
		Activity select = payScreenOf("1002");
		assertEquals("总计：￥121.00", text(select, R.id.oldprice));
		assertEquals("合计：￥102.85", text(select, R.id.totalprice));

		click(select, R.id.weixin);
		// The prepay request goes through the server first, so the test polls until WeChat's
		// request list has an entry.
		assertTrue(AppRunner.waitFor(() -> !WXAPIFactory.sentReqs.isEmpty(), WAIT));
		PayReq req = (PayReq) WXAPIFactory.sentReqs.get(0);
		// The city app's WeChat id (the start call's), the payment service's merchant and its prepay id.
		assertEquals("wx-portal-app", req.appId);
		// partnerId is compared with the wxpay entry in the server's data, and prepayId with the
		// value the server stored on the order.
		assertEquals(PortalServer.start().data.getJSONObject("wxpay").getString("partnerid"), req.partnerId);
		assertEquals(order("1002").getString("prepayid"), req.prepayId);
		assertEquals("Sign=WXPay", req.packageValue);
		// The sign depends on the server's computation, so only its length of 32 is checked;
		// extData carries the orderid, which the answer in weChatAnswers carries back.
		assertEquals(32, req.sign.length());
		assertEquals("1002", req.extData);
	}

	@Test
	public void weChatsAnswerShowsCancelledThenPaid() throws Exception {
		login();
		weChatInstalled();
		Activity select = payScreenOf("1002");
		click(select, R.id.weixin);
		assertTrue(AppRunner.waitFor(() -> !WXAPIFactory.sentReqs.isEmpty(), WAIT));

		// The person leaves WeChat without paying.
		Activity sus = weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, "1002");
		// After a cancel the stored orderstatus stays "0".
		assertEquals("取消支付!", text(sus, R.id.pay_state));
		assertEquals("0", order("1002").getString("orderstatus"));

		// Then pays: WeChat's server tells the payment service, WeChat tells the app.
		click(select, R.id.weixin);
		// The second tap sends a second PayReq, so the wait is for size 2.
		assertTrue(AppRunner.waitFor(() -> WXAPIFactory.sentReqs.size() == 2, WAIT));
		// The order's alert count is read before the notice so that the single alert added by the
		// payment can be told apart from earlier ones.
		final int alerts = order("1002").getIntValue("alerts");
		// Posts WeChat's server notice straight to the payment service as a form naming the order
		// number with SUCCESS; the reply must carry return_code SUCCESS.
		String reply = post("http://pay.portal.example//payment-service/payment/wxapppay/notify",
				"out_trade_no=" + order("1002").getString("orderno") + "&result_code=SUCCESS");
		assertTrue(reply, reply.contains("\"return_code\":\"SUCCESS\""));
		sus = weChatAnswers(BaseResp.ErrCode.ERR_OK, "1002");
		assertEquals("支付成功!", text(sus, R.id.pay_state));
		// The status is "1" once the notice is in; the alert is counted later, so it is polled.
		assertEquals("1", order("1002").getString("orderstatus"));
		assertTrue(AppRunner.waitFor(() -> order("1002").getIntValue("alerts") == alerts + 1, WAIT));

		// The home button opens the tab host on tab 3.
		click(sus, R.id.gohome_btn);
		Intent home = AppRunner.nextStarted(WAIT);
		assertEquals(TabHostActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(3, home.getIntExtra("selecttab", -1));
	}

	@Test
	public void cashOnDeliveryOrderShowsTheSubmittedScreenAndIsNotPaidOnline() throws Exception {
		login();
		weChatInstalled();
		// savedAddress fills the address keys, so this checkout submits with no address step.
		savedAddress();
		Activity shop = shop("3");
		Activity d = product(shop, "12");
		click(d, R.id.add_shop_card);
		click(d, R.id.my_order);
		Activity cart = AppRunner.follow(WAIT);
		click(cart, R.id.button_settle);
		Activity sure = AppRunner.follow(WAIT);
		// Choosing delivery payment makes submit open the submitted screen instead of payment, and
		// the order is stored with paytype "1".
		click(sure, R.id.delivery_pay);
		click(sure, R.id.sub_order);
		Intent next = AppRunner.nextStarted(WAIT);
		assertEquals(SubOroderSuccAcitivity.class.getName(), next.getComponent().getClassName());
		// The submitted screen receives the order number, not the id, so the order is found by
		// orderno; the loop keeps the last match and leaves null when none matches.
		String orderno = next.getStringExtra("ordernumber");
		JSONObject order = null;
		for (Object o : PortalServer.start().data.getJSONArray("orders")) {
			if (orderno.equals(((JSONObject) o).getString("orderno"))) {
				order = (JSONObject) o;
			}
		}
		assertEquals("1", order.getString("paytype"));
		Activity succ = AppRunner.open(next);
		assertEquals(orderno, text(succ, R.id.order_id));
		// Back closes the order's screens down to the shop.
		click(succ, R.id.gohome_btn);
		// The home button on the submitted screen finishes it along with the cart and the product
		// detail, while the shop screen stays open.
		assertTrue(succ.isFinishing() && cart.isFinishing() && d.isFinishing());
		assertFalse(shop.isFinishing());

		// The payment service refuses an order paid on delivery.
		Activity select = payScreenOf(order.getString("orderid"));
		// The server's refusal reaches the person as a toast, and no PayReq is sent.
		click(select, R.id.weixin);
		assertTrue(AppRunner.waitFor(() -> "货到付款订单无需在线支付".equals(toast()), WAIT));
		assertTrue(WXAPIFactory.sentReqs.isEmpty());
	}

	@Test
	public void myOrdersListBothPeriodsAndOpenAnOrdersDetail() throws Exception {
		// No storage mounted here: the list still shows.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		login();
		// The order entry on the My screen opens the list, whose first load holds more than two
		// rows.
		Activity my = AppRunner.open(MyActivity.class);
		click(my, R.id.ll_myorder);
		final Activity list = AppRunner.follow(WAIT);
		assertEquals("我的订单", text(list, R.id.title_name));
		final ListView rows = (ListView) list.findViewById(R.id.list_my_order);
		assertTrue(AppRunner.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 2, WAIT));
		List<String> month = rows(rows);
		// one_month_in lists recent orders with shop names and statuses; one_month_out switches to
		// older ones, where a closed order appears and the confirmed one does not.
		assertTrue(month.toString(), month.containsAll(Arrays.asList("蜀香园火锅", "已确认", "聚福楼鲁菜馆", "待支付", "已送货")));

		click(list, R.id.one_month_out);
		assertTrue(AppRunner.waitFor(() -> rows(rows).contains("已关闭"), WAIT));
		assertFalse(rows(rows).contains("已确认"));
		click(list, R.id.one_month_in);
		assertTrue(AppRunner.waitFor(() -> rows(rows).contains("已确认"), WAIT));

		// The delivered goods order (1001): logistics, shipping contact, no pay button.
		rows.performItemClick(null, position(rows, "1001"), 0);
		final ListView delivered = (ListView) AppRunner.follow(WAIT).findViewById(R.id.list_my_order_details);
		assertTrue(AppRunner.waitFor(() -> rows(delivered).contains("SF1234567890"), WAIT));
		assertTrue(rows(delivered).containsAll(Arrays.asList("已送货", "顺丰速运", "老醋花生", "手擀面", "张小明")));
		// The pay button is outside the list, so it is found from the list's root view.
		assertEquals(View.GONE, delivered.getRootView().findViewById(R.id.pay).getVisibility());

		// The unpaid dish order (1002): pay button.
		rows.performItemClick(null, position(rows, "1002"), 0);
		final ListView unpaid = (ListView) AppRunner.follow(WAIT).findViewById(R.id.list_my_order_details);
		assertTrue(AppRunner.waitFor(() -> rows(unpaid).contains("待支付"), WAIT));
		// The dish order shows its table number 8, and its pay button is visible.
		assertTrue(rows(unpaid).contains("桌号：8"));
		assertEquals(View.VISIBLE, unpaid.getRootView().findViewById(R.id.pay).getVisibility());
	}

	@Test
	public void guestRegistersWithThePhoneAtCheckoutAndOrders() throws Exception {
		// No login() here, so the confirm screen shows its registration panel.
		final Activity sure = checkoutOf("10");
		assertEquals(View.VISIBLE, sure.findViewById(R.id.login_dialog).getVisibility());
		type(sure, R.id.register_phone, "13912345678");
		click(sure, R.id.btn_get_code);
		// The code field fills once the server answers, so it is polled until it holds six
		// characters.
		assertTrue(AppRunner.waitFor(() -> text(sure, R.id.register_code).length() == 6, WAIT));
		assertEquals("获得验证码成功", toast());

		// Submit registers the phone and places the order; the new user is the last entry in the
		// server's users list, and Myshared now holds that userid and a login.
		click(sure, R.id.sub_order);
		Intent pay = AppRunner.nextStarted(WAIT);
		assertEquals(SelectPaymentActivity.class.getName(), pay.getComponent().getClassName());
		JSONArray users = PortalServer.start().data.getJSONArray("users");
		JSONObject guest = users.getJSONObject(users.size() - 1);
		assertEquals("13912345678", guest.getString("mobile"));
		assertEquals(guest.getString("userid"), Myshared.getUserId());
		assertTrue(Myshared.isLogin());
		JSONObject order = order(pay.getStringExtra("orderid"));
		assertEquals(guest.getString("userid"), order.getString("userid"));
		assertEquals("13912345678", order.getString("mobile"));
	}

	// ---- rules the jobs rest on ----

	@Test
	public void aFavouriteIsRemovedOnTheNextVisit() throws Exception {
		login();
		// A second visit opens a fresh detail screen, which shows the favourite as saved.
		Activity d = product(shop("3"), "10");
		click(d, R.id.shoucang_layout);
		assertTrue(waitText(d, R.id.shoucang_text, "已收藏"));

		Activity again = product(shop("3"), "10");
		assertEquals("已收藏", text(again, R.id.shoucang_text));
		click(again, R.id.shoucang_layout);
		assertTrue(waitText(again, R.id.shoucang_text, "未收藏"));
		assertEquals("取消收藏成功", toast());
		// After the removal the server record is gone.
		assertNull(favourite("1", "10"));
	}

	@Test
	public void theCartMergesAProductAndHoldsOneShopAtATime() throws Exception {
		login();
		Activity d = product(shop("3"), "10");
		// Adding 1 and then adding again with quantity 2 merges into one line of 3, not two lines.
		click(d, R.id.add_shop_card);
		click(d, R.id.add);
		click(d, R.id.add_shop_card);
		assertEquals(1, DHotelApplication.shopCardEntities.size());
		assertEquals("3", DHotelApplication.shopCardEntities.get(0).getNumber());

		// A product of another shop empties the cart.
		Activity other = product(shop("4"), "13");
		// The other shop's detail shows 0 on its cart badge, and the static cart is empty.
		assertEquals("0", text(other, R.id.my_order_num));
		assertTrue(DHotelApplication.shopCardEntities.isEmpty());
	}

	@Test
	public void aDishDrawerTapClosesThatRowsDrawer() throws Exception {
		login();
		Activity shop = shop("1");
		// The menu lists more than three rows; rows are built directly with getView so the test
		// holds their views even though the list is never laid out.
		click(shop, R.id.order);
		Activity menu = AppRunner.follow(WAIT);
		final ListView list = (ListView) menu.findViewById(R.id.list_order);
		assertTrue(AppRunner.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 3, WAIT));
		View first = list.getAdapter().getView(1, null, list);
		android.widget.SlidingDrawer drawer = (android.widget.SlidingDrawer) first.findViewById(R.id.mdrawer);
		drawer.open();
		assertTrue(drawer.isOpened());
		// Row 2 is built while row 1's drawer is open; the later tap must still close row 1's own
		// drawer and leave ShopsActivity.orderEntityList empty.
		list.getAdapter().getView(2, null, list);
		// With the drawer open, a tap on the picture closes it and orders nothing.
		first.findViewById(R.id.order_img).performClick();
		assertFalse(drawer.isOpened());
		assertTrue(ShopsActivity.orderEntityList.isEmpty());
	}

	@Test
	public void weChatMissingAsksForIt() throws Exception {
		login();
		Activity select = payScreenOf("1002");
		click(select, R.id.weixin);
		// Without the WeChat package the tap only shows a toast; the looper is drained so that any
		// queued request would have run before the list is checked.
		assertEquals("您未安装微信", toast());
		idle();
		assertTrue(WXAPIFactory.sentReqs.isEmpty());
	}

	@Test
	public void aGuestPayingTheShopIsAskedForTheAmountBeforeRegistering() throws Exception {
		// No login: the guest enters a phone and receives a code before the amount is checked.
		Activity shop = shop("1");
		click(shop, R.id.pay_order);
		final Activity pay = AppRunner.follow(WAIT);
		type(pay, R.id.register_phone, "13912345678");
		click(pay, R.id.btn_get_code);
		assertTrue(AppRunner.waitFor(() -> text(pay, R.id.register_code).length() == 6, WAIT));
		// The user count taken here shows that the refused submit registered nobody.
		int users = PortalServer.start().data.getJSONArray("users").size();

		click(pay, R.id.button1);
		assertEquals("请输入支付金额！", toast());
		assertNull(AppRunner.nextStarted(300));
		assertEquals(users, PortalServer.start().data.getJSONArray("users").size());

		type(pay, R.id.editText1, "50");
		click(pay, R.id.button1);
		Intent next = AppRunner.nextStarted(WAIT);
		assertEquals(SelectPaymentActivity.class.getName(), next.getComponent().getClassName());
		JSONObject order = order(next.getStringExtra("orderid"));
		assertEquals(Myshared.getUserId(), order.getString("userid"));
		assertEquals("13912345678", order.getString("mobile"));
		// 50 × 0.85 = 42.50, and the order belongs to the newly registered user whose id Myshared
		// now holds.
		assertEquals("42.50", order.getString("discountprice"));
	}

	@Test
	public void aRegisteredPhoneAtCheckoutIsAskedToLogIn() throws Exception {
		Activity sure = checkoutOf("10");
		// 13800000001 is seed user 1's phone, so the code request brings a dialog with a yes
		// button instead of a code, and the code field stays empty.
		type(sure, R.id.register_phone, "13800000001");
		click(sure, R.id.btn_get_code);
		assertTrue(AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.yes) != null, WAIT));
		assertEquals("", text(sure, R.id.register_code));
		ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
		// Yes starts login with the type extra "SHOPCARD".
		Intent login = AppRunner.nextStarted(WAIT);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("SHOPCARD", login.getStringExtra("type"));
	}

	@Test
	public void aCodeChangedAtCheckoutRegistersNobody() throws Exception {
		final Activity sure = checkoutOf("10");
		type(sure, R.id.register_phone, "13912345678");
		click(sure, R.id.btn_get_code);
		assertTrue(AppRunner.waitFor(() -> text(sure, R.id.register_code).length() == 6, WAIT));
		String sent = text(sure, R.id.register_code);
		// Replaces the last digit with one that surely differs: "123450" becomes "123451", and any
		// other ending becomes "0", so "123457" becomes "123450".
		type(sure, R.id.register_code, sent.substring(0, 5) + (sent.endsWith("0") ? "1" : "0"));
		click(sure, R.id.sub_order);
		// After a full second nothing has started, no login is saved and no user has this phone.
		assertNull(AppRunner.nextStarted(1000));
		assertFalse(Myshared.isLogin());
		for (Object u : PortalServer.start().data.getJSONArray("users")) {
			assertFalse("13912345678".equals(((JSONObject) u).getString("mobile")));
		}
	}

	/** A favourite opens a product without its shop's home: the checkout offers that shop's coupons, not the last shop's. */
	@Test
	public void checkoutOffersTheCartShopsCouponsNotTheLastShopSeen() throws Exception {
		login();
		// Shop 1 is opened first so that it is the last shop seen; the product is then opened
		// directly with an intent naming shop 3, as a favourite would open it.
		shop("1");
		Intent favourite = new Intent(RuntimeEnvironment.getApplication(), com.hr.activity.NewShopDetailAcitivity.class);
		favourite.putExtra("productid", "11");
		favourite.putExtra("shopid", "3");
		final Activity d = AppRunner.open(favourite);
		assertTrue(AppRunner.waitFor(() -> text(d, R.id.shop_name).length() > 0, WAIT));
		click(d, R.id.add_shop_card);
		click(d, R.id.my_order);
		click(AppRunner.follow(WAIT), R.id.button_settle);
		Activity sure = AppRunner.follow(WAIT);
		// The coupon row reflects shop 3, which has none here.
		assertTrue(waitText(sure, R.id.youhuijuan, "暂无优惠劵"));
		click(sure, R.id.sub_order);
		Intent pay = AppRunner.nextStarted(WAIT);
		assertEquals(SelectPaymentActivity.class.getName(), pay.getComponent().getClassName());
	}

	/** A coupon reply that is not the coupon list still leaves the total shown, to be submitted, in both carts. */
	@Test
	public void aFailedCouponRequestStillShowsTheTotal() throws Exception {
		login();
		// The coupon action answers with a plain "busy" instead of the list; both carts must still
		// show 88.0, one unit of product 10.
		PortalServer.start().add("u_allCoupon", req -> "busy");
		Activity sure = checkoutOf("10");
		assertTrue(waitText(sure, R.id.titalprice, "88.0"));
		assertEquals("暂无优惠劵", text(sure, R.id.youhuijuan));
		Activity cart = AppRunner.open(ShopCartctivity.class);
		assertTrue(waitText(cart, R.id.tital_price, "88.0"));
	}

	/** A dish list answered without its data, or a product no longer sold, shows the failure toast instead of crashing. */
	@Test
	public void repliesWithoutTheirDataShowTheFailureToast() throws Exception {
		login();
		// The dish list action answers with a 500 error; the menu stays open and shows the network
		// toast.
		PortalServer.start().add("productCateGroy_getProductListByCatid", req -> PortalServer.error(500, "busy"));
		click(shop("1"), R.id.order);
		Activity menu = AppRunner.follow(WAIT);
		assertTrue(AppRunner.waitFor(() -> "检查网络设置！".equals(toast()), WAIT));
		assertFalse(menu.isFinishing());

		Intent product = new Intent(RuntimeEnvironment.getApplication(), com.hr.activity.NewShopDetailAcitivity.class);
		// Product 999 gets no product data back.
		product.putExtra("productid", "999");
		product.putExtra("shopid", "3");
		Activity d = AppRunner.open(product);
		assertTrue(AppRunner.waitFor(() -> "加载失败，请重新加载".equals(toast()), WAIT));
		// The product's comments still open, and nothing goes into the cart.
		click(d, R.id.comment);
		// The comments screen still starts with productid 999, and adding to the cart adds
		// nothing.
		assertEquals("999", AppRunner.nextStarted(WAIT).getStringExtra("productid"));
		click(d, R.id.add_shop_card);
		assertEquals(0, DHotelApplication.shopCardEntities.size());
	}

	/** A cart emptied with its minus button is not checked out, in either cart. */
	@Test
	public void anEmptiedCartIsNotCheckedOut() throws Exception {
		login();
		Activity d = product(shop("3"), "10");
		click(d, R.id.add_shop_card);
		click(d, R.id.my_order);
		Activity cart = AppRunner.follow(WAIT);
		// The cart's minus takes the single unit to 0, so settling is refused with a toast and no
		// screen starts.
		click(cart, R.id.sub);
		click(cart, R.id.button_settle);
		assertEquals("购物车为空，请添加商品到购物车", toast());
		assertNull(AppRunner.nextStarted(300));

		// The detail screen adds one unit again for the legacy cart, whose minus and submit are
		// refused in the same way.
		click(d, R.id.add_shop_card);
		Activity legacy = AppRunner.open(ShopCartctivity.class);
		click(legacy, R.id.sub);
		click(legacy, R.id.sub_order);
		assertEquals("购物车为空，请添加商品到购物车", toast());
		assertNull(AppRunner.nextStarted(300));
	}

	// ---- helpers ----

	/** Logged in as seed user 1, as LoginActivity leaves it. */
	private static void login() {
		// Writes the token, the user id and the phone under both usertel and mobile.
		Myshared.saveData("token", "token-user-1");
		Myshared.saveData("userid", "1");
		Myshared.saveData("usertel", "13800000001");
		Myshared.saveData("mobile", "13800000001");
	}

	private static void weChatInstalled() {
		// A PackageInfo with WeChat's package name, installed in the shadow package manager, makes
		// the app see WeChat as installed.
		PackageInfo wx = new PackageInfo();
		wx.packageName = "com.tencent.mm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
	}

	/** The address EditAdrressActivity keeps. */
	private static void savedAddress() {
		Myshared.saveData("name", "张小明");
		Myshared.saveData("tel", "13800000001");
		Myshared.saveData("shenshi", "山东省淄博市");
		Myshared.saveData("addr", "张店区华光路100号");
		Myshared.saveData("youbian", "255000");
	}

	private static void address(Activity edit) {
		// Fills the edit screen's five fields; nothing is saved until the caller clicks save.
		type(edit, R.id.name, "张小明");
		type(edit, R.id.tel, "13800000001");
		type(edit, R.id.shenshi, "山东省淄博市");
		type(edit, R.id.address, "张店区华光路100号");
		type(edit, R.id.youbian, "255000");
	}

	/** A shop's home, opened as the shop lists open it. */
	private static Activity shop(String shopid) throws Exception {
		// Waits until the order button can be found, because every caller clicks it next.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ShopsActivity.class);
		i.putExtra("shopid", shopid);
		final Activity a = AppRunner.open(i);
		assertTrue(AppRunner.waitFor(() -> a.findViewById(R.id.order) != null, WAIT));
		return a;
	}

	/** The shop's goods ("商品") list, then a product's detail. */
	private static Activity product(Activity shop, String productid) throws Exception {
		click(shop, R.id.order);
		Activity list = AppRunner.follow(WAIT);
		final ListView rows = (ListView) list.findViewById(R.id.shops_list);
		assertTrue(AppRunner.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 2, WAIT));
		// Clicks each row whose product id matches, skipping null rows and casting the others to
		// NewShopEntity.
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			Object row = rows.getAdapter().getItem(i);
			if (row != null && productid.equals(((NewShopEntity) row).getProductid())) {
				rows.performItemClick(null, i, 0);
			}
		}
		final Activity d = AppRunner.follow(WAIT);
		// Returns the detail screen once its name has loaded.
		assertTrue(AppRunner.waitFor(() -> text(d, R.id.shop_name).length() > 0, WAIT));
		return d;
	}

	/** A guest with one product in the cart at the confirm screen. */
	private static Activity checkoutOf(String productid) throws Exception {
		// One unit of a shop 3 product goes through the cart's settle button; the person is a
		// guest unless login() ran first.
		Activity d = product(shop("3"), productid);
		click(d, R.id.add_shop_card);
		click(d, R.id.my_order);
		Activity cart = AppRunner.follow(WAIT);
		click(cart, R.id.button_settle);
		return AppRunner.follow(WAIT);
	}

	/** The shop's menu: the first dish twice and the second once, then the order screen. */
	private static Activity dishes(String shopid) throws Exception {
		click(shop(shopid), R.id.order);
		Activity menu = AppRunner.follow(WAIT);
		final ListView list = (ListView) menu.findViewById(R.id.list_order);
		assertTrue(AppRunner.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 3, WAIT));
		// Positions 1, 1 and 2 order the first dish twice and the second once; the looper is
		// drained after each tap, and the count of 3 confirms it.
		for (int position : new int[] { 1, 1, 2 }) {
			list.getAdapter().getView(position, null, list).findViewById(R.id.order_img).performClick();
			idle();
		}
		assertEquals("3", text(menu, R.id.order_num));
		click(menu, R.id.my_order);
		final Activity now = AppRunner.follow(WAIT);
		// Returns once the order screen's loading layout is gone.
		assertTrue(AppRunner.waitFor(() -> now.findViewById(R.id.theme_loading_layout2).getVisibility() == View.GONE, WAIT));
		return now;
	}

	/** An order's detail screen and its pay button, then the payment screen once the order has loaded. */
	private static Activity payScreenOf(String orderid) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MyOrderDetailsAcitivity.class);
		i.putExtra("orderid", orderid);
		// The pay button on the details screen is clicked at once, and the payment screen is
		// returned after its loading layout is gone.
		Activity details = AppRunner.open(i);
		click(details, R.id.pay);
		final Activity select = AppRunner.follow(WAIT);
		assertTrue(AppRunner.waitFor(() -> select.findViewById(R.id.theme_loading_layout).getVisibility() == View.GONE, WAIT));
		return select;
	}

	/** WeChat opens the app's pay result screen with its answer to the last PayReq. */
	private static Activity weChatAnswers(int errCode, String orderid) throws Exception {
		// deliverResp must report delivery; the entry screen then finishes and starts the result
		// screen, which is opened and returned.
		Activity entry = AppRunner.open(new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class));
		PayResp resp = new PayResp();
		resp.errCode = errCode;
		resp.extData = orderid;
		assertTrue(WXAPIFactory.deliverResp(resp));
		assertTrue(entry.isFinishing());
		Intent next = AppRunner.nextStarted(WAIT);
		assertEquals(PaySusActivity.class.getName(), next.getComponent().getClassName());
		return AppRunner.open(next);
	}

	private static ActivityController<Activity> keep(Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		Class<Activity> cls = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
		// setup() takes the screen to resumed, and the controller is returned so callers can pause
		// and resume it.
		ActivityController<Activity> c = Robolectric.buildActivity(cls, intent).setup();
		idle();
		return c;
	}

	private static JSONObject order(String orderid) throws Exception {
		// Searches the server's orders by orderid and returns the stored object, or null when none
		// matches.
		for (Object o : PortalServer.start().data.getJSONArray("orders")) {
			if (orderid.equals(((JSONObject) o).getString("orderid"))) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	private static JSONObject favourite(String userid, String productid) throws Exception {
		// Matches on both userid and productid; null means there is no such favourite.
		for (Object o : PortalServer.start().data.getJSONArray("productfavorites")) {
			JSONObject f = (JSONObject) o;
			if (userid.equals(f.getString("userid")) && productid.equals(f.getString("productid"))) {
				return f;
			}
		}
		return null;
	}

	private static String post(String url, String form) throws Exception {
		// A plain form POST: the body is written as UTF-8, and the whole reply body is read back
		// as UTF-8.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = c.getOutputStream();
		out.write(form.getBytes("UTF-8"));
		out.close();
		return new String(c.getInputStream().readAllBytes(), "UTF-8");
	}

	private static void idle() {
		// Runs the tasks queued on the main looper, so work a click or callback queued has
		// happened before the next check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void click(Activity a, int id) {
		// Each click drains the looper; type() does not.
		a.findViewById(id).performClick();
		idle();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Reads the view as a TextView, which an EditText also is.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static List<String> texts(Activity a) {
		return AppRunner.texts(a);
	}

	/** Where an order is in the my-orders list. */
	private static int position(ListView list, String orderid) {
		// Returns the first row that is a MyOrderEntity with this orderid; other row types are
		// skipped, and no match fails the test.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object row = list.getAdapter().getItem(i);
			if (row instanceof MyOrderEntity && orderid.equals(((MyOrderEntity) row).orderid)) {
				return i;
			}
		}
		throw new AssertionError("no order " + orderid);
	}

	/** The texts of every row of a list, laid out or not. */
	private static List<String> rows(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built fresh with getView, so rows that were never laid out are included.
			out.addAll(AppRunner.texts(list.getAdapter().getView(i, null, list)));
		}
		return out;
	}

	private static boolean waitText(final Activity a, final int id, final String expected) throws Exception {
		// Polls the view's text until it equals the expected text or WAIT runs out.
		return AppRunner.waitFor(() -> expected.equals(text(a, id)), WAIT);
	}

	private static String toast() {
		// Returns the latest toast in the test, or null when none was shown.
		CharSequence t = ShadowToast.getTextOfLatestToast();
		return t == null ? null : t.toString();
	}
}
