// Stand-in for the Umeng social share SDK (com.umeng.socialize.controller.UMSocialService); outside code with no served package.
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.SocializeConfig;

/**
 * Stand-in for the Umeng social SDK's UMSocialService (an interface there too; nothing in the app
 * makes one).
 */
public interface UMSocialService {
	SocializeConfig getConfig();
}
