/*
 * Robolectric tests drive the group-buy screens through AppRunner against a PortalServer reseeded
 * before each test, then check both what the screens show and what the server's in-memory data
 * holds afterwards. Each test reaches its screen in one of two ways: as a person would, through
 * the launcher, tabs and clicks, or by opening the activity directly after the tabs and login
 * helpers have stored the keys those screens read, through Myshared. A click only records the
 * intent it starts; follow and AppRunner.open turn that intent into a live screen, and results are
 * handed back by hand with receiveResult. Network replies land on the main looper, so every wait
 * goes through AppRunner.waitFor. The helpers at the end find rows, buttons and texts, and look up
 * server records by id.
 */
package com.hr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hr.activity.AddCommentAcitivity;
import com.hr.activity.ConmentListActivity;
import com.hr.activity.EditAdrressActivity;
import com.hr.activity.GroupBuyActivity;
import com.hr.activity.GroupBuyDetailActivity;
import com.hr.activity.GroupOrderActivity;
import com.hr.activity.LeadActivity;
import com.hr.activity.LogoActivity;
import com.hr.activity.MapSingleShopActivity;
import com.hr.activity.MyGroupBuyAcitivity;
import com.hr.activity.MyGroupBuyDetailActivity;
import com.hr.activity.MyGroupBuyNosendActivity;
import com.hr.activity.MyTuanGouQuanActivity;
import com.hr.activity.ReimburseActivity;
import com.hr.activity.ReimburseDetailActivity;
import com.hr.activity.ReimburseSusActivity;
import com.hr.activity.SelectPaymentActivity;
import com.hr.activity.ShopsActivity;
import com.hr.activity.TabHostActivity;
import com.hr.entity.GroupBuy;
import com.hr.entity.GroupBuy2;
import com.hr.entity.OrderGroupBuy;
import com.hr.util.Myshared;
import com.jalmevex.zibo.R;
import com.jalmevex.zibo.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import portalserver.PortalServer;

