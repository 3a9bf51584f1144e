package portalserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

/**
 * Personal tailor (上门服务): industries 1 美甲, 2 摄影, 3 按摩, 4 洗车, their categories and levels, banners
 * (ptActivities), artisans (ptArtificers), projects / works (ptProjects), users' addresses, service time slots,
 * orders (ptOrders), reviews (ptComments) and favourites (ptFavorites); nail art and massage screens.
 *
 * Shared with PhotoWashApis (photography, car wash), all general over industryId: industryList, industryIndex,
 * searchArtificerPage, searchProjectPage (also filters isRecommend / type when the project record holds that key),
 * searchProjectDetails, favorites*, orderAvailableServiceTime, orderGenerate (attributeJson becomes the order's carInfo;
 * interiorClean "1" adds the project's priceSurcharge), orderDetails, orderPage, orderCancel, orderDelete,
 * prepayPersonalTailor, notifyPersonalTailor, comments*, u_*Address. Other areas add their artisans / projects to
 * these lists in their own register() (ids not used here).
 *
 * Personal-tailor calls name the caller by token; the address calls by userid. Order states as Constants.pesonnalOrderState:
 * 0 已关闭, 1 待付款, 2 待服务, 3 巧匠已出发, 4 服务中, 5 服务完成 (待评价), 6 已评价, 7 处理中 (refund of a cancelled paid order).
 */
class TailorApis {

