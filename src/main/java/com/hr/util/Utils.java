package com.hr.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.hr.DHotelApplication;
import com.hr.activity.GroupBuyDetailActivity;
import com.hr.activity.LoadHtml5Activity;
import com.hr.activity.ShopsActivity;
import com.hr.entity.Banner;
import com.hr.entity.OpenCity;
import com.hr.entity.ShopCardEntity;
import com.hr.net.MyRestClient;
import com.hr.net.ServerUrl;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class Utils {
	private static final String TAG = "Utils";
	/** Bundled offline city list: {"cityList":[{hname, cityid, ishot, code, hid, provinceid, spell, countryid, level}]}. */
	private static final String CITY_ASSET = "citylist.json";

	/** Client facts sent to the server; filled by getNumFromTel. */
	public static String uid = "";
	public static String imei = "";
	public static String imsi = "";
	public static String cversion = "";
	public static String version_release = "";
	public static String device = "";
	public static String manufacturer = "";
	public static String network_type = "";
	public static String operator = "";

	public static void ShowToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** Two decimals, e.g. 3.5 -> "3.50". */
	public static String get2Double(double value) {
		return new DecimalFormat("0.00").format(value);
	}

	/** Fills uid, imei, imsi, versions, device and network facts. Ids the system withholds stay "". */
	public static void getNumFromTel() {
		Context context = DHotelApplication.getContext();
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		uid = notNull(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
		try {
			imei = notNull(tm.getDeviceId());
		} catch (SecurityException e) {
			imei = "";
		}
		try {
			imsi = notNull(tm.getSubscriberId());
		} catch (SecurityException e) {
			imsi = "";
		}
		operator = notNull(tm.getNetworkOperatorName());
		cversion = getVersionCode() + "";
		version_release = notNull(Build.VERSION.RELEASE);
		device = notNull(Build.MODEL);
		manufacturer = notNull(Build.MANUFACTURER);
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		network_type = info == null ? "" : notNull(info.getTypeName());
	}

	private static String notNull(String s) {
		return s == null ? "" : s;
	}

	/** File name after the last '/' of a URL. */
	public static String getUrlImageName(String url) {
		return url.substring(url.lastIndexOf("/") + 1);
	}

	/**
	 * Build variant from the manifest meta-data int PAKAGETYPE: 0 (or absent) = city portal,
	 * 1 = industry app with a service phone, other values = industry app.
	 */
	public static int getPakageType() {
		return DHotelApplication.getAppInfo().metaData.getInt("PAKAGETYPE", 0);
	}

	public static boolean isMobileNO(String mobile) {
		return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
	}

	/** Mobile number, or a landline such as 0533-1234567. */
	public static boolean checkCallNumber(String number) {
		return isMobileNO(number) || (number != null && number.matches("^0\\d{2,3}-?\\d{7,8}$"));
	}

	public static void callPhone(Context context, String tel) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** tag names where the call comes from (a shopid, "meijia", "101"); it is only logged. */
	public static void callPhone(Context context, String tel, String tag) {
		UtilsDebug.Log(TAG, "拨打电话：" + tel + " 来源：" + tag);
		callPhone(context, tel);
	}

	/** Builds and shows a two-button dialog; the listeners decide when it closes. */
	public static Dialog createAlertDialog(Context context, String title, String msg, String leftText,
			String rightText, View.OnClickListener left, View.OnClickListener right) {
		return showDialog(new AlertDialog.Builder(context).setTitle(title).setMessage(msg), leftText, rightText,
				left, right);
	}

	/** Like createAlertDialog, with an icon beside the title. */
	public static Dialog createAlertDialogWithTitle(Context context, CharSequence title, CharSequence msg,
			CharSequence leftText, CharSequence rightText, View.OnClickListener left, View.OnClickListener right,
			int iconRes) {
		return showDialog(new AlertDialog.Builder(context).setIcon(iconRes).setTitle(title).setMessage(msg),
				leftText, rightText, left, right);
	}

	private static Dialog showDialog(AlertDialog.Builder builder, CharSequence leftText, CharSequence rightText,
			View.OnClickListener left, View.OnClickListener right) {
		AlertDialog dialog = builder.setNegativeButton(leftText, null).setPositiveButton(rightText, null).create();
		dialog.show();
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(left);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(right);
		return dialog;
	}

	/** Sum of price x number over the cart. */
	public static double getShopCardTitalPrice() {
		double total = 0;
		for (ShopCardEntity entity : DHotelApplication.shopCardEntities) {
			total += Double.parseDouble(entity.getShopPrice()) * Integer.parseInt(entity.getNumber());
		}
		return total;
	}

	/** The highest shipping fee in the cart. */
	public static double getShopCardMaxYunfei() {
		double max = 0;
		for (ShopCardEntity entity : DHotelApplication.shopCardEntities) {
			max = Math.max(max, Double.parseDouble(entity.getExpressfee()));
		}
		return max;
	}

	/** True when some cart item is delivered (isdelivery "1"). */
	public static boolean isNeedSeng() {
		for (ShopCardEntity entity : DHotelApplication.shopCardEntities) {
			if ("1".equals(entity.getIsdelivery())) {
				return true;
			}
		}
		return false;
	}

	/** Number of pieces in the cart. */
	public static int getShopCardNumber() {
		int number = 0;
		for (ShopCardEntity entity : DHotelApplication.shopCardEntities) {
			number += Integer.parseInt(entity.getNumber());
		}
		return number;
	}

	/**
	 * Shares through the system share sheet. type: 1 group buy, 2 product, 3 shake prize,
	 * 4 local activity; id is the item's id.
	 */
	public static void shareContent(int type, String id, Activity activity, String title, String content,
			String imageUrl) {
		UtilsDebug.Log(TAG, "分享 type=" + type + " id=" + id + " 图片=" + imageUrl);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + content + "\n" + ServerUrl.WAP_BASE_URL);
		activity.startActivity(Intent.createChooser(intent, "分享到"));
	}

	/** shareContent for personal-tailor items (types 4-10: works, projects, meals, artisans). */
	public static void sharePrivateContent(int type, String id, Activity activity, String title, String content,
			String imageUrl) {
		shareContent(type, id, activity, title, content, imageUrl);
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** millis as "yyyy-MM-dd HH:mm". */
	public static String Long2SimpleDate(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
	}

	/** Makes a ListView inside a ScrollView as tall as all its rows. */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = height + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	/** Hides the soft keyboard. */
	public static void KeyBoardCancle(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** Opens url in the in-app web screen with title in its title bar. */
	public static void toIn(String url, String title, Context context) {
		Intent intent = new Intent(context, LoadHtml5Activity.class);
		intent.putExtra("titlename", title);
		intent.putExtra("url", url);
		intent.putExtra("isshowTitle", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** Opens url in the browser. */
	public static void toOut(String url, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static int getwindowsWirth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/** MAC address (BSSID) of the Wi-Fi access point the device is on ("" when unknown); a shop hotspot names its shop. */
	public static String getssidMac(Context context) {
		WifiInfo info = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
				.getConnectionInfo();
		return info == null ? "" : notNull(info.getBSSID());
	}

	/** Wi-Fi IP address as a.b.c.d. */
	public static String getssidIp(Context context) {
		WifiInfo info = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
				.getConnectionInfo();
		int ip = info == null ? 0 : info.getIpAddress();
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
	}

	/**
	 * H5 page of a shop module on the wap site. type: 1 offers, 2 special services, 4 scratch card,
	 * 5 WeChat follow; id is the item id, extra is passed through.
	 */
	public static String getWebUrl(Context context, int type, String shopid, String extra, String id) {
		return ServerUrl.WAP_BASE_URL + "shop/h5?type=" + type + "&shopid=" + shopid + "&extra=" + extra + "&id="
				+ id + "&userid=" + Myshared.getUserId();
	}

	public static boolean isWifi(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** True when the chosen city ("changecity") is not the build's own city (meta-data CITYNAME). */
	public static boolean isChangeCity() {
		String home = DHotelApplication.citynamemap
				.get(DHotelApplication.getAppInfo().metaData.getString("CITYNAME"));
		return !Myshared.getString("changecity", "").equals(home);
	}

	/** Downloads url in the background to SAVE_ROOT_AD/<file name>, unless it is already there. */
	public static void dloadPictrueOrMp4(final String url) {
		final File file = new File(Constants.SAVE_ROOT_AD + "/" + getUrlImageName(url));
		if (file.exists()) {
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				InputStream in = null;
				FileOutputStream out = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					in = conn.getInputStream();
					File temp = new File(file.getPath() + ".tmp");
					createPath(file.getParent());
					out = new FileOutputStream(temp);
					byte[] buf = new byte[4096];
					int len;
					while ((len = in.read(buf)) != -1) {
						out.write(buf, 0, len);
					}
					out.close();
					in.close();
					temp.renameTo(file);
				} catch (IOException e) {
					UtilsDebug.Log(TAG, "下载失败：" + url + " " + e);
				} finally {
					try {
						if (out != null) {
							out.close();
						}
						if (in != null) {
							in.close();
						}
					} catch (IOException e) {
					}
				}
			}
		}).start();
	}

	public static int getVersionCode() {
		PackageInfo info = getPackageInfo();
		return info == null ? 0 : info.versionCode;
	}

	public static String getVersionName() {
		PackageInfo info = getPackageInfo();
		return info == null ? "" : info.versionName;
	}

	private static PackageInfo getPackageInfo() {
		Context context = DHotelApplication.getContext();
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** The open city named cityName, or null. */
	public static OpenCity getOpenCity(List<OpenCity> list, String cityName) {
		for (OpenCity city : list) {
			if (city.getCityName() != null && city.getCityName().equals(cityName)) {
				return city;
			}
		}
		return null;
	}

	/** City spelling (as in meta-data CITYNAME, e.g. "zibo") -> Chinese name, from the city list. */
	public static HashMap<String, String> getCityName(Context context) {
		HashMap<String, String> map = new HashMap<String, String>();
		JSONObject json = getcityListJson(context);
		if (json != null) {
			JSONArray array = json.optJSONArray("cityList");
			for (int i = 0; array != null && i < array.length(); i++) {
				JSONObject city = array.optJSONObject(i);
				map.put(city.optString("spell"), city.optString("hname"));
			}
		}
		return map;
	}

	/** The bundled city list, or null if it cannot be read. */
	public static JSONObject getcityListJson(Context context) {
		try {
			InputStream in = context.getAssets().open(CITY_ASSET);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			return new JSONObject(out.toString("UTF-8"));
		} catch (IOException e) {
			UtilsDebug.Log(TAG, "读取城市列表失败：" + e);
		} catch (JSONException e) {
			UtilsDebug.Log(TAG, "城市列表格式错误：" + e);
		}
		return null;
	}

	/** Plays the default notification sound as the prize sound. */
	public static void playRedSound(Context context) {
		Ringtone ringtone = RingtoneManager.getRingtone(context,
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		if (ringtone != null) {
			ringtone.play();
		}
	}

	/** Authority of the installed content provider guarded by permission, or null. */
	public static String getAuthorityFromPermission(Context context, String permission) {
		List<PackageInfo> packs = context.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS);
		for (PackageInfo pack : packs) {
			if (pack.providers == null) {
				continue;
			}
			for (ProviderInfo provider : pack.providers) {
				if (permission.equals(provider.readPermission) || permission.equals(provider.writePermission)) {
					return provider.authority;
				}
			}
		}
		return null;
	}

	public static void createPath(String path) {
		new File(path).mkdirs();
	}

	/** Deletes file, or a folder with everything in it. */
	public static void deleteAllFiles(File file) {
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			for (int i = 0; files != null && i < files.length; i++) {
				deleteAllFiles(files[i]);
			}
		}
		file.delete();
	}

	/** Lower-case hex MD5 of text. */
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xFF));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static int px2sp(Context context, float pxValue) {
		float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxValue / fontScale + 0.5f);
	}

	/** Wraps server HTML for a WebView: body margin in px, font size in px, images fit the width. */
	public static String setWebViewContent(int margin, int fontSize, String html) {
		return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"/>"
				+ "<style>body{margin:" + margin + "px;font-size:" + fontSize + "px;word-wrap:break-word;}"
				+ "img{max-width:100%;height:auto;}</style></head><body>" + html + "</body></html>";
	}

	/** Plain text to HTML: line breaks become <br/>. */
	public static String getHtml(String text) {
		return text == null ? "" : text.replace("\r\n", "<br/>").replace("\n", "<br/>");
	}

	/** 1-based label of a coupon code row. */
	public static String getPosition(int position) {
		return String.valueOf(position);
	}

	/**
	 * Where a banner tap leads: type "1" the shop page of shopid, "2" the group buy typevalue of
	 * shopid, otherwise its hrefurl (if any): opentype "in" in the in-app web screen, else the browser.
	 */
	public static void whereGo(Context context, Banner banner) {
		if (banner == null) {
			return;
		}
		Intent intent = new Intent();
		if ("1".equals(banner.getType())) {
			intent.setClass(context, ShopsActivity.class);
			intent.putExtra("shopid", banner.getShopid());
			context.startActivity(intent);
		} else if ("2".equals(banner.getType())) {
			intent.setClass(context, GroupBuyDetailActivity.class);
			intent.putExtra("shopid", banner.getShopid());
			intent.putExtra("buyId", banner.getTypevalue());
			context.startActivity(intent);
		} else if (TextUtil.stringIsNotNull(banner.getHrefurl())) {
			if ("in".equals(banner.getOpentype())) {
				toIn(banner.getHrefurl(), banner.getTitle(), context);
			} else {
				toOut(banner.getHrefurl(), context);
			}
		}
	}

	/** Records a statistics event (eventId, the order it concerns, a label) on the server. */
	public static void startEvent(Context context, String eventId, String orderid, String label) {
		RequestParams params = new RequestParams();
		params.put("eventid", eventId);
		params.put("orderid", orderid);
		params.put("label", label);
		params.put("clientid", uid);
		params.put("userid", Myshared.getUserId());
		MyRestClient.authpost(ServerUrl.BASE_EVENT, params, new AsyncHttpResponseHandler());
	}
}
