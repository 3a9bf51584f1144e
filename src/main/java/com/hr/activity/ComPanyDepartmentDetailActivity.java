/*
 * Shows one department's details. onCreate reads the title and the department id from the Intent,
 * measures the screen, binds the views and then requests the details by id over HTTP. The response
 * callback stores the parsed Department in the shared dep field and posts a code to mHandler.
 * mHandler either fills the views through setValue on the UI thread, or hides the spinner and
 * shows a network toast. The address and phone views read dep only when tapped, so they open the
 * map or the dialer only after details have arrived.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hr.base.BaseActivity;
import com.hr.entity.Department;
import com.hr.entity.ShopV2Entity;
import com.hr.net.MyRestClient;
import com.hr.util.AppManager;
import com.hr.util.FinalLoad;
import com.hr.util.Helper;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalmevex.zibo.R;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 部门信息
 * 
 */
public class ComPanyDepartmentDetailActivity extends BaseActivity {
	private CharSequence titlenameStr;
	protected Context mContext;
	private TextView titlename;
	private ImageView back;
	private LinearLayout loading;
	private ImageView pic;
	private TextView adr;
	private TextView tel;
	private TextView subtitle;
	private TextView info;
	/**
	 * Filled once by getWidthPixels; width and height are the full display size in pixels and only
	 * size the picture block.
	 */
	private DisplayMetrics metrics = new DisplayMetrics();
	private int width;
	private int height;
	private RelativeLayout relpic;
	private FinalLoad load;
	private FinalBitmap fb;
	/**
	 * Stays null until a response carrying a data object arrives; setValue and both click handlers
	 * check it before use.
	 */
	private Department dep;
	private String id;
	protected Dialog ad;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_companydepart_detail);
		AppManager.getAppManager().addActivity(this);
		mContext = this;
		titlenameStr = getIntent().getStringExtra("titlename");
		id = getIntent().getStringExtra("id");
		getWidthPixels();
		initView();
		initData();
	}

	@Override
	public void initView() {
		super.initView();
		initTitle();
		load = new FinalLoad();
		// Without external storage fb stays null, and setValue then skips the picture while still
		// filling the text fields.
		if (load.existSDCard()) {
			fb = load.initFinalBitmap(mContext);
		} else {
			Toast.makeText(mContext, "SD卡不存在", Toast.LENGTH_SHORT).show();
		}
		loading = (LinearLayout) findViewById(R.id.theme_loading_layout);
		relpic = (RelativeLayout) findViewById(R.id.relpic);
		pic = (ImageView) findViewById(R.id.pic);
		adr = (TextView) findViewById(R.id.adr);
		subtitle = (TextView) findViewById(R.id.subtitle);
		info = (TextView) findViewById(R.id.info);
		adr.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (dep != null) {

					Intent intent2 = new Intent(mContext,
							MapSingleShopActivity.class);
					// Copies the department into the shop entity the map screen takes: the shop id
					// becomes a string by concatenation, and a null address is passed as an empty
					// string.
					ShopV2Entity shop = new ShopV2Entity();
					shop.setShopid(dep.getShopid() + "");
					shop.setAddress(dep.getAddress() == null ? "" : dep
							.getAddress());
					shop.setShopname(dep.getDepname());
					shop.setTelephone(dep.getPhone());
					shop.setLatitude(dep.getLatitude());
					shop.setLongitude(dep.getLongitude());
					intent2.putExtra("shop", shop);
					mContext.startActivity(intent2);
				} else {
					Utils.ShowToast(mContext, "商家后台未维护");
				}
			}
		});
		tel = (TextView) findViewById(R.id.tel);
		tel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ad = Utils.createAlertDialog(
						ComPanyDepartmentDetailActivity.this, "", "是否允许拨打电话？",
						"取消", "拨打", new OnClickListener() {

							@Override
							public void onClick(View v) {
								ad.dismiss();
							}
						}, new OnClickListener() {

							@Override
							public void onClick(View v) {
								ad.dismiss();
								// dep is still null while the detail request is pending
								if (dep != null && !dep.getPhone().equals("")) {
									Utils.callPhone(mContext, dep.getPhone());
								} else {
									Utils.ShowToast(mContext, "暂无电话");
								}
							}
						});
			}
		});
	}

	@Override
	public void setValue() {
		super.setValue();
		if (dep != null) {
			// The picture and its container both span the full width and a third of the height.
			// For example, a 1080 by 1920 display gives a 1080 by 640 block.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					width, height / 3);
			pic.setLayoutParams(params);
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
					width, height / 3);
			relpic.setLayoutParams(params2);
			if (fb != null && !"".equals(dep.getShowpic())) {
				fb.display(pic, dep.getShowpic());
			}

			adr.setText(dep.getAddress());
			tel.setText(dep.getPhone());
			subtitle.setText(dep.getDepname());
			info.setText(dep.getInfo());
			// The spinner is hidden only here and in the failure branch of mHandler, so it keeps
			// showing while dep is null.
			loading.setVisibility(View.GONE);
		}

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
	}

	@SuppressWarnings("deprecation")
	private void getWidthPixels() {
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		width = metrics.widthPixels;
		height = metrics.heightPixels;

	}

	protected void onDestroy() {
		super.onDestroy();
		if (ad != null && ad.isShowing()) {
			ad.dismiss();
		}

	}

	/**
	 * Created with the activity, so the HTTP callbacks hand results to the UI through it. Code 2
	 * means a response was parsed; code 0 means no connection, a failed request or unparsable
	 * JSON.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				setValue();
				break;
			case 0:
				loading.setVisibility(View.GONE);
				Utils.ShowToast(mContext, "请检查您的网络");
				break;
			}

		}
	};

	private void initData() {
		final Message msg = new Message();
		// The value 1 is never delivered, because every path below overwrites what before sending
		// this single message.
		msg.what = 1;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;
			mHandler.sendMessage(msg);
		} else {
			{
				RequestParams params = new RequestParams();
				params.put("depId", id);
				MyRestClient.post("bussiness_depDetail", params,
						new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(JSONObject response) {
								try {
									UtilsDebug.Log("TAG", response.toString());
									// A response without data still posts 2, so setValue runs with
									// dep null and the screen stays on the spinner.
									if (response.has("data")) {
										dep = new Department(response
												.getJSONObject("data"));
									}
									msg.what = 2;
									mHandler.sendMessage(msg);
								} catch (JSONException e) {
									e.printStackTrace();
									msg.what = 0;
									mHandler.sendMessage(msg);
								}
							}

							@Override
							public void onFailure(Throwable error, String content) {
								msg.what = 0;
								mHandler.sendMessage(msg);
							}
						});
			}
		}
	}
}
