package com.hr.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.hr.base.BaseActivity;
import com.hr.util.AppManager;
import com.hr.util.Utils;
import com.jalmevex.zibo.R;

/**
 * An H5 page (extra url) in a WebView. isshowTitle false hides the title bar, for shop modules
 * whose pages bring their own; true (or absent) shows titlename in it. With iswechat, links that
 * are not web pages (weixin://) are handed to WeChat.
 */
public class LoadHtml5Activity extends BaseActivity {
	protected WebView webView;
	private boolean iswechat;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_load_web);
		AppManager.getAppManager().addActivity(this);
		iswechat = getIntent().getBooleanExtra("iswechat", false);
		initView();
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	/** The text of the title bar. */
	protected String getTitleText() {
		return getIntent().getStringExtra("titlename");
	}

	@Override
	public void initView() {
		super.initView();
		if (!getIntent().getBooleanExtra("isshowTitle", true)) {
			findViewById(R.id.title_bar).setVisibility(View.GONE);
		}
		((TextView) findViewById(R.id.title_name)).setText(getTitleText());
		ImageView back = (ImageView) findViewById(R.id.gohome_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final View loading = findViewById(R.id.theme_loading_layout);
		loading.setVisibility(View.VISIBLE);
		webView = (WebView) findViewById(R.id.load_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		// Lets HTML5 video play in the page.
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (iswechat && !url.startsWith("http")) {
					if (Utils.isAppInstalled(LoadHtml5Activity.this, "com.tencent.mm")) {
						try {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						} catch (ActivityNotFoundException e) {
							// No installed app handles this link.
						}
					} else {
						Utils.ShowToast(LoadHtml5Activity.this, "您还没有安装微信");
					}
					return true;
				}
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				loading.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
