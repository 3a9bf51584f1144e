/*
 * Changes the signed-in user's password. The submit click checks that the two new-password fields
 * match, shows a progress dialog and calls doChangePassword. That method posts the old and new
 * passwords with the stored user id and token. Results reach a Handler through Message.what, and
 * the text to show is placed in the shared message field before sending. On success the new token
 * from the response replaces the stored one and MyActivity is opened.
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

import org.json.JSONObject;

/**
 * @ClassName: ChangePasswdActivity.java
 * @Description: 修改密码
 */
public class ChangePasswdActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView title;
	private ImageView back;
	private Button submit;
	private EditText current_passwrod;
	private EditText new_password;
	private EditText new_password_sure;
	private ProgressDialog dlgProgress;
	/**
	 * Toast text for the error case. The network callbacks write it before sending the message, so
	 * the Handler reads the value for that request.
	 */
	protected String message;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		AppManager.getAppManager().addActivity(this);
		initView();
	}

	@Override
	public void initView() {
		initTitle();
		current_passwrod = (EditText) findViewById(R.id.current_password);
		new_password = (EditText) findViewById(R.id.new_password);
		new_password_sure = (EditText) findViewById(R.id.new_password_sure);
		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(this);
		super.initView();
	}

	private void initTitle() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("修改密码");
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
			String password = current_passwrod.getText().toString();
			String newPassword = new_password.getText().toString();
			String newPasswordSure = new_password_sure.getText().toString();
			// Only the two new entries are compared here; the current password is not checked on
			// the device. Example: "abc123" and "abc124" fail here with a toast, and no request is
			// sent.
			if (newPassword.equals(newPasswordSure)) {
				dlgProgress = ProgressDialog.show(this, null, getResources()
						.getString(R.string.subing), true);
				dlgProgress.setCancelable(true);
				doChangePassword(password, newPassword);
			} else {
				Utils.ShowToast(this, "两次输入不相同，请重新输入");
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
	 * @Title: doChangePassword
	 * @param password
	 * @param newPassword
	 * @return void 返回类型
	 */
	public void doChangePassword(String password, String newPassword) {
		final Message msg = new Message();
		// Starts at 1, a value the Handler's switch ignores, and is overwritten on each path that
		// sends.
		msg.what = 1;
		if (!(Helper.checkConnection(getApplicationContext()))) {
			message = "网络连接失败，请检查网络";
			msg.what = Constants.CHANGE_PASSWORD_ERROR;
			mHandler.sendMessage(msg);
		} else {
			RequestParams params = new RequestParams();
			params.put("userid",
					Myshared.getString("userid", null));
			params.put("password", password);
			params.put("newPassword", newPassword);
			params.put("token",
					Myshared.getString("token", null));
			MyRestClient.post(ServerUrl.CHANGE_PASSWORD, params,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(JSONObject response) {
							JSONObject jsonData = response
									.optJSONObject("updatePassword");
							UtilsDebug.Log("ChangePasswdActivity",
									response.toString());
							String code = jsonData.optString("code");
							// Code "0": the response carries a new token, which is saved so later
							// requests use it. Code "-1": the server's message is shown. Any other
							// code leaves what at 1, so the Handler does nothing and the dialog
							// stays until cancelled.
							if (code.equals("0")) {
								String token = jsonData.optString("token");
								Myshared.saveData("token", token);
								msg.what = Constants.CHANGE_PASSWORD_SUSS;

							}
							if (code.equals("-1")) {
								message = jsonData.optString("message");
								msg.what = Constants.CHANGE_PASSWORD_ERROR;
							}
							mHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable error, String content) {
							// Both failure callbacks use the same fixed text, whatever the error
							// or response body.
							message = "修改密码失败，请稍后重试";
							msg.what = Constants.CHANGE_PASSWORD_ERROR;
							mHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable throwable,
								JSONObject errorResponse) {
							message = "修改密码失败，请稍后重试";
							msg.what = Constants.CHANGE_PASSWORD_ERROR;
							mHandler.sendMessage(msg);
							super.onFailure(throwable, errorResponse);
						}

					});
		}
	}

	/**
	 * Runs on the UI thread where it was created. Both handled cases dismiss the dialog shown in
	 * onClick.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.CHANGE_PASSWORD_SUSS:
				dlgProgress.dismiss();
				Utils.ShowToast(ChangePasswdActivity.this, "修改密码成功");
				// Opens MyActivity after success; this activity itself is not finished here.
				Intent intent = new Intent(ChangePasswdActivity.this,
						MyActivity.class);
				startActivity(intent);
				break;
			case Constants.CHANGE_PASSWORD_ERROR:
				dlgProgress.dismiss();
				Utils.ShowToast(ChangePasswdActivity.this, message);
				break;
			default:
				break;
			}
		}
	};
	@Override
	public void onResume() {
		super.onResume();
		// Umeng session tracking, paired with onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
