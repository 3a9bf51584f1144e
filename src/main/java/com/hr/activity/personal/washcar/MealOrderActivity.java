/*
 * Runs a checkout screen for one service package, passed in under the "data" extra, and ends in a
 * WeChat payment request. The user enters a phone number, returns car details from
 * EditCarInfoActivity and a parking place from EditCarParkPlaceActivity, and picks a slot from a
 * popup filled by the server's available-time data. Submitting validates the form, posts the
 * order, stores the returned orderId, then asks the payment endpoint for prepay fields and sends
 * them as a PayReq. Every network callback reports back by posting a Message code to mHandler,
 * which closes the matching progress dialog and shows a toast or opens the next step.
 * serviceTimeModel must be loaded before the popup is built, and orderId must be set before the
 * prepay request.
 */
package com.hr.activity.personal.washcar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hr.DHotelApplication;
import com.hr.adapter.ServerTimeAdapter;
import com.hr.base.BaseActivity;
import com.hr.entity.baidu.Place;
import com.hr.entity.personaltailor.CarInfo;
import com.hr.entity.personaltailor.Project;
import com.hr.entity.personaltailor.ServiceTime;
import com.hr.httpmodel.personaltailor.ServiceTimeModel;
import com.hr.net.MyRestClient;
import com.hr.net.ServerUrl;
import com.hr.util.Constants;
import com.hr.util.FinalLoad;
import com.hr.util.Helper;
import com.hr.util.JsonUtils;
import com.hr.util.Myshared;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.jalmevex.zibo.R;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * 
 * 方法描述：套餐下单
 */
