/*
 * Lays out the images chosen for a publish form, followed by one add cell while fewer than
 * CustomConstants.MAX_IMAGE_SIZE are chosen. getCount, getItem and getView all measure against
 * getDataSize, so the add cell, when present, always sits at the position equal to the list size.
 * setmDataList swaps in another list, which the grid shows the next time it redraws.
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
import com.bradazo.util.CustomConstants;
import com.jalmevex.zibo.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 发布页的图片格子：先显示已选图片，不满MAX_IMAGE_SIZE张时最后一格是“添加”。
 */
public class ImagePublishAdapter extends BaseAdapter {

	private List<ImageItem> mDataList;
	private Context mContext;

	public ImagePublishAdapter(Context context, List<ImageItem> dataList) {
		this.mContext = context;
		this.mDataList = dataList;
	}

	public void setmDataList(List<ImageItem> dataList) {
		this.mDataList = dataList;
	}

	private int getDataSize() {
		// A null list counts as zero images, so only the add cell is shown.
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public int getCount() {
		// 多一格“添加”
		return getDataSize() < CustomConstants.MAX_IMAGE_SIZE ? getDataSize() + 1 : getDataSize();
	}

	@Override
	public Object getItem(int position) {
		// The add cell has no backing item, so it yields null.
		return position < getDataSize() ? mDataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.widget_item_publish,
					parent, false);
		}
		ImageView imageIv = (ImageView) convertView.findViewById(R.id.widget_item_image);
		// The add cell. The pending load is cancelled first because a recycled view may still be
		// loading an image for its earlier position, and that image would later replace the add
		// icon.
		if (position == getDataSize()) {
			ImageLoader.getInstance().cancelDisplayTask(imageIv);
			imageIv.setImageResource(android.R.drawable.ic_input_add);
		} else {
			ImageItem item = mDataList.get(position);
			// As in the selection grid, a nonempty thumbnailPath wins, and sourcePath is used
			// otherwise.
			String path = item.thumbnailPath != null && item.thumbnailPath.length() > 0
					? item.thumbnailPath : item.sourcePath;
			ImageLoader.getInstance().displayImage("file://" + path, imageIv);
		}
		return convertView;
	}
}
