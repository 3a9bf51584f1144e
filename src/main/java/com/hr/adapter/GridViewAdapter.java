/*
 * Shows each image URL from the list in a grid cell and loads it through FinalBitmap.
 * img_chat_error is decoded once and passed for both of display's bitmap arguments.
 */
package com.hr.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalmevex.zibo.R;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

/**
 * 评论里的图片格子.
 */
public class GridViewAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<String> list;
	private FinalBitmap finalBitmap;
	private Bitmap bitmap;

	public GridViewAdapter(Activity activity, ArrayList<String> list) {
		this.activity = activity;
		this.list = list;
		finalBitmap = FinalBitmap.create(activity);
		bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.img_chat_error);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating against the parent without attaching lets the cell's layout params from
			// the XML apply.
			convertView = activity.getLayoutInflater().inflate(R.layout.item_grid_image, parent, false);
		}
		// Each bind starts a load on the same view again, so a recycled cell gets the new URL.
		finalBitmap.display(convertView, list.get(position), bitmap, bitmap);
		return convertView;
	}
}
