/*
 * Shows the user's events in a fragment container. A three-button radio bar switches the container
 * between MyEventFragment pages 1, 2 and 3, and the screen opens on page 1.
 */
package com.hr.activity.local;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.hr.fragment.MyEventFragment;
import com.jalmevex.zibo.R;

public class MyEventActivity extends FragmentActivity implements
		RadioGroup.OnCheckedChangeListener {

	private ImageView back;
	private TextView titleName;
	private RadioGroup rgBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myevent);
		// Page 1 is placed before initTitle adds the listener, so the first page does not depend
		// on a checked-change event.
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.local_framelayout, MyEventFragment.newInstance(1));
		transaction.commitAllowingStateLoss();
		initTitle();
	}

	private void initTitle() {
		back = (ImageView) this.findViewById(R.id.gohome_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleName = (TextView) this.findViewById(R.id.title_name);
		titleName.setText("我的活动");
		rgBar = (RadioGroup) findViewById(R.id.rg_bar);
		rgBar.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup arg0, int arg1) {
		// Maps rb_start to page 1, rb_fj to page 2 and rb_rm to page 3, creating a new fragment on
		// each change so the previous page's state is not kept. Any other id is ignored.
		switch (arg1) {
		case R.id.rb_start:
			FragmentTransaction transaction1 = getSupportFragmentManager()
					.beginTransaction();
			transaction1.replace(R.id.local_framelayout, MyEventFragment.newInstance(1));
			transaction1.commitAllowingStateLoss();
			break;
		case R.id.rb_fj:
			FragmentTransaction transaction2 = getSupportFragmentManager()
					.beginTransaction();
			transaction2.replace(R.id.local_framelayout, MyEventFragment.newInstance(2));
			transaction2.commitAllowingStateLoss();
			break;
		case R.id.rb_rm:
			FragmentTransaction transaction3 = getSupportFragmentManager()
					.beginTransaction();
			transaction3.replace(R.id.local_framelayout, MyEventFragment.newInstance(3));
			transaction3.commitAllowingStateLoss();
			break;
		default:
			break;
		}

	}

}
