// Stand-in for the Umeng push SDK (com.umeng.message.PushAgent); outside code with no served package.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Stand-in for the Umeng push SDK's PushAgent. enable() registers the device: the first time it
 * makes a registration id and keeps it in the app's preferences, then hands it to the callback
 * (after enable returns, on the main thread). There is no push server; a message reaches the app
 * when something starts the class given to setPushIntentServiceClass with the message JSON in the
 * intent's "body" extra.
 */
public class PushAgent {
	private static final String PREFS = "umeng_push";
	private static final String KEY_ID = "registration_id";
	private static PushAgent sInstance;

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private Class<?> mServiceClass;

	private PushAgent(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
			sInstance = new PushAgent(context);
		}
		return sInstance;
	}

	public void onAppStart() {
	}

	public void setPushIntentServiceClass(Class<?> serviceClass) {
		mServiceClass = serviceClass;
	}

	public void enable(final IUmengRegisterCallback callback) {
		SharedPreferences prefs = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = prefs.getString(KEY_ID, null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(KEY_ID, id).commit();
		}
		final String registrationId = id;
		if (callback != null) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					callback.onRegistered(registrationId);
				}
			});
		}
	}

	/** The id from enable(), or null before the device was ever registered. */
	public String getRegistrationId() {
		return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_ID, null);
	}
}
