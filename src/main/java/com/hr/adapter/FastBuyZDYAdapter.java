/*
 * Feeds a list or grid of items, each row showing one image. The constructor builds the image
 * loader only when FinalLoad reports an SD card; otherwise it shows a toast and leaves fb null,
 * and getView then binds no image. getView inflates a row once, caches its ImageView in a Holder
 * on the view's tag, and on reuse takes the Holder back from that tag.
 */
package com.hr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.hr.entity.QiangGouZdyEntity;
import com.hr.util.FinalLoad;
import com.jalmevex.zibo.R;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class FastBuyZDYAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private FinalBitmap fb;
	private FinalLoad load;
	private ArrayList<QiangGouZdyEntity> gridItemList;
	
	public FastBuyZDYAdapter(Context mContext,ArrayList<QiangGouZdyEntity> fastList){
		inflater = LayoutInflater.from(mContext);
		gridItemList = fastList;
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
		// A null list gives zero rows, so the view never asks getItem or getView for any position.
		return gridItemList!=null?gridItemList.size():0;
	}

	@Override
	public Object getItem(int position) {
		return gridItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder mHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.main_qianggouzdy_item, null);
			mHolder = new Holder(convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		QiangGouZdyEntity f = (QiangGouZdyEntity) getItem(position);
			if (fb != null) {
				if(!"".equals(f.getShowpic())){
					// The address is the "pic" value read with optString from the item's showpic,
					// and FinalBitmap loads it into the cached ImageView.
					fb.display(mHolder.icon, f.getShowpic().optString("pic"));
				}
			}
		return convertView;
	}
	
	class Holder {
		ImageView icon;
		Holder(View convertView) {
			icon = (ImageView) convertView.findViewById(R.id.icon);
		}
	}
	
	

}
