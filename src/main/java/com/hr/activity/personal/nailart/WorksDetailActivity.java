/*
 * Shows the detail page of one service project, loaded by the "projectid" extra, and lets a
 * logged-in user pick a quantity, a service time slot and an address, toggle a favourite, share,
 * and submit an order. loadData posts the project request, and its callback sends message 1000 to
 * mHandler, which runs setValue to fill the views and then prefetches the user's address count.
 * setValue also prefetches available service times into serviceTimeModel, which
 * SelectPicPopupWindow needs before it can build its day tabs and slot grid. submitOrder checks
 * that a time and an address are shown, then submit posts the order, and mHandler opens the
 * confirmation screen with the returned orderId. Most network results reach the UI as mHandler
 * message codes, while the favourite and service-time callbacks change views directly.
 */
package com.hr.activity.personal.nailart;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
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
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.hr.DHotelApplication;
import com.hr.activity.LoginActivity;
import com.hr.activity.mypersonal.NailArtCommentListActivity;
import com.hr.adapter.ServerTimeAdapter;
import com.hr.base.BaseActivity;
import com.hr.entity.OrderEnty;
import com.hr.entity.personaltailor.Address;
import com.hr.entity.personaltailor.Artificer;
import com.hr.entity.personaltailor.Order;
import com.hr.entity.personaltailor.ServiceScope;
import com.hr.entity.personaltailor.ServiceTime;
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
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the loaded project, the chosen address and time slot, and the picture-carousel state as
 * fields that the click handlers and network callbacks read and write, so most methods depend on
 * the project having loaded first.
 */
public class WorksDetailActivity extends BaseActivity implements OnClickListener {
	protected static final String TAG = "WorksDetailActivity";
	private TextView price;
	private TextView didnumber;
	private TextView info;
	private TextView payedtime;
	private TextView personnumber;
	private TextView keep;
	private TextView subscribetime;
	private TextView address;
	private TextView username;
	private ProgressDialog dlgProgress;
	private DHotelApplication application;
	private UIHandler handler;
	private ViewFlipper viewFlipper;
	private GestureDetector gestureDetector;
	private PageControlView mPcon;

	private TextView grade;
	private TextView curprice;
	private TextView order_number;
	private TextView major;
	private TextView communication;
	private TextView time_keeping;
	private TextView serverscope;
	private TextView comment;
	private LinearLayout comment_layout;

	// 选择数量
	private ImageView add;
	private ImageView sub;
	private TextView unitprice, totalservicetime, totalprice;
	private TextView buynumber;

	public ColorStateList color1, color2;

	// 收藏 分享
	private ImageView favirate;

	private ImageView back, share;
	private TextView title;
	private int width;
	private int height;

