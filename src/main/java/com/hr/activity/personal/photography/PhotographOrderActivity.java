/*
 * Shows a photography order awaiting payment and starts WeChat payment for it. onCreate registers
 * the WeChat API, reads the "orderid" extra and requests the order details. The response is parsed
 * into the shared order field and passed to mHandler as a message code, and code 1000 makes it
 * call setValue to fill the views. Taps on the comment and technician rows open other screens with
 * data from order. submit asks the payment endpoint for prepay fields, builds a PayReq and sends
 * it through api. dlgProgress is the single progress dialog shared by submit, getWeiXinPayTn,
 * closePayProgress and onPause.
 */
package com.hr.activity.personal.photography;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hr.DHotelApplication;
import com.hr.activity.mypersonal.NailArtCommentListActivity;
import com.hr.activity.personal.nailart.NailtechnicianInfoActivity;
import com.hr.base.BaseActivity;
import com.hr.entity.personaltailor.Artificer;
import com.hr.entity.personaltailor.ServiceScope;
import com.hr.entity.personaltailor.po.PtOrderDetails;
import com.hr.httpmodel.personaltailor.OrderModel;
import com.hr.net.MyRestClient;
import com.hr.net.ServerUrl;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.jalmevex.zibo.R;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONObject;

public class PhotographOrderActivity extends BaseActivity implements View.OnClickListener {

			protected static final String	TAG					= "PhotographOrderActivity";
			private Context					mContext;
			private ImageView				civ_cover_pic, back;
			private LinearLayout			comment_layout, user_layout, loading;
			private Dialog					ad;
			private IWXAPI					api;

			private TextView subtitle, price, oldprice, state, username, grade, title, curprice, order_number, serverscope, comment, titlen, tel, servertime, adr, phototype, ordernumber,
								number, totalprice, tvAddressName, create_ordernumber;
			private Button					call;
			private ProgressDialog			dlgProgress;
			private String					orderid;
			private ImageView				pic;
			private FinalBitmap				fb;
			private FinalLoad				load;
			private DisplayImageOptions options;
			/**
			 * This stays null until the details response is parsed. setValue and the comment and
			 * technician rows skip their work while it or its data is null.
			 */
			protected OrderModel			order;
			protected ImageLoader			imageLoader			= ImageLoader.getInstance();

			@Override
			public void onCreate(Bundle savedInstanceState) {
						super.onCreate(savedInstanceState);
						setContentView(R.layout.activity_photoorder);
						mContext = this;
						AppManager.getAppManager().addActivity(this);
						// The API has to be registered with APP_ID before getWeiXinPayTn calls
						// sendReq on it.
						api = WXAPIFactory.createWXAPI(this, Constants.APP_ID, false);
						api.registerApp(Constants.APP_ID);
						// orderid is sent with both the details request and the prepay request,
						// and it is also set as the PayReq extData.
						orderid = getIntent().getStringExtra("orderid");
						// initView runs first because initData's callbacks end in setValue, which
						// writes into the views found there.
						initView();
						initData();

			}

			@Override
			public void initView() {
						super.initView();
						initTitle();
						initLoadPic();
						loading = (LinearLayout) findViewById(R.id.theme_loading_layout);
						pic = (ImageView) findViewById(R.id.show_pic);
						titlen = (TextView) findViewById(R.id.title);

						subtitle = (TextView) findViewById(R.id.subtitle);
						price = (TextView) findViewById(R.id.price);
						oldprice = (TextView) findViewById(R.id.oldprice);

						state = (TextView) findViewById(R.id.state);
						username = (TextView) findViewById(R.id.username);
						civ_cover_pic = (ImageView) findViewById(R.id.civ_cover_pic);
						grade = (TextView) findViewById(R.id.grade);
						curprice = (TextView) findViewById(R.id.curprice);
						order_number = (TextView) findViewById(R.id.tv_nail_num);

						serverscope = (TextView) findViewById(R.id.serverscope);
						comment = (TextView) findViewById(R.id.comment);

						tel = (TextView) findViewById(R.id.tel);

						servertime = (TextView) findViewById(R.id.servertime);
						adr = (TextView) findViewById(R.id.adr);

						tvAddressName = (TextView) findViewById(R.id.tv_address_name);
						phototype = (TextView) findViewById(R.id.phototype);

						ordernumber = (TextView) findViewById(R.id.ordernumber);
						create_ordernumber = (TextView) findViewById(R.id.create_ordernumber);
						number = (TextView) findViewById(R.id.number);

						totalprice = (TextView) findViewById(R.id.totalprice);

						comment_layout = (LinearLayout) findViewById(R.id.comment_layout);
						user_layout = (LinearLayout) findViewById(R.id.user_layout);
						comment_layout.setOnClickListener(this);
						user_layout.setOnClickListener(this);

			}

