/*
 * Books a mobile car wash and starts payment through WeChat. On creation it registers the WeChat
 * API, wires the views and requests the project list; the first project returned sets the
 * displayed price. The user picks car details and a parking place in child activities, and a
 * service time in a popup filled from a server response. The submit button validates the form,
 * posts the order, and on success requests prepay data that is handed to WeChat. Network callbacks
 * post a Message to mHandler, which makes the UI changes; project, serviceTimeModel, list, place
 * and orderId are the state these steps share.
 */
package com.hr.activity.personal.washcar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.hr.DHotelApplication;
import com.hr.adapter.ServerTimeAdapter;
import com.hr.base.BaseActivity;
import com.hr.entity.baidu.Place;
import com.hr.entity.personaltailor.CarInfo;
import com.hr.entity.personaltailor.Project;
import com.hr.entity.personaltailor.ServiceTime;
import com.hr.httpmodel.personaltailor.ExtraVlueMealListModel;
import com.hr.httpmodel.personaltailor.ServiceTimeModel;
import com.hr.net.MyRestClient;
import com.hr.net.ServerUrl;
import com.hr.util.Constants;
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

import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class MobileCarWashActivity extends BaseActivity implements View.OnClickListener {
	protected String TAG = "MobileCarWashActivity";
	private TextView titlename;
	/**
	 * Progress dialog for launching WeChat pay; it is created in the SUBMIT_SUC branch and closed
	 * by the offline branch, by an error code from the prepay call, by onPayFailed and by onPause.
	 */
	private ProgressDialog dlgProgress;
	private ImageView back;
	private RelativeLayout myCarInfo;
	private RelativeLayout parkingBay;
	private RelativeLayout serverTime;
	private TextView cartype;
	private TextView carposition;
	private TextView yourTime;
	private RelativeLayout myMobile;
	private EditText car_order_tel;
	protected ServiceTimeModel serviceTimeModel;
	/**
	 * First entry of the loaded project list; it stays null until a MEALSUC message arrives with
	 * non-empty data, and while null, submit is refused and UpdatePrice does nothing.
	 */
	protected Project project;
	protected ExtraVlueMealListModel mealListModel;
	protected static final int MEALSUC = 100;
	protected static final int MEALFAIL = 101;
	private TextView totalprice;
	private TextView trim;
	private LinearLayout loading;
	private ToggleButton toggleButton;
	private TextView price;
	private Button button1;
	private DHotelApplication application;
	/**
	 * Order id from the orderGenerate response; it is sent to the prepay call and put in the
	 * PayReq extData, and stays 0 if the response had no orderId.
	 */
	private int orderId;
	public ColorStateList color1;
	public ColorStateList color2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_wash_mobile);
		application = (DHotelApplication) getApplicationContext();
		// The API is registered here so that api.sendReq in getWeiXinPayTn has a registered app id
		// to work with.
		api = WXAPIFactory.createWXAPI(this, Constants.APP_ID, false);
		api.registerApp(Constants.APP_ID);
		initView();
		// Runs after initView because the MEALSUC branch writes to loading, trim, price and
		// totalprice, which initView looks up.
		getMealList();
	}

	@Override
	public void initView() {
		initTitle();
		button1 = (Button) findViewById(R.id.button1);
		button1.setOnClickListener(this);
		car_order_tel = (EditText) findViewById(R.id.car_order_tel);
		cartype = (TextView) findViewById(R.id.cartype);
		carposition = (TextView) findViewById(R.id.carposition);

		loading = (LinearLayout) findViewById(R.id.theme_loading_layout);
		trim = (TextView) findViewById(R.id.trim);
		totalprice = (TextView) findViewById(R.id.totalprice);
		price = (TextView) findViewById(R.id.price);

		myMobile = (RelativeLayout) findViewById(R.id.my_mobile);
		myCarInfo = (RelativeLayout) findViewById(R.id.my_car_info);
		parkingBay = (RelativeLayout) findViewById(R.id.my_parking_bay);
		serverTime = (RelativeLayout) findViewById(R.id.server_time);
		yourTime = (TextView) findViewById(R.id.tv_time);
		toggleButton = (ToggleButton) findViewById(R.id.toggle_button);
		yourTime.setOnClickListener(this);
		// Both branches call UpdatePrice, so every toggle change recomputes the shown price from
		// the current project.
		toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					UpdatePrice();
				} else {
					UpdatePrice();
				}
			}
		});
		myMobile.setOnClickListener(this);
		myCarInfo.setOnClickListener(this);
		parkingBay.setOnClickListener(this);
		serverTime.setOnClickListener(this);
		super.initView();
	}

	/**
	 * With the toggle checked, the shown price is price plus surcharge; otherwise it is the base
	 * price. For example, price 30 and surcharge 10 with the toggle on passes 40 to
	 * Utils.get2Double for both texts. The unchecked branch leaves both texts as they are when
	 * getPrice() is null.
	 */
	protected void UpdatePrice() {
		if (project != null) {
			if (toggleButton.isChecked()) {
				price.setText(Utils.get2Double(project.getPriceSurcharge() + project.getPrice()));
				totalprice.setText("您的车型价格是" + Utils.get2Double(project.getPriceSurcharge() + project.getPrice()) + "元");
			} else {
				if (project.getPrice() != null) {
					price.setText(Utils.get2Double(project.getPrice()));
					totalprice.setText("您的车型价格是" + Utils.get2Double(project.getPrice()) + "元");
				}
			}
		}
	}

	private void initTitle() {
		titlename = (TextView) findViewById(R.id.title_name);
		titlename.setText("上门洗车");
		back = (ImageView) findViewById(R.id.gohome_btn);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * All UI changes from the network callbacks go through this handler, which is bound to the
	 * main thread's looper. Only the codes below have a branch; any other what value (14, 101)
	 * is ignored.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Offline case, sent by getServerTime, submit and getWeiXinPayTn; it closes whichever
			// of the two dialogs is showing before the toast.
			case 0:
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				if (dlgProgress != null && dlgProgress.isShowing()) {
					dlgProgress.dismiss();
				}
				Utils.ShowToast(MobileCarWashActivity.this, "请检查您的网络");
				break;
			case Constants.SUBMIT_ERROR:
			// SUBMIT_ERROR comes from a failed orderGenerate request; this branch only shows a
			// toast and closes no dialog.
			case 1:
				Utils.ShowToast(MobileCarWashActivity.this, "请检查您的网络");
				break;
			// Sent when the service-time or project request fails, or when the service-time
			// response has a nonzero code; only the time-loading dialog pd is closed.
			case 5:
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				Utils.ShowToast(MobileCarWashActivity.this, "加载失败");
				break;
			// The loading view is hidden only in this branch. With empty data, project stays null
			// and the price texts keep their layout values.
			case MEALSUC:
				loading.setVisibility(View.GONE);
				if (mealListModel != null) {
					if (mealListModel.data.size() > 0) {
						project = mealListModel.data.get(0);
						trim.setText(project.getPriceSurcharge().toString());
						if (toggleButton.isChecked()) {
							price.setText(Utils.get2Double(project.getPriceSurcharge() + project.getPrice()));
							totalprice.setText(
									"您的车型价格是" + Utils.get2Double(project.getPriceSurcharge() + project.getPrice()) + "元");
						} else {
							price.setText(Utils.get2Double(project.getPrice()));
							totalprice.setText("您的车型价格是" + Utils.get2Double(project.getPrice()) + "元");
						}
					}
				}
				break;
			// 以下是提交订单处理
			case Constants.SUBMIT_SUC:
				// Clears any further queued SUBMIT_SUC messages so that the pay flow is started
				// once for this message.
				mHandler.removeMessages(Constants.SUBMIT_SUC);
				// The check uses the WeChat package name; without the app, the order exists on the
				// server but no payment is started.
				if (Utils.isAppInstalled(MobileCarWashActivity.this, "com.tencent.mm")) {
					dlgProgress = ProgressDialog.show(MobileCarWashActivity.this, null, "启动微信支付,稍等...", true);
					dlgProgress.setCancelable(true);
					getWeiXinPayTn();
				} else {
					Utils.ShowToast(MobileCarWashActivity.this, "您未安装微信");
				}
				break;
			case Constants.SUBMIT_FAIL:
				mHandler.removeMessages(Constants.SUBMIT_FAIL);
				// messageStr holds the server's message from the orderGenerate response that
				// carried a nonzero code.
				Utils.ShowToast(MobileCarWashActivity.this, messageStr);
				break;
			case 1000:
				serverTime.setEnabled(true);
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				// The popup constructor adds the first day's slots to list, so the list is emptied
				// first to avoid keeping slots from an earlier popup.
				list.clear();
				menuWindow = new SelectPicPopupWindow(MobileCarWashActivity.this);

				// 显示窗口
				menuWindow.showAtLocation(serverTime, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * The three car fields are filled from the EditCarInfoActivity result; carTypeStr must be
	 * non-empty for checkData to pass, and all three go into attributeJson.
	 */
	private String carNumberStr = "";
	private String carColorStr = "";
	private String carTypeStr = "";
	private ProgressDialog pd;
	private SelectPicPopupWindow menuWindow;
	/**
	 * Backing list of the time grid; onItemClick indexes it by grid position, so it must hold
	 * exactly the slots the current adapter shows.
	 */
	ArrayList<ServiceTime> list = new ArrayList<ServiceTime>();
	protected String messageStr;
	private IWXAPI api;
	/**
	 * Parking place from EditCarParkPlaceActivity; its name is shown and its coordinates go into
	 * getCarInfo.
	 */
	private Place place;

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.button1:
			// The order is only posted when validation passes and a project has been loaded.
			if (checkData()) {
				if (project != null) {
					submit();
				} else {
					Utils.ShowToast(this, "项目加载失败");
				}
			}
			break;
		case R.id.my_car_info:
			// 选择车辆信息
			intent.setClass(this, EditCarInfoActivity.class);
			// The request codes 0 and 1 are not read back; onActivityResult tells the two results
			// apart by resultCode.
			startActivityForResult(intent, 0);
			break;
		case R.id.my_parking_bay:
			// 选择停车位信息
			intent.setClass(this, EditCarParkPlaceActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.server_time:
			// A new dialog is made on each tap; the 1000, 5 and 0 handler branches close it.
			pd = new ProgressDialog(this);
			pd.setMessage("加载服务器时间");
			pd.show();
			getServerTime();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in a fixed order: phone not empty, phone format, car chosen, position text, time
	 * text. The first failure shows its toast and returns false. For example, a valid phone with
	 * no car chosen shows "请输入您的爱车信息!".
	 */
	private boolean checkData() {
		if (car_order_tel.getText().toString().length() > 0) {
			if (Utils.isMobileNO(car_order_tel.getText().toString())) {
				if (carTypeStr.length() > 0) {
					if (carposition.getText().toString().length() > 0) {
						if (yourTime.getText().toString().length() > 0) {
							return true;
						} else {
							Utils.ShowToast(this, "请输入您的预约时间!");
						}
					} else {
						Utils.ShowToast(this, "请输入您的爱车位置!");
					}
				} else {
					Utils.ShowToast(this, "请输入您的爱车信息!");
				}
			} else {
				Utils.ShowToast(this, "请输入正确的手机号!");
			}
		} else {
			Utils.ShowToast(this, "手机号不能为空!");
		}
		return false;
	}

	/**
	 * 查看服务器时间
	 */
	public void getServerTime() {
		// The Message is final so that the callbacks can set its what and send it; each path sends
		// it at most once.
		final Message msg = new Message();
		msg.what = 1;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;
			mHandler.sendMessage(msg);
		} else {
			RequestParams params = new RequestParams();
			// The industry id is a fixed "4" here, while getMealList sends the application's
			// industry id.
			params.put("industryId", "4");
			params.put("token", Myshared.getToken());

			// Code 0 opens the time popup; any other code or a failure sends 5, which the handler
			// answers by closing the loading dialog.
			MyRestClient.post("personaltailor/orderAvailableServiceTime", params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject response) {
					// 成功
					UtilsDebug.Log("CarWashActivity", response.toString());
					serviceTimeModel = JsonUtils.deserializeAsObject(response.toString(), ServiceTimeModel.class);
					UtilsDebug.Log(TAG, serviceTimeModel.toString());
					// Code 0 leaves serviceTimeModel ready for SelectPicPopupWindow, which reads
					// its keys and values.
					if (serviceTimeModel.code == 0) {
						msg.what = 1000;
					} else {
						msg.what = 5;
					}
					mHandler.sendMessage(msg);
				}

				@Override
				public void onFailure(Throwable error, String content) {
					msg.what = 5;
					mHandler.sendMessage(msg);
					// 失败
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

	public void getMealList() {
		final Message msg = new Message();
		msg.what = 1;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;
		} else {
			RequestParams params = new RequestParams();
			params.put("industryId", application.getIndustryid() + "");
			params.put("agentId", application.getAgentId() + "");
			params.put("type", "0");
			// City id comes from shared preferences under "personnal_cityid" and defaults to 0.
			params.put("cityId", Myshared.getInt("personnal_cityid", 0) + "");
			MyRestClient.post("personaltailor/searchProjectPage", params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject response) {
					// 成功
					UtilsDebug.Log(TAG, response.toString());
					mealListModel = JsonUtils.deserializeAsObject(response.toString(), ExtraVlueMealListModel.class);
					UtilsDebug.Log(TAG, mealListModel.toString());
					// A nonzero code sends MEALFAIL, and the project and loading view are left as
					// they were.
					if (mealListModel.code == 0) {
						msg.what = MEALSUC;
					} else {
						msg.what = MEALFAIL;
					}
					mHandler.sendMessage(msg);
				}

				@Override
				public void onFailure(Throwable error, String content) {
					msg.what = 5;
					mHandler.sendMessage(msg);
					// 失败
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

	/**
	 * Bottom popup with four day tabs above a grid of time slots. It is built only in the 1000
	 * branch, after serviceTimeModel holds a code-0 response. It reads keys 0 to 3 and values 0 to
	 * 3, so the data must have at least four days.
	 */
	@SuppressLint("ResourceAsColor")
	public class SelectPicPopupWindow extends PopupWindow
			implements View.OnClickListener, AdapterView.OnItemClickListener {

		private View mMenuView;
		private TextView time1, time2, time3, time4;
		GridView gridView;

		public SelectPicPopupWindow(Activity context) {
			super(context);
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mMenuView = inflater.inflate(R.layout.car_server_time_dialog, null);
			gridView = (GridView) mMenuView.findViewById(R.id.gridView1);
			gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			time1 = (TextView) mMenuView.findViewById(R.id.time1);
			time2 = (TextView) mMenuView.findViewById(R.id.time2);
			time3 = (TextView) mMenuView.findViewById(R.id.time3);
			time4 = (TextView) mMenuView.findViewById(R.id.time4);
			// 加载今天的数据
			list.addAll(serviceTimeModel.data.getValues().get(0));
			ServerTimeAdapter adapter = new ServerTimeAdapter(MobileCarWashActivity.this, list);
			gridView.setAdapter(adapter);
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
			this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			// 设置SelectPicPopupWindow弹出窗体的高
			this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			// 设置SelectPicPopupWindow弹出窗体可点击
			this.setFocusable(true);
			// 设置SelectPicPopupWindow弹出窗体动画效果
			this.setAnimationStyle(R.style.AnimBottom);
			// 实例化一个ColorDrawable颜色为半透明
			ColorDrawable dw = new ColorDrawable(0xb0000000);
			// 设置SelectPicPopupWindow弹出窗体的背景
			this.setBackgroundDrawable(dw);
			// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
			mMenuView.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					// A release above the top of pop_layout, in the dimmed area, closes the popup;
					// returning true consumes every touch on the root view.
					int height = mMenuView.findViewById(R.id.pop_layout).getTop();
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

		// 将所有日期文字重置为灰色
		public void setBackGround() {
			time1.setTextColor(getResources().getColor(R.color.hui));
			time2.setTextColor(getResources().getColor(R.color.hui));
			time3.setTextColor(getResources().getColor(R.color.hui));
			time4.setTextColor(getResources().getColor(R.color.hui));
		}

		/**
		 * Each tab replaces the contents of list with that day's slots, sets a fresh adapter,
		 * greys all tabs, then highlights the tapped one. For example, tapping time3 loads values
		 * index 2.
		 */
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.time1:
				list.clear();
				list.addAll(serviceTimeModel.data.getValues().get(0));
				ServerTimeAdapter adapter1 = new ServerTimeAdapter(MobileCarWashActivity.this, list);
				gridView.setAdapter(adapter1);
				setBackGround();
				time1.setTextColor(getResources().getColor(R.color.person_stylecolor));
				break;
			case R.id.time2:
				list.clear();
				list.addAll(serviceTimeModel.data.getValues().get(1));
				ServerTimeAdapter adapter2 = new ServerTimeAdapter(MobileCarWashActivity.this, list);
				gridView.setAdapter(adapter2);
				setBackGround();
				time2.setTextColor(getResources().getColor(R.color.person_stylecolor));
				break;
			case R.id.time3:
				list.clear();
				list.addAll(serviceTimeModel.data.getValues().get(2));
				ServerTimeAdapter adapter3 = new ServerTimeAdapter(MobileCarWashActivity.this, list);
				gridView.setAdapter(adapter3);
				setBackGround();
				time3.setTextColor(getResources().getColor(R.color.person_stylecolor));
				break;
			case R.id.time4:
				list.clear();
				list.addAll(serviceTimeModel.data.getValues().get(3));
				ServerTimeAdapter adapter4 = new ServerTimeAdapter(MobileCarWashActivity.this, list);
				gridView.setAdapter(adapter4);
				setBackGround();
				time4.setTextColor(getResources().getColor(R.color.person_stylecolor));
				break;
			default:
				break;
			}

		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 先判断时间是否可预约
			if (list.get(position).getStatus() == 0) {
				yourTime.setText(list.get(position).getServiceTime());
				dismiss();
			} else {
				Utils.ShowToast(MobileCarWashActivity.this, "不可预约!");
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Result 300 carries the car extras; the label is shown only when the type is non-empty.
		// For example, number A1, type X and color red shows "A1 X(red)".
		if (resultCode == 300) {
			carTypeStr = data.getStringExtra("carType");
			carNumberStr = data.getStringExtra("carNumber");
			carColorStr = data.getStringExtra("carColor");
			if (carTypeStr.length() > 0) {
				cartype.setText(
						carNumberStr + " " + carTypeStr + "(" + carColorStr + ")");
			}
		} else if (resultCode == EditCarParkPlaceActivity.RESULT_PLACE) {
			// The Place extra is kept in the place field so that getCarInfo can later read its
			// name and coordinates.
			place = (Place) data.getSerializableExtra("position");
			carposition.setText(place.getName());
		}
	}

	/**
	 * Posts orderId and the AGENTID value from app meta-data (default 0). On code 0 it copies the
	 * data fields into a PayReq and sends it to WeChat, with the order id in extData.
	 */
	public void getWeiXinPayTn() {

		final Message msg = new Message();
		msg.what = 1;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;
			mHandler.sendMessage(msg);
		} else {
			RequestParams params = new RequestParams();
			params.put("orderid", orderId + "");
			params.put("agentid", DHotelApplication.getAppInfo().metaData.getInt("AGENTID", 0) + "");
			MyRestClient.postPayment(ServerUrl.PERSONALTAILOR_PREPAYPERSONALTAILOR, params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							try {
								// A missing key makes getInt, getJSONObject or getString throw;
								// the catch below closes the dialog through onPayFailed.
								if (response.getInt("code") == 0) {
									PayReq req = new PayReq();
									JSONObject json = response.getJSONObject("data");
									UtilsDebug.Log(TAG, response.toString());
									req.appId = json.getString("appid");
									UtilsDebug.Log(TAG, "weixinid" + req.appId);
									req.partnerId = json.getString("partnerid");
									req.prepayId = json.getString("prepayid");
									req.nonceStr = json.getString("noncestr");
									req.timeStamp = json.getString("timestamp");
									req.packageValue = json.getString("package");
									req.sign = json.getString("sign");
									req.extData = orderId + "";
									UtilsDebug.Log("~~~~~~~~~~~~~~~~~~", req.toString());
									// The send result is only logged; the dialog stays open until
									// onPause runs when WeChat comes to the front.
									boolean b = api.sendReq(req);
									UtilsDebug.Log("~~~~~~~~~~~~~~~~~~", b + "");
								} else {
									Utils.ShowToast(MobileCarWashActivity.this, response.getString("message"));
									// An error code closes the dialog here; on success it
									// stays until onPause.
									if (dlgProgress != null && dlgProgress.isShowing()) {
										dlgProgress.dismiss();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								UtilsDebug.Log(TAG, "解析返回结果异常." + e.getMessage());
								onPayFailed();
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							// The failure paths call onPayFailed directly and do not send msg to
							// the handler.
							msg.what = 14;
							onPayFailed();
						}

						@Override
						public void onFailure(Throwable e, JSONObject errorResponse) {
							msg.what = 14;
							onPayFailed();
							super.onFailure(e, errorResponse);
						}
					});

		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (dlgProgress != null && dlgProgress.isShowing()) {
			dlgProgress.dismiss();
		}
	}

	private void onPayFailed() {
		if (dlgProgress != null && dlgProgress.isShowing()) {
			dlgProgress.dismiss();
		}
		Utils.ShowToast(this, "微信支付启动失败");
	}

	// 以下是订单代码
	private void submit() {
		final Message msg = new Message();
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
			// The top-level coordinates and artificer id are fixed at "0", and the project count
			// at "1"; the real place coordinates travel inside attributeJson.
			params.put("userLongitude", "0");
			params.put("userLatitude", "0");
			params.put("artificerId", "0");
			params.put("serviceTimeStr", yourTime.getText().toString());
			params.put("projectId", project.getId() + "");
			params.put("projectNumber", "1");
			params.put("attributeJson", JsonUtils.seriazileAsString(getCarInfo()));
			MyRestClient.post("personaltailor/orderGenerate", params, new JsonHttpResponseHandler() {
				private JSONObject json;

				@Override
				public void onSuccess(JSONObject response) {
					UtilsDebug.Log(TAG, response.toString());
					json = response.optJSONObject("data");
					// optJSONObject gives null when "data" is absent, so a code-0 response is read
					// as carrying a data object.
					if (response.optInt("code") == 0) {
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
					msg.what = Constants.SUBMIT_ERROR;
					mHandler.sendMessage(msg);
				}

				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					msg.what = Constants.SUBMIT_ERROR;
					mHandler.sendMessage(msg);
					super.onFailure(e, errorResponse);
				}
			});

		}

	}

	/**
	 * Builds the attribute payload for the order. interiorClean is "1" when the toggle is checked,
	 * otherwise "0". Address and coordinates are set only when a place was chosen; the coordinates
	 * are turned into strings.
	 */
	private CarInfo getCarInfo() {
		CarInfo carInfo = new CarInfo();
		carInfo.setNumber(carNumberStr);
		carInfo.setModel(carTypeStr);
		carInfo.setColor(carColorStr);
		carInfo.setInteriorClean(toggleButton.isChecked() ? 1 + "" : 0 + "");
		if (place != null) {
			carInfo.setAddress(place.getName());
			carInfo.setLongitude(place.getLocation().getLng() + "");
			carInfo.setLatitude(place.getLocation().getLat() + "");
		}
		return carInfo;
	}
}
