package com.hr.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.widget.ImageView;

import com.hr.DHotelApplication;

/**
 * ImageView that loads a URL through ImageLoader (cached on disk by md5 of the URL) and plays it
 * when it is a GIF.
 */
public class PowerImageView extends ImageView {
	private Movie movie;
	private long movieStart;
	private int imageWidth;
	private int imageHeight;

	public PowerImageView(Context context) {
		super(context);
	}

	/** Shows loadingRes, then the image at url (errorRes on failure); sampleSize scales stills down. */
	public void setURL(String url, int loadingRes, int errorRes, int sampleSize) {
		String dir = DHotelApplication.getContext().getCacheDir().getAbsolutePath() + "/";
		ImageLoader.display(url, this, loadingRes, errorRes, dir, sampleSize);
	}

	/** A GIF to play instead of the drawable; null goes back to the drawable. */
	public void setMovie(Movie movie) {
		this.movie = movie;
		movieStart = 0;
		invalidate();
	}

	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}

	public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null) {
			super.onDraw(canvas);
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (movieStart == 0) {
			movieStart = now;
		}
		int duration = movie.duration() > 0 ? movie.duration() : 1000;
		movie.setTime((int) ((now - movieStart) % duration));
		canvas.save();
		if (imageWidth > 0 && imageHeight > 0) {
			canvas.scale((float) getWidth() / imageWidth, (float) getHeight() / imageHeight);
		}
		movie.draw(canvas, 0, 0);
		canvas.restore();
		invalidate();
	}
}
