/*
 * Shows the shake-encouragement page, where both the title back icon and the "again" button simply
 * finish the activity.
 */
package com.hr.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hr.base.BaseActivity;
import com.jalmevex.zibo.R;

/**
 * -摇一摇
 * 
 */
public class YaoYiYaoGuliActivity extends BaseActivity {
	private TextView titleName;
	private ImageView back;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_yaoyiyao_guli);

		initView();
	}

	@Override
	public void initView() {
		// initTitle runs before the base initView, so these views are wired before the base setup.
		initTitle();
		super.initView();
	}

	private void initTitle() {
		back = (ImageView) findViewById(R.id.gohome_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		((Button) findViewById(R.id.btn_again)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleName = (TextView) findViewById(R.id.title_name);
		titleName.setText("摇一摇");
	}

}
