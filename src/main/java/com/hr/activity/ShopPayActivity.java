/*
 * Takes a payment amount for one shop, creates an order on the server and hands the order id to
 * SelectPaymentActivity; guests first verify a phone number and are registered along the way. The
 * submit button runs checkSub, which validates the amount and then calls submitOrder for logged-in
 * users or doRegister for guests. For guests, the code button calls getUserByName, whose reply
 * leads either to getCode or to the login dialog from createDialog. Every network callback reports
 * through a Message to mHandler, which updates the views, dismisses dlgProgress and starts the
 * next step; authcode, mobile, message and successOrderID carry data between these calls.
 */
package com.hr.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hr.DHotelApplication;
import com.hr.base.BaseActivity;
import com.hr.entity.ShopDiscount;
import com.hr.net.MyRestClient;
import com.hr.net.ServerUrl;
import com.hr.util.AppManager;
import com.hr.util.Helper;
import com.hr.util.Myshared;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.jalmevex.zibo.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class ShopPayActivity extends BaseActivity implements View.OnClickListener {

	private TextView title;
	private ImageView back;
	private String shopid;
	/**
	 * Parcelable discount from the intent. When it is null or its price is empty, the discount
	 * views are hidden and submitOrder uses a rate of 1.
	 */
	private ShopDiscount discount;
	private Context mContext;

	/**
	 * Handler codes for order submission. The registration and verification-code flows use the
	 * literal codes 100 to 107 in mHandler instead.
	 */
	private static final int SUBOK = 601;
	protected static final int SUBFAIL = 602;
	protected static final String TAG = "PayActivity";

	/**
	 * Server error text saved by doRegister or getUserByName. Case 103 shows it as the toast and
	 * falls back to a generic text when it is blank.
	 */
	protected String message;

	/**
	 * Shared progress dialog. Each request that shows it relies on mHandler to dismiss it, and a
	 * new show replaces the reference.
	 */
	private ProgressDialog dlgProgress;

	private EditText paymoney;

	private EditText desknumber;
	private TextView dis;
	private String shopname;
	/**
	 * Verification code returned by getCode. The submit listener refuses guest orders while it is
	 * blank, and doRegister sends it back to the server.
	 */
	protected String authcode;

	private LinearLayout linbeizhu;
	private TextView beizhu;
	private Button submit;
	/**
	 * Order id from a successful submit. mHandler opens the payment screen only when it is
	 * non-empty.
	 */
	private String successOrderID;
	private ImageView imageView1;
	private EditText registerPhone;
	private EditText registerCode;
	private Button getCode;
	/**
	 * Phone number captured when the code button is pressed. doRegister and getCode use this copy,
	 * not whatever is typed into registerPhone afterwards.
	 */
	private String mobile;

	private String currentTime;
	private LinearLayout loginDialog;
	private Dialog dialog;
	private TextView tishi;
	private String model;
    private String zhekou;
    /**
     * Intent extra "type", with a default of 0. It decides whether desknumber holds a remark or a
     * table number, both in the layout and in the remark parameter of submitOrder.
     */
    private int shoptype;
    private TextView zhekouxinxi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		this.mContext = this;
		AppManager.getAppManager().addActivity(this);
		shopname = this.getIntent().getStringExtra("shopname");
		discount = (ShopDiscount) this.getIntent().getParcelableExtra(
				"discount");
		shopid = this.getIntent().getStringExtra("shopid");
		shoptype=getIntent().getIntExtra("type", 0);
		initView();
	}

	@Override
	public void initView() {
		// 初始化标题栏
		initTitle();
		// 调用父类，给公用UI赋值
		super.initView();

		tishi = (TextView) findViewById(R.id.tishi);
		TextView shopName = (TextView) findViewById(R.id.shopname);
		shopName.setText("收款商家：" + shopname);
		paymoney = (EditText) findViewById(R.id.editText1);// 支付金额
		desknumber = (EditText) findViewById(R.id.editText2);// 备注或桌号
		linbeizhu=(LinearLayout) findViewById(R.id.linbeizhu);
		beizhu=(TextView) findViewById(R.id.beizhu);
		// Type 0 labels the second input as a remark. Other types label it as the table number and
		// show the separate remark row.
		if(shoptype==0){
			tishi.setText("备注：");
			desknumber.setBackgroundResource(R.drawable.input_kuang);
		}else{
			tishi.setText("桌号：");
			desknumber.setBackgroundResource(R.drawable.register_input);
			linbeizhu.setVisibility(View.VISIBLE);
		}
		submit = (Button) findViewById(R.id.button1);// 提交支付
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Logged-in users must have a bound phone before checkSub runs; guests need a
				// non-blank phone field and a fetched authcode. registerPhone is assigned further
				// down in initView, which works because clicks only arrive after initView returns.
				if(Myshared.isLogin()){
					if(!Myshared.isBindPhone()){
						Utils.ShowToast(ShopPayActivity.this, "下单请先绑定手机号");
						Intent intent = new Intent(mContext,BindPhoneActivity.class);
						startActivity(intent);
					}else{
						checkSub();
					}
				}else{
					if(!StringUtils.isBlank(registerPhone.getText().toString())){
						if(StringUtils.isBlank(authcode)){
							Utils.ShowToast(ShopPayActivity.this, "请先获取验证码");
						}else{
							checkSub();
						}
					}else{
						Utils.ShowToast(ShopPayActivity.this, "请输入正确的手机号");
					}
				}
			}
		});
		imageView1=(ImageView) findViewById(R.id.imageView1);
		dis =(TextView) findViewById(R.id.zhekouxinxi);//折扣信息
		// getPrice is compared to "" directly, so a discount object must carry a non-null price.
		// The price is shown as the discount rate.
		if(discount!=null&&!discount.getPrice().equals("")){
			dis.setText("手机支付，专享"+discount.getPrice()+"折");
		}else{
			dis.setVisibility(View.GONE);
			imageView1.setVisibility(View.GONE);
		}
		getCode=(Button) findViewById(R.id.btn_get_code);
		getCode.setOnClickListener(this);
		registerPhone=(EditText) findViewById(R.id.register_phone);
		registerCode=(EditText) findViewById(R.id.register_code);
		loginDialog=(LinearLayout) findViewById(R.id.login_dialog);
		// The phone and code inputs are shown only to guests. onResume hides them again if a login
		// finishes while the login dialog is open.
		if(Myshared.isLogin()){
			loginDialog.setVisibility(View.GONE);
		}else{
			loginDialog.setVisibility(View.VISIBLE);
		}
		
	}

	/**
	 * Runs only from the submit listener, after its login and phone checks. An amount that is
	 * empty or fails the pattern stops here with a toast.
	 */
	protected void checkSub() {
		if (paymoney.getText().toString().length() > 0) {
			// Accepts a whole part with no leading zero (or exactly 0) and at most two decimals.
			// "12.34", "0.5" and "12." pass; "012", ".5" and "1.234" fail. This ensures
			// Double.parseDouble in getTotalResultPrice gets a parsable number.
			Pattern p = Pattern.compile("^(([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){0,2})?$");//浮点数
			Matcher match = p.matcher(paymoney.getText().toString());
			if (match.matches()) {
				if(Myshared.isLogin()){
					submitOrder();
				}else{
					doRegister();
				}
			} else {
				Utils.ShowToast(mContext, "请输入正确支付金额格式！");
			}

		} else {
			Utils.ShowToast(mContext, "请输入支付金额！");
		}

	}

	private void initTitle() {
		title = (TextView) findViewById(R.id.title_name);
		// A blank or absent "titleName" extra falls back to the default title.
		if (StringUtils.isNotBlank(this.getIntent().getStringExtra("titleName"))) {
			title.setText(this.getIntent().getStringExtra("titleName"));
		} else {
			title.setText("支付");
		}
		back = (ImageView) findViewById(R.id.gohome_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
	}

	@Override
	public void setValue() {
		super.setValue();
	}

	/**
	 * 点击事件处理
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {

		// The number is checked with Utils.isMobileNO before any request. The progress dialog
		// opened here is dismissed by mHandler in case 100, 101 or 107.
		case R.id.btn_get_code:
			mobile = registerPhone.getText().toString();
			if (Utils.isMobileNO(mobile)) {
				dlgProgress = ProgressDialog.show(this, null, getResources()
						.getString(R.string.subing), true);
				dlgProgress.setCancelable(true);
				getUserByName(mobile);
			}else{
				Utils.ShowToast(this, "请输入正确的手机号");
			}
			break;
		case R.id.gohome_btn:
			finish();
			break;

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A login started from the createDialog prompt returns here. Once Myshared reports a
		// login, the dialog and the guest inputs are hidden.
		if(Myshared.isLogin()&&dialog!=null&&dialog.isShowing()){
			dialog.dismiss();
			loginDialog.setVisibility(View.GONE);
		}
		MobclickAgent.onResume(this);

	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

	}
	

	private void submitOrder() {
		dlgProgress = ProgressDialog.show(ShopPayActivity.this, null, "提交中...",
				true);
		dlgProgress.setCancelable(true);
		// The message starts as SUBFAIL, so a missing connection and a reply without sucFlag "1"
		// both end as a failure. Only a success overwrites what.
		final Message msg = new Message();
		msg.what = SUBFAIL;
		if (!Helper.checkConnection(getApplicationContext())) {
			mHandler.sendMessage(msg);
		} else {
			RequestParams dhotelrequestparams = new RequestParams();
			dhotelrequestparams.put("shopid", shopid+"");
			dhotelrequestparams.put("userid", Myshared.getUserId()+"");
			// The phone falls back from the stored "mobile" to "usertel", and then to an empty
			// string.
			dhotelrequestparams.put("mobile", Myshared.getString("mobile",Myshared.getString("usertel", "")));
			dhotelrequestparams.put("orderno","");
			dhotelrequestparams.put("ordertype", "2");
			dhotelrequestparams.put("productids", "");
			dhotelrequestparams.put("tableno", desknumber.getText().toString()+"");
			try {
				// The remark comes from desknumber for type 0 and from the beizhu row otherwise,
				// URL-encoded as UTF-8. tableno always carries the raw desknumber text.
				if(shoptype==0){
					dhotelrequestparams.put("remark", URLEncoder.encode(desknumber.getText().toString(),"utf-8"));
				}else{
					dhotelrequestparams.put("remark", URLEncoder.encode(beizhu.getText().toString(),"utf-8"));
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			dhotelrequestparams.put("productnum", "");
			dhotelrequestparams.put("totalprice", paymoney.getText().toString());
			dhotelrequestparams.put("finalprice", paymoney.getText().toString());
			// A missing discount uses rate 1, which getTotalResultPrice treats as no discount. For
			// example, an amount of 50 gives discountprice 50.0 and discount "0".
			double zhekou;
			if(discount!=null&&!discount.getPrice().equals("")){
				zhekou=Double.parseDouble(discount.getPrice());
			}else{
				zhekou=1;
			}
			dhotelrequestparams.put("discountprice",getTotalResultPrice(zhekou, 0)+"" );
			dhotelrequestparams.put("discount", (discount != null && !discount
					.getPrice().equals("")) ? discount.getPrice() : "0");
			dhotelrequestparams.put("couponid", "-1");
			MyRestClient.post(ServerUrl.PRODUCTCATEGROY_SUBMITMYPRODUCT,
					dhotelrequestparams, new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(JSONObject ob1) {
							UtilsDebug.Log(TAG, ob1.toString());
							if (ob1.optString("sucFlag").equals("1")) {
								successOrderID = ob1.optString("orderid");
								msg.what = SUBOK;
								mHandler.sendMessage(msg);
								// Returning here keeps the same Message from being sent a second
								// time below.
								return;
							}
							mHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable error, String content) {
							msg.what = SUBFAIL;
							mHandler.sendMessage(msg);
						}
					});
		}
	}

	/**
	 * Network callbacks hand their outcome here instead of touching views themselves. Each request
	 * sends one Message, and its what selects the branch.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			Intent intent;
			switch (msg.what) {
			case SUBOK:
				Utils.ShowToast(mContext, "提交买单成功！");
				dlgProgress.dismiss();
				// A success without an order id only dismisses the progress dialog and stays on
				// this screen.
				if (!successOrderID.equals("")) {
					intent = new Intent();
					intent.putExtra("orderid", successOrderID);
					intent.putExtra("ordertype", 100);
					intent.setClass(ShopPayActivity.this,
							SelectPaymentActivity.class);
					startActivity(intent);
					finish();
				}
				break;
			case SUBFAIL:
				dlgProgress.dismiss();
				Utils.ShowToast(mContext, "提交买单失败！");
				break;
			// 1 is the initial what of the registration, lookup and code requests. getCode leaves
			// it unchanged when the result is neither "0" nor "-1", and nothing happens in that
			// case.
			case 1:
				break;

			case 100:
				// The fetched code is filled in and locked so the field matches authcode.
				registerCode.setText(authcode);
				registerCode.setEnabled(false);
				Utils.ShowToast(ShopPayActivity.this, "获得验证码成功");			
				dlgProgress.dismiss();
				break;
			case 101:			
				Utils.ShowToast(ShopPayActivity.this, "获得验证码失败");			
				dlgProgress.dismiss();
				break;
            case 102:		
            	intent=new Intent();
            	// Registration succeeded. The phone is stored under "mobile" so submitOrder sends
            	// it, and the order is then submitted.
            	Myshared.saveData("mobile", mobile);
				submitOrder();
				break;           
            case 103:		
            	// 注册可能在未显示进度框时发起
            	if (dlgProgress != null) {
            		dlgProgress.dismiss();
            	}
            	Utils.ShowToast(ShopPayActivity.this, StringUtils.isBlank(message) ? "注册失败" : message);
				break;
            case 106:	
				// The lookup returned code "0", so a verification code is requested for the same
				// number.
				getCode(mobile);
				break;
            case 107:	
				// Any other lookup reply, or a failed request, offers the login dialog instead of
				// a code.
				createDialog();
				dlgProgress.dismiss();
				break;
            }
		}
	};

    /** 
     * @param sale 折扣 <BR>
     * @param counp 优惠金额 <BR>
     * @return 最终的实收金额 <BR>
     */
	public double getTotalResultPrice(double sale, double counp) {
		// "#.00" keeps two decimals, using DecimalFormat's default half-even rounding, before the
		// value is parsed back to a double.
		DecimalFormat df = new DecimalFormat("#.00");
		// sale==1为无折扣
		if (sale == 1) {
			return Double.parseDouble(df
					.format(Double.parseDouble(paymoney.getText().toString())
							* sale - counp));
		} else {
			// Other rates are percentages. An amount of 50 at rate 85 gives 50 * 85 / 100 = 42.5,
			// formatted as "42.50" and returned as 42.5, minus counp (0 from submitOrder).
			return Double
					.parseDouble(df.format(Double.parseDouble(paymoney
							.getText().toString())
							* sale
							/ Double.parseDouble("100") - counp));
		}
	}
	/**
	 * Registers the guest with mobile and authcode. Success saves the returned token, user id and
	 * phone and continues through case 102; any failure ends in case 103.
	 */
	private void doRegister() {
		Utils.getNumFromTel();

		final Message msg = new Message();
		msg.what = 1;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 103;
			mHandler.sendMessage(msg);
		} else {
			RequestParams params = new RequestParams();
			params.put("password", "PASSWORD_PLACEHOLDER");
			params.put("clientid",  Utils.uid);
			UtilsDebug.Log(TAG, "阿福你哥傻吊：" + Myshared.getString("userid", "0"));
			params.put("mobile", mobile);
			params.put("verificationCode", authcode);
			// The request time is sent as local time in this fixed date pattern, trailing spaces
			// included.
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy年MM月dd日   HH:mm:ss     ");
			Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
			currentTime = formatter.format(curDate);
			params.put("requestCodeTime", currentTime);
			MyRestClient.post(ServerUrl.REGISTER, params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject ob1) {
							if (ob1.optString("result").equals("0")) {
								msg.what = 102;								
								Myshared.saveData("token", ob1.optString("token"));
								Myshared.saveData("userid",ob1.optString("userid"));
								Myshared.saveData("usertel",ob1.optString("mobile"));
								
							} else {
								message = ob1.optString("message");
								msg.what = 103;
							}
							mHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable error, String content) {
							msg.what = 103;
							mHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable e,
								JSONObject errorResponse) {
							msg.what = 103;
							mHandler.sendMessage(msg);
							super.onFailure(e, errorResponse);
						}
					});

		}
	}
	
	/**
	 * Asks the server for a code for newMobile. Result "0" stores authcode and reports 100; "-1"
	 * or a failed request reports 101.
	 */
	public void getCode(String newMobile) {
		final Message msg = new Message();
		msg.what = 1;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 101;
			mHandler.sendMessage(msg);
		} else {
			RequestParams params = new RequestParams();
			params.put("mobile", newMobile);

			MyRestClient.post(ServerUrl.GET_CODE, params,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(JSONObject ob1) {

							// The result fields sit inside a nested "regcode" object, not at the
							// top level.
							JSONObject jsonData = ob1.optJSONObject("regcode");
							UtilsDebug.Log("ChangePhoneNumActivity",
									jsonData.toString());
							String result = jsonData.optString("result");
							if (result.equals("0")) {
								authcode = jsonData.optString("authcode");
								msg.what = 100;
							} else if (result.equals("-1")) {
								msg.what = 101;
							}
							mHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable error, String content) {
							msg.what = 101;
							mHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable e,
								JSONObject errorResponse) {
							msg.what = 101;
							mHandler.sendMessage(msg);
						}

					});

		}
	}
	
	/**
	 * Looks the number up as a username through FORGET_PASSWORD. Code "0" chains to getCode
	 * through case 106; any other code or a failed request reports 107.
	 */
	public void getUserByName(String username){
		final Message msg = new Message();
		msg.what = 1;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 101;
			mHandler.sendMessage(msg);
		} else {
			RequestParams params = new RequestParams();
			params.put("username", username);
			MyRestClient.post(ServerUrl.FORGET_PASSWORD, params, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(JSONObject ob1) {
					if (ob1.optString("code").equals("0")) {
						msg.what = 106;
					} else {
						message = ob1.optString("message");
						msg.what = 107;
					}
					mHandler.sendMessage(msg);
				}
				
				@Override
				public void onFailure(Throwable error, String content) {
					msg.what = 107;
					mHandler.sendMessage(msg);
				}

				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					msg.what = 107;
					mHandler.sendMessage(msg);
					super.onFailure(e, errorResponse);
				}
			});
		}
	}


	
	 /**
	  * Builds the login prompt shown for case 107. "yes" opens LoginActivity without closing the
	  * dialog, so onResume dismisses it after a login.
	  */
	 private void createDialog() {
			// 自定义样式的对话框
			dialog = new Dialog(ShopPayActivity.this, R.style.dialog);

			View view = LayoutInflater.from(this).inflate(
					R.layout.layout_dialog, null);
			dialog.setContentView(view);
			dialog.show();
			// 修改弹出层的宽度为屏幕的 3/4
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			// Width is set after show. If Utils.getwindowsWirth returns 1080, the dialog is 1080 *
			// 3 / 4 = 810 wide.
			lp.width = Utils.getwindowsWirth(ShopPayActivity.this) * 3 / 4;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			dialog.getWindow().setAttributes(lp);

				view.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ShopPayActivity.this,
								LoginActivity.class);
						// The stack size is taken before LoginActivity starts, so it does not
						// count the login screen.
						DHotelApplication.position = AppManager.activityStack.size();
						intent.putExtra("type", "SHOPCARD");
						startActivity(intent);						
					}
				});
				view.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		}

	 
	
}
