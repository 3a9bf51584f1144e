package portalserver;

import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 同城活动 (…/api/activitiy/hd_*): categories ("localCats"), events ("localEvents"), sign-ups ("localRegs"),
 * interest ("localInterests"), comments and their replies ("localComments"), reports ("localReports").
 * Organisers and people not in "users" are looked up in "localPeople". Every reply carries code "0" on success.
 */
class LocalApis {

	static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	static void register(final PortalServer s) {
		final JSONObject d = s.data;

		s.add("hd_getCatList", req -> ok(d.getJSONArray("localCats")));

		// listtype 1 newest, 2 nearest, 3 most popular, 4 one category (catid 0 = all), 5 keyword search; only open events of the city.
		s.add("hd_getActivitiesList", req -> {
			final int type = req.getInt("listtype", 1);
			JSONArray rows = new JSONArray();
			for (Object o : d.getJSONArray("localEvents")) {
				JSONObject ev = (JSONObject) o;
				if (ev.getIntValue("status") != 1 || !req.get("cityid").isEmpty() && !req.get("cityid").equals(ev.getString("cityid"))
						|| type == 4 && req.getInt("catid", 0) != 0 && req.getInt("catid", 0) != ev.getIntValue("catid")
						|| type == 5 && !(ev.getString("title") + ev.getString("address") + ev.getString("intro")).contains(req.get("keyword"))) {
					continue;
				}
				JSONObject row = row(d, ev);
				row.put("distance", distance(req, ev));
				rows.add(row);
			}
			Collections.sort(rows, new Comparator<Object>() {
				public int compare(Object a, Object b) {
					JSONObject x = (JSONObject) a, y = (JSONObject) b;
					if (type == 2) {
						return Double.compare(km(x), km(y));
					}
					if (type == 3) {
						return (y.getIntValue("registnum") + y.getIntValue("interestnum")) - (x.getIntValue("registnum") + x.getIntValue("interestnum"));
					}
					// createtime is kept to the minute: of events made in the same minute the one made later (higher id) comes first
					int t = y.getString("createtime").compareTo(x.getString("createtime"));
					return t != 0 ? t : y.getIntValue("id") - x.getIntValue("id");
				}
			});
			for (Object o : rows) {
				((JSONObject) o).remove("createtime");
			}
			return ok(page(rows, req));
		});

		// listtype 1 my sign-ups, 2 my interests (status 1 active, 0 cancelled), 3 events I published (status 1 approved, else reason).
		s.add("hd_getMyActivitiesList", req -> {
			int userid = req.getInt("userid", 0);
			int type = req.getInt("listtype", 1);
			JSONArray rows = new JSONArray();
			if (type == 3) {
				for (Object o : d.getJSONArray("localEvents")) {
					JSONObject ev = (JSONObject) o;
					if (ev.getIntValue("userid") == userid && ev.getIntValue("status") != 0) {
						JSONObject row = row(d, ev);
						row.put("status", ev.getIntValue("status"));
						row.put("reason", ev.getString("reason") == null ? "" : ev.getString("reason"));
						rows.add(0, row);
					}
				}
			} else {
				for (Object o : d.getJSONArray(type == 1 ? "localRegs" : "localInterests")) {
					JSONObject mark = (JSONObject) o;
					JSONObject ev = event(d, mark.getIntValue("activitiesid"));
					if (mark.getIntValue("userid") == userid && ev != null) {
						JSONObject row = row(d, ev);
						row.put("status", mark.getIntValue("status"));
						row.put("reason", "");
						row.put("createtime", mark.getString("createtime"));
						rows.add(0, row);
					}
				}
			}
			// Newest first; the rows are taken latest made first, so those of the same minute (createtime is kept to the
			// minute) keep that order through this stable sort.
			Collections.sort(rows, new Comparator<Object>() {
				public int compare(Object a, Object b) {
					return ((JSONObject) b).getString("createtime").compareTo(((JSONObject) a).getString("createtime"));
				}
			});
			return ok(page(rows, req));
		});

		s.add("hd_getActivitiesDetail", req -> {
			JSONObject ev = event(d, req.getInt("activitiesid", 0));
			if (ev == null) {
				return PortalServer.error(1, "活动不存在");
			}
			int userid = req.getInt("userid", 0);
			JSONObject out = new JSONObject();
			for (String k : new String[] { "id", "begintime", "endtime", "address", "isconfine", "confinenum", "expenses", "intro", "tel", "prompt",
					"scheduling", "required", "userid", "status", "title", "catid", "latitude", "longitude" }) {
				out.put(k, ev.get(k));
			}
			out.put("pic", pics(ev.getJSONArray("pics")));
			String username = ev.getString("username");
			out.put("username", username == null || username.isEmpty() ? name(d, ev.getIntValue("userid")) : username);
			out.put("isreg", mark(d, "localRegs", ev.getIntValue("id"), userid) == null ? 0 : 1);
			out.put("isinterested", mark(d, "localInterests", ev.getIntValue("id"), userid) == null ? 0 : 1);
			out.put("acstatus", acstatus(ev));
			out.put("registnum", count(d, "localRegs", ev.getIntValue("id")));
			out.put("interestnum", count(d, "localInterests", ev.getIntValue("id")));
			out.put("isreport", report(d, ev.getIntValue("id")) == null ? 0 : 1);
			return ok(out);
		});

		// Sign up (EnrollActivity: regname, mobile); a cancelled sign-up is taken up again.
		s.add("hd_reg", req -> {
			JSONObject ev = event(d, req.getInt("activitiesid", 0));
			int userid = req.getInt("userid", 0);
			if (ev == null || s.user(req) == null) {
				return PortalServer.error(1, "报名失败");
			}
			if (mark(d, "localRegs", ev.getIntValue("id"), userid) != null) {
				return PortalServer.error(2, "您已报名");
			}
			if (acstatus(ev) == 3 || ev.getIntValue("isconfine") == 1 && count(d, "localRegs", ev.getIntValue("id")) >= ev.getIntValue("confinenum")) {
				return PortalServer.error(3, "报名已截止");
			}
			JSONObject reg = markOf(d, "localRegs", ev.getIntValue("id"), userid);
			reg.put("regname", req.get("regname"));
			reg.put("mobile", req.get("mobile"));
			return ok("success");
		});

		// operatetype 1 cancels the sign-up, 2 cancels interest, 3 marks interest.
		s.add("hd_cancleReg", req -> {
			int id = req.getInt("activitiesid", 0);
			int userid = req.getInt("userid", 0);
			int op = req.getInt("operatetype", 0);
			if (event(d, id) == null || s.user(req) == null) {
				return PortalServer.error(1, "操作失败");
			}
			if (op == 3) {
				markOf(d, "localInterests", id, userid);
				return ok("success");
			}
			JSONObject mark = mark(d, op == 1 ? "localRegs" : "localInterests", id, userid);
			if (mark == null) {
				return PortalServer.error(2, op == 1 ? "您未报名" : "您未关注");
			}
			mark.put("status", 0);
			return ok("success");
		});

		// Active sign-ups, newest first; count is the total.
		s.add("hd_getRegList", req -> {
			int id = req.getInt("activitiesid", 0);
			JSONArray rows = new JSONArray();
			for (Object o : d.getJSONArray("localRegs")) {
				JSONObject reg = (JSONObject) o;
				if (reg.getIntValue("activitiesid") == id && reg.getIntValue("status") == 1) {
					JSONObject row = new JSONObject();
					String regname = reg.getString("regname");
					row.put("regname", regname == null || regname.isEmpty() ? name(d, reg.getIntValue("userid")) : regname);
					row.put("regpic", showpic(d, reg.getIntValue("userid")));
					row.put("createtime", reg.getString("createtime"));
					rows.add(0, row);
				}
			}
			JSONObject out = ok(page(rows, req));
			out.put("count", rows.size());
			return out;
		});

		// Top-level comments newest first, each with its replies (oldest first) in "commens".
		s.add("hd_getCommentList", req -> {
			int id = req.getInt("activitiesid", 0);
			JSONArray rows = new JSONArray();
			for (Object o : d.getJSONArray("localComments")) {
				JSONObject c = (JSONObject) o;
				if (c.getIntValue("activitiesid") == id && c.getIntValue("parentid") == 0) {
					JSONObject row = comment(d, c);
					row.put("pic", pics(c.getJSONArray("pics")));
					JSONArray replies = new JSONArray();
					for (Object r : d.getJSONArray("localComments")) {
						JSONObject reply = (JSONObject) r;
						if (reply.getIntValue("parentid") == c.getIntValue("id")) {
							JSONObject line = comment(d, reply);
							// A reply to this line goes to this line's author (AllCommentAdapter sends commenid).
							line.put("commenid", reply.getIntValue("id"));
							line.put("commenttype", reply.getIntValue("commenttype"));
							line.put("commenname", reply.getIntValue("commenttype") == 1 ? name(d, reply.getIntValue("touserid")) : "");
							replies.add(line);
						}
					}
					row.put("commens", replies);
					rows.add(0, row);
				}
			}
			return ok(page(rows, req));
		});

		// commonttype 0: a comment on the event (CommentActivity, multipart, content URL-encoded, pic files);
		// 1: a reply (AllCommentAdapter, raw content) to comment or reply commontid, filed under its top-level comment.
		s.add("hd_comment", req -> {
			if (s.user(req) == null) {
				return PortalServer.error(1, "请先登录");
			}
			JSONArray list = d.getJSONArray("localComments");
			JSONObject c = new JSONObject();
			c.put("id", PortalServer.nextId(list, "id"));
			c.put("userid", req.getInt("userid", 0));
			c.put("createtime", TIME.format(new Date()));
			c.put("pics", new JSONArray());
			if (req.get("commonttype").equals("1")) {
				JSONObject to = null;
				for (Object o : list) {
					if (((JSONObject) o).getIntValue("id") == req.getInt("commontid", 0)) {
						to = (JSONObject) o;
					}
				}
				if (to == null) {
					return PortalServer.error(2, "评论不存在");
				}
				boolean toReply = to.getIntValue("parentid") != 0;
				c.put("activitiesid", to.getIntValue("activitiesid"));
				c.put("parentid", toReply ? to.getIntValue("parentid") : to.getIntValue("id"));
				c.put("commenttype", toReply ? 1 : 0);
				c.put("touserid", to.getIntValue("userid"));
				c.put("content", req.get("content"));
			} else {
				if (event(d, req.getInt("activitiesid", 0)) == null) {
					return PortalServer.error(2, "活动不存在");
				}
				c.put("activitiesid", req.getInt("activitiesid", 0));
				c.put("parentid", 0);
				c.put("content", decode(req.get("content")));
				for (byte[] pic : req.fileList("pic")) {
					c.getJSONArray("pics").add(s.upload(pic));
				}
			}
			list.add(c);
			return ok("success");
		});

		s.add("hd_getReportDetails", req -> {
			JSONObject ev = event(d, req.getInt("activitiesid", 0));
			JSONObject r = ev == null ? null : report(d, ev.getIntValue("id"));
			if (r == null) {
				return ok(null);
			}
			JSONObject out = new JSONObject();
			out.put("pic", pics(r.getJSONArray("pics")));
			out.put("showpic", showpic(d, ev.getIntValue("userid")));
			out.put("realname", name(d, ev.getIntValue("userid")));
			out.put("content", r.getString("content"));
			out.put("videourl", r.getString("videourl"));
			return ok(out);
		});

		// The organiser's report after the event; sending again replaces it (pictures only when new ones come).
		s.add("hd_updateReport", req -> {
			JSONObject ev = event(d, req.getInt("activitiesid", 0));
			if (ev == null) {
				return PortalServer.error(1, "活动不存在");
			}
			JSONObject r = report(d, ev.getIntValue("id"));
			if (r == null) {
				r = new JSONObject();
				r.put("activitiesid", ev.getIntValue("id"));
				r.put("pics", new JSONArray());
				d.getJSONArray("localReports").add(r);
			}
			r.put("content", decode(req.get("content")));
			r.put("videourl", decode(req.get("videourl")));
			r.put("createtime", TIME.format(new Date()));
			if (!req.fileList("pic").isEmpty()) {
				JSONArray p = new JSONArray();
				for (byte[] pic : req.fileList("pic")) {
					p.add(s.upload(pic));
				}
				r.put("pics", p);
			}
			return ok("success");
		});

		// Publish (no activitiesid) or edit the caller's own event. Text fields come URL-encoded; the posters replace the old ones.
		s.add("hd_updateActivities", req -> {
			if (s.user(req) == null) {
				return PortalServer.error(1, "请先登录");
			}
			try {
				TIME.parse(req.get("begintime"));
				TIME.parse(req.get("endtime"));
			} catch (ParseException e) {
				return PortalServer.error(3, "请选择活动时间");
			}
			JSONArray list = d.getJSONArray("localEvents");
			JSONObject ev;
			if (req.get("activitiesid").isEmpty()) {
				ev = new JSONObject();
				ev.put("id", PortalServer.nextId(list, "id"));
				ev.put("userid", req.getInt("userid", 0));
				ev.put("status", 1);
				ev.put("reason", "");
				ev.put("createtime", TIME.format(new Date()));
				ev.put("pics", new JSONArray());
				list.add(ev);
			} else {
				ev = event(d, req.getInt("activitiesid", 0));
				if (ev == null || ev.getIntValue("userid") != req.getInt("userid", 0)) {
					return PortalServer.error(2, "活动不存在");
				}
			}
			for (String k : new String[] { "title", "address", "tel", "prompt", "scheduling", "required", "intro" }) {
				ev.put(k, decode(req.get(k)));
			}
			for (String k : new String[] { "begintime", "endtime", "expenses", "agentid", "provinceid", "cityid", "areaid" }) {
				ev.put(k, req.get(k));
			}
			// The place's coordinates (sent after the device's, so they are the ones kept); none picked keeps the event's own.
			for (String k : new String[] { "longitude", "latitude" }) {
				if (!req.get(k).isEmpty() || !ev.containsKey(k)) {
					ev.put(k, req.get(k));
				}
			}
			ev.put("username", decode(req.get("username")));
			ev.put("isconfine", req.getInt("isconfine", 0));
			ev.put("confinenum", req.getInt("confinenum", 0));
			ev.put("catid", req.getInt("catid", 0));
			if (!req.fileList("pic").isEmpty()) {
				JSONArray p = new JSONArray();
				for (byte[] pic : req.fileList("pic")) {
					p.add(s.upload(pic));
				}
				ev.put("pics", p);
			}
			return ok("success");
		});
	}

