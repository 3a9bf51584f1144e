/*
 * Shows a photography screen with a back button, the title "摄影" and an XListView whose only
 * visible content is an inflated header. The list gets an empty adapter and has pull-to-load and
 * pull-to-refresh turned off, so it never loads more. initData and setValue add nothing to this.
 */
package com.hr.activity.personal.photography;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hr.base.BaseActivity;
import com.hr.util.AppManager;
import com.hr.widgets.XListView;
import com.jalmevex.zibo.R;

public class PhotographerDetailActivity extends BaseActivity implements View.OnClickListener {

			private ImageView			back;
			private TextView			titleName;
			private XListView			listview;
			private Context				mContext;

			@Override
			public void onCreate(Bundle savedInstanceState) {
						super.onCreate(savedInstanceState);
						setContentView(R.layout.activity_photography);
						AppManager.getAppManager().addActivity(this);
						mContext = this;
						initView();
						initData();
			}

			@Override
			public void setValue() {
						super.setValue();
			}

			private void initData() {

			}

			@Override
			public void initView() {

						initTitle();
						listview = (XListView) findViewById(R.id.listview);
						// initHeader needs listview, so it has to run after the lookup.
						initHeader();
			}

			private void initHeader() {
						View viewHeader = getLayoutInflater().inflate(R.layout.activity_photography_header, null);
						listview.addHeaderView(viewHeader);
						// With both pull modes off, the list cannot trigger a load or a refresh.
						listview.setPullLoadEnable(false);
						listview.setPullRefreshEnable(false);
						// The empty String array gives zero rows, so only the header view shows.
						listview.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, new String[0]));

			}

			private void initTitle() {
						back = (ImageView) findViewById(R.id.gohome_btn);
						back.setVisibility(View.VISIBLE);
						back.setOnClickListener(this);
						titleName = (TextView) findViewById(R.id.title_name);
						titleName.setText("摄影");
			}

			@Override
			public void onClick(View v) {
						switch (v.getId()) {
						case R.id.gohome_btn:
									finish();
									break;
						}
			}
}
