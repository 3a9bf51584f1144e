/*
 * Shows cart items on the order confirmation screen as read-only rows of picture, name, unit price
 * and quantity. It keeps the caller's list by reference and has no method that changes it.
 * Pictures load through a FinalBitmap created once in the constructor, with one shared fallback
 * bitmap.
 */
package com.hr.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hr.entity.ShopCardEntity;
import com.jalmevex.zibo.R;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

/**
 * 确认订单页的购物车商品 (只读): 图片, 名称, 单价, 数量.
 */
public class SureShopsCartAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ShopCardEntity> list;
	private FinalBitmap finalBitmap;
	private Bitmap bitmap;

	public SureShopsCartAdapter(Context context, ArrayList<ShopCardEntity> list) {
		this.context = context;
		this.list = list;
		finalBitmap = FinalBitmap.create(context);
		// The same bitmap is passed as both the loading and the failure image for every row.
		bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_chat_error);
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
	 * Inflates and caches the four views only for a new row. Recycled rows reuse the tagged
	 * holder, and all four fields are overwritten every time.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_sure_cart, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.sure_cart_img);
			holder.name = (TextView) convertView.findViewById(R.id.sure_cart_name);
			holder.price = (TextView) convertView.findViewById(R.id.sure_cart_price);
			holder.number = (TextView) convertView.findViewById(R.id.sure_cart_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShopCardEntity entity = list.get(position);
		finalBitmap.display(holder.img, entity.getShopImg(), bitmap, bitmap);
		holder.name.setText(entity.getShopName());
		// The unit goes after the raw value: a price of 12.5 shows "12.5元". Quantity gets an "x"
		// prefix, so 3 shows "x3".
		holder.price.setText(entity.getShopPrice() + "元");
		holder.number.setText("x" + entity.getNumber());
		return convertView;
	}

	private class ViewHolder {
		ImageView img;
		TextView name, price, number;
	}
}
