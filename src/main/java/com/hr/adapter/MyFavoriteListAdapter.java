/*
 * Adapts a list of MyFavoriteEntity to rows of list_my_favorite_item, showing the shop name,
 * address and picture. The constructor creates an image loader only when FinalLoad reports an SD
 * card; otherwise it shows a toast and leaves fb null, which getView treats as no image loading.
 * Rows are recycled through a ViewHolder tag, and the background is chosen by position so the rows
 * read as one grouped block.
 */
package com.hr.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hr.entity.MyFavoriteEntity;
import com.hr.util.FinalLoad;
import com.jalmevex.zibo.R;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

/**
 * 
 * <p>
 * Title:MyFavoriteListAdapter.java
 * </p>
 * <p>
 * Description:我的收藏列表数据适配器
 * </p>
 * 
 */

public class MyFavoriteListAdapter extends BaseAdapter {

	Activity activity;
	private ArrayList<MyFavoriteEntity> lists;

	private FinalBitmap fb;
	private FinalLoad load;
	Context context;
	private Context mContext;
	

	public MyFavoriteListAdapter(Activity activity,
			ArrayList<MyFavoriteEntity> lists) {
		this.lists = lists;
		this.activity = activity;
		load = new FinalLoad();
		// Without an SD card, fb stays null for the whole life of the adapter.
		if (load.existSDCard()) {
			fb = load.initFinalBitmap(activity);
		} else {
			Toast.makeText(activity, "SD卡不存在", Toast.LENGTH_SHORT)
				.show();
		}
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.list_my_favorite_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A one-item list matches position 0 first and gets the top background; with three rows,
		// position 0 is top, 1 is center and 2 is bottom.
		if (position == 0) {// 列表为第一行
			convertView.setBackgroundResource(R.drawable.list_top_bj);
		} else if (position == lists.size() - 1) {// 列表为最后一行
			convertView.setBackgroundResource(R.drawable.list_bottombj);
		} else {// 列表为中间行
			convertView.setBackgroundResource(R.drawable.list_center_bj1);
		}

		MyFavoriteEntity entity = lists.get(position);
		holder.mTvShopname.setText(entity.shopname);
		holder.mTvAddress.setText(entity.address);
		// Images load only when a loader exists and pic is non-empty. Otherwise the recycled image
		// view is cleared.
		if (fb != null && !"".equals(entity.pic)) {
			fb.display(holder.mIvPic, entity.pic);
		} else {
			holder.mIvPic.setImageDrawable(null);
		}
		return convertView;
	}
	
	/**
	 * 
	 * @description 增加Item
	 */
	public void addItem(MyFavoriteEntity entity) {
		// Appends to the list shared with the constructor's caller; the view updates only after
		// notifyDataSetChanged.
		lists.add(entity);
	}
	
	public class ViewHolder {

		ImageView mIvPic;
		TextView mTvShopname;
		TextView mTvAddress;

		public ViewHolder(View v) {
			mIvPic = (ImageView) v.findViewById(R.id.mIvPic);
			mTvShopname = (TextView) v.findViewById(R.id.mTvShopname);
			mTvAddress = (TextView) v.findViewById(R.id.mTvAddress);
		}
	}

}
