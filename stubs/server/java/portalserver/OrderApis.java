package portalserver;

import java.net.URLDecoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Order calls: product detail and favourites, checkout coupons, placing orders (ordertype 1 dishes, 2 direct pay,
 * 4 goods), WeChat prepay and its notify, "my orders" lists and details (these also take the GroupBuy area's
 * ordertype 3 "gborders", whose payment GroupBuyApis.paid settles).
 * "orders" hold each order as the app reads it (plus couponid, prepayid); the server prices them from the
 * Shop area's "shops"/"products" and moves orderstatus along Constants' maps: created 0; a pay-after dish
 * order (modeltype 2) is confirmed (1) by its shop when the shop is alerted; paid = 2 for that kind, 1 otherwise.
 * "usercoupons" are coupons users hold (status "0" unused, "1" used), "shopcoupons" the coupons a shop gives for
 * an online payment of at least limitprice, "productfavorites" {userid, clientid, productid, createtime},
 * "wxpay" the merchant account the prepay signs with.
 */
class OrderApis {

	static void register(final PortalServer s) {
		final JSONObject d = s.data;
		// Seed orders give their age in days, so the one-month tabs of the lists always have rows.
		for (Object o : d.getJSONArray("orders")) {
			JSONObject order = (JSONObject) o;
			if (order.containsKey("daysago")) {
				String t = time(new Date(System.currentTimeMillis() - order.getLongValue("daysago") * 86400000L));
				order.put("createtime", t);
				order.put("updatetime", t);
				order.remove("daysago");
			}
		}

		s.add("productCateGroy_showProductManager", req -> {
			JSONObject product = find(StartApis.list(d, "products"), "productid", req.get("productid"));
			if (product == null) {
				return PortalServer.error(1, "商品不存在");
			}
			JSONObject shop = find(StartApis.list(d, "shops"), "shopid", product.getString("shopid"));
			JSONObject info = new JSONObject();
			info.putAll(product);
			info.put("showpic", pic(product));
			info.put("isguqing", text(product, "isguqing", "1"));
			info.put("starlevel", String.valueOf(ShopApis.stars(d, "2", product.getString("productid"))[0]));
			info.put("comNum", String.valueOf(ShopApis.comments(d, "2", product.getString("productid")).size()));
			info.put("expressfee", text(product, "expressfee", "0"));
			info.put("isdelivery", text(product, "isdelivery", "0"));
			info.put("isdeliverypay", text(product, "isdeliverypay", "0"));
			info.put("sendflag", text(shop, "sendflag", "0"));
			info.put("sendprice", text(shop, "sendprice", "0.00"));
			info.put("isfav", favorite(d, req.get("userid"), req.get("productid")) == null ? "0" : "1");
			JSONObject out = new JSONObject();
			out.put("productInfo", info);
			return out;
		});

		s.add("shopHome_savefavoriteProduct", req -> {
			if (favorite(d, req.get("userid"), req.get("productid")) == null) {
				JSONObject fav = new JSONObject();
				fav.put("userid", req.get("userid"));
				fav.put("clientid", req.get("clientid"));
				fav.put("productid", req.get("productid"));
				fav.put("createtime", time(new Date()));
				d.getJSONArray("productfavorites").add(fav);
			}
			JSONObject out = new JSONObject();
			out.put("sucFlag", "1");
			return out;
		});

		s.add("shopHome_removefavoriteProduct", req -> {
			JSONObject out = new JSONObject();
			out.put("sucFlag", d.getJSONArray("productfavorites").remove(favorite(d, req.get("userid"), req.get("productid"))) ? "1" : "0");
			return out;
		});

		// The caller's unused, unexpired coupons at a shop.
		s.add("u_allCoupon", req -> {
			JSONArray rows = new JSONArray();
			for (Object o : d.getJSONArray("usercoupons")) {
				JSONObject c = (JSONObject) o;
				if (c.getString("userid").equals(req.get("userid")) && c.getString("shopid").equals(req.get("shopid")) && usable(c)) {
					rows.add(c);
				}
			}
			JSONObject out = new JSONObject();
			out.put("allCoupon", rows);
			return out;
		});

		// A shop's phone-pay discount (couponsListUp, from the shop's discounts) and the coupons it gives (couponsListDown).
		s.add("coupon_getCouponInit", req -> {
			String shopid = req.get("Shopid");
			JSONObject shop = find(StartApis.list(d, "shops"), "shopid", shopid);
			JSONArray up = new JSONArray();
			if (discount(shop) > 0) {
				JSONObject disc = shop.getJSONObject("discounts");
				JSONObject c = new JSONObject();
				c.put("id", "0");
				c.put("shopid", shopid);
				c.put("shopname", shop.getString("shopname"));
				c.put("price", disc.getString("price"));
				c.put("activetype", "1");
				c.put("limitprice", "0");
				c.put("limituse", "0");
				c.put("begintime", text(disc, "begintime", ""));
				c.put("endtime", text(disc, "endtime", ""));
				up.add(c);
			}
			JSONArray down = new JSONArray();
			for (Object o : d.getJSONArray("shopcoupons")) {
				if (((JSONObject) o).getString("shopid").equals(shopid) && usable((JSONObject) o)) {
					down.add(o);
				}
			}
			JSONObject out = new JSONObject();
			out.put("couponsListUp", up);
			out.put("couponsListDown", down);
			return out;
		});

		// Goods (ordertype 4, SureOrderActivity; ShopCartctivity sends no paytype).
		s.add("productCateGroy_submProductOrder", req -> submit(s, req, "4"));
		// Dishes (ordertype 1, MyNowOrderActivity) and direct pay (ordertype 2, ShopPayActivity).
		s.add("productCateGroy_submitMyProduct", req -> submit(s, req, "2".equals(req.get("ordertype")) ? "2" : "1"));

		s.add("u_myProductList", req -> {
			JSONObject out = new JSONObject();
			out.put("myProductList", mine(s, req, false));
			return out;
		});

		// "My payments": the orders paid, or to be paid, through the app (not cash on delivery).
		s.add("u_myOrderList", req -> {
			JSONObject out = new JSONObject();
			out.put("myOrderList", mine(s, req, true));
			return out;
		});

		s.add("u_getProductInfo", req -> {
			JSONObject order = owned(s, req);
			JSONObject out = new JSONObject();
			if (order != null) {
				out.put("getProductInfo", view(order));
			}
			return out;
		});

		s.add("u_getOrderInfo", req -> {
			JSONObject order = owned(s, req);
			JSONObject out = new JSONObject();
			if (order != null) {
				out.put("getOrderInfo", view(order));
			}
			return out;
		});

		// Tells the shop about an order. The shop is not here; being alerted, it confirms a pay-after order at once.
		s.add("u_alertReceipts", req -> {
			JSONObject order = order(d, "orderid", req.get("orderid"));
			JSONObject out = new JSONObject();
			out.put("code", order == null ? "-1" : "0");
			if (order != null) {
				order.put("alerts", order.getIntValue("alerts") + 1);
				if (payAfter(order) && "0".equals(order.getString("orderstatus"))) {
					status(order, "1");
				}
			}
			return out;
		});

		// pay.portal.example//payment-service/payment/wxapppay/prepay: WeChat app-pay parameters for an order the
		// server prices itself (the app sends only orderid and agentid).
		s.add("prepay", req -> {
			JSONObject order = order(d, "orderid", req.get("orderid"));
			if (order == null) {
				return PortalServer.error(1, "订单不存在");
			}
			if (!payable(order)) {
				return PortalServer.error(1, "1".equals(order.getString("paytype")) ? "货到付款订单无需在线支付" : "该订单当前不能支付");
			}
			JSONObject wx = d.getJSONObject("wxpay");
			// The agent's WeChat app (LogoActivity keeps its appid as Constants.APP_ID).
			JSONArray pay = StartApis.agent(d, req.get("agentid")).getJSONArray("pay");
			String appid = text(pay == null || pay.isEmpty() ? null : pay.getJSONObject(0), "appid", wx.getString("appid"));
			order.put("prepayid", "wx" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + order.getString("orderid"));
			JSONObject data = new JSONObject();
			data.put("appid", appid);
			data.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
			data.put("package", "Sign=WXPay");
			data.put("partnerid", wx.getString("partnerid"));
			data.put("prepayid", order.getString("prepayid"));
			data.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			StringBuilder sign = new StringBuilder();
			for (String k : new String[] { "appid", "noncestr", "package", "partnerid", "prepayid", "timestamp" }) {
				sign.append(k).append('=').append(data.getString(k)).append('&');
			}
			data.put("sign", md5(sign.append("key=").append(wx.getString("key")).toString()));
			JSONObject out = new JSONObject();
			out.put("code", 0);
			out.put("message", "");
			out.put("data", data);
			return out;
		});

		// pay.portal.example//payment-service/payment/wxapppay/notify: WeChat's word that a prepaid order was paid
		// (out_trade_no = orderno, result_code SUCCESS). Nothing in the app sends it; WeChat's servers would.
		s.add("notify", req -> {
			JSONObject order = order(d, "orderno", req.get("out_trade_no"));
			JSONObject out = new JSONObject();
			if (order == null || order.getString("prepayid") == null || !payable(order) || !"SUCCESS".equals(req.get("result_code"))) {
				out.put("return_code", "FAIL");
				out.put("return_msg", order == null ? "订单不存在" : "订单未支付");
				return out;
			}
			if ("3".equals(order.getString("ordertype"))) {
				GroupBuyApis.paid(d, order);
			} else {
				paid(d, order);
			}
			out.put("return_code", "SUCCESS");
			out.put("return_msg", "OK");
			return out;
		});
	}

