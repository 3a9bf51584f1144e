/*
 * Photography home screen with two tabs that share one fragment container: the left tab shows
 * works (workType 0) and the right tab shows photographers (workType 1). initView shows the works
 * list at start. onCheckedChanged swaps in a new PhotoAndPhotographerFragment for the checked tab.
 * The search button passes the current workType on, so the search screen searches whichever tab is
 * showing.
 */
package com.hr.activity.personal.photography;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.hr.fragment.photography.PhotoAndPhotographerFragment;
import com.hr.util.AppManager;
import com.jalmevex.zibo.R;

//摄影首页
public class PhotographyListActivity extends FragmentActivity implements View.OnClickListener ,
	RadioGroup.OnCheckedChangeListener{

	private ImageView back;
	private TextView titleName;
	private RadioGroup rgNailTitle;
	private ImageView leftQuickmarkBtn;
	private RadioButton rb_nail_right;
	/**
	 * Stays 0 until the right tab is checked, and is read only when the search button is tapped.
	 */
	private int workType;//0代表作品，1代表摄影师
	private Context mContext;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nail_works);
		AppManager.getAppManager().addActivity(this);
		mContext = this;
		initView();

	}

	public void initView() {
		initTitle();
		rgNailTitle = (RadioGroup) findViewById(R.id.rg_nail_title);
		rb_nail_right = (RadioButton) findViewById(R.id.rb_nail_right);
		rgNailTitle.setOnCheckedChangeListener(this);
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		// The first fragment is built with the same arguments the left tab uses, so the screen
		// opens on the works list.
		transaction.replace(R.id.fragment,PhotoAndPhotographerFragment.newInstance(0,0,""));
		// commitAllowingStateLoss commits even after the activity's state has been saved; in that
		// case the change can be lost if the activity is restored.
		transaction.commitAllowingStateLoss();

		rb_nail_right.setText("摄影师");
		leftQuickmarkBtn = (ImageView) findViewById(R.id.left_quickmark_btn);
		leftQuickmarkBtn.setVisibility(View.VISIBLE);
		// The left title button opens the search screen, which is handled in onClick.
		leftQuickmarkBtn.setOnClickListener(this);
	}

	private void initTitle() {
		back = (ImageView) findViewById(R.id.gohome_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		titleName = (TextView) findViewById(R.id.title);
		titleName.setText("摄影");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gohome_btn:
			finish();
			break;
		case R.id.left_quickmark_btn:
			Intent intent = new Intent(this, PhotoGraphySearchActivity.class);
			intent.putExtra("workType", workType);
			startActivity(intent);
			break;
		}

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each check replaces the container with a fresh fragment, so switching back to a tab
		// reloads it rather than restoring the earlier instance.
		switch (group.getCheckedRadioButtonId()) {
		case R.id.rb_nail_left:
			// 选中左边，则加载左边
			workType = 0;
			FragmentManager manager = getSupportFragmentManager();
			FragmentTransaction transaction = manager.beginTransaction();
			transaction.replace(R.id.fragment, PhotoAndPhotographerFragment.newInstance(workType,0,""));
			transaction.commitAllowingStateLoss();
			break;
		case R.id.rb_nail_right:
			// 选中右边，则加载右边
			workType = 1;
			FragmentManager manager1 = getSupportFragmentManager();
			FragmentTransaction transaction1 = manager1.beginTransaction();
			transaction1.replace(R.id.fragment, PhotoAndPhotographerFragment.newInstance(workType,0,""));
			transaction1.commitAllowingStateLoss();
			break;

		}

	}
}
