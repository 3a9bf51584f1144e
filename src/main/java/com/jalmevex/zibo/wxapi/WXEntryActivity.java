/*
 * Handles the WeChat SDK callback and turns a granted authorization into an app login. onCreate
 * hands the launching intent to the SDK, which calls onResp. An approved SendAuth response stores
 * its code and starts three requests, each started from the previous one's success handler:
 * getWxToken trades the code for openid and access_token, getWxInfo fetches the user profile into
 * json, and wxLogin posts that profile to the app server and saves the returned token and userid.
 * Each step checks the network first, and any failure shows a toast and finishes the activity.
 */
package com.jalmevex.zibo.wxapi;

import android.os.Bundle;
import android.os.Message;

import com.hr.DHotelApplication;
import com.hr.net.MyRestClient;
import com.hr.net.ServerUrl;
import com.hr.util.Constants;
import com.hr.util.Helper;
import com.hr.util.Myshared;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

import org.json.JSONObject;

/**
 * 微信朋友圈回调
 */
public class WXEntryActivity extends WXCallbackActivity implements IWXAPIEventHandler{

	private IWXAPI api;
	/**
	 * Authorization code from the last successful SendAuth response; set in onResp and sent by
	 * getWxToken.
	 */
	private String code;
	protected String access_token;
	protected String openid;
	/**
	 * User profile from the userinfo request, minus its privilege entry; wxLogin sends it as a
	 * string, so it must be set before wxLogin runs.
	 */
	protected JSONObject json;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		api = WXAPIFactory.createWXAPI(this, Constants.APP_ID, false);
		// The SDK parses the intent and calls back onReq or onResp on this object.
		api.handleIntent(this.getIntent(), this);
	}

	public void onReq(BaseReq req) {
	}

	public void onResp(BaseResp resp) {
		// Error codes other than the three below match no case, so nothing happens and the
		// activity is left open.
		switch (resp.errCode) {

		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			finish();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			finish();
			break;

		case BaseResp.ErrCode.ERR_OK:
			// Only an authorization response carries a code; any other successful response just
			// closes the activity.
			if (resp instanceof SendAuth.Resp) {
				code = ((SendAuth.Resp) resp).code;
				getWxToken();
			} else {
				finish();
			}

			break;
		}
	}
	

	public void getWxToken() {
		Utils.getNumFromTel();
		final Message msg = new Message();
		msg.what = 1;
		// When offline, show a toast and finish instead of sending the request; getWxInfo and
		// wxLogin open with the same check.
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;
			Utils.ShowToast(getApplicationContext(), "请检查您的网络!");
			finish();
		} else {

			RequestParams params = new RequestParams();
			params.put("appid", Constants.APP_ID);
			params.put("secret", Constants.APP_SECRET);
			params.put("code", code);
			params.put("grant_type", "authorization_code");

			MyRestClient.postWX("https://api.weixin.qq.com/sns/oauth2/access_token", params,

			new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject response) {
					UtilsDebug.Log("TAG", response.toString());
					openid = response.optString("openid");
					access_token = response.optString("access_token");
					// optString gives an empty string for a missing key, so a success body without
					// openid or access_token ends the chain here.
					if (openid.length() == 0 || access_token.length() == 0) {
						Utils.ShowToast(getApplicationContext(), "微信登录失败");
						finish();
						return;
					}
					getWxInfo();
				}

				@Override
				public void onFailure(Throwable error, String content) {
					msg.what = 14;
					Utils.ShowToast(getApplicationContext(), "微信登录失败");
					finish();
				}

				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					msg.what = 14;
					super.onFailure(e, errorResponse);
					Utils.ShowToast(getApplicationContext(), "微信登录失败");
					finish();
				}
			});
		}
	}

	public void getWxInfo() {

		Utils.getNumFromTel();
		final Message msg = new Message();
		msg.what = 1;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;
			Utils.ShowToast(getApplicationContext(), "请检查您的网络!");
			finish();
		} else {

			RequestParams params = new RequestParams();
			params.put("access_token", access_token);
			params.put("openid", openid);

			MyRestClient.postWX("https://api.weixin.qq.com/sns/userinfo", params,
					
			new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject response) {
					UtilsDebug.Log("TAG", response.toString());
					// The privilege entry is dropped so it is not part of the JSON that wxLogin
					// sends.
					response.remove("privilege");
					json = response;
					wxLogin();
				}

				@Override
				public void onFailure(Throwable error, String content) {
					msg.what = 14;
					Utils.ShowToast(getApplicationContext(), "微信登录失败");
					finish();
				}

				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					msg.what = 14;
					super.onFailure(e, errorResponse);
					Utils.ShowToast(getApplicationContext(), "微信登录失败");
					finish();
				}
			});
		}
	}
	/**
	 * Share callback: status code 200 counts as success and any other code as failure; both cases
	 * only show a toast.
	 */
	SocializeListeners.SnsPostListener listener = new SocializeListeners.SnsPostListener() {

		@Override
		public void onStart() {
			Utils.ShowToast(getApplicationContext(), "分享中");
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int stCode,
				SocializeEntity entity) {
			if (stCode == 200) {
				Utils.ShowToast(getApplicationContext(), "分享成功");
			} else {
				Utils.ShowToast(getApplicationContext(), "分享失败");
			}
		}
	};
	
	 public void wxLogin() {

			Utils.getNumFromTel();
			final Message msg = new Message();
			msg.what = 1;
			if (!Helper.checkConnection(getApplicationContext())) {
				msg.what = 0;
				Utils.ShowToast(getApplicationContext(), "请检查您的网络!");
				finish();
			} else {

				RequestParams params = new RequestParams();
				// The agent id is read from the application metadata, defaults to 0 when the key
				// is absent, and is sent as text.
				params.put("agentid", DHotelApplication.getAppInfo().metaData
						.getInt("AGENTID", 0) + "");
				params.put("wxuserjson", json.toString());
				params.put("imei", Utils.imei);
				params.put("clientid",Utils.uid);
				params.put("devicetoken","");
				// Make JSON Request, passing callback, url, and params

				MyRestClient.post(ServerUrl.WXLOGIN, params,

				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						UtilsDebug.Log("TAG", response.toString());
						// A missing token or userid is saved as an empty string, since optString
						// returns one; login_type is saved as 1 on this path.
						Myshared.saveData("token", response.optString("token"));
						Myshared.saveData("userid",response.optString("userid"));
						Myshared.saveData("login_type", 1);
						finish();
					}

					@Override
					public void onFailure(Throwable error, String content) {
						msg.what = 14;
						Utils.ShowToast(getApplicationContext(), "微信登录失败");
						finish();
					}

					@Override
					public void onFailure(Throwable e, JSONObject errorResponse) {
						msg.what = 14;
						super.onFailure(e, errorResponse);
						Utils.ShowToast(getApplicationContext(), "微信登录失败");
						finish();
					}
				});
			}
		}

}
