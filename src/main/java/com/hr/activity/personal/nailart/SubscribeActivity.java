/*
 * Shows the booking-success screen: onCreate sets the layout and a title bar whose back button
 * finishes the activity.
 */
package com.hr.activity.personal.nailart;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hr.base.BaseActivity;
import com.jalmevex.zibo.R;

/**
 * 预约成功
 */
public class SubscribeActivity extends BaseActivity implements View.OnClickListener{
	private ImageView back;
	private TextView titleName;
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	setContentView(R.layout.layout_subscribe);
    	initTitle();
	}
    /**
	 * 
	 *@methods 描述: 顶部TITle
	 */
	private void initTitle() {
		back = (ImageView) findViewById(R.id.gohome_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		titleName = (TextView) findViewById(R.id.title_name);
		titleName.setText("预约成功");
	}
	@Override
	public void onClick(View arg0) {
		// Only the back button is handled; it closes the screen without returning any result.
		switch (arg0.getId()) {
		case R.id.gohome_btn:
			finish();
			break;

		default:
			break;
		}
		
	}

}
