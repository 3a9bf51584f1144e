package portalserver;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Random;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Group-buy calls: the list (its rows ride inside "bannermap"), detail, favourites, placing an order, my group-buy
 * orders with their codes, refunds, my group-buy coupons.
 * Keys: "groupbuys" (each at a Shop area shop; catid/secondcatid are Start's "shoptype" ids; expiretime the codes' last
 * day, "0" none; buycount the stock left, 0 unlimited), "groupbuybanner", "gborders", "uniquecodes" (one per item
 * bought, made on payment; isused 0 unused, 1 used, 2 refunding, 3 refunded, 4 expired), "refunds" (steps of
 * Constants.tuikuanStatus, times in epoch seconds), "refundreasons", "groupbuyfavorites" {userid, groupbuyid}.
 * An order holds two states: gb_orderstatus as "my group buys" labels it (0 to pay, 1 unused, 2 to deliver, 3 codes
 * used / 4 delivered: to comment, 6 closed, 7 refunded, 8 refunding, 9 commented) and orderstatus as the order lists
 * label ordertype 3 (Constants.groupNoSend / groupSend). A gborder also carries the Order area's order keys
 * (ordertype "3", its group buy as the one product), so the pay calls can take it; paid() is its payment.
 */
class GroupBuyApis {

	private static final Random RANDOM = new Random();

