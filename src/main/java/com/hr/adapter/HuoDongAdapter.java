/*
 * Binds promotional events to rows showing title, start time, end time and picture, plus a header
 * text. Rows are inflated once and cached in a Holder on the tag; header visibility is set on
 * every bind because a view first built for position 0 may be reused at another position. Pictures
 * load through FinalBitmap only when an SD card was found at construction; otherwise a toast
 * appears and pictures are left alone.
 */
package com.hr.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hr.entity.PreActionEntity;
import com.hr.util.FinalLoad;
import com.jalmevex.zibo.R;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class HuoDongAdapter extends BaseAdapter {
	ArrayList<PreActionEntity> list;
	Activity mContext;
	private FinalBitmap fb;
	private FinalLoad load;
	public HuoDongAdapter(Activity mContext, ArrayList<PreActionEntity> list) {
		this.list = list;
		this.mContext = mContext;
		load = new FinalLoad();
		if(load.existSDCard()){
			fb = load.initFinalBitmap(mContext);
		}else{
			Toast.makeText(mContext, "sd卡不存在", Toast.LENGTH_SHORT).show();
		}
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
			row = mContext.getLayoutInflater().inflate(R.layout.huodong_item,
					null);
			holder = new Holder(row);
			row.setTag(holder);
		} else {
			holder = (Holder) row.getTag();
		}
		// only the first row shows the header
		if(position==0){
			holder.hd.setVisibility(View.VISIBLE);
		}else{
			holder.hd.setVisibility(View.GONE);
		}
		PreActionEntity entity = list.get(position);
		holder.title.setText(entity.getTitle());
		holder.info.setText(entity.getBegintime());
		holder.info2.setText(entity.getEndtime());
		if (fb != null ) {
			// An empty picture address skips loading and clears the recycled image.
			if(!"".equals(entity.getShowpic())){
				fb.display(holder.pic, entity.getShowpic());
			}else{
				holder.pic.setImageDrawable(null);
			}
		}
		return row;
	}

	public class Holder {
		TextView title;
		TextView info;
		TextView info2;
		ImageView pic;
		TextView hd;

		Holder(View v) {
			title = (TextView) v.findViewById(R.id.title);
			info = (TextView) v.findViewById(R.id.info);
			info2 = (TextView) v.findViewById(R.id.info2);
			pic = (ImageView) v.findViewById(R.id.pic);
			hd = (TextView) v.findViewById(R.id.hd);
			// Each new Holder also publishes its header view through the adapter's public hd
			// field, so hd points to the header of the row inflated last.
			HuoDongAdapter.this.hd = hd;
		}
	}

	/**
	 * Written only by Holder constructors; null until the first row is inflated.
	 */
	public TextView hd;
}
