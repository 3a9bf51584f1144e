/*
 * Shows each string of a keyword array as one text row; the row count and the row texts come
 * straight from the array passed in.
 */
package com.hr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalmevex.zibo.R;

/**
 * 搜索历史, 每行一条关键字.
 */
public class HistoryAdapter extends BaseAdapter {

	private Context context;
	private String[] history;

	public HistoryAdapter(Context context, String[] history) {
		this.context = context;
		// The array is stored, not copied, so a new history needs either a new adapter or edits to
		// this same array.
		this.history = history;
	}

	@Override
	public int getCount() {
		return history.length;
	}

	@Override
	public Object getItem(int position) {
		return history[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Recycled rows are reused, and only their text is replaced.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_text_row, null);
		}
		((TextView) convertView.findViewById(R.id.item_text)).setText(history[position]);
		return convertView;
	}
}
