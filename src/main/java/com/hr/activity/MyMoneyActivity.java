/*
 * Shows the user's wallet balance and bound bank account, and routes to the withdrawal,
 * card-binding or income screens. getMyMoney posts userid and token to getUserBalance, stores
 * balance and bankaccount in moneyResult and bankaccountResult, and signals mHandler with a status
 * in Message.what. mHandler fills the views on 1000 and otherwise only hides the loading view. The
 * wallet click listener also reads those two fields, and a child screen that returns result code
 * REQUESTCODE triggers a reload.
 */
package com.hr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hr.base.BaseActivity;
import com.hr.net.MyRestClient;
import com.hr.util.Helper;
import com.hr.util.Myshared;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalmevex.zibo.R;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class MyMoneyActivity extends BaseActivity  {
	private MyMoneyActivity mContext;
	private TextView money,bankaccount,layoutBz;
	private LinearLayout loading,layoutBank,layoutAddBackcard;
	private ImageView back;
	private TextView titleName;
	private Button btnIncome;
	/**
	 * Set by the balance callback and read by mHandler and the wallet click listener. Both stay
	 * null until the first reply with code "0".
	 */
	protected String moneyResult,bankaccountResult;
	private LinearLayout layoutMoney;
	public static final int REQUESTCODE = 120;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_money);
		mContext=this;
		initView();
		
	}

	@Override
	public void initView() {
		// Requested before the views are looked up. This works because mHandler handles its
		// messages later on the main looper, after initView has assigned them.
		getMyMoney();
		initTitle();
		loading=(LinearLayout)findViewById(R.id.theme_loading_layout);
		money=(TextView)findViewById(R.id.money);
		bankaccount=(TextView)findViewById(R.id.bankaccount);
		layoutBank= (LinearLayout)findViewById(R.id.layout_bank);
		layoutAddBackcard=(LinearLayout)findViewById(R.id.layout_add_backcard);
		layoutMoney=(LinearLayout)findViewById(R.id.layout_my_money);
		layoutBz=(TextView)findViewById(R.id.layout_bz);
		
		layoutMoney.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A blank value or the literal text null counts as no bound card. That also holds
				// before the first reply, so an early tap opens card binding.
				if(StringUtils.isNotBlank(bankaccountResult) && !bankaccountResult.equals("null")){
					Intent intent=new Intent(mContext, EnchashmentActivity.class);
					intent.putExtra("bankCode", bankaccountResult);
					intent.putExtra("money", moneyResult);
					startActivityForResult(intent, REQUESTCODE);
				}else{
					Intent intent=new Intent(mContext, BindBankCardActivity.class);
					startActivityForResult(intent, REQUESTCODE);
				}
			}
		});
		
		layoutAddBackcard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(mContext, BindBankCardActivity.class);
				startActivityForResult(intent, REQUESTCODE);
			}
		});
		super.initView();
	}
	
	private void initTitle(){
		back = (ImageView) findViewById(R.id.gohome_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyMoneyActivity.this.finish();
			}

		});

		titleName = (TextView) findViewById(R.id.title_name);
		titleName.setText("我的钱包");
		btnIncome=(Button)findViewById(R.id.btn_income);
		btnIncome.setVisibility(View.VISIBLE);
		btnIncome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(MyMoneyActivity.this, IncomeActivity.class);
				startActivity(intent);
			}
		});
	}
	
	public void  getMyMoney() {
		Utils.getNumFromTel();
		final Message msg = new Message();
		msg.what = 1;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;
			mHandler.sendMessage(msg);
		} else {
		    RequestParams rsm = new RequestParams();
		    // Falls back to "0" when no userid is stored.
		    rsm.put("userid", Myshared.getString("userid", "0"));
		    rsm.put("token", Myshared.getToken());
			MyRestClient.post("getUserBalance", rsm,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							UtilsDebug.Log("MoreActivity", response.toString());
							String code = response.optString("code");
							// Only code "0" stores new values. Any other code leaves earlier
							// results in place and sends code 5.
							if (code.equals("0")) {
								msg.what = 1000;
								moneyResult=response.optJSONObject("data").optString("balance");
								bankaccountResult=response.optJSONObject("data").optString("bankaccount");
							}else {
								msg.what = 5;
							}
							mHandler.sendMessage(msg);
						}
						@Override
						public void onFailure(Throwable error, String content) {
							msg.what = 5;
							mHandler.sendMessage(msg);
						}
						@Override
						public void onFailure(Throwable e,
								JSONObject errorResponse) {
							msg.what = 5;
							mHandler.sendMessage(msg);
							super.onFailure(e, errorResponse);
						}
					});
			return;
		}
	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				loading.setVisibility(View.GONE);
				// The balance text is parsed as a double and passed through Utils.get2Double
				// before display.
				money.setText(String.valueOf(Utils.get2Double(Double.parseDouble(moneyResult))));
				layoutBz.setVisibility(View.VISIBLE);
				// Uses the same no-card rule as the wallet click listener, so the panel shown
				// matches where a tap will go.
				if(StringUtils.isNotBlank(bankaccountResult) && !bankaccountResult.equals("null")){
					bankaccount.setText(bankaccountResult);
					layoutBank.setVisibility(View.VISIBLE);
					layoutAddBackcard.setVisibility(View.GONE);
					layoutBz.setText("（修改卡号请致电：010-55550100）");
				}else{
					layoutBank.setVisibility(View.GONE);
					layoutAddBackcard.setVisibility(View.VISIBLE);
					layoutBz.setText("（仅限邮政储蓄银行储蓄卡，不支持信用卡）");
				}
				break;
			// Covers no network, a non-zero code and both failure callbacks; only the loading view is hidden
			// and old values stay.
			case 0:
			case 5:
				loading.setVisibility(View.GONE);
				break;
			}
		};
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Compares resultCode, not requestCode, so the reload happens only when the child screen
		// sets result code REQUESTCODE.
		if (resultCode == REQUESTCODE) { // 从绑卡或提现界面返回后刷新数据
			// The loading view is shown again here because mHandler hides it on every outcome.
			loading.setVisibility(View.VISIBLE);
			getMyMoney();
		}
	}
	
}
