/*
 * Feeds a grid of second-level categories that starts collapsed and can expand once. With more
 * than seven categories, only the first eight are kept in currentList, and the eighth cell shows
 * "......". Tapping that cell copies the whole list into currentList, sets isMore and refreshes
 * the grid. Tapping any other cell opens NearbyActivity with the category's parent id and the
 * tapped position.
 */
package com.hr.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hr.activity.NearbyActivity;
import com.hr.entity.SecondSort;
import com.jalmevex.zibo.R;

import java.util.ArrayList;
import java.util.List;

class SortGridviewAdapter extends BaseAdapter{
	private List<SecondSort> gridItemList;
	/**
	 * Holds what the grid actually shows; getCount, getItem and getView read this list rather than
	 * gridItemList.
	 */
	private List<SecondSort> currentList = new ArrayList<SecondSort>();
	/**
	 * A cell is highlighted only when its position equals this index; the starting value of -1
	 * matches no cell.
	 */
	private int curgridviewposition = -1;
	Context mContext;
	/**
	 * False until the "more" cell is tapped. After that every item stays shown, and position 7
	 * acts as an ordinary category.
	 */
	private boolean isMore = false;
	private int curposition;
	private Holder holder;
	private List<String> tempList;
	public SortGridviewAdapter(Context mContext,List<SecondSort> subList){
		gridItemList = subList;
		if (subList.size() >12) {
			tempList = getThree(gridItemList);
		}
		// With more than 7 items only the first 8 are shown; the 8th acts as a "more" entry
		if (gridItemList.size() > 7) {
			// With 10 categories this copies indices 0 to 7, and index 7 then shows "......"
			// instead of its own name.
			for (int i = 0; i < 8; i++) {
				currentList.add(gridItemList.get(i));
			}
		} else {
			currentList.addAll(gridItemList);
		}
		this.mContext = mContext;
	}

	private List<String> getThree(List<SecondSort> gridItemList2) {
		return null;
	}

	@Override
	public int getCount() {
		
		return currentList != null ? currentList.size(): 0;
	}

	@Override
	public Object getItem(int position) {
		return currentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.sortgridview_item, null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}

		if(curgridviewposition == position){
			holder.tv.setBackgroundColor(mContext.getResources().getColor(R.color.person_stylecolor));
			holder.tv.setTextColor(mContext.getResources().getColor(R.color.white));
		}else{
			holder.tv.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			holder.tv.setTextColor(mContext.getResources().getColor(android.R.color.black));
		}
		// Position 7 shows "......" only while the grid is collapsed; with seven or fewer items
		// there is no position 7.
		if(position == 7 && isMore == false){
			holder.tv.setText("......");
		}else{
			holder.tv.setText(((SecondSort)getItem(position)).getCatname());
		}
		// A listener is set on every bind and captures the final position, so a tap acts on the
		// cell's current index.
		holder.tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (position ==7 && !isMore) {
					// Expand to show every item
					currentList.clear();
					currentList.addAll(gridItemList);
					isMore = true;
					notifyDataSetChanged();
				}else {
					Intent intent=new Intent();
					// Reading gridItemList here matches what is shown, because currentList always
					// holds gridItemList's items from index 0 in the same order.
					intent.putExtra("sort2parentid", gridItemList.get(position).getParentid());
					intent.putExtra("sort2position", position);
					intent.putExtra("titlename", "商家");
					intent.setClass(mContext, NearbyActivity.class);
					mContext.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	class Holder {
		TextView tv;
		Holder(View view){
			tv = (TextView) view.findViewById(R.id.tv);
		}
	}

	/**
	 * Returns the highlighted index, which is -1 when no cell is highlighted.
	 */
	public int getCurSelectPosition() {
		return curgridviewposition;
	}

}
