/*
 * Lists SecondSort entries by catname and colors the row at selectPosition with person_stylecolor,
 * every other row black. A call to selectPosition stores the index and redraws the whole list.
 */
package com.hr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hr.entity.SecondSort;
import com.jalmevex.zibo.R;

import java.util.ArrayList;

/**
 * 分类弹窗右侧: 所选一级分类下的二级分类 (第 0 行代表全部).
 */
public class GroupPopTwoListAdapter2 extends BaseAdapter {

	private Context context;
	private ArrayList<SecondSort> list;
	/** -1 表示没有选中行 */
	private int selectPosition = -1;

	public GroupPopTwoListAdapter2(Context context, ArrayList<SecondSort> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Any index outside the list, such as the initial -1, leaves every row black.
	 */
	public void selectPosition(int position) {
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_text_row, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.item_text);
		tv.setText(list.get(position).getCatname());
		// The color is reset on every bind, so recycled rows lose an old highlight.
		tv.setTextColor(context.getResources().getColor(
				position == selectPosition ? R.color.person_stylecolor : android.R.color.black));
		return convertView;
	}
}
