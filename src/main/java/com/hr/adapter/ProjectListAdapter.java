/*
 * Adapts a mutable list of Project entries into project_list_item rows showing image, title,
 * price, posture icon and service time with a minimum head count. setArrayList swaps in the
 * caller's list and setMoreList appends a page to it. Neither one notifies the list view, so the
 * caller must call notifyDataSetChanged afterwards. Images go through one FinalBitmap created in
 * the constructor, with a single decoded error bitmap reused for every row.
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
import android.widget.ListAdapter;
import android.widget.TextView;

import com.hr.entity.personaltailor.Project;
import com.hr.util.Utils;
import com.jalmevex.zibo.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class ProjectListAdapter extends BaseAdapter implements ListAdapter {

	private Context context;
	// 项目
	public List<Project> arrayList=new ArrayList<Project>();

	public void setArrayList(List<Project> arrayList) {
		this.arrayList = arrayList;
	}

	/**
	 * Appends into whatever list is current, which after setArrayList is the caller's own list
	 * object; after setArrayList(null) the new page is dropped.
	 */
	public void setMoreList(List<Project> arrayList) {
		if (this.arrayList != null) {
			this.arrayList.addAll(arrayList);
		}
	}

	private Bitmap bitmap;
	private FinalBitmap finalBitmap;

	public ProjectListAdapter(Context context) {
		this.context = context;
		finalBitmap = FinalBitmap.create(context);
		 // Decoded once here so every getView call passes the same bitmap to display for both
		 // placeholder arguments.
		 bitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.img_chat_error);
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Project getItem(int arg0) {
		return arrayList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The row id is simply its position.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Project p = getItem(position);
		ViewHolder viewHolder;
		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(
					R.layout.project_list_item, null);
			viewHolder = new ViewHolder();

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// These lookups run on every call, recycled or not, so the holder only serves as the tag
		// object.
		viewHolder.ivWorkImg = (ImageView) convertView
				.findViewById(R.id.iv_project_pic);
		viewHolder.tvWorkTitle = (TextView) convertView
				.findViewById(R.id.tv_project_name);
		viewHolder.tvWorkMoney = (TextView) convertView
				.findViewById(R.id.tv_project_money);
		viewHolder.tvProjectTime = (TextView) convertView
				.findViewById(R.id.tv_project_time);
		viewHolder.ivProjectPosture = (ImageView) convertView
				.findViewById(R.id.iv_project_posture);

		finalBitmap.display(viewHolder.ivWorkImg, p.getShowpic(), bitmap,bitmap);

		viewHolder.tvWorkTitle.setText(p.getTitle());
		viewHolder.tvWorkMoney.setText(Utils.get2Double(p.getPrice()) + "");
		
		// Only "坐" and "卧" pick a posture icon. Any other value clears the icon.
		viewHolder.ivProjectPosture.setImageDrawable(null);
		if(p.getMassageInfo()!=null){
			String userPosition=p.getMassageInfo().getUserPosition();
			if(userPosition.equals("坐")){
				viewHolder.ivProjectPosture.setImageResource(R.drawable.person_massage_zuo);
			}else if(userPosition.equals("卧")){
				viewHolder.ivProjectPosture.setImageResource(R.drawable.person_massage_wo);
			}
		}
		// For a 60-minute project needing 2 people this shows "60分钟  (2人起)".
		viewHolder.tvProjectTime.setText(p.getServiceTime() + "分钟  ("
				+ p.getServiceMinimumNum() + "人起)");
		return convertView;

	}

	private class ViewHolder {
		public ImageView ivWorkImg, ivProjectPosture;
		public TextView tvWorkTitle, tvWorkMoney, tvProjectTime;

	}
}
