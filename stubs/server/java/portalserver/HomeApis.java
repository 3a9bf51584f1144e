package portalserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** The home tab's one call, app_list: banners, categories, flash sales, industries, topics and hot buys of the agent's city. */
class HomeApis {

	static void register(final PortalServer s) {
		final JSONObject d = s.data;

		s.add("app_list", req -> {
			JSONObject agent = StartApis.agent(d, req.get("agentid"));
			JSONObject out = new JSONObject();
			out.put("code", "0");
			out.put("switchredpackets", agent.getIntValue("switchredpackets"));
			out.put("bannerlist", StartApis.list(d, "homebanners"));
			// First-level shop categories open the shops of that category.
			JSONArray cats = new JSONArray();
			for (Object o : StartApis.list(d, "shoptype")) {
				JSONObject t = (JSONObject) o;
				if (t.getIntValue("catid") > 0) {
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
			// The agent's first flash sale is shown with its deals; the others as pictures.
			JSONArray others = new JSONArray();
			for (Object o : StartApis.list(d, "fastbuys")) {
				JSONObject f = (JSONObject) o;
				if (!f.getString("agentid").equals(agent.getString("agentid"))) {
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
			out.put("personaltailor", StartApis.list(d, "homeindustries"));
			JSONArray topics = new JSONArray();
			for (Object o : StartApis.list(d, "topics")) {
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
			// Hot buys: the four group buys sold most,
			JSONArray hot = new JSONArray();
			for (Object o : StartApis.list(d, "groupbuys")) {
				JSONObject row = StartApis.groupBuyRow(d, ((JSONObject) o).getIntValue("id"));
				row.put("showpic", pics(row.getString("showpic")));
				row.put("iscustom", 0);
				hot.add(row);
			}
			hot.sort((a, b) -> ((JSONObject) b).getIntValue("purchasedcount") - ((JSONObject) a).getIntValue("purchasedcount"));
			// then the agent's own entries (rich text or a link)
			JSONArray hotlist = StartApis.page(hot, 1, 4);
			hotlist.addAll(StartApis.list(d, "homecustombuys"));
			out.put("hotbuylist", hotlist);
			return out;
		});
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
