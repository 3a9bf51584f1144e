/*
 * Binds group-buy offers to list rows showing picture, title, subtitle, price, struck-through
 * original price and an optional sold count. Views are inflated once per row and their children
 * cached in a ViewHolder on the tag, so each bind must reset every field it may have set for an
 * earlier offer. The picture loads through FinalBitmap only when the constructor found an SD card;
 * otherwise a toast is shown and the picture is left untouched.
 */
package com.hr.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hr.entity.GroupBuy;
import com.hr.util.FinalLoad;
import com.jalmevex.zibo.R;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class GroupAdapter extends BaseAdapter {
	Context mContext;
	ArrayList<GroupBuy> groupList;
	private FinalBitmap fb;
	private FinalLoad load;
	public GroupAdapter(Context mContext, ArrayList<GroupBuy> groupList) {
		this.mContext = mContext;
		this.groupList = groupList;
		load = new FinalLoad();
		if(load.existSDCard()){
			fb = load.initFinalBitmap(mContext);
		}else{
			Toast.makeText(mContext, "SD卡不存在",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public int getCount() {
		// getCount reads the list directly, so the list passed to the constructor must not be
		// null.
		return groupList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return groupList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0, so ids cannot tell offers apart.
		return 0;
	}

	@Override
	public View getView(int positon, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_group_item2, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GroupBuy group = groupList.get(positon);
		if (fb != null ) {
			if(!"".equals(group.getShowpic())){
				fb.display(holder.icon, group.getShowpic());
			}else{
				holder.icon.setImageDrawable(null);
			}
		}
		holder.title.setText(group.getTitle());
		holder.info.setText(group.getSubtitle());
		// A null price clears the text from the row this view last showed.
		if (group.getPrice() != null) {
			holder.price.setText(String.valueOf(group.getPrice()));
		} else {
			holder.price.setText("");
		}
		// The original price is printed as a double followed by the yuan sign, e.g. 25 becomes
		// "25.0元"; getOriginalprice must not return null here.
		holder.oldprice.setText(String.valueOf(group.getOriginalprice().doubleValue())+"元");
		holder.oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中间横线

		// Only the exact string "1" shows the sold count, e.g. "已售12"; any other value hides the
		// view, and a null value throws a NullPointerException here.
		if (group.getSell_isshow().equals("1")) {
			holder.salenumber.setText("已售"+group.getPurchasedcount());
			holder.salenumber.setVisibility(View.VISIBLE);
		} else {
			holder.salenumber.setVisibility(View.GONE);
		}
		return convertView;
	}

	public class ViewHolder {
		TextView title;
		TextView info;
		TextView price;
		TextView oldprice;
		TextView curprice;
		ImageView icon;
		TextView salenumber;
		TextView juli;

		ViewHolder(View v) {
			title = (TextView) v.findViewById(R.id.title);
			info = (TextView) v.findViewById(R.id.info);
			price = (TextView) v.findViewById(R.id.price);
			oldprice = (TextView) v.findViewById(R.id.oldprice);
			icon = (ImageView) v.findViewById(R.id.icon);
			curprice = (TextView) v.findViewById(R.id.curprice);
			salenumber = (TextView) v.findViewById(R.id.salenumber);
			juli = (TextView) v.findViewById(R.id.juli);
		}
	}
}
