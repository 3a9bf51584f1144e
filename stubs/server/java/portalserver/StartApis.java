package portalserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** Start-up calls: client init, splash ads, push token, version check, about us, categories, flash sales, topics, Wi-Fi portal. */
class StartApis {

	static void register(final PortalServer s) {
		final JSONObject d = s.data;

		// Registers the device; a router MAC that belongs to a shop names that shop.
		s.add("i_initializeClient", req -> {
			JSONObject client = new JSONObject();
			client.putAll(req.params);
			d.getJSONObject("clients").put(req.get("clientid"), client);
			JSONObject agent = agent(d, req.get("agentid"));
			JSONObject init = new JSONObject();
			init.put("shopid", 0);
			for (Object o : list(d, "shops")) {
				JSONObject shop = (JSONObject) o;
				if (!req.get("macaddress").isEmpty() && req.get("macaddress").equalsIgnoreCase(shop.getString("routermac"))) {
					init.put("shopid", shop.getIntValue("shopid"));
				}
			}
			JSONObject app = d.getJSONObject("app");
			init.put("hostpodid", 0);
			init.put("updateurl", app.getString("updateurl"));
			init.put("memo", app.getString("memo"));
			init.put("apkversion", app.getString("apkversion"));
			init.put("forceupdate", app.getString("forceupdate"));
			init.put("indextype", agent.getString("indextype"));
			init.put("isfee", agent.getString("isfee"));
			JSONObject out = new JSONObject();
			out.put("init", init);
			out.put("pay", agent.getJSONArray("pay"));
			if (agent.getIntValue("industryId") > 0) {
				JSONObject tailor = new JSONObject();
				tailor.put("industryId", agent.getIntValue("industryId"));
				tailor.put("openCityList", d.getJSONArray("openCities"));
				out.put("personaltailor", tailor);
			}
			return out;
		});

		// Splash pictures for the agent and city (an ad with cityid 0 shows in every city).
		s.add("ad_list", req -> {
			JSONArray list = new JSONArray();
			for (Object o : d.getJSONArray("ads")) {
				JSONObject ad = (JSONObject) o;
				if (ad.getString("agentid").equals(req.get("agentid"))
						&& (ad.getIntValue("cityid") == 0 || ad.getString("cityid").equals(req.get("cityid")))) {
					list.add(ad);
				}
			}
			JSONObject out = new JSONObject();
			out.put("adlist", list);
			return out;
		});

		s.add("i_inittoken", req -> {
			JSONObject client = d.getJSONObject("clients").getJSONObject(req.get("clientid"));
			if (client == null) {
				return PortalServer.error(1, "unknown client");
			}
			client.put("devicetoken", req.get("devicetoken"));
			JSONObject out = new JSONObject();
			out.put("code", "0");
			return out;
		});

		s.add("i_getVersion", req -> {
			JSONObject app = d.getJSONObject("app");
			JSONObject info = new JSONObject();
			info.put("apkversion", app.getString("apkversion"));
			info.put("updateurl", app.getString("updateurl"));
			info.put("forceupdate", app.getString("forceupdate"));
			JSONObject out = new JSONObject();
			out.put("versioninfo", info);
			return out;
		});

		registerRest(s);
		registerGateway(s);
	}

	static void registerRest(final PortalServer s) {
		final JSONObject d = s.data;

		s.add("shopHome_showAboutUs", req -> {
			JSONObject out = new JSONObject();
			out.put("agentinfo", agent(d, req.get("agentid")).getJSONObject("about"));
			return out;
		});

		// Two levels; the first entry (catid -1) and each first twocats entry stand for "all".
		s.add("nearShop_getCats", req -> {
			JSONObject out = new JSONObject();
			out.put("shoptype", d.getJSONArray("shoptype"));
			return out;
		});

		// A flash sale's group buys at the sale price.
		s.add("fastBuyList", req -> {
			JSONArray rows = new JSONArray();
			for (Object o : d.getJSONArray("fastbuys")) {
				JSONObject sale = (JSONObject) o;
				if (sale.getString("fastid").equals(req.get("fastId"))) {
					for (Object i : sale.getJSONArray("items")) {
						JSONObject row = groupBuyRow(d, ((JSONObject) i).getIntValue("groupbuyid"));
						if (row != null) {
							row.put("price", ((JSONObject) i).getDoubleValue("price"));
							rows.add(row);
						}
					}
				}
			}
			JSONObject out = new JSONObject();
			out.put("fastBuyList", page(rows, req.getInt("pageNo", 1), req.getInt("pageSize", 10)));
			return out;
		});

		// A topic's picture and its group buys; an unknown topic has no topicinfo.
		s.add("topicList", req -> {
			JSONArray rows = new JSONArray();
			JSONObject out = new JSONObject();
			for (Object o : d.getJSONArray("topics")) {
				JSONObject topic = (JSONObject) o;
				if (topic.getString("topicid").equals(req.get("topicId"))) {
					for (Object id : topic.getJSONArray("groupbuyids")) {
						JSONObject row = groupBuyRow(d, (Integer) id);
						if (row != null) {
							rows.add(row);
						}
					}
					JSONObject info = new JSONObject();
					info.put("showpic", topic.getString("showpic"));
					out.put("topicinfo", info);
				}
			}
			out.put("topicList", page(rows, req.getInt("pageNo", 1), req.getInt("pageSize", 10)));
			return out;
		});

		// Wi-Fi portal login: the router (gw_id) lets the phone (usermac) out once it holds a token.
		s.add("apploginv2.php", req -> {
			String token = java.util.UUID.randomUUID().toString().replace("-", "");
			JSONObject session = new JSONObject();
			session.put("usermac", req.get("usermac"));
			session.put("routermac", req.get("routermac"));
			session.put("ip", req.get("ip"));
			d.getJSONObject("portal").put(token, session);
			JSONObject out = new JSONObject();
			out.put("token", token);
			out.put("gw_id", req.get("routermac"));
			return out;
		});

		// The gateway's wifidog check of that token; from then on it lets the phone out.
		s.add("auth", req -> {
			JSONObject session = d.getJSONObject("portal").getJSONObject(req.get("token"));
			if (session == null) {
				return PortalServer.error(1, "Auth: 0");
			}
			session.put("authorized", true);
			JSONObject out = new JSONObject();
			out.put("code", 0);
			out.put("auth", 1);
			out.put("gw_id", session.getString("routermac"));
			return out;
		});
	}

