// Stand-in for the afinal library (net.tsz.afinal.FinalHttp); outside code with no served package.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for afinal's FinalHttp: download fetches the url on a thread of its own into the target
 * file (overwriting it; its folder must exist) and reports to the callback on the main thread:
 * onStart, onLoading at most once a second and once at the end, then onSuccess with the file, or
 * onFailure (HTTP status 300 and up, or an I/O error).
 */
public class FinalHttp {
	private final Handler mMain = new Handler(Looper.getMainLooper());

	public void download(final String url, final String target, final AjaxCallBack<File> callBack) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				post(new Runnable() {
					@Override
					public void run() {
						callBack.onStart();
					}
				});
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					final int status = conn.getResponseCode();
					if (status >= 300) {
						conn.disconnect();
						fail(callBack, new IOException("HTTP " + status), status, "response status error code:" + status);
						return;
					}
					final long count = conn.getContentLength();
					long current = 0;
					long last = System.currentTimeMillis();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(target);
					try {
						byte[] buffer = new byte[8192];
						int n;
						while ((n = in.read(buffer)) != -1) {
							out.write(buffer, 0, n);
							current += n;
							if (System.currentTimeMillis() - last >= 1000) {
								last = System.currentTimeMillis();
								loading(callBack, count, current);
							}
						}
					} finally {
						out.close();
						in.close();
						conn.disconnect();
					}
					loading(callBack, count, current);
					post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(new File(target));
						}
					});
				} catch (IOException e) {
					fail(callBack, e, 0, e.getMessage());
				}
			}
		}, "FinalHttp-download").start();
	}

	private void loading(final AjaxCallBack<File> callBack, final long count, final long current) {
		post(new Runnable() {
			@Override
			public void run() {
				callBack.onLoading(count, current);
			}
		});
	}

	private void fail(final AjaxCallBack<File> callBack, final Throwable t, final int errorNo, final String msg) {
		post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(t, errorNo, msg);
			}
		});
	}

	private void post(Runnable runnable) {
		mMain.post(runnable);
	}
}
