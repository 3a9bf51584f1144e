/*
 * Feeds a list view with shop rows and reacts to taps on a row's address area. Each row shows the
 * shop's image, name, connection state, per-person spend, opening hours, address, sort text, a
 * flag image and up to two offer lines. It also shows a distance when a location city is saved,
 * and the first row is highlighted when its shop is marked used. The backing list is set by the
 * constructor or setLists and grows in place through setMoreLists and addItem. Tapping the address
 * area opens MapSingleShopActivity with a ShopV2Entity built from that row's shop, or shows a
 * toast when the shop has no latitude.
 */
package com.hr.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hr.activity.MapSingleShopActivity;
import com.hr.entity.ShopEntity;
import com.hr.entity.ShopV2Entity;
import com.hr.util.FinalLoad;
import com.hr.util.Myshared;
import com.hr.util.Utils;
import com.jalmevex.zibo.R;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class ShopsListAdapter extends BaseAdapter {
	private ArrayList<ShopEntity> lists;
	Context mContext;
	private FinalLoad load;
	/**
	 * Created only when an SD card is found; otherwise it stays null and rows show no picture.
	 */
	private FinalBitmap fb;

	/**
	 * Leaves the list null, so setLists must be called before the list view counts rows.
	 */
	public ShopsListAdapter(Context mContext) {
		this.mContext = mContext;
		load = new FinalLoad();
		if (load.existSDCard()) {
			fb = load.initFinalBitmap(mContext);
		} else {
			Toast.makeText(mContext, "sd卡不存在", Toast.LENGTH_SHORT).show();
		}
	}

	public ShopsListAdapter(Context mContext, ArrayList<ShopEntity> lists) {
		this.lists = lists;
		this.mContext = mContext;
		load = new FinalLoad();
		if (load.existSDCard()) {
			fb = load.initFinalBitmap(mContext);
		} else {
			Toast.makeText(mContext, "sd卡不存在", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	public ArrayList<ShopEntity> getLists() {
		return lists;
	}

	public void setLists(ArrayList<ShopEntity> lists) {
		this.lists = lists;
	}

	/**
	 * Appends in place; a null page is skipped, but the current list must already be set.
	 */
	public void setMoreLists(ArrayList<ShopEntity> arrayList) {
		if (arrayList != null) {
			this.lists.addAll(arrayList);
		}
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an id refers to a place in the list, not to a shop.
		return position;
	}

	public void addItem(ShopEntity entity) {
		lists.add(entity);
	}

	/**
	 * Caches the child views of one inflated list_shops_item row, so getView does not look them up
	 * again when the row is recycled.
	 */
	public class ViewHolder {
		private ImageView bottomline,imgv;
		ImageView shop_img, line;
		LinearLayout isconnectwifi, preferential1, preferential2,lin_add;
		LinearLayout linrenjun;
		TextView sort;
		TextView shop_name, wifi_state, renjunjiaofei, xiaofeishijian, didian,
				juli, zhekou1, zhekou2;

		public ViewHolder(View v) {
			this.isconnectwifi = (LinearLayout) v.findViewById(R.id.isconnectwifi);
			this.sort = (TextView) v.findViewById(R.id.sort);
			this.imgv = (ImageView) v.findViewById(R.id.imgv);
			this.shop_img = (ImageView) v.findViewById(R.id.shops_list_icon);
			this.shop_name = (TextView) v.findViewById(R.id.shop_name);
			this.wifi_state = (TextView) v.findViewById(R.id.tv_wifi_state);
			this.renjunjiaofei = (TextView) v.findViewById(R.id.tv_renjunxiaofei);
			this.xiaofeishijian = (TextView) v.findViewById(R.id.tv_xiaofeishijian);
			this.didian = (TextView) v.findViewById(R.id.tv_didian);
			this.juli = (TextView) v.findViewById(R.id.tv_juli);
			this.zhekou1 = (TextView) v.findViewById(R.id.tv_preferential1);
			this.zhekou2 = (TextView) v.findViewById(R.id.tv_preferential2);
			this.preferential1 = (LinearLayout) v.findViewById(R.id.preferential1);
			this.preferential2 = (LinearLayout) v.findViewById(R.id.preferential2);
			this.line = (ImageView) v.findViewById(R.id.line);
			this.bottomline = (ImageView) v.findViewById(R.id.bottomline);
			this.linrenjun = (LinearLayout) v.findViewById(R.id.linrenjun);
			this.lin_add = (LinearLayout) v.findViewById(R.id.lin_add);
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates only when there is no recycled row; otherwise the holder is taken from the
		// view's tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_shops_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Highlights only position 0, and only when that shop's used flag is "1". A used shop at
		// any other position keeps the white background, though its state text still reads
		// connected. Both branches set the background and the visibility, which recycled rows
		// need.
		if (position == 0 && lists.get(position).getUsed().equals("1")) {
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.selectshopcolor));
			holder.isconnectwifi.setVisibility(View.VISIBLE);
		} else {
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			holder.isconnectwifi.setVisibility(View.GONE);
		}
		final ShopEntity entity = lists.get(position);
		// Only the last row shows the bottom line; with three shops, only position 2 gets it.
		if (position == lists.size() - 1) {
			holder.bottomline.setVisibility(View.VISIBLE);
		}else {
			holder.bottomline.setVisibility(View.GONE);
		}
		// With an empty picture address or no loader the image is cleared, so a recycled row does
		// not keep another shop's picture.
		if (fb != null && !"".equals(entity.getShowpic())) {
			fb.display(holder.shop_img, entity.getShowpic());
		} else {
			holder.shop_img.setImageDrawable(null);
		}
		holder.shop_name.setText(entity.getShopname());
		// A used flag of "1" shows 已连接 in one color; any other value shows 未连接 in another.
		if (entity.getUsed().equals("1")) {
			holder.wifi_state.setText("已连接");
			holder.wifi_state.setTextColor(mContext.getResources().getColor(R.color.person_stylecolor));
		} else {
			holder.wifi_state.setText("未连接");
			holder.wifi_state.setTextColor(mContext.getResources().getColor(R.color.wifi_state_no));
		}
		// An index type of 2 hides the per-person spend block, and any other value shows it.
		if (entity.getIndextype()==2) {
			holder.linrenjun.setVisibility(View.GONE);
		}else {
			holder.linrenjun.setVisibility(View.VISIBLE);
		}
		// Appending an empty string turns the spend value into text before it is set.
		holder.renjunjiaofei.setText(entity.getAverageconsumer() + "");
		// An opening time of 09:00 and a closing time of 22:00 show as 09:00-22:00.
		holder.xiaofeishijian.setText(entity.getOpentime() + "-"
				+ entity.getClosetime());
		holder.didian.setText(entity.getAddress());
		// Distance is shown only while a non-empty "locationcity" value is stored; otherwise it is
		// hidden so recycled rows carry no stale value.
		if (!Myshared.getString("locationcity", "").equals("")) {
			holder.juli.setVisibility(View.VISIBLE);
			holder.juli.setText(entity.getDistance());
		} else {
			holder.juli.setVisibility(View.GONE);
		}
		holder.sort.setText(entity.getSort());
		if (entity.getIsvshop() == 1) {
			holder.imgv.setVisibility(View.VISIBLE);
		}else {
			holder.imgv.setVisibility(View.GONE);
		}
		// Up to two offer lines are shown. With 0 both are hidden, and with 1 only the first is
		// shown. A list longer than two shows its first two.
		if (entity.getInfoList().size() == 0) {
			holder.preferential1.setVisibility(View.GONE);
			holder.preferential2.setVisibility(View.GONE);
		} else if (entity.getInfoList().size() == 1) {
			holder.preferential1.setVisibility(View.VISIBLE);
			holder.preferential2.setVisibility(View.GONE);
			holder.zhekou1.setText(entity.getInfoList().get(0).getInfo_content());
		} else if (entity.getInfoList().size() >= 2) {
			holder.preferential1.setVisibility(View.VISIBLE);
			holder.preferential2.setVisibility(View.VISIBLE);
			holder.zhekou1.setText(entity.getInfoList().get(0).getInfo_content());
			holder.zhekou2.setText(entity.getInfoList().get(1).getInfo_content());
		}
		// A new listener is set on every bind and replaces the one from the row's previous shop.
		// It captures the final entity, so a tap acts on the shop currently shown.
		holder.lin_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null latitude means there is no map position, so a toast is shown instead of
				// opening the map.
				if (entity.getLatitude() != null) {
					Intent intent=new Intent(mContext, MapSingleShopActivity.class);
					ShopV2Entity shop=new ShopV2Entity();
					// The numeric shop id is passed as text by appending it to an empty string.
					shop.setShopid(entity.getShopid()+"");
					shop.setAddress(entity.getAddress());
					shop.setShopname(entity.getShopname());
					shop.setTelephone(entity.getTelephone());
					shop.setLatitude(entity.getLatitude());
					shop.setLongitude(entity.getLongitude());
					// Only the id, address, name, telephone and coordinates are copied; the new
					// entity's other fields keep their defaults.
					intent.putExtra("shop", shop);
					mContext.startActivity(intent);
				} else {
					Utils.ShowToast(mContext, "商家后台未维护");
				}
			}
		});
		return convertView;
	}

}
