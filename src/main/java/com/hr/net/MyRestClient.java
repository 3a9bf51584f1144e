/*
 * Sends HTTP requests through one shared asynchronous client. Relative paths are resolved against
 * configured server roots, and some methods take absolute URLs as given. Each method resets the
 * client's timeout before sending, and the post-style methods also set URL encoding and three
 * client headers. The client is static, so every setting stays in force for later calls.
 */
package com.hr.net;

import com.hr.util.FileUtil;
import com.hr.util.UtilsDebug;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class MyRestClient {
	private static String tag = "MyRestClient";
	private static final String BASE_URL = ServerUrl.BASE_URL;
	/**
	 * Shared by every method here and by callers of getClient, so timeout and header changes apply
	 * to all requests, not just one.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();

	static {
		// Runs once at class load: a retry count of 2, with 5000 ms as the retry timeout value.
		client.setMaxRetriesAndTimeout(2, 5000);
	}

	// Get
	public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {

		// 11 × 1000 = 11000 ms, applied again on each call because the shared client may have been
		// changed elsewhere.
		client.setTimeout(11 * 1000);
		client.get(getAbsoluteUrl(url), params, responseHandler);

	}

	// Get with an absolute url
	public static void getPayment(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.setTimeout(11 * 1000);
		client.get(url, params, responseHandler);
	}

	// Post
	public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {

		// params.toString() runs before sending, so a null params throws here and no request goes
		// out.
		UtilsDebug.Log(tag, "post---" + getAbsoluteUrl(url) + "?" + params.toString());
		client.setTimeout(11 * 1000);
		client.setURLEncodingEnabled(true);
		// Headers added here stay on the shared client, so later get and getPayment calls carry
		// them too.
		client.addHeader("client-type", ServerUrl.CLIENT_TYPE);
		client.addHeader("cityportal-version", ServerUrl.CITYPORTAL_VERSION);
		client.addHeader("api-type", ServerUrl.API_TYPE);
        client.post(getAbsoluteUrl(url), params, responseHandler);
	}

	// Get with an absolute url and the client headers
	public static void postWX(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {

		UtilsDebug.Log(tag, "post---" + url + "?" + params.toString());
		client.setTimeout(11 * 1000);
		client.setURLEncodingEnabled(true);
		client.addHeader("client-type", ServerUrl.CLIENT_TYPE);
		client.addHeader("cityportal-version", ServerUrl.CITYPORTAL_VERSION);
		client.addHeader("api-type", ServerUrl.API_TYPE);
        // Despite the post-style setup, this issues a GET to the URL exactly as given.
        client.get(url, params, responseHandler);
	}

	// Post
	public static void post2(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {

		UtilsDebug.Log(tag, "post---" + getAbsoluteUrl2(url) + params.toString());
		client.setTimeout(11 * 1000);
		client.setURLEncodingEnabled(true);
		client.addHeader("client-type", ServerUrl.CLIENT_TYPE);
		client.addHeader("cityportal-version", ServerUrl.CITYPORTAL_VERSION);
		client.addHeader("api-type", ServerUrl.API_TYPE);
		// The path goes through getAbsoluteUrl2, so red-packet and activity names are not rerouted
		// as they are in post.
		client.post(getAbsoluteUrl2(url), params, responseHandler);
	}

	// Post with an absolute url
	public static void authpost(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {

		UtilsDebug.Log(tag, "post---" + url + "?" + params.toString());
		client.setTimeout(11 * 1000);
		client.setURLEncodingEnabled(true);
		client.addHeader("client-type", ServerUrl.CLIENT_TYPE);
		client.addHeader("cityportal-version", ServerUrl.CITYPORTAL_VERSION);
		client.addHeader("api-type", ServerUrl.API_TYPE);
		client.post(url, params, responseHandler);
	}

	// Post with an absolute url
	public static void postPayment(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {

		UtilsDebug.Log(tag, "post--参数：" + params.toString());

		client.setTimeout(11 * 1000);
		client.setURLEncodingEnabled(true);
		client.addHeader("client-type", ServerUrl.CLIENT_TYPE);
		client.addHeader("cityportal-version", ServerUrl.CITYPORTAL_VERSION);
		client.addHeader("api-type", ServerUrl.API_TYPE);
		client.post(url, params, responseHandler);
	}

	/**
	 * Picks a server root by exact, case-sensitive name match. For example, "shake" becomes
	 * REDPACKETS_BASEURL + "shake" and "hd_reg" becomes LOCAL_ACTIVITY + "hd_reg". A null path
	 * throws at the first equals.
	 */
	private static String getAbsoluteUrl(String relativeUrl) {
		/* red packet service */
		if (relativeUrl.equals("open") || relativeUrl.equals("shake")
				|| relativeUrl.equals("findUserCouponList") || relativeUrl.equals("couponQuerySummary")
				|| relativeUrl.equals("getUserBalance") || relativeUrl.equals("setUserBank")
				|| relativeUrl.equals("withdrawApply") || relativeUrl.equals("findUserBalancePaymentsPage")) {

			return ServerUrl.REDPACKETS_BASEURL + relativeUrl;
		}

		/* local activity service */
		if (relativeUrl.equals("hd_getActivitiesList") || relativeUrl.equals("hd_getCatList")
				|| relativeUrl.equals("hd_getMyActivitiesList") || relativeUrl.equals("hd_getActivitiesDetail")
				|| relativeUrl.equals("hd_getRegList") || relativeUrl.equals("hd_getReportDetails")
				|| relativeUrl.equals("hd_reg") || relativeUrl.equals("hd_getCommentList")
				|| relativeUrl.equals("hd_comment") || relativeUrl.equals("hd_updateActivities")|| relativeUrl.equals("hd_cancleReg")) {

			return ServerUrl.LOCAL_ACTIVITY + relativeUrl;
		}

		// Any name not listed above uses the default BASE_URL.
		return BASE_URL + relativeUrl;
	}

	private static String getAbsoluteUrl2(String relativeUrl) {
		UtilsDebug.Log(tag, "--url头" + BASE_URL + relativeUrl);
		return BASE_URL + relativeUrl;
	}

	public static String getPage(String url, RequestParams params) {
		// Appends the encoded query parameters to the routed URL, then returns whatever
		// FileUtil.getPage yields for it.
		String fullUrl = AsyncHttpClient.getUrlWithQueryString(true, getAbsoluteUrl(url), params);
		UtilsDebug.Log(tag, "--参数-" + params.toString());

		return FileUtil.getPage(fullUrl);
	}

	/**
	 * Returns the shared instance itself, so a caller's changes affect every later request from
	 * this class.
	 */
	public static AsyncHttpClient getClient() {
		return client;
	}
}
