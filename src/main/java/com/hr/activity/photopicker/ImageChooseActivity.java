/*
 * Shows a grid of images passed in by the caller and lets the user pick up to a caller-given
 * number of them, then hands the picks to one of three screens. onCreate reads the extras and has
 * to run before initView and initListener, because both build the grid and button from those
 * values. Each tap toggles the isSelected flag on the shared ImageItem object and keeps
 * selectedImgs, keyed by imageId, in step with it. The finish button's "完成(n/max)" label is
 * rewritten after every accepted tap.
 */
package com.hr.activity.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hr.activity.local.CommentActivity;
import com.hr.activity.local.LaunchEventReportsActivity;
import com.hr.activity.mypersonal.NailArtCommentActivity;
import com.bradazo.adapter.ImageGridAdapter;
import com.bradazo.model.ImageItem;
import com.bradazo.util.CustomConstants;
import com.jalmevex.zibo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择图片
 *
 */
public class ImageChooseActivity extends Activity {

    private GridView mGridView;
    private ImageGridAdapter mAdapter;
    private String mBucketName;
    private Button mFinishBtn;
    private TextView mBucketNameTv;

    private List<ImageItem> mDataList = new ArrayList<>();
    /**
     * Picks are keyed by imageId, so one id counts once, and values() comes out in HashMap order
     * rather than tap order.
     */
    private HashMap<String, ImageItem> selectedImgs = new HashMap<>();
    private int availableSize;//可选张数
    private int type;// 图片放哪
    private ImageView cancelTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_image_choose);
        type = getIntent().getIntExtra("type", 0);
        // Unchecked cast of the serialized extra. A missing "image_list" gives null, which is
        // replaced by an empty list so the adapter and the item clicks never see null.
        mDataList = (List<ImageItem>) getIntent().getSerializableExtra("image_list");
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        mBucketName = getIntent().getStringExtra("buck_name");
        if (TextUtils.isEmpty(mBucketName)) mBucketName = "请选择";
        // When the caller sends no "can_add_image_size", the cap falls back to
        // CustomConstants.MAX_IMAGE_SIZE.
        availableSize = getIntent().getIntExtra("can_add_image_size", CustomConstants.MAX_IMAGE_SIZE);
        initView();

        initListener();
    }

    private void initView() {
        mBucketNameTv = (TextView) findViewById(R.id.title_name);
        mBucketNameTv.setText(mBucketName);
        mGridView = (GridView) findViewById(R.id.gridview);
        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mAdapter = new ImageGridAdapter(this, mDataList);
        mGridView.setAdapter(mAdapter);
        mFinishBtn = (Button) findViewById(R.id.finish_btn);
        cancelTv = (ImageView) findViewById(R.id.gohome_btn);
        cancelTv.setVisibility(View.VISIBLE);

        // The counter starts at zero picks out of the cap, for example "完成(0/9)" when
        // availableSize is 9.
        mFinishBtn.setText("完成(" + selectedImgs.size() + "/" + availableSize + ")");
        mAdapter.notifyDataSetChanged();
    }

    private void initListener() {
        mFinishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // type chooses the target: 0 opens CommentActivity, 1 opens
                // LaunchEventReportsActivity and 2 opens NailArtCommentActivity. Each target gets
                // the picks as a new ArrayList under "image_list", and this screen then finishes.
                // Any other type leaves the button doing nothing.
                if (type == 0) {
                    Intent intent = new Intent(ImageChooseActivity.this, CommentActivity.class);
                    intent.putExtra("image_list", new ArrayList<>(selectedImgs.values()));
                    startActivity(intent);
                    finish();
                } else if (type == 1) {
                    Intent intent = new Intent(ImageChooseActivity.this, LaunchEventReportsActivity.class);
                    intent.putExtra("image_list", new ArrayList<>(selectedImgs.values()));
                    startActivity(intent);
                    finish();
                } else if (type == 2) {
                    Intent intent = new Intent(ImageChooseActivity.this, NailArtCommentActivity.class);
                    intent.putExtra("image_list", new ArrayList<>(selectedImgs.values()));
                    startActivity(intent);
                    finish();
                }

            }
        });
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mDataList directly, because the grid adapter was built on this
                // same list.
                ImageItem item = mDataList.get(position);

                if (item.isSelected) {
                    item.isSelected = false;
                    selectedImgs.remove(item.imageId);
                } else {
                    // The cap only blocks adding, so deselecting always works. With availableSize
                    // 3 and three picked, a fourth tap shows the toast and returns before the flag
                    // or the map changes, so the label stays "完成(3/3)".
                    if (selectedImgs.size() >= availableSize) {
                        Toast.makeText(ImageChooseActivity.this, "最多选择" + availableSize + "张图片", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    item.isSelected = true;
                    selectedImgs.put(item.imageId, item);
                }
                mFinishBtn.setText("完成(" + selectedImgs.size() + "/" + availableSize + ")");
                // Rebinds the grid after the flag change.
                mAdapter.notifyDataSetChanged();
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes without sending any selection onward.
                finish();
            }
        });
    }
}
