/*
 * Feeds a list view with product rows that show an image, name, description, current price and a
 * sold count. The backing list comes from the constructor or setLists, and setMoreLists and
 * addItem append to it in place. getCount, getItem and getView read that list directly, so it must
 * be set before the list view queries the adapter. Pictures load through a FinalBitmap that is
 * created only when an SD card is present; without one, a short toast is shown and rows get no
 * image.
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

import com.hr.entity.NewShangpinEntity;
import com.hr.util.FinalLoad;
import com.jalmevex.zibo.R;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class ShangpinListAdapter extends BaseAdapter {
	private ArrayList<NewShangpinEntity> lists;
	Activity activity;
	private FinalLoad load;
	/**
	 * Stays null without an SD card, and getView then clears every image.
	 */
	private FinalBitmap fb;
	Context context;
	public ShangpinListAdapter(Activity activity,
			ArrayList<NewShangpinEntity> lists) {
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
	 * No list is set here, so setLists has to run before the first getCount.
	 */
	public ShangpinListAdapter(Activity activity) {
		this.activity = activity;
		load = new FinalLoad();
		if (load.existSDCard()) {
			fb = load.initFinalBitmap(activity);
		} else {
			Toast.makeText(activity, "sd卡不存在", Toast.LENGTH_SHORT).show();
		}
	}

	public ArrayList<NewShangpinEntity> getLists() {
		return lists;
	}

	public void setLists(ArrayList<NewShangpinEntity> lists) {
		this.lists = lists;
	}

	/**
	 * Appends a page of items to the end of the current list; a null page is skipped.
	 */
	public void setMoreLists(ArrayList<NewShangpinEntity> arrayList) {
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
		return position;
	}

	public void addItem(NewShangpinEntity entity) {
		lists.add(entity);
	}

	public class ViewHolder {
		ImageView shopimg;
		TextView  shopname, description, nowprice, soldout;
		public ViewHolder(View v) {
			this.shopimg=(ImageView)v.findViewById(R.id.shops_img);
			this.shopname=(TextView)v.findViewById(R.id.shop_name);
			this.description=(TextView)v.findViewById(R.id.description);
			this.nowprice=(TextView)v.findViewById(R.id.nowprice);
			this.soldout=(TextView)v.findViewById(R.id.soldout);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The holder is built once per inflated row and stored as its tag, so recycled rows reuse
		// the cached child views.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.shangpin_list_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NewShangpinEntity entity = lists.get(position);
		// Clearing the drawable on the fallback path stops a recycled row from showing the
		// previous product's image.
		if (fb != null && !"".equals(entity.getShopimg())) {
			fb.display(holder.shopimg, entity.getShopimg());
		} else {
			holder.shopimg.setImageDrawable(null);
		}
		holder.shopname.setText(entity.getShopname());
		holder.description.setText(entity.getDescription());
		holder.nowprice.setText(entity.getNowprice());
		// A sold count of 12 reads as 已售出12件.
		holder.soldout.setText("已售出"+entity.getSoldout()+"件");
		return convertView;
	}

}
