/*
 * Feeds a list of cities to a ListView and shows a letter header above the first city of each sort
 * letter. getView finds that first position by scanning from the top, so headers appear correctly
 * only if the list is already grouped by letter, e.g. sorted with PinyinComparator.
 */
package com.hr.sortlistview;

import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hr.entity.City;
import com.jalmevex.zibo.R;

/**
 * 城市列表：每个首字母的第一个城市上方显示该字母。
 */
public class SortAdapter extends BaseAdapter {

	private List<City> list;
	private Context mContext;

	public SortAdapter(Context mContext, List<City> list) {
		this.mContext = mContext;
		this.list = list;
	}

	/** 换成新的数据（如搜索结果），随后调用notifyDataSetChanged */
	public void updateListView(List<City> list) {
		// Only swaps the reference; the adapter keeps the caller's list, so later changes to it
		// show up on the next refresh.
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup arg2) {
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			// With a null parent, the item layout's root layout parameters are ignored.
			view = LayoutInflater.from(mContext).inflate(R.layout.widget_sort_item, null);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.widget_sort_catalog);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.widget_sort_title);
			view.setTag(viewHolder);
		} else {
			// Recycled rows reuse the holder stored in the tag, which avoids repeated findViewById
			// calls.
			viewHolder = (ViewHolder) view.getTag();
		}
		City city = list.get(position);
		// 该位置是其首字母的第一项时显示字母
		if (position == getPositionForSection(getSectionForPosition(position))) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(city.getSortLetters());
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		viewHolder.tvTitle.setText(city.getCityName());
		return view;
	}

	static class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
	}

	/** 该位置城市首字母的char值 */
	private int getSectionForPosition(int position) {
		return list.get(position).getSortLetters().charAt(0);
	}

	/** 首字母为section的第一个城市的位置，没有则为-1 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			// Compares a char with the int section, which Java widens to its code, e.g. 'B' is 66.
			if (sortStr.toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}
}
