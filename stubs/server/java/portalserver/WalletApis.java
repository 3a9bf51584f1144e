package portalserver;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Wallet calls: the red-packet service (open, shake, findUserCouponList, getUserBalance, setUserBank, withdrawApply,
 * findUserBalancePaymentsPage), the user's coupons, messages and group-buy/product favourites.
 * "wallets" {userid, balance, bankaccount, bankname, bankcontacts}; "walletrecords" {id, userid, type 1 red packet /
 * 2 withdrawal, status 0 applied .. 2 done, amount, createtime in seconds}; "userprizes" the coupons won by shaking
 * {id, userid, code, expire, status "1" unused / "2" used / "3" expired, shop and text}; "shakeevents" {id, cityid (0 = every
 * city), title, begintime, endtime (seconds), blank (weight of "nothing"), prizes [{type 1 cash / 2 coupon / 3 advert, stock, ...}]};
 * "usermessages" {id, userid, intro, createtime}.
 * Read from other areas: "usercoupons" and "productfavorites" (Order), "products" (Shop), "groupbuys" and "groupbuyfavorites" (GroupBuy).
 */
class WalletApis {

	private static final Random RANDOM = new Random();

	static void register(final PortalServer s) {
		final JSONObject d = s.data;

		s.add("getUserBalance", req -> {
			JSONObject wallet = wallet(s, req);
			if (wallet == null) {
				return PortalServer.error(1, "用户不存在");
			}
			JSONObject data = new JSONObject();
			data.put("balance", money(wallet.getDoubleValue("balance")));
			data.put("bankaccount", wallet.getString("bankaccount") == null ? "" : wallet.getString("bankaccount"));
			return ok(data);
		});

		s.add("setUserBank", req -> {
			JSONObject wallet = wallet(s, req);
			if (wallet == null) {
				return PortalServer.error(1, "用户不存在");
			}
			wallet.put("bankaccount", req.get("bankaccount"));
			wallet.put("bankname", req.get("bankname"));
			wallet.put("bankcontacts", req.get("bankcontacts"));
			return ok(null);
		});

		// The amount leaves the balance at once; the withdrawal waits as "申请中".
		s.add("withdrawApply", req -> {
			JSONObject wallet = wallet(s, req);
			if (wallet == null) {
				return PortalServer.error(1, "用户不存在");
			}
			double amount;
			try {
				amount = Double.parseDouble(req.get("amount"));
			} catch (NumberFormatException e) {
				return PortalServer.error(1, "金额错误");
			}
			if (amount <= 0 || amount > wallet.getDoubleValue("balance") + 0.001) {
				return PortalServer.error(1, "余额不足");
			}
			wallet.put("balance", Math.max(0, wallet.getDoubleValue("balance") - amount));
			record(d, wallet.getString("userid"), 2, 0, amount);
			return ok(null);
		});

		s.add("findUserBalancePaymentsPage", req -> {
			if (s.user(req) == null) {
				return PortalServer.error(1, "用户不存在");
			}
			JSONArray rows = new JSONArray();
			for (Object o : d.getJSONArray("walletrecords")) {
				JSONObject r = (JSONObject) o;
				if (r.getString("userid").equals(req.get("userid"))) {
					rows.add(0, r);
				}
			}
			return ok(StartApis.page(rows, req.getInt("pageno", 1), req.getInt("pagesize", 10)));
		});

		// No "data" when there are none, so the screen says "没有中奖券". An unused prize past its date counts as expired.
		s.add("findUserCouponList", req -> {
			String today = today(0);
			JSONArray rows = new JSONArray();
			for (Object o : d.getJSONArray("userprizes")) {
				JSONObject p = (JSONObject) o;
				if ("1".equals(p.getString("status")) && p.getString("expire").compareTo(today) < 0) {
					p.put("status", "3");
				}
				if (p.getString("userid").equals(req.get("userid")) && p.getString("status").equals(req.get("status"))) {
					rows.add(0, p);
				}
			}
			return ok(rows.isEmpty() ? null : rows);
		});

		// The shake event for the caller's city (one of its own before one for every city).
		s.add("open", req -> {
			JSONObject event = event(d, req.get("cityid"));
			if (event == null) {
				return PortalServer.error(1, "暂无摇一摇活动");
			}
			JSONObject data = new JSONObject();
			data.put("title", event.getString("title"));
			data.put("status", status(event));
			data.put("begintime", event.getLongValue("begintime"));
			data.put("endtime", event.getLongValue("endtime"));
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
			data.put("endtimestr", f.format(new Date(event.getLongValue("endtime") * 1000)));
			return ok(data);
		});

		// Draws from the running event's stock: nothing (weight "blank") or one prize, weighted by what is left of each.
		s.add("shake", req -> {
			JSONObject user = s.user(req);
			JSONObject event = event(d, req.get("cityid"));
			JSONObject won = null;
			if (user != null && event != null && "2".equals(status(event))) {
				int total = event.getIntValue("blank");
				for (Object o : event.getJSONArray("prizes")) {
					total += ((JSONObject) o).getIntValue("stock");
				}
				int n = total > 0 ? RANDOM.nextInt(total) - event.getIntValue("blank") : -1;
				for (Object o : event.getJSONArray("prizes")) {
					JSONObject p = (JSONObject) o;
					if (n >= 0 && n < p.getIntValue("stock")) {
						won = p;
						break;
					}
					n -= p.getIntValue("stock");
				}
			}
			JSONObject data = new JSONObject();
			for (String k : new String[] { "shopname", "money", "content", "logo", "expiredate", "code", "address", "phone" }) {
				data.put(k, "");
			}
			data.put("type", 0);
			data.put("content", "很遗憾，什么也没摇到，再试一次吧");
			if (won == null) {
				return user == null || event == null ? reply(1, user == null ? "请先登录" : "暂无摇一摇活动", data) : ok(data);
			}
			won.put("stock", won.getIntValue("stock") - 1);
			for (String k : data.keySet()) {
				if (won.containsKey(k)) {
					data.put(k, won.getString(k));
				}
			}
			data.put("type", won.getIntValue("type"));
			String userid = user.getString("userid");
			if (won.getIntValue("type") == 1) {
				JSONObject wallet = wallet(s, req);
				wallet.put("balance", wallet.getDoubleValue("balance") + won.getDoubleValue("money"));
				record(d, userid, 1, 2, won.getDoubleValue("money"));
			} else if (won.getIntValue("type") == 2) {
				JSONArray prizes = d.getJSONArray("userprizes");
				String code = String.format("%08d", RANDOM.nextInt(100000000));
				JSONObject p = new JSONObject();
				p.put("id", PortalServer.nextId(prizes, "id"));
				p.put("userid", user.getIntValue("userid"));
				p.put("code", code);
				p.put("expire", won.getString("expiredate"));
				p.put("shopname", won.getString("shopname"));
				p.put("tel", won.getString("phone"));
				p.put("address", won.getString("address"));
				p.put("status", "1");
				p.put("logo", won.getString("logo"));
				p.put("intro", won.getString("intro"));
				p.put("details", won.getString("details"));
				prizes.add(p);
				data.put("code", code);
			}
			return ok(data);
		});

		// The caller's coupons not used and not past their end; overduenum counts the unused ones past their end, which the
		// banner it fills opens (u_overdueCouponsList).
		s.add("u_couponsList", req -> {
			if (s.user(req) == null) {
				return reply("-1", "请先登录", null);
			}
			JSONObject out = reply("0", "", null);
			out.put("couponslist", coupons(d, req.get("userid"), false));
			out.put("overduenum", String.valueOf(coupons(d, req.get("userid"), true).size()));
			return out;
		});

		s.add("u_overdueCouponsList", req -> {
			JSONObject out = reply("0", "", null);
			out.put("overdueCouponsList", coupons(d, req.get("userid"), true));
			return out;
		});

		s.add("u_msgList", req -> {
			JSONArray rows = new JSONArray();
			for (Object o : d.getJSONArray("usermessages")) {
				JSONObject m = (JSONObject) o;
				if (m.getString("userid").equals(req.get("userid"))) {
					rows.add(0, m);
				}
			}
			JSONObject out = reply("0", "", null);
			out.put("msglist", StartApis.page(rows, req.getInt("curpage", 1), req.getInt("pagesize", 10)));
			return out;
		});

		s.add("u_msgClear", req -> {
			if (s.user(req) == null) {
				return reply("-1", "请先登录", null);
			}
			JSONArray kept = new JSONArray();
			for (Object o : d.getJSONArray("usermessages")) {
				if (!((JSONObject) o).getString("userid").equals(req.get("userid"))) {
					kept.add(o);
				}
			}
			d.put("usermessages", kept);
			return reply("0", "清空成功", null);
		});

		s.add("u_groupbuyFavoritesList", req -> {
			JSONArray rows = new JSONArray();
			for (Object o : StartApis.list(d, "groupbuyfavorites")) {
				JSONObject f = (JSONObject) o;
				JSONObject gb = OrderApis.find(StartApis.list(d, "groupbuys"), "id", f.getString("groupbuyid"));
				if (f.getString("userid").equals(req.get("userid")) && gb != null) {
					JSONObject row = new JSONObject();
					JSONArray logo = new JSONArray();
					Object pic = gb.get("showpic");
					for (Object p : pic instanceof JSONArray ? (JSONArray) pic : new JSONArray().fluentAdd(pic)) {
						JSONObject image = new JSONObject();
						image.put("image", p instanceof JSONObject ? ((JSONObject) p).getString("image") : p);
						logo.add(image);
					}
					row.put("logo", logo);
					row.put("id", gb.getIntValue("id"));
					row.put("shopid", gb.getIntValue("shopid"));
					row.put("title", gb.getString("title"));
					row.put("content", gb.getString("subtitle"));
					row.put("price", plain(gb.getString("price")));
					row.put("oldprice", plain(gb.getString("originalprice")));
					row.put("purchasedcount", gb.getString("purchasedcount"));
					row.put("sell_isshow", gb.getIntValue("sell_isshow"));
					rows.add(0, row);
				}
			}
			JSONObject out = reply("0", "", null);
			out.put("favoriteslist", StartApis.page(rows, req.getInt("curpage", 1), req.getInt("pagesize", 10)));
			return out;
		});

		s.add("u_productFavoritesList", req -> {
			JSONArray rows = new JSONArray();
			for (Object o : StartApis.list(d, "productfavorites")) {
				JSONObject f = (JSONObject) o;
				JSONObject product = OrderApis.find(StartApis.list(d, "products"), "productid", f.getString("productid"));
				if (f.getString("userid").equals(req.get("userid")) && product != null) {
					JSONObject row = new JSONObject();
					row.put("logo", OrderApis.pic(product));
					row.put("productname", product.getString("productname"));
					// The product's description is HTML (its detail page shows it as such); this list shows it as plain text.
					row.put("content", text(OrderApis.text(product, "content", "")));
					row.put("price", product.getString("price"));
					row.put("buynum", OrderApis.text(product, "buynum", "0"));
					row.put("isguqing", OrderApis.text(product, "isguqing", "1"));
					row.put("productid", product.getString("productid"));
					row.put("shopid", product.getString("shopid"));
					row.put("sell_isshow", product.getIntValue("sell_isshow"));
					rows.add(0, row);
				}
			}
			JSONObject out = reply("0", "", null);
			out.put("favoriteslist", StartApis.page(rows, req.getInt("curpage", 1), req.getInt("pagesize", 10)));
			return out;
		});
	}

