/*
 * Shows one photography project. loadData posts the project id, the reply becomes a ProjectModel,
 * and mHandler's code 1000 runs setValue on the main thread to fill the views and the image
 * carousel. The carousel is a ViewFlipper that a Timer advances every 3 seconds through UIHandler
 * and that fling gestures move either way, with the page dots kept in step by currentPicNewsDot.
 * The favourite star flips at once, and revertCollect undoes it when the request fails. Booking
 * needs a time slot, picked in SelectPicPopupWindow from the serviceTimeModel that getServerTime
 * fetches, and an address returned by SelectAddressActivity; submitOrder checks both, submits, and
 * on success opens PhotographOrderActivity with the new order id.
 */
package com.hr.activity.personal.photography;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.hr.DHotelApplication;
import com.hr.activity.ImageShowActivity;
import com.hr.activity.LoginActivity;
import com.hr.activity.mypersonal.NailArtCommentListActivity;
import com.hr.activity.personal.nailart.NailtechnicianInfoActivity;
import com.hr.activity.personal.nailart.SelectAddressActivity;
import com.hr.adapter.ServerTimeAdapter;
import com.hr.base.BaseActivity;
import com.hr.entity.GroupBuy;
import com.hr.entity.MomentsEntity;
import com.hr.entity.personaltailor.Address;
import com.hr.entity.personaltailor.Artificer;
import com.hr.entity.personaltailor.Order;
import com.hr.entity.personaltailor.ServiceScope;
import com.hr.entity.personaltailor.ServiceTime;
import com.hr.entity.personaltailor.UseInfo;
import com.hr.entity.personaltailor.po.PtOrderDetails;
import com.hr.httpmodel.personaltailor.ProjectModel;
import com.hr.httpmodel.personaltailor.ServiceTimeModel;
import com.hr.net.MyRestClient;
import com.hr.util.AppManager;
import com.hr.util.Constants;
import com.hr.util.FinalLoad;
import com.hr.util.Helper;
import com.hr.util.JsonUtils;
import com.hr.util.Myshared;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.hr.widgets.PageControlView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.jalmevex.zibo.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

