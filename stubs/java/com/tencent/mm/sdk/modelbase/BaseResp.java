// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.modelbase.BaseResp); outside code with no served package.
package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK's BaseResp: WeChat's answer, with the SDK's result codes.
 */
public class BaseResp {
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;
}
