package portalserver;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Shop calls: nearby list and search, areas, shop home page, products and their categories, offers and special
 * services, comments, shop favourites, company news and departments, ad statistics.
 * Keys: "shops" (a shop whose routermac equals the phone's devicemac is "used", i.e. the phone is on its Wi-Fi;
 * "discounts.price" is the phone-pay discount in percent),
 * "shopMenus" (home page modules per indextype), "areas", "productCats", "products", "comments" (producttype 1 shop,
 * 2 product, 3 group buy), "shopFavorites", "shopActives" (menutype 1 offers, 2 special services), "companyNews",
 * "departments", "adStats". Categories ("shoptype") are Start's, group buys ("groupbuys") GroupBuy's, the coupons a
 * shop gives ("shopcoupons") and coupon_getCouponInit Order's.
 */
class ShopApis {

	static void register(final PortalServer s) {
		final JSONObject d = s.data;

		// Nearby shops (also LianjieShopList and the map): filters, order, page. A second category equal to the first means all of it.
		s.add("nearShop_myNearShopInit", req -> {
			JSONArray rows = new JSONArray();
			for (Object o : list(d, "shops")) {
				JSONObject shop = (JSONObject) o;
				if (inPlace(shop, req) && (any(req.get("shoptypeid")) || shop.getString("categoryid").equals(req.get("shoptypeid")))
						&& (any(req.get("secondcatid")) || shop.getString("secondcatid").equals(req.get("secondcatid"))
								|| shop.getString("categoryid").equals(req.get("secondcatid")))
						&& (any(req.get("sqid")) || shop.getString("sqid").equals(req.get("sqid")))
						&& (any(req.get("agentid")) || shop.getString("agentid").equals(req.get("agentid")))) {
					rows.add(row(d, shop, req));
				}
			}
			sort(d, rows, req.get("ordercol"));
			JSONObject out = new JSONObject();
			out.put("shops", StartApis.page(rows, req.getInt("pageNo", 1), req.getInt("pageSize", 10)));
			return out;
		});

		// Search by name: searchtype 1 shops, 0 group buys (both under "shops"). shopname comes encoded twice.
		s.add("nearShop_myNearShopSearch", req -> {
			String name = URLDecoder.decode(req.get("shopname"), "UTF-8");
			JSONArray rows = new JSONArray();
			if (req.get("searchtype").equals("0")) {
				for (Object o : list(d, "groupbuys")) {
					JSONObject gb = (JSONObject) o;
					JSONObject shop = shop(d, gb.getString("shopid"));
					if (gb.getString("title").contains(name) && (shop == null || inPlace(shop, req))) {
						rows.add(StartApis.groupBuyRow(d, gb.getIntValue("id")));
					}
				}
			} else {
				for (Object o : list(d, "shops")) {
					JSONObject shop = (JSONObject) o;
					if (shop.getString("shopname").contains(name) && inPlace(shop, req)) {
						rows.add(row(d, shop, req));
					}
				}
				sort(d, rows, "4");
			}
			JSONObject out = new JSONObject();
			out.put("shops", StartApis.page(rows, req.getInt("pageNo", 1), req.getInt("pageSize", 10)));
			return out;
		});

		s.add("nearShop_getAreas", req -> {
			JSONArray rows = new JSONArray();
			for (Object o : list(d, "areas")) {
				if (req.get("cityid").isEmpty() || ((JSONObject) o).getString("cityid").equals(req.get("cityid"))) {
					rows.add(o);
				}
			}
			JSONObject out = new JSONObject();
			out.put("areaList", rows);
			return out;
		});

		// The shop home page: the shop with its offers, slider and counts; modules by the shop's indextype.
		s.add("shopHome_shopHomeInit", req -> {
			JSONObject out = new JSONObject();
			JSONObject shop = shop(d, req.get("shopid"));
			if (shop == null) {
				return out;
			}
			shop.put("hits", shop.getIntValue("hits") + 1);
			JSONObject menus = d.getJSONObject("shopMenus");
			JSONObject menu = menus.containsKey(shop.getString("indextype")) ? menus.getJSONObject(shop.getString("indextype")) : menus.getJSONObject("0");
			JSONObject row = row(d, shop, req);
			JSONArray activity = new JSONArray();
			for (JSONObject a : of(d, "shopActives", shop)) {
				if (a.getString("menutype").equals("1")) {
					JSONObject item = new JSONObject();
					item.put("id", a.getString("id"));
					item.put("title", a.getString("title"));
					activity.add(item);
				}
			}
			row.put("activity", activity);
			row.put("newNewsCount", of(d, "companyNews", shop).size());
			row.put("newProductCount", of(d, "products", shop).size());
			row.put("newGroupbuyCount", of(d, "groupbuys", shop).size());
			row.put("isfav", favorite(d, req.get("userid"), shop.getString("shopid")) == null ? 0 : 1);
			out.put("shops", new JSONArray(java.util.Collections.singletonList((Object) row)));
			out.put("baseskin", shop.containsKey("baseskin") ? shop.getString("baseskin") : menu.getString("baseskin"));
			out.put("moduleName", shop.containsKey("moduleName") ? shop.getString("moduleName") : menu.getString("moduleName"));
			out.put("moduleNameCn", menu.getJSONObject("moduleNameCn"));
			return out;
		});

		// Fixed-theme ad shown or tapped; nothing is read back.
		s.add("stat_ad", req -> {
			JSONObject stat = new JSONObject();
			stat.putAll(req.params);
			stat.put("time", now());
			d.getJSONArray("adStats").add(stat);
			JSONObject out = new JSONObject();
			out.put("code", "0");
			return out;
		});

		s.add("productCateGroy_porductCategoryList", req -> {
			JSONArray rows = new JSONArray();
			for (Object o : list(d, "productCats")) {
				if (((JSONObject) o).getString("shopid").equals(req.get("shopid"))) {
					rows.add(o);
				}
			}
			JSONObject out = new JSONObject();
			out.put("porductCategoryList", rows);
			return out;
		});

		// A shop's products, of one category (catid "" = all); orderType 2 price high-low, 3 low-high, 4 most sold.
		s.add("productCateGroy_getProductListByCatid", req -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (Object o : list(d, "products")) {
				JSONObject p = (JSONObject) o;
				if (p.getString("shopid").equals(req.get("shopid")) && (req.get("catid").isEmpty() || p.getString("catid").equals(req.get("catid")))) {
					JSONObject row = p.clone();
					row.put("shoppic", p.getString("showpic"));
					row.put("starlevel", String.valueOf(stars(d, "2", p.getString("productid"))[0]));
					rows.add(row);
				}
			}
			String order = req.get("orderType");
			if (order.equals("2") || order.equals("3")) {
				rows.sort(Comparator.comparingDouble(p -> p.getDoubleValue("price")));
				if (order.equals("2")) {
					java.util.Collections.reverse(rows);
				}
			} else if (order.equals("4")) {
				rows.sort(Comparator.comparingInt(p -> -p.getIntValue("buynum")));
			}
			JSONObject out = new JSONObject();
			out.put("porductList", StartApis.page(new JSONArray(new ArrayList<Object>(rows)), req.getInt("pageNo", 1), req.getInt("pageSize", 10)));
			return out;
		});