	static void register(final PortalServer s) {
		final JSONObject d = s.data;
		for (Object o : d.getJSONArray("gborders")) {
			fill(d, (JSONObject) o);
		}

		// GroupBuyActivity (shopid -1), ShopGroupBuy and LianjieGroupList (one shop). "", "0" and "-1" filter nothing;
		// ordercol 1 nearest, 2 best rated, 3 cheapest, 5 most sold, else as listed.
		s.add("teambuylist", req -> {
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (Object o : d.getJSONArray("groupbuys")) {
				JSONObject gb = (JSONObject) o;
				JSONObject shop = ShopApis.shop(d, gb.getString("shopid"));
				if (is(req.get("shopid"), gb, "shopid") && is(req.get("shoptypeid"), gb, "catid") && is(req.get("secondcatid"), gb, "secondcatid")
						&& is(req.get("agentid"), gb, "agentid") && shop != null && ShopApis.inPlace(shop, req) && is(req.get("sqid"), shop, "sqid")) {
					found.add(gb);
				}
			}
			String col = req.get("ordercol");
			if (col.equals("1")) {
				found.sort(Comparator.comparingDouble(gb -> km(d, gb, req)));
			} else if (col.equals("2")) {
				found.sort(Comparator.comparingInt(gb -> -ShopApis.stars(d, "3", gb.getString("id"))[0]));
			} else if (col.equals("3")) {
				found.sort(Comparator.comparingDouble(gb -> gb.getDoubleValue("price")));
			} else if (col.equals("5")) {
				found.sort(Comparator.comparingInt(gb -> -gb.getIntValue("purchasedcount")));
			}
			JSONArray rows = new JSONArray();
			for (JSONObject gb : found) {
				rows.add(StartApis.groupBuyRow(d, gb.getIntValue("id")));
			}
			JSONObject banner = d.getJSONObject("groupbuybanner").clone();
			banner.put("teambuylist", StartApis.page(rows, req.getInt("pageNo", 1), req.getInt("pageSize", 10)));
			JSONObject out = new JSONObject();
			out.put("bannermap", banner);
			return out;
		});

		// shopid may be "null"; the group buy names its shop. status 0 = can't be bought (ended or sold out).
		s.add("teambuyDetail", req -> {
			JSONObject gb = groupBuy(d, req.get("buyId"));
			if (gb == null) {
				return PortalServer.error(1, "该团购不存在");
			}
			JSONObject detail = gb.clone();
			detail.put("status", onSale(gb) ? 1 : 0);
			stars(d, gb, detail);
			detail.put("isFav", favorite(d, req.get("userid"), gb.getString("id")) == null ? 0 : 1);
			detail.put("shopInfo", shopInfo(d, gb));
			JSONObject out = new JSONObject();
			out.put("teambuyDetail", detail);
			return out;
		});

		s.add("teambuy_savefavorite", req -> {
			if (s.user(req) == null || groupBuy(d, req.get("groupbuyid")) == null) {
				return result("-1", "请先登录");
			}
			if (favorite(d, req.get("userid"), req.get("groupbuyid")) == null) {
				JSONObject fav = new JSONObject();
				fav.put("userid", req.get("userid"));
				fav.put("clientid", req.get("clientid"));
				fav.put("groupbuyid", req.get("groupbuyid"));
				fav.put("createtime", OrderApis.time(new Date()));
				d.getJSONArray("groupbuyfavorites").add(fav);
			}
			return result("0", "收藏成功");
		});

		s.add("teambuy_removefavorite", req -> {
			JSONObject fav = favorite(d, req.get("userid"), req.get("groupbuyid"));
			d.getJSONArray("groupbuyfavorites").remove(fav);
			return fav == null ? result("-1", "没有收藏") : result("0", "已取消收藏");
		});

		// Priced here: number x the group buy's price, plus its express fee below freenum items. The address fields and
		// note come URL-encoded twice.
		s.add("gb_saveOrder", req -> {
			JSONObject user = s.user(req);
			JSONObject gb = groupBuy(d, req.get("groupbuyid"));
			int n = req.getInt("number", 0);
			if (user == null) {
				return result("-1", "请先登录");
			}
			if (gb == null || !onSale(gb)) {
				return result("-1", "该团购已结束");
			}
			if (n < 1 || gb.getIntValue("buycount") > 0 && n > gb.getIntValue("buycount")) {
				return result("-1", "库存不足");
			}
			boolean dispatch = gb.getIntValue("isdispatch") == 1;
			JSONArray orders = d.getJSONArray("gborders");
			int id = PortalServer.nextId(orders, "orderid");
			Date now = new Date();
			JSONObject o = new JSONObject();
			o.put("orderid", id);
			o.put("orderno", new SimpleDateFormat("yyyyMMddHHmmss").format(now) + id);
			o.put("userid", user.get("userid"));
			o.put("mobile", req.get("shippingphone").isEmpty() ? user.getString("mobile") : req.get("shippingphone"));
			o.put("groupbuyid", gb.getIntValue("id"));
			o.put("shopid", gb.getIntValue("shopid"));
			o.put("agentid", gb.getIntValue("agentid"));
			o.put("productnum", n);
			o.put("price", gb.getDoubleValue("price"));
			o.put("totalprice", n * gb.getDoubleValue("price"));
			o.put("expressfee", dispatch && n < gb.getIntValue("freenum") ? gb.getDoubleValue("expressfee") : 0.0);
			o.put("isdelivery", dispatch ? 1 : 0);
			o.put("shippingtimetype", req.getInt("shippingtimetype", 1));
			o.put("shippingname", dispatch ? decode(req.get("shippingname")) : "");
			o.put("shippingphone", req.get("shippingphone"));
			o.put("shippingcity", dispatch ? decode(req.get("shippingcity")) : "");
			o.put("shippingaddress", dispatch ? decode(req.get("shippingaddress")) : "");
			o.put("shippingpostcode", dispatch ? req.get("shippingpostcode") : "");
			o.put("note", dispatch ? decode(req.get("note")) : "");
			o.put("createtime", OrderApis.time(now));
			o.put("paytime", "");
			o.put("gb_orderstatus", 0);
			o.put("orderstatus", 0);
			fill(d, o);
			orders.add(o);
			JSONObject out = result("0", "提交订单成功");
			out.put("orderid", id);
			return out;
		});

		// The caller's orders, newest first. orderstatus is a tab: 0 to pay, 1 unused (or to deliver), 2 to comment,
		// 3 and 4 (the strip and the tabs disagree) the ended ones; none = all.
		s.add("gb_orderList", req -> {
			JSONArray rows = new JSONArray();
			for (Object o : d.getJSONArray("gborders")) {
				JSONObject order = (JSONObject) o;
				if (order.getString("userid").equals(req.get("userid"))) {
					commented(d, order);
					if (inTab(req.get("orderstatus"), order.getIntValue("gb_orderstatus"))) {
						rows.add(0, row(d, order));
					}
				}
			}
			JSONObject out = new JSONObject();
			out.put("orderlist", StartApis.page(rows, req.getInt("pageNo", 1), req.getInt("pageSize", 10)));
			return out;
		});

		// orderid "1,2," (trailing comma). Orders with unused codes or a refund under way stay.
		s.add("gb_deleteorders", req -> {
			JSONObject user = s.user(req);
			if (user == null || !req.get("token").equals(user.getString("token"))) {
				return refused("请先登录");
			}
			List<JSONObject> gone = new ArrayList<JSONObject>();
			for (String id : req.get("orderid").split(",")) {
				JSONObject o = owned(d, id, req.get("userid"));
				if (o == null) {
					continue;
				}
				if (o.getIntValue("gb_orderstatus") == 1 || o.getIntValue("gb_orderstatus") == 8) {
					return refused("未消费或退款中的订单不能删除");
				}
				gone.add(o);
			}
			if (gone.isEmpty()) {
				return refused("请添加需要删除的选项");
			}
			d.getJSONArray("gborders").removeAll(gone);
			return result("0", "删除成功");
		});

		s.add("gb_orderDetails", req -> {
			JSONObject o = owned(d, req.get("orderid"), req.get("userid"));
			if (o == null) {
				return PortalServer.error(1, "订单不存在");
			}
			commented(d, o);
			JSONObject gb = groupBuy(d, o.getString("groupbuyid"));
			JSONObject r = row(d, o);
			r.put("packagetitle", gb.get("packagetitle"));
			r.put("mealInfo", gb.get("mealInfo"));
			r.put("note", gb.get("note"));
			stars(d, gb, r);
			r.put("shopInfo", shopInfo(d, gb));
			JSONArray codes = new JSONArray();
			for (JSONObject c : codes(d, o)) {
				JSONObject code = new JSONObject();
				for (String k : new String[] { "id", "uniquecode", "price", "isused" }) {
					code.put(k, c.get(k));
				}
				codes.add(code);
			}
			r.put("uniquecodeList", codes);
			JSONObject out = new JSONObject();
			out.put("orderdetails", r);
			return out;
		});

		// My group-buy coupons: the caller's unused codes.
		s.add("u_groupbuyList", req -> {
			JSONArray rows = new JSONArray();
			for (Object o : d.getJSONArray("uniquecodes")) {
				JSONObject c = (JSONObject) o;
				JSONObject gb = groupBuy(d, c.getString("groupbuyid"));
				if (c.getString("userid").equals(req.get("userid")) && c.getIntValue("isused") == 0 && gb != null) {
					JSONObject row = new JSONObject();
					row.put("id", c.getIntValue("id"));
					row.put("uniquecode", c.getString("uniquecode"));
					row.put("price", c.getDoubleValue("price"));
					row.put("title", gb.getString("title"));
					row.put("expiretime", gb.getString("expiretime"));
					row.put("shopid", gb.getIntValue("shopid"));
					rows.add(row);
				}
			}
			JSONObject out = new JSONObject();
			out.put("groupbuyList", rows);
			return out;
		});

		s.add("getrefundreasonlist", req -> {
			JSONObject out = new JSONObject();
			out.put("data", d.getJSONArray("refundreasons"));
			return out;
		});

		// ordergroupbuyid "3,4" names codes (unused or expired ones can be refunded); refundreasonids ",1,3,";
		// refundreasoninfo comes URL-encoded twice.
		s.add("postrefundreason", req -> {
			JSONArray refunds = d.getJSONArray("refunds");
			int made = 0;
			for (String id : req.get("ordergroupbuyid").split(",")) {
				JSONObject c = OrderApis.find(d.getJSONArray("uniquecodes"), "id", id);
				if (c == null || c.getIntValue("isused") != 0 && c.getIntValue("isused") != 4) {
					continue;
				}
				JSONObject r = new JSONObject();
				r.put("id", PortalServer.nextId(refunds, "id"));
				r.put("codeid", c.getIntValue("id"));
				r.put("orderid", c.getIntValue("orderid"));
				r.put("isused", c.getIntValue("isused"));
				r.put("refundprice", c.getDoubleValue("price"));
				r.put("refundreasonids", req.get("refundreasonids"));
				r.put("refundreasoninfo", decode(req.get("refundreasoninfo")));
				r.put("steps", new JSONArray());
				step(r, 1);
				refunds.add(r);
				c.put("isused", 2);
				settle(d, OrderApis.find(d.getJSONArray("gborders"), "orderid", c.getString("orderid")));
				made++;
			}
			return made > 0 ? result("0", "退款申请已提交") : result("-1", "请选择要退款的团购码");
		});

		// A code's refund (ordergroupbuyid = the code's id), one row per step.
		s.add("getrefundreason", req -> {
			JSONArray rows = new JSONArray();
			JSONObject r = refund(d, req.get("ordergroupbuyid"));
			if (r != null) {
				JSONObject c = OrderApis.find(d.getJSONArray("uniquecodes"), "id", r.getString("codeid"));
				JSONArray steps = r.getJSONArray("steps");
				JSONObject last = steps.getJSONObject(steps.size() - 1);
				for (Object o : steps) {
					JSONObject step = (JSONObject) o;
					JSONObject row = new JSONObject();
					row.put("id", r.getIntValue("id"));
					row.put("ordercode", c.getString("uniquecode"));
					row.put("price", c.getDoubleValue("price"));
					row.put("refundprice", OrderApis.money(r.getDoubleValue("refundprice")));
					row.put("refundreasoninfo", r.getString("refundreasoninfo"));
					row.put("state", step.getIntValue("state"));
					row.put("refundstatus", last.getIntValue("state"));
					row.put("createtime", step.getLongValue("time"));
					row.put("refundtime", step.getLongValue("time"));
					row.put("updatetime", last.getLongValue("time"));
					row.put("createtimestr", OrderApis.time(new Date(step.getLongValue("time") * 1000)));
					rows.add(row);
				}
			}
			JSONObject out = new JSONObject();
			out.put("data", rows);
			return out;
		});

		// Cancels a refund still applied for or in hand ("200"); the code goes back to what it was.
		s.add("returnrefundreason", req -> {
			JSONObject r = refund(d, req.get("ordergroupbuyid"));
			JSONObject out = new JSONObject();
			if (r == null || state(r) > 2) {
				out.put("data", "400");
				out.put("message", "该团购券已不能取消退款");
				return out;
			}
			step(r, 5);
			JSONObject c = OrderApis.find(d.getJSONArray("uniquecodes"), "id", r.getString("codeid"));
			c.put("isused", r.getIntValue("isused"));
			settle(d, OrderApis.find(d.getJSONArray("gborders"), "orderid", c.getString("orderid")));
			out.put("data", "200");
			return out;
		});
	}

