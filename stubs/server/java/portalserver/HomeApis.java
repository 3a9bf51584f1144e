package portalserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * The home tab's one call, app_list: banners, categories, flash sales, industries, topics and hot buys of the city the
 * request names (cityid; the city picker's choice), an empty home for a city the server holds nothing for. Banners, the
 * agent's own hot-buy entries and topics name their city; shops, and through them group buys, categories and flash
 * sales, are in theirs; the personal-tailor industries show in the cities open for them (openCities).
 */
class HomeApis {

	static void register(final PortalServer s) {
		final JSONObject d = s.data;

		s.add("app_list", req -> {
			JSONObject agent = StartApis.agent(d, req.get("agentid"));
			String city = req.get("cityid");
			JSONObject out = new JSONObject();
			out.put("code", "0");
			out.put("switchredpackets", agent.getIntValue("switchredpackets"));
			out.put("bannerlist", ofCity(StartApis.list(d, "homebanners"), city));
			// First-level shop categories with shops in the city open the shops of that category.
			JSONArray cats = new JSONArray();
			for (Object o : StartApis.list(d, "shoptype")) {
				JSONObject t = (JSONObject) o;
				boolean held = false;
				for (Object x : StartApis.list(d, "shops")) {
					JSONObject shop = (JSONObject) x;
					held |= shop.getIntValue("categoryid") == t.getIntValue("catid") && city.equals(shop.getString("cityid"));
				}
				if (t.getIntValue("catid") > 0 && held) {
					JSONObject c = new JSONObject();
					c.put("firstcatid", t.getIntValue("catid"));
					c.put("categroyname", t.getString("catname"));
					c.put("icon", "http://wap.portal.example/img/pic1.png");
					c.put("secondcatid", -1);
					c.put("ctype", 1);
					cats.add(c);
				}
			}
			out.put("categroylist", cats);
			// The city's flash sales (those of its shops' group buys): the first is shown with its deals, the others as pictures.
			JSONArray others = new JSONArray();
			for (Object o : StartApis.list(d, "fastbuys")) {
				JSONObject f = (JSONObject) o;
				boolean held = false;
				for (Object i : f.getJSONArray("items")) {
					held |= inCity(d, ((JSONObject) i).getIntValue("groupbuyid"), city);
				}
				if (!held) {
					continue;
				}
				if (!out.containsKey("fastbuy")) {
					JSONArray rows = new JSONArray();
					for (Object i : f.getJSONArray("items")) {
						JSONObject item = (JSONObject) i;
						JSONObject row = StartApis.groupBuyRow(d, item.getIntValue("groupbuyid"));
						if (row != null) {
							row.put("price", item.get("price"));
							row.put("showpic", pics(row.getString("showpic")));
							rows.add(row);
						}
					}
					JSONObject fast = new JSONObject();
					fast.put("id", f.getString("fastid"));
					fast.put("endtime", f.getString("endtime"));
					fast.put("list", rows);
					out.put("fastbuy", fast);
				} else {
					JSONObject z = new JSONObject();
					z.put("id", f.getString("fastid"));
					z.put("endtime", f.getString("endtime"));
					JSONObject pic = new JSONObject();
					pic.put("pic", f.getString("showpic"));
					z.put("showpic", pic);
					others.add(z);
				}
			}
			out.put("fastbuyzdy", others);
			boolean open = false;
			for (Object o : StartApis.list(d, "openCities")) {
				open |= city.equals(((JSONObject) o).getString("cityId"));
			}
			out.put("personaltailor", open ? StartApis.list(d, "homeindustries") : new JSONArray());
			JSONArray topics = new JSONArray();
			for (Object o : ofCity(StartApis.list(d, "topics"), city)) {
				JSONObject t = (JSONObject) o;
				JSONObject row = new JSONObject();
				row.put("id", t.getIntValue("topicid"));
				row.put("title", t.getString("title"));
				row.put("content", t.getString("title"));
				row.put("showpic", pics(t.getString("showpic")));
				row.put("topictype", t.getIntValue("topictype"));
				row.put("videopic", t.getString("videopic"));
				row.put("videourl", t.getString("videourl"));
				row.put("htmltext", t.getString("htmltext"));
				topics.add(row);
			}
			out.put("topiclist", topics);
			// Hot buys: the four group buys of the city sold most,
			JSONArray hot = new JSONArray();
			for (Object o : StartApis.list(d, "groupbuys")) {
				if (!inCity(d, ((JSONObject) o).getIntValue("id"), city)) {
					continue;
				}
				JSONObject row = StartApis.groupBuyRow(d, ((JSONObject) o).getIntValue("id"));
				row.put("showpic", pics(row.getString("showpic")));
				row.put("iscustom", 0);
				hot.add(row);
			}
			hot.sort((a, b) -> ((JSONObject) b).getIntValue("purchasedcount") - ((JSONObject) a).getIntValue("purchasedcount"));
			// then the portal's own entries for the city (rich text or a link)
			JSONArray hotlist = StartApis.page(hot, 1, 4);
			hotlist.addAll(ofCity(StartApis.list(d, "homecustombuys"), city));
			out.put("hotbuylist", hotlist);
			return out;
		});
	}

	/** The records of a list that name this city. */
	static JSONArray ofCity(JSONArray list, String city) {
		JSONArray out = new JSONArray();
		for (Object o : list) {
			if (city.equals(((JSONObject) o).getString("cityid"))) {
				out.add(o);
			}
		}
		return out;
	}

	/** True when the group buy's shop is in the city. */
	static boolean inCity(JSONObject d, int groupbuyid, String city) {
		JSONObject row = StartApis.groupBuyRow(d, groupbuyid);
		for (Object o : StartApis.list(d, "shops")) {
			JSONObject shop = (JSONObject) o;
			if (row != null && shop.getIntValue("shopid") == row.getIntValue("shopid") && city.equals(shop.getString("cityid"))) {
				return true;
			}
		}
		return false;
	}

	/** A picture as the [{"image": url}] list the home entities read. */
	static JSONArray pics(String url) {
		JSONObject image = new JSONObject();
		image.put("image", url);
		JSONArray a = new JSONArray();
		a.add(image);
		return a;
	}
}
