/*
 * Hosts the massage listing screen. onCreate stores the industry id and agent id from the intent
 * extras on the application object, resets the industry category to 0 and places a MasseurFragment
 * in the frame. The title bar hides back and the quick button and shows the city chooser only when
 * Utils.getPakageType() is nonzero. Clicks on the city open LocationCityActivity, and the quick
 * button opens MyActivity with isshowback set.
 */
package com.hr.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.hr.DHotelApplication;
import com.hr.activity.MyActivity;
import com.hr.fragment.massage.MasseurFragment;
import com.hr.util.AppManager;
import com.hr.util.Myshared;
import com.hr.util.Utils;
import com.jalmevex.zibo.R;

/**
 * 按摩
 */
public class MasseurActivity extends FragmentActivity implements OnClickListener
{
	public static final String INDUSTRYID = "industryId";
	public static final String AGENTID = "agentId";
	private ImageView leftQuickmarkBtn;
	private DHotelApplication application;
	private TextView changecity;
	private ImageView back;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project);
		AppManager.getAppManager().addActivity(this);
		// The extras are used without a null check; getInt yields 0 for a key that is missing.
		Bundle extras = this.getIntent().getExtras();
		this.application = (DHotelApplication) this.getApplicationContext();
		application.setIndustryid(extras.getInt(INDUSTRYID));
		application.setAgentId(extras.getInt(AGENTID));
		// The category is reset to 0 each time this screen is created.
		application.setIndustryCategoryId(0);

		initView();
	}

	public void initView()
	{
		initTitle();
		FragmentManager mManager = getSupportFragmentManager();
		FragmentTransaction mTransaction = mManager.beginTransaction();
		mTransaction.replace(R.id.local_framelayout,
				MasseurFragment.newInstance());
		// Allows the commit even after state has been saved, at the cost of the change being lost
		// if the activity is later restored.
		mTransaction.commitAllowingStateLoss();
	}

	private void initTitle()
	{
		changecity = (TextView)this.findViewById(R.id.changecity);
		if(Utils.getPakageType()!=0)
		{
			changecity.setVisibility(View.VISIBLE);
			// Shows the stored location city, or empty text when none is stored.
			changecity.setText(Myshared.getString("personnallocationcity",""));
		}
		back = (ImageView) findViewById(R.id.gohome_btn);
		leftQuickmarkBtn = (ImageView) findViewById(R.id.left_quickmark_btn);
		// Hidden but still wired, so its click case below only runs if it is made visible.
		leftQuickmarkBtn.setVisibility(View.GONE);
		leftQuickmarkBtn.setImageResource(R.drawable.top_gxxx_title);
		leftQuickmarkBtn.setOnClickListener(this);
		TextView titleName = (TextView) findViewById(R.id.title_name);
		titleName.setText(getResources().getString(R.string.affername));
		back.setVisibility(View.GONE);
		changecity.setOnClickListener(this);
	}	
	

	@Override
	public void onClick(View view)
	{
		Intent intent;
		switch (view.getId())
		{
		case R.id.changecity:
			Intent cityintent = new Intent(this,LocationCityActivity.class);
			startActivityForResult(cityintent, 0);
			break;
		case R.id.left_quickmark_btn:
			intent = new Intent(this,MyActivity.class).putExtra(
					"isshowback", true);
			startActivity(intent);
			break;
		default:		
			
		}
		
	}
}
