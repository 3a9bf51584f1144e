/*
 * Drives a single shop's home screen. onCreate reads the intent extras, starts push registration
 * and posts the shop id to the shop-home endpoint. The response callback parses the shop, its tile
 * and menu configs, and its slider and ad lists into fields, then sends message 2 so that mHandler
 * calls setValue. setValue fills the image flipper and inflates a bottom layout chosen by the
 * shop's index type. Every tile and menu tap passes its JSON config through typeSkip and then
 * typeInSkipTongYong. A Timer posts to UIHandler every 3 seconds to advance the flipper, and a
 * fling restarts that schedule.
 */
package com.hr.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.hr.base.BaseActivity;
import com.hr.entity.AdvertisementEntity;
import com.hr.entity.AuthShopDynamicimage;
import com.hr.entity.ItemHD;
import com.hr.entity.OrderEntity;
import com.hr.entity.ShopEntity;
import com.hr.entity.ShopV2Entity;
import com.hr.httpmodel.ShopLunImageListModel;
import com.hr.net.MyRestClient;
import com.hr.net.ServerUrl;
import com.hr.pathanim.UgcAnimations;
import com.hr.service.MyPushIntentService;
import com.hr.util.AppManager;
import com.hr.util.Constants;
import com.hr.util.FinalLoad;
import com.hr.util.Helper;
import com.hr.util.JsonUtils;
import com.hr.util.Myshared;
import com.hr.util.ShortCut;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.hr.widgets.MyGallery;
import com.hr.widgets.PageControlView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.jalmevex.zibo.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Read from the "formtype" extra with a default of 1. When it is 0, both the back button and
	 * the back key open TabHostActivity before finishing; any other value just finishes.
	 */
	int formtype = 1;
	protected String TAG = "ShopsActivity";
	private ImageView back;
	/** 拨打电话按钮 */
	private Button myfavorite;
	private TextView title;
	/**
	 * contentView, notification and notificationManager stay null until createNotification runs
	 * from the APK download's onStart. The UPDATENPTIFINAL branch of mHandler depends on that
	 * having happened first.
	 */
	private RemoteViews contentView;
	private Notification notification;
	private NotificationManager notificationManager;

	/**
	 * Taken from the "updateurl" extra. showUpdateDialog downloads from it, and the download's
	 * onSuccess calls getFileUrl on this field again to find the saved file.
	 */
	private String dloadurl;
	protected String adid;
	private FinalLoad load;
	private FinalBitmap fb;
	private Context mContext;

	/**
	 * Taken from the "shopid" extra. It is sent with the home, favorite and ad-stat requests and
	 * passed as an extra to most child screens.
	 */
	private String shopid;

	protected String sucFlag;
	/** 商家订购 */
	private LinearLayout order;
	/** 买单优惠 */
	private LinearLayout pay;
	/** 新活动 */
	private LinearLayout new_huodong;
	/** 优惠券 */
	private LinearLayout youhuiquan;
	/** 报名 */
	private LinearLayout guaguaka;
	/** tab下的其他活动 */
	private LinearLayout huodong;
	private LinearLayout loading;
	/**
	 * Stays null until a shop-home response arrives with a non-empty "shops" array. Most click
	 * paths check it for null before reading it.
	 */
	protected ShopEntity shop;
	/** 底部布局 */
	private LinearLayout linbottom;
	/** 店铺名 */
	private TextView shopname;
	/** 店铺副标题 */
	private TextView subtitle;
	/** 图片轮播布局 */
	private LinearLayout linpage;
	private LinearLayout linshop;
	private LinearLayout linshoptop;
	private Bitmap bt;
	private Bitmap bitmap;
	private TextView news_number;
	private TextView tvGame;
	private TextView tvSave;
	private TextView tesetv;
	protected String modelGroupName, modelProduceName, modelPayName,
			modelProduce_subtitleName, modelPay_subtitleName;
	public static ArrayList<OrderEntity> orderEntityList = new ArrayList<OrderEntity>();
	private Dialog ad;
	private RelativeLayout title_view;
	private String memo;
	private Object apkversion;
	private LinearLayout shopBottom;
	/**
	 * Built once by setBottomHeight in the first pre-draw pass. initBottom then applies it to
	 * whichever bottom layout it inflates.
	 */
	private LinearLayout.LayoutParams params;
	/**
	 * groupbuy, produce, pay1, savedesktop and game come from "moduleNameCn" and configure the
	 * five bottom tiles. Each object is read for "title", "pic", "linktype", "opentype",
	 * "outterurl" and "innerto".
	 */
	private JSONObject groupbuy;

	private JSONObject produce;

	private int shoptype;
	private TextView groupbuy_title;
	private TextView groupbuy_message_number;
	private TextView prodect_title;
	private TextView prodect_subtitle;
	private TextView product_message_number;
	private TextView pay_title;
	private TextView pay_subtitle;
	private JSONObject pay1;
	private JSONObject savedesktop;
	private TextView wechat;
	private TextView pinjia;
	private TextView jianjie;
	private JSONObject game;
	/**
	 * caidan1 to caidan4 configure the four path-menu entries. They use the same keys as the tile
	 * configs and are routed the same way.
	 */
	private JSONObject caidan1;
	private JSONObject caidan2;
	private JSONObject caidan3;
	private JSONObject caidan4;
	/**
	 * A colour string from the response. setValue passes it to Color.parseColor for the linshop
	 * background when it is not blank.
	 */
	private String baseskin;
	/**
	 * Filled from the shop's "activity" array, one ItemHD per element. Entries are appended to
	 * whatever the list already holds.
	 */
	ArrayList<ItemHD> itemList = new ArrayList<ItemHD>();//新增活动信息；
	
	/**
	 * Deserialized from the whole shop object when it has "sliderdata". Its data list drives the
	 * slides, subtitles and taps of the dynamic theme.
	 */
	ShopLunImageListModel imageList = null;
	/**
	 * Created with the no-argument Handler, so it runs on the looper of the thread that builds the
	 * activity. The codes it handles are: 2 for home data ready, 123 to 126 for favorite results,
	 * AD_SUCCESS for a finished click stat, and UPDATENPTIFINAL for download progress.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				// Hides the loading layout before setValue fills the views. Failed or unparsable
				// responses never reach this case, so the loading layout then stays visible.
				loading.setVisibility(View.GONE);
				setValue();
				break;
			case 123:
				Utils.ShowToast(ShopsActivity.this, "收藏成功");
				myfavorite.setBackgroundResource(R.drawable.xing);
				isFavorite = true;
				break;
			case 124:
				Utils.ShowToast(ShopsActivity.this, "收藏失败");
				break;
			case 125:
				Utils.ShowToast(ShopsActivity.this, "取消收藏成功");
				myfavorite.setBackgroundResource(R.drawable.top_xing);
				isFavorite = false;
				break;
			case 126:
				Utils.ShowToast(ShopsActivity.this, "取消收藏失败");
				break;

			// 统计广告成功
			case AD_SUCCESS:
				// advertisementEntity was set by the tap handler before statAD ran. A totype of
				// "webview" opens the href inside the app; any other totype opens it outside.
				if (StringUtils.isNotBlank(advertisementEntity.getHref())) {

					if (advertisementEntity.getTotype().equals("webview")) {
						Utils.toIn(advertisementEntity.getHref(), "",
								ShopsActivity.this);
					} else {
						Utils.toOut(advertisementEntity.getHref(),
								ShopsActivity.this);
					}

				}
				break;
			case UPDATENPTIFINAL:
				// msg.obj holds the Integer percent posted by the APK download's onLoading. At 100
				// the title switches to the completed text. The same notification id is
				// re-notified each time, so the existing entry updates in place.
				if (msg != null && msg.obj != null) {
							int percent = (Integer) msg.obj;
							if (percent == 100) {
								contentView
										.setTextViewText(
												R.id.notificationTitle,
												new StringBuilder(mContext
														.getResources()
														.getString(
																R.string.app_name))
														.append(mContext
																.getResources()
																.getString(
																		R.string.is_downing_complet))
														.toString());
							}
							contentView.setTextViewText(R.id.notificationPercent,
									new StringBuilder(String.valueOf(percent))
											.append("%").toString());
							contentView.setProgressBar(
									R.id.notificationProgress, 100, percent, false);
							notification.contentView = contentView;
							notificationManager.notify(MoreActivity.notiid, notification);
						}
						break;

			default:
				break;

			}
		}
	};
	/**
	 * Set to true by the favorite-success message and back to false by the unfavorite-success
	 * message.
	 */
	private boolean isFavorite = false;

	private ShortCut shortcut;
	private GestureDetector gestureDetector;
	protected int currentPicNewsDot = 0;
	// 声明定时器对象
	private Timer timer = new Timer();
	// 声明定时器
	private TimerTask timerTask = new pictureTimerTask();;
	private ViewFlipper viewFlipper;
	// 所有的新闻折扣信息，包含图片地址和标题
	private List<Map<String, Object>> flipperImgUrls = new ArrayList<Map<String, Object>>();
	private DisplayMetrics metrics = new DisplayMetrics();
	/**
	 * Replaced in onCreate by the "isconnect" extra, which defaults to false there. Only initGroup
	 * reads it.
	 */
	private boolean isconnect = true;
	private PageControlView mPcon;
	private int width;
	private int height;
	protected boolean hasMeasured;
	private UIHandler handler;
	private MyGallery homePageGallery;
	private LinearLayout llFocusIndicatorContainer;
	protected AdvertisementEntity advertisementEntity;
	/**
	 * The message code sent after a click stat request finishes, whether it succeeded or failed.
	 * mHandler then opens advertisementEntity.
	 */
	public static final int AD_SUCCESS = 499;
	// 企业简介页标题
	protected String modul1Str;
	// 企业新闻页标题
	protected String modul2Str;
	// 企业部门页标题
	protected String modul3Str;

	// 注册成功后在主线程上报device_token
	public IUmengRegisterCallback mRegisterCallback = new IUmengRegisterCallback() {
		@Override
		public void onRegistered(String registrationId) {
			thandler.post(new Runnable() {
				@Override
				public void run() {
					updateStatus();
				}
			});
		}
	};
	private PushAgent mPushAgent;
	/**
	 * Distinct from every other code mHandler handles, so progress updates never collide with load
	 * or favorite results.
	 */
	protected static final int UPDATENPTIFINAL = 1000;
	public Handler thandler = new Handler();
	private boolean update;
	protected int newNewsCount;
	protected int newProductCount;
	protected int newGroupbuyCount;
	/**
	 * Taken from "ismove". A value of 2 selects the fixed theme (shopList slides plus the
	 * tgshowList gallery); any other value selects the dynamic theme driven by imageList.
	 */
	private int isMove;
	/**
	 * shopList holds the fixed-theme slides from "shopPicList". tgshowList holds the gallery ads
	 * from "tgshowpicList". Each is created only when its key is present.
	 */
	private ArrayList<AdvertisementEntity> shopList;
	private ArrayList<AdvertisementEntity> tgshowList;
	/**
	 * 当前导航的下标
	 */
	private int preSelImgIndex = 0;
	/**
	 * Becomes true on the first progress callback and false again on success or failure. While it
	 * is true, the upgrade button shows a toast instead of starting another download.
	 */
	private boolean isupdate;
	private FinalHttp fh;

	/**
	 * Listens for ACTION_CLOSE_SYSTEM_DIALOGS. Both the "homekey" reason and the "recentapps"
	 * reason finish the activity. It is registered in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
		String SYSTEM_REASON = "reason";
		String SYSTEM_HOME_KEY = "homekey";// home key
		String SYSTEM_HOME_KEY_LONG = "recentapps";// long home key

		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_REASON);
				if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
					finish();
				} else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {//
					// 表示长按home键,显示最近使用的程序列表
					finish();
				}
			}
		}
	};
	private LinearLayout tese;
	private String device_token;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actvity_shops);
		AppManager.getAppManager().addActivity(this);
		isconnect = getIntent().getBooleanExtra("isconnect", false);
		// 获取设备的宽度
		getWidthPixels();
		mContext = this;
		update = getIntent().getBooleanExtra("update", false);
		apkversion = getIntent().getStringExtra("apkversion");
		memo = getIntent().getStringExtra("memo");
		dloadurl = getIntent().getStringExtra("updateurl");
		//添加友盟推送：
		mPushAgent = PushAgent.getInstance(this);
		//sdk开启，才能接收到push消息
		mPushAgent.onAppStart();
		// Registration finishes later through mRegisterCallback. The updateStatus call at the end
		// of onCreate covers a registration id that is already available.
		mPushAgent.enable(mRegisterCallback);
		//使用自定义的推送处理服务
		mPushAgent.setPushIntentServiceClass(MyPushIntentService.class);
		shopid = getIntent().getStringExtra("shopid");
		formtype = getIntent().getIntExtra("formtype", 1);
		
		initView();

		// 获取控件的整体布局，异步获取控件的高度，设置另外控件的整体大小；
		ViewTreeObserver vto = linshop.getViewTreeObserver();
		// 比较LinearLayout中控件的高度，设置他的父类控件大小；
		// 通过hasMeasured保证只初始化一次；
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				if (!hasMeasured) {
					// For example, with linshop measured at 1700 px, a 150 px title, a 1920 px
					// display height and a 1080 px width, setBottomHeight gives 1700 - 150 - 640 -
					// 2 * 10 = 890 px for the bottom area.
					int height = linshop.getMeasuredHeight();
					Log.i(TAG, "***￥除标题栏高度" + height + "****");
					setBottomHeight(height);
					hasMeasured = true;
				}
				return true;
			}

		});

		initPop();

		initData();
		shortcut = new ShortCut();
		
		startWifiService();
		 // 注册home键的监听广播
        registerReceiver(mHomeKeyEventReceiver, new IntentFilter(
                Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		
			updateStatus();
		
	}

	private boolean hasShortcut2() {
		// Finds a launcher shortcut by title. The title is the shop's savename, or its shopname
		// when savename is empty. It needs shop and savename to be non-null.
		boolean isInstallShortcut = false;

		final ContentResolver cr = getContentResolver();

		Utils.getAuthorityFromPermission(mContext,
				"com.android.launcher2.settings");
		Utils.getAuthorityFromPermission(mContext, "com.android.launcher.settings");
		// Queries only the launcher2 favorites provider. When that provider does not exist, query
		// returns null and the method returns false.
		final Uri CONTENT_URI = Uri.parse("content://com.android.launcher2.settings/favorites?notify=true");
		Cursor c = cr.query(CONTENT_URI, new String[] { "title" },
				"title=?",
				new String[] { shop.getSavename().toString().equals("") ? shop
						.getShopname().toString() : shop.getSavename()
						.toString() }, null);

		// Any matching row counts as installed, so duplicate shortcuts with the same title still
		// give true.
		if (c != null && c.getCount() > 0) {
			isInstallShortcut = true;
			UtilsDebug.Log(TAG, "该快捷方式存在已经！");
		}
		UtilsDebug.Log(TAG, "该快捷方式不存在！");
		if (c != null) {
			c.close();
		}

		return isInstallShortcut;
	}

	/*
	 * 开启服务
	 */
	private void startWifiService() {
		// Setting the package makes the implicit action resolve only to a service inside this app.
		UtilsDebug.Log(TAG, "周边云检测服务开启！！！");
		Intent intent = new Intent();
		intent.setAction("com.hr.service.CHECKWIFI");
		intent.setPackage(getPackageName());
		startService(intent);
	}

	// 移到下一张图片
	private void indexMoveNext() {
		// Wraps around the slide count. With 3 slides, dot 2 goes back to 0 and dot 0 goes to 1.
		// The subtitle is then taken from imageList at the same index.
		if (currentPicNewsDot >= flipperImgUrls.size() - 1) {
			currentPicNewsDot = 0;
			mPcon.generatePageControl(currentPicNewsDot);
		} else {
			mPcon.generatePageControl(++currentPicNewsDot);
		}
		if (imageList != null && imageList.data.size() > 0) {

			// Guards an index past the end of imageList.data, which happens when the flipper holds
			// more slides than imageList has entries.
			try {
				subtitle.setText(imageList.data.get(currentPicNewsDot)
						.getTitle());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 移到上一张图片
	private void indexMovePrevious() {
		// The mirror of indexMoveNext. With 3 slides, dot 0 wraps to 2; any other dot goes down by
		// one.
		if (currentPicNewsDot <= 0) {
			currentPicNewsDot = flipperImgUrls.size() - 1;
			mPcon.generatePageControl(currentPicNewsDot);
		} else {
			mPcon.generatePageControl(--currentPicNewsDot);
		}
		if (imageList != null && imageList.data.size() > 0) {
			try {
				subtitle.setText(imageList.data.get(currentPicNewsDot)
						.getTitle());
			} catch (Exception e) {

				e.printStackTrace();
			}
		}
	}

	private void initPop() {
		// Sets up the slider. A GestureDetector turns taps and flings on viewFlipper into slide
		// actions, and the timer starts auto-advancing 3 seconds after creation.
		viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
		mPcon = (PageControlView) findViewById(R.id.list_line_pageControl);
		mPcon.setImgs(R.drawable.circle_01, R.drawable.circle_02);
		gestureDetector = new GestureDetector(
				new GestureDetector.OnGestureListener() {

					@Override
					public boolean onSingleTapUp(MotionEvent e) {
						// In the fixed theme a tap only sends a click stat with position type 1;
						// the href opens later from the AD_SUCCESS message. In the dynamic theme,
						// a type of 2 plays a video. Otherwise "version" picks the route table (0
						// general, 1 catering, 2 enterprise) and "versiontype" picks the page
						// within it.
						if (isMove == 2) {// 固定主题
							advertisementEntity = shopList.get(currentPicNewsDot);
							statAD("1", "1", advertisementEntity.getIndex());
						} else {// 动态主题
							if (imageList != null && imageList.data != null
									&& imageList.data.size() > 0) {
								if (imageList.data.get(currentPicNewsDot) != null) {// 如果该图片有指定的行为
									if (imageList.data.get(currentPicNewsDot)
											.getType().shortValue() == 2) {
										toPlayVideo(imageList.data
												.get(currentPicNewsDot)
												.getUrl());
									} else {
										if (shop != null) {

											AuthShopDynamicimage authImage = imageList.data
													.get(currentPicNewsDot);
											int version = authImage.getVersion()
													.shortValue();// 数据类型
											int type = authImage
													.getVersiontype()
													.shortValue();// 页面类型
											int contentType = authImage.getType()
													.shortValue();// 1新闻 2活动
											int openType = authImage.getOpentype()
													.shortValue();// 打开方式
											switch (version) {
											case 0:
												toTongYong(type, authImage);
												break;
											case 1:
												toCanyin(type, authImage);
												break;
											case 2:
												toQiYe(type, authImage);
												break;
											default:
												break;
											}
										}
									}
								}
							}
						}
						return false;
					}
					@Override
					public void onShowPress(MotionEvent e) {

					}

					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2,
							float distanceX, float distanceY) {
						return false;
					}

					@Override
					public void onLongPress(MotionEvent e) {
					}

					/**
					 * e1：第1个ACTION_DOWN MotionEvent e2:最后一个ACTION_MOVE MotionEvent
					 * velocityX:X轴上的移动速度，像素/秒 velocityY：Y轴上的移动速度，像素/秒
					 * */
					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						// A positive velocityX means the finger moved right, which shows the
						// previous slide with right-hand animations. The task is cancelled and
						// re-created so the next automatic advance comes a full 3 seconds after
						// the fling instead of on the old schedule.
						if (velocityX > 0) {
							viewFlipper.setInAnimation(
									getApplicationContext(),
									R.anim.push_right_in);
							viewFlipper.setOutAnimation(
									getApplicationContext(),
									R.anim.push_right_out);
							timerTask.cancel();
							viewFlipper.showPrevious();
							timerTask = new pictureTimerTask();
							timer.schedule(timerTask, 3000, 3000);
							indexMovePrevious();
						} else {
							viewFlipper.setInAnimation(
									getApplicationContext(),
									R.anim.push_left_in);
							viewFlipper.setOutAnimation(
									getApplicationContext(),
									R.anim.push_left_out);
							timerTask.cancel();
							viewFlipper.showNext();
							timerTask = new pictureTimerTask();
							timer.schedule(timerTask, 3000, 3000);
							indexMoveNext();
						}
						return false;
					}

					@Override
					public boolean onDown(MotionEvent e) {
						return false;
					}

				});
		handler = new UIHandler();
		// 设置定时器执行的任务，3 秒后执行 ，每3 秒执行一次
		timer.schedule(timerTask, 3000, 3000);
		viewFlipper.setOnTouchListener(new View.OnTouchListener() {
			// 让手势生效
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				gestureDetector.onTouchEvent(event);
				// Returning true makes viewFlipper consume every touch. The GestureDetector needs
				// the full event stream from ACTION_DOWN to detect taps and flings.
				return true;
			}
		});
	}

	private void initData() {

		Message msg = new Message();
		msg.what = 1;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;
		} else {
			RequestParams params = new RequestParams();
			params.put("shopid", shopid);
			params.put("userid", Myshared.getString("userid", ""));
			UtilsDebug.Log("TAG", shopid);
			MyRestClient.post(ServerUrl.SHOPHOME_INIT, params,
					new JsonHttpResponseHandler() {
						public void onSuccess(org.json.JSONObject ob1) {
							try {
								UtilsDebug.Log("TAG", ob1.toString());
								baseskin = ob1
										.optString("baseskin");
								String moduleName = "";
								// Only the first element of "shops" is used. An empty array leaves
								// shop null but still sends message 2; setValue then does nothing
								// because it checks shop for null.
								if (ob1.has("shops")) {

									JSONArray array = ob1
											.optJSONArray("shops");
									if (array.length() > 0) {
										org.json.JSONObject shopJb = array
												.getJSONObject(0);
										shop = new ShopEntity(shopJb);
										if (shopJb.has("shopid")) {
											Myshared.saveData("shopid",
													shopJb.optString("shopid"));
										}
										// The discount price is stored under "discountContent".
										// When a shop has no discounts the key is removed, so a
										// value saved from an earlier shop does not carry over.
										if (shopJb.has("discounts")
												&& !StringUtils
														.isBlank(shopJb
																.optJSONObject(
																		"discounts")
																.toString())) {
											Myshared.saveData(
													"discountContent",
													shopJb.optJSONObject(
															"discounts")
															.optString(
																	"price"));
										} else {
											Myshared.removeData("discountContent");
										}
										UtilsDebug.Log("=====================",
												Myshared.getString("shopid",
														""));
										// The delivery flag is always stored. Only when it is "1"
										// is a minimum order price stored as well, with "0.00"
										// used when "sendprice" is empty.
										if (shopJb
												.has("sendflag")) {
											//赋值，第一次进入店铺，如果有外卖信息，将外卖信息保存下来； 
											Myshared.saveData(
													"sendflag",
													shopJb.optString("sendflag"));
											if (shopJb.optString("sendflag").equals("1")) {
												//判断是否有起送价；如果有则将起送价保存
												if (!shopJb.optString(
														"sendprice").equals("")) {
													Myshared.saveData(
															"sendprice",
															shopJb.optString("sendprice"));
												} else {
													Myshared.saveData(
															"sendprice",
															"0.00");
												}
											}
										}
										
										if (shopJb.has("activity")) {//新增的活动信息；
										JSONArray itemarray = shopJb.optJSONArray("activity");
											for (int i = 0; i < itemarray.length(); i++) {
												ItemHD itemHD = new ItemHD(itemarray.getJSONObject(i));
												itemList.add(itemHD);
											}
										}
										// The module list is stored on the shop.
										// typeInSkipTongYong checks it by substring, for example
										// contains("pay"), before opening any module screen.
										if (ob1.has("moduleName")) {
											moduleName = ob1
													.getString("moduleName");
										}
										shop.setModuleName(moduleName);
										if (shopJb.has("sliderdata")) {
											UtilsDebug.Log(TAG, "获取的轮播图");
											// The whole shop object is passed to the deserializer,
											// not just the "sliderdata" value, so
											// ShopLunImageListModel must map that key itself.
											imageList = JsonUtils
													.deserializeAsObject(
															shopJb.toString(),
															ShopLunImageListModel.class);
										}

										if (shopJb
												.has("modulename1")) {
											modul1Str = shopJb
													.optString("modulename1");
										}
										if (shopJb
												.has("modulename2")) {
											modul2Str = shopJb
													.optString("modulename2");
										}
										if (shopJb
												.has("modulename3")) {
											modul3Str = shopJb
													.optString("modulename3");
										}
										if (ob1.has("moduleNameCn")) {
											// getJSONObject and getString throw when an entry
											// lacks "title" or "subtitle". The catch below then
											// sends the message with what still 1, so setValue
											// never runs and the loading layout stays.
											org.json.JSONObject modelJb = ob1
													.optJSONObject("moduleNameCn");
											if (modelJb != null
													&& modelJb
															.has("groupbuy")) {
												modelGroupName = modelJb
														.getJSONObject(
																"groupbuy")
														.getString("title");
												groupbuy = modelJb
														.getJSONObject("groupbuy");
											}
											if (modelJb != null
													&& modelJb.has("produce")) {
												modelProduceName = modelJb
														.getJSONObject(
																"produce")
														.getString("title");
												modelProduce_subtitleName = modelJb
														.getJSONObject(
																"produce")
														.getString("subtitle");
												produce = modelJb
														.getJSONObject("produce");
											}
											if (modelJb != null
													&& modelJb.has("pay")) {
												modelPayName = modelJb
														.getJSONObject(
																"pay")
														.getString("title");
												modelPay_subtitleName = modelJb
														.getJSONObject(
																"pay")
														.getString("subtitle");
												pay1 = modelJb
														.getJSONObject("pay");
											}
											if (modelJb != null
													&& modelJb
															.has("savedesktop")) {
												savedesktop = modelJb
														.getJSONObject("savedesktop");
											}
											if (modelJb != null
													&& modelJb.has("game")) {
												game = modelJb
														.getJSONObject("game");
											}

											if (modelJb != null
													&& modelJb.has("caidan1")) {

												caidan1 = modelJb
														.getJSONObject("caidan1");
											}

											if (modelJb != null
													&& modelJb.has("caidan2")) {

												caidan2 = modelJb
														.getJSONObject("caidan2");
											}

											if (modelJb != null
													&& modelJb.has("caidan3")) {

												caidan3 = modelJb
														.getJSONObject("caidan3");
											}
											if (modelJb != null
													&& modelJb.has("caidan4")) {

												caidan4 = modelJb
														.getJSONObject("caidan4");
											}

										}

										// Missing counts keep their previous values, which start
										// at 0. showMessageBottom and initQiYe hide the badges
										// when the values are 0.
										if (shopJb
												.has("newNewsCount")) {
											newNewsCount = shopJb
													.getInt("newNewsCount");
										}
										if (shopJb
												.has("newGroupbuyCount")) {
											newGroupbuyCount = shopJb
													.getInt("newGroupbuyCount");
										}
										if (shopJb
												.has("newProductCount")) {
											newProductCount = shopJb
													.getInt("newProductCount");
										}
										if (shopJb.has("ismove")) {
											// 是否展示滚动广告
											isMove = shopJb.getInt("ismove");
										}
										// Each item must carry "href", "picurl" and "totype", or
										// getString throws and the load stops as described above.
										if (shopJb.has("shopPicList")) {
											// 固定主题列表
											JSONArray shopPicList = shopJb
													.getJSONArray("shopPicList");
											shopList = new ArrayList<AdvertisementEntity>();
											for (int i = 0; i < shopPicList
													.length(); i++) {
												org.json.JSONObject optJSONObject = shopPicList
														.optJSONObject(i);
												AdvertisementEntity ae = new AdvertisementEntity();
												ae.setHref(optJSONObject
														.getString("href"));
												ae.setPicurl(optJSONObject
														.getString("picurl"));
												ae.setTotype(optJSONObject
														.getString("totype"));
												shopList.add(ae);
											}
										}
										if (shopJb
												.has("tgshowpicList")) {
											// 滚动广告列表
											JSONArray tgshowPicList = shopJb
													.getJSONArray("tgshowpicList");
											tgshowList = new ArrayList<AdvertisementEntity>();
											// When the key exists but the array is empty,
											// tgshowList stays empty rather than null. The gallery
											// then gets no dots and ignores clicks.
											if (tgshowPicList != null
													&& tgshowPicList.length() > 0) {

												for (int i = 0; i < tgshowPicList
														.length(); i++) {
													org.json.JSONObject optJSONObject = tgshowPicList
															.optJSONObject(i);
													AdvertisementEntity ae = new AdvertisementEntity();
													ae.setHref(optJSONObject
															.getString("href"));
													ae.setPicurl(optJSONObject
															.getString("picurl"));
													ae.setTotype(optJSONObject
															.getString("totype"));
													tgshowList.add(ae);
												}
											}
										}
										// 获取广告ID
										if (shopJb.has("adid")) {
											adid = shopJb
													.optString("adid");
										}

									}
								}
								// Reached only when no JSONException was thrown. This is the one
								// path that sends code 2 and so the only way setValue runs.
								msg.what = 2;
								mHandler.sendMessage(msg);
							} catch (JSONException e) {
								e.printStackTrace();
								mHandler.sendMessage(msg);
							}
						}

						public void onFailure(Throwable error, String content) {
							mHandler.sendMessage(msg);
						}

					});
		}

	}

	public void initView() {
		// Leaves fb null when there is no SD card. addImgforVf checks for that; the tile images in
		// setValue do not.
		initTitle();
		load = new FinalLoad();
		if (load.existSDCard()) {
			fb = load.initFinalBitmap(mContext);
		} else {
			Toast.makeText(mContext, "SD卡不存在", Toast.LENGTH_SHORT).show();
		}
		loading = (LinearLayout) findViewById(R.id.theme_loading_layout);
		shopname = (TextView) findViewById(R.id.shopname);
		subtitle = (TextView) findViewById(R.id.subtitle);
		linpage = (LinearLayout) findViewById(R.id.linpage);
		linshop = (LinearLayout) findViewById(R.id.linshop);
		linbottom = (LinearLayout) findViewById(R.id.linbottom);
		linshoptop = (LinearLayout) findViewById(R.id.linshoptop);
	}

	/**
	 * 拟定linshop的高度
	 */
	void settopHeiht() {
		// The top slider area is one third of the display height, the same height addImgforVf
		// gives each slide.
		linshoptop.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, height / 3));
	}

	void setBottomHeight(int hei) {

		int margin = 0;
		if (width > 400 && width <= 600) {
			margin = 5;
		} else if (width > 600 && width <= 700) {
			margin = 10;
		} else {
			margin = 10;
		}
		params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, hei
						- title_view.getHeight() - height / 3 - margin * 2);
		Log.i(TAG, "￥标题高度" + title_view.getHeight());
		Log.i(TAG, "￥轮播图高度" + height / 3);
		params.setMargins(margin, margin, margin, margin);

		settopHeiht();

	}

	private void initBottom() {
		// Index type 0 selects the general layout, 1 catering and 2 enterprise; any other value
		// falls back to the general layout. removeAllViews makes a repeat call replace the old
		// bottom view instead of stacking another one.
		if (shop != null) {
			shoptype = shop.getIndextype();
			View v = null;
			switch (shoptype) {
			case 0:// 普通商家
				v = getLayoutInflater().inflate(
						R.layout.activity_shop_bottom_group_tongyong, null);
				linbottom.removeAllViews();
				v.setLayoutParams(params);
				linbottom.addView(v);
				initongyong(v);
				break;
			case 1:// 餐饮类

				v = getLayoutInflater().inflate(
						R.layout.activity_shop_bottom_group_canyin, null);
				linbottom.removeAllViews();
				v.setLayoutParams(params);
				linbottom.addView(v);
				initCanYin(v);
				break;
			case 2:// 企业
				v = getLayoutInflater().inflate(
						R.layout.activity_shop_bottom_group_qiye, null);
				linbottom.removeAllViews();
				v.setLayoutParams(params);
				linbottom.addView(v);
				initQiYe(v);
				break;
			default:// 默认公用一套
				v = getLayoutInflater().inflate(
						R.layout.activity_shop_bottom_group_tongyong, null);
				linbottom.removeAllViews();
				v.setLayoutParams(params);
				linbottom.addView(v);
				initongyong(v);
				break;
			}
		}

	}

	private void initQiYe(View v) {
		// Enterprise layout. It reads titles straight from the five tile configs, so all five must
		// be non-null. It binds groupbuy_title, prodect_title and pay_title for
		// typeInSkipTongYong, maps the news tile to produce and the department tile to pay1, and
		// sets up no path menu.
		shopBottom = (LinearLayout) v.findViewById(R.id.shop_bottom);
		new_huodong = (LinearLayout) v.findViewById(R.id.new_huodong);
		news_number = (TextView) v.findViewById(R.id.news_number);
		TextView tv_des = (TextView) v.findViewById(R.id.tv_des);
		TextView tv_news = (TextView) v.findViewById(R.id.tv_news);
		TextView tv_department = (TextView) v.findViewById(R.id.tv_department);
		tv_des.setText(groupbuy.optString("title"));
		tv_news.setText(produce.optString("title"));
		tv_department.setText(pay1.optString("title"));
		groupbuy_title = tv_des;
		prodect_title = tv_news;
		pay_title = tv_department;
		tvSave = (TextView) v.findViewById(R.id.tv_save);
		tvGame = (TextView) v.findViewById(R.id.tv_game);
		tvSave.setText(savedesktop.optString("title"));
		tvGame.setText(game.optString("title"));
		// The badge shows the plain count, without the "+" suffix that the other layouts add.
		if (newNewsCount > 0) {
			news_number.setText("" + newNewsCount);
		} else {
			news_number.setVisibility(View.GONE);
		}
		new_huodong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (typeSkip(groupbuy)) {
					typeInSkipTongYong(groupbuy);
				}
			}
		});
		order = (LinearLayout) v.findViewById(R.id.news);
		order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (typeSkip(produce)) {
					typeInSkipTongYong(produce);
				}
			}
		});
		pay = (LinearLayout) v.findViewById(R.id.department);
		pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (typeSkip(pay1)) {
					typeInSkipTongYong(pay1);
				}
			}
		});

		youhuiquan = (LinearLayout) v.findViewById(R.id.savedesk);
		youhuiquan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (typeSkip(savedesktop)) {
					typeInSkipTongYong(savedesktop);
				}
			}
		});
		guaguaka = (LinearLayout) v.findViewById(R.id.play);
		guaguaka.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (typeSkip(game)) {
					typeInSkipTongYong(game);
				}
			}
		});

		guanggaoLunBo(v);
	}

	private void initViewPager() {
		// The adapter reports a huge count so the gallery can scroll without end. Automatic
		// rotation is turned off here, so it moves only when the user scrolls.
		homePageGallery
				.setAdapter(new ImageAdapter(ShopsActivity.this));// 为图库绑定适配器

		homePageGallery.setAutoGallery(false);// 禁止自动轮播
		homePageGallery.setFocusable(true);

		InitFocusIndicatorContainer();
	}

	private void InitFocusIndicatorContainer() {
		// One dot is added per ad, and each dot's id is its index so onItemSelected can find it
		// with findViewById. A single ad hides the row instead. This method reads tgshowList
		// without a null check, so the fixed theme needs "tgshowpicList" in the response.
		if (tgshowList.size() == 1) {// 只有一张广告的时候，隐藏导航点
			llFocusIndicatorContainer.setVisibility(View.GONE);
		} else {
			for (int i = 0; i < tgshowList.size(); i++) {
				ImageView dot = new ImageView(
						ShopsActivity.this);
				dot.setId(i);
				dot.setScaleType(ImageView.ScaleType.FIT_XY);
				dot.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				dot.setPadding(5, 5, 5, 5);
				dot.setImageResource(R.drawable.circle_01);
				llFocusIndicatorContainer.addView(dot);
			}
		}
	}

	private void initongyong(View v) {// 公用一套布局
		// General layout. It binds the tiles, builds the fixed-theme gallery when isMove is 2, and
		// fills titles and badges through showMessageBottom. Every tile click goes through
		// typeSkip and then typeInSkipTongYong. The tese view is found from the activity root, not
		// from v.
		shopBottom = (LinearLayout) v.findViewById(R.id.shop_bottom);
		order = (LinearLayout) v.findViewById(R.id.order);
		pay = (LinearLayout) v.findViewById(R.id.pay_order);
		new_huodong = (LinearLayout) v.findViewById(R.id.new_huodong);
		youhuiquan = (LinearLayout) v.findViewById(R.id.youhuiquan);
		guaguaka = (LinearLayout) v.findViewById(R.id.guaguaka);
		huodong = (LinearLayout) v.findViewById(R.id.huodong);
		tese = (LinearLayout) findViewById(R.id.tese);

		guanggaoLunBo(v);
		showMessageBottom(v);

		new_huodong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (typeSkip(groupbuy)) {
					typeInSkipTongYong(groupbuy);
				}

			}
		});
		youhuiquan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (typeSkip(savedesktop)) {
					typeInSkipTongYong(savedesktop);
				}

			}
		});

		guaguaka.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (typeSkip(game)) {
					typeInSkipTongYong(game);
				}
			}
		});

		order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (typeSkip(produce)) {
					typeInSkipTongYong(produce);
				}
			}
		});

		pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (typeSkip(pay1)) {
					typeInSkipTongYong(pay1);
				}
			}
		});
		initpathMenu();
	}

	private boolean typeSkip(org.json.JSONObject jsonObject) {
		// Returns false when the config's linktype is "out", after opening outterurl inside the
		// app when opentype is "in" and outside otherwise. A null config or any other linktype
		// returns true, so the caller goes on to inner routing.
		boolean falg = true;

		if (jsonObject != null) {
			String linktype = jsonObject.optString("linktype");
			String opentype = jsonObject.optString("opentype");
			String outterurl = jsonObject.optString("outterurl");
			if (linktype.equals("out")) {

				if (opentype.equals("in")) {
					Utils.toIn(outterurl,
							jsonObject.optString("title"), ShopsActivity.this);
				} else {
					Utils.toOut(outterurl, ShopsActivity.this);

				}
				falg = false;

			}

		}
		return falg;
	}

	private void typeInSkipTongYong(org.json.JSONObject jsonObject) {
		// Picks a screen by "innerto"; optInt gives 0 when the key is missing, which falls to the
		// default no-op. Almost every case first checks the shop's module list for its own
		// substring and shows a toast when the module is absent.
		if (jsonObject != null) {
			int typeIn = jsonObject.optInt("innerto");
			switch (typeIn) {
			case 1:
				// For example, with a module list of "groupbuy,produce", innerto 1 and 2 open
				// their screens, while innerto 3 fails the "pay" check and shows the toast.
				if (shop != null && shop.getModuleName().contains("groupbuy")) {
					Intent intent = new Intent();
					intent.putExtra("shopid", shopid);
					// groupbuy_title is bound in showMessageBottom for the general and catering
					// layouts, and in initQiYe for the enterprise layout.
					intent.putExtra("titleName", groupbuy_title.getText()
							.toString());
					intent.setClass(mContext, ShopGroupBuyActivity.class);
					startActivity(intent);
				} else {
					Utils.ShowToast(mContext, "商户暂未开通");
				}
				break;
			case 2:
				if (shop != null && shop.getModuleName().contains("produce")) {
					Intent intent = new Intent();
					intent.putExtra("shopid", shopid);
					intent.putExtra("model", shop.getModel());
					intent.putExtra("titleName", prodect_title.getText()
							.toString());
					intent.putExtra("islianjie", false);
					intent.setClass(ShopsActivity.this, ShopOrderActivity.class);
					startActivity(intent);
				} else {
					Utils.ShowToast(mContext, "商户未开通");
				}
				break;
			case 3:
				if (shop != null && shop.getModuleName().contains("pay")) {
					Intent intent = new Intent();
					intent.putExtra("titleName", pay_title.getText()
							.toString());
					intent.putExtra("shopname", shop.getShopname());

					intent.putExtra("model", shop.getModel());

					intent.putExtra("shopid", shopid);
					intent.putExtra("discount", shop.getDiscount());
					intent.putExtra("type", shop.getIndextype());

					intent.setClass(ShopsActivity.this, ShopPayActivity.class);
					startActivity(intent);
				} else {
					Utils.ShowToast(mContext, "商户暂未开通");
				}
				break;

			case 4:// 保存桌面
				// A shortcut is created only when hasShortcut2 finds none. An existing shortcut
				// falls into the else branch and shows the network-check toast.
				if (shop != null && shop.getModuleName().contains("app")) {
					if (shop != null && !hasShortcut2()) {
						if (shortcut == null) {
							shortcut = new ShortCut();
						}
						shortcut.creatShortCut(ShopsActivity.this, shop);
						Toast.makeText(this, "已添加该店的桌面快捷方式！",
								Toast.LENGTH_LONG).show();
					} else {
						Utils.ShowToast(mContext, "请检查您的网络！");
					}
				} else {
					Utils.ShowToast(mContext, "商户暂未开通");
				}
				break;
			case 5:
				Intent os = new Intent();
				os.putExtra("titlename", "娱乐游戏");
				os.putExtra("isshowTitle", false);
				os.putExtra("url", "http://games.example/index.php/Index/index");
				os.setClass(mContext, LoadHtml5Activity.class);
				startActivity(os);
				break;
			case 6:// 企业简介
			// innerto 6 depends on the bottom layout. For the enterprise type it opens the company
			// introduction, gated by the "qysjjj" module. For every other type it opens the shop
			// introduction, gated by "shopinfo".
			if (shoptype == 2) {
					if (shop != null
							&& shop.getModuleName().contains("qysjjj")) {
						Intent intent = new Intent();
						intent.putExtra("titlename", modul1Str);

						ShopV2Entity entity = new ShopV2Entity();
						entity.setShopid(shop.getShopid());
						entity.setAddress(shop.getAddress());
						entity.setShopname(shop.getShopname());
						entity.setTelephone(shop.getTelephone());
						entity.setLatitude(shop.getLatitude());
						entity.setLongitude(shop.getLongitude());
						entity.setShowpic2(shop.getShowpic3());
						entity.setShopintro(shop.getShopintro());
						entity.setIshidetime(shop.getIshidetime());
						entity.setOpentime(shop.getOpentime());
						entity.setClosetime(shop.getClosetime());
						// The second time range is copied only when ishidetime is 0.
						if (shop.getIshidetime() == 0) {
							entity.setOpentime2(shop.getOpentime2());
							entity.setClosetime2(shop.getClosetime2());
						}

						intent.putExtra("data", entity);

						// 启动企业介绍页面Activity
						intent.setClass(mContext,
								CompanyIntroductionActivity.class);
						startActivity(intent);
					} else {
						Utils.ShowToast(mContext, "企业未开通！");
					}
					break;
					}else {
						if (shop != null && shop.getModuleName().contains("shopinfo")) {
							Intent detial = new Intent(ShopsActivity.this, ShopIntroActivity.class);
							
							if (shop != null) {
								ShopV2Entity shopV2Entity = new ShopV2Entity();
								shopV2Entity.setAddress(shop.getAddress());
								shopV2Entity.setShowpic2(shop.getShowpic3());
								shopV2Entity.setClosetime(shop.getClosetime());
								shopV2Entity.setLatitude(shop.getLatitude());
								shopV2Entity.setLogo(shop.getLogo());
								shopV2Entity.setLongitude(shop.getLongitude());
								shopV2Entity.setOpentime(shop.getOpentime());
								shopV2Entity.setShopid(shop.getShopid());
								shopV2Entity.setShopintro(shop.getShopintro());
								shopV2Entity.setShopname(shop.getShopname());
								shopV2Entity.setShowpic(shop.getShowpic());
								shopV2Entity.setTelephone(shop.getTelephone());
								shopV2Entity.setXiaofei(shop.getAverageconsumer());
								shopV2Entity.setIshidetime(shop.getIshidetime());
								shopV2Entity.setOpentime2(shop.getOpentime2());
								shopV2Entity.setClosetime2(shop.getClosetime2());
								shopV2Entity.setIsfav(shop.getIsfav());
								detial.putExtra("shop", shopV2Entity);
								startActivity(detial);
								
							}

						} else {
							Utils.ShowToast(mContext, "商户暂未开通");
						}
						
					}
				break;
			case 7://微信
			if (shop != null && shop.getModuleName().contains("weixin")) {
					Intent intent = new Intent();
					intent.putExtra("titlename", "微信关注");
					intent.putExtra("isshowTitle", false);
					intent.putExtra("iswechat", true);
					// Utils.getWebUrl builds the page address from entry code 5 and the shop id.
					intent.putExtra(
							"url",
							Utils.getWebUrl(this, 5,
									shopid + "", "", ""));// 5是代表微信关注入口
					intent.setClass(mContext, LoadHtml5Activity.class);
					startActivity(intent);
				} else {
					Utils.ShowToast(mContext, "商户暂未开通");
				}
				
				break;
			case 8:// 特殊服务
			if (shop != null && shop.getModuleName().contains("shopts")) {
					Intent intent = new Intent(this,
							ShopSpecialServiceActivity.class);
					intent.putExtra("shopid", shopid);
					startActivity(intent);
				} else {

					Utils.ShowToast(mContext, "商户暂未开通");
				}
				break;
			case 9:// 点评
					if (shop != null && shop.getModuleName().contains("shopcomment")) {
						Intent intent = new Intent();
						intent.setClass(mContext, ConmentListActivity.class);
						intent.putExtra("commentType", "shangjia");
						intent.putExtra("productid", shopid);
						intent.putExtra("producttype", "1");
						startActivity(intent);
					} else {
						Utils.ShowToast(mContext, "商户暂未开通");
					}
				break;
			case 10:// 有序类
			// Gated by the same "produce" module as innerto 2, but it opens the product list
			// screen with the shop's discount instead of the order screen.
			if (shop != null && shop.getModuleName().contains("produce")) {
					if (shop != null) {
						Intent intent = new Intent();
						intent.putExtra("titleName", prodect_title.getText()
								.toString());
						intent.putExtra("shopid", shopid);
						intent.putExtra("discount", shop.getDiscount());
						intent.putExtra("model", shop.getModel());
						intent.setClass(ShopsActivity.this,
								ShopsListActivity.class);
						startActivity(intent);
					}
				} else {
					Utils.ShowToast(mContext, "商户暂未开通");
				}
				break;
			case 11:// 企业新闻管理
					if (shop != null && shop.getModuleName().contains("qyxwgl")) {
						Intent inten = new Intent(mContext,
								CompanyNewsActivity.class);
						inten.putExtra("titlename", modul2Str);
						inten.putExtra("shopid", shopid);
						startActivity(inten);
					} else {
						Utils.ShowToast(mContext, "企业未开通！");
					}

				break;
			case 12:// 企业部门管理
				if (shop != null && shop.getModuleName().contains("qybmgl")) {
					Intent inten = new Intent(mContext,
							ComPanyDepartmentActivity.class);
					inten.putExtra("titlename", modul3Str);
					inten.putExtra("shopid", shopid);
					startActivity(inten);
				} else {
					Utils.ShowToast(mContext, "企业未开通！");
				}
				break;
			default:
				break;
			}
		}

	}

	private void guanggaoLunBo(View v) {
		// Runs only in the fixed theme. It hides the new_huodong tile and shows the ad gallery in
		// its place, then wires selection, clicks and the adapter.
		if (isMove == 2) {// 固定图
			RelativeLayout rlTongyong = (RelativeLayout) v
					.findViewById(R.id.rl_tongyong);
			new_huodong.setVisibility(View.GONE);
			rlTongyong.setVisibility(View.VISIBLE);
			llFocusIndicatorContainer = (LinearLayout) v
					.findViewById(R.id.ll_focus_indicator_container);
			homePageGallery = (MyGallery) v.findViewById(R.id.banner_gallery);

			// 设置选择监听
			homePageGallery
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						public void onItemSelected(
								AdapterView<?> parent, View view, int position,
								long id) {
							// 以下处理滚动事件
							if (tgshowList.size() > 1) {
								// The adapter's positions grow without end, so the position is
								// reduced modulo the ad count. For example, with 3 ads position 7
								// selects ad 1: the dot for preSelImgIndex is reset to circle_01
								// and dot 1 is set to circle_02.
								int currentIndex = position
										% (tgshowList.size());
								ImageView converImg = (ImageView) llFocusIndicatorContainer
										.findViewById(preSelImgIndex);
								converImg.setImageDrawable(getResources()
										.getDrawable(R.drawable.circle_01));
								ImageView selImg = (ImageView) llFocusIndicatorContainer
										.findViewById(currentIndex);
								selImg.setImageDrawable(getResources()
										.getDrawable(R.drawable.circle_02));
								preSelImgIndex = currentIndex;
							}
						}

						public void onNothingSelected(
								AdapterView<?> parent) {
						}

					});

			// 设置点击监听
			homePageGallery
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(
								AdapterView<?> parent, View v, int position,
								long id) {
							// 以下处理点击事件
							if (tgshowList.isEmpty()) {
								return;
							}
							// Gives the same result as position % size. For example, with 4 ads a
							// click at position 9 opens ad 1; positions below 4 are used as they
							// are.
							int adNo = (position >= tgshowList.size()) ? position
									% tgshowList.size()
									: position;
							advertisementEntity = tgshowList.get(adNo);
							statAD("1", "2", advertisementEntity.getIndex());
						}
					});

			initViewPager();
		}
	}

	private void showMessageBottom(View v) {
		// findViewById returns null for ids that v does not contain, so each view is null-checked
		// before use. Titles are replaced only when the parsed name is not blank.
		groupbuy_title= (TextView) v.findViewById(R.id.groupbuy_title);
		groupbuy_message_number = (TextView) v.findViewById(R.id.groupbuy_message_number);
		prodect_title = (TextView) v.findViewById(R.id.prodect_title);
		prodect_subtitle = (TextView) v.findViewById(R.id.prodect_subtitle);
		product_message_number= (TextView) v.findViewById(R.id.product_message_number);
		pay_title=(TextView) v.findViewById(R.id.pay_title);
		pay_subtitle=(TextView) v.findViewById(R.id.pay_subtitle);
		tvSave = (TextView) v.findViewById(R.id.tv_save);
		tvGame = (TextView) v.findViewById(R.id.tv_game);
		if (savedesktop != null && game != null) {
			tvSave.setText(savedesktop.optString("title"));
			tvGame.setText(game.optString("title"));
		}

		if (groupbuy_title != null && StringUtils.isNotBlank(modelGroupName)) {
			groupbuy_title.setText(modelGroupName);
		}
		if (groupbuy_message_number != null) {
			// A positive count shows as "N+", for example "3+", and the badge is made visible; 0
			// hides it.
			if (newGroupbuyCount > 0) {
				groupbuy_message_number.setText(newGroupbuyCount + "+");
				groupbuy_message_number.setVisibility(View.VISIBLE);
			} else {
				groupbuy_message_number.setVisibility(View.GONE);
			}
		}
		if (prodect_title != null && StringUtils.isNotBlank(modelProduceName)) {
			prodect_title.setText(modelProduceName);
		}
		if (prodect_subtitle != null) {
			if (StringUtils.isNotBlank(modelProduce_subtitleName)) {
				prodect_subtitle.setText(modelProduce_subtitleName);
				prodect_subtitle.setVisibility(View.VISIBLE);
			} else {
				prodect_subtitle.setVisibility(View.GONE);
			}
		}
		
		
		if (product_message_number != null) {
			// A positive count sets the text but does not change visibility, so the badge keeps
			// whatever visibility the layout gave it.
			if (newProductCount > 0) {
				product_message_number.setText("" + newProductCount + "+");
			} else {
				product_message_number.setVisibility(View.GONE);
			}
		}

		if (pay_title != null && StringUtils.isNotBlank(modelPayName)) {
			pay_title.setText(modelPayName);
		}
		if (pay_subtitle != null) {
			if (StringUtils.isNotBlank(modelPay_subtitleName)) {
				pay_subtitle.setText(modelPay_subtitleName);
				pay_subtitle.setVisibility(View.VISIBLE);
			} else {
				pay_subtitle.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * 老UI
	 * 
	 * @param v
	 */
	private void initold(View v) {
		// An older bottom layout wiring. Unlike the other initializers, every tile opens its
		// screen directly without checking configs or modules, and the coupon tile passes itemList
		// as the "data" extra.
		order = (LinearLayout) v.findViewById(R.id.order);
		pay = (LinearLayout) v.findViewById(R.id.pay_order);
		new_huodong = (LinearLayout) v.findViewById(R.id.new_huodong);
		huodong = (LinearLayout) v.findViewById(R.id.huodong);
		tese = (LinearLayout) findViewById(R.id.tese);
		youhuiquan = (LinearLayout) v.findViewById(R.id.youhuiquan);
		guaguaka = (LinearLayout) v.findViewById(R.id.guaguaka);

		new_huodong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(mContext, FavorableActivity.class);
				intent.putExtra("shopid", shopid);

				startActivity(intent);

			}
		});
		youhuiquan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent();

				intent.putExtra("titlename", "商家活动");
				intent.putExtra("shopid", shopid);
				intent.putExtra("data", itemList);
				intent.setClass(mContext, ShopHuoDongActivity.class);
				startActivity(intent);

			}

		});

		guaguaka.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent os = new Intent();
				os.putExtra("titlename", "娱乐游戏");
				os.putExtra("isshowTitle", false);
				os.putExtra("url", "http://games.example/index.php/Index/index");
				os.setClass(mContext, LoadHtml5Activity.class);
				startActivity(os);

			}
		});

		order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("shopid", shopid);
				intent.putExtra("model", shop.getModel());
				intent.putExtra("islianjie", false);
				// 启动下单页面Activity
				intent.setClass(ShopsActivity.this, ShopOrderActivity.class);
				startActivity(intent);
			}
		});
		pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("shopname", shop.getShopname());

				intent.putExtra("model", shop.getModel());

				intent.putExtra("shopid", shopid);
				intent.putExtra("discount", shop.getDiscount());
				intent.putExtra("type", shop.getIndextype());

				intent.setClass(ShopsActivity.this, ShopPayActivity.class);
				startActivity(intent);
			}
		});
	}

	// 餐饮类
	private void initCanYin(View v) {

		shopBottom = (LinearLayout) v.findViewById(R.id.shop_bottom);
		order = (LinearLayout) v.findViewById(R.id.order);
		pay = (LinearLayout) v.findViewById(R.id.pay_order);
		new_huodong = (LinearLayout) v.findViewById(R.id.new_huodong);
		youhuiquan = (LinearLayout) v.findViewById(R.id.youhuiquan);
		guaguaka = (LinearLayout) v.findViewById(R.id.guaguaka);
		huodong = (LinearLayout) v.findViewById(R.id.huodong);
		tese = (LinearLayout) findViewById(R.id.tese);

		guanggaoLunBo(v);
		showMessageBottom(v);

		new_huodong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				if (typeSkip(groupbuy)) {
					typeInSkipTongYong(groupbuy);
				}

			}
		});
		youhuiquan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (typeSkip(savedesktop)) {
					typeInSkipTongYong(savedesktop);
				}

			}

		});

		guaguaka.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (typeSkip(game)) {
					typeInSkipTongYong(game);
				}
			}
		});

		order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (typeSkip(produce)) {
					typeInSkipTongYong(produce);
				}
			}
		});

		pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (typeSkip(pay1)) {

					if (shop != null && shop.getModuleName().contains("pay")) {
						Intent intent = new Intent();
						intent.putExtra("titleName", pay_title.getText()
								.toString());
						intent.putExtra("shopname", shop.getShopname());

						intent.putExtra("model", shop.getModel());

						intent.putExtra("shopid", shopid);
						intent.putExtra("discount", shop.getDiscount());
						intent.putExtra("type", shop.getIndextype());

						intent.setClass(ShopsActivity.this, ShopPayActivity.class);
						startActivity(intent);
					} else {
						Utils.ShowToast(mContext, "商户未开通");
					}

				}
			}
		});
		initpathMenu();
	}

	private void initGroup(View v) {
		// Group layout. When isconnect is false the order tile is greyed out and its click does
		// nothing. The coupon tile adds a desktop shortcut for the shop when none exists yet.
		order = (LinearLayout) v.findViewById(R.id.order);
		pay = (LinearLayout) v.findViewById(R.id.pay_order);
		new_huodong = (LinearLayout) v.findViewById(R.id.new_huodong);
		huodong = (LinearLayout) v.findViewById(R.id.huodong);
		tese = (LinearLayout) findViewById(R.id.tese);
		youhuiquan = (LinearLayout) v.findViewById(R.id.youhuiquan);
		guaguaka = (LinearLayout) v.findViewById(R.id.guaguaka);
		if (!isconnect) {
			order.setBackgroundColor(getResources().getColor(R.color.hui));
		}

		new_huodong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("shopid", shopid);
				intent.setClass(mContext, GroupBuyActivity.class);
				startActivity(intent);
			}
		});
		youhuiquan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (shop != null && !hasShortcut2()) {
					if (shortcut == null) {
						shortcut = new ShortCut();
					}
					shortcut.creatShortCut(ShopsActivity.this, shop);
					Toast.makeText(mContext, "已添加该店的桌面快捷方式！",
							Toast.LENGTH_LONG).show();
				} else {
					Utils.ShowToast(mContext, "请检查您的网络！");
				}
			}
		});

		guaguaka.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent os = new Intent();
				os.putExtra("titlename", "娱乐游戏");
				os.putExtra("isshowTitle", false);
				os.putExtra("url", "http://games.example/index.php/Index/index");
				os.setClass(mContext, LoadHtml5Activity.class);
				startActivity(os);
			}
		});

		order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (isconnect) {
					Intent intent = new Intent();
					intent.putExtra("shopid", shopid);
					intent.putExtra("discount", shop.getDiscount());
					intent.putExtra("model", shop.getModel());
					intent.putExtra("islianjie", false);
					// 启动下单页面Activity
					intent.setClass(ShopsActivity.this, ShopOrderActivity.class);
					startActivity(intent);
				}
			}
		});
		pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("shopname", shop.getShopname());

				intent.putExtra("model", shop.getModel());

				intent.putExtra("shopid", shopid);
				intent.putExtra("discount", shop.getDiscount());

				intent.setClass(ShopsActivity.this, ShopPayActivity.class);
				startActivity(intent);
			}
		});
	}

	private void initDefalt(View v) {

		TextView tel = (TextView) v.findViewById(R.id.tel);

		TextView adrr = (TextView) v.findViewById(R.id.adr);
		TextView content = (TextView) v.findViewById(R.id.content);
		LinearLayout lin = (LinearLayout) v.findViewById(R.id.lincontent);
		lin.setVisibility(View.VISIBLE);
		if (shop != null) {
			tel.setText("010-5550100");
			adrr.setText(shop.getAddress());
			content.setText(shop.getInfo());
		}
		tel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});
		adrr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});

	}

	private void initTitle() {
		// Despite its name, myfavorite is shown with the call drawable, and onClick handles it by
		// offering to dial the shop.
		title_view = (RelativeLayout) findViewById(R.id.title_view);
		title = (TextView) findViewById(R.id.title_name);
		back = (ImageView) findViewById(R.id.gohome_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);

		myfavorite = (Button) findViewById(R.id.myfavorite);
		myfavorite.setVisibility(View.VISIBLE);
		myfavorite.setBackgroundResource(R.drawable.call_new);
		myfavorite.setOnClickListener(this);
	}

	@Override
	public void setValue() {
		// Runs on the main thread after message 2. It builds flipperImgUrls for the current theme,
		// creates the slides, downloads the save icon when its URL is not empty, inflates the
		// bottom layout, and then loads the tile pictures.
		super.setValue();
		
		if (shop != null) {
			shopname.setText(shop.getShopname());
			if (isMove == 2) {// 固定主题
				for (int i = 0; i < shopList.size(); i++) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("showpic", shopList.get(i)
							.getPicurl());
					flipperImgUrls.add(map);
				}
				// With more than one fixed slide, a play stat is sent (opertype 2, position type
				// 1, position code 1). It does not lead to AD_SUCCESS.
				if (shopList.size() > 1) {
					statAD("2", "1", "1");
				}
			} else {// 动态主题
				if (imageList != null) {
					for (int i = 0; i < imageList.data.size(); i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("showpic", imageList.data.get(i)
								.getShowimg());
						flipperImgUrls.add(map);
					}
				}
				// When there is no slider data, the shop's own showpic becomes the single slide,
				// so the flipper always has at least one entry in the dynamic theme.
				if (imageList == null || imageList.data.size() == 0) {
					Map<String, Object> item = new HashMap<String, Object>();
					item.put("showpic", shop.getShowpic());
					flipperImgUrls.add(item);
				}
			}
			initLunBo();
			title.setText(shop.getShopname());
			if (!shop.getSavehttpicon().equals("")) {
				dloadPictrueOrMp4(shop.getSavehttpicon());
			}
			// 底部各个功能
			initBottom();
			// Used as both the loading image and the error image for the five tile pictures.
			bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.img_chat_error);
			// Pictures and the background colour are applied only when all five tile configs are
			// present. An invalid baseskin value makes Color.parseColor throw
			// IllegalArgumentException.
			if (groupbuy != null && produce != null && pay1 != null
					&& savedesktop != null && game != null) {
				fb.display(new_huodong, groupbuy.optString("pic"),
						bitmap, bitmap);
				fb.display(order, produce.optString("pic"), bitmap,
						bitmap);
				fb.display(pay, pay1.optString("pic"), bitmap, bitmap);
				fb.display(youhuiquan, savedesktop.optString("pic"),
						bitmap, bitmap);
				fb.display(guaguaka, game.optString("pic"), bitmap,
						bitmap);

				if (StringUtils.isNotBlank(baseskin)) {
					linshop.setBackgroundColor(Color.parseColor(baseskin));
				}
			}
			
		}
	}

	/**
	 * 初始化轮播
	 */
	private void initLunBo() {
		// The slides are added first, so the page control is sized from the finished list. A
		// single slide hides the page control and its container.
		addImgforVf();

		if (flipperImgUrls.size() == 1) {
			mPcon.setVisibility(View.GONE);
			linpage.setVisibility(View.GONE);
		}
		mPcon.setCount(flipperImgUrls.size());
		mPcon.generatePageControl(0);
		// 设置标题默认为第一张图的信息
		if (imageList == null || imageList.data.size() > 0) {
			if (isMove != 2) {// 动态主题时才显示
				if (imageList != null) {
					subtitle.setText(imageList.data.get(currentPicNewsDot)
							.getTitle());
				}
			} else {
				subtitle.setVisibility(View.GONE);
			}
		}
	}

	private void addImgforVf() {
		// Each slide is wrapped in a LinearLayout sized width by height/3. Entries of type 2 show
		// the play button and trigger a Wi-Fi prefetch; an index past imageList.data leaves the
		// entry null, which hides the button.
		for (int i = 0; i < flipperImgUrls.size(); i++) {
			View view = getLayoutInflater().inflate(R.layout.image_vvedio, null);

			LinearLayout lin = new LinearLayout(mContext);

			ImageView img = (ImageView) view.findViewById(R.id.pic);
			ImageView play = (ImageView) view.findViewById(R.id.play);
			RelativeLayout.LayoutParams Params = new RelativeLayout.LayoutParams(
					width, height / 3);
			img.setLayoutParams(Params);
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			if (fb != null && !"".equals(flipperImgUrls.get(i).get("showpic"))) {
				fb.display(img, flipperImgUrls.get(i).get("showpic").toString());
			}

			if (imageList != null && imageList.data.size() > 0) {
				AuthShopDynamicimage authShopDynamicimage = null;
				try {
					authShopDynamicimage = imageList.data.get(i);
				} catch (Exception e) {
				}

				if (authShopDynamicimage != null
						&& authShopDynamicimage.getType().shortValue() == 2) {// 控制显示
																				// 视频
																				// 播放
																				// 按钮
					play.setVisibility(View.VISIBLE);
					dloadVedio(imageList.data.get(i).getUrl());
				} else {
					play.setVisibility(View.GONE);
				}

			} else {
				play.setVisibility(View.GONE);
			}

			lin.setLayoutParams(Params);
			lin.addView(view);
			viewFlipper.addView(lin);
		}
	}

	protected void toQiYe(int type, AuthShopDynamicimage authimage) {
		// Types 1 to 4 open the enterprise news detail, department detail, news list and
		// department list. Any other type falls back to the URL: opentype 1 opens it inside the
		// app, 2 opens it outside, and other values do nothing.
		if (type == 1) {// 企业新闻
			Intent intent = new Intent(mContext,
					CompanyNewsDetailActivity.class);
			intent.putExtra("id", authimage.getHrefid() + "");
			intent.putExtra("titlename", authimage.getHreftext());
			startActivity(intent);
		} else if (type == 2) {// 企业部门
			Intent intent = new Intent(mContext,
					ComPanyDepartmentDetailActivity.class);
			intent.putExtra("id", authimage.getHrefid() + "");
			intent.putExtra("titlename", authimage.getHreftext());
			startActivity(intent);
		} else if (type == 3) {// 企业新闻列表
			Intent intent = new Intent(mContext, CompanyNewsActivity.class);
			intent.putExtra("shopid", authimage.getShopid() + "");
			intent.putExtra("titlename", authimage.getHreftext());
			startActivity(intent);
		} else if (type == 4) {// 企业部门列表
			Intent intent = new Intent(mContext,
					ComPanyDepartmentActivity.class);
			intent.putExtra("shopid", authimage.getShopid() + "");
			intent.putExtra("titlename", authimage.getHreftext());
			startActivity(intent);
		} else {
			if (authimage.getOpentype().shortValue() == 1) {// 内部打开
				Utils.toIn(authimage.getUrl(), authimage.getTitle(), mContext);
			} else if (authimage.getOpentype().shortValue() == 2) {// 跳转到外部
				Utils.toOut(authimage.getUrl(), mContext);
			}
		}

	}

	protected void toTongYong(int type, AuthShopDynamicimage authimage) {
		// General routes: type 1 opens group-buy detail, 2 product detail, 3 the allied group list
		// with shoptypeid "-1", and 4 the allied store list. Other types use the same opentype
		// fallback as toQiYe.
		if (type == 1) {// 团购详情
			Intent intent = new Intent();
			intent.putExtra("shopid", authimage.getShopid() + "");
			intent.putExtra("buyId", authimage.getHrefid() + "");
			intent.setClass(mContext, GroupBuyDetailActivity.class);
			startActivity(intent);
		} else if (type == 2) {// 商品详情
			Intent intent = new Intent(mContext, NewShopDetailAcitivity.class);
			intent.putExtra("productid", authimage.getHrefid() + "");
			intent.putExtra("shopid", authimage.getShopid() + "");
			mContext.startActivity(intent);
		} else if (type == 3) {// 联盟团购列表页
			Intent tab = new Intent();
			tab.putExtra("shopid", authimage.getShopid() + "");
			tab.putExtra("shoptypeid", "-1");
			tab.setClass(ShopsActivity.this, LianjieGroupListActivity.class);
			startActivity(tab);
		} else if (type == 4) {// 联盟商超列表页
			Intent intent = new Intent();
			intent.putExtra("shopid", authimage.getShopid() + "");
			intent.putExtra("prodecttype", authimage.getHrefid() + "");
			intent.setClass(ShopsActivity.this,
					LianJieShopsListActivity.class);
			startActivity(intent);
		} else {
			if (authimage.getOpentype().shortValue() == 1) {// 内部打开
				Utils.toIn(authimage.getUrl(), authimage.getTitle(), mContext);
			} else if (authimage.getOpentype().shortValue() == 2) {// 跳转到外部
				Utils.toOut(authimage.getUrl(), mContext);
			}
		}
	}

	protected void toCanyin(int type, AuthShopDynamicimage authimage) {
		// Catering routes: type 1 opens group-buy detail, 2 the allied group list, and 3 the order
		// screen with islianjie set to true and hrefid as the order type. Other types fall back to
		// opentype.
		if (type == 1) {// 团购详情
			Intent intent = new Intent();
			intent.putExtra("shopid", authimage.getShopid() + "");
			intent.putExtra("buyId", authimage.getHrefid() + "");
			intent.setClass(mContext, GroupBuyDetailActivity.class);
			startActivity(intent);
		} else if (type == 2) {// 团购页
			Intent tab = new Intent();
			tab.putExtra("shopid", authimage.getShopid() + "");
			tab.putExtra("shoptypeid", "-1");
			tab.setClass(ShopsActivity.this, LianjieGroupListActivity.class);
			startActivity(tab);
		} else if (type == 3) {// 善订
			Intent intent = new Intent();
			intent.putExtra("shopid", authimage.getShopid() + "");
			intent.putExtra("shopordertype", authimage.getHrefid() + "");
			intent.putExtra("islianjie", true);
			intent.setClass(ShopsActivity.this, ShopOrderActivity.class);
			startActivity(intent);
		} else {
			if (authimage.getOpentype().shortValue() == 1) {// 内部打开
				Utils.toIn(authimage.getUrl(), authimage.getTitle(), mContext);
			} else if (authimage.getOpentype().shortValue() == 2) {// 跳转到外部
				Utils.toOut(authimage.getUrl(), mContext);
			}
		}

	}

	@Override
	public void onClick(View v) {
		Intent tab;
		// The back button repeats the back-key logic. The call button opens a confirm dialog whose
		// buttons both dismiss it first; the confirm button dials only when the shop has a
		// non-empty telephone.
		switch (v.getId()) {
		case R.id.gohome_btn:
			if (formtype == 0) {
				tab = new Intent();
				tab.setClass(ShopsActivity.this, TabHostActivity.class);
				startActivity(tab);
				finish();
			} else {
				finish();
			}
			break;
		case R.id.myfavorite:
			ad = Utils.createAlertDialog(ShopsActivity.this, "", "是否允许拨打电话？",
					"取消", "拨打", new View.OnClickListener() {// 取消按钮
						@Override
						public void onClick(View v) {
							ad.dismiss();
						}
					}, new View.OnClickListener() {// 确定按钮
						@Override
						public void onClick(View v) {
							ad.dismiss();
							if (shop != null && shop.getTelephone() != null
									&& shop.getTelephone().length() > 0) {
								Utils.callPhone(mContext, shop.getTelephone(),
										shopid);
							} else {
								Utils.ShowToast(mContext, "联系方式未维护！");
							}
						}
					});
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes only the ACTION_DOWN of the back key, so the key-up that follows does not
		// trigger anything else. All other keys return false.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			Intent tab;
			if (formtype == 0) {
				tab = new Intent();
				tab.setClass(ShopsActivity.this, TabHostActivity.class);
				startActivity(tab);
				finish();
			} else {
				finish();
			}
			return true;
		}
		return false;
	}

	/**
	 * 收藏
	 */
	@SuppressWarnings("deprecation")
	public void doFavorite() {
		// The result reaches mHandler as 123 or 124. On success the preference key is shopid plus
		// "isFavrote" and the value is shopid plus the flag, so shopid "42" stores "421" under
		// "42isFavrote". Both onFailure overloads send 124, because the HTTP library picks one by
		// response body.
		Utils.getNumFromTel();
		final Message msg = new Message();
		msg.what = 1;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;
		} else {
			RequestParams params = new RequestParams();
			params.put("userid", Myshared.getUserId() + "");
			params.put("clientid", Utils.uid);
			params.put("shopid", shopid);
			MyRestClient.post(ServerUrl.SHOP_FAVORITE, params,
					new JsonHttpResponseHandler() {
						public void onSuccess(org.json.JSONObject ob1) {
							sucFlag = ob1.optString("sucFlag");
							if (sucFlag.equals("1")) {
								msg.what = 123;
								Myshared.saveData(shopid + "isFavrote", shopid
										+ sucFlag);
							} else {
								msg.what = 124;
							}
							mHandler.sendMessage(msg);

						}

						public void onFailure(Throwable error, String content) {
							msg.what = 124;
							mHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable e,
								org.json.JSONObject errorResponse) {
							msg.what = 124;
							mHandler.sendMessage(msg);
							super.onFailure(e, errorResponse);
						}

					});
		}

	}

	/**
	 * 取消收藏
	 */
	@SuppressWarnings("deprecation")
	public void removeFavorite() {
		// Mirrors doFavorite. A flag of "1" sends 125 and removes the stored "isFavrote" key;
		// anything else, including both failure overloads, sends 126.
		Utils.getNumFromTel();
		final Message msg = new Message();
		msg.what = 1;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;
		} else {
			RequestParams params = new RequestParams();
			params.put("userid", Myshared.getUserId() + "");
			params.put("shopid", shopid);
			MyRestClient.post(ServerUrl.REMOVE_FAVORITE, params,
					new JsonHttpResponseHandler() {
						public void onSuccess(org.json.JSONObject ob1) {
							UtilsDebug.Log(TAG, ob1.toString());
							sucFlag = ob1.optString("sucFlag");
							if (sucFlag.equals("1")) {
								msg.what = 125;
								Myshared.removeData(shopid + "isFavrote");
							} else {
								msg.what = 126;
							}
							mHandler.sendMessage(msg);

						}

						public void onFailure(Throwable error, String content) {
							msg.what = 126;
							mHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable e,
								org.json.JSONObject errorResponse) {
							msg.what = 126;
							mHandler.sendMessage(msg);
							super.onFailure(e, errorResponse);
						}

					});
		}

	}


	public void onResume() {
		super.onResume();
		// Umeng analytics needs matching onResume and onPause calls for each activity to record
		// session time.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	protected void showUpdateDialog() {
		// 版本检测如果有更新 显示更新对话框
		new AlertDialog.Builder(this)
				.setTitle("升级")
				.setMessage(memo)
				.setPositiveButton("升级", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						if (!isupdate) {
							if (!StringUtils.isBlank(dloadurl)) {
								dloadApk(dloadurl);
							} else {
								Utils.ShowToast(mContext, "下载出现错误");
							}
						} else {
							Utils.ShowToast(mContext, "正在下载...");
						}

					}
				})
				.show();
	}

	void dloadApk(String dloadUrl) {

		// Any earlier file at the target path is deleted so the download starts from an empty
		// file.
		File f = new File(getFileUrl(dloadUrl));
		if (f.exists()) {
			f.delete();
			UtilsDebug.Log(TAG,
					"删除" + Utils.getUrlImageName(dloadUrl));
		}
		fh = new FinalHttp();
		fh.download(dloadUrl, getFileUrl(dloadUrl),
				new AjaxCallBack<File>() {

					@Override
					public void onStart() {
						super.onStart();
						UtilsDebug.Log(TAG,
								"开始下载");

						if (!isupdate) {
							createNotification(mContext);
						} else {
							Utils.ShowToast(mContext,
									"已经在下载中了");
						}

					}

					@SuppressLint("DefaultLocale")
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
						int percent = 0;
						// The percent is current divided by count, times 100, truncated. For
						// example, 500,000 of 2,000,000 bytes gives 25. An exact match with a
						// positive count is pinned at 100.
						if (count > 0 && current == count) {
							percent = 100;
						} else {
							percent = (int) (((float) current / count) * 100); // 获取下载百分比

						}
						UtilsDebug.Log(TAG,
								"进度:" + percent + "%");
						isupdate = true;
						Message msg = new Message();
						msg.obj = percent;
						msg.what = UPDATENPTIFINAL;
						mHandler.sendMessage(msg);
					}

					@Override
					public void onSuccess(File t) {
						super.onSuccess(t);
						UtilsDebug.Log(TAG,
								"下载完成");
						isupdate = false;
						// The path is rebuilt from the dloadurl field, which is the same URL
						// showUpdateDialog passed in. The file is installed only when its
						// signatures match the running app's; otherwise it is deleted.
						File apkFile = new File(getFileUrl(dloadurl));
						if (apkFile.exists()) {
							if (isSignedLikeInstalledApp(getFileUrl(dloadurl))) {
								installApk(getFileUrl(dloadurl));
							} else {
								UtilsDebug.Log(TAG,
										"安装文件签名不一致");
								Utils.ShowToast(mContext, "下载失败！");
								apkFile.delete();
							}
						} else {
							UtilsDebug.Log(TAG,
									"安装文件不存在");
						}
						notificationManager.cancel(MoreActivity.notiid);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						UtilsDebug.Log(TAG,
								"下载失败");
						Utils.ShowToast(mContext, "下载失败！");
						isupdate = false;
						notificationManager.cancel(MoreActivity.notiid);
					}
				});
	}

	public void createNotification(Context mContext) {
		// FLAG_ONGOING_EVENT keeps the progress entry from being swiped away. It is removed only
		// by the cancel calls in the download's success and failure callbacks.
		notification = new Notification(
				R.drawable.icon,
				new StringBuilder(mContext.getResources().getString(
						R.string.app_name)).append(
						mContext.getResources().getString(
								R.string.is_downing)).toString(),
				System.currentTimeMillis());
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		contentView = new RemoteViews(mContext.getPackageName(),
				R.layout.notification_item);

		contentView
				.setTextViewText(
						R.id.notificationTitle,
						new StringBuilder(mContext.getResources().getString(
								R.string.app_name)).append(
								mContext.getResources().getString(
										R.string.is_downing)).toString());
		contentView.setTextViewText(R.id.notificationPercent, "0%");
		contentView.setProgressBar(R.id.notificationProgress, 100, 0, false);
		notification.contentView = contentView;
		notificationManager = (NotificationManager) mContext
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		notificationManager.notify(MoreActivity.notiid, notification);
	}

	private boolean isSignedLikeInstalledApp(String apkPath) {
		// Returns true only when the archive can be parsed, declares this app's package name, and
		// carries the same set of signatures as the installed package. Comparing sets ignores
		// order: installed {A} and archive {A} match, but archive {A, B} does not.
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkPath,
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (installed.signatures == null) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(installed.signatures))
					.equals(new HashSet<Signature>(Arrays
							.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private void installApk(String apkurl) {
		// FLAG_ACTIVITY_NEW_TASK and the package-archive MIME type hand the file to the system
		// package installer.
		Uri uri = Uri.fromFile(new File(apkurl));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		startActivity(intent);
	}

	public String getFileUrl(String dloadurl) {
		// The path is the ad save root, a slash, the name Utils.getUrlImageName gives for the URL,
		// and ".apk". The same URL therefore always maps to the same file.
		return new StringBuilder(String.valueOf(Constants.SAVE_ROOT_AD)).append("/")
				.append(Utils.getUrlImageName(dloadurl)).append(".apk")
				.toString();
	}
	
	/**
	 * 推送token
	 */
	@SuppressWarnings("deprecation")
	private void pushToken() {

		// Uploads the push registration id together with the stored client id. A "code" of "0" is
		// only logged; failures are ignored.
		final Message msg = new Message();
		msg.what = 1;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;
		} else {
			RequestParams params = new RequestParams();
			params.put("clientid", Myshared.getString("clientid", null));
			params.put("devicetoken", device_token);
			MyRestClient.post(ServerUrl.PUSH_MESSAGE, params,
					new JsonHttpResponseHandler() {
						public void onSuccess(org.json.JSONObject ob1) {

							UtilsDebug.Log("TAG", ob1.toString());

							if(ob1.optString("code").equals("0")){
								UtilsDebug.Log("TAG", "push token suss");
							}

						}

						public void onFailure(Throwable error, String content) {

						}
					});
		}

	}
	private void getWidthPixels() {
		// Fills width and height from the default display. It must run before the layout maths in
		// setBottomHeight, addImgforVf and ImageAdapter.
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		width = metrics.widthPixels;
		height = metrics.heightPixels;
	}

	void dloadPictrueOrMp4(String dloadUrl) {
		// Downloads only when the file is not already cached. When the library download fails, a
		// plain HttpURLConnection retry runs on a new thread, since Android forbids network access
		// on the main thread.
		File f = new File(Constants.SAVE_ROOT_AD + "/"
				+ Utils.getUrlImageName(dloadUrl));
		if (!f.exists()) {
			fh = new FinalHttp();
			fh.download(dloadUrl, Constants.SAVE_ROOT_AD + "/"
					+ Utils.getUrlImageName(dloadUrl),
					new AjaxCallBack<File>() {

						@Override
						public void onStart() {
							super.onStart();
							UtilsDebug.Log(TAG,
									"开始下载");
							UtilsDebug.Log(TAG,
									"下载地址：" + dloadUrl);
							UtilsDebug.Log(
									TAG,
									"保存地址："
											+ Constants.SAVE_ROOT_AD
											+ "/"
											+ Utils.getUrlImageName(dloadUrl));

						}

						@SuppressLint("DefaultLocale")
						@Override
						public void onLoading(long count, long current) {
							super.onLoading(count, current);
							int percent = 0;
							// A count equal to current, or a current of 0, is logged as 100;
							// otherwise the truncated ratio times 100 is used.
							if (current == count || current == 0) {
								percent = 100;
							} else {
								percent = (int) (((float) current / count) * 100); // 获取下载百分比
							}
							UtilsDebug.Log(TAG,
									"进度:" + percent + "%");
						}

						@Override
						public void onSuccess(File t) {
							super.onSuccess(t);
							UtilsDebug.Log(TAG,
									"下载完成");
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							UtilsDebug.Log(TAG,
									"下载失败" + strMsg);
							new Thread(new Runnable() {
								@Override
								public void run() {
									getNetBitmap(dloadUrl, f, mContext);
								}
							}).start();

						}
					});

		}

	}

	/**
	 * 下载图片，并以PNG格式存储到指定文件
	 * 
	 * @param strUrl
	 * @param file
	 */
	private void getNetBitmap(String strUrl, File file, Context context) {

		// Decodes the response as a bitmap and saves it as PNG. The quality value 100 has no
		// effect on PNG, which is lossless. Nothing is written when decoding fails, and the
		// finally block closes every stream and the connection on all paths. The logged size is 0
		// when no file was written.
		Log.e(TAG, "开始android原生方法下载...");
		HttpURLConnection con = null;
		InputStream in = null;
		FileOutputStream out = null;
		try {
			URL url = new URL(strUrl);
			con = (HttpURLConnection) url.openConnection();
			con.setDoInput(true);
			con.connect();
			in = con.getInputStream();// 这个是数据字节流
			Bitmap bitmap = BitmapFactory.decodeStream(in);// 将位图赋给bitmap;

			if (bitmap != null) {
				out = new FileOutputStream(file.getPath());
				// 压缩文件,生成图片
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
				out.close();
			}
			in.close();

		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			if (con != null) {
				con.disconnect();
			}
		}
		Log.e(TAG, "下载文件的大小" + file.length()); // //获取当前文件的实际大小

	}

	private RelativeLayout mUgcLayout;
	private ImageView mUgcBg;
	private ImageView mUgc;
	/**
	 * 加载路径导航径
	 */

	private void initpathMenu() {
		// The menu views are found from the activity root. Titles are replaced only when all four
		// menu configs are present, but the listeners are attached in every case.
		mUgcLayout = (RelativeLayout) findViewById(R.id.ugc_layout);
		jianjie = (TextView) findViewById(R.id.jianjie);
		pinjia = (TextView) findViewById(R.id.pinjia);
		wechat = (TextView) findViewById(R.id.wechat);
		tesetv = (TextView) findViewById(R.id.tesetv);

		mUgc = (ImageView) findViewById(R.id.ugc);
		mUgcBg = (ImageView) findViewById(R.id.ugc_bg);
		if (caidan4 != null && caidan3 != null && caidan2 != null
				&& caidan1 != null) {

			tesetv.setText(caidan4.optString("title"));
			wechat.setText(caidan3.optString("title"));
			pinjia.setText(caidan2.optString("title"));
			jianjie.setText(caidan1.optString("title"));

		}
		initListener();

	}

	private boolean mUgcIsShowing;

	private void initListener() {

		mUgc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mUgcIsShowing = !mUgcIsShowing;
				if (mUgcIsShowing) {
					UgcAnimations.startOpenAnimation(mUgcLayout, mUgcBg, mUgc,
							500);
					mUgc.setImageResource(R.drawable.xiaoma);
				} else {
					UgcAnimations.startCloseAnimation(mUgcLayout, mUgcBg, mUgc,
							500);
					mUgc.setImageResource(R.drawable.dan);
				}
			}
		});

		jianjie.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Animation anim = UgcAnimations.clickAnimation(500);
				anim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {// 关闭展开的菜单，防止返回时按钮仍是展开状态
						closeUgc();
						if (typeSkip(caidan1)) {
							typeInSkipTongYong(caidan1);
						}
					}
				});
				jianjie.startAnimation(anim);
			}
		});

		pinjia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (typeSkip(caidan2)) {
					typeInSkipTongYong(caidan2);
				}
			}
		});
		wechat = (TextView) findViewById(R.id.wechat);
		wechat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (typeSkip(caidan3)) {
					typeInSkipTongYong(caidan3);
				}
			}
		});
		tesetv = (TextView) findViewById(R.id.tesetv);
		tesetv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (typeSkip(caidan4)) {
					typeInSkipTongYong(caidan4);
				}
			}
		});

	}

	@Override
	protected void onDestroy() {
		// Stops the timer and drops any queued advance message so no slide change runs after
		// destruction. It also unregisters the home-key receiver and dismisses a visible call
		// dialog, which would otherwise leak its window.
		super.onDestroy();
		if (bt != null) {
			bt.recycle();
		}
		timer.cancel();
		handler.removeMessages(0);
		
		 // 注销home按键监听广播
        unregisterReceiver(mHomeKeyEventReceiver);
        if (ad != null) {
        	if (ad.isShowing()) {
				ad.dismiss();
			}
		}
	}

	public void closeUgc() {
		// Resetting the flag means the next tap on mUgc opens the menu again instead of closing
		// it.
		mUgcIsShowing = false;
		UgcAnimations.startCloseAnimation(mUgcLayout, mUgcBg, mUgc,
				500);
		mUgc.setImageResource(R.drawable.dan);
	}

	/** 删除快捷方式 */
	public void delShortcut2() {
		// Asks the launcher to remove a shortcut named after the app that targets this activity's
		// component. The class name is built from the package name and getLocalClassName.
		Intent shortcut = new Intent(
				"com.android.launcher.action.UNINSTALL_SHORTCUT");
		Toast.makeText(mContext,
				"删除app" + getString(R.string.app_name) + "快捷方式", 3000).show();
		// 快捷方式名称
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				getString(R.string.app_name));
		String appClass = getPackageName() + "." + getLocalClassName();
		ComponentName comp = new ComponentName(getPackageName(), appClass);
		shortcut.putExtra(
				Intent.EXTRA_SHORTCUT_INTENT,
				new Intent(Intent.ACTION_MAIN).setComponent(comp));
		sendBroadcast(shortcut);

	}

	private void updateStatus() {
		// The registration id is read from the push SDK and sent only when it is not null, so a
		// call before registration finishes does nothing.
		device_token = mPushAgent.getRegistrationId();
		UtilsDebug.Log("device_token", device_token);
		if (device_token != null) {
			pushToken();
		}
	}

	private class pictureTimerTask extends TimerTask {

		@Override
		public void run() {
			if (flipperImgUrls.size() > 1) {// 多于一张图才跳动
				handler.sendEmptyMessage(0);
			}
		}

	}

	class UIHandler extends Handler {

		public UIHandler() {
		}

		public UIHandler(Looper l) {
			super(l);
		}

		@Override
		public void handleMessage(Message msg) {
			// Queued 0 messages are removed first so that ticks piling up do not advance several
			// slides at once. It then shows the next slide with left-hand animations and updates
			// the dot and subtitle.
			if (msg.what == 0) {
				handler.removeMessages(0);
				viewFlipper.setInAnimation(getApplicationContext(),
						R.anim.push_left_in);
				viewFlipper.setOutAnimation(getApplicationContext(),
						R.anim.push_left_out);
				viewFlipper.showNext();
				indexMoveNext();
			}
		}
	}

	void toPlayVideo(String videoUrl) {
		// The extension is the text after the last dot. "clip.mp4" gives "mp4" and opens
		// AlertAdvActivity, while "page.html" contains "htm" and opens the web view with its title
		// shown. A URL with no dot does nothing.
		if (videoUrl.contains(".")) {
			String extension = videoUrl.substring(
					videoUrl.lastIndexOf(".") + 1, videoUrl.length());
			if (extension.length() > 0 && extension.contains("htm")) {
				Intent intent = new Intent();
				intent.putExtra("titlename", "视频");
				intent.putExtra("url", videoUrl);
				intent.putExtra("isshowTitle", true);// 播放网页视频时显示标题
				intent.setClass(mContext, LoadHtml5Activity.class);
				mContext.startActivity(intent);
			} else {
				Intent intent = new Intent();
				intent.putExtra("titlename", "视频");
				intent.putExtra("url", videoUrl);
				intent.setClass(mContext, AlertAdvActivity.class);
				mContext.startActivity(intent);
			}

		}
	}

	void dloadVedio(String videoUrl) {
		// Prefetches only on Wi-Fi, and only URLs whose extension does not contain "htm", using
		// the same extension rule as toPlayVideo.
		if (Utils.isWifi(mContext)) {
			if (videoUrl.contains(".")) {
				String extension = videoUrl.substring(videoUrl.lastIndexOf(".") + 1,
						videoUrl.length());
				if (extension.length() > 0 && !extension.contains("htm")) {
					Utils.dloadPictrueOrMp4(videoUrl);
				}
			}

		}
	}

	/**
	 * 统计广告
	 * 
	 * @param opertype
	 *            操作类型：1-点击 2-播放(广告第一张播放)
	 * 
	 * @param positiontype
	 *            位置类型: 1为静态图 2为滚动图
	 * @param positioncode
	 *            广告位
	 */
	public void statAD(final String opertype, String positiontype,
			String positioncode) {
		Utils.getNumFromTel();
		// Posts one ad event. Only opertype "1" (a click) then sends AD_SUCCESS, on success and on
		// both failure overloads alike. Play events (opertype "2") send nothing back to mHandler.
		final Message msg = new Message();
		msg.what = 1;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;
		} else {
			RequestParams params = new RequestParams();
			params.put("shopid", shopid);// 商家ID
			params.put("adid", adid);// 广告ID
			params.put("opertype", opertype);// 操作类型：1-点击 2-播放(广告第一张播放)
			params.put("devicetype", "0");
			params.put("userid", Myshared.getString("userid", ""));
			params.put("mobile", Myshared.getString("mobile", "0"));
			params.put("positiontype", positiontype);// 位置类型: 1为静态图 2为滚动图
			params.put("positioncode", positioncode);// 广告位
			MyRestClient.post(ServerUrl.STAR_AD, params,
					new JsonHttpResponseHandler() {
						public void onSuccess(org.json.JSONObject ob1) {

							if (opertype.equals("1")) {// 如果是点击广告,那么进入当前点击的广告
								msg.what = AD_SUCCESS;
								mHandler.sendMessage(msg);
							}

						}

						// A failed click stat request still sends AD_SUCCESS, so the ad opens whether
						// or not the count was recorded.
						public void onFailure(Throwable error, String content) {
							if (opertype.equals("1")) {
								msg.what = AD_SUCCESS;
								mHandler.sendMessage(msg);
							}
						}

						@Override
						public void onFailure(Throwable e,
								org.json.JSONObject errorResponse) {
							if (opertype.equals("1")) {
								msg.what = AD_SUCCESS;
								mHandler.sendMessage(msg);
							}
							super.onFailure(e, errorResponse);
						}

					});
		}
	}

	public class ImageAdapter extends BaseAdapter {

		private int imgwidth;
		private int imgheight;
		private Bitmap bitmap;

		public ImageAdapter(Context c) {

			finalBitmap = FinalBitmap.create(c);
			bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.img_chat_error);
			_context = c;
			imgwidth = getWindowManager().getDefaultDisplay().getWidth();
			// The height follows a 32:10 ratio of the display width; for example, a width of 1080
			// gives 337 px. The width comes from the deprecated Display.getWidth.
			imgheight = (int) ((double) (width) * 10 / 32);
		}

		@Override
		public int getCount() {
			// Integer.MAX_VALUE lets the gallery scroll without end. Exactly one ad gives a count
			// of 1, and an empty list still reports MAX_VALUE while getView loads nothing.
			return tgshowList.size() != 1 ? Integer.MAX_VALUE : 1;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// New image views are created only when no recycled view is given. The ViewHolder in
			// the tag lets a recycled view be reused without another lookup.
			if (convertView == null) {

				viewHolder = new ViewHolder();
				ImageView imageView = new ImageView(_context);
				imageView.setAdjustViewBounds(true);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setLayoutParams(new Gallery.LayoutParams(imgwidth,
						imgheight));
				convertView = imageView;

				viewHolder.imageView = (ImageView) convertView;
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			if (tgshowList != null && tgshowList.size() > 0) {
				// 循环取广告
				AdvertisementEntity advertisementEntity = tgshowList
						.get(position % tgshowList.size());
				if (tgshowList != null && tgshowList.size() > 0) {
					finalBitmap.display(viewHolder.imageView,
							advertisementEntity.getPicurl(), bitmap, bitmap);
				}
			}

			return convertView;
		}

		private FinalBitmap finalBitmap;
		private Context _context;

		private class ViewHolder {
			ImageView imageView;
		}
	}

}
