/*
 * Runs the phone-number step of sign-up. Tapping the get-code button first checks the number with
 * the server. Only then does it request a verification code. Network callbacks pass results to
 * mHandler, which dismisses the progress dialog, fills the code field and locks the phone field.
 * Submit compares that field with authcode and passes the number, code, request time and incoming
 * type to SetPasswdActivity.
 */
package com.hr.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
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

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private EditText register_phone;
	private EditText register_code;
	private Button get_code;
	private Button submit;
	private String mobile;
	private String mobile_num;
	private ImageView back;
	private TextView title;
	/**
	 * Code taken from the GET_CODE reply. It stays null until a request succeeds, so submit's
	 * equals check fails before then.
	 */
	private String authcode;
	private ProgressDialog dlgProgress;
	private String currentTime;
	/**
	 * Toast text for message 107, set by getUserByName from a server reply or for a missing
	 * connection.
	 */
	protected String message;
	/**
	 * Message 100 and 101 end getCode, 106 moves from the user check into getCode, and 107 ends
	 * getUserByName with an optional toast. Every path that shows dlgProgress ends in 100, 101 or
	 * 107, and each of these dismisses it.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				dlgProgress.dismiss();
				register_code.setText(authcode);
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy年MM月dd日   HH:mm:ss     ");
				Date curDate = new Date(System.currentTimeMillis());
				currentTime = formatter.format(curDate);
				// Locks the number, so the mobile read on submit is the one the code was requested
				// for.
				register_phone.setEnabled(false);
				break;
			case 101:
				dlgProgress.dismiss();
				break;
			case 106:
				getCode(mobile);
				break;
			case 107:
				if (StringUtils.isNotBlank(message))
					Utils.ShowToast(RegisterActivity.this, message);
				dlgProgress.dismiss();
				break;
			}
		}
	};
	/**
	 * Replaced in onCreate by the intent's "type" extra and forwarded unchanged to
	 * SetPasswdActivity.
	 */
	private String type = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		AppManager.getAppManager().addActivity(this);
		type = getIntent().getStringExtra("type");
		initView();
	}

	@Override
	public void initView() {
		new Myshared();
		get_code = (Button) findViewById(R.id.btn_get_code);
		get_code.setOnClickListener(this);

		register_phone = (EditText) findViewById(R.id.register_phone);
		register_code = (EditText) findViewById(R.id.register_code);
		// Disabled, so the code is never typed in; it is only filled in by the handler from the
		// server reply.
		register_code.setEnabled(false);

		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(this);
		initTitle();
		super.initView();
	}

	private void initTitle() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("注册");
		back = (ImageView) findViewById(R.id.gohome_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);

	}

	@Override
	public void setValue() {

		super.setValue();
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.submit:
			// Emptiness is tested first so an empty field gets its own toast. A non-empty field
			// still fails while authcode is null, because equals(null) is false.
			if (!register_code.getText().toString().isEmpty()
					&& register_code.getText().toString().equals(authcode)) {
				intent.putExtra("mobile", register_phone.getText().toString());
				intent.putExtra("verificationCode", authcode);
				intent.putExtra("requestCodeTime", currentTime);
				intent.setClass(this, SetPasswdActivity.class);
				intent.putExtra("type", type);
				startActivity(intent);
			} else {
				if (register_code.getText().toString().isEmpty()) {
					Utils.ShowToast(RegisterActivity.this, "验证码不能为空");

				} else {
					Utils.ShowToast(RegisterActivity.this, "验证码错误，请重新输入");
				}
			}
			break;
		case R.id.btn_get_code:
			mobile = register_phone.getText().toString();
			// Only a number that Utils.isMobileNO accepts starts the dialog and the request chain;
			// anything else just shows a toast and sends nothing.
			if (Utils.isMobileNO(mobile)) {
				dlgProgress = ProgressDialog.show(RegisterActivity.this, null,
						this.getResources().getString(R.string.subing), true);
				dlgProgress.setCancelable(true);

				// getCode is not called directly; it runs only when this reply sends message 106.
				getUserByName(mobile);

			} else {
				Utils.ShowToast(RegisterActivity.this, "请输入正确的手机号");
			}
			break;
		case R.id.gohome_btn:
			finish();
			break;
		}
	}

	/**
	 * The handler gets 100 with authcode set on success. It gets 101 for no connection, a reply
	 * without "regcode", a result other than "0", or either failure callback.
	 */
	public void getCode(String mobile) {
		final Message msg = new Message();
		msg.what = 1;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 101;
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
							if (jsonData == null) {
								msg.what = 101;
								mHandler.sendMessage(msg);
								return;
							}
							UtilsDebug.Log("RegisterActivity",
									jsonData.toString());
							String result = jsonData.optString("result");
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
						public void onFailure(Throwable e, JSONObject errorResponse) {
							msg.what = 101;
							mHandler.sendMessage(msg);
							super.onFailure(e, errorResponse);
						}

					});

		}
	}

	/**
	 * Reply code "0" leads to message 106. Any other code stores the server's message and sends
	 * 107. The failure callbacks send 107 without setting message, so a toast appears only if
	 * message already holds text.
	 */
	public void getUserByName(String username) {
		final Message msg = new Message();
		msg.what = 1;
		if (!Helper.checkConnection(getApplicationContext())) {
			message = "网络连接失败，请检查网络";
			msg.what = 107;
			mHandler.sendMessage(msg);
		} else {
			RequestParams params = new RequestParams();
			params.put("username", username);
			MyRestClient.post(ServerUrl.FORGET_PASSWORD, params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							if(response.optString("code").equals("0")){
								msg.what = 106;
							} else {
								message = response.optString("message");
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
						}

					});

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		// Matches the onResume call so the analytics session for this screen is closed.
		MobclickAgent.onPause(this);
	}
}
