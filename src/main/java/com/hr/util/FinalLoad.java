/*
 * Picks a writable folder for cached images and builds a FinalBitmap image loader that uses it,
 * with placeholder and error drawables and a 10 MB disk cache. initFinalBitmap calls getImagePath,
 * which calls existSDCard, and keeps the loader in a field before returning it.
 */
package com.hr.util;

import android.content.Context;
import android.os.Environment;

import com.jalmevex.zibo.R;

import java.io.File;

import net.tsz.afinal.FinalBitmap;

public class FinalLoad {

	private FinalBitmap fb;

	public boolean existSDCard() {
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		} else
			return false;
	}

	public String getImagePath() {
		String path = "";
		if (existSDCard()) {
			if (Environment.getExternalStorageDirectory().canWrite()) {

				path = Environment.getExternalStorageDirectory()
						.getAbsolutePath();// 获取根目录
			}
		} else
			// 系统下载缓存根目录
		{
			if (Environment.getDownloadCacheDirectory().canWrite()) {
				path = Environment.getDownloadCacheDirectory().getAbsolutePath();
			}else{
				path =  Environment.getDataDirectory().getAbsolutePath()+"/data/com";
			}
		}

		// Every branch appends /zby/, so when storage is mounted but not writable the path stays
		// empty and the result is the relative /zby/.
		return path+"/zby/";
	}

	public FinalBitmap initFinalBitmap(Context context) {
		String path = getImagePath();
		File file = new File(path);
		file.mkdirs();// 创建文件夹
		fb = FinalBitmap.create(context);
		fb.configLoadfailImage(R.drawable.img_chat_error);
		fb.configLoadingImage(R.drawable.img_chat_loading);
		fb.configDiskCachePath(path);
		// Passed as 1024 * 1024 * 10 = 10 MB.
		fb.configDiskCacheSize(1024 * 1024 * 10);
		fb.configRecycleImmediately(false);// 当前Activity执行stop的时候，不立即回收bitmap对象
		return fb;
	}

}
