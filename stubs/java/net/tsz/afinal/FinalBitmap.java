// Stand-in for the afinal library (net.tsz.afinal.FinalBitmap); outside code with no served package.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;

/**
 * Stand-in for afinal's FinalBitmap, handing on to universal-image-loader (initialised by the
 * app): one shared instance; display loads the url into an ImageView, or into the background of
 * any other view, with memory and disk caching, showing the loading image meanwhile and the fail
 * image on failure. The disk cache is the one of the app's ImageLoader configuration, so the disk
 * cache path and size settings are accepted and not applied; bitmaps are recycled by the loader.
 */
public class FinalBitmap {
	private static FinalBitmap sInstance;
	private int mLoadingRes;
	private int mFailRes;

	private FinalBitmap() {
	}

	public static synchronized FinalBitmap create(Context context) {
		if (sInstance == null) {
			sInstance = new FinalBitmap();
		}
		return sInstance;
	}

	public FinalBitmap configLoadingImage(int resId) {
		mLoadingRes = resId;
		return this;
	}

	public FinalBitmap configLoadfailImage(int resId) {
		mFailRes = resId;
		return this;
	}

	public FinalBitmap configDiskCachePath(String path) {
		return this;
	}

	public FinalBitmap configDiskCacheSize(int size) {
		return this;
	}

	public FinalBitmap configRecycleImmediately(boolean recycleImmediately) {
		return this;
	}

	public void display(View view, String uri) {
		display(view, uri, new DisplayImageOptions.Builder().showImageOnLoading(mLoadingRes)
				.showImageOnFail(mFailRes).showImageForEmptyUri(mFailRes));
	}

	public void display(View view, String uri, Bitmap loadingBitmap, Bitmap loadfailBitmap) {
		DisplayImageOptions.Builder options = new DisplayImageOptions.Builder();
		if (loadingBitmap != null) {
			options.showImageOnLoading(new BitmapDrawable(view.getResources(), loadingBitmap));
		}
		if (loadfailBitmap != null) {
			Drawable failed = new BitmapDrawable(view.getResources(), loadfailBitmap);
			options.showImageOnFail(failed).showImageForEmptyUri(failed);
		}
		display(view, uri, options);
	}

	private void display(View view, String uri, DisplayImageOptions.Builder options) {
		DisplayImageOptions built = options.cacheInMemory(true).cacheOnDisk(true).build();
		if (view instanceof ImageView) {
			ImageLoader.getInstance().displayImage(uri, (ImageView) view, built);
		} else {
			ImageLoader.getInstance().displayImage(uri, new ViewAware(view) {
				@Override
				protected void setImageDrawableInto(Drawable drawable, View v) {
					v.setBackgroundDrawable(drawable);
				}

				@Override
				protected void setImageBitmapInto(Bitmap bitmap, View v) {
					v.setBackgroundDrawable(new BitmapDrawable(v.getResources(), bitmap));
				}
			}, built);
		}
	}
}
