/*
 * Shows image URLs, one ImageView per row. Tapping any image opens ImageShowActivity with the full
 * set of images and their notes. Images load through a FinalBitmap that exists only when FinalLoad
 * reports an SD card; without one, every row's image is cleared.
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
import android.widget.Toast;

import com.hr.activity.ImageShowActivity;
import com.hr.entity.MomentsEntity;
import com.hr.util.FinalLoad;
import com.jalmevex.zibo.R;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class CommentImageAdapter extends BaseAdapter {
	ArrayList<String> list = new ArrayList<String>();
	ArrayList<String> notelist = new ArrayList<String>();

	Activity mContext;
	private FinalLoad load;
	private FinalBitmap fb;
	private DisplayMetrics metrics = new DisplayMetrics();
	private int width;
	private int height;

	/**
	 * list and notelist replace the empty defaults and are later handed to the viewer together.
	 */
	public CommentImageAdapter(Activity mContext, ArrayList<String> list,
			ArrayList<String> notelist) {
		super();
		this.list = list;
		this.mContext = mContext;
		this.notelist = notelist;
		load = new FinalLoad();
		// With no SD card, fb stays null and a toast is shown; getView checks fb for null before
		// using it.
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
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View row, ViewGroup parent) {
		Holder holder;
		if (row == null) {
			row = mContext.getLayoutInflater().inflate(
					R.layout.image_text_comment, null);
			holder = new Holder(row);
			row.setTag(holder);
		} else {
			holder = (Holder) row.getTag();
		}
		// An empty URL or a missing loader clears the image, so a recycled row does not keep the
		// previous picture.
		if (fb != null && !"".equals(list.get(position))) {
			fb.display(holder.image, list.get(position));
		} else {
			holder.image.setImageDrawable(null);
		}
		// The click opens the viewer on the whole list, not only the tapped position. A
		// MomentsEntity carries the image and note lists and is serialized into a Bundle under
		// "MomentsEntity", which the intent carries under "mBundle".
		holder.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				  Intent intent=new Intent();
                  Bundle buile=new Bundle();
                  MomentsEntity moment=new MomentsEntity();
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
	
	/**
	 * Reads the screen size from the activity's default display into width and height.
	 */
	private void getWidthPixels() {
		mContext.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		width = metrics.widthPixels;
		height = metrics.heightPixels;
	}

	public class Holder {
		ImageView image;

		Holder(View v) {
			image = (ImageView) v.findViewById(R.id.image);
		}
	}
}
