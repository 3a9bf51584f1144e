/*
 * Final step of phone registration: takes the mobile number, verification code and code request
 * time from the launching Intent, checks the two password fields, and posts them with the password
 * to the register endpoint. Each network callback writes a result code into one Message, and any
 * error text into the shared message field, then hands the Message to mHandler. The handler
 * dismisses the progress dialog, then either shows the error or stores the mobile number and opens
 * RegisterSussActivity. initView must run before a click, since doRegister sends the extras that
 * initView reads.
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

public class SetPasswdActivity extends BaseActivity implements View.OnClickListener{
	private TextView title;
	private ImageView back;
	private Button submit,goBack;
	private EditText passwd,passwd_sure;
	private ProgressDialog dlgProgress;
	private static final String TAG = "SetPasswdActivity";
	private String mobile,verificationCode,requestCodeTime;
	Intent intent;
	 protected String message;


	/**
	 * Runs each result code on the main thread, where the dialog and toasts live. Each handled
	 * case first dismisses dlgProgress, which onClick creates just before doRegister. Codes 14 and
	 * 103 show whatever text the request path left in message.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 14:
				dlgProgress.dismiss();
				Utils.ShowToast(SetPasswdActivity.this ,message);
				break;
			case 15:
				dlgProgress.dismiss();
				finish();
				Intent intent = new Intent();
				// type comes from a launching Intent extra and is null when that extra is absent,
				// hence the null check; for the shopcart flow the screen only closes and does not
				// open the success screen.
				if(type!=null&& type.equals("shopcart")){
					finish();
				}else{
					intent.setClass(SetPasswdActivity.this, RegisterSussActivity.class);
					startActivity(intent);
				}
				break;
			case 102:
				dlgProgress.dismiss();
				Utils.ShowToast(SetPasswdActivity.this,"注册成功");
				Myshared.saveData("mobile", mobile);
				// Reuses the empty Intent field created in initView rather than building a new
				// one, so the success screen gets no extras.
				SetPasswdActivity.this.intent.setClass(SetPasswdActivity.this, RegisterSussActivity.class);
				startActivity(SetPasswdActivity.this.intent);
				break;
			case 103:
				dlgProgress.dismiss();
				Utils.ShowToast(SetPasswdActivity.this, message);
				break;
			default:
				break;
			}
		};
	};
	private String type = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_passwd);
		type=getIntent().getStringExtra("type");
		 AppManager.getAppManager().addActivity(this);
		initView();
	}
	
	@Override
	public void initView() {
		initTitle();
		// Created here because handler case 102 reuses this field to launch the success screen.
		intent=new Intent();
		// These three extras come from the previous registration step and are sent unchanged as
		// request parameters in doRegister.
		mobile=getIntent().getStringExtra("mobile");
		verificationCode=getIntent().getStringExtra("verificationCode");
		requestCodeTime=getIntent().getStringExtra("requestCodeTime");
		
		passwd=(EditText) findViewById(R.id.passwd);
		passwd_sure=(EditText) findViewById(R.id.passwd_sure);
		
		submit=(Button) findViewById(R.id.submit);
		submit.setOnClickListener(this);
		goBack=(Button) findViewById(R.id.go_back);
		goBack.setOnClickListener(this);
		super.initView();
	}
	
	private void initTitle(){
		title=(TextView) findViewById(R.id.title_name);
		title.setText("注册");
		back=(ImageView) findViewById(R.id.gohome_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
	}

	@Override
	public void setValue() {
		super.setValue();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			// Checks run in order and stop at the first failure. Length is measured on trimmed
			// text, so "  abc  " counts 3 and is refused while "abcdef" passes. The match check
			// compares untrimmed text, so a trailing space in only one field fails it.
			if(StringUtils.isBlank(passwd.getText().toString())){
				Utils.ShowToast(SetPasswdActivity.this, "输入密码");
				return;
			}else if(passwd.getText().toString().trim().length()<6){
				Utils.ShowToast(SetPasswdActivity.this, "密码长度必须是6位以上");
				return;
			}else if(StringUtils.isBlank(passwd_sure.getText().toString())){
				Utils.ShowToast(SetPasswdActivity.this, "输入再次输入密码");
				return;
			}else if(!passwd.getText().toString().equals(passwd_sure.getText().toString())){
				Utils.ShowToast(SetPasswdActivity.this, "两次密码输入不一致");
				return;
			}
			// Shown before the request and dismissed by whichever result code comes back; it is
			// cancelable, so the user can hide it while the request is still running.
			dlgProgress = ProgressDialog.show(this, null, getResources()
					.getString(R.string.subing), true);
			dlgProgress.setCancelable(true);
			doRegister(passwd.getText().toString());
			break;
		case R.id.gohome_btn:
			finish();
			break;
		case R.id.go_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	private void doRegister(String passwd) {
		Utils.getNumFromTel();
		Message msg = new Message();
		// Placeholder code: the no-network branch and each callback below overwrite it with 102 or
		// 103 before sending.
		msg.what = 1;
		if (!Helper.checkConnection(getApplicationContext())) {
			message = "网络连接失败，请检查网络";
			msg.what = 103;
			mHandler.sendMessage(msg);
		} else {
			RequestParams params = new RequestParams();
			params.put("password", passwd); // 新密码
			params.put("clientid", Utils.uid);
			params.put("mobile", this.mobile);
			params.put("verificationCode", this.verificationCode);//验证码
			params.put("requestCodeTime", this.requestCodeTime);
			MyRestClient.post(ServerUrl.REGISTER, params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							UtilsDebug.Log("TAG", response.optString("result"));
							// A result of "0" means success; the returned token, user id and
							// mobile are saved before the message is sent, so they are stored by
							// the time the handler reacts.
							if (response.optString("result").equals("0")) {
								msg.what = 102;
								Myshared.saveData("token", response.optString("token"));// 用户唯一标识
								Myshared.saveData("userid", response.optString("userid"));// 用户识别ID
								Myshared.saveData("usertel", response.optString("mobile"));// 用户手机号
							} else {
								// Kept for the toast in case 103. The failure callbacks set
								// their own text.
								message = response.optString("message");
								msg.what = 103;
							}
							mHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable error, String content) {
							message = "注册失败，请稍后重试";
							msg.what = 103;
							mHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable e, JSONObject errorResponse) {
							message = "注册失败，请稍后重试";
							msg.what = 103;
							mHandler.sendMessage(msg);
							super.onFailure(e, errorResponse);
						}
					});

		}

	}
	 /**
	  * 
	  * 友盟统计打开界面
	  */
		public void onResume() {
			super.onResume();
			MobclickAgent.onResume(this);
		}
		/**
		 * 
		 * 友盟统计关闭界面
		 */
		public void onPause() {
			super.onPause();
			MobclickAgent.onPause(this);
		}

}
