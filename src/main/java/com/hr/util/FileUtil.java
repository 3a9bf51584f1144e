/*
 * Small file and network helpers: they check and write local files, fetch a URL's body as text,
 * and map a gallery Uri to a file path. Failures are logged through UtilsDebug rather than thrown,
 * so writeFile simply returns and getPage returns null.
 */
package com.hr.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileUtil {
	private static final String TAG = "FileUtil";

	public static boolean isExists(String path) {
		return new File(path).exists();
	}

	/** Writes data to path, creating the parent folders first. */
	public static void writeFile(String path, byte[] data) {
		File file = new File(path);
		// getParentFile is null for a bare file name, which has no folders to create.
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			UtilsDebug.Log(TAG, "写文件失败：" + e);
		}
	}

	/** Synchronous GET; returns the body text, or null on a network error. */
	public static String getPage(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Connecting and reading each time out after 11 seconds, so a stalled server ends in
			// the null return.
			conn.setConnectTimeout(11 * 1000);
			conn.setReadTimeout(11 * 1000);
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
				// The body is decoded as UTF-8 whatever charset the server declares.
				return out.toString("UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			UtilsDebug.Log(TAG, "getPage失败：" + e);
			return null;
		} finally {
			// disconnect runs on success and failure alike, after the stream has been closed.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** File path behind a file:// or content:// uri (for example a picked gallery image). */
	public static String getRealFilePath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		String scheme = uri.getScheme();
		// A Uri without a scheme is treated as a plain path.
		if (scheme == null || "file".equals(scheme)) {
			return uri.getPath();
		}
		String path = null;
		if ("content".equals(scheme)) {
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					// The index check covers providers that do not expose the DATA column; path
					// then stays null.
					if (index > -1) {
						path = cursor.getString(index);
					}
				}
				// The cursor is closed even when it has no rows.
				cursor.close();
			}
		}
		return path;
	}
}
