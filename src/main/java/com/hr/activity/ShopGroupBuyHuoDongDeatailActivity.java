/*
 * Shows the details of one shop activity passed in as the serialized "hd" extra: its title, time
 * span, picture and HTML description. onCreate reads the screen size before initView, because
 * initView sizes the picture from it. loadingWeb configures the WebView before the description is
 * loaded into it. The picture is fetched through FinalBitmap only when FinalLoad reports an SD
 * card.
 */
package com.hr.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hr.base.BaseActivity;
import com.hr.entity.PreActionEntity;
import com.hr.util.AppManager;
import com.hr.util.FinalLoad;
import com.jalmevex.zibo.R;

import net.tsz.afinal.FinalBitmap;

/**
 * 商家团购的活动详情
 */
public class ShopGroupBuyHuoDongDeatailActivity extends BaseActivity {

	private TextView title;
	private TextView time;
	private WebView web;
	private ImageView imageView1;
	private FinalBitmap fb;
	private FinalLoad load;
	private Context mContext;
	private ImageView back;
	private LinearLayout loading;
	private int width;
	private int height;
	PreActionEntity hd;
	/**
	 * Filled by getWidthPixels with the default display's size in pixels.
	 */
	private DisplayMetrics metrics = new DisplayMetrics();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shophuodongdetail);
		 AppManager.getAppManager().addActivity(this);
		mContext = this;
		hd=(PreActionEntity) getIntent().getSerializableExtra("hd");
		getWidthPixels();
		initView();
	}

	@Override
	public void initView() {
		super.initView();
		initTitle();
		loading = (LinearLayout) findViewById(R.id.theme_loading_layout);
		web = (WebView) findViewById(R.id.webview);
		title = (TextView) findViewById(R.id.title);
		time = (TextView) findViewById(R.id.time);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		// The picture spans the full screen width at a third of its height; on a 1080 x 1920
		// screen that is 1080 x 640, and FIT_XY stretches the image to fill that box.
		LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(width, (height) / 3); // 宽为屏幕宽度，高为屏幕高度的三分之一
		imageView1.setLayoutParams(Params);
		imageView1.setScaleType(ImageView.ScaleType.FIT_XY);

		load = new FinalLoad();
		// Without an SD card fb stays null, so the picture is skipped and only a toast is shown.
		if (load.existSDCard()) {
			fb = load.initFinalBitmap(mContext);
		} else {
			Toast.makeText(mContext, "SD卡不存在", Toast.LENGTH_SHORT).show();
		}

		loadingWeb();

		if (hd != null) {
			// The memo is HTML text, rendered directly as UTF-8 with a null base URL rather than
			// fetched from a web address.
			web.loadDataWithBaseURL(null, hd.getMemo(), "text/html", "utf-8",
					null);
			// An empty picture address is not passed to FinalBitmap.
			if (fb != null && !"".equals(hd.getShowpic())) {
				fb.display(imageView1, hd.getShowpic());
			}
		}
		title.setText(hd.getTitle());
		time.setText(hd.getBegintime() + "-" + hd.getEndtime());
		loading.setVisibility(View.GONE);
	}

	private void initTitle() {
		TextView title = (TextView) findViewById(R.id.title_name);
		title.setText("活动详情");
		back = (ImageView) findViewById(R.id.gohome_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	public void setValue() {
		super.setValue();
	}

	private void loadingWeb() {

		WebSettings webSettings = web.getSettings();
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setJavaScriptEnabled(true);

		web.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		web.setVerticalScrollBarEnabled(false); // 垂直不显示
		web.setVerticalScrollbarOverlay(false); // 垂直滚动条不覆盖内容
		web.setHorizontalScrollBarEnabled(false);// 水平不显示
		web.setHorizontalScrollbarOverlay(false); // 水平滚动条不覆盖内容
		// Draws the WebView with a software layer on versions above Honeycomb; together with the
		// fully transparent background set next, this lets the layout behind it show through.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			web.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		web.setBackgroundColor(Color.parseColor("#00000000"));
	}

	private void getWidthPixels() {
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		width = metrics.widthPixels;
		height = metrics.heightPixels;
	}

}
