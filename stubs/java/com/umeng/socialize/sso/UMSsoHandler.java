// Stand-in for the Umeng social share SDK (com.umeng.socialize.sso.UMSsoHandler); outside code with no served package.
package com.umeng.socialize.sso;

import android.content.Intent;

/**
 * Stand-in for the Umeng social SDK's SSO handler. SocializeConfig hands none out.
 */
public class UMSsoHandler {
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
