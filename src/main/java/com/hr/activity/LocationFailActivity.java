/*
 * Shows the location-failure screen under the title "摇一摇"; both the back button and the retry
 * button just call finish, closing this screen.
 */
package com.hr.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hr.base.BaseActivity;
import com.jalmevex.zibo.R;

public class LocationFailActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_locationfail);
		initView();
	}

	@Override
	public void initView() {
		// Unlike the list screens, which call it last, this screen runs super.initView first.
		super.initView();
		((TextView)findViewById(R.id.title_name)).setText("摇一摇");
		((ImageView)findViewById(R.id.gohome_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		((Button)findViewById(R.id.btn_renovate)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
}
