package com.hr.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hr.entity.CarInfo;
import com.jalmevex.zibo.R;

import java.util.ArrayList;

/**
 * Shows CarInfo rows, each with its location plus plate number, its colour and its type, and marks
 * one selected row with a visible image. selectposition stores the selected index and redraws the
 * list. The index defaults to 0, so the first row is marked until a choice is made.
 */
public class CarAdapter extends BaseAdapter {    

	Activity mContext;
	ArrayList<CarInfo> list=new ArrayList<CarInfo>();
	/**
	 * Selected row index. getView's parameter shadows it, which is why the check reads
	 * this.position.
	 */
	private int position=0;
	
	public CarAdapter(Activity context,ArrayList<CarInfo> alist) {
		// Keeps the caller's list as given, so outside edits show after the next notify.
		list=alist;
		mContext=context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}
	
	public void selectposition(int p)
	{
		position=p;
		notifyDataSetChanged();
	}


	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View row, ViewGroup p) {
		Holder holder;
		if (row == null) {
			row=mContext.getLayoutInflater().inflate(R.layout.car_item, null);
			holder=new Holder(row);
			row.setTag(holder);
		}
	    else
	    {
	      holder = (Holder)row.getTag();
	    }
		
		CarInfo car = (CarInfo) getItem(position);
		holder.title.setText(car.getCaraddress()+car.getCarnumber());
		holder.color.setText(car.getCarColor());
		holder.cartype.setText(car.getCarType());
		// Uses INVISIBLE rather than GONE, so the mark keeps its space and rows stay aligned.
		if(this.position==position)
		{
			holder.image.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.image.setVisibility(View.INVISIBLE);
		}
		return row;
	}
	

	public class Holder {
		TextView title;
		TextView color;
		TextView cartype;
		ImageView image;

		Holder(View v) {
			title = (TextView) v.findViewById(R.id.title);
			color = (TextView) v.findViewById(R.id.color);
			cartype = (TextView) v.findViewById(R.id.cartype);
			image = (ImageView) v.findViewById(R.id.image);
		}
	}
}
