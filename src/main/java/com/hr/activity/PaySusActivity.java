/*
 * Shows the outcome of a payment from the intent extra type: 1 is success, 2 is cancelled, and
 * anything else is failure, including a missing extra read as -1. On success with an order id, it
 * posts that id to ServerUrl.TONGZHI_SHOP and ignores the reply. Leaving after success opens
 * TabHostActivity with a selecttab extra, 3 from the title bar button and 2 from the back key,
 * while other outcomes just finish.
 */
package com.hr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hr.base.BaseActivity;
import com.hr.net.MyRestClient;
import com.hr.net.ServerUrl;
import com.hr.util.AppManager;
import com.hr.util.Helper;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalmevex.zibo.R;

public class PaySusActivity extends BaseActivity {
	private TextView title, pay_state;
	private ImageView goHome;
	private int type = 0;
	private ImageView img;
	private String orderid;
	private int ordertype;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_sus);
		type = getIntent().getIntExtra("type", -1);
		orderid = getIntent().getStringExtra("orderid");
		ordertype = getIntent().getIntExtra("ordertype", -1);
		AppManager.getAppManager().addActivity(this);
		initView();
	}

	public void initView() {
		super.initView();
		initTile();
		pay_state = (TextView) findViewById(R.id.pay_state);
		img = (ImageView) findViewById(R.id.img);
		if (type == 1) {
			title.setText("支付成功");
			pay_state.setText("支付成功!");
			img.setBackgroundResource(R.drawable.order_suss);
			// Posting needs an order id, so without that extra success is shown but nothing is
			// sent.
			if (orderid != null) {
				tongzhiShop();
			}
		} else if (type == 2) {
			title.setText("取消支付");
			pay_state.setText("取消支付!");
			img.setBackgroundResource(R.drawable.tanhao);
		} else {
			title.setText("支付失败");
			pay_state.setText("支付失败!");
			img.setBackgroundResource(R.drawable.tanhao);
		}

	}

	private void initTile() {
		title = (TextView) findViewById(R.id.title_name);
		goHome = (ImageView) findViewById(R.id.gohome_btn);
		goHome.setVisibility(View.VISIBLE);
		goHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (type == 1) {
					Intent intent = new Intent();
					intent.putExtra("selecttab", 3);
					intent.setClass(PaySusActivity.this, TabHostActivity.class);
					startActivity(intent);
					finish();
				} else {
					finish();
				}

			}
		});
	}

	public void setValue() {
		super.setValue();

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Every back key event is consumed, so the default back handling never runs. Only the
		// first key-down acts, so holding the key does not start TabHostActivity repeatedly.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				if (type == 1) {
					Intent intent = new Intent();
					intent.putExtra("selecttab", 2);
					intent.setClass(this, TabHostActivity.class);
					startActivity(intent);
					finish();
				} else {
					finish();
				}

			}
			return true;

		}

		return super.dispatchKeyEvent(event);
	}

	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

				default:
					break;

			}
		}
	};

	private void tongzhiShop() {
		final Message msg = new Message();
		// When offline, returns before building any request.
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;
			return;
		}
		RequestParams dhotelrequestparams = new RequestParams();

		dhotelrequestparams.put("orderid", orderid + "");

		// The handler overrides nothing, so both success and failure replies are ignored.
		MyRestClient.post(ServerUrl.TONGZHI_SHOP, dhotelrequestparams,
				new JsonHttpResponseHandler() {
				});
	}
	/**
	 * Posts the order id to ServerUrl.PRINT in the same way, with the same offline early return
	 * and an ignored reply.
	 */
	private void print() {
		final Message msg = new Message();
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;
			return;
		}
		RequestParams dhotelrequestparams = new RequestParams();
		dhotelrequestparams.put("orderid", orderid + "");

		MyRestClient.post(ServerUrl.PRINT, dhotelrequestparams,
				new JsonHttpResponseHandler() {
				});
	}
}
