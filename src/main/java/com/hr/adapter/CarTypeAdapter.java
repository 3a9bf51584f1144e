/*
 * Lists the model name of each CarsModel in one text row and reuses recycled rows. getItem returns
 * the CarsModel itself, so a click handler can read the whole entry.
 */
package com.hr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hr.entity.personaltailor.CarsModel;
import com.jalmevex.zibo.R;

import java.util.List;

/**
 * 某品牌下的车型列表.
 */
public class CarTypeAdapter extends BaseAdapter {

	private Context context;
	private List<CarsModel> list;

	/**
	 * The list is stored, not copied, so later edits by the caller show up after
	 * notifyDataSetChanged.
	 */
	public CarTypeAdapter(Context context, List<CarsModel> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_text_row, null);
		}
		((TextView) convertView.findViewById(R.id.item_text)).setText(list.get(position).getModel());
		return convertView;
	}
}