	/**
	 * The Order area's pay notify for a gborder: the sale is counted, and a code made per item bought (a delivered
	 * group buy has none; it waits for delivery).
	 */
	static void paid(JSONObject d, JSONObject o) {
		JSONObject gb = groupBuy(d, o.getString("groupbuyid"));
		int n = o.getIntValue("productnum");
		o.put("paytime", OrderApis.time(new Date()));
		o.put("updatetime", o.getString("paytime"));
		gb.put("purchasedcount", gb.getIntValue("purchasedcount") + n);
		if (gb.getIntValue("buycount") > 0) {
			gb.put("buycount", Math.max(0, gb.getIntValue("buycount") - n));
			if (gb.getIntValue("buycount") == 0) {
				gb.put("status", 0);
			}
		}
		if (o.getIntValue("isdelivery") == 1) {
			o.put("gb_orderstatus", 2);
			o.put("orderstatus", 1);
			return;
		}
		JSONArray codes = d.getJSONArray("uniquecodes");
		for (int i = 0; i < n; i++) {
			String code;
			do {
				code = String.valueOf(1000000000L + (long) (RANDOM.nextDouble() * 9000000000L));
			} while (OrderApis.find(codes, "uniquecode", code) != null);
			JSONObject c = new JSONObject();
			c.put("id", PortalServer.nextId(codes, "id"));
			c.put("orderid", o.getIntValue("orderid"));
			c.put("groupbuyid", o.getIntValue("groupbuyid"));
			c.put("userid", o.get("userid"));
			c.put("uniquecode", code);
			c.put("price", o.getDoubleValue("price"));
			c.put("isused", 0);
			codes.add(c);
		}
		settle(d, o);
	}

