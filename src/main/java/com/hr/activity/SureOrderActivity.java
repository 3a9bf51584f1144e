/*
 * Confirms a shopping-cart order. It shows the items in DHotelApplication.shopCardEntities, works
 * out shipping, picks a coupon and a total, and posts the order to the server. initView builds the
 * screen, loads coupons and then lets mHandler compute the payable total; onResume refreshes the
 * saved address each time the screen returns. Network callbacks only record results in fields and
 * send a Message code to mHandler, whose switch drives each later step: order result, coupons,
 * verification code, registration and user lookup. A visitor who is not logged in goes through
 * getUserByName, getCode and doRegister, and a successful registration submits the order without
 * another tap.
 */
package com.hr.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hr.DHotelApplication;
import com.hr.base.BaseActivity;
import com.hr.entity.Coupon;
import com.hr.entity.ShopCardEntity;
import com.hr.net.HttpRequester;
import com.hr.net.HttpRespons;
import com.hr.net.MyRestClient;
import com.hr.net.ServerUrl;
import com.hr.util.AbViewUtil;
import com.hr.util.AppManager;
import com.hr.util.FinalLoad;
import com.hr.util.Helper;
import com.hr.util.Myshared;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.hr.widgets.XListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalmevex.zibo.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

import net.tsz.afinal.FinalBitmap;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * payMode, yunfeiprice, youhuijine and allPrice are shared between the click handlers, mHandler
 * and submitOrder, so the order sent is built from whatever they hold at the moment Submit is
 * pressed.
 */
public class SureOrderActivity extends BaseActivity implements View.OnClickListener {

	private ImageView back;
	private TextView titlename;
	private XListView listView;
	private ShopCartAdapter shopCartAdapter;
	private LinearLayout peisongshuoming;// 配送说明
	private TextView shopTitalPrice;
	private TextView yunfei;
	private TextView youhuijuan;// 优惠券
	private TextView titalPrice;
	private TextView beizhu;
	private Button subOrder;

	private LinearLayout layoutEditAddress;// 添加收货按钮区域
	private RelativeLayout layoutAddressInfo;// 收货地址信息
	private ImageView editAddress;// 编辑地址按钮
	private ImageView onlinePay;// 线上支付
	private ImageView deliveryPay;// 送货上门
	private TextView name, mobileNumber, address, youbian;
	private LinearLayout layoutDeliveryPay, layoutOnlinePay, choiceDeliveryTime;// 送货上门布局
	private TextView sendTime;
	/**
	 * 0 means online payment and 1 payment on delivery; the two pay icons set it, and both
	 * submitOrder and the SUBOK branch of mHandler read it.
	 */
	private int payMode = 0;

