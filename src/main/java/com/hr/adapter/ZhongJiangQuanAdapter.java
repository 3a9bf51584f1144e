/*
 * Adapts ZhongJiangQuanEntity items to rows with a shop logo, shop name, code, expiry and a status
 * label. Logos load through a FinalBitmap created in the constructor. One decoded fallback bitmap
 * serves as both the loading and the failure image. getView maps each status code to a fixed
 * label.
 */
package com.hr.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hr.entity.ZhongJiangQuanEntity;
import com.jalmevex.zibo.R;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

/**
 * 我的中奖券: 商家 logo, 商家名, 优惠码, 有效期, 状态.
 */
public class ZhongJiangQuanAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ZhongJiangQuanEntity> list;
	private FinalBitmap finalBitmap;
	private Bitmap bitmap;

	public ZhongJiangQuanAdapter(Context context, ArrayList<ZhongJiangQuanEntity> list) {
		this.context = context;
		this.list = list;
		finalBitmap = FinalBitmap.create(context);
		bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_chat_error);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ZhongJiangQuanEntity getItem(int position) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_zhongjiang, null);
			holder = new ViewHolder();
			holder.logo = (ImageView) convertView.findViewById(R.id.zhongjiang_logo);
			holder.shopname = (TextView) convertView.findViewById(R.id.zhongjiang_shopname);
			holder.code = (TextView) convertView.findViewById(R.id.zhongjiang_code);
			holder.expire = (TextView) convertView.findViewById(R.id.zhongjiang_expire);
			holder.status = (TextView) convertView.findViewById(R.id.zhongjiang_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ZhongJiangQuanEntity entity = list.get(position);
		finalBitmap.display(holder.logo, entity.getLogo(), bitmap, bitmap);
		holder.shopname.setText(entity.getShopname());
		// Code and expiry each get a fixed label in front of the raw value from the entity.
		holder.code.setText("优惠码：" + entity.getCode());
		holder.expire.setText("有效期至：" + entity.getExpire());
		// Status "1", "2" and "3" each pick a fixed label. Any other value, including null, clears
		// the text, so a recycled row never keeps the previous item's status.
		if ("1".equals(entity.getStatus())) {
			holder.status.setText("未使用");
		} else if ("2".equals(entity.getStatus())) {
			holder.status.setText("已使用");
		} else if ("3".equals(entity.getStatus())) {
			holder.status.setText("已过期");
		} else {
			holder.status.setText("");
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView logo;
		TextView shopname, code, expire, status;
	}
}
