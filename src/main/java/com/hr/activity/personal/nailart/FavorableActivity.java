/*
 * Displays one promotion passed in as a serialized ProjectActivity: a banner image sized to the
 * screen width, its date range and intro, and a WorksFragment listing the works for that
 * promotion's id. onCreate reads the extra and computes the banner size before initView uses both,
 * so that order must stay.
 */
package com.hr.activity.personal.nailart;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hr.entity.personaltailor.ProjectActivity;
import com.hr.fragment.WorksFragment;
import com.hr.util.Utils;
import com.jalmevex.zibo.R;

import net.tsz.afinal.FinalBitmap;

public class FavorableActivity extends FragmentActivity{
	private ImageView back,ivMjFavorablePic;
	private TextView titleName,tvMjFavorableTime,tvMjFavorableJianjie;
	
	
	private ProjectActivity projectActivity;
	private FinalBitmap finalBitmap;
	private Bitmap imgChatError;
	private int height;
	private int width;
	//bundle传值
	public static final String PROJECTACTIVITY = "projectActivity";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mj_favorable);
		// Required: initView reads its fields without a null check.
		projectActivity = (ProjectActivity) getIntent().getSerializableExtra(PROJECTACTIVITY);
		width = this.getWindowManager().getDefaultDisplay().getWidth();
		// Fixed aspect ratio: a 1080-pixel-wide display gives 1080 × 0.46875 = 506.25, truncated
		// to 506.
		height = (int)(width * 0.46875);
		initView();
	}

	public void initView(){
		initTitle();
		finalBitmap = FinalBitmap.create(this);
		imgChatError = BitmapFactory.decodeResource(getResources(), R.drawable.img_chat_error);
		ivMjFavorablePic = (ImageView) findViewById(R.id.iv_mj_favorable_pic);
		tvMjFavorableTime = (TextView) findViewById(R.id.tv_mj_favorable_time);
		tvMjFavorableJianjie = (TextView) findViewById(R.id.tv_mj_favorable_jianjie);
		
		LinearLayout.LayoutParams ivLayoutParams = new LinearLayout.LayoutParams(width, height);
		ivMjFavorablePic.setLayoutParams(ivLayoutParams);
		// The error bitmap serves as both the loading placeholder and the failure image.
		finalBitmap.display(ivMjFavorablePic, projectActivity.getShowpic(), imgChatError, imgChatError);
		// Start and end times are in seconds; multiplying by 1000L turns them into milliseconds in
		// long arithmetic.
		tvMjFavorableTime.setText(Utils.Long2SimpleDate(projectActivity.getStarttime() * 1000L)+ "至" +Utils.Long2SimpleDate(projectActivity.getEndtime() * 1000L));
		tvMjFavorableJianjie.setText(projectActivity.getIntro());
		
		//重用作品列表
		FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment, WorksFragment.newInstance(projectActivity.getId())); //加载美甲的所有作品
        // Allows the commit even after state has been saved, at the cost of the change being lost
        // on restore.
        ft.commitAllowingStateLoss();
	}
	
	private void initTitle() {
		back = (ImageView) findViewById(R.id.gohome_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FavorableActivity.this.finish();
			}
		});
		titleName = (TextView) findViewById(R.id.title_name);
		titleName.setText("优惠活动");
	}

}
