/*
 * Downloads one image URL off the main thread and decodes it to a Bitmap. It then saves a JPEG
 * copy under a fixed relative folder, named after the URL's last path segment, and hands the
 * Bitmap to a callback. AsyncTask runs beforeLoadImage before the background work and
 * afterLoadImage after it, both on the UI thread. The callback given to the constructor is used
 * without a null check.
 */
package com.hr.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class LoadImgAsyncTask extends AsyncTask<String, Void, Bitmap> {
	public static interface LoadImageAsyncTaskCallBack {
		public void beforeLoadImage();

		public void afterLoadImage(Bitmap loadedBitmap);
	}

	LoadImageAsyncTaskCallBack loadImageAsyncTaskCallBack;
	public static final String SD_LOAD_IMG = "sdcard/load/download_img/";

	public LoadImgAsyncTask(LoadImageAsyncTaskCallBack loadImageAsyncTaskCallBack) {
		super();
		this.loadImageAsyncTaskCallBack = loadImageAsyncTaskCallBack;
	}

	// 方法1：onPreExecute（）
	// 此方法会在后台任务开始执行之间调用，用于进行一些界面上的初始化操作，比如显示一个进度条对话框等。
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		loadImageAsyncTaskCallBack.beforeLoadImage();
	}

	/**
	 * 截取下载地址中最后一个"/"之后的文件名
	 */
	public static String getFileName(String download_url_str) {
		// lastIndexOf gives -1 when there is no slash, so the whole string is kept; a/b/c.png
		// yields c.png, and a URL ending in / yields an empty name.
		int startnum = download_url_str.lastIndexOf("/") + 1;
		return download_url_str.substring(startnum,
				download_url_str.length());
	}

	@Override
	protected Bitmap doInBackground(String... imgurl) {
		// 传进去的整个url地址
		Bitmap bitmap = null;
		try {
			URL mUrl = new URL(imgurl[0]);
			URLConnection urlconn = mUrl.openConnection();
			// 转换为bitmap
			InputStream is = urlconn.getInputStream();
			try {
				bitmap = BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
			// 获取文件名
			String imgname = getFileName(imgurl[0]);
			// 文件
			File f = new File(SD_LOAD_IMG + imgname);
			// Parent folders are created only when the file is absent; an existing file is
			// overwritten below.
			if (!f.exists()) {
				File d = new File(f.getParent());
				if (!d.exists()) {
					d.mkdirs();
				}
			}
			FileOutputStream fos = null;
			try {

				fos = new FileOutputStream(f);
				// If decoding failed, bitmap is null and compress throws; the outer catch logs it,
				// and null is still passed to afterLoadImage.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (fos != null) {
					fos.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	// 方法3：onPostExecute（）
	// 当后台任务执行完毕并通过Return语句进行返回时，这个方法就很快被调用。返回的数据会作为参数传递到此方法中，可以利用返回的数据来进行一些UI操作，比如说提醒任务执行的结果，以及关闭掉进度条对话框等。
	@Override
	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);
		loadImageAsyncTaskCallBack.afterLoadImage(result);
	}
}
