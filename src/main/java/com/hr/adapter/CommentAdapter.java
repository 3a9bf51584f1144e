/*
 * Binds a list of CommentEntity records to list rows. Each row shows a poster name, a time, the
 * comment text, a five-icon rating and an optional grid of pictures. The adapter keeps the
 * caller's list by reference, so addItem changes what getCount and getView see. getView reuses
 * rows through a ViewHolder stored in each row's tag.
 */
package com.hr.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hr.entity.CommentEntity;
import com.hr.widgets.NoScrollGridView;
import com.jalmevex.zibo.R;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class CommentAdapter extends BaseAdapter {

	private ArrayList<CommentEntity> lists;
	Activity activity;

	Context context;

	/**
	 * The list is kept by reference, not copied, and it must be non-null because getCount calls
	 * size() on it.
	 */
	public CommentAdapter(Activity activity, ArrayList<CommentEntity> lists) {
		super();
		this.lists = lists;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// 新增内容
	public void addItem(CommentEntity entity) {
		lists.add(entity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no recycled row, so a new row is inflated and its
		// holder is cached in the tag. Otherwise the cached holder skips the repeated findViewById
		// lookups.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.list_comment_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final CommentEntity entity = lists.get(position);
		// A blank name (null, empty or whitespace only, as StringUtils.isBlank judges it) falls
		// back to a fixed default label.
		if (!StringUtils.isBlank(entity.getUsername())) {
			holder.username.setText(entity.getUsername());
		} else {
			holder.username.setText("周边云用户");
		}
		holder.time.setText(entity.getTime());
		holder.commentinfo.setText(entity.getCommentinfo());
		// topxing is a numeric string. Its value sets that many leading icons to drawable y and
		// the rest to g; for example "3" gives xing1 to xing3 = y and xing4 to xing5 = g.
		int xingNumber = Integer.valueOf(entity.getTopxing());
		if (xingNumber == 0) {
			holder.xing1.setImageResource(R.drawable.g);
			holder.xing2.setImageResource(R.drawable.g);
			holder.xing3.setImageResource(R.drawable.g);
			holder.xing4.setImageResource(R.drawable.g);
			holder.xing5.setImageResource(R.drawable.g);
		}
		if (xingNumber == 1) {
			holder.xing1.setImageResource(R.drawable.y);
			holder.xing2.setImageResource(R.drawable.g);
			holder.xing3.setImageResource(R.drawable.g);
			holder.xing4.setImageResource(R.drawable.g);
			holder.xing5.setImageResource(R.drawable.g);
		}
		if (xingNumber == 2) {
			holder.xing1.setImageResource(R.drawable.y);
			holder.xing2.setImageResource(R.drawable.y);
			holder.xing3.setImageResource(R.drawable.g);
			holder.xing4.setImageResource(R.drawable.g);
			holder.xing5.setImageResource(R.drawable.g);
		}
		if (xingNumber == 3) {
			holder.xing1.setImageResource(R.drawable.y);
			holder.xing2.setImageResource(R.drawable.y);
			holder.xing3.setImageResource(R.drawable.y);
			holder.xing4.setImageResource(R.drawable.g);
			holder.xing5.setImageResource(R.drawable.g);
		}
		if (xingNumber == 4) {
			holder.xing1.setImageResource(R.drawable.y);
			holder.xing2.setImageResource(R.drawable.y);
			holder.xing3.setImageResource(R.drawable.y);
			holder.xing4.setImageResource(R.drawable.y);
			holder.xing5.setImageResource(R.drawable.g);
		}
		if (xingNumber == 5) {
			holder.xing1.setImageResource(R.drawable.y);
			holder.xing2.setImageResource(R.drawable.y);
			holder.xing3.setImageResource(R.drawable.y);
			holder.xing4.setImageResource(R.drawable.y);
			holder.xing5.setImageResource(R.drawable.y);
		}
		// Rows without pictures hide the grid. Visibility is set in both branches because rows are
		// recycled and would otherwise keep an earlier item's grid.
		if (entity.getShowpic() == null || entity.getShowpic().isEmpty()
				|| entity.getShowpic().size() == 0) {
			holder.gridView.setVisibility(View.GONE);
		} else {
			holder.gridView.setVisibility(View.VISIBLE);
			// A new GridViewAdapter is built on every bind because each comment has its own
			// picture list.
			GridViewAdapter gridViewAdapter = new GridViewAdapter(activity,
					entity.getShowpic());
			holder.gridView.setAdapter(gridViewAdapter);
		}

		return convertView;
	}

	/**
	 * Holds the row's child views, which are looked up once when the row is inflated.
	 */
	public class ViewHolder {

		TextView username;
		TextView time;
		TextView commentinfo;
		ImageView xing1;
		ImageView xing2;
		ImageView xing3;
		ImageView xing4;
		ImageView xing5;
		NoScrollGridView gridView;

		public ViewHolder(View v) {
			this.username = (TextView) v.findViewById(R.id.username);
			this.time = (TextView) v.findViewById(R.id.time);
			this.xing1 = (ImageView) v.findViewById(R.id.xing1);
			this.xing2 = (ImageView) v.findViewById(R.id.xing2);
			this.xing3 = (ImageView) v.findViewById(R.id.xing3);
			this.xing4 = (ImageView) v.findViewById(R.id.xing4);
			this.xing5 = (ImageView) v.findViewById(R.id.xing5);
			this.commentinfo = (TextView) v.findViewById(R.id.commentinfo);
			this.gridView = (NoScrollGridView) v
					.findViewById(R.id.listview_item_gridview);
		}
	}

}
