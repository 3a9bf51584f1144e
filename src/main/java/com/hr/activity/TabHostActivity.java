/*
 * Hosts the app's bottom tab bar and sets up app-wide services at startup. onCreate reads the
 * stored industry id and builds either a five-tab city layout or a three-tab industry layout,
 * reusing indicator images from the inflated maintab layout. It also starts the push agent and
 * registers a receiver that can switch tabs or show network errors. The push registration id is
 * uploaded to the server once it exists, checked both on create and again from the registration
 * callback. Back presses are intercepted so the app exits only on a second press within five
 * seconds.
 */
package com.hr.activity;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.Toast;

import com.hr.DHotelApplication;
import com.hr.activity.mypersonal.MyNailArtOrderActivity;
import com.hr.activity.personal.IndustryMyActivity;
import com.hr.activity.personal.MasseurActivity;
import com.hr.activity.personal.ProjectActivity;
import com.hr.activity.personal.nailart.NailArtActivity;
import com.hr.activity.personal.photography.PhotographyActivity;
import com.hr.activity.personal.washcar.CarOrderActivity;
import com.hr.activity.personal.washcar.CarWashActivity;
import com.hr.net.MyRestClient;
import com.hr.net.ServerUrl;
import com.hr.service.MyPushIntentService;
import com.hr.util.AppManager;
import com.hr.util.Helper;
import com.hr.util.Myshared;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.jalmevex.zibo.R;

import org.json.JSONObject;

