// Stand-in for the Umeng social share SDK (com.umeng.socialize.bean.SocializeConfig); outside code with no served package.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

/**
 * Stand-in for the Umeng social SDK's SocializeConfig. No share platform signs in here, so there
 * is no SSO handler for any request code.
 */
public class SocializeConfig {
	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
