/*
 * Lets the user set a new password for the mobile number passed in the intent. onClick checks the
 * two entries, shows a progress dialog and calls doReSetPassword. That method's response callbacks
 * store any error text in the message field and post code 108 or 109 to mHandler. The handler
 * dismisses the dialog, then either reports success and calls AppManager.finishRegisger or shows
 * the stored text.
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
import com.hr.util.Utils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.jalmevex.zibo.R;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class ReSetPasswdActivity extends BaseActivity implements View.OnClickListener {

	private ImageView back;
	private TextView title;
	// 等待请求结果的显示框
	private ProgressDialog dlgProgress;
	private EditText passwd;
	private EditText passwd_sure;
	/**
	 * Error text handed from the request callbacks to mHandler; it is set before each 109 message
	 * is sent.
	 */
	protected String message;
	private Button submit;
	/**
	 * Sent as the username in the reset request.
	 */
	private String mobile;
	Intent intent;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_passwd);
		AppManager.getAppManager().addActivity(this);
		initView();
	}
	@Override
	public void initView() {
		initTitle();
		intent = new Intent();
		mobile = getIntent().getStringExtra("mobile");
		passwd = (EditText) findViewById(R.id.passwd);
		passwd_sure = (EditText) findViewById(R.id.passwd_sure);
		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(this);
		super.initView();
	}
	private void initTitle() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("重新设置密码");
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
			// Checks run in order and stop at the first failure: first entry blank, first entry
			// under six characters after trimming, confirmation blank, then the two untrimmed
			// entries differing.
			if (StringUtils.isBlank(passwd.getText().toString())) {
				Utils.ShowToast(this, "请输入密码");
				return;
			}
			if (passwd.getText().toString().trim().length() < 6) {
				Utils.ShowToast(this, "密码长度必须是6位以上");
				return;
			}
			if (StringUtils.isBlank(passwd_sure.getText().toString())) {
				Utils.ShowToast(this, "请再次输入密码");
				return;
			}
			if (!passwd.getText().toString().equals(passwd_sure.getText().toString())) {
				Utils.ShowToast(this, "两次密码输入不一致");
				return;
			}
			// The dialog must exist before the request starts, because every 108 and 109 message
			// dismisses it, including the no-connection path.
			dlgProgress = ProgressDialog.show(this, null, getResources()
					.getString(R.string.subing), true);
			dlgProgress.setCancelable(true);
			doReSetPassword(passwd.getText().toString());
			break;
		case R.id.gohome_btn:
			finish();
			break;
		default:
			break;
		}
		
	}
	private void doReSetPassword(final String password) {
		final Message msg = new Message();
		msg.what = 1;
		if (!Helper.checkConnection(getApplicationContext())) {
			message = "网络连接不可用，请检查网络";
			msg.what = 109;
			mHandler.sendMessage(msg);
		} else {
			//POST
			RequestParams params = new RequestParams();
			params.put("password", password);
			params.put("username", mobile);
			MyRestClient.post(ServerUrl.RESET_PASSWORD, params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							String code = response.optString("code");
							// Only codes 0 and -1 post a message; any other code leaves the dialog
							// showing until the user cancels it.
							if (code.equals("0")) {
								msg.what = 108;
								mHandler.sendMessage(msg);
							}else if (code.equals("-1")) {
								// For -1, the server's own message text is shown.
								message = response.optString("message");
								msg.what = 109;
								mHandler.sendMessage(msg);
							}
						}
						@Override
						public void onFailure(Throwable error, String content) {
							message = "请求失败，请稍后重试";
							msg.what = 109;
							mHandler.sendMessage(msg);
						}
						@Override
						public void onFailure(Throwable e, JSONObject errorResponse) {
							message = "请求失败，请稍后重试";
							msg.what = 109;
							mHandler.sendMessage(msg);
							super.onFailure(e, errorResponse);
						}

					});
		}
	}
	
	/**
	 * Created as a field on the main thread, so its messages are handled on the main looper.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 108:
				dlgProgress.dismiss();
				Utils.ShowToast(ReSetPasswdActivity.this, "重置密码成功");
				// On success, closing is handed to AppManager.finishRegisger rather than to
				// finish().
				AppManager.getAppManager().finishRegisger();
				break;
			case 109:
				Utils.ShowToast(ReSetPasswdActivity.this, message);
				dlgProgress.dismiss();
				break;
			default:
				break;
			}
		}
	};
	@Override
	public void onResume() {
		super.onResume();
		// Umeng analytics session tracking is paired: onResume here and onPause below.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
