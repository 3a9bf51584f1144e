/*
 * Lists Address entries as select_address_item rows with name, phone and address text. The
 * constructor's flag chooses the mode: true hides the check icon for plain display, and false
 * shows a tick on the row at flagPosition and a circle on the others.
 */
package com.hr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.hr.entity.personaltailor.Address;
import com.jalmevex.zibo.R;

import java.util.ArrayList;

public class SelectAddressAdapter extends BaseAdapter implements ListAdapter {

	private ArrayList<Address> address;
	/**
	 * Position of the selected row; -1 leaves every row unticked.
	 */
	public int flagPosition = -1;
	private Context context;
	private boolean flag;

	public SelectAddressAdapter(Context context, boolean flag) {
		this.context = context;
		this.flag = flag;
	}

	public ArrayList<Address> getAddress() {
		return address;
	}

	/**
	 * getCount and getView read this list directly, so it has to be set before the adapter is
	 * used.
	 */
	public void setAddress(ArrayList<Address> address) {
		this.address = address;
	}

	@Override
	public int getCount() {
		return address.size();
	}

	@Override
	public Address getItem(int arg0) {
		return address.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A fresh row is inflated on every call and convertView is not reused, so no state carries
		// over between rows.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.select_address_item, null);

		TextView tvAddressName = (TextView) convertView
				.findViewById(R.id.tv_address_name);
		TextView tvAddressPhone = (TextView) convertView
				.findViewById(R.id.tv_address_phone);
		TextView tvAddressValue = (TextView) convertView
				.findViewById(R.id.tv_address_value);
		ImageView ivCheck = (ImageView) convertView.findViewById(R.id.iv_check);
		if (flag) {
			ivCheck.setVisibility(View.GONE);
		} else {
			ivCheck.setVisibility(View.VISIBLE);
			if (flagPosition == position) {
				ivCheck.setImageResource(R.drawable.person_gou);
			} else {
				ivCheck.setImageResource(R.drawable.person_quan);
			}
		}
		tvAddressName.setText(address.get(position).getRealname());
		tvAddressPhone.setText(address.get(position).getMobile());
		tvAddressValue.setText(address.get(position).getAddress());
		return convertView;

	}
}