	/** The Order area's keys of a gborder: ordertype 3, pay first, the group buy as its one product. */
	static void fill(JSONObject d, JSONObject o) {
		JSONObject gb = groupBuy(d, o.getString("groupbuyid"));
		JSONObject shop = ShopApis.shop(d, o.getString("shopid"));
		double total = o.getDoubleValue("totalprice") + o.getDoubleValue("expressfee");
		o.put("totalprice", OrderApis.money(o.getDoubleValue("totalprice")));
		o.put("ordertype", "3");
		o.put("modeltype", "1");
		o.put("status", "1");
		o.put("paytype", "0");
		o.put("tableno", "");
		o.put("shopname", shop == null ? "" : shop.getString("shopname"));
		o.put("telephone", shop == null ? "" : shop.getString("telephone"));
		o.put("handphone", "");
		o.put("finalprice", OrderApis.money(total));
		o.put("discountprice", OrderApis.money(total));
		o.put("isDiscount", "0");
		o.put("discount", "0");
		o.put("remark", o.getString("note"));
		for (String k : new String[] { "logisticstype", "logisticscompany", "logisticsno", "logisticsremark", "shippingremark" }) {
			o.put(k, "");
		}
		o.put("updatetime", o.getString("paytime").isEmpty() ? o.getString("createtime") : o.getString("paytime"));
		JSONObject p = new JSONObject();
		p.put("productid", gb.getString("id"));
		p.put("productname", gb.getString("title"));
		p.put("productnum", o.getString("productnum"));
		p.put("price", OrderApis.money(o.getDoubleValue("price")));
		p.put("showpic", StartApis.groupBuyRow(d, gb.getIntValue("id")).getString("showpic"));
		p.put("isdelivery", o.getIntValue("isdelivery"));
		JSONArray products = new JSONArray();
		products.add(p);
		o.put("products", products);
	}

