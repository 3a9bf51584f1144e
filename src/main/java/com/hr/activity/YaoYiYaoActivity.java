/*
 * Runs a shake-to-win screen. On creation it asks the server for the current event, then shows its
 * title and a countdown through mHandler. Each shake plays an animation, a sound and a vibration,
 * then pauses detection. If a city is already stored, a shake request follows one second later; if
 * not, a location dialog opens. Network callbacks only set a message code and pass it to mHandler,
 * which updates views, turns detection back on, or opens a result page. A location listener stores
 * each successful fix in shared preferences and turns shaking back on, and the dialog, the
 * listener and onDestroy all share nld, openLocationFlag and mLocationClient.
 */
package com.hr.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.SlidingDrawer.OnDrawerCloseListener;
import android.widget.SlidingDrawer.OnDrawerOpenListener;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.hr.base.BaseActivity;
import com.hr.entity.RedPackets;
import com.hr.httpmodel.RedPackgeOpenModel;
import com.hr.httpmodel.RedPackgeSharkModel;
import com.hr.net.MyRestClient;
import com.hr.util.Helper;
import com.hr.util.JsonUtils;
import com.hr.util.Myshared;
import com.hr.util.NotLocationDialog;
import com.hr.util.NotLocationDialog.OnNotLocationListener;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.hr.widgets.CustomDigitalClock;
import com.hr.widgets.ShakeListener;
import com.hr.widgets.ShakeListener.OnShakeListener;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalmevex.zibo.R;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * 摇一摇
 */
public class YaoYiYaoActivity extends BaseActivity {

	/**
	 * Started by startVibrato and cancelled by the delayed shake runnable, which can stop the
	 * pattern before it ends.
	 */
	Vibrator mVibrator;
	/**
	 * Created in initShark, which runs after initView, so the handler cases check it for null.
	 * Detection is stopped on each shake, on a prize, and when the event has not started or has
	 * ended. onResume, codes 0 and ERROR, and a successful fix turn it back on.
	 */
	ShakeListener mShakeListener = null;// 摇一摇
	private ImageView back;
	private TextView titleName;

	private Context mContext;
	/**
	 * These are message codes for mHandler: SUCCESS when a shake returns a prize record, and ERROR
	 * for a failed or rejected shake. The literals 0, 1000 and 5 are handled alongside them.
	 */
	public static final int SUCCESS = 300;
	public static final int ERROR = 299;
	protected RedPackgeOpenModel createModel;
	/**
	 * Holds the last parsed shake response. The SUCCESS case reads it, and that case is only sent
	 * when its data is non-null.
	 */
	private RedPackgeSharkModel sharkResult;
	private CustomDigitalClock endHowTime;// 倒计时

	/**
	 * Holds the location dialog currently shown. The first dialog's cancel button replaces it with
	 * a confirmation dialog, and the location listener cancels it on success or after the fifth
	 * failed fix.
	 */
	private NotLocationDialog nld;
	private LocationClient mLocationClient;
	private MyLocationListener mMyLocationListener;

	private TextView endTime;
	private TextView shopTitle;
	private TextView timeType;
	private TextView place;
	private TextView huodongType;// 活动状态
	private int locationFailCount;// 定位失败计数器

