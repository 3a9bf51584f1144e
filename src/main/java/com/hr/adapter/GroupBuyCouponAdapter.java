/*
 * Lists the coupon codes of a purchase, one row per code, with a numbered label, the code and its
 * use state. Rows are inflated from the activity's inflater once and their text views cached in a
 * Holder on the tag. Each bind sets all three texts, so a recycled row keeps nothing from its
 * previous code.
 */
package com.hr.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hr.entity.MyGroupBuyEntity;
import com.jalmevex.zibo.R;

import java.util.ArrayList;

public class GroupBuyCouponAdapter extends BaseAdapter {
	ArrayList<MyGroupBuyEntity> list = new ArrayList<MyGroupBuyEntity>();
	Activity mContext;
	Holder holder = null;
	public GroupBuyCouponAdapter(Activity mContext,ArrayList<MyGroupBuyEntity> uinicodeList){
		this.list = uinicodeList;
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
		Holder holder;
		if (row == null) {
			row = mContext.getLayoutInflater().inflate(R.layout.mygroupbuy_detail_coupontable_item, null);
			holder = new Holder(row);
			row.setTag(holder);
		} else {
			holder = (Holder) row.getTag();
		}
		MyGroupBuyEntity cb = (MyGroupBuyEntity) getItem(position);
		// Labels are numbered from 1, so the first row reads "券码：01".
		holder.title.setText("券码："+getPosition(position+1));
		holder.number.setText(cb.getUniquecode());
		// Only states 0 to 4 have a label. Any other value clears the state text of the recycled
		// row.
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
		// Pads single-digit numbers to two digits: 7 gives "07", while 12 stays "12".
		if(String.valueOf(position).length()>1){
			return String.valueOf(position);
		}else{
			return "0"+position;
		}
	}
}
