/*
 * Shows the detail screen of one group-buy offer. onCreate reads shopid and buyId from the intent,
 * binds the views and calls initData. initData posts them to the detail endpoint, parses the reply
 * into buydetail and shop, and tells mHandler on the UI thread to run setValue, which fills or
 * hides each section. The favourite star posts a save or remove request; on success mHandlerUpdate
 * shows a toast and calls initData again, so the screen is rebuilt from fresh data. Click handlers
 * check that buydetail or shop is set, because they can fire before the first response arrives.
 */
package com.hr.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.hr.adapter.ComboAdapter;
import com.hr.base.BaseActivity;
import com.hr.entity.Combo;
import com.hr.entity.GroupBuy;
import com.hr.entity.MomentsEntity;
import com.hr.entity.ShopEntity;
import com.hr.entity.ShopV2Entity;
import com.hr.httpmodel.GroupBuyModel;
import com.hr.net.MyRestClient;
import com.hr.net.ServerUrl;
import com.hr.util.AppManager;
import com.hr.util.FinalLoad;
import com.hr.util.Helper;
import com.hr.util.JsonUtils;
import com.hr.util.Myshared;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.hr.widgets.PageControlView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalmevex.zibo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalBitmap;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * 团购详情
 */
public class GroupBuyDetailActivity  extends BaseActivity implements OnClickListener {
	private static final String TAG = GroupBuyDetailActivity.class.getSimpleName();
	/**
	 * Both come from intent extras and are sent unchanged in every request; the favourite requests
	 * use only buyId.
	 */
	private String buyId, shopid;
	private TextView title;
	private View back;
	private Context mContext;

	private FinalLoad load;
	private FinalBitmap fb;
	protected Dialog ad;
	/**
	 * Set by no code in this class; the loaded data lives in buydetail.
	 */
	protected GroupBuy groupbuy;

	/**
	 * Never filled by this class.
	 */
	ArrayList<GroupBuy> groupList = new ArrayList<GroupBuy>();

