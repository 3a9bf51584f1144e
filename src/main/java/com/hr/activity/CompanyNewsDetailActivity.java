/*
 * Shows one news article. onCreate reads the article id from the intent, measures the screen and
 * builds the views, then initData posts the id as newId to "bussiness_newDetail". The callback
 * stores the parsed ComPanyNews in news and sends a code to mHandler. On success the handler runs
 * setValue, which fills the title, the time, the HTML body in a WebView and the picture. Articles
 * whose stype is "2" are videos: a play icon is shown, and tapping the picture or the icon opens
 * the video in an HTML5 page or a player activity, chosen by the URL's extension.
 */
package com.hr.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.hr.entity.ComPanyNews;
import com.hr.net.MyRestClient;
import com.hr.util.AppManager;
import com.hr.util.FinalLoad;
import com.hr.util.Helper;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalmevex.zibo.R;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyNewsDetailActivity extends BaseActivity {
	private LinearLayout  loading;
	
	
	private ImageView back;
	private TextView titlename;
	private String titlenameStr;
	private String id;
	
	private Context mContext;
	protected static final String TAG ="CompanyNewsDetailActivity";
	private TextView subtitle,time,title;
	private ImageView pic,play;
	private WebView webView;
	/**
	 * Stays null when initTitle finds no SD card; setValue then skips loading the picture.
	 */
	private FinalBitmap fb;
	private FinalHttp fh;
	/**
	 * Set only in the network callback; it stays null if the response has no "data" key, and
	 * setValue then only hides the loading view.
	 */
	private ComPanyNews news;
	
	private DisplayMetrics metrics=new DisplayMetrics();
	/**
	 * Screen size in pixels, used by initView to size the picture to full width and a third of the
	 * height; on a 1080×1920 screen the picture is 1080×640.
	 */
	private int width,height;
	private FinalLoad load;
	
	/**
	 * Result codes: 0 means no connection, 1 means request or parse failure, 2 means success. The
	 * failure cases only hide the loading view and show a toast, leaving the article views empty.
	 */
	Handler mHandler=new Handler(){
		public void handleMessage(Message msg){
			switch (msg.what) {
			
			case 0:
				loading.setVisibility(View.GONE);
				Utils.ShowToast(mContext,"请检查您的网络");
				break;
			case 1:
				loading.setVisibility(View.GONE);
				Utils.ShowToast(mContext,"加载失败");
				break;
			case 2:
				setValue();
				break;
			default:
				break;
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_companynewsdetail);
		mContext=this;
		// Must run before initView, because initView reads width and height for the picture's
		// layout params.
		getWidthPixels();
		AppManager.getAppManager().addActivity(this);
		titlenameStr=getIntent().getStringExtra("titlename");
		id=getIntent().getStringExtra("id");
		UtilsDebug.Log(TAG, "文章"+id);
		initView();
		initData();
	}

	@Override
	public void initView() {
		super.initView();
		initTitle();
		loading=(LinearLayout) findViewById(R.id.theme_loading_layout);
		
		title=(TextView) findViewById(R.id.title);
		subtitle=(TextView) findViewById(R.id.subtitle);
		time=(TextView) findViewById(R.id.time);
		RelativeLayout.LayoutParams Params=new RelativeLayout.LayoutParams(width,height/3);
		pic=(ImageView) findViewById(R.id.pic);
		pic.setLayoutParams(Params);
		play=(ImageView) findViewById(R.id.play);
		webView=(WebView) findViewById(R.id.webView1);
	}

	public void setValue() {
		super.setValue();
		if(news!=null){
			title.setText(news.getTitle());
			subtitle.setVisibility(View.GONE);
			time.setText(news.getTime());
			initWebView(news.getInfo());
			
			// An stype of "2" marks a video article; any other value hides the play icon.
			if(news.getStype().equals("2")){
				play.setVisibility(View.VISIBLE);
			}else{
				play.setVisibility(View.GONE);
			}
			
			// The picture loads only when the image loader exists and the picture URL is not an
			// empty string.
			if(fb!=null&&!"".equals(news.getShowpic())){
				fb.display(pic,news.getShowpic());
			}
			if(news.getStype().equals("2")){
				// dloadPictrueOrMp4 is called with the video URL only while the device is on
				// Wi-Fi.
				if(Utils.isWifi(mContext)){
					Utils.dloadPictrueOrMp4(news.getVideo());
				}
			}
			// Both tap listeners read the news field and act only for video articles, so taps on
			// other articles do nothing.
			pic.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					if(news.getStype().equals("2")){
						toPlayVideo(news.getVideo());
					}
				}});
			play.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					if(news.getStype().equals("2")){
						toPlayVideo(news.getVideo());
					}
				}});
		}
		loading.setVisibility(View.GONE);
	}
	private void initTitle() {
		// The image loader is created only if an SD card exists; otherwise a toast is shown and fb
		// stays null.
		load = new FinalLoad();
		if (load.existSDCard()) {
			fb = load.initFinalBitmap(mContext);
		} else {
			Toast.makeText(mContext, "SD卡不存在", Toast.LENGTH_SHORT).show();
		}
		titlename=(TextView) findViewById(R.id.title_name);
		titlename.setText(titlenameStr);
		back=(ImageView) findViewById(R.id.gohome_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	/**
	 * 以HTML内容加载新闻正文
	 * @param html 正文HTML
	 */
	private void initWebView(String html){
		// JavaScript is enabled for the article HTML. A download started from the page is handed
		// to an external ACTION_VIEW intent, but only for http or https URLs.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				if (url != null
						&& (url.startsWith("http://") || url.startsWith("https://"))) {
					startActivity(new Intent(
							Intent.ACTION_VIEW, Uri
									.parse(url)));
				}
			}
		});
		webView.setWebChromeClient(new WebChromeClient(){});
		// The HTML is loaded as raw data with no base URL, so relative links inside it have
		// nothing to resolve against.
		webView.loadDataWithBaseURL(null,html,  "text/html", "utf-8", null);
		if(webView!=null){
			webView.setWebViewClient(new WebViewClient(){
				@Override
				public void onPageFinished(WebView view, String url) {
					
				}});
		}
		
	}
	void toPlayVideo(String videoUrl){
		// A URL with no dot opens nothing. The extension is the text after the last dot:
		// ".../v.html" gives "html", which contains "htm", so it opens LoadHtml5Activity with its
		// title shown; ".../v.mp4" gives "mp4", which opens AlertAdvActivity.
		if(videoUrl.contains(".")){
			String extension=videoUrl.substring(videoUrl.lastIndexOf(".")+1, videoUrl.length());
			if(extension.length()>0&&extension.contains("htm")){
				Intent intent =new Intent();
				intent.putExtra("titlename","视频");
				intent.putExtra("url",videoUrl);
				intent.putExtra("isshowTitle",true);
				intent.setClass(mContext,LoadHtml5Activity.class);
				mContext.startActivity(intent);
			}else{
				Intent intent = new Intent();
				intent.putExtra("titlename","视频");
				intent.putExtra("url",videoUrl);
				intent.setClass(mContext,AlertAdvActivity.class);
				mContext.startActivity(intent);
			}
		}
		
	}
	private void getWidthPixels() {
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		width = (metrics.widthPixels);
		height = (metrics.heightPixels);
	}
	private void initData() {
		// The message starts as failure code 1; only a parsed success sets it to 2, so the JSON
		// error path and onFailure both send 1.
		final Message msg=new Message();
		msg.what=1;
		if(!Helper.checkConnection(getApplicationContext())){
			msg.what=0;
			mHandler.sendMessage(msg);
		}else {
			RequestParams rp= new RequestParams();
			// The id extra received from the list screen is the request's only parameter.
			rp.put("newId",id);
			MyRestClient.post("bussiness_newDetail", rp, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject json) {
				try {
					UtilsDebug.Log("TAG", json.toString());
				if(json.has("data")){
					news=new ComPanyNews(json.getJSONObject("data"));
				}
				msg.what=2;
				mHandler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					mHandler.sendMessage(msg);
				}
			}
			@Override
			public void onFailure(Throwable e, String errorResponse) {
				mHandler.sendMessage(msg);	
				}
			});
		}
	}
}
