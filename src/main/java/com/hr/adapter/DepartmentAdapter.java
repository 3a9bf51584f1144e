/*
 * Lists Department records as rows with a picture, a name, a call area and a map area. The picture
 * area's height is a third of the screen height, computed once in the constructor from the display
 * metrics. Tapping the call area dials through Utils.callPhone. Tapping the map area builds a
 * ShopV2Entity from the department and opens MapSingleShopActivity with it.
 */
package com.hr.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hr.activity.MapSingleShopActivity;
import com.hr.entity.Department;
import com.hr.entity.ShopV2Entity;
import com.hr.util.FinalLoad;
import com.hr.util.Utils;
import com.jalmevex.zibo.R;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class DepartmentAdapter extends BaseAdapter {

	private ArrayList<Department> lists;
	Activity activity;
	LinearLayout.LayoutParams params = null;
	private FinalLoad load;
	private FinalBitmap fb;
	private DisplayMetrics metrics = new DisplayMetrics();
	private int width;
	private int height;

	public DepartmentAdapter(Activity activity, ArrayList<Department> lists) {
		super();
		this.lists = lists;
		this.activity = activity;
		// Must run before params is built, because the height it stores is used below.
		getWidthPixels(activity);
		load = new FinalLoad();
		if (load.existSDCard()) {
			fb = load.initFinalBitmap(activity);
		} else {
			Toast.makeText(activity, "SD卡不存在", Toast.LENGTH_SHORT).show();
		}
		// For example, a 1920-pixel-high screen gives a 640-pixel picture area, and integer
		// division drops any remainder. FILL_PARENT makes the area span the row's width.
		params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, height / 3);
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

	// 新增内容
	public void addItem(Department entity) {
		lists.add(entity);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.list_department_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The same params instance is applied to every row on each bind.
		holder.relpic.setLayoutParams(params);
		final Department dep = (Department) getItem(position);
		if (fb != null && !"".equals(dep.getShowpic())) {
			fb.display(holder.pic, dep.getShowpic());
		} else {
			holder.pic.setImageDrawable(null);
		}
		holder.subtitle.setText(dep.getDepname());
		holder.lintel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// An empty phone string shows a toast instead of dialing.
				if (!dep.getPhone().equals("")) {
					Utils.callPhone(activity, dep.getPhone());
				} else {
					Utils.ShowToast(activity, "暂无电话");
				}

			}
		});
		holder.linmap.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The item is looked up again by position when the click happens.
				Department dep = (Department) getItem(position);
				if (dep != null) {
					Intent intent = new Intent(activity,
							MapSingleShopActivity.class);
					ShopV2Entity entity = new ShopV2Entity();
					// shopid is turned into a string by concatenation. A null address becomes "",
					// and the other fields are copied as they are.
					entity.setShopid(dep.getShopid()+"");
					entity.setAddress(dep.getAddress() == null ? "" : dep
							.getAddress());
					entity.setShopname(dep.getDepname());
					entity.setTelephone(dep.getPhone());
					entity.setLatitude(dep.getLatitude());
					entity.setLongitude(dep.getLongitude());
					// The entity is passed as an intent extra under "shop".
					intent.putExtra("shop", entity);
					activity.startActivity(intent);
				} else {
					Utils.ShowToast(activity, "商家后台未维护");
				}
			}
		});
		return convertView;
	}

	/**
	 * Fills metrics from the default display; the picture size is derived from height.
	 */
	private void getWidthPixels(Activity activity) {
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		width = metrics.widthPixels;
		height = metrics.heightPixels;
	}

	public class ViewHolder {

		ImageView pic;
		TextView subtitle;
		TextView tel;
		TextView adr;
		LinearLayout lintel;
		LinearLayout linmap;
		RelativeLayout relpic;

		public ViewHolder(View v) {
			this.pic = (ImageView) v.findViewById(R.id.pic);
			this.subtitle = (TextView) v.findViewById(R.id.subtitle);
			this.tel = (TextView) v.findViewById(R.id.tel);
			this.adr = (TextView) v.findViewById(R.id.adr);
			this.lintel = (LinearLayout) v.findViewById(R.id.lintel);
			this.linmap = (LinearLayout) v.findViewById(R.id.linmap);
			this.relpic = (RelativeLayout) v.findViewById(R.id.relpic);
		}
	}

}
