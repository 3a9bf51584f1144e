/*
 * Feeds a list view with favourite-shop rows. Each row shows an image, name, HTML description,
 * current price, a struck-through old price and an optional sold count, plus a "more" text whose
 * tap only shows a toast. The only constructor takes no list, so setLists must supply one before
 * the adapter is used; setMoreLists and addItem then append to it. Images go through a FinalBitmap
 * that is created only when an SD card is present.
 */
package com.hr.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hr.entity.ShouCangNewShopEntity;
import com.hr.util.FinalLoad;
import com.hr.util.Utils;
import com.jalmevex.zibo.R;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class ShouCangNewShopsListAdapter extends BaseAdapter {
	private ArrayList<ShouCangNewShopEntity> lists;
	Activity activity;
	private FinalLoad load;
	/**
	 * Null when there is no SD card; rows then get their image cleared.
	 */
	private FinalBitmap fb;
	Context context;
	public ShouCangNewShopsListAdapter(Activity activity) {
		this.activity = activity;
		load = new FinalLoad();
		if (load.existSDCard()) {
			fb = load.initFinalBitmap(activity);
		} else {
			Toast.makeText(activity, "sd卡不存在", Toast.LENGTH_SHORT).show();
		}
	}

	public ArrayList<ShouCangNewShopEntity> getLists() {
		return lists;
	}

	public void setLists(ArrayList<ShouCangNewShopEntity> lists) {
		this.lists = lists;
	}

	/**
	 * Appends in place to the current list; a null argument is ignored.
	 */
	public void setMoreLists(ArrayList<ShouCangNewShopEntity> arrayList) {
		if (arrayList != null) {
			this.lists.addAll(arrayList);
		}
	}


	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public ShouCangNewShopEntity getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void addItem(ShouCangNewShopEntity entity) {
		lists.add(entity);
	}

	public class ViewHolder {
		ImageView shopimg;
		TextView  shopname,distance, description, nowprice,oldprice,soldout,more;
		public ViewHolder(View v) {
			this.shopimg=(ImageView)v.findViewById(R.id.shops_img);
			this.shopname=(TextView)v.findViewById(R.id.shop_name);
			this.distance=(TextView)v.findViewById(R.id.distance);
			this.description=(TextView)v.findViewById(R.id.description);
			this.nowprice=(TextView)v.findViewById(R.id.nowprice);
			this.oldprice=(TextView)v.findViewById(R.id.oldprice);
			this.soldout=(TextView)v.findViewById(R.id.soldout);
			this.more=(TextView)v.findViewById(R.id.more);

		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.shops_list_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShouCangNewShopEntity entity = lists.get(position);
		// The listener is reattached on each bind, and a tap only shows a 查看更多 toast.
		holder.more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.ShowToast(activity, "查看更多");
			}
		});
		// Clearing the image on the fallback path keeps a recycled row from showing the previous
		// shop's picture.
		if (fb != null && !"".equals(entity.getShopimg())) {
			fb.display(holder.shopimg, entity.getShopimg());
		} else {
			holder.shopimg.setImageDrawable(null);
		}
		holder.shopname.setText(entity.getShopname());
		// The description is parsed as HTML, so markup in it renders as formatting rather than as
		// raw tags.
		holder.description.setText(Html.fromHtml(entity.getDescription()));
		holder.nowprice.setText(entity.getNowprice()+"元");
		holder.oldprice.setText(entity.getOldprice()+"元");
		// Draws a line through the old price, so it reads as replaced by the current price shown
		// beside it.
		holder.oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		// A sell_isshow value of 1 shows the count, so 5 reads as 已售出5件; any other value hides the
		// view.
		if (entity.getSell_isshow()==1) {
			holder.soldout.setVisibility(View.VISIBLE);
			holder.soldout.setText("已售出"+entity.getSoldout()+"件");
		}else {
			holder.soldout.setVisibility(View.GONE);
		}
		
		return convertView;
	}

}
