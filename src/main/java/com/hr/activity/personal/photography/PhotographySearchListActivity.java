/*
 * Shows search results by hosting one PhotoAndPhotographerFragment, built from the type and query
 * string passed in the intent. The title shows whether works or photographers were searched.
 */
package com.hr.activity.personal.photography;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hr.fragment.photography.PhotoAndPhotographerFragment;
import com.jalmevex.zibo.R;

//摄影搜索结果列表
public class PhotographySearchListActivity extends FragmentActivity {
	private ImageView back;
	private TextView titleName;
	private int workType;// 0代表作品，1代表摄影师
	private String searchStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);
		Intent intent = getIntent();
		// Defaults to 0 when the extra is absent, which gives the works title and works results.
		workType = intent.getIntExtra("workType", 0);
		// Null when the extra is absent; it is passed to the fragment unchanged.
		searchStr = intent.getStringExtra("searchStr");
		// Must run after workType is read, because the title is chosen from it.
		initTitle();

		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.replace(R.id.fragment,
				PhotoAndPhotographerFragment.newInstance(workType, 0, searchStr));
		transaction.commitAllowingStateLoss();

	}

	private void initTitle() {
		back = (ImageView) findViewById(R.id.gohome_btn);
		titleName = (TextView) findViewById(R.id.title_name);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PhotographySearchListActivity.this.finish();

			}
		});
		if(workType == 0){
			titleName.setText("搜索作品列表");
		}else{
			titleName.setText("搜索摄影师列表");
		}
		
	}

}
