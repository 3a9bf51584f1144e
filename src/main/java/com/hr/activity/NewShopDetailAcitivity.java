/*
 * Shows one product's details from the server and lets the user pick a quantity, add it to an
 * app-wide cart, mark it as a favourite and share it. onCreate reads the product and shop ids from
 * the intent, sets up the image carousel in initBanner, then binds views in initView, which calls
 * getProductInfo. The result comes back to mHandler as code 1000 or 5. On 1000, setValue fills the
 * screen, builds the carousel and reconciles the cart with this shop. The parsed reply in object,
 * the static DHotelApplication.shopCardEntities list and the carousel dot index are shared by the
 * click, timer and handler code.
 */
package com.hr.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.hr.DHotelApplication;
import com.hr.base.BaseActivity;
import com.hr.entity.ShopCardEntity;
import com.hr.net.HttpRequester;
import com.hr.net.HttpRespons;
import com.hr.net.MyRestClient;
import com.hr.net.ServerUrl;
import com.hr.util.AppManager;
import com.hr.util.FinalLoad;
import com.hr.util.Helper;
import com.hr.util.Myshared;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.hr.widgets.PageControlView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.jalmevex.zibo.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情
 */
@SuppressLint("NewApi")
public class NewShopDetailAcitivity extends BaseActivity implements
		View.OnClickListener {
	// 返回按钮
	private ImageView back;
	/** 标题信息 **/
	private TextView titleName, share;
	private Context mContext;
	private TextView shopCart;
	/** 商品名 **/
	private TextView shopName;
	/** 已售量 **/
	private TextView slodNum;
	/** 价格 **/
	private TextView price;
	/** 星级 **/
	private TextView starLevel;
	/** 收藏图标 **/
	private ImageView shoucangImg;
	/** 收藏文字 **/
	private TextView shoucangText;
	/** 评论数量 **/
	private TextView commentNum;
	/** 购物车图标 **/
	private ImageView myOrder;
	/** 购物车数量 **/
	private TextView myOrderNum;
	/** 加入购物车 **/
	private Button addShopCard;
	/** webview控件 **/
	private WebView webView;
	/** 收藏布局 **/
	private LinearLayout shoucangLayout;
	// 减
	private ImageView sub;
	// 加
	private ImageView add;
	// 数量
	private TextView number;
	// loading布局
	private LinearLayout loading;
	/**
	 * Fed from the ViewFlipper's touch listener so that flings switch carousel images by hand.
	 */
	private GestureDetector gestureDetector;
	private ViewFlipper viewFlipper;
	private PageControlView mPcon;
	/**
	 * Replaced with a new instance after every fling, because java.util.Timer refuses to schedule
	 * a TimerTask that has been cancelled.
	 */
	private TimerTask timerTask = new pictureTimerTask();
	/**
	 * Its background thread fires the current task every 3000 ms. The task only posts a message,
	 * so views are touched on the UI thread.
	 */
	private Timer timer = new Timer();
	/**
	 * Built in initBanner during onCreate, so its handleMessage runs on the UI thread.
	 */
	private UIHandler handler;
	/**
	 * One map per carousel image under the key "showpic". Its size decides the dot count and
	 * whether the timer advances, which needs more than one image.
	 */
	private List<Map<String, Object>> flipperImgUrls = new ArrayList<Map<String, Object>>();
	/**
	 * Index of the highlighted dot, kept within 0..size-1 by indexMoveNext and indexMovePrevious.
	 */
	protected int currentPicNewsDot = 0;
	private FinalBitmap fb;
	private FinalLoad load;
	private ArrayList<String> imgList = new ArrayList<String>();
	/** 手机分辨率 (宽和高) **/
	private int width, height;
	private DisplayMetrics metrics = new DisplayMetrics();
	/** 是否已收藏 **/
	protected boolean isFavorite;
	/**
	 * Codes sent to mHandler by the favourite requests. The product load uses the literal codes 5
	 * for failure and 1000 for success.
	 */
	private static final int SAVE_SUCCESS = 1;
	private static final int REMOVE_SUCCESS = 499;
	private static final int SAVE_ERROR = 999;
	private static final int REMOVE_ERROR = 500;
	// 评论布局
	private LinearLayout comment;
	/**
	 * The "productInfo" object from the detail reply. It is null until a load succeeds, and the
	 * add-to-cart and share clicks check for that.
	 */
	protected JSONObject object;

	/** 商品id **/
	private String productid;
	/** 商家id **/
	private String shopid;
	/** 是否是估清商品 **/
	private String isguqing;

	/********** Plat相关 **********/
	private UMSocialService mController;

	protected static final int SUBOK = 601;
	protected static final int SUBFAIL = 602;
	protected String successOrderID = "";
	protected String TAG = "NewShopDetailAcitivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_shop_detail);
		mContext = this;
		getWidthPixels();
		// productid and shopid are sent with the detail request. The sold-out state in setValue is
		// read from the reply's own isguqing field.
		productid = getIntent().getStringExtra("productid");
		isguqing = getIntent().getStringExtra("isguqing");
		shopid = getIntent().getStringExtra("shopid");
		AppManager.getAppManager().addActivity(this);
		// initBanner must run before initView. The load result reaches setValue through mHandler, and
		// setValue uses viewFlipper and mPcon, which are set here.
		initBanner();
		initView();
	}

	@Override
	protected void onResume() {
		// Refreshes the cart badge whenever the screen returns, for example after the cart screen
		// changes the list. onResume follows onCreate, so the badge view is already bound here.
		myOrderNum
				.setText(new StringBuilder(String.valueOf(Utils
						.getShopCardNumber())).toString());
		super.onResume();
	}

	@Override
	public void initView() {
		initTitle();
		loading = (LinearLayout) findViewById(R.id.theme_loading_layout);
		shopName = (TextView) findViewById(R.id.shop_name);
		slodNum = (TextView) findViewById(R.id.sold_num);
		price = (TextView) findViewById(R.id.price);
		starLevel = (TextView) findViewById(R.id.star_level);
		shoucangImg = (ImageView) findViewById(R.id.shoucang_img);
		shoucangText = (TextView) findViewById(R.id.shoucang_text);
		commentNum = (TextView) findViewById(R.id.comment_num);
		myOrder = (ImageView) findViewById(R.id.my_order);
		myOrder.setOnClickListener(this);
		myOrderNum = (TextView) findViewById(R.id.my_order_num);
		addShopCard = (Button) findViewById(R.id.add_shop_card);
		addShopCard.setOnClickListener(this);
		webView = (WebView) findViewById(R.id.webview);
		// Configures the WebView right after it is found. Product HTML is loaded into it later by
		// setValue.
		loadingWeb();
		shoucangLayout = (LinearLayout) findViewById(R.id.shoucang_layout);
		shoucangLayout.setOnClickListener(this);
		sub = (ImageView) findViewById(R.id.sub);
		add = (ImageView) findViewById(R.id.add);
		number = (TextView) findViewById(R.id.number);
		sub.setOnClickListener(this);
		add.setOnClickListener(this);
		comment = (LinearLayout) findViewById(R.id.comment);
		comment.setOnClickListener(this);
		// The result comes back as a message to mHandler, so setValue runs after initView returns.
		// By then fb below has been set.
		getProductInfo();
		load = new FinalLoad();
		// Without an SD card fb stays null, and addImgforVf adds image views with no picture
		// loaded.
		if (load.existSDCard()) {
			fb = load.initFinalBitmap(mContext);
		} else {
			Toast.makeText(mContext, "SD卡不存在", Toast.LENGTH_SHORT).show();
		}
		super.initView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		/** 使用SSO授权必须使用该方法 **/
		UMSsoHandler ssoHandler = mController == null ? null : mController
				.getConfig().getSsoHandler(requestCode);
		// A null handler means this result is not from a share SSO login (no share service is made here).
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/** 初始化title **/
	private void initTitle() {
		back = (ImageView) findViewById(R.id.gohome_btn);
		back.setOnClickListener(this);
		titleName = (TextView) findViewById(R.id.title_name);
		titleName.setText("商品详情");
		shopCart = (TextView) findViewById(R.id.shop_cart);
		share = (TextView) findViewById(R.id.share);
		share.setVisibility(View.VISIBLE);
		shopCart.setOnClickListener(this);
		share.setOnClickListener(this);
	}

	/** 设置具体数据 **/
	@Override
	public void setValue() {
		// Only the showpic URL goes into imgList, so the carousel gets one image from each load.
		imgList.add(object.optString("showpic"));
		for (int i = 0; i < imgList.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("showpic", imgList.get(i));
			flipperImgUrls.add(map);
		}

		// Delivery settings are stored in Myshared. sendflag "1" keeps the reply's sendprice, and
		// any other value stores "0.00". If the key is absent, earlier stored values stay as they
		// were.
		if (object.has("sendflag")) {
			Myshared.saveData("sendflag", object.optString("sendflag"));
			if (object.optString("sendflag").equals("1")) {
				Myshared.saveData("sendprice", object.optString("sendprice"));
			} else {
				Myshared.saveData("sendprice", "0.00");
			}
		}

		// Only "1" enables buying. Any other value, including a missing field that optString reads
		// as "", shows 已售罄 with a quantity of 0 and disables the buttons.
		if (object.optString("isguqing").equals("1")) {
			addShopCard.setBackgroundResource(R.drawable.red_background);
			addShopCard.setEnabled(true);
			addShopCard.setText("加入购物车");
			// currentNumber starts at 1, so a product on sale opens with quantity 1.
			number.setText(new StringBuilder(String.valueOf(currentNumber))
					.toString());
			sub.setEnabled(true);
			add.setEnabled(true);
		} else {
			addShopCard.setEnabled(false);
			addShopCard.setText("已售罄");
			number.setText("0");
			sub.setEnabled(false);
			add.setEnabled(false);
		}
		initLunBo();
		// 判断该购物车中购物车数量
		if (DHotelApplication.shopCardEntities.size() == 0) {
			myOrderNum.setText("0");
		} else if (DHotelApplication.shopCardEntities.size() != 0
				&& DHotelApplication.shopCardEntities.get(0).getShopid()
						.equals(object.optString("shopid"))) {
			myOrderNum
					.setText(new StringBuilder(String.valueOf(Utils
							.getShopCardNumber())).toString());
		} else if (DHotelApplication.shopCardEntities.size() != 0
				&& !DHotelApplication.shopCardEntities.get(0).getShopid()
						.equals(object.optString("shopid"))) {
			DHotelApplication.shopCardEntities.clear();
			myOrderNum.setText("0");
		}

		shopName.setText(object.optString("productname"));
		// optInt returns 0 when sell_isshow is missing, which hides the sold count.
		if (object.optInt("sell_isshow") == 1) {
			slodNum.setText("已售" + object.optString("buynum") + "件");
		} else {
			slodNum.setVisibility(View.GONE);
		}
		price.setText("￥：" + object.optString("price") + "元");
		starLevel.setText(object.optString("starlevel"));
		// When isfav is missing or empty, the icon keeps its layout state and isFavorite stays
		// false.
		if (object.has("isfav") && object.optString("isfav") != null
				&& !object.optString("isfav").equals("")) {
			if (Integer.valueOf(object.optString("isfav")) == 0) {
				shoucangImg.setImageResource(R.drawable.shoucang);
				shoucangText.setText("未收藏");
			} else {
				shoucangImg.setImageResource(R.drawable.yishoucang);
				shoucangText.setText("已收藏");
				isFavorite = true;
			}
		}
		commentNum
				.setText(new StringBuilder(String.valueOf(object
						.optString("comNum"))).append("评论").toString());
		// The product description is shown as HTML decoded as UTF-8, with no base URL.
		webView.loadDataWithBaseURL(null, object.optString("content"),
				"text/html", "utf-8", null);
		loading.setVisibility(View.GONE);
		super.setValue();
	}

	private void initLunBo() {
		addImgforVf();
		// With a single image, the page dots are hidden. The count is still set so that index 0 is
		// valid.
		if (flipperImgUrls.size() == 1) {
			mPcon.setVisibility(View.GONE);
		}
		mPcon.setCount(flipperImgUrls.size());
		mPcon.generatePageControl(0);
	}

	/** 获取手机分辨率 **/
	private void getWidthPixels() {
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		width = metrics.widthPixels;
		height = metrics.heightPixels;
	}

	/**
	 * 将Imag添加进ViewFlipper
	 * 
	 * @return void
	 */
	private void addImgforVf() {
		for (int i = 0; i < flipperImgUrls.size(); i++) {
			ImageView img = null;
			img = new ImageView(this);// new出imageView的对象
			LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(
					width, height / 3);
			img.setLayoutParams(Params);// 设置imageView的宽高
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			// An empty URL skips loading, but the blank view is still added so that the view count
			// matches the dot count.
			if (fb != null && !"".equals(flipperImgUrls.get(i).get("showpic"))) {
				fb.display(img, flipperImgUrls.get(i).get("showpic").toString());// 加载图片
			}
			viewFlipper.addView(img);// 添加view
		}
	}

	/** 记录选择的商品数量 **/
	private int currentNumber = 1;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/*
		 * 评论布局
		 */
		case R.id.comment:
			// Opens the comment list for this product, with producttype "2".
			Intent intent = new Intent(this, ConmentListActivity.class);
			intent.putExtra("producttype", "2");
			intent.putExtra("productid", productid);
			startActivity(intent);
			break;
		// 返回
		case R.id.gohome_btn:
			finish();
			break;
		// 点击购物车
		case R.id.my_order:
			Intent intent1 = new Intent();
			// The cart screen opens only when the shared cart list has entries. Otherwise a toast
			// is shown.
			if (DHotelApplication.shopCardEntities.size() != 0) {
				intent1.setClass(this, NewShopCartctivity.class);
				startActivity(intent1);
			} else {
				Utils.ShowToast(this, "您的购物车空空如也，请往购物车里添加商品");
			}
			break;
		// 减
		case R.id.sub:
			// The lower bound is 0. A shown 1 becomes 0, and a press at 0 keeps 0 and greys the
			// minus icon. currentNumber records the value before the change.
			currentNumber = Integer.valueOf(number.getText().toString());
			if (currentNumber > 0) {
				number.setText("" + (currentNumber - 1));
				add.setImageResource(R.drawable.img_jia_red);
			} else {
				sub.setImageResource(R.drawable.img_jian_hui);
				add.setImageResource(R.drawable.img_jia_red);
			}
			break;
		// 加
		case R.id.add:
			currentNumber = Integer.valueOf(number.getText().toString());
			// The upper bound is 100. A shown 99 becomes 100, and a press at 100 keeps 100 and
			// greys the plus icon.
			if (currentNumber < 100) {
				number.setText("" + (currentNumber + 1));
				sub.setImageResource(R.drawable.img_jian_red);
			} else {
				sub.setImageResource(R.drawable.img_jian_red);
				add.setImageResource(R.drawable.img_jia_hui);
			}
			break;
		// 收藏功能
		case R.id.shoucang_layout:
			// The icon and isFavorite change only when mHandler receives a success code from the
			// request.
			if (!isFavorite) {
				saveFavoriteProduct();
			} else {
				removeFavoriteProduct();
			}
			break;
		case R.id.add_shop_card:
			// Nothing is added while the product has not loaded.
			if (object == null) {
				break;
			}
			// If the product is already in the cart, the shown quantity is added to the stored
			// count at currrentPosition. For example, stored "2" plus shown 3 becomes "5".
			// Otherwise a new entry is added.
			if (isHaveProductid()) {
				int num1 = Integer.valueOf(number.getText().toString());
				int num2 = Integer.valueOf(DHotelApplication.shopCardEntities
						.get(currrentPosition).getNumber());
				DHotelApplication.shopCardEntities.get(currrentPosition)
						.setNumber(new StringBuilder(String.valueOf(num1 + num2)).toString());
				Utils.ShowToast(this, "加入购物车成功");
			} else {
				addShopCard();
			}
			UtilsDebug.Log(
					"tag",
					new StringBuilder(String.valueOf(
							DHotelApplication.shopCardEntities.size()))
							.append(DHotelApplication.shopCardEntities
									.toString()).toString());
			// Runs for both branches. When the animation ends, the badge number is raised by the
			// shown quantity.
			doAnimation(v);
			break;
		/** 分享 **/
		case R.id.share:
			// Sharing needs a stored weixinid and a loaded product, and passes type 2 with the
			// product fields.
			if (!Myshared.getString("weixinid", "").equals("")
					&& object != null) {
				Utils.shareContent(2, object.optString("productid"), this,
						object.optString("productname"),
						object.optString("content"),
						object.optString("showpic"));
			}
			break;
		}
	}

	/**
	 * The start x is replaced with half the screen width, and y is the button's window y plus 40
	 * px, so the ball starts near the centre above the button.
	 */
	private void doAnimation(View v) {
		int[] start_location = new int[2];// 一个整型数组，用来存储按钮的在屏幕的X、Y坐标
		v.getLocationInWindow(start_location);// 获取按钮在屏幕的X、Y坐标
		start_location[0] = width / 2;
		start_location[1] += 40;
		ImageView buyImg = new ImageView(this);// buyImg是动画的图片
		buyImg.setImageResource(R.drawable.bj_999_bj);// 设置buyImg的图片
		setAnim(buyImg, start_location);// 开始执行动画
	}

	/** 已加入购物车的该商品所在位置 **/
	private int currrentPosition;

	/** 判断该商品是否已经加入过购物车 **/
	public boolean isHaveProductid() {
		// Linear search by productid that stores the first matching index in currrentPosition. On
		// false, currrentPosition keeps its old value, and onClick reads it only after a true
		// result. It needs object to be set.
		for (int i = 0; i < DHotelApplication.shopCardEntities.size(); i++) {
			if (DHotelApplication.shopCardEntities.get(i).getProductid()
					.equals(object.optString("productid"))) {
				currrentPosition = i;
				return true;
			}
		}
		return false;
	}

	/** 获取list集合内容 并标记数量 **/
	private void addShopCard() {// 将购买的商品添加到购物车集合
		// Builds a cart entry from the reply's string fields, with the quantity taken from the
		// text on screen.
		ShopCardEntity shopCardEntity = new ShopCardEntity();
		shopCardEntity.setNumber(number.getText().toString());
		shopCardEntity.setProductid(object.optString("productid"));
		shopCardEntity.setShopImg(object.optString("showpic"));
		shopCardEntity.setShopid(object.optString("shopid"));
		shopCardEntity.setShopName(object.optString("productname"));
		shopCardEntity.setShopPrice(object.optString("price"));
		shopCardEntity.setExpressfee(object.optString("expressfee"));
		shopCardEntity.setIsdelivery(object.optString("isdelivery"));
		shopCardEntity.setIsdeliverypay(object.optString("isdeliverypay"));
		DHotelApplication.shopCardEntities.add(shopCardEntity);
		UtilsDebug.Log("---------------",
				DHotelApplication.shopCardEntities.toString());
		Utils.ShowToast(this, "加入购物车成功");
	}

	private void initBanner() {
		viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
		mPcon = (PageControlView) findViewById(R.id.list_line_pageControl);
		// Gives mPcon its two dot drawables for the page indicator.
		mPcon.setImgs(R.drawable.circle_02, R.drawable.circle_01);
		gestureDetector = new GestureDetector(
				new GestureDetector.OnGestureListener() {

					@Override
					public boolean onSingleTapUp(MotionEvent e) {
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

					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						// A positive velocityX means a swipe to the right and shows the previous
						// image. Zero or negative shows the next one. Rescheduling the task makes
						// auto-advance wait a full 3 s after a swipe.
						if (velocityX > 0) {
							viewFlipper
									.setInAnimation(getApplicationContext(),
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
							viewFlipper
									.setInAnimation(getApplicationContext(),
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
						// onTouch below returns true whatever this returns, so the flipper always
						// receives the whole gesture.
						return false;
					}

					@Override
					public boolean onDown(MotionEvent e) {
						return false;
					}

				});
		handler = new UIHandler();
		// Starts before any data arrives. The task's size check keeps it idle until the carousel
		// has more than one image.
		timer.schedule(timerTask, 3000, 3000);
		viewFlipper.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				gestureDetector.onTouchEvent(event);
				return true;
			}
		});
	}

	/**
	 * Runs on the Timer thread, so it only posts message 0 for UIHandler to act on.
	 */
	private class pictureTimerTask extends TimerTask {
		@Override
		public void run() {
			if (flipperImgUrls.size() > 1) {
				handler.sendEmptyMessage(0);
			}
		}
	}

	class UIHandler extends Handler {
		public UIHandler() {
		}

		public UIHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// Drops any ticks still queued, so a backlog cannot flip several images at once.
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

	/**
	 * indexMove加
	 */
	private void indexMoveNext() {
		// Wraps forward. With 3 images, dot 2 goes back to 0.
		if (currentPicNewsDot >= flipperImgUrls.size() - 1) {
			currentPicNewsDot = 0;
			mPcon.generatePageControl(currentPicNewsDot);
		} else {
			mPcon.generatePageControl(++currentPicNewsDot);
		}
	}

	/**
	 * indexMove减
	 */
	private void indexMovePrevious() {
		// Wraps backward. With 3 images, dot 0 goes to 2.
		if (currentPicNewsDot <= 0) {
			currentPicNewsDot = flipperImgUrls.size() - 1;
			mPcon.generatePageControl(currentPicNewsDot);
		} else {
			mPcon.generatePageControl(--currentPicNewsDot);
		}
	}

	/**
	 * 获取该商品的信息
	 */
	public void getProductInfo() {
		// The code starts as 5 (failure) and becomes 1000 only after productInfo parses. A null
		// response sends 5, and so does a JSONException, since the code is still 5.
		final Message msg = new Message();
		msg.what = 5;
		String url = ServerUrl.BASE_URL + ServerUrl.SHOPS_DETAILS;
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("productid", productid);
			params.put("userid", Myshared.getUserId());
			params.put("shopid", shopid);
			HttpRequester request = new HttpRequester();
			HttpRespons hr = request.sendPost(url, params);
			if (hr != null) {
				hr.getCode();
				UtilsDebug.Log("###########################", hr.getContent().toString());
				UtilsDebug.Log("OrderActivity", hr.getContent().toString());
				JSONObject json = new JSONObject(hr.getContent().toString());
				// A reply without a "productInfo" object throws here and shows the failure toast.
				object = json.getJSONObject("productInfo");
				msg.what = 1000;
			}
			mHandler.sendMessage(msg);
		} catch (IOException e) {
			e.printStackTrace();
			msg.what = 5;
			mHandler.sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * 保存收藏的商品
	 */
	public void saveFavoriteProduct() {
		// Without a connection, what is set to 0 but the message is never sent, so nothing on
		// screen changes.
		final Message msg = new Message();
		msg.what = SAVE_SUCCESS;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;

		} else {
			RequestParams pa = new RequestParams();
			pa.put("userid", Myshared.getUserId());
			pa.put("clientid", Myshared.getString("clientid", ""));
			pa.put("productid", productid);

			MyRestClient.post(ServerUrl.SAVE_FAVORITE_PRODUCT, pa,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject object) {
							try {
								UtilsDebug.Log(TAG, object.toString());
								String sucFlag = object.optString("sucFlag");
								// Because what starts as SAVE_SUCCESS, any numeric sucFlag ends in
								// the success message. A non-numeric flag, including a missing one
								// read as "", throws and sends SAVE_ERROR.
								if (Integer.valueOf(sucFlag) == 1) {
									msg.what = SAVE_SUCCESS;
								}
							} catch (Exception e) {
								UtilsDebug.Log(TAG, "异常" + e.getMessage());
								msg.what = SAVE_ERROR;
							}
							mHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable error, String content) {
							msg.what = SAVE_ERROR;
							mHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable e, JSONObject errorResponse) {
							msg.what = SAVE_ERROR;
							mHandler.sendMessage(msg);
							super.onFailure(e, errorResponse);
						}

					});
		}
	}

	/**
	 * 取消收藏的商品
	 */
	public void removeFavoriteProduct() {
		final Message msg = new Message();
		// what starts as SAVE_SUCCESS, so a numeric sucFlag other than 1 sends code 1. mHandler
		// then shows 收藏成功 and sets isFavorite to true. A flag of 1 sends REMOVE_SUCCESS.
		msg.what = SAVE_SUCCESS;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;

		} else {
			RequestParams pa = new RequestParams();
			pa.put("userid", Myshared.getUserId());
			pa.put("productid", productid);

			MyRestClient.post(ServerUrl.REMOVE_FAVORITEP_RODUCT, pa,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject object) {
							try {
								UtilsDebug.Log(TAG, object.toString());
								String sucFlag = object.optString("sucFlag");
								if (Integer.valueOf(sucFlag) == 1) {
									msg.what = REMOVE_SUCCESS;
								}
							} catch (Exception e) {
								UtilsDebug.Log(TAG, "异常" + e.getMessage());
								msg.what = REMOVE_ERROR;
							}
							mHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable error, String content) {
							msg.what = REMOVE_ERROR;
							mHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable e, JSONObject errorResponse) {
							msg.what = REMOVE_ERROR;
							mHandler.sendMessage(msg);
							super.onFailure(e, errorResponse);
						}

					});
		}
	}

	/**
	 * Built when the activity is constructed on the UI thread, so every result updates views
	 * there. It handles codes 1, 5, 499, 500, 999 and 1000.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SAVE_SUCCESS:
				Utils.ShowToast(NewShopDetailAcitivity.this, "收藏成功");
				shoucangImg.setImageResource(R.drawable.yishoucang);
				shoucangText.setText("已收藏");
				isFavorite = true;
				break;
			// 商品信息加载失败
			case 5:
				Utils.ShowToast(NewShopDetailAcitivity.this, "加载失败，请重新加载");
				// A failed load shows the loading layout again and does not retry.
				loading.setVisibility(View.VISIBLE);
				break;
			case REMOVE_SUCCESS:
				Utils.ShowToast(NewShopDetailAcitivity.this, "取消收藏成功");
				shoucangImg.setImageResource(R.drawable.shoucang);
				shoucangText.setText("未收藏");
				isFavorite = false;
				break;
			case REMOVE_ERROR:
				Utils.ShowToast(NewShopDetailAcitivity.this, "取消失败");
				break;
			case SAVE_ERROR:
				Utils.ShowToast(NewShopDetailAcitivity.this, "收藏失败");
				break;
			// 商品信息加载成功
			case 1000:
				setValue();
				// setValue already hides the loading layout. Hiding it here again keeps success
				// handling in one place.
				loading.setVisibility(View.GONE);
				break;

			}
		};
	};

	@SuppressLint("NewApi")
	private void loadingWeb() {
		// 设置支持缩放
		WebSettings webSettings = webView.getSettings();
		// Zoom and JavaScript are enabled for the product HTML. The background is made transparent
		// so the layout shows through.
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setJavaScriptEnabled(true);
		webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.setVerticalScrollBarEnabled(false); // 垂直不显示
		webView.setVerticalScrollbarOverlay(false); // 垂直也不能复写
		webView.setHorizontalScrollBarEnabled(false); // 水平不显示
		webView.setHorizontalScrollbarOverlay(false); // 水平不能复写
		webView.setBackgroundColor(Color.parseColor("#00000000")); // 背景透明

	}

	// 抛物线
	private ViewGroup anim_mask_layout;// 动画层

	/**
	 * @Description: 创建动画层
	 * @return
	 */
	private ViewGroup createAnimLayout() {
		// Adds a new full-screen transparent LinearLayout to the decor view on each call, so the
		// ball can fly above all content.
		ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
		LinearLayout animLayout = new LinearLayout(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setId(Integer.MAX_VALUE);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;

	}

	/**
	 * Places the view with left and top margins equal to the start point, so the translation
	 * begins there.
	 */
	private View addViewToAnimLayout(final ViewGroup vg, final View view,
			int[] location) {
		int x = location[0];
		int y = location[1];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);
		return view;

	}

	private void setAnim(final View v, int[] start_location) {
		anim_mask_layout = null;
		anim_mask_layout = createAnimLayout(); // 动画层
		anim_mask_layout.addView(v);// 把动画小球添加到动画层
		final View view = addViewToAnimLayout(
				anim_mask_layout, v,
				start_location);

		int[] end_location = new int[2];// 这是用来存储购物车图标在屏幕中的X、Y坐标
		myOrder.getLocationInWindow(end_location);// myOrder是购物车图标

		// Offset from start to the cart icon. For example, a start of (540, 1500) and a cart at
		// (60, 1800) give endX -480 and endY 300.
		int endX = end_location[0] - start_location[0];// 动画位移的X坐标
		int endY = end_location[1] - start_location[1];// 动画位移的y坐标

		// X moves at a steady rate while Y speeds up, so the ball follows a falling arc.
		TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX,
				0, 0);

		translateAnimationX.setInterpolator(new LinearInterpolator());
		translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);

		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0,
				0, endY);

		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);

		// false lets each child keep its own interpolator. The 600 ms duration set below applies
		// to both children.
		AnimationSet set = new AnimationSet(false);

		set.setFillAfter(false);
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);
		set.setDuration(600);// 动画的执行时间
		view.startAnimation(set);

		// 动画监听事件
		set.setAnimationListener(new Animation.AnimationListener() {
			// 动画的开始
			@Override
			public void onAnimationStart(Animation animation) {
				v.setVisibility(View.VISIBLE);
			}

			// 动画的结束
			@Override
			public void onAnimationEnd(Animation animation) {
				// Badge becomes shown quantity plus current badge, for example 3 + 2 = 5. Both
				// texts are always numeric from the code above.
				v.setVisibility(View.GONE);
				int num = Integer.parseInt(number.getText().toString());
				int shopCardNum = Integer.parseInt(myOrderNum.getText()
						.toString());
				myOrderNum.setText(new StringBuilder(String.valueOf(
						num + shopCardNum)).toString());
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
	}
}
