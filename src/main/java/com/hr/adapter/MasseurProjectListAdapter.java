/*
 * A single-choice list of Artificer entries. Each row shows a rounded avatar, name, location,
 * distance, and a check or empty-circle icon. The check appears when the entry's id equals the
 * public flagId. A caller moves the selection by changing flagId and then calling
 * notifyDataSetChanged. Rows are recycled through a ViewHolder tag, and data follows the same
 * setArrayList/setMoreList contract as the other list adapters.
 */
package com.hr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.hr.entity.personaltailor.Artificer;
import com.hr.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.jalmevex.zibo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 按摩师的适配器
 */
public class MasseurProjectListAdapter extends BaseAdapter implements ListAdapter {
    private List<Artificer> arrayList = new ArrayList<Artificer>();
    private Context context;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;
    /**
     * -1 leaves every row unchecked unless some entry actually has id -1. Matching is by id rather
     * than position, so the mark follows the entry if the list is reordered or appended.
     */
    public int flagId = -1;
    public int flagPosition = -1;

    public MasseurProjectListAdapter(Context context) {
        this.context = context;

        // Same placeholder and caching setup as the masseur list, but with a corner radius of 100.
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.head_icon) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.head_icon) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.head_icon) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .displayer(new RoundedBitmapDisplayer(100)) // 可以设置圆角图片
                .build(); // 构建完成
    }

    public void setArrayList(List<Artificer> form) {
        this.arrayList = form;
    }

    public void setMoreList(List<Artificer> arrayList2) {
        if (arrayList != null) {
            arrayList.addAll(arrayList2);
        }
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Artificer getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Artificer data = getItem(position);
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.masseur_project_list_item, null);

            viewHolder = new ViewHolder();
            viewHolder.civCoverPic = (ImageView) convertView.findViewById(R.id.iv_project_pic);
            viewHolder.username = (TextView) convertView.findViewById(R.id.tv_project_name);
            viewHolder.tvProjectAddress = (TextView) convertView.findViewById(R.id.tv_project_address);
            viewHolder.tvProjectDistance = (TextView) convertView.findViewById(R.id.tv_project_distance);
            viewHolder.ivCheck = (ImageView) convertView.findViewById(R.id.iv_check);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        imageLoader.displayImage(data.getShowpic(), viewHolder.civCoverPic, options);
        viewHolder.username.setText(data.getRealname());
        viewHolder.tvProjectAddress.setText("位置: " + data.getLocation());
        // Only a positive distance is formatted, for example via Utils.get2Double with a kilometre
        // suffix. Zero or less clears the text instead of leaving a recycled row's old distance
        // visible.
        if (data.getDistance() > 0){
            viewHolder.tvProjectDistance.setText(Utils.get2Double(data.getDistance()) + "公里");
        } else {
            viewHolder.tvProjectDistance.setText("");
        }
        // Both branches set an image, so a recycled row that was checked is reset to the empty
        // circle when its new entry is not selected.
        if (flagId == data.getId()) {
            viewHolder.ivCheck.setImageResource(R.drawable.person_gou);
        } else {
            viewHolder.ivCheck.setImageResource(R.drawable.person_quan);
        }

        return convertView;
    }

    private class ViewHolder {
        private ImageView civCoverPic;
        private TextView username;
        public TextView tvProjectAddress;
        public TextView tvProjectDistance;
        public ImageView ivCheck;

    }

}
