/*
 * Lists coupon codes with a check mark each, letting the user tick codes by tapping a row. The
 * selection lives in each entity's ischeck string, "1" for ticked and anything else for not, so
 * the caller reads the choice from the same list objects it passed in. A tap flips that string and
 * calls notifyDataSetChanged, and the rebind draws the mark again from the flag.
 */
package com.hr.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hr.entity.UniquecodeList;
import com.hr.util.Utils;
import com.jalmevex.zibo.R;

import java.util.ArrayList;

public class GroupBuyCouponCheckAdapter extends BaseAdapter {
	ArrayList<UniquecodeList> list = new ArrayList<UniquecodeList>();
	Activity mContext;
	/**
	 * Holds the Holder of the row most recently bound by getView; every call overwrites it.
	 */
	Holder holder = null;
	public GroupBuyCouponCheckAdapter(Activity mContext,ArrayList<UniquecodeList> carlist){
		this.list = carlist;
		this.mContext = mContext;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View row, ViewGroup p) {
		if (row == null) {
			row = mContext.getLayoutInflater().inflate(
					R.layout.mygroupbuy_detail_coupontable_item_checked, null);
			holder = new Holder(row);
			row.setTag(holder);
		} else {
			holder = (Holder) row.getTag();
		}
		final UniquecodeList gb = (UniquecodeList) getItem(position);
		// The icon is set from the flag on every bind, so a recycled row never shows the previous
		// code's mark.
		if(gb.getIscheck().equals("1")){
			holder.coupon_check.setImageResource(R.drawable.check_yes);
		}else{
			holder.coupon_check.setImageResource(R.drawable.check_no);
		}
		holder.title.setText("券码："
				+ Utils.getPosition(position + 1));
		holder.number.setText(gb.getUniquecode());
		// A new listener is attached on each bind and replaces the old one, so the captured gb is
		// always the entity now shown in this row.
		holder.coupon_check_lin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (gb.getIscheck().equals("1")) {
					holder.coupon_check.setImageResource(R.drawable.check_no);
					gb.setIscheck("0");
					notifyDataSetChanged();
				} else {
					holder.coupon_check.setImageResource(R.drawable.check_yes);
					gb.setIscheck("1");
					notifyDataSetChanged();
				}

			}
		});
		return row;
	}

	public class Holder {
		LinearLayout coupon_check_lin;
		TextView title;
		TextView number;
		private ImageView coupon_check;

		Holder(View v) {
			coupon_check_lin = (LinearLayout) v.findViewById(R.id.coupon_check_lin);
			title = (TextView) v.findViewById(R.id.title);
			number = (TextView) v.findViewById(R.id.number);
			coupon_check = (ImageView) v.findViewById(R.id.coupon_check);
		}
	}
}
