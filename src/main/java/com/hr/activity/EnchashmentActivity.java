/*
 * Lets the user withdraw part of a change balance to a bank card that the caller supplies, passed
 * with the balance as the string extras BANKCODE and MONEY. The amount field is trimmed while
 * typing to at most two decimals and no leading zeros. Confirm compares the parsed amount with the
 * balance, shows a progress dialog and calls getMoney, which posts withdrawApply. The HTTP
 * callbacks report back only through mHandler: 1000 finishes with result 120, and 5 shows a
 * failure toast. The fields balance and amount are set in the click handler and read by getMoney.
 */
package com.hr.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.hr.base.BaseActivity;
import com.hr.net.MyRestClient;
import com.hr.util.Helper;
import com.hr.util.Myshared;
import com.hr.util.TextUtil;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalmevex.zibo.R;

import org.json.JSONObject;

/**
 * 零钱兑现
 * */

public class EnchashmentActivity extends BaseActivity {
	public static final String BANKCODE = "bankCode";
	public static final String MONEY = "money";
	private EditText etBankcode, etMoney;
	private Button btnAffirm;
	private String bankcode2, money2;
	/**
	 * Filled by parsing in the confirm handler; if parsing fails they keep their previous values,
	 * 0 at first.
	 */
	private float balance,amount;
	private ProgressDialog pd;

	/**
	 * Every message first dismisses the dialog if it exists. Message 0 (no connection) falls to
	 * default, so it only dismisses the dialog.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (pd!=null) {
				pd.dismiss();
			}
			switch (msg.what) {
			case 1000:	
				pd.dismiss();
				Utils.ShowToast(EnchashmentActivity.this, "提现成功");
				setResult(120);
				finish();
				break;
			case 5:
				Utils.ShowToast(EnchashmentActivity.this, "提现失败");
				break;
			default:
				break;
			}
		}

	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enchashment);
		init();
	}

	public void init() {
		/*
		 * 取消
		 */
		((Button) findViewById(R.id.bank_cancel))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		etBankcode = (EditText) findViewById(R.id.et_bankcode);
		etMoney = (EditText) findViewById(R.id.et_money);
		btnAffirm = (Button) findViewById(R.id.btn_affirm);
		
		// Not focusable, so the bank code from the extras is shown but cannot be edited.
		etBankcode.setFocusable(false);
		btnAffirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A parse error is swallowed. For example, an empty field throws here, but the
				// empty check below still catches it.
				try {
					balance = Float.parseFloat(money2);					
					amount= Float.parseFloat(etMoney.getText().toString());
				} catch (Exception e) {}

				if (TextUtil.stringIsNull(etMoney.getText().toString())) {
					Utils.ShowToast(EnchashmentActivity.this, "请输入提现金额!");
				}else if(balance<amount||balance==0){
					Utils.ShowToast(EnchashmentActivity.this, "余额不足!");
				}else {
					// sendMessage only queues, so even the immediate no-connection message is
					// handled after pd is created and shown below.
					getMoney();
					pd = new ProgressDialog(EnchashmentActivity.this);
					pd.setMessage("正在提现");
					pd.show();
				}
			}
		});
		addTextChanged();
		Bundle extras = getIntent().getExtras();
		// The extras and a numeric MONEY are required; a missing or non-numeric value makes
		// parseDouble below throw.
		bankcode2 = extras.getString(BANKCODE);
		money2 = extras.getString(MONEY);
		etBankcode.setText(bankcode2);
		etMoney.setHint("当前零钱余额" + Utils.get2Double(Double.parseDouble(money2)) + "元");
	}
	private void addTextChanged() {
		etMoney.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.toString().contains(".")) {
					// Example: "12.345" has the dot at index 2, and 6-1-2=3 is over 2, so the text
					// is cut to index 5, giving "12.34". setText fires this listener again, and
					// the shorter text passes.
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
						etMoney.setText(s);
						etMoney.setSelection(s.length());
					}
				}
				// A lone "." becomes "0." with the cursor after the dot. s is reassigned locally,
				// so the next check sees the updated text.
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					etMoney.setText(s);
					etMoney.setSelection(2);
				}
				// Example: "05" has a second character that is not ".", so it is reset to "0";
				// "0.5" is kept.
				if (s.toString().startsWith("0")
						&& s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						etMoney.setText(s.subSequence(0, 1));
						etMoney.setSelection(1);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});
	}
	
	public void getMoney() {
		Utils.getNumFromTel();

		final Message msg = new Message();
		// 1 is only a placeholder; every path overwrites it before sending.
		msg.what = 1;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;
			mHandler.sendMessage(msg);
		} else {

			RequestParams params = new RequestParams();
			// If no userid is stored, "0" is sent.
			params.put("userid", Myshared.getString("userid", "0"));
			// The float is sent in Java string form, for example 12.5f becomes "12.5".
			params.put("amount", amount+"");
			
			MyRestClient.post("withdrawApply", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject json) {
						UtilsDebug.Log("EnchashmentActivity", json.toString());
						// Only code "0" counts as success; optString gives "" for a missing code,
						// so that case becomes 5.
						if (json.optString("code").equals("0")) {
							msg.what = 1000;
						} else {
							msg.what = 5;
						}
						mHandler.sendMessage(msg);
					}

					@Override
					public void onFailure(Throwable error,String content) {
						msg.what = 5;
						mHandler.sendMessage(msg);
					}

					@Override
					public void onFailure(Throwable e,JSONObject errorResponse) {
						// Both onFailure overloads map to the same failure message 5.
						msg.what = 5;
						mHandler.sendMessage(msg);
						super.onFailure(e, errorResponse);
					}
				});
		}
	}
}