	/**
	 * Created on the thread that builds the activity, so messages from the HTTP callbacks are
	 * handled there. 0 means no connection, 2 means the data parsed and setValue should run, and 4
	 * means the request or parse failed. Overriding dispatchMessage means handleMessage is never
	 * consulted.
	 */
	Handler mHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Utils.ShowToast(mContext, "请检查您的网络!");
				loading.setVisibility(View.GONE);
				break;
			case 2:
				setValue();
				break;
			case 4:
				Utils.ShowToast(mContext, "获取失败!");
				loading.setVisibility(View.GONE);
			default:
				break;
			}
		}
	};

	/**
	 * Handles the favourite requests. 5 is a failed request. 1000 carries the toast text in obj
	 * and then reloads the whole detail through initData, which is how the favourite icon gets
	 * updated.
	 */
	Handler mHandlerUpdate = new Handler() {
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Utils.ShowToast(mContext, "请检查您的网络!");
				break;
			case 5:
				Utils.ShowToast(mContext, "操作失败!");
				break;
			case 1000:
				if (msg.obj != null)
					Utils.ShowToast(mContext, (String) msg.obj);
				initData();
				break;
			default:
				break;
			}
		}
	};


	/**
	 * Parsed from the full detail response; null until the first successful parse. Every view
	 * filler and click handler reads buydetail.data.
	 */
	protected GroupBuyModel buydetail;

	/**
	 * Built from teambuyDetail.shopInfo; it stays null if the response lacks teambuyDetail.
	 */
	protected ShopEntity shop;
	private int height, width;
	/**
	 * Index of the highlighted page dot, wrapped to the range 0..flipperImgUrls.size()-1 by
	 * indexMoveNext and indexMovePrevious.
	 */
	protected int currentPicNewsDot = 0;
	private ViewFlipper viewFlipper;
	private Timer timer = new Timer();

	private PageControlView mPcon;
	private GestureDetector gestureDetector;
	private UIHandler handler;
	private TimerTask timerTask = new pictureTimerTask();
	/**
	 * flipperImgUrls and contents are parallel: entry i of each comes from the same showpic map
	 * (its image and note), so they must be cleared and filled together.
	 */
	ArrayList<String> flipperImgUrls = new ArrayList<String>();
	ArrayList<String> contents = new ArrayList<String>();
	private ImageView imgheader;
	private LinearLayout lin_saled;
	private LinearLayout loading;
	private LinearLayout lin_suishi;
	private ImageView imageView1;
	private TextView subtitle;
	
	private TextView notifacation_info;
	private LinearLayout notifacation_lin;
	
	private TextView combo_title;
	private TextView combo_info;
	private ListView tab;
	private TextView combo_remark;
	private LinearLayout layoutShopInfo;
	private DisplayMetrics metrics = new DisplayMetrics();
	private LinearLayout combo_detail;
	private TextView rules;
	private TextView nobuy_date;
	private TextView buy_date;
	private TextView buy_time;
	private LinearLayout buy_lin_title;
	private LinearLayout buy_lin;
	private LinearLayout nobuy_date_lin;
	private LinearLayout buy_date_lin;
	private LinearLayout buy_time_lin;
	private LinearLayout use_scope_lin;
	private TextView use_scope;
	private LinearLayout combo_lin;
	private TextView adr;
	private TextView endtime;
	private LinearLayout linendtime;
	private TextView payed;
	private TextView pinjianumber;
	private TextView pingjiazhishu;
	private LinearLayout comment;
	private TextView shopnamedetail;
	private TextView phone;
	private LinearLayout lintel;
	private RatingBar ratingbar;
	private Button buy;
	private TextView price;
	private TextView oldprice;
	private TextView info;
	private TextView shopname;
	private ImageView favirate;
	private ImageView share;	
	/**
	 * Rebuilt from the meal maps on each setValue and passed to the combo detail screen.
	 */
	private ArrayList<Combo> comboList = new ArrayList<Combo>();
	/**
	 * Order matters: the screen size must be known before setValue sizes the header, and fb must
	 * be set up before initData's reply can display the image.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置布局
		setContentView(R.layout.activity_groupbuy_detail);
		AppManager.getAppManager().addActivity(this);
		mContext = this;
		getWidthPixels();
		shopid = getIntent().getStringExtra("shopid");
		buyId = getIntent().getStringExtra("buyId");
		load = new FinalLoad();

		// Without an SD card fb stays null and images are skipped; the rest of the screen still
		// loads.
		if (load.existSDCard())
			fb = load.initFinalBitmap(mContext);
		else
			Toast.makeText(mContext, "SD卡不存在", Toast.LENGTH_SHORT).show();
		initView();
		initData();
	}
	/**
	 * One Message is created per call and sent exactly once. Its initial what of 1 is always
	 * replaced with 0, 2 or 4 before sending.
	 */
	private void initData() {
		final Message msg = new Message();
		msg.what = 1;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;
			mHandler.sendMessage(msg);
		} else {
			RequestParams params = new RequestParams();
			params.put("shopid", shopid + "");
			params.put("buyId", buyId);
			// A missing stored userid is sent as "0".
			params.put("userid", Myshared.getString("userid", "0"));
			UtilsDebug.Log(TAG, "请求参数:" + params);
			MyRestClient.post(ServerUrl.TEAMBUYDETAIL, params,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(JSONObject response) {
							try {
								UtilsDebug.Log(TAG,
										"返回结果:" + response.toString());
								buydetail = JsonUtils
										.deserializeAsObject(
												response.toString(),
												GroupBuyModel.class);
								// The shop is parsed from the raw JSONObject and not from the
								// model. If teambuyDetail is present but has no shopInfo,
								// getJSONObject throws and the reply is treated as a failure (4).
								if (response.has("teambuyDetail")) {
									JSONObject json = response.getJSONObject("teambuyDetail");
									shop = new ShopEntity(
											json.getJSONObject("shopInfo")
									);
								}
								// what becomes 2 only after both parses succeed; on an exception
								// or onFailure the message carries 4, so setValue does not
								// run, a failure toast is shown and the loading view is hidden.
								msg.what = 2;
								mHandler.sendMessage(msg);
							} catch (Exception e) {
								e.printStackTrace();
								msg.what = 4;
								mHandler.sendMessage(msg);
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							msg.what = 4;
							mHandler.sendMessage(msg);
						}
					}

			);
		}
	}
	/**
	 * isFavorite true picks the save URL, false the remove URL. The parsed reply map is only
	 * logged, so any reply that parses as JSON counts as success and leads to the 1000 message and
	 * a reload.
	 */
	private void favoriteGroupBuy(final boolean isFavorite) {
		final Message msg = new Message();
		msg.what = 1;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;
			mHandlerUpdate.sendMessage(msg);
		} else {
			RequestParams params = new RequestParams();
			params.put("userid", Myshared.getString("userid", "0"));
			params.put("clientid", Myshared.getString("clientid", ""));
			params.put("groupbuyid", buyId);
			UtilsDebug.Log(TAG, "请求参数:" + params);
			String url = ServerUrl.GROUP_BUY_FAVORITES_REMOVE;
			if(isFavorite)
				url = ServerUrl.GROUP_BUY_FAVORITES_SAVE;
			MyRestClient.post(url, params,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(JSONObject response) {
							try {
								UtilsDebug.Log(TAG,
										"返回结果:" + response.toString());
								HashMap<String, String> result = JsonUtils
										.deserializeAsObject(
												response.toString(),
												HashMap.class);
								UtilsDebug.Log(TAG, "解析结果：" + result);
								msg.what = 1000;
								// The text shown in the toast depends only on the requested
								// action, not on anything in the response.
								msg.obj = isFavorite ? "收藏成功" : "取消收藏";
								mHandlerUpdate.sendMessage(msg);
							} catch (Exception e) {
								e.printStackTrace();
								msg.what = 5;
								mHandlerUpdate.sendMessage(msg);
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							// A failed request shows the failure toast.
							msg.what = 5;
							mHandlerUpdate.sendMessage(msg);
						}
					}

			);
		}
	}

	/**
	 * Binds views and click listeners only; no data is shown until setValue runs.
	 */
	public void initView() {
		initTitle();
		imgheader = (ImageView) findViewById(R.id.imgheader);
		lin_saled = (LinearLayout) findViewById(R.id.lin_saled);
		loading = (LinearLayout) findViewById(R.id.theme_loading_layout);
		lin_suishi = (LinearLayout) findViewById(R.id.lin_suishi);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		price = (TextView) findViewById(R.id.price);
		oldprice = (TextView) findViewById(R.id.oldprice);
		subtitle = (TextView) findViewById(R.id.subtitle);
		
// 去支付
		buy = (Button) findViewById(R.id.buy);
		buy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only a loaded offer with a non-null, non-zero status opens the order screen.
				// Status 0 leaves the button inert, and setValue gives it a different background
				// in that case.
				if(buydetail!=null && buydetail.data!=null && buydetail.data.getStatus()!=null && buydetail.data.getStatus() !=0 ){
				Intent intent = new Intent();
				intent.putExtra("data", buydetail.data);
				intent.putExtra("shopid",shopid);
				intent.setClass(mContext, GroupOrderActivity.class);
				startActivity(intent);
				}
			}
		});
		
		layoutShopInfo = (LinearLayout) findViewById(R.id.go_shops);
		layoutShopInfo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A tap before the shop info has loaded does nothing.
				if (shop == null) return;
				Intent intent = new Intent(GroupBuyDetailActivity.this, ShopsActivity.class);
				intent.putExtra("shopid", shop.getShopid());
				startActivity(intent);
			}
			
		});
