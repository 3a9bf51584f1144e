/*
 * Shows each category name from the given list as one text row. The list is kept by reference, so
 * the caller changes it and then calls notifyDataSetChanged to refresh.
 */
package com.hr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalmevex.zibo.R;

import java.util.ArrayList;

/**
 * 侧滑菜单里的商品分类名称列表.
 */
public class CaiSortAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> list;

	public CaiSortAdapter(Context context, ArrayList<String> list) {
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
			// A recycled row is reused as is; only its text is replaced below.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_text_row, null);
		}
		((TextView) convertView.findViewById(R.id.item_text)).setText(list.get(position));
		return convertView;
	}
}
