/*
 * Backs an Android list of income and withdrawal records. Callers install a list with setArrayList
 * or append a page with setMoreList, and must call notifyDataSetChanged themselves because neither
 * setter does. getView reuses a row through its ViewHolder tag, then sets the label, the signed
 * and coloured amount, and the creation time formatted by parseTime.
 */
package com.hr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.hr.entity.IncomeEntity;
import com.hr.util.TextUtil;
import com.jalmevex.zibo.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class IncomeAdapter extends BaseAdapter implements ListAdapter {
	/**
	 * Starts empty so getCount returns 0 before any data arrives. setArrayList stores the caller's
	 * list itself, so setMoreList later appends into that same list object.
	 */
	private ArrayList<IncomeEntity> arrayList = new ArrayList<IncomeEntity>();
	private Context context;

	public IncomeAdapter(Context context) {
		this.context = context;
	}

	public void setArrayList(ArrayList<IncomeEntity> arrayList) {
		this.arrayList = arrayList;
	}

	public void setMoreList(ArrayList<IncomeEntity> arrayList2) {
		// The check only skips the append when the held list reference is null; arrayList2 is
		// passed to addAll unchecked.
		if (arrayList != null) {
			arrayList.addAll(arrayList2);
		}
	}

	@Override
	public int getCount() {
		return this.arrayList.size();
	}

	@Override
	public IncomeEntity getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		IncomeEntity incomeEntity = getItem(position);

		// A null convertView means a fresh row: it is inflated, its views are looked up once and
		// cached in a ViewHolder kept as the tag. Recycled rows skip the lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.incomeitem, null);
			viewHolder = new ViewHolder();
			viewHolder.tvWithdraw = (TextView) convertView
					.findViewById(R.id.tv_withdraw);
			viewHolder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_time);
			viewHolder.tvMoney = (TextView) convertView
					.findViewById(R.id.tv_money);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Type 1 shows a green "+" amount. Type 2 shows a "-" amount and picks its label by
		// status: 0, 1 and 2 each have their own label, and every other status falls to the last
		// one.
		if (incomeEntity.getType() == 1) {
			viewHolder.tvWithdraw.setText("红包收入");
			viewHolder.tvMoney.setText("+ " + incomeEntity.getAmount());
			viewHolder.tvMoney.setTextColor(context.getResources().getColor(
					R.color.green));
		} else if (incomeEntity.getType() == 2) {
			if (incomeEntity.getStatus() == 0) {
				viewHolder.tvWithdraw.setText("提现(申请中)");
			} else if (incomeEntity.getStatus() == 1) {
				viewHolder.tvWithdraw.setText("提现(处理中)");
			} else if (incomeEntity.getStatus() == 2) {
				viewHolder.tvWithdraw.setText("提现(完成)");
			} else {
				viewHolder.tvWithdraw.setText("提现(已取消)");
			}
			viewHolder.tvMoney.setText("- " + incomeEntity.getAmount());
			viewHolder.tvMoney.setTextColor(context.getResources().getColor(
					R.color.person_stylecolor));
		}
		viewHolder.tvTime.setText(parseTime(incomeEntity.getCreatetime()));
		return convertView;
	}

	/**
	 * The input is read as epoch seconds in decimal and multiplied by 1000 to get milliseconds, so
	 * "1000" becomes 1,000,000 ms before formatting in the default time zone. An input rejected by
	 * TextUtil.stringIsNotNull, or one Long.parseLong cannot parse, yields an empty string.
	 */
	public String parseTime(String date) {
		String foramtDate = "";
		if (TextUtil.stringIsNotNull(date)) {
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			try {
				foramtDate = dateFormat
						.format(new Date(Long.parseLong(date) * 1000));
			} catch (Exception e) {
			}

		}
		return foramtDate;
	}

	/**
	 * Caches the three TextViews of an incomeitem row so recycled rows avoid findViewById.
	 */
	private class ViewHolder {
		public TextView tvWithdraw;
		public TextView tvTime;
		public TextView tvMoney;
	}
}
