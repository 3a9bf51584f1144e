/*
 * Shows a list of images with optional captions, each image sized to a third of the screen height.
 * The screen size is read once in the constructor, so getView relies on it being set first.
 * Captions come from a second list matched by position, which may be shorter than the image list.
 * Tapping any image packs both lists into a MomentsEntity and opens ImageShowActivity with it.
 */
package com.hr.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hr.activity.ImageShowActivity;
import com.hr.entity.MomentsEntity;
import com.hr.util.FinalLoad;
import com.jalmevex.zibo.R;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class ImageAdapter extends BaseAdapter {
	ArrayList<String> list = new ArrayList<String>();
	ArrayList<String> notelist = new ArrayList<String>();
	Activity mContext;
	private FinalBitmap fb;
	private FinalLoad load;
	/**
	 * Filled by getWidthPixels with the default display's size in pixels.
	 */
	private DisplayMetrics metrics = new DisplayMetrics();
	private int width;
	private int height;

	public ImageAdapter(Activity mContext, ArrayList<String> list,
			ArrayList<String> notelist) {
		this.list = list;
		this.mContext = mContext;
		this.notelist = notelist;
		load = new FinalLoad();
		if (load.existSDCard()) {
			fb = load.initFinalBitmap(mContext);
		} else {
			Toast.makeText(mContext, "SD卡不存在", Toast.LENGTH_SHORT).show();
		}
		getWidthPixels();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View row, ViewGroup p) {
		Holder holder;
		if (row == null) {
			row = mContext.getLayoutInflater().inflate(R.layout.image_text,
					null);
			holder = new Holder(row);
			row.setTag(holder);
		} else {
			holder = (Holder) row.getTag();
		}
		// When there is no caption, the text from the recycled row is cleared.
		if (notelist != null && notelist.size() > position) {
			holder.title.setText(notelist.get(position));
		} else {
			holder.title.setText("");
		}
		// Height is a third of the screen height, e.g. 1920 pixels give 640; the width fills the
		// row.
		holder.image.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, height / 3));
		if (fb != null) {
			if (!"".equals(list.get(position))) {
				fb.display(holder.image, list.get(position));
			}
		}
		holder.image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The activity receives the complete lists, not just the tapped image, wrapped as
				// a serializable MomentsEntity under key "MomentsEntity" inside the bundle extra
				// "mBundle".
				Intent intent = new Intent();
				Bundle buile = new Bundle();
				MomentsEntity moment = new MomentsEntity();
				moment.setImgs(list);
				moment.setImgNotes(notelist);
				buile.putSerializable("MomentsEntity", moment);
				intent.putExtra("mBundle", buile);
				intent.setClass(mContext, ImageShowActivity.class);
				mContext.startActivity(intent);
			}
		});
		return row;
	}

	public class Holder {
		TextView title;
		ImageView image;

		Holder(View v) {
			title = (TextView) v.findViewById(R.id.subtitle);
			image = (ImageView) v.findViewById(R.id.image);
		}
	}

	@SuppressWarnings("deprecation")
	private void getWidthPixels() {
		mContext.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		width = metrics.widthPixels;
		height = metrics.heightPixels;
	}
}
