/*
 * Feeds a grid of flash-sale items; each cell shows the first picture, the title, the price and a
 * struck-through original price. getCount treats a null list as empty. Pictures load through a
 * FinalBitmap created only when an SD card exists.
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

import com.hr.entity.FastSale;
import com.hr.util.FinalLoad;
import com.jalmevex.zibo.R;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class FastBuyAdapter extends BaseAdapter {
	private LayoutInflater inflater; // 视图容器
	private ArrayList<FastSale> gridItemList;
	private FinalLoad load;
	private FinalBitmap fb;
	public FastBuyAdapter(Context mContext,ArrayList<FastSale> fastList) {
		inflater = LayoutInflater.from(mContext);
		gridItemList=fastList;
		load=new FinalLoad();
		if (load.existSDCard()) {
			fb=load.initFinalBitmap(mContext);
		} else {
			Toast.makeText(mContext, "SD卡不存在", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public int getCount() {
		// A null list counts as 0 items, so the grid shows nothing instead of failing.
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
				convertView = inflater.inflate(R.layout.main_qianggou_item, null);
				mHolder = new Holder(convertView);
				convertView.setTag(mHolder);
			} else {
				mHolder = (Holder) convertView.getTag();
			}
			FastSale f = (FastSale) getItem(position);
			  // The first picture URL is used when the list has any. An empty list maps to "",
			  // which, like a missing loader, clears the icon; for example, two pictures show
			  // index 0 and zero pictures show none.
			  if (fb != null && !"".equals(f.getPicList().size()>0?f.getPicList().get(0):"")) {
				  fb.display(mHolder.icon,f.getPicList().get(0));
			  } else {
				  mHolder.icon.setImageDrawable(null);
			  }
			mHolder.name.setText(f.getTitle());
			// The price is shown as given, with no suffix, while the original price gets "元".
			mHolder.price.setText(f.getPrice()+"");
			mHolder.oldprice.setText(f.getOriginalprice()+"元");
			// The strike-through marks the original price as the former one.
			mHolder.oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			return convertView;
	}
        class Holder{
        	ImageView icon;
        	TextView name;
        	TextView price;
        	TextView oldprice;
        	Holder(View convertView){
        		icon=(ImageView) convertView.findViewById(R.id.icon);
        		name=(TextView) convertView.findViewById(R.id.name);
        		price=(TextView) convertView.findViewById(R.id.price);
        		oldprice=(TextView) convertView.findViewById(R.id.oldprice);
        	}
        }
}