	protected String TAG = "ShopCartctivity";
	private ProgressDialog dlgProgress;
	/**
	 * Set in onResume, true only when a saved recipient name exists; the Submit button refuses
	 * delivery orders while it is false.
	 */
	private boolean isEditAddress = false;
	protected ArrayList<Coupon> myCouponList = new ArrayList<Coupon>();
	private LinearLayout loginDialog;
	private EditText registerPhone, registerCode;
	private Button getCode;
	private String mobile;
	private String authcode;
	/**
	 * Shipping fee added to the total; it stays 0 for pickup orders and is zeroed when the cart
	 * reaches the free-shipping threshold.
	 */
	private double yunfeiprice = 00.00;
	private double needPrice = 00.00;
	/**
	 * Face value of the chosen coupon, subtracted from the total in mHandler case 2.
	 */
	private double youhuijine = 00.00;
	private String currentTime;// 当前时间
	protected String successOrderID = "";
	/**
	 * Discount factor derived from the saved percentage in submitOrder; 0 stands for no discount.
	 */
	private double scale = 1.00;
	/**
	 * Payable total written by mHandler case 2; submitOrder sends it as finalprice, so it only
	 * holds the real total after that case has run.
	 */
	private double allPrice = 0.00;
	private LinearLayout lin_send;
	/**
	 * Login prompt built by createDialog; onResume closes it once the user has logged in.
	 */
	private Dialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sure_order);
		AppManager.getAppManager().addActivity(this);
		initView();
	}

	@Override
	public void initView() {
		initTitle();
		listView = (XListView) findViewById(R.id.list_shop_cart);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		// initHeader and initFooter must run first, because the shipping code below and
		// getMyCoupon write into the views they look up.
		initHeader();
		initFooter();
		// Runs before yunfeiprice is set below, but it only fills myCouponList and queues a
		// message; the total that uses yunfeiprice is computed when mHandler handles that message,
		// after initView has returned.
		getMyCoupon();
		shopTitalPrice.setText(Utils.get2Double(Utils.getShopCardTitalPrice()));
		if (Utils.isNeedSeng()) {// 需要配送
			// 支持送货上门
			if (!DHotelApplication.shopCardEntities.get(0).getIsdeliverypay()
					.equals("1")) {// 1为支持
				// Payment on delivery is offered according to the first cart entry only; any value
				// other than "1" hides that option row.
				layoutDeliveryPay.setVisibility(View.GONE);
			}

			yunfeiprice = Utils.getShopCardMaxYunfei();
			// A sendflag of "0" always charges the fee. Any other value makes sendprice a
			// free-shipping threshold and needs it to hold a parseable number. Example: cart 120
			// with sendprice 100 gives a fee of 0, while cart 80 keeps the full fee.
			if (Myshared.getString("sendflag", "").equals("0")) {
				yunfei.setText(yunfeiprice + "");
			} else {
				needPrice = Double.parseDouble(Myshared.getString("sendprice",
						""));
				if (Utils.getShopCardTitalPrice() >= needPrice) {
					yunfeiprice = 0;
					yunfei.setText("0.0");
				} else {
					yunfei.setText(yunfeiprice + "");
				}
			}

		} else {// 不需要配送
			// Pickup orders hide every address, delivery-time, delivery-pay and shipping row, and
			// yunfeiprice stays 0.
			layoutEditAddress.setVisibility(View.GONE);
			layoutAddressInfo.setVisibility(View.GONE);
			choiceDeliveryTime.setVisibility(View.GONE);
			layoutDeliveryPay.setVisibility(View.GONE);
			lin_send.setVisibility(View.GONE);
			peisongshuoming.setVisibility(View.GONE);
		}
		getCode = (Button) findViewById(R.id.btn_get_code);
		getCode.setOnClickListener(this);
		registerPhone = (EditText) findViewById(R.id.register_phone);
		registerCode = (EditText) findViewById(R.id.register_code);
		loginDialog = (LinearLayout) findViewById(R.id.login_dialog);
		// The inline phone and code panel is shown only to visitors who are not logged in.
		if (Myshared.isLogin()) {
			loginDialog.setVisibility(View.GONE);
		} else {
			loginDialog.setVisibility(View.VISIBLE);
		}
		shopCartAdapter = new ShopCartAdapter(this,
				DHotelApplication.shopCardEntities);
		UtilsDebug.Log("-----------------------",
				DHotelApplication.shopCardEntities.size() + ""
						+ DHotelApplication.shopCardEntities.toString());
		listView.setAdapter(shopCartAdapter);
		// Sizes the list to its rows, so it must run after setAdapter; before that there would be
		// no rows to measure.
		AbViewUtil.setListViewHeightBasedOnChildren(listView);
		super.initView();
	}

	/**
	 * 
	 * @Description 初始化尾部数据,数据
	 */
	private void initFooter() {
		shopTitalPrice = (TextView) findViewById(R.id.shop_tital_price);
		yunfei = (TextView) findViewById(R.id.yunfei);
		youhuijuan = (TextView) findViewById(R.id.youhuijuan);
		titalPrice = (TextView) findViewById(R.id.titalprice);
		beizhu = (TextView) findViewById(R.id.beizhu);
		subOrder = (Button) findViewById(R.id.sub_order);
		peisongshuoming = (LinearLayout) findViewById(R.id.peisongshuoming);// 配送说明
		lin_send = (LinearLayout) findViewById(R.id.lin_send);
		// The Submit button is the entry point for the whole order, login and registration flow in
		// onClick.
		subOrder.setOnClickListener(this);
	}

	/**
	 * 
	 * @Description 初始化头部地址栏区域
	 */
	private void initHeader() {
		layoutEditAddress = (LinearLayout) findViewById(R.id.edit_shouhuo_address);
		// Both the add-address row and the edit icon open EditAdrressActivity; the saved address
		// is read back in onResume.
		layoutEditAddress.setOnClickListener(this);
		layoutAddressInfo = (RelativeLayout) findViewById(R.id.shouhuo_info);
		editAddress = (ImageView) findViewById(R.id.edit_address);
		editAddress.setOnClickListener(this);
		choiceDeliveryTime = (LinearLayout) findViewById(R.id.choice_delivery_time);
		choiceDeliveryTime.setOnClickListener(this);
		sendTime = (TextView) findViewById(R.id.send_time);
		onlinePay = (ImageView) findViewById(R.id.online_pay);
		deliveryPay = (ImageView) findViewById(R.id.delivery_pay);
		onlinePay.setOnClickListener(this);
		deliveryPay.setOnClickListener(this);
		layoutDeliveryPay = (LinearLayout) findViewById(R.id.layout_delivery_pay);
		layoutOnlinePay = (LinearLayout) findViewById(R.id.layout_online_pay);
		name = (TextView) findViewById(R.id.name);
		mobileNumber = (TextView) findViewById(R.id.mobile);
		address = (TextView) findViewById(R.id.address);
		youbian = (TextView) findViewById(R.id.youbian);

	}

	/**
	 * 
	 * @Description初始化标题
	 */
	private void initTitle() {
		titlename = (TextView) findViewById(R.id.title_name);
		titlename.setText("确认下单");
		back = (ImageView) findViewById(R.id.gohome_btn);
		back.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		// Runs on every return, including from EditAdrressActivity, so a newly saved address shows
		// at once; a blank saved name counts as no address.
		if (Utils.isNeedSeng()) {
			if (StringUtils.isBlank(Myshared.getString("name", ""))) {
				layoutEditAddress.setVisibility(View.VISIBLE);
				layoutAddressInfo.setVisibility(View.GONE);
				isEditAddress = false;
			} else {
				layoutEditAddress.setVisibility(View.GONE);
				layoutAddressInfo.setVisibility(View.VISIBLE);
				name.setText(Myshared.getString("name", ""));
				mobileNumber.setText(Myshared.getString("tel", ""));
				address.setText(Myshared.getString("shenshi", "")
						+ Myshared.getString("addr", ""));
				youbian.setText(Myshared.getString("youbian", ""));
				isEditAddress = true;
			}
		}
		// Returning from LoginActivity after logging in closes the prompt and hides the inline
		// registration panel.
		if (Myshared.isLogin() && dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			loginDialog.setVisibility(View.GONE);
		}
		super.onResume();
	}

	/**
	 * 
	 * @Description 返回产品编号string
	 */
	private String getproids() {
		// Builds "productid*number" pairs joined by commas and strips the trailing comma; entries
		// (12, 2) and (34, 1) give "12*2,34*1". It expects at least one cart entry.
		String s = "";
		for (ShopCardEntity entity : DHotelApplication.shopCardEntities) {
			s += entity.getProductid() + "*" + entity.getNumber() + ",";
		}
		return s.substring(0, s.length() - 1);
	}

	/**
	 * 
	 * @Description 返回总数量
	 */
	private String getProductNumber() {
		// Sums the quantity strings of all entries, so quantities 2 and 3 give "5"; each quantity
		// must parse as an integer.
		int s = 0;
		for (int i = 0; i < DHotelApplication.shopCardEntities.size(); i++) {
			s += Integer
					.valueOf(DHotelApplication.shopCardEntities.get(i)
							.getNumber());
		}
		return s + "";
	}

	private static final int SUBOK = 601;
	private static final int SUBFAIL = 602;
	/**
	 * Order number returned by the server, passed on only for payment on delivery.
	 */
	private String ordernumber = "";

	private void submitOrder() {
		try {
			// The message starts as SUBFAIL, and only a response whose sucFlag is "1" changes it
			// to SUBOK, so being offline, a request error and any other server reply all end in
			// the failure toast.
			final Message msg = new Message();
			msg.what = SUBFAIL;
			if (!Helper.checkConnection(getApplicationContext())) {
				mHandler.sendMessage(msg);
			} else {
				RequestParams dhotelrequestparams = new RequestParams();
				// Only the first entry's shop id is sent for the whole cart.
				dhotelrequestparams.put("shopid",
						DHotelApplication.shopCardEntities.get(0).getShopid());
				dhotelrequestparams.put("userid",
						Myshared.getUserId() + "");
				dhotelrequestparams.put("mobile", Myshared.getString("usertel",
						Myshared.getString("usertel", "")));
				dhotelrequestparams.put("orderno", "");
				dhotelrequestparams.put("ordertype", "4");
				dhotelrequestparams.put("productids", getproids());
				dhotelrequestparams.put("productnum", getProductNumber()
						.replace("份商品", "") + "");
				dhotelrequestparams.put("totalprice",
						Utils.getShopCardTitalPrice() + "");
				dhotelrequestparams
						.put("finalprice",
								allPrice + "");
				// A coupon id is sent when getMyYouHuiQuan finds a matching coupon, otherwise
				// "-1".
				dhotelrequestparams
						.put("couponid",
								(getMyYouHuiQuan() != null && !getMyYouHuiQuan()
										.equals("")) ? getMyYouHuiQuan().getId()
										+ "" : "-1");
				// The saved discountContent is a percentage: "85" gives scale 0.85, and an empty
				// value gives 0, which the code below treats as no discount.
				if (!Myshared.getString("discountContent", "").equals("")) {
					this.scale = Double.parseDouble(Myshared.getString(
							"discountContent", "")) / 100;
				} else {
					this.scale = 0.00;
				}
				dhotelrequestparams.put("paytype", payMode + "");
				// Payment on delivery sends discount 0 and the full total. Online payment sends
				// the percentage and the discounted amount: allPrice 100 with scale 0.85 sends
				// discount 85.0 and discountprice 85.0, and with scale 0 it sends the full 100.
				if (payMode == 1) {
					dhotelrequestparams.put("discount", "0");
					dhotelrequestparams.put("discountprice", this.allPrice
							+ "");
				} else {
					dhotelrequestparams.put("discount", this.scale * 100 + "");
					dhotelrequestparams.put(
							"discountprice",
							this.scale == 0.00 ? this.allPrice + ""
									: (this.allPrice * this.scale) + "");
				}
				if (Utils.isNeedSeng()) {
					dhotelrequestparams.put("expressfee", yunfeiprice + "");
					// Free-text fields are URL-encoded as UTF-8 before they go into the request.
					dhotelrequestparams.put("shippingname", URLEncoder.encode(
							name.getText().toString(), "utf-8"));
					dhotelrequestparams.put("shippingaddress", URLEncoder
							.encode(address.getText().toString(), "utf-8"));
					// sendType is 1 until the delivery-time dialog confirms another option.
					dhotelrequestparams.put("shippingtimetype", sendType + "");
					dhotelrequestparams.put("shippingphone",
							mobileNumber.getText().toString());
					dhotelrequestparams.put("shippingpostcode", youbian
							.getText().toString());
					dhotelrequestparams.put("remark", URLEncoder.encode(beizhu
							.getText().toString(), "utf-8"));
				} else {
					// Pickup orders send empty shipping fields, time type 0 and yunfeiprice, which
					// is 0 here.
					dhotelrequestparams.put("expressfee", yunfeiprice + "");
					dhotelrequestparams.put("shippingname", "");
					dhotelrequestparams.put("shippingaddress", "");
					dhotelrequestparams.put("shippingtimetype", "0");
					dhotelrequestparams.put("shippingphone", "");
					dhotelrequestparams.put("shippingpostcode", "");
					dhotelrequestparams.put("remark", "");
					dhotelrequestparams.put("shippingremark", "");
				}
				// The callbacks run when the request completes. They store the order id and number
				// before posting to mHandler, which opens the next screen.
				MyRestClient.post(
						ServerUrl.PRODUCT_CATEGROY_SUBMPRODUCT_ORDER,
						dhotelrequestparams, new JsonHttpResponseHandler() {

							@Override
							public void onSuccess(JSONObject json) {
								UtilsDebug.Log(TAG, json.toString());
								if (json.optString("sucFlag").equals("1")) {
									successOrderID = json.optString("orderid");
									ordernumber = json.optString("orderno");
									msg.what = SUBOK;
								}
								mHandler.sendMessage(msg);
							}

							@Override
							public void onFailure(Throwable error, String content) {
								msg.what = SUBFAIL;
								mHandler.sendMessage(msg);
							}

							@Override
							public void onFailure(Throwable e,
									JSONObject errorResponse) {
								msg.what = SUBFAIL;
								mHandler.sendMessage(msg);
							};

						});
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches the user's coupons for the first entry's shop with a direct HttpRequester.sendPost
	 * call whose reply is read at once. It fills myCouponList and posts code 2 on a readable
	 * reply, or 1 when there is no response or an IO or JSON error.
	 */
	private void getMyCoupon() {
		Message msg = new Message();
		msg.what = 1;
		StringBuffer buffer = new StringBuffer();
		String url = buffer.append(ServerUrl.BASE_URL)
				.append(ServerUrl.U_ALLCOUPON).toString();
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("userid", Myshared.getUserId());
			params.put("shopid", DHotelApplication.shopCardEntities.get(0).getShopid());
			params.put("token", Myshared.getToken());
			HttpRequester request = new HttpRequester();
			HttpRespons response = request.sendPost(url, params);
			if (response != null) {
				response.getCode();
				UtilsDebug.Log("OrderActivity", response.getContent().toString());
				JSONArray couponArray = new JSONObject(response.getContent()
						.toString()).getJSONArray("allCoupon");
				// An empty allCoupon array shows the no-coupon text right away; mHandler case 2
				// sets the same text again, since no coupon can match.
				if (couponArray.length() != 0) {
					for (int i = 0; i < couponArray.length(); i++) {
						Coupon coupon = new Coupon(
								couponArray.optJSONObject(i));
						myCouponList.add(coupon);
						UtilsDebug.Log(TAG, myCouponList.toString());
					}
				} else {
					youhuijuan.setText("暂无优惠劵");
				}
				msg.what = 2;
			} else {
				msg.what = 1;
			}
			mHandler.sendMessage(msg);
		} catch (IOException e) {
			e.printStackTrace();
			mHandler.sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * @Description 获得匹配最大的优惠券
	 */
	private Coupon getMyYouHuiQuan() {
		// Keeps coupons whose limituse is a number not above getPrice, skipping blank values and
		// the literal "null". It then sorts them by Coupon's own ordering and returns the last
		// one, or null when none qualify. Example: at a price of 90, coupons limited at 50 and 100
		// leave only the first.
		ArrayList<Coupon> temp = new ArrayList<Coupon>();
		Coupon coupon;
		for (Coupon candidate : myCouponList) {
			if (StringUtils.isNotBlank(candidate.getLimituse())
					&& !candidate.getLimituse().equals("null")) {
				if (Double.parseDouble(candidate.getLimituse()) <= getPrice()) {
					temp.add(candidate);
				}
			}
		}
		if (temp.size() > 0) {
			Collections.sort(temp);
			coupon = temp.get(temp.size() - 1);
		} else {
			coupon = null;
		}
		return coupon;

	}

	/**
	 * 
	 * @Description 获得商品金额和运费
	 */
	private double getPrice() {
		// Cart total plus shipping; coupon thresholds are compared against this, not against the
		// discounted total.
		return Double.valueOf(Utils.getShopCardTitalPrice() + yunfeiprice);
	}

	/**
	 * Created with the activity on the main thread, so each network result reaches the views here.
	 * Codes: 601/602 order result, 1/2 coupons, 100/101 verification code, 102/103 registration,
	 * 106/107 user lookup.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUBOK:
				dlgProgress.dismiss();
				// An empty order id, even with SUBOK, only dismisses the progress dialog.
				if (successOrderID.equals("")) {
				} else {
					Utils.ShowToast(SureOrderActivity.this, "提交订单成功！");
					Intent toResult = new Intent();
					toResult.putExtra("orderid", successOrderID);
					// Online payment goes to SelectPaymentActivity with ordertype 101; payment on
					// delivery goes to the success screen with the order number. finish() then
					// takes this screen off the back stack.
					if (payMode == 0) {// 线上支付
						toResult.putExtra("ordertype", 101);
						toResult.setClass(SureOrderActivity.this,
								SelectPaymentActivity.class);
					} else if (payMode == 1) {
						toResult.putExtra("ordernumber", ordernumber);
						toResult.setClass(SureOrderActivity.this,
								SubOroderSuccAcitivity.class);
					}

					startActivity(toResult);
					finish();
				}
				break;
			case SUBFAIL:
				dlgProgress.dismiss();
				Utils.ShowToast(SureOrderActivity.this, "提交菜单失败！");
				break;
			case 2:// 获取优惠劵
				if (getMyYouHuiQuan() == null || getMyYouHuiQuan().equals("")) {
					youhuijine = 00.00;
					youhuijuan.setText("暂无优惠劵");
				} else {
					youhuijine = Double
							.valueOf(getMyYouHuiQuan().getPrice());
					youhuijuan.setText("-" + youhuijine + "元");
				}
				// Example: cart 80, shipping 10 and a 5 coupon give 85.0.
				allPrice = Utils.getShopCardTitalPrice() + yunfeiprice
						- youhuijine;
				titalPrice.setText(allPrice
						+ "");
				break;
			case 1:// 获取优惠券失败
				Utils.ShowToast(SureOrderActivity.this, "优惠券获取失败");
				// Without coupons the total is still shown, and submitted, as case 2 works it out.
				sendEmptyMessage(2);
				break;
			case 100:
				// The code returned by the server is filled into the code field for the user.
				registerCode.setText(authcode);
				Utils.ShowToast(SureOrderActivity.this, "获得验证码成功");
				dlgProgress.dismiss();
				break;
			case 101:
				Utils.ShowToast(SureOrderActivity.this, "获得验证码失败");
				dlgProgress.dismiss();
				break;
			case 102:// 注册成功
				// Registration has already saved token, userid and usertel, so the order is
				// submitted at once; the progress dialog opened by the Submit click stays up until
				// the order result arrives.
				Myshared.saveData("mobile", mobile);
				submitOrder();
				break;
			case 103:
				dlgProgress.dismiss();
				break;
			case 106:// 没有该用户
				// An unknown phone number is sent a verification code so it can register; a known
				// one is offered a login instead.
				getCode(mobile);
				break;
			case 107:// 有该用户
				createDialog();
				dlgProgress.dismiss();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Set from each tapped item in the delivery-time dialog as its index plus 1.
	 */
	private int shippingtimetype = 1;
	/**
	 * Delivery-time option sent as shippingtimetype: the picked index plus 1, taken when the
	 * dialog's OK button is pressed.
	 */
	private int sendType = 1;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gohome_btn:
			finish();
			break;
		case R.id.sub_order:
			// Delivery orders need, in order, a saved address, a login and a bound phone; an
			// unbound phone goes to BindPhoneActivity and nothing is submitted. A visitor who is
			// not logged in must type a phone number and is registered first.
			if (Utils.isNeedSeng()) {// 配送
				if (isEditAddress) {// 验证信息完整
					if (Myshared.isLogin()) {// 已经登陆
						if (!Myshared.isBindPhone()) { // 是否绑定手机
							Intent intent = new Intent(SureOrderActivity.this,
									BindPhoneActivity.class);
							startActivity(intent);
							return;
						}
						dlgProgress = ProgressDialog.show(SureOrderActivity.this,
								null, getResources().getString(R.string.subing),
								true);
						dlgProgress.setCancelable(true);
						submitOrder();
					} else {// 未登陆
						if (StringUtils.isBlank(registerPhone.getText()
								.toString())) {
							Utils.ShowToast(SureOrderActivity.this, "请输入正确的手机号");
						} else {
							dlgProgress = ProgressDialog.show(
									SureOrderActivity.this, null, getResources()
											.getString(R.string.subing), true);
							dlgProgress.setCancelable(true);
							doRegister();// 注册
						}

					}
				} else {
					Utils.ShowToast(SureOrderActivity.this, "为方便您安全收到货物，请填写完整收货信息");
				}

			} else {// 自取
				// Pickup orders skip the address and phone-binding checks.
				dlgProgress = ProgressDialog.show(SureOrderActivity.this, null,
						getResources().getString(R.string.subing), true);
				if (Myshared.isLogin()) {// 已经登陆
					submitOrder();
				} else {// 未登陆
					doRegister();// 注册
				}
			}
			break;
		case R.id.edit_shouhuo_address:
		case R.id.edit_address:
			Intent intent = new Intent(SureOrderActivity.this,
					EditAdrressActivity.class);
			startActivity(intent);
			break;
		case R.id.choice_delivery_time:
			// onCreateDialog is called directly, so each tap builds a new dialog whose selection
			// starts at the first item.
			onCreateDialog(SING_CHOICE_DIALOG).show();
			break;
		case R.id.online_pay:
			// The two pay icons act as a radio pair: each one sets payMode and swaps the green and
			// grey ticks.
			payMode = 0;
			onlinePay.setImageResource(R.drawable.green_gou);
			deliveryPay.setImageResource(R.drawable.hui_gou);
			break;
		case R.id.delivery_pay:
			payMode = 1;
			onlinePay.setImageResource(R.drawable.hui_gou);
			deliveryPay.setImageResource(R.drawable.green_gou);
			break;
		case R.id.btn_get_code:
			// The number is checked locally before getUserByName asks whether it already has an
			// account.
			mobile = registerPhone.getText().toString();
			if (Utils.isMobileNO(mobile)) {
				dlgProgress = ProgressDialog.show(this, null,
						getResources().getString(R.string.subing), true);
				dlgProgress.setCancelable(true);
				getUserByName(mobile);
			} else {
				Utils.ShowToast(this, "请输入正确的手机号");
			}
			break;
		default:
			break;
		}

	}

	private static final int SING_CHOICE_DIALOG = 1000;

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case SING_CHOICE_DIALOG:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.icon);
			builder.setTitle("配送方式");
			// 指定下拉列表的显示数据
			ChoiceOnClickListener choiceListener = new ChoiceOnClickListener();
			// The preselected index 0 matches ChoiceOnClickListener's initial which, so pressing
			// OK without tapping picks the first option.
			builder.setSingleChoiceItems(R.array.howtoget, 0, choiceListener);
			// 为确定按钮添加事件
			DialogInterface.OnClickListener btnListener = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					// 获取选中项的字符串，并显示为配送方式
					int choiceWhich = choiceListener.getWhich();
					String deliveryOption = getResources().getStringArray(
							R.array.howtoget)[choiceWhich];
					// Example: choosing the second option (index 1) sets sendType to 2.
					sendType = choiceWhich+1;
					sendTime.setText(deliveryOption);
				}
			};
			builder.setPositiveButton("确定", btnListener);
			dialog = builder.create();
			break;

		default:
			break;
		}
		return dialog;
	}

	/**
	 * Remembers the last tapped index, because the single-choice list reports taps separately from
	 * the OK button press that reads it.
	 */
	private class ChoiceOnClickListener implements
			DialogInterface.OnClickListener {

		private int which = 0;

		@Override
		public void onClick(DialogInterface dialogInterface, int which) {
			this.which = which;
			shippingtimetype = which + 1;
		}

		public int getWhich() {
			return which;
		}
	}

	private String message = "";

	/**
	 * Registers the phone number from the inline panel with the typed verification code. On result
	 * "0" it saves token, userid and usertel and posts 102; anything else, or a failed request,
	 * posts 103, which only dismisses the progress dialog.
	 */
	private void doRegister() {
		Message msg = new Message();
		msg.what = 1;
		Utils.getNumFromTel();
		mobile = registerPhone.getText().toString();
		authcode = registerCode.getText().toString();

		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 103;
			mHandler.sendMessage(msg);
		} else {
			RequestParams params = new RequestParams();
			params.put("password", "DEFAULT_PASSWORD_PLACEHOLDER");
			params.put("clientid", Utils.uid);
			params.put("mobile", mobile);
			params.put("verificationCode", authcode);
			// requestCodeTime is the current time in this pattern, padding spaces included, sent
			// exactly as formatted.
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy年MM月dd日   HH:mm:ss     ");
			Date curDate = new Date(System.currentTimeMillis());
			currentTime = formatter.format(curDate);
			params.put("requestCodeTime", currentTime);
			MyRestClient.post(ServerUrl.REGISTER, params,

			new JsonHttpResponseHandler() {

				@Override
				public void onSuccess(JSONObject json) {
					if (json.optString("result").equals("0")) {
						msg.what = 102;
						Myshared.saveData("token", json.optString("token"));
						Myshared.saveData("userid", json.optString("userid"));
						Myshared.saveData("usertel", json.optString("mobile"));
					} else {
						message = json.optString("message");
						msg.what = 103;
					}
					mHandler.sendMessage(msg);
				}

				@Override
				public void onFailure(Throwable error, String content) {
					msg.what = 103;
					mHandler.sendMessage(msg);
				}

				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					msg.what = 103;
					mHandler.sendMessage(msg);
					super.onFailure(e, errorResponse);
				};

			});
		}
	}

	/**
	 * Asks the server to send a verification code to newMobile. Result "0" stores the returned
	 * authcode and posts 100; "-1" or a failed request posts 101.
	 */
	public void getCode(String newMobile) {
		Message msg = new Message();
		msg.what = 1;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 101;
			mHandler.sendMessage(msg);
		} else {
			RequestParams params = new RequestParams();
			params.put("mobile", newMobile);
			MyRestClient.post(ServerUrl.GET_CODE, params,

			new JsonHttpResponseHandler() {

				@Override
				public void onSuccess(JSONObject json) {
					JSONObject jsonData = json.optJSONObject("regcode");
					String result = jsonData.optString("result");
					UtilsDebug.Log("ChangePhoneNumActivity", result);
					if (result.equals("0")) {
						authcode = jsonData.optString("authcode");
						msg.what = 100;
					} else if (result.equals("-1")) {
						msg.what = 101;
					}
					mHandler.sendMessage(msg);
				}

				@Override
				public void onFailure(Throwable error, String content) {
					msg.what = 101;
					mHandler.sendMessage(msg);
				}

				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					msg.what = 101;
					mHandler.sendMessage(msg);
				};

			});
		}
	}

	/**
	 * Looks the phone number up as a username. Code "0" means no such user and posts 106; anything
	 * else, including a failed request, is treated as an existing user and posts 107, which brings
	 * up the login prompt.
	 */
	public void getUserByName(String username) {
		Message msg = new Message();
		msg.what = 1;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 101;
			mHandler.sendMessage(msg);
		} else {
			RequestParams params = new RequestParams();
			params.put("username", username);
			MyRestClient.post(ServerUrl.FORGET_PASSWORD, params,

			new JsonHttpResponseHandler() {

				@Override
				public void onSuccess(JSONObject json) {
					if (json.optString("code").equals("0")) {
						msg.what = 106;
					} else {
						message = json.optString("message");
						msg.what = 107;
					}
					mHandler.sendMessage(msg);
				}

				@Override
				public void onFailure(Throwable error, String content) {
					msg.what = 107;
					mHandler.sendMessage(msg);
				}

				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					msg.what = 107;
					mHandler.sendMessage(msg);
					super.onFailure(e, errorResponse);
				};

			});
		}
	}

	private void createDialog() {
		dialog = new Dialog(this, R.style.dialog);
		View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog,
				null);
		dialog.setContentView(view);
		dialog.show();
		WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
		// Example: a width of 1080 from Utils.getwindowsWirth gives a dialog 810 wide, with height
		// wrapping its content.
		attributes.width = Utils.getwindowsWirth(this) * 3 / 4;
		attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(attributes);
		view.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SureOrderActivity.this,
						LoginActivity.class);
				// Records the current activity stack size in DHotelApplication.position before
				// opening LoginActivity with type SHOPCARD. The dialog stays open, and onResume
				// dismisses it after a successful login.
				DHotelApplication.position = AppManager.activityStack.size();
				intent.putExtra("type", "SHOPCARD");
				startActivity(intent);
			}
		});
		view.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Lists the cart rows with image, name, price and quantity. It holds the very list passed in,
	 * DHotelApplication.shopCardEntities, so addItem changes that shared list too.
	 */
	public class ShopCartAdapter extends BaseAdapter {
		Context context;
		private ArrayList<ShopCardEntity> lists;
		Activity activity;
		private FinalLoad load;
		private FinalBitmap fb;
		protected double newPrice = 00.00;

		public ShopCartAdapter(Activity act,
				ArrayList<ShopCardEntity> listsmsg) {
			lists = listsmsg;
			this.activity = act;
			load = new FinalLoad();
			// Images are loaded only when FinalLoad reports an SD card; otherwise fb stays null
			// and rows show no image.
			if (load.existSDCard()) {
				fb = load.initFinalBitmap(act);
			} else {
				Toast.makeText(act, "sd卡不存在", Toast.LENGTH_SHORT).show();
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

		public void addItem(ShopCardEntity entity) {
			lists.add(entity);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// A recycled row keeps its ViewHolder in the tag, so child views are looked up only
			// when a row is first inflated.
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(
						R.layout.list_sure_order, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ShopCardEntity entity = lists.get(position);
			// The divider line is hidden on the first row.
			if (position == 0) {
				holder.line.setVisibility(View.GONE);
			}
			// Rows with an empty image URL are not sent to FinalBitmap.
			if (fb != null && !"".equals(entity.getShopImg())) {
				fb.display(holder.shopImg, entity.getShopImg());
			}
			holder.shopNmae.setText(entity.getShopName());
			holder.shopPrice.setText(entity.getShopPrice());
			holder.shopNumber.setText("X" + entity.getNumber());

			return convertView;
		}

		/**
		 * Caches the row's child views so getView avoids repeated findViewById calls.
		 */
		public class ViewHolder {
			ImageView shopImg;
			TextView shopNmae;
			TextView shopPrice;
			TextView shopNumber;
			TextView line;

			public ViewHolder(View v) {
				shopImg = (ImageView) v.findViewById(R.id.shop_img);
				shopNmae = (TextView) v.findViewById(R.id.shop_name);
				shopPrice = (TextView) v.findViewById(R.id.shop_price);
				shopNumber = (TextView) v.findViewById(R.id.shop_number);
				line = (TextView) v.findViewById(R.id.imageview_line);
			}
		}

	}
}
