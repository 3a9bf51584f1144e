/*
 * Changes the signed-in user's phone number in two server round trips that share the mobile,
 * authcode and dlgProgress fields. Tapping the get-code button validates the number, shows a
 * progress dialog and calls getCode, which stores the returned authcode. Submitting runs checksub,
 * which calls boundPhone only when a code was fetched for the same number and the code field
 * matches it. Each network callback only sets a message code and posts it to mHandler, which
 * dismisses the dialog and updates the UI. A code of 1000 saves the new number, returns result 200
 * and closes the screen.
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

public class ResetPhoneActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView back;
	private TextView title;
	private EditText register_phone, register_code;

	private Button get_code, submit;

	private Context mContext;

	private ProgressDialog dlgProgress;
	/**
	 * Set only by a successful getCode reply; checksub treats null or empty as "no code requested
	 * yet".
	 */
	private String authcode;
	private String currentTime;
	private String mobile_num;
	/**
	 * The number the last code was requested for; checksub compares the current input to it, so
	 * editing the number after requesting a code forces a new request.
	 */
	private String mobile;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_resetphone);
		AppManager.getAppManager().addActivity(this);
		initView();
	}

	@Override
	public void initView() {

		new Myshared();

		get_code = (Button) this.findViewById(R.id.btn_get_code);
		get_code.setOnClickListener(this);
		register_phone = (EditText) this.findViewById(R.id.register_phone);
		register_code = (EditText) this.findViewById(R.id.register_code);
		// The code field stays disabled, so it is filled only by mHandler case 100 with the
		// server's authcode.
		register_code.setEnabled(false);
		submit = (Button) this.findViewById(R.id.submit);
		submit.setOnClickListener(this);
		initTitle();
		super.initView();
	}

	private void initTitle() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("修改手机号");
		back = (ImageView) findViewById(R.id.gohome_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
	}

	@Override
	public void setValue() {

		super.setValue();
	}

	@Override
	public void onClick(View v) {
		new Intent();
		switch (v.getId()) {
		case R.id.submit:
			checksub();
			break;
		case R.id.btn_get_code:
			mobile = register_phone.getText().toString();
			if (Utils.isMobileNO(mobile)) {
				// The dialog is created before the request so every handler case that dismisses it
				// has one to dismiss.
				dlgProgress = ProgressDialog.show(this, null,
						getResources().getString(R.string.subing), true);
				dlgProgress.setCancelable(true);
				getCode(mobile);
			} else
				Utils.ShowToast(this, "请输入正确的手机号");
			break;
		case R.id.gohome_btn:
			finish();
			break;
		default:
			break;
		}
	}

	private void checksub() {
		if (register_phone.getText().toString().length() > 0) {
			if (Utils.isMobileNO(register_phone.getText().toString())) {

				// Example: a code fetched for one number, after which the user types a different
				// number, fails the equals check and shows the "get code" toast instead of
				// binding.
				if (authcode == null || authcode.equals("")
						|| !register_phone.getText().toString().equals(mobile)) {
					Utils.ShowToast(mContext, "请获取验证码！");
				} else if (authcode.equals(register_code.getText().toString())) {
					dlgProgress = ProgressDialog.show(ResetPhoneActivity.this,
							null, getResources().getString(R.string.subing),
							true);
					dlgProgress.setCancelable(true);
					boundPhone();
				} else
					Utils.ShowToast(this, "验证码错误，请重新输入");
			} else
				Utils.ShowToast(this, "请输入正确的手机号");
		} else
			Utils.ShowToast(this, "请输入绑定手机号");
	}

	/**
	 * 更改手机号
	 */
	public void boundPhone() {
		final Message msg = new Message();
		// Each path below overwrites this before sending, so the handler never sees 1.
		msg.what = 1;

		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;
			mHandler.sendMessage(msg);
		} else {

			RequestParams params = new RequestParams();
			params.put("mobile", mobile);
			// Falls back to "0" when no userid has been saved.
			params.put("userid", Myshared.getString("userid", "0"));
			MyRestClient.post(ServerUrl.BOUND_PHONE, params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject ob1) {
							String result = ob1.optString("code");
							// Only a "code" of "0" counts as success (1000); any other value
							// becomes 101, which only dismisses the dialog without a toast.
							if (result.equals("0")) {
								msg.what = 1000;
							} else {
								msg.what = 101;
							}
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

	/**
	 * 获取验证码
	 */
	public void getCode(String number) {

		final Message msg = new Message();
		msg.what = 1;

		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;
			mHandler.sendMessage(msg);
		} else {

			RequestParams params = new RequestParams();
			params.put("mobile", number);

			MyRestClient.post(ServerUrl.GET_CODE, params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject ob1) {

							// The reply is expected to wrap the result in a "regcode" object. If
							// it is absent, optJSONObject returns null and the toString call below
							// throws.
							JSONObject jsonData = ob1.optJSONObject("regcode");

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
							// Request failures map to 101, the same silent dismiss as a server
							// refusal.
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
	 * Message codes: 0 no network, 100 code received, 101 code request failed or bind refused, 5
	 * bind request failed, 1000 bind succeeded. Runs on the thread that created the activity, so
	 * callbacks can touch views here.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				dlgProgress.dismiss();
				Utils.ShowToast(ResetPhoneActivity.this, "网络连接失败");
				break;
			case 100:
				dlgProgress.dismiss();
				register_code.setText(authcode);
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy年MM月dd日   HH:mm:ss     ");
				Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
				// Records when the code arrived, formatted with the device's current time.
				currentTime = formatter.format(curDate);
				break;
			case 101:
				dlgProgress.dismiss();
				break;
			case 5:
				dlgProgress.dismiss();
				Utils.ShowToast(ResetPhoneActivity.this, "绑定失败");
				break;
			case 1000:
				// Saves the new number locally before finishing, so later screens read the updated
				// mobile. The result code 200 tells the caller the change succeeded.
				Myshared.saveData("mobile", mobile);

				setResult(200);
				finish();
				dlgProgress.dismiss();
				break;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause so usage time is counted only while this screen is in the
		// foreground.
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
