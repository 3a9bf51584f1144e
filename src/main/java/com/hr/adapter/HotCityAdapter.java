/*
 * Fills a grid of hot cities, one cell per City showing its name. getItem returns the City, so a
 * click handler can use the whole entry.
 */
package com.hr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hr.entity.City;
import com.jalmevex.zibo.R;

import java.util.ArrayList;

/**
 * 热门城市格子, 显示城市名.
 */
public class HotCityAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<City> list;

	/**
	 * The list is kept by reference, not copied.
	 */
	public HotCityAdapter(Context context, ArrayList<City> list) {
		this.context = context;
		this.list = list;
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
			// Inflating against the parent without attaching keeps the cell's layout params from
			// the XML.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_hot_city, parent, false);
		}
		((TextView) convertView.findViewById(R.id.hot_city_name)).setText(list.get(position).getCityName());
		return convertView;
	}
}