	/** Prices and stores an order from the submit calls' form; replies sucFlag "1" with orderid and orderno. */
	static JSONObject submit(PortalServer s, PortalServer.Req req, String ordertype) throws Exception {
		JSONObject d = s.data;
		JSONObject user = s.user(req);
		JSONObject shop = find(StartApis.list(d, "shops"), "shopid", req.get("shopid"));
		if (user == null) {
			return failed("请先登录");
		}
		if (shop == null) {
			return failed("商家不存在");
		}
		JSONArray products = new JSONArray();
		double total = 0, fee = 0;
		int num = 0, delivery = 0;
		if ("2".equals(ordertype)) {
			try {
				total = Double.parseDouble(req.get("totalprice"));
			} catch (NumberFormatException e) {
				total = 0;
			}
			if (total <= 0) {
				return failed("请输入正确的金额");
			}
		} else {
			for (String item : req.get("productids").split(",")) {
				String[] p = item.split("\\*");
				JSONObject product = find(StartApis.list(d, "products"), "productid", p[0]);
				int n = p.length == 2 && p[1].matches("\\d{1,4}") ? Integer.parseInt(p[1]) : 0;
				if (product == null || n <= 0 || !product.getString("shopid").equals(shop.getString("shopid"))) {
					return failed("商品不存在");
				}
				JSONObject row = new JSONObject();
				row.put("productid", product.getString("productid"));
				row.put("productname", product.getString("productname"));
				row.put("productnum", String.valueOf(n));
				row.put("price", product.getString("price"));
				row.put("showpic", pic(product));
				row.put("isdelivery", "4".equals(ordertype) ? product.getIntValue("isdelivery") : 0);
				products.add(row);
				total += product.getDoubleValue("price") * n;
				num += n;
				if (row.getIntValue("isdelivery") == 1) {
					delivery = 1;
					fee = Math.max(fee, product.getDoubleValue("expressfee"));
				}
			}
		}
		if (delivery == 1 && !"0".equals(text(shop, "sendflag", "0")) && total >= shop.getDoubleValue("sendprice")) {
			fee = 0;
		}
		if (delivery == 1 && (req.get("shippingname").isEmpty() || req.get("shippingaddress").isEmpty())) {
			return failed("请填写收货地址");
		}
		String paytype = "4".equals(ordertype) && "1".equals(req.get("paytype")) ? "1" : "0";
		JSONObject coupon = null;
		if (!req.get("couponid").isEmpty() && !"-1".equals(req.get("couponid"))) {
			coupon = find(d.getJSONArray("usercoupons"), "id", req.get("couponid"));
			if (coupon == null || !coupon.getString("userid").equals(user.getString("userid")) || !coupon.getString("shopid").equals(shop.getString("shopid"))
					|| !usable(coupon) || coupon.getDoubleValue("limituse") > total + fee) {
				return failed("优惠券不可用");
			}
			coupon.put("status", "1");
		}
		double finalprice = Math.max(0, total + fee - (coupon == null ? 0 : coupon.getDoubleValue("price")));
		int pct = "0".equals(paytype) ? discount(shop) : 0;

		JSONArray orders = d.getJSONArray("orders");
		JSONObject order = new JSONObject();
		int id = PortalServer.nextId(orders, "orderid");
		Date now = new Date();
		order.put("orderid", String.valueOf(id));
		order.put("orderno", new SimpleDateFormat("yyyyMMddHHmmss").format(now) + String.format("%04d", id));
		order.put("userid", user.getString("userid"));
		order.put("mobile", req.get("mobile").isEmpty() ? user.getString("mobile") : req.get("mobile"));
		order.put("shopid", shop.getString("shopid"));
		order.put("shopname", shop.getString("shopname"));
		order.put("telephone", text(shop, "telephone", ""));
		order.put("handphone", text(shop, "handphone", ""));
		order.put("agentid", text(shop, "agentid", ""));
		order.put("ordertype", ordertype);
		order.put("modeltype", "1".equals(ordertype) && "2".equals(shop.getString("model")) ? "2" : "1");
		order.put("orderstatus", "0");
		order.put("status", "1");
		order.put("paytype", paytype);
		order.put("isdelivery", delivery);
		order.put("products", products);
		order.put("productnum", String.valueOf(num));
		order.put("totalprice", money(total));
		order.put("expressfee", money(fee));
		order.put("couponid", coupon == null ? "-1" : coupon.getString("id"));
		order.put("finalprice", money(finalprice));
		order.put("isDiscount", pct > 0 ? "1" : "0");
		order.put("discount", String.valueOf(pct));
		order.put("discountprice", money(pct > 0 ? finalprice * pct / 100 : finalprice));
		order.put("tableno", req.get("tableno"));
		order.put("remark", decode(req.get("remark")));
		order.put("shippingname", decode(req.get("shippingname")));
		order.put("shippingaddress", decode(req.get("shippingaddress")));
		order.put("shippingphone", req.get("shippingphone"));
		order.put("shippingpostcode", req.get("shippingpostcode"));
		order.put("shippingtimetype", req.get("shippingtimetype"));
		order.put("shippingremark", decode(req.get("shippingremark")));
		order.put("logisticstype", "");
		order.put("logisticscompany", "");
		order.put("logisticsno", "");
		order.put("logisticsremark", "");
		order.put("createtime", time(now));
		order.put("updatetime", time(now));
		orders.add(order);

		JSONObject out = new JSONObject();
		out.put("sucFlag", "1");
		out.put("orderid", order.getString("orderid"));
		out.put("orderno", order.getString("orderno"));
		return out;
	}

