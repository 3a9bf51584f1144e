/*
 * Plays the video given by the "url" intent extra in a VideoView with a media controller,
 * preferring a copy already saved under Constants.SAVE_ROOT_AD. A local file is played at once and
 * START is posted straight away. A remote stream is started and a background thread polls the
 * buffer percentage until its check passes, then posts START. The START handler hides the loading
 * layout and attaches a completion listener that only logs. The volatile isstart flag is shared by
 * the polling thread and the lifecycle methods, which clear it to end polling.
 */
package com.hr.activity;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.hr.util.AppManager;
import com.hr.util.Constants;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.jalmevex.zibo.R;

import java.io.File;

/**
 * 播放视频
 */
public class AlertAdvActivity extends Activity {
	private static final String TAG = "AlertAdvActivity";
	private LinearLayout loading; //进度条
	/**
	 * Read by the polling thread and cleared on the main thread by onPause, onDestroy or the
	 * thread itself; volatile makes that change visible across threads.
	 */
	private volatile boolean isstart = true; //开始
	private Context mContext;
	private DisplayMetrics metrics = new DisplayMetrics();
	private String url = "";
	private int width ;
	private VideoView videoView1;
	Uri uri;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		getWidthPixels();
		setContentView(R.layout.alertadvmain);
		AppManager.getAppManager().addActivity(this);
		url = getIntent().getStringExtra("url");
		UtilsDebug.Log(TAG, url);
		initView();
		setValue();
	}
	
	/**
	 * Plays the video named by the "url" extra: the copy under Constants.SAVE_ROOT_AD whose file name
	 * is taken from the URL when it was downloaded, otherwise the URL itself.
	 */
	private void setValue(){
		videoView1.setVisibility(View.VISIBLE);
		MediaController mc = new MediaController(this);  //控制条
		mc.setVisibility(View.VISIBLE);
		videoView1.setMediaController(mc);
		File f = new File(Constants.SAVE_ROOT_AD + "/" + Utils.getUrlImageName(url));  //从本地播放
		UtilsDebug.Log(TAG, f.exists()+"");
		if(!f.exists()){
			videoView1.setVideoURI(Uri.parse(url));
			videoView1.start();
			videoView1.requestFocus();
			nowStart();
		}else{
			videoView1.setVideoPath(f.getAbsolutePath());
			videoView1.start();
			videoView1.requestFocus();
			// No buffering wait is needed for a local file, so START is posted immediately.
			Message msg = new Message();
	    	msg.what = START;
	    	mHandler.sendMessage(msg);
		}
	}
	/**
	 * 开始播放
	 */
	private void nowStart(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Polls with no pause until the buffer check passes or onPause or onDestroy clears
				// the flag; clearing it here means START is posted at most once per thread.
				while(isstart){
					UtilsDebug.Log(TAG, "缓存"+videoView1.getBufferPercentage());
					if(videoView1.getBufferPercentage()>=0.2){
						UtilsDebug.Log(TAG, "缓存"+videoView1.getBufferPercentage());
						isstart = false;
						Message msg = new Message();
				    	msg.what = START;
				    	mHandler.sendMessage(msg);
					}
				}
			}
		}).start();
	}
	private void initView(){
		loading = (LinearLayout) findViewById(R.id.theme_loading_layout);
		loading.setVisibility(View.GONE);
		videoView1 = (VideoView)findViewById(R.id.videoView1);
	}
	
	protected static final int START = 202;
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			// Runs on the main thread, so the loading layout can be touched safely here even when
			// START comes from the polling thread.
			case START: // 开始播放视频并结束进度条
				UtilsDebug.Log(TAG, "获取广告成功，---广告展示");
				loading.setVisibility(View.GONE);
				if(videoView1!=null){
					videoView1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						
						@Override
						public void onCompletion(MediaPlayer mp) {
							UtilsDebug.Log(TAG, "播放完毕");
						}
					});
				}
				break;
			}
		}
	};
	/**
	 * 获取屏幕分辨率
	 */
	private void getWidthPixels(){
		// Fills metrics with the default display's size; only the pixel width is kept.
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		width = metrics.widthPixels;
	}
	
	protected void onPause() {
		super.onPause();
		isstart = false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		isstart = false;
	}
	
}
