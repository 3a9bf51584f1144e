/*
 * Adapts a list of MyCouponEntity to coupon rows that show price, shop name, usage threshold and
 * validity period. The list is kept by reference, not copied, so the caller's later changes show
 * after notifyDataSetChanged.
 */
package com.hr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hr.entity.MyCouponEntity;
import com.jalmevex.zibo.R;

import java.util.ArrayList;

/**
 * 我的优惠劵: 面值, 商家, 使用条件, 有效期.
 */
public class MyCouponListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<MyCouponEntity> list;

	public MyCouponListAdapter(Context context, ArrayList<MyCouponEntity> list) {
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

	/**
	 * Inflates the row and caches its four TextViews in a tagged ViewHolder only when no recycled
	 * view is given. A recycled row reuses the tag, so every field has to be set on each call, or
	 * text from another coupon stays visible.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_coupon, null);
			holder = new ViewHolder();
			holder.price = (TextView) convertView.findViewById(R.id.my_coupon_price);
			holder.shopname = (TextView) convertView.findViewById(R.id.my_coupon_shopname);
			holder.limituse = (TextView) convertView.findViewById(R.id.my_coupon_limituse);
			holder.time = (TextView) convertView.findViewById(R.id.my_coupon_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyCouponEntity coupon = list.get(position);
		holder.price.setText("￥" + coupon.getPrice());
		holder.shopname.setText(coupon.getShopname());
		// The threshold goes between fixed prefix and suffix text. A limit of 100 shows as that
		// prefix, 100, then that suffix.
		holder.limituse.setText("满" + coupon.getLimituse() + "使用");
		// Begin and end times are joined as plain strings with a hyphen, so begin "a" and end "b"
		// give "a-b".
		holder.time.setText(coupon.getBegintime() + "-" + coupon.getEndtime());
		return convertView;
	}

	private class ViewHolder {
		TextView price, shopname, limituse, time;
	}
}
