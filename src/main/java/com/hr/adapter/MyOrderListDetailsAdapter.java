/*
 * Feeds a list view with one row per ordered product, taken from the list given at construction.
 * The constructor creates a FinalBitmap image loader only when FinalLoad reports an SD card.
 * Otherwise it shows a toast and leaves the loader null, and getView then treats the row as having
 * no picture. getView inflates a row layout once, keeps its child views in a ViewHolder stored as
 * the view's tag, and on reuse only rebinds picture, name, price, quantity and a delivery note.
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

import com.hr.entity.MyOrderProductEntity;
import com.hr.util.FinalLoad;
import com.jalmevex.zibo.R;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class MyOrderListDetailsAdapter extends BaseAdapter {
	Context context;
	private ArrayList<MyOrderProductEntity> lists;
	Activity activity;
	private FinalLoad load;
	private FinalBitmap fb;

	public MyOrderListDetailsAdapter(Activity activity,
			ArrayList<MyOrderProductEntity> lists) {
		// The list is kept by reference, so changes made to it elsewhere appear after the list
		// view is refreshed.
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
		// The list must not be null; positions run from 0 to size minus one.
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the item id, so an id follows the row slot, not the product.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no recycled row is available, so a new one is inflated and its
		// holder attached as the tag for later reuse.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.list_my_order_datails_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyOrderProductEntity entity = lists.get(position);
		// An empty showpic, or no image loader, clears the image view.
		if (fb != null && !"".equals(entity.showpic)) {
			fb.display(holder.order_details_img, entity.showpic);
		} else {
			holder.order_details_img.setImageDrawable(null);
		}
		holder.order_details_name.setText(entity.productname);
		// The yuan sign is prepended to the price as it stands, so a price of 12.5 shows as
		// "￥12.5".
		holder.order_details_price.setText("￥" + entity.price);
		holder.order_details_num.setText("数量：" + entity.productnum);

		// Only isdelivery equal to 1 gives the needs-delivery label; 0 or any other value gives
		// the no-delivery label.
		if (entity.isdelivery == 1) {
			holder.needsend.setText("(需要送货)");
		} else {
			holder.needsend.setText("(不需送货)");
		}

		return convertView;
	}

	/**
	 * Caches the five child views found by id, so a recycled row needs no further lookups.
	 */
	public class ViewHolder {

		ImageView order_details_img;
		TextView order_details_name;
		TextView order_details_price;
		TextView order_details_num;
		TextView needsend;

		public ViewHolder(View v) {
			order_details_img = (ImageView) v
					.findViewById(R.id.order_details_img);
			order_details_name = (TextView) v
					.findViewById(R.id.order_details_name);
			order_details_price = (TextView) v
					.findViewById(R.id.order_details_price);
			order_details_num = (TextView) v
					.findViewById(R.id.order_details_num);
			needsend = (TextView) v.findViewById(R.id.needsend);
		}
	}
}
