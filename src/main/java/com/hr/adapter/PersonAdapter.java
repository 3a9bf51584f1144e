/*
 * Supplies grid cells for PersonCategroy items, each with an icon and a coloured title. It works
 * from any Context, inflating cells through a LayoutInflater built from it, and creates a
 * FinalBitmap loader only when an SD card exists. getView reuses cells through a tagged Holder and
 * colours the titles in a repeating cycle of four.
 */
package com.hr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hr.entity.PersonCategroy;
import com.hr.util.FinalLoad;
import com.jalmevex.zibo.R;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class PersonAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<PersonCategroy> gridItemList;
	Context mContext;

	private FinalLoad load;
	private FinalBitmap fb;

	public PersonAdapter(Context mContext, List<PersonCategroy> subList) {
		this.inflater = LayoutInflater.from(mContext);
		// The sub-list is kept by reference and may be null.
		this.gridItemList = subList;
		this.mContext = mContext;

		load = new FinalLoad();
		if (load.existSDCard()) {
			fb = load.initFinalBitmap(mContext);
		} else {
			Toast.makeText(mContext, "SD卡不存在", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public int getCount() {
		// A null list counts as 0 items, so the grid is empty and getItem is never reached.
		return gridItemList != null ? gridItemList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return gridItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Finds icon, subtitle and title by id; getView fills only the icon and the title.
	 */
	class Holder {
		ImageView icon;
		TextView title;
		TextView subtitle;
		TextView oldprice;

		Holder(View convertView) {
			icon = (ImageView) convertView.findViewById(R.id.icon);
			subtitle = (TextView) convertView.findViewById(R.id.subtitle);
			title = (TextView) convertView.findViewById(R.id.title);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder mHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.main_personcategary_item,
					null);
			mHolder = new Holder(convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}

		PersonCategroy Personc = (PersonCategroy) getItem(position);
		// An empty showpic clears the icon.
		if (fb != null && !"".equals(Personc.getShowpic())) {
			fb.display(mHolder.icon, Personc.getShowpic());
		} else {
			mHolder.icon.setImageDrawable(null);
		}

		mHolder.title.setText(Personc.getName());

		// The colour depends on (position + 1) % 4: 1 for positions 0, 4, 8 (pink), 2 for 1, 5
		// (purple), 3 for 2, 6 (light orange) and 0 for 3, 7 (green). For example, position 6
		// gives 7 % 4 = 3, light orange. The colour is set again on each bind, so a reused cell
		// takes the colour of its new position.
		if ((position + 1) % 4 == 1) {
			mHolder.title.setTextColor(mContext.getResources().getColor(
					R.color.color_pink));
		} else if ((position + 1) % 4 == 2) {
			mHolder.title.setTextColor(mContext.getResources().getColor(
					R.color.color_purple));
		} else if ((position + 1) % 4 == 3) {
			mHolder.title.setTextColor(mContext.getResources().getColor(
					R.color.color_orange_light));
		} else if ((position + 1) % 4 == 0) {
			mHolder.title.setTextColor(mContext.getResources().getColor(
					R.color.color_green));
		} else {
			mHolder.title.setTextColor(mContext.getResources().getColor(
					R.color.black));
		}

		return convertView;
	}
}
