/*
 * Lists payment records, one row per MyPayEntity, showing shop name, time, amount, type and a
 * state label. getView reuses rows through a tagged ViewHolder. It reads the type and state labels
 * from lookup tables in Constants, keyed by the entity's string codes, and uses the type code, pay
 * model and delivery flag to pick the state table. addItem appends to the same list the adapter
 * reads, so the adapter has to be notified of the change before the new row appears.
 */
package com.hr.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hr.entity.MyPayEntity;
import com.hr.util.Constants;
import com.hr.util.Utils;
import com.jalmevex.zibo.R;

import java.util.ArrayList;

public class MyPayListAdapter extends BaseAdapter {
	Context context;
	private ArrayList<MyPayEntity> lists;
	Activity activity;

	public MyPayListAdapter(Activity activity, ArrayList<MyPayEntity> lists) {
		// The caller's list is kept by reference, so addItem and outside changes both act on it.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.list_my_pay_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MyPayEntity entity = lists.get(position);
		holder.pay_shop_name.setText(entity.getPay_shop_name());
		holder.pay_time.setText(entity.getPay_time());
		// A discount of "" or "0" counts as none, and the full amount pay_rmb is shown. Any other
		// discount value is shown in its place. Both go through Double.parseDouble, so a
		// non-numeric string throws NumberFormatException. Example: pay_rmb "25" with discount "0"
		// shows "￥" followed by Utils.get2Double(25.0).
		if (entity.getPay_discount().equals("")||entity.getPay_discount().equals("0")) {
			holder.pay_rmb.setText("￥"+ Utils.get2Double(Double.parseDouble(entity.getPay_rmb())));
		} else {
			holder.pay_rmb.setText("￥"+ Utils.get2Double(Double.parseDouble(entity.getPay_discount())));
		}
		// The type label is looked up with the raw type code string as the key.
		holder.pay_type.setText("类型：" + Constants.orderTypes.get(entity.getPay_type()));
		// Each type code reads its state label from its own table. Type 1 picks a table by pay
		// model, and types 3 and 4 pick one by isdelivery. Codes outside "1" to "4", and type 1
		// with a model other than "1" or "2", leave the state text empty.
		holder.pay_state.setText("");
		// Blanking the state text first matters because rows are recycled; otherwise an unmatched
		// code would leave the previous row's state showing.
		if (entity.getPay_type().equals("1")) {
			if (entity.getPay_model().equals("1")) {
				holder.pay_state.setText(Constants.orderStatus1.get(entity.getPay_state()));
			} else if (entity.getPay_model().equals("2")) {
				holder.pay_state.setText(Constants.orderStatus2.get(entity.getPay_state()));
			}
		} else if (entity.getPay_type().equals("2")) {
			holder.pay_state.setText(Constants.pay.get(entity.getPay_state()));
			
		} else if (entity.getPay_type().equals("3")) {
			// Only isdelivery equal to 1 picks the delivery table; every other value picks the
			// no-delivery table.
			if (entity.getIsdelivery()==1) {
				holder.pay_state.setText(Constants.groupSend.get(entity.getPay_state()));
			} else {
				holder.pay_state.setText(Constants.groupNoSend.get(entity.getPay_state()));
			}
			
		} else if (entity.getPay_type().equals("4")) {
			if (entity.getIsdelivery()==1) {
				holder.pay_state.setText(Constants.productType.get(entity.getPay_state()));
			} else {
				holder.pay_state.setText(Constants.productNosend.get(entity.getPay_state()));
			}
			
		}

		return convertView;
	}
	/**
	 * Appends to the shared list without notifying the list view, so the caller triggers the
	 * refresh.
	 */
	public void addItem(MyPayEntity entity) {
		lists.add(entity);
	}

	/**
	 * Keeps the five text views of a row so reused rows only need new text.
	 */
	public class ViewHolder {

		TextView pay_shop_name;
		TextView pay_time;
		TextView pay_rmb;
		TextView pay_type;
		TextView pay_state;

		public ViewHolder(View v) {
			pay_shop_name = (TextView) v.findViewById(R.id.my_pay_shops_name);
			pay_time = (TextView) v.findViewById(R.id.my_pay_time);
			pay_rmb = (TextView) v.findViewById(R.id.my_pay_rmb);
			pay_type = (TextView) v.findViewById(R.id.my_pay_type);
			pay_state = (TextView) v.findViewById(R.id.my_pay_state);
		}
	}
}