	// -------------摇一摇变量-----------
	private RelativeLayout mImgUp;
	private RelativeLayout mImgDn;
	private SlidingDrawer mDrawer;
	private Button mDrawerBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initView must come before initShark because it looks up the views that mHandler writes
		// to. initShark then creates the shake listener that onResume starts.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yaoyiyao);
		mContext = this;
		initView();
		initShark();
	}

	@Override
	public void initView() {
		// The event request goes out before the views below are looked up. Its result reaches the
		// views only through mHandler, and the main thread handles that message after onCreate
		// returns, by which time the views are assigned.
		open();
		initTitle();
		place = (TextView) findViewById(R.id.location_address);
		String location = Myshared.getString("locationcity", "");
		// A city stored by an earlier fix skips the dialog. A blank value shows it; the listener
		// writes an empty city after each failed fix.
		if (StringUtils.isNotBlank(location)) {
			place.setText("当前定位位置：" + location);
		} else {
			place.setText("当前定位位置：定位中...");
			showLocaDialog();
		}
		endTime = (TextView) findViewById(R.id.end_time);
		endHowTime = (CustomDigitalClock) findViewById(R.id.remainTime);

		shopTitle = (TextView) findViewById(R.id.shop_title);
		timeType = (TextView) findViewById(R.id.time_type);
		huodongType = (TextView) findViewById(R.id.huodong_type);
		super.initView();
	}

	/**
	 * Guards the dialog's open button so repeated taps start only one location client. It is set
	 * back to true when the confirmation dialog opens and after the fifth failed fix.
	 */
	boolean openLocationFlag = true;

	// 显示定位Dialog
	private void showLocaDialog() {
		nld = new NotLocationDialog(this);
		nld.getTextview1().setText("打开手机定位功能!");
		nld.getTextview2().setText("将有机会摇出本地商户的优惠码哦,\n到店消费不用钱 嘿嘿 ~~");
		nld.getBtnOpenlocation().setText("开启定位");
		nld.getBtnCancel().setText("取消");
		nld.setOnNotLocationListener(new OnNotLocationListener() {
			@Override
			public void clickOpenlocation() {
				if (openLocationFlag) {
					openLocationFlag = false;
					nld.getBtnOpenlocation().setText("正在定位...");
					mLocationClient = new LocationClient(YaoYiYaoActivity.this);
					mMyLocationListener = new MyLocationListener();
					mLocationClient
							.registerLocationListener(mMyLocationListener);
					LocationClientOption option = new LocationClientOption();
					option.setLocationMode(LocationMode.Hight_Accuracy);// 定位模式
					option.setCoorType("bd09ll");
					// Asks for a fix every 2000 ms until the listener stops the client, either on
					// success or on the fifth failure.
					option.setScanSpan(2000);
					option.setIsNeedAddress(true);
					option.setNeedDeviceDirect(true);
					option.setOpenGps(true);
					mLocationClient.setLocOption(option);
					mLocationClient.start();
				}
			}

			@Override
			public void clickCancel() {
				// Replaces nld with a confirmation dialog. The flag is reset below so this
				// dialog's open button can start locating even if the first dialog already did.
				nld = new NotLocationDialog(YaoYiYaoActivity.this);
				nld.getTextview1().setText("确定吗？");
				nld.getTextview2().setText("获取定位后才可以参加摇一摇活动哦~");
				nld.getBtnOpenlocation().setText("开启定位");
				nld.getBtnCancel().setText("放弃");
				nld.show();
				openLocationFlag = true;
				nld.setOnNotLocationListener(new OnNotLocationListener() {
					@Override
					public void clickOpenlocation() {
						if (openLocationFlag) {
							openLocationFlag = false;
							nld.getBtnOpenlocation().setText("正在定位...");
							// Stops any client the first dialog started, so only one client keeps
							// sending fixes to the listener.
							if (mLocationClient != null) {
								mLocationClient.stop();
							}
							mLocationClient = new LocationClient(
									YaoYiYaoActivity.this);
							mMyLocationListener = new MyLocationListener();
							mLocationClient
									.registerLocationListener(mMyLocationListener);
							LocationClientOption option = new LocationClientOption();
							option.setLocationMode(LocationMode.Hight_Accuracy);// 定位模式
							option.setCoorType("bd09ll");
							option.setScanSpan(2000);
							option.setIsNeedAddress(true);
							option.setNeedDeviceDirect(true);
							option.setOpenGps(true);
							mLocationClient.setLocOption(option);
							mLocationClient.start();

						}
					}

					@Override
					public void clickCancel() {
						// Declining the confirmation dialog as well moves the user to the location
						// failure page.
						Intent intent = new Intent(mContext,
								LocationFailActivity.class);
						startActivity(intent);

					}
				});
			}
		});
		nld.show();
	}

	// 持续定位回调接口
	public class MyLocationListener implements BDLocationListener {

		private static final String TAG = "DHotelApplication";

		/**
		 * Called for each periodic fix. A non-null, non-empty city counts as success; anything
		 * else goes to the failure branch.
		 */
		public void onReceiveLocation(BDLocation location) {
			if (location.getCity() != null && !location.getCity().equals("")) {
				if (nld != null) {
					nld.cancel();

				}
				place.setText("当前定位位置：" + Myshared.getString("locationcity", ""));
				// Stores the province, city code, city, coordinates, address and district. onShake
				// checks locationcity to choose between sending a shake and showing the dialog.
				Myshared.saveData("province", location.getProvince());// 省份
				Myshared.saveData("locationcityid", location.getCityCode()); // 定位城市id
				Myshared.saveData("locationcity", location.getCity());// 城市
				Myshared.saveData("lon", "" + location.getLongitude());
				Myshared.saveData("lat", "" + location.getLatitude());
				Myshared.saveData("adress", location.getAddrStr());// 详细地址
				Myshared.saveData("district", location.getDistrict());// 县
				// This sets the label from the city value saved just above.
				place.setText("当前定位位置：" + Myshared.getString("locationcity", ""));
				// A shake that opened the location dialog stopped detection; it starts again now.
				if (mShakeListener != null) {
					mShakeListener.start();
				}
				if (mLocationClient != null) {
					UtilsDebug.Log(TAG, "定位成功");
					mLocationClient.stop();
					mLocationClient = null;
				}
			} else {
				// The counter is never reset. With locationFailCount > 4, the fifth empty callback (five
				// callbacks about 2000 ms apart) ends locating.
				locationFailCount++;// 计数定位失败次数
				// 定位失败时保存默认坐标
				Myshared.saveData("locationcity", "");
				// These defaults are written on every failed fix, and the empty city written just
				// above keeps onShake showing the dialog until a later fix succeeds.
				Myshared.saveData("lon", "116.3");
				Myshared.saveData("lat", "39.9");
				Myshared.saveData("adress", "点击获取地址");
				// The failure page opens only while a dialog object exists. Resetting
				// openLocationFlag lets the dialog's open button start a new client later.
				if (mLocationClient != null && locationFailCount > 4) {
					if (nld != null) {
						nld.cancel();
						nld.getBtnOpenlocation().setText("定位失败");
						Intent intent = new Intent(mContext,
								LocationFailActivity.class);
						startActivity(intent);
					}

					mLocationClient.stop();
					mLocationClient = null;
					openLocationFlag = true;
				}
			}

		}
	}

	/**
	 * Stops shake detection and any location client that is still asking for fixes.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (mShakeListener != null) {
			mShakeListener.stop();
		}
		if (mLocationClient != null) {
			mLocationClient.stop();
			mLocationClient = null;
		}
	}

	private void initShark() {
		// 获取振动服务,定义震动.
		mVibrator = (Vibrator) getApplication().getSystemService(
				Context.VIBRATOR_SERVICE);

		mImgUp = (RelativeLayout) findViewById(R.id.shakeImgUp);
		mImgDn = (RelativeLayout) findViewById(R.id.shakeImgDown);
		mDrawer = (SlidingDrawer) findViewById(R.id.slidingDrawer1);
		mDrawerBtn = (Button) findViewById(R.id.handle);
		mDrawer.setOnDrawerOpenListener(new OnDrawerOpenListener() {
			// Swaps the handle image to the down arrow when the drawer opens. The close listener
			// below swaps it back to the up arrow.
			public void onDrawerOpened() {
				mDrawerBtn.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.shake_report_dragger_down));

				TranslateAnimation titleup = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, -1f);
				titleup.setDuration(200);
				titleup.setFillAfter(true);
			}
		});
		mDrawer.setOnDrawerCloseListener(new OnDrawerCloseListener() {
			public void onDrawerClosed() {
				mDrawerBtn.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.shake_report_dragger_up));
				TranslateAnimation titledn = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, -1f,
						Animation.RELATIVE_TO_SELF, 0.0f);
				titledn.setDuration(200);
				titledn.setFillAfter(false);
			}
		});

		// ------------摇一摇
		mShakeListener = new ShakeListener(this); // 创建震动监听对象
		// Each shake plays the animation, stops detection and vibrates first, and only then
		// decides between the dialog and a server request.
		mShakeListener.setOnShakeListener(new OnShakeListener() {
			public void onShake() {
				startAnim(); // 开始 摇一摇动画
				// Stopping right away handles one shake at a time. onResume starts it again, for
				// example on return from a result page, as do a failed shake and a location fix.
				mShakeListener.stop();
				startVibrato();
				String locationcity = Myshared.getString("locationcity", "");
				// While a location dialog is showing, the shake sends nothing and detection stays
				// off.
				if (nld == null || !nld.isShowing()) {// dialog 没有出现
					if (!StringUtils.isNotBlank(locationcity)) { // 尚未定位到城市
						showLocaDialog();
					} else {
						// The 1000 ms delay lets the animation finish its two 500 ms halves before
						// the request is sent. Cancelling the vibrator here stops the 1400 ms
						// pattern from startVibrato at about the 1000 ms mark.
						new Handler().postDelayed(new Runnable() {
							public void run() {
								shake();
								mVibrator.cancel();
							}
						}, 1000);
					}
				}

			}
		});
	}

	/**
	 * 活动状态及摇一摇结果回调
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 成功回调
			case SUCCESS:
				Intent intent = new Intent();
				// The type picks the result page. Type 0 opens the no-prize page with no extras.
				// Types 1, 2 and 3 each pass the RedPackets record under the key redpackets and
				// play a matching sound and toast.
				if (sharkResult.data.getType() == 0) {
					playNoSusMedia();
					intent.setClass(YaoYiYaoActivity.this,
							YaoYiYaoGuliActivity.class);
				} else if (sharkResult.data.getType() == 1) {
					playSusMoneyMedia();
					intent.setClass(YaoYiYaoActivity.this,
							YaoYiYaoXianJinActivity.class);
					RedPackets redPackets = sharkResult.data;
					Bundle bundle = new Bundle();
					bundle.putSerializable("redpackets", redPackets);
					intent.putExtras(bundle);
					Utils.ShowToast(mContext, "现金红包");
				} else if (sharkResult.data.getType() == 2) {
					playSusCounMedia();
					intent.setClass(YaoYiYaoActivity.this,
							YaoYiYaoYouHuiQuanActivity.class);
					RedPackets redPackets = sharkResult.data;
					Bundle bundle = new Bundle();
					bundle.putSerializable("redpackets", redPackets);
					intent.putExtras(bundle);
					Utils.ShowToast(mContext, "优惠劵红包");
				} else if (sharkResult.data.getType() == 3) {
					playSusAdMedia();
					intent.setClass(YaoYiYaoActivity.this,
							YaoYiYaoGuangGaoActivity.class);
					RedPackets redPackets = sharkResult.data;
					Bundle bundle = new Bundle();
					bundle.putSerializable("redpackets", redPackets);
					intent.putExtras(bundle);
					Utils.ShowToast(mContext, "广告红包");
				}
				// Detection stays off while the result page is shown, and onResume turns it on
				// again when the user comes back.
				if (mShakeListener != null) {
					mShakeListener.stop();
				}
				startActivity(intent);
				break;

			// A failed or offline shake turns detection back on, so the user can shake again.
			case 0:
			case ERROR:
				if (mShakeListener != null) {
					mShakeListener.start();
				}
				break;

			// 活动信息获取成功
			case 1000:
				endTime.setText("活动结束时间：" + openResult.data.getEndtimestr());
				shopTitle.setText(openResult.data.getTitle());
				// Status 1 counts down to begintime and status 2 counts down to endtime. Both are
				// in seconds; multiplying by 1000L gives milliseconds in long arithmetic, so
				// 1700000000 becomes 1700000000000 without int overflow. The label and countdown
				// appear 2000 ms later. Status 3 shows the ended text and stops detection.
				if (openResult.data.getStatus().equals("1")) {// 　未开始
					huodongType.setVisibility(View.GONE);
					endHowTime.setEndTime(openResult.data.getBegintime() * 1000L);
					if (mShakeListener != null) { // 活动未开始禁止摇
						mShakeListener.stop();
					}
					new Handler().postDelayed(new Runnable() {
						public void run() {
							timeType.setText("距离开始时间");
							endHowTime.setVisibility(View.VISIBLE);
						}
					}, 2000);
				} else if (openResult.data.getStatus().equals("2")) {// 进行中
					endHowTime.setEndTime(openResult.data.getEndtime() * 1000L);
					huodongType.setVisibility(View.VISIBLE);
					huodongType.setBackgroundResource(R.drawable.fkjxz);
					new Handler().postDelayed(new Runnable() {
						public void run() {
							timeType.setText("距离结束时间");
							endHowTime.setVisibility(View.VISIBLE);
						}
					}, 2000);
				} else if (openResult.data.getStatus().equals("3")) {// 已结束
					huodongType.setVisibility(View.GONE);
					shopTitle.setText("你来晚了，本次已结束");
					endHowTime.setText("下期摇一摇时间：2015-02-22 12:00-13:00");
					if (mShakeListener != null) { // 活动结束禁止摇
						mShakeListener.stop();
					}
				}
				break;
			// open() sends this when the event request fails or returns a nonzero code. It shows a
			// generic title, hides both time views and stops detection.
			case 5:
				shopTitle.setText("商户红包、本地优惠等着你");
				huodongType.setVisibility(View.VISIBLE);
				huodongType.setBackgroundResource(R.drawable.zw_qd);
				endTime.setVisibility(View.GONE);
				endHowTime.setVisibility(View.GONE);
				if (mShakeListener != null) {
					mShakeListener.stop();
				}
				break;
			}
		}
	};
	/**
	 * Holds the event response from open(). shake() treats a null value or a nonzero code as
	 * ERROR, so a shake can only succeed after a successful event request.
	 */
	private RedPackgeOpenModel openResult;

	public void startAnim() {

		// The top panel moves up by half its own height over 500 ms. A second 500 ms step,
		// starting at 500 ms, moves it down by the same amount. Because both steps are in one set,
		// the net offset is 0 and the panel ends where it began. The bottom panel does the mirror
		// movement, so a gap opens for about a second.
		AnimationSet animup = new AnimationSet(true);

		TranslateAnimation mytranslateanimup0 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -0.5f);
		mytranslateanimup0.setDuration(500);
		TranslateAnimation mytranslateanimup1 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mytranslateanimup1.setDuration(500);
		mytranslateanimup1.setStartOffset(500);

		animup.addAnimation(mytranslateanimup0);
		animup.addAnimation(mytranslateanimup1);
		mImgUp.startAnimation(animup);

		AnimationSet animdn = new AnimationSet(true);

		TranslateAnimation mytranslateanimdn0 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mytranslateanimdn0.setDuration(500);
		TranslateAnimation mytranslateanimdn1 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -0.5f);
		mytranslateanimdn1.setDuration(500);
		mytranslateanimdn1.setStartOffset(500);

		animdn.addAnimation(mytranslateanimdn0);
		animdn.addAnimation(mytranslateanimdn1);
		mImgDn.startAnimation(animdn);

	}

	public void startVibrato() { // 播放摇动音效并震动
		MediaPlayer player = null;
		// Creates a new player on every shake. releaseWhenDone frees it after playback, since no
		// field keeps a reference to it.
		player = MediaPlayer.create(this, R.raw.shake_sound_male);
		player.setLooping(false);
		releaseWhenDone(player);
		player.start();
		// The pattern in ms is: wait 500, vibrate 200, wait 500, vibrate 200, which is 1400 ms in
		// all.
		mVibrator.vibrate(new long[] { 500, 200, 500, 200 }, -1); // 第一个参数是节奏数组，
																	// 第二个参数是重复起始下标，-1为不重复
	}

	// 初始化标题
	private void initTitle() {
		back = (ImageView) findViewById(R.id.gohome_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleName = (TextView) findViewById(R.id.title_name);
		titleName.setText("摇一摇");
	}

	protected void onResume() {
		super.onResume();
		// Turns detection back on after a shake, a result page or a non-running event turned it
		// off.
		if (mShakeListener != null) {
			mShakeListener.start();
		}
	}

	// 打开摇一摇
	public void open() {
		Utils.getNumFromTel();
		// msg starts as 1 and becomes 0 when offline. Only the network callbacks send it: 1000 for
		// code 0, and 5 for any other code or a failure.
		final Message msg = new Message();
		msg.what = 1;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;
		} else {
			RequestParams params = new RequestParams();
			// Each id is sent as the text 0 when no value is stored under its key.
			params.put("provinceid", Myshared.getString("provinceid", "0"));
			params.put("cityid", Myshared.getString("cityid", "0"));
			params.put("areaid", Myshared.getString("areaid", "0"));
			MyRestClient.post("open", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							UtilsDebug
									.Log("MoreActivity", response.toString());
							openResult = JsonUtils.deserializeAsObject(
									response.toString(),
									RedPackgeOpenModel.class);
							if (openResult.code == 0) {
								msg.what = 1000;
							}else{
								msg.what = 5;
							}
							mHandler.sendMessage(msg);

						}

						@Override
						public void onFailure(Throwable error, String content) {
							msg.what = 5;
							mHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable e, JSONObject errorResponse) {
							msg.what = 5;
							mHandler.sendMessage(msg);
							super.onFailure(e, errorResponse);
						}
					});
		}
	}

	// 摇一摇
	public void shake() {
		Utils.getNumFromTel();
		final Message msg = new Message();
		// When offline, code 0 is sent right away, so mHandler turns detection back on and the
		// user can shake again.
		msg.what = 1;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;
			mHandler.sendMessage(msg);
		} else {
			RequestParams params = new RequestParams();
			params.put("provinceid", Myshared.getString("provinceid", "0"));
			params.put("cityid", Myshared.getString("cityid", "0"));
			params.put("areaid", Myshared.getString("areaid", "0"));
			params.put("userid", Myshared.getString("userid", "0"));
			// Appending an empty string turns the token into a string, so a null token is sent as
			// the text null.
			params.put("token", Myshared.getToken() + "");

			MyRestClient.post("shake", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							UtilsDebug
									.Log("MoreActivity", response.toString());
							sharkResult = JsonUtils
									.deserializeAsObject(response.toString(),
											RedPackgeSharkModel.class);
							// SUCCESS needs two things: the earlier event response with code 0,
							// and a parsed shake response with data. Anything else is ERROR,
							// including a shake sent before open() has returned.
							if(openResult!=null){
								if (openResult.code == 0 && sharkResult != null && sharkResult.data != null) {
									msg.what = SUCCESS;
								} else {
									msg.what = ERROR;
								}
							}else{
								msg.what = ERROR;
							}
							mHandler.sendMessage(msg);

						}

						@Override
						public void onFailure(Throwable error, String content) {
							// A failed request sends ERROR, which turns detection back on for
							// another try.
							msg.what = ERROR;
							mHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable e, JSONObject errorResponse) {
							msg.what = ERROR;
							
							mHandler.sendMessage(msg);
							super.onFailure(e, errorResponse);
						}
					});
		}
	}

	/**
	 * 播放未中奖的摇一摇音乐
	 */
	protected void playNoSusMedia() {
		MediaPlayer player = null;
		player = MediaPlayer.create(this, R.raw.shake_nomatch);
		player.setLooping(false);
		releaseWhenDone(player);
		player.start();
	}

	/**
	 * 播放中现金红包音乐
	 */
	protected void playSusMoneyMedia() {
		MediaPlayer player = null;
		player = MediaPlayer.create(this, R.raw.tiger_win_sound2);
		player.setLooping(false);
		releaseWhenDone(player);
		player.start();
	}

	/**
	 * 播放中优惠劵红包音乐
	 */
	protected void playSusCounMedia() {
		MediaPlayer player = null;
		player = MediaPlayer.create(this, R.raw.shake_match);
		player.setLooping(false);
		releaseWhenDone(player);
		player.start();
	}

	/**
	 * 播放中广告红包音乐
	 */
	protected void playSusAdMedia() {
		// Plays the same sound file as the coupon result.
		MediaPlayer player = null;
		player = MediaPlayer.create(this, R.raw.shake_match);
		player.setLooping(false);
		releaseWhenDone(player);
		player.start();
	}

	/**
	 * Registers a completion callback that releases the player once its single play-through has
	 * finished.
	 */
	private void releaseWhenDone(MediaPlayer player) {
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
	}

}
