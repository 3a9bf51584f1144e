/*
 * Screen with one tappable address row that opens EditAdrressActivity and a back button that
 * finishes the screen; nothing is returned to the caller.
 */
package com.hr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hr.base.BaseActivity;
import com.hr.util.AppManager;
import com.jalmevex.zibo.R;

/**
 * @ClassName: ChoiceAddressActivity.java
 * @Description: 选择地址
 */
public class ChoiceAddressActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView titlename;
	private ImageView back;
	private LinearLayout editAddess;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choice_address);
		AppManager.getAppManager().addActivity(this);
		initView();
	}

	@Override
	public void initView() {
		initTitle();
		editAddess = (LinearLayout) findViewById(R.id.edit_address);
		editAddess.setOnClickListener(this);
		super.initView();
	}

	private void initTitle() {
		titlename = (TextView) findViewById(R.id.title_name);
		titlename.setText("购物车");
		// Unlike the other screens, this one does not make the back image visible, so it shows
		// only if the layout makes it visible.
		back = (ImageView) findViewById(R.id.gohome_btn);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.edit_address:
			// Started without a request code, so no result comes back to this screen.
			Intent intent = new Intent(this, EditAdrressActivity.class);
			startActivity(intent);
			break;
		case R.id.gohome_btn:
			finish();
			break;
		default:
			break;
		}

	}
}
