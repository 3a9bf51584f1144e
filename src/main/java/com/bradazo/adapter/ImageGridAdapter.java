/*
 * Shows ImageItem entries as grid thumbnails, each loaded from local storage through the Universal
 * Image Loader singleton, and marks the entries whose isSelected is true. The constructor keeps
 * the caller's list itself rather than a copy, so getView reads whatever that list holds when the
 * grid next draws.
 */
package com.bradazo.adapter;

import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bradazo.model.ImageItem;
import com.jalmevex.zibo.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 选图页的缩略图格子，已选中的图片右上角打勾。
 */
public class ImageGridAdapter extends BaseAdapter {

	private List<ImageItem> mDataList;
	private Context mContext;

	public ImageGridAdapter(Context context, List<ImageItem> dataList) {
		this.mContext = context;
		this.mDataList = dataList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows zero cells instead of failing.
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused as it is; only a missing one is inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.widget_item_image_grid,
					parent, false);
		}
		ImageView imageIv = (ImageView) convertView.findViewById(R.id.widget_item_image);
		ImageView selectedIv = (ImageView) convertView.findViewById(R.id.widget_item_selected);
		ImageItem item = mDataList.get(position);
		// A null or empty thumbnailPath falls back to sourcePath, so the full image stands in when
		// no thumbnail exists.
		String path = item.thumbnailPath != null && item.thumbnailPath.length() > 0
				? item.thumbnailPath : item.sourcePath;
		ImageLoader.getInstance().displayImage("file://" + path, imageIv);
		// Set on every call, because a recycled cell may still carry the previous item's mark.
		selectedIv.setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
