// Stand-in for the Umeng social share SDK (com.umeng.socialize.bean.SHARE_MEDIA); outside code with no served package.
package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng social SDK's SHARE_MEDIA (the platform a share went to). The app names
 * only the type.
 */
public enum SHARE_MEDIA {
}