public class TabHostActivity extends TabActivity implements TabHost.OnTabChangeListener {
	private String TAG = "TabHostActivity";
	TabHost tabHost;
	/**
	 * Time in milliseconds of the last back press that showed the exit toast; starting at 0 makes
	 * the first press always show it.
	 */
	private long time = 0;
	Context mContext;
	ImageView logo_img;
	private PushAgent mPushAgent;
	private String device_token;
	private int agentid;
	private int type;
	/**
	 * Index of the last tab shown, kept by the industry tab listener so a blocked switch to the
	 * order tab can be undone.
	 */
	private int currentTab;
	/**
	 * Starting tab index passed by the launcher in the "selecttab" extra, default 0; only the city
	 * layout applies it.
	 */
	private int selecttab;
	/**
	 * Broadcast action that makes the receiver switch to tab index 1, which is the order tab in
	 * the industry layout and the group-buy tab in the city layout.
	 */
	public static String CHANGETABACTION = "com.hr.tab.change";
	public static final String flagProject = "FLAGPROJECT";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		mContext = this;
		this.selecttab = getIntent().getIntExtra("selecttab", 0);
		logo_img = (ImageView) findViewById(R.id.logo_img);
		UtilsDebug.Log(TAG, "" + Myshared.getInt("isWifiSates", 0));
		// The logo acts as a link to the stored shop only when the saved isWifiSates flag is 1;
		// otherwise it is disabled so taps do nothing.
		if (Myshared.getInt("isWifiSates", 0) == 1) {
			logo_img.setEnabled(true);
			logo_img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(TabHostActivity.this,
							ShopsActivity.class);
					// Passes the saved shop id, or an empty string when none is stored.
					intent.putExtra("shopid", Myshared.getString("shopid", ""));
					startActivity(intent);
					
				}
			});
		} else {
			logo_img.setEnabled(false);
		}
		AppManager.getAppManager().addActivity(this);
		// 注册推送服务
		mPushAgent = PushAgent.getInstance(this);
		// The push agent is created here because updateStatus, at the end of onCreate, reads its
		// registration id.
		mPushAgent.onAppStart();
		// umeng消息回调
		mPushAgent.setPushIntentServiceClass(MyPushIntentService.class);
		// 注册推送服务
		mPushAgent.enable(mRegisterCallback);
		initView();
		// The receiver is registered after initView so tabHost is already set when a tab-change
		// broadcast arrives; it stays registered until onDestroy.
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("permission check error");
		iFilter.addAction("network error");
		iFilter.addAction(CHANGETABACTION);
		mReceiver = new SDKReceiver();
		registerReceiver(mReceiver, iFilter);
		// On a first launch the registration id may not exist yet; the registration callback calls
		// updateStatus again once it does.
		updateStatus();
	}

	/**
	 * 开启 周边云检测服务
	 */
	private void startWifiService() {

		UtilsDebug.Log(TAG, "周边云检测服务开启！！！");
		// Uses an implicit action limited to this app's package, so only a service declared in
		// this package can receive it.
		Intent intent = new Intent();

		intent.setAction("com.hr.service.CHECKWIFI");
		intent.setPackage(getPackageName());
		startService(intent);
	}

	/**
	 * Inflates maintab only as a source of indicator images; the layout itself is never attached
	 * to the screen.
	 */
	public void initView() {
		tabHost = getTabHost();
		LayoutInflater inflater = LayoutInflater.from(this);
		View tabLayout = inflater.inflate(R.layout.maintab, null,
				false);
		initTab(tabLayout);
	
	}

	private void initTab(View tabLayout) {
		// Industry id 0 selects the city layout, which is built only when the package type is also
		// 0; any other id builds the three-tab industry layout. AGENTID comes from the
		// application's manifest metadata, default 0.
		type = Myshared.getInt("industryid", 0);
		agentid = DHotelApplication.getAppInfo().metaData.getInt("AGENTID", 0);
		if (type == 0) {
			if (Utils.getPakageType() == 0) {
				startWifiService();
				initCityDoor(tabLayout);
			}
		} else {
			initIndustryTab(tabLayout);
		}
	}

	private void initIndustryTab(View tabLayout) {
		// Each indicator image is detached from the inflated layout first because a view can have
		// only one parent and the tab widget adopts it.
		ImageView v1 = (ImageView) tabLayout.findViewById(R.id.tab1);
		ViewGroup parent = (ViewGroup) v1.getParent();
		parent.removeView(v1);
		ImageView v4 = (ImageView) tabLayout.findViewById(R.id.tab4);
		ViewGroup parent_v4 = (ViewGroup) v4.getParent();
		parent_v4.removeView(v4);
		ImageView v5 = (ImageView) tabLayout.findViewById(R.id.tab5);
		ViewGroup parent_v5 = (ViewGroup) v5.getParent();
		parent_v5.removeView(v5);

		v1.setImageResource(R.drawable.person_tab_indexpage);
		v4.setImageResource(R.drawable.person_tab_order);
		v5.setImageResource(R.drawable.person_tab_my);

		Intent homeIntent = new Intent();
		Intent orderIntent = new Intent();
		Intent myIntent = new Intent();

		// Tags "1", "2" and "3" are what the tab change listener compares against; "2" is the
		// order tab.
		TabHost.TabSpec homeSpec = tabHost.newTabSpec("1").setIndicator(v1);
		TabHost.TabSpec orderSpec = tabHost.newTabSpec("2").setIndicator(v4);
		TabHost.TabSpec mySpec = tabHost.newTabSpec("3").setIndicator(v5);

		// Each case points the three intents at the screens for one industry and passes the
		// industry id and agent id they read; the order screen receives its id under the key
		// "industryid" in cases 1, 2 and 4.
		switch (type) {
		// 美甲
		case 1:
			homeIntent.setClass(TabHostActivity.this, NailArtActivity.class);
			homeIntent.putExtra("industryId", type).putExtra(
					"agentId", agentid);
			homeIntent.putExtra(flagProject, true);

			orderIntent.setClass(this, MyNailArtOrderActivity.class);
			orderIntent.putExtra("industryid", 1);
			orderIntent.putExtra(flagProject, true);

			myIntent.setClass(this, IndustryMyActivity.class);
			myIntent.putExtra("industryId", type);
			break;

		// 摄影
		case 2:
			homeIntent.setClass(this, PhotographyActivity.class);
			homeIntent.putExtra("industryId", type).putExtra(
					"agentId", agentid);

			orderIntent.setClass(this, MyNailArtOrderActivity.class);
			orderIntent.putExtra("industryid", 2);
			orderIntent.putExtra(flagProject, true);

			myIntent.setClass(this, IndustryMyActivity.class);
			myIntent.putExtra("industryId", type);
			break;

		// 按摩正骨
		case 3:
			homeIntent.setClass(this, ProjectActivity.class);
			homeIntent.putExtra("industryId", type).putExtra(
					"agentId", agentid);

			orderIntent.setClass(this, MasseurActivity.class);
			orderIntent.putExtra("industryId", type).putExtra(
					"agentId", agentid);

			myIntent.setClass(this, IndustryMyActivity.class);
			myIntent.putExtra("industryId", type);
			break;

		// 洗车
		case 4:
			homeIntent.setClass(this, CarWashActivity.class);
			homeIntent.putExtra("titlename", "洗车").putExtra(
					"industryId", type);
			homeIntent.putExtra("agentId", agentid);

			orderIntent.setClass(this, CarOrderActivity.class);
			orderIntent.putExtra("titlename", "订单");
			orderIntent.putExtra("industryid", 4);
			orderIntent.putExtra(flagProject, true);

			myIntent.setClass(this, IndustryMyActivity.class);
			myIntent.putExtra("industryId", type);
			break;

		default:
			break;
		}
		// Tabs are added in the order home, order, my, so indexes 0, 1 and 2 match tags "1", "2"
		// and "3".
		homeSpec.setContent(homeIntent);
		tabHost.addTab(homeSpec);
		orderSpec.setContent(orderIntent);
		tabHost.addTab(orderSpec);
		mySpec.setContent(myIntent);
		tabHost.addTab(mySpec);
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String arg0) {
				// 未登录时进入订单页先跳转登录，并停留在当前页
				if (arg0.equals("2")) {
					// Only nail art, photography and car wash gate the order tab on login; the
					// massage type's order tab opens without it. Example: logged out on tab 0 with
					// type 1, tapping the order tab sets the tab back to 0 and opens the login
					// screen with request code 300.
					if (type == 1 || type == 2 || type == 4) {
						if (!Myshared.isLogin()) {
							tabHost.setCurrentTab(currentTab);
							Intent intent = new Intent();
							intent.putExtra("type", "no");
							intent.setClass(TabHostActivity.this,
									LoginActivity.class);
							startActivityForResult(intent, 300);

						}
					}
				}
				// Recorded after any revert, so in the blocked case it still holds the previous
				// tab.
				currentTab = tabHost.getCurrentTab();

			}
		});

	}

	private void initCityDoor(View tabLayout) {
		// Same detach step as the industry layout, done for all five images.
		ImageView v1 = (ImageView) tabLayout.findViewById(R.id.tab1);
		ViewGroup parent = (ViewGroup) v1.getParent();
		parent.removeView(v1);
		ImageView v2 = (ImageView) tabLayout.findViewById(R.id.tab2);
		ViewGroup parent2 = (ViewGroup) v2.getParent();
		parent2.removeView(v2);
		ImageView v3 = (ImageView) tabLayout.findViewById(R.id.tab3);
		ViewGroup parent3 = (ViewGroup) v3.getParent();
		parent3.removeView(v3);
		ImageView v4 = (ImageView) tabLayout.findViewById(R.id.tab4);
		ViewGroup parent_v4 = (ViewGroup) v4.getParent();
		parent_v4.removeView(v4);
		ImageView v5 = (ImageView) tabLayout.findViewById(R.id.tab5);
		ViewGroup parent_v5 = (ViewGroup) v5.getParent();
		parent_v5.removeView(v5);

		Intent mainIntent = new Intent(this, MainActivity.class);
		// All five specs share the empty tag, so these tabs are addressed by index rather than by
		// tag.
		TabHost.TabSpec mainSpec = tabHost.newTabSpec("").setIndicator(v1)
				.setContent(mainIntent);
		tabHost.addTab(mainSpec);

		Intent groupBuyIntent = new Intent(this, GroupBuyActivity.class);
		groupBuyIntent.putExtra("titlename", "团购");
		groupBuyIntent.putExtra("ishaveGoHome", false);
		TabHost.TabSpec groupBuySpec = tabHost.newTabSpec("").setIndicator(v2)
				.setContent(groupBuyIntent);
		tabHost.addTab(groupBuySpec);

		Intent nearbyIntent = new Intent().setClass(this, NearbyActivity.class);
		nearbyIntent.putExtra("titlename", "商家");
		TabHost.TabSpec nearbySpec = tabHost.newTabSpec("").setIndicator(v3)
				.setContent(nearbyIntent);
		tabHost.addTab(nearbySpec);

		Intent myIntent = new Intent().setClass(this, MyActivity.class);
		myIntent.putExtra("titlename", "我的");
		TabHost.TabSpec mySpec = tabHost.newTabSpec("").setIndicator(v4)
				.setContent(myIntent);
		tabHost.addTab(mySpec);

		Intent moreIntent = new Intent().setClass(this, MoreActivity.class);
		moreIntent.putExtra("titlename", "更多");
		TabHost.TabSpec moreSpec = tabHost.newTabSpec("").setIndicator(v5)
				.setContent(moreIntent);
		tabHost.addTab(moreSpec);

		// Index 2 is the nearby-merchants tab, added third; its indicator is disabled so it cannot
		// be tapped.
		tabHost.getTabWidget().getChildAt(2).setEnabled(false);
		// Applies the launcher's selecttab only after all five tabs exist, since the index refers
		// to them.
		tabHost.setCurrentTab(selecttab);
	}

	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = true;
		// Every back key event is consumed here, including the key-up, so the framework never
		// handles back on this screen; other keys go to the default dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				// Example: a press at time t shows the toast and stores t; a second press at
				// t+3000 exits, while one at t+6000 shows the toast again.
				if (System.currentTimeMillis() - time > 5000) {
					Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT)
							.show();
					time = System.currentTimeMillis();
				} else {
					// Hands the exit to AppManager, which this activity was added to in onCreate,
					// then finishes this activity.
					AppManager.getAppManager().AppExit(this);
					this.finish();
				}
			}
		} else {
			handled = super.dispatchKeyEvent(event);
		}
		return handled;
	}

	/**
	 * Handles the three actions registered in onCreate: permission errors are ignored, network
	 * errors show a toast, and the tab-change action selects tab index 1.
	 */
	public class SDKReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.d("Application", "action: " + action);
			if (action.equals("permission check error")) {

				return;
			} else {
				if (action.equals("network error")) {
					Utils.ShowToast(mContext, "网络出错");
					return;
				} else if (action.equals(CHANGETABACTION)) {
					tabHost.setCurrentTab(1);
					return;
				}
			}
		}
	}

	private SDKReceiver mReceiver;

	/**
	 * 上传token
	 */
	private void pushToken() {
		final Message msg = new Message();
		msg.what = 1;
		// Without a connection nothing is sent; the next updateStatus call is the next attempt.
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;
		} else {
			RequestParams params = new RequestParams();
			// Sends the saved client id alongside the push token; a reply with code "0" is only
			// logged, and failures are ignored.
			params.put("clientid",
					Myshared.getString("clientid", null));
			params.put("devicetoken", device_token);
			MyRestClient.post(ServerUrl.PUSH_MESSAGE, params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(final JSONObject ob1) {
							UtilsDebug.Log("TAG", ob1.toString());
							if (ob1.optString("code").equals("0")) {
								UtilsDebug.Log("TAG", "push token suss");

							}
						}

						@Override
						public void onFailure(final Throwable error,
								final String content) {

						}

					});

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports the analytics session start, paired with the report in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

	}

	// 获取registraionId
	public IUmengRegisterCallback mRegisterCallback = new IUmengRegisterCallback() {

		@Override
		public void onRegistered(String registrationId) {
			// Posts to handler, which was created with the activity on the main thread, so
			// updateStatus runs there rather than on the caller's thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
					updateStatus();
				}
			});
		}
	};
	public Handler handler = new Handler();

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver call in onCreate.
		unregisterReceiver(mReceiver);
	}

	// 更新 页面上返回的设备token
	private void updateStatus() {
		device_token = mPushAgent.getRegistrationId();
		UtilsDebug.Log("device_token", "他娘的" + device_token);
		// A null id means registration has not finished; the upload then waits for the
		// registration callback.
		if (device_token != null) {
			pushToken();
		}
	}

	@Override
	public void onTabChanged(String tabId) {

		if (tabId.equals("5")) {
			Intent intent = new Intent("com.sendbroadcast.more");
			sendBroadcast(intent);
		}
	}

}
