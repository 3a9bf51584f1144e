/*
 * Binds a list of comments for one activity. Each row shows the avatar, name, time, text, a grid
 * of attached pictures and the nested replies. Tapping the reply icon or any reply line opens an
 * InputDialog, and the entered text is posted by loadData to "hd_comment" with the target
 * comment's id. The network callbacks fill one Message, and mHandler on the main thread shows a
 * toast and dismisses the shared progress dialog pd. imgHeight is shared state: PhotoAdapter's
 * constructor writes it, and the outer getView reads it to size each picture grid.
 */
package com.hr.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.hr.activity.ImageShowActivity;
import com.hr.entity.CommEntity;
import com.hr.entity.MomentsEntity;
import com.hr.net.MyRestClient;
import com.hr.util.Helper;
import com.hr.util.Myshared;
import com.hr.util.PxAndDip;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.hr.widgets.InputDialog;
import com.hr.widgets.NoScrollGridView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.jalmevex.zibo.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class AllCommentAdapter extends BaseAdapter implements ListAdapter {

    private Context context;
    /**
     * Starts empty, so getCount is 0 until setArrayList is called. setArrayList stores the
     * caller's list itself, not a copy.
     */
    private ArrayList<CommEntity> arrayList = new ArrayList<>();
    private ProgressDialog pd;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Round-cornered avatar options, with head_icon as the placeholder and error image.
     */
    private DisplayImageOptions options;
    /**
     * Options for attached pictures, with corner radius 0 and img_chat_error as the placeholder
     * and error image.
     */
    private DisplayImageOptions options1;
    /**
     * Pixel height of one picture cell. It is set as a side effect of constructing a PhotoAdapter.
     */
    private int imgHeight;
    /**
     * Sent as "activitiesid" with every reply post.
     */
    private int activitiesid;


    public AllCommentAdapter(Context context, int activitiesid) {
        super();
        this.context = context;
        this.activitiesid = activitiesid;
        pd = new ProgressDialog(context);
        pd.setMessage("正在评论");
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.head_icon) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.head_icon) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.head_icon) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
                .displayer(new RoundedBitmapDisplayer(100))// 设置成圆角图片
                .build(); // 创建配置过得DisplayImageOption对象

        options1 = new DisplayImageOptions.Builder().showStubImage(R.drawable.img_chat_error) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.img_chat_error) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.img_chat_error) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
                .displayer(new RoundedBitmapDisplayer(0))// 设置成圆角图片
                .build(); // 创建配置过得DisplayImageOption对象
    }

    public void setArrayList(ArrayList<CommEntity> arrayList) {
        this.arrayList = arrayList;
    }

    public void setMoreList(ArrayList<CommEntity> list) {
        // When the list was set to null, the extra items are silently dropped. Callers refresh the
        // view themselves, because no notify call is made here.
        if (arrayList != null) {
            arrayList.addAll(list);
        }
    }


    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public CommEntity getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just row positions, so they change when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CommEntity commEntity = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.comment_item, null);
            holder = new ViewHolder();
            holder.commentIcon = (ImageView) convertView.findViewById(R.id.comment_icon);
            holder.commentName = (TextView) convertView.findViewById(R.id.comment_name);
            holder.commentTime = (TextView) convertView.findViewById(R.id.comment_time);
            holder.commentContent = (TextView) convertView.findViewById(R.id.comment_message);
            holder.commentReply = (ImageView) convertView.findViewById(R.id.comment_reply);
            holder.commentGradview = (NoScrollGridView) convertView.findViewById(R.id.comment_gradview);
            holder.commentCommsLl = (LinearLayout) convertView.findViewById(R.id.comment_comms_ll);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        imageLoader.displayImage(commEntity.getShowpic(), holder.commentIcon, options);
        holder.commentName.setText(commEntity.getUsername());
        holder.commentTime.setText(commEntity.getCreatetime());
        holder.commentContent.setText(commEntity.getContent());
        // The listener is set again on every bind so that it captures this row's commEntity even
        // when the view is recycled. A top-level reply targets commEntity.getId().
        holder.commentReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputDialog inputDialog = new InputDialog(context, commEntity.getUsername());
                inputDialog.setOnInputClick(new InputDialog.OnInputClick() {

                    @Override
                    public void inputMessage(String msg) {
                        pd.show();
                        loadData(commEntity.getId(), msg);
                    }
                });
                inputDialog.show();
            }
        });
        final String pic[] = commEntity.getPic();
        // The PhotoAdapter is built before the height branches below because its constructor
        // computes imgHeight. Without that, the very first row would be sized with imgHeight 0.
        holder.commentGradview.setAdapter(new PhotoAdapter(pic));
        // One to three pictures fit one grid row of imgHeight. Four or more get two rows plus a
        // 10dip gap, so five pictures give imgHeight*2+dip2px(10). No pictures hides the grid.
        if (pic.length < 4 && pic.length != 0) {
            holder.commentGradview.setVisibility(View.VISIBLE);
            holder.commentGradview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, imgHeight));
        } else if (pic.length > 3) {
            holder.commentGradview.setVisibility(View.VISIBLE);
            int dip2px = PxAndDip.dip2px(context, 10);
            holder.commentGradview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, imgHeight * 2 + dip2px));
        } else {
            holder.commentGradview.setVisibility(View.GONE);
        }
        holder.commentGradview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Copies the whole picture array, whichever cell was tapped, into a MomentsEntity
                // that travels in a Bundle under "mBundle".
                ArrayList<String> imgUrls = new ArrayList<>();
                for (int i = 0; i < pic.length; i++) {
                    imgUrls.add(pic[i]);
                }
                Intent intent = new Intent(context, ImageShowActivity.class);
                Bundle bundle = new Bundle();
                MomentsEntity momentsEntity = new MomentsEntity();
                momentsEntity.setImgs(imgUrls);
                bundle.putSerializable("MomentsEntity", momentsEntity);
                intent.putExtra("mBundle", bundle);
                context.startActivity(intent);
            }

        });
        if (holder.commentCommsLl != null) {
            // Recycled rows still hold the previous comment's reply TextViews, so they are cleared
            // before this comment's replies are added.
            holder.commentCommsLl.removeAllViews();
        }
        // Both colors are inserted as decimal int values into the font color attribute of the HTML
        // below.
        int red = context.getResources().getColor(R.color.person_stylecolor);
        int hui = context.getResources().getColor(R.color.location_textcolor);
        for (int i = 0; i < commEntity.getCommens().size(); i++) {
            final CommEntity huifu = commEntity.getCommens().get(i);
            TextView tv = new TextView(context);
            // Comment type 1 renders "name 回复 target：content". Any other type renders
            // "name：content". Each value is passed through String.valueOf, which turns null into
            // the text "null", and is then HTML-escaped so user text cannot inject markup.
            if (huifu.getCommenttype() == 1) {
                tv.setText(Html.fromHtml("<font color = " + red + ">" + TextUtils.htmlEncode(String.valueOf(huifu.getUsername())) + "</font>"
                        + "&nbsp;回复&nbsp;" + "<font color = " + red + ">" + TextUtils.htmlEncode(String.valueOf(huifu.getCommenname())) + "：" + "</font>" +
                        "<font color = " + hui + ">" + TextUtils.htmlEncode(String.valueOf(huifu.getContent())) + "</font>"));
            } else {
                tv.setText(Html.fromHtml("<font color = " + red + ">" + TextUtils.htmlEncode(String.valueOf(huifu.getUsername())) + "：" + "</font>" +
                        "<font color = " + hui + ">" + TextUtils.htmlEncode(String.valueOf(huifu.getContent())) + "</font>"));
            }
            holder.commentCommsLl.addView(tv);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InputDialog inputDialog = new InputDialog(context, huifu.getUsername());
                    inputDialog.setOnInputClick(new InputDialog.OnInputClick() {

                        @Override
                        public void inputMessage(String msg) {
                            pd.show();
                            // Replying to a reply posts with the reply's getCommenid(), not with
                            // the top-level comment's id.
                            loadData(huifu.getCommenid(), msg);
                        }
                    });
                    inputDialog.show();
                }
            });
        }
        return convertView;
    }

    private class ViewHolder {
        public ImageView commentIcon;
        public TextView commentName;
        public TextView commentTime;
        public TextView commentContent;
        public NoScrollGridView commentGradview;
        public ImageView commentReply;
        public LinearLayout commentCommsLl;
    }

    /**
     * Adapter for one row's attached pictures. Each cell is a fresh LinearLayout with no view
     * recycling.
     */
    private class PhotoAdapter extends BaseAdapter {
        private int imgWidth;
        private String imgStrs[];
        private int dip2px;

        public PhotoAdapter(String imgsrt[]) {
            super();
            this.imgStrs = imgsrt;
            // Needs context to be an Activity, or the cast throws ClassCastException.
            int width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
            // gridview设置边距--->4
            dip2px = PxAndDip.dip2px(context, 85) + 4;
            // Three cells share the screen width minus 85dip plus 4px of margin. For example, if
            // the screen is 1080px and dip2px(context, 85) returns 255, then imgWidth is
            // (1080-259)/3 = 273 and imgHeight is (int)(273*0.75) = 204.
            this.imgWidth = (width - dip2px) / 3;
            AllCommentAdapter.this.imgHeight = (int) (imgWidth * 0.75);
        }

        @Override
        public int getCount() {
            return imgStrs.length;
        }

        @Override
        public String getItem(int position) {
            return imgStrs[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout layout = new LinearLayout(context);
            layout.setBackgroundResource(R.drawable.local_list_bg);
            ImageView iv = new ImageView(context);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imgWidth, imgHeight);
            // 2px margins on each side of the cell, added to the fixed imgWidth by imgHeight size.
            layoutParams.setMargins(2, 2, 2, 2);
            iv.setLayoutParams(layoutParams);
            imageLoader.displayImage(getItem(position), iv, options1);
            layout.addView(iv);
            return layout;
        }
    }

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1000:
                    // The success toast needs what to be 1000 and the data to equal "success";
                    // any other result shows a failure toast. pd is dismissed in both cases.
                    if (msg.obj.equals("success")) {
                        Utils.ShowToast(context, "回复成功!");
                        pd.dismiss();
                        break;
                    }
                    // fall through
                default:
                    Utils.ShowToast(context, "回复失败!");
                    pd.dismiss();
                    break;
            }
        }
    };

    private void loadData(int commontid, String noticecontent) {
        // One Message per request, filled in by whichever callback fires and then sent once. It
        // starts as what 1 and is overwritten before sending.
        final Message msg = new Message();
        msg.what = 1;
        // When offline, no request is made and what 0 reaches the handler as a failure.
        if (!Helper.checkConnection(context)) {
            msg.what = 0;
            mHandler.sendMessage(msg);
            return;
        }
        RequestParams params = new RequestParams();
        // The user id comes from shared storage and defaults to "0" when it is absent.
        params.put("userid", Myshared.getString("userid", "0"));
        params.put("commonttype", "1");
        params.put("commontid", commontid + "");
        params.put("content", noticecontent);
        params.put("activitiesid", activitiesid + "");
        params.put("producttype", "4");
        MyRestClient.post("hd_comment", params, new JsonHttpResponseHandler() {

            @Override
            public void onFailure(Throwable arg0, String arg1) {
                msg.what = 5;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(Throwable arg0, JSONObject errorResponse) {
                msg.what = 5;
                mHandler.sendMessage(msg);
                super.onFailure(arg0, errorResponse);
            }

            @Override
            public void onSuccess(JSONObject response) {
                UtilsDebug.Log("BindBankCardActivity", response.toString());
                // Only a "code" of "0" counts as accepted. Its "data" string becomes msg.obj,
                // which the handler then compares with "success".
                if (response.optString("code").equals("0")) {
                    msg.obj = response.optString("data");
                    msg.what = 1000;
                } else {
                    msg.what = 5;
                }
                mHandler.sendMessage(msg);
            }

        });
    }
}
