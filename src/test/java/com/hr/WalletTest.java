/*
 * Robolectric tests that drive the wallet, payment, coupon, prize, message, favourite and shake
 * screens by tapping views, typing into fields and delivering sensor and location data, then check
 * both what the screens show and how the server replacement's JSON data changed. Most tests enter
 * through my(), which stores a login and returns the "my" tab's screen, and then step from screen
 * to screen with open(), which taps a view and follows the intent AppRunner records. The tests
 * share state through Myshared's stored values, server.data, and the shadows' latest toast and
 * dialog, so every check reads whatever the previous step left there. Each shake test must call
 * shakeScreen() first and locateIn() next, and only() must run before the shake whose prize it
 * chooses.
 */
package com.hr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.LocationClient;
import com.hr.activity.BindBankCardActivity;
import com.hr.activity.EnchashmentActivity;
import com.hr.activity.GroupBuyDetailActivity;
import com.hr.activity.IncomeActivity;
import com.hr.activity.LocationFailActivity;
import com.hr.activity.LoginActivity;
import com.hr.activity.MyMoneyActivity;
import com.hr.activity.MyOverCouponActivity;
import com.hr.activity.MyPayDetailsActivity;
import com.hr.activity.MyZhongjiangQDetailsActivity;
import com.hr.activity.SelectPaymentActivity;
import com.hr.activity.ShopsActivity;
import com.hr.activity.TabHostActivity;
import com.hr.activity.YaoYiYaoActivity;
import com.hr.activity.YaoYiYaoGuangGaoActivity;
import com.hr.activity.YaoYiYaoGuliActivity;
import com.hr.activity.YaoYiYaoXianJinActivity;
import com.hr.activity.YaoYiYaoYouHuiQuanActivity;
import com.hr.util.Myshared;
import com.jalmevex.zibo.R;

import portalserver.PortalServer;

