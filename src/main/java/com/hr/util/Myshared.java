/*
 * Static helper over one SharedPreferences file, opened in private mode from the application
 * context on every call, so no state is held in this class. saveData picks a typed put from the
 * runtime type of the value and commits it. The typed getters read values back with a default
 * supplied by the caller, and removeData deletes a single key. The string constants are the stored
 * key names. isLogin, isBindPhone and isLocation derive the user's state from the stored strings.
 * A value must be read with the getter that matches the type it was saved as, because
 * SharedPreferences throws ClassCastException on a type mismatch.
 */
package com.hr.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.hr.DHotelApplication;

import org.apache.commons.lang3.StringUtils;

/**
 * 类 名:Myshared 功 能:将信息保存到SharedPreferences中，也可以从SharedPreferences中读取信息
 * 
 * 
 */
public class Myshared {
	public final static int WX = 1;// 微信分享

	/**
	 * Every read and write here goes through this one preferences file; renaming it would leave
	 * all previously saved values unreachable.
	 */
	private final static String SHAREDNAME = "DHotel";// sharedpreferences名称

	public final static String USERNAME = "username";// 用户名
	public final static String MOMO = "momo";// 昵称
	public final static String MOBILE = "mobile";// 手机号
	public final static String FORGETMOBILE = "forgetmobile";// 忘记密码获取手机号
	public final static String TOKEN = "token";// 登录令牌
	public final static String APPSECRET = "appsecret";// 密钥
	/**
	 * Same key string as SHOPID, so both constants address one stored entry and a write through
	 * either replaces the other.
	 */
	public final static String NEW_SHOPID = "shopid";
	/**
	 * Only the key string is persisted, so editing any of these strings would orphan the values
	 * already saved under the old spelling.
	 */
	public final static String ADDRESS = "adress";// 地址
	public final static String HOSTPODID = "hostpodid";// 园区
	public final static String FASTBUY = "fastbuy";
	public final static String ROUTERMAC = "routermac";// 路由器mac地址
	public final static String JLON = "lon";// 经度
	public final static String WLAT = "lat";// 纬度
	public final static String DIQU = "diqu";// 地区
	public final static String USERID = "userid";// 用户id
	public final static String WEIXIN = "weixin";// 微信信息
	public final static String WEIXINID = "weixinid";// 微信id
	public final static String AGENTID = "agentid";
	public final static String NEWAGENTID = "newagentid";// 特殊代言人
	public final static String PERSONNALAGENT_TELPHONE = "PERSONNALAGENT_TELPHONE";
	public final static String INDUSTRYID = "industryid";// 领域id
	public final static String ARTIFICERID = "artificerid";// 工匠id
	public final static String COMMENTTYPE = "commenttype";// 评论类型
	public final static String TENANTID = "tenantid";// 购物点id
	public final static String SHOPID = "shopid";// 店铺id
	public final static String AREAID = "areaid";// 区域id
	public final static String CLIENTID = "clientid";// 移动客户端ID
	public final static String ISFAVORITE = "isfavorite";// 是否收藏
	public final static String GETRWID = "getrw_id";// 领红包分享id
	public final static String CAT = "cat";// 类别
	public final static String SHOPCAT = "shopcat";// 类别
	public final static String SHOPTYPE = "shoptype";// 类别
	public final static String USER_TEL = "usertel";// 用户电话
	public final static String LOCAL_J = "local_j";// 用户定位经度
	public final static String LOCAL_W = "local_w";// 用户定位纬度
	public final static String LOCATIONCITYID = "locationcityid";

	public final static String LOCATIONCITY = "locationcity";// 当前定位城市
	public final static String PROVINCE = "province";
	public final static String PROVINCEID = "provinceid";// 当前省order
	public final static String CITYID = "cityid";// 当前城市order
	public final static String DISTRICT = "district";
	public final static String CHANGECITY = "changecity";// 点击切换城市
	public final static String BANNERTIME = "bannertime";
	public final static String SEARCHHISTORY = "searhistoty";
	public final static String DISCOUNT_CONTENT = "discountContent";
	public final static String QQ = "QQ";
	public final static String HDCONTENT = "hdcontent";// 红包标题信息
	public final static String HDREPORTURL = "hdreporturl";// 统计分享金额用的
	public final static String HDACTIVITYID = "hdactivityid";// 点击红包跳转到活动id
	public final static String SENDFLAG = "sendflag";// 配送模板类型
	public final static String SENDPRICE = "sendprice";// 配送价格
	public final static String ORDERID = "orderid";// 确认订单号id 去支付的时候用
	public final static String PERSONNAL_CITYID = "personnal_cityid";// 个人当前城市order
																		// APP
	public final static String PERSONNALP_ROVINCEID = "personnal_provinceid";// 个人当前省order
																				// APP
	public final static String PERSONNALLOCATIONCITY = "personnallocationcity";// 个人代言人定位地区
																					// APP
	public final static String REALNAME = "realname";// 用户真实姓名 APP

	public final static String SWITCHPERSONALTAILOR = "switchpersonaltailor";// 切换是否是个人客户端
																				// APP
	public final static String SWITCHREDPACKETS = "switchredpackets";
	public final static String LOGIN_TYPE = "login_type";// 登录类型

