/*
 * Shows a won cash red packet. onCreate plays a sound, takes the RedPackets object passed under
 * the "redpackets" extra and calls initView. initView binds the title bar and the views, wires the
 * wallet link and the two share entry points, and fills the views through setValue. The packet
 * must be set before initView runs, because setValue reads it at once. The logo needs a
 * FinalBitmap that exists only when an SD card is present; without one the texts still fill and
 * the logo is skipped.
 */
package com.hr.activity;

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
import com.hr.util.FinalLoad;
import com.hr.util.Myshared;
import com.hr.util.Utils;
import com.jalmevex.zibo.R;

import net.tsz.afinal.FinalBitmap;

public class YaoYiYaoXianJinActivity extends BaseActivity implements OnClickListener{
	private ImageView back;
	private TextView titleName;
	private TextView shara;
	private ImageView logo;
	private TextView shopName;
	private TextView money;
	private TextView content;
	private RedPackets packets;
	private TextView myredpakage;
	private FinalLoad load;
    private FinalBitmap fb;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_yaoyiyao_xianjin);
		Utils.playRedSound(this);
		// Must come before initView, because setValue and both share handlers dereference packets.
		packets = (RedPackets) getIntent().getSerializableExtra("redpackets");
		initView();
	}

	@Override
	public void initView() {
		super.initView();
		initTitle();
		load = new FinalLoad();
		// fb stays null without an SD card, which is why setValue checks it before showing the
		// logo.
		if (load.existSDCard()) {
			fb = load.initFinalBitmap(this);
		}else {
			Toast.makeText(this, "SD卡不存在", Toast.LENGTH_SHORT).show();
		}
		myredpakage = (TextView) findViewById(R.id.myredpakage);
		myredpakage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(YaoYiYaoXianJinActivity.this,
						MyMoneyActivity.class);
				startActivity(intent);
			}
		});
		shopName = (TextView) findViewById(R.id.shop_name);
		money = (TextView) findViewById(R.id.money);
		content = (TextView) findViewById(R.id.content);
		logo = (ImageView) findViewById(R.id.shop_logo);
		// Runs after the four display views are found, since it writes into each of them.
		setValue();
		Button btn = (Button) findViewById(R.id.button1);
		btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// A share goes out only when a non-empty weixinid is stored; otherwise the tap
				// does nothing. The text joins shop name and amount, so shop "A" with money 5
				// gives "A给我发了5元现金红包...".
				if(!Myshared.getString("weixinid", "").equals("")){
					Utils.shareContent(3, "", YaoYiYaoXianJinActivity.this, "下载"+
					YaoYiYaoXianJinActivity.this.getString(R.string.app_name)+"摇大奖", packets.getShopname()+"给我发了"+packets.getMoney()+"元现金红包...", "");
				}
			}
		});
	}
	@Override
	public void setValue() {
		super.setValue();
		shopName.setText(packets.getShopname());
		money.setText(packets.getMoney()+"元");
		content.setText(packets.getContent());
		// An empty logo string skips the image request, and so does a missing FinalBitmap.
		if(fb!=null&&!"".equals(packets.getLogo())){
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
		// Does the same share as button1, but from the title bar's share view, with the same
		// weixinid check.
		case R.id.share:
			if(!Myshared.getString("weixinid", "").equals("")){
				Utils.shareContent(3, "", this, "下载"+
				getString(R.string.app_name)+"摇大奖",packets.getShopname()+"给我发了"+packets.getMoney()+"元现金红包...", "");
			}
			
			break;

		default:
			break;
		}
	}
}
