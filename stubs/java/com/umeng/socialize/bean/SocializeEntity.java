// Stand-in for the Umeng social share SDK (com.umeng.socialize.bean.SocializeEntity); outside code with no served package.
package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng social SDK's SocializeEntity. The app names only the type.
 */
public class SocializeEntity {
}
