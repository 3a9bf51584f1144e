/*
 * Binds each Comments entry to a review row with an avatar, user name, rating label, text, an
 * optional photo grid and a date. Avatars load through one FinalBitmap instance created with the
 * adapter, and the head_icon bitmap is decoded once and reused for every row. Photos go to a
 * nested GridViewAdapter built for each bound row.
 */
package com.hr.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hr.entity.personaltailor.Comments;
import com.hr.util.Utils;
import com.hr.widgets.NoScrollGridView;
import com.jalmevex.zibo.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 个人定制评价列表: 头像, 用户名, 好/中/差评, 内容, 图片, 时间.
 */
public class CommentsAdapter extends BaseAdapter {

	private Activity activity;
	private List<Comments> list;
	private FinalBitmap finalBitmap;
	private Bitmap bitmap;

	public CommentsAdapter(Activity activity, List<Comments> list) {
		this.activity = activity;
		this.list = list;
		finalBitmap = FinalBitmap.create(activity);
		// Decoded once here rather than per row, and passed as both of display's bitmap arguments.
		bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.head_icon);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.item_comments, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.comments_icon);
			holder.name = (TextView) convertView.findViewById(R.id.comments_name);
			holder.type = (TextView) convertView.findViewById(R.id.comments_type);
			holder.content = (TextView) convertView.findViewById(R.id.comments_content);
			holder.pics = (NoScrollGridView) convertView.findViewById(R.id.comments_pics);
			holder.time = (TextView) convertView.findViewById(R.id.comments_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Comments c = list.get(position);
		finalBitmap.display(holder.icon, c.getUserShowpic(), bitmap, bitmap);
		holder.name.setText(c.getUserName());
		// 3 好评, 2 中评, 1 差评
		if (c.getCommentType() == 3) {
			holder.type.setText("好评");
		} else if (c.getCommentType() == 2) {
			holder.type.setText("中评");
		} else if (c.getCommentType() == 1) {
			holder.type.setText("差评");
		} else {
			// Any other value clears the label, so a recycled row does not keep the previous
			// rating.
			holder.type.setText("");
		}
		holder.content.setText(c.getComment());
		// Null and empty photo lists both hide the grid, so a recycled row never shows another
		// review's photos.
		if (c.getPhotoList() == null || c.getPhotoList().size() == 0) {
			holder.pics.setVisibility(View.GONE);
		} else {
			holder.pics.setVisibility(View.VISIBLE);
			// The photo list is copied into an ArrayList because GridViewAdapter takes that type.
			holder.pics.setAdapter(new GridViewAdapter(activity, new ArrayList<String>(c.getPhotoList())));
		}
		// createtime is in seconds and is scaled to milliseconds, so 1500000000 becomes
		// 1500000000000; a null value shows an empty date.
		holder.time.setText(c.getCreatetime() == null ? "" : Utils.Long2SimpleDate(c.getCreatetime() * 1000));
		return convertView;
	}

	private class ViewHolder {
		ImageView icon;
		TextView name, type, content, time;
		NoScrollGridView pics;
	}
}
