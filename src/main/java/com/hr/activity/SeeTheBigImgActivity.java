/*
 * Shows one image full screen without a title bar, loading the URL passed in the "imgs" extra
 * through FinalBitmap. The loader is created only when FinalLoad reports external storage present,
 * otherwise a toast appears and no image loads. Tapping the image closes the screen.
 */
package com.hr.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.hr.base.BaseActivity;
import com.hr.util.AppManager;
import com.hr.util.FinalLoad;
import com.jalmevex.zibo.R;

import net.tsz.afinal.FinalBitmap;

public class SeeTheBigImgActivity extends BaseActivity {
	private FinalBitmap fb;
	private FinalLoad load;
	private Activity activity;
	private String newurl;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.look_big_img);
		activity = this;
		load = new FinalLoad();
		// Without external storage, fb stays null and the display step below is skipped.
		if (load.existSDCard()) {
			fb = load.initFinalBitmap(activity);
		} else {
			Toast.makeText(activity, "sd卡不存在", Toast.LENGTH_SHORT).show();
		}
		String imgurl = getIntent().getStringExtra("imgs");
		ImageView img = (ImageView) findViewById(R.id.large_image);
		// An empty URL is skipped; a null extra still passes, because "".equals(null) is false.
		if (fb != null&&!"".equals(imgurl)) {
			fb.display(img, imgurl);
		}
		// The listener is set even when nothing was displayed, so a tap always closes the screen.
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
	}

}
