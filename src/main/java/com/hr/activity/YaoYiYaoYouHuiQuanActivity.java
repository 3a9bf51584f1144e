/*
 * Shows a won coupon from the RedPackets object passed under the "redpackets" extra. onCreate
 * registers the activity with AppManager, plays a sound, reads the packet and calls initView.
 * initView binds the title bar and every detail view, wires the wallet link, the share button and
 * the phone and address clicks. Only then does it call setValue to fill the texts, and the logo
 * when an SD card provided a FinalBitmap. Tapping the phone number opens a confirm dialog kept in
 * the ad field, so both of its button handlers can close it before acting.
 */
package com.hr.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hr.base.BaseActivity;
import com.hr.entity.RedPackets;
import com.hr.util.AppManager;
import com.hr.util.FinalLoad;
import com.hr.util.Myshared;
import com.hr.util.Utils;
import com.jalmevex.zibo.R;

import net.tsz.afinal.FinalBitmap;

import org.apache.commons.lang3.StringUtils;

public class YaoYiYaoYouHuiQuanActivity extends BaseActivity implements
		OnClickListener {
	private ImageView back;
	private TextView titleName;
	private TextView shara;
	private RedPackets packets;
	// 标题
	private TextView shopName;
	// 优惠码
	private TextView code;
	// 优惠券说明
	private TextView content;
	// 有效期至
	private TextView expiredate;
	private ImageView logo;
	private TextView adr;
	private TextView tel;

	private FinalLoad load;
	private FinalBitmap fb;
	/**
	 * Held as a field because the dialog's own button listeners are built in the same call that
	 * creates it, and they need this reference to dismiss it.
	 */
	private Dialog ad;
	private TextView myredpakage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_yaoyiyao_youhuiquan);
		AppManager.getAppManager().addActivity(this);
		Utils.playRedSound(this);
		// Read before initView, because setValue and the share handlers use it directly without a
		// null check.
		packets = (RedPackets) getIntent().getSerializableExtra("redpackets");
		initView();
	}

	@Override
	public void initView() {
		super.initView();
		initTitle();
		load = new FinalLoad();
		// Without an SD card fb stays null, and setValue then leaves the logo alone.
		if (load.existSDCard()) {
			fb = load.initFinalBitmap(this);
		}else {
			Toast.makeText(this, "SD卡不存在", Toast.LENGTH_SHORT).show();
		}
		shopName = (TextView) findViewById(R.id.shop_name);
		code = (TextView) findViewById(R.id.code);
		content = (TextView) findViewById(R.id.content);
		expiredate = (TextView) findViewById(R.id.expiredate);
		logo = (ImageView) findViewById(R.id.shop_logo);
		adr = (TextView) findViewById(R.id.adr);
		tel = (TextView) findViewById(R.id.tel);
		adr.setOnClickListener(this);
		tel.setOnClickListener(this);
		myredpakage = (TextView) findViewById(R.id.myredpakage);
		myredpakage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(YaoYiYaoYouHuiQuanActivity.this,
						MyMoneyActivity.class);
				startActivity(intent);
			}
		});
		Button btn = (Button) findViewById(R.id.button1);
		btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(!Myshared.getString("weixinid", "").equals("")){
					Utils.shareContent(3, "", YaoYiYaoYouHuiQuanActivity.this, "下载"+
					YaoYiYaoYouHuiQuanActivity.this.getString(R.string.app_name)+"摇大奖", 
					"给刚抽中了"+packets.getShopname()+"的优惠券...", "");
				}
			}
		});
		// Called last so that every view it writes to has already been found.
		setValue();
	}

	@Override
	public void setValue() {
		super.setValue();
		shopName.setText(packets.getShopname());
		// isNotBlank treats null, empty and whitespace-only text as missing, and any of those
		// shows the no-expiry label instead of a date.
		if(StringUtils.isNotBlank(packets.getExpiredate())){
			expiredate.setText("有效期至："+packets.getExpiredate());
		}else {
			expiredate.setText("有效期至：无有效期");
		}
		code.setText("优惠码："+packets.getCode());
		content.setText(packets.getContent());
		adr.setText("地址："+packets.getAddress());
		tel.setText("电话："+packets.getPhone());
		// When the logo string is empty or no FinalBitmap exists, the logo view keeps whatever the
		// layout gives it.
		if (fb != null && !"".equals(packets.getLogo())) {
			fb.display(logo, packets.getLogo());
		}
	}

	private void initTitle() {
		back = (ImageView) findViewById(R.id.gohome_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		titleName = (TextView) findViewById(R.id.title_name);
		titleName.setText("摇一摇");
		shara = (TextView) findViewById(R.id.share);
		shara.setVisibility(View.VISIBLE);
		shara.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tel:
			// The first listener (cancel) only closes the dialog. The second (dial) closes it,
			// then dials or reports that there is no number.
			ad = Utils.createAlertDialog(YaoYiYaoYouHuiQuanActivity.this, "",
					"是否允许拨打电话？", "取消", "拨打", new OnClickListener() {

						@Override
						public void onClick(View v) {
							ad.dismiss();
						}
					}, new OnClickListener() {

						@Override
						public void onClick(View v) {
							ad.dismiss();
							// Only an exact empty string counts as no number; any other value goes
							// to Utils.callPhone as it stands.
							if (!packets.getPhone().equals("")) {
								Utils.callPhone(
										YaoYiYaoYouHuiQuanActivity.this,
										packets.getPhone());
							} else {
								Utils.ShowToast(
										YaoYiYaoYouHuiQuanActivity.this, "暂无电话");
							}
						}
					});
			break;
		case R.id.share:
			// Uses the same share text as button1, and nothing is shared unless a weixinid is
			// stored.
			if(!Myshared.getString("weixinid", "").equals("")){
				Utils.shareContent(3, "", this, "下载"+
				getString(R.string.app_name)+"摇大奖", "给刚抽中了"+packets.getShopname()+"的优惠券...", "");
			}
			
			break;

		default:
			break;
		}
	}
}
