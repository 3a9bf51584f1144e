/*
 * Presents ServiceTime slots as car_server_time_dialog_item rows, each showing the slot's start
 * time and whether it can be booked. The constructor builds a FinalBitmap loader only when
 * FinalLoad reports an SD card, and otherwise shows a short toast. Rows are recycled through a
 * ViewHolder stored as the view's tag, and getView styles each row by the slot's status.
 */
package com.hr.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hr.entity.personaltailor.ServiceTime;
import com.hr.util.FinalLoad;
import com.jalmevex.zibo.R;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class ServerTimeAdapter extends BaseAdapter {

	Activity activity;
	/**
	 * This is the caller's list itself, and addItem appends to it directly.
	 */
	private ArrayList<ServiceTime> lists;

	private FinalLoad load;

	private FinalBitmap fb;

	public ServerTimeAdapter(Activity context, ArrayList<ServiceTime> list) {
		this.lists = list;
		this.activity = context;
		load = new FinalLoad();
		if (load.existSDCard()) {
			fb = load.initFinalBitmap(context);
		} else {
			Toast.makeText(context, "sd卡不存在", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public ServiceTime getItem(int arg0) {
		return lists.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * Does not notify the list view, so the caller must call notifyDataSetChanged for the new slot
	 * to appear.
	 */
	public void addItem(ServiceTime item) {
		lists.add(item);
	}

	public class ViewHolder {
		LinearLayout layout_time;
		TextView time;
		TextView statu;

		public ViewHolder(View item) {
			layout_time = (LinearLayout) item.findViewById(R.id.layout_time);
			time = (TextView) item.findViewById(R.id.time);
			statu = (TextView) item.findViewById(R.id.statu);
		}
	}

	/**
	 * The lint check on resource colours is suppressed here; each colour below is resolved through
	 * getColor before it is applied.
	 */
	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.car_server_time_dialog_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ServiceTime entity = lists.get(position);
		// Status 0 sets white text on the style-colour background. Status 1 sets the label, the
		// layout's dark text and a white background. Any other status changes nothing in the row.
		if (entity.getStatus() == 0) {
			holder.time.setText(entity.getShowServiceTimeBegin());
			holder.statu.setText("可预约");
			holder.statu.setTextColor(activity.getResources().getColor(
					R.color.white));
			holder.time.setTextColor(activity.getResources().getColor(
					R.color.white));
			holder.layout_time.setBackgroundColor(activity.getResources()
					.getColor(R.color.person_stylecolor));
		} else if (entity.getStatus() == 1) {
			// Only this branch forces the label visible; the status 0 branch leaves its visibility
			// as the layout or an earlier bind set it.
			holder.statu.setVisibility(View.VISIBLE);
			holder.statu.setText("不可预约");
			holder.statu.setTextColor(activity.getResources().getColor(
					R.color.location_texttime));
			holder.time.setTextColor(activity.getResources().getColor(
					R.color.location_texttime));
			holder.time.setText(entity.getShowServiceTimeBegin());
			holder.layout_time.setBackgroundColor(activity.getResources()
					.getColor(R.color.white));
		}
		return convertView;
	}
}