		// menutype 1 offers (PreActionEntity), 2 special services.
		s.add("nearShop_getActiveList", req -> {
			JSONArray rows = new JSONArray();
			JSONObject shop = shop(d, req.get("shopid"));
			if (shop != null) {
				for (JSONObject a : of(d, "shopActives", shop)) {
					if (a.getString("menutype").equals(req.get("menutype"))) {
						rows.add(a);
					}
				}
			}
			JSONObject out = new JSONObject();
			out.put("activelist", StartApis.page(rows, req.getInt("pageNo", 1), req.getInt("pageSize", 10)));
			return out;
		});

		// A shop's current offers for the no-Wi-Fi page ("Shopid" with a capital S).
		s.add("shopHome_getCouponAction", req -> {
			JSONArray rows = new JSONArray();
			JSONObject shop = shop(d, req.get("Shopid"));
			if (shop != null) {
				for (JSONObject a : of(d, "shopActives", shop)) {
					if (a.getString("menutype").equals("1") && current(a)) {
						rows.add(a);
					}
				}
			}
			JSONObject out = new JSONObject();
			out.put("couponAction", rows);
			return out;
		});

		// Comments of a shop (1), product (2) or group buy (3), newest first, with the star counts.
		s.add("commentList", req -> {
			JSONArray rows = new JSONArray();
			for (JSONObject c : comments(d, req.get("producttype"), req.get("productid"))) {
				rows.add(0, c);
			}
			int[] stars = stars(d, req.get("producttype"), req.get("productid"));
			JSONObject out = new JSONObject();
			String[] names = { "oneStar", "twoStar", "threeStar", "fourStar", "fiveStar" };
			for (int i = 0; i < 5; i++) {
				out.put(names[i], String.valueOf(stars[i + 1]));
			}
			out.put("comNum", String.valueOf(rows.size()));
			out.put("starlevel", String.valueOf(stars[0]));
			out.put("infos", StartApis.page(rows, req.getInt("pageNo", 1), req.getInt("pageSize", 10)));
			return out;
		});

