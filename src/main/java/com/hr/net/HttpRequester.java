/*
 * Sends one form-encoded POST and reads the whole response body into a string. Each parameter is
 * URL-encoded as key=value and joined with '&'. The connection gets 11-second connect and read
 * timeouts, and it is disconnected in a finally block whether the call returns or throws.
 */
package com.hr.net;

import com.hr.util.UtilsDebug;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Synchronous HTTP: blocks the calling thread, so callers run it off the main thread.
 */
public class HttpRequester {
	private static final String TAG = "HttpRequester";

	/** POSTs params as a UTF-8 form and returns the status code and body (an error body too). */
	public HttpRespons sendPost(String url, Map<String, String> params) throws IOException {
		StringBuilder body = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
			}
		}
		UtilsDebug.Log(TAG, "post---" + url + "?" + body);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(11 * 1000);
		conn.setReadTimeout(11 * 1000);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		byte[] data = body.toString().getBytes("UTF-8");
		try {
			OutputStream out = conn.getOutputStream();
			try {
				out.write(data);
			} finally {
				out.close();
			}
			int code = conn.getResponseCode();
			// Status 400 and above is read from the error stream, which can be null; the check
			// below then leaves the body empty.
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			if (in != null) {
				try {
					byte[] buf = new byte[1024];
					int len;
					while ((len = in.read(buf)) != -1) {
						content.write(buf, 0, len);
					}
				} finally {
					in.close();
				}
			}
			// The body is always decoded as UTF-8, whatever charset the server declares.
			return new HttpRespons(code, content.toString("UTF-8"));
		} finally {
			conn.disconnect();
		}
	}
}
