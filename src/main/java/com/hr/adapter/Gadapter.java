/*
 * Shows one page of categories in a grid, each cell with a name and an icon. The constructor
 * copies only the slice of the full list that belongs to the given page, so each adapter instance
 * serves a fixed set of at most eight cells, and later adds or removes on the source list do not
 * reach it. Icons load through FinalBitmap only when an SD card exists; without one a toast
 * appears and cells show names only.
 */
package com.hr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hr.entity.Categroy;
import com.hr.util.FinalLoad;
import com.jalmevex.zibo.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class Gadapter extends BaseAdapter {
	private LayoutInflater inflater;
	private FinalBitmap fb;
	private FinalLoad load;
	Context mContext;
	private List<Categroy> gridItemList = new ArrayList<Categroy>();

	/**
	 * Cells per page; the constructor multiplies the page number by it to find where the slice
	 * starts.
	 */
	private static final int APP_PAGE_SIZE = 8;

	public Gadapter(Context mContext,List<Categroy> categroyList,int page) {
		inflater = LayoutInflater.from(mContext);
		load = new FinalLoad();
		if(load.existSDCard()){
			fb = load.initFinalBitmap(mContext);
		}else{
			Toast.makeText(mContext, "SD卡不存在",
					Toast.LENGTH_SHORT).show();
		}
		// Example: page 2 gives indices 16 to 23; with 20 categories the loop stops after 19 and
		// keeps 4 cells, and a page past the end keeps none.
		int startIndex = page * APP_PAGE_SIZE;
		int endIndex = startIndex + APP_PAGE_SIZE;
		for (int i = startIndex; i < categroyList.size() && i < endIndex; i++) {
			gridItemList.add(categroyList.get(i));
		}
	}

	public int getCount() {
		return gridItemList!=null?gridItemList.size():0;
	}

	public Object getItem(int position) {
		return gridItemList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		GridItem.GHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gridviewrow, null);
			viewHolder = new GridItem.GHolder();
			viewHolder.title = (TextView) convertView.findViewById(R.id.girdtextView1);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.girdimageView1);
			viewHolder.time = (TextView) convertView.findViewById(R.id.girdtextView2);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (GridItem.GHolder) convertView.getTag();
		}
		viewHolder.title.setText(gridItemList.get(position).getCategroyname());
		if (fb != null ) {
			// An empty icon string skips loading and clears the image a recycled cell showed
			// before.
			if(!"".equals(gridItemList.get(position).getIcon())){
				fb.display(viewHolder.image, gridItemList.get(position).getIcon());
			}else{
				viewHolder.image.setImageDrawable(null);
			}
		}
		return convertView;
	}
}
