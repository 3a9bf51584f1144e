package com.umeng.socialize.controller;

import com.umeng.socialize.bean.SocializeConfig;

/**
 * Stand-in for the Umeng social SDK's UMSocialService (an interface there too; nothing in the app
 * makes one).
 */
public interface UMSocialService {
	SocializeConfig getConfig();
}
