package com.jalmevex.zibo.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.hr.activity.PaySusActivity;
import com.hr.util.Constants;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付回调. WeChat opens this screen with the result of the PayReq sent by SelectPaymentActivity;
 * the result page gets the order back from the request's extData.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Intent intent = new Intent(this, PaySusActivity.class);
		// PaySusActivity: type 1 paid, 2 cancelled, any other failed.
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			intent.putExtra("type", 1);
		} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
			intent.putExtra("type", 2);
		} else {
			intent.putExtra("type", 3);
		}
		if (resp instanceof PayResp) {
			intent.putExtra("orderid", ((PayResp) resp).extData);
		}
		startActivity(intent);
		finish();
	}
}
