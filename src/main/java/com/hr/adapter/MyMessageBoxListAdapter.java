/*
 * Adapts a list of MyMessageEntity to message rows showing intro text and creation time, read
 * straight from the entity's fields. The list is shared with the caller: getLists exposes it and
 * addItem appends to it. Neither call refreshes the view by itself.
 */
package com.hr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hr.entity.MyMessageEntity;
import com.jalmevex.zibo.R;

import java.util.ArrayList;

/**
 * 消息盒子: 消息内容和时间.
 */
public class MyMessageBoxListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<MyMessageEntity> lists;

	public MyMessageBoxListAdapter(Context context, ArrayList<MyMessageEntity> lists) {
		this.context = context;
		this.lists = lists;
	}

	/**
	 * Returns the live list, not a copy. Edits made through it change what the adapter shows after
	 * the next notifyDataSetChanged.
	 */
	public ArrayList<MyMessageEntity> getLists() {
		return lists;
	}

	/** 只追加, 由调用方 notifyDataSetChanged */
	public void addItem(MyMessageEntity entity) {
		lists.add(entity);
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates only when convertView is null and otherwise reuses the tagged ViewHolder. Both
	 * fields are rewritten on every call, so recycled rows never keep old text.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_message, null);
			holder = new ViewHolder();
			holder.intro = (TextView) convertView.findViewById(R.id.message_intro);
			holder.createtime = (TextView) convertView.findViewById(R.id.message_createtime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyMessageEntity entity = lists.get(position);
		holder.intro.setText(entity.intro);
		holder.createtime.setText(entity.createtime);
		return convertView;
	}

	private class ViewHolder {
		TextView intro, createtime;
	}
}
