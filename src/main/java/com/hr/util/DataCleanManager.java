package com.hr.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class DataCleanManager {
	/** Deletes everything in /data/data/<package>/cache. */
	public static void cleanInternalCache(Context context) {
		deleteFilesByDirectory(context.getCacheDir());
	}

	/** Deletes everything in the app's cache folder on external storage, when mounted. */
	public static void cleanExternalCache(Context context) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			deleteFilesByDirectory(context.getExternalCacheDir());
		}
	}

	private static void deleteFilesByDirectory(File directory) {
		if (directory != null && directory.exists() && directory.isDirectory()) {
			for (File item : directory.listFiles()) {
				Utils.deleteAllFiles(item);
			}
		}
	}
}
