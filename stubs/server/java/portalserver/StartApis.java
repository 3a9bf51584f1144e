package portalserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** Start-up calls: client init, splash ads, push token, version check. */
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
			for (Object o : d.getJSONArray("shops")) {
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