/**
 * The wallet, withdrawal, bank card, income history, payments, coupons, prize coupons, message box, favourites
 * and the shake for a red packet, each run from the "my" tab (or More's shake entry) against the server replacement.
 * Seed user 1 (13800000001) has 14.50 and a card, twelve wallet records, coupons, prizes, messages and favourites;
 * seed user 2 has 3.00 and no card.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

	/**
	 * Server replacement the app talks to; tests read and edit its data tree directly to set up
	 * prize stock and to check balances, records and favourites.
	 */
	private PortalServer server;

	@Before
	public void setUp() throws Exception {
		// Obtained before every test so each test method sees AppRunner's server and its seed
		// data.
		server = AppRunner.server();
	}

	// ---------------------------------------------------------------- wallet

	@Test
	public void walletShowsBalanceAndCard() throws Exception {
		// The ll_mymoney row of user 1's "my" tab opens the wallet screen, which loads the balance
		// asynchronously, so the text is polled rather than read at once.
		Activity money = open(my("1"), R.id.ll_mymoney);
		assertTrue(waitText(money, "14.50"));
		List<String> texts = AppRunner.texts(money);
		assertTrue(texts.contains("6217995000000000018"));
		assertTrue(texts.contains("（修改卡号请致电：010-55550100）"));
		// With a card on file, the add-card row must not be shown.
		assertFalse(texts.contains("+ 添加银行卡"));
	}

	@Test
	public void withdrawTakesTheAmountFromTheBalance() throws Exception {
		Activity money = open(my("1"), R.id.ll_mymoney);
		assertTrue(waitText(money, "14.50"));
		money.findViewById(R.id.layout_my_money).performClick();
		// The intent is kept and opened by hand, rather than through open(), because the same
		// intent is needed later to hand the result back to the wallet screen.
		Intent started = AppRunner.nextStarted(3000);
		Activity cash = AppRunner.open(started);
		assertEquals(EnchashmentActivity.class, cash.getClass());
		assertEquals("6217995000000000018", text(cash, R.id.et_bankcode));
		type(cash, R.id.et_money, "5");
		cash.findViewById(R.id.btn_affirm).performClick();
		// The withdrawal request is asynchronous; the screen finishes only after the server
		// answers.
		assertTrue(AppRunner.waitFor(cash::isFinishing, 10000));
		assertEquals("提现成功", ShadowToast.getTextOfLatestToast());
		// 14.50 minus the 5 typed gives 9.50 in the server's wallet for user 1.
		assertEquals(9.5, wallet("1").getDoubleValue("balance"), 0.001);

		// Robolectric does not return results between separately built activities, so the
		// withdrawal screen's result code is delivered to the wallet screen by hand, which makes
		// it reload and show 9.50.
		shadowOf(money).receiveResult(started, shadowOf(cash).getResultCode(), null);
		assertTrue(waitText(money, "9.50"));
		Activity income = open(money, R.id.btn_income);
		// The new withdrawal heads the history as a pending entry of minus 5.00.
		assertTrue(waitText(income, "提现(申请中)"));
		assertTrue(AppRunner.texts(income).contains("- 5.00"));
	}

	@Test
	public void withdrawChecksTheAmountFirst() throws Exception {
		Activity money = open(my("1"), R.id.ll_mymoney);
		assertTrue(waitText(money, "14.50"));
		// With a card bound, the balance row leads to the withdrawal screen, unlike user 2's
		// wallet below.
		Activity cash = open(money, R.id.layout_my_money);
		cash.findViewById(R.id.btn_affirm).performClick();
		assertEquals("请输入提现金额!", ShadowToast.getTextOfLatestToast());
		// 20 is more than the 14.50 balance, so the screen refuses before any request.
		type(cash, R.id.et_money, "20");
		cash.findViewById(R.id.btn_affirm).performClick();
		assertEquals("余额不足!", ShadowToast.getTextOfLatestToast());
		// the amount field keeps two decimals, turns "." into "0." and a leading 0 may only take a "."
		type(cash, R.id.et_money, "5.129");
		assertEquals("5.12", text(cash, R.id.et_money));
		type(cash, R.id.et_money, ".");
		assertEquals("0.", text(cash, R.id.et_money));
		type(cash, R.id.et_money, "05");
		assertEquals("0", text(cash, R.id.et_money));
		// After a short idle the screen is still open and the server balance is unchanged, which
		// shows that no rejected input reached the server.
		AppRunner.idle(300);
		assertFalse(cash.isFinishing());
		assertEquals(14.5, wallet("1").getDoubleValue("balance"), 0.001);
	}

	@Test
	public void bindBankCardFromAnEmptyWallet() throws Exception {
		// User 2 has no token yet, so my("2") goes through the login screen first.
		Activity money = open(my("2"), R.id.ll_mymoney);
		assertTrue(waitText(money, "3.00"));
		assertTrue(AppRunner.texts(money).contains("（仅限邮政储蓄银行储蓄卡，不支持信用卡）"));
		// without a card the balance row leads to binding one
		money.findViewById(R.id.layout_my_money).performClick();
		// Kept for the same reason as in the withdrawal test: the bind screen's result is handed
		// back to the wallet screen at the end.
		Intent started = AppRunner.nextStarted(3000);
		Activity bind = AppRunner.open(started);
		assertEquals(BindBankCardActivity.class, bind.getClass());
		type(bind, R.id.et_bandcord_code, "6228480000000000001");
		// The card field inserts a space after every four digits; the dialog and the server still
		// get the digits without spaces.
		assertEquals("6228 4800 0000 0000 001", text(bind, R.id.et_bandcord_code));
		type(bind, R.id.et_bandcord_name, "李四");
		type(bind, R.id.et_bandcord_number, "13800000002");
		bind.findViewById(R.id.btn_bandcord_affirm).performClick();
		// Submitting first asks for confirmation in an AlertDialog whose message repeats the card
		// number.
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("卡号:6228480000000000001", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // 提交
		assertTrue(AppRunner.waitFor(bind::isFinishing, 10000));
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		JSONObject wallet = wallet("2");
		assertEquals("6228480000000000001", wallet.getString("bankaccount"));
		assertEquals("李四", wallet.getString("bankname"));
		assertEquals("13800000002", wallet.getString("bankcontacts"));

		// Delivering the bind result makes the wallet screen reload and show the new card with the
		// change-by-phone note.
		shadowOf(money).receiveResult(started, shadowOf(bind).getResultCode(), null);
		assertTrue(waitText(money, "6228480000000000001"));
		assertTrue(AppRunner.texts(money).contains("（修改卡号请致电：010-55550100）"));
	}

	@Test
	public void bindBankCardChecksEachField() throws Exception {
		Activity money = open(my("2"), R.id.ll_mymoney);
		assertTrue(waitText(money, "3.00"));
		Activity bind = open(money, R.id.layout_add_backcard);
		View affirm = bind.findViewById(R.id.btn_bandcord_affirm);
		affirm.performClick();
		assertEquals("银行卡号不能为空!", ShadowToast.getTextOfLatestToast());
		// Both are refused: the first has 16 digits, and the second has 19 digits but does not
		// start with 62.
		for (String card : new String[] { "6228480000000001", "4367480000000000001" }) {
			type(bind, R.id.et_bandcord_code, card);
			affirm.performClick();
			assertEquals("银行卡号只能是62开头的18位或者19位数字。。", ShadowToast.getTextOfLatestToast());
		}
		// Eighteen digits starting with 62 passes, so the next check reached is the empty name.
		type(bind, R.id.et_bandcord_code, "622848000000000001");
		affirm.performClick();
		assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
		type(bind, R.id.et_bandcord_name, "李四");
		// Seven digits is not a valid mobile number, so the phone check fails while the card and
		// name pass.
		type(bind, R.id.et_bandcord_number, "1380000");
		affirm.performClick();
		assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
		type(bind, R.id.et_bandcord_number, "13800000002");
		affirm.performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 返回
		AppRunner.idle(300);
		assertFalse(bind.isFinishing());
		// User 2's seed wallet has an empty bank account, which is still empty after the cancelled
		// bind.
		assertEquals("", wallet("2").getString("bankaccount"));
	}

	@Test
	public void incomeHistoryPagesToTheEnd() throws Exception {
		Activity money = open(my("1"), R.id.ll_mymoney);
		Activity income = open(money, R.id.btn_income);
		assertEquals(IncomeActivity.class, income.getClass());
		ListView list = (ListView) income.findViewById(R.id.lv_income);
		// The first page shows 10 of user 1's twelve wallet records; the oldest two, including
		// plus 5.00, are still unloaded.
		assertTrue(AppRunner.waitFor(() -> rows(list) == 10, 10000));
		// Without a measure and layout the list has no row views, and texts() would find nothing
		// in it.
		layout(list);
		List<String> texts = AppRunner.texts(list);
		assertTrue(texts.contains("提现(处理中)"));
		assertTrue(texts.contains("+ 2.50"));
		assertFalse(texts.contains("+ 5.00"));
		// The clickable "查看更多" footer asks for the next page, which brings the count to 12.
		loadMore(list);
		assertTrue(AppRunner.waitFor(() -> rows(list) == 12, 10000));
		layout(list);
		assertTrue(AppRunner.texts(list).contains("+ 5.00"));
		// the last page was the second: one more load adds nothing
		loadMore(list);
		AppRunner.idle(1000);
		// Twelve records fill exactly two pages, so a third load returns nothing and the count
		// stays at 12.
		assertEquals(12, rows(list));
	}

	// ---------------------------------------------------------------- payments

	@Test
	public void paymentsAndAPaymentsDetail() throws Exception {
		Activity pay = open(my("1"), R.id.ll_mypay);
		ListView list = (ListView) pay.findViewById(R.id.list_my_pay);
		assertTrue(waitText(pay, "￥102.85"));
		// Tapping the row opens the payment's detail screen; follow() opens whatever intent the
		// tap started.
		tapRow(list, "￥102.85");
		Activity detail = AppRunner.follow(3000);
		assertEquals(MyPayDetailsActivity.class, detail.getClass());
		assertTrue(waitText(detail, "收款商家：聚福楼鲁菜馆"));
		List<String> texts = AppRunner.texts(detail);
		assertTrue(texts.contains("状态：待支付"));
		assertTrue(texts.contains("类型：支付点菜单"));
		assertTrue(texts.contains("共 2 份商品"));
		assertTrue(texts.contains("￥102.85"));
		// A bare merchant label with no name must not appear; only the named receiving merchant
		// line is shown.
		assertFalse(texts.contains("商家："));
		View payButton = detail.findViewById(R.id.pay);
		// The pay button is shown because the payment is still awaiting payment.
		assertEquals(View.VISIBLE, payButton.getVisibility());
		payButton.performClick();
		Intent select = AppRunner.nextStarted(3000);
		assertEquals(SelectPaymentActivity.class.getName(), select.getComponent().getClassName());
		// The detail passes its order type and order id on to the payment-method screen; only
		// their presence and the type value are checked.
		assertEquals(101, select.getIntExtra("ordertype", 0));
		assertNotNull(select.getStringExtra("orderid"));

		// one_month_out switches the list to older payments, where the 102.85 entry is replaced by
		// other merchants.
		pay.findViewById(R.id.one_month_out).performClick();
		assertTrue(waitText(pay, "丝域美发沙龙"));
		assertFalse(AppRunner.texts(pay).contains("￥102.85"));
	}

	// ---------------------------------------------------------------- coupons and prizes

	@Test
	public void couponsAndTheExpiredOnes() throws Exception {
		Activity coupons = open(my("1"), R.id.ll_mycoupon);
		assertTrue(waitText(coupons, "蜀香园火锅"));
		List<String> texts = AppRunner.texts(coupons);
		assertTrue(texts.contains("满100使用"));
		// The coupon list holds only coupons still valid, so the expired merchant's coupon is
		// absent here and appears only on the expired screen.
		assertFalse(texts.contains("丝域美发沙龙"));
		assertTrue(texts.contains("您有1张优惠劵即将到期"));
		// The layout_over row opens the expired-coupon screen, which shows a validity range and no
		// current coupons.
		Activity over = open(coupons, R.id.layout_over);
		assertEquals(MyOverCouponActivity.class, over.getClass());
		assertTrue(waitText(over, "丝域美发沙龙"));
		assertTrue(AppRunner.texts(over).contains("2024-01-01-2024-03-31"));
		assertFalse(AppRunner.texts(over).contains("蜀香园火锅"));
	}

	@Test
	public void prizeCouponsByStatusAndAPrizesDetail() throws Exception {
		Activity prizes = open(my("1"), R.id.ll_myzhongjiang);
		ListView list = (ListView) prizes.findViewById(R.id.my_shoucang);
		// The prize list opens on the unused tab, so only unused prize codes show at first.
		assertTrue(waitText(prizes, "优惠码：20261208"));
		tapRow(list, "优惠码：20261208");
		Activity detail = AppRunner.follow(3000);
		assertEquals(MyZhongjiangQDetailsActivity.class, detail.getClass());
		List<String> texts = AppRunner.texts(detail);
		assertTrue(texts.contains("优惠码：20261208"));
		assertTrue(texts.contains("有效期至：2030-12-31"));
		assertTrue(texts.contains("未使用"));
		assertTrue(texts.contains("淄博市张店区人民西路66号"));

		prizes.findViewById(R.id.shangpin).performClick(); // 已过期
		// The expired tab replaces the list rather than appending to it, so the unused code
		// disappears.
		assertTrue(waitText(prizes, "优惠码：88012475"));
		assertFalse(AppRunner.texts(prizes).contains("优惠码：20261208"));
		prizes.findViewById(R.id.shangjia).performClick(); // 已使用
		assertTrue(waitText(prizes, "优惠码：51730266"));
		assertTrue(AppRunner.texts(list).contains("已使用"));
	}

	// ---------------------------------------------------------------- messages

	@Test
	public void messageBoxListsAndClears() throws Exception {
		Activity box = open(my("1"), R.id.ll_message);
		assertTrue(waitText(box, "您的提现申请已处理完成，请注意查收。"));
		ListView list = (ListView) box.findViewById(R.id.list_my_message);
		// User 1's seed data has three messages.
		assertEquals(3, rows(list));
		box.findViewById(R.id.btn_income).performClick(); // 清空
		assertTrue(AppRunner.waitFor(() -> "清空成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals(0, rows(list));
		// Clearing deletes every message of user 1 from the server, not only the rows on screen.
		for (Object m : server.data.getJSONArray("usermessages")) {
			assertFalse("1".equals(((JSONObject) m).getString("userid")));
		}
		// opened again: nothing to show, and nothing to clear
		Activity again = open(my("1"), R.id.ll_message);
		assertTrue(AppRunner.waitFor(() -> "没有消息".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals(View.GONE, again.findViewById(R.id.btn_income).getVisibility());
	}

	// ---------------------------------------------------------------- favourites

	@Test
	public void favouriteShopsOpenTheShop() throws Exception {
		Activity favourites = open(my("1"), R.id.ll_myfavorite);
		ListView list = (ListView) favourites.findViewById(R.id.list_my_favorite);
		// Waiting for one name shows the favourites have loaded; the second name is then read from
		// the list itself.
		assertTrue(waitText(favourites, "星光KTV"));
		assertTrue(AppRunner.texts(list).contains("聚福楼鲁菜馆"));
		tapRow(list, "聚福楼鲁菜馆");
		Intent shop = AppRunner.nextStarted(3000);
		assertEquals(ShopsActivity.class.getName(), shop.getComponent().getClassName());
		// The tapped row passes its shop id to the shop screen, which is only checked as a started
		// intent, not opened.
		assertEquals("1", shop.getStringExtra("shopid"));
	}

	@Test
	public void tabbedFavouritesAndRemovingOne() throws Exception {
		Activity favourites = open(my("1"), R.id.ll_myshoucang);
		com.devsmart.android.ui.HorizontalListView strip = (com.devsmart.android.ui.HorizontalListView) favourites
				.findViewById(R.id.hlistview);
		// The strip's four tab titles are in this order, and the group-buy tab is shown first.
		assertEquals(Arrays.asList("团购", "商家", "商品", "私人订制"), AppRunner.texts(strip));
		assertTrue(waitText(favourites, "麻辣火锅四人餐"));
		// Each pair is a tab title and an item known to be among that tab's favourites in the seed
		// data.
		String[][] tabs = { { "商家", "星光KTV" }, { "商品", "九转大肠" }, { "私人订制", "美甲" } };
		for (int i = 0; i < tabs.length; i++) {
			tapTab(strip, tabs[i][0]);
			assertTrue(tabs[i][1], waitText(favourites, tabs[i][1]));
		}

		tapTab(strip, "团购");
		assertTrue(waitText(favourites, "麻辣火锅四人餐"));
		// The group-buy favourites list reuses the lv_income id.
		ListView list = (ListView) favourites.findViewById(R.id.lv_income);
		tapRow(list, "麻辣火锅四人餐");
		Activity deal = AppRunner.follow(3000);
		assertEquals(GroupBuyDetailActivity.class, deal.getClass());
		// Gives the deal screen time to load its favourite state, so the tap below removes the
		// favourite instead of adding it.
		AppRunner.idle(1500);
		deal.findViewById(R.id.favirate).performClick();
		assertTrue(AppRunner.waitFor(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// Removing the deal empties the server's group-buy favourites, as it was the only one.
		assertTrue(AppRunner.waitFor(() -> server.data.getJSONArray("groupbuyfavorites").isEmpty(), 10000));
		deal.finish();
		// The favourites list does not reload by itself when the deal screen closes; a pull to
		// refresh reloads it and finds nothing.
		pull(list);
		assertTrue(AppRunner.waitFor(() -> "没有收藏的团购".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertFalse(AppRunner.texts(list).contains("麻辣火锅四人餐"));
	}

	// ---------------------------------------------------------------- shake

	@Test
	public void shakeWinsACashRedPacket() throws Exception {
		// Only cash prizes keep stock, so this shake must win cash.
		only(1);
		ActivityController<YaoYiYaoActivity> shake = shakeScreen();
		// Before locating, the shake screen shows a dialog asking to turn on location.
		Dialog locate = ShadowDialog.getLatestDialog();
		assertEquals("打开手机定位功能!", ((TextView) locate.findViewById(R.id.textview1)).getText().toString());
		locateIn(shake.get(), locate, true);
		assertTrue(AppRunner.texts(shake.get()).contains("当前定位位置：淄博市"));

		Activity won = shakeAndFollow();
		assertEquals(YaoYiYaoXianJinActivity.class, won.getClass());
		assertEquals("现金红包", ShadowToast.getTextOfLatestToast());
		List<String> texts = AppRunner.texts(won);
		assertTrue(texts.contains("鲁味斋酒楼"));
		assertTrue(texts.contains("2.00元"));
		// The won 2.00 is added to the balance: 14.50 plus 2.00 gives 16.50, and the newest wallet
		// record is a type-1 entry of 2.00.
		assertEquals(16.5, wallet("1").getDoubleValue("balance"), 0.001);
		JSONArray records = server.data.getJSONArray("walletrecords");
		JSONObject last = records.getJSONObject(records.size() - 1);
		assertEquals(1, last.getIntValue("type"));
		assertEquals("2.00", last.getString("amount"));

		// The result screen's myredpakage view leads to the wallet, which shows the new balance.
		Activity money = open(won, R.id.myredpakage);
		assertEquals(MyMoneyActivity.class, money.getClass());
		assertTrue(waitText(money, "16.50"));
	}

	@Test
	public void shakeOpensTheNoPrizeCouponAndAdvertScreens() throws Exception {
		ActivityController<YaoYiYaoActivity> shake = shakeScreen();
		locateIn(shake.get(), ShadowDialog.getLatestDialog(), true);

		// With blank on and every stock at zero, the shake can only end in the no-prize screen.
		only(0);
		Activity none = shakeAndFollow();
		assertEquals(YaoYiYaoGuliActivity.class, none.getClass());
		none.findViewById(R.id.btn_again).performClick();
		assertTrue(none.isFinishing());
		// Pausing and resuming the shake screen stands in for returning from the result screen, so
		// it is back in its resumed state before the next shake.
		shake.pause().resume();

		only(2);
		Activity coupon = shakeAndFollow();
		assertEquals(YaoYiYaoYouHuiQuanActivity.class, coupon.getClass());
		JSONArray prizes = server.data.getJSONArray("userprizes");
		// The newest user prize is the coupon just won; its code must be the one the screen shows.
		JSONObject prize = prizes.getJSONObject(prizes.size() - 1);
		assertEquals("1", prize.getString("status"));
		List<String> texts = AppRunner.texts(coupon);
		assertTrue(texts.contains("优惠码：" + prize.getString("code")));
		assertTrue(texts.contains("有效期至：2030-12-31"));
		assertTrue(texts.contains("电话：0533-2881234"));
		shake.pause().resume();

		// Only adverts keep stock now, so the advert screen opens.
		only(3);
		Activity advert = shakeAndFollow();
		assertEquals(YaoYiYaoGuangGaoActivity.class, advert.getClass());
		TextView back = (TextView) advert.findViewById(R.id.tv_guanggao_back);
		back.performClick();
		// The first tap on the back view does not close the screen; only after its text becomes 返回
		// does a tap finish it.
		assertFalse(advert.isFinishing());
		assertTrue(AppRunner.waitFor(() -> "返回".equals(back.getText().toString()), 10000));
		back.performClick();
		assertTrue(advert.isFinishing());
	}

	@Test
	public void shakeWithoutAFixShowsLocationFailed() throws Exception {
		ActivityController<YaoYiYaoActivity> shake = shakeScreen();
		// no fix: after five empty scans, two seconds apart
		locateIn(shake.get(), ShadowDialog.getLatestDialog(), false);
		// Five idles of two seconds each, ten seconds in all, cover the scans that find no fix
		// before the failure screen starts.
		for (int i = 0; i < 5; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		}
		Intent failed = AppRunner.nextStarted(2000);
		assertEquals(LocationFailActivity.class.getName(), failed.getComponent().getClassName());
		// No city was stored, which is what makes the next shake ask for location again.
		assertEquals("", Myshared.getString("locationcity", ""));

		// with no city a shake asks to locate again; giving up twice also ends there
		shakePhone();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		// Cancelling the location request opens a second dialog asking for confirmation instead of
		// closing at once.
		ask.findViewById(R.id.btn_cancel).performClick();
		Dialog sure = ShadowDialog.getLatestDialog();
		assertEquals("确定吗？", ((TextView) sure.findViewById(R.id.textview1)).getText().toString());
		sure.findViewById(R.id.btn_cancel).performClick(); // 放弃
		failed = AppRunner.nextStarted(2000);
		assertEquals(LocationFailActivity.class.getName(), failed.getComponent().getClassName());
	}

	/** A shake made while the location dialog shows, or one the server fails, leaves shaking on. */
	@Test
	public void shakingStaysOnAfterAShakeWhileLocatingOrAFailedOne() throws Exception {
		// Counts how many shake requests reach the server; every request gets a 500 error.
		final int[] asked = new int[1];
		server.add("shake", req -> {
			asked[0]++;
			return PortalServer.error(500, "busy");
		});
		ActivityController<YaoYiYaoActivity> shake = shakeScreen();
		// This shake happens while the location dialog still shows, so it sends no request and the
		// count stays at 0.
		shakePhone();
		locateIn(shake.get(), ShadowDialog.getLatestDialog(), true);
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// The screen's own accelerometer listener, read by reflection, shows whether shaking is
		// switched on.
		SensorEventListener listener = ReflectionHelpers.getField(shake.get(), "mShakeListener");
		// After each failed reply the listener must be registered again before the next shake; the
		// count rising to 1 and then 2 shows both shakes were sent.
		for (int i = 1; i <= 2; i++) {
			assertTrue(AppRunner.waitFor(() -> shadowOf(sensors).hasListener(listener), 10000));
			shakePhone();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
			final int n = i;
			assertTrue(AppRunner.waitFor(() -> asked[0] == n, 10000));
		}
	}

	@Test
	public void shakeNeedsALogin() throws Exception {
		// Without a stored token, the switch still makes the shake entry visible in More, but
		// tapping it leads to login.
		Myshared.saveData("switchredpackets", 1);
		Activity more = ((TabActivity) AppRunner.open(tab(4))).getCurrentActivity();
		assertEquals(View.VISIBLE, more.findViewById(R.id.lin_yaoyiyao).getVisibility());
		more.findViewById(R.id.yaoyiyao).performClick();
		assertEquals(LoginActivity.class.getName(), AppRunner.nextStarted(3000).getComponent().getClassName());
	}

	// ---------------------------------------------------------------- helpers

	/**
	 * The "my" tab of a user logged in: user 1 as LoginActivity leaves the device, user 2 (no token yet) through the
	 * tab's login, which reopens the tab host on this tab. The tab's rows need only the stored token.
	 */
	private Activity my(String userid) throws Exception {
		TabActivity tabs;
		if ("1".equals(userid)) {
			Myshared.saveData("token", "token-user-1");
			Myshared.saveData("userid", "1");
			Myshared.saveData("mobile", "13800000001");
			tabs = AppRunner.open(tab(3));
		} else {
			// The login button sits on the "my" tab of the logged-out tab host.
			Activity login = open(((TabActivity) AppRunner.open(tab(3))).getCurrentActivity(), R.id.login_button);
			// The phone is the seed prefix followed by the user id's digit.
			type(login, R.id.login_phone, "1380000000" + userid);
			type(login, R.id.login_passwd, "123456");
			login.findViewById(R.id.btn_login).performClick();
			// A successful login starts the tab host again, and that is the screen followed here.
			tabs = AppRunner.follow(10000);
		}
		assertNotNull(tabs);
		return tabs.getCurrentActivity();
	}

	/**
	 * Tab 3 is the "my" tab and tab 4 is More, as the tests use them; selecttab picks the tab
	 * shown first.
	 */
	private static Intent tab(int tab) {
		return new Intent(RuntimeEnvironment.getApplication(), TabHostActivity.class).putExtra("selecttab", tab);
	}

	/** Taps a view and opens the screen that starts. */
	private static Activity open(Activity a, int id) throws Exception {
		a.findViewById(id).performClick();
		// Fails the test, through assertNotNull, if the tap started no screen within three
		// seconds.
		Activity next = AppRunner.follow(3000);
		assertNotNull(next);
		return next;
	}

	/**
	 * Polls up to ten seconds for any text view under the activity showing exactly this text;
	 * returns false on timeout, so callers wrap it in assertTrue.
	 */
	private static boolean waitText(Activity a, String text) throws Exception {
		return AppRunner.waitFor(() -> AppRunner.texts(a).contains(text), 10000);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String text) {
		EditText field = (EditText) a.findViewById(id);
		// Clears the field and then inserts through its Editable, so the field's filters and text
		// watchers act on the new text, as the amount and card-number formatting checks need.
		field.setText("");
		field.getText().insert(0, text);
	}

	private JSONObject wallet(String userid) {
		// Linear search of the server's wallets by user id; each call reads the current data, and
		// it returns null when the user has no wallet.
		for (Object o : server.data.getJSONArray("wallets")) {
			if (userid.equals(((JSONObject) o).getString("userid"))) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	/** Rows of a list's own adapter (without the list's header and footer). */
	private static int rows(ListView list) {
		// A list with header or footer views wraps its adapter, and the wrapper's count includes
		// them; for example 11 items with one footer gives 10 rows, and no adapter gives 0.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static void layout(View v) {
		// A fixed 480 by 4000 area is tall enough to lay out rows for a whole page, so rows beyond
		// a phone-height screen also get views.
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 4000);
	}

	/** Taps the row showing the text. */
	private static void tapRow(ListView list, String text) {
		layout(list);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (AppRunner.texts(row).contains(text)) {
				// Child index i is turned into an adapter position by adding the first visible
				// position, so clicks land on the right item even if the list is scrolled.
				int position = list.getFirstVisiblePosition() + i;
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
				return;
			}
		}
		fail("no row shows " + text);
	}

	/** Taps "查看更多" under the list (its clickable footer). */
	private static void loadMore(ListView list) {
		layout(list);
		View more = find(list, "查看更多");
		assertNotNull(more);
		// The matching view is the footer's label; the click handler sits on a clickable ancestor,
		// so parents are climbed until one is found.
		while (!more.isClickable()) {
			more = (View) more.getParent();
		}
		more.performClick();
	}

	private static View find(View v, String text) {
		// Depth-first search that returns the first text view whose whole text equals the given
		// text, or null if none does.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				View found = find(((android.view.ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Drags the list down from its top and lets go (pull to refresh). */
	private static void pull(ListView list) {
		layout(list);
		long t = SystemClock.uptimeMillis();
		// Down near the top at y 10, then moves from y 60 to y 610 in steps of 50 (12 moves), then
		// up at 610: a 600-pixel drag that passes a pull-to-refresh threshold.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 60; y <= 610; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 610, 0));
	}

	private static void tapTab(com.devsmart.android.ui.HorizontalListView strip, String title) {
		for (int i = 0; i < strip.getChildCount(); i++) {
			View tab = strip.getChildAt(i);
			if (AppRunner.texts(tab).contains(title)) {
				// The strip's child index is passed as both position and id, which assumes every
				// tab is laid out as a child starting at the first.
				strip.performItemClick(tab, i, i);
				return;
			}
		}
		fail("no tab " + title);
	}

	// shake helpers

	/** Leaves stock only in the running event's first prize of this type (0: nothing left but "no prize"). */
	private void only(int type) {
		// The event at index 1 of the server's shake events is the one the shake screen runs.
		JSONObject event = server.data.getJSONArray("shakeevents").getJSONObject(1);
		// Blank is turned on only for type 0, so a shake can return "no prize" only in that case.
		event.put("blank", type == 0 ? 1 : 0);
		boolean kept = false;
		for (Object o : event.getJSONArray("prizes")) {
			JSONObject prize = (JSONObject) o;
			// Only the first prize of the asked type keeps stock; for prize types 1, 2, 1, 3 and
			// only(1), the stocks become 5, 0, 0, 0.
			boolean keep = !kept && prize.getIntValue("type") == type;
			kept |= keep;
			prize.put("stock", keep ? 5 : 0);
		}
	}

	/**
	 * A phone with an accelerometer, sounds and location permission, user 1 logged in and the red-packet switch on (as
	 * the home tab's app_list leaves it): More's 摇一摇 entry opens the shake screen.
	 */
	private ActivityController<YaoYiYaoActivity> shakeScreen() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// The shake screen listens to the accelerometer, which Robolectric's sensor manager lacks
		// until it is added here.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// Every sound the screen plays gets media info with a 500 ms duration and no preparation
		// delay, so the shadow media player can load it.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
				android.Manifest.permission.ACCESS_COARSE_LOCATION);
		Myshared.saveData("token", "token-user-1");
		Myshared.saveData("userid", "1");
		Myshared.saveData("mobile", "13800000001");
		Myshared.saveData("switchredpackets", 1);
		Activity more = ((TabActivity) AppRunner.open(tab(4))).getCurrentActivity();
		assertEquals(View.VISIBLE, more.findViewById(R.id.lin_yaoyiyao).getVisibility());
		more.findViewById(R.id.yaoyiyao).performClick();
		Intent started = AppRunner.nextStarted(3000);
		assertEquals(YaoYiYaoActivity.class.getName(), started.getComponent().getClassName());
		// Built from the recorded intent with setup(), which creates, starts and resumes the
		// screen; the controller is returned so tests can pause and resume it.
		ActivityController<YaoYiYaoActivity> shake = Robolectric.buildActivity(YaoYiYaoActivity.class, started).setup();
		// This text appears only once the running event has loaded from the server.
		assertTrue(waitText(shake.get(), "活动结束时间：2035-01-01 00:00"));
		return shake;
	}

	/** Taps 开启定位 in the location dialog; with a fix the device is in 淄博 (GPS and the geocoder's answer). */
	private static void locateIn(YaoYiYaoActivity shake, Dialog dialog, boolean fix) throws Exception {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// GPS is enabled either way; only the last known location decides whether a fix exists.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		if (fix) {
			Location l = new Location(LocationManager.GPS_PROVIDER);
			l.setLatitude(36.81);
			l.setLongitude(118.05);
			l.setTime(System.currentTimeMillis());
			shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
		}
		dialog.findViewById(R.id.btn_openlocation).performClick();
		LocationClient client = ReflectionHelpers.getField(shake, "mLocationClient");
		Address zibo = new Address(Locale.CHINA);
		zibo.setLocality("淄博市");
		zibo.setAdminArea("山东省");
		zibo.setSubLocality("张店区");
		zibo.setAddressLine(0, "山东省淄博市张店区人民西路");
		// The location client's geocoder answers with this address; it is set before the idle
		// below, so lookups run during that idle get the answer.
		shadowOf(client.geocoder).setFromLocation(Arrays.asList(zibo));
		AppRunner.idle(300);
		// With a fix the dialog closes; without one it stays open while the screen keeps scanning.
		assertEquals(!fix, dialog.isShowing());
	}

	/** Shakes the phone: one accelerometer reading well past gravity. */
	private static void shakePhone() {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor acc = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// The reading's magnitude is about 21.6, the square root of 19² + 3² + 9.8², well over the
		// gravity of about 9.8 that a phone at rest reports.
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(acc).setValues(new float[] { 19f, 3f, 9.8f }).setTimestamp(1).build());
	}

	/** Shakes, lets the 1 s animation pass, and opens the result screen the reply starts. */
	private Activity shakeAndFollow() throws Exception {
		shakePhone();
		// The shake animation runs for one second on the main looper before the request result
		// starts the next screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		// The server reply may take longer, so the started intent is awaited for up to ten seconds
		// and then opened.
		Intent result = AppRunner.nextStarted(10000);
		assertNotNull(result);
		return AppRunner.open(result);
	}
}
