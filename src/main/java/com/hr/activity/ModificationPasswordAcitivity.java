/*
 * Lets a user change their password. On submit it checks the three fields in order and stops at
 * the first failing check with a toast. Only when all checks pass does it show a progress dialog
 * and call modificationPassword, which posts the current and new password with the stored mobile
 * and token. The network callbacks set the shared message field and a what code, 5 for an error or
 * 1000 for success, and post to mHandler. mHandler closes the dialog, shows the toast, and on
 * success finishes the activity.
 */
package com.hr.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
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
import com.jalmevex.zibo.R;

import org.json.JSONObject;

public class ModificationPasswordAcitivity extends BaseActivity implements View.OnClickListener{
	private ImageView back;
	private TextView titleName;
	private TextView currentPassword,newPassword,surePaword;
	private Button submit;
	private ProgressDialog dlgProgress;
	/**
	 * Written by the request callbacks and read by mHandler when what is 5, so it must be set
	 * before the message is sent.
	 */
	protected String message;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modification_passwd);
		AppManager.getAppManager().addActivity(this);
		initView();
	}
	@Override
	public void initView() {
		initTitle();
		currentPassword=(TextView)findViewById(R.id.current_password);
		newPassword=(TextView)findViewById(R.id.new_password);
		surePaword=(TextView)findViewById(R.id.sure_passwd);
		submit=(Button)findViewById(R.id.submit);
		submit.setOnClickListener(this);
		super.initView();
	}
	private void initTitle() {
		titleName=(TextView)findViewById(R.id.title_name);
		titleName.setText("修改密码");
		back=(ImageView)findViewById(R.id.gohome_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this); 
	}
	@SuppressLint("NewApi") @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gohome_btn:
			finish();
			break;
		case R.id.submit:
			// The current password is checked untrimmed, while the new and confirm fields are
			// trimmed for the empty and length checks. For example, "12345 " trims to length 5 and
			// is rejected, while "123456" passes.
			if(currentPassword.getText().toString().isEmpty()){
				Utils.ShowToast(this, "请输入当前密码");
				return;
			}else{
				if(newPassword.getText().toString().trim().isEmpty()){
					Utils.ShowToast(this, "请输入新密码");
					return;
				}else{
					
					if(newPassword.getText().toString().trim().length() < 6 ){
						
						Utils.ShowToast(this, "新密码必须是六位以上");
						return;
					}else{
						if(surePaword.getText().toString().trim().isEmpty()){
							Utils.ShowToast(this, "请再次输入新密码");
							return;
						}else{
							// These equality checks compare the untrimmed texts, so a trailing
							// space makes two values differ.
							if(currentPassword.getText().toString().equals(newPassword.getText().toString())){
								Utils.ShowToast(this, "原密码与新密码一致");
								return;
							}else {
								
								if(newPassword.getText().toString().equals(surePaword.getText().toString())){
									// The dialog is shown before the request and cancelled only by
									// mHandler. Because it is cancelable, the back key can also
									// close it.
									dlgProgress = ProgressDialog.show(this, null, this.getResources().getString(R.string.subing),true);
									dlgProgress.setCancelable(true);
									modificationPassword();
								}else {
									Utils.ShowToast(this, "新密码两次输入不一致，请重新输入");
									return;
								}

							}
						}
					}
				}
			}


			break;

		default:
			break;
		}
	}
	
	public void modificationPassword(){
		Utils.getNumFromTel();
		
		
		// what stays 1 unless the response sets it. When offline it becomes 5 with a network
		// message, so the handler closes the dialog and shows the error.
		final Message msg = new Message();
		msg.what = 1;
		if (!Helper.checkConnection(getApplicationContext())) {
			message = "网络连接失败，请检查网络";
			msg.what = 5;
			mHandler.sendMessage(msg);
		}else {
			RequestParams params = new RequestParams();
			params.put("password", currentPassword.getText().toString());
			params.put("newPassword", newPassword.getText().toString());
			// The mobile and token come from Myshared and default to "" when nothing is stored.
			params.put("mobile", Myshared.getString("mobile", ""));
			params.put("token", Myshared.getString("token", ""));
			MyRestClient.post(ServerUrl.UPDATE_PASSWORD, params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject response) {
					// The result is read from an "updatePassword" object inside the response,
					// which holds the code, the token and the message.
					JSONObject jsonData = response.optJSONObject("updatePassword");
					UtilsDebug.Log("TAG",response.toString());
					
					String code = jsonData.optString("code");
                    // Code "0" stores the returned token in place of the old one. Any other code
                    // shows the server message.
                    if (code.equals("0")) {
						
						Myshared.saveData("token", jsonData.optString("token"));
						msg.what = 1000; //修改成功
					}
					
					if(!code.equals("0")){
						message = jsonData.optString("message", "修改密码失败");
					    msg.what = 5; 
					   
					}
					// Exactly one message is sent per response, with what set to 1000 or 5 by the
					// branches above.
					mHandler.sendMessage(msg);
				}	

				@Override
				public void onFailure(Throwable error,String content) {
				    // The toast shows a generic request failure message.
				    message = "修改密码失败，请稍后重试";
				    msg.what = 5;
					mHandler.sendMessage(msg);
				}
				
				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					message = "修改密码失败，请稍后重试";
					msg.what = 5;
					mHandler.sendMessage(msg);
					super.onFailure(e, errorResponse);
				}


			});
		}
	
	}
	/**
	 * The Handler is built when the activity is constructed on the main thread, so handleMessage
	 * runs there and can touch the dialog and views. A what of 1 falls through to default and does
	 * nothing.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 5:
				dlgProgress.cancel();
				Utils.ShowToast(ModificationPasswordAcitivity.this,message);
				break;
			case 1000:
				//更新成功 
				dlgProgress.cancel();
				Utils.ShowToast(ModificationPasswordAcitivity.this,"修改密码成功");
				// The activity closes only after success; on an error it stays open so the user
				// can edit the fields and retry.
				ModificationPasswordAcitivity.this.finish();
				break;
			default:
				break;
			}
		};
	};

}
