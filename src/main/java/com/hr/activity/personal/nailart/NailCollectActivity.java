/*
 * Shows collected items for one industry under two tabs: the industryId extra (0 when absent) is
 * stored in the shared application and handed to each fragment. The first tab's NailFragment is
 * placed directly, and the radio group then swaps in a new NailFragment or WorksFragment on every
 * change.
 */
package com.hr.activity.personal.nailart;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.hr.DHotelApplication;
import com.hr.fragment.NailFragment;
import com.hr.fragment.WorksFragment;
import com.jalmevex.zibo.R;

/**
 * 美甲收藏
 */
public class NailCollectActivity extends FragmentActivity {

	private int industryId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nail_collect);
		industryId = getIntent().getIntExtra("industryId", 0);
		// The detail screens opened from here read the industry from the application, as after a home.
		((DHotelApplication) getApplicationContext()).setIndustryid(industryId);
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void initView() {
		initTitle();
		RadioGroup rgBar = (RadioGroup) findViewById(R.id.rg_bar);
		FragmentTransaction ftf = getSupportFragmentManager().beginTransaction();
		// Placed here because the listener below only fires on a change, not for the initial
		// checked state.
		ftf.replace(R.id.local_framelayout, NailFragment.newInstance(true, industryId));
		// Allows the commit even after state is saved, accepting that it may be lost on restore.
		ftf.commitAllowingStateLoss();

		rgBar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any button other than rb_start shows the works tab; each switch creates a new
				// fragment rather than reusing one.
				if (group.getCheckedRadioButtonId() == R.id.rb_start) {
					FragmentTransaction ftf = getSupportFragmentManager().beginTransaction();
					ftf.replace(R.id.local_framelayout, NailFragment.newInstance(true, industryId));
					ftf.commitAllowingStateLoss();
				} else {
					FragmentTransaction ftf = getSupportFragmentManager().beginTransaction();
					ftf.replace(R.id.local_framelayout, WorksFragment.newInstance(true, industryId));
					ftf.commitAllowingStateLoss();
				}
			}
		});
	}

	private void initTitle() {
		TextView titleName = (TextView) findViewById(R.id.title_name);
		ImageView back = (ImageView) findViewById(R.id.gohome_btn);
		titleName.setText("美甲收藏");
		back.setVisibility(View.VISIBLE);
		// Back simply closes this screen.
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

}