			private void initLoadPic() {
						load = new FinalLoad();
						// Without an SD card, fb stays null and setValue skips loading the main
						// picture.
						if (load.existSDCard()) {
									fb = load.initFinalBitmap(mContext);
						} else {
									Toast.makeText(mContext, "sd卡不存在", Toast.LENGTH_SHORT).show();
						}
						// These are the avatar options: head_icon is shown while loading, for an
						// empty URI and on failure, and the image is drawn with rounded corners of
						// radius 100.
						options = new DisplayImageOptions.Builder().showStubImage(R.drawable.head_icon).showImageForEmptyUri(R.drawable.head_icon).showImageOnFail(R.drawable.head_icon)
											.cacheInMemory(true).cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(100)).build();

			}

			private void initData() {
						// One Message carries the outcome: 0 when offline, 1 by default, 1000 on
						// code 0 and 5 on request failure. mHandler acts only on 1000 and 5.
						final Message msg = new Message();
						msg.what = 1;
						if (!Helper.checkConnection(getApplicationContext())) {
									// When offline, the message is never sent, so no toast appears
									// and the loading layout stays visible.
									msg.what = 0;
						} else {
									RequestParams params = new RequestParams();

									params.put("orderId", orderid);
									params.put("token", Myshared.getToken());
									MyRestClient.post("personaltailor/orderDetails", params, new JsonHttpResponseHandler() {

												@Override
												public void onSuccess(JSONObject obj) {
															UtilsDebug.Log(TAG, obj.toString());
															order = JsonUtils.deserializeAsObject(obj.toString(), OrderModel.class);
															// A non-zero code leaves what at 1, which the
															// handler ignores, so no error is shown.
															if (order.code == 0) {
																		msg.what = 1000;
															}
															// The callback hands the result to mHandler instead
															// of touching views itself; setValue then runs from
															// handleMessage.
															mHandler.sendMessage(msg);
												}

												@Override
												public void onFailure(Throwable error, String content) {
															msg.what = 5;
															mHandler.sendMessage(msg);
												}

												@Override
												public void onFailure(Throwable e, JSONObject errorResponse) {
															msg.what = 5;
															mHandler.sendMessage(msg);
															super.onFailure(e, errorResponse);
												}

									});
						}

			}

			private void initTitle() {
						title = (TextView) findViewById(R.id.title_name);
						back = (ImageView) findViewById(R.id.gohome_btn);
						back.setVisibility(View.VISIBLE);
						back.setOnClickListener(this);

						call = (Button) findViewById(R.id.myfavorite);
						// The call button is hidden, but it keeps the click listener that opens
						// the dial dialog in onClick.
						call.setVisibility(View.GONE);
						call.setBackgroundResource(R.drawable.sjjj_title2);
						call.setOnClickListener(this);
						title.setText("订单确认");

			}

			@Override
			public void onClick(View v) {
						Intent intent = new Intent();
						switch (v.getId()) {
						case R.id.gohome_btn:
									finish();
									break;
						case R.id.comment_layout:
									// 点击跳转到顾客评价
									if (order == null || order.data == null) {
												break;
									}
									intent.setClass(mContext, NailArtCommentListActivity.class);
									// This row passes the whole order data, while the technician
									// row passes only its Artificer.
									intent.putExtra("data", order.data);
									startActivity(intent);
									break;
						case R.id.user_layout:
									// 点击跳转到技师详情
									if (order == null || order.data == null) {
												break;
									}
									intent.setClass(mContext, NailtechnicianInfoActivity.class).putExtra("data", order.data.getArtificer());
									startActivity(intent);
									break;

						case R.id.myfavorite:
									// The first listener only closes the dialog. The second closes
									// it and then dials the technician's phone if one is set, or
									// shows a toast if not.
									ad = Utils.createAlertDialog(this, "", "是否允许拨打电话？", "取消", "拨打", new View.OnClickListener() {

												@Override
												public void onClick(View v) {
															ad.dismiss();
												}
									}, new View.OnClickListener() {

												@Override
												public void onClick(View v) {
															ad.dismiss();
															// Dials only when the phone string is present and
															// non-empty.
															if (order != null && (order.data.getArtificer().getPhone() != null && order.data.getArtificer().getPhone().length() > 0)) {
																		Utils.callPhone(mContext, order.data.getArtificer().getPhone(), "101");
															} else {
																		Utils.ShowToast(mContext, "联系方式未维护！");
															}
												}
									});
									break;
						default:
									break;
						}
			}

			@Override
			public void setValue() {
						super.setValue();
						// Reached only on handler code 1000. It returns early if the details carry
						// no data, which leaves the loading layout visible.
						if (order == null || order.data == null) {
									return;
						}

						if (fb != null) {
									fb.display(pic, order.data.getShowpic());
						}
						// The title, unit price, creation time, quantity and total all come from
						// the first entry of the details list.
						titlen.setText(order.data.getDetailsList().get(0).getProjectName());
						subtitle.setVisibility(View.GONE);
						price.setText("￥" + Utils.get2Double(order.data.getDetailsList().get(0).getProjectPrice().doubleValue()));
						oldprice.setVisibility(View.GONE);
						state.setText("待支付");
						// Technician fields are filled only when an Artificer is attached;
						// otherwise those views keep their layout text.
						if (order.data.getArtificer() != null) {
									username.setText(order.data.getArtificer().getRealname());
									imageLoader.displayImage(order.data.getArtificer().getShowpic(), civ_cover_pic, options);
									grade.setText(order.data.getArtificer().getLevelName());
									curprice.setText("均价：￥" + Utils.get2Double(order.data.getArtificer().getAveragePrice().doubleValue()));
									order_number.setText("" + order.data.getArtificer().getCountOrder());
									serverscope.setText(getScope(order.data.getArtificer()));
									comment.setText("顾客评价(" + order.data.getArtificer().getCountGeneral() + ")");
						}

						tvAddressName.setText(order.data.getUserName());
						tel.setText(order.data.getUserPhone());
						adr.setText(order.data.getUserAddress());
						servertime.setText(order.data.getServiceTimeStr());
						phototype.setText(order.data.getIndustryCategory().getName());
						ordernumber.setText(order.data.getOrderNumber() + "");

						// 创建时间以秒为单位，转换为毫秒
						create_ordernumber.setText(Utils.Long2SimpleDate(order.data.getDetailsList().get(0).getCreatetime().longValue() * 1000L) + "");

						number.setText(order.data.getDetailsList().get(0).getProjectNumber() + "");
						totalprice.setText("总价：￥" + Utils.get2Double(order.data.getDetailsList().get(0).getProjectPrice().doubleValue()));
						// The loading overlay is hidden only after every field has been set.
						loading.setVisibility(View.GONE);

			}

			/**
			 * Joins the service-area names with "、" and adds no trailing separator, so areas A, B
			 * and C give "A、B、C". A null or empty scope list returns "".
			 */
			public String getScope(Artificer artificer) {
						String address = "";
						if (artificer.getScopeList() != null) {
									ServiceScope serviceScope = null;
									for (int i = 0; i < artificer.getScopeList().size(); i++) {
												serviceScope = artificer.getScopeList().get(i);
												// Every entry except the last gets a separator.
												if (i < artificer.getScopeList().size() - 1) {
															address = address + serviceScope.getAreaName() + "、";
												} else {
															address = address + serviceScope.getAreaName();
												}
									}
						}
						return address;
			}

			/**
			 * Payment starts only when the WeChat package is installed. The progress dialog can be
			 * cancelled. It is dismissed on a non-zero code, when offline, on a failed request or in onPause.
			 */
			public void submit(View v) {
						if (Utils.isAppInstalled(this, "com.tencent.mm"))

						{
									dlgProgress = ProgressDialog.show(this, null, "启动微信支付,稍等...", true);
									dlgProgress.setCancelable(true);
									getWeiXinPayTn();
						} else {
									Utils.ShowToast(this, "您未安装微信");
									return;
						}

			}

			/**
			 * Asks the server for WeChat prepay fields for orderid and forwards them to WeChat. If
			 * the device is offline or the request fails, the progress dialog closes with a toast.
			 * On success the dialog stays up until the user cancels it or onPause dismisses it.
			 */
			public void getWeiXinPayTn() {
						Message msg = new Message();
						msg.what = 1;
						if (!Helper.checkConnection(getApplicationContext())) {
									msg.what = 0;
									closePayProgress("网络连接失败，请检查网络!");
						} else {
									RequestParams params = new RequestParams();
									params.put("orderid", orderid);
									// The agent id is read from the app's metadata key AGENTID,
									// defaults to 0 when absent, and is sent as a string.
									params.put("agentid", DHotelApplication.getAppInfo().metaData.getInt("AGENTID", 0) + "");
									MyRestClient.postPayment(ServerUrl.PERSONALTAILOR_PREPAYPERSONALTAILOR, params, new JsonHttpResponseHandler() {

												@Override
												public void onSuccess(JSONObject obj) {

															try {
																		// Code 0 means data should hold every field PayReq
																		// needs; a missing key throws and is caught below.
																		if (obj.getInt("code") == 0) {
																					PayReq req = new PayReq();
																					JSONObject data = obj.getJSONObject("data");
																					UtilsDebug.Log(TAG, obj.toString());
																					req.appId = data.getString("appid");
																					UtilsDebug.Log(TAG, "weixinid" + req.appId);
																					req.partnerId = data.getString("partnerid");
																					req.prepayId = data.getString("prepayid");
																					req.nonceStr = data.getString("noncestr");
																					req.timeStamp = data.getString("timestamp");
																					req.packageValue = data.getString("package");
																					req.sign = data.getString("sign");
																					// orderid is sent as extData alongside the signed
																					// fields.
																					req.extData = orderid;
																					UtilsDebug.Log("~~~~~~~~~~~~~~~~~~", req.toString());
																					// b reports whether the request was handed to
																					// WeChat; it is only logged.
																					boolean b = api.sendReq(req);
																					UtilsDebug.Log("~~~~~~~~~~~~~~~~~~", b + "");
																		} else {
																					Utils.ShowToast(PhotographOrderActivity.this, obj.getString("message"));
																					if (dlgProgress != null && dlgProgress.isShowing()) {
																								dlgProgress.dismiss();
																					}
																		}

															} catch (Exception e) {
																		// A parse failure is only logged, which leaves the
																		// progress dialog open until the user cancels it or
																		// the activity pauses.
																		e.printStackTrace();
																		UtilsDebug.Log(TAG, "解析返回结果异常." + e.getMessage());
															}

												}

												@Override
												public void onFailure(Throwable error, String content) {
															msg.what = 14;
															closePayProgress("启动微信支付失败!");
												}

												@Override
												public void onFailure(Throwable e, JSONObject errorResponse) {
															msg.what = 14;
															closePayProgress("启动微信支付失败!");
															super.onFailure(e, errorResponse);
												}

									});
						}

			}

			/**
			 * Dismisses the payment dialog if it is showing and always shows tip. It is used when
			 * the device is offline and when the prepay request fails.
			 */
			private void closePayProgress(String tip) {
						if (dlgProgress != null && dlgProgress.isShowing()) {
									dlgProgress.dismiss();
						}
						Utils.ShowToast(mContext, tip);
			}

			/**
			 * The handler is created on the main thread during construction, so handleMessage runs
			 * there and may touch views. Codes other than 1000 and 5 are dropped.
			 */
			Handler	mHandler	= new Handler() {

									@Override
									public void handleMessage(Message msg) {
												switch (msg.what) {
												case 1000:
															setValue();
															break;
												case 5:
															Utils.ShowToast(mContext, "获取订单信息失败!");

															break;
												}

									}
						};

			@Override
			protected void onPause() {
						super.onPause();
						// Closes the payment dialog whenever the activity leaves the foreground,
						// for example when WeChat opens to take the payment.
						if (dlgProgress != null && dlgProgress.isShowing()) {
									dlgProgress.dismiss();
						}
			}
}
