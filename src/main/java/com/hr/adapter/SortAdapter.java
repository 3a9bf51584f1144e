/*
 * Lists top-level Sort categories. Each row holds the category name above a NoScrollGridView of
 * its second-level categories. Binding a row gives that grid a new SortGridviewAdapter built from
 * the category's getTwocats list.
 */
package com.hr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hr.entity.Sort;
import com.hr.widgets.NoScrollGridView;
import com.jalmevex.zibo.R;

import java.util.ArrayList;

/**
 * 全部分类: 每行一个一级分类名, 下面是它的二级分类格子 (SortGridviewAdapter).
 */
public class SortAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Sort> list;

	public SortAdapter(Context context, ArrayList<Sort> list) {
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_sort_category, null);
			holder = new ViewHolder();
			holder.catname = (TextView) convertView.findViewById(R.id.sort_catname);
			holder.grid = (NoScrollGridView) convertView.findViewById(R.id.sort_grid);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Sort sort = list.get(position);
		holder.catname.setText(sort.getCatname());
		// A new inner adapter is made on every bind. A recycled row's grid therefore always shows
		// the categories of the position being bound, not those of the row it was recycled from.
		holder.grid.setAdapter(new SortGridviewAdapter(context, sort.getTwocats()));
		return convertView;
	}

	private class ViewHolder {
		TextView catname;
		NoScrollGridView grid;
	}
}
