/*
 * Shows one item passed in the intent as a serialized PreActionEntity under "huodong": its
 * picture, title and HTML memo, with a back button in the title bar. The views are looked up
 * first. FinalLoad then sets up a FinalBitmap loader, which exists only when an SD card is
 * present, before the entity's fields are shown.
 */
package com.hr.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hr.base.BaseActivity;
import com.hr.entity.PreActionEntity;
import com.hr.util.AppManager;
import com.hr.util.FinalLoad;
import com.umeng.analytics.MobclickAgent;
import com.jalmevex.zibo.R;

import net.tsz.afinal.FinalBitmap;

public class HuodongDetailsActivity extends BaseActivity implements View.OnClickListener {

	public static String TAG = MyActivity.class.getSimpleName();

	private TextView title;
	private ImageView back;
	private TextView tv_title;
	private ImageView img;
	private TextView memoinfo;

	private FinalLoad load;
	/**
	 * fb stays null without an SD card, which the display check below relies on.
	 */
	private FinalBitmap fb;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huodong_details);
		AppManager.getAppManager().addActivity(this);
		// initView runs before the entity is read because the views it finds are written to just
		// below.
		initView();
		load = new FinalLoad();
		if (load.existSDCard()) {
			fb = load.initFinalBitmap(this);
		} else {
			Toast.makeText(this, "sd卡不存在", Toast.LENGTH_SHORT).show();
		}
		PreActionEntity preActionEntity = (PreActionEntity) getIntent().getSerializableExtra("huodong");
		// The picture loads only with a loader and a non-empty URL; the title and memo are set
		// either way.
		if (fb != null && !"".equals(preActionEntity.getShowpic())) {
			fb.display(img, preActionEntity.getShowpic());
		}
		tv_title.setText(preActionEntity.getTitle());
		// The memo is HTML, so it is turned into styled text rather than shown as raw markup.
		memoinfo.setText(Html.fromHtml(preActionEntity.getMemo()));
	}

	@Override
	public void initView() {
		initTitle();
		img = (ImageView) findViewById(R.id.shop_img);
		tv_title = (TextView) findViewById(R.id.title);
		memoinfo = (TextView) findViewById(R.id.info);
	}

	private void initTitle() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("我的买单");
		back = (ImageView) findViewById(R.id.gohome_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gohome_btn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
