/*
 * Binds a list of Project entries to rows of phtograph_list_item, showing each project's first
 * album image, title, intro, service hours, current price, struck-through market price and tips.
 * The constructor asks FinalLoad whether an SD card exists and only then builds the FinalBitmap
 * loader. Without a card, fb stays null and getView skips image loading for every row. ViewHolder
 * caches a row's views once per inflated row, and getView takes it back from the view tag when the
 * list hands over a recycled row.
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

import com.hr.entity.personaltailor.Project;
import com.hr.util.FinalLoad;
import com.hr.util.Utils;
import com.jalmevex.zibo.R;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class PhotographyAdapter extends BaseAdapter {

	/**
	 * Held by reference and not copied, so changes the caller makes to this list appear once the
	 * list view refreshes.
	 */
	List<Project> groupList;

	Context mContext;
	private FinalLoad load;
	/**
	 * Stays null when no SD card is found; getView checks it before every image load.
	 */
	private FinalBitmap fb;

	public PhotographyAdapter(Context con, List<Project> list) {
		this.mContext = con;
		this.groupList = list;
		load = new FinalLoad();
		if (load.existSDCard()) {
			fb = load.initFinalBitmap(con);
		} else {
			Toast.makeText(mContext, "SD卡不存在", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public int getCount() {
		return groupList.size();
	}

	@Override
	public Object getItem(int position) {
		return groupList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, whatever its position.
		return 0;
	}

	public class ViewHolder {
		ViewHolder(View item) {
			title = (TextView) item.findViewById(R.id.title);
			info = (TextView) item.findViewById(R.id.info);
			oldprice = (TextView) item.findViewById(R.id.oldprice);
			icon = (ImageView) item.findViewById(R.id.icon);
			curprice = (TextView) item.findViewById(R.id.curprice);
			time = (TextView) item.findViewById(R.id.time);
			number = (TextView) item.findViewById(R.id.number);
		}

		TextView title;
		TextView info;
		TextView oldprice;
		TextView curprice;
		TextView time;
		TextView number;
		ImageView icon;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.phtograph_list_item, null);
			holder = new ViewHolder(convertView);
			// Storing the holder on the view lets a recycled row skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Project project = groupList.get(position);
		// Only the first album photo is shown. If the album is empty or fb is null, no image is
		// loaded and the icon is cleared.
		if (fb != null && project.getAlbum().size() > 0) {
			fb.display(holder.icon, project.getAlbum().get(0).getShowpic());
		} else {
			holder.icon.setImageDrawable(null);
		}
		holder.title.setText(project.getTitle());
		holder.info.setText(project.getIntro());
		// Service time is divided as a float, so 90 shows as "1.5小时" and 60 as "1.0小时". A null
		// value clears the time text.
		if (project.getServiceTime() != null) {
			float servicetime = project.getServiceTime();
			holder.time.setText(servicetime / 60 + "小时");
		} else {
			holder.time.setText("");
		}
		holder.curprice.setText(Utils.get2Double(project.getPrice()));
		holder.oldprice.setText("￥" + Utils.get2Double(project.getPriceMarket()));
		// setFlags replaces the paint's whole flag set with the strike-through flag alone, and
		// this runs again on every bind, recycled rows included.
		holder.oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		holder.number.setText(project.getTips());
		return convertView;
	}

}