	static void register(final PortalServer s) {
		final JSONObject d = s.data;

		// The four industries in id order, each with the caller's order count.
		s.add("industryList", req -> {
			JSONObject user = me(d, req);
			JSONArray rows = new JSONArray();
			for (Object o : list(d, "ptIndustries")) {
				JSONObject row = industry(d, (JSONObject) o);
				int n = 0;
				for (Object x : list(d, "ptOrders")) {
					JSONObject order = (JSONObject) x;
					n += user != null && order.getIntValue("userid") == user.getIntValue("userid")
							&& order.getIntValue("industryId") == row.getIntValue("id") ? 1 : 0;
				}
				row.put("orderCount", n);
				rows.add(row);
			}
			return ok(rows);
		});

		// One industry with its service phone, categories and the promotions running now.
		s.add("industryIndex", req -> {
			JSONObject ind = find(list(d, "ptIndustries"), "id", req.getInt("industryId", 0));
			if (ind == null) {
				return PortalServer.error(1, "行业不存在");
			}
			JSONObject row = industry(d, ind);
			JSONArray cats = new JSONArray();
			for (Object o : list(d, "ptCategories")) {
				JSONObject c = (JSONObject) o;
				if (c.getIntValue("industryId") == ind.getIntValue("id")) {
					cats.add(c);
				}
			}
			JSONArray acts = new JSONArray();
			long now = System.currentTimeMillis() / 1000;
			for (Object o : list(d, "ptActivities")) {
				JSONObject a = (JSONObject) o;
				if (a.getIntValue("industryId") == ind.getIntValue("id") && a.getLongValue("starttime") <= now && a.getLongValue("endtime") >= now) {
					acts.add(a);
				}
			}
			row.put("personalTailorServicePhone", ind.getString("personalTailorServicePhone"));
			row.put("categoryList", cats);
			row.put("activityList", acts);
			return ok(row);
		});

		// Artisans of an industry (and category, when it is one of that industry's); sortType 1 by orders, 2 by average price.
		s.add("searchArtificerPage", req -> {
			JSONObject user = me(d, req);
			int industryId = req.getInt("industryId", 0);
			int cat = category(d, industryId, req.getInt("industryCategoryId", 0));
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (Object o : list(d, "ptArtificers")) {
				JSONObject a = (JSONObject) o;
				if (a.getIntValue("industryId") == industryId && (cat == 0 || a.getJSONArray("categoryIds").contains(cat))
						&& where(req, a, "cityId") && where(req, a, "agentId")
						&& (req.get("name").isEmpty() || a.getString("realname").contains(req.get("name")))) {
					rows.add(artificer(d, a, user, req));
				}
			}
			final String key = req.getInt("sortType", 0) == 1 ? "countOrder" : req.getInt("sortType", 0) == 2 ? "averagePrice" : null;
			if (key != null) {
				Collections.sort(rows, (x, y) -> key.equals("countOrder") ? Double.compare(y.getDoubleValue(key), x.getDoubleValue(key))
						: Double.compare(x.getDoubleValue(key), y.getDoubleValue(key)));
			}
			return page(rows, req);
		});

		s.add("favoritesArtificerPage", req -> favoritePage(d, req, "artificer"));
		s.add("favoritesProjectPage", req -> favoritePage(d, req, "project"));
		s.add("favoritesArtificerOk", req -> favorite(d, req, "artificer", "artificerId", true));
		s.add("favoritesArtificerCancel", req -> favorite(d, req, "artificer", "artificerId", false));
		s.add("favoritesProjectOk", req -> favorite(d, req, "project", "projectId", true));
		s.add("favoritesProjectCancel", req -> favorite(d, req, "project", "projectId", false));

		// Works / projects: by industry, category, artisan, promotion, name (title, intro, tags) and tag.
		// sortType (or numType from the masseur page: 2 热门) 1 by sales, 2 by price.
		s.add("searchProjectPage", req -> {
			JSONObject user = me(d, req);
			int industryId = req.getInt("industryId", 0);
			int cat = category(d, industryId, req.getInt("industryCategoryId", 0));
			int artificerId = req.getInt("artificerId", 0), activityId = req.getInt("activityId", 0);
			String name = req.get("name"), tag = req.get("tags");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (Object o : list(d, "ptProjects")) {
				JSONObject p = (JSONObject) o;
				String text = p.getString("title") + p.getString("intro") + p.getJSONArray("tags");
				if (p.getIntValue("industryId") == industryId && (cat == 0 || p.getIntValue("industryCategoryId") == cat)
						&& (artificerId == 0 || p.getJSONArray("artificerIds").contains(artificerId))
						&& (activityId == 0 || p.getJSONArray("activityIds").contains(activityId))
						&& (name.isEmpty() || text.contains(name)) && (tag.isEmpty() || p.getJSONArray("tags").contains(tag))
						&& where(req, p, "cityId") && where(req, p, "agentId") && attr(req, p, "isRecommend") && attr(req, p, "type")) {
					rows.add(project(d, p, user, req));
				}
			}
			final int sort = req.params.containsKey("sortType") ? req.getInt("sortType", 0) : req.getInt("numType", 0) == 2 ? 1 : 0;
			if (sort == 1) {
				Collections.sort(rows, (x, y) -> y.getIntValue("purchaseCount") - x.getIntValue("purchaseCount"));
			} else if (sort == 2) {
				Collections.sort(rows, (x, y) -> Double.compare(x.getDoubleValue("price"), y.getDoubleValue("price")));
			}
			return page(rows, req);
		});

		s.add("searchProjectDetails", req -> {
			JSONObject p = find(list(d, "ptProjects"), "id", req.getInt("projectId", 0));
			return p == null ? PortalServer.error(1, "作品不存在") : ok(project(d, p, me(d, req), req));
		});

		// Four days from today; a slot is taken once past, or when the industry's artisans are all booked then.
		s.add("orderAvailableServiceTime", req -> {
			int industryId = req.getInt("industryId", 0);
			SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd"), label = new SimpleDateFormat("MM-dd");
			String[] names = { "今天", "明天", "后天" };
			String[] week = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
			Calendar c = Calendar.getInstance();
			JSONArray keys = new JSONArray(), values = new JSONArray();
			for (int i = 0; i < 4; i++) {
				keys.add((i < 3 ? names[i] : week[c.get(Calendar.DAY_OF_WEEK) - 1]) + " " + label.format(c.getTime()));
				JSONArray slots = new JSONArray();
				for (Object h : list(d, "ptServiceHours")) {
					String time = day.format(c.getTime()) + " " + h;
					JSONObject slot = new JSONObject();
					slot.put("serviceTime", time);
					slot.put("showServiceTimeBegin", h);
					slot.put("status", taken(d, industryId, 0, time) ? 1 : 0);
					slots.add(slot);
				}
				values.add(slots);
				c.add(Calendar.DAY_OF_MONTH, 1);
			}
			JSONObject data = new JSONObject();
			data.put("keys", keys);
			data.put("values", values);
			return ok(data);
		});

		// Prices the order itself: the project's price (massage: the price for the artisan's level) x projectNumber,
		// plus the project's surcharge when a car's interiorClean is "1". Stored as 待付款.
		s.add("orderGenerate", req -> {
			JSONObject user = me(d, req);
			JSONObject p = find(list(d, "ptProjects"), "id", req.getInt("projectId", 0));
			JSONObject a = find(list(d, "ptArtificers"), "id", req.getInt("artificerId", 0));
			int num = req.getInt("projectNumber", 0);
			String time = req.get("serviceTimeStr");
			if (user == null) {
				return PortalServer.error(1, "请先登录");
			}
			if (p == null || num < 1 || req.getInt("artificerId", 0) > 0 && a == null) {
				return PortalServer.error(1, "下单信息有误");
			}
			if (time.isEmpty() || taken(d, p.getIntValue("industryId"), a == null ? 0 : a.getIntValue("id"), time)) {
				return PortalServer.error(1, "该时间已约满，请选择其他时间");
			}
			double price = p.getDoubleValue("price");
			JSONObject levels = p.getJSONObject("massagePrices");
			if (a != null && levels != null && levels.containsKey(a.getString("levelId"))) {
				price = levels.getDoubleValue(a.getString("levelId"));
			}
			JSONObject car = req.get("attributeJson").startsWith("{") ? JSON.parseObject(req.get("attributeJson")) : null;
			JSONArray orders = list(d, "ptOrders");
			long now = System.currentTimeMillis() / 1000;
			JSONObject order = new JSONObject();
			order.put("id", PortalServer.nextId(orders, "id"));
			order.put("orderNumber", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + order.getIntValue("id"));
			order.put("userid", user.getIntValue("userid"));
			order.put("industryId", p.getIntValue("industryId"));
			order.put("industryCategoryId", p.getIntValue("industryCategoryId"));
			order.put("status", 1);
			order.put("ordertime", now);
			order.put("artificerId", a == null ? 0 : a.getIntValue("id"));
			for (String k : new String[] { "userName", "userPhone", "userAddress", "userLongitude", "userLatitude" }) {
				order.put(k, req.get(k));
			}
			order.put("serviceTimeStr", time);
			order.put("showpic", p.getString("showpic"));
			if (car != null) {
				order.put("carInfo", car);
			}
			JSONObject detail = new JSONObject();
			detail.put("id", 1);
			detail.put("projectId", p.getIntValue("id"));
			detail.put("projectName", p.getString("title"));
			detail.put("projectPrice", price);
			detail.put("projectPriceSurcharge", car != null && "1".equals(car.getString("interiorClean")) ? p.getDoubleValue("priceSurcharge") : 0.0);
			detail.put("projectNumber", num);
			detail.put("createtime", now);
			JSONArray details = new JSONArray();
			details.add(detail);
			order.put("detailsList", details);
			orders.add(order);
			JSONObject data = new JSONObject();
			data.put("orderId", order.getIntValue("id"));
			data.put("orderNumber", order.getString("orderNumber"));
			data.put("createtime", now);
			return ok(data);
		});

		s.add("orderDetails", req -> {
			JSONObject order = myOrder(d, req);
			return order == null ? PortalServer.error(1, "订单不存在") : ok(order(d, order));
		});

		// status -1 all, 2 (已付款) every paid, unfinished state 2-4, else that state; newest first.
		s.add("orderPage", req -> {
			JSONObject user = me(d, req);
			if (user == null) {
				return PortalServer.error(1, "请先登录");
			}
			int industryId = req.getInt("industryId", 0), status = req.getInt("status", -1);
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (Object o : list(d, "ptOrders")) {
				JSONObject order = (JSONObject) o;
				int st = order.getIntValue("status");
				if (order.getIntValue("userid") == user.getIntValue("userid") && (industryId == 0 || order.getIntValue("industryId") == industryId)
						&& (status == -1 || st == status || status == 2 && st >= 2 && st <= 4)) {
					rows.add(0, order(d, order));
				}
			}
			return page(rows, req);
		});

		// Unpaid orders close; paid ones (待服务, 巧匠已出发) go to 处理中 for the refund.
		s.add("orderCancel", req -> {
			JSONObject order = myOrder(d, req);
			int st = order == null ? -1 : order.getIntValue("status");
			if (st < 1 || st > 3) {
				return PortalServer.error(1, "该订单当前不能取消");
			}
			order.put("status", st == 1 ? 0 : 7);
			return ok("");
		});

		// Closed and reviewed orders can be removed from the list.
		s.add("orderDelete", req -> {
			JSONObject order = myOrder(d, req);
			if (order == null || order.getIntValue("status") != 0 && order.getIntValue("status") != 6) {
				return PortalServer.error(1, "该订单当前不能删除");
			}
			list(d, "ptOrders").remove(order);
			return ok("");
		});

		// pay.portal.example//payment-service/payment/wxapppay/prepayPersonalTailor: WeChat app-pay parameters for an
		// unpaid order, or (surchargeid) for an unpaid surcharge entry of an order in service.
		s.add("prepayPersonalTailor", req -> {
			JSONObject order = find(list(d, "ptOrders"), "id", req.getInt("orderid", 0));
			if (order == null) {
				return PortalServer.error(1, "订单不存在");
			}
			JSONObject target = order;
			String tradeNo = order.getString("orderNumber");
			if (!req.get("surchargeid").isEmpty()) {
				target = find(order.getJSONArray("detailsList"), "id", req.getInt("surchargeid", 0));
				if (target == null || target.getIntValue("id") == 1 || order.getIntValue("status") != 4 || target.getBooleanValue("paid")) {
					return PortalServer.error(1, "该附加费当前不能支付");
				}
				tradeNo += "-" + target.getIntValue("id");
			} else if (order.getIntValue("status") != 1) {
				return PortalServer.error(1, "该订单当前不能支付");
			}
			JSONObject wx = d.getJSONObject("ptWxpay");
			JSONArray pay = StartApis.agent(d, req.get("agentid")).getJSONArray("pay");
			target.put("prepayid", "wx" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + order.getIntValue("id"));
			target.put("tradeNo", tradeNo);
			JSONObject data = new JSONObject();
			data.put("appid", pay == null || pay.isEmpty() ? wx.getString("appid") : pay.getJSONObject(0).getString("appid"));
			data.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
			data.put("package", "Sign=WXPay");
			data.put("partnerid", wx.getString("partnerid"));
			data.put("prepayid", target.getString("prepayid"));
			data.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			StringBuilder sign = new StringBuilder();
			for (String k : new String[] { "appid", "noncestr", "package", "partnerid", "prepayid", "timestamp" }) {
				sign.append(k).append('=').append(data.getString(k)).append('&');
			}
			byte[] md5 = MessageDigest.getInstance("MD5").digest(sign.append("key=").append(wx.getString("key")).toString().getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : md5) {
				hex.append(String.format("%02X", b));
			}
			data.put("sign", hex.toString());
			return ok(data);
		});

		// WeChat's word that a prepaid order (out_trade_no = orderNumber) or surcharge (orderNumber-entry id) was paid.
		// Nothing in the app sends it; WeChat's servers would.
		s.add("notifyPersonalTailor", req -> {
			boolean found = false;
			for (Object o : list(d, "ptOrders")) {
				JSONObject order = (JSONObject) o;
				if (!"SUCCESS".equals(req.get("result_code"))) {
					break;
				}
				if (req.get("out_trade_no").equals(order.getString("tradeNo")) && order.getIntValue("status") == 1) {
					found = true;
					order.put("status", 2);
					JSONObject a = find(list(d, "ptArtificers"), "id", order.getIntValue("artificerId"));
					if (a != null) {
						a.put("countOrder", a.getIntValue("countOrder") + 1);
					}
					JSONObject p = find(list(d, "ptProjects"), "id", order.getJSONArray("detailsList").getJSONObject(0).getIntValue("projectId"));
					if (p != null) {
						p.put("purchaseCount", p.getIntValue("purchaseCount") + 1);
					}
				}
				for (Object x : order.getJSONArray("detailsList")) {
					if (req.get("out_trade_no").equals(((JSONObject) x).getString("tradeNo"))) {
						found = true;
						((JSONObject) x).put("paid", true);
					}
				}
			}
			JSONObject out = new JSONObject();
			out.put("return_code", found ? "SUCCESS" : "FAIL");
			out.put("return_msg", found ? "OK" : "订单未支付");
			return out;
		});

		// Review of a finished order (state 5 -> 6): its scores go into the artisan's running averages over the reviews
		// held (the review counts are counted from those). The order names artisan and project (the form's ids come
		// from stale preferences).
		s.add("commentsSubmit", req -> {
			JSONObject user = me(d, req);
			JSONObject order = myOrder(d, req);
			int type = req.getInt("commentType", 0);
			if (order == null || order.getIntValue("status") != 5 || type < 1 || type > 3) {
				return PortalServer.error(1, "该订单当前不能评价");
			}
			JSONArray comments = list(d, "ptComments");
			JSONObject c = new JSONObject();
			c.put("id", PortalServer.nextId(comments, "id"));
			c.put("orderId", order.getIntValue("id"));
			c.put("artificerId", order.getIntValue("artificerId"));
			c.put("projectId", order.getJSONArray("detailsList").getJSONObject(0).getIntValue("projectId"));
			c.put("userName", user.getString("realname") == null || user.getString("realname").isEmpty() ? "城市门户用户" + user.getString("userid") : user.getString("realname"));
			c.put("userShowpic", user.getString("showpic"));
			c.put("comment", URLDecoder.decode(req.get("comment"), "UTF-8"));
			c.put("commentType", type);
			c.put("createtime", System.currentTimeMillis() / 1000);
			JSONArray photos = new JSONArray();
			for (byte[] f : req.fileList("files")) {
				photos.add(s.upload(f));
			}
			c.put("photoList", photos);
			int[] held = reviews(d, order.getIntValue("artificerId"));
			comments.add(c);
			order.put("status", 6);
			JSONObject a = find(list(d, "ptArtificers"), "id", order.getIntValue("artificerId"));
			if (a != null) {
				int n = held[1] + held[2] + held[3];
				for (String k : new String[] { "scorePunctual", "scoreProfessional", "scoreCommunication" }) {
					double v;
					try {
						v = Double.parseDouble(req.get(k));
					} catch (NumberFormatException e) {
						v = a.getDoubleValue(k);
					}
					a.put(k, Math.round((a.getDoubleValue(k) * n + v) / (n + 1) * 10) / 10.0);
				}
			}
			return ok("");
		});

		// Reviews of an order, else of a project, else of an artisan (ids 0 = any); commentType 0 all, else 3 好评 2 中评 1 差评.
		s.add("commentsPage", req -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (Object o : list(d, "ptComments")) {
				JSONObject c = (JSONObject) o;
				if (where(req, c, "orderId") && where(req, c, "projectId") && where(req, c, "artificerId")
						&& (req.getInt("commentType", 0) == 0 || c.getIntValue("commentType") == req.getInt("commentType", 0))) {
					rows.add(0, c);
				}
			}
			return page(rows, req);
		});