	/** HTML as plain text: tags dropped (a space in their place), the common entities read, spaces run together. */
	static String text(String html) {
		return html.replaceAll("<[^>]*>", " ").replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&amp;", "&").replaceAll("\\s+", " ").trim();
	}

	/** The caller's wallet, made empty on first use; null for an unknown user. */
	static JSONObject wallet(PortalServer s, PortalServer.Req req) {
		JSONObject user = s.user(req);
		if (user == null) {
			return null;
		}
		JSONArray wallets = s.data.getJSONArray("wallets");
		for (Object o : wallets) {
			if (((JSONObject) o).getString("userid").equals(user.getString("userid"))) {
				return (JSONObject) o;
			}
		}
		JSONObject wallet = new JSONObject();
		wallet.put("userid", user.getIntValue("userid"));
		wallet.put("balance", 0);
		wallet.put("bankaccount", "");
		wallets.add(wallet);
		return wallet;
	}

	static void record(JSONObject d, String userid, int type, int status, double amount) {
		JSONArray records = d.getJSONArray("walletrecords");
		JSONObject r = new JSONObject();
		r.put("id", PortalServer.nextId(records, "id"));
		r.put("userid", Integer.parseInt(userid));
		r.put("type", type);
		r.put("status", status);
		r.put("amount", money(amount));
		r.put("createtime", System.currentTimeMillis() / 1000);
		records.add(r);
	}

