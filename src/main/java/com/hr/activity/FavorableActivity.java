/*
 * Shows the discount announcements for the shop whose shopid arrives as an intent extra. initView
 * builds the header view, then getShopCoupon posts GET_COUPON_INIT. On success, the first entry of
 * couponsListUp becomes couponUp, which drives the header, and every entry of couponsListDown is
 * appended to arrayList. The callback then signals mHandler, which on the main thread calls
 * setValue to fill the header and attach YouHuiAdapter, or shows a toast on error. MobclickAgent
 * is told of each resume and pause.
 */
package com.hr.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hr.base.BaseActivity;
import com.hr.entity.Coupon;
import com.hr.net.MyRestClient;
import com.hr.net.ServerUrl;
import com.hr.util.AppManager;
import com.hr.util.Constants;
import com.hr.util.Helper;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.hr.widgets.XListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.jalmevex.zibo.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 优惠信息公告
 */
public class FavorableActivity extends BaseActivity {
	
	private TextView tishi,title,time;//满减优惠信息
	private RelativeLayout top2;//优惠活动公告顶部
	private XListView list;//优惠信息列表
	private ArrayList<Coupon> arrayList;
	private String shopid;
	private View view;//放在列表中的view
	private LinearLayout loading;
	/**
	 * Stays null when couponsListUp is empty; in that case setValue hides the header instead of
	 * adding it.
	 */
	protected Coupon couponUp;
	private ImageView goHome;
	private TextView titlename;
	
	/**
	 * Both outcomes hide the loading layout; only success builds the list.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.GET_SHOP_COUPON_SUSS:
				setValue();
				loading.setVisibility(View.GONE);
				break;
			case Constants.GET_SHOP_COUPON_ERROR:
				loading.setVisibility(View.GONE);
				Utils.ShowToast(FavorableActivity.this, "没有优惠信息");
				break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_favorable);
		AppManager.getAppManager().addActivity(this);
		initView();
	}

	@Override
	public void initView() {
		super.initView();
		initTitle();
		loading=(LinearLayout) findViewById(R.id.theme_loading_layout);
		arrayList = new ArrayList<Coupon>();
		shopid = getIntent().getStringExtra("shopid");
		list = (XListView) findViewById(R.id.list);
		// The header must be inflated before the request, because setValue writes into its views.
		initHeader();
		getShopCoupon();
	}

	private void initHeader() {
		// Inflated with no parent; it becomes visible only if setValue adds it as a list header.
		view = getLayoutInflater().inflate(R.layout.favorable_header, null);
		tishi = (TextView) view.findViewById(R.id.tishi);
		title = (TextView) view.findViewById(R.id.title);
		time = (TextView) view.findViewById(R.id.time);
		top2 = (RelativeLayout) view.findViewById(R.id.top2);
	}

	@Override
	public void setValue() {
		if (couponUp!=null) {
			tishi.setText("最终解释权归【" + couponUp.getShopname()+ "】商家所有");
			title.setText("手机支付享受" + couponUp.getPrice()+ "折");
			time.setText(couponUp.getBegintime() + "-"+ couponUp.getEndtime());
			// The header is added only when there is a full-order coupon.
			list.addHeaderView(view);
		}else {
			view.setVisibility(View.GONE);
		}
		// The notice is overwritten with the first listed coupon's shop name. With no listed
		// coupons, top2 is hidden instead.
		if (arrayList.size()>0) {
			tishi.setText("最终解释权归【" + arrayList.get(0).getShopname()+ "】商家所有");
		}else {
			top2.setVisibility(View.GONE);
		}
		// The adapter keeps the same arrayList instance filled by the callback. Pull-to-refresh
		// and load-more are disabled, so the list is loaded once.
		YouHuiAdapter adapter = new YouHuiAdapter(this, arrayList);
		list.setAdapter(adapter);
		list.setPullRefreshEnable(false);
		list.setPullLoadEnable(false);
		super.setValue();
	}

	private void initTitle() {
		titlename=(TextView) findViewById(R.id.title_name);
		goHome=(ImageView) findViewById(R.id.gohome_btn);
		goHome.setVisibility(View.VISIBLE);
		goHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});	
		titlename.setText("优惠活动公告");
	}
	/**
	 * 获取优惠信息
	 */
	public void getShopCoupon() {
		final Message msg = new Message();
		// A placeholder; each path sets a Constants code before sending.
		msg.what = 1;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = Constants.GET_SHOP_COUPON_ERROR;
			mHandler.sendMessage(msg);
		} else {
			RequestParams params = new RequestParams();
			params.put("Shopid", shopid);
			MyRestClient.post(ServerUrl.GET_COUPON_INIT, params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject json) {
					UtilsDebug.Log("+++++++++++++++++++++++++++++++++++++", json.toString());
					JSONArray couponsUp = json.optJSONArray("couponsListUp");// 全单打
					// Only the first element of couponsListUp is used.
					if (couponsUp.length() != 0) {
						couponUp = new Coupon(couponsUp.optJSONObject(0));
					}
					JSONArray couponsDown = json.optJSONArray("couponsListDown");
					if (couponsDown.length() != 0) {
						for (int i = 0; i < couponsDown.length(); i++) {
							Coupon couponDown = new Coupon(couponsDown.optJSONObject(i));
							arrayList.add(couponDown);
						}
					}
					// Sent only after all parsing, so setValue sees the complete list.
					msg.what = Constants.GET_SHOP_COUPON_SUSS;
					mHandler.sendMessage(msg);
				}

				@Override
				public void onFailure(Throwable error,String content) {
					msg.what = Constants.GET_SHOP_COUPON_ERROR;
					mHandler.sendMessage(msg);
				}

				@Override
				public void onFailure(Throwable e,JSONObject errorResponse) {
					msg.what = Constants.GET_SHOP_COUPON_ERROR;
					mHandler.sendMessage(msg);
					super.onFailure(e, errorResponse);
				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	public class YouHuiAdapter extends BaseAdapter {
		ArrayList<Coupon> list;
		Activity mContext;
		public YouHuiAdapter(Activity context, ArrayList<Coupon> list) {
			this.list = list;
			this.mContext = context;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Coupon getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View row, ViewGroup parent) {
			// Recycled rows reuse the Holder stored in their tag instead of looking their views up
			// again.
			Holder holder;
			if (row == null) {
				row = mContext.getLayoutInflater().inflate(R.layout.huodong_youhui_item, null);
				holder = new Holder(row);
				row.setTag(holder);
			} else {
				holder = (Holder) row.getTag();
			}
			Coupon coupon = getItem(position);
			// Example: limitprice 100, price 10, limituse 50 gives "满100，可获得", "￥：10" and "满50使用".
			holder.left_title.setText("满" + coupon.getLimitprice() + "，可获得");
			holder.price.setText("￥：" + coupon.getPrice());
			holder.info.setText("满" + coupon.getLimituse() + "使用");
			holder.time.setText(coupon.getBegintime() + "-"+ coupon.getEndtime());
			return row;
		}

		public class Holder {
			TextView left_title;
			TextView price;
			TextView info;
			TextView time;
			LinearLayout ltime;
			TextView alltime;

			Holder(View v) {
				left_title = (TextView) v.findViewById(R.id.left_title);// 优惠券样式
				price = (TextView) v.findViewById(R.id.price);// 单价
				info = (TextView) v.findViewById(R.id.info);
				time = (TextView) v.findViewById(R.id.time);// 有效时间
				ltime = (LinearLayout) v.findViewById(R.id.ltime);// 永久有效
				alltime = (TextView) v.findViewById(R.id.alltime);// 永久有效
			}
		}
	}

}
