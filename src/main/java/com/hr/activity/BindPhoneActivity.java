/*
 * Binds a mobile number to the current user in two steps. The code button first sends the number
 * to the server and, if it is accepted, requests a verification code whose value the client keeps.
 * The bind button then compares the typed code with that value and posts the number and code for
 * binding. getUserByName and getCode report to mHandler while boundPhone reports to mHandler2, and
 * the same what codes mean different things in each. TimeCount disables the code button for sixty
 * seconds once a request is under way.
 */
package com.hr.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hr.net.MyRestClient;
import com.hr.net.ServerUrl;
import com.hr.util.Helper;
import com.hr.util.Myshared;
import com.hr.util.TextUtil;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.hr.util.ValidUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalmevex.zibo.R;

import org.json.JSONObject;

public class BindPhoneActivity extends Activity implements View.OnClickListener {

	private ImageView back;
	private TextView title;
	private EditText etVerificationCode, etPhone;
	private Button tvVerificationCode, btnBand;
	private TimeCount timeCount;
	// 倒计时毫秒数
	private long millisInFuture = 60 * 1000;
	// 计时间隔
	private long countDownInterval = 1 * 1000;
	private String identifyingCodeStr, authcode;
	protected String message;
	private String phone;
	private ProgressDialog dlgProgress;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bandphone);
		init();
		initTitle();
	}

	private void initTitle() {
		title = (TextView) findViewById(R.id.title_name);
		// The title depends on whether a phone is already bound: changing it versus binding for
		// the first time.
		if (Myshared.isBindPhone()) {
			title.setText("修改绑定手机号");
		}else{
			title.setText("绑定手机号");
		}
		back = (ImageView) findViewById(R.id.gohome_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
	}

	private void init() {
		tvVerificationCode = (Button) findViewById(R.id.tv_verification_code);
		etVerificationCode = (EditText) findViewById(R.id.et_verification_code);
		etPhone = (EditText) findViewById(R.id.et_phone);
		btnBand = (Button) findViewById(R.id.btn_band);
		btnBand.setOnClickListener(this);
		tvVerificationCode.setOnClickListener(this);
		// One timer is built here and restarted with start() for each code request.
		timeCount = new TimeCount(millisInFuture, countDownInterval);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.tv_verification_code:
			phone = etPhone.getText().toString().trim();
			String message = ValidUtil.validPhone(phone);
			if (TextUtil.stringIsNotNull(message)) {
				Utils.ShowToast(BindPhoneActivity.this, message);
			} else {
				// The progress dialog stays up through both requests; mHandler dismisses it when
				// the code arrives or either step fails.
				dlgProgress = ProgressDialog.show(BindPhoneActivity.this, null, "正在获取验证码", true);
				dlgProgress.setCancelable(true);
				getUserByName(phone);
			}
			break;
		case R.id.btn_band:
			phone = etPhone.getText().toString().trim();
			String phoneMessage = ValidUtil.validPhone(phone);
			if (TextUtil.stringIsNotNull(phoneMessage)) {
				Utils.ShowToast(BindPhoneActivity.this, phoneMessage);
			} else {
				identifyingCodeStr = etVerificationCode.getText().toString();
				String codeMessage = ValidUtil
						.validIdentifyingCode(identifyingCodeStr);

				if (TextUtil.stringIsNotNull(codeMessage)) {
					Utils.ShowToast(BindPhoneActivity.this, codeMessage);
				} else {
					// authcode is null until getCode succeeds, so binding is refused with a toast
					// before a code has been fetched; the comparison happens locally, before any
					// request.
					if (!identifyingCodeStr.equals(authcode)) {
						Utils.ShowToast(BindPhoneActivity.this, "请输入正确的验证码");
					} else {
						dlgProgress = ProgressDialog.show(BindPhoneActivity.this, null, "正在绑定", true);
						dlgProgress.setCancelable(true);
						boundPhone();
					}
				}
			}

			break;
		case R.id.gohome_btn:
			finish();
			break;

		}
	}

	/**
	 * 定义一个倒计时的内部类
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			tvVerificationCode.setText("重新验证");
			tvVerificationCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			tvVerificationCode.setClickable(false);
			// Integer division shows whole seconds: with 59,400 ms left the button reads 59秒.
			tvVerificationCode.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	/**
	 * 通过用户名查找用户信息
	 */
	public void getUserByName(final String username) {
		// The username goes to the FORGET_PASSWORD endpoint; code "0" yields 106, which makes the
		// handler start the timer and call getCode, while any other code stores the server's
		// message for the toast shown on 107.
		final Message msg = new Message();
		msg.what = 1;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;
			mHandler.sendMessage(msg);
		} else {
			RequestParams params = new RequestParams();
			params.put("username", username);

			MyRestClient.post(ServerUrl.FORGET_PASSWORD, params,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(JSONObject json) {

							String result = json.optString("code");

							if (result.equals("0")) {
								msg.what = 106;
							} else {
								message = json.optString("message");
								msg.what = 107;
							}
							mHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable error, String content) {
							 msg.what=107;
							 mHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable e, JSONObject errorResponse) {
							msg.what=107;
							mHandler.sendMessage(msg);
							super.onFailure(e, errorResponse);
						}
					});
		}
	}

	/**
	 * 绑定手机号码
	 */
	public void boundPhone() {
		// No default code is set; each branch below assigns 1000, 101 or 5 before sending to
		// mHandler2.
		final Message msg = new Message();
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 5;
			mHandler2.sendMessage(msg);
		} else {
			RequestParams params = new RequestParams();
			params.put("mobile", phone);
			params.put("authcode", identifyingCodeStr);
			// userid falls back to "0" when none is stored.
			params.put("userid", Myshared.getString("userid", "0"));
			MyRestClient.post(ServerUrl.BINDMOBILEFORWXUSER, params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject json) {

							String result = json.optString("code");
							if (result.equals("0")) {
								msg.what = 1000;
							} else {
								msg.what = 101;
							}
							mHandler2.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable error, String content) {
							msg.what = 5;
							mHandler2.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable e,
								JSONObject errorResponse) {
							msg.what = 5;
							mHandler2.sendMessage(msg);
							super.onFailure(e, errorResponse);
						}
					});
		}
	}

	/**
	 * 获取验证码
	 */
	public void getCode() {
		final Message msg = new Message();
		msg.what = 1;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;
			mHandler.sendMessage(msg);
		} else {
			RequestParams params = new RequestParams();
			params.put("mobile", phone);
			params.put("msgtype", "1");

			MyRestClient.post(ServerUrl.GET_CODE, params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject json) {
							// The reply nests its result and authcode inside a regcode object
							// rather than at the top level.
							JSONObject jsonData = json.optJSONObject("regcode");

							UtilsDebug.Log("RegisterActivity",
									jsonData.toString());
							String result = jsonData.optString("result");
							if (result.equals("0")) {
								// Kept in memory only, for the comparison made when the bind
								// button is pressed.
								authcode = jsonData.optString("authcode");
								msg.what = 1000;
							} else {
								msg.what = 101;
							}
							mHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable error, String content) {
							 msg.what=101;
							 mHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable e, JSONObject errorResponse) {
							msg.what=101;
							mHandler.sendMessage(msg);
							super.onFailure(e, errorResponse);
						}
					});
		}

	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The countdown, already begun on 106, is started again from the moment the code is
			// received.
			case 1000:
				dlgProgress.dismiss();
				timeCount.start();
				break;
			case 101:
				dlgProgress.dismiss();
				break;
			case 107:
				Utils.ShowToast(BindPhoneActivity.this, message);
				dlgProgress.dismiss();
				break;
			// 106 keeps the progress dialog open and chains straight into getCode.
			case 106:
				timeCount.start();
				getCode();
				break;
			case 0:
				dlgProgress.dismiss();
				Utils.ShowToast(BindPhoneActivity.this, "网络连接不可用");
				break;
			case 5:
				dlgProgress.dismiss();
				Utils.ShowToast(BindPhoneActivity.this, "绑定失败");
				break;
			}
		}

	};
	private Handler mHandler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				// A successful binding stores the number under "mobile" before closing the screen.
				Myshared.saveData("mobile", phone);
				dlgProgress.dismiss();
				finish();
				break;
			case 5:
				dlgProgress.dismiss();
				break;
			// Reached when the bind reply carries a code other than "0".
			case 101:
				dlgProgress.dismiss();
				Utils.ShowToast(BindPhoneActivity.this, "获取验证码失败");
				break;
			case 100:
				dlgProgress.dismiss();
				break;
			}
		}

	};

}
