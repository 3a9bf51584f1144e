package com.hr;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * loopj 1.4.4 hands a reply to the main thread through a Handler that holds the screen's response handler only
 * weakly; a garbage collection before the test idles the main looper drops the reply (the screen then waits for
 * ever). This keeps the response handler while its messages are queued (robolectric.properties registers it for
 * every test), so a reply is never lost to the collector.
 */
@Implements(className = "com.loopj.android.http.AsyncHttpResponseHandler$ResponderHandler", isInAndroidSdk = false)
public class StrongResponder {
	@RealObject
	private Object real;
	@SuppressWarnings("unused")
	private Object responder;

	@Implementation
	protected void __constructor__(AsyncHttpResponseHandler service) {
		responder = service;
		Shadow.invokeConstructor(real.getClass(), real, ClassParameter.from(AsyncHttpResponseHandler.class, service));
	}
}
