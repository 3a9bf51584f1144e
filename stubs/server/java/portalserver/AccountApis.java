/*
 * Account handlers are registered on the server, and they all read and write one shared data
 * object d. Users are found in its "users" array, by phone through byMobile or by request through
 * s.user. Tokens come from token(). Replies are built by code() or result(), which differ only in
 * the key that carries the status. A verification code must be fetched with u_getYZM before
 * u_registered or bindMobileForWxUser can succeed, and each of those deletes the code once it is
 * used.
 */
package portalserver;

import java.net.URLDecoder;
import java.util.Random;
import java.util.UUID;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Account calls: login, registration with a verification code, passwords, phone binding, profile, WeChat login.
 * Users live in "users" (userid, mobile, password, token, realname, sex, birthday, showpic, wxopenid);
 * "codes" maps a mobile to the last code sent to it. The app compares the code itself, so u_getYZM returns it.
 */
class AccountApis {

	/**
	 * One generator is shared by every u_getYZM call.
	 */
	private static final Random RANDOM = new Random();

	static void register(final PortalServer s) {
		final JSONObject d = s.data;

		s.add("u_login", req -> {
			JSONObject user = byMobile(d, req.get("mobile"));
			JSONObject info = new JSONObject();
			// An unknown phone and a wrong password are refused with different messages. On
			// success the user's existing token is reused rather than replaced, so several logins
			// share one session.
			if (user == null || !user.getString("password").equals(req.get("password"))) {
				info.put("code", "-1");
				info.put("message", user == null ? "该手机号未注册" : "密码错误");
			} else {
				info.put("code", "0");
				info.put("token", token(user));
				info.put("userid", user.getString("userid"));
				info.put("message", "登录成功");
			}
			JSONObject out = new JSONObject();
			out.put("logininfo", info);
			return out;
		});

		// code "0" means nobody has this phone yet; the screens show message either way.
		s.add("u_getUserByName", req -> {
			// byMobile never matches an empty phone, so an empty username always counts as free.
			boolean taken = byMobile(d, req.get("username")) != null;
			JSONObject out = new JSONObject();
			out.put("code", taken ? "1" : "0");
			out.put("message", taken ? "该手机号已注册" : "该手机号未注册");
			return out;
		});

		s.add("u_getYZM", req -> {
			JSONObject regcode = new JSONObject();
			// The phone must be "1" followed by exactly ten digits, 11 in all. "12345678901"
			// passes, while "2345678901" or a 12-digit number gets result -1 and no code.
			if (!req.get("mobile").matches("1\\d{10}")) {
				regcode.put("result", "-1");
			} else {
				// %06d zero-pads to six digits, so nextInt 4217 gives "004217". Storing the code
				// under the phone replaces any earlier one, so only the latest code works.
				String code = String.format("%06d", RANDOM.nextInt(1000000));
				d.getJSONObject("codes").put(req.get("mobile"), code);
				regcode.put("result", "0");
				regcode.put("authcode", code);
			}
			JSONObject out = new JSONObject();
			out.put("regcode", regcode);
			return out;
		});

		s.add("u_registered", req -> {
			String mobile = req.get("mobile");
			JSONObject out = new JSONObject();
			if (byMobile(d, mobile) != null) {
				return result(out, "-1", "该手机号已注册");
			}
			// If no code was ever sent to this phone, getString gives null and equals is false, so
			// the request is refused with the same message as a wrong code.
			if (!req.get("verificationCode").equals(d.getJSONObject("codes").getString(mobile))) {
				return result(out, "-1", "验证码错误");
			}
			// Deleting the code stops it from being used for a second registration.
			d.getJSONObject("codes").remove(mobile);
			JSONArray users = d.getJSONArray("users");
			JSONObject user = new JSONObject();
			user.put("userid", PortalServer.nextId(users, "userid"));
			user.put("mobile", mobile);
			user.put("password", req.get("password"));
			user.put("realname", "");
			user.put("sex", 0);
			user.put("birthday", "");
			user.put("showpic", "http://wap.portal.example/img/pic1.png");
			users.add(user);
			// Registration returns a token straight away, so the new user is already signed in.
			out.put("token", token(user));
			out.put("userid", user.getString("userid"));
			out.put("mobile", mobile);
			return result(out, "0", "注册成功");
		});

		s.add("u_resetPassword", req -> {
			JSONObject user = byMobile(d, req.get("username"));
			JSONObject out = new JSONObject();
			if (user == null) {
				return code(out, "-1", "该手机号未注册");
			}
			user.put("password", req.get("password"));
			return code(out, "0", "重置密码成功");
		});

		// ChangePasswd names the user by userid, ModificationPassword by mobile; both send the token.
		s.add("u_updatePassword", req -> {
			// An empty userid switches the lookup to the mobile field. Either way the token sent
			// must equal the stored one.
			JSONObject user = req.get("userid").isEmpty() ? byMobile(d, req.get("mobile")) : s.user(req);
			JSONObject info = new JSONObject();
			if (user == null || !req.get("token").equals(user.getString("token"))) {
				code(info, "-1", "登录已失效，请重新登录");
			} else if (!user.getString("password").equals(req.get("password"))) {
				code(info, "-1", "原密码错误");
			} else {
				user.put("password", req.get("newPassword"));
				// Clearing the token first makes token() issue a new one. The old token then no
				// longer matches, and the new one goes back in the reply.
				user.put("token", "");
				info.put("token", token(user));
				code(info, "0", "修改密码成功");
			}
			JSONObject out = new JSONObject();
			out.put("updatePassword", info);
			return out;
		});

		// The app URL-encodes the name before the form encodes it again.
		s.add("u_updateRealName", req -> {
			JSONObject user = byMobile(d, req.get("mobile"));
			JSONObject info = new JSONObject();
			if (user == null) {
				code(info, "-1", "用户不存在");
			} else {
				// The form layer has already decoded once, and this decodes the second layer, so
				// "a%20b" becomes "a b".
				user.put("realname", URLDecoder.decode(req.get("username"), "UTF-8"));
				info.put("token", token(user));
				code(info, "0", "修改成功");
			}
			JSONObject out = new JSONObject();
			out.put("updateRealName", info);
			return out;
		});

		s.add("bindMobileForWxUser", req -> {
			JSONObject out = new JSONObject();
			// The code is checked only after bindRefused finds nothing wrong, so a refused request
			// never compares codes.
			String refused = bindRefused(d, s.user(req), req.get("mobile"));
			if (refused == null && !req.get("authcode").equals(d.getJSONObject("codes").getString(req.get("mobile")))) {
				refused = "验证码错误";
			}
			if (refused != null) {
				return code(out, "-1", refused);
			}
			// The code is consumed before the phone is stored, so the same code cannot bind twice.
			d.getJSONObject("codes").remove(req.get("mobile"));
			s.user(req).put("mobile", req.get("mobile"));
			return code(out, "0", "绑定成功");
		});

		s.add("u_bindingMobile", req -> {
			JSONObject out = new JSONObject();
			// These are the same checks as bindMobileForWxUser, but without any verification code.
			String refused = bindRefused(d, s.user(req), req.get("mobile"));
			if (refused != null) {
				return code(out, "-1", refused);
			}
			s.user(req).put("mobile", req.get("mobile"));
			return code(out, "0", "绑定成功");
		});

		s.add("u_updateMobile", req -> {
			JSONObject user = s.user(req);
			JSONObject info = new JSONObject();
			if (user == null || !req.get("token").equals(user.getString("token"))) {
				code(info, "-1", "登录已失效，请重新登录");
			} else if (!req.get("mobile").equals(user.getString("mobile"))) {
				code(info, "-1", "原手机号不正确");
			} else if (byMobile(d, req.get("newMobile")) != null) {
				code(info, "-1", "该手机号已注册");
			} else {
				user.put("mobile", req.get("newMobile"));
				code(info, "0", "修改手机号成功");
			}
			JSONObject out = new JSONObject();
			out.put("updateMobile", info);
			return out;
		});

		// "brithday" is the key the app reads.
		s.add("u_getUserInformation", req -> {
			JSONObject user = s.user(req);
			JSONObject out = new JSONObject();
			if (user == null || !req.get("token").equals(user.getString("token"))) {
				return code(out, "-1", "登录已失效，请重新登录");
			}
			JSONObject info = new JSONObject();
			info.put("realname", user.getString("realname"));
			info.put("username", user.getString("mobile"));
			info.put("sex", user.getIntValue("sex"));
			info.put("showpic", user.getString("showpic"));
			info.put("brithday", user.getString("birthday"));
			out.put("userinfo", info);
			return code(out, "0", "");
		});

		// The picture part (file) becomes the new showpic, served from memory.
		s.add("u_updateUserInformation", req -> {
			JSONObject user = s.user(req);
			JSONObject out = new JSONObject();
			if (user == null) {
				return code(out, "-1", "用户不存在");
			}
			user.put("realname", URLDecoder.decode(req.get("realname"), "UTF-8"));
			user.put("birthday", req.get("birthday"));
			// If sex is missing, the user's stored sex is kept.
			user.put("sex", req.getInt("sex", user.getIntValue("sex")));
			if (req.files.containsKey("file")) {
				user.put("showpic", s.upload(req.files.get("file")));
			}
			return code(out, "0", "更新成功");
		});

		s.add("u_exit", req -> {
			JSONObject user = s.user(req);
			JSONObject out = new JSONObject();
			if (user == null) {
				return code(out, "-1", "退出登录失败");
			}
			// With the token emptied, later calls that compare tokens fail, and the next login
			// makes a fresh one through token().
			user.put("token", "");
			return code(out, "0", "退出登录成功");
		});

		// wxuserjson is WeChat's userinfo reply (openid, nickname, sex 1 male / 2 female, headimgurl).
		s.add("wxAuthLoginReg", req -> {
			JSONObject wx = JSON.parseObject(req.get("wxuserjson"));
			JSONObject out = new JSONObject();
			if (wx == null || wx.getString("openid") == null) {
				return code(out, "-1", "微信登录失败");
			}
			JSONArray users = d.getJSONArray("users");
			JSONObject user = null;
			// The loop has no break, so if several users hold the same openid, the last one in the
			// array is used.
			for (Object o : users) {
				if (wx.getString("openid").equals(((JSONObject) o).getString("wxopenid"))) {
					user = (JSONObject) o;
				}
			}
			if (user == null) {
				user = new JSONObject();
				user.put("userid", PortalServer.nextId(users, "userid"));
				user.put("mobile", "");
				user.put("password", "");
				user.put("wxopenid", wx.getString("openid"));
				user.put("realname", wx.getString("nickname") == null ? "" : wx.getString("nickname"));
				// WeChat's sex 2 is stored as 1, and 1, 0 or a missing value is stored as 0.
				user.put("sex", wx.getIntValue("sex") == 2 ? 1 : 0);
				user.put("birthday", "");
				user.put("showpic", wx.getString("headimgurl") == null ? "http://wap.portal.example/img/pic1.png" : wx.getString("headimgurl"));
				users.add(user);
			}
			out.put("token", token(user));
			out.put("userid", user.getString("userid"));
			return code(out, "0", "登录成功");
		});
	}