	/** The caller's orders, newest first (the later placed first within a second), one page; type "1" the last month, "2" older. */
	static JSONArray mine(PortalServer s, PortalServer.Req req, boolean appPaidOnly) throws Exception {
		JSONObject user = s.user(req);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		String monthAgo = time(new Date(System.currentTimeMillis() - 30 * 86400000L));
		for (Object o : all(s.data)) {
			JSONObject order = (JSONObject) o;
			if (user != null && order.getString("userid").equals(user.getString("userid")) && !(appPaidOnly && "1".equals(order.getString("paytype")))
					&& (order.getString("createtime").compareTo(monthAgo) >= 0) == !"2".equals(req.get("type"))) {
				rows.add(0, view(order));
			}
		}
		Collections.sort(rows, (a, b) -> b.getString("createtime").compareTo(a.getString("createtime")));
		JSONArray sorted = new JSONArray();
		sorted.addAll(rows);
		return StartApis.page(sorted, req.getInt("curpage", 1), req.getInt("pagesize", 10));
	}

	/** The order the request names, if it belongs to the caller (by userid, else by token). */
	static JSONObject owned(PortalServer s, PortalServer.Req req) {
		JSONObject order = order(s.data, "orderid", req.get("orderid"));
		JSONObject user = !req.get("userid").isEmpty() ? s.user(req)
				: req.get("token").isEmpty() ? null : find(StartApis.list(s.data, "users"), "token", req.get("token"));
		return order != null && user != null && order.getString("userid").equals(user.getString("userid")) ? order : null;
	}

