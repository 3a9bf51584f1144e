/*
 * Stores the industry and agent ids from the intent in DHotelApplication and shows a
 * ProjectFragment. A radio group switches the same frame between ProjectFragment and
 * MasseurFragment. The title bar depends on Utils.getPakageType(): type 0 shows back and profile
 * buttons, while other types show the saved city, which opens the city picker. The back button
 * finishes the screen, and the profile button always opens MyActivity.
 */
package com.hr.activity.personal.massage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.hr.DHotelApplication;
import com.hr.activity.MyActivity;
import com.hr.activity.personal.LocationCityActivity;
import com.hr.fragment.massage.MasseurFragment;
import com.hr.fragment.massage.ProjectFragment;
import com.hr.util.AppManager;
import com.hr.util.Myshared;
import com.hr.util.Utils;
import com.jalmevex.zibo.R;

public class MassageActivity extends FragmentActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private ImageView leftQuickmarkBtn;

	private String telNumber;

	public static final String AGENTID = "agentId";

	public static final String INDUSTRYID = "industryId";

	private DHotelApplication application;

	private ImageView back;

	private TextView titleName, changecity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_massage);
		AppManager.getAppManager().addActivity(this);
		Bundle data = getIntent().getExtras();
		application = (DHotelApplication) getApplicationContext();
		// Written before initView so the fragments read these ids; missing extras become 0.
		application.setIndustryid(data.getInt(INDUSTRYID));
		application.setAgentId(data.getInt(AGENTID));
		application.setIndustryCategoryId(0);

		initView();
	}

	public void initView() {
		// Read from shared preferences with an empty default.
		telNumber = Myshared.getString("PERSONNALAGENT_TELPHONE", "");
		initTitle();

		RadioGroup group = (RadioGroup) findViewById(R.id.rg_bar);
		group.setOnCheckedChangeListener(this);

		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// Shown before any radio change, so the frame is never empty at start.
		transaction.replace(R.id.local_framelayout,
				ProjectFragment.newInstance());
		transaction.commitAllowingStateLoss();
	}

	private void initTitle() {
		back = ((ImageView) findViewById(R.id.gohome_btn));
		titleName = (TextView) findViewById(R.id.title_name);

		leftQuickmarkBtn = ((ImageView) findViewById(R.id.left_quickmark_btn));
		changecity = ((TextView) findViewById(R.id.changecity));
		// Same layout rules as the project screen: type 0 shows back and profile, any other type
		// hides them and shows the stored city name.
		if (Utils.getPakageType() == 0) {
			back.setVisibility(View.VISIBLE);
			leftQuickmarkBtn.setImageResource(R.drawable.top_gxxx_title);
			leftQuickmarkBtn.setVisibility(View.VISIBLE);
		} else {
			back.setVisibility(View.GONE);
			changecity.setVisibility(View.VISIBLE);
			changecity.setText(Myshared.getString("personnallocationcity", ""));
			leftQuickmarkBtn.setVisibility(View.GONE);
		}
		changecity.setOnClickListener(this);
		back.setOnClickListener(this);
		leftQuickmarkBtn.setOnClickListener(this);
		titleName.setText("约推拿按摩");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gohome_btn:
			finish();
			break;
		case R.id.left_quickmark_btn:
			// Opens the profile screen without checking login, with its back button shown.
			Intent intent = new Intent(this, MyActivity.class).putExtra(
					"isshowback", true);
			startActivity(intent);
			break;
		case R.id.changecity: // 修改城市
			Intent intent2 = new Intent(this, LocationCityActivity.class);
			startActivityForResult(intent2, 0);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Reads the group's current selection rather than checkedId. Each change builds a new
		// fragment that replaces the one in the frame, and an id other than the two below leaves
		// the frame unchanged.
		switch (group.getCheckedRadioButtonId()) {
		case R.id.rb_start:
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			transaction.replace(R.id.local_framelayout,
					ProjectFragment.newInstance());
			transaction.commitAllowingStateLoss();

			break;
		case R.id.rb_fj:
			FragmentTransaction transaction2 = getSupportFragmentManager()
					.beginTransaction();
			transaction2.replace(R.id.local_framelayout,
					MasseurFragment.newInstance());
			transaction2.commitAllowingStateLoss();
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
