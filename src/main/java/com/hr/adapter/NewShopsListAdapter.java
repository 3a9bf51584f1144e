/*
 * Shows shop deals, one row per NewShopEntity, with a picture, name, HTML description, current and
 * struck-through old prices, and an optional sold count. The constructor creates a FinalBitmap
 * loader only when an SD card exists, and getView reuses rows through a tagged ViewHolder. addItem
 * appends to the list passed in, which the adapter keeps by reference.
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

import com.hr.entity.NewShopEntity;
import com.hr.util.FinalLoad;
import com.hr.util.Utils;
import com.jalmevex.zibo.R;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class NewShopsListAdapter extends BaseAdapter {
	Context context;
	private ArrayList<NewShopEntity> lists;
	Activity activity;
	private FinalLoad load;
	private FinalBitmap fb;

	public NewShopsListAdapter(Activity activity,
			ArrayList<NewShopEntity> lists) {
		this.lists = lists;
		this.activity = activity;
		load = new FinalLoad();
		if (load.existSDCard()) {
			fb = load.initFinalBitmap(activity);
		} else {
			Toast.makeText(activity, "sd卡不存在", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public NewShopEntity getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Appends to the shared list; the caller refreshes the list view afterwards.
	 */
	public void addItem(NewShopEntity entity) {
		lists.add(entity);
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

		NewShopEntity entity = lists.get(position);

		// A new listener is set on every bind and replaces the one from the row's last use. It
		// only shows a toast and ignores which shop the row holds.
		holder.more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.ShowToast(activity, "查看更多");
			}
		});

		// Without an SD card fb is null. An empty shopimg clears the image view.
		if (fb != null && !"".equals(entity.getShopimg())) {
			fb.display(holder.shopimg, entity.getShopimg());
		} else {
			holder.shopimg.setImageDrawable(null);
		}

		holder.shopname.setText(entity.getShopname());
		// Html.fromHtml turns markup in the description into styled text, so tags are rendered
		// rather than shown.
		holder.description.setText(Html.fromHtml(entity.getDescription()));
		holder.nowprice.setText(entity.getNowprice() + "元");
		// Both prices get the yuan character appended as plain text, so a value of 30 reads "30元".
		holder.oldprice.setText(entity.getOldprice() + "元");
		// The flag sits on the TextView's own Paint, so it stays with the view when the row is
		// recycled.
		holder.oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 设置中间线
		// Only sell_isshow equal to 1 shows the sold count, so 12 sold reads "已售出12件". Other
		// values set GONE, which also frees the view's space in the layout.
		if(entity.getSell_isshow() == 1){
			holder.soldout.setText("已售出"+entity.getSoldout()+"件");
			holder.soldout.setVisibility(View.VISIBLE);
		}else {
			holder.soldout.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Caches the row's child views by id so that rebinding does no lookups.
	 */
	public class ViewHolder {

		ImageView shopimg;
		TextView shopname;
		TextView distance;
		TextView description;
		TextView nowprice;
		TextView oldprice;
		TextView soldout;
		TextView more;

		public ViewHolder(View v) {
			shopimg = (ImageView) v.findViewById(R.id.shops_img);
			shopname = (TextView) v.findViewById(R.id.shop_name);
			distance = (TextView) v.findViewById(R.id.distance);
			description = (TextView) v.findViewById(R.id.description);
			nowprice = (TextView) v.findViewById(R.id.nowprice);
			oldprice = (TextView) v.findViewById(R.id.oldprice);
			soldout = (TextView) v.findViewById(R.id.soldout);
			more = (TextView) v.findViewById(R.id.more);
		}
	}
}
