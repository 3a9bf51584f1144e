/*
 * Shows a shake-prize ad page for the RedPackets passed in the "redpackets" extra, rendering its
 * HTML content in a WebView. A Timer ticks once a second on a background thread and posts the
 * remaining seconds to handler, which updates the back label on the UI thread. When it reaches 0
 * it cancels the timer and only then makes the back label close the screen. Both the in-page
 * button and the title share icon share a message naming the shop, and only when a non-empty
 * weixinid is stored.
 */
package com.hr.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hr.base.BaseActivity;
import com.hr.entity.RedPackets;
import com.hr.util.Myshared;
import com.hr.util.Utils;
import com.jalmevex.zibo.R;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;

/**
 * -摇一摇广告
 * 
 */
public class YaoYiYaoGuangGaoActivity extends BaseActivity implements View.OnClickListener {
	private WebView webView;
	private TextView titleName;
	private ImageView shara;
	private TextView back;
	/**
	 * Countdown before the back label becomes usable. Each timer tick subtracts one.
	 */
	private int secondsLeft = 3;
	private Timer timer;
	private RedPackets packets;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_yaoyiyao_guanggao);
		// packets is used without a null check, so the extra must be present.
		this.packets = (RedPackets) getIntent().getSerializableExtra("redpackets");
		initView();
	}

	@Override
	public void initView() {
		super.initView();
		initTitle();

		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		// Content whose HTML reduces to blank text is not loaded, leaving the WebView empty.
		if (StringUtils.isNotBlank(Html.fromHtml(packets.getContent()).toString()))
			webView.loadDataWithBaseURL(null, packets.getContent(), "text/html", "UTF-8", null);

		((Button) findViewById(R.id.button1)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Myshared.getString("weixinid", "").equals("")) {
					Utils.shareContent(3, "", YaoYiYaoGuangGaoActivity.this, "下载" + getString(R.string.app_name) + "摇大奖", "给刚抽中了"
							+ packets.getShopname() + "的优惠券...", "");
				}

			}
		});
	}

	private void initTitle() {
		back = (TextView) findViewById(R.id.tv_guanggao_back);
		back.setVisibility(View.VISIBLE);
		timer = new Timer();
		// First tick after 1 s, then every 1 s. Starting from 3, the handler receives 2, 1 and
		// then 0.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				secondsLeft--;

				handler.sendEmptyMessage(secondsLeft);
			}
		}, 1000, 1000);
		titleName = (TextView) findViewById(R.id.title_name);
		titleName.setText("摇一摇");
		shara = (ImageView) findViewById(R.id.left_quickmark_btn);
		shara.setImageResource(R.drawable.top_share);
		shara.setVisibility(View.VISIBLE);
		shara.setOnClickListener(this);
	}

	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			// Until 0 arrives, back has no click listener and only shows the remaining seconds.
			if (msg.what == 0) {
				back.setText("返回");
				timer.cancel();
				back.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
			} else {
				back.setText(msg.what + "秒后可返回");
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_quickmark_btn:
			if (!Myshared.getString("weixinid", "").equals("")) {
				if (!Myshared.getString("weixinid", "").equals("")) {
					Utils.shareContent(3, "", this, "下载" + getString(R.string.app_name) + "摇大奖", "给刚抽中了" + packets.getShopname() + "的优惠券...", "");
				}
			}
			break;
		}
	}
}
