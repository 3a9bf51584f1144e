/*
 * Shows a delivery-address form, prefilled from Myshared under the keys name, tel, shenshi, addr
 * and youbian, and returns the edited values to the caller. On save, the click handler checks the
 * fields in a fixed order, stores them back under the same keys, and hands them back in an Intent
 * with result code 500. The youbian field is the only one never checked, so it may be empty.
 */
package com.hr.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hr.util.AppManager;
import com.hr.util.Myshared;
import com.hr.util.Utils;
import com.jalmevex.zibo.R;

public class EditAdrressActivity extends Activity{
	private Context mContext = null;
	private TextView title;
	private ImageView back;
	private TextView name,tel,shenshi,addr,youbian;
	private Button save;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_editadrress);
		AppManager.getAppManager().addActivity(this);
		mContext=this;
		// initView must run before setValue, because setValue writes into the TextViews that
		// initView looks up.
		initView();
		setValue();
	}
	private void setValue() {
		name.setText(Myshared.getString("name", ""));
		tel.setText(Myshared.getString("tel", ""));
		shenshi.setText(Myshared.getString("shenshi", ""));
		addr.setText(Myshared.getString("addr", ""));
		youbian.setText(Myshared.getString("youbian", ""));
	}
	private void initView() {
		initTitle();
		name=(TextView) findViewById(R.id.name);
		tel=(TextView) findViewById(R.id.tel);
		shenshi=(TextView) findViewById(R.id.shenshi);
		addr=(TextView) findViewById(R.id.address);
		youbian=(TextView) findViewById(R.id.youbian);
		save=(Button) findViewById(R.id.save);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks are nested, so only the first failing field gets a toast. For
				// example, an empty name hides any problem with tel; a number rejected by
				// Utils.checkCallNumber stops before shenshi is looked at.
				if (name.getText().toString().length()>0) {
					if (tel.getText().toString().length()>0) {
						if (Utils.checkCallNumber(tel.getText().toString())) {
							if (shenshi.getText().toString().length()>0) {
								if (addr.getText().toString().length()>0) {
									Intent intent=new Intent();
									intent.putExtra("name", name.getText().toString());
									intent.putExtra("tel", tel.getText().toString());
									intent.putExtra("shenshi", shenshi.getText().toString());
									intent.putExtra("addr", addr.getText().toString());
									intent.putExtra("youbian", youbian.getText().toString());
									// Saving before finish means the next time this screen opens,
									// it is prefilled with what was just submitted.
									saveData();
									// The caller receives code 500 with five extras, named like
									// the Myshared keys.
									setResult(500, intent);
									finish();
								}else {
									Utils.ShowToast(mContext, "地址不能为空");
								}
							}else {
								Utils.ShowToast(mContext, "省市不能为空");
							}
						}else {
							Utils.ShowToast(mContext, "手机号不正确");
						}
					}else {
						Utils.ShowToast(mContext, "手机号不能为空");
					}
				}else {
					Utils.ShowToast(mContext, "姓名不能为空");
				}
			}
		});
	}
	/**
	 * Writes under exactly the keys setValue reads, so the two stay in step.
	 */
	protected void saveData() {
		Myshared.saveData("name", name.getText().toString());
		Myshared.saveData("tel", tel.getText().toString());
		Myshared.saveData("shenshi", shenshi.getText().toString());
		Myshared.saveData("addr", addr.getText().toString());
		Myshared.saveData("youbian", youbian.getText().toString());
	}

	private void initTitle() {
		title=(TextView) findViewById(R.id.title_name);
		back=(ImageView) findViewById(R.id.gohome_btn);
		back.setVisibility(View.VISIBLE);
		// Back finishes without setResult, so the caller gets no 500 result and nothing is saved.
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});	
		title.setText("编辑收货地址");
	}
}
