/*
 * Shows the sign-up success screen; its submit button hands navigation to AppManager, and its back
 * button is hidden.
 */
package com.hr.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hr.base.BaseActivity;
import com.hr.util.AppManager;
import com.jalmevex.zibo.R;

/**
 * 注册成功
 */
public class RegisterSussActivity extends BaseActivity{

	protected String TAG;
	private ImageView back;
	private TextView title;
	private Button goLogin;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_suss);
		AppManager.getAppManager().addActivity(this);
		initView();
	}
	@Override
	public void initView() {
		initTitle();
		goLogin = (Button) findViewById(R.id.submit);
		goLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both AppManager calls run on one tap, and this activity does not call finish on
				// itself here.
				AppManager.getAppManager().finishRegisger();
				AppManager.getAppManager().removeLastActivity();
			}
		});
		super.initView();
	}

	private void initTitle() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("注册");
		back = (ImageView) findViewById(R.id.gohome_btn);
		// Because the back button is hidden, its finish listener only takes effect if the view is
		// made visible again.
		back.setVisibility(View.GONE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				RegisterSussActivity.this.finish();
			}
		});

	}

}
