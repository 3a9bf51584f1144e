/*
 * Replaces the user's bound phone number. Requesting a code validates the new number, shows a
 * progress dialog and calls getCode. getCode stores the server's authcode and fills the disabled
 * code field. Pressing bind compares that field with authcode and calls doChangeMobile, which
 * posts the old and new numbers with the stored user id and token. Both requests report through
 * one Handler via Message.what and the shared message field. A successful change saves the new
 * number to Myshared and finishes the screen.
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
 * @ClassName: ChangePhoneNumActivity.java
 * @Description: 更改手机号
 */
public class ChangePhoneNumActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView title;
	private ImageView back;
	private Button get_code;
	private Button btn_bound;
	private EditText editNewMobile;
	private EditText editCode;
	private EditText editMobile;
	private ProgressDialog dlgProgress;
	protected String message;
	/**
	 * Null until a code request succeeds, so the bind button rejects any input before then.
	 */
	public String authcode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_phone_number);
		AppManager.getAppManager().addActivity(this);
		initView();
	}

	@Override
	public void initView() {
		initTitle();
		editMobile = (EditText) findViewById(R.id.mible_num);
		editNewMobile = (EditText) findViewById(R.id.new_mobilw_num);
		editCode = (EditText) findViewById(R.id.edit_code);
		editCode.setEnabled(false);
		get_code = (Button) findViewById(R.id.btn_get_code);
		get_code.setOnClickListener(this);
		btn_bound = (Button) findViewById(R.id.btn_bound);
		btn_bound.setOnClickListener(this);
		super.initView();
	}

	private void initTitle() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("更改手机号");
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
		// Both fields are read on every click, before the view id is checked; only the code and
		// bind branches use them.
		String newMobile = editNewMobile.getText().toString();
		String mobile = editMobile.getText().toString();
		switch (view.getId()) {
		case R.id.btn_get_code:
			if (Utils.isMobileNO(newMobile)) {
				dlgProgress = ProgressDialog.show(this, null, getResources()
						.getString(R.string.subing), true);
				dlgProgress.setCancelable(true);
				getCode(newMobile);
			} else {
				Utils.ShowToast(this, "请输入正确的手机号");
			}
			break;

		case R.id.btn_bound:
			// The code is checked against the last fetched authcode, not against the number it was
			// fetched for. If the new-number field is edited after the fetch, the edited value is
			// what doChangeMobile sends.
			if (authcode != null && authcode.equals(editCode.getText().toString())) {
				// No new progress dialog is shown here. The Handler's dismiss acts on the dialog
				// still held from the code request, which must have succeeded for authcode to be
				// non-null.
				doChangeMobile(mobile, newMobile);
			} else {
				Utils.ShowToast(this, "验证码错误，请重新输入");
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
	 * Sends CHANGE_MOBILE_ERROR, with message set, for no network, server code "-1" or a failure,
	 * and CHANGE_MOBILE_SUSS for code "0". Other codes leave what at 1, which the Handler ignores.
	 */
	public void doChangeMobile(String mobile, String newMobile) {
		final Message msg = new Message();
		msg.what = 1;
		if (!(Helper.checkConnection(getApplicationContext()))) {
			message = "网络连接失败，请检查网络";
			msg.what = Constants.CHANGE_MOBILE_ERROR;
			mHandler.sendMessage(msg);
		} else {
			RequestParams params = new RequestParams();
			params.put("mobile", mobile);
			params.put("newMobile", newMobile);
			params.put("userid",
					Myshared.getString("userid", null));
			params.put("token",
					Myshared.getString("token", null));
			MyRestClient.post(ServerUrl.CHANGE_MOBILE, params,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(JSONObject response) {
							JSONObject jsonData = response
									.optJSONObject("updateMobile");
							UtilsDebug.Log("ChangePhoneNumActivity",
									response.toString());
							String code = jsonData.optString("code");
							if (code.equals("0")) {
								// newMobile is the method parameter captured by the callback. It
								// is saved before the Handler finishes the screen.
								Myshared.saveData("mobile", newMobile);
								msg.what = Constants.CHANGE_MOBILE_SUSS;

							}
							if (code.equals("-1")) {
								message = jsonData.optString("message");
								msg.what = Constants.CHANGE_MOBILE_ERROR;
							}
							mHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable error, String content) {
							message = "修改手机号失败，请稍后重试";
							msg.what = Constants.CHANGE_MOBILE_ERROR;
							mHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable throwable,
								JSONObject errorResponse) {
							message = "修改手机号失败，请稍后重试";
							msg.what = Constants.CHANGE_MOBILE_ERROR;
							mHandler.sendMessage(msg);
						}

					});
		}
	}

	public void getCode(String newMobile) {
		final Message msg = new Message();
		msg.what = 1;
		if (!(Helper.checkConnection(getApplicationContext()))) {
			msg.what = Constants.GET_CODE_ERROR;
			mHandler.sendMessage(msg);
		} else {
			RequestParams params = new RequestParams();
			params.put("mobile", newMobile);
			MyRestClient.post(ServerUrl.GET_CODE, params,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(JSONObject response) {
							JSONObject jsonData = response
									.optJSONObject("regcode");
							UtilsDebug.Log("ChangePhoneNumActivity",
									jsonData.toString());
							String result = jsonData
									.optString("result");
							// Result "0" stores authcode; "-1" or a failure sends GET_CODE_ERROR.
							// Any other result sends what 1, which the Handler ignores, leaving
							// the dialog up. Unlike doChangeMobile, the no-network path here sets
							// no message text and relies on the Handler's fixed toast.
							if (result.equals("0")) {
								authcode = jsonData.optString("authcode");
								msg.what = Constants.GET_CODE_SUSS;
							} else if (result.equals("-1")) {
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
						public void onFailure(Throwable throwable,
								JSONObject errorResponse) {
							msg.what = Constants.GET_CODE_ERROR;
							mHandler.sendMessage(msg);
						}

					});
		}
	}

	/**
	 * Created on the UI thread with the activity, so its cases may touch views. Each handled case
	 * shows a toast and then dismisses dlgProgress.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.CHANGE_MOBILE_SUSS:
				Utils.ShowToast(ChangePhoneNumActivity.this, "修改手机号成功");
				dlgProgress.dismiss();
				finish();
				break;
			case Constants.CHANGE_MOBILE_ERROR:
				Utils.ShowToast(ChangePhoneNumActivity.this, message);
				dlgProgress.dismiss();
				break;
			case Constants.GET_CODE_SUSS:
				Utils.ShowToast(ChangePhoneNumActivity.this, "获取验证码成功");
				// Fills the disabled code field so the user only has to press bind.
				editCode.setText(authcode);
				dlgProgress.dismiss();
				break;
			case Constants.GET_CODE_ERROR:
				Utils.ShowToast(ChangePhoneNumActivity.this, "获取验证码失败");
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
		// Umeng session tracking, paired with onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