// shop 相关	
		
		shopname = (TextView) findViewById(R.id.shopname);
		info = (TextView) findViewById(R.id.info);

		payed = (TextView) findViewById(R.id.payed);

		endtime = (TextView) findViewById(R.id.endtime);
		linendtime = (LinearLayout) findViewById(R.id.linendtime);
		
		pinjianumber = (TextView) findViewById(R.id.pinjianumber);

		comment = (LinearLayout) findViewById(R.id.comment);

		pingjiazhishu = (TextView) findViewById(R.id.pingjiazhishu);
		// 跳转评论列表
		comment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (buydetail != null && buydetail.data != null) {
					Intent intent = new Intent();
					intent.setClass(mContext, ConmentListActivity.class)
							.putExtra("productid", buydetail.data.getId() + "")
							.putExtra("producttype", "3");
					startActivity(intent);
				}
			}
		});

		shopnamedetail = (TextView) findViewById(R.id.shopnamedetail);

		phone = (TextView) findViewById(R.id.phone);

		adr = (TextView) findViewById(R.id.adr);

		adr.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Needs both a loaded shop and non-empty address text, which setValue copies from
				// the shop. The map screen receives a ShopV2Entity built from the shop's id, name,
				// address, phone and coordinates.
				if ((shop != null) && (adr.getText().toString().length()>0)) {

					Intent intent = new Intent(GroupBuyDetailActivity.this,
							MapSingleShopActivity.class);
					ShopV2Entity entity = new ShopV2Entity();
					entity.setShopid(shop.getShopid());
					entity.setAddress(shop.getAddress());
					entity.setShopname(shop.getShopname());
					entity.setTelephone(shop.getTelephone());
					entity.setLatitude(shop.getLatitude());
					entity.setLongitude(shop.getLongitude());
					intent.putExtra("shop", entity);
					startActivity(intent);
				} else {

					Utils.ShowToast(mContext, "商家后台未维护");
				}
			}
		});

		lintel = (LinearLayout) findViewById(R.id.lintel);
		lintel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// ad is kept in a field so each button can dismiss it and onDestroy can close it
				// if it is still showing. The call goes ahead only from the confirm button.
				ad = Utils.createAlertDialog(
						GroupBuyDetailActivity.this,
						"",
						"是否允许拨打电话？",
						"取消",
						"拨打",
						new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								ad.dismiss();
							}
						},
						new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								ad.dismiss();
								// The number is read from the phone TextView, so nothing is
								// dialled before setValue has set a shop telephone.
								if(phone.getText().toString().length()>0){
								Utils.callPhone(
										mContext,
										phone.getText().toString());
								}

							}
						});
			}

		});

		// 星级显示
		ratingbar = (RatingBar) findViewById(R.id.ratingbar);
		// Disabled so the rating only displays the star level and cannot be changed by the user.
		ratingbar.setEnabled(false);

		notifacation_lin = (LinearLayout) findViewById(R.id.notifacation_lin);
		notifacation_info= (TextView) findViewById(R.id.notifacation_info);
		// 套餐
		combo_lin = (LinearLayout) findViewById(R.id.combo_lin);
		combo_title = (TextView) findViewById(R.id.combo_title);
		tab = (ListView) findViewById(R.id.tab);
		combo_remark = (TextView) findViewById(R.id.combo_remark);
		combo_detail = (LinearLayout) findViewById(R.id.combo_detail);
		combo_detail.setOnClickListener(this);
		// 使用规则
		buy_lin_title = (LinearLayout) findViewById(R.id.buy_lin_title);
		buy_lin = (LinearLayout) findViewById(R.id.buy_lin);
		nobuy_date_lin = (LinearLayout) findViewById(R.id.nobuy_date_lin);
		nobuy_date = (TextView) findViewById(R.id.nobuy_date);
		buy_date_lin= (LinearLayout) findViewById(R.id.buy_date_lin);
		buy_date = (TextView) findViewById(R.id.buy_date);
		buy_time_lin= (LinearLayout) findViewById(R.id.buy_time_lin);
		buy_time = (TextView) findViewById(R.id.buy_time);
		rules = (TextView) findViewById(R.id.rules);
		use_scope_lin = (LinearLayout) findViewById(R.id.use_scope_lin);
		use_scope = (TextView) findViewById(R.id.use_scope);
		
	}

	// 赋值
	public void setValue() {

		// Runs on the UI thread after a successful load, and again after every favourite reload.
		// Each section is filled if its field has data and hidden otherwise. Hidden sections are
		// never shown again except the notice and use-scope rows, which set VISIBLE explicitly.
		// The loading layout is hidden even when buydetail or its data is null.
		if (buydetail != null && buydetail.data!= null) {
			// 去支付
			if (buydetail.data.getStatus()!=null && buydetail.data.getStatus() == 0) {
				buy.setBackgroundResource(R.drawable.ysw);
			}
			
			subtitle.setText(buydetail.data.getSubtitle());
			
			
			ArrayList<HashMap<String, String>> array= buydetail.data.getShowpic();
			
			// An exception here, such as a null showpic list, skips the rest of this block,
			// including the price texts; the code after the catch still runs.
			try {
				flipperImgUrls.clear();
				contents.clear();
				for (int i=0;i<array.size();i++) {
					flipperImgUrls.add(array.get(i).get("image"));
					contents.add(array.get(i).get("note"));
				}

				if (flipperImgUrls.size() > 0) {

					// The header spans the full screen width and a third of its height, e.g.
					// 1080x1920 pixels gives 1080x640.
					RelativeLayout.LayoutParams Params = new RelativeLayout.LayoutParams(width, height / 3);
					imgheader.setLayoutParams(Params);
					// fb is set only when an SD card exists; without one the header image is
					// not loaded.
					if (fb != null) fb.display(imgheader, flipperImgUrls.get(0));// 加载头部图片
				}
				// The viewer gets the same parallel image and note lists, so tapping shows every
				// picture, not only the header.
				imgheader.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent it = new Intent();
						Bundle buile = new Bundle();
						MomentsEntity moment = new MomentsEntity();
						moment.setImgs(flipperImgUrls);
						moment.setImgNotes(contents);
						buile.putSerializable("MomentsEntity", moment);
						it.putExtra("mBundle", buile);
						it.setClass(mContext, ImageShowActivity.class);
						startActivity(it);
					}
				});
				
				price.setText(""+buydetail.data.getPrice());
				oldprice.setText(buydetail.data.getOriginalprice()+"元");
				oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			shopname.setText(buydetail.data.getTitle());
			info.setText(buydetail.data.getSubtitle());

			if (shop != null) {
				  // A sell_isshow of "1" shows the purchased count. Any other non-null value hides
				  // the sold row, and null leaves it untouched.
				  if (shop.getSell_isshow() != null ) {
					if (shop.getSell_isshow().equals("1")) {
						payed.setText(""+buydetail.data.getPurchasedcount());
					} else {
						lin_saled.setVisibility(View.GONE);
					}
				 }
			}
			// 拼团倒计时

			if (buydetail.data.getEndtime() != null && buydetail.data.getEndtime().length()>0) {
				endtime.setText(buydetail.data.getEndtime());
			} else {
				linendtime.setVisibility(View.GONE);
			}
			
			pinjianumber.setText(buydetail.data.getComNum().toString());
			if (buydetail.data.getStarlevel()!=null) {
				ratingbar.setRating(buydetail.data.getStarlevel());
				pingjiazhishu.setText(buydetail.data.getStarlevel()+"星");
			} else {
				ratingbar.setRating(0);
				pingjiazhishu.setText("0");
			}
			
			// 商家信息
			if (shop != null) {
				shopnamedetail.setText(shop.getShopname());
				phone.setText(shop.getTelephone());
				adr.setText(shop.getAddress());
			}
			
			// 收藏图标
			if (buydetail.data.getIsFav() == 1) {
				favirate.setImageResource(R.drawable.xing);
			} else {
				favirate.setImageResource(R.drawable.top_xing);
			}
			// 商家公告
			if(shop != null && StringUtils.isNotBlank(shop.getGroupbuymsg())){
				notifacation_lin.setVisibility(View.VISIBLE);
				notifacation_info.setText(shop.getGroupbuymsg());
			}else{
				notifacation_lin.setVisibility(View.GONE);
			}
			
			//套餐列表
			if (buydetail.data.getMealInfo() != null && buydetail.data.getMealInfo().size()> 0) {
					
					// The meal list is shown even when the package title is empty; only the title
					// row is hidden.
					if (buydetail.data.getPackagetitle() != null && !buydetail.data.getPackagetitle().equals("") ) {
						combo_title.setText(buydetail.data.getPackagetitle());
					} else {
						combo_title.setVisibility(View.GONE);
					}
					
					// Each meal map is wrapped in a Combo; clearing first keeps a reload from
					// duplicating the rows.
					ArrayList<HashMap<String,String>> carray = buydetail.data.getMealInfo();
					comboList.clear();
					for (int i=0;i< carray.size();i++) {
						Combo combo = new Combo(carray.get(i));
						comboList.add(combo);
					}
					tab.setAdapter(new ComboAdapter(this, comboList)); 
					Utils.setListViewHeightBasedOnChildren(tab);
				
					if (buydetail.data.getNote()  != null && !buydetail.data.getNote().equals("")) {
						combo_remark.setText(buydetail.data.getNote());
					}else{
						combo_remark.setVisibility(View.GONE);
					}
					
			} else {
				combo_lin.setVisibility(View.GONE);
			}
			
