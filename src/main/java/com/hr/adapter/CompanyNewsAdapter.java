/*
 * Binds ComPanyNews items to rows that show a title, an HTML-rendered summary, a time and a
 * picture, and marks video items with an extra bar. When a video item is bound on Wi-Fi, its file
 * may be passed to Utils.dloadPictrueOrMp4, depending on the URL's extension. Pictures load
 * through a FinalBitmap that is created only when an SD card exists.
 */
package com.hr.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hr.entity.ComPanyNews;
import com.hr.util.FinalLoad;
import com.hr.util.Utils;
import com.jalmevex.zibo.R;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class CompanyNewsAdapter extends BaseAdapter {

	private ArrayList<ComPanyNews> lists;
	Activity activity;
	private FinalLoad load;
	private FinalBitmap fb;

	public CompanyNewsAdapter(Activity activity, ArrayList<ComPanyNews> lists) {
		super();
		this.lists = lists;
		this.activity = activity;
		load = new FinalLoad();
		if (load.existSDCard()) {
			 fb=load.initFinalBitmap(activity);
		} else {
			Toast.makeText(activity, "SD卡不存在", Toast.LENGTH_SHORT).show();
		}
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
	public void addItem(ComPanyNews entity) {
		lists.add(entity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.list_companynews_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ComPanyNews news = (ComPanyNews) getItem(position);
		holder.title.setText(news.getTitle());
		// The info text goes through Utils.getHtml and then Html.fromHtml, so its markup is shown
		// as styled text.
		holder.subtitle.setText(Html.fromHtml(Utils.getHtml(news.getInfo())));
		holder.time.setText(news.getTime());
		// An empty picture URL or a missing loader clears the image, so a recycled row shows no
		// stale picture.
		if (fb != null && !"".equals(news.getShowpic())) {
			  fb.display(holder.pic,news.getShowpic());
		  } else {
			  holder.pic.setImageDrawable(null);
		  }
		// stype "2" marks a video item. The bar is shown or hidden on every bind because rows are
		// recycled.
		if (news.getStype().equals("2")) {
			holder.linvedio.setVisibility(View.VISIBLE);
			// The extension is the text after the last dot. "clip.mp4" gives "mp4" and is passed
			// on; "page.html" gives "html" and is skipped; "clip." gives "" and is skipped. The
			// check runs on every bind of the row, including rebinds after scrolling.
			if (Utils.isWifi(activity)&& news.getVideo().contains(".")) {
				String url=news.getVideo().substring(news.getVideo().lastIndexOf(".")+1, news.getVideo().length());
				if (url.length()>0&&!url.contains("htm")) {
					Utils.dloadPictrueOrMp4(news.getVideo());
				}
			}
		} else {
			holder.linvedio.setVisibility(View.GONE);
		}
		return convertView;
	}

	public class ViewHolder {
		ImageView pic;
		TextView subtitle;
		TextView title;
		TextView time;
		LinearLayout linvedio;

		public ViewHolder(View v) {
			this.pic = (ImageView) v.findViewById(R.id.icon);
			this.subtitle = (TextView) v.findViewById(R.id.info);
			this.title = (TextView) v.findViewById(R.id.title);
			this.time = (TextView) v.findViewById(R.id.time);
			this.linvedio = (LinearLayout) v.findViewById(R.id.linvedio);
		}
	}

}
