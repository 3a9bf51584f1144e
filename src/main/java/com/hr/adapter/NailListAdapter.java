/*
 * Shows Artificer entries as rows with a round avatar, name, order count, average price and level.
 * Images come from the shared Universal Image Loader instance, using display options built once in
 * the constructor, so every row gets the same placeholder and caching. setArrayList replaces the
 * backing list and setMoreList appends further items to it. The adapter starts with an empty list,
 * so getCount is 0 until data arrives. Child views are found once per inflated row and kept in a
 * ViewHolder tag.
 */
package com.hr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.hr.entity.personaltailor.Artificer;
import com.hr.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.jalmevex.zibo.R;

import java.util.ArrayList;
import java.util.List;

public class NailListAdapter extends BaseAdapter implements ListAdapter {
	/**
	 * A process-wide singleton from the library; it has to be configured before displayImage is
	 * first called.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private List<Artificer> arrayList = new ArrayList<Artificer>();
	private Context context;
	DisplayImageOptions options;
	public NailListAdapter(Context context) {
		super();
		this.context = context;
		// The head icon serves as the loading, empty-address and failure image.
		// RoundedBitmapDisplayer(100) rounds corners with a 100-pixel radius, which turns a 200 by
		// 200 image into a circle.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.head_icon)
		.showImageForEmptyUri(R.drawable.head_icon)
		.showImageOnFail(R.drawable.head_icon)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.displayer(new RoundedBitmapDisplayer(100))
		.build();
	}

	/**
	 * Stores the caller's list itself, so later setMoreList calls add items to that same list.
	 */
	public void setArrayList(List<Artificer> data) {
		this.arrayList = data;
	}

	/**
	 * Does nothing when the current list is null; otherwise it appends in order after the existing
	 * items.
	 */
	public void setMoreList(List<Artificer> list) {
		if (this.arrayList != null) {
			this.arrayList.addAll(list);
		}
	}

	@Override
	public int getCount() {
		return this.arrayList.size();
	}

	@Override
	public Artificer getItem(int position) {
		return this.arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The item is read before binding, so the position must be below getCount.
		Artificer item = getItem(position);

		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.nail_list_item, null);

			viewHolder = new ViewHolder();

			viewHolder.civCoverPic = (ImageView) convertView
					.findViewById(R.id.civ_cover_pic);
			viewHolder.username = (TextView) convertView
					.findViewById(R.id.username);
			viewHolder.tvNailNum = (TextView) convertView
					.findViewById(R.id.tv_nail_num);
			viewHolder.grade = (TextView) convertView.findViewById(R.id.grade);
			viewHolder.curprice = (TextView) convertView.findViewById(R.id.curprice);
			viewHolder.ivNailRight = convertView.findViewById(R.id.iv_nail_right);
			viewHolder.ivNailLine = convertView.findViewById(R.id.iv_nail_line);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Passing the shared options makes the head icon show while loading and when the address
		// is empty or fails.
		imageLoader.displayImage(item.getShowpic(), viewHolder.civCoverPic,options);
		viewHolder.username.setText(item.getRealname());
		viewHolder.tvNailNum.setText(item.getCountOrder()+"次");
		// The average price is a number object turned into a double. A value of 35.5 shows "均价: ￥"
		// followed by Utils.get2Double(35.5).
		viewHolder.curprice.setText("均价: ￥"+Utils.get2Double(item.getAveragePrice().doubleValue()));
		viewHolder.grade.setText(item.getLevelName());
		// The right-hand view is hidden on every row.
		viewHolder.ivNailRight.setVisibility(View.GONE);
		// Only the last row hides its divider line. Showing it again on other rows matters because
		// a recycled view may come from a former last row. With 5 items, only position 4 hides it.
		if(position == (getCount()-1)){
			viewHolder.ivNailLine.setVisibility(View.GONE);
		} else {
			viewHolder.ivNailLine.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * Holds a row's views, filled in getView right after inflation.
	 */
	private class ViewHolder {
		private ImageView civCoverPic;
		private TextView username, tvNailNum, grade,curprice;
		public View ivNailRight,ivNailLine;
	}
}
