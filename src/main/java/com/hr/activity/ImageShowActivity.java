/*
 * Shows the images of a MomentsEntity as a swipeable gallery. The bottom bar holds a counter, the
 * entry's title and a note for each image, and the toolbar holds the reply count. init reads the
 * entity from the intent's "mBundle" extra and prepares the FinalBitmap loader. initAD then builds
 * one ImageView per URL and hands them to ViewPagerAdapter. For two or more images the adapter
 * reports a huge count and maps each page position back with modulo, so the same views are reused
 * as the user keeps swiping, and page changes update the bar through the same modulo.
 */
package com.hr.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hr.entity.MomentsEntity;
import com.hr.util.AppManager;
import com.hr.util.FinalLoad;
import com.umeng.analytics.MobclickAgent;
import com.jalmevex.zibo.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.annotation.view.ViewInject;

public class ImageShowActivity extends FinalActivity implements View.OnClickListener {
	/**
	 * FinalActivity binds these fields by id, and click = "btnClick" routes their taps to
	 * btnClick.
	 */
	@ViewInject(id = R.id.icon_left, click = "btnClick")
	ImageView icon_left;
	@ViewInject(id = R.id.tv_topic_replyNum, click = "btnClick")
	TextView tv_topic_replyNum;
	@ViewInject(id = R.id.contentPager)
	ViewPager pager;
	@ViewInject(id = R.id.rl_bottom)
	RelativeLayout rl_bottom;
	@ViewInject(id = R.id.rl_toolbar)
	RelativeLayout rl_toolbar;
	@ViewInject(id = R.id.tv_bottom_left)
	TextView tv_bottom_left;
	@ViewInject(id = R.id.tv_bottom_body)
	TextView tv_bottom_body;
	@ViewInject(id = R.id.tv_bottom_right)
	TextView tv_bottom_right;
	private ArrayList<String> imgList = new ArrayList<String>();
	private ArrayList<String> noteList = new ArrayList<String>();
	private FinalBitmap fb;
	private FinalLoad load;
	private List<View> guides = new ArrayList<View>();
	private MomentsEntity intentEntity;
	public int curposition = 0;
	private int currentItem = 0;
	private int curPos = 0;
	private String TAG="ImageShowActivity";
	@Override
	public void onClick(View v) {
		
	}

	public void btnClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.icon_left:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_show);
		// init must run before initAD, which reads imgList, intentEntity and fb.
		init();
		AppManager.getAppManager().addActivity(this);
		initAD();
	}

	public void initViews() {

	}
	private ImageView buildImageViews(String imgUrl) {
		ImageView iv = new ImageView(this);
		// Without an SD card fb is null, and the view is added empty.
		if (fb != null && !"".equals(imgUrl)) {
			fb.display(iv, imgUrl);
		}
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		iv.setLayoutParams(params);
		return iv;
	}
	private void init() {
		load = new FinalLoad();
		if (load.existSDCard()) {
			fb = load.initFinalBitmap(this);
		} else {
			Toast.makeText(this, "没有安装sdcard", Toast.LENGTH_SHORT).show();
		}
		Intent intent = this.getIntent();
		Bundle bundles = new Bundle();
		bundles = intent.getBundleExtra("mBundle");
		intentEntity = (MomentsEntity) bundles.getSerializable("MomentsEntity");
		imgList = intentEntity.getImgs();
		noteList = intentEntity.getImgNotes();
		tv_topic_replyNum.setText(new StringBuilder(String.valueOf(intentEntity.getReplyNum())).append("评论").toString());
	}

	public void initAD() {
		guides.clear();
		for (int i = 0; i < imgList.size(); i++) {
			ImageView iv = buildImageViews(imgList.get(i));
			guides.add(iv);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Tapping any image shows or hides the toolbar and the bottom bar together.
					if (rl_toolbar.getVisibility() == View.VISIBLE) {
						rl_toolbar.setVisibility(View.INVISIBLE);
						rl_bottom.setVisibility(View.INVISIBLE);
					} else {
						rl_toolbar.setVisibility(View.VISIBLE);
						rl_bottom.setVisibility(View.VISIBLE);
					}

				}
			});
			// The bar is filled for the first image here because the starting page is shown
			// without a page change.
			if (i == 0) {
				tv_bottom_right.setText("1/" + imgList.size());
				tv_bottom_left.setText(intentEntity.getTitle());
				if (noteList == null || noteList.size() == 0) {
					tv_bottom_body.setVisibility(View.INVISIBLE);
				} else {
					tv_bottom_body.setText(noteList.get(0));
				}
			}
		}
		System.out.println("guild_size=" + guides.size());
		ViewPagerAdapter adapter = new ViewPagerAdapter(guides);
		pager.setAdapter(adapter);
		pager.clearAnimation();
		pager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the touch to the pager, so swiping still works.
				return false;
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Positions run past the list size: with 3 images, position 7 gives pos 1 and the
				// counter reads "2/3".
				int pos = position % imgList.size();
				tv_bottom_right.setText((pos + 1) + "/" + imgList.size());
				tv_bottom_left.setText(intentEntity.getTitle());
				if (noteList == null || noteList.size() == 0) {
					tv_bottom_body.setVisibility(View.INVISIBLE);
				} else {
					tv_bottom_body.setText(noteList.get(pos));
				}
				super.onPageSelected(position);
			}
		});
	}
	@SuppressLint("HandlerLeak")
	private Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			pager.setCurrentItem(currentItem);
		}
	};
	public class ViewPagerAdapter extends PagerAdapter {
		private List<View> views;
		public ViewPagerAdapter(List<View> views) {
			this.views = views;
		}
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			int i = arg1 % views.size();
		}
		@Override
		public void finishUpdate(View arg0) {
		}
		@Override
		public int getCount() {
			// A single image gives a count of 1, so that page does not loop.
			return (views.size() > 1 ? Integer.MAX_VALUE : 1);// 返回int最大值，实现循环
		}
		@Override
		public Object instantiateItem(View arg0, int arg1) {
			try {
				// A view can sit in only one parent, so a reused view is detached from wherever it
				// was before it is added to the pager.
				View child = views.get(arg1 % views.size());
				ViewGroup parent = (ViewGroup) child.getParent();
				if (parent != null) {
					parent.removeView(child);
				}
				((ViewPager) arg0).addView(child, 0);
			} catch (Exception e) {
			}
			// The returned object is the view itself, which isViewFromObject then compares by
			// identity.
			return views.get(arg1 % views.size());
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}
		@Override
		public Parcelable saveState() {
			return null;
		}
		@Override
		public void startUpdate(View arg0) {
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
}
