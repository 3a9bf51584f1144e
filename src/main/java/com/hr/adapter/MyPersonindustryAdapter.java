/*
 * Shows Industry entries as rows with an icon and a title. Both constructors keep the given list
 * and create a FinalBitmap loader only when an SD card is present; otherwise they show a toast and
 * pictures are cleared. The three-argument constructor also sets flag, which drops the order count
 * from titles. getView reuses rows through a tagged ViewHolder.
 */
package com.hr.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hr.entity.personaltailor.Industry;
import com.hr.util.FinalLoad;
import com.jalmevex.zibo.R;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class MyPersonindustryAdapter extends BaseAdapter {
	private List<Industry> lists;
	Activity activity;
	private FinalLoad load;
	private FinalBitmap fb;
	/**
	 * False unless the three-argument constructor sets it; false means titles carry the order
	 * count.
	 */
	private boolean flag=false;
	public MyPersonindustryAdapter(Activity activity, List<Industry> lists) {
		this.lists = lists;
		this.activity = activity;
		load = new FinalLoad();
		if (load.existSDCard()) {
			fb = load.initFinalBitmap(activity);
		} else {
			Toast.makeText(activity, "SD卡不存在", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Same setup as the two-argument constructor, plus flag chosen by the caller.
	 */
	public MyPersonindustryAdapter(Activity activity, List<Industry> lists, boolean flag) {
		this.flag=flag;
		this.lists = lists;
		this.activity = activity;
		load = new FinalLoad();
		if (load.existSDCard()) {
			fb = load.initFinalBitmap(activity);
		} else {
			Toast.makeText(activity, "SD卡不存在", Toast.LENGTH_SHORT).show();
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

	/**
	 * Adds to the caller's list; the list view shows the new item only after a refresh.
	 */
	public void addItem(Industry entity) {
		lists.add(entity);
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.list_myperson_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Industry indus = (Industry) getItem(position);
		// With flag false the title is the name, two spaces, then the count in brackets, so name
		// "Food" with count 3 reads "Food  (3)".
		if(flag){
			holder.title.setText(indus.getName());
		}else{
			holder.title.setText(indus.getName() + "  (" + indus.getOrderCount() + ")");
		}
		// A missing loader or an empty picture address clears the icon, so a recycled row never
		// shows an earlier picture.
		if (fb != null && !"".equals(indus.getShowpic())) {
			fb.display(holder.pic, indus.getShowpic());
		} else {
			holder.pic.setImageDrawable(null);
		}

		return convertView;
	}

	public class ViewHolder {
		ImageView pic;
		TextView title;

		public ViewHolder(View v) {
			pic = (ImageView) v.findViewById(R.id.icon);
			title = (TextView) v.findViewById(R.id.title);
		}
	}

}