		// Multipart: content comes URL-encoded; each picture part is kept and served.
		s.add("add_comment", req -> {
			JSONObject user = s.user(req);
			JSONObject out = new JSONObject();
			if (user == null || req.get("productid").isEmpty()) {
				out.put("sucFlag", "0");
				return out;
			}
			JSONArray comments = d.getJSONArray("comments");
			JSONObject c = new JSONObject();
			c.put("id", PortalServer.nextId(comments, "id"));
			c.put("producttype", req.get("producttype"));
			c.put("productid", req.get("productid"));
			c.put("userid", user.getString("userid"));
			c.put("realname", user.getString("realname"));
			c.put("starlevel", req.getInt("starlevel", 0));
			c.put("createtime", now());
			c.put("content", URLDecoder.decode(req.get("content"), "UTF-8"));
			JSONArray pics = new JSONArray();
			for (byte[] pic : req.fileList("files")) {
				pics.add(s.upload(pic));
			}
			c.put("showpic", pics);
			comments.add(c);
			out.put("sucFlag", "1");
			return out;
		});

		s.add("shopHome_savefavorite", req -> {
			JSONObject out = new JSONObject();
			if (s.user(req) == null || shop(d, req.get("shopid")) == null) {
				out.put("sucFlag", "0");
				return out;
			}
			if (favorite(d, req.get("userid"), req.get("shopid")) == null) {
				JSONObject fav = new JSONObject();
				fav.put("userid", req.get("userid"));
				fav.put("shopid", req.get("shopid"));
				fav.put("clientid", req.get("clientid"));
				fav.put("createtime", now());
				d.getJSONArray("shopFavorites").add(fav);
			}
			out.put("sucFlag", "1");
			return out;
		});

		s.add("shopHome_removefavorite", req -> {
			JSONObject out = new JSONObject();
			JSONObject fav = favorite(d, req.get("userid"), req.get("shopid"));
			out.put("sucFlag", fav != null && d.getJSONArray("shopFavorites").remove(fav) ? "1" : "0");
			return out;
		});

