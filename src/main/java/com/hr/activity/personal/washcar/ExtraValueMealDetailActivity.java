/*
 * Shows one Project, passed in the launching Intent under "data", as a detail screen. Its HTML
 * details and tips go into two WebViews, its price and struck-through market price fill two sets
 * of labels, and its picture loads through FinalBitmap when an SD card exists. The two buy buttons
 * and the favourite star all check login first. A logged-in user goes on to MealOrderActivity, or
 * toggles the favourite through a server POST whose success reaches mHandler, which updates the
 * star and the Project's flag.
 */
package com.hr.activity.personal.washcar;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hr.DHotelApplication;
import com.hr.activity.LoginActivity;
import com.hr.base.BaseActivity;
import com.hr.entity.personaltailor.Project;
import com.hr.net.MyRestClient;
import com.hr.util.FinalLoad;
import com.hr.util.Helper;
import com.hr.util.Myshared;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.hr.widgets.MyScrollViewHy;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalmevex.zibo.R;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONObject;

public class ExtraValueMealDetailActivity extends BaseActivity implements
		OnClickListener {
	 protected String TAG = "ExtraValueMealActivity";
	private DHotelApplication application;
	private TextView titlename;
	private ImageView back;
	private ImageView share;
	private ImageView favirate;
	LinearLayout topLayout;
	MyScrollViewHy myScrollViewHy;//自定义的ScrollView
	

	private WebView mealDetail;
	private WebView reminder;
	private TextView price;
	private TextView price1;
	private TextView marketprice;
	private TextView marketprice1;
	private Button promptlyBuy;
	private Button promptlyBuy1;
	private ImageView showpic;
	/**
	 * Read from the Intent in onCreate before initView runs; initView reads its fields without a
	 * null check.
	 */
	private Project project;
	/**
	 * Stays null when no SD card is present, and the picture display is then skipped.
	 */
	private FinalBitmap fb;
	private FinalLoad load;
	private String agentid = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_extra_value_meal_detail);
		agentid = getIntent().getStringExtra("agentid");
		application = (DHotelApplication) getApplicationContext();
		// Must be read before initView, because initTitle picks the star icon from
		// project.isFavorites().
		project = (Project) getIntent().getSerializableExtra("data");
		initView();
	}

	@Override
	public void initView() {
		initTitle();
		load = new FinalLoad();
		topLayout = (LinearLayout) findViewById(R.id.top_layout);
		 myScrollViewHy = (MyScrollViewHy) findViewById(R.id.myScrollViewHy);// 自定义的ScrollView;
		// Without an SD card only a toast is shown and fb is left null.
		if (load.existSDCard()) {
			fb = load.initFinalBitmap(this);
		} else {
			Toast.makeText(this, "sd卡不存在", Toast.LENGTH_SHORT).show();
		}
		mealDetail = (WebView) findViewById(R.id.meal_detail);
		reminder = (WebView) findViewById(R.id.reminder);
		price = (TextView) findViewById(R.id.price);
		price1 = (TextView) findViewById(R.id.price1);
		marketprice = (TextView) findViewById(R.id.market_price);
		marketprice1 = (TextView) findViewById(R.id.market_price1);
		promptlyBuy = (Button) findViewById(R.id.promptly_buy);
		promptlyBuy1 = (Button) findViewById(R.id.promptly_buy1);
		showpic = (ImageView) findViewById(R.id.showpic);
		
		//设置监听ScrollView的滚动事件,控制抬头的显示状态
		myScrollViewHy.listenerFlowViewScrollState(showpic, topLayout);
		// Starts the scroll view at the top once its scroll listener is attached.
		myScrollViewHy.scrollTo(0, 0);
		if(fb != null){
			// An empty picture string skips display; a null string passes this check and still
			// reaches fb.display.
			if(!"".equals(project.getShowpic())){
				fb.display(showpic, project.getShowpic());
			}
		}
		// Both buy buttons behave alike: a logged-out user gets a toast and LoginActivity with
		// "type" set to "no", otherwise MealOrderActivity receives the same Project under the
		// "data" key this activity itself reads.
		promptlyBuy.setOnClickListener(new OnClickListener() {  /* 立即预订 */
					@Override
					public void onClick(View v) {
						if (!Myshared.isLogin()) { // 判断是否登录
							Utils.ShowToast(ExtraValueMealDetailActivity.this, "请先登录");
							Intent intent = new Intent();
							intent.putExtra("type", "no");
							intent.setClass(ExtraValueMealDetailActivity.this,
									LoginActivity.class);
							startActivity(intent);
						} else {
							Intent intent = new Intent(ExtraValueMealDetailActivity.this,MealOrderActivity.class);
							Bundle bundle=new Bundle();
							bundle.putSerializable("data", project);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					}
				});
		promptlyBuy1.setOnClickListener(new OnClickListener() {  /* 立即预订 */
			@Override
			public void onClick(View v) {
				if (!Myshared.isLogin()) { // 判断是否登录
					Utils.ShowToast(ExtraValueMealDetailActivity.this, "请先登录");
					Intent intent = new Intent();
					intent.putExtra("type", "no");
					intent.setClass(ExtraValueMealDetailActivity.this,
							LoginActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(ExtraValueMealDetailActivity.this,MealOrderActivity.class);
					Bundle bundle=new Bundle();
					bundle.putSerializable("data", project);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		// Details and tips are HTML strings, so they are rendered in WebViews rather than text
		// labels.
		loadWeb(project.getDetails(), mealDetail);
		loadWeb(project.getTips(), reminder);
		// The price goes through Utils.get2Double, while the market price is appended exactly as
		// the Project returns it.
		price.setText("￥" + Utils.get2Double(project.getPrice().doubleValue()));
		marketprice.setText("原价：￥" + project.getPriceMarket());
		// setFlags replaces the paint's whole flag set with strike-through alone rather than
		// adding it.
		marketprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		price1.setText("￥" + Utils.get2Double(project.getPrice().doubleValue()));
		marketprice1.setText("原价：￥" + project.getPriceMarket());
		marketprice1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		// The base initView runs only after every view here is bound and filled.
		super.initView();
	}

	@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
		   // Back sets result 200 and finishes, then still passes the key on to the default
		   // handling.
		   if (keyCode == KeyEvent.KEYCODE_BACK) {
			   setResult(200);
			   ExtraValueMealDetailActivity.this.finish();
		   }
		   return super.onKeyDown(keyCode, event);
		}
	
	private void initTitle() {
		titlename = (TextView) findViewById(R.id.title_name);
		titlename.setText("超值套餐详情");
		back = (ImageView) findViewById(R.id.gohome_btn);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(200);
				ExtraValueMealDetailActivity.this.finish();
			}
		});
		share = (ImageView) findViewById(R.id.share);
		share.setVisibility(View.VISIBLE);
		share.setOnClickListener(this);
		favirate = (ImageView) findViewById(R.id.favirate);
		favirate.setVisibility(View.VISIBLE);
		// Icon xing marks a favourited project and top_xing an unfavourited one; mHandler keeps
		// using the same pair.
		if (project!=null && project.isFavorites()==1) {   // 已经被用户收藏
			favirate.setImageResource(R.drawable.xing);
		} else {
			favirate.setImageResource(R.drawable.top_xing);
		}
		favirate.setOnClickListener(new OnClickListener() { // 取消或收藏
			@Override
			public void onClick(View v) {
				if (!Myshared.isLogin()) { // 判断是否登录
					Utils.ShowToast(ExtraValueMealDetailActivity.this, "请先登录");
					Intent login = new Intent();
					login.putExtra("type", "no");
					login.setClass(ExtraValueMealDetailActivity.this,
							LoginActivity.class);
					startActivity(login);
				} else {
					// The choice rests on the local flag, which changes only after the server
					// confirms, so a second tap before a reply sends the same request again.
					if (project!=null && project.isFavorites() == 1) {   // 已经被用户收藏
						 cancleCollect();//取消收藏
					} else {
						 collect();//加入收藏
					}
				}
			}
		});
	}
	
	
	/**
	 * Handles only what 1000, which the request callbacks set on a server code of "0". arg1 is
	 * chosen before the request is sent: collect sets 0, which gives xing and favorites 1, and
	 * cancleCollect sets 1, which gives top_xing and favorites 0.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				if (msg.arg1 == 0) {
					favirate.setImageResource(R.drawable.xing);
					project.setFavorites(1);
					Utils.ShowToast(ExtraValueMealDetailActivity.this, "收藏成功");
				} else {
					favirate.setImageResource(R.drawable.top_xing);
					project.setFavorites(0);
					Utils.ShowToast(ExtraValueMealDetailActivity.this, "取消收藏");
				}
				break;
			default:
				break;
			}
		}
	};
		
	/**
	 * Only a reply with code "0" sends the message. When checkConnection fails, nothing is sent
	 * and the star stays as it was.
	 */
	private void cancleCollect(){
		final Message msg = new Message();
		msg.what = 1;
		if ( !Helper.checkConnection(getApplicationContext()) ){
			msg.what = 0;
		}else{
			// An arg1 of 1 tells mHandler this was a cancellation.
			msg.arg1 = 1;
			RequestParams params = new RequestParams();
			params.put("projectId", ""+project.getId());
			params.put("industryId", application.getIndustryid()+"");
			params.put("token", Myshared.getToken());
			// On success the callback reuses the final msg prepared above and forwards it through
			// mHandler.
			MyRestClient.post("personaltailor/favoritesProjectCancel", params, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(JSONObject response) {
					UtilsDebug.Log(TAG, response.toString());
					if(response.optString("code").equals("0")){
						msg.what = 1000;
						mHandler.sendMessage(msg);
					}
				}
				
				@Override
				public void onFailure(Throwable e, String er) {
					
				}
				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					super.onFailure(e, errorResponse);
				}
			});
		}
	}
	private void collect() {
		final Message msg = new Message();
		msg.what = 1;
		if ( !Helper.checkConnection(getApplicationContext()) ) {
			msg.what = 0;
		} else {
			// An arg1 of 0 tells mHandler this was an addition.
			msg.arg1 = 0;
			RequestParams params = new RequestParams();
			params.put("projectId", project.getId() + "");
			// Reads the industryid field directly, whereas cancleCollect uses getIndustryid().
			params.put("industryId", application.industryid + "");
			params.put("token", Myshared.getToken());
			MyRestClient.post("personaltailor/favoritesProjectOk", params, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(JSONObject response) {
					UtilsDebug.Log(TAG, response.toString());
					if(response.optString("code").equals("0")){
						msg.what = 1000;
						mHandler.sendMessage(msg);
					}
				}
				
				@Override
				public void onFailure(Throwable e, String er) {
					
				}
				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					super.onFailure(e, errorResponse);
				}
			});
		}
	}
	
	@Override
	public void onClick(View v) {
		// Sharing runs only when a stored "weixinid" is non-empty and a Project exists. It passes
		// 7, the id, the artificer's real name (or "" when there is no artificer), the title and
		// the picture.
		if (!Myshared.getString("weixinid", "").equals("") ) {
			if(project !=null){
				Utils.sharePrivateContent(7, project.getId()+"", this, project.getArtificer()==null?"":project.getArtificer().getRealname(), project.getTitle(), project.getShowpic());	
			}
		}
	}
	
	/**
	 * Renders an HTML string with no base URL as UTF-8 text/html, with JavaScript on, zoom off and
	 * a single-column layout. Settings made before loadDataWithBaseURL apply to this load; the
	 * calls after it re-enable JavaScript and hide both scrollbars.
	 */
	private void loadWeb(String webString,WebView wb_content){
		WebSettings webSetting = wb_content.getSettings();
		webSetting.setJavaScriptEnabled(true);
		webSetting.setSupportZoom(false);
		webSetting.setBuiltInZoomControls(false);
		webSetting.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		wb_content.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webSetting.setJavaScriptCanOpenWindowsAutomatically(false);
		wb_content.loadDataWithBaseURL(null, webString, "text/html", "utf-8",
				null);
		wb_content.getSettings().setJavaScriptEnabled(true); // 启用JS
		wb_content.setVerticalScrollBarEnabled(false);// 垂直滚动条不显示
		wb_content.setVerticalScrollbarOverlay(false);
		wb_content.setHorizontalScrollBarEnabled(false);
		wb_content.setHorizontalScrollbarOverlay(false);
	}
}
