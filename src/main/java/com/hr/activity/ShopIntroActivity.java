/*
 * Shows one shop's details from a ShopV2Entity passed as the "shop" extra and lets a logged-in
 * user add or remove the shop as a favorite. onCreate derives shopid from the entity, measures the
 * screen, then runs initView, which also sets up the header and favorite star, and then setValue,
 * which fills the views. Favorite changes are posted to the server, and the response callbacks
 * only set a message code and hand it to mHandler. mHandler shows a toast, flips currentFavorite,
 * updates the entity and swaps the star image. The favorite state also persists locally in
 * Myshared under the key shopid + "isFavrote".
 */
package com.hr.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hr.base.BaseActivity;
import com.hr.entity.ShopV2Entity;
import com.hr.net.MyRestClient;
import com.hr.net.ServerUrl;
import com.hr.util.AppManager;
import com.hr.util.FinalLoad;
import com.hr.util.Helper;
import com.hr.util.Myshared;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalmevex.zibo.R;

import net.tsz.afinal.FinalBitmap;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class ShopIntroActivity extends BaseActivity implements OnClickListener {
	protected static final String TAG = ShopIntroActivity.class.getSimpleName();
	private Context mContext;
	private TextView mTvShopname;
	private ImageView mIvShoppic;
	private TextView mTvTime;
	private TextView mTvPhone;
	private TextView mTvAddress;
	private TextView mTvShopintro;

	private int width;
	private int height;
	private DisplayMetrics metrics = new DisplayMetrics();

	private ShopV2Entity shopEntity;
	private FinalBitmap fb;
	private FinalLoad load;
	private TextView mTvConsume;
	protected Dialog ad;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_intro);
		AppManager.getAppManager().addActivity(this);

		mContext = this;
		shopEntity = (ShopV2Entity) getIntent().getSerializableExtra("shop");
		if (shopEntity != null) {
			// shopid must be set before initView, because initTitle reads the stored favorite flag
			// by this id; without a shop extra it stays null.
			shopid = String.valueOf(shopEntity.getShopid());
		}
		// Screen size is read first because initView sizes the picture from width and height.
		getWidthPixels();
		initView();
		setValue();
	}

	public void initView() {
		super.initView();
		initTitle();

		mTvShopname = (TextView) findViewById(R.id.mTvShopname);

		mIvShoppic = (ImageView) findViewById(R.id.mIvShoppic);
		// The picture spans the full screen width and a third of the screen height; on a 1080x1920
		// screen that is 1080x640, stretched by FIT_XY.
		LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(width,height / 3);
		mIvShoppic.setLayoutParams(Params);
		mIvShoppic.setScaleType(ScaleType.FIT_XY);
				

		mTvTime = (TextView) findViewById(R.id.mTvTime);
		mTvConsume = (TextView) findViewById(R.id.mTvConsume);
		mTvPhone = (TextView) findViewById(R.id.mTvPhone);
		mTvAddress = (TextView) findViewById(R.id.mTvAddress);
		mTvShopintro = (TextView) findViewById(R.id.mTvShopintro);
	}

	private void initTitle() {
		((TextView) findViewById(R.id.title_name)).setText("简介");
		((ImageView) findViewById(R.id.gohome_btn)).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.gohome_btn)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		myfavorite = (Button) findViewById(R.id.myfavorite);
		myfavorite.setVisibility(View.VISIBLE);
		
		// a stored value of shopid + "1" marks the shop as a favorite
		String isFavrote = Myshared.getString(shopid + "isFavrote", "");
		// For example, shopid "42" reads key "42isFavrote" and counts as a favorite when the
		// stored value is "421", as doFavorite writes it.
		String isOk = shopid + "1";
		
		if (isFavrote.equals(isOk)) {
			myfavorite.setBackgroundResource(R.drawable.xing);
			currentFavorite = true;
		}
		else{
			myfavorite.setBackgroundResource(R.drawable.top_xing);
			currentFavorite = false;
		}

		myfavorite.setOnClickListener(this);
		
		
	}
	
	/**
	 * Mirrors the star image and decides whether a tap on it removes or adds the favorite; it
	 * changes only in initTitle and in mHandler after a successful server reply.
	 */
	private boolean currentFavorite;
	
	private Button myfavorite;
	private String shopid;

	public void setValue() {
		super.setValue();
		if (shopEntity != null) {
			// Each field appends its value after the label text already in the layout, so setValue
			// expects to run once on freshly inflated views.
			mTvShopname.setText(mTvShopname.getText() + shopEntity.getShopname());
			// The picture is loaded only when showpic2 is non-blank; otherwise the view is hidden
			// with GONE and takes no space.
			if (StringUtils.isNotBlank(shopEntity.getShowpic2())) {
				mIvShoppic.setVisibility(View.VISIBLE);
				load = new FinalLoad();
				fb = load.initFinalBitmap(mContext);
				
				fb.display(mIvShoppic, shopEntity.getShowpic2());
			} else {
				mIvShoppic.setVisibility(View.GONE);
			}

			String time2 = "";
			// When ishidetime is 0, a second opening period is appended after four spaces, e.g.
			// "09:00-12:00    14:00-20:00"; otherwise only the first period shows.
			if (shopEntity.getIshidetime() == 0) {
				time2 = "    " + shopEntity.getOpentime2() + "-" + shopEntity.getClosetime2();
			}
			mTvTime.setText(mTvTime.getText() + shopEntity.getOpentime() + "-" + shopEntity.getClosetime() + time2);
			if (StringUtils.isNotBlank(shopEntity.getXiaofei())) {
				mTvConsume.setText(mTvConsume.getText() + "￥" + shopEntity.getXiaofei());
			} else {
				mTvConsume.setText(mTvConsume.getText() + "暂无");
			}
			if (StringUtils.isNotBlank(shopEntity.getTelephone())) {
				mTvPhone.setText(mTvPhone.getText() + shopEntity.getTelephone());
				mTvPhone.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Tapping the phone number asks for confirmation in a dialog kept in ad,
						// so both buttons and onDestroy can dismiss it; only the second button
						// places the call.
						ad =Utils.createAlertDialog(ShopIntroActivity.this, "", "是否允许拨打电话？", "取消", "拨打", new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								ad.dismiss();
							}
						}, new OnClickListener() {
							@Override
							public void onClick(View v) {
								ad.dismiss();
								if (!shopEntity.getTelephone().equals("")) {
									Utils.callPhone(ShopIntroActivity.this, shopEntity.getTelephone());
								} else {
									Utils.ShowToast(mContext, "暂无电话");
								}
								
							}
						});
					}
				});
			} else {
				mTvPhone.setText(mTvPhone.getText() + "暂无");
			}
			if (StringUtils.isNotBlank(shopEntity.getAddress())) {
				mTvAddress.setText(mTvAddress.getText() + shopEntity.getAddress());
				mTvAddress.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Tapping the address opens MapSingleShopActivity with the same entity.
						Intent intent = new Intent(ShopIntroActivity.this, MapSingleShopActivity.class);
						intent.putExtra("shop", shopEntity);
						startActivity(intent);
					}
				});
			} else {
				mTvAddress.setText(mTvAddress.getText() + "暂无");
			}
			if (StringUtils.isNotBlank(shopEntity.getShopintro())) {
				// The intro is parsed as HTML, so markup in it renders as styled text.
				mTvShopintro.setText(Html.fromHtml(shopEntity.getShopintro()));
			} else {
				mTvShopintro.setText("暂无");
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.myfavorite:
				// Without a login the user is sent to LoginActivity with type "no" and this screen
				// finishes, so no favorite request is made.
				if (Myshared.isLogin()) {
					if (currentFavorite) {
						removeFavorite();
					} else {
						doFavorite();
					}
				} else {
					Utils.ShowToast(this, "请先登录");
					Intent intent = new Intent();
					intent.putExtra("type", "no");
					intent.setClass(this, LoginActivity.class);
					startActivity(intent);
					finish();
				}
				break;
		}
	}

	public void doFavorite() {
		Utils.getNumFromTel();
		// msg is posted only from the HTTP callbacks, which overwrite what with 123 on success or
		// 124 on any failure before sending it to mHandler.
		final Message msg = new Message();
		msg.what = 1;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;
		} else {
			RequestParams params = new RequestParams();
			params.put("userid", Myshared.getUserId() + "");
			params.put("clientid", Utils.uid);
			params.put("shopid", shopEntity.getShopid());
			MyRestClient.post(ServerUrl.SHOP_FAVORITE, params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject response) {
					sucFlag = response.optString("sucFlag");
					if (sucFlag.equals("1")) {
						msg.what = 123;
						// Stores shopid + sucFlag, which here equals shopid + "1", the value
						// initTitle checks when the screen next opens.
						Myshared.saveData(shopid + "isFavrote", shopid + sucFlag);
					} else {
						msg.what = 124;
					}
					mHandler.sendMessage(msg);
				}

				@Override
				public void onFailure(Throwable error, String content) {
					msg.what = 124;
					mHandler.sendMessage(msg);
				}

				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					msg.what = 124;
					mHandler.sendMessage(msg);
					super.onFailure(e, errorResponse);
				}
			});
		}
	}
	
	public void removeFavorite() {
		Utils.getNumFromTel();
		final Message msg = new Message();
		msg.what = 1;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;
		} else {
			// Removal posts only userid and shopid; on sucFlag "1" the local key is deleted, so
			// the next open shows the plain star.
			RequestParams params = new RequestParams();
			params.put("userid", Myshared.getUserId() + "");
			params.put("shopid", shopEntity.getShopid());
			
			MyRestClient.post(ServerUrl.REMOVE_FAVORITE, params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject response) {
					UtilsDebug.Log(TAG, response.toString());
					sucFlag = response.optString("sucFlag");
					if (sucFlag.equals("1")) {
						msg.what = 125;
						Myshared.removeData(shopid + "isFavrote");
					} else {
						msg.what = 126;
					}
					mHandler.sendMessage(msg);
				}

				@Override
				public void onFailure(Throwable error, String content) {
					msg.what = 126;
					mHandler.sendMessage(msg);
				}

				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					msg.what = 126;
					mHandler.sendMessage(msg);
					super.onFailure(e, errorResponse);
				}
			});
		}
	}
	
	protected String sucFlag;
	
	/**
	 * mHandler is created with the activity on the main thread, so handleMessage runs there and
	 * may change views; 123 and 125 are the add and remove successes, while 124 and 126 are their
	 * failures and only show a toast.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 125:
					Utils.ShowToast(ShopIntroActivity.this, "取消收藏");
					currentFavorite = false;
					shopEntity.setIsfav(0);
					
					myfavorite.setBackgroundResource(R.drawable.top_xing);
					break;

				case 126:
					Utils.ShowToast(ShopIntroActivity.this, "取消收藏失败");
					break;
				case 123:
					Utils.ShowToast(ShopIntroActivity.this, "收藏成功");
					currentFavorite = true;
					shopEntity.setIsfav(1);
					
					myfavorite.setBackgroundResource(R.drawable.xing);
					break;
				case 124:
					Utils.ShowToast(ShopIntroActivity.this, "收藏失败");
					break;

			}
		};
	};
	
	/**
	 * Fills metrics from the default display, giving the width and height in raw pixels.
	 */
	private void getWidthPixels() {
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		width = metrics.widthPixels;
		height = metrics.heightPixels;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the call dialog if it is still showing, so it does not outlive the activity's
		// window.
		if (ad!=null&&ad.isShowing()) {
			ad.dismiss();
		}
	}
}
