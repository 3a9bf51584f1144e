/*
 * Adapts SpecialService items to grid cells with a picture and a title. Pictures load through one
 * FinalBitmap made in the constructor. A single bitmap, decoded once, is shared by every cell as
 * both the loading and the failure image.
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

import com.hr.entity.SpecialService;
import com.jalmevex.zibo.R;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

/**
 * 商家特色服务格子: 图片和标题.
 */
public class ShopSpecialServiceListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<SpecialService> list;
	private FinalBitmap finalBitmap;
	/**
	 * Decoded once per adapter and passed to every display call, so a recycled cell shows this
	 * image, not the previous item's picture, until its own picture is shown.
	 */
	private Bitmap bitmap;

	public ShopSpecialServiceListAdapter(Context context, ArrayList<SpecialService> list) {
		this.context = context;
		this.list = list;
		finalBitmap = FinalBitmap.create(context);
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_special_service, null);
			holder = new ViewHolder();
			holder.pic = (ImageView) convertView.findViewById(R.id.special_service_pic);
			holder.title = (TextView) convertView.findViewById(R.id.special_service_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SpecialService ss = list.get(position);
		// Called on every bind, including recycled cells, so each cell is pointed at this item's
		// showpic.
		finalBitmap.display(holder.pic, ss.showpic, bitmap, bitmap);
		holder.title.setText(ss.title);
		return convertView;
	}

	private class ViewHolder {
		ImageView pic;
		TextView title;
	}
}
