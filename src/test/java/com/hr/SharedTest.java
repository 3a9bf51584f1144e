/*
 * Checks, under Robolectric, the shared helpers that the cart, checkout, phone forms and shop
 * lists use: cart totals taken from DHotelApplication's static cart list, phone checks in Utils
 * and ValidUtil, and a form POST through HttpRequester. The cart and HTTP tests call
 * AppRunner.server() first, and the cart test expects the cart to be empty right after it.
 */
package com.hr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.hr.entity.ShopCardEntity;
import com.hr.net.HttpRequester;
import com.hr.net.HttpRespons;
import com.hr.net.ServerUrl;
import com.hr.util.Utils;
import com.hr.util.ValidUtil;

/** Rules of the shared classes that the cart, checkout, phone forms and shop lists rest on. */
@RunWith(RobolectricTestRunner.class)
public class SharedTest {

	/**
	 * Cart entries take every field as a string, so prices, counts and fees are passed as text.
	 */
	private static ShopCardEntity item(String price, String number, String expressfee, String isdelivery) {
		ShopCardEntity e = new ShopCardEntity();
		e.setShopPrice(price);
		e.setNumber(number);
		e.setExpressfee(expressfee);
		e.setIsdelivery(isdelivery);
		return e;
	}

	@Test
	public void cartTotalsRunOverTheWholeCart() throws Exception {
		AppRunner.server();
		assertEquals(0, Utils.getShopCardNumber());
		assertFalse(Utils.isNeedSeng());
		DHotelApplication.shopCardEntities.add(item("12.5", "2", "8", "0"));
		DHotelApplication.shopCardEntities.add(item("3", "3", "10", "1"));
		// The total is 12.5 × 2 + 3 × 3 = 34, shipping is the larger fee (10) rather than the sum
		// (18), and the count adds quantities: 2 + 3 = 5.
		assertEquals(34.0, Utils.getShopCardTitalPrice(), 0.001);
		assertEquals(10.0, Utils.getShopCardMaxYunfei(), 0.001);
		assertEquals(5, Utils.getShopCardNumber());
		assertTrue(Utils.isNeedSeng());
	}

	@Test
	public void phoneChecksTellMobileLandlineAndBadNumbersApart() {
		// The 10-digit number and the one starting with 2 fail, and a landline passes only with
		// its area code and dash.
		assertTrue(Utils.isMobileNO("13800000001"));
		assertFalse(Utils.isMobileNO("1380000000"));
		assertFalse(Utils.isMobileNO("23800000001"));
		assertTrue(Utils.checkCallNumber("0533-2345678"));
		assertFalse(Utils.checkCallNumber("2345678"));
		assertNull(ValidUtil.validPhone("13800000001"));
		assertEquals("手机号不能为空", ValidUtil.validPhone(""));
		assertEquals("手机号格式不正确", ValidUtil.validPhone("12345"));
	}

	@Test
	public void httpRequesterPostsAFormAndGivesCodeAndBody() throws Exception {
		AppRunner.server();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("agentid", "102");
		// Sends agentid as a form field and reads versioninfo.apkversion from the JSON reply body.
		HttpRespons r = new HttpRequester().sendPost(ServerUrl.BASE_URL + "i_getVersion", params);
		assertEquals(200, r.getCode());
		assertEquals("30", new JSONObject(r.getContent()).getJSONObject("versioninfo").getString("apkversion"));
	}
}