	/** A paid code order's states from its codes (a commented one stays commented). */
	static void settle(JSONObject d, JSONObject o) {
		if (o == null) {
			return;
		}
		int[] n = new int[5];
		for (JSONObject c : codes(d, o)) {
			n[c.getIntValue("isused")]++;
		}
		int gbStatus, orderStatus;
		if (n[2] > 0) {
			gbStatus = 8;
			orderStatus = 4;
		} else if (n[0] > 0) {
			gbStatus = 1;
			orderStatus = 1;
		} else if (n[1] > 0) {
			gbStatus = o.getIntValue("gb_orderstatus") == 9 ? 9 : 3;
			orderStatus = gbStatus == 9 ? 6 : 2;
		} else if (n[4] > 0) {
			gbStatus = 6;
			orderStatus = 3;
		} else {
			gbStatus = 7;
			orderStatus = 5;
		}
		o.put("gb_orderstatus", gbStatus);
		o.put("orderstatus", orderStatus);
		o.put("updatetime", OrderApis.time(new Date()));
	}

	/** An order waiting for a comment that its buyer has since commented on (Shop area's comments of type 3: a used
	 * order's comment names the group buy, a delivered one's the order). */
	static void commented(JSONObject d, JSONObject o) {
		int st = o.getIntValue("gb_orderstatus");
		if (st != 3 && st != 4) {
			return;
		}
		for (JSONObject c : ShopApis.comments(d, "3", o.getString(st == 3 ? "groupbuyid" : "orderid"))) {
			if (c.getString("userid").equals(o.getString("userid")) && c.getString("createtime").compareTo(o.getString("paytime")) >= 0) {
				o.put("gb_orderstatus", 9);
				o.put("orderstatus", st == 3 ? 6 : 2);
			}
		}
	}

	static boolean inTab(String tab, int st) {
		if (tab.isEmpty()) {
			return true;
		}
		if (tab.equals("0")) {
			return st == 0;
		}
		if (tab.equals("1")) {
			return st == 1 || st == 2;
		}
		if (tab.equals("2")) {
			return st == 3 || st == 4;
		}
		return st >= 5;
	}

	/** An order as the order list reads it (OrderGroupBuy). */
	static JSONObject row(JSONObject d, JSONObject o) {
		JSONObject gb = groupBuy(d, o.getString("groupbuyid"));
		JSONObject r = new JSONObject();
		for (String k : new String[] { "orderid", "orderno", "paytime", "productnum", "totalprice", "price", "isdelivery", "expressfee",
				"shippingname", "shippingphone", "shippingcity", "shippingaddress", "shippingpostcode", "shippingtimetype", "note",
				"gb_orderstatus", "orderstatus" }) {
			r.put(k, o.get(k));
		}
		r.put("groupid", o.getIntValue("groupbuyid"));
		r.put("isdispatch", o.getIntValue("isdelivery"));
		r.put("title", gb.getString("title"));
		r.put("subtitle", gb.getString("subtitle"));
		r.put("showpic", gb.get("showpic"));
		r.put("originalprice", gb.getDoubleValue("originalprice"));
		return r;
	}