/**
 * Group buys against the server replacement: the group-buy tab with its filters, a deal's detail, placing an order,
 * my group-buy orders, an order's detail with its codes, refunds, and my group-buy coupons.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupBuyTest {

	/**
	 * Set fresh in setUp. The lookup helpers below read its data directly, so assertions see what
	 * the app's requests changed on the server.
	 */
	private PortalServer server;

	@Before
	public void setUp() throws Exception {
		// Starts the server only on first use in the JVM, puts its data back to the seed and
		// clears the app's static screen stack, cart and dish list, so each test starts from the
		// same state whatever ran before it.
		server = AppRunner.server();
		// The phone has its SD card in: only then do the screens load pictures (and the deal shows its prices).
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	// ---------------------------------------------------------------- the group-buy tab

	@Test
	public void groupBuyTabFromTheStartListsTheDealsUnderItsBanner() throws Exception {
		// Goes through the logo and guide screens, so the tab screen sees whatever those screens
		// stored, whereas the tabs helper writes the keys itself.
		TabActivity tabs = AppRunner.startFromLauncher();
		// Tab index 1 holds the group-buy screen; getCurrentActivity gives the activity embedded
		// in that tab.
		tabs.getTabHost().setCurrentTab(1);
		GroupBuyActivity g = (GroupBuyActivity) tabs.getCurrentActivity();
		final ListView list = (ListView) g.findViewById(R.id.group);
		// Six is the whole seed list for this city, so reaching six titles means the first page
		// reply has been applied to the adapter.
		assertTrue(AppRunner.waitFor(() -> titles(list).size() == 6, 10000));
		assertEquals(Arrays.asList("鲁味双人套餐", "麻辣火锅四人餐", "洗剪吹造型", "KTV欢唱三小时", "博山酥锅礼盒", "KTV下午场小包"), titles(list));
		// texts only collects visible, non-empty TextViews, so these labels must actually be on
		// screen, not just in the layout.
		assertTrue(AppRunner.texts(g).containsAll(Arrays.asList("团购", "全部分类", "淄博", "默认排序", "58.0", "98.0元", "已售126")));
		// Written under target/screens for viewing; nothing is asserted on the picture.
		AppRunner.picture(g, "groupbuy-tab");
		// The banner sits above the rows and opens its deal.
		assertEquals(2, list.getHeaderViewsCount());
		// The banner's intent carries only buyId, while a row click below also passes shopid.
		g.findViewById(R.id.banner).performClick();
		Intent banner = AppRunner.nextStarted(1000);
		assertEquals(GroupBuyDetailActivity.class.getName(), banner.getComponent().getClassName());
		assertEquals("1", banner.getStringExtra("buyId"));
		// A row opens its deal.
		clickRow(list, "洗剪吹造型");
		// clickRow passes the adapter position, which already counts both headers, so the click
		// lands on the named deal.
		Intent row = AppRunner.nextStarted(1000);
		assertEquals(GroupBuyDetailActivity.class.getName(), row.getComponent().getClassName());
		assertEquals("4", row.getStringExtra("shopid"));
		assertEquals("3", row.getStringExtra("buyId"));
		// Closed, the banner stays away for a day, also when the tab opens again.
		g.findViewById(R.id.close).performClick();
		// Closing drops the banner header at once, leaving one header.
		assertEquals(1, list.getHeaderViewsCount());
		// A second instance of the tab screen, opened directly with the extras the tab host would
		// give. Its single header shows that the closed state outlives the first instance.
		GroupBuyActivity again = AppRunner.open(tabIntent());
		final ListView list2 = (ListView) again.findViewById(R.id.group);
		assertTrue(AppRunner.waitFor(() -> titles(list2).size() == 6, 10000));
		assertEquals(1, list2.getHeaderViewsCount());
	}

	@Test
	public void categoryAndAreaFiltersNarrowTheListAndKeepTheirLabels() throws Exception {
		// groupBuyTab returns only once all six deals are shown, so each filter below starts from
		// the full list.
		GroupBuyActivity g = groupBuyTab();
		ListView list = (ListView) g.findViewById(R.id.group);
		// popupList opens the category drop-down. Position 0 of its first list is the all entry,
		// so position 1 is a real category, which reloads the list to three deals.
		pick(popupList(R.id.allsort, g, R.id.list1), 1);
		expect(list, "鲁味双人套餐", "麻辣火锅四人餐", "博山酥锅礼盒");
		// 美食 has subcategories: the popup stays open on them; 鲁菜 narrows further.
		PopupWindow popup = latestPopup();
		// This pick leaves the popup up, so its second list can be used next.
		assertTrue(popup.isShowing());
		// Position 1 of the second list is the first subcategory, which narrows the three deals to
		// one.
		pick((ListView) popup.getContentView().findViewById(R.id.list2), 1);
		expect(list, "鲁味双人套餐");
		// Another category drops the subcategory chosen under the last one.
		pick(popupList(R.id.allsort, g, R.id.list1), 2);
		expect(list, "KTV欢唱三小时", "KTV下午场小包");
		// The anchor takes the chosen category's name as its label.
		assertEquals("休闲娱乐", text(g, R.id.allsort));
		// popupList first dismisses the popup still showing, as a tap outside would, then reopens
		// the drop-down. Position 0 is the unfiltered entry, so all six deals come back in their
		// default order.
		pick(popupList(R.id.allsort, g, R.id.list1), 0);
		expect(list, "鲁味双人套餐", "麻辣火锅四人餐", "洗剪吹造型", "KTV欢唱三小时", "博山酥锅礼盒", "KTV下午场小包");
		// Areas: 张店区, then its 华光路; the label keeps the chosen area over the reloads.
		pick(popupList(R.id.allshi, g, R.id.list1), 1);
		// The area drop-down has the same two-list layout as the categories; the first area holds
		// three of the six deals.
		expect(list, "鲁味双人套餐", "KTV欢唱三小时", "KTV下午场小包");
		// latestPopup is the area popup, still showing after the area pick.
		pick((ListView) latestPopup().getContentView().findViewById(R.id.list2), 1);
		expect(list, "鲁味双人套餐");
		// The label keeps the area's name, not the name of the street picked under it.
		assertEquals("张店区", text(g, R.id.allshi));
	}

	@Test
	public void sortingByPriceAndLoadingPastTheLastPage() throws Exception {
		GroupBuyActivity g = groupBuyTab();
		final ListView list = (ListView) g.findViewById(R.id.group);
		// Passing 0 makes popupList return the popup's content itself, since the sort drop-down is
		// a bare ListView. Position 3 is the lowest-price sort, as the label check below shows.
		pick(popupList(R.id.juli, g, 0), 3);
		// Ascending price order; titles skips the header and footer entries.
		expect(list, "洗剪吹造型", "博山酥锅礼盒", "KTV下午场小包", "鲁味双人套餐", "KTV欢唱三小时", "麻辣火锅四人餐");
		assertEquals("价格最低", text(g, R.id.juli));
		// 查看更多 at the foot: the six deals are all there is.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		// The footer is the adapter's last position, and a view built from it answers the click by
		// asking for the next page.
		footer.performClick();
		assertTrue(AppRunner.waitFor(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// The list still holds six rows, so the page after the last one added nothing.
		assertEquals(6, titles(list).size());
	}

	// ---------------------------------------------------------------- a deal's detail

	@Test
	public void dealFromTheHomesHotBuysIsFavouritedCalledMappedAndBought() throws Exception {
		// Keys for seed user 1, so the favourite below is stored under userid 1.
		login();
		// tabs writes the city and agent keys the logo screen would store, which skips the
		// launcher.
		TabActivity tabs = tabs();
		// The first tab is the home screen, whose hot list shows the same deals.
		final Activity home = tabs.getCurrentActivity();
		assertTrue(AppRunner.waitFor(() -> AppRunner.texts(home).contains("鲁味双人套餐"), 10000));
		// row searches the hot list's direct children by their visible texts rather than going
		// through an adapter.
		row((ViewGroup) home.findViewById(R.id.main_hot_list), "鲁味双人套餐").performClick();
		// follow turns the recorded intent into a live detail screen and checks its class.
		final GroupBuyDetailActivity d = follow(GroupBuyDetailActivity.class);
		// The shop name comes from the detail reply, so its presence shows the reply has landed.
		assertTrue(AppRunner.waitFor(() -> AppRunner.texts(d).contains("聚福楼鲁菜馆"), 10000));
		assertTrue(AppRunner.texts(d).containsAll(Arrays.asList("团购详情", "鲁味双人套餐", "58.0", "98.0元", "126", "5.0星", "双人套餐",
				"九转大肠", "套餐不含酒水", "淄博市张店区华光路88号", "0533-2881234", "春节期间不可用", " · 每张团购券限2人使用\n · 无需预约，消费高峰期可能需要等位\n · 不与店内其他优惠同享\n")));
		// The seed gives this deal three combo rows; the count is checked again after the
		// favourite reload.
		final ListView combos = (ListView) d.findViewById(R.id.tab);
		assertEquals(3, combos.getAdapter().getCount());
		// Favourite: the server keeps it; the reload shows the same three combos.
		final ImageView star = (ImageView) d.findViewById(R.id.favirate);
		// The star's drawable resource shows the state: top_xing when the deal is not a favourite,
		// xing when it is.
		assertEquals(R.drawable.top_xing, shadowOf(star.getDrawable()).getCreatedFromResId());
		star.performClick();
		assertTrue(AppRunner.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// Waiting on the drawable as well as the toast checks the screen's state, not only its
		// message.
		assertTrue(AppRunner.waitFor(() -> shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.xing, 10000));
		// favourite scans the server's groupbuyfavorites for user 1 and deal 1, which shows the
		// click reached the server.
		assertNotNull(favourite("1", "1"));
		assertEquals(3, combos.getAdapter().getCount());
		// A second click on the same star removes the server record again.
		star.performClick();
		assertTrue(AppRunner.waitFor(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertTrue(AppRunner.waitFor(() -> shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.top_xing, 10000));
		assertNull(favourite("1", "1"));
		// Comments, the shop's map, a call.
		d.findViewById(R.id.comment).performClick();
		// Comments open for product 1 with product type 3, both passed as strings.
		Intent comments = AppRunner.nextStarted(1000);
		assertEquals(ConmentListActivity.class.getName(), comments.getComponent().getClassName());
		assertEquals("1", comments.getStringExtra("productid"));
		assertEquals("3", comments.getStringExtra("producttype"));
		d.findViewById(R.id.adr).performClick();
		assertEquals(MapSingleShopActivity.class.getName(), AppRunner.nextStarted(1000).getComponent().getClassName());
		d.findViewById(R.id.lintel).performClick();
		// The call asks for confirmation first; only the positive button starts the dial intent.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent call = AppRunner.nextStarted(1000);
		// ACTION_CALL with a tel URI built from the shop phone shown on the detail.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0533-2881234", call.getDataString());
		// Buy.
		d.findViewById(R.id.buy).performClick();
		Intent buy = AppRunner.nextStarted(1000);
		assertEquals(GroupOrderActivity.class.getName(), buy.getComponent().getClassName());
		// The order screen receives the deal as a serialized GroupBuy2 under the extra data.
		assertEquals("鲁味双人套餐", ((GroupBuy2) buy.getSerializableExtra("data")).getTitle());
	}

	@Test
	public void aSoldOutDealCannotBeBought() throws Exception {
		GroupBuyActivity g = groupBuyTab();
		clickRow((ListView) g.findViewById(R.id.group), "KTV下午场小包");
		final GroupBuyDetailActivity d = follow(GroupBuyDetailActivity.class);
		// Waits for the shop name, so the buy click below runs after the detail reply has landed.
		assertTrue(AppRunner.waitFor(() -> AppRunner.texts(d).contains("星光KTV"), 10000));
		d.findViewById(R.id.buy).performClick();
		// No intent arrives within 300 ms, so the buy button started nothing for this deal.
		assertNull(AppRunner.nextStarted(300));
	}

	@Test
	public void aDealOpenedOfflineSaysSoAndStopsLoading() throws Exception {
		GroupBuyActivity g = groupBuyTab();
		clickRow((ListView) g.findViewById(R.id.group), "KTV下午场小包");
		// Cleared after the row click has recorded its intent but before follow creates the
		// detail, so only the detail screen runs offline.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		final GroupBuyDetailActivity d = follow(GroupBuyDetailActivity.class);
		assertTrue(AppRunner.waitFor(() -> "请检查您的网络!".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// The loading layout is hidden, so the screen is not left on its loading state.
		assertEquals(View.GONE, d.findViewById(R.id.theme_loading_layout).getVisibility());
	}

	// ---------------------------------------------------------------- placing an order

	@Test
	public void placingADeliveredOrderGoesOnToPayment() throws Exception {
		login();
		// order reaches the form through the tab, the deal's row and the deal's buy button.
		final GroupOrderActivity o = order("博山酥锅礼盒");
		// Figures for one item: 45.00 plus 8.00 delivery gives 53.00.
		assertTrue(AppRunner.texts(o).containsAll(Arrays.asList("提交订单", "博山酥锅礼盒", "￥45.00", "8.00", "点击添加收货信息", "￥53.00")));
		o.findViewById(R.id.jia).performClick();
		assertEquals("2", text(o, R.id.number));
		// Two items: 2 × 45.00 + 8.00 = 98.00, with the delivery fee still charged at two.
		assertEquals("￥98.00", text(o, R.id.resultprice));
		// The address, the delivery time, a note.
		o.findViewById(R.id.noman).performClick();
		// The address form is opened from the recorded intent, so its result has to be delivered
		// back by hand.
		Intent toAddress = AppRunner.nextStarted(1000);
		Activity address = AppRunner.open(toAddress);
		type(address, R.id.name, "张三");
		type(address, R.id.tel, "13800000001");
		type(address, R.id.shenshi, "山东省淄博市");
		type(address, R.id.address, "柳泉路1号");
		type(address, R.id.youbian, "255000");
		address.findViewById(R.id.save).performClick();
		// receiveResult gives the order screen the form's result code and intent, as returning
		// from the form would.
		shadowOf(o).receiveResult(toAddress, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
		assertEquals("张三  (已添加默认收货信息)", text(o, R.id.nomantext));
		o.findViewById(R.id.howtoget).performClick();
		// The delivery time is chosen in an AlertDialog list; item 1 is stored as shippingtimetype
		// 2, as checked on the placed order.
		AlertDialog times = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(times).clickOnItem(1);
		times.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The wait's result is ignored; the assertion after it reports any mismatch.
		AppRunner.waitFor(() -> text(o, R.id.sendtime).equals("周六日配送"), 1000);
		assertEquals("周六日配送", text(o, R.id.sendtime));
		type(o, R.id.note, "请放门卫室");
		// button finds a Button with exactly this label anywhere in the window.
		button(o, "提交订单").performClick();
		SelectPaymentActivity pay = follow(SelectPaymentActivity.class);
		assertEquals("提交订单成功！", ShadowToast.getTextOfLatestToast());
		// Order type 101 is the value the unpaid order's detail also passes to payment.
		assertEquals(101, pay.getIntent().getIntExtra("ordertype", -1));
		// The payment screen loads the total itself; 98.0 matches the order screen's 98.00.
		assertTrue(AppRunner.waitFor(() -> AppRunner.texts(pay).contains("合计：￥98.0"), 10000));
		// gborder finds the new server record by the order id the payment screen received.
		JSONObject placed = gborder(pay.getIntent().getStringExtra("orderid"));
		assertEquals(1, placed.getIntValue("userid"));
		assertEquals(5, placed.getIntValue("groupbuyid"));
		assertEquals(2, placed.getIntValue("productnum"));
		assertEquals(8.0, placed.getDoubleValue("expressfee"), 0.001);
		assertEquals(2, placed.getIntValue("shippingtimetype"));
		assertEquals("张三", placed.getString("shippingname"));
		assertEquals("柳泉路1号", placed.getString("shippingaddress"));
		assertEquals("请放门卫室", placed.getString("note"));
		// Status 0 before payment; the WeChat test sees it move to 1 once paid.
		assertEquals(0, placed.getIntValue("gb_orderstatus"));
	}

	@Test
	public void payingAnOrderByWeChatGivesOneCodePerItem() throws Exception {
		login();
		// Installing a package with this name makes the app find the WeChat client present.
		PackageInfo wx = new PackageInfo();
		wx.packageName = "com.tencent.mm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
		// sentReqs is static, so it is emptied before this test's requests are counted.
		WXAPIFactory.sentReqs.clear();
		GroupOrderActivity o = order("鲁味双人套餐");
		o.findViewById(R.id.jia).performClick();
		button(o, "提交订单").performClick();
		final SelectPaymentActivity pay = follow(SelectPaymentActivity.class);
		final String orderid = pay.getIntent().getStringExtra("orderid");
		// Two of the 58.0 deal: 2 × 58.0 = 116.0, with no delivery fee added.
		assertTrue(AppRunner.waitFor(() -> AppRunner.texts(pay).contains("合计：￥116.0"), 10000));
		pay.findViewById(R.id.weixin).performClick();
		// A request handed to the WeChat API shows the pay click ran.
		assertTrue(AppRunner.waitFor(() -> !WXAPIFactory.sentReqs.isEmpty(), 10000));
		// WeChat's server tells the payment service, then WeChat hands the app its answer.
		HttpURLConnection c = (HttpURLConnection) new URL("http://pay.portal.example//payment-service/payment/wxapppay/notify").openConnection();
		c.setDoOutput(true);
		// Posts the payment notification straight to the server replacement, naming the order by
		// its orderno rather than its orderid.
		c.getOutputStream().write(("out_trade_no=" + gborder(orderid).getString("orderno") + "&result_code=SUCCESS").getBytes("UTF-8"));
		// Reading the reply completes the POST; its body must contain SUCCESS.
		assertTrue(new String(c.getInputStream().readAllBytes(), "UTF-8").contains("SUCCESS"));
		// Opened first so deliverResp has a screen to take the response; the true result below
		// shows it was taken.
		AppRunner.open(new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class));
		PayResp resp = new PayResp();
		resp.errCode = BaseResp.ErrCode.ERR_OK;
		// extData carries the order id, which ties this answer to the order.
		resp.extData = orderid;
		assertTrue(WXAPIFactory.deliverResp(resp));
		// The screen started after the answer shows the payment state.
		Activity paid = AppRunner.follow(3000);
		assertEquals("支付成功!", text(paid, R.id.pay_state));
		// The order waits to be used, with two codes; my coupons hold them.
		assertEquals(1, gborder(orderid).getIntValue("gb_orderstatus"));
		final MyGroupBuyNosendActivity detail = orderDetail(orderid);
		// One code per item: two items give two codes, both unused.
		assertEquals(2, ((ListView) detail.findViewById(R.id.tab_quan)).getAdapter().getCount());
		assertEquals(2, count(AppRunner.texts(detail), "未使用"));
		final MyTuanGouQuanActivity coupons = AppRunner.open(MyTuanGouQuanActivity.class);
		// Counts the deal's title among the visible texts; the awaited three include the two new
		// codes.
		assertTrue(AppRunner.waitFor(() -> count(AppRunner.texts(coupons), "鲁味双人套餐") == 3, 10000));
	}

	@Test
	public void orderQuantityKeepsToTheLimitsAndDeliveryNeedsAnAddress() throws Exception {
		login();
		GroupOrderActivity o = order("博山酥锅礼盒");
		// Three or more are sent free.
		o.findViewById(R.id.jia).performClick();
		// This click makes three items.
		o.findViewById(R.id.jia).performClick();
		assertEquals("0.00", text(o, R.id.postage));
		// 3 × 45.00 = 135.00, and the fee has dropped to 0.00.
		assertEquals("￥135.00", text(o, R.id.resultprice));
		// Seven more clicks, from three items to ten.
		for (int i = 3; i < 10; i++) {
			o.findViewById(R.id.jia).performClick();
		}
		assertEquals("10", text(o, R.id.number));
		// An eleventh click is refused: the number stays at 10 and a toast names the limit.
		o.findViewById(R.id.jia).performClick();
		assertEquals("10", text(o, R.id.number));
		assertEquals("每人限购10", ShadowToast.getTextOfLatestToast());
		// Twelve clicks from ten would pass zero, but the count stops at 1.
		for (int i = 0; i < 12; i++) {
			o.findViewById(R.id.jian).performClick();
		}
		assertEquals("1", text(o, R.id.number));
		// Back under three items, the 8.00 fee returns.
		assertEquals("8.00", text(o, R.id.postage));
		// No address yet: nothing is sent.
		button(o, "提交订单").performClick();
		// No address has been added, so submit stops at a toast.
		assertEquals("请编辑收货人信息", ShadowToast.getTextOfLatestToast());
		assertNull(AppRunner.nextStarted(300));
		// The seed's nine group-buy orders are unchanged, so no order was created.
		assertEquals(9, server.data.getJSONArray("gborders").size());
	}

	@Test
	public void aGuestOrdersWithAPhoneCodeAndARegisteredPhoneIsAskedToLogIn() throws Exception {
		// No login keys are set, so the form asks for a phone and a code instead of using a saved
		// user.
		GroupOrderActivity o = order("鲁味双人套餐");
		button(o, "提交订单").performClick();
		// An empty phone field is refused before any request is sent.
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		type(o, R.id.register_phone, "13800000001");
		o.findViewById(R.id.btn_get_code).performClick();
		// For a phone that is already registered the reply brings up a dialog, reached through
		// ShadowDialog as the latest one shown.
		assertTrue(AppRunner.waitFor(() -> AppRunner.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("该手机号已注册，请先登录"), 10000));
		Dialog askLogin = ShadowDialog.getLatestDialog();
		// R.id.no closes the dialog without going to login, which leaves the form usable.
		askLogin.findViewById(R.id.no).performClick();
		// A new phone: the code comes back filled in, the order registers the phone and goes on to payment.
		type(o, R.id.register_phone, "13900000009");
		o.findViewById(R.id.btn_get_code).performClick();
		assertTrue(AppRunner.waitFor(() -> "获得验证码成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// The app fills the code field from the reply; six characters are expected.
		assertEquals(6, text(o, R.id.register_code).length());
		button(o, "提交订单").performClick();
		SelectPaymentActivity pay = follow(SelectPaymentActivity.class);
		JSONObject placed = gborder(pay.getIntent().getStringExtra("orderid"));
		// The userid stored after submit is the one the placed order carries.
		assertEquals(Myshared.getUserId(), placed.getString("userid"));
		// The last entry in the server's users array is the new user, so registration appended one
		// with this phone.
		JSONObject user = (JSONObject) server.data.getJSONArray("users").get(server.data.getJSONArray("users").size() - 1);
		assertEquals(Myshared.getUserId(), user.getString("userid"));
		assertEquals("13900000009", user.getString("mobile"));
	}

	// ---------------------------------------------------------------- my group-buy orders

	@Test
	public void myGroupBuysFromTheMyTabFilterByStatusPayAndComment() throws Exception {
		TabActivity tabs = tabs();
		// Tab index 3 is the my tab.
		tabs.getTabHost().setCurrentTab(3);
		Activity my = tabs.getCurrentActivity();
		// With no login keys, this entry opens the login screen instead of the list.
		my.findViewById(R.id.ll_mygroupbuy).performClick();
		final Activity login = AppRunner.follow(1000);
		type(login, R.id.login_phone, "13800000001");
		type(login, R.id.login_passwd, "123456");
		login.findViewById(R.id.btn_login).performClick();
		// The login screen finishes itself once its request succeeds.
		assertTrue(AppRunner.waitFor(() -> login.isFinishing(), 10000));
		// A second tap after login opens the list.
		my.findViewById(R.id.ll_mygroupbuy).performClick();
		MyGroupBuyAcitivity m = follow(MyGroupBuyAcitivity.class);
		ListView list = (ListView) m.findViewById(R.id.group);
		// All eight orders of user 1, highest id first.
		expectOrders(list, 5008, 5007, 5006, 5005, 5004, 5003, 5002, 5001);
		// The status strip is an AdapterView; performItemClick with a null view selects a status
		// by its position.
		AdapterView<?> strip = (AdapterView<?>) m.findViewById(R.id.hlistview);
		// 未付款: pay it.
		strip.performItemClick(null, 1, 1);
		// Strip position 1 keeps only 5002.
		expectOrders(list, 5002);
		assertTrue(AppRunner.texts(m).contains("待支付"));
		// The row's state button is where payment starts.
		orderRow(list, 5002).findViewById(R.id.state).performClick();
		SelectPaymentActivity pay = follow(SelectPaymentActivity.class);
		assertEquals("5002", pay.getIntent().getStringExtra("orderid"));
		// The payment screen's total for 5002 is 39.0.
		assertTrue(AppRunner.waitFor(() -> AppRunner.texts(pay).contains("合计：￥39.0"), 10000));
		// Positions 2 and 4 are further status filters; their seed orders appear highest id first.
		strip.performItemClick(null, 2, 2);
		expectOrders(list, 5004, 5001);
		strip.performItemClick(null, 4, 4);
		expectOrders(list, 5007, 5006, 5005);
		// 待评价: comment on one; the list comes back without it.
		strip.performItemClick(null, 3, 3);
		expectOrders(list, 5008, 5003);
		// On this filter the state button opens the comment form for the order's product, id 2.
		orderRow(list, 5003).findViewById(R.id.state).performClick();
		Intent toComment = AppRunner.nextStarted(1000);
		assertEquals("2", toComment.getStringExtra("productid"));
		Activity comment = AppRunner.open(toComment);
		assertEquals(AddCommentAcitivity.class, comment.getClass());
		type(comment, R.id.comment_content, "火锅很好吃，服务也很周到，下次还来");
		comment.findViewById(R.id.star5).performClick();
		comment.findViewById(R.id.submit).performClick();
		// The form finishes once the server accepts the comment.
		assertTrue(AppRunner.waitFor(() -> comment.isFinishing(), 10000));
		// Only the result code goes back; the list reloads on it and drops 5003.
		shadowOf(m).receiveResult(toComment, shadowOf(comment).getResultCode(), null);
		expectOrders(list, 5008);
		// Status 9 is what the server holds for 5003 after the comment.
		assertEquals(9, gborder("5003").getIntValue("gb_orderstatus"));
	}

	@Test
	public void deletingSeveralOrdersLeavesOnesWithUnusedCodes() throws Exception {
		login();
		// Opened directly, since the login keys are already set.
		MyGroupBuyAcitivity m = AppRunner.open(MyGroupBuyAcitivity.class);
		ListView list = (ListView) m.findViewById(R.id.group);
		expectOrders(list, 5008, 5007, 5006, 5005, 5004, 5003, 5002, 5001);
		// Puts the list into delete mode, which shows the delete button.
		m.findViewById(R.id.left_quickmark_btn).performClick();
		Button delete = (Button) m.findViewById(R.id.delete_sure);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		// With nothing ticked, delete only shows a toast.
		assertEquals("请添加需要删除的选项", ShadowToast.getTextOfLatestToast());
		// 5001 has an unused code: it cannot be ticked.
		clickOrder(list, 5001);
		// In delete mode a click ticks a row instead of opening its detail.
		clickOrder(list, 5006);
		clickOrder(list, 5007);
		// Only 5006 and 5007 go; the earlier click on 5001 ticked nothing.
		delete.performClick();
		expectOrders(list, 5008, 5005, 5004, 5003, 5002, 5001);
		// The records are gone from the server, not only from the list.
		assertNull(gborder("5006"));
		assertNull(gborder("5007"));
		// Delete mode ends after a delete.
		assertEquals(View.GONE, delete.getVisibility());
	}

	// ---------------------------------------------------------------- an order's detail

	@Test
	public void anOrdersDetailShowsItsCodesOrItsDelivery() throws Exception {
		login();
		MyGroupBuyAcitivity m = AppRunner.open(MyGroupBuyAcitivity.class);
		ListView list = (ListView) m.findViewById(R.id.group);
		expectOrders(list, 5008, 5007, 5006, 5005, 5004, 5003, 5002, 5001);
		// Outside delete mode a click opens the order's detail; 5001 has no delivery, so its
		// screen lists codes.
		clickOrder(list, 5001);
		final MyGroupBuyNosendActivity codes = follow(MyGroupBuyNosendActivity.class);
		// The first code's number shows that the detail reply has landed.
		assertTrue(AppRunner.waitFor(() -> AppRunner.texts(codes).contains("8301526647"), 10000));
		assertTrue(AppRunner.texts(codes).containsAll(Arrays.asList("鲁味双人套餐", "8301526648", "未使用", "已使用", "申请退款",
				"202405010930155001", "116.00", "聚福楼鲁菜馆", "九转大肠")));
		AppRunner.picture(codes, "groupbuy-order-codes");
		// The list screen still holds its rows, so another order can be opened from it.
		clickOrder(list, 5004);
		// 5004 is a delivered order, so it opens the delivery detail instead.
		MyGroupBuyDetailActivity delivered = follow(MyGroupBuyDetailActivity.class);
		assertTrue(AppRunner.texts(delivered).containsAll(Arrays.asList("博山酥锅礼盒", "202405021015205004", "90.00", "8.0", "张小明",
				"13800000001", "山东省淄博市张店区", "柳泉路100号", "255000", "不限", "请放门卫室")));
		// The pay button is hidden for this order.
		assertEquals(View.GONE, delivered.findViewById(R.id.pay).getVisibility());
		// An unpaid one is paid from its detail.
		clickOrder(list, 5002);
		final MyGroupBuyNosendActivity unpaid = follow(MyGroupBuyNosendActivity.class);
		// loaded waits until the order number is filled in.
		assertTrue(AppRunner.waitFor(() -> loaded(unpaid), 10000));
		// The unpaid order's detail offers this pay button.
		button(unpaid, "立即付款").performClick();
		Intent pay = AppRunner.nextStarted(1000);
		assertEquals(SelectPaymentActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("5002", pay.getStringExtra("orderid"));
		// The same order type the order form passes to payment.
		assertEquals(101, pay.getIntExtra("ordertype", -1));
	}

	// ---------------------------------------------------------------- refunds

	@Test
	public void aRefundIsAppliedForFollowedAndCancelled() throws Exception {
		login();
		// orderDetail opens 5001 and returns once its reply has landed.
		MyGroupBuyNosendActivity detail = orderDetail("5001");
		button(detail, "申请退款").performClick();
		final ReimburseActivity apply = follow(ReimburseActivity.class);
		// The refund reasons come from the server; one of them appearing means the form has
		// loaded.
		assertTrue(AppRunner.waitFor(() -> AppRunner.texts(apply).contains("计划有变，没时间消费"), 10000));
		// Only the unused code is offered.
		ListView codes = (ListView) apply.findViewById(R.id.tab_quan);
		// 5001 holds two codes, one of them used, which leaves one row.
		assertEquals(1, codes.getAdapter().getCount());
		// The refund amount is the single code's 58.0.
		assertTrue(AppRunner.texts(apply).contains("￥58.0"));
		button(apply, "申请退款").performClick();
		// With nothing ticked, the code check comes first.
		assertEquals("请选择要退款的团购码！", ShadowToast.getTextOfLatestToast());
		// Ticks the code through a view built from the adapter, which carries the check listener.
		codes.getAdapter().getView(0, null, codes).findViewById(R.id.coupon_check_lin).performClick();
		button(apply, "申请退款").performClick();
		// With a code ticked, the missing reason is the next check.
		assertEquals("请选择退款原因，谢谢！", ShadowToast.getTextOfLatestToast());
		assertNull(AppRunner.nextStarted(300));
		ListView reasons = (ListView) apply.findViewById(R.id.tab_question);
		// The reason at position 1 is stored as id 2, as the refund record shows.
		reasons.getAdapter().getView(1, null, reasons).findViewById(R.id.check_lin).performClick();
		type(apply, R.id.advice, "临时有事");
		button(apply, "申请退款").performClick();
		ReimburseSusActivity done = follow(ReimburseSusActivity.class);
		assertTrue(AppRunner.texts(done).contains("退款申请已提交，请耐心等待！"));
		JSONObject refund = lastRefund();
		assertEquals(1, refund.getIntValue("codeid"));
		// Reason ids are stored with a comma on each side, so the single reason gives ",2,".
		assertEquals(",2,", refund.getString("refundreasonids"));
		assertEquals("临时有事", refund.getString("refundreasoninfo"));
		// isused 2 marks the code as being refunded, where 0 marks it unused.
		assertEquals(2, code(1).getIntValue("isused"));
		// Back to the order: the code is being refunded; its refund can be followed and cancelled.
		button(done, "完成").performClick();
		// The finish button reopens the order's detail.
		final MyGroupBuyNosendActivity again = follow(MyGroupBuyNosendActivity.class);
		assertTrue(AppRunner.waitFor(() -> AppRunner.texts(again).contains("退款中"), 10000));
		((ListView) again.findViewById(R.id.tab_quan)).performItemClick(null, 0, 0);
		// Clicking the refunding code opens its refund progress.
		final ReimburseDetailActivity progress = follow(ReimburseDetailActivity.class);
		final ListView steps = (ListView) progress.findViewById(R.id.listView);
		// At first there is one step, the application.
		assertTrue(AppRunner.waitFor(() -> steps.getAdapter().getCount() == 1, 10000));
		assertTrue(AppRunner.texts(progress).containsAll(Arrays.asList("58.00", "8301526647", "退款申请中", "退款申请已提交，等待审核")));
		// R.id.sure asks the server to cancel the refund.
		progress.findViewById(R.id.sure).performClick();
		// The cancel sets isused back to 0 on the server.
		assertTrue(AppRunner.waitFor(() -> code(1).getIntValue("isused") == 0, 10000));
		assertTrue(AppRunner.waitFor(() -> AppRunner.texts(progress).contains("退款取消"), 10000));
		// A cancel step is added, making two.
		assertEquals(2, steps.getAdapter().getCount());
	}

	/** A code used at the shop while the form is open is refused: the form stays and says so. */
	@Test
	public void aRefundTheServerRefusesKeepsTheForm() throws Exception {
		login();
		button(orderDetail("5001"), "申请退款").performClick();
		final ReimburseActivity apply = follow(ReimburseActivity.class);
		assertTrue(AppRunner.waitFor(() -> AppRunner.texts(apply).contains("计划有变，没时间消费"), 10000));
		ListView codes = (ListView) apply.findViewById(R.id.tab_quan);
		// Both the code and a reason are ticked, so any refusal can only come from the server.
		codes.getAdapter().getView(0, null, codes).findViewById(R.id.coupon_check_lin).performClick();
		ListView reasons = (ListView) apply.findViewById(R.id.tab_question);
		reasons.getAdapter().getView(1, null, reasons).findViewById(R.id.check_lin).performClick();
		// Marks code 1 used on the server between loading the form and submitting it, as a use at
		// the shop would.
		code(1).put("isused", 1);
		button(apply, "申请退款").performClick();
		assertTrue(AppRunner.waitFor(() -> "失败!".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// The form stays open and starts no screen.
		assertFalse(apply.isFinishing());
		assertNull(AppRunner.nextStarted(300));
	}

	@Test
	public void aRefundedCodesRefundCannotBeCancelled() throws Exception {
		login();
		// 5006 holds a code whose refund has finished.
		MyGroupBuyNosendActivity detail = orderDetail("5006");
		assertTrue(AppRunner.texts(detail).contains("退款完成"));
		((ListView) detail.findViewById(R.id.tab_quan)).performItemClick(null, 0, 0);
		final ReimburseDetailActivity progress = follow(ReimburseDetailActivity.class);
		final ListView steps = (ListView) progress.findViewById(R.id.listView);
		// A finished refund has three steps.
		assertTrue(AppRunner.waitFor(() -> steps.getAdapter().getCount() == 3, 10000));
		assertTrue(AppRunner.texts(progress).containsAll(Arrays.asList("退款申请中", "退款处理中", "退款完成")));
		progress.findViewById(R.id.sure).performClick();
		// The cancel is refused for a finished refund.
		assertTrue(AppRunner.waitFor(() -> "该团购券已不能取消退款！".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// isused 3 on code 5 is unchanged, so the server state was not touched.
		assertEquals(3, code(5).getIntValue("isused"));
	}

	// ---------------------------------------------------------------- my group-buy coupons

	@Test
	public void myCouponsFromTheMyTabShowTheirExpiry() throws Exception {
		login();
		TabActivity tabs = tabs();
		tabs.getTabHost().setCurrentTab(3);
		// The my tab's coupon entry opens the coupon list.
		tabs.getCurrentActivity().findViewById(R.id.ll_mytuangouquan).performClick();
		final MyTuanGouQuanActivity coupons = follow(MyTuanGouQuanActivity.class);
		assertTrue(AppRunner.waitFor(() -> AppRunner.texts(coupons).contains("鲁味双人套餐"), 10000));
		// Days left: both dates are parsed at local midnight, and today is formatted and reparsed
		// to drop the time of day. The difference in milliseconds over 86400000 gives whole days;
		// 2 × 86400000 ms, for example, gives 2.
		long days = (new SimpleDateFormat("yyyy-MM-dd").parse("2030-12-31").getTime()
				- new SimpleDateFormat("yyyy-MM-dd").parse(new SimpleDateFormat("yyyy-MM-dd").format(new Date())).getTime()) / 86400000L;
		assertTrue(AppRunner.texts(coupons).containsAll(Arrays.asList("有效期：2030-12-31", "兑换码：8301526647", "还有" + days + "天过期")));
		ListView list = (ListView) coupons.findViewById(R.id.my_group_buy);
		// Row 1 opens the coupon's shop, passed as shopid 1.
		list.performItemClick(null, 1, 1);
		Intent shop = AppRunner.nextStarted(1000);
		assertEquals(ShopsActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("1", shop.getStringExtra("shopid"));
	}

	@Test
	public void couponsWithoutALimitAndNoCouponsAtAll() throws Exception {
		// Only the userid key is set here, for seed user 2.
		Myshared.saveData("userid", "2");
		final MyTuanGouQuanActivity two = AppRunner.open(MyTuanGouQuanActivity.class);
		assertTrue(AppRunner.waitFor(() -> AppRunner.texts(two).contains("兑换码：5532901175"), 10000));
		// Two of user 2's codes have no expiry.
		assertEquals(2, count(AppRunner.texts(two), "有效期：无期限"));
		// The seed gives user 3 no codes.
		Myshared.saveData("userid", "3");
		AppRunner.open(MyTuanGouQuanActivity.class);
		// An empty list is reported with a toast.
		assertTrue(AppRunner.waitFor(() -> "您还没有团购券".equals(ShadowToast.getTextOfLatestToast()), 10000));
	}

	// ---------------------------------------------------------------- helpers

	/** The tab screen as LogoActivity leaves it: the city, area and agent of the build. */
	private static TabActivity tabs() throws Exception {
		// Written before the tab screen opens, since its tabs read these keys when they are
		// created.
		Myshared.saveData("provinceid", "37");
		Myshared.saveData("cityid", "3703");
		Myshared.saveData("areaid", "0");
		Myshared.saveData("agentid", "102");
		Myshared.saveData("changecity", "淄博");
		return AppRunner.open(TabHostActivity.class);
	}

	/** The group-buy tab with its first page landed. */
	private static GroupBuyActivity groupBuyTab() throws Exception {
		TabActivity tabs = tabs();
		tabs.getTabHost().setCurrentTab(1);
		GroupBuyActivity g = (GroupBuyActivity) tabs.getCurrentActivity();
		final ListView list = (ListView) g.findViewById(R.id.group);
		// Six titles means the first page has been applied.
		assertTrue(AppRunner.waitFor(() -> titles(list).size() == 6, 10000));
		return g;
	}

	private static Intent tabIntent() {
		// The extras the tab host gives this screen: its title, and ishaveGoHome set to false.
		return new Intent(RuntimeEnvironment.getApplication(), GroupBuyActivity.class).putExtra("titlename", "团购").putExtra("ishaveGoHome", false);
	}

	/** Seed user 1 logged in, as LoginActivity leaves the keys. */
	private static void login() {
		// The same keys the login screen writes.
		Myshared.saveData("token", "token-user-1");
		Myshared.saveData("userid", "1");
		Myshared.saveData("mobile", "13800000001");
	}

	/** The order screen of a deal, reached from the group-buy tab and the deal's buy button. */
	private static GroupOrderActivity order(String title) throws Exception {
		GroupBuyActivity g = groupBuyTab();
		clickRow((ListView) g.findViewById(R.id.group), title);
		final GroupBuyDetailActivity d = follow(GroupBuyDetailActivity.class);
		// The shop name is filled from the detail reply, and buy is clicked only after it appears.
		assertTrue(AppRunner.waitFor(() -> text(d, R.id.shopnamedetail).length() > 0, 10000));
		d.findViewById(R.id.buy).performClick();
		return follow(GroupOrderActivity.class);
	}

	/** A no-delivery order's detail as my group buys opens it. */
	private static MyGroupBuyNosendActivity orderDetail(String orderid) throws Exception {
		// The order id goes in the id extra, as the list passes it.
		final MyGroupBuyNosendActivity d = AppRunner.open(new Intent(RuntimeEnvironment.getApplication(), MyGroupBuyNosendActivity.class).putExtra("id", orderid));
		assertTrue(AppRunner.waitFor(() -> loaded(d), 10000));
		return d;
	}

	/** An order's detail shows its order number: its reply has landed. */
	private static boolean loaded(MyGroupBuyNosendActivity a) {
		// Empty until the detail reply fills it in.
		return text(a, R.id.oerderno).length() > 0;
	}

	/**
	 * Waits up to three seconds for the next started screen; a null fails the check below.
	 */
	private static <T extends Activity> T follow(Class<T> expected) throws Exception {
		T a = AppRunner.follow(3000);
		assertNotNull(a);
		// The class must match exactly, so a subclass fails.
		assertEquals(expected, a.getClass());
		return a;
	}

	/**
	 * Deal titles in adapter order.
	 */
	private static List<String> titles(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			// Only GroupBuy items count, so header and footer entries of a wrapped adapter are
			// skipped.
			if (o instanceof GroupBuy) {
				out.add(((GroupBuy) o).getTitle());
			}
		}
		return out;
	}

	private static void expect(final ListView list, String... titles) throws Exception {
		final List<String> want = Arrays.asList(titles);
		// waitFor's result is ignored so the assertion reports both lists when they differ.
		AppRunner.waitFor(() -> titles(list).equals(want), 10000);
		assertEquals(want, titles(list));
	}

	/**
	 * Throws when no deal with this title is in the adapter.
	 */
	private static void clickRow(ListView list, String title) {
		// Positions here include headers, so i is already what performItemClick expects.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			if (o instanceof GroupBuy && ((GroupBuy) o).getTitle().equals(title)) {
				// The view passed is built fresh from the adapter rather than taken from the
				// screen.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				return;
			}
		}
		throw new AssertionError("no row " + title);
	}

	/**
	 * Order ids in adapter order, leaving out header and footer entries.
	 */
	private static List<Integer> orderids(ListView list) {
		List<Integer> out = new ArrayList<Integer>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			if (o instanceof OrderGroupBuy) {
				out.add(((OrderGroupBuy) o).getOrderid().intValue());
			}
		}
		return out;
	}

	private static void expectOrders(final ListView list, Integer... ids) throws Exception {
		final List<Integer> want = Arrays.asList(ids);
		// Same wait-then-assert pattern as expect, so a mismatch is reported with both lists.
		AppRunner.waitFor(() -> orderids(list).equals(want), 10000);
		assertEquals(want, orderids(list));
	}

	private static int orderPosition(ListView list, int orderid) {
		// An index among the order rows only.
		int i = orderids(list).indexOf(orderid);
		assertTrue("no order " + orderid, i >= 0);
		// Headers come before the order rows, so their count turns the index into an adapter
		// position: with one header, the first order is at 1.
		return i + list.getHeaderViewsCount();
	}

	private static View orderRow(ListView list, int orderid) {
		return list.getAdapter().getView(orderPosition(list, orderid), null, list);
	}

	private static void clickOrder(ListView list, int orderid) {
		int p = orderPosition(list, orderid);
		// The same position is passed as both position and id.
		list.performItemClick(orderRow(list, orderid), p, p);
	}

	/** Opens a drop-down of the group-buy tab (a tap outside closes the one open before) and gives its list. */
	private static ListView popupList(int anchor, Activity a, int list) {
		// Robolectric keeps the last popup shown, and one still open is dismissed first.
		PopupWindow open = latestPopup();
		if (open != null && open.isShowing()) {
			open.dismiss();
		}
		a.findViewById(anchor).performClick();
		View content = latestPopup().getContentView();
		// A list id of 0 means the content view is itself the list.
		return (ListView) (list == 0 ? content : content.findViewById(list));
	}

	private static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static void pick(ListView list, int position) {
		// Builds the row's view from the adapter, so the pick works whether or not the row is on
		// screen.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** The child of a home list whose texts hold the given one. */
	private static View row(ViewGroup parent, String text) {
		// Goes through the parent's children rather than an adapter, so only rows already added
		// are searched.
		for (int i = 0; i < parent.getChildCount(); i++) {
			// texts skips hidden children and empty texts.
			if (AppRunner.texts(parent.getChildAt(i)).contains(text)) {
				return parent.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text);
	}

	private static Button button(Activity a, String text) {
		// Fails with the label when no such button is found.
		Button b = button(a.getWindow().getDecorView(), text);
		assertNotNull("no button " + text, b);
		return b;
	}

	private static Button button(View v, String text) {
		// Visibility is checked on the matching button itself only.
		if (v instanceof Button && ((Button) v).getText().toString().equals(text) && v.getVisibility() == View.VISIBLE) {
			return (Button) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				Button b = button(((ViewGroup) v).getChildAt(i), text);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	private static String text(Activity a, int id) {
		// Throws if the id is missing from the screen or is not a TextView.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Sets the text directly, with no key events or focus change.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Counts exact matches only.
	 */
	private static int count(List<String> texts, String text) {
		int n = 0;
		for (String t : texts) {
			if (t.equals(text)) {
				n++;
			}
		}
		return n;
	}

	private JSONObject favourite(String userid, String groupbuyid) {
		// Compares ids with getString, so numeric and string values in the data both match.
		for (Object o : server.data.getJSONArray("groupbuyfavorites")) {
			JSONObject f = (JSONObject) o;
			if (f.getString("userid").equals(userid) && f.getString("groupbuyid").equals(groupbuyid)) {
				return f;
			}
		}
		// null when the user has no such favourite, as after the second star click.
		return null;
	}

	/**
	 * The order record with this orderid, or null when it is absent, as after a delete.
	 */
	private JSONObject gborder(String orderid) {
		for (Object o : server.data.getJSONArray("gborders")) {
			if (((JSONObject) o).getString("orderid").equals(orderid)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	private JSONObject code(int id) {
		for (Object o : server.data.getJSONArray("uniquecodes")) {
			// Codes are matched on their int id.
			if (((JSONObject) o).getIntValue("id") == id) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	private JSONObject lastRefund() {
		// Throws on an empty array; the one caller runs only after a refund was placed.
		List<Object> refunds = server.data.getJSONArray("refunds");
		return (JSONObject) refunds.get(refunds.size() - 1);
	}
}
