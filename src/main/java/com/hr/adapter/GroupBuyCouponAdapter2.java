/*
 * Shows coupon codes from UniquecodeList entries, one row per code, in the same row layout and
 * with the same state labels as the MyGroupBuyEntity coupon list. A Holder cached on each row's
 * tag keeps the title, code and state views, and every bind rewrites all three.
 */
package com.hr.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hr.entity.UniquecodeList;
import com.jalmevex.zibo.R;

import java.util.ArrayList;

public class GroupBuyCouponAdapter2 extends BaseAdapter {
	ArrayList<UniquecodeList> list = new ArrayList<UniquecodeList>();
	Activity mContext;
	Holder holder = null;
	public GroupBuyCouponAdapter2(Activity mContext,ArrayList<UniquecodeList> carlist){
		this.list = carlist;
		this.mContext = mContext;
	}
	@Override
	public int getCount() {
		// The list passed to the constructor replaces the empty default, so a null argument makes
		// this call throw.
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
		Holder holder;
		if (row == null) {
			row = mContext.getLayoutInflater().inflate(R.layout.mygroupbuy_detail_coupontable_item, null);
			holder = new Holder(row);
			row.setTag(holder);
		} else {
			holder = (Holder) row.getTag();
		}
		UniquecodeList cb = (UniquecodeList) getItem(position);
		// position + 1 turns the zero-based row into a one-based label, e.g. row 9 reads "券码：10".
		holder.title.setText("券码："+getPosition(position+1));
		holder.number.setText(cb.getUniquecode());
		// The state codes map to: 0 unused, 1 used, 2 refunding, 3 refunded, 4 expired. Other
		// codes clear the previous text.
		if(cb.getIsused()==0){
			holder.price.setText("未使用");
		}else if(cb.getIsused()==1){
			holder.price.setText("已使用");
		}else if(cb.getIsused()==2){
			holder.price.setText("退款中");
		}else if(cb.getIsused()==3){
			holder.price.setText("退款完成");
		}else if(cb.getIsused()==4){
			holder.price.setText("已过期");
		}else{
			holder.price.setText("");
		}
		return row;
	}

	public class Holder {
		TextView title;
		TextView number;
		TextView price;
		Holder(View v) {
			title = (TextView) v.findViewById(R.id.title);
			number = (TextView) v.findViewById(R.id.number);
			price = (TextView) v.findViewById(R.id.price);
		}
	}
	private String getPosition(int position){
		// Numbers with one digit get a leading zero, e.g. 3 becomes "03"; longer numbers are
		// returned unchanged.
		if(String.valueOf(position).length()>1){
			return String.valueOf(position);
		}else{
			return "0"+position;
		}
	}
}
