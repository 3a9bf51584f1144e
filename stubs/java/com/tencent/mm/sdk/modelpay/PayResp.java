// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.modelpay.PayResp); outside code with no served package.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Stand-in for the WeChat SDK's PayResp: WeChat's answer to a PayReq, carrying back the request's extData.
 */
public class PayResp extends BaseResp {
	public String extData;
}