	/** The shop part of a detail: the group buy's shop (with the group buy's sell_isshow). */
	static JSONObject shopInfo(JSONObject d, JSONObject gb) {
		JSONObject shop = ShopApis.shop(d, gb.getString("shopid"));
		JSONObject info = new JSONObject();
		info.put("shopid", gb.getString("shopid"));
		for (String k : new String[] { "shopname", "telephone", "address", "latitude", "longitude", "groupbuymsg" }) {
			info.put(k, shop == null ? null : shop.getString(k));
		}
		info.put("sell_isshow", gb.getString("sell_isshow"));
		return info;
	}

	/** comNum and starlevel (rounded average, none without comments) from the group buy's comments. */
	static void stars(JSONObject d, JSONObject gb, JSONObject into) {
		int count = ShopApis.comments(d, "3", gb.getString("id")).size();
		into.put("comNum", count);
		if (count > 0) {
			into.put("starlevel", ShopApis.stars(d, "3", gb.getString("id"))[0]);
		}
	}

	/** On sale: not stopped or sold out, and not past its endtime. */
	static boolean onSale(JSONObject gb) {
		return gb.getIntValue("status") == 1 && gb.getString("endtime").compareTo(OrderApis.time(new Date()).substring(0, 10)) >= 0;
	}

	static double km(JSONObject d, JSONObject gb, PortalServer.Req req) {
		JSONObject shop = ShopApis.shop(d, gb.getString("shopid"));
		try {
			return ShopApis.km(Double.parseDouble(req.get("latitude")), Double.parseDouble(req.get("longitude")), shop.getDoubleValue("latitude"),
					shop.getDoubleValue("longitude"));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** value filters key of o unless it is "", "0" or "-1". */
	static boolean is(String value, JSONObject o, String key) {
		return ShopApis.any(value) || value.equals(o.getString(key));
	}

	static JSONObject groupBuy(JSONObject d, String id) {
		return OrderApis.find(d.getJSONArray("groupbuys"), "id", id);
	}

	static JSONObject owned(JSONObject d, String orderid, String userid) {
		JSONObject o = OrderApis.find(d.getJSONArray("gborders"), "orderid", orderid);
		return o != null && o.getString("userid").equals(userid) ? o : null;
	}

	static List<JSONObject> codes(JSONObject d, JSONObject o) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (Object c : d.getJSONArray("uniquecodes")) {
			if (((JSONObject) c).getString("orderid").equals(o.getString("orderid"))) {
				out.add((JSONObject) c);
			}
		}
		return out;
	}

	/** The latest refund of a code. */
	static JSONObject refund(JSONObject d, String codeid) {
		JSONObject last = null;
		for (Object o : d.getJSONArray("refunds")) {
			if (((JSONObject) o).getString("codeid").equals(codeid)) {
				last = (JSONObject) o;
			}
		}
		return last;
	}

	static int state(JSONObject refund) {
		JSONArray steps = refund.getJSONArray("steps");
		return steps.getJSONObject(steps.size() - 1).getIntValue("state");
	}

	static void step(JSONObject refund, int state) {
		JSONObject step = new JSONObject();
		step.put("state", state);
		step.put("time", System.currentTimeMillis() / 1000);
		refund.getJSONArray("steps").add(step);
	}

	static JSONObject favorite(JSONObject d, String userid, String groupbuyid) {
		for (Object o : d.getJSONArray("groupbuyfavorites")) {
			JSONObject f = (JSONObject) o;
			if (f.getString("userid").equals(userid) && f.getString("groupbuyid").equals(groupbuyid)) {
				return f;
			}
		}
		return null;
	}

	static String decode(String v) throws Exception {
		return URLDecoder.decode(v, "UTF-8");
	}

	static JSONObject result(String code, String message) {
		JSONObject out = new JSONObject();
		out.put("code", code);
		out.put("message", message);
		return out;
	}

	/** gb_deleteorders' failure: the message sits in data. */
	static JSONObject refused(String message) {
		JSONObject data = new JSONObject();
		data.put("message", message);
		JSONObject out = new JSONObject();
		out.put("code", "-1");
		out.put("data", data);
		return out;
	}
}
