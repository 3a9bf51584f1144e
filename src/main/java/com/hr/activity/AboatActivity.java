/*
 * Shows the "about us" screen for the current agent. initView finds the views and calls
 * getAboatUs, which posts the stored agent id to the server. The network callbacks fill title,
 * logo and content and send a Message to mHandler, whose what code decides on the main thread
 * whether to render through setValue or only hide the loading view. No connection, a failed
 * request or an unreadable reply all end with the loading view hidden and no content shown.
 */
package com.hr.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hr.base.BaseActivity;
import com.hr.net.MyRestClient;
import com.hr.net.ServerUrl;
import com.hr.util.AppManager;
import com.hr.util.FinalLoad;
import com.hr.util.Helper;
import com.hr.util.Myshared;
import com.hr.util.Utils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalmevex.zibo.R;

import net.tsz.afinal.FinalBitmap;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class AboatActivity extends BaseActivity implements View.OnClickListener {


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboat);
		AppManager.getAppManager().addActivity(this);
		initView();
	};
	private TextView titleName;
	private ImageView back;
	/**
	 * Created on the UI thread while the activity is constructed, so handleMessage runs on the
	 * main looper and may touch views; code 1000 means the data is ready, 5 means give up.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1000:
				setValue();
				loading.setVisibility(View.GONE);
				break;

			case 5:
				loading.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		}
	};
	private LinearLayout loading;
	private ImageView logoImg;
	private WebView webView;// 显示Webview的组件
	private FinalLoad load;
	private FinalBitmap fb;
	private TextView contentText;

	/**
	 * Start empty and are overwritten from the reply before code 1000 is sent, so setValue only
	 * reads them after a successful parse.
	 */
	protected String title = "";
	protected String logo = "";
	protected String content = "";

	@Override
	public void initView() {
		initTitle();
		load = new FinalLoad();
		fb = load.initFinalBitmap(this);
		loading = (LinearLayout) findViewById(R.id.theme_loading_layout);
		contentText = (TextView) findViewById(R.id.content);
		logoImg = (ImageView) findViewById(R.id.logo_img);
		webView = (WebView) findViewById(R.id.webView1);
		// Started after the views are looked up, because the reply path reaches loading, logoImg
		// and webView through the handler and setValue.
		getAboatUs();
		super.initView();
	}

	void initWebview(){
		WebSettings webSettings = webView.getSettings();  
        webSettings.setJavaScriptEnabled(true);  
        webSettings.setAllowFileAccess(true);  
        webSettings.setBuiltInZoomControls(false);  
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.HONEYCOMB){  
            webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE,null);  
        }  
        webView.setBackgroundColor(getResources().getColor(R.color.color_background));
	}
	@Override
	public void setValue() {
		titleName.setText(title);
		// A blank logo is skipped, leaving logoImg showing whatever the layout gives it.
		if (StringUtils.isNotBlank(logo)) {
			fb.display(logoImg,logo);
		}
		// The content is loaded as HTML with a null base URL, so relative links in it have no base
		// to resolve against.
		webView.loadDataWithBaseURL(null,Utils.setWebViewContent(0, 20, content),"text/html","utf-8",null);
		super.setValue();
	}

	private void initTitle() {
		back = (ImageView) findViewById(R.id.gohome_btn);
		back.setVisibility(View.VISIBLE);

		back.setOnClickListener(this);
		titleName = (TextView) findViewById(R.id.title_name);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gohome_btn:
			this.finish();

			break;

		default:
			break;
		}
	}

	public void getAboatUs() {
		Utils.getNumFromTel();
		final RequestParams param;
		 // One Message is built per request and sent exactly once on each path; what starts at 1
		 // but is always changed to 5 or 1000 before sending.
		 final Message msg = new Message();
		 msg.what =1;
		 if (!Helper.checkConnection(getApplicationContext())) {
			 msg.what =5;
			 mHandler.sendMessage(msg);
		} else {
			param = new RequestParams();
			// Falls back to agent id "102" when none is stored.
			param.put("agentid",Myshared.getString("agentid", "102"));
			MyRestClient.post(ServerUrl.ABOUT_US, param,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(org.json.JSONObject obj) {
							
							// If the reply has no "agentinfo" object, data is null and the first
							// optString throws, which the catch turns into code 5; for example, a
							// reply of {"status":0} leaves the screen empty with the loader
							// hidden.
							try {
								JSONObject data = obj
										.optJSONObject("agentinfo");
								title   = data.optString("title");
								logo   = data.optString("logo");
								content  = data.optString("content");
								msg.what=1000;
							} catch (Exception e) {
								msg.what=5;
							}
							mHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable error, String content) {
							msg.what=5;
							mHandler.sendMessage(msg);
						}

						// Both failure overloads send code 5, so the loading view never stays up
						// after an error.
						@Override
						public void onFailure(Throwable e,
								JSONObject errorResponse) {
							msg.what=5;
							mHandler.sendMessage(msg);
							super.onFailure(e, errorResponse);
						}
					});
		}
	}
}
