/*
 * Shows a list of Artificer entries. Each row gets a rounded avatar loaded by Universal Image
 * Loader, name, order count, sex, level, distance, work history and location. At inflation the
 * ViewHolder records the level view's original text colours and background. That lets getView
 * restore them when a recycled row moves from a top-level entry to an ordinary one. Data is
 * installed with setArrayList or appended with setMoreList; neither notifies the list view.
 */
package com.hr.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hr.entity.personaltailor.Artificer;
import com.hr.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.jalmevex.zibo.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 按摩师的适配器
 */
public class MasseurListAdapter extends BaseAdapter implements ListAdapter {
    private List<Artificer> arrayList = new ArrayList<Artificer>();
    private Context context;
    private FinalBitmap finalBitmap;
    /**
     * Universal Image Loader's process-wide singleton. It must have been configured with init
     * before displayImage runs in getView.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;

    private Bitmap decodeResource;

    public MasseurListAdapter(Context context) {
        this.context = context;
        finalBitmap = FinalBitmap.create(context);
        decodeResource = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_chat_error);

        // The head_icon drawable serves as the placeholder for loading, empty URI and failure
        // alike. Results are cached in memory and on disc, and RoundedBitmapDisplayer rounds
        // corners with radius 120.
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.head_icon) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.head_icon) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.head_icon) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .displayer(new RoundedBitmapDisplayer(120)) // 可以设置圆角图片
                .build(); // 构建完成
    }

    /**
     * The reference is stored as given, so later setMoreList calls append into the caller's list
     * object.
     */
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
        return this.arrayList.size();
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
        ViewHolder viewHolder;
        Artificer masseur = getItem(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.masseur_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.civCoverPic = (ImageView) convertView.findViewById(R.id.iv_project_pic);
            viewHolder.username = (TextView) convertView.findViewById(R.id.tv_project_name);
            viewHolder.sex = (TextView) convertView.findViewById(R.id.tv_project_sex);
            viewHolder.tvProjectDistance = (TextView) convertView.findViewById(R.id.tv_project_distance);
            viewHolder.tvProjectOrderNumber = (TextView) convertView.findViewById(R.id.tv_project_order_number);
            viewHolder.tvProjectAddress = (TextView) convertView.findViewById(R.id.tv_project_address);
            viewHolder.tvProjectDesc = (TextView) convertView.findViewById(R.id.tv_project_desc);
            viewHolder.grade = (TextView) convertView.findViewById(R.id.tv_project_grade);
            viewHolder.rlLevel = (RelativeLayout) convertView.findViewById(R.id.rl_level);
            // Read from the freshly inflated row, before any level styling, so these are the
            // layout's own defaults that the non-top branch restores.
            viewHolder.defaultGradeColors = viewHolder.grade.getTextColors();
            viewHolder.defaultLevelBackground = viewHolder.rlLevel.getBackground();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Loads asynchronously into the reused ImageView, showing head_icon until the image or a
        // failure arrives.
        imageLoader.displayImage(masseur.getShowpic(),viewHolder.civCoverPic,options);
        viewHolder.username.setText(masseur.getRealname());
        viewHolder.tvProjectOrderNumber.setText(masseur.getCountOrder()+"单");
        // Only sex 1 maps to the male label; 0 and every other value show the female label.
        if (masseur.getSex() == 1) {
            viewHolder.sex.setText("男");
        } else {
            viewHolder.sex.setText("女");
        }
        viewHolder.grade.setText(masseur.getLevelName());
        // A level name containing the top-grade text gets the level_Top colour and a dedicated
        // background. Every other name gets the saved defaults back, because a recycled view may
        // still carry top-grade styling from an earlier row.
        if (masseur.getLevelName().contains("特级")){
            viewHolder.grade.setTextColor(context.getResources().getColor(R.color.level_Top));
            viewHolder.rlLevel.setBackground(context.getResources().getDrawable(R.drawable.person_massage_text_level));
        } else {
            viewHolder.grade.setTextColor(viewHolder.defaultGradeColors);
            viewHolder.rlLevel.setBackground(viewHolder.defaultLevelBackground);
        }
        // Held as a boxed Double and unboxed in the comparison below. Its text is formatted by
        // Utils.get2Double with a kilometre suffix even when the view is then hidden.
        Double distance = masseur.getDistance();
        viewHolder.tvProjectDistance.setText(Utils.get2Double(distance) + "公里");
        viewHolder.tvProjectDesc.setText(masseur.getWorkHistory());
        // A distance of zero or less hides the distance view. The address text is only set when
        // the distance is positive; otherwise it is cleared.
        if (distance <= 0) {
            viewHolder.tvProjectDistance.setVisibility(View.GONE);
            viewHolder.tvProjectAddress.setText("");
        }else {
            // Visibility is set back explicitly because a recycled row may have been hidden by an
            // earlier entry with non-positive distance.
            viewHolder.tvProjectDistance.setVisibility(View.VISIBLE);
            viewHolder.tvProjectAddress.setText("位置: " + masseur.getLocation());
        }

        return convertView;
    }

    private class ViewHolder {
        private ImageView civCoverPic;
        private TextView username;
        public TextView sex;
        private TextView curprice;
        private TextView grade;
        private TextView tvNailNum;
        public TextView tvprojectfrom;
        public TextView tvProjectDistance;
        public TextView tvProjectOrderNumber;
        public TextView tvProjectAddress;
        public TextView tvProjectDesc;
        public RelativeLayout rlLevel;
        /**
         * Captured per row at inflation and reused for its lifetime.
         */
        private ColorStateList defaultGradeColors;
        private Drawable defaultLevelBackground;

    }

}