//摄影作品详情
public class PhotographyDetailActivity extends BaseActivity implements
		OnClickListener {
	private static final String TAG = "GroupBuyDetailActivity";
	private TextView price, oldprice, shopname, info, payedtime, payed,
			subscribetime, username, grade, didnumber, curprice, comment,
			order_number, picnumber, address, project_info, xuzhi,
			perfect_picnumber, negative;
	private ViewFlipper viewFlipper;
	private LinearLayout loading, comment_layout, user_layout, saddr_layout,
			stime_layout;
	private View back;
	private TextView title, rules, serverscope;
	private ImageView share, favirate, imageView1, civ_cover_pic,iv_nail_right;
	ArrayList<GroupBuy> groupList = new ArrayList<GroupBuy>();
	/**
	 * Slots of the day currently shown in the popup. The grid adapter reads this list, and
	 * onItemClick takes the chosen slot's text from it, so it must always hold the list for
	 * indexPositon.
	 */
	ArrayList<ServiceTime> timelist = new ArrayList<ServiceTime>();
	/** 加载图片 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/** 小圆点(表示新闻) */
	protected int currentPicNewsDot = 0;// 现在图片所指示的点

	/**
	 * One Timer serves the whole activity. Flings cancel and replace only timerTask, and onDestroy
	 * cancels the timer itself so no ticks arrive after the activity is gone.
	 */
	private Timer timer = new Timer();
	/**
	 * Replaced with a new instance on every fling, because a TimerTask that has been cancelled or
	 * already scheduled cannot be scheduled again.
	 */
	private TimerTask timerTask = new pictureTimerTask();
	/**
	 * Filled in setValue from the project album, in step with contents: entry i of each list
	 * belongs to the same album picture.
	 */
	ArrayList<String> flipperImgUrls = new ArrayList<String>();
	private FinalBitmap fb;
	private int length;
	private int width;
	/** 淡入淡出，力度识别 */
	private GestureDetector gestureDetector;
	/**
	 * Built in initPop on the main thread, so its no-argument constructor binds it to the main
	 * looper. Timer ticks from the timer thread reach the ViewFlipper through it.
	 */
	private UIHandler handler;
	private PageControlView mPcon;
	private DisplayMetrics metrics = new DisplayMetrics();
	private int height;
	protected Dialog ad;
	/**
	 * Passed to SelectAddressActivity as flagPosition; this class never assigns it any value other
	 * than -1.
	 */
	protected int flagposition = -1;
	private FinalLoad load;
	private ServerTimeAdapter adapter;
	public ColorStateList color1, color2;
	/**
	 * Day tab (0 to 3) whose slots timelist holds. onItemClick uses it to look up the chosen
	 * slot's status in serviceTimeModel.
	 */
	private int indexPositon = 0;
	/**
	 * dispatchMessage is overridden, so every message lands here regardless of callbacks. Codes: 0
	 * means no network, 1000 means project loaded, 4 and 5 mean fetch failed, 400 and 402 mean submit
	 * failed, and 401 means the order was created.
	 */
	Handler mHandler = new Handler()
	{

		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			// Code 0 can arrive from loadData, getServerTime or the favourite button, before any
			// submit has created dlgProgress, hence the null check.
			case 0:
				Utils.ShowToast(mContext, "请检查您的网络!");
				loading.setVisibility(View.GONE);
				if (dlgProgress != null) {
					dlgProgress.dismiss();
				}
				break;
			case 1000:// 加载数据
				setValue();
				break;
			case 4:// 获取数据失败
			case 5:
				Utils.ShowToast(mContext, "获取失败!");
				loading.setVisibility(View.GONE);
				break;
			
			// The submit codes are sent only by submit, which runs after submitOrder has created
			// dlgProgress, so dismiss needs no null check here.
			case Constants.SUBMIT_ERROR:
				mHandler.removeMessages(Constants.SUBMIT_ERROR);
				dlgProgress.dismiss();
				Utils.ShowToast(mContext, "提交失败！");
				break;
			case Constants.SUBMIT_SUC:
				mHandler.removeMessages(Constants.SUBMIT_SUC);
				dlgProgress.dismiss();
				Utils.ShowToast(mContext, "提交成功！");
				// orderId was stored by submit's success callback before SUBMIT_SUC was sent; it
				// stays 0 if the reply had no orderId.
				Intent intent = new Intent(mContext,
						PhotographOrderActivity.class).putExtra("orderid",
						orderId + "");
				startActivity(intent);
				break;
			case Constants.SUBMIT_FAIL:
				mHandler.removeMessages(Constants.SUBMIT_FAIL);
				dlgProgress.dismiss();
				Utils.ShowToast(mContext, "提交失败！");
				break;
			}
		}
		
	};
	private TextView buytime;
	/**
	 * Set only in onActivityResult; submit reads its name, phone, address and coordinates.
	 */
	private Address adrEntity;
	private String adrStr;
	private String telStr;
	private String usernameStr;
	private ProgressDialog dlgProgress;
	/**
	 * Written from the orderGenerate reply and read when the order page is opened.
	 */
	protected int orderId;
	private String projectid;
	protected ProjectModel project;
	/**
	 * Intro text for each carousel picture, in the same order as flipperImgUrls; handed to
	 * ImageShowActivity as the picture notes.
	 */
	protected ArrayList<String> contents =new ArrayList<String>();
	/**
	 * Stays null until a getServerTime call succeeds; the time row click uses null to decide
	 * between fetching slots and opening the popup.
	 */
	protected ServiceTimeModel serviceTimeModel;
	private Artificer artificer;
	private Context mContext;
	private DHotelApplication application;
	private DisplayImageOptions options;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photography_detail);
		AppManager.getAppManager().addActivity(this);
		projectid = getIntent().getStringExtra("projectid");
		application = (DHotelApplication) getApplicationContext();
		mContext=this;
		// Screen size must be known before setValue adds carousel images, because each image is
		// sized from width and height.
		getWidthPixels();
		// Views are bound before loadData, because mHandler's replies show toasts and hide the
		// loading layout.
		initView();
		loadData();
	}

	private void loadData() {
		// Starts at what 1. mHandler has no case for 1, so a reply whose code is not 0 changes
		// nothing on screen.
		final Message msg = new Message();
		msg.what = 1;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;
			mHandler.sendMessage(msg);
		} else {
			RequestParams params = new RequestParams();
			// Concatenating with the empty string turns a missing projectid extra into the text
			// null.
			params.put("projectId", projectid + "");
			params.put("token", Myshared.getToken());
			MyRestClient.post("personaltailor/searchProjectDetails", params,
					new JsonHttpResponseHandler() {
						public void onSuccess(JSONObject ob1) {
							UtilsDebug.Log(TAG, ob1.toString());
							project = JsonUtils
									.deserializeAsObject(ob1.toString(),
											ProjectModel.class);
							// Only code 0 counts as loaded; the message goes out either way, and
							// onSuccess runs on the thread that made the request, so the UI work
							// waits for mHandler.
							if (project.code == 0) {
								msg.what = 1000;
							}
							mHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable error, String content) {
							// Both failure overloads send 5, which shows the fetch-failed toast
							// and hides the loading layout.
							msg.what = 5;
							mHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable e,
								JSONObject errorResponse) {
							msg.what = 5;
							mHandler.sendMessage(msg);
							super.onFailure(e, errorResponse);
						}
					});
		}
	}

	@Override
	public void initView() {
		initTitle();
		load = new FinalLoad();
		// 判断是否存在SD卡
		if (load.existSDCard()) {
			fb = load.initFinalBitmap(mContext);
		} else {
			Toast.makeText(mContext, "sd卡不存在", Toast.LENGTH_SHORT).show();
		}
		// Options for the artificer's head picture: head_icon stands in while it loads, when the
		// URL is empty and when loading fails, and a RoundedBitmapDisplayer with radius 100 rounds
		// the corners.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.head_icon).showImageForEmptyUri(R.drawable.head_icon)
		.showImageOnFail(R.drawable.head_icon).cacheInMemory(true)
		.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(100)).build();
		// initPop also schedules the first timer task, so automatic scrolling is armed before any
		// pictures exist; the task posts nothing while fewer than two URLs are loaded.
		initPop();
		 loading= (LinearLayout) findViewById(R.id.theme_loading_layout);
		 price = (TextView) findViewById(R.id.price);
		 oldprice = (TextView) findViewById(R.id.oldprice);
		 shopname = (TextView) findViewById(R.id.shopname);
		 info = (TextView) findViewById(R.id.info);
		 payedtime = (TextView) findViewById(R.id.payedtime);
		 payed = (TextView) findViewById(R.id.payed);
		 subscribetime = (TextView) findViewById(R.id.subscribetime);
		 address = (TextView) findViewById(R.id.address);
		username = (TextView) findViewById(R.id.username);
		civ_cover_pic = (ImageView) findViewById(R.id.civ_cover_pic);
		grade = (TextView) findViewById(R.id.grade);
		didnumber = (TextView) findViewById(R.id.didnumber);
		curprice = (TextView) findViewById(R.id.curprice);
		order_number = (TextView) findViewById(R.id.tv_nail_num);

		comment_layout = (LinearLayout) findViewById(R.id.comment_layout);
		user_layout = (LinearLayout) findViewById(R.id.user_layout);
		saddr_layout=(LinearLayout) findViewById(R.id.saddr_layout);
		stime_layout=(LinearLayout) findViewById(R.id.stime_layout);
		serverscope = (TextView) findViewById(R.id.serverscope);
		comment = (TextView) findViewById(R.id.comment);
		picnumber = (TextView) findViewById(R.id.picnumber);
		project_info = (TextView) findViewById(R.id.project_info);
		xuzhi = (TextView) findViewById(R.id.xuzhi);
		perfect_picnumber = (TextView) findViewById(R.id.perfect_picnumber);
		negative = (TextView) findViewById(R.id.negative);
		iv_nail_right = (ImageView) findViewById(R.id.iv_nail_right);
		iv_nail_right.setVisibility(View.GONE);
		comment_layout.setOnClickListener(this);
		user_layout.setOnClickListener(this);
		saddr_layout.setOnClickListener(this);
		stime_layout.setOnClickListener(this);
	}

	@Override
	public void setValue() {
		// Prefetches the service time slots with flag false, so a later tap on the time row can
		// open the popup without waiting.
		getServerTime(false);
		if (project != null&&project.data!=null) {
			artificer=project.data.getArtificer();
			// Each album entry adds its picture URL and its intro at the same index, keeping the
			// two lists aligned for the image viewer.
			for (int i = 0; i < project.data.getAlbum().size(); i++) {
				flipperImgUrls.add(project.data.getAlbum().get(i).getShowpic());
				contents.add(project.data.getAlbum().get(i).getIntro());
			}
			// Must run after the loop, because initLunBo builds one ImageView and one page dot per
			// URL collected.
			initLunBo();
			price.setText("￥"+Utils.get2Double(project.data.getPrice().doubleValue()));
			payed.setText(project.data.getPurchaseCount() + "");
			if (!project.data.getIntro().equals("")) {
				info.setText(project.data.getIntro());
			} else {
				info.setVisibility(View.GONE);
			}
			if (project.data.getServiceTime() != null) {
				// Minutes to hours, as the list shows them: 150 gives "2.5小时". From 24 hours on,
				// whole days: 1500 gives 25 hours, which becomes 1 and shows "1.0天".
				float time = project.data.getServiceTime().floatValue() / 60;
				if (time >= 24) {
					time = (int) time / 24;
					payedtime.setText(time + 
							"天");
				} else {
					payedtime.setText(time + "小时");
				}

			}
			shopname.setText(project.data.getTitle());
			picnumber.setText(project.data.getTips() + "张");
			price = (TextView) findViewById(R.id.price);
			oldprice = (TextView) findViewById(R.id.oldprice);
			oldprice.setText("￥"
					+ Utils.get2Double(project.data.getPriceMarket().doubleValue()));
			// Paint.setFlags replaces the whole flag set, so the market price paint keeps only the
			// strike-through flag.
			oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			
			username.setText(project.data.getArtificer().getRealname());
			imageLoader.displayImage(project.data.getArtificer().getShowpic(), civ_cover_pic, options);
			project_info.setText(project.data.getAdditional());
			xuzhi.setText(project.data.getDetails());
			// A missing use info shows 0 for both the finished photo count and the negative count,
			// rather than leaving those fields blank.
			UseInfo useInfo = project.data.getUseInfo();
			if (useInfo!=null) {
				perfect_picnumber.setText(useInfo.getPhotoFinishingNumber()+"张");
				negative.setText(useInfo.getPhotoFilmNumber()+"张");
			}else {
				perfect_picnumber.setText("0张");
				negative.setText("0张");
			}
			if (artificer!=null) {
				grade.setText(artificer.getLevelName());
				curprice.setText("均价：￥"+Utils.get2Double(artificer.getAveragePrice().doubleValue()));
				order_number.setText(""+artificer.getCountOrder());
				// getScope joins the artificer's service area names with the Chinese enumeration
				// comma.
				serverscope.setText(getScope());
				comment.setText("顾客评价(" + artificer.getCountGeneral() + ")");
			}
			
			// isFavorites 1 shows the xing star; any other value shows top_xing. The click
			// listener in initTitle flips between the same two images.
			if (project.data != null && project.data.isFavorites() == 1) {
				favirate.setImageResource(R.drawable.xing);
			} else {
				favirate.setImageResource(R.drawable.top_xing);
			}
		}
	
		
		loading.setVisibility(View.GONE);
		title.setFocusable(true);
		title.setFocusableInTouchMode(true);
		title.requestFocus();
	}
	/**
	 * Joins area names with a separator between entries but not after the last one: areas A, B and
	 * C give A、B、C. A null or empty scope list gives the empty string.
	 */
	public String getScope() {
		String address = "";
		if (artificer.getScopeList()!=null) {
			for(int i=0;i<artificer.getScopeList().size();i++)
			{
				ServiceScope serviceScope=artificer.getScopeList().get(i);
				if (i<artificer.getScopeList().size()-1) {
					address+=serviceScope.getAreaName()+"、";
				}else {
					address+=serviceScope.getAreaName();
				}
			}
			return address;
		}
		return address;
	}
	private void initTitle() {
		title = (TextView) findViewById(R.id.title_name);
		 back = (ImageView) findViewById(R.id.gohome_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		title.setText("作品详情");
		 share = (ImageView) findViewById(R.id.share);

		 favirate = (ImageView) findViewById(R.id.favirate);

		favirate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The icon and the local flag flip before the request is sent, and are put back if
				// the request fails.
				if (!Helper.checkConnection(getApplicationContext())) {
					// Offline, code 0 shows the network toast and leaves the favourite state
					// unchanged.
					mHandler.sendEmptyMessage(0);
				} else if (project != null && project.data!=null&&project.data.isFavorites() == 1) {
					favirate.setImageResource(R.drawable.top_xing);
					Utils.ShowToast(mContext, "取消收藏");
					project.data.setFavorites(0);
					cancleCollect();
				} else if (project != null && project.data != null) {
					favirate.setImageResource(R.drawable.xing);
					project.data.setFavorites(1);
					Utils.ShowToast(mContext, "收藏成功");
					collect();
				}
			}
		});
		share.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Shares only when a weixinid is stored and the project has loaded; otherwise the
				// tap does nothing.
				if(!Myshared.getString("weixinid","").equals("") && project != null && project.data !=null){
					Utils.sharePrivateContent(6,project.data.getId()+"",PhotographyDetailActivity.this,
							project.data.getArtificer().getRealname(),project.data.getTitle(),
							project.data.getShowpic());
				}
			}
		});

	}
	/**
	 * Sent after onClick has already set favorites to 0 and shown the star as empty. On either
	 * failure overload revertCollect(1) restores the favourited state; on success only the reply
	 * is logged.
	 */
	private void cancleCollect() {
		final Message msg = new Message();
		msg.what = 1;
		if(!Helper.checkConnection(getApplicationContext())){
			msg.what = 0;
		}else {
			RequestParams params = new RequestParams();
			params.put("projectId", projectid + "");
			params.put("industryId", application.getIndustryid()+"");
			params.put("token", Myshared.getToken());
			MyRestClient.post("personaltailor/favoritesProjectCancel", params, new JsonHttpResponseHandler(){
				public void onSuccess(JSONObject ob1) {
					UtilsDebug.Log(TAG,ob1.toString());
				}

				@Override
				public void onFailure(Throwable error, String content) {
					revertCollect(1);
				}

				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					revertCollect(1);
					super.onFailure(e, errorResponse);
				}
				
			});
		}
		
		
	}

	/**
	 * Mirror of cancleCollect: favorites was already set to 1, and a failed request rolls it back
	 * with revertCollect(0).
	 */
	private void collect() {
		final Message msg = new Message();
		msg.what = 1;
		if(!Helper.checkConnection(getApplicationContext())){
			msg.what = 0;
		}else {
			RequestParams params = new RequestParams();
			params.put("projectId", projectid + "");
			params.put("industryId", application.industryid+"");
			params.put("token", Myshared.getToken());
			MyRestClient.post("personaltailor/favoritesProjectOk", params, new JsonHttpResponseHandler(){
				public void onSuccess(JSONObject ob1) {
					UtilsDebug.Log(TAG,ob1.toString());
				}

				@Override
				public void onFailure(Throwable error, String content) {
					revertCollect(0);
				}

				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					revertCollect(0);
					super.onFailure(e, errorResponse);
				}
			});
		}
		
		
	}

	/**
	 * favorites is the state to restore, not the one that failed. A failed cancel passes 1, which
	 * puts back the xing star and shows the cancel-failed toast; a failed collect passes 0, which
	 * puts back top_xing and shows the collect-failed toast.
	 */
	private void revertCollect(int favorites) {
		if (project != null && project.data != null)
			project.data.setFavorites(favorites);
		favirate.setImageResource(favorites == 1 ? R.drawable.xing : R.drawable.top_xing);
		Utils.ShowToast(mContext, favorites == 1 ? "取消收藏失败" : "收藏失败");
	}