	/**
	 * Index of the highlighted carousel dot; indexMoveNext and indexMovePrevious keep it between 0
	 * and flipperImgUrls.size() - 1, wrapping at either end.
	 */
	protected int currentPicNewsDot = 0;
	/**
	 * The task is cancelled and replaced by a new instance on each fling, because a TimerTask that
	 * has been cancelled cannot be scheduled again; timer itself is cancelled in onDestroy.
	 */
	private Timer timer = new Timer();
	private TimerTask timerTask = new pictureTimerTask();
	private Context mContext;
	private FinalLoad load;
	private FinalBitmap fb;
	private LinearLayout user_layout, saddr_layout, stime_layout;
	private SelectPicPopupWindow menuWindow;
	protected ServiceTimeModel serviceTimeModel;
	/**
	 * Backing list shared with each ServerTimeAdapter; it is cleared before a popup is built and
	 * on each tab switch, so it holds only one day's slots at a time.
	 */
	ArrayList<ServiceTime> timelist = new ArrayList<ServiceTime>();
	/**
	 * Day tab (0 to 3) whose slots the popup grid shows; onItemClick uses it to look up the tapped
	 * slot in serviceTimeModel.
	 */
	private int indexPositon;
	private String projectid;
	private ProjectModel project;
	private Artificer artificer;
	/**
	 * Carousel image URLs; setValue adds the project's single show picture, so the carousel
	 * normally has one page.
	 */
	ArrayList<String> flipperImgUrls = new ArrayList<String>();
	ArrayList<String> contents = new ArrayList<String>();
	private DisplayMetrics metrics = new DisplayMetrics();
	/**
	 * Main-thread dispatcher for network results: 0 no connection, 1 and 5 fetch failure, the
	 * SUBMIT codes for the order result, 1000 project loaded. Each case first removes any queued
	 * message with the same code, so duplicates do not repeat a toast.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				mHandler.removeMessages(0);
				Utils.ShowToast(mContext, "请检查您当前的网络！");
				break;
			case 1:
				mHandler.removeMessages(1);
				Utils.ShowToast(mContext, "获取失败！");
				break;
			case 5:
				mHandler.removeMessages(5);
				Utils.ShowToast(mContext, "获取失败！");
				break;
			case Constants.SUBMIT_ERROR:
				mHandler.removeMessages(Constants.SUBMIT_ERROR);
				dlgProgress.dismiss();
				Utils.ShowToast(mContext, "提交失败！");
				break;
			case Constants.SUBMIT_SUC:
				mHandler.removeMessages(Constants.SUBMIT_SUC);
				dlgProgress.dismiss();
				Utils.ShowToast(mContext, "提交成功！");
				// orderId was stored by submit's success callback just before SUBMIT_SUC was sent,
				// so the confirmation screen gets the new order's id along with the project data.
				Intent intent = new Intent(mContext, OrderAffirmActivity.class).putExtra("orderid", orderId + "");
				intent.putExtra("data", project.data);
				startActivity(intent);
				break;
			case Constants.SUBMIT_FAIL:
				mHandler.removeMessages(Constants.SUBMIT_FAIL);
				dlgProgress.dismiss();
				Utils.ShowToast(mContext, "提交失败！");
				break;
			// The views are filled before the loading overlay is hidden. getAddress(false) only
			// records how many addresses the user has in length, so a later address tap can choose
			// a screen without another request.
			case 1000:
				mHandler.removeMessages(1000);
				setValue();
				loading.setVisibility(View.GONE);
				if (Myshared.isLogin())
					getAddress(false);
				break;
			default:
				break;
			}
		}
	};
	private LinearLayout loading;
	private Address adrEntitty;
	private OrderEnty orderEnty;
	private ImageView civ_cover_pic;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	/**
	 * Position passed to SelectAddressActivity; nothing in this class changes it from -1.
	 */
	private int flagposition = -1;
	private String adrStr;
	private String usernameStr;
	private String telStr;
	/**
	 * Number of saved addresses, or -1 while it has not been fetched; the address row tap fetches
	 * it first when it is still -1.
	 */
	protected int length = -1;
	/**
	 * Filled from the orderGenerate response; it keeps its previous value (0 at first) if the
	 * response has no orderId.
	 */
	protected int orderId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_worksdetail);
		AppManager.getAppManager().addActivity(this);
		application = (DHotelApplication) getApplicationContext();
		mContext = this;
		getWidthPixels();
		// "OrderEnty" is optional; when present its name, phone, address and time prefill the
		// booking fields in setValue.
		projectid = getIntent().getStringExtra("projectid");
		orderEnty = (OrderEnty) getIntent().getSerializableExtra("OrderEnty");
		initView();
		loadData();
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.head_icon)
				.showImageForEmptyUri(R.drawable.head_icon).showImageOnFail(R.drawable.head_icon).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(100)).build();

	}

	@Override
	public void initView() {
		super.initView();
		initTitle();
		initPop();
		loading = (LinearLayout) findViewById(R.id.theme_loading_layout);
		loading.setVisibility(View.VISIBLE);
		price = (TextView) findViewById(R.id.price);
		didnumber = (TextView) findViewById(R.id.didnumber);
		info=(TextView) findViewById(R.id.info);
		payedtime = (TextView) findViewById(R.id.payedtime);
		personnumber = (TextView) findViewById(R.id.personnumber);
		keep = (TextView) findViewById(R.id.keep);
		subscribetime = (TextView) findViewById(R.id.subscribetime);
		address = (TextView) findViewById(R.id.address);
		username = (TextView) findViewById(R.id.username);
		civ_cover_pic = (ImageView) findViewById(R.id.civ_cover_pic);
		grade = (TextView) findViewById(R.id.grade);
		curprice = (TextView) findViewById(R.id.curprice);
		order_number = (TextView) findViewById(R.id.tv_nail_num);
		major = (TextView) findViewById(R.id.major);
		communication = (TextView) findViewById(R.id.communication);
		time_keeping = (TextView) findViewById(R.id.time_keeping);
		serverscope = (TextView) findViewById(R.id.serverscope);
		comment = (TextView) findViewById(R.id.comment);
		comment_layout = (LinearLayout) findViewById(R.id.comment_layout);
		user_layout = (LinearLayout) findViewById(R.id.user_layout);
		saddr_layout = (LinearLayout) findViewById(R.id.saddr_layout);
		stime_layout = (LinearLayout) findViewById(R.id.stime_layout);

		buynumber = (TextView) findViewById(R.id.number);
		add = (ImageView) findViewById(R.id.add);
		sub = (ImageView) findViewById(R.id.sub);
		unitprice = (TextView) findViewById(R.id.unitprice);
		totalservicetime = (TextView) findViewById(R.id.totalservicetime);
		totalprice = (TextView) findViewById(R.id.totalprice);
		add.setOnClickListener(this);
		sub.setOnClickListener(this);
		comment_layout.setOnClickListener(this);
		user_layout.setOnClickListener(this);
		saddr_layout.setOnClickListener(this);
		stime_layout.setOnClickListener(this);

	}

	/**
	 * A Message is created per call with what = 1. It becomes 0 with no connection, 1000 when the
	 * server code is 0, and 5 on HTTP failure. A reply with a non-zero code keeps 1, which shows
	 * the fetch-failed toast.
	 */
	private void loadData() {
		final Message msg = new Message();
		msg.what = 1;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;
			loading.setVisibility(View.GONE);
			mHandler.sendMessage(msg);
		} else {
			RequestParams params = new RequestParams();
			params.put("projectId", projectid + "");
			params.put("token", Myshared.getToken());
			MyRestClient.post("personaltailor/searchProjectDetails", params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject response) {
					UtilsDebug.Log(TAG, response.toString());
					// The response is parsed into project before the code is checked, so project
					// is replaced even when the server reports an error.
					project = JsonUtils.deserializeAsObject(response.toString(), ProjectModel.class);
					if (project.code == 0) {
						msg.what = 1000;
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

	@Override
	public void setValue() {
		super.setValue();
		if (Myshared.isLogin())
			getServerTime(false);
		if (project != null && project.data != null) {
			artificer = project.data.getArtificer();
			flipperImgUrls.add(project.data.getShowpic());
			initLunBo();
			price.setText("￥" + Utils.get2Double(project.data.getPrice().doubleValue()));
			didnumber.setText(project.data.getPurchaseCount() + "人做过");
			// An empty intro hides the intro view rather than showing a blank line.
			if(!project.data.getIntro().equals("")){
				info.setText(project.data.getIntro());
			}else{
				info.setVisibility(View.GONE);
			}
			payedtime.setText(project.data.getServiceTime() + "分钟");
			personnumber.setText(project.data.getServiceMinimumNum() + "人起");
			keep.setText("保持:" + project.data.getTips() + "天");
			// The quantity starts at the project's minimum, and updateUserOprete will not go below
			// it.
			buynumber.setText(String.valueOf(project.data.getServiceMinimumNum()));
			username.setText(project.data.getArtificer().getRealname());
			imageLoader.displayImage(project.data.getArtificer().getShowpic(), civ_cover_pic, options);
			unitprice.setText("￥" + Utils.get2Double(project.data.getPrice().doubleValue()));
			// Totals are quantity times unit values; for example, a minimum of 2 and a 60-minute
			// service give "120分钟", and 2 × 88.0 gives 176.0, which is passed to Utils.get2Double
			// for the price text.
			totalservicetime.setText(String
					.valueOf(project.data.getServiceMinimumNum() * project.data.getServiceTime()) + "分钟");
			totalprice.setText("￥"
					+ Utils.get2Double(project.data.getServiceMinimumNum() * project.data.getPrice().doubleValue()));
			if (artificer != null) {
				grade.setText(artificer.getLevelName());
				curprice.setText("均价：￥" + Utils.get2Double(artificer.getAveragePrice().doubleValue()));
				major.setText(artificer.getScoreProfessional() + "");
				communication.setText(artificer.getScoreCommunication() + "");
				time_keeping.setText(artificer.getScorePunctual() + "");
				order_number.setText(artificer.getCountOrder() + "");
				serverscope.setText(getScope());
				comment.setText("顾客评价(" + artificer.getCountGeneral() + ")");
			}
			// Values from the passed order are kept in usernameStr, adrStr and telStr because
			// submit sends them when no address was picked on this screen.
			if (orderEnty != null) {
				usernameStr = orderEnty.getUsername();
				adrStr = orderEnty.getAddress();
				telStr = orderEnty.getPhoneNum();
				address.setText(adrStr);
				subscribetime.setText(orderEnty.getTime() + "");
			}

			if (project.data != null ){
				// isFavorites() is 1 when favourited and 0 otherwise; the filled star or the
				// outline star is chosen to match.
				if(project.data.isFavorites() == 1){
					//收藏标示符 1为已经收藏　0为未收藏
					favirate.setImageResource(R.drawable.xing);
				}else{
					favirate.setImageResource(R.drawable.top_xing);
				}
			}
		}

	}

	/**
	 * Joins the artificer's service area names with "、", with none after the last; for example,
	 * areas A, B, C give "A、B、C". A null or empty scope list gives "". artificer must be non-null,
	 * which setValue checks before calling this.
	 */
	public String getScope() {
		String address = "";
		if (artificer.getScopeList() != null) {
			for (int i = 0; i < artificer.getScopeList().size(); i++) {
				ServiceScope serviceScope = artificer.getScopeList().get(i);
				if (i < artificer.getScopeList().size() - 1) {
					address += serviceScope.getAreaName() + "、";
				} else {
					address += serviceScope.getAreaName();
				}
			}
			return address;
		} else {
			return address;
		}
	}

	/**
	 * Wires the title bar. The favourite button is optimistic: it flips the icon and the local
	 * flag at once, then sends the request, and the request's failure handler restores both
	 * through revertCollect.
	 */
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
				//收藏
				if (!Myshared.isLogin()) {
					Utils.ShowToast(mContext, "请先登录");
					Intent intent = new Intent();
					intent.putExtra("type", "no");
					intent.setClass(mContext, LoginActivity.class);
					startActivity(intent);
				}else if (!Helper.checkConnection(getApplicationContext())) {
					mHandler.sendEmptyMessage(0);
				}else{
					if (project != null && project.data != null && project.data.isFavorites() == 1) {
						favirate.setImageResource(R.drawable.top_xing);
						Utils.ShowToast(mContext, "取消收藏");
						project.data.setFavorites(0);
						cancleCollect();
					}else if (project != null && project.data != null) {
						favirate.setImageResource(R.drawable.xing);
						Utils.ShowToast(mContext, "收藏成功");
						project.data.setFavorites(1);
						collect();
					}
				}
			}
		});

		share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//分享至 微信
				if (!Myshared.getString("weixinid", "").equals("") && project != null && project.data != null) {
					Utils.sharePrivateContent(4, "" + project.data.getId(), WorksDetailActivity.this, project.data.getArtificer().getRealname(), project.data.getTitle(), project.data.getShowpic());
				}
			}
		});

	}

	/**
	 * Sends the un-favourite request with projectId, industryId and token. Success only logs the
	 * response. Either failure form restores the favourited state with revertCollect(1).
	 */
	private void cancleCollect() {
		final Message msg = new Message();
		msg.what = 1;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;
		} else {
			RequestParams params = new RequestParams();
			params.put("projectId", projectid + "");
			params.put("industryId", application.getIndustryid() + "");
			params.put("token", Myshared.getToken());
			MyRestClient.post("personaltailor/favoritesProjectCancel", params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject response) {
					UtilsDebug.Log(TAG, response.toString());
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
	 * favorites is the state to restore: 1 after a failed cancel and 0 after a failed favourite.
	 * The icon, the local flag and the failure toast are all chosen from it.
	 */
	private void revertCollect(int favorites) {
		if (project != null && project.data != null)
			project.data.setFavorites(favorites);
		favirate.setImageResource(favorites == 1 ? R.drawable.xing : R.drawable.top_xing);
		Utils.ShowToast(mContext, favorites == 1 ? "取消收藏失败" : "收藏失败");
	}

	/**
	 * Same request shape as cancleCollect but to the favourite endpoint, reading industryId from
	 * the application field directly. Either failure form restores the not-favourited state with
	 * revertCollect(0).
	 */
	private void collect() {
		final Message msg = new Message();
		msg.what = 1;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;
		} else {
			RequestParams params = new RequestParams();
			params.put("projectId", projectid + "");
			params.put("industryId", application.industryid + "");
			params.put("token", Myshared.getToken());
			MyRestClient.post("personaltailor/favoritesProjectOk", params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject response) {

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

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.gohome_btn:
			// Result code 20 is also set by onKeyDown for the back key, so the calling screen sees
			// the same code for either way back.
			setResult(20, intent);
			finish();
			break;
		case R.id.stime_layout:
			if (Myshared.isLogin()) {
				// If the times have not been fetched yet, getServerTime(true) fetches them and
				// opens the popup in its callback. Otherwise timelist is cleared first, because
				// the popup constructor appends the first day's slots to it.
				if (serviceTimeModel == null) {
					getServerTime(true);
				} else {
					timelist.clear();
					menuWindow = new SelectPicPopupWindow(this);
					menuWindow.showAtLocation((View) this.findViewById(R.id.subscribetime), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			} else {
				Utils.ShowToast(mContext, "请先登录");
				intent.putExtra("type", "no");
				intent.setClass(mContext, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.saddr_layout:
			if (Myshared.isLogin()) {
				// length decides the target: -1 fetches the count first and navigates in
				// getAddress's callback, more than 0 opens address selection, and 0 opens the
				// add-address screen. Both use request code 200.
				if (length != -1) {
					if (length > 0) {
						// 跳转选择地址
						intent.setClass(mContext, SelectAddressActivity.class);
						intent.putExtra("flagPosition", flagposition);
						startActivityForResult(intent, 200);
					} else {
						// 跳转添加地址
						intent.setClass(mContext, AddAddressActivity.class);
						startActivityForResult(intent, 200);
					}
				} else {
					getAddress(true);
				}

			} else {
				Utils.ShowToast(mContext, "请先登录");
				intent.putExtra("type", "no");
				intent.setClass(mContext, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.comment_layout:
			// Builds an Order with id 0 and one detail that holds the project id, plus the
			// artificer id, as the "data" extra for the comment list. project.data and artificer
			// must already be loaded.
			PtOrderDetails detail = new PtOrderDetails();
			detail.setId(project.data.getId());
			Order order = new Order();
			ArrayList<PtOrderDetails> list = new ArrayList<>();
			list.add(detail);
			order.setDetailsList(list);
			order.setArtificerId(artificer.getId());
			order.setId(0);
			order.getDetailsList().get(0).setProjectId(project.data.getId());
			intent.setClass(mContext, NailArtCommentListActivity.class).putExtra("data", order);
			startActivity(intent);
			break;
		case R.id.sub:
			updateUserOprete(2);
			break;
		case R.id.add:
			updateUserOprete(1);
			break;
		case R.id.user_layout:
			intent.setClass(mContext, NailtechnicianInfoActivity.class).putExtra("data",artificer);
			startActivity(intent);
			break;
		}
	}

	/**
	 * type 1 adds one, and any other value subtracts one. The current count is read back from the
	 * quantity TextView. Subtracting stops at the service minimum: with a minimum of 2, a shown 3
	 * becomes 2 and a shown 2 stays 2. There is no upper limit.
	 */
	private void updateUserOprete(int type) {
		int number = Integer.parseInt(buynumber.getText().toString());

		if (type == 1) {// +
			updateNumber(number + 1);
		} else {// -
			if (number > project.data.getServiceMinimumNum()) {
				updateNumber(number - 1);
			}

		}
	}

	/**
	 * Rewrites the quantity and both totals from the same number; for example, 3 with a 45-minute
	 * service gives "135分钟". Nothing changes until the project has loaded.
	 */
	private void updateNumber(int number) {
		if (project != null && project.data != null) {
			buynumber.setText(String.valueOf(number));
			totalservicetime.setText(String.valueOf(number * project.data.getServiceTime()) + "分钟");
			totalprice.setText("￥" + Utils.get2Double(number * project.data.getPrice().doubleValue()));
		}
	}

	@SuppressLint("ResourceAsColor")
	public class SelectPicPopupWindow extends PopupWindow implements OnClickListener, OnItemClickListener {

		private View mMenuView;

		private TextView time1;

		private TextView time2;

		private TextView time3;

		private TextView time4;

		GridView gridView;

		public SelectPicPopupWindow(Activity context) {
			super(context);

			// Without a loaded time model, only a failure toast is shown and the popup gets no
			// content view.
			if (serviceTimeModel != null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				mMenuView = inflater.inflate(R.layout.car_server_time_dialog, null);
				gridView = (GridView) mMenuView.findViewById(R.id.gridView1);
				gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

				time1 = (TextView) mMenuView.findViewById(R.id.time1);
				time2 = (TextView) mMenuView.findViewById(R.id.time2);
				time3 = (TextView) mMenuView.findViewById(R.id.time3);
				time4 = (TextView) mMenuView.findViewById(R.id.time4);
				
				// The popup always opens on the first day; its slots are appended to timelist,
				// which the caller has just cleared.
				indexPositon = 0;
				if (serviceTimeModel != null && serviceTimeModel.data != null
						&& serviceTimeModel.data.getValues() != null && serviceTimeModel.data.getValues().size() > 0) {
					timelist.addAll(serviceTimeModel.data.getValues().get(0));
					ServerTimeAdapter adapter = new ServerTimeAdapter(WorksDetailActivity.this, timelist);
					gridView.setAdapter(adapter);
				}
				
				// Tabs beyond the number of day keys are hidden; for example, three keys leave
				// time4 GONE.
				boolean hasKeys = serviceTimeModel.data != null && serviceTimeModel.data.getKeys() != null;
				TextView[] tabs = { time1, time2, time3, time4 };
				for (int i = 0; i < tabs.length; i++) {
					if (hasKeys && i < serviceTimeModel.data.getKeys().size()) {
						tabs[i].setText(serviceTimeModel.data.getKeys().get(i));
					} else {
						tabs[i].setVisibility(View.GONE);
					}
				}
				// 设置按钮监听
				gridView.setOnItemClickListener(this);
	
				time1.setOnClickListener(this);
				time2.setOnClickListener(this);
				time3.setOnClickListener(this);
				time4.setOnClickListener(this);

				this.setContentView(mMenuView);
				this.setWidth(LayoutParams.FILL_PARENT);

				this.setHeight(LayoutParams.WRAP_CONTENT);

				this.setFocusable(true);

				this.setAnimationStyle(R.style.AnimBottom);

				// Semi-transparent black background behind the popup content.
				ColorDrawable dw = new ColorDrawable(0xb0000000);

				this.setBackgroundDrawable(dw);

				mMenuView.setOnTouchListener(new OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {

						// A release above the top of pop_layout, in the dimmed area, dismisses the
						// popup. Returning true consumes every touch on the root view.
						int height = mMenuView.findViewById(R.id.pop_layout).getTop();
						int y = (int) event.getY();
						if (event.getAction() == MotionEvent.ACTION_UP) {
							if (y < height) {
								dismiss();
							}
						}
						return true;
					}
				});
			}else{
				Utils.ShowToast(mContext, "获取失败！");
			}

		}

		/**
		 * Resets all four tabs to the grey colour so that only the tab just chosen is highlighted
		 * afterwards.
		 */
		public void setBackGround() {
			time1.setTextColor(getResources().getColor(R.color.hui));
			time2.setTextColor(getResources().getColor(R.color.hui));
			time3.setTextColor(getResources().getColor(R.color.hui));
			time4.setTextColor(getResources().getColor(R.color.hui));
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.time1:
				indexPositon = 0;
				timelist.clear();
				timelist.addAll(serviceTimeModel.data.getValues().get(0));
				ServerTimeAdapter adapter = new ServerTimeAdapter(WorksDetailActivity.this, timelist);
				gridView.setAdapter(adapter);

				setBackGround();
				time1.setTextColor(getResources().getColor(R.color.person_stylecolor));
				break;
			case R.id.time2:
				indexPositon = 1;
				timelist.clear();
				timelist.addAll(serviceTimeModel.data.getValues().get(1));
				ServerTimeAdapter a = new ServerTimeAdapter(WorksDetailActivity.this, timelist);
				gridView.setAdapter(a);

				setBackGround();
				time2.setTextColor(getResources().getColor(R.color.person_stylecolor));
				break;
			case R.id.time3:
				indexPositon = 2;
				timelist.clear();
				timelist.addAll(serviceTimeModel.data.getValues().get(2));
				ServerTimeAdapter b = new ServerTimeAdapter(WorksDetailActivity.this, timelist);
				gridView.setAdapter(b);

				setBackGround();
				time3.setTextColor(getResources().getColor(R.color.person_stylecolor));
				break;
			case R.id.time4:
				indexPositon = 3;
				timelist.clear();
				timelist.addAll(serviceTimeModel.data.getValues().get(3));
				ServerTimeAdapter c = new ServerTimeAdapter(WorksDetailActivity.this, timelist);
				gridView.setAdapter(c);

				setBackGround();
				time4.setTextColor(getResources().getColor(R.color.person_stylecolor));
				break;
			}

		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// Status is read from the model at the current tab and tapped position, which matches
			// timelist because timelist was filled from the same day. Only status 0 accepts the
			// slot, and its text then becomes the serviceTimeStr that submit sends.
			ServiceTime time = serviceTimeModel.data.getValues().get(indexPositon).get(position);
			if (time.getStatus() == 0) {
				subscribetime.setText(timelist.get(position).getServiceTime());
				dismiss();
			} else {
				Utils.ShowToast(mContext, "不可预约!");
			}

		}

	}

	/**
	 * FinalBitmap is created only when external storage is present; otherwise fb stays null and
	 * addImgforVf adds carousel images without loading a picture into them.
	 */
	private void initPop() {
		load = new FinalLoad();
		if (load.existSDCard()) {
			fb = load.initFinalBitmap(mContext);
		} else {
			Toast.makeText(mContext, "SD卡不存在", Toast.LENGTH_SHORT).show();
		}

		this.viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
		mPcon = (PageControlView) findViewById(R.id.list_line_pageControl);
		mPcon.setImgs(R.drawable.circle_02, R.drawable.circle_01);

		this.gestureDetector = new GestureDetector(new OnGestureListener() {
			public boolean onDown(MotionEvent e) {
				return false;
			}

			public void onShowPress(MotionEvent e) {
			}

			public void onLongPress(MotionEvent e) {
			}

			// A positive horizontal velocity (a swipe to the right) shows the previous image, and
			// a negative one shows the next. The auto-advance task is replaced so its 3-second
			// wait starts again after each manual swipe.
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (velocityX > 0) {
					viewFlipper.setInAnimation(getApplicationContext(), R.anim.push_right_in);
					viewFlipper.setOutAnimation(getApplicationContext(), R.anim.push_right_out);
					timerTask.cancel();
					viewFlipper.showPrevious();
					timerTask = new pictureTimerTask();
					timer.schedule(timerTask, 3000, 3000);
					indexMovePrevious();
				} else {
					viewFlipper.setInAnimation(getApplicationContext(), R.anim.push_left_in);
					viewFlipper.setOutAnimation(getApplicationContext(), R.anim.push_left_out);
					timerTask.cancel();
					viewFlipper.showNext();
					timerTask = new pictureTimerTask();
					timer.schedule(timerTask, 3000, 3000);
					indexMoveNext();
				}
				return false;
			}

			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				return false;
			}

			public boolean onSingleTapUp(MotionEvent e) {
				return false;
			}
		});

		this.handler = new UIHandler();
		// The first task runs after 3 seconds and then every 3 seconds.
		timer.schedule(timerTask, 3000, 3000);
		viewFlipper.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// The touch is consumed by returning true so that the gesture detector receives
				// the whole down–move–up sequence it needs to detect a fling.
				gestureDetector.onTouchEvent(event);
				return true;
			}
		});
	}

	class UIHandler extends Handler {

		public UIHandler() {
		}

		public UIHandler(Looper l) {
			super(l);
		}

		/**
		 * Message 0 advances the carousel one image with the left-push animations and moves the
		 * dot to match.
		 */
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				handler.removeMessages(0);
				viewFlipper.setInAnimation(getApplicationContext(), R.anim.push_left_in);
				viewFlipper.setOutAnimation(getApplicationContext(), R.anim.push_left_out);
				viewFlipper.showNext();
				indexMoveNext();
			}

		}

	}

	private class pictureTimerTask extends TimerTask {
		public void run() {
		}
	}

	/**
	 * A single image hides the dot indicator. The indicator is given the image count and starts
	 * with dot 0 highlighted.
	 */
	private void initLunBo() {

		this.addImgforVf();
		if (flipperImgUrls.size() == 1) {
			mPcon.setVisibility(View.GONE);
		}
		mPcon.setCount(flipperImgUrls.size());
		mPcon.generatePageControl(0);
	}

	private void addImgforVf() {
		for (int i = 0; i < flipperImgUrls.size(); i++) {
			ImageView img = new ImageView(this);
			// Each image is the screen width and one third of the screen height; for example, a
			// 1080×1920 screen gives 1080×640. An empty URL skips loading.
			LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(width, height/3);
			img.setLayoutParams(Params);
			img.setScaleType(ScaleType.FIT_XY);
			if (fb != null && !"".equals(flipperImgUrls.get(i))) {
				fb.display(img, flipperImgUrls.get(i).toString());
			}

			viewFlipper.addView(img);
			img.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
		}
	}

	/**
	 * Caches the display size in width and height for the carousel images; it must run before
	 * setValue builds them.
	 */
	private void getWidthPixels() {
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		width = metrics.widthPixels;
		height = metrics.heightPixels;

	}

	// 移动图片下方的指示圆点，到最后一个后回到第一个（反向同理）
	private void indexMoveNext() {
		// Wraps from the last dot to the first; with 3 images, dot 2 goes to 0.
		if (currentPicNewsDot >= flipperImgUrls.size() - 1) {
			currentPicNewsDot = 0;
			mPcon.generatePageControl(currentPicNewsDot);
		} else {
			mPcon.generatePageControl(++currentPicNewsDot);
		}
	}

	private void indexMovePrevious() {
		// Wraps from the first dot to the last; with 3 images, dot 0 goes to 2.
		if (currentPicNewsDot <= 0) {
			currentPicNewsDot = flipperImgUrls.size() - 1;
			mPcon.generatePageControl(currentPicNewsDot);
		} else {
			mPcon.generatePageControl(--currentPicNewsDot);
		}
	}

	/**
	 * Requires login and a passing check(). The progress dialog can be cancelled by the user, and
	 * it is otherwise dismissed by the submit result in mHandler or by onPause.
	 */
	public void submitOrder(View v) {
		if (Myshared.isLogin()) {
			if (check()) {
				dlgProgress = ProgressDialog.show(WorksDetailActivity.this, null, "提交中,稍等...", true);
				dlgProgress.setCancelable(true);
				submit();
			}
		} else {
			Utils.ShowToast(mContext, "请先登录");
			Intent intent = new Intent();
			intent.putExtra("type", "no");
			intent.setClass(mContext, LoginActivity.class);
			startActivity(intent);
		}
	}

	private void submit() {
		// Starts as SUBMIT_FAIL, so a reply whose code is not 0 or has no data shows the failure
		// toast. A JSONException is only printed, so no message is sent and the dialog stays open
		// until it is cancelled or the activity pauses.
		final Message msg = new Message();
		msg.what = Constants.SUBMIT_FAIL;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;
			dlgProgress.dismiss();
			mHandler.sendMessage(msg);
		} else {
			RequestParams params = new RequestParams();
			params.put("token", Myshared.getToken());
			params.put("agentId", project.data.getAgentId().toString());
			params.put("industryId", application.getIndustryid() + "");
			params.put("industryCategoryId", project.data.getIndustryCategoryId().toString());
			params.put("provinceId", project.data.getProvinceId().toString());
			params.put("cityId", project.data.getCityId().toString());
			params.put("areaId", project.data.getAreaId().toString());

			// An address picked through onActivityResult takes priority. Otherwise the name,
			// phone, address and coordinates come from the OrderEnty values that setValue copied
			// in.
			if (adrEntitty == null) {
				params.put("userName", usernameStr);
				params.put("userPhone", telStr);
				params.put("userAddress", adrStr + "," + orderEnty.getServerAddress());
				params.put("userLongitude", orderEnty.getLon());
				params.put("userLatitude", orderEnty.getLat());
			} else {
				params.put("userName", adrEntitty.getRealname());
				params.put("userPhone", adrEntitty.getMobile());
				params.put("userAddress", adrEntitty.getAddress() + "," + adrEntitty.getServerAddress());
				params.put("userLongitude", adrEntitty.getLon());
				params.put("userLatitude", adrEntitty.getLat());
			}
			params.put("artificerId", artificer.getId().toString());
			// The booking time and quantity are sent as the text shown on screen, so they reflect
			// the slot chosen in the popup and the stepper's current value.
			params.put("serviceTimeStr", subscribetime.getText().toString());
			params.put("projectId", project.data.getId().toString());
			params.put("projectNumber", buynumber.getText().toString());
			MyRestClient.post("personaltailor/orderGenerate", params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject response) {
					UtilsDebug.Log(TAG, response.toString());
					try {
						if (response.has("data") && response.getInt("code") == 0) {
							JSONObject json = response.getJSONObject("data");
							if (json.has("orderId")) {
								orderId = json.getInt("orderId");
							}
							msg.what = Constants.SUBMIT_SUC;
						}

						mHandler.sendMessage(msg);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					msg.what = Constants.SUBMIT_ERROR;
					mHandler.sendMessage(msg);
				}

				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					msg.what = Constants.SUBMIT_ERROR;
					mHandler.sendMessage(msg);
					super.onFailure(e, errorResponse);
				}
			});
		}
	}

	/*提交校验*/
	private boolean check() {

		// Requires a time first, then an address, and shows a toast only for the first one
		// missing. It returns true only when both texts are non-empty.
		if (subscribetime.getText().toString().length() > 0) {
			if (address.getText().toString().length() > 0) {
				return true;

			} else {
				Utils.ShowToast(mContext, "请选择预约地址！");
			}
		} else {
			Utils.ShowToast(mContext, "请选择预约时间！");

		}
		return false;

	}

	/**
	 * Fetches available slots into serviceTimeModel. flag true opens the popup as soon as they
	 * arrive, and false only caches them. A successful response sends no handler message, and a
	 * failure sends code 5.
	 */
	public void getServerTime(final boolean flag) {
		final Message msg = new Message();
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;
			mHandler.sendMessage(msg);
		} else {
			RequestParams params = new RequestParams();
			params.put("industryId", application.getIndustryid() + "");
			params.put("token", Myshared.getToken());
			MyRestClient.post("personaltailor/orderAvailableServiceTime", params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject response) {
					UtilsDebug.Log(TAG, response.toString());
					serviceTimeModel = JsonUtils.deserializeAsObject(response.toString(), ServiceTimeModel.class);
					if (flag) {
						timelist.clear();
						menuWindow = new SelectPicPopupWindow(WorksDetailActivity.this);
						menuWindow.showAtLocation((View) WorksDetailActivity.this.findViewById(R.id.subscribetime), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					}
					UtilsDebug.Log(TAG, serviceTimeModel.toString());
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The address screens return result code 200 with an Address in "data". Only its address
		// is shown, but the whole entity is kept because submit sends its name, phone and
		// coordinates.
		if (resultCode == 200 && data != null) {
			adrEntitty = (Address) data.getSerializableExtra("data");
			if (adrEntitty != null) {
				address.setText(adrEntitty.getAddress());
			}
		}
	}

	@Override
	protected void onPause() {
		// The dialog is dismissed here so it does not outlive the visible activity, for example
		// when the confirmation screen opens.
		super.onPause();
		if (dlgProgress != null && dlgProgress.isShowing())
			dlgProgress.dismiss();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the timer thread and drops any scheduled carousel task when the activity is
		// destroyed.
		timer.cancel();
	}

	/**
	 * Counts the user's saved addresses into length. With flag true it then opens the select or
	 * add screen, just as the address row does when the count is already known. The server code is
	 * compared as a string, so a numeric 0 also matches.
	 */
	public void getAddress(final boolean flag) {
		final Message msg = new Message();
		msg.what = 1;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;
			mHandler.sendMessage(msg);
		} else {
			RequestParams params = new RequestParams();
			params.put("userid", Myshared.getString("userid", "0"));
			MyRestClient.post("u_findAddressList", params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject response) {
					UtilsDebug.Log("BindBankCardActivity", response.toString());
					msg.arg1 = 0;
					if (response.optString("code").equals("0")) {
						// 1001 has no case in mHandler, so a successful lookup produces no toast.
						// Failures use code 5.
						msg.what = 1001;
						JSONArray array = response.optJSONArray("data");
						length = array.length();
						Intent intent = new Intent();
						if (flag) {
							if (length > 0) {
								// 跳转选择地址
								intent.setClass(mContext, SelectAddressActivity.class);
								intent.putExtra("flagPosition", flagposition);
								startActivityForResult(intent, 200);
							} else {
								// 跳转添加地址
								intent.setClass(mContext, AddAddressActivity.class);
								startActivityForResult(intent, 200);
							}
						}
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets the same result code 20 as the title-bar back button and finishes, then still
		// passes the key on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			setResult(20, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
