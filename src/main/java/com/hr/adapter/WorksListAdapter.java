/*
 * Adapts Project items to grid cells with picture, title and price. The list starts empty.
 * setArrayList replaces it with the caller's list, and setMoreList appends a further page to
 * whichever list is current. Neither calls notifyDataSetChanged, so that call must follow them
 * before the change shows.
 */
package com.hr.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hr.entity.personaltailor.Project;
import com.hr.util.Utils;
import com.jalmevex.zibo.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 作品格子: 图片, 标题, 价格. setArrayList 替换列表, setMoreList 追加下一页.
 */
public class WorksListAdapter extends BaseAdapter {

	private Context context;
	private List<Project> arrayList = new ArrayList<Project>();
	private FinalBitmap finalBitmap;
	private Bitmap bitmap;

	public WorksListAdapter(Context context) {
		this.context = context;
		finalBitmap = FinalBitmap.create(context);
		bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_chat_error);
	}

	/**
	 * Keeps the given list itself, not a copy, so a later setMoreList also appends into the
	 * caller's list.
	 */
	public void setArrayList(List<Project> arrayList) {
		this.arrayList = arrayList;
	}

	/**
	 * Appends to the current list. After setArrayList with a list A of 10 items and setMoreList
	 * with 10 more, A itself holds 20 and getCount returns 20.
	 */
	public void setMoreList(List<Project> arrayList) {
		this.arrayList.addAll(arrayList);
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Project getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_works, null);
			holder = new ViewHolder();
			holder.pic = (ImageView) convertView.findViewById(R.id.works_pic);
			holder.title = (TextView) convertView.findViewById(R.id.works_title);
			holder.price = (TextView) convertView.findViewById(R.id.works_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Project p = getItem(position);
		finalBitmap.display(holder.pic, p.getShowpic(), bitmap, bitmap);
		holder.title.setText(p.getTitle());
		// The price goes through Utils.get2Double before the currency sign is put in front.
		holder.price.setText("￥" + Utils.get2Double(p.getPrice()));
		return convertView;
	}

	private class ViewHolder {
		ImageView pic;
		TextView title, price;
	}
}
