/*
 * Shows an HTML string passed in the intent as "str" in a WebView, under a title taken from
 * "titlename", with a back button that closes the screen.
 */
package com.hr.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.hr.base.BaseActivity;
import com.jalmevex.zibo.R;

import org.apache.commons.lang3.StringUtils;

public class FuWenBenActivity extends BaseActivity {
	private String str;
	private WebView webView;
	private TextView titleName;
	ImageView back;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_fuwenben);
		str = getIntent().getStringExtra("str");	
		initView();	
	}
	@Override
	public void initView() {
		super.initView();
		initTitle();
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		// The markup loads only when its text, with the tags stripped by Html.fromHtml, is not
		// blank, so a string of empty tags leaves the WebView empty.
		if(StringUtils.isNotBlank(Html.fromHtml(str).toString())){
			// A null base URL with text/html and UTF-8 renders the string as given.
			webView.loadDataWithBaseURL(null, str, "text/html", "UTF-8", null);
		}
	}
	private void initTitle(){
		back = (ImageView) findViewById(R.id.gohome_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleName = (TextView) findViewById(R.id.title_name);
		titleName.setText(getIntent().getStringExtra("titlename"));
	}
}
