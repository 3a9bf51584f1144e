package com.hr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hr.base.BaseActivity;
import com.jalmevex.zibo.R;

/**
 * 扫一扫. Stands in for the camera QR scanner (the camera is a device): the scanned text is typed
 * into a field, and OK returns it as RESULT_OK with the extra result. Back returns RESULT_CANCELED.
 */
public class CaptureActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture_input);
		initView();
	}

	@Override
	public void initView() {
		super.initView();
		((TextView) findViewById(R.id.title_name)).setText("扫一扫");
		ImageView back = (ImageView) findViewById(R.id.gohome_btn);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final EditText input = (EditText) findViewById(R.id.capture_input);
		findViewById(R.id.capture_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK, new Intent().putExtra("result", input.getText().toString()));
				finish();
			}
		});
	}
}
