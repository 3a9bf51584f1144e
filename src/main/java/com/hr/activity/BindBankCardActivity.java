/*
 * Collects a bank card number, account name and reserved phone number, checks them locally, asks
 * the user to confirm the card number and then posts them to the server to bind the card. A text
 * watcher on the card field regroups the digits as they are typed. Submission runs from the
 * confirm button through a dialog into setBnakCard. Its network callback sends a code to mHandler,
 * which closes the progress dialog and either reports failure or sets result 120 and finishes.
 */
package com.hr.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.devsmart.android.StringUtils;
import com.hr.base.BaseActivity;
import com.hr.net.MyRestClient;
import com.hr.util.Helper;
import com.hr.util.Myshared;
import com.hr.util.TextUtil;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.hr.util.ValidUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalmevex.zibo.R;

import org.json.JSONObject;

public class BindBankCardActivity extends BaseActivity {
	
	private EditText etBandcordCode,etBandcordName,etBandcordNumber;
	private Button btnBandcordAffirm;
	private String bankCode,bankName,reservedPhone;
	private ProgressDialog pd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bindbankcard);
		init();
		showListener();
	}

	private void init() {
		etBandcordCode = (EditText) findViewById(R.id.et_bandcord_code);
		btnBandcordAffirm = (Button) findViewById(R.id.btn_bandcord_affirm);
		etBandcordName = (EditText) findViewById(R.id.et_bandcord_name);
		etBandcordNumber = (EditText) findViewById(R.id.et_bandcord_number);
		// Groups the card number into blocks of four digits separated by spaces
		etBandcordCode.addTextChangedListener(new TextWatcher() {

			private char[] tempChar;
			int beforeTextLength = 0;
			int onTextLength = 0;
			// Set when a user edit needs reformatting; it also lets onTextChanged recognise the
			// nested change caused by setText in afterTextChanged, which resets it and returns so
			// the formatter does not run twice.
			boolean isChanged = false;
			int location = 0;
			private StringBuffer buffer = new StringBuffer();
			// Spaces in the text before the edit, compared later with the spaces after regrouping
			// to decide how far the cursor moves.
			int konggeNumberB = 0;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				onTextLength = s.length();
				// The buffer was emptied in beforeTextChanged, so it now holds exactly the new
				// text.
				buffer.append(s.toString());
				if (onTextLength != beforeTextLength) {
					// Texts of three characters or fewer are left alone, since no space is needed
					// before the fifth digit.
					if (onTextLength > 3) {
						if (isChanged) {
							isChanged = false;
							return;
						}
						isChanged = true;
					} else {
						isChanged = false;
					}
				} else {
					isChanged = false;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				beforeTextLength = s.length();
				if (buffer.length() > 0) {
					buffer.delete(0, buffer.length());
				}
				konggeNumberB = 0;
				for (int i = 0; i < s.length(); i++) {
					if (s.charAt(i) == ' ') {
						konggeNumberB++;
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (isChanged) {
					location = etBandcordCode.getSelectionEnd();
					int index = 0;
					// Every space is stripped first so the groups are rebuilt from the digits
					// alone, whatever spacing the edit left behind.
					while (index < buffer.length()) {
						if (buffer.charAt(index) == ' ') {
							buffer.deleteCharAt(index);
						} else {
							index++;
						}
					}

					index = 0;
					int konggeNumberC = 0;
					while (index < buffer.length()) {
						// The checks run on the buffer as it grows, so a space follows every four
						// digits: typing 0 after "6222" gives "62220", and a space at index 4
						// makes "6222 0"; after index 19 no more spaces are added.
						if (index == 4 || index == 9 || index == 14
								|| index == 19) {
							buffer.insert(index, ' ');
							konggeNumberC++;
						}
						index++;
					}

					// Only a net gain of spaces moves the cursor: in the example the old text had
					// none and the new one has one, so the cursor at 5 moves to 6, just after the
					// typed digit.
					if (konggeNumberC > konggeNumberB) {
						location += (konggeNumberC - konggeNumberB);
					}

					tempChar = new char[buffer.length()];
					buffer.getChars(0, buffer.length(), tempChar, 0);
					String str = buffer.toString();
					if (location > str.length()) {
						location = str.length();
					} else if (location < 0) {
						location = 0;
					}

					// setText fires the watcher again; the isChanged check in onTextChanged makes
					// that nested pass do nothing.
					etBandcordCode.setText(str);
					Selection.setSelection(etBandcordCode.getText(), location);
					isChanged = false;
				}
			}
		});
	}

	private void showListener() {

		((Button) findViewById(R.id.bank_cancel)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		btnBandcordAffirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Spaces added by the formatter are removed before validation and before the
				// number is sent.
				bankCode = etBandcordCode.getText().toString().replace(" ", "")
						.trim();
				bankName = etBandcordName.getText().toString().trim();
				reservedPhone = etBandcordNumber.getText().toString().trim();
				if (StringUtils.isEmptyString(bankCode)) {
					Utils.ShowToast(BindBankCardActivity.this, "银行卡号不能为空!");
				} else if (!StringUtils.isEmptyString(bankCode)&&!bankCode.startsWith("62")
						|| bankCode.length() != 18&&bankCode.length() != 19) {
					Utils.ShowToast(BindBankCardActivity.this,
							"银行卡号只能是62开头的18位或者19位数字。。");
				} else {
					// Each validator's returned text, when stringIsNotNull accepts it, is shown as
					// the error and stops submission.
					String namemessage = ValidUtil.validName(bankName);

					if (TextUtil.stringIsNotNull(namemessage)) {
						Utils.ShowToast(BindBankCardActivity.this, namemessage);
					} else {
						String phoneMessage = ValidUtil.validPhone(reservedPhone);
						if (TextUtil.stringIsNotNull(phoneMessage)) {

							Utils.ShowToast(BindBankCardActivity.this,
									phoneMessage);
						} else {
							AlertDialog.Builder alertDialog = new AlertDialog.Builder
									(BindBankCardActivity.this);
							alertDialog.setTitle("您确认信息无误");
							alertDialog.setMessage("卡号:"+bankCode);
							// The positive button only closes the dialog; binding starts only from
							// the negative button.
							alertDialog.setPositiveButton("返回", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									
								}
							});
							alertDialog.setNegativeButton("提交", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									pd = new ProgressDialog(BindBankCardActivity.this);
									pd.setMessage("正在绑定");
									pd.show();
									setBnakCard();
								}
							});
							alertDialog.show();
							
						}
					}
				}
			}
		});
	}
	
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any reply closes the progress dialog first, whichever code it carries.
			if(pd!=null){
				pd.dismiss();
			}
			switch (msg.what) {

			case 5:
				Utils.ShowToast(BindBankCardActivity.this, "绑定失败");
				break;
			case 1000:
				pd.dismiss();
				Utils.ShowToast(BindBankCardActivity.this, "绑定成功");
				// Returns result code 120 to the activity that started this one.
				setResult(120);
				finish();
				break;

			default:
				break;
			}
		}
	};
	
	public void setBnakCard() {
		Utils.getNumFromTel();
		final Message msg = new Message();
		// The initial 1 is ignored by the handler; every path below replaces it with 5 for failure
		// or 1000 for success.
		msg.what = 1;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 5;
			mHandler.sendMessage(msg);
		} else {
			RequestParams params = new RequestParams();
			// userid falls back to "0" when none is stored.
			params.put("userid", Myshared.getString("userid", "0"));
			params.put("bankaccount", bankCode);
			params.put("bankname", bankName);
			params.put("bankcontacts", reservedPhone);
			MyRestClient.post("setUserBank", params,
					new JsonHttpResponseHandler() {
						private String moneyResult;
						
						@Override
						public void onSuccess(JSONObject json) {
								UtilsDebug.Log("BindBankCardActivity", json.toString());
								String result = json.optString("code");
								if (result.equals("0")) {
									msg.what=1000;
								} else {									
									msg.what=5;
								}
								mHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable error, String content) {
							msg.what=5;
							mHandler.sendMessage(msg);
						}
						
						@Override
						public void onFailure(Throwable e, JSONObject errorResponse) {
							msg.what=5;
							mHandler.sendMessage(msg);
							super.onFailure(e, errorResponse);
						}
					});
		}

	}

}
