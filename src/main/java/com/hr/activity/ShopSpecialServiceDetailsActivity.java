/*
 * Shows the details of one special service handed over by the list screen: an optional picture,
 * the title and the memo text. onCreate must read the "ss" extra before calling initView, because
 * initView dereferences data at once. No network request is made here.
 */
package com.hr.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hr.base.BaseActivity;
import com.hr.entity.SpecialService;
import com.hr.util.AppManager;
import com.hr.util.FinalLoad;
import com.jalmevex.zibo.R;

import net.tsz.afinal.FinalBitmap;

import org.apache.commons.lang3.StringUtils;

/**
 * 特色服务详情
 */
public class ShopSpecialServiceDetailsActivity extends BaseActivity {
	private Context mContext;
	private String TAG=ShopSpecialServiceDetailsActivity.class.getSimpleName();
	private ImageView mIvShowpic;
	private TextView mTvTitle,mTvContent;
	private SpecialService data;
	private FinalBitmap fb;
	private FinalLoad load;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_special_service_details);
		AppManager.getAppManager().addActivity(this);				
		mContext=this;
		// Requires the starting intent to carry a serializable SpecialService under "ss".
		data=(SpecialService) getIntent().getSerializableExtra("ss");
		initView();
	}    
	@Override
	public void initView() {
		super.initView();
		initTitle();
		mIvShowpic=(ImageView) findViewById(R.id.mIvShowpic);
		mTvTitle=(TextView) findViewById(R.id.mTvTitle);
		mTvContent=(TextView) findViewById(R.id.mTvContent);
		// isNotBlank is false for null, empty or whitespace-only text. In those cases no bitmap
		// loader is created and the image view keeps whatever the layout gives it.
		if(StringUtils.isNotBlank(data.showpic)){
        	load = new FinalLoad();
			fb = load.initFinalBitmap(mContext);
			fb.display(mIvShowpic, data.showpic);
        }
		// Title and memo are set unconditionally, so a null field simply leaves the text view
		// empty.
		mTvTitle.setText(data.title);
		mTvContent.setText(data.memo);
	}
	@Override
	public void setValue() {
		super.setValue();
	}
	private void initTitle() {
		((TextView) findViewById(R.id.title_name)).setText("特色服务详情");
		((ImageView) findViewById(R.id.gohome_btn)).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.gohome_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	} 
}
