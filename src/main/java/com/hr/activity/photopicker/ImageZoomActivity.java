/*
 * Pages through a list of chosen images, lets the user delete the one shown, and returns the
 * remaining list. mDataList is the single source for the pager, the title counter and the result,
 * and currentPosition tracks the visible page. Both the back button and the system back key go
 * through back(), so the result is always set before closing.
 */
package com.hr.activity.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradazo.model.ImageItem;
import com.bradazo.util.IntentConstants;
import com.hr.activity.local.LaunchEventReportsActivity;
import com.jalmevex.zibo.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看已选图片，可以删除当前这张。返回时把剩下的图片放在 dataList 里交回调用者。
 */
public class ImageZoomActivity extends Activity {

	private ViewPager mPager;
	private TextView titleName;
	private ArrayList<ImageItem> mDataList = new ArrayList<ImageItem>();
	private int currentPosition;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_image_zoom);
		List<ImageItem> list = (List<ImageItem>) getIntent().getSerializableExtra(IntentConstants.EXTRA_IMAGE_LIST);
		if (list != null) {
			mDataList.addAll(list);
		}
		// Defaults to the first image when no position is passed.
		currentPosition = getIntent().getIntExtra(IntentConstants.EXTRA_CURRENT_IMG_POSITION, 0);
		initView();
	}

	private void initView() {
		titleName = (TextView) findViewById(R.id.title_name);
		ImageView back = (ImageView) findViewById(R.id.gohome_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		mPager = (ViewPager) findViewById(R.id.zoom_pager);
		mPager.setAdapter(new ZoomAdapter());
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentPosition = position;
				showTitle();
			}
		});
		mPager.setCurrentItem(currentPosition);
		// The title is set directly instead of waiting for onPageSelected, which does not fire
		// when the page stays the same, as for position 0.
		showTitle();
		Button delete = (Button) findViewById(R.id.zoom_delete);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDataList.size() == 0) {
					return;
				}
				// remove(int) deletes by index. Example: with 3 images at position 2, removal
				// leaves 2 images, and position is clamped to 1 below.
				mDataList.remove(currentPosition);
				// Deleting the last image closes the screen at once and returns an empty list.
				if (mDataList.size() == 0) {
					back();
					return;
				}
				if (currentPosition >= mDataList.size()) {
					currentPosition = mDataList.size() - 1;
				}
				// The pager has to be told the count changed before setCurrentItem, because
				// ViewPager checks its adapter count against the one it last saw.
				mPager.getAdapter().notifyDataSetChanged();
				mPager.setCurrentItem(currentPosition);
				showTitle();
			}
		});
	}

	private void showTitle() {
		// Shows a one-based counter: position 0 of 3 images reads 1/3.
		titleName.setText((currentPosition + 1) + "/" + mDataList.size());
	}

	/**
	 * 把剩下的图片交回去再关闭
	 */
	private void back() {
		if (getCallingActivity() == null) {
			// LaunchEventReportsActivity asks for no result: its pictures are its static list.
			LaunchEventReportsActivity.mDataList.clear();
			LaunchEventReportsActivity.mDataList.addAll(mDataList);
		}
		// The result is set in both cases, so a caller that used startActivityForResult gets the
		// list under "dataList".
		setResult(RESULT_OK, new Intent().putExtra("dataList", mDataList));
		finish();
	}

	@Override
	public void onBackPressed() {
		back();
	}

	private class ZoomAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mDataList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(ImageZoomActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ImageLoader.getInstance().displayImage("file://" + mDataList.get(position).sourcePath, imageView);
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// 删除后所有页重建
			return POSITION_NONE;
		}
	}
}
