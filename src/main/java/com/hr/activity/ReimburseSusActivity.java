/*
 * Shows a confirmation screen titled "申请退款 " for the order id passed in the "id" intent extra. The
 * back arrow closes the screen. The layout's submit handler opens MyGroupBuyNosendActivity with
 * that same id.
 */
package com.hr.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hr.base.BaseActivity;
import com.hr.util.AppManager;
import com.jalmevex.zibo.R;

public class ReimburseSusActivity extends BaseActivity {
	private String id;
	private Context mContext;
	private TextView title;
	private ImageView back;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reimbursesus);
		mContext=this;
		AppManager.getAppManager().addActivity(this);
		// The id is only stored here and passed on unchanged in submit; it is null if the caller
		// sent no "id" extra.
		id=getIntent().getStringExtra("id");
		initView();
	}
	@Override
	public void initView() {
		super.initView();
		initTitle();
	}
	private void initTitle() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("申请退款 ");
		back = (ImageView) findViewById(R.id.gohome_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	/**
	 * Must stay public with a single View parameter so the layout can call it through an onClick
	 * attribute. It starts the next screen without finishing this one.
	 */
	public void submit(View v){
		Intent intent = new Intent(mContext, MyGroupBuyNosendActivity.class)
				.putExtra("id", id);
		startActivity(intent);
	}
	

}