//轮播图
	private class pictureTimerTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the timer thread, so it only posts. With zero or one picture nothing is
			// posted, which stops a lone image from sliding into itself.
			if (flipperImgUrls.size() > 1) {
				handler.sendEmptyMessage(0);
			}
		}

	}

	class UIHandler extends Handler {

		public UIHandler() {
			super();
		}

		public UIHandler(Looper l) {
			super(l);
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {

				// Clears any ticks still queued, so a backlog can never push the flipper forward
				// several pictures in a row.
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
	/** 圆点轮转到下一个 */
	private void indexMoveNext() {
		if (currentPicNewsDot >= flipperImgUrls.size() - 1) {
			currentPicNewsDot = 0;
			mPcon.generatePageControl(currentPicNewsDot);
		} else {
			mPcon.generatePageControl(++currentPicNewsDot);
		}
	}
	/** 圆点轮转到上一个 */
	private void indexMovePrevious() {
		if (currentPicNewsDot <= 0) {
			currentPicNewsDot = flipperImgUrls.size() - 1;
			mPcon.generatePageControl(currentPicNewsDot);
		} else {
			mPcon.generatePageControl(--currentPicNewsDot);
		}
	}
	/**
	 * 初始化广告条
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("ClickableViewAccessibility")
	private void initPop() {
		viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
		mPcon = (PageControlView) findViewById(R.id.list_line_pageControl);
		mPcon.setImgs(R.drawable.circle_01, R.drawable.circle_02);
		/** 淡入淡出，力度识别 */
		gestureDetector = new GestureDetector(new OnGestureListener() {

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

				// A positive X velocity (finger moving right) shows the previous picture; zero or
				// negative shows the next, and the page dot follows in the same direction.
				if (velocityX > 0) {
					viewFlipper.setInAnimation(getApplicationContext(),
							R.anim.push_right_in);
					viewFlipper.setOutAnimation(getApplicationContext(),
							R.anim.push_right_out);
					// Restarting the task after each fling delays the next automatic step until a
					// full 3 seconds after the swipe.
					timerTask.cancel();
					viewFlipper.showPrevious();
					timerTask = new pictureTimerTask();
					timer.schedule(timerTask, 3000, 3000);
					indexMovePrevious();
				} else {
					viewFlipper.setInAnimation(getApplicationContext(),
							R.anim.push_left_in);
					viewFlipper.setOutAnimation(getApplicationContext(),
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
		// 滚动
		handler = new UIHandler();
		// First tick after 3000 ms, then one every 3000 ms until the task or the timer is
		// cancelled.
		timer.schedule(timerTask, 3000, 3000);
		viewFlipper.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				gestureDetector.onTouchEvent(event);
				return true;
			}
		});

	}
	private void initLunBo() {
		// 动态添加图片
		addImgforVf();
		// 如果图片就张就不显示那个下标的点了
		if (flipperImgUrls.size() == 1) {
			mPcon.setVisibility(View.GONE);
		}
		// The count is set even for a single picture, whose dot row was just hidden, and the
		// carousel always starts on dot 0.
		mPcon.setCount(flipperImgUrls.size());
		mPcon.generatePageControl(0);
	}
	private void addImgforVf() {
		for (int i = 0; i < flipperImgUrls.size(); i++) {
			ImageView img = new ImageView(this);

			// 设置view大小 这里设置view的大小是根据屏幕的宽度来的
			LayoutParams Params = new LayoutParams(this.width, this.height / 3);
			// 这里是设置View的大小
			img.setLayoutParams(Params);
			// 这里是不显示类型为全屏显示图片
			img.setScaleType(ScaleType.FIT_XY);
			// Empty URLs and a missing FinalBitmap leave the ImageView blank, but it is still
			// added so the views stay aligned with the dots. Each view is the screen width by a
			// third of the screen height: a 1080 by 1920 screen gives 1080 by 640.
			if (fb != null && !"".equals(flipperImgUrls.get(i))) {
				fb.display(img, flipperImgUrls.get(i));
			}
			viewFlipper.addView(img);

			// 添加view的点击事件
			img.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					MomentsEntity moment;
					Intent intent = new Intent();
					Bundle buile = new Bundle();
					 moment = new MomentsEntity();
					// Every picture hands over the full URL and note lists, not just the tapped
					// one, so ImageShowActivity receives the whole album.
					moment.setImgs(flipperImgUrls);
					moment.setImgNotes(contents);
					buile.putSerializable("MomentsEntity", moment);
					intent.putExtra("mBundle", buile);
					intent.setClass(mContext, ImageShowActivity.class);
					startActivity(intent);
				}
			});
		}
	}
	private void getWidthPixels() {
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		width = metrics.widthPixels;
		height = metrics.heightPixels;
	}