	static JSONObject ok(Object data) {
		JSONObject out = new JSONObject();
		out.put("code", "0");
		if (data != null) {
			out.put("data", data);
		}
		return out;
	}

	static JSONArray page(JSONArray rows, PortalServer.Req req) {
		return StartApis.page(rows, req.getInt("pageNo", 1), req.getInt("pageSize", 10));
	}

	static JSONObject event(JSONObject d, int id) {
		for (Object o : d.getJSONArray("localEvents")) {
			if (((JSONObject) o).getIntValue("id") == id) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	/** A list row (hd_getActivitiesList / hd_getMyActivitiesList), with createtime for sorting. */
	static JSONObject row(JSONObject d, JSONObject ev) throws ParseException {
		JSONObject row = new JSONObject();
		int id = ev.getIntValue("id");
		JSONArray p = ev.getJSONArray("pics");
		row.put("id", id);
		row.put("title", ev.getString("title"));
		row.put("pic", p.isEmpty() ? "" : p.getString(0));
		row.put("address", ev.getString("address"));
		int comments = 0;
		for (Object o : d.getJSONArray("localComments")) {
			if (((JSONObject) o).getIntValue("activitiesid") == id && ((JSONObject) o).getIntValue("parentid") == 0) {
				comments++;
			}
		}
		row.put("commonnum", "" + comments);
		row.put("registnum", count(d, "localRegs", id));
		row.put("interestnum", "" + count(d, "localInterests", id));
		row.put("acstatus", acstatus(ev));
		row.put("begintime", ev.getString("begintime"));
		row.put("endtime", ev.getString("endtime"));
		row.put("createtime", ev.getString("createtime"));
		return row;
	}

	/** A comment or reply line: the author's name and avatar with the text. */
	static JSONObject comment(JSONObject d, JSONObject c) {
		JSONObject row = new JSONObject();
		row.put("id", c.getIntValue("id"));
		row.put("content", c.getString("content"));
		row.put("createtime", c.getString("createtime"));
		row.put("userid", c.getIntValue("userid"));
		row.put("username", name(d, c.getIntValue("userid")));
		row.put("showpic", showpic(d, c.getIntValue("userid")));
		return row;
	}

	/** 1 upcoming, 2 running, 3 ended, from the event's times. */
	static int acstatus(JSONObject ev) throws ParseException {
		Date now = new Date();
		if (now.before(TIME.parse(ev.getString("begintime")))) {
			return 1;
		}
		return now.after(TIME.parse(ev.getString("endtime"))) ? 3 : 2;
	}

	/** The user's active (status 1) sign-up or interest in an event, or null. */
	static JSONObject mark(JSONObject d, String key, int id, int userid) {
		for (Object o : d.getJSONArray(key)) {
			JSONObject m = (JSONObject) o;
			if (m.getIntValue("activitiesid") == id && m.getIntValue("userid") == userid && m.getIntValue("status") == 1) {
				return m;
			}
		}
		return null;
	}

	/** Makes the user's sign-up or interest active, reusing a cancelled one. */
	static JSONObject markOf(JSONObject d, String key, int id, int userid) {
		JSONObject m = null;
		for (Object o : d.getJSONArray(key)) {
			JSONObject x = (JSONObject) o;
			if (x.getIntValue("activitiesid") == id && x.getIntValue("userid") == userid) {
				m = x;
			}
		}
		if (m == null) {
			m = new JSONObject();
			m.put("activitiesid", id);
			m.put("userid", userid);
			d.getJSONArray(key).add(m);
		}
		m.put("status", 1);
		m.put("createtime", TIME.format(new Date()));
		return m;
	}

	static int count(JSONObject d, String key, int id) {
		int n = 0;
		for (Object o : d.getJSONArray(key)) {
			if (((JSONObject) o).getIntValue("activitiesid") == id && ((JSONObject) o).getIntValue("status") == 1) {
				n++;
			}
		}
		return n;
	}

	static JSONObject report(JSONObject d, int id) {
		for (Object o : d.getJSONArray("localReports")) {
			if (((JSONObject) o).getIntValue("activitiesid") == id) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	/** Pictures as the app wants them: JSON text {"pics":[{"pic":url}]}, or "" when there are none. */
	static String pics(JSONArray urls) {
		if (urls == null || urls.isEmpty()) {
			return "";
		}
		JSONArray a = new JSONArray();
		for (Object u : urls) {
			JSONObject p = new JSONObject();
			p.put("pic", u);
			a.add(p);
		}
		JSONObject o = new JSONObject();
		o.put("pics", a);
		return o.toJSONString();
	}

	/** A person: an app user (Account's "users") or one of "localPeople". */
	static JSONObject person(JSONObject d, int userid) {
		for (Object o : StartApis.list(d, "users")) {
			if (((JSONObject) o).getIntValue("userid") == userid) {
				return (JSONObject) o;
			}
		}
		for (Object o : d.getJSONArray("localPeople")) {
			if (((JSONObject) o).getIntValue("userid") == userid) {
				return (JSONObject) o;
			}
		}
		return new JSONObject();
	}

	static String name(JSONObject d, int userid) {
		String n = person(d, userid).getString("realname");
		return n == null || n.isEmpty() ? "城市门户用户" + userid : n;
	}

	static String showpic(JSONObject d, int userid) {
		String p = person(d, userid).getString("showpic");
		return p == null ? "" : p;
	}

	/** Km between the caller's lon/lat and the event's, "" when either is unknown. */
	static String distance(PortalServer.Req req, JSONObject ev) {
		try {
			double lat1 = Math.toRadians(Double.parseDouble(req.get("latitude"))), lat2 = Math.toRadians(Double.parseDouble(ev.getString("latitude")));
			double dlon = Math.toRadians(Double.parseDouble(req.get("longitude")) - Double.parseDouble(ev.getString("longitude")));
			double c = Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(dlon);
			return String.format(java.util.Locale.US, "%.2f", 6371 * Math.acos(Math.min(1, c)));
		} catch (RuntimeException e) {
			return "";
		}
	}

	static double km(JSONObject row) {
		String k = row.getString("distance");
		return k.isEmpty() ? Double.MAX_VALUE : Double.parseDouble(k);
	}

	static String decode(String s) throws java.io.UnsupportedEncodingException {
		return URLDecoder.decode(s, "UTF-8");
	}
}
