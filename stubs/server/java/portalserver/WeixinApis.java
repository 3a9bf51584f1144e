package portalserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.UUID;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Plain stand-in for WeChat's sign-in web service (api.weixin.qq.com), which WXEntryActivity calls itself after the
 * WeChat SDK stand-in hands it a code. Not WeChat: sns/oauth2/access_token trades a code for an access token and an
 * openid derived from that code (the same code gives the same openid, so the same WeChat user), and sns/userinfo gives
 * a profile for the openid a token was issued to. Issued tokens live in "wxTokens" (access_token -> openid).
 */
class WeixinApis {

	static void register(final PortalServer s) {
		final JSONObject d = s.data;
		d.put("wxTokens", new JSONObject());

		s.add("access_token", req -> {
			if (req.get("code").isEmpty()) {
				return wxError(40029, "invalid code");
			}
			String openid = "o" + hex(req.get("code")).substring(0, 27);
			String token = UUID.randomUUID().toString().replace("-", "");
			d.getJSONObject("wxTokens").put(token, openid);
			JSONObject out = new JSONObject();
			out.put("access_token", token);
			out.put("expires_in", 7200);
			out.put("refresh_token", UUID.randomUUID().toString().replace("-", ""));
			out.put("openid", openid);
			out.put("scope", "snsapi_userinfo");
			return out;
		});

		s.add("userinfo", req -> {
			String openid = d.getJSONObject("wxTokens").getString(req.get("access_token"));
			if (openid == null) {
				return wxError(40001, "invalid credential, access_token is invalid or not latest");
			}
			if (!openid.equals(req.get("openid"))) {
				return wxError(40003, "invalid openid");
			}
			JSONObject out = new JSONObject();
			out.put("openid", openid);
			out.put("nickname", "微信用户" + openid.substring(openid.length() - 4));
			out.put("sex", 0);
			out.put("province", "");
			out.put("city", "");
			out.put("country", "CN");
			out.put("headimgurl", "http://wap.portal.example/img/pic1.png");
			out.put("privilege", new JSONArray());
			return out;
		});
	}

	private static JSONObject wxError(int code, String message) {
		JSONObject out = new JSONObject();
		out.put("errcode", code);
		out.put("errmsg", message);
		return out;
	}

	private static String hex(String text) throws Exception {
		StringBuilder out = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
			out.append(String.format("%02x", b));
		}
		return out.toString();
	}
}