@Override
protected void onDestroy() {
	super.onDestroy();
	// Stops the carousel ticks; a tick already posted to UIHandler can still run once.
	timer.cancel();
	if (ad != null && ad.isShowing()) {
		ad.dismiss();
	}
}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		// Result code 20 is the same one onKeyDown returns for the back key.
		case R.id.gohome_btn:
			setResult(20, intent);
			finish();
			break;

		case R.id.stime_layout:
			if (Myshared.isLogin()) {
				// The popup constructor appends the first day's slots to timelist, so the list is
				// cleared first. Without slots yet, getServerTime(true) fetches them and opens the
				// popup itself.
				if (serviceTimeModel != null) {
					timelist.clear();
					menuWindow = new SelectPicPopupWindow(
							PhotographyDetailActivity.this);
					menuWindow.showAtLocation(
							(View) findViewById(R.id.subscribetime),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				} else {
					getServerTime(true);
				}
			} else {
				Utils.ShowToast(mContext, "请先登录");
				Intent login = new Intent();
				login.putExtra("type", "no");
				login.setClass(mContext, LoginActivity.class);
				startActivity(login);
			}

			break;
		case R.id.saddr_layout:
			intent.setClass(mContext, SelectAddressActivity.class);
			intent.putExtra("flagPosition", flagposition);
			// The reply is picked up by onActivityResult, which checks for result code 200 rather
			// than this request code.
			startActivityForResult(intent, 200);
			break;
		case R.id.comment_layout:
			// The comment list gets an Order with one detail whose project id is this project and
			// id 0. If artificer is null, nothing is opened.
			PtOrderDetails detail=new PtOrderDetails();
			Order order=new Order();
			ArrayList<PtOrderDetails> list=new ArrayList<PtOrderDetails>();
			list.add(detail);
			order.setDetailsList(list);
			if (artificer == null) {
				break;
			}
			order.setArtificerId(artificer.getId());
			order.setId(0);
			order.getDetailsList().get(0).setProjectId(project.data.getId());
			intent.setClass(mContext, NailArtCommentListActivity.class).putExtra("data", order);
			startActivity(intent);
			break;
		case R.id.user_layout:
			intent.setClass(mContext, NailtechnicianInfoActivity.class).putExtra("data",artificer);
			startActivity(intent);
			break;
		default:
			break;
		}

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Sets result 20 and finishes, then still passes the key to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			setResult(20, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request that returns result 200 is read as an address pick; data must then carry an
		// Address under "data".
		if (resultCode == 200) {
			 adrEntity = (Address) data.getSerializableExtra("data");
			address.setText(adrEntity.getAddress());

		}
	}
	private SelectPicPopupWindow menuWindow;// 时间选择窗口
	//时间选择pop
	@SuppressLint("ResourceAsColor")
	public class SelectPicPopupWindow extends PopupWindow implements
			OnClickListener, OnItemClickListener {
private View mMenuView;
		GridView gridView;
		private TextView time1, time2, time3, time4;

		public SelectPicPopupWindow(Activity context) {
			super(context);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mMenuView = inflater.inflate(R.layout.car_server_time_dialog, null);
			gridView = (GridView) mMenuView.findViewById(R.id.gridView1);
			gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			time1 = (TextView) mMenuView.findViewById(R.id.time1);
			time2 = (TextView) mMenuView.findViewById(R.id.time2);
			time3 = (TextView) mMenuView.findViewById(R.id.time3);
			time4 = (TextView) mMenuView.findViewById(R.id.time4);
			// The constructor expects serviceTimeModel.data to have at least four keys and one
			// value list. It appends to timelist, so callers clear timelist first. It opens on day
			// 0, so onItemClick must read day 0 too.
			timelist.addAll((Collection) serviceTimeModel.data.getValues().get(0));
			indexPositon = 0;
			ServerTimeAdapter adapter = new ServerTimeAdapter(
					PhotographyDetailActivity.this, timelist);
			gridView.setAdapter(adapter);
			// The four tab labels come from the first four keys, and tab i+1 shows value list i,
			// so keys and values must line up by index.
			time1.setText((CharSequence) serviceTimeModel.data.getKeys().get(0));
			time2.setText((CharSequence) serviceTimeModel.data.getKeys().get(1));
			time3.setText((CharSequence) serviceTimeModel.data.getKeys().get(2));
			time4.setText((CharSequence) serviceTimeModel.data.getKeys().get(3));
			gridView.setOnItemClickListener(this);
			time1.setOnClickListener(this);
			time2.setOnClickListener(this);
			time3.setOnClickListener(this);
			time4.setOnClickListener(this);
			// 设置SelectPicPopupWindow的View
			this.setContentView(mMenuView);
			// 设置SelectPicPopupWindow弹出窗体的宽
			this.setWidth(LayoutParams.FILL_PARENT);
			// 设置SelectPicPopupWindow弹出窗体的高
			this.setHeight(LayoutParams.WRAP_CONTENT);
			// 设置SelectPicPopupWindow弹出窗体可点击
			this.setFocusable(true);
			// 设置SelectPicPopupWindow弹出窗体动画效果
			this.setAnimationStyle(R.style.AnimBottom);
			// 实例化一个ColorDrawable颜色为半透明
			ColorDrawable dw = new ColorDrawable(0xb0000000);
			// 设置SelectPicPopupWindow弹出窗体的背景
			this.setBackgroundDrawable(dw);
			// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
			mMenuView.setOnTouchListener(new OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {

					// y is relative to mMenuView; releasing above pop_layout's top edge, on the
					// dimmed background, dismisses the popup.
					int height = mMenuView.findViewById(R.id.pop_layout)
							.getTop();
					int y = (int) event.getY();
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (y < height) {
							dismiss();
						}
					}
					return true;
				}
			});
		}



		@SuppressWarnings("deprecation")
		public void setBackGround() {
			time1.setTextColor(getResources().getColor(
					R.color.hui));
			time2.setTextColor(getResources().getColor(
					R.color.hui));
			time3.setTextColor(getResources().getColor(
					R.color.hui));
			time4.setTextColor(getResources().getColor(
					R.color.hui));
		}

		/**
		 * Each tab follows the same steps with its own index: time1 is day 0 and time4 is day 3.
		 * It records indexPositon, refills timelist from that day's slots, rebinds a new adapter
		 * and highlights its own label.
		 */
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.time1: {
				indexPositon=0;
				timelist.clear();
				timelist.addAll((Collection) serviceTimeModel.data.getValues().get(0));
				ServerTimeAdapter adapter = new ServerTimeAdapter(
						PhotographyDetailActivity.this, timelist);
				gridView.setAdapter(adapter);
				setBackGround();
				time1.setTextColor(getResources()
						.getColor(R.color.person_stylecolor));
			
				break;
			}
			case R.id.time2: {
				indexPositon=1;
				timelist.clear();
				timelist.addAll((Collection) serviceTimeModel.data.getValues().get(1));
				ServerTimeAdapter adapter = new ServerTimeAdapter(
						PhotographyDetailActivity.this, timelist);
				gridView.setAdapter(adapter);
				setBackGround();
				time2.setTextColor(getResources()
						.getColor(R.color.person_stylecolor));

				break;
			}
			case R.id.time3: {
				indexPositon=2;
				timelist.clear();
				timelist.addAll((Collection) serviceTimeModel.data.getValues().get(2));
				ServerTimeAdapter adapter = new ServerTimeAdapter(
						PhotographyDetailActivity.this, timelist);
				gridView.setAdapter(adapter);
				setBackGround();
				time3.setTextColor(getResources()
						.getColor(R.color.person_stylecolor));
			
				break;
			}
			case R.id.time4: {
				indexPositon=3;
				timelist.clear();
				timelist.addAll((Collection) serviceTimeModel.data.getValues().get(3));
				ServerTimeAdapter adapter = new ServerTimeAdapter(
						PhotographyDetailActivity.this, timelist);
				gridView.setAdapter(adapter);
				setBackGround();
				time4.setTextColor(getResources()
						.getColor(R.color.person_stylecolor));
				break;
			}
			default:
				break;
			}

		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {	
			// Reads status from serviceTimeModel at indexPositon and text from timelist; both
			// point at the same day because every tab click refills timelist from that index.
			ServiceTime serviceTime=	(ServiceTime) ((List) serviceTimeModel.data.getValues().get(indexPositon)).get(position);
			// Only status 0 can be booked: its text goes into subscribetime, which check and
			// submit later read, and the popup closes. Any other status shows a toast and leaves
			// the popup open.
			if (serviceTime.getStatus()==0) {
				subscribetime.setText(timelist.get(position).getServiceTime());
				dismiss();
			}else {
				Utils.ShowToast(mContext, "不可预约!");
			}

		}

	}
	public void getServerTime(boolean flag) {
		final Message msg = new Message();
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;
			mHandler.sendMessage(msg);
		} else {
			RequestParams params = new RequestParams();
			params.put("industryId", "2");
			params.put("token", Myshared.getToken());
			MyRestClient.post("personaltailor/orderAvailableServiceTime", params,
					new JsonHttpResponseHandler() {
						public void onSuccess(JSONObject ob1) {
							UtilsDebug.Log(TAG, ob1.toString());
							serviceTimeModel = JsonUtils
									.deserializeAsObject(ob1.toString(),
											ServiceTimeModel.class);
							// flag true means the user tapped the time row, so on success the
							// login check and popup logic of onClick run here; setValue passes
							// false and only stores the model.
							if (flag) {
								if (Myshared.isLogin()) {
									if (serviceTimeModel != null) {
										timelist.clear();
										menuWindow = new SelectPicPopupWindow(
												PhotographyDetailActivity.this);
										menuWindow
												.showAtLocation(
														(View) findViewById(R.id.subscribetime),
														Gravity.BOTTOM
																| Gravity.CENTER_HORIZONTAL,
														0, 0);
									} else {
										getServerTime(true);
									}
								} else {
									Utils.ShowToast(mContext, "请先登录");
									Intent login = new Intent();
									login.putExtra("type", "no");
									login.setClass(mContext, LoginActivity.class);
									startActivity(login);
								}
							}
							UtilsDebug.Log(TAG, serviceTimeModel.toString());
						}

						@Override
						public void onFailure(Throwable error, String content) {
							// Failures send 5, the same code as a failed project load, which shows
							// the fetch-failed toast.
							msg.what = 5;
							mHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable e,
								JSONObject errorResponse) {
							msg.what = 5;
							mHandler.sendMessage(msg);
							super.onFailure(e, errorResponse);
						}
					});
		}
	}
	/**
	 * 提交订单
	 * @param v
	 */
	public void submitOrder(View v) {
		// Not logged in opens LoginActivity with type no. When logged in, check must pass before
		// the cancelable progress dialog appears, and that dialog must exist before submit,
		// because mHandler's submit cases dismiss it.
		if (Myshared.isLogin()) {
		if (check()) {
			dlgProgress = ProgressDialog.show(PhotographyDetailActivity.this, null,
					"提交中,稍等...", true);
			dlgProgress.setCancelable(true);
			submit();
		}}else {
			Utils.ShowToast(mContext, "请先登录");
			Intent login = new Intent();
			login.putExtra("type", "no");
			login.setClass(mContext, LoginActivity.class);
			startActivity(login);
		}
	}

	private void submit() {
		final Message msg = new Message();
		// Starts as SUBMIT_FAIL, which stays when the reply lacks data or has a nonzero code;
		// network failures send SUBMIT_ERROR, and only code 0 with data sends SUBMIT_SUC.
		msg.what = Constants.SUBMIT_FAIL;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;
			mHandler.sendMessage(msg);
		} else {
			RequestParams params = new RequestParams();
			params.put("token", Myshared.getToken());
			params.put("agentId", project.data.getAgentId().toString());
			params.put("industryId", application.getIndustryid()+"");
			params.put("industryCategoryId", project.data.getIndustryCategoryId().toString());
			params.put("provinceId", project.data.getProvinceId().toString());
			params.put("cityId", project.data.getCityId().toString());
			params.put("areaId", project.data.getAreaId().toString());
			params.put("userName", adrEntity.getRealname());
			params.put("userPhone", adrEntity.getMobile());
			// The address sent joins the picked address and its service address with a comma.
			params.put("userAddress", adrEntity.getAddress()+","+adrEntity.getServerAddress());
			params.put("userLongitude", adrEntity.getLon());
			params.put("userLatitude", adrEntity.getLat());
			params.put("artificerId", artificer.getId().toString());
			// The time text is the slot that onItemClick wrote into subscribetime.
			params.put("serviceTimeStr", subscribetime.getText().toString());
			params.put("projectId", project.data.getId().toString());
			params.put("projectNumber", "1");

			MyRestClient.post("personaltailor/orderGenerate", params,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(JSONObject ob) {
							UtilsDebug.Log(TAG, ob.toString());
							try {
								// A code 0 reply without orderId still counts as success, with
								// orderId left at its previous value.
								if (ob.has("data")) {
									int code = ob.getInt("code");
									if (code == 0) {
										JSONObject json = ob.getJSONObject("data");
										if (json.has("orderId")) {
											orderId = json.getInt("orderId");
										}
										msg.what = Constants.SUBMIT_SUC;
										

									}
									
								}
								mHandler.sendMessage(msg);
							} catch (JSONException e) {
								// A JSONException sends no message, so the progress dialog stays
								// until the user cancels it, which setCancelable(true) allows.
								e.printStackTrace();
							}

						}

						@Override
						public void onFailure(Throwable error, String content) {
							// Both failure overloads send SUBMIT_ERROR, which dismisses the dialog
							// and shows the submit-failed toast.
							msg.what = Constants.SUBMIT_ERROR;
							mHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable e,
								JSONObject errorResponse) {
							msg.what = Constants.SUBMIT_ERROR;
							mHandler.sendMessage(msg);
							super.onFailure(e, errorResponse);
						}
					});
		}
	}
	/**
	 * Checks the time first and then the address, so with both missing only the time toast
	 * appears. Either field counts as filled once it has any text.
	 */
	private boolean check() {
		if (subscribetime.getText().toString().length() > 0) {
			if (address.getText().toString().length() > 0) {
				return true;
			} else {
				Utils.ShowToast(mContext, "请选择预约地址！");
				return false;
			}
		} else {
			Utils.ShowToast(mContext, "请选择预约时间！");
			return false;
		}
	}
}
