// Stand-in for the Umeng push SDK (com.umeng.message.IUmengRegisterCallback); outside code with no served package.
package com.umeng.message;

/**
 * Stand-in for the Umeng push SDK's registration callback.
 */
public interface IUmengRegisterCallback {
	void onRegistered(String registrationId);
}
