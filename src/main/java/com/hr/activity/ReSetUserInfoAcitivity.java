/*
 * Account screen that shows the username and, depending on login_type in Myshared, the bound or
 * current phone number masked in the middle. Clicks open the rename, password or phone-binding
 * screens, or ask to log out. The caller gets result 300 on back and 200 after logout; logout also
 * clears the stored login data. onRestart re-reads the bind state for login_type 1, so a phone
 * bound in BindPhoneActivity shows on return.
 */
package com.hr.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hr.base.BaseActivity;
import com.hr.util.AppManager;
import com.hr.util.Myshared;
import com.hr.util.TextUtil;
import com.hr.util.Utils;
import com.jalmevex.zibo.R;

public class ReSetUserInfoAcitivity extends BaseActivity implements View.OnClickListener{
	private TextView titleName;
	private TextView usernameText;
	private TextView resetUsername;
	private TextView resetPassword;
	private TextView tvName;
	private ImageView back;
	private String username;
	private LinearLayout llBindphone;
	private Button exit;
	private TextView tvPhone;
	private ImageView ivRight;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_reset);
		AppManager.getAppManager().addActivity(this);
		// Read before initView, which writes it into the username view.
		username = getIntent().getStringExtra("username");
		initView();
		// login_type 1 shows the binding status with ivRight visible; any other type shows the
		// current account phone and hides ivRight.
		if (Myshared.getInt("login_type",0) == 1) {
			if (Myshared.isBindPhone()) {
				tvName.setText("当前绑定手机号");
				String phone = Myshared.getString("mobile", "");
				if (TextUtil.stringIsNotNull(phone)) {
					tvPhone.setVisibility(View.VISIBLE);
					// Masks characters 3 to 6, so "12345678901" becomes "123****8901".
					String maskNumber = phone.substring(0, 3) + "****"+phone.substring(7, phone.length());
					tvPhone.setText(maskNumber);
				}
			}else {
				tvName.setText("绑定手机号");
				tvPhone.setVisibility(View.GONE);
			}
		}else {
			tvName.setText("当前账号");
			String phone = Myshared.getString("mobile", "");
			if (TextUtil.stringIsNotNull(phone)) {
				String maskNumber = phone.substring(0, 3) + "****"+phone.substring(7, phone.length());
				tvPhone.setText(maskNumber);
			}
			ivRight.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Only login_type 1 can change its bind state from this screen, so other types skip the
		// refresh.
		if (Myshared.getInt("login_type",0) != 1) {
			return;
		}
		if (Myshared.isBindPhone()) {
			tvName.setText("当前绑定手机号");
			String phone = Myshared.getString("mobile", "");
			if (TextUtil.stringIsNotNull(phone)) {
				tvPhone.setVisibility(View.VISIBLE);
				String maskNumber = phone.substring(0, 3) + "****"+phone.substring(7, phone.length());
				tvPhone.setText(maskNumber);
			}
		}else {
			tvName.setText("绑定手机号");
			tvPhone.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void initView() {
		initTitle();
		tvName = (TextView) findViewById(R.id.tv_name);
		tvPhone = (TextView) findViewById(R.id.tv_phone);
		ivRight = (ImageView) findViewById(R.id.iv_right);
		usernameText = (TextView) findViewById(R.id.username);
		usernameText.setText(username);
		resetUsername = (TextView) findViewById(R.id.reset_username);
		resetPassword = (TextView) findViewById(R.id.reset_password);
		llBindphone = (LinearLayout) findViewById(R.id.ll_bindphone);
		resetUsername.setOnClickListener(this);
		resetPassword.setOnClickListener(this);
		llBindphone.setOnClickListener(this);
		exit = (Button) findViewById(R.id.exit);
		exit.setOnClickListener(this);
	}

	private void initTitle() {
        titleName = (TextView) findViewById(R.id.title_name);
        titleName.setText("我的账户");

        back = (ImageView) findViewById(R.id.gohome_btn);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.gohome_btn:
			// Result 300 on back, distinct from the 200 set after logout.
			setResult(300);
			finish();
			break;
		case R.id.reset_username:
			// login_type 1 gets a toast instead of the rename screen.
			if (Myshared.getInt("login_type", 0) == 1) {
				Utils.ShowToast(this, "微信登录不允许修改用户名");
				break;
			}else {
				intent.setClass(ReSetUserInfoAcitivity.this, ModificationUsernameAcitivity.class);
				intent.putExtra("username", username);
				// Request code 200; the new name comes back through onActivityResult.
				startActivityForResult(intent, 200);
				break;
			}
			
		case R.id.reset_password:
			// Without a bound phone, the password entry leads to binding first; with one, it opens
			// the password change screen.
			if (!Myshared.isBindPhone()) {//绑定手机号
				intent.setClass(ReSetUserInfoAcitivity.this, BindPhoneActivity.class);
				startActivity(intent);
				break;
			}else {//修改密码
				intent.setClass(ReSetUserInfoAcitivity.this, ModificationPasswordAcitivity.class);
				startActivity(intent);
				break;
			}
		case R.id.ll_bindphone://绑定手机号
			// The row only reacts for login_type 1.
			if (Myshared.getInt("login_type", 0) == 1) {
				intent.setClass(ReSetUserInfoAcitivity.this, BindPhoneActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.exit:
			confirmLogout();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Sets 300 and finishes, then still passes the key to super and returns its result.
			setResult(300);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	public void confirmLogout() {
		new AlertDialog.Builder(this)
		.setTitle("确认注销吗？")
		.setIcon(android.R.drawable.ic_dialog_info)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
					// Logout removes the token, both phone keys and login_type, so login_type then
					// reads as its default 0 here.
					Myshared.removeData("token");
					Myshared.removeData("mobile");
					Myshared.removeData("usertel");
					Myshared.removeData("login_type");
					setResult(200);
					finish();
			}
		})
		.setNegativeButton("返回", new DialogInterface.OnClickListener() {
			// Does nothing beyond the dialog closing.
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on the result code, not the request code: any screen returning 200 must include
		// a "realname" extra, which replaces the shown username.
		switch (resultCode) {
		case 200:
			usernameText.setText(data.getStringExtra("realname"));
			break;

		default:
			break;
		}
	}
}
