/*
 * Feeds a list view with merchant rows. Each row shows an image, name, per-person spend, category
 * and address, plus a distance that appears only when a location city is saved in shared
 * preferences. The backing list comes from the constructor or setLists, and setMoreLists or
 * addItem append to that same list for paging. getCount, getItem and getView all read the list
 * directly, so it must be set before the list view asks for rows. Pictures load through a
 * FinalBitmap that is created only when an SD card is present.
 */
package com.hr.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hr.entity.NewShangjiaEntity;
import com.hr.util.FinalLoad;
import com.hr.util.Myshared;
import com.jalmevex.zibo.R;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class ShangJiaAdapter extends BaseAdapter {
	private ArrayList<NewShangjiaEntity> lists;
	Activity activity;
	private FinalLoad load;
	/**
	 * Left null when no SD card is found; getView then clears each row's image instead of loading
	 * one.
	 */
	private FinalBitmap fb;
	Context context;
	public ShangJiaAdapter(Activity activity, ArrayList<NewShangjiaEntity> lists) {
		this.lists = lists;
		this.activity = activity;
		load = new FinalLoad();
		if (load.existSDCard()) {
			fb = load.initFinalBitmap(activity);
		} else {
			Toast.makeText(activity, "sd卡不存在", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Leaves the list null, so setLists must run before the adapter is attached or counted.
	 */
	public ShangJiaAdapter(Activity activity) {
		this.activity = activity;
		load = new FinalLoad();
		if (load.existSDCard()) {
			fb = load.initFinalBitmap(activity);
		} else {
			Toast.makeText(activity, "sd卡不存在", Toast.LENGTH_SHORT).show();
		}
	}

	public ArrayList<NewShangjiaEntity> getLists() {
		return lists;
	}

	public void setLists(ArrayList<NewShangjiaEntity> lists) {
		this.lists = lists;
	}

	/**
	 * Adds a page to the end of the current list rather than replacing it; a null page is ignored,
	 * but the current list must already be set.
	 */
	public void setMoreLists(ArrayList<NewShangjiaEntity> arrayList) {
		if (arrayList != null) {
			this.lists.addAll(arrayList);
		}
	}


	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row's position, so it names a place in the list rather than a
		// merchant.
		return position;
	}

	public void addItem(NewShangjiaEntity entity) {
		lists.add(entity);
	}

	public class ViewHolder {
		ImageView shopimg;
		TextView  shopname, renjunxiaofei, eatType, address, distance;
		public ViewHolder(View v) {
			this.shopimg=(ImageView)v.findViewById(R.id.shops_img);
			this.shopname=(TextView)v.findViewById(R.id.shop_name);
			this.renjunxiaofei=(TextView)v.findViewById(R.id.renjunxiaofei);
			this.eatType=(TextView)v.findViewById(R.id.eat_type);
			this.address=(TextView)v.findViewById(R.id.address);
			this.distance=(TextView)v.findViewById(R.id.soldout);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated and its holder tagged on it only when no recycled view is given;
		// otherwise the holder is read back from the tag, which avoids repeating the findViewById
		// lookups.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.shangjia_list_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NewShangjiaEntity entity = lists.get(position);
		// With an empty image address or no loader the image is cleared, so a recycled row does
		// not keep the previous merchant's picture.
		if (fb != null && !"".equals(entity.getShopimg())) {
			fb.display(holder.shopimg, entity.getShopimg());
		} else {
			holder.shopimg.setImageDrawable(null);
		}
		holder.shopname.setText(entity.getShopname());
		// A spend of 35, for example, reads as 人均消费：35元.
		holder.renjunxiaofei.setText("人均消费："+entity.getRenjunxiaofei()+"元");
		holder.eatType.setText(entity.getEatType());
		holder.address.setText(entity.getAddress());
		// Distance is shown only when a non-empty "locationcity" value is stored. Otherwise the
		// view is hidden, so recycled rows never keep a stale distance.
		if (!Myshared.getString("locationcity","").equals("")) {
			holder.distance.setVisibility(View.VISIBLE);
			holder.distance.setText(entity.getDistance());
		} else {
			holder.distance.setVisibility(View.GONE);
		}
		return convertView;
	}

}
