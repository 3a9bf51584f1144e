/*
 * Shows a swipeable set of guide images whose URLs arrive in the intent, with a row of dots
 * marking the current page, then moves on to the next screen. The user leaves either with the
 * close button or by swiping left on the last page, and both take the same route. When
 * Utils.getPakageType() is 0, it opens the shop page for a real shopid and the home tabs
 * otherwise. For any other type, industryApps first settles a saved city. The current dot is
 * tracked in currentIndex, which setCurDot updates from page selection and dot taps. Each of the
 * three start methods calls finish, so the guide leaves the back stack.
 */
package com.hr.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hr.activity.personal.LocationCityActivity;
import com.hr.adapter.ViewPagerAdapter;
import com.hr.entity.OpenCity;
import com.hr.util.AppManager;
import com.hr.util.Myshared;
import com.hr.util.PowerImageView;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.jalmevex.zibo.R;

import java.util.ArrayList;
import java.util.List;

public class LeadActivity extends Activity implements View.OnClickListener,
		ViewPager.OnPageChangeListener, View.OnTouchListener {
	private static final String TAG = "LeadActivity";
	private List<View> views;
	private ViewPager vp;
	private ViewPagerAdapter vpAdapter;
	/**
	 * One dot per image; the dot of the current page is the disabled one.
	 */
	private ImageView[] dots;
	/**
	 * Index of the page whose dot is currently disabled.
	 */
	private int currentIndex;
	@SuppressWarnings("unused")
	private float xDown, yDown, xMove, yMove, xUp;
	
	private ArrayList<String> imgs;
	private String shopid;
	private ArrayList<OpenCity> openCitylist;
	private int formtype;

	@Override
	@SuppressWarnings({ "deprecation", "unchecked" })
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lead);
		AppManager.getAppManager().addActivity(this);
		
		imgs = getIntent().getStringArrayListExtra("data");
		shopid = getIntent().getStringExtra("shopid");
		formtype = getIntent()
				.getIntExtra("formtype", 0);
		// Cities offered on the industry-app path; industryApps falls back to the first entry.
		openCitylist = (ArrayList<OpenCity>) getIntent().getSerializableExtra(
				"openCitylist");
		views = new ArrayList<View>();
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		for (int i = 0; i < imgs.size(); i++) {
			PowerImageView iv = new PowerImageView(this);
			iv.setLayoutParams(mParams);

			iv.setScaleType(ImageView.ScaleType.FIT_XY);

			// A failing image load is only logged, so the page is still added and the pager keeps
			// one page per URL.
			try {
				iv.setURL(imgs.get(i), R.drawable.img_chat_loading,
						R.drawable.img_chat_loading, 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			views.add(iv);
		}
		// 初始化viewpager
		vp = (ViewPager) findViewById(R.id.viewpager);
		// 初始化adapter
		vpAdapter = new ViewPagerAdapter(views);
		vp.setAdapter(vpAdapter);
		// 绑定回调
		vp.setOnPageChangeListener(this);
		// The touch listener lets onTouch catch a left swipe on the last page, where the pager has
		// no further page to select.
		vp.setOnTouchListener(this);
		initDots();

		findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			@Override

			public void onClick(View arg0) {
				UtilsDebug.Log(TAG, "api-type:" + Utils.getPakageType());
				if (Utils.getPakageType() == 0) {
					UtilsDebug.Log(TAG, "城市门户+shopid" + shopid);
					// A null or "0" shopid means no particular shop, so the home tabs open
					// instead.
					if (shopid == null || shopid.equals("0")) {
						// 如果跳首页shopid==0
						startforIndex();
						UtilsDebug.Log(TAG, "主页" + shopid);
					} else {
						UtilsDebug.Log(TAG, "商家主页" + shopid);
						startForShopsActivity();
					}
				} else {
					UtilsDebug.Log(TAG, "美甲其他");
					industryApps();
				}
			}
		});

	}

	private void initDots() {
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll);

		dots = new ImageView[imgs.size()];

		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		mParams.setMargins(10, 0, 10, 0);

		for (int i = 0; i < imgs.size(); i++) {
			ImageView iv = new ImageView(this);
			iv.setLayoutParams(mParams);
			iv.setImageResource(R.drawable.dot);

			dots[i] = iv;
			// Trace for three images: at i=0, dot 0 is disabled and then enabled again. At i=1 and
			// i=2, dot 0 is disabled again, so it ends disabled while dots 1 and 2 stay enabled,
			// matching currentIndex 0. With a single image, dot 0 ends enabled.
			dots[0].setEnabled(false);
			dots[i].setEnabled(true);

			dots[i].setOnClickListener(this);
			// The tag carries the dot's page index for onClick.
			dots[i].setTag(i);
			ll.addView(dots[i]);
		}
	}

	/**
	 * 设置当前的引导页
	 */
	private void setCurView(int position) {
		if (position < 0 || position >= imgs.size()) {
			return;
		}

		vp.setCurrentItem(position);
	}

	/**
	 * 设置当前的引导小点
	 */
	private void setCurDot(int positon) {
		// Also returns when the page is already current, so a repeated call leaves the dots
		// unchanged.
		if (positon < 0 || positon > imgs.size() - 1 || currentIndex == positon) {
			return;
		}

		// Disabling marks the new current dot, and the old one is enabled again.
		dots[positon].setEnabled(false);
		dots[currentIndex].setEnabled(true);

		currentIndex = positon;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// 设置底部小点选中状态
		setCurDot(arg0);
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		// If the pager's page-selected callback has already moved currentIndex, the setCurDot call
		// that follows returns at its equality check.
		setCurView(position);
		setCurDot(position);
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			xDown = event.getRawX();
			yDown = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			xMove = event.getRawX();
			yMove = event.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			xUp = event.getRawX();
			// Raw X at release minus raw X at press: a finger pressed at 600 and lifted at 200
			// gives -400, which is a leftward swipe.
			int upDistanceX = (int) (xUp - xDown);
			// 在最后一页向左滑动时进入下一页面
			if (upDistanceX < 0
					&& currentIndex == imgs.size() - 1) {
				if (Utils.getPakageType() == 0) {// api-type==0是城市门户引导进入。
					if (shopid == null || shopid.equals("0")) {
						// 如果跳首页shopid==0
						startforIndex();
					} else {
						startForShopsActivity();
					}
				} else {// api-type不为0时进入行业应用
					industryApps();
				}
			}
			break;

		default:
			break;

		}
		// Returning false leaves the event to the ViewPager, so normal paging still works.
		return false;
	}

	private void industryApps() {
		// With no saved city, the first open city is saved if there is one, and then the user
		// always chooses on the city list.
		if (Myshared.getString("personnallocationcity", "").equals("")) {
			if (openCitylist.size() > 0) {
				Myshared.saveData("personnallocationcity",
						openCitylist.get(0).getCityName());
				Myshared.saveData("personnal_cityid", openCitylist
						.get(0).getCityId());
			}
			startforCitylistActivity();
		} else {
			OpenCity city = Utils.getOpenCity(openCitylist,
					Myshared.getString("personnallocationcity", ""));
			// If the saved city is not open and the list is empty, nothing is saved and the guide
			// stays on screen.
			if (city == null) {// 定位城市未开通
				if (openCitylist.size() > 0) {
					Myshared.saveData("personnallocationcity",
							openCitylist.get(0).getCityName());
					Myshared.saveData("personnal_cityid",
							openCitylist.get(0).getCityId());
					startforIndex();
				}
			} else {// 定位城市已开通。
				// Writes the saved name and id again from the matched entry.
				Myshared.saveData("personnallocationcity", city.getCityName());
				Myshared.saveData("personnal_cityid",
						city.getCityId());
				startforIndex();
			}
		}
	}

	protected void startforCitylistActivity() {
		Intent intent = new Intent();
		// formtype 1 is passed to the city list screen.
		intent.setClass(this, LocationCityActivity.class).putExtra("formtype",
				1);
		startActivity(intent);
		finish();
	}

	/**
	 * 进入首页
	 */
	protected void startforIndex() {
		Intent intent = new Intent();
		intent.setClass(this, TabHostActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * 进入商家店铺
	 */
	protected void startForShopsActivity() {
		Intent intent = new Intent();
		intent.putExtra("shopid", shopid + "");
		intent.putExtra("formtype", 0);
		intent.setClass(this, ShopsActivity.class);
		startActivity(intent);
		finish();
	}

}
