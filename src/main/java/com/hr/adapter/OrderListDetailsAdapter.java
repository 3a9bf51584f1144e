/*
 * Lists the products of an order from OrderDetailsEntity items, each row showing a picture, name,
 * unit price and quantity. It inflates the same row layout as MyOrderListDetailsAdapter but binds
 * a different entity type and sets no delivery note. The constructor creates a FinalBitmap loader
 * only when an SD card is present; otherwise it shows a toast and rows get no picture. Rows are
 * reused through a tagged ViewHolder.
 */
package com.hr.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hr.entity.OrderDetailsEntity;
import com.hr.util.FinalLoad;
import com.jalmevex.zibo.R;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class OrderListDetailsAdapter extends BaseAdapter {
	Context context;
	private ArrayList<OrderDetailsEntity> lists;
	Activity activity;
	private FinalLoad load;
	private FinalBitmap fb;

	public OrderListDetailsAdapter(Activity activity,
			ArrayList<OrderDetailsEntity> lists) {
		// The list is kept by reference, not copied.
		this.lists = lists;
		this.activity = activity;
		load = new FinalLoad();
		if (load.existSDCard()) {
			fb = load.initFinalBitmap(activity);
		} else {
			Toast.makeText(activity, "SD卡不存在", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public int getCount() {
		// The list must not be null; its size decides how many rows are requested.
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when items move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflated only when no recycled view is offered; reused views bring their holder in the
		// tag.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.list_my_order_datails_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderDetailsEntity entity = lists.get(position);
		// An empty image address clears the image view.
		if (fb != null && !"".equals(entity.getOrder_details_img())) {
			fb.display(holder.order_details_img, entity.getOrder_details_img());
		} else {
			holder.order_details_img.setImageDrawable(null);
		}
		holder.order_details_name.setText(entity.getOrder_details_name());
		// Price and quantity get text prefixes, so a price of 9.9 shows as "单价:9.9" and a quantity
		// of 2 as "数量:2".
		holder.order_details_price.setText("单价:"
				+ entity.getOrder_details_price());
		holder.order_details_num.setText("数量:"
				+ entity.getOrder_details_num());

		return convertView;
	}

	/**
	 * Holds the four child views a row rebinds on each use.
	 */
	public class ViewHolder {

		ImageView order_details_img;
		TextView order_details_name;
		TextView order_details_price;
		TextView order_details_num;

		public ViewHolder(View v) {
			order_details_img = (ImageView) v
					.findViewById(R.id.order_details_img);
			order_details_name = (TextView) v
					.findViewById(R.id.order_details_name);
			order_details_price = (TextView) v
					.findViewById(R.id.order_details_price);
			order_details_num = (TextView) v
					.findViewById(R.id.order_details_num);
		}
	}
}
