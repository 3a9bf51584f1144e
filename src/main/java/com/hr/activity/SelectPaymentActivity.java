/*
 * Loads one order from the server, shows its shop name and prices, and lets the user start a
 * payment for it. onCreate reads the order id from the Intent, registers the WeChat API and calls
 * getOrderDetails. The network callbacks do not touch the views themselves: they post numbered
 * Messages to mHandler, which fills the views (GETORDERSUS), reports failures (5, 14), applies the
 * coupon (2) or installs the payment list (1000). The price and coupon methods read the shared
 * entity field, so they need a finished order load. Payment outcomes arrive through
 * onActivityResult or alipayHandler, and the second of these opens PaySusActivity.
 */
package com.hr.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hr.DHotelApplication;
import com.hr.adapter.SelectPaymentListAdapter;
import com.hr.base.BaseActivity;
import com.hr.entity.Coupon;
import com.hr.entity.MyOrderDetailsEntity;
import com.hr.entity.PaymentEntity;
import com.hr.net.MyRestClient;
import com.hr.net.ServerUrl;
import com.hr.util.AppManager;
import com.hr.util.Constants;
import com.hr.util.Helper;
import com.hr.util.Myshared;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.hr.util.alipay.Result;
import com.hr.widgets.XListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.jalmevex.zibo.R;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class SelectPaymentActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * mHandler's code for a successfully parsed order, which makes it call setValue.
	 */
	protected static final int GETORDERSUS = 100;
	/**
	 * Static reference to the live screen. It is set in onCreate and cleared in onDestroy only if
	 * it still points to this instance.
	 */
	public static SelectPaymentActivity instance;
	public static String TAG = SelectPaymentActivity.class.getSimpleName();
	protected ArrayList<Coupon> myCouponList = new ArrayList<Coupon>();
	private ImageView back;
	private LinearLayout loading;
	private LinearLayout lingroupbuy;
	protected MyOrderDetailsEntity entity;
	private TextView title, shopname, discont, totalprice, oldprice, quantext,
			resultprice;
	private SelectPaymentListAdapter adapter;
	private XListView listView;
	private IWXAPI api;
	private ImageView checkBox1;
	/**
	 * Whether the coupon is applied. It starts true, so an eligible coupon is subtracted until the
	 * user unticks checkBox1.
	 */
	protected boolean ischeck = true;
	private LinearLayout dislin;
	private String orderid;
	private ProgressDialog dlgProgress;
	/**
	 * The order type from the Intent, or -1 if it is missing. It is forwarded to PaySusActivity
	 * after a successful payment in alipayHandler.
	 */
	private int ordertype;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actvity_select_payment);
		AppManager.getAppManager().addActivity(this);
		instance = this;
		ordertype = getIntent().getIntExtra("ordertype", -1);
		api = WXAPIFactory.createWXAPI(this, null);
		// The app must be registered with WeChat before getWeiXinPayTn can call api.sendReq.
		api.registerApp(Constants.APP_ID);
		orderid = getIntent().getStringExtra("orderid");
		initView();
		getOrderDetails();
	}

	@Override
	protected void onResume() {
		// Closes the spinner left open by a WeChat launch when the user comes back. The try/catch
		// keeps a failing dismiss from stopping the resume.
		if (dlgProgress != null) {
			try {
				dlgProgress.dismiss();
			} catch (Exception e) {
				UtilsDebug.Log(TAG, "关闭对话框失败");
			}
		}

		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The check stops a newer instance, which may already be stored, from being cleared here.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	public void initView() {
		initTitle();
		loading = (LinearLayout) findViewById(R.id.theme_loading_layout);
		loading.setVisibility(View.VISIBLE);
		shopname = (TextView) findViewById(R.id.shopname);
		discont = (TextView) findViewById(R.id.discont);
		totalprice = (TextView) findViewById(R.id.totalprice);
		oldprice = (TextView) findViewById(R.id.oldprice);
		dislin = (LinearLayout) findViewById(R.id.dislin);
		listView = (XListView) findViewById(R.id.mXlvPayment);
		checkBox1 = (ImageView) findViewById(R.id.checkBox1);
		checkBox1.setOnClickListener(this);
		quantext = (TextView) findViewById(R.id.quantext);
		lingroupbuy = (LinearLayout) findViewById(R.id.lingroupbuy);
		resultprice = (TextView) findViewById(R.id.resultprice);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The list's positions are one ahead of the adapter's indexes, so one is
				// subtracted before the adapter lookup.
				PaymentEntity entity = (PaymentEntity) adapter
						.getItem(arg2 - 1);
				toPay(entity);
			}
		});
		// Turns off pull-to-load and pull-to-refresh, so the list only shows the fixed payment
		// options.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		findViewById(R.id.weixin).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Checks that the WeChat app package is installed before the spinner is shown and
				// a prepay request goes to the server.
				if (Utils.isAppInstalled(SelectPaymentActivity.this,
						"com.tencent.mm")) {
					dlgProgress = ProgressDialog.show(
							SelectPaymentActivity.this, null, "启动微信支付,稍等...",
							true);
					dlgProgress.setCancelable(true);
					Utils.startEvent(SelectPaymentActivity.this, "P001",
							orderid, "微信支付");
					getWeiXinPayTn();
				} else {
					Utils.ShowToast(SelectPaymentActivity.this, "您未安装微信");
				}
			}
		});
		super.initView();
	}

	protected void toPay(PaymentEntity entity) {
		// Chooses a payment route by paymentId: "1", "2" or "3". Any other id does nothing.
		if (entity.paymentId.equals("1")) {
			
			payZhiFuBao("1");
		} else if (entity.paymentId.equals("2")) {
			if (Utils.isAppInstalled(SelectPaymentActivity.this,
					"com.tencent.mm")) {
				dlgProgress = ProgressDialog.show(SelectPaymentActivity.this,
						null, "启动微信支付,稍等...", true);
				dlgProgress.setCancelable(true);
				getWeiXinPayTn();
			} else {
				Utils.ShowToast(SelectPaymentActivity.this, "您未安装微信");
			}
		} else if (entity.paymentId.equals("3")) {
			getUnionpayTn();
		}
		
	}

	private void initTitle() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("选择支付方式");
		back = (ImageView) findViewById(R.id.gohome_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gohome_btn:
			finish();
			break;
		case R.id.checkBox1:
			// Flips the coupon flag, swaps the checkbox image to match, and recomputes the shown
			// total.
			if (!ischeck) {
				ischeck = true;
				checkBox1.setImageResource(R.drawable.title_pay);
				updateNumber();
			} else {
				ischeck = false;
				checkBox1.setImageResource(R.drawable.title1_kong);
				updateNumber();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Writes the total to resultprice through the R.string.total format. The coupon amount
	 * youhuiquan is used when ischeck is true, and 0 otherwise.
	 */
	private void updateNumber() {
		if (ischeck) {
			resultprice.setText(String.format(
					getResources().getString(R.string.total),
					new DecimalFormat("#0.00")
							.format(getTotalResultPrice(youhuiquan))));
		} else {
			resultprice.setText(String.format(
					getResources().getString(R.string.total),
					new DecimalFormat("#0.00").format(getTotalResultPrice(0))));
		}

	}

	public void getOrderDetails() {
		// A single Message is created per request and its what code is overwritten before it is
		// sent once. The starting 1 is never sent from here.
		final Message msg = new Message();
		msg.what = 1;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 5;
			mHandler.sendMessage(msg);
		} else {
			RequestParams params = new RequestParams();
			params.put("orderid", orderid);
			params.put("token", Myshared.getToken());
			params.put("userid", Myshared.getUserId());
			MyRestClient.post(ServerUrl.GET_MY_PRODUCT_INFO, params,
					new JsonHttpResponseHandler() {

						// 定义服务器返回值的处理方法
						@Override
						public void onSuccess(JSONObject ob1) {
							try {
								JSONObject obj = ob1
										.optJSONObject("getProductInfo");
								UtilsDebug.Log("!!!!!!!!!!!!!!!!!!!",
										obj.toString());
								entity = new MyOrderDetailsEntity();
								entity.orderid = obj.getString("orderid");
								entity.orderno = obj.getString("orderno");
								entity.shopname = obj.getString("shopname");
								// ordertype, expressfee and discountprice are read only if
								// present. Every other getString throws when its key is missing,
								// and the catch then reports the failure as code 5.
								if (obj.has("ordertype"))
									entity.ordertype = obj
											.getString("ordertype");
								entity.orderstatus = obj
										.getString("orderstatus");
								entity.model = obj.getString("modeltype");
								entity.productnum = obj.getString("productnum");
								entity.finalprice = obj.getString("finalprice");
								entity.createtime = obj.getString("createtime");
								entity.updatetime = obj.getString("updatetime");
								entity.status = obj.getString("status");
								entity.tableno = obj.getString("tableno");
								entity.userid = obj.getString("userid");
								entity.agentid = obj.getString("agentid");
								entity.shopid = obj.getString("shopid");
								entity.moible = obj.getString("moible");
								entity.totalprice = obj
										.getString("totalprice");
								if (obj.has("expressfee"))
									entity.expressfee = obj
											.getString("expressfee");
								if (obj.has("discountprice"))
									entity.discountprice = obj
											.getString("discountprice");
								// A missing or JSON-null isDiscount leaves both fields as empty
								// strings rather than null. Later equals("1") checks then just
								// fail instead of throwing.
								if (!obj.isNull("isDiscount")) {
									entity.isDiscount = obj
											.getString("isDiscount");
									entity.discount = obj.getString("discount");
								} else {
									entity.isDiscount = "";
									entity.discount = "";
								}

								msg.what = GETORDERSUS;
								// 表示服务器成功返回数据
							} catch (Exception ex) {
								UtilsDebug.Log(TAG,
										"解析返回结果异常." + ex.getMessage());
								msg.what = 5;
							}

							// Sent after either outcome: GETORDERSUS when the parse succeeded, 5
							// when it failed.
							mHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable error, String content) {
							msg.what = 5;

							mHandler.sendMessage(msg);
						}

						public void onFailure(Throwable e,
								org.json.JSONObject errorResponse) {

							msg.what = 5;
							mHandler.sendMessage(msg);
							super.onFailure(e, errorResponse);
						};
					});
		}
	}

	@Override
	public void setValue() {
		super.setValue();
		shopname.setText(entity.shopname);
		discont.setText("在线手机支付" + entity.discount + "折");
		// Orders of type "3" show totalprice plus the express fee in both labels and hide the
		// discount row. For example, totalprice "50" with expressfee "8" shows 58.0.
		if (null != entity && "3".equals(entity.ordertype)) {
			totalprice.setText("合计：￥"
					+ (Double.parseDouble(entity.totalprice) + getyougei()));
			oldprice.setText("总计：￥"
					+ (Double.parseDouble(entity.totalprice) + getyougei()));
			dislin.setVisibility(View.GONE);
		} else {
			// Other order types show the server's discounted price and the original final price.
			// The discount row stays visible only when isDiscount is "1".
			totalprice.setText("合计：￥" + entity.discountprice);
			oldprice.setText("总计：￥" + entity.finalprice);
			if (!entity.isDiscount.equals("1")) {
				dislin.setVisibility(View.GONE);
			}
		}

		// Strikes through the original price so it reads as the pre-discount amount.
		oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		loading.setVisibility(View.GONE);
	}

	private String getPrice() {
		DecimalFormat df = new DecimalFormat("#0.00");
		String d = "0";
		if (entity.isDiscount.equals("1")) {
			// Applies the discount as a percentage: finalprice "80.00" with discount "85" gives 80
			// × 85 / 100 = 68, formatted as "68.00". discount must be an integer string, or
			// parseInt throws.
			d = df.format(Double.parseDouble(entity.finalprice)
					* Integer.parseInt(entity.discount) / 100);
		} else {
			// Besides returning the undiscounted price, this branch also hides the discount row as
			// a side effect.
			dislin.setVisibility(View.GONE);
			d = entity.finalprice;
		}
		return d;
	}

	/**
	 * Returns the express fee as a number, or 0 when there is no entity or no fee.
	 */
	double getyougei() {
		double s = 0;
		if (null != entity && null != entity.expressfee) {
			s = Double.parseDouble(entity.expressfee);
		}
		return s;
	}

	void payZhiFuBao(String paymentType) {
	}

	/**
	 * 微信支付
	 */
	public void getWeiXinPayTn() {
		// Error code 14 leads mHandler to close the spinner and report that WeChat payment could
		// not start.
		final Message msg = new Message();
		msg.what = 1;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 14;
			mHandler.sendMessage(msg);
		} else {
			RequestParams params = new RequestParams();
			params.put("orderid", orderid);
			// Sends the AGENTID value from the application's manifest metadata, or "0" if it is
			// absent.
			params.put("agentid", DHotelApplication.getAppInfo().metaData
					.getInt("AGENTID", 0) + "");

			MyRestClient.postPayment(ServerUrl.PAYMENT_WEIXIN_PURCHASE,
					params, new JsonHttpResponseHandler() {

						// 定义服务器返回值的处理方法
						@Override
						public void onSuccess(JSONObject obj) {
							try {
								JSONObject jsonObject;

								// Only code 0 carries a "data" object with the signed parameters.
								// Any other code shows the server's message and closes the
								// spinner.
								if (obj.getInt("code") == 0) {
									PayReq req = new PayReq();
									jsonObject = obj.getJSONObject("data");
									UtilsDebug.Log("SelectPaymentActivity",
											obj.toString());
									req.appId = jsonObject.getString("appid");
									UtilsDebug.Log(TAG,
											"weixinid:" + req.appId);
									req.partnerId = jsonObject
											.getString("partnerid");
									req.prepayId = jsonObject
											.getString("prepayid");
									req.nonceStr = jsonObject
											.getString("noncestr");
									req.timeStamp = jsonObject
											.getString("timestamp");
									req.packageValue = jsonObject
											.getString("package");
									req.sign = jsonObject.getString("sign");
									// The order id is attached as extData so it travels with the
									// payment request.
									req.extData = orderid; // optional
									// 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
									UtilsDebug.Log("~~~~~~~~~~~~~~~~~~",
											req.toString());
									// Hands the request to the installed WeChat app. The spinner
									// stays up until onPause or onResume dismisses it.
									boolean sent = api.sendReq(req);
									UtilsDebug.Log("~~~~~~~~~~~~~~~~~~",
											sent + "");
								} else {
									Utils.ShowToast(SelectPaymentActivity.this,
											obj.getString("message"));
									if (dlgProgress != null
											&& dlgProgress.isShowing()) {
										dlgProgress.dismiss();
									}
								}
							}
							catch (Exception ex) {
								UtilsDebug.Log("SelectPaymentActivity",
										"解析返回结果异常." + ex.getMessage());
								// A malformed reply, such as a missing "data" key or field, is
								// reported the same way as a network failure.
								msg.what = 14;
								mHandler.sendMessage(msg);
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							msg.what = 14;
							mHandler.sendMessage(msg);
						}

						public void onFailure(Throwable e,
								org.json.JSONObject errorResponse) {

							msg.what = 14;
							mHandler.sendMessage(msg);
							super.onFailure(e, errorResponse);
						};
					});
		}
	}

	public void getUnionpayTn() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns early with no Intent, as happens when the launched screen sends no data back.
		if (data == null) {
			return;
		}
		String msg = "";
		/*
		 * * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
		 */
		String payResult = data.getExtras().getString("pay_result");
		// Maps the "pay_result" extra to a message. A non-blank value other than success, fail or
		// cancel still opens the dialog, with an empty message.
		if (StringUtils.isNotBlank(payResult)) {
			if (payResult.equalsIgnoreCase("success")) {
				msg = "支付成功！";

			} else if (payResult.equalsIgnoreCase("fail")) {
				msg = "支付失败！";
			} else if (payResult.equalsIgnoreCase("cancel")) {
				msg = "用户取消了支付";
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("支付结果");
			builder.setMessage(msg);
			builder.setInverseBackgroundForced(true);
			builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Reloads the order when the dialog is confirmed, so the screen reflects the
					// new payment state.
					getOrderDetails();
					dialog.dismiss();
				}
			});

			builder.create().show();
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	// <!***************************************************支付宝相关*************************************************************///
	// -----------------------------------------
	// 签约合作者身份ID
	private static final String PARTNER = "YOUR_ALIPAY_PARTNER_ID";
	// 签约卖家支付宝账号
	private static final String SELLER = "YOUR_ALIPAY_PARTNER_ID";
	// -----------------------------------------

	Handler alipayHandler = new Handler() {
		public void handleMessage(Message msg) {
			// msg.obj must be a String that Result can parse. Codes 1 and 2 are handled the same
			// way.
			Result result = new Result((String) msg.obj);
			switch (msg.what) {
			case 1:
			case 2:
				Toast.makeText(SelectPaymentActivity.this, result.getResult(),
						Toast.LENGTH_SHORT).show();

				Intent intent = new Intent();
				// Only the exact success text sends type 1 with the order type. Every other result
				// opens PaySusActivity with type 2.
				if (result.getResult().equals("支付成功")) {
					intent.putExtra("type", 1);
					intent.putExtra("ordertype", ordertype);
				} else {
					intent.putExtra("type", 2);
				}
				intent.setClass(SelectPaymentActivity.this,
						PaySusActivity.class);
				startActivity(intent);

				break;
			default:
				break;
			}
		};
	};

	private String getNewOrderInfo() {

		StringBuilder sb = new StringBuilder();
		// Builds the order string as key="value" pairs joined by &, with the quotes opened and
		// closed across neighbouring appends.
		sb.append("partner=\"");
		sb.append(PARTNER);
		sb.append("\"&out_trade_no=\"");
		sb.append(entity.orderno);
		/* 商品名称 */
		sb.append("\"&subject=\"");
		sb.append("周边云点菜");
		/* 支付文本描述 */
		sb.append("\"&body=\"");
		sb.append("周边云点菜");

		/* 支付金额 */
		sb.append("\"&total_fee=\"");
		// The amount is the discounted price from getPrice. No coupon is subtracted here.
		sb.append(getPrice()+""); // 购买商品的金额
		sb.append("\"&notify_url=\"");
		// The notify and return URLs are URL-encoded so their own characters do not break the
		// &-separated string.
		sb.append(URLEncoder
				.encode("http://pay.example/payment-service/payment/alipay/notify"));
		sb.append("\"&service=\"mobile.securitypay.pay");
		sb.append("\"&_input_charset=\"UTF-8");
		sb.append("\"&return_url=\"");
		sb.append(URLEncoder.encode("http://m.alipay.com"));
		sb.append("\"&payment_type=\"1");
		sb.append("\"&seller_id=\"");
		sb.append(SELLER);
		// Sets it_b_pay to 1m, the payment timeout field, and closes the last value's quote.
		sb.append("\"&it_b_pay=\"1m");
		sb.append("\"");

		return new String(sb);
	}

	private String getSignType() {
		// The signature type pair in the same quoted format as the order string.
		return "sign_type=\"RSA\"";
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Closes the spinner whenever the screen leaves the foreground, for example when WeChat
		// opens.
		if (dlgProgress != null && dlgProgress.isShowing()) {
			dlgProgress.dismiss();
		}

	}

	/**
	 * Fetches the user's coupons for this order's shop. entity must already be loaded, since
	 * shopid comes from it.
	 */
	private void getMyCoupon() {
		final Message msg = new Message();
		msg.what = 1;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;
		} else {
			RequestParams params = new RequestParams();
			params.put("userid", Myshared.getUserId());
			params.put("shopid", entity.shopid);
			MyRestClient.post(ServerUrl.U_ALLCOUPON, params,
					new JsonHttpResponseHandler() {

						// 定义服务器返回值的处理方法
						@Override
						public void onSuccess(JSONObject ob1) {
							UtilsDebug.Log(TAG, ob1.toString());
							// Coupons are appended to myCouponList without clearing it first, so
							// each successful call adds its results to what is already there.
							JSONArray array = ob1.optJSONArray("allCoupon");
							if (array.length() == 0) {
							} else {
								for (int i = 0; i < array.length(); i++) {

									Coupon coupon = new Coupon(
											array.optJSONObject(i));

									myCouponList.add(coupon);
								}
							}
							// Code 2 makes mHandler pick a coupon and redraw the total, even when
							// the array was empty.
							msg.what = 2;
							mHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable error, String content) {
							msg.what = 1;

							mHandler.sendMessage(msg);
						}

						public void onFailure(Throwable e,
								org.json.JSONObject errorResponse) {
							msg.what = 1;
							mHandler.sendMessage(msg);
						};
					});
		}
	}

	private double youhuiquan;
	private Coupon useMyCoupon;

	/**
	 * Stores the chosen coupon and its amount in youhuiquan. An empty list, no eligible coupon, or
	 * a blank or "null" price shows the no-coupon text and leaves youhuiquan unchanged.
	 */
	void setValueDiscount() {
		if (myCouponList.size() > 0) {
			Coupon myCoupon = getMyYouHuiQuan();
			useMyCoupon = myCoupon;

			if (null != myCoupon) {
				if (StringUtils.isNotBlank(myCoupon.getPrice())
						&& !(myCoupon.getPrice().equals("null"))) {
					youhuiquan = Double.parseDouble(myCoupon.getPrice());
					quantext.setText("可使用" + youhuiquan + "元代金券");
				} else {
					quantext.setText("暂无代金券");
				}
			} else {
				quantext.setText("暂无代金券");
			}

		} else {
			quantext.setText("暂无代金券");
		}
	}

	/**
	 * Returns the coupon that sorts last by Coupon's own ordering among those whose limituse is at
	 * most the current price, or null if none qualify.
	 */
	private Coupon getMyYouHuiQuan() {
		ArrayList<Coupon> templist = new ArrayList<Coupon>();
		for (Iterator<Coupon> it = myCouponList.iterator(); it.hasNext();) {
			Coupon coupon = it.next();
			// With a price of 68.00, a coupon with limituse "50" is kept, while one with "100" or
			// a blank limituse is skipped.
			if (StringUtils.isNotBlank(coupon.getLimituse())
					&& !(coupon.getLimituse().equals("null"))
					&& Double.parseDouble(coupon.getLimituse()) <= Double
							.parseDouble(getPrice())) {
				templist.add(coupon);
			}
		}
		Coupon s = null;
		if (templist.size() > 0) {
			// Sorting uses Coupon's compareTo, so which coupon ends up last depends on that
			// ordering.
			Collections.sort(templist);
			s = templist.get(templist.size() - 1);
		}

		return s;
	}

	/**
	 * 描述：如果使用代金券总价减去代金券
	 */
	public double getTotalResultPrice(double counp) {
		DecimalFormat df = new DecimalFormat("#0.00");
		double total = 0;
		// Subtracts the coupon amount from the discounted price, then rounds to two decimals
		// through format and parse. For example, 68.00 − 10 gives 58.0.
		total = Double.parseDouble(getPrice()) - counp;
		return  Double.parseDouble(df.format(total));
	}

	/**
	 * Receives the result codes from the request callbacks so the views are updated here.
	 */
	Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GETORDERSUS:

				setValue();
				break;

			case 5:
				loading.setVisibility(View.GONE);
				Utils.ShowToast(SelectPaymentActivity.this, "加载订单失败");
				break;
			case 14:
				if (dlgProgress != null && dlgProgress.isShowing()) {
					dlgProgress.dismiss();
				}
				Utils.ShowToast(SelectPaymentActivity.this, "启动微信支付失败");
				break;
			case 1000:
				// msg.obj must be an ArrayList of PaymentEntity. A new adapter replaces the old
				// one, which onItemClick then reads from.
				ArrayList<PaymentEntity> list = (ArrayList<PaymentEntity>) msg.obj;
				adapter = new SelectPaymentListAdapter(SelectPaymentActivity.this, list);
				listView.setAdapter(adapter);
				break;
			case 2:
				setValueDiscount();
				// Writes the total to totalprice rather than resultprice, which updateNumber uses,
				// and hides the loading view.
				if (ischeck) {
					totalprice.setText(String.format(
							getResources().getString(R.string.total),
							new DecimalFormat("#0.00")
									.format(getTotalResultPrice(youhuiquan)) + ""));
				} else {
					totalprice.setText(String.format(getResources().getString(R.string.total),
							new DecimalFormat("#0.00").format(getTotalResultPrice(0)) + ""));
				}
				loading.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}

	};

}
