/*
 * Renders event entries as list rows. Each row gets a picture loaded by afinal's FinalBitmap, a
 * title, three counts and a distance wrapped in coloured font tags and parsed by Html.fromHtml,
 * the raw begin and end times, the address, and a status badge. Data follows the same
 * setArrayList/setMoreList contract as the other adapters here, and rows are recycled through a
 * ViewHolder tag.
 */
package com.hr.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.hr.entity.LocalEntity;
import com.hr.util.Constants;
import com.jalmevex.zibo.R;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class LocalListAdapter extends BaseAdapter implements ListAdapter {
	private ArrayList<LocalEntity> arrayList = new ArrayList<LocalEntity>();
	private Context context;
	/**
	 * Created once per adapter in the constructor; every row's picture load goes through this
	 * instance.
	 */
	private FinalBitmap finalBitmap;
	/**
	 * Decoded once and passed as both the loading and the failure bitmap for every row, instead of
	 * being decoded per row.
	 */
	private Bitmap bitmap;

	public LocalListAdapter(Context context) {
		this.context = context;
		finalBitmap = FinalBitmap.create(context);
		bitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.img_chat_error);
	}

	public void setArrayList(ArrayList<LocalEntity> arrayList) {
		this.arrayList = arrayList;
	}

	public void setMoreList(ArrayList<LocalEntity> arrayList2) {
		if (arrayList != null) {
			arrayList.addAll(arrayList2);
		}
	}

	@Override
	public int getCount() {
		return this.arrayList.size();
	}

	@Override
	public LocalEntity getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		LocalEntity event = getItem(position);

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.locallist_item, null);
			viewHolder = new ViewHolder();
			viewHolder.ivPic = (ImageView) convertView.findViewById(R.id.iv_pic);
			viewHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewHolder.tvBm = (TextView) convertView.findViewById(R.id.tv_bm);
			viewHolder.tvGxq = (TextView) convertView.findViewById(R.id.tv_gxq);
			viewHolder.tvPl = (TextView) convertView.findViewById(R.id.tv_pl);
			viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.tvAddress = (TextView) convertView
					.findViewById(R.id.tv_address);
			viewHolder.tvDistance = (TextView) convertView
					.findViewById(R.id.tv_distance);
			viewHolder.tvStatus = (TextView) convertView
					.findViewById(R.id.tv_status);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The third and fourth arguments are the bitmaps shown while loading and when the load
		// fails.
		finalBitmap.display(viewHolder.ivPic, event.getPic(), bitmap,
				bitmap);
		viewHolder.tvTitle.setText(event.getTitle());
		// The resolved colour int is concatenated in decimal into each font tag. Only the number
		// inside the tag is coloured; the trailing text keeps the view's own colour. For example,
		// registnum 12 yields "<font color = '…'>12人</font>已报名".
		int color = context.getResources().getColor(R.color.person_stylecolor);
		String Registnum = "<font color = '" + color + "'>"
				+ event.getRegistnum() + "人</font>已报名";
		viewHolder.tvBm.setText(Html.fromHtml(Registnum));
		String Interestnum = "<font color = '" + color + "'>"
				+ event.getInterestnum() + "人</font>感兴趣";
		viewHolder.tvGxq.setText(Html.fromHtml(Interestnum));
		String Commonnum = "<font color = '" + color + "'>"
				+ event.getCommonnum() + "人</font>评论";
		viewHolder.tvPl.setText(Html.fromHtml(Commonnum));

		// Both times are shown as received, joined by "---", with no parsing or formatting.
		viewHolder.tvTime.setText(event.getBegintime() + "---"
				+ event.getEndtime());
		viewHolder.tvAddress.setText(event.getAddress());

		String Distance = "<font color = '" + color + "'>"
				+ event.getDistance() + "</font>Km";
		viewHolder.tvDistance.setText(Html.fromHtml(Distance));
		
		// Every branch sets both the text and the background, so a recycled row never keeps the
		// previous event's badge. Any acstatus other than the two constants, including unknown
		// values, shows the ended badge.
		if (event.getAcstatus() == Constants.ACTIVIT_START) {
			viewHolder.tvStatus.setText("即将开始");
			viewHolder.tvStatus.setBackgroundResource(R.drawable.jjks);
		} else if (event.getAcstatus() == Constants.ACTIVIT_UNDERWAY) {
			viewHolder.tvStatus.setText("正在进行");
			viewHolder.tvStatus.setBackgroundResource(R.drawable.zzjx);
		} else {
			viewHolder.tvStatus.setText("活动结束");
			viewHolder.tvStatus.setBackgroundResource(R.drawable.hdjs);
		}

		return convertView;
	}

	/**
	 * Holds the nine views of a locallist_item row; it is filled once at inflation and read back
	 * from the tag afterwards.
	 */
	private class ViewHolder {
		public ImageView ivPic;
		public TextView tvTitle;
		public TextView tvBm;
		public TextView tvGxq;
		public TextView tvPl;
		public TextView tvTime;
		public TextView tvAddress;
		public TextView tvDistance;
		public TextView tvStatus;
	}

}