	public final static String SCOREPROFESSIONAL = "scoreprofessional";// 专业度
	public final static String SCORECOMMUNICATION = "scorecommunication";// 沟通度
	public final static String SCOREPUNCTUAL = "scorepunctual";// 守时度

	/**
	 * 将信息保存至xml文件中
	 * 
	 * @param key
	 *            类型：String 保存数据的键
	 * @param value
	 *            类型：Object 保存数据的值
	 */
	public static void saveData(String key, Object value) {
		// 判断value不为null,否则会出错

		if (value != null) {
			// A null value skips this block, so an existing entry is kept rather than cleared;
			// removeData is the way to delete an entry.
			SharedPreferences sharedPreferences = DHotelApplication
					.getContext().getSharedPreferences(SHAREDNAME,
							Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			// Only String, Boolean, Float, Integer and Long get typed storage; any other type,
			// such as a Double 2.5, falls to the last branch and is stored as the String "2.5", so
			// it must be read back with getString.
			if (value instanceof String) {
				editor.putString(key, value.toString());
			} else if (value instanceof Boolean) {
				// Parsing toString() of a boxed value gives back the same primitive, so each typed
				// put stores exactly what was passed.
				editor.putBoolean(key, Boolean.parseBoolean(value.toString()));
			} else if (value instanceof Float) {
				editor.putFloat(key, Float.parseFloat(value.toString()));
			} else if (value instanceof Integer) {
				editor.putInt(key, Integer.parseInt(value.toString()));
			} else if (value instanceof Long) {
				editor.putLong(key, Long.parseLong(value.toString()));
			} else {
				editor.putString(key, value.toString());
			}
			// commit writes to disk synchronously on the calling thread, and its boolean result is
			// ignored here.
			editor.commit();
		}
	}

	/**
	 * 删除key对应的信息
	 * 
	 * @param key
	 */
	public static void removeData(String key) {
		SharedPreferences sharedPreferences = DHotelApplication.getContext()
				.getSharedPreferences(SHAREDNAME, Context.MODE_PRIVATE);
		// When the key is absent, no editor is created and nothing is committed.
		if (sharedPreferences.contains(key)) {
			sharedPreferences.edit().remove(key).commit();
		}
	}

	/**
	 * 获取键为key对于的value,不存在的话,返回defaultValue
	 * 
	 * @param key
	 *            类型：String
	 * @return
	 */
	public static String getString(String key, String defaultValue) {

		SharedPreferences sharedPreferences = DHotelApplication.getContext()
				.getSharedPreferences(SHAREDNAME, Context.MODE_PRIVATE);
		// defaultValue is returned only when the key is absent; a key stored with another type
		// throws instead.
		return sharedPreferences.getString(key, defaultValue);
	}

	public static boolean getBoolean(String key, boolean defaultValue) {

		SharedPreferences sharedPreferences = DHotelApplication.getContext()
				.getSharedPreferences(SHAREDNAME, Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean(key, defaultValue);
	}

	public static float getFloat(String key, float defaultValue) {

		SharedPreferences sharedPreferences = DHotelApplication.getContext()
				.getSharedPreferences(SHAREDNAME, Context.MODE_PRIVATE);
		return sharedPreferences.getFloat(key, defaultValue);
	}

	/**
	 * Integer values from saveData are read here; a Long saved under the same key is not readable
	 * as an int.
	 */
	public static int getInt(String key, int defaultValue) {

		SharedPreferences sharedPreferences = DHotelApplication.getContext()
				.getSharedPreferences(SHAREDNAME, Context.MODE_PRIVATE);
		return sharedPreferences.getInt(key, defaultValue);
	}

	public static long getLong(String key, long defaultValue) {

		SharedPreferences sharedPreferences = DHotelApplication.getContext()
				.getSharedPreferences(SHAREDNAME, Context.MODE_PRIVATE);
		return sharedPreferences.getLong(key, defaultValue);
	}

	/**
	 * 判断用户登录情况
	 * 
	 * @return
	 */
	public static boolean isLogin() {
		// A token of only whitespace counts as logged out, because isNotBlank rejects it.
		return StringUtils.isNotBlank(getString(Myshared.TOKEN, ""));
	}

	/**
	 * 判断用户绑定手机情况
	 * 
	 * @return
	 */
	public static boolean isBindPhone() {
		// True when a non-blank mobile is stored, or when no token is stored at all. So false
		// results only for a logged-in user with a blank mobile; for example, no token gives true
		// whatever mobile holds.
		return !StringUtils.isBlank(getString(Myshared.MOBILE, ""))
				|| !StringUtils.isNotBlank(getString(Myshared.TOKEN, ""));
	}

	/**
	 * 判断用户当前定位信息
	 * 
	 * @return
	 */
	public static boolean isLocation() {
		// Located means a non-blank LOCATIONCITY has been saved.
		return StringUtils.isNotBlank(getString(Myshared.LOCATIONCITY, ""));
	}

	/**
	 * 获取用户登录id
	 * 
	 * @return
	 */
	public static String getUserId() {
		// Returns "0" when no user id has been saved.
		return getString(Myshared.USERID, "0");
	}

	public static String getToken() {
		// Returns an empty string when no token has been saved.
		return getString(Myshared.TOKEN, "");
	}
}
