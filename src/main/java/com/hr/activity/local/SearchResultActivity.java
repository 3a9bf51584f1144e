/*
 * Shows results for the term passed under SEARCHSTR by hosting a LocalActivitiesListFragment in
 * LOCAL_SEARCH mode with category 0.
 */
package com.hr.activity.local;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hr.fragment.LocalActivitiesListFragment;
import com.hr.util.Constants;
import com.jalmevex.zibo.R;

public class SearchResultActivity extends FragmentActivity {
	private ImageView back;
	private TextView titleName;
	/**
	 * Extra key that SearchActivity uses when it starts this screen.
	 */
	public static final String SEARCHSTR="searchStr";
	private String search;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);
		initTitle();
		// Without the extra this is null, and it is handed to the fragment unchanged.
		search=getIntent().getStringExtra(SEARCHSTR);
		
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.fragment, LocalActivitiesListFragment.newInstance(search, Constants.LOCAL_SEARCH,0));
		transaction.commitAllowingStateLoss();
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
		titleName.setText("搜索结果");
	}

}
