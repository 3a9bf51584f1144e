/*
 * Takes a JSON list of maps from the "authentication" extra and adds one padded ImageView per
 * entry to llBody, loading each entry's "img" URL through FinalBitmap. The same error drawable
 * serves as both placeholder and failure image. Every URL is also collected in strs, and tapping
 * any image opens ImageShowActivity with a MomentsEntity holding the whole list.
 */
package com.hr.activity.personal.massage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hr.activity.ImageShowActivity;
import com.hr.base.BaseActivity;
import com.hr.entity.MomentsEntity;
import com.hr.util.JsonUtils;
import com.jalmevex.zibo.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

import org.codehaus.jackson.type.TypeReference;

public class AuthenticationActivity extends BaseActivity {

	private LinearLayout llBody;

	public static final String AUTHENTICATION = "authentication";
	/**
	 * Decoded once and reused for every image as both the loading and the failure bitmap.
	 */
	private Bitmap decodeResource;
	private ImageView back;
	private TextView titleName;
	/**
	 * Filled as the loop runs and shared by all click listeners, so any tap passes every image
	 * URL, not just the tapped one.
	 */
	private ArrayList<String> strs = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authentication);
		// 获取认证身份
		String json = getIntent().getStringExtra(AUTHENTICATION);
		llBody = (LinearLayout) findViewById(R.id.ll_body);
		decodeResource = BitmapFactory.decodeResource(getResources(),
				R.drawable.img_chat_error);
		FinalBitmap create = FinalBitmap.create(this);
		List<Map<String, String>> imgs = JsonUtils
				.deserializeAsObject(json,
						new TypeReference<List<Map<String, String>>>() {
						});
		for (final Map<String, String> img : imgs) {
			ImageView iv = new ImageView(this);
			// Padding is in pixels: 15 above and below each image.
			iv.setPadding(0, 15, 0, 15);
			create.display(iv, img.get("img"), decodeResource, decodeResource);
			llBody.addView(iv);
			strs.add(img.get("img"));
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					Bundle buile = new Bundle();
					MomentsEntity moment = new MomentsEntity();
					moment.setImgs(strs);
					buile.putSerializable("MomentsEntity", moment);
					intent.putExtra("mBundle", buile);
					intent.setClass(AuthenticationActivity.this, ImageShowActivity.class);
					startActivity(intent);
				}
			});
		}
		// Runs after the images are added; the title is set up through initTitle.
		initView();
	}

	@Override
	public void initView() {
		super.initView();
		initTitle();
	}

	private void initTitle() {
		back = ((ImageView) findViewById(R.id.gohome_btn));
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AuthenticationActivity.this.finish();
			}
		});
		titleName = (TextView) findViewById(R.id.title_name);
		titleName.setText("认证资料");
	}
}
