/*
 * Shows a shop's introduction from a ShopV2Entity passed in the Intent, so filling the page needs
 * no request: onCreate measures the screen, binds the views and calls setValue directly. The phone
 * row asks for confirmation in a dialog before dialing, and the map row forwards the same entity
 * to the map screen. A star button toggles the shop as a favorite. Its state is held in
 * currentFavorite, seeded from a local preference keyed by shop id, and updated through mHandler
 * once the add or remove request answers. shopEntity must be read before initView, because
 * initTitle uses its shop id.
 */
package com.hr.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hr.base.BaseActivity;
import com.hr.entity.ShopV2Entity;
import com.hr.net.MyRestClient;
import com.hr.net.ServerUrl;
import com.hr.util.AppManager;
import com.hr.util.Constants;
import com.hr.util.FinalLoad;
import com.hr.util.Helper;
import com.hr.util.Myshared;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalmevex.zibo.R;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONObject;

/**
 * 商家简介页
 * 
 * 
 */
public class CompanyIntroductionActivity extends BaseActivity implements
		OnClickListener {
	private String titlenameStr;
	private Context mContext;
	private TextView titlename;
	private ImageView back;
	private LinearLayout loading;
	private ImageView pic;
	private TextView time;
	private LinearLayout lintel;
	private TextView tel;
	private LinearLayout linmap;
	private TextView adr;
	private TextView info;
	private DisplayMetrics metrics = new DisplayMetrics();
	private int width;
	private int height;
	private FinalLoad load;
	private FinalBitmap fb;
	private ShopV2Entity shopEntity;
	protected Dialog ad;
	private Button myfavorite;
	/**
	 * Mirrors the star icon; onClick uses it to choose between the add and remove requests.
	 */
	private boolean currentFavorite = false;
	/**
	 * Applies favorite results on the activity's thread. Success codes flip currentFavorite, the
	 * entity's isfav flag and the star drawable; error codes only show a toast.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.FAVORITE_SHOP_SUSS:
				Utils.ShowToast(CompanyIntroductionActivity.this, "收藏成功");
				currentFavorite = true;
				shopEntity.setIsfav(1);
				myfavorite.setBackgroundResource(R.drawable.xing);
				break;
			case Constants.FAVORITE_SHOP_ERROR:
				Utils.ShowToast(CompanyIntroductionActivity.this, "收藏失败");
				break;

			case Constants.REMOVE_FAVORITE_SHOP_SUSS:
				Utils.ShowToast(CompanyIntroductionActivity.this, "取消收藏");
				currentFavorite = false;
				shopEntity.setIsfav(0);
				myfavorite.setBackgroundResource(R.drawable.top_xing);
				break;
			case Constants.REMOVE_FAVORITE_SHOP_ERROR:
				Utils.ShowToast(CompanyIntroductionActivity.this, "取消收藏失败");
				break;
			}

		}

	};
	/**
	 * Holds the last sucFlag string returned by either favorite request; only "1" counts as
	 * success.
	 */
	protected Object sucFlag = "";
	protected String TAG = "CompanyIntroductionActivity";
	/**
	 * Set in initTitle and used to build the preference key; for shop id 25 the key is
	 * "25isFavrote".
	 */
	private String shopid = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_companyintro);
		mContext = this;
		AppManager.getAppManager().addActivity(this);
		getWidthPixels();
		titlenameStr = getIntent().getStringExtra("titlename");
		// Read before initView because initTitle needs its shop id, and getWidthPixels runs
		// earlier so setValue knows the screen height.
		shopEntity = (ShopV2Entity) getIntent().getSerializableExtra("data");
		initView();
		setValue();

	}

	@Override
	public void initView() {
		super.initView();
		initTitle();
		load = new FinalLoad();
		if (load.existSDCard()) {
			fb = load.initFinalBitmap(mContext);
		} else {
			Toast.makeText(mContext, "SD卡不存在", Toast.LENGTH_SHORT).show();
		}
		loading = (LinearLayout) findViewById(R.id.theme_loading_layout);
		pic = (ImageView) findViewById(R.id.pic);
		time = (TextView) findViewById(R.id.time);
		tel = (TextView) findViewById(R.id.tel);
		lintel = (LinearLayout) findViewById(R.id.lintel);
		lintel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ad = Utils.createAlertDialog(CompanyIntroductionActivity.this,
						"", "是否允许拨打电话？", "取消", "拨打", new OnClickListener() {

							@Override
							public void onClick(View v) {
								ad.dismiss();
							}
						}, new OnClickListener() {

							@Override
							public void onClick(View v) {
								ad.dismiss();
								// An empty telephone string shows a toast instead of dialing.
								if (!shopEntity.getTelephone().equals("")) {
									Utils.callPhone(mContext,
											shopEntity.getTelephone());
								} else {
									Utils.ShowToast(mContext, "暂无电话");
								}
							}
						});
			}
		});
		linmap = (LinearLayout) findViewById(R.id.linmap);

		adr = (TextView) findViewById(R.id.adr);
		linmap.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (shopEntity != null) {
					Intent intent2 = new Intent(mContext,
							MapSingleShopActivity.class);
					intent2.putExtra("shop", shopEntity);
					startActivity(intent2);

				} else {
					Utils.ShowToast(mContext, "商家后台未维护");
				}

			}
		});

		info = (TextView) findViewById(R.id.info);
	}

	private void initTitle() {
		titlename = (TextView) findViewById(R.id.title_name);
		titlename.setText(titlenameStr);
		back = (ImageView) findViewById(R.id.gohome_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		myfavorite = (Button) findViewById(R.id.myfavorite);
		myfavorite.setVisibility(View.VISIBLE);
		shopid = shopEntity.getShopid();
		// The favorite is stored as the shop id followed by the success flag, so for shop 25 the
		// value "251" marks it favorited. A missing entry returns an empty string and shows the
		// plain star.
		String isFavrote = Myshared.getString(shopid + "isFavrote", "");
		if (isFavrote.equals(shopid + "1")) {
			myfavorite.setBackgroundResource(R.drawable.xing);
			currentFavorite = true;
		} else {
			myfavorite.setBackgroundResource(R.drawable.top_xing);
			currentFavorite = false;
		}
		myfavorite.setOnClickListener(this);
	}

	@Override
	public void setValue() {
		super.setValue();
		// The picture spans the full width and a third of the screen height, and this is applied
		// even when shopEntity is null.
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				width, height / 3);
		pic.setLayoutParams(params2);
		if (shopEntity != null) {
			if (fb != null && !"".equals(shopEntity.getShowpic2())) {
				fb.display(pic, shopEntity.getShowpic2());
			}
			String timeStr = "";
			// An ishidetime of 0 appends a second opening period after four spaces. For example,
			// 09:00, 12:00, 14:00 and 18:00 give "09:00-12:00    14:00-18:00"; any other value
			// shows only the first period.
			if (shopEntity.getIshidetime() == 0) {
				timeStr = "    " + shopEntity.getOpentime2() + "-"
						+ shopEntity.getClosetime2();
			}
			time.setText(shopEntity.getOpentime() + "-"
					+ shopEntity.getClosetime() + timeStr);
			tel.setText(shopEntity.getTelephone());
			adr.setText(shopEntity.getAddress());
			info.setText(shopEntity.getShopintro());
			loading.setVisibility(View.GONE);
		}

	}

	@SuppressWarnings("deprecation")
	private void getWidthPixels() {
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		width = metrics.widthPixels;
		height = metrics.heightPixels;

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (ad != null && ad.isShowing()) {
			ad.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myfavorite:
			// Without a login the toggle is not attempted: the login screen starts with type "no"
			// and this page closes.
			if (Myshared.isLogin()) {
				if (currentFavorite) {
					removeFavorite();
				} else {
					doFavorite();
				}
			} else {
				Utils.ShowToast(this, "请先登录");
				Intent login = new Intent();
				login.putExtra("type", "no");
				login.setClass(this, LoginActivity.class);
				startActivity(login);
				finish();
			}

			break;
		}
	}

	/**
	 * 收藏商家
	 */
	public void doFavorite() {
		Utils.getNumFromTel();
		final Message msg = new Message();
		// The value 1 is never delivered; each path overwrites it before sending.
		msg.what = 1;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = Constants.FAVORITE_SHOP_ERROR;
			mHandler.sendMessage(msg);
		} else {

			RequestParams params = new RequestParams();
			params.put("userid", Myshared.getUserId() + "");
			params.put("clientid", Utils.uid);
			params.put("shopid", shopEntity.getShopid());
			MyRestClient.post(ServerUrl.SHOP_FAVORITE, params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {

							// Only "1" is success, and it saves shopid plus "1" under the shop's
							// key, which initTitle reads on the next visit. "0" or any other value
							// posts the error code.
							sucFlag = response.optString("sucFlag");
							if (sucFlag.equals("1")) {
								msg.what = Constants.FAVORITE_SHOP_SUSS;
								Myshared.saveData(shopid + "isFavrote", shopid
										+ sucFlag);

							} else if (sucFlag.equals("0")) {
								msg.what = Constants.FAVORITE_SHOP_ERROR;
							} else {
								msg.what = Constants.FAVORITE_SHOP_ERROR;
							}
							mHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable error, String content) {

							msg.what = Constants.FAVORITE_SHOP_ERROR;
							mHandler.sendMessage(msg);
						}

						// Both failure overloads post the same error code, so any failed request
						// ends in the same toast.
						@Override
						public void onFailure(Throwable e, JSONObject errorResponse) {
							msg.what = Constants.FAVORITE_SHOP_ERROR;
							mHandler.sendMessage(msg);
							super.onFailure(e, errorResponse);
						}
					});
		}
	}

	/**
	 * 取消收藏
	 */
	public void removeFavorite() {
		Utils.getNumFromTel();
		final Message msg = new Message();
		msg.what = 1;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = Constants.REMOVE_FAVORITE_SHOP_ERROR;
			mHandler.sendMessage(msg);
		} else {
			RequestParams params = new RequestParams();
			params.put("userid", Myshared.getUserId() + "");
			params.put("shopid", shopEntity.getShopid());

			MyRestClient.post(ServerUrl.REMOVE_FAVORITE, params,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(JSONObject response) {
							UtilsDebug.Log(TAG, response.toString());
							sucFlag = response.optString("sucFlag");
							if (sucFlag.equals("1")) {
								msg.what = Constants.REMOVE_FAVORITE_SHOP_SUSS;
								// Deleting the key makes initTitle show the plain star and set
								// currentFavorite to false on the next visit.
								Myshared.removeData(shopid + "isFavrote");

							} else if (sucFlag.equals("0")) {
								msg.what = Constants.REMOVE_FAVORITE_SHOP_ERROR;
							} else {
								msg.what = Constants.REMOVE_FAVORITE_SHOP_ERROR;
							}
							mHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable error, String content) {

							msg.what = Constants.REMOVE_FAVORITE_SHOP_ERROR;
							mHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable e, JSONObject errorResponse) {
							msg.what = Constants.REMOVE_FAVORITE_SHOP_ERROR;
							mHandler.sendMessage(msg);
							super.onFailure(e, errorResponse);
						}
					});
		}

	}
}
