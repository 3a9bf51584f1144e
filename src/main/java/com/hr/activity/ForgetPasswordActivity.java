/*
 * Runs the forgot-password screen: the user enters a phone number, asks for an SMS code, then
 * submits that code to go on to resetting the password. A code request first posts the number to
 * the forget-password endpoint. Only when that reply lets it through does it post again to the
 * code endpoint. Both network callbacks report through mHandler, which shows toasts, dismisses the
 * progress dialog and chains the second request. The code the server returns is kept in authcode,
 * the number it was sent to is saved under "forgetmobile", and submit compares both against the
 * current input.
 */
package com.hr.activity;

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
import com.hr.util.Constants;
import com.hr.util.Helper;
import com.hr.util.Myshared;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.jalmevex.zibo.R;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {
	private Button get_code, submit;
	private EditText forget_phone, forget_code;
	/**
	 * mobile holds the number read when the code button was pressed; authcode stays null until a
	 * code request succeeds, which is what submit checks first.
	 */
	private String mobile, authcode;
	private ProgressDialog dlgProgress;

	private TextView title;
	private ImageView back;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		AppManager.getAppManager().addActivity(this);
		initView();
	}

	@Override
	public void initView() {

		get_code = (Button) findViewById(R.id.btn_get_code);
		get_code.setOnClickListener(this);
		forget_phone = (EditText) findViewById(R.id.forget_phone);
		forget_code = (EditText) findViewById(R.id.forget_code);
		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(this);
		initTitle();
		super.initView();
	}
	private void initTitle(){
		title = (TextView)findViewById(R.id.title_name);
		title.setText("忘记密码");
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
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.submit:
			// A blank authcode means no code has arrived yet, so submit only explains what is
			// missing.
			if (!StringUtils.isBlank(authcode)) {
				// Both the code and the phone number must match, so changing the number after
				// getting a code fails here, because the saved number is the one the code was sent
				// to.
				if (authcode.equals(forget_code.getText().toString()) && forget_phone.getText().toString().equals(Myshared.getString("forgetmobile", ""))) {
					intent.putExtra("mobile", forget_phone.getText().toString());
					intent.setClass(ForgetPasswordActivity.this, ReSetPasswdActivity.class);
					// Calling finish() before startActivity takes this screen off the back stack,
					// so going back from the reset screen does not return here.
					finish();
					startActivity(intent);
				}else{
					Utils.ShowToast(ForgetPasswordActivity.this, "验证码错误，请重新输入");
				}

			}else{
				if (StringUtils.isBlank(forget_code.getText().toString())) {
					Utils.ShowToast(ForgetPasswordActivity.this, "验证码不能为空");	
				}else {
					Utils.ShowToast(ForgetPasswordActivity.this, "请输入正确的手机号来获取验证码");
				}

			}
			break;
		case R.id.btn_get_code:
			mobile = forget_phone.getText().toString();
			if (Utils.isMobileNO(mobile)) {
				// The dialog stays up until mHandler handles a result; every result except
				// FORGET_PASSWORD_SUSS dismisses it, and that one keeps it showing while the
				// second request runs.
				dlgProgress = ProgressDialog.show(ForgetPasswordActivity.this, null, getResources().getString(R.string.subing),
						true);
				dlgProgress.setCancelable(true);
				forgetPassword(mobile);
			} else {
				Utils.ShowToast(ForgetPasswordActivity.this, "请输入正确的手机号");
			}
			break;
		case R.id.gohome_btn:
			finish();
			break;
		default:
			break;
		}
	}
	
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case Constants.GET_CODE_SUSS:
				Utils.ShowToast(ForgetPasswordActivity.this, "获得验证码成功");
				// Saving the number only on success is what lets submit check the phone field
				// against it.
				Myshared.saveData("forgetmobile", mobile);
				dlgProgress.dismiss();			
				break;
			case Constants.GET_CODE_ERROR:
				Utils.ShowToast(ForgetPasswordActivity.this, "获得验证码失败");
				dlgProgress.dismiss();
				break;
			case Constants.FORGET_PASSWORD_SUSS:
				// Moves on to the second request with the same number, leaving the progress dialog
				// showing.
				getCode(mobile);
				break;
			case Constants.FORGET_PASSWORD_ERROR:
				Utils.ShowToast(ForgetPasswordActivity.this, message);
				dlgProgress.dismiss();
				break;
			default:
				break;
			}

		}
	};
	/**
	 * message carries the text that FORGET_PASSWORD_ERROR shows; each path that sends that message
	 * sets it first.
	 */
	protected String message;
	private String mobile_num;
	public void getCode(String newMobile) {
		// Each request builds its own Message, which one callback fills in and sends once; what
		// starts at 1 and is sent unchanged when result is neither "0" nor "-1".
		final Message msg = new Message();
		msg.what = 1;
		// With no connection, no request is made and the error goes straight to the handler.
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = Constants.GET_CODE_ERROR;
			mHandler.sendMessage(msg);
		} else {
			RequestParams params = new RequestParams();
			params.put("mobile", newMobile);
			params.put("msgtype", "1");
			MyRestClient.post(ServerUrl.GET_CODE, params, new JsonHttpResponseHandler() {

				@Override
				public void onSuccess(JSONObject ob1) {
					JSONObject jsonData = ob1.optJSONObject("regcode");
					UtilsDebug.Log("ChangePhoneNumActivity", jsonData.toString());
					String result = jsonData.optString("result");
					if(result.equals("0"))
					{
						authcode = jsonData.optString("authcode");
						msg.what = Constants.GET_CODE_SUSS;
					}else if(result.equals("-1")){
						msg.what = Constants.GET_CODE_ERROR;
					}
					mHandler.sendMessage(msg);
				}

				@Override
				public void onFailure(Throwable error, String content) {
					msg.what = Constants.GET_CODE_ERROR;
					mHandler.sendMessage(msg);
				}

				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					msg.what = Constants.GET_CODE_ERROR;
					mHandler.sendMessage(msg);
				}
			});
		}
	}

	public void forgetPassword(String username) {
		final Message msg = new Message();
		msg.what = 1;
		if (!Helper.checkConnection(getApplicationContext())) {
			// No connection reports GET_CODE_ERROR rather than FORGET_PASSWORD_ERROR, so the toast
			// is the fixed failure text, not message.
			msg.what = Constants.GET_CODE_ERROR;
			mHandler.sendMessage(msg);
		} else {
			RequestParams params = new RequestParams();
			params.put("username", username);
			MyRestClient.post(ServerUrl.FORGET_PASSWORD, params, new JsonHttpResponseHandler() {

				@Override
				public void onSuccess(JSONObject ob1) {
					String code = ob1.optString("code");
					// Code "0" ends the flow by showing the server's message. Any other code,
					// including a missing one (optString gives ""), goes on to request the SMS
					// code.
					if (code.equals("0")) {
						message = ob1.optString("message");
						msg.what = Constants.FORGET_PASSWORD_ERROR;
					} else
						msg.what = Constants.FORGET_PASSWORD_SUSS;
					mHandler.sendMessage(msg);

				}

				@Override
				public void onFailure(Throwable error, String content) {
					message = "获得验证码失败";
					msg.what = Constants.FORGET_PASSWORD_ERROR;
					mHandler.sendMessage(msg);
				}

				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					message = "获得验证码失败";
					msg.what = Constants.FORGET_PASSWORD_ERROR;
					mHandler.sendMessage(msg);
					super.onFailure(e, errorResponse);
				}
			});
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
