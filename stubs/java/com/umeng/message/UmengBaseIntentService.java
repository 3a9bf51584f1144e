// Stand-in for the Umeng push SDK (com.umeng.message.UmengBaseIntentService); outside code with no served package.
package com.umeng.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Umeng push SDK's UmengBaseIntentService: each intent the service is started
 * with (a push message, its JSON in the "body" extra) is handed to onMessage.
 */
public class UmengBaseIntentService extends IntentService {
	public UmengBaseIntentService() {
		super("UmengBaseIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		onMessage(this, intent);
	}

	protected void onMessage(Context context, Intent intent) {
	}
}
