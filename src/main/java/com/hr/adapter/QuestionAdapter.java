/*
 * Shows a list of Reason entries as reimburse_adcice_item rows with a tick box, and lets the user
 * toggle each entry in place. The checked state lives in each Reason as the string "1" or "0".
 * Clicking the row's check_lin area flips it and calls notifyDataSetChanged, so the list redraws
 * from the updated data.
 */
package com.hr.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hr.entity.Reason;
import com.jalmevex.zibo.R;

import java.util.ArrayList;

public class QuestionAdapter extends BaseAdapter{

	Activity mContext;
	ArrayList<Reason> list = new ArrayList<Reason>();
	Holder holder = null;


	public QuestionAdapter(Activity context, ArrayList<Reason> MsgList) {
		// Keeps the caller's list, so toggles made here change the caller's Reason objects too.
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
		if (row == null) {
			row = mContext.getLayoutInflater().inflate(R.layout.reimburse_adcice_item, null);
			holder = new Holder(row);
			row.setTag(holder);
		} else {
			holder = (Holder) row.getTag();
		}
		final Reason ad = (Reason) getItem(position);
		holder.title.setText(ad.getReason());
		// Any value other than "1" counts as unchecked.
		if(ad.getIschecked().equals("1")){
			holder.check.setImageResource(R.drawable.check_yes);
		}else{
			holder.check.setImageResource(R.drawable.check_no);
		}
	
		// A new listener is attached on each bind, so a recycled row always toggles the Reason it
		// currently shows.
		holder.check_lin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
					if(ad.getIschecked().equals("1")){
						holder.check.setImageResource(R.drawable.check_no);
						ad.setIschecked("0");
						notifyDataSetChanged();
					}else{
						holder.check.setImageResource(R.drawable.check_yes);
						ad.setIschecked("1");
						notifyDataSetChanged();
					}
				
			}
		});
		return row;
	}

	public class Holder {
		TextView title;
		ImageView check;
		LinearLayout check_lin;
		 Holder(View view) {
			title = (TextView) view.findViewById(R.id.title);
			check = (ImageView) view.findViewById(R.id.check);
			check_lin = (LinearLayout) view.findViewById(R.id.check_lin);
		}
		
	}


}
