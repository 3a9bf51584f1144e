/*
 * Shows the details of one personal-tailor order. onCreate reads the order id from the intent
 * extra "data", binds the views, and then posts that id with the stored token to
 * "personaltailor/orderDetails". The response callback deserializes the JSON into the shared order
 * field and sends a Message to mHandler. mHandler either fills the views through setValue or shows
 * a failure toast. initView must run before any response arrives, because setValue writes into the
 * views it binds.
 */
package com.hr.activity.personal.washcar;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hr.base.BaseActivity;
import com.hr.httpmodel.personaltailor.OrderModel;
import com.hr.net.MyRestClient;
import com.hr.util.AppManager;
import com.hr.util.Constants;
import com.hr.util.FinalLoad;
import com.hr.util.Helper;
import com.hr.util.JsonUtils;
import com.hr.util.Myshared;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalmevex.zibo.R;

import net.tsz.afinal.FinalBitmap;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class CarOrderDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private Context mContext;
	private ImageView back;
	private TextView titleName, tel, adr, chepai, chexing, time, username,
			title, price, addition, number, totalprice, odernumber,
			order_createtime, tvOrderStatus;
	private FinalBitmap fb;
	private FinalLoad load;
	private ImageView icon;
	protected static final String TAG = null;
	private String orderid;
	/**
	 * Written by the HTTP success callback and read by setValue only after the handler message
	 * arrives, so the views are always filled from the latest response.
	 */
	protected OrderModel order;
	private LinearLayout loading, showpicLayout;

	/**
	 * Only codes 1000 (filled order) and 5 (request failed) come from initData and are acted on.
	 * If the server answers with a nonzero code, the message keeps what = 1 and falls into
	 * default, so nothing is shown.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				setValue();
				break;
			case 5:
				Utils.ShowToast(mContext, "获取订单信息失败!");
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_order_detail);
		AppManager.getAppManager().addActivity(this);
		mContext = this;
		orderid = getIntent().getStringExtra("data");
		initView();
		// Runs after initView so that the handler's setValue call finds every view already bound.
		initData();
	}

	@Override
	public void initView() {
		initTitle();
		load = new FinalLoad();
		// Without an SD card, fb stays null, and setValue then hides the picture layout instead of
		// loading the image.
		if (load.existSDCard()) {
			fb = load.initFinalBitmap(mContext);
		} else {
			Toast.makeText(mContext, "SD卡不存在", Toast.LENGTH_SHORT).show();
		}
		loading = (LinearLayout) findViewById(R.id.theme_loading_layout);
		showpicLayout = (LinearLayout) findViewById(R.id.showpic_layout);
		tel = (TextView) findViewById(R.id.tel);
		adr = (TextView) findViewById(R.id.adr);
		chepai = (TextView) findViewById(R.id.chepai);
		chexing = (TextView) findViewById(R.id.chexing);
		time = (TextView) findViewById(R.id.time);
		username = (TextView) findViewById(R.id.username);
		icon = (ImageView) findViewById(R.id.icon);
		title = (TextView) findViewById(R.id.title);
		price = (TextView) findViewById(R.id.price);
		addition = (TextView) findViewById(R.id.fujia);
		number = (TextView) findViewById(R.id.number);
		totalprice = (TextView) findViewById(R.id.totalprice);
		odernumber = (TextView) findViewById(R.id.odernumber);
		order_createtime = (TextView) findViewById(R.id.order_createtime);
		tvOrderStatus = (TextView) findViewById(R.id.tv_order_status);
	}

	private void initTitle() {
		back = (ImageView) findViewById(R.id.gohome_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		titleName = (TextView) findViewById(R.id.title_name);
		titleName.setText("订单详情");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gohome_btn:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void setValue() {
		super.setValue();
		// Guards against a deserialization that produced no order or no data block; in that case
		// the views and the loading overlay are left untouched.
		if (order != null && order.data != null) {
			tel.setText("联系电话：" + order.data.getUserPhone());
			adr.setText(order.data.getUserAddress());
			chepai.setText(order.data.getCarInfo().getNumber());
			chexing.setText(order.data.getCarInfo().getModel());
			time.setText("预约时间：" + order.data.getServiceTimeStr());
			if (order.data.getArtificer() != null) {
				username.setText(order.data.getArtificer().getRealname());
			}
			if (fb != null && StringUtils.isNotBlank(order.data.getShowpic())) {
				fb.display(icon, order.data.getShowpic());
			} else {
				showpicLayout.setVisibility(View.GONE);
			}
			// Only the first entry of the details list is displayed, so the list needs at least
			// one entry.
			title.setText(order.data.getDetailsList().get(0).getProjectName());
			price.setText("￥" + Utils.get2Double(order.data.getDetailsList()
					.get(0).getProjectPrice().doubleValue()));
			addition.setText("￥"
					+ Utils.get2Double(order.data.getDetailsList().get(0)
							.getProjectPriceSurcharge().doubleValue()));
			number.setText("" + order.data.getDetailsList().get(0).getProjectNumber());
			totalprice.setText("￥" + Utils.get2Double(order.data.getAmountOrder().doubleValue()));
			odernumber.setText(order.data.getOrderNumber());
			// order time is in seconds
			Long ordertime = order.data.getOrdertime();
			// Scales seconds to milliseconds before formatting, e.g. 1500000000 s becomes
			// 1500000000000 ms.
			order_createtime.setText(Utils.Long2SimpleDate(ordertime * 1000L) + "");
			// The loading overlay is hidden only on this successful path.
			loading.setVisibility(View.GONE);
			// The numeric status is turned into a string key for the lookup map, e.g. status 2
			// looks up "2".
			tvOrderStatus.setText(Constants.pesonnalOrderState.get(""+order.data.getStatus()));
		}
	}

	private void initData() {
		// A single Message is shared by all outcomes. what starts at 1 and is overwritten by
		// whichever callback runs before it is sent.
		final Message msg = new Message();
		msg.what = 1;
		// When there is no connection, what is set to 0 but no request is made and nothing is sent
		// to the handler.
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;
		} else {
			RequestParams params = new RequestParams();
			params.put("orderId", orderid);
			params.put("token", Myshared.getToken());

			MyRestClient.post("personaltailor/orderDetails", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							UtilsDebug.Log(TAG, response.toString());
							order = JsonUtils.deserializeAsObject(
									response.toString(), OrderModel.class);
							// A code of 0 marks success; any other code leaves what at 1.
							if (order.code == 0) {
								msg.what = 1000;
							}
							mHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable error, String content) {
							msg.what = 5;
							mHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable e,
								JSONObject errorResponse) {
							// Failure is reported through the same handler code as a transport
							// failure, before the parent handler's own processing.
							msg.what = 5;
							mHandler.sendMessage(msg);
							super.onFailure(e, errorResponse);
						}
					});
		}
	}
}