		registerAddresses(s);
	}

	/** The user's service addresses (records userid, realname, mobile, address, location, longitude, latitude). */
	static void registerAddresses(final PortalServer s) {
		final JSONObject d = s.data;

		s.add("u_findAddressList", req -> {
			JSONArray rows = new JSONArray();
			for (Object o : list(d, "addresses")) {
				if (((JSONObject) o).getString("userid").equals(req.get("userid"))) {
					rows.add(o);
				}
			}
			return ok(rows);
		});

		s.add("u_addAddress", req -> {
			if (s.user(req) == null) {
				return PortalServer.error(1, "请先登录");
			}
			JSONObject a = new JSONObject();
			a.put("id", PortalServer.nextId(list(d, "addresses"), "id"));
			a.put("userid", req.getInt("userid", 0));
			address(a, req);
			list(d, "addresses").add(a);
			return ok("");
		});

		s.add("u_updateAddress", req -> {
			JSONObject a = find(list(d, "addresses"), "id", req.getInt("id", 0));
			if (a == null || !a.getString("userid").equals(req.get("userid"))) {
				return PortalServer.error(1, "地址不存在");
			}
			address(a, req);
			return ok("");
		});

		// ids: one id or several, comma separated.
		s.add("u_deleteAddress", req -> {
			int n = 0;
			for (String id : req.get("ids").split(",")) {
				JSONObject a = find(list(d, "addresses"), "id", Integer.parseInt("0" + id.trim()));
				if (a != null && a.getString("userid").equals(req.get("userid"))) {
					list(d, "addresses").remove(a);
					n++;
				}
			}
			return n == 0 ? PortalServer.error(1, "地址不存在") : ok("");
		});
	}

	static void address(JSONObject a, PortalServer.Req req) {
		for (String k : new String[] { "realname", "mobile", "address", "location", "longitude", "latitude" }) {
			a.put(k, req.get(k));
		}
	}

	/** The caller named by the token, or null. */
	static JSONObject me(JSONObject d, PortalServer.Req req) {
		for (Object o : list(d, "users")) {
			JSONObject u = (JSONObject) o;
			if (!req.get("token").isEmpty() && req.get("token").equals(u.getString("token"))) {
				return u;
			}
		}
		return null;
	}

	static JSONObject myOrder(JSONObject d, PortalServer.Req req) {
		JSONObject user = me(d, req), order = find(list(d, "ptOrders"), "id", req.getInt("orderId", 0));
		return user == null || order == null || order.getIntValue("userid") != user.getIntValue("userid") ? null : order;
	}

	static JSONArray list(JSONObject d, String key) {
		if (d.getJSONArray(key) == null) {
			d.put(key, new JSONArray());
		}
		return d.getJSONArray(key);
	}

	static JSONObject find(JSONArray list, String key, int id) {
		for (Object o : list) {
			if (((JSONObject) o).getIntValue(key) == id) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	/** True when the request leaves the id out (empty or "0"), or the record has no such key, or they match. */
	static boolean where(PortalServer.Req req, JSONObject rec, String key) {
		return req.get(key).equals("0") || attr(req, rec, key);
	}

	/** True when the request leaves key out, or the record has no such key, or they match. */
	static boolean attr(PortalServer.Req req, JSONObject rec, String key) {
		String v = req.get(key);
		return v.isEmpty() || !rec.containsKey(key) || v.equals(rec.getString(key));
	}

	/** The category id when it is one of the industry's, else 0 (no filter). */
	static int category(JSONObject d, int industryId, int id) {
		JSONObject c = find(list(d, "ptCategories"), "id", id);
		return c != null && c.getIntValue("industryId") == industryId ? id : 0;
	}

	static JSONObject industry(JSONObject d, JSONObject ind) {
		JSONObject row = new JSONObject();
		row.put("id", ind.getIntValue("id"));
		row.put("name", ind.getString("name"));
		row.put("showpic", ind.getString("showpic"));
		return row;
	}

	static boolean favorite(JSONObject d, JSONObject user, String kind, int id) {
		for (Object o : list(d, "ptFavorites")) {
			JSONObject f = (JSONObject) o;
			if (user != null && f.getIntValue("userid") == user.getIntValue("userid") && kind.equals(f.getString("kind")) && f.getIntValue("id") == id) {
				return true;
			}
		}
		return false;
	}

	static JSONObject favorite(JSONObject d, PortalServer.Req req, String kind, String param, boolean on) {
		JSONObject user = me(d, req);
		JSONObject rec = find(list(d, kind.equals("project") ? "ptProjects" : "ptArtificers"), "id", req.getInt(param, 0));
		if (user == null) {
			return PortalServer.error(1, "请先登录");
		}
		if (rec == null) {
			return PortalServer.error(1, "收藏对象不存在");
		}
		JSONArray favs = list(d, "ptFavorites");
		for (int i = favs.size() - 1; i >= 0; i--) {
			JSONObject f = favs.getJSONObject(i);
			if (f.getIntValue("userid") == user.getIntValue("userid") && kind.equals(f.getString("kind")) && f.getIntValue("id") == rec.getIntValue("id")) {
				favs.remove(i);
			}
		}
		if (on) {
			JSONObject f = new JSONObject();
			f.put("userid", user.getIntValue("userid"));
			f.put("kind", kind);
			f.put("id", rec.getIntValue("id"));
			favs.add(f);
		}
		return ok(on ? "收藏成功" : "取消收藏成功");
	}

	/** The caller's favourite artisans or projects of one industry, latest first. */
	static JSONObject favoritePage(JSONObject d, PortalServer.Req req, String kind) {
		JSONObject user = me(d, req);
		if (user == null) {
			return PortalServer.error(1, "请先登录");
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Object o : list(d, "ptFavorites")) {
			JSONObject f = (JSONObject) o;
			JSONObject rec = find(list(d, kind.equals("project") ? "ptProjects" : "ptArtificers"), "id", f.getIntValue("id"));
			if (f.getIntValue("userid") == user.getIntValue("userid") && kind.equals(f.getString("kind")) && rec != null
					&& rec.getIntValue("industryId") == req.getInt("industryId", 0)) {
				rows.add(0, kind.equals("project") ? project(d, rec, user, req) : artificer(d, rec, user, req));
			}
		}
		return page(rows, req);
	}

	/**
	 * An artisan as the app reads it: level name, certificates as JSON text, the review counts of the reviews held
	 * (countGood 好评, countGeneral 中评, countBad 差评), average price of their projects, distance.
	 */
	static JSONObject artificer(JSONObject d, JSONObject a, JSONObject user, PortalServer.Req req) {
		JSONObject row = a.clone();
		JSONObject level = find(list(d, "ptLevels"), "id", a.getIntValue("levelId"));
		row.put("levelName", level == null ? "" : level.getString("nameFront"));
		int[] held = reviews(d, a.getIntValue("id"));
		row.put("countGood", held[3]);
		row.put("countGeneral", held[2]);
		row.put("countBad", held[1]);
		row.put("authentication", JSON.toJSONString(a.getJSONArray("authentication")));
		double sum = 0;
		int n = 0;
		for (Object o : list(d, "ptProjects")) {
			JSONObject p = (JSONObject) o;
			if (p.getJSONArray("artificerIds").contains(a.getIntValue("id"))) {
				JSONObject levels = p.getJSONObject("massagePrices");
				sum += levels != null && levels.containsKey(a.getString("levelId")) ? levels.getDoubleValue(a.getString("levelId")) : p.getDoubleValue("price");
				n++;
			}
		}
		row.put("averagePrice", n == 0 ? 0.0 : Math.round(sum / n * 100) / 100.0);
		double lon = 0, lat = 0;
		try {
			lon = Double.parseDouble(req.get("longitude"));
			lat = Double.parseDouble(req.get("latitude"));
		} catch (NumberFormatException e) {
			// no position given: distance stays hidden
		}
		double km = 0;
		if (lon != 0 && lat != 0) {
			double p1 = Math.toRadians(lat), p2 = Math.toRadians(a.getDoubleValue("lat"));
			double h = Math.pow(Math.sin((p2 - p1) / 2), 2)
					+ Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(a.getDoubleValue("lon") - lon) / 2), 2);
			km = Math.round(2 * 6371 * Math.asin(Math.sqrt(h)) * 100) / 100.0;
		}
		row.put("distance", km);
		row.put("favorites", favorite(d, user, "artificer", a.getIntValue("id")) ? 1 : 0);
		return row;
	}

	/**
	 * A project as the app reads it: its first artisan, massage level prices keyed by level id, favourite flag.
	 * Asked for one artisan's projects (artificerId), a massage project costs that artisan's level price, as orderGenerate charges.
	 */
	static JSONObject project(JSONObject d, JSONObject p, JSONObject user, PortalServer.Req req) {
		JSONObject row = p.clone();
		JSONArray ids = p.getJSONArray("artificerIds");
		JSONObject a = ids.isEmpty() ? null : find(list(d, "ptArtificers"), "id", ids.getIntValue(0));
		row.put("artificer", a == null ? null : artificer(d, a, user, req));
		JSONObject prices = p.getJSONObject("massagePrices");
		JSONObject own = find(list(d, "ptArtificers"), "id", req.getInt("artificerId", 0));
		if (prices != null && own != null && prices.containsKey(own.getString("levelId"))) {
			row.put("price", prices.getDoubleValue(own.getString("levelId")));
		}
		if (prices != null) {
			JSONArray levels = new JSONArray();
			for (Object o : list(d, "ptLevels")) {
				if (prices.containsKey(((JSONObject) o).getString("id"))) {
					levels.add(o);
				}
			}
			JSONObject info = new JSONObject();
			info.put("userPosition", p.getString("userPosition"));
			info.put("prices", prices);
			row.put("massageInfo", info);
			row.put("levelList", levels);
		}
		row.put("favorites", favorite(d, user, "project", p.getIntValue("id")) ? 1 : 0);
		return row;
	}

	/** How many reviews of the artisan the server holds, by commentType (index 1 差评, 2 中评, 3 好评). */
	static int[] reviews(JSONObject d, int artificerId) {
		int[] n = new int[4];
		for (Object o : list(d, "ptComments")) {
			JSONObject c = (JSONObject) o;
			int type = c.getIntValue("commentType");
			if (c.getIntValue("artificerId") == artificerId && type >= 1 && type <= 3) {
				n[type]++;
			}
		}
		return n;
	}

	/** An order with its category, artisan, totals and entries (each entry knows its order id). */
	static JSONObject order(JSONObject d, JSONObject o) {
		JSONObject row = o.clone();
		JSONObject a = find(list(d, "ptArtificers"), "id", o.getIntValue("artificerId"));
		row.put("artificer", a == null ? null : artificer(d, a, null, new PortalServer.Req("")));
		row.put("artificerName", a == null ? "" : a.getString("realname"));
		row.put("industryCategory", find(list(d, "ptCategories"), "id", o.getIntValue("industryCategoryId")));
		JSONArray details = new JSONArray();
		double total = 0;
		for (Object x : o.getJSONArray("detailsList")) {
			JSONObject e = ((JSONObject) x).clone();
			e.put("orderid", o.getIntValue("id"));
			total += e.getDoubleValue("projectPrice") * e.getIntValue("projectNumber") + e.getDoubleValue("projectPriceSurcharge");
			details.add(e);
		}
		row.put("detailsList", details);
		row.put("amountOrder", Math.round(total * 100) / 100.0);
		return row;
	}

	/** True when the time has passed, the artisan (if any) is booked then, or every artisan of the industry is. */
	static boolean taken(JSONObject d, int industryId, int artificerId, String time) {
		try {
			if (new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime() < System.currentTimeMillis()) {
				return true;
			}
		} catch (java.text.ParseException e) {
			return true;
		}
		int staff = 0, booked = 0;
		for (Object o : list(d, "ptArtificers")) {
			staff += ((JSONObject) o).getIntValue("industryId") == industryId ? 1 : 0;
		}
		for (Object o : list(d, "ptOrders")) {
			JSONObject order = (JSONObject) o;
			int st = order.getIntValue("status");
			if (st >= 1 && st <= 4 && time.equals(order.getString("serviceTimeStr"))) {
				if (artificerId > 0 && order.getIntValue("artificerId") == artificerId) {
					return true;
				}
				booked += order.getIntValue("industryId") == industryId ? 1 : 0;
			}
		}
		return booked >= Math.max(1, staff);
	}

	/** The reply envelope; data is copied so records met twice are written out twice, not as fastjson $ref. */
	static JSONObject ok(Object data) {
		JSONObject out = new JSONObject();
		out.put("code", 0);
		out.put("message", "");
		out.put("data", JSON.parse(JSON.toJSONString(data, SerializerFeature.DisableCircularReferenceDetect)));
		return out;
	}

	/** One page (pageno from 1; 0 counts as 1) with the paging keys of the envelope. */
	static JSONObject page(List<JSONObject> rows, PortalServer.Req req) {
		int no = Math.max(1, req.getInt("pageno", 1)), size = Math.max(1, req.getInt("pagesize", 10));
		JSONArray out = new JSONArray();
		for (int i = (no - 1) * size; i < Math.min(rows.size(), no * size); i++) {
			out.add(rows.get(i));
		}
		JSONObject o = ok(out);
		o.put("pageno", no);
		o.put("pagesize", size);
		o.put("totalcount", rows.size());
		o.put("totalpages", (rows.size() + size - 1) / size);
		return o;
	}
}
