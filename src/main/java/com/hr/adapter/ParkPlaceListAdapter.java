/*
 * Adapts a list of map search PoiInfo results to rows with a name and address, plus a check mark
 * on at most one row. setSelectPosition stores the chosen index and calls notifyDataSetChanged, so
 * the list redraws and the mark moves to the new row.
 */
package com.hr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.jalmevex.zibo.R;

import java.util.List;

/**
 * 地点搜索结果: 名称和地址, 选中的一行打勾.
 */
public class ParkPlaceListAdapter extends BaseAdapter {

	private Context context;
	private List<PoiInfo> list;
	/**
	 * -1 matches no row, so nothing is checked at first. Any index outside 0..count-1 likewise
	 * shows no mark.
	 */
	private int selectPosition = -1;

	public ParkPlaceListAdapter(Context context, List<PoiInfo> list) {
		this.context = context;
		this.list = list;
	}

	public void setSelectPosition(int position) {
		selectPosition = position;
		notifyDataSetChanged();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_park_place, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.park_place_name);
			holder.address = (TextView) convertView.findViewById(R.id.park_place_address);
			holder.check = convertView.findViewById(R.id.park_place_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PoiInfo info = list.get(position);
		holder.name.setText(info.name);
		holder.address.setText(info.address);
		// INVISIBLE, not GONE, keeps the mark's space, so rows don't shift when the selection
		// moves. It is set on every bind because recycled rows keep the previous visibility.
		holder.check.setVisibility(position == selectPosition ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	private class ViewHolder {
		TextView name, address;
		View check;
	}
}