	/** This area's orders and the GroupBuy area's "gborders" (ordertype 3, orderids from 5001), which carry the same keys. */
	static JSONArray all(JSONObject d) {
		JSONArray all = new JSONArray();
		all.addAll(d.getJSONArray("orders"));
		all.addAll(StartApis.list(d, "gborders"));
		return all;
	}

	static JSONObject order(JSONObject d, String key, String value) {
		return find(all(d), key, value);
	}

	/** An order as the screens read it ("moible" sic is the orderer's phone). */
	static JSONObject view(JSONObject order) {
		JSONObject v = new JSONObject();
		v.putAll(order);
		v.put("moible", order.getString("mobile"));
		v.remove("couponid");
		v.remove("prepayid");
		v.remove("alerts");
		return v;
	}

	static boolean payAfter(JSONObject order) {
		return "1".equals(order.getString("ordertype")) && "2".equals(order.getString("modeltype"));
	}

	/** Open for online payment: unpaid (a pay-after order once confirmed), and not cash on delivery. */
	static boolean payable(JSONObject order) {
		return !"1".equals(order.getString("paytype")) && order.getString("orderstatus").equals(payAfter(order) ? "1" : "0");
	}

	/** Marks an order paid, counts the sale and gives the shop's best coupon the paid amount earns. */
	static void paid(JSONObject d, JSONObject order) {
		status(order, payAfter(order) ? "2" : "1");
		order.put("paytime", order.getString("updatetime"));
		for (Object o : order.getJSONArray("products")) {
			JSONObject product = find(StartApis.list(d, "products"), "productid", ((JSONObject) o).getString("productid"));
			if (product != null) {
				product.put("buynum", product.getIntValue("buynum") + ((JSONObject) o).getIntValue("productnum"));
			}
		}
		JSONObject best = null;
		for (Object o : d.getJSONArray("shopcoupons")) {
			JSONObject c = (JSONObject) o;
			if (c.getString("shopid").equals(order.getString("shopid")) && usable(c) && c.getDoubleValue("limitprice") <= order.getDoubleValue("discountprice")
					&& (best == null || c.getDoubleValue("limitprice") > best.getDoubleValue("limitprice"))) {
				best = c;
			}
		}
		if (best != null) {
			JSONArray mine = d.getJSONArray("usercoupons");
			JSONObject c = new JSONObject();
			c.putAll(best);
			c.put("id", String.valueOf(PortalServer.nextId(mine, "id")));
			c.put("userid", order.getString("userid"));
			c.put("status", "0");
			mine.add(c);
		}
	}

