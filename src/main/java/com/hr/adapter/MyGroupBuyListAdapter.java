/*
 * Renders MyGroupBuyEntity items as rows of list_my_group_buy_item with name, validity, redemption
 * code and a days-left label. getView inflates a fresh row on every call, so no state carries over
 * from a previous item and text colors start from the layout defaults. getDays turns a yyyy-MM-dd
 * validity into whole days from today, and that count decides the label's text, color and
 * visibility.
 */
package com.hr.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hr.entity.MyGroupBuyEntity;
import com.jalmevex.zibo.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MyGroupBuyListAdapter extends BaseAdapter {

	Activity activity;
	private ArrayList<MyGroupBuyEntity> lists;

	Context context;

	public MyGroupBuyListAdapter(Activity activity,ArrayList<MyGroupBuyEntity> lists) {
		this.lists = lists;
		this.activity = activity;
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
		View view = activity.getLayoutInflater().inflate(R.layout.list_my_group_buy_item, null);		
		ViewHolder holder;		
			holder = new ViewHolder(view);		
		
		 MyGroupBuyEntity entity = lists.get(position);
		 holder.groupBuyName.setText(entity.getGroupbuyname());
		 // A validity of "0" means no expiry and hides the days-left label; validity must be
		 // non-null for this call.
		 if (entity.getValidity().equals("0")) {
			 holder.validity.setText("有效期：无期限");
			 holder.past_date.setVisibility(View.GONE);
		 } else {
			 holder.validity.setText("有效期："+entity.getValidity());
			 // A count of 0 (expiry today, in the past, or unparsable) hides the label; 1 to 7
			 // uses person_stylecolor and larger counts use hui.
			 int  count = getDays(entity.getValidity());
			 if (count!=0) {
				 holder.past_date.setText("还有"+getDays(entity.getValidity())+"天过期");
				 if (count>0&&count<=7) {
					 holder.past_date.setTextColor(activity.getResources().getColor(R.color.person_stylecolor));					
				 } else if (count<=0) {
					 holder.past_date.setText("已过期");
				 } else {
					 holder.past_date.setTextColor(activity.getResources().getColor(R.color.hui));
				 }
			 } else {
				 holder.past_date.setVisibility(View.GONE);
			 }
		 }
		 holder.redeemed.setText("兑换码："+entity.getRedeemed());
		
		
		 
		
		return view;
	}
	
	/**
	 * Both dates pass through the same formatter, so the time of day drops out before subtracting.
	 * Expiry 10 days ahead gives 864,000,000 ms, which divides to 10; any positive difference
	 * under two days gives 1; today, a past date or a ParseException gives 0.
	 */
	private int getDays(String source) {
		int result=0;
		try {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			String curdate = df.format(new Date());
			Date expiryDate = df.parse(source);// 得到指定字符串的日期
			Date today = df.parse(curdate);// 得到当前时间的日期
			double expiryMillis = expiryDate.getTime();
			double todayMillis = today.getTime();
			double diffTime = expiryMillis - todayMillis;
			if (diffTime>0) {
				if ((int) (diffTime / (1000 * 60 * 60 * 24))>1) {
					result = (int) (diffTime / (1000 * 60 * 60 * 24));
				} else {
					result = 1;
				}															
			}		
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

	public class ViewHolder {

		TextView groupBuyName;
		TextView validity;
		TextView redeemed;
		TextView past_date;
		public ViewHolder(View v) {
			groupBuyName = (TextView) v.findViewById(R.id.group_buy_name);
			validity = (TextView) v.findViewById(R.id.validity);
			redeemed = (TextView) v.findViewById(R.id.redeemed);
			past_date = (TextView) v.findViewById(R.id.past_date);
		}
	}

}
