/*
 * Binds projects the same way as the plain project list, using project_masseur_list_item, and adds
 * a single-selection check mark. Selection is tracked by project id in flagId rather than by
 * position, so it stays with the project when pages are appended through setMoreList. A caller
 * picks a project by setting flagId and calling notifyDataSetChanged. getView then shows
 * person_gou on the matching row and person_quan on all others. Service time carries a minimum
 * head count, or "(高端)" when that count is 0.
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

public class ProjectMasseurListAdapter extends BaseAdapter implements ListAdapter {

	private Context context;
	// 项目
	private List<Project> arrayList=new ArrayList<Project>();
	/**
	 * Id of the checked project; the default -1 matches no row unless a project carries id -1.
	 */
	public int flagId = -1;
	public int flagPosition = -1;
	
	/**
	 * Stores the caller's list itself, so a later setMoreList adds into that same object.
	 */
	public void setArrayList(List<Project> arrayList) {
		this.arrayList = arrayList;
	}

	/**
	 * Drops the page when the current list is null; in either case the caller must refresh the
	 * view afterwards.
	 */
	public void setMoreList(List<Project> arrayList) {
		if (this.arrayList != null) {
			this.arrayList.addAll(arrayList);
		}
	}

	private Bitmap bitmap;
	private FinalBitmap finalBitmap;

	public ProjectMasseurListAdapter(Context context) {
		this.context = context;
		finalBitmap = FinalBitmap.create(context);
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
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Project p = getItem(position);
		ViewHolder viewHolder;
		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(
					R.layout.project_masseur_list_item, null);
			viewHolder = new ViewHolder();

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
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
		viewHolder.ivCheck = (ImageView) convertView
				.findViewById(R.id.iv_check);

		finalBitmap.display(viewHolder.ivWorkImg, p.getShowpic(), bitmap,bitmap);

		viewHolder.tvWorkTitle.setText(p.getTitle());
		viewHolder.tvWorkMoney.setText(Utils.get2Double(p.getPrice()) + "");
		
		// Only "坐" and "卧" set a posture icon. Any other value clears the icon.
		viewHolder.ivProjectPosture.setImageDrawable(null);
		if(p.getMassageInfo()!=null){
			String userPosition=p.getMassageInfo().getUserPosition();
			if(userPosition.equals("坐")){
				viewHolder.ivProjectPosture.setImageResource(R.drawable.person_massage_zuo);
			}else if(userPosition.equals("卧")){
				viewHolder.ivProjectPosture.setImageResource(R.drawable.person_massage_wo);
			}
		}
		
		// A minimum of 0 shows a high-end label instead of a head count: 90 and 0 give "90分钟
		// (高端)", while 90 and 3 give "90分钟  (3人起)".
		if (p.getServiceMinimumNum() == 0) {
			viewHolder.tvProjectTime.setText(p.getServiceTime() + "分钟  (高端)");
		} else {
			viewHolder.tvProjectTime.setText(p.getServiceTime() + "分钟  ("
					+ p.getServiceMinimumNum() + "人起)");
		}
		
		// Both branches set the icon, so a recycled row never keeps the previous row's check mark.
		if (flagId == p.getId()) {
			viewHolder.ivCheck.setImageResource(R.drawable.person_gou);
		} else {
			viewHolder.ivCheck.setImageResource(R.drawable.person_quan);
		}
		
		return convertView;

	}

	private class ViewHolder {
		public ImageView ivWorkImg, ivProjectPosture,ivCheck;
		public TextView tvWorkTitle, tvWorkMoney, tvProjectTime;

	}
}