//使用规则		
			int shownRuleRows = 0;
			// shownRuleRows counts the visible rows among rules, sale period and use time, e.g.
			// rules plus a start time gives 2; at 0 the section title is hidden.
			ArrayList<HashMap<String, String>> userrules = buydetail.data.getUserules();
			if (userrules != null && userrules.size() > 0) {
				String str = "";
				for (int i=0;i< userrules.size();i++ ) {
				
					// Each rule becomes a bullet line, e.g. two rules a and b give " · a\n · b\n".
					str +=" · "+userrules.get(i).get("gz")+"\n";
				}
				rules.setText(str);
				shownRuleRows ++;
			} else {
				buy_lin.setVisibility(View.GONE);
			}
			// The sale period is shown as the start and end times joined by a dash, and it depends
			// only on the start time being non-empty.
			if (buydetail.data.getStarttime() !=null && buydetail.data.getStarttime().length() > 0 ) {
		    
				buy_date.setText(buydetail.data.getStarttime() + "  -  " + buydetail.data.getEndtime());
				shownRuleRows ++;
			} else {
				buy_date_lin.setVisibility(View.GONE);
			}
			if (buydetail.data.getUsetime() != null && buydetail.data.getUsetime().length() >0 ) {
				buy_time.setText(buydetail.data.getUsetime());
				shownRuleRows ++;
			}  else {
				buy_time_lin.setVisibility(View.GONE);
			}
		
			
			if (buydetail.data.getNotusetime() !=null && buydetail.data.getNotusetime().length() > 0) {
				nobuy_date.setText(buydetail.data.getNotusetime());
			} else {
				nobuy_date_lin.setVisibility(View.GONE);
			}
			
			// The not-use date does not add to shownRuleRows, so that row alone does not keep the title
			// visible.
			if (shownRuleRows == 0) {
				buy_lin_title.setVisibility(View.GONE);
			}
			
			
			// 随时退
			if(buydetail.data.getIsdispatch() == 1){
				// An isdispatch value of 1 hides the row; any other value leaves it as laid out.
				lin_suishi.setVisibility(View.GONE);
			}
			
		//使用范围
			if (buydetail.data.getUsescope()==null || buydetail.data.getUsescope().equals("")  ) {
				use_scope_lin.setVisibility(View.GONE);
			} else {
				use_scope_lin.setVisibility(View.VISIBLE);
				use_scope.setText(buydetail.data.getUsescope());
			}
			
			
		}
		
		loading.setVisibility(View.GONE);
		// requestFocus does nothing on a view that is not focusable, and in touch mode it also
		// needs focusableInTouchMode, so both are set first.
		subtitle.setFocusable(true);
		subtitle.setFocusableInTouchMode(true);
		subtitle.requestFocus();

	}
	
	
	/**
	 * 设置标题
	 */
	private void initTitle() {
		// Also binds the favourite and share icons, which setValue later updates.
		title = (TextView) findViewById(R.id.title_name);

		back = (ImageView) findViewById(R.id.gohome_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});
		title.setText("团购详情");
		
		
		favirate = (ImageView) findViewById(R.id.favirate);
		share = (ImageView) findViewById(R.id.share);
		favirate.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A favourite state of 1 removes the favourite. Any other state, or data not yet
				// loaded, sends a save.
				if(buydetail!=null && buydetail.data != null && (buydetail.data.getIsFav() == 1)){
				
					// The toast is shown once the server answers; the icon only changes
					// after the reload.
					favoriteGroupBuy(false);
				} else {
					
					favoriteGroupBuy(true);
				}
			}
		});
		
		share.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sharing needs a stored weixinid and loaded data. The first showpic image is
				// used, or an empty string when there are no pictures; otherwise a retry toast is
				// shown.
				if((!Myshared.getString("weixinid", "").equals("")) && buydetail != null && buydetail.data != null){
					Utils.shareContent(1, buydetail.data.getId()+"", GroupBuyDetailActivity.this,
							buydetail.data.getTitle(),buydetail.data.getSubtitle() , buydetail.data.getShowpic().size()>0 ?  buydetail.data.getShowpic().get(0).get("image"):"");
				}else{
					Utils.ShowToast(mContext,"正在加载分享内容...稍后重试");
				}
				
			}
		});
	}

	/**
	 * 图片更换 把当前图片高亮显示,其他为暗显示
	 */
	private void indexMoveNext() {
		// Moves the dot forward with wrap-around, e.g. with 3 images 0→1→2→0.
		if (currentPicNewsDot >= flipperImgUrls.size() - 1) {
			currentPicNewsDot = 0;
			mPcon.generatePageControl(currentPicNewsDot);
		} else {
			mPcon.generatePageControl(++currentPicNewsDot);
		}
	}

	/*
	 * index image
	 */
	private void indexMovePrevious() {
		// Moves the dot backward with wrap-around, e.g. with 3 images 0 goes to 2.
		if (currentPicNewsDot <= 0) {
			currentPicNewsDot = flipperImgUrls.size() - 1;
			mPcon.generatePageControl(currentPicNewsDot);
		} else {
			mPcon.generatePageControl(--currentPicNewsDot);
		}
	}

	/*
	 * initialize
	 */
	private void initPop() {
		// Sets up the swipeable flipper. A fling switches images and restarts the 3-second
		// auto-advance timer, and a touch listener feeds every touch to the gesture detector.
		viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
		mPcon = (PageControlView) findViewById(R.id.list_line_pageControl);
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
						// A positive horizontal velocity is a rightward fling, so the previous
						// image is shown; any other fling shows the next one.
						if (velocityX > 0) {
							viewFlipper.setInAnimation(getApplicationContext(),
									R.anim.push_right_in);
							viewFlipper.setOutAnimation(
									getApplicationContext(),
									R.anim.push_right_out);
							// A cancelled TimerTask cannot be scheduled again, so a new
							// pictureTimerTask is created. This restarts the 3-second countdown
							// from the swipe.
							timerTask.cancel();
							viewFlipper.showPrevious();
							timerTask = new pictureTimerTask();
							timer.schedule(timerTask, 3000, 3000);
							indexMovePrevious();

						} else {
							viewFlipper.setInAnimation(getApplicationContext(),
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

		// handler must exist before the timer first fires, because pictureTimerTask posts to it.
		handler = new UIHandler();
		timer.schedule(timerTask, 3000, 3000);

		viewFlipper.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes every touch, so the flipper's own click handling never
				// sees these events.
				gestureDetector.onTouchEvent(event);
				return true;
			}
		});
	}

	/*
	 * lunbo play initialize
	 */
	private void initLunBo() {
		// With exactly one image the dot indicator is hidden. The count is still set, and dot 0 is
		// drawn as current.
		addImgforVf();
		if (flipperImgUrls.size() == 1)
			mPcon.setVisibility(View.GONE);
		mPcon.setCount(flipperImgUrls.size());
		mPcon.generatePageControl(0);
	}
	/*
	 * lunbo add image
	 */
	private void addImgforVf() {
		// Adds one empty full-width ImageView, a third of the screen tall, for each URL; no image
		// is loaded into them here.
		for (int i = 0; i < flipperImgUrls.size(); i++) {
			ImageView img = new ImageView(this);
			LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(width, height / 3);
			img.setLayoutParams(Params);
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			viewFlipper.addView(img);
			img.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
		}
	}

	/**
	 * Runs on the Looper of the thread that created it, so the timer thread can trigger view
	 * changes through it.
	 */
	class UIHandler extends Handler {

		public UIHandler() {
		}

		public UIHandler(Looper l) {
			super(l);
		}

		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// Drops other queued 0 messages so a backlog of timer ticks causes a single flip.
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
	 * Runs on the Timer's background thread, so it only posts to handler instead of touching
	 * views.
	 */
	private class pictureTimerTask extends TimerTask {
		@Override
		public void run() {
			// With zero or one image there is nothing to rotate, so no message is sent.
			if (flipperImgUrls.size() > 1) {
				handler.sendEmptyMessage(0);
			}
		}
	}

	/**
	 * Reads the display size in pixels into width and height, which size the header and the
	 * flipper images.
	 */
	private void getWidthPixels() {
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		width = metrics.widthPixels;
		height = metrics.heightPixels;
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the Timer stops its thread, so no scheduled task posts to handler after
		// destruction. Dismissing a showing dialog stops it outliving the activity window.
		timer.cancel();
		if(ad!=null && ad.isShowing())
		ad.dismiss();
	}

	@Override
	public void onClick(View v) {
		// The combo detail screen gets the picture lists, the combo list and the title and remark
		// text as they currently appear in the views.
		switch (v.getId()) {
			case R.id.combo_detail:
				Intent intent = new Intent(mContext,ImageTextShowActivity.class);
				Bundle buile = new Bundle();
				MomentsEntity moment = new MomentsEntity();
				moment.setImgs(flipperImgUrls);
				moment.setImgNotes(contents);
				buile.putSerializable("MomentsEntity", moment);
				intent.putExtra("mBundle", buile);
				intent.putExtra("combo", comboList);
				intent.putExtra("combotitle",combo_title.getText().toString());
				intent.putExtra("note",combo_remark.getText().toString() + "");
				startActivity(intent);
				
				break;
	
			default:
				break;
		}
	
	}


}
