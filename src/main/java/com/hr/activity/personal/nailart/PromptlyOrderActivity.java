/*
 * Shows the immediate-booking screen: onCreate sets the layout, registers the activity with
 * AppManager and prepares a title bar whose back button finishes the activity.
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
 * 立即预约
 */
public class PromptlyOrderActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageView back;
	private TextView titleName;
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_nail_promptly_order);
    	AppManager.getAppManager().addActivity(this);
    	initView();
    }
    /**
	 * 重写
	 */
	@Override
	public void initView() {
		// Only the title bar is set up; no other views of the layout are bound here.
		initTitle();
		
	}
	/**
	 * 
	 *@methods 描述: 初始化Title
	 */
	private void initTitle() {
		back = (ImageView) findViewById(R.id.gohome_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		titleName = (TextView) findViewById(R.id.title_name);
		titleName.setText("立即预约");
	}
	/**
	 * 
	 *@methods 描述: 监听
	 */
    @Override
	public void onClick(View v) {
		// The back button is the only click this listener handles.
		switch (v.getId()) {
		case R.id.gohome_btn:
			finish();
			break;

		default:
			break;
		}
	}

}
