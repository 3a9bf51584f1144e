/*
 * Renders refund progress entries from MyGroupBuyEntity as reimbursedetail_item rows. Each row's
 * title comes from the Constants.tuikuanStatus map keyed by the state as text. Its icon alternates
 * by position, and its detail text and time are chosen by state.
 */
package com.hr.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hr.entity.MyGroupBuyEntity;
import com.hr.util.Constants;
import com.hr.util.Utils;
import com.jalmevex.zibo.R;

import java.util.ArrayList;

public class ReimburseDetailAdapter extends BaseAdapter{

	Activity mContext;
	ArrayList<MyGroupBuyEntity> list = new ArrayList<MyGroupBuyEntity>();
	


	public ReimburseDetailAdapter(Activity context, ArrayList<MyGroupBuyEntity> MsgList) {
		this.list=MsgList;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	@Override	
	public View getView(int position, View row, ViewGroup arg2) {
		Holder holder;
		if (row == null) {
			row = mContext.getLayoutInflater().inflate(R.layout.reimbursedetail_item, null);
			holder = new Holder(row);
			row.setTag(holder);
		} else {
			holder = (Holder) row.getTag();
		}
		MyGroupBuyEntity cb = (MyGroupBuyEntity) getItem(position);
		// The int state becomes a map key by string concatenation, so state 3 looks up "3".
		holder.title.setText(Constants.tuikuanStatus.get(cb.getState() + ""));
		// Even positions get the submit icon and odd ones the refund icon, regardless of state.
		if (position % 2 == 0) {
			holder.image.setImageResource(R.drawable.submit);
		} else {
			holder.image.setImageResource(R.drawable.tuikuan);
		}
		
		// Times are stored in seconds. The long literal makes the product long, so 1,700,000,000 s
		// becomes 1,700,000,000,000 ms rather than overflowing int.
		holder.time.setText(Utils.Long2SimpleDate(cb.getRefundtime() * 1000L));
		// State 2 and any state outside 1 to 4 overwrite the time with createtime and show the
		// shengqingsus text; states 1, 3 and 4 keep refundtime.
		if(cb.getState()==1){
			holder.info.setText(mContext.getResources().getString(R.string.shengqing));
		}else if(cb.getState()==2){
			holder.info.setText(mContext.getResources().getString(R.string.shengqingsus));
			holder.time.setText(Utils.Long2SimpleDate(cb.getCreatetime() * 1000L));
		}else if(cb.getState()==3){
			holder.info.setText(mContext.getResources().getString(R.string.sqsus));
		}else if(cb.getState()==4){
			holder.info.setText(mContext.getResources().getString(R.string.shengqingfail));
		}else{
			holder.info.setText(mContext.getResources().getString(R.string.shengqingsus));
			holder.time.setText(Utils.Long2SimpleDate(cb.getCreatetime() * 1000L));
		}
	
		return row;
	}

	public class Holder {
		ImageView image;
		TextView title;
		Holder(View view) {
			image = (ImageView) view.findViewById(R.id.image);
			title = (TextView) view.findViewById(R.id.title);
			time = (TextView) view.findViewById(R.id.time);
			info = (TextView) view.findViewById(R.id.info);
		}
		TextView time;
		TextView info;
	}


}