	static void status(JSONObject order, String status) {
		order.put("orderstatus", status);
		order.put("updatetime", time(new Date()));
	}

	/** A coupon not used and not past its endtime (yyyy-MM-dd). */
	static boolean usable(JSONObject c) {
		return !"1".equals(c.getString("status")) && text(c, "endtime", "9999").compareTo(time(new Date()).substring(0, 10)) >= 0;
	}

	/** The shop's phone-pay discount in percent ("85" = pay 85%), or 0 for none. */
	static int discount(JSONObject shop) {
		JSONObject disc = shop == null ? null : shop.getJSONObject("discounts");
		try {
			int pct = disc == null ? 0 : (int) Double.parseDouble(disc.getString("price"));
			return pct > 0 && pct < 100 ? pct : 0;
		} catch (RuntimeException e) {
			return 0;
		}
	}

	static JSONObject favorite(JSONObject d, String userid, String productid) {
		for (Object o : d.getJSONArray("productfavorites")) {
			JSONObject f = (JSONObject) o;
			if (f.getString("userid").equals(userid) && f.getString("productid").equals(productid)) {
				return f;
			}
		}
		return null;
	}

	static JSONObject find(JSONArray list, String key, String value) {
		for (Object o : list) {
			if (value.equals(((JSONObject) o).getString(key))) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	/** Goods name their picture showpic, dishes shoppic. */
	static String pic(JSONObject product) {
		return text(product, "showpic", text(product, "shoppic", ""));
	}

	static String text(JSONObject o, String key, String def) {
		String v = o == null ? null : o.getString(key);
		return v == null || v.isEmpty() ? def : v;
	}

	static JSONObject failed(String message) {
		JSONObject out = new JSONObject();
		out.put("sucFlag", "0");
		out.put("message", message);
		return out;
	}

	/** The app URL-encodes these fields before the form encodes them again. */
	static String decode(String v) throws Exception {
		return URLDecoder.decode(v, "UTF-8");
	}

	static String money(double v) {
		return String.format("%.2f", v);
	}

	static String time(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	static String md5(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
			hex.append(String.format("%02X", b));
		}
		return hex.toString();
	}
}
