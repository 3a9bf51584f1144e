/*
 * Maps PaymentEntity items to single-text rows naming the payment method. The list may be null, in
 * which case the adapter reports zero rows and getView is never asked for an item.
 */
package com.hr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hr.entity.PaymentEntity;
import com.jalmevex.zibo.R;

import java.util.ArrayList;

/**
 * 支付方式列表. paymentId: "1" 支付宝, "2" 微信支付, "3" 银联. 列表可为 null (请求失败时).
 */
public class SelectPaymentListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<PaymentEntity> list;

	public SelectPaymentListAdapter(Context context, ArrayList<PaymentEntity> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows instead of throwing.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// No holder here: the text view is looked up again on every call.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_text_row, null);
		}
		// Any id other than "1", "2" or "3", including null, falls through all branches and leaves
		// the row's text empty.
		String id = list.get(position).paymentId;
		String name = "";
		if ("1".equals(id)) {
			name = "支付宝";
		} else if ("2".equals(id)) {
			name = "微信支付";
		} else if ("3".equals(id)) {
			name = "银联支付";
		}
		((TextView) convertView.findViewById(R.id.item_text)).setText(name);
		return convertView;
	}
}
