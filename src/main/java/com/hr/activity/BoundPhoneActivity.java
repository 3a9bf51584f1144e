/*
 * Binds a phone number to the stored user id in two steps: the user requests a code for a number,
 * then submits that code to bind. getCode posts the number to the code endpoint and keeps the
 * returned authcode. checksub compares the typed code with authcode on the device before
 * boundPhone posts the bind request. Both network methods report to a single Handler by setting
 * Message.what. The Handler dismisses the progress dialog that the click handler showed, then
 * shows a toast, fills the code field or finishes with result 200.
 */
package com.hr.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hr.base.BaseActivity;
import com.hr.net.MyRestClient;
import com.hr.net.ServerUrl;
import com.hr.util.AppManager;
import com.hr.util.Helper;
import com.hr.util.Myshared;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.jalmevex.zibo.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * @ClassName: BoundPhoneActivity.java
 * @Description: 绑定手机号
 * 
 */
public class BoundPhoneActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView title;
	private ImageView back;
	private Button get_code;
	private Button submit;
	private EditText register_phone;
	private EditText register_code;
	private Context mContext;
	private ProgressDialog dlgProgress;
	/**
	 * The number a code was last requested for. checksub requires the typed number to still equal
	 * it, and boundPhone sends this value rather than the live field text.
	 */
	private String mobile;
	private String mobile_num;
	private String currentTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		mContext = this;
		AppManager.getAppManager().addActivity(this);
		initView();
	}

	@Override
	public void initView() {
		new Myshared();
		get_code = (Button) findViewById(R.id.btn_get_code);
		get_code.setOnClickListener(this);
		register_phone = (EditText) findViewById(R.id.register_phone);
		register_code = (EditText) findViewById(R.id.register_code);
		// Disabled so the user cannot type into it; only the Handler fills it after a successful
		// code request.
		register_code.setEnabled(false);
		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(this);
		initTitle();
		super.initView();
	}

	private void initTitle() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("绑定手机号");
		back = (ImageView) findViewById(R.id.gohome_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
	}

	@Override
	public void setValue() {
		super.setValue();
	}

	@Override
	public void onClick(View view) {
		new Intent();
		switch (view.getId()) {
		case R.id.submit:
			checksub();
			break;
		case R.id.btn_get_code:
			mobile = register_phone.getText().toString();
			if (Utils.isMobileNO(mobile)) {
				// Shown before getCode so each Handler case reached from getCode (0, 100, 101) has
				// a dialog to dismiss.
				dlgProgress = ProgressDialog.show(this, null, getResources()
						.getString(R.string.subing), true);
				dlgProgress.setCancelable(true);
				getCode(mobile);
			} else {
				Utils.ShowToast(this, "请输入正确的手机号");
			}
			break;
		case R.id.gohome_btn:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks in this order: field not empty, valid format, a code fetched for this exact number,
	 * then a matching code. Example: a code is requested for 13800000000 and the server returns
	 * 1234. If the user then edits the number to 13900000000, the mobile check fails and "请获取验证码！"
	 * is shown even when 1234 is typed.
	 */
	private void checksub() {
		if (register_phone.getText().toString().length() > 0) {
			if (Utils.isMobileNO(register_phone.getText().toString())) {
				if (authcode != null && !authcode.equals("")
						&& register_phone.getText().toString().equals(mobile)) {
					if (authcode.equals(register_code.getText().toString())) {
						dlgProgress = ProgressDialog.show(this, null,
								getResources().getString(R.string.subing),
								true);
						dlgProgress.setCancelable(true);
						boundPhone();
					} else {
						Utils.ShowToast(this, "验证码错误，请重新输入");
					}

				} else {
					Utils.ShowToast(mContext, "请获取验证码！");
				}
			} else {
				Utils.ShowToast(this, "请输入正确的手机号");
			}
		} else {
			Utils.ShowToast(this, "请输入绑定手机号");
		}
	}

	/**
	 * @Title: boundPhone
	 * @return void 返回类型
	 */
	public void boundPhone() {
		// One Message per request; each path sets what once and sends it once. Values are 0 for no
		// network, 1000 for bound, 101 for server code -1 and 5 for any other outcome.
		final Message msg = new Message();
		msg.what = 1;
		if (!(Helper.checkConnection(getApplicationContext()))) {
			msg.what = 0;
			mHandler.sendMessage(msg);
		} else {
			RequestParams params = new RequestParams();
			params.put("mobile", mobile);
			// Sends "0" when no user id is stored.
			params.put("userid",
					Myshared.getString("userid", "0"));
			MyRestClient.post(ServerUrl.BOUND_PHONE, params,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(JSONObject response) {
							String result = response
									.optString("code");
							// Code "-1" maps to 101, which the Handler handles by only dismissing
							// the dialog. Any other non-zero code maps to 5, which also shows
							// "绑定失败".
							if (result.equals("0")) {
								msg.what = 1000;
							} else if (result.equals("-1")) {
								msg.what = 101;
							} else {
								msg.what = 5;
							}
							mHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable error, String content) {
							msg.what = 5;
							mHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable throwable,
								JSONObject errorResponse) {
							msg.what = 5;
							mHandler.sendMessage(msg);
							super.onFailure(throwable, errorResponse);
						}

					});
		}
	}

	/**
	 * Empty until a code request succeeds; checksub treats empty as "no code fetched yet".
	 */
	private String authcode = "";

	/**
	 * @Title: getCode
	 * @param mobile
	 * @return void 返回类型
	 */
	public void getCode(String mobile) {
		final Message msg = new Message();
		msg.what = 1;
		if (!(Helper.checkConnection(getApplicationContext()))) {
			msg.what = 0;
			mHandler.sendMessage(msg);
		} else {
			RequestParams params = new RequestParams();
			params.put("mobile", mobile);
			MyRestClient.post(ServerUrl.GET_CODE, params,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(JSONObject response) {
							JSONObject jsonData = response
									.optJSONObject("regcode");
							UtilsDebug.Log("RegisterActivity",
									jsonData.toString());
							String result = jsonData
									.optString("result");
							// Result "0" stores the server's authcode and sends 100. Any other
							// result, and either failure callback, sends 101, which only dismisses
							// the dialog.
							if (result.equals("0")) {
								authcode = jsonData.optString("authcode");
								msg.what = 100;

							} else {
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
						public void onFailure(Throwable throwable,
								JSONObject errorResponse) {
							msg.what = 101;
							mHandler.sendMessage(msg);
							super.onFailure(throwable, errorResponse);
						}

					});
		}
	}

	/**
	 * Created with the activity on the UI thread, so handleMessage runs there and may touch views.
	 * Each handled case dismisses dlgProgress, which the caller showed before starting the
	 * request.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				dlgProgress.dismiss();
				Utils.ShowToast(BoundPhoneActivity.this, "网络连接失败，请检查网络");
				break;
			case 101:
				dlgProgress.dismiss();
				break;
			// 获取验证码成功
			case 100:
				dlgProgress.dismiss();
				// Writes the received code into the disabled field so the user only has to press
				// submit.
				register_code.setText(authcode);
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy年MM月dd日   HH:mm:ss     ");
				// Records the time of the successful code fetch in currentTime.
				Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
				currentTime = formatter.format(curDate);
				break;
			case 1000:
				// The bound number is saved first. Result 200 then tells a caller that started
				// this screen for a result that binding succeeded.
				Myshared.saveData("mobile", mobile);
				setResult(200);
				finish();
				dlgProgress.dismiss();
				break;
			case 5:
				dlgProgress.dismiss();
				Utils.ShowToast(BoundPhoneActivity.this, "绑定失败");
				break;
			}
		}

	};

	@Override
	public void onResume() {
		super.onResume();
		// Umeng analytics session tracking, paired with the onPause call below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
