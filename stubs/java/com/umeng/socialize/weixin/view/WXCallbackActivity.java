// Stand-in for the Umeng social share SDK (com.umeng.socialize.weixin.view.WXCallbackActivity); outside code with no served package.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

/**
 * Stand-in for the Umeng social SDK's WeChat callback activity: a plain Activity base for the
 * app's WXEntryActivity.
 */
public class WXCallbackActivity extends Activity {
}
