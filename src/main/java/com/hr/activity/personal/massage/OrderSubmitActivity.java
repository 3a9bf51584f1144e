/*
 * Shows the pending order held in the application's shared ordeSubmit object, posts it to the
 * server once to create an order, and then lets the user pay for that order through WeChat.
 * onCreate restores saved state, fills the views and calls submit unless the order was already
 * sent. The network callbacks store the returned order id, number and creation time in fields,
 * then post a Message to mHandler, which shows toasts and updates the order labels on the main
 * thread. The WeChat button uses the stored orderId to fetch signed payment parameters and hands
 * them to the registered IWXAPI. The submitted flag is saved with the order fields across
 * recreation, so a restored screen does not create a second order.
 */
package com.hr.activity.personal.massage;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hr.DHotelApplication;
import com.hr.base.BaseActivity;
import com.hr.entity.personaltailor.Artificer;
import com.hr.entity.personaltailor.Project;
import com.hr.net.MyRestClient;
import com.hr.net.ServerUrl;
import com.hr.util.Constants;
import com.hr.util.Helper;
import com.hr.util.Myshared;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.jalmevex.zibo.R;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONObject;

public class OrderSubmitActivity extends BaseActivity implements
		View.OnClickListener {
	protected static final String TAG = "OrderSubmitActivity";
	private ImageView back, ivWorkImg, ivProjectPosture;
	private TextView tvWorkTitle, tvWorkMoney, tvWeixin, tvProjectTime,
			tvOrderNumber, tvOrderCreatetime;
	private DHotelApplication application;
	private FinalBitmap finalBitmap;
	private Bitmap bitmap;
	/**
	 * Server-assigned id of the created order. It stays 0 until a successful submit response
	 * contains orderId, and it is sent as orderid when requesting payment parameters.
	 */
	private int orderId;
	private ProgressDialog dlgProgress;
	private IWXAPI api;
	private String orderNumber, date;
	/**
	 * Set true as soon as the create-order request is posted, not when it succeeds, so a recreated
	 * screen does not post again even after a failed request. It stays false when there is no
	 * connection.
	 */
	private boolean submitted;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_submit);
		application = (DHotelApplication) getApplicationContext();
		finalBitmap = FinalBitmap.create(this);
		// Placeholder that FinalBitmap shows both while the project picture loads and if loading
		// fails.
		bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.img_chat_error);
		// The app must be registered under Constants.APP_ID before api.sendReq in the payment
		// callback can reach the WeChat client.
		api = WXAPIFactory.createWXAPI(this, Constants.APP_ID, false);
		api.registerApp(Constants.APP_ID);
		// State is restored before initView so that its submitted check sees the value from before
		// recreation.
		if (savedInstanceState != null) {
			submitted = savedInstanceState.getBoolean("submitted");
			orderId = savedInstanceState.getInt("orderId");
			orderNumber = savedInstanceState.getString("orderNumber");
			date = savedInstanceState.getString("date");
		}
		// initView ends by calling submit() unless this screen already sent its order request.
		initView();
		setData();
		// A recreated screen never receives the SUBMIT_SUC message of the earlier request, so the
		// restored order number and time are written here. Null means no successful response has
		// been recorded yet.
		if (orderNumber != null) {
			tvOrderNumber.setText("订单号: " + orderNumber);
			tvOrderCreatetime.setText("创建订单时间: " + date);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones read back in onCreate.
		outState.putBoolean("submitted", submitted);
		outState.putInt("orderId", orderId);
		outState.putString("orderNumber", orderNumber);
		outState.putString("date", date);
	}

	private void setData() {
		// Project and artificer must already be set on ordeSubmit, because their fields are
		// dereferenced directly below.
		Project project = application.ordeSubmit.getProject();
		Artificer artificer = application.ordeSubmit.getArtificer();
		ivWorkImg = (ImageView) findViewById(R.id.iv_project_pic);
		tvWorkTitle = (TextView) findViewById(R.id.tv_project_name);
		tvWorkMoney = (TextView) findViewById(R.id.tv_project_money);
		tvProjectTime = (TextView) findViewById(R.id.tv_project_time);
		ivProjectPosture = (ImageView) findViewById(R.id.iv_project_posture);
		TextView tvMasseurName = (TextView) findViewById(R.id.tv_masseur_name);
		tvMasseurName.setText(getResources().getString(R.string.affername)
				+ "：" + artificer.getRealname());
		finalBitmap.display(ivWorkImg, project.getShowpic(), bitmap, bitmap);
		tvWorkTitle.setText(project.getTitle());
		tvWorkMoney.setText(Utils.get2Double(project.getPrice()) + "");
		// The posture image changes only for the position values "坐" (sitting) and "卧" (lying).
		// Any other value keeps the layout's default image.
		if (project.getMassageInfo() != null) {
			String postion = project.getMassageInfo().getUserPosition();
			if (postion.equals("坐")) {
				ivProjectPosture
						.setImageResource(R.drawable.person_massage_zuo);

			} else if (postion.equals("卧")) {
				ivProjectPosture.setImageResource(R.drawable.person_massage_wo);
			}
		}
		// For example, serviceTime 60 and serviceMinimumNum 2 produce "60分钟  (2人起)".
		tvProjectTime.setText(project.getServiceTime() + "分钟" + "  ("
				+ project.getServiceMinimumNum() + "人起)");

	}

	@Override
	public void initView() {
		super.initView();
		TextView tel = (TextView) findViewById(R.id.tel);
		TextView time = (TextView) findViewById(R.id.time);
		TextView adr = (TextView) findViewById(R.id.adr);
		TextView tv_name = (TextView) findViewById(R.id.tv_name);
		TextView tvOrderNum = (TextView) findViewById(R.id.tv_order_num);
		TextView tvOrderMoney = (TextView) findViewById(R.id.tv_order_money);
		tvOrderNumber = (TextView) findViewById(R.id.tv_order_number);
		tvOrderCreatetime = (TextView) findViewById(R.id.tv_order_createtime);
		tvWeixin = (TextView) findViewById(R.id.tv_weixin);
		tvWeixin.setOnClickListener(this);
		tel.setText(application.ordeSubmit.getTel());
		time.setText(application.ordeSubmit.getTime());
		adr.setText(application.ordeSubmit.getAddress());
		tv_name.setText(application.ordeSubmit.getUsername());
		tvOrderNum.setText(application.ordeSubmit.getOrderNum() + "");
		tvOrderMoney
				.setText(Utils.get2Double(application.ordeSubmit.getMoney()));
		initTitle();
		if (!submitted) {
			submit();
		}
	}

	private void initTitle() {
		back = (ImageView) findViewById(R.id.gohome_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		TextView tvTitle = (TextView) findViewById(R.id.title_name);
		tvTitle.setText("订单确认");
	}

	private void submit() {
		// msg starts as SUBMIT_FAIL, so a response without data or with a non-zero code reaches
		// the handler as a failure. Only code 0 changes it to SUBMIT_SUC. Every callback below
		// captures this same Message object.
		final Message msg = new Message();
		msg.what = Constants.SUBMIT_FAIL;
		if (!Helper.checkConnection(getApplicationContext())) {
			// A message with what 0 makes mHandler show the network-check toast. submitted stays
			// false on this path.
			msg.what = 0;
			mHandler.sendMessage(msg);
		} else {
			// Set before the asynchronous post, so a state save during the request already records
			// that an order was sent.
			submitted = true;
			RequestParams rp = new RequestParams();
			rp.put("token", Myshared.getToken());
			rp.put("agentId", application.agentId + "");
			rp.put("industryId", application.industryid + "");
			rp.put("industryCategoryId", application.industryCategoryId + "");
			rp.put("userName",
					getResources().getString(R.string.affername) + ":"
							+ application.ordeSubmit.getUsername());
			rp.put("userPhone", application.ordeSubmit.getTel());
			// The server receives a single address string: the chosen address, a comma, then the
			// service address. For example, "A" and "B" become "A,B".
			rp.put("userAddress", application.ordeSubmit.getAddress() + ","
					+ application.ordeSubmit.getServerAddress());
			rp.put("userLongitude", application.ordeSubmit.getLon());
			rp.put("userLatitude", application.ordeSubmit.getLat());
			rp.put("artificerId", application.ordeSubmit.getArtificer().getId()
					.toString());
			rp.put("serviceTimeStr", application.ordeSubmit.getTime());
			rp.put("projectId", application.ordeSubmit.getProject().getId()
					.toString());
			rp.put("projectNumber", application.ordeSubmit.getOrderNum() + "");
			MyRestClient.post("personaltailor/orderGenerate", rp,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject ob1) {
							UtilsDebug.Log(TAG, ob1.toString());
							if (ob1.has("data")) {
								if (ob1.optInt("code") == 0) {
									JSONObject json = ob1.optJSONObject("data");
									// Order fields are only updated when data carries orderId.
									// With code 0 but no orderId, the handler still reports
									// success and shows whatever values were stored before.
									if (json.has("orderId")) {
										Long time = json.optLong("createtime");
										// createtime arrives in seconds and is scaled to
										// milliseconds for formatting, so 1500 becomes 1500000.
										date = Utils.Long2SimpleDate(time * 1000);
										orderId = json.optInt("orderId");
										orderNumber = json
												.optString("orderNumber");
									}
									msg.what = Constants.SUBMIT_SUC;
								}
							}
							mHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable error, String content) {
							msg.what = Constants.SUBMIT_ERROR;
							mHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable e,
								JSONObject errorResponse) {
							msg.what = Constants.SUBMIT_ERROR;
							mHandler.sendMessage(msg);
							super.onFailure(e, errorResponse);
						}

					});
		}
	}

	/**
	 * Created on the main thread, so network callbacks change views only by posting messages here.
	 * It overrides dispatchMessage, so messages are handled directly rather than through
	 * handleMessage.
	 */
	Handler mHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			// Sent on no connection by both submit and the payment request. It also closes any
			// open payment progress dialog.
			case 0:
				if (null != dlgProgress && dlgProgress.isShowing()) {
					dlgProgress.dismiss();
				}
				Utils.ShowToast(OrderSubmitActivity.this, "请检查您的网络!");
				break;
			// Sent by the payment request's failure callbacks. It closes the dialog opened by the
			// WeChat button.
			case 14:
				if (null != dlgProgress && dlgProgress.isShowing()) {
					dlgProgress.dismiss();
				}
				Utils.ShowToast(OrderSubmitActivity.this, "获取失败!");
				break;
			case 4:
				Utils.ShowToast(OrderSubmitActivity.this, "获取失败!");
				break;
			case Constants.SUBMIT_ERROR:
				// Removes any further queued message with the same code, so the toast appears
				// once.
				mHandler.removeMessages(Constants.SUBMIT_ERROR);
				Utils.ShowToast(OrderSubmitActivity.this, "提交失败！");
				break;
			case Constants.SUBMIT_SUC:
				mHandler.removeMessages(Constants.SUBMIT_SUC);
				Utils.ShowToast(OrderSubmitActivity.this, "提交成功！");
				// These labels read fields that the success callback filled before sending this
				// message.
				tvOrderNumber.setText("订单号: " + orderNumber);
				tvOrderCreatetime.setText("创建订单时间: " + date);
				break;
			case Constants.SUBMIT_FAIL:
				mHandler.removeMessages(Constants.SUBMIT_FAIL);
				Utils.ShowToast(OrderSubmitActivity.this, "提交失败！");
				break;
			}
		}
	};

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.gohome_btn:
			OrderSubmitActivity.this.finish();
			break;
		case R.id.tv_weixin:
			// The WeChat client package must be installed before the progress dialog opens;
			// otherwise only a toast is shown.
			if (Utils.isAppInstalled(this, "com.tencent.mm")) {
				dlgProgress = ProgressDialog.show(this, null, "启动微信支付,稍等...",
						true);
				// The dialog is cancelable so the user can close it if no payment response
				// arrives. onPause also dismisses it.
				dlgProgress.setCancelable(true);
				getWeiXinPayTn();
			} else {
				Utils.ShowToast(this, "您未安装微信");
			}
			break;
		}
	}

	// 微信支付接口
	public void getWeiXinPayTn() {
		final Message msg = new Message();
		// Only the failure paths send msg. On success the PayReq goes straight to WeChat, and on a
		// non-zero code the toast and dialog dismissal happen inside the callback.
		msg.what = 1;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;
			mHandler.sendMessage(msg);
		} else {
			RequestParams rp = new RequestParams();
			rp.put("orderid", orderId + "");
			// The agent id comes from the manifest meta-data key AGENTID and falls back to 0 when
			// that key is absent.
			rp.put("agentid",
					DHotelApplication.getAppInfo().metaData.getInt("AGENTID", 0)
							+ "");
			MyRestClient.postPayment(
					ServerUrl.PERSONALTAILOR_PREPAYPERSONALTAILOR, rp,
					new JsonHttpResponseHandler() {
						public void onSuccess(JSONObject obj) {
							try {
								// Every listed field of data is required. A missing key makes
								// getString throw, which is caught and only logged, and the
								// progress dialog stays open until cancelled or the activity
								// pauses.
								if (obj.getInt("code") == 0) {
									PayReq req = new PayReq();
									JSONObject json = obj.getJSONObject("data");
									UtilsDebug.Log(TAG, obj.toString());
									req.appId = json.getString("appid");
									UtilsDebug.Log(TAG, "weixinid" + req.appId);
									req.partnerId = json.getString("partnerid");
									req.prepayId = json.getString("prepayid");
									req.nonceStr = json.getString("noncestr");
									req.timeStamp = json.getString("timestamp");
									req.packageValue = json
											.getString("package");
									req.sign = json.getString("sign");
									// extData is set to the order id so that it travels with the
									// payment request.
									req.extData = orderId + "";
									UtilsDebug.Log("~~~~~~~~~~~~~~~~~~",
											req.toString());
									// sendReq returns whether the request was handed to WeChat.
									// The result is only logged.
									boolean sent = api.sendReq(req);
									UtilsDebug.Log("~~~~~~~~~~~~~~~~~~",
											sent + "");
								} else {
									Utils.ShowToast(OrderSubmitActivity.this,
											obj.getString("message"));
									if (null != dlgProgress
											&& dlgProgress.isShowing()) {
										dlgProgress.dismiss();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								UtilsDebug.Log(TAG, "解析返回结果异常."
										+ e.getMessage());
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							msg.what = 14;
							mHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable e, JSONObject errorResponse) {
							msg.what = 14;
							mHandler.sendMessage(msg);
							super.onFailure(e, errorResponse);
						}
					});
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Switching to WeChat pauses this activity, so the progress dialog is closed here instead
		// of waiting for a result.
		if (null != dlgProgress && dlgProgress.isShowing()) {
			dlgProgress.dismiss();
		}
	}

}
