/*
 * Lets the user pick a service address and an appointment time, then passes both to WorksActivity
 * in an OrderEnty. On create it fetches the user's address list only to decide whether tapping the
 * address row opens the address picker or the add-address form. The picked address comes back
 * through onActivityResult. Tapping the time row fetches available service times, and mHandler
 * then opens a bottom popup whose four tabs each load one group of slots into the shared list.
 * Both network callbacks report through mHandler, so the view changes after each call run in
 * handleMessage.
 */
package com.hr.activity.personal.nailart;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hr.adapter.ServerTimeAdapter;
import com.hr.base.BaseActivity;
import com.hr.entity.OrderEnty;
import com.hr.entity.personaltailor.Address;
import com.hr.entity.personaltailor.ServiceTime;
import com.hr.httpmodel.personaltailor.ServiceTimeModel;
import com.hr.net.MyRestClient;
import com.hr.util.AppManager;
import com.hr.util.Helper;
import com.hr.util.JsonUtils;
import com.hr.util.Myshared;
import com.hr.util.TextUtil;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalmevex.zibo.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderActivity extends BaseActivity implements View.OnClickListener {
	
	protected String TAG = "MobileCarWashActivity";
	/**
	 * Replaced on every successful service-time response and read by the popup for tab labels and
	 * slot groups, so it must be set before the popup is built.
	 */
	protected ServiceTimeModel serviceTimeModel;
	/**
	 * Shared by the activity and the popup: the popup constructor and tab clicks fill it with one
	 * tab's slots, and onItemClick reads the chosen slot's text from it.
	 */
	ArrayList<ServiceTime> list = new ArrayList<ServiceTime>();
	public static final String ORDERENTY = "OrderEnty";
	/**
	 * Passed unchanged to SelectAddressActivity as flagPosition.
	 */
	private int flagposition = -1;
	private ImageView back;
	private TextView titleName;
	private LinearLayout llNailAddress;
	private TextView tvNailAddress;
	private TextView tvNailName;
	private TextView tvNailPhone;
	private TextView tvNailTime;
	private TextView tvTishi;
	private ProgressDialog pd;
	/**
	 * Both network calls report here with what 1000, or 0 and 5 when they fail. arg1 tells them
	 * apart: getServerTime sets it to 1, and getAddress sets it to 0.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			
			case 0:
			case 5:
				// A failed service-time call only closes its dialog. A failed address call falls
				// through with length still 0, so the row opens the add form.
				if (msg.arg1 == 1) {
					pd.dismiss();
					break;
				}
			case 1000:
				if (msg.arg1 == 1) {
					pd.dismiss();
					// The popup constructor appends group 0 to list, so without this clear each
					// reopening would add the same slots again after the old ones.
					list.clear();
					// A new popup is built each time, so it shows the response just received and
					// starts on the first tab.
					menuWindow = new SelectPicPopupWindow(OrderActivity.this);
					menuWindow.showAtLocation(tvNailTime, Gravity.BOTTOM
							| Gravity.CENTER_HORIZONTAL, 0, 0);
				} else {
					// length is the address count from the last successful call and stays 0 when
					// none succeeded. Until this branch runs the row has no click listener, so
					// taps do nothing while the call is pending.
					if (length > 0) {
						llNailAddress.setOnClickListener(new View.OnClickListener() {

							 @Override
							 public void onClick(View v) {
								 Intent intent = new Intent(
								 OrderActivity.this,
								 SelectAddressActivity.class);
								 intent.putExtra("flagPosition", flagposition);
								 // onActivityResult checks the result code, not this request code,
								 // so the picker must return result code 200 for the address to be
								 // filled in.
								 startActivityForResult(intent, 200);
							 }
						 });
					}else{
						llNailAddress.setOnClickListener(new View.OnClickListener() {

							 @Override
							 public void onClick(View v) {
									Intent intent = new Intent(OrderActivity.this,AddAddressActivity.class);
									startActivityForResult(intent, 200);
							 }
						 });
					}
				}
				break;
			
			}
		};
	};
	private SelectPicPopupWindow menuWindow;
	/**
	 * Set only from a result with code 200 that carries data; the order button reads it when
	 * building the order.
	 */
	private Address adrEntitty;
    /**
     * Number of addresses in the last successful u_findAddressList response.
     */
    private int length;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_nail_order);
		AppManager.getAppManager().addActivity(this);
		initView();
		getAddress();
	}
	
	
	/**
	 * Only counts the user's addresses; the entries themselves are not kept. what starts at 1, but
	 * every path replaces it with 0, 5 or 1000 before sending.
	 */
	public void getAddress() {
		final Message msg = new Message();
		msg.what = 1;
		// 检查网络连接状态
		boolean isConnective = Helper
				.checkConnection(getApplicationContext());
		if (!isConnective) {
			msg.what = 0;// 没网络的判断
			mHandler.sendMessage(msg);
		} else {
			RequestParams params = new RequestParams();
			// userid falls back to "0" when none is stored.
			params.put("userid", Myshared.getString("userid", "0"));
			MyRestClient.post("u_findAddressList",
					params, new JsonHttpResponseHandler() {
						public void onSuccess(JSONObject response) {
							UtilsDebug.Log("BindBankCardActivity", response.toString());
							msg.arg1 = 0;
							// code is compared as the string "0"; for example code "0" with a data
							// array of 2 entries sets length to 2, and the row then opens the
							// picker.
							if (response.optString("code").equals("0")) {
								msg.what = 1000;
								JSONArray data = response.optJSONArray("data");
								length = data.length();
							} else {// 失败
								msg.what = 5;
							}
							mHandler.sendMessage(msg);
						}

						// arg1 keeps its default 0 on failure, so the handler treats this as the
						// address call.
						public void onFailure(Throwable error, String content) {
							msg.what = 5;
							mHandler.sendMessage(msg);
						}

						public void onFailure(Throwable e,
								JSONObject errorResponse) {
							msg.what = 5;
							mHandler.sendMessage(msg);
							super.onFailure(e, errorResponse);
						}
					});
		}
	}
	
	

	/**
	 * Only the time row, order button and back button get listeners here; the address row waits
	 * for the getAddress result.
	 */
	public void initView() {
		initTitle();
		findViewById(R.id.btn_order).setOnClickListener(this);
		llNailAddress = (LinearLayout) findViewById(R.id.ll_nail_address);

		findViewById(R.id.ll_nail_time).setOnClickListener(this);
		
		tvNailAddress = (TextView) findViewById(R.id.tv_nail_address);
		tvNailName = (TextView) findViewById(R.id.tv_nail_name);
		tvNailPhone = (TextView) findViewById(R.id.tv_nail_phone);
		tvNailTime = (TextView) findViewById(R.id.tv_nail_time);
		
		tvTishi = (TextView) findViewById(R.id.tv_tishi);
		
	}
	private void initTitle() {
		back = (ImageView) findViewById(R.id.gohome_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		titleName = (TextView) findViewById(R.id.title_name);
		titleName.setText("预约");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_nail_time:
			// A fresh dialog per tap; the handler dismisses it when the server-time message
			// arrives with arg1 1, on success or failure.
			pd = new ProgressDialog(this);
			pd.setMessage("加载服务器时间");
			pd.show();
			getServerTime();
			break;
		case R.id.btn_order:
			// Both checks read the displayed text rather than adrEntitty.
			if (TextUtil.stringIsNull(tvNailAddress.getText().toString())) {
				Utils.ShowToast(this, "地址不能为空!");
			} else if (TextUtil.stringIsNull(tvNailTime.getText().toString())) {
				Utils.ShowToast(this, "预约服务时间不能为空!");
			} else {
				// The order combines the picked address with the displayed time, and finish
				// removes this screen from the back stack.
				Intent intent = new Intent(OrderActivity.this, WorksActivity.class);
				OrderEnty  orderEnty = new OrderEnty();
				orderEnty.setUsername(adrEntitty.getRealname());
				orderEnty.setPhoneNum(adrEntitty.getMobile());
				orderEnty.setAddress(adrEntitty.getAddress());
				orderEnty.setLat(adrEntitty.getLat());
				orderEnty.setLon(adrEntitty.getLon());
				orderEnty.setServerAddress(adrEntitty.getServerAddress());
				orderEnty.setTime(tvNailTime.getText().toString());
				
				intent.putExtra(ORDERENTY, orderEnty);
				startActivity(intent);
				finish();
				
			}
			break;
			case R.id.gohome_btn:
				this.finish();
				break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The hint is hidden on any result code 200, even when no data comes back.
		if (resultCode == 200) {
			tvTishi.setVisibility(View.GONE);
			if (data != null) {
				adrEntitty = (Address) data.getSerializableExtra("data");
				tvNailAddress.setText(adrEntitty.getAddress());
				tvNailName.setText(adrEntitty.getRealname());
				tvNailPhone.setText(adrEntitty.getMobile());
			}
		}
	}

	/**
	 * Bottom popup with four tabs, time1 to time4, labelled from the first four keys, above a grid
	 * of slots. position remembers which tab's group list holds; it starts at 0 to match the
	 * constructor filling group 0.
	 */
	public class SelectPicPopupWindow extends PopupWindow implements View.OnClickListener, AdapterView.OnItemClickListener {

		private View mMenuView;
		private TextView time1;
		private TextView time2;
		private TextView time3;
		private TextView time4;
		GridView gridView;
		private int flagPosition;
		private int position;
		@SuppressWarnings("deprecation")
		@SuppressLint("ResourceAsColor")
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
			
			// The response needs at least four keys, and values must line up index by index with
			// keys, since tab i loads values.get(i).
			list.addAll(serviceTimeModel.data.getValues().get(0));
			ServerTimeAdapter adapter = new ServerTimeAdapter(OrderActivity.this,list);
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
			this.setWidth(LayoutParams.FILL_PARENT);
			// 设置SelectPicPopupWindow弹出窗体的高
			this.setHeight(LayoutParams.WRAP_CONTENT);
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

				// Releasing above the top of pop_layout dismisses; for example with pop_layout top
				// at 600, a release at y 400 closes and one at 700 stays open. Returning true
				// consumes every touch on the root view.
				public boolean onTouch(View v, MotionEvent event) {

					int height = mMenuView.findViewById(R.id.pop_layout)
							.getTop();
					int y = (int) event.getY();
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (y < height) {
							SelectPicPopupWindow.this.dismiss();
						}
					}
					return true;
				}
			});

		}
		
		/**
		 * Resets all four tab labels to hui before onClick highlights the chosen one.
		 */
		public void setBackGround() {
			time1.setTextColor(getResources().getColor(R.color.hui));
			time2.setTextColor(getResources().getColor(R.color.hui));
			time3.setTextColor(getResources().getColor(R.color.hui));
			time4.setTextColor(getResources().getColor(R.color.hui));
		}
		@Override
		public void onClick(View v) {
			// Each tab case refills list from the group at its index and sets a new adapter, so
			// the grid, list and position stay in step.
			switch (v.getId()) {
			case R.id.time1:
				position = 0;
				list.clear();
				list.addAll(serviceTimeModel.data.getValues().get(position));
				ServerTimeAdapter adapter = new ServerTimeAdapter(OrderActivity.this,list);
				gridView.setAdapter(adapter);
				setBackGround();
				time1.setTextColor(getResources().getColor(R.color.person_stylecolor));
				break;
			case R.id.time2:
				list.clear();
				position = 1;
				list.addAll(serviceTimeModel.data.getValues().get(position));
				ServerTimeAdapter adapter2 = new ServerTimeAdapter(OrderActivity.this,list);
				gridView.setAdapter(adapter2);
				setBackGround();
				time2.setTextColor(getResources().getColor(R.color.person_stylecolor));
				break;
			case R.id.time3:
				list.clear();
				position = 2;
				list.addAll(serviceTimeModel.data.getValues().get(position));
				ServerTimeAdapter adapter3 = new ServerTimeAdapter(OrderActivity.this,list);
				gridView.setAdapter(adapter3);
				setBackGround();
				time3.setTextColor(getResources().getColor(R.color.person_stylecolor));
				break;
			case R.id.time4:
				list.clear();
				position = 3;
				list.addAll(serviceTimeModel.data.getValues().get(position));
				ServerTimeAdapter adapter4 = new ServerTimeAdapter(OrderActivity.this,list);
				gridView.setAdapter(adapter4);
				setBackGround();
				time4.setTextColor(getResources().getColor(R.color.person_stylecolor));
				break;
			default:
				break;
			}
		}
		@Override
		public void onItemClick(AdapterView<?> adapter, View arg1, int position, long arg3) {
			// this.position is the tab and the parameter position is the grid cell; for example
			// tab 2, cell 5 reads values[2][5]. Status 0 means bookable, and the text then comes
			// from list, which holds the same group.
			ServiceTime serviceTime = serviceTimeModel.data.getValues().get(this.position).get(position);
			if (serviceTime.getStatus() == 0) {
				tvNailTime.setText(list.get(position).getServiceTime());
				dismiss();
			} else {
				Utils.ShowToast(OrderActivity.this, "不可预约!");
			}
		}
	}
	
	/**
	 * Fetches bookable slots for the popup. arg1 is set to 1 before the connection check, so even
	 * the no-network message closes the loading dialog.
	 */
	public void getServerTime() {
		final Message msg = new Message();
		msg.what = 1;
		// 检查网络连接状态
		boolean isConnective = Helper
				.checkConnection(getApplicationContext());
		msg.arg1 = 1;
		if (!isConnective) {
			msg.what = 0;// 没网络的判断
			mHandler.sendMessage(msg);
		} else {
			RequestParams params = new RequestParams();
			// industryId is fixed at "1" and sent with the stored token.
			params.put("industryId", "1");
			params.put("token", Myshared.getToken());
			MyRestClient
					.post("personaltailor/orderAvailableServiceTime",
							params, new JsonHttpResponseHandler() {
								public void onSuccess(JSONObject response) {
									msg.arg1 = 1;
									UtilsDebug.Log("CarWashActivity",
											response.toString());
									// The whole response is deserialized before the code check, so
									// serviceTimeModel is replaced even when code is non-zero.
									serviceTimeModel = JsonUtils
											.deserializeAsObject(
													response.toString(),
													ServiceTimeModel.class);
									UtilsDebug.Log(TAG,
											serviceTimeModel.toString());
									// Only code 0 opens the popup. Other codes send what 5, which
									// only closes the loading dialog.
									if (serviceTimeModel.code == 0) {
										msg.what = 1000;
									} else {// 失败
										msg.what = 5;
									}
									mHandler.sendMessage(msg);
								}

								public void onFailure(Throwable error,
										String content) {
									// Failures send 5 with arg1 still 1, which only closes the
									// loading dialog.
									msg.what = 5;
									mHandler.sendMessage(msg);
								}

								public void onFailure(Throwable e,
										JSONObject errorResponse) {
									msg.what = 5;
									mHandler.sendMessage(msg);
									super.onFailure(e, errorResponse);
								}

							});
		}
	}

}
