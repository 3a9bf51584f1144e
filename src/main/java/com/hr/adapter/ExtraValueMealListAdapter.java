/*
 * Binds Project packages to rows with a picture, a title, an HTML intro, a current price and a
 * struck-through market price. A divider image separates the rows and is hidden on the last row.
 * Pictures load through a FinalBitmap only when an SD card is present; otherwise the picture is
 * cleared.
 */
package com.hr.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hr.entity.personaltailor.Project;
import com.hr.util.FinalLoad;
import com.hr.util.Utils;
import com.jalmevex.zibo.R;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class ExtraValueMealListAdapter extends BaseAdapter {

	private ArrayList<Project> lists;
	Activity activity;

	Context context;
	private FinalLoad load;
	private FinalBitmap fb;

	public ExtraValueMealListAdapter(Activity activity,
			ArrayList<Project> lists) {
		super();
		this.lists = lists;
		this.activity = activity;

		load = new FinalLoad();
		if (load.existSDCard()) {
			fb = load.initFinalBitmap(activity);
		} else {
			Toast.makeText(activity, "sd卡不存在", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Project getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Appends to the shared list; the last-row divider rule follows the new size on the next bind.
	 */
	public void addItem(Project entity) {
		lists.add(entity);
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.extra_value_list_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the row at index size - 1 hides its divider; with 4 items, position 3 hides it and
		// positions 0 to 2 show it. Both branches are set because a recycled last row may be
		// reused for another position.
		if (position == lists.size() - 1) {
			holder.line.setVisibility(View.GONE);
		} else {
			holder.line.setVisibility(View.VISIBLE);
		}

		final Project entity = lists.get(position);
		if (fb != null && !"".equals(entity.getShowpic())) {
			fb.display(holder.pic, entity.getShowpic());
		} else {
			holder.pic.setImageDrawable(null);
		}
		holder.title.setText(entity.getTitle());
		// The intro is parsed as HTML, so its tags render as styling.
		holder.content.setText(Html.fromHtml(entity.getIntro()));
		// Each price is converted to double and formatted by Utils.get2Double before the suffix
		// "元" is added.
		holder.newprice.setText(Utils.get2Double(entity.getPrice().doubleValue())
				+ "元");
		holder.oldprice.setText(Utils.get2Double(entity.getPriceMarket().doubleValue()) + "元");
		// The market price is drawn with a strike-through next to the current price.
		holder.oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		return convertView;
	}

	public class ViewHolder {
		LinearLayout background;
		TextView title;
		ImageView pic;
		TextView content;
		TextView newprice;
		TextView oldprice;
		private ImageView line;

		public ViewHolder(View v) {
			this.line = (ImageView) v.findViewById(R.id.line);
			this.background = (LinearLayout) v.findViewById(R.id.backgroud);
			this.title = (TextView) v.findViewById(R.id.title);
			this.pic = (ImageView) v.findViewById(R.id.pic);
			this.content = (TextView) v.findViewById(R.id.content);
			this.newprice = (TextView) v.findViewById(R.id.newprice);
			this.oldprice = (TextView) v.findViewById(R.id.oldprice);
			this.oldprice = (TextView) v.findViewById(R.id.oldprice);
		}
	}

}