	/** Order's "usercoupons" of this user still usable, or (overdue) not used but past their end. */
	static JSONArray coupons(JSONObject d, String userid, boolean overdue) {
		JSONArray rows = new JSONArray();
		for (Object o : StartApis.list(d, "usercoupons")) {
			JSONObject c = (JSONObject) o;
			if (c.getString("userid").equals(userid) && (overdue ? !"1".equals(c.getString("status")) && !OrderApis.usable(c) : OrderApis.usable(c))) {
				rows.add(c);
			}
		}
		return rows;
	}

	/** The city's own shake event, else one for every city. */
	static JSONObject event(JSONObject d, String cityid) {
		JSONObject any = null;
		for (Object o : d.getJSONArray("shakeevents")) {
			JSONObject e = (JSONObject) o;
			if (e.getString("cityid").equals(cityid)) {
				return e;
			}
			if (any == null && e.getIntValue("cityid") == 0) {
				any = e;
			}
		}
		return any;
	}

	/** "1" not started, "2" running, "3" ended. */
	static String status(JSONObject event) {
		long now = System.currentTimeMillis() / 1000;
		return now < event.getLongValue("begintime") ? "1" : now > event.getLongValue("endtime") ? "3" : "2";
	}

	static String today(int plusDays) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + plusDays * 86400000L));
	}

	/** A number as the app shows it: 58.0 gives "58". */
	static String plain(String v) {
		return v == null ? "" : new BigDecimal(v).stripTrailingZeros().toPlainString();
	}

	static String money(double v) {
		return String.format("%.2f", v);
	}

	static JSONObject ok(Object data) {
		JSONObject out = reply(0, "", null);
		if (data != null) {
			out.put("data", data);
		}
		return out;
	}

	static JSONObject reply(Object code, String message, Object data) {
		JSONObject out = new JSONObject();
		out.put("code", code);
		out.put("message", message);
		if (data != null) {
			out.put("data", data);
		}
		return out;
	}
}