	/**
	 * The shop hotspot's gateway (a device; the server stands in for it): any web page the phone asks for (the app probes
	 * http://www.baidu.com/) is, until a portal token was authorised, the gateway's page sending it to the auth server's
	 * login with the gateway's address, port, id and the phone's MAC in the query.
	 */
	static void registerGateway(final PortalServer s) {
		final JSONObject d = s.data;
		s.add("", req -> {
			JSONObject out = new JSONObject();
			for (Object o : d.getJSONObject("portal").values()) {
				if (((JSONObject) o).getBooleanValue("authorized")) {
					out.put("page", "www.baidu.com");
					return out;
				}
			}
			JSONObject gw = d.getJSONObject("gateway");
			out.put("redirect", "http://auth.portal.example/login/?gw_address=" + System.getProperty("portal.host", "127.0.0.1")
					+ "&gw_port=" + PortalServer.PORT + "&gw_id=" + gw.getString("gw_id") + "&mac=" + gw.getString("mac")
					+ "&url=http%3A%2F%2Fwww.baidu.com%2F");
			return out;
		});

		// The update package (init / i_getVersion name it as updateurl). No signed build of the app exists here, so it
		// is the version's description; the app refuses a file not signed as itself.
		s.add("app.apk", req -> {
			JSONObject out = new JSONObject();
			out.put("package", "com.jalmevex.zibo");
			out.put("apkversion", d.getJSONObject("app").getString("apkversion"));
			out.put("memo", d.getJSONObject("app").getString("memo"));
			return out;
		});
	}

	/** A group buy (GroupBuy area's "groupbuys") as a list row, or null if there is none with this id. */
	static JSONObject groupBuyRow(JSONObject d, int id) {
		for (Object o : list(d, "groupbuys")) {
			JSONObject gb = (JSONObject) o;
			if (gb.getIntValue("id") == id) {
				JSONObject row = new JSONObject();
				for (String k : new String[] { "id", "shopid", "title", "subtitle", "price", "originalprice", "sell_isshow", "purchasedcount" }) {
					row.put(k, gb.get(k));
				}
				Object pic = gb.get("showpic");
				if (pic instanceof JSONArray) {
					Object first = ((JSONArray) pic).isEmpty() ? null : ((JSONArray) pic).get(0);
					pic = first instanceof JSONObject ? ((JSONObject) first).getString("image") : first;
				}
				row.put("showpic", pic);
				return row;
			}
		}
		return null;
	}

	static JSONArray page(JSONArray rows, int pageNo, int pageSize) {
		JSONArray out = new JSONArray();
		for (int i = Math.max(0, (pageNo - 1) * pageSize); i < Math.min(rows.size(), pageNo * pageSize); i++) {
			out.add(rows.get(i));
		}
		return out;
	}

	/** A list another area owns, empty if the data holds none. */
	static JSONArray list(JSONObject d, String key) {
		JSONArray a = d.getJSONArray(key);
		return a == null ? new JSONArray() : a;
	}

	/** The agent with this id, or the first (the default portal). */
	static JSONObject agent(JSONObject d, String agentid) {
		JSONArray agents = d.getJSONArray("agents");
		for (Object o : agents) {
			if (((JSONObject) o).getString("agentid").equals(agentid)) {
				return (JSONObject) o;
			}
		}
		return agents.getJSONObject(0);
	}
}
