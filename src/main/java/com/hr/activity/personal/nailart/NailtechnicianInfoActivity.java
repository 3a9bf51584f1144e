/*
 * Shows an artificer's name, intro, avatar and photo album, taken from the Serializable "data"
 * extra. onCreate runs initData, initView and setValue in that order: initData copies each photo's
 * picture URL and intro into two parallel lists, initView finds the views and binds a MovieAdapter
 * to those lists, and setValue fills the views. The album section is hidden when there are no
 * photos, and the title back button closes the screen.
 */
package com.hr.activity.personal.nailart;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hr.adapter.MovieAdapter;
import com.hr.adapter.MovieLayout;
import com.hr.base.BaseActivity;
import com.hr.entity.personaltailor.Artificer;
import com.hr.util.FinalLoad;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.jalmevex.zibo.R;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class NailtechnicianInfoActivity extends BaseActivity implements
		View.OnClickListener {

	private View back;
	private TextView title;
	private Context mContext;
	private TextView username;
	private ImageView icon;
	private TextView info;
	private MovieLayout movieLayout;
	private MovieAdapter adapter;
	private LinearLayout photo_album;
	/**
	 * list and notelist are filled together, so index i of each comes from the same photo entry;
	 * the adapter is built over both.
	 */
	private ArrayList<String> list = new ArrayList<String>();
	private ArrayList<String> notelist = new ArrayList<String>();
	private FinalLoad load;
	private FinalBitmap fb;
	private Artificer artificer;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nailtechnician);
		mContext = this;
		artificer = (Artificer) getIntent().getSerializableExtra("data");
		initData();
		// setValue uses the views and adapter that initView creates, so it has to run after
		// initView.
		initView();
		setValue();
	}

	@Override
	public void setValue() {
		super.setValue();
		if(artificer!=null){
			username.setText(artificer.getRealname());
			info.setText(artificer.getIntro());
			imageLoader.displayImage(artificer.getShowpic(), icon, options);
			// With photos, the adapter is notified of the lists filled in initData; with none, the
			// whole album section is hidden.
			if (list.size() > 0) {
				adapter.notifyDataSetChanged();
			} else {
				photo_album.setVisibility(View.GONE);
			}
		}
	}

	private void initData() {
		// The artificer and its photo list must both be non-null here, since neither is checked.
		for(int i =0;i<artificer.getPhotoList().size();i++){
			list.add(artificer.getPhotoList().get(i).getShowpic());
			notelist.add(artificer.getPhotoList().get(i).getIntro());
		}
	}

	@Override
	public void initView() {
		super.initView();
		initTitle();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.head_icon)
				.showImageForEmptyUri(R.drawable.head_icon)
				.showImageOnFail(R.drawable.head_icon).cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(100)).build();
		movieLayout = (MovieLayout) findViewById(R.id.movieLayout);
		adapter = new MovieAdapter(mContext, list,notelist);
		movieLayout.setAdapter(adapter);

		icon = (ImageView) findViewById(R.id.icon);
		username = (TextView) findViewById(R.id.username);
		info = (TextView) findViewById(R.id.info);
		photo_album = (LinearLayout) findViewById(R.id.photo_album);
	}

	private void initTitle() {
		title = (TextView) findViewById(R.id.title_name);
		back = (ImageView) findViewById(R.id.gohome_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		title.setText("个人信息");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gohome_btn:
			// Unlike NailDetailActivity, no result code is set before finishing.
			finish();
			break;
		default:
			break;
		}
	}
}
