/*
 * Renders MyOrderEntity items as rows of list_my_order_item with shop, time, status text, the
 * price paid, an optional struck-through original price, the hui marker, product thumbnails and a
 * product count. getView inflates a fresh row on each call, so every text and visibility starts
 * from the layout defaults. The status text comes from a Constants table chosen by ordertype,
 * modeltype and isdelivery and keyed by orderstatus, while the price rules repeat in each branch.
 * Thumbnails go through a new MovieAdapter per row, filled from the order's products and set on
 * the row's MovieLayout.
 */
package com.hr.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hr.entity.MyOrderEntity;
import com.hr.entity.MyOrderProductEntity;
import com.hr.util.Constants;
import com.hr.util.FinalLoad;
import com.hr.util.Utils;
import com.jalmevex.zibo.R;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

/**
 * 
 * <p>
 * Title:MyOrderListAdapter.java
 * </p>
 * <p>
 * Description:我的订单列表数据适配器
 * </p>
 * 
 */

public class MyOrderListAdapter extends BaseAdapter {
	
	Activity activity;
	private ArrayList<MyOrderEntity> lists;
	private FinalBitmap fb;
	private FinalLoad load;
	Context context;

	public MyOrderListAdapter(Activity activity,
			ArrayList<MyOrderEntity> lists) {
		this.lists = lists;
		this.activity = activity;
		
		load = new FinalLoad();

		// Without an SD card, fb stays null and a toast is shown; getView does not read fb.
		if (load.existSDCard()) {
			fb = load.initFinalBitmap(activity);
		} else {
			Utils.ShowToast(activity, "SD卡不存在");
		}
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
		View view = activity.getLayoutInflater().inflate(R.layout.list_my_order_item, null);		
		ViewHolder viewHolder;
		viewHolder = new ViewHolder(view);
		// Background depends on position, and a single-item list takes the rounded background. The
		// last row also hides its divider line.
		if (position==0&&lists.size() == 1) {  //列表为最后一行也为第一行
			view.setBackgroundResource(R.drawable.top_yuan);
			viewHolder.line.setVisibility(View.GONE);
		} else if (position == 0) {// 列表为第一行
			view.setBackgroundResource(R.drawable.list_top_bj);
		} else if (position == lists.size() - 1) {// 列表为最后一行
			view.setBackgroundResource(R.drawable.list_bottom_bj);
			viewHolder.line.setVisibility(View.GONE);
		} else {// 列表为中间行
			view.setBackgroundResource(R.drawable.list_center_bj);
		}

		MyOrderEntity orderEntity = lists.get(position);
		// The strike-through flag is set before any price is known, so whatever text total_price
		// shows is drawn struck through.
		viewHolder.total_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG );  //中划
		viewHolder.order_shop_name.setText(orderEntity.shopname);
		viewHolder.order_time.setText(orderEntity.createtime);
			// Status table: ordertype "1" uses orderStatus1 for modeltype 0 or 1 and orderStatus2
			// for modeltype 2, and any other modeltype sets no status or price; "2" uses
			// productType; "3" uses groupSend or groupNoSend; anything else uses productType or
			// productNosend. ordertype and orderstatus must be non-null.
			if (orderEntity.ordertype.equals("1")) {
				if (orderEntity.modeltype==1 || orderEntity.modeltype==0) {			
					viewHolder.order_state.setText(Constants.orderStatus1.get(orderEntity.orderstatus)); 
					
  					// Price rule shared by every branch: status "0" or "3" shows finalprice, and
  					// "1" shows discountprice unless it is "0", in which case it shows finalprice.
  					// Any status outside "0" to "3" leaves order_rmb with its layout text.
  					if (orderEntity.orderstatus.equals("0") || orderEntity.orderstatus.equals("3")) {
  						viewHolder.order_rmb.setText("￥"+orderEntity.finalprice);
					} else if (orderEntity.orderstatus.equals("1")) {
  						if (!orderEntity.discountprice.equals("0")) {
  							viewHolder.order_rmb.setText("￥"+ orderEntity.discountprice);
						} else {
							viewHolder.order_rmb.setText("￥"+ orderEntity.finalprice);
						}  						
  					} else if (orderEntity.orderstatus.equals("2")) {
  						if (!orderEntity.discountprice.equals("0")) {  							
							viewHolder.order_rmb.setText("￥"+ orderEntity.discountprice);
							viewHolder.total_price.setText("￥:"+ orderEntity.totalprice);
							viewHolder.total_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG );
  						} else {
  							viewHolder.order_rmb.setText("￥"+ orderEntity.finalprice);
							// Double.parseDouble throws NumberFormatException on non-numeric text,
							// so finalprice and totalprice must hold numbers.
							if (Double.parseDouble(orderEntity.finalprice) < Double.parseDouble(orderEntity.totalprice)) {
								viewHolder.total_price.setText("￥:"+ orderEntity.totalprice);	
								viewHolder.total_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG );
							}	
  						}
					}
					
				} else if (orderEntity.modeltype==2) {
					// Same price rules as the modeltype 0 and 1 branch, with status text from
					// orderStatus2.
					viewHolder.order_state.setText(Constants.orderStatus2.get(orderEntity.orderstatus));  					
					if (orderEntity.orderstatus.equals("0") || orderEntity.orderstatus.equals("3")) {
  						viewHolder.order_rmb.setText("￥"+orderEntity.finalprice);
					} else if (orderEntity.orderstatus.equals("1")) {
  						if (!orderEntity.discountprice.equals("0")) {
  							viewHolder.order_rmb.setText("￥"+ orderEntity.discountprice);
						} else {
							viewHolder.order_rmb.setText("￥"+ orderEntity.finalprice);		
						}  						
  					} else if (orderEntity.orderstatus.equals("2")) {
  						if (!orderEntity.discountprice.equals("0")) {
  							viewHolder.order_rmb.setText("￥"+ orderEntity.discountprice);
  							viewHolder.total_price.setText("￥:"+ orderEntity.totalprice);
  							viewHolder.total_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG );
  						} else {
  							viewHolder.order_rmb.setText("￥"+orderEntity.finalprice);							
							if (Double.parseDouble(orderEntity.finalprice) < Double.parseDouble(orderEntity.totalprice)) {
								viewHolder.total_price.setText("￥:"+ orderEntity.totalprice);
								viewHolder.total_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG );
							}	
  						}
					} 				
				}				
			} else if (orderEntity.ordertype.equals("2")) {
				// Product orders take their status text from productType regardless of isdelivery.
				viewHolder.order_state.setText(Constants.productType.get(orderEntity.orderstatus));
					
				if (orderEntity.orderstatus.equals("0") || orderEntity.orderstatus.equals("3")) {
					viewHolder.order_rmb.setText("￥"+orderEntity.finalprice);
				} else if (orderEntity.orderstatus.equals("1")) {
					if (!orderEntity.discountprice.equals("0")) {
						viewHolder.order_rmb.setText("￥"+ orderEntity.discountprice);
					} else {
						viewHolder.order_rmb.setText("￥"+ orderEntity.finalprice);
					}  						
				} else if (orderEntity.orderstatus.equals("2")) {
					if (!orderEntity.discountprice.equals("0")) {
						viewHolder.order_rmb.setText("￥"+ orderEntity.discountprice);
						viewHolder.total_price.setText("￥:"+ orderEntity.totalprice);
						viewHolder.total_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG );
					} else {
						viewHolder.order_rmb.setText("￥"+orderEntity.finalprice);							
						if (Double.parseDouble(orderEntity.finalprice) < Double.parseDouble(orderEntity.totalprice)) {
							viewHolder.total_price.setText("￥:"+ orderEntity.totalprice);
							viewHolder.total_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG );
						}	
					}
				} 					
			} else if(orderEntity.ordertype.equals("3")){
				// isdelivery 1 selects groupSend; any other value selects groupNoSend.
				if (orderEntity.isdelivery==1) {
					viewHolder.order_state.setText(Constants.groupSend.get(orderEntity.orderstatus)); 
				} else {
					viewHolder.order_state.setText(Constants.groupNoSend.get(orderEntity.orderstatus)); 
				}
				
				if (orderEntity.orderstatus.equals("0") || orderEntity.orderstatus.equals("3")) {
					viewHolder.order_rmb.setText("￥"+orderEntity.finalprice);
				} else if (orderEntity.orderstatus.equals("1")) {
					if (!orderEntity.discountprice.equals("0")) {
						viewHolder.order_rmb.setText("￥"+ orderEntity.discountprice);
					} else {
						viewHolder.order_rmb.setText("￥"+ orderEntity.finalprice);		
					}  						
				} else if (orderEntity.orderstatus.equals("2")) {
					if (!orderEntity.discountprice.equals("0")) {
						viewHolder.order_rmb.setText("￥"+ orderEntity.discountprice);
						viewHolder.total_price.setText("￥:"+ orderEntity.totalprice);
						viewHolder.total_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG );
					} else {
						viewHolder.order_rmb.setText("￥"+orderEntity.finalprice);							
						if (Double.parseDouble(orderEntity.finalprice) < Double.parseDouble(orderEntity.totalprice)) {
							viewHolder.total_price.setText("￥:"+ orderEntity.totalprice);	
							viewHolder.total_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG );
						}	
					}
				} 	
			} else {
				// Fallback for any ordertype other than "1", "2" and "3": isdelivery 1 uses
				// productType, otherwise productNosend.
				if (orderEntity.isdelivery==1) {
					viewHolder.order_state.setText(Constants.productType.get(orderEntity.orderstatus));
				} else {
					viewHolder.order_state.setText(Constants.productNosend.get(orderEntity.orderstatus));
				}				
				
				if (orderEntity.orderstatus.equals("0") || orderEntity.orderstatus.equals("3")) {
					viewHolder.order_rmb.setText("￥"+orderEntity.finalprice);
				} else if (orderEntity.orderstatus.equals("1")) {
					if (!orderEntity.discountprice.equals("0")) {
						viewHolder.order_rmb.setText("￥"+ orderEntity.discountprice);
					} else {
						viewHolder.order_rmb.setText("￥"+ orderEntity.finalprice);
					}  						
				} else if (orderEntity.orderstatus.equals("2")) {
					if (!orderEntity.discountprice.equals("0")) {
						viewHolder.order_rmb.setText("￥"+ orderEntity.discountprice);
						viewHolder.total_price.setText("￥:"+ orderEntity.totalprice);
						viewHolder.total_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG );
					} else {
						viewHolder.order_rmb.setText("￥"+orderEntity.finalprice);							
						if (Double.parseDouble(orderEntity.finalprice) < Double.parseDouble(orderEntity.totalprice)) {
							viewHolder.total_price.setText("￥:"+ orderEntity.totalprice);
							viewHolder.total_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG );
						}	
					}
				} 
			}
			
			// hui shows when finalprice is below totalprice, or else when a non-null, non-"0"
			// discountprice is below finalprice. For example, total 50, final 50 and discount 45
			// shows it; total 50, final 50 and discount "0" hides it. This runs for every
			// ordertype, so every order needs numeric prices.
			if (Double.parseDouble(orderEntity.finalprice) < Double.parseDouble(orderEntity.totalprice)) {
				viewHolder.hui.setVisibility(View.VISIBLE);
			} else {
				viewHolder.hui.setVisibility(View.GONE);
				if (orderEntity.discountprice == null || orderEntity.discountprice.equals("0")) {
					viewHolder.hui.setVisibility(View.GONE);
				} else {				
					if (Double.parseDouble(orderEntity.finalprice)> Double.parseDouble(orderEntity.discountprice)) {
						viewHolder.hui.setVisibility(View.VISIBLE);
					} 
				}
			}
						

		// Each product adds its showpic in list order; products must be non-null for this loop.
		MovieAdapter adapter = new MovieAdapter(activity);
		adapter.removeObject();
		for (MyOrderProductEntity consume : orderEntity.products) {
			adapter.addObject(consume.showpic);
		}
		viewHolder.movieLayout.setAdapter(adapter);
		// The count is taken from productnum rather than counted from products.
		viewHolder.order_number.setText("共" + orderEntity.productnum + "份商品");
			
		return view;
	}
	
	/**
	 * 
	 * @description 增加Item
	 */
	public void addItem(MyOrderEntity entity) {
		// Appends to the list shared with the constructor's caller; the view changes only after
		// notifyDataSetChanged.
		lists.add(entity);
	}

	/**
	 * Looks up a row's views once when built; getView builds one per inflated row, so no holder is
	 * shared between rows.
	 */
	public class ViewHolder {
		// 状态，商家名字,创建时间,食物图片（可有可无），合计金额,短文字或者数字,数字
		TextView total_price;
		TextView order_shop_name;
		TextView order_time;
		TextView order_state;
		MovieLayout movieLayout;
		TextView order_number;
		TextView order_rmb;
		/**
		 * line is hidden on the last row and on a one-row list; hui follows the price comparison
		 * near the end of getView.
		 */
		ImageView hui,line;
		public ViewHolder(View v) {
			total_price = (TextView) v.findViewById(R.id.total_price);
			order_shop_name = (TextView) v.findViewById(R.id.my_order_shops_name);
			order_time = (TextView) v.findViewById(R.id.my_order_time);
			order_state = (TextView) v.findViewById(R.id.my_order_state);
			movieLayout = (MovieLayout) v.findViewById(R.id.movieLayout);
			order_number = (TextView) v.findViewById(R.id.my_order_number);
			order_rmb = (TextView) v.findViewById(R.id.my_order_rmb);
			hui = (ImageView) v.findViewById(R.id.hui);
			line = (ImageView) v.findViewById(R.id.line);
		}
	}

}