		// The user's favourite shops, newest first; code "-1" when the token is not the user's.
		s.add("u_shopFavoritesList", req -> {
			JSONObject user = s.user(req);
			JSONObject out = new JSONObject();
			JSONArray rows = new JSONArray();
			if (user == null || req.get("token").isEmpty() || !req.get("token").equals(user.getString("token"))) {
				out.put("code", "-1");
				out.put("favoriteslist", rows);
				return out;
			}
			for (Object o : list(d, "shopFavorites")) {
				JSONObject fav = (JSONObject) o;
				JSONObject shop = shop(d, fav.getString("shopid"));
				if (fav.getString("userid").equals(user.getString("userid")) && shop != null) {
					JSONObject r = row(d, shop, req);
					JSONObject row = new JSONObject();
					for (String k : new String[] { "shopid", "shopname", "logo", "address", "xiaofei", "distance" }) {
						row.put(k, r.get(k));
					}
					row.put("categoryname", shop.getString("secondname"));
					rows.add(0, row);
				}
			}
			out.put("code", "0");
			out.put("favoriteslist", StartApis.page(rows, req.getInt("curpage", 1), req.getInt("pagesize", 10)));
			return out;
		});

		s.add("bussiness_newsList", req -> {
			List<JSONObject> rows = of(d, "companyNews", shop(d, req.get("shopid")));
			rows.sort(Comparator.comparing((JSONObject n) -> n.getString("time")).reversed());
			JSONObject out = new JSONObject();
			out.put("data", StartApis.page(new JSONArray(new ArrayList<Object>(rows)), req.getInt("pageno", 1), req.getInt("pagesize", 10)));
			return out;
		});

		s.add("bussiness_newDetail", req -> byId(d, "companyNews", req.get("newId")));

		s.add("bussiness_depList", req -> {
			JSONObject out = new JSONObject();
			out.put("data", StartApis.page(new JSONArray(new ArrayList<Object>(of(d, "departments", shop(d, req.get("shopid"))))),
					req.getInt("pageno", 1), req.getInt("pagesize", 10)));
			return out;
		});

