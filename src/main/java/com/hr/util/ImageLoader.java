/*
 * Shows a remote image, static or animated, in a PowerImageView, using a file cache named by the
 * MD5 of the URL under a given folder. display first marks the view with the URL and shows the
 * placeholder, then decodes the cached file if one exists. Otherwise it fetches the bytes with
 * AsyncHttpClient, writes them to the cache, and draws them only if the view still carries the
 * same URL. The tag check keeps a reused view from showing a stale image when an older request
 * finishes late.
 */
package com.hr.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Movie;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

class ImageLoader{
    public static void display(final String imageUrl, final PowerImageView imageView,
            final int default_image, final int error_image, final String path,
    int sampleSize){
        // The tag marks the view's current URL; every callback compares against it so a view
        // reused for another URL ignores responses for this one.
        imageView.setTag(imageUrl);// 把imageUrl对象绑定到控件上
        imageView.setMovie(null);
        imageView.setImageResource(default_image);
        try {
            // Only checks that the string parses as a URL; nothing is fetched here.
            new URL(imageUrl);// 简单验证url是否可用
        } catch (MalformedURLException e) {// 不可用显示错误图片
            imageView.setImageResource(error_image);
            return;
        }
        boolean needDownload = true;
        // path is prefixed directly, so it must end with a separator: path /cache/ and hash abc
        // give /cache/abc.
        final String filename = path + Utils.md5(imageUrl);// 根据url得到本地文件夹的文件名，也就是实现了url和图片在本地中的一一映射。
        if (FileUtil.isExists(filename)) {
            // 文件存在，先尝试加载本地的
            byte[] cachedData = null;
            try {
            	// 根据文件名读取本地文件
                InputStream in = new FileInputStream(new File(filename));
                cachedData = inputStream2ByteArr(in);
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Reached when reading failed; the file is not deleted and no download is tried, so
            // the error image shows on every call while that file stays.
            if (cachedData == null) {
                imageView.setImageResource(error_image);
                return;
            }
            // A non-null Movie is taken as an animated image; the first frame is decoded as a
            // Bitmap only to give the view its width and height.
            Movie m = Movie.decodeByteArray(cachedData, 0, cachedData.length);
            if (m != null) {// 判断是否是gif
                // 直接取第一帧作为图片
                Bitmap bm = BitmapFactory.decodeByteArray(cachedData, 0, cachedData.length);
                imageView.setImageWidth(bm.getWidth());
                imageView.setImageHeight(bm.getHeight());
                imageView.setMovie(m);
            } else {
                // 根据图片大小比例设置图片
                BitmapFactory.Options opts = new BitmapFactory.Options();// 取得图片的属性
                opts.inPreferredConfig = Bitmap.Config.ARGB_8888;// 不加这句图片会失真
                                                          // 加上失真更小比普通的设置节省内存
                opts.inSampleSize = sampleSize;
                Bitmap bitMap = BitmapFactory.decodeStream(new ByteArrayInputStream(cachedData),
                        null, opts);
                imageView.setImageBitmap(bitMap);
            }
            // needDownload stays true only when no cache file exists.
            needDownload = false;// 不让再去服务器请求图片
        }
        // 如果没有写入文件则去请求图片地址
        if (needDownload) {
            AsyncHttpClient client = new AsyncHttpClient();
            // 100000 ms, that is 100 seconds.
            client.setTimeout(100000);
            // BinaryHttpResponseHandler accepts only responses whose content type is in this list;
            // others end in onFailure.
            String[] allowedTypes = new String[] { "image/png", "image/gif", "image/jpeg" };
            client.get(imageUrl, new BinaryHttpResponseHandler(allowedTypes) {
                @Override
                public void onSuccess(byte[] binaryData) {
                    // The file is written before the tag check, so the cache fills even when the
                    // view has moved on to another URL.
                    FileUtil.writeFile(filename, binaryData);
                    if (!imageUrl.equals(imageView.getTag())) {
                        return;
                    }
                 // 判断是否是gif
                    Movie m = Movie.decodeByteArray(binaryData, 0, binaryData.length);
                    if (m != null) {
                        Bitmap bm = BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length);
                        imageView.setImageWidth(bm.getWidth());
                        imageView.setImageHeight(bm.getHeight());
                        imageView.setMovie(m);
                    } else {
                        Bitmap bm = BitmapFactory
                                .decodeByteArray(binaryData, 0, binaryData.length);
                        imageView.setImageBitmap(bm);
                    }
                }


                @Override
                public void onFailure(Throwable error, String content) {
                    /**
                     * 设置错误的图片
                     */
                    if (imageUrl.equals(imageView.getTag())) {
                        imageView.setImageResource(error_image);
                    }
                }


                @Override
                public void onProgress(int bytesWritten, int totalSize) {
                	if (imageUrl.equals(imageView.getTag())) {
                		// Re-applies the placeholder while bytes arrive, as long as the view still
                		// belongs to this URL.
                		imageView.setImageResource(default_image);
                	}
                    super.onProgress(bytesWritten, totalSize);
                }
            });
        }
    }
    
    // 将输入流转换成字节数组
    private static byte[] inputStream2ByteArr(InputStream inputStream) throws IOException {
        // Copies in 1 KB chunks until read returns -1; the stream is closed even if a read throws,
        // and the exception then reaches display, which logs it and leaves cachedData null.
        ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
        byte[] buff = new byte[1024];
        int len = 0;
        try {
            while ((len = inputStream.read(buff)) != -1) {
                arrayOutputStream.write(buff, 0, len);
            }
        } finally {
            inputStream.close();
        }
        arrayOutputStream.close();
        return arrayOutputStream.toByteArray();
    }
}
