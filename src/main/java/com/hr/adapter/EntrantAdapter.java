/*
 * Shows applicants as rows with a round avatar, a name and a creation time. setArrayList replaces
 * the list and setMoreList extends it; neither calls notifyDataSetChanged. The FinalBitmap is
 * created directly from the context, with no SD card check.
 */
package com.hr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.hr.entity.ApplyUser;
import com.hr.widgets.CircleImageView;
import com.jalmevex.zibo.R;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class EntrantAdapter extends BaseAdapter implements ListAdapter {

	private class ViewHolder {
		public CircleImageView powerImageView1;
		public TextView tvName;
		public TextView tvTime;
	}

	/**
	 * Starts empty, so getCount returns 0 before any data is set.
	 */
	private ArrayList<ApplyUser> arrayList = new ArrayList<ApplyUser>();
	private Context context;
	private FinalBitmap fb;

	public EntrantAdapter(Context context) {
		this.context = context;
		fb = FinalBitmap.create(context);
	}

	/**
	 * Keeps the caller's list by reference, so later changes the caller makes to that list show up
	 * here.
	 */
	public void setArrayList(ArrayList<ApplyUser> arrayList) {
		this.arrayList = arrayList;
	}

	/**
	 * Appends a further batch of applicants; if arrayList is null, the call does nothing.
	 */
	public void setMoreList(ArrayList<ApplyUser> list) {
		if (arrayList != null)
			arrayList.addAll(list);
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public ApplyUser getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		ApplyUser item = getItem(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.entrant_item, null);
			viewHolder = new ViewHolder();
			viewHolder.powerImageView1 = (CircleImageView) convertView
					.findViewById(R.id.powerImageView1);
			viewHolder.tvName = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The avatar is reloaded from getRegpic on every bind, which replaces whatever a recycled
		// row showed.
		fb.display(viewHolder.powerImageView1, item.getRegpic());

		viewHolder.tvName.setText(item.getRegname());
		viewHolder.tvTime.setText(item.getCreatetime());

		return convertView;
	}

}
