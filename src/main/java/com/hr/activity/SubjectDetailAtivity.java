/*
 * Shows one Subject passed as the serializable "data" extra: its title, its HTML body in a
 * WebView, and an optional video thumbnail sized to the full screen width and one third of its
 * height. onCreate measures the screen, binds the views in initView and then fills them in
 * setValue, which needs both the measurements and the bound views. When the subject has a video
 * URL, the play button and thumbnail are shown, and on Wi-Fi a non-HTML file is downloaded ahead
 * of time. Tapping either one goes through toPlayVideo, which chooses the screen by file
 * extension.
 */
package com.hr.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hr.base.BaseActivity;
import com.hr.entity.Subject;
import com.hr.util.AppManager;
import com.hr.util.FinalLoad;
import com.hr.util.Utils;
import com.jalmevex.zibo.R;

import net.tsz.afinal.FinalBitmap;

public class SubjectDetailAtivity extends BaseActivity {

	private WebView webView;
	private SubjectDetailAtivity mContext;
	private FinalLoad load;
	private FinalBitmap fb;
	private ImageView back;
	private ImageView play;
	private ImageView pic;
	private TextView titlename;
	private TextView title;
	private TextView subtitle;
	private TextView time;
	private LinearLayout loading;
	private Subject subJect;
	private String all_url;

	private int width, height;
	private DisplayMetrics metrics = new DisplayMetrics();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_companynewsdetail);
		AppManager.getAppManager().addActivity(this);
		// If the extra is missing this is null, and setValue then only hides the loading layout.
		subJect = (Subject) getIntent().getSerializableExtra("data");
		mContext = this;
		getWidthPixels();
		initView();
		setValue();
	}

	/* 初始化页面结构 */
	@Override
	public void initView() {
		super.initView();
		initTitle();
		loading = (LinearLayout) findViewById(R.id.theme_loading_layout);
		title = (TextView) findViewById(R.id.title);
		subtitle = (TextView) findViewById(R.id.subtitle);
		time = (TextView) findViewById(R.id.time);
		// On a 1080×1920 screen the thumbnail gets 1080×640 pixels.
		RelativeLayout.LayoutParams Params = new RelativeLayout.LayoutParams(width, height / 3);
		pic = (ImageView) findViewById(R.id.pic);
		pic.setLayoutParams(Params);
		play = (ImageView) findViewById(R.id.play);
		webView = (WebView) findViewById(R.id.webView1);

	}

	private void initTitle() {
		load = new FinalLoad();
		if (load.existSDCard()) {// 判断存在
			fb = load.initFinalBitmap(mContext);
		} else {
			Toast.makeText(mContext, "SD卡不存在", Toast.LENGTH_SHORT).show();
		}
		titlename = (TextView)findViewById(R.id.title_name);
		back = (ImageView)findViewById(R.id.gohome_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SubjectDetailAtivity.this.finish();
			}
		});
	}

	private void getWidthPixels() {
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		width = metrics.widthPixels;
		height = metrics.heightPixels;
	}

	@Override
	public void setValue() {
		super.setValue();
		if (subJect != null) {
			all_url = subJect.getVideourl();
			// The extension is the text after the last dot, e.g. "clip.mp4" gives "mp4"; without a
			// dot lastIndexOf returns -1, so the whole URL becomes the extension.
			String extension=all_url.substring(all_url.lastIndexOf(".")+1,all_url.length());
			titlename.setText(subJect.getTitle());
			title.setText(subJect.getTitle());
			subtitle.setVisibility(View.GONE);
			time.setVisibility(View.GONE);
			initWebView(subJect.getHtmltext());
			if (all_url.length() > 0) {
				play.setVisibility(View.VISIBLE);
			} else {
				play.setVisibility(View.GONE);
			}
			if (fb != null) {
				// The thumbnail is loaded only when there is a video URL and the bitmap loader
				// exists, which depends on the SD card check in initTitle.
				if (!"".equals(all_url)) {
					fb.display(pic, subJect.getVideopic());
				}
			}
			// 网页地址不预先下载
			if (all_url.length() > 0&&Utils.isWifi(mContext)&&!extension.contains("htm")) {
				Utils.dloadPictrueOrMp4(all_url);
			}
			
			pic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					toPlayVideo(all_url);
				}
			});
			play.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					toPlayVideo(all_url);
				}
			});

		}
		// Hides the loading layout whether or not a subject was passed.
		loading.setVisibility(View.GONE);
	}

	/**
	 * 通过html文本加载网页
	 */
	private void initWebView(String html) {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setDownloadListener(new DownloadListener() { // 设置点击下载监听
					@Override
					public void onDownloadStart(String url, String userAgent,
							String contentDisposition, String mimetype,
							long contentLength) {
						if (url != null && url.startsWith("http://")) {
							SubjectDetailAtivity.this.startActivity(new Intent(
									Intent.ACTION_VIEW, Uri.parse(url)));
						}
					}
				});
		webView.setWebChromeClient(new WebChromeClient() {

		});

		// The HTML comes from the subject's text rather than from a URL, so there is no base URL
		// and the content is decoded as UTF-8.
		webView.loadDataWithBaseURL(null, html, "text/html", "utf-8",
				null);
		if (webView != null) {
			webView.setWebViewClient(new WebViewClient() {
				// 加载完成接口回掉
				public void onPageFinished(WebView view, String url) {
				}

			});
		}
	}

	void toPlayVideo(String videoUrl) {
		// A URL without a dot opens nothing. Because the check uses contains, both ".htm" and
		// ".html" endings go to the HTML5 page with its title bar shown, and any other ending such
		// as "mp4" goes to AlertAdvActivity.
		if (videoUrl.contains(".")) {
			String extension = videoUrl.substring(
					videoUrl.lastIndexOf(".") + 1, videoUrl.length());
			if (extension.length() > 0 && extension.contains("htm")) {
				Intent intent = new Intent();
				intent.putExtra("titlename", "视频");
				intent.putExtra("url", videoUrl);
				intent.putExtra("isshowTitle", true);
				intent.setClass(mContext, LoadHtml5Activity.class);
				mContext.startActivity(intent);
			} else {
				Intent intent = new Intent();
				intent.putExtra("titlename", "视频");
				intent.putExtra("url", videoUrl);
				intent.setClass(mContext, AlertAdvActivity.class);
				mContext.startActivity(intent);
			}
		}
	}
}
