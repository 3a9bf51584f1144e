/*
 * Shows a moment's images with their notes in a list, topped by a header that describes a combo:
 * its title, a nested list of Combo items and a remark. initData reads the entity from the
 * "mBundle" extra and reads the combo list, title and note from the intent. initView builds the
 * title bar and the header and attaches an ImageAdapter. setValue then fills the header and hides
 * the loading layout. The three must run in that order, since each uses what the one before it set
 * up.
 */
package com.hr.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hr.adapter.ComboAdapter;
import com.hr.adapter.ImageAdapter;
import com.hr.entity.Combo;
import com.hr.entity.MomentsEntity;
import com.hr.util.AppManager;
import com.hr.util.Utils;
import com.jalmevex.zibo.R;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class ImageTextShowActivity extends Activity {
	private LinearLayout loading;
	private TextView title;
	private ListView listview;
	private View back;
	private ImageAdapter adapter;
	private ArrayList<String> imgList;
	private ArrayList<String> noteList;
	private MomentsEntity intentEntity;
	
	
	private LinearLayout combo_lin;
	private TextView combo_title;
	private ListView tab;
	private TextView combo_remark;
	private ArrayList<Combo> comboList;
	private CharSequence combotitle;
	private CharSequence note;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imagetext);
		AppManager.getAppManager().addActivity(this);
		initData();
		initView();
		setValue();
	}
	
	private void setValue() {
		// A blank title or note hides its view (GONE) instead of leaving an empty gap.
		if(StringUtils.isNotBlank(combotitle)){
			combo_title.setText(combotitle);
		}else{
			combo_title.setVisibility(View.GONE);
		}
		tab.setAdapter(new ComboAdapter(ImageTextShowActivity.this, comboList));
		// Called only once the combo adapter is attached to tab.
		Utils.setListViewHeightBasedOnChildren(tab);
		if(StringUtils.isNotBlank(note)){
			combo_remark.setText(note);
		}else{
			combo_remark.setVisibility(View.GONE);
		}
		// The adapter already exists from initHeader, so this refreshes it after the header is
		// filled.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		loading.setVisibility(View.GONE);
	}
	private void initData() {
		Intent intent = this.getIntent();
		Bundle bundles = new Bundle();
		bundles = intent.getBundleExtra("mBundle");
		intentEntity = (MomentsEntity) bundles.getSerializable("MomentsEntity");
		imgList = intentEntity.getImgs();
		noteList = intentEntity.getImgNotes();
		comboList = (ArrayList<Combo>)intent.getSerializableExtra("combo");
		combotitle = intent.getStringExtra("combotitle");
		note = intent.getStringExtra("note");
	}

	private void initView() {
		initTitle();
		initHeader();
		loading = (LinearLayout) findViewById(R.id.theme_loading_layout);
	
	}
	private void initHeader(){
		View v = getLayoutInflater().inflate(R.layout.combo_item, null);
		combo_lin = (LinearLayout)v.findViewById(R.id.notifacation_lin);
		combo_title = (TextView)v.findViewById(R.id.combo_title);
		tab = (ListView)v.findViewById(R.id.tab);
		combo_remark = (TextView)v.findViewById(R.id.combo_remark);
		
		listview = (ListView) findViewById(R.id.listview);
		// The header is added before setAdapter, the order ListView needs on older Android
		// versions.
		listview.addHeaderView(v);
		// The adapter takes imgList and noteList from initData, which is why initData runs first.
		adapter = new ImageAdapter(this, imgList, noteList);
		listview.setAdapter(adapter);
	}
	private void initTitle() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("图文详情 ");
		back = (ImageView) findViewById(R.id.gohome_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

}