		s.add("bussiness_depDetail", req -> byId(d, "departments", req.get("depId")));
	}

	/** "" , "0" and "-1" mean no filter. */
	static boolean any(String v) {
		return v.isEmpty() || v.equals("0") || v.equals("-1");
	}

	/** The shop is in the request's city and area. */
	static boolean inPlace(JSONObject shop, PortalServer.Req req) {
		return (req.get("cityid").isEmpty() || shop.getString("cityid").equals(req.get("cityid")))
				&& (any(req.get("areaid")) || shop.getString("areaid").equals(req.get("areaid")));
	}

	static JSONArray list(JSONObject d, String key) {
		return StartApis.list(d, key);
	}

	static JSONObject shop(JSONObject d, String shopid) {
		for (Object o : list(d, "shops")) {
			if (((JSONObject) o).getString("shopid").equals(shopid)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	/** The records of a list that belong to a shop (none for no shop). */
	static List<JSONObject> of(JSONObject d, String key, JSONObject shop) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Object o : list(d, key)) {
			if (shop != null && shop.getString("shopid").equals(((JSONObject) o).getString("shopid"))) {
				rows.add((JSONObject) o);
			}
		}
		return rows;
	}

	/** {"data": record} for a detail page, or an error when there is no such id. */
	static JSONObject byId(JSONObject d, String key, String id) {
		for (Object o : list(d, key)) {
			if (((JSONObject) o).getString("id").equals(id)) {
				JSONObject out = new JSONObject();
				out.put("data", o);
				return out;
			}
		}
		return PortalServer.error(1, "not found: " + id);
	}

	static JSONObject favorite(JSONObject d, String userid, String shopid) {
		for (Object o : list(d, "shopFavorites")) {
			JSONObject fav = (JSONObject) o;
			if (fav.getString("userid").equals(userid) && fav.getString("shopid").equals(shopid)) {
				return fav;
			}
		}
		return null;
	}

	/**
	 * A shop as the list and home page read it: the record plus "used" (the phone is on the shop's Wi-Fi), distance
	 * from the phone, xiaofei and preferential lines from its discount and the coupons it gives.
	 */
	static JSONObject row(JSONObject d, JSONObject shop, PortalServer.Req req) {
		JSONObject row = shop.clone();
		row.put("used", !req.get("devicemac").isEmpty() && req.get("devicemac").equalsIgnoreCase(shop.getString("routermac")) ? "1" : "0");
		row.put("xiaofei", shop.getString("averageconsumer"));
		row.put("distance", "");
		try {
			double km = km(Double.parseDouble(req.get("latitude")), Double.parseDouble(req.get("longitude")),
					shop.getDoubleValue("latitude"), shop.getDoubleValue("longitude"));
			row.put("km", km);
			row.put("distance", km < 1 ? Math.round(km * 1000) + "m" : String.format("%.1fkm", km));
		} catch (NumberFormatException e) {
			// no location sent
		}
		JSONArray info = new JSONArray();
		JSONObject discounts = shop.getJSONObject("discounts");
		if (discounts != null && !discounts.getString("price").isEmpty()) {
			info.add(line(shop, "0", "手机支付享" + discounts.getString("price") + "折"));
		}
		for (JSONObject c : of(d, "shopcoupons", shop)) {
			// the list row shows at most two lines
			if (current(c) && !"1".equals(c.getString("status")) && info.size() < 2) {
				info.add(line(shop, c.getString("id"), "满" + c.getString("limitprice") + "送" + c.getString("price") + "元券"));
			}
		}
		JSONObject preferential = new JSONObject();
		preferential.put("info", info);
		row.put("preferential", preferential);
		return row;
	}

	static JSONObject line(JSONObject shop, String id, String text) {
		JSONObject line = new JSONObject();
		line.put("id", id);
		line.put("shopid", shop.getString("shopid"));
		line.put("info", text);
		return line;
	}

	/** ordercol: 1 nearest, 2 best rated, 3 cheapest, 5 most visited, else by id; shops on the phone's Wi-Fi first. */
	static void sort(final JSONObject d, JSONArray rows, String ordercol) {
		Comparator<Object> by;
		if (ordercol.equals("1")) {
			by = Comparator.comparingDouble(o -> ((JSONObject) o).containsKey("km") ? ((JSONObject) o).getDoubleValue("km") : Double.MAX_VALUE);
		} else if (ordercol.equals("2")) {
			by = Comparator.comparingInt(o -> -stars(d, "1", ((JSONObject) o).getString("shopid"))[0]);
		} else if (ordercol.equals("3")) {
			by = Comparator.comparingDouble(o -> ((JSONObject) o).getString("averageconsumer").isEmpty() ? Double.MAX_VALUE
					: ((JSONObject) o).getDoubleValue("averageconsumer"));
		} else if (ordercol.equals("5")) {
			by = Comparator.comparingInt(o -> -((JSONObject) o).getIntValue("hits"));
		} else {
			by = Comparator.comparingInt(o -> ((JSONObject) o).getIntValue("shopid"));
		}
		rows.sort(Comparator.comparing((Object o) -> !((JSONObject) o).getString("used").equals("1")).thenComparing(by));
	}

	static List<JSONObject> comments(JSONObject d, String type, String id) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Object o : list(d, "comments")) {
			JSONObject c = (JSONObject) o;
			if (c.getString("producttype").equals(type) && c.getString("productid").equals(id)) {
				rows.add(c);
			}
		}
		return rows;
	}

	/** [rounded average, count of 1 star, ..., count of 5 stars]. */
	static int[] stars(JSONObject d, String type, String id) {
		int[] out = new int[6];
		int sum = 0;
		List<JSONObject> rows = comments(d, type, id);
		for (JSONObject c : rows) {
			int star = c.getIntValue("starlevel");
			sum += star;
			if (star >= 1 && star <= 5) {
				out[star]++;
			}
		}
		out[0] = rows.isEmpty() ? 0 : Math.round((float) sum / rows.size());
		return out;
	}

	/** Valid today (no end time never ends). */
	static boolean current(JSONObject o) {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		String begin = o.getString("begintime");
		String end = o.getString("endtime");
		return (begin == null || begin.compareTo(today) <= 0) && (end == null || end.isEmpty() || end.compareTo(today) >= 0);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	static double km(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
