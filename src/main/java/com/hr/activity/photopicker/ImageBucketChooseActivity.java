/*
 * Groups every image in the device's external MediaStore into albums, lists them with a cover and
 * a count, and opens ImageChooseActivity on the tapped album. onCreate reads the allowed pick
 * count and type from the launching intent, builds the album list once, then binds it. Both extras
 * are forwarded unchanged, together with the album's images and name. This screen finishes itself
 * after launching the picker, so going back from the picker does not return here.
 */
package com.hr.activity.photopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradazo.model.ImageBucket;
import com.bradazo.model.ImageItem;
import com.bradazo.util.CustomConstants;
import com.bradazo.util.IntentConstants;
import com.jalmevex.zibo.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 选择相册：列出手机里的相册，点一个进入ImageChooseActivity选图。
 * can_add_image_size 和 type 原样交给选图页，type 决定选完回到哪个页面。
 */
public class ImageBucketChooseActivity extends Activity {

	private ListView mListView;
	private List<ImageBucket> mDataList = new ArrayList<ImageBucket>();
	/**
	 * Defaults to CustomConstants.MAX_IMAGE_SIZE when the caller sends no limit.
	 */
	private int availableSize;// 可选张数
	/**
	 * Defaults to 0 when the extra is missing.
	 */
	private int type;// 图片放哪

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_image_bucket_choose);
		availableSize = getIntent().getIntExtra(IntentConstants.EXTRA_CAN_ADD_IMAGE_SIZE, CustomConstants.MAX_IMAGE_SIZE);
		type = getIntent().getIntExtra("type", 0);
		// Must run before initView, because the adapter and the click handler read mDataList; the
		// query runs on the main thread.
		mDataList = getImageBuckets();
		initView();
	}

	private void initView() {
		((TextView) findViewById(R.id.title_name)).setText("相册");
		ImageView back = (ImageView) findViewById(R.id.gohome_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mListView = (ListView) findViewById(R.id.bucket_list);
		mListView.setAdapter(new BucketAdapter(this, mDataList));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageBucket bucket = mDataList.get(position);
				Intent intent = new Intent(ImageBucketChooseActivity.this, ImageChooseActivity.class);
				// Copies the album's images into a new ArrayList, which is Serializable, so they
				// can travel as an intent extra.
				intent.putExtra(IntentConstants.EXTRA_IMAGE_LIST, (Serializable) new ArrayList<ImageItem>(bucket.imageList));
				intent.putExtra(IntentConstants.EXTRA_BUCKET_NAME, bucket.bucketName);
				intent.putExtra(IntentConstants.EXTRA_CAN_ADD_IMAGE_SIZE, availableSize);
				intent.putExtra("type", type);
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * 从MediaStore按相册归类所有图片，新的在前
	 */
	private List<ImageBucket> getImageBuckets() {
		// LinkedHashMap keeps albums in first-seen order, and rows arrive newest first, so the
		// album holding the newest image comes first. Example: rows A, B, A give album A with 2
		// images, then album B with 1.
		LinkedHashMap<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
		String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null,
				null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		// A null cursor gives an empty list, so the screen shows no albums.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Column indexes follow the columns array: 0 id, 1 file path, 2 bucket id, 3
				// bucket display name.
				String bucketId = cursor.getString(2);
				ImageBucket bucket = buckets.get(bucketId);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = cursor.getString(3);
					bucket.imageList = new ArrayList<ImageItem>();
					buckets.put(bucketId, bucket);
				}
				ImageItem item = new ImageItem();
				item.imageId = cursor.getString(0);
				item.sourcePath = cursor.getString(1);
				bucket.imageList.add(item);
				// count always equals imageList.size(), since both grow together here.
				bucket.count++;
			}
			cursor.close();
		}
		return new ArrayList<ImageBucket>(buckets.values());
	}

	private static class BucketAdapter extends BaseAdapter {
		private Context mContext;
		private List<ImageBucket> mList;

		BucketAdapter(Context context, List<ImageBucket> list) {
			mContext = context;
			mList = list;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_image_bucket, parent, false);
			}
			ImageBucket bucket = mList.get(position);
			((TextView) convertView.findViewById(R.id.bucket_name)).setText(bucket.bucketName);
			((TextView) convertView.findViewById(R.id.bucket_count)).setText(bucket.count + "张");
			ImageView cover = (ImageView) convertView.findViewById(R.id.bucket_cover);
			// get(0) is the album's newest image. It always exists, because an album is created
			// only while its first image is being added.
			ImageLoader.getInstance().displayImage("file://" + bucket.imageList.get(0).sourcePath, cover);
			return convertView;
		}
	}
}