	static JSONObject byMobile(JSONObject d, String mobile) {
		for (Object o : d.getJSONArray("users")) {
			// The empty check keeps users without a phone (such as WeChat sign-ups with mobile "")
			// from ever matching.
			if (!mobile.isEmpty() && mobile.equals(((JSONObject) o).getString("mobile"))) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	/** The user's session token, a new one if the user has none (never logged in, logged out, password changed). */
	static String token(JSONObject user) {
		// A missing or empty token is replaced by a random UUID with its dashes removed, which
		// gives 32 hex characters. It is written into the user so later calls compare against it.
		if (user.getString("token") == null || user.getString("token").isEmpty()) {
			user.put("token", UUID.randomUUID().toString().replace("-", ""));
		}
		return user.getString("token");
	}

	/** Why this user may not take this phone, or null. */
	static String bindRefused(JSONObject d, JSONObject user, String mobile) {
		if (user == null) {
			return "用户不存在";
		}
		if (!mobile.matches("1\\d{10}")) {
			return "请输入正确的手机号";
		}
		JSONObject owner = byMobile(d, mobile);
		// byMobile returns the stored object itself, so the identity test lets users re-bind the
		// phone they already hold. Only another user's phone is refused.
		return owner != null && owner != user ? "该手机号已被绑定" : null;
	}

	/**
	 * This builds the "code"-keyed reply used by most handlers. It fills the given object and
	 * returns it, so callers can add fields first.
	 */
	static JSONObject code(JSONObject o, String code, String message) {
		o.put("code", code);
		o.put("message", message);
		return o;
	}

	/**
	 * This builds the "result"-keyed reply, which u_registered uses instead of "code".
	 */
	static JSONObject result(JSONObject o, String result, String message) {
		o.put("result", result);
		o.put("message", message);
		return o;
	}
}
