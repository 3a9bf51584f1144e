/*
 * Binds each Combo to a row showing its title, its quantity with unit, and its price followed by
 * 元. Views are looked up once per inflated row and cached in a ViewHolder stored as the row's tag.
 */
package com.hr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hr.entity.Combo;
import com.hr.util.Utils;
import com.jalmevex.zibo.R;

import java.util.ArrayList;

/**
 * 团购套餐内容表: 名称, 数量, 价格.
 */
public class ComboAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Combo> list;

	public ComboAdapter(Context context, ArrayList<Combo> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_combo, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.combo_item_title);
			holder.number = (TextView) convertView.findViewById(R.id.combo_item_number);
			holder.price = (TextView) convertView.findViewById(R.id.combo_item_price);
			// The tag is what lets the else branch skip findViewById on recycled rows.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Combo combo = list.get(position);
		holder.title.setText(combo.getTitle());
		// A null unit shows the bare number: number 2 with unit 份 reads 2份, and with a null unit
		// just 2.
		holder.number.setText(combo.getNumber() + (combo.getNum_unit() == null ? "" : combo.getNum_unit()));
		// The price text comes from Utils.get2Double and then gets the 元 suffix.
		holder.price.setText(Utils.get2Double(combo.getPrice()) + "元");
		return convertView;
	}

	private class ViewHolder {
		TextView title, number, price;
	}
}
