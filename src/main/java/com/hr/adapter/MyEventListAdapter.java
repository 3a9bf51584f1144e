/*
 * Binds LocalEntity records to rows of the myevent_item layout for a ListView, reusing inflated
 * rows through a ViewHolder kept in each row's tag. The owner supplies data with setArrayList and
 * may append pages with setMoreList; the framework then drives getCount, getItem and getView.
 * getView fills the text fields and hands the picture URL to FinalBitmap, using one error bitmap
 * decoded in the constructor as the placeholder. The dataType given at construction picks which
 * status images are used and whether the reason panel can appear.
 */
package com.hr.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.hr.entity.LocalEntity;
import com.jalmevex.zibo.R;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class MyEventListAdapter extends BaseAdapter implements ListAdapter{
	private Context context;
	/**
	 * Selects the status branch in getView: 1 and 3 have their own branches, and every other value
	 * falls to the default one.
	 */
	private int dataType;
	private ArrayList<LocalEntity> arrayList=new ArrayList<LocalEntity>();
	private FinalBitmap finalBitmap;
	/**
	 * Decoded once from img_chat_error and shared by every row.
	 */
	private Bitmap bitmap;
	
	public MyEventListAdapter(Context context,int dataType){
		this.context=context;
		this.dataType=dataType;
		finalBitmap=FinalBitmap.create(context);
		bitmap=BitmapFactory.decodeResource(context.getResources(), R.drawable.img_chat_error);
	}
	
	/**
	 * Keeps the caller's list object itself, so later changes to it, including appends through
	 * setMoreList, are seen by both this adapter and the caller.
	 */
	public void setArrayList(ArrayList<LocalEntity> arrayList) {
		this.arrayList = arrayList;
	}
	
	/**
	 * Appends another page to the current list; the ListView shows it only after
	 * notifyDataSetChanged is called.
	 */
	public void setMoreList(ArrayList<LocalEntity> ArrayList){
		if (arrayList!=null) {
			this.arrayList.addAll(ArrayList);
		}
	}

	@Override
	public int getCount() {
		return arrayList.size();	
	}

	@Override
	public LocalEntity getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		LocalEntity event=getItem(position);
		// The child views of a new row are looked up once and cached in the tag, so recycled rows
		// skip findViewById while scrolling.
		if (convertView==null) {
			convertView=LayoutInflater.from(context).inflate(R.layout.myevent_item, null);
			viewHolder=new ViewHolder();
			convertView.setTag(viewHolder);
			viewHolder.eventIvPic=(ImageView) convertView.findViewById(R.id.event_iv_pic);
			viewHolder.eventTvTitle=(TextView) convertView.findViewById(R.id.event_tv_title);
			viewHolder.eventTvTime=(TextView) convertView.findViewById(R.id.event_tv_time);
			viewHolder.eventTvAddress=(TextView) convertView.findViewById(R.id.event_tv_address);
			viewHolder.eventTvDistance=(TextView) convertView.findViewById(R.id.event_tv_distance);
			viewHolder.eventTvStatus=(ImageView) convertView.findViewById(R.id.event_iv_status);
			viewHolder.eventTvCanyuTime=(TextView) convertView.findViewById(R.id.event_tv_canyu_time);
			viewHolder.eventLlShwtg=(LinearLayout) convertView.findViewById(R.id.event_ll_shwtg);
			viewHolder.eventTvShwtg=(TextView) convertView.findViewById(R.id.event_tv_shwtg);
		}else {
			viewHolder=(ViewHolder) convertView.getTag();
		}
		
		int color=context.getResources().getColor(R.color.person_stylecolor);
		
		// The same bitmap is passed as both placeholder arguments of display.
		finalBitmap.display(viewHolder.eventIvPic, event.getPic(), bitmap, bitmap);
		viewHolder.eventTvTitle.setText(event.getTitle());
		viewHolder.eventTvTime.setText(event.getBegintime()+"---"+event.getEndtime());
		viewHolder.eventTvAddress.setText(event.getAddress());		
		// The color int is written into the font tag as its decimal value, and the distance is
		// followed by "Km".
		viewHolder.eventTvDistance.setText(Html.fromHtml(
				"<font color = '"+color+"'>" +event.getDistance()+"</font>" +"Km"));
		viewHolder.eventTvCanyuTime.setText(event.getCreatetime());
		
		// Each branch sets the visibility of both the status image and the reason panel, because a
		// recycled row may still show the state of the entity it held before.
		if (dataType==1) {
			viewHolder.eventLlShwtg.setVisibility(View.GONE);
			viewHolder.eventTvStatus.setVisibility(View.VISIBLE);			
			if (event.getStatus()==1) {
				//报名成功
				viewHolder.eventTvStatus.setImageResource(R.drawable.bmcg);				
			}else {
				//报名取消
				viewHolder.eventTvStatus.setImageResource(R.drawable.hdqx);	
			}
		}else if (dataType==3) {
			// For dataType 3, status 1 hides the reason panel; any other status shows it with the
			// text from getReason.
			viewHolder.eventTvStatus.setVisibility(View.VISIBLE);
			if (event.getStatus()==1) {
				//审核通过
				viewHolder.eventTvStatus.setImageResource(R.drawable.shtg);
				viewHolder.eventLlShwtg.setVisibility(View.GONE);
			}else {
				//审核未通过
				viewHolder.eventTvStatus.setImageResource(R.drawable.skwtg);
				viewHolder.eventLlShwtg.setVisibility(View.VISIBLE);
				viewHolder.eventTvShwtg.setText(event.getReason());
			}
		}else {
			// Default branch: it ends with the panel hidden and the status image visible, showing
			// bmcg for status 1 and hdqx otherwise, as dataType 1 does.
			viewHolder.eventLlShwtg.setVisibility(View.GONE);
			viewHolder.eventTvStatus.setVisibility(View.GONE);
			viewHolder.eventLlShwtg.setVisibility(View.GONE);
			viewHolder.eventTvStatus.setVisibility(View.VISIBLE);	
			if (event.getStatus()==1) {
				viewHolder.eventTvStatus.setImageResource(R.drawable.bmcg);				
			}else {
				viewHolder.eventTvStatus.setImageResource(R.drawable.hdqx);	
			}
		}
		return convertView;
	}
	
	private class ViewHolder{				
		public ImageView eventIvPic;		
		public TextView eventTvTitle;
		public TextView eventTvTime;
		public TextView eventTvAddress;
		public TextView eventTvDistance;	
		public ImageView eventTvStatus;
		public LinearLayout eventLlShwtg;
		public TextView eventTvShwtg;
		public TextView tvMoney;
		public TextView tvWithdraw;
		public TextView tvTime;
		public TextView eventTvCanyuTime;
	}
}
