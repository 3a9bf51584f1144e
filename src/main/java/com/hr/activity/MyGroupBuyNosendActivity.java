/*
 * Shows the details of one group-buy order, whose id comes from the "id" intent extra, and lets
 * the user pay, request a refund, or open related screens. onCreate binds the views, then initData
 * posts the order id and the stored user id to "gb_orderDetails" and parses the reply into the buy
 * field. The result is reported through mHandler by message code, and code 2 runs setValue, which
 * fills the views, builds the coupon and combo lists and then calls onStateButton to set up the
 * pay and refund buttons. The click handlers read buy, uinicodeList, comboList and the image
 * lists, so most of them only do useful work after setValue has run.
 */
package com.hr.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.hr.adapter.ComboAdapter;
import com.hr.adapter.GroupBuyCouponAdapter2;
import com.hr.entity.Combo;
import com.hr.entity.Images;
import com.hr.entity.MealInfo;
import com.hr.entity.MomentsEntity;
import com.hr.entity.ShopEntity;
import com.hr.entity.ShopV2Entity;
import com.hr.entity.UniquecodeList;
import com.hr.httpmodel.MyGroupModel;
import com.hr.net.MyRestClient;
import com.hr.util.AppManager;
import com.hr.util.FinalLoad;
import com.hr.util.Helper;
import com.hr.util.JsonUtils;
import com.hr.util.Myshared;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalmevex.zibo.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class MyGroupBuyNosendActivity extends Activity implements OnClickListener, OnItemClickListener {
	
	protected static final String TAG = "MyGroupBuyNosendActivity";

	protected ShopEntity shop;

	private Button pay;

	private TextView title, totalprice, info, price, adr, tel;

	private ImageView icon, back;

	private FinalBitmap fb;

	private FinalLoad load;

	private TextView oerderno, paydate, buynumber, oldprice, sendpay, shopnamedetail;

	private String id;

	private LinearLayout linbuydetail, linsend, loading, comment, combo_lin;

	private TextView pingjiazhishu, pinjianumber, phone;

	private RatingBar ratingbar;

	private LinearLayout lin_tel, combo_detail;

	private ListView tab_quan, tab;

	private Button pay_state;

	private Context mContext;

	private GroupBuyCouponAdapter2 couPonAdapter;

	private MyGroupModel buy;

	private Button shenqing_tk;

	private LinearLayout layoutShopInfo, lintel, groupquan_lin;

	private TextView youxiaoqi, combo_title, combo_remark;

	private Dialog ad;

	/**
	 * Message codes: 0 means there is no network, 2 means the order was parsed into buy, and 4
	 * means the request or the parsing failed. The failure cases hide the loading layout here,
	 * while code 2 leaves that to setValue.
	 */
	Handler mHandler = new Handler() {
		@Override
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
				break;
			}
		}
	};
	/**
	 * Starts empty and is replaced in setValue by the response's coupon list, so enbleShenQing and
	 * onItemClick see no coupons until data arrives.
	 */
	private ArrayList<UniquecodeList> uinicodeList = new ArrayList<UniquecodeList>();
	private ArrayList<Combo> comboList = new ArrayList<Combo>();

	/**
	 * Filled in parallel from showpic, so index i in flipperImgUrls and in contents describe the
	 * same image; both are handed to ImageTextShowActivity through a MomentsEntity.
	 */
	ArrayList<String> flipperImgUrls = new ArrayList<String>();
	ArrayList<String> contents = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mygroupnosenddetail);
		AppManager.getAppManager().addActivity(this);
		mContext = this;
		// The order id, sent as "orderid" in the request and forwarded unchanged to the refund
		// screen.
		id = getIntent().getStringExtra("id");

		// initView must run first because the handler cases and setValue use views such as loading
		// and title.
		initView();
		initData();
	}

	private void initData() {
		// One Message is prepared for the whole request; its what value is set to the outcome just
		// before the single send in each branch, so the initial 1 is never dispatched.
		final Message msg = new Message();
		msg.what = 1;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;
			mHandler.sendMessage(msg);
		} else {
			RequestParams params = new RequestParams();
			params.put("orderid", id);
			// Falls back to "0" when no user id is stored.
			params.put("userid", Myshared.getString("userid", "0"));
			UtilsDebug.Log(TAG, "请求参数:" + params);
			MyRestClient.post("gb_orderDetails", params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject response) {
					try {
						UtilsDebug.Log(TAG, "返回结果:" + response.toString());
						// A deserialization error goes to the catch block and reports code 4, the
						// same as an HTTP failure.
						buy = JsonUtils.deserializeAsObject(response.toString(), MyGroupModel.class);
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
			});
		}
	}

	/**
	 * When buy is null, only the focus and loading steps at the end run, so the screen keeps its
	 * empty views.
	 */
	private void setValue() {
		if (buy != null) {
			title.setText(buy.data.getTitle());
			price.setText(buy.data.getPrice() + "");
			oldprice.setText(buy.data.getOriginalprice() + "");
			List<Images> array = buy.data.getShowpic();
			for (int i = 0; array != null && i < array.size(); i++) {
				flipperImgUrls.add(array.get(i).getImage());
				contents.add(array.get(i).getNote());
			}
			if (array != null && array.size() > 0 && fb != null) {
				// Only the first show picture becomes the icon, and it is skipped when its URL is
				// an empty string or when fb is null because no SD card was found.
				if (!"".equals(array.get(0).getImage())) {
					fb.display(icon, array.get(0).getImage());
				}
			}
			oerderno.setText(buy.data.getOrderno());
			paydate.setText(buy.data.getPaytime());
			buynumber.setText(buy.data.getProductnum() + "");
			totalprice.setText(buy.data.getTotalprice());
			if (StringUtils.isBlank(buy.data.getShippingphone())) {
				tel.setText(Myshared.getString("mobile", ""));
			} else {
				tel.setText("无");
			}
			// A null star level shows as 0; otherwise the rating bar gets intValue() of the level
			// while the text shows the full value followed by 星.
			ratingbar.setRating(buy.data.getStarlevel() == null ? 0 : buy.data.getStarlevel().intValue());
			pingjiazhishu.setText(buy.data.getStarlevel() == null ? "0" : (buy.data.getStarlevel() + "星"));
			pinjianumber.setText((buy.data.getComNum() == null ? 0 : buy.data.getComNum().intValue()) + "评价");
			shopnamedetail.setText(buy.data.getShopInfo().getShopname());
			phone.setText(buy.data.getShopInfo().getTelephone());
			adr.setText(buy.data.getShopInfo().getAddress());
			// This list drives the coupon adapter, the refund button check and item clicks; when
			// it is empty, the whole coupon section is hidden.
			uinicodeList = (ArrayList<UniquecodeList>) buy.data.getUniquecodeList();
			if (uinicodeList.size() > 0) {
				couPonAdapter = new GroupBuyCouponAdapter2(this, uinicodeList);
				tab_quan.setAdapter(couPonAdapter);
				Utils.setListViewHeightBasedOnChildren(tab_quan);
			} else {
				groupquan_lin.setVisibility(View.GONE);
			}

			// The combo section appears only when mealInfo has entries; each MealInfo becomes a
			// Combo whose number is islimitnumber and whose price is the original price.
			if (buy.data.getMealInfo() != null && buy.data.getMealInfo().size() > 0) {
				if (buy.data.getPackagetitle() != null && !buy.data.getPackagetitle().equals("")) {
					combo_title.setText(buy.data.getPackagetitle());
				} else {
					combo_title.setVisibility(View.GONE);
				}

				ArrayList<MealInfo> carray = (ArrayList<MealInfo>) buy.data.getMealInfo();
				for (int i = 0; i < carray.size(); i++) {
					Combo combo = new Combo();
					combo.setId(carray.get(i).getId());
					combo.setNumber(carray.get(i).getIslimitnumber());
					combo.setPrice(carray.get(i).getOriginalprice());
					combo.setTitle(carray.get(i).getSetmealname());
					// comboList is appended to and never cleared, which relies on setValue running
					// once per screen.
					comboList.add(combo);
				}
				tab.setAdapter(new ComboAdapter(this, comboList));
				Utils.setListViewHeightBasedOnChildren(tab);
				if (buy.data.getNote() != null && !buy.data.getNote().equals("")) {
					combo_remark.setText(buy.data.getNote());
				} else {
					combo_remark.setVisibility(View.GONE);
				}
			} else {
				combo_lin.setVisibility(View.GONE);
			}
			Utils.setListViewHeightBasedOnChildren(tab);
			onStateButton();
		}
		// At this point title refers to the R.id.title view, because initView overwrote the header
		// reference that initTitle stored.
		title.setFocusable(true);
		title.setFocusableInTouchMode(true);
		title.requestFocus();
		loading.setVisibility(View.GONE);
	}

	/**
	 * Requires buy and its gb_orderstatus to be non-null. Status 0 turns the button into a pay
	 * action, 6 shows it as expired, and any other status hides it. The refund button is shown
	 * only when enbleShenQing finds an eligible coupon.
	 */
	private void onStateButton() {
		if (buy.data.getGb_orderstatus().intValue() == 0) {// 待付款
			pay_state.setText("立即付款");
			pay_state.setBackgroundResource(R.drawable.btn_sure);
		} else if (buy.data.getGb_orderstatus().intValue() == 6) {
			pay_state.setText("已过期");
			pay_state.setBackgroundResource(R.drawable.yiguoqi);
		} else {
			pay_state.setVisibility(View.GONE);
		}

		// findViewById returns the same view objects bound in initView, so the text and visibility
		// set above stay in place.
		pay_state = (Button) findViewById(R.id.pay_state);
		shenqing_tk = (Button) findViewById(R.id.shenqing_tk);

		if (enbleShenQing()) {
			shenqing_tk.setOnClickListener(this);
			shenqing_tk.setVisibility(View.VISIBLE);
		} else {
			shenqing_tk.setVisibility(View.GONE);
		}
	}

	/**
	 * initTitle runs first and sets title to the header view; the next line rebinds title to the
	 * order title view.
	 */
	private void initView() {
		initTitle();
		title = (TextView) findViewById(R.id.title);
		info = (TextView) findViewById(R.id.info);
		price = (TextView) findViewById(R.id.price);
		oldprice = (TextView) findViewById(R.id.oldprice);
		// Draws the original price struck through.
		oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		icon = (ImageView) findViewById(R.id.icon);

		oerderno = (TextView) findViewById(R.id.oerderno);
		paydate = (TextView) findViewById(R.id.paydate);
		buynumber = (TextView) findViewById(R.id.buynumber);
		totalprice = (TextView) findViewById(R.id.totalprice);

		linsend = (LinearLayout) findViewById(R.id.linsend);
		sendpay = (TextView) findViewById(R.id.sendpay);

		tel = (TextView) findViewById(R.id.tel);
		lin_tel = (LinearLayout) findViewById(R.id.lin_tel);
		// The user phone row is always hidden on this screen.
		lin_tel.setVisibility(View.GONE);

		load = new FinalLoad();
		// fb stays null without an SD card, and setValue then skips loading the image.
		if (load.existSDCard()) {
			fb = load.initFinalBitmap(mContext);
		} else {
			Toast.makeText(mContext, "SD卡不存在", Toast.LENGTH_SHORT).show();
		}
		pay_state = (Button) findViewById(R.id.pay_state);

		comment = (LinearLayout) findViewById(R.id.comment);
		pingjiazhishu = (TextView) findViewById(R.id.pingjiazhishu);
		pinjianumber = (TextView) findViewById(R.id.pinjianumber);
		comment.setOnClickListener(this);

		ratingbar = (RatingBar) findViewById(R.id.ratingbar);
		// Disabled so the bar only displays the shop's rating.
		ratingbar.setEnabled(false);

		// 团购券
		tab_quan = (ListView) findViewById(R.id.tab_quan);
		groupquan_lin = (LinearLayout) findViewById(R.id.groupquan_lin);
		youxiaoqi = (TextView) findViewById(R.id.youxiaoqi);
		tab_quan.setOnItemClickListener(this);

		shopnamedetail = (TextView) findViewById(R.id.shopnamedetail);
		phone = (TextView) findViewById(R.id.phone);
		adr = (TextView) findViewById(R.id.adr);
		adr.setOnClickListener(this);
		lintel = (LinearLayout) findViewById(R.id.lintel);
		lintel.setOnClickListener(this);

		combo_lin = (LinearLayout) findViewById(R.id.combo_lin);
		combo_title = (TextView) findViewById(R.id.combo_title);
		tab = (ListView) findViewById(R.id.tab);
		combo_remark = (TextView) findViewById(R.id.combo_remark);
		combo_detail = (LinearLayout) findViewById(R.id.combo_detail);
		combo_detail.setOnClickListener(this);

		pay_state = (Button) findViewById(R.id.pay_state);

		shenqing_tk = (Button) findViewById(R.id.shenqing_tk);
		layoutShopInfo = (LinearLayout) findViewById(R.id.go_shops);
		layoutShopInfo.setOnClickListener(this);

		loading = (LinearLayout) findViewById(R.id.theme_loading_layout);
	}

	/**
	 * Returns true as soon as any coupon has isused 0 or 4, and false for an empty list. For
	 * example, states [2, 4] give true at the second entry, while [2, 3] give false.
	 */
	private boolean enbleShenQing() {
		boolean flag = false;
		for (UniquecodeList entity : uinicodeList) {
			if (entity.getIsused().intValue() == 0 || entity.getIsused().intValue() == 4) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	private void initTitle() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("我的团购");

		back = (ImageView) findViewById(R.id.gohome_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	/**
	 * Does nothing when buy or its orderstatus is null. Otherwise it opens SelectPaymentActivity
	 * with the order id and ordertype 101 and closes this screen.
	 */
	public void pay(View v) {
		if (buy != null) {

			if (buy.data.getOrderstatus() == null) {

			} else {
				Intent intent = new Intent();

				intent.putExtra("orderid", buy.data.getOrderid() + "");
				intent.putExtra("ordertype", 101);

				intent.setClass(this, SelectPaymentActivity.class);

				startActivity(intent);

				finish();
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_shops:
			// Guards every link in the chain, because this click can arrive before data has
			// loaded.
			if (buy != null && buy.data != null && buy.data.getShopInfo() != null) {
				Intent intent = new Intent(this, ShopsActivity.class);
				intent.putExtra("shopid", buy.data.getShopInfo().getShopid() + "");
				startActivity(intent);
			}
			break;
		case R.id.comment:
			if (buy != null) {
				Intent intent = new Intent();
				// Opens the comment list for the group product, using the groupid as productid and
				// producttype "3".
				intent.setClass(mContext, ConmentListActivity.class).putExtra("productid", buy.data.getGroupid() + "").putExtra("producttype", "3");
				startActivity(intent);
			}
			break;
		case R.id.adr:
			// Opens the map only when the address view has text; an empty address shows the "not
			// maintained" toast instead.
			if (buy != null && adr.getText().toString().length() > 0) {
				Intent intent = new Intent(this, MapSingleShopActivity.class);
				ShopV2Entity shop = new ShopV2Entity();
				shop.setShopid(buy.data.getShopInfo().getShopid() + "");
				shop.setAddress(buy.data.getShopInfo().getAddress());
				shop.setShopname(buy.data.getShopInfo().getShopname());
				shop.setTelephone(buy.data.getShopInfo().getTelephone());
				shop.setLatitude(buy.data.getShopInfo().getLatitude());
				shop.setLongitude(buy.data.getShopInfo().getLongitude());
				intent.putExtra("shop", shop);
				startActivity(intent);
			} else {
				Utils.ShowToast(mContext, "商家后台未维护");
			}
			break;

		case R.id.lintel:
			// The dialog is kept in ad so both button listeners can dismiss it; only the second
			// button goes on to dial.
			ad = Utils.createAlertDialog(this, "", "是否允许拨打电话？", "取消", "拨打", new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					ad.dismiss();

				}
			}, new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					ad.dismiss();
					// Dials only when the shop phone view has text.
					if (phone.getText().toString().length() > 0) {
						Utils.callPhone(mContext, phone.getText().toString());
					}
				}
			});
			break;
		case R.id.shenqing_tk:
			// Passes the whole coupon list and the order id to the refund screen, then closes this
			// one.
			Intent intent = new Intent(mContext, ReimburseActivity.class);
			intent.putExtra("uinicodeList", uinicodeList);
			intent.putExtra("id", id);
			startActivity(intent);
			finish();
			break;

		case R.id.combo_detail:
			// Sends the show images with their notes, the combo items, and the current combo title
			// and remark text, even when those views were hidden.
			Intent intentCombo = new Intent(mContext, ImageTextShowActivity.class);
			Bundle buile = new Bundle();
			MomentsEntity moment = new MomentsEntity();
			moment.setImgs(flipperImgUrls);
			moment.setImgNotes(contents);
			buile.putSerializable("MomentsEntity", moment);
			intentCombo.putExtra("mBundle", buile);
			intentCombo.putExtra("combo", comboList);
			intentCombo.putExtra("combotitle", combo_title.getText().toString());
			intentCombo.putExtra("note", combo_remark.getText().toString());
			startActivity(intentCombo);
			break;
		case R.id.pay_state:
			// Acts only for status 0, and unlike pay() it sends no ordertype extra and keeps this
			// screen open.
			if (buy.data.getGb_orderstatus().intValue() == 0) {
				Intent intent2 = new Intent();
				intent2.putExtra("orderid", buy.data.getOrderid() + "");
				intent2.setClass(this, SelectPaymentActivity.class);
				startActivity(intent2);
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only coupons with isused 2 or 3 open the refund detail screen, which receives their id,
		// price and code as strings; taps on rows in other states are ignored.
		if (uinicodeList.get(position).getIsused().intValue() == 2 || uinicodeList.get(position).getIsused().intValue() == 3) {
			Intent intent = new Intent(mContext, ReimburseDetailActivity.class);
			intent.putExtra("id", uinicodeList.get(position).getId() + "");
			intent.putExtra("price", uinicodeList.get(position).getPrice() + "");
			intent.putExtra("code", uinicodeList.get(position).getUniquecode() + "");
			startActivity(intent);
		}
	}

}
