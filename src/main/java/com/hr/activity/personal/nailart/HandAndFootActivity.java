/*
 * Shows a fixed hand-and-foot nail screen from its layout, with a title bar whose back button
 * closes it.
 */
package com.hr.activity.personal.nailart;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hr.base.BaseActivity;
import com.hr.util.AppManager;
import com.jalmevex.zibo.R;

/**
 * Registers with AppManager when created; onClick handles only the back button, and any other id
 * falls through unhandled.
 */
public class HandAndFootActivity extends BaseActivity implements View.OnClickListener{
	private ImageView back;
	private TextView titleName;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nail_handandfoot);
		AppManager.getAppManager().addActivity(this);
		initView();
	}
	@Override
	public void initView() {
		initTitle();
	}
	private void initTitle() {
		back = (ImageView) findViewById(R.id.gohome_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		titleName = (TextView) findViewById(R.id.title_name);
		titleName.setText("约美甲");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gohome_btn:
			this.finish();
			break;

		default:
			break;
		}
	}
}