public class MealOrderActivity extends BaseActivity implements
		OnClickListener {
	protected static final String TAG = "OrderSubmitActivity";

	private TextView carposition;
	private TextView cartype;
	private EditText car_order_tel;
	private RelativeLayout myMobile;
	private RelativeLayout myCarInfo;
	private RelativeLayout serverTime;
	private Place place;
	private RelativeLayout parkingBay;
	private ImageView back;
	private TextView titlename;
	private ServiceTimeModel serviceTimeModel;
	private Button button1;
	private TextView title;
	private TextView content;
	private TextView newprice;
	private TextView oldprice;
	private FinalLoad load;
	private FinalBitmap fb;
	private ImageView showpic;
	private DHotelApplication application;
	private Project project;
	private TextView tvTime;
	private TextView tvHj;
	private ProgressDialog pd;
	/**
	 * Backing list for the time grid, shared by the popup and mHandler; it is cleared and refilled
	 * with one day's slots whenever a day tab is chosen, so item indexes always refer to the
	 * visible day.
	 */
	ArrayList<ServiceTime> list = new ArrayList<ServiceTime>();
	private ProgressDialog dlgProgress;
	/**
	 * Server "message" text from a rejected order, shown for both SUBMIT_FAIL and SUBMIT_ERROR.
	 */
	protected String messageStr = "";
	/**
	 * Set from a successful order response and then sent as "orderid" to the prepay request, so
	 * payment can only follow a submitted order.
	 */
	private int orderId;
	private IWXAPI api;

	/**
	 * Runs every network result on the thread that created the activity, because the HTTP
	 * callbacks only set msg.what and post here; UI work such as toasts, dialogs and the popup
	 * happens only in this switch.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			// No connection, from any of the three requests; both dialogs are closed because it is
			// not known which request was pending.
			case 0:
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				if (dlgProgress != null && dlgProgress.isShowing()) {
					dlgProgress.dismiss();
				}
				Utils.ShowToast(MealOrderActivity.this, "请检查您的网络!");
				break;
			case 4:
				Utils.ShowToast(MealOrderActivity.this, "获取失败!");
				break;
			// Service-time request failed or returned a non-zero code; only pd belongs to that
			// request.
			case 5:
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				Utils.ShowToast(MealOrderActivity.this, "获取失败!");
				break;
			// Prepay request failed or its reply could not be parsed; dlgProgress belongs to this
			// step.
			case 14:
				if (dlgProgress != null && dlgProgress.isShowing()) {
					dlgProgress.dismiss();
				}
				Utils.ShowToast(MealOrderActivity.this, "获取失败!");
				break;
			case Constants.SUBMIT_ERROR:
				// Removes any other queued copy of the same code so one result is shown once.
				mHandler.removeMessages(Constants.SUBMIT_ERROR);
				Utils.ShowToast(MealOrderActivity.this, messageStr);
				break;
			case Constants.SUBMIT_SUC:
				mHandler.removeMessages(Constants.SUBMIT_SUC);
				// Payment needs the WeChat app; without it the order exists but no prepay request
				// is made.
				boolean isWXAppInstalled = Utils.isAppInstalled(
						MealOrderActivity.this, "com.tencent.mm");
				if (isWXAppInstalled) {
					// Cancelable so the user can leave the wait if the prepay reply never comes;
					// onPause also closes it.
					dlgProgress = ProgressDialog.show(MealOrderActivity.this,
							null, "启动微信支付,稍等...", true);
					dlgProgress.setCancelable(true);
					getWeiXinPayTn();
				} else {
					Utils.ShowToast(MealOrderActivity.this, "您未安装微信");
				}
				break;
			case Constants.SUBMIT_FAIL:
				mHandler.removeMessages(Constants.SUBMIT_FAIL);
				Utils.ShowToast(MealOrderActivity.this, messageStr);
				break;
			case 1000:
				// arg1 is set to 1 in the service-time onSuccess, so this only runs after
				// serviceTimeModel has been parsed with code 0.
				if (msg.arg1 == 1) {
					pd.dismiss();
					// Emptied before the popup constructor adds the first day's slots, so a
					// reopened popup does not keep slots from an earlier opening.
					list.clear();

					menuWindow = new SelectPicPopupWindow(MealOrderActivity.this);
					menuWindow.showAtLocation(serverTime, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}

				break;

			default:
				break;
			}

		}
	};

	private SelectPicPopupWindow menuWindow;
	/**
	 * Filled from EditCarInfoActivity's result; empty until then, and checkData refuses to submit
	 * while the car type is empty.
	 */
	private String carTypeStr = "";
	private String carNumberStr = "";
	private String carColorStr = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meal_order);
		// The Project is read before initView, which reads its title, intro, prices and picture.
		project = (Project) getIntent().getSerializableExtra("data");
		application = (DHotelApplication) MealOrderActivity.this
				.getApplicationContext();
		// This registered instance is the one getWeiXinPayTn uses to send the PayReq.
		api = WXAPIFactory.createWXAPI(this, Constants.APP_ID, false); // 此处追加false参数
		api.registerApp(Constants.APP_ID);
		initView();

	}

	/**
	 * 提交订单
	 */
	private void submit() {
		final Message msg = new Message();
		// Defaults to SUBMIT_FAIL, so a reply without "data" or with a non-zero code leaves this
		// value and mHandler shows messageStr.
		msg.what = Constants.SUBMIT_FAIL;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;
			mHandler.sendMessage(msg);
		} else {
			RequestParams params = new RequestParams();
			params.put("token", Myshared.getToken());
			params.put("agentId", application.agentId + "");
			params.put("industryId", application.industryid + "");
			params.put("industryCategoryId", application.industryCategoryId + "");
			params.put("userName", Myshared.getString("username", ""));
			params.put("userPhone", car_order_tel.getText().toString());
			params.put("userAddress", carposition.getText().toString());
			// Coordinates and artificer are sent as "0"; the real place name and coordinates
			// travel inside attributeJson from getCarInfo.
			params.put("userLongitude", 0 + "");
			params.put("userLatitude", 0 + "");
			params.put("artificerId", 0 + "");
			params.put("serviceTimeStr", tvTime.getText().toString());
			params.put("projectId", project.getId() + "");
			// Quantity is fixed at one, which matches the total in tvHj showing the single price.
			params.put("projectNumber", "1");
			// Car number, model, colour and parking place are serialized to one JSON string for
			// the server.
			params.put("attributeJson", JsonUtils.seriazileAsString(getCarInfo()));

			MyRestClient.post("personaltailor/orderGenerate", params,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(JSONObject response) {

							UtilsDebug.Log(TAG, response.toString());

							// Success needs both a "data" object and code 0; orderId is only
							// overwritten when "data" contains it.
							if (response.has("data")
									&& response.optInt("code") == 0) {
								JSONObject json = response.optJSONObject("data");
								if (json.has("orderId")) {
									orderId = json.optInt("orderId");
								}
								msg.what = Constants.SUBMIT_SUC;
							} else {
								if (response != null) {
									messageStr = response.optString("message");
								}
							}
							mHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable error, String content) {
							// Transport errors carry no server text, so SUBMIT_ERROR shows
							// whatever is currently in messageStr.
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
	 * 返回车辆信息
	 */
	private CarInfo getCarInfo() {

		// Builds the order's attribute object from the car strings (empty until the edit screen
		// returns) and, only once a place is chosen, its name and coordinates turned into strings.
		CarInfo carInfo = new CarInfo();
		carInfo.setNumber(carNumberStr);
		carInfo.setModel(carTypeStr);
		carInfo.setColor(carColorStr);

		if (place != null) {
			carInfo.setAddress(place.getName());
			carInfo.setLongitude(place.getLocation().getLng() + "");
			carInfo.setLatitude(place.getLocation().getLat() + "");
		}

		return carInfo;
	}

	@Override
	public void initView() {
		initTitle();

		// The image loader is only created when external storage exists; otherwise fb stays null
		// and the package picture is skipped.
		load = new FinalLoad();
		if (load.existSDCard()) {
			fb = load.initFinalBitmap(this);
		} else {
			Toast.makeText(this, "sd卡不存在", Toast.LENGTH_SHORT).show();
		}
		myMobile = (RelativeLayout) findViewById(R.id.my_mobile);
		myCarInfo = (RelativeLayout) findViewById(R.id.my_car_info);
		parkingBay = (RelativeLayout) findViewById(R.id.my_parking_bay);
		serverTime = (RelativeLayout) findViewById(R.id.server_time);
		button1 = (Button) findViewById(R.id.button1);
		tvTime = (TextView) findViewById(R.id.tv_time);
		myMobile.setOnClickListener(this);
		myCarInfo.setOnClickListener(this);
		parkingBay.setOnClickListener(this);
		serverTime.setOnClickListener(this);
		button1.setOnClickListener(this);

		car_order_tel = (EditText) findViewById(R.id.car_order_tel);
		cartype = (TextView) findViewById(R.id.cartype);
		carposition = (TextView) findViewById(R.id.carposition);
		title = (TextView) findViewById(R.id.title);
		content = (TextView) findViewById(R.id.content);
		newprice = (TextView) findViewById(R.id.newprice);
		oldprice = (TextView) findViewById(R.id.oldprice);
		showpic = (ImageView) findViewById(R.id.pic);
		tvHj = (TextView) findViewById(R.id.tv_hj);
		// Each text field keeps its layout default when the project value is blank.
		if (StringUtils.isNotBlank(project.getTitle())) {
			title.setText(project.getTitle());
		}
		if (StringUtils.isNotBlank(project.getIntro())) {
			content.setText(project.getIntro());
		}
		if (StringUtils.isNotBlank(project.getPrice().toString())) {
			newprice.setText("￥：" + Utils.get2Double(project.getPrice().doubleValue()));
		}
		if (StringUtils.isNotBlank(project.getPriceMarket().toString())) {
			oldprice.setText("￥：" + Utils.get2Double(project.getPriceMarket().doubleValue()));
		}
		// Strikes through the market price so it reads as the old price beside the current one.
		oldprice.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG);
		if (fb != null && !"".equals(project.getShowpic())) {
			fb.display(showpic, project.getShowpic());
		}
		// The total equals the package price because projectNumber is always "1".
		tvHj.setText("￥" + Utils.get2Double(project.getPrice().doubleValue()));

		super.initView();
	}

	/**
	 * 头部信息
	 */
	private void initTitle() {
		titlename = (TextView) findViewById(R.id.title_name);
		titlename.setText("套餐下单");
		back = (ImageView) findViewById(R.id.gohome_btn);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();

			}
		});

	}

	@Override
	public void onClick(View v) {
		// Car info and parking place open for a result handled in onActivityResult; request codes
		// 0 and 1 are not checked there, which goes by resultCode instead.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.my_car_info:
			intent.setClass(this, EditCarInfoActivity.class);
			startActivityForResult(intent, 0);
			break;

		case R.id.my_parking_bay:
			intent.setClass(this, EditCarParkPlaceActivity.class);
			startActivityForResult(intent, 1);
			break;
		// The dialog is created before the request so case 1000 and case 5 in mHandler can close
		// it.
		case R.id.server_time:
			pd = new ProgressDialog(MealOrderActivity.this);
			pd.setMessage("加载服务器时间");
			pd.show();
			getServerTime();
			break;
		case R.id.button1:
			// Nothing is sent unless every field passes; checkData has already shown the reason
			// when it returns false.
			if (checkData()) {

				submit();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 验证信息
	 */
	private boolean checkData() {
		// Checks in a fixed order: phone present, valid mobile number, car type set, place chosen,
		// time chosen. The first failing check shows its own toast and false is returned, e.g. an
		// empty phone gives only "手机号不能为空!".
		if (car_order_tel.getText().toString().length() > 0) {
			if (Utils.isMobileNO(car_order_tel.getText().toString())) {

				if (carTypeStr.length() > 0) {

					if (place != null) {
						if (tvTime.getText().toString().length() > 0) {
							return true;
						} else {
							Utils.ShowToast(MealOrderActivity.this, "请输入您的预约时间!");
						}
					} else {
						Utils.ShowToast(MealOrderActivity.this, "请输入您的爱车位置!");
					}

				} else {
					Utils.ShowToast(MealOrderActivity.this, "请输入您的爱车信息!");
				}
			} else {
				Utils.ShowToast(MealOrderActivity.this, "请输入正确的手机号!");
			}
		} else {
			Utils.ShowToast(MealOrderActivity.this, "手机号不能为空!");
		}

		return false;
	}

	/**
	 * 获取服务器时间
	 */
	public void getServerTime() {
		// Asks the server for bookable slots; code 0 posts 1000 with arg1 1 to open the popup, and
		// any other code or a failure posts 5.
		final Message msg = new Message();
		msg.what = 1;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;
			mHandler.sendMessage(msg);
		} else {
			RequestParams params = new RequestParams();
			// The industry id is fixed at "4" here, unlike submit, which sends
			// application.industryid.
			params.put("industryId", "4");
			params.put("token", Myshared.getToken());
			MyRestClient.post("personaltailor/orderAvailableServiceTime",
					params, new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject obj) {
							msg.arg1 = 1;
							UtilsDebug.Log("CarWashActivity", obj.toString());
							serviceTimeModel = JsonUtils.deserializeAsObject(
									obj.toString(), ServiceTimeModel.class);
							UtilsDebug.Log("OrderSubmitActivity",
									serviceTimeModel.toString());
							if (serviceTimeModel.code == 0) {
								msg.what = 1000;
							} else {
								msg.what = 5;
							}
							mHandler.sendMessage(msg);

						}

						public void onFailure(Throwable arg0, String arg1) {
							msg.what = 5;
							mHandler.sendMessage(msg);

						};

						public void onFailure(Throwable e,
								JSONObject errorResponse) {
							msg.what = 5;
							mHandler.sendMessage(msg);
							super.onFailure(e, errorResponse);
						};

					});
		}

	}

	/**
	 * 获取微信订单
	 */
	public void getWeiXinPayTn() {
		// Second payment step: exchanges orderId for prepay fields and hands them to the
		// registered api. A non-zero code shows the server message and closes dlgProgress
		// directly; exceptions and failures post 14.
		final Message msg = new Message();
		msg.what = 1;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;
			mHandler.sendMessage(msg);
		} else {
			RequestParams params = new RequestParams();
			params.put("orderid", orderId + "");
			// The agent id comes from the manifest meta-data "AGENTID", with 0 when absent.
			params.put("agentid", DHotelApplication.getAppInfo().metaData
					.getInt("AGENTID", 0)
					+ "");
			MyRestClient.postPayment(
					ServerUrl.PERSONALTAILOR_PREPAYPERSONALTAILOR, params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject obj) {
							try {
								// Every prepay field is read with getString, so a missing key
								// throws and is caught below, where code 14 closes the progress
								// dialog.
								if (obj.getInt("code") == 0) {

									PayReq req = new PayReq();
									JSONObject tn = obj.getJSONObject("data");
									UtilsDebug.Log(TAG, obj.toString());
									req.appId = tn.getString("appid");
									UtilsDebug.Log(TAG, "weixinid" + req.appId);
									req.partnerId = tn.getString("partnerid");
									req.prepayId = tn.getString("prepayid");
									req.nonceStr = tn.getString("noncestr");
									req.timeStamp = tn.getString("timestamp");
									req.packageValue = tn.getString("package");
									req.sign = tn.getString("sign");
									// The order id travels with the request in extData.
									req.extData = orderId + "";
									UtilsDebug.Log("~~~~~~~~~~~~~~~~~~",
											req.toString());
									// The result only says whether the request was dispatched, not
									// whether payment succeeded; it is logged only.
									boolean b = api.sendReq(req);
									UtilsDebug.Log("~~~~~~~~~~~~~~~~~~",
											b + "");
								} else {
									Utils.ShowToast(MealOrderActivity.this,
											obj.getString("message"));
									if (dlgProgress != null
											&& dlgProgress.isShowing()) {
										dlgProgress.dismiss();
									}
								}
							} catch (Exception ex) {
								ex.printStackTrace();
								UtilsDebug.Log(TAG,
										"解析返回结果异常." + ex.getMessage());
								msg.what = 14;
								mHandler.sendMessage(msg);
							}
						}

						public void onFailure(Throwable arg0, String arg1) {
							msg.what = 14;
							mHandler.sendMessage(msg);

						};

						public void onFailure(Throwable e,
								JSONObject errorResponse) {
							msg.what = 14;
							mHandler.sendMessage(msg);
							super.onFailure(e, errorResponse);
						};

					});
		}

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 300 is the car-info result code; it sets the three car strings and shows "type(colour)",
		// e.g. "SUV" and "白" become "SUV(白)".
		if (resultCode == 300) {
			carTypeStr = data.getStringExtra("carType");
			carNumberStr = data.getStringExtra("carNumber");
			carColorStr = data.getStringExtra("carColor");
			if (carTypeStr.length() > 0) {
				cartype.setText(carTypeStr + "(" + carColorStr + ")");
			}

		} else if (resultCode == EditCarParkPlaceActivity.RESULT_PLACE) {
			// The chosen Place is kept for getCarInfo and for checkData, and its name is shown.
			place = (Place) data.getSerializableExtra("position");
			carposition.setText(place.getName());

		}

	}

	/**
	 * Bottom popup with four day tabs above a grid of slots for the selected day; it reads
	 * serviceTimeModel and the shared list of the outer activity.
	 */
	@SuppressLint("ResourceAsColor")
	public class SelectPicPopupWindow extends PopupWindow implements
			OnClickListener, OnItemClickListener {

		private View mMenuView;
		GridView gridView;
		private TextView time1;
		private TextView time2;
		private TextView time3;
		private TextView time4;

		@SuppressWarnings("deprecation")
		public SelectPicPopupWindow(Activity context) {
			super(context);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mMenuView = inflater.inflate(R.layout.car_server_time_dialog, null);
			gridView = (GridView) mMenuView.findViewById(R.id.gridView1);
			gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			time1 = (TextView) mMenuView.findViewById(R.id.time1);
			time2 = (TextView) mMenuView.findViewById(R.id.time2);
			time3 = (TextView) mMenuView.findViewById(R.id.time3);
			time4 = (TextView) mMenuView.findViewById(R.id.time4);
			// Assumes the server data has at least four keys, each with a matching slot list at
			// the same index; the first day is shown on opening.
			list.addAll(serviceTimeModel.data.getValues().get(0));
			ServerTimeAdapter ad = new ServerTimeAdapter(MealOrderActivity.this, list);
			gridView.setAdapter(ad);
			time1.setText(serviceTimeModel.data.getKeys().get(0));
			time2.setText(serviceTimeModel.data.getKeys().get(1));
			time3.setText(serviceTimeModel.data.getKeys().get(2));
			time4.setText(serviceTimeModel.data.getKeys().get(3));

			gridView.setOnItemClickListener(this);
			time1.setOnClickListener(this);
			time2.setOnClickListener(this);
			time3.setOnClickListener(this);
			time4.setOnClickListener(this);
			// 设置SelectPicPopupWindow的View
			this.setContentView(mMenuView);
			// 设置SelectPicPopupWindow弹出窗体的宽
			this.setWidth(LayoutParams.FILL_PARENT);
			// 设置SelectPicPopupWindow弹出窗体的高
			this.setHeight(LayoutParams.WRAP_CONTENT);
			// 设置SelectPicPopupWindow弹出窗体可点击
			this.setFocusable(true);
			this.setAnimationStyle(R.style.AnimBottom);
			// 实例化一个ColorDrawable颜色为半透明
			ColorDrawable dw = new ColorDrawable(0xb0000000);
			// 设置SelectPicPopupWindow弹出窗体的背景
			this.setBackgroundDrawable(dw);

			// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
			mMenuView.setOnTouchListener(new OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {

					// Tapping above the top of pop_layout, in the dimmed area, dismisses the
					// popup. E.g. with pop_layout's top at 400, releasing at y 250 dismisses,
					// while y 500 does not. Returning true consumes every touch on the root.
					int height = mMenuView.findViewById(R.id.pop_layout)
							.getTop();
					int y = (int) event.getY();
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (y < height) {
							dismiss();
						}
					}
					return true;
				}
			});

		}

		/**
		 * Resets all four tabs to grey so that only the tab highlighted after it stays coloured.
		 */
		public void setBackGround() {
			time1.setTextColor(getResources().getColor(R.color.hui));
			time2.setTextColor(getResources().getColor(R.color.hui));
			time3.setTextColor(getResources().getColor(R.color.hui));
			time4.setTextColor(getResources().getColor(R.color.hui));

		}

		public void onClick(View v) {
			switch (v.getId()) {

			// Tab n loads values at index n-1, e.g. time3 loads get(2), and rebuilds the adapter
			// on the refilled list.
			case R.id.time1:
				list.clear();
				list.addAll(serviceTimeModel.data.getValues().get(0));
				ServerTimeAdapter ad0 = new ServerTimeAdapter(MealOrderActivity.this, list);
				gridView.setAdapter(ad0);
				setBackGround();
				time1.setTextColor(getResources().getColor(
						R.color.person_stylecolor));

				break;
			case R.id.time2:
				list.clear();
				list.addAll(serviceTimeModel.data.getValues().get(1));
				ServerTimeAdapter ad1 = new ServerTimeAdapter(MealOrderActivity.this, list);
				gridView.setAdapter(ad1);
				setBackGround();
				time2.setTextColor(getResources().getColor(
						R.color.person_stylecolor));
				break;
			case R.id.time3:
				list.clear();
				list.addAll(serviceTimeModel.data.getValues().get(2));
				ServerTimeAdapter ad2 = new ServerTimeAdapter(MealOrderActivity.this, list);
				gridView.setAdapter(ad2);
				setBackGround();
				time3.setTextColor(getResources().getColor(
						R.color.person_stylecolor));
				break;
			case R.id.time4:
				list.clear();
				list.addAll(serviceTimeModel.data.getValues().get(3));
				ServerTimeAdapter ad3 = new ServerTimeAdapter(MealOrderActivity.this, list);
				gridView.setAdapter(ad3);
				setBackGround();
				time4.setTextColor(getResources().getColor(
						R.color.person_stylecolor));
				break;
			}

		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int index,
				long arg3) {

			// Status 0 marks a bookable slot. Choosing one writes its time into tvTime, which
			// checkData requires and submit sends as serviceTimeStr.
			if (list.get(index).getStatus() == 0) {
				tvTime.setText(list.get(index).getServiceTime());
				dismiss();
			} else {
				Utils.ShowToast(MealOrderActivity.this, "不可预约!");
			}

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes the payment wait dialog whenever the screen pauses, such as when the payment app
		// comes to the front.
		if (dlgProgress != null && dlgProgress.isShowing()) {
			dlgProgress.dismiss();
		}
	}
}
