// Stand-in for the afinal library (net.tsz.afinal.http.AjaxCallBack); outside code with no served package.
package net.tsz.afinal.http;

/**
 * Stand-in for afinal's AjaxCallBack: what FinalHttp reports to, on the main thread.
 */
public abstract class AjaxCallBack<T> {
	public void onStart() {
	}

	/** count is the whole length (-1 when the server does not say), current the bytes so far. */
	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	/** errorNo is the HTTP status for a refused request, 0 for a failed connection or file. */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
