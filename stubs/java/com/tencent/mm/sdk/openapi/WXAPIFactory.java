// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi.WXAPIFactory); outside code with no served package.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the WeChat SDK's WXAPIFactory and the IWXAPI it makes. There is no WeChat here:
 * registerApp and sendReq accept everything, and each request is only recorded in sentReqs;
 * nothing signs in or pays. handleIntent remembers the handler; WeChat answers only when a test
 * calls deliverResp, which gives the answer to that handler.
 */
public class WXAPIFactory {
	/** Every request handed to sendReq, oldest first. */
	public static final List<BaseReq> sentReqs = new ArrayList<BaseReq>();
	private static IWXAPIEventHandler sHandler;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				sentReqs.add(req);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				sHandler = handler;
				return false;
			}
		};
	}

	/**
	 * Test hook standing for WeChat's answer: hands resp to the handler last passed to
	 * handleIntent. Returns false when no handler was passed yet.
	 */
	public static boolean deliverResp(BaseResp resp) {
		if (sHandler == null) {
			return false;
		}
		sHandler.onResp(resp);
		return true;
	}
}
