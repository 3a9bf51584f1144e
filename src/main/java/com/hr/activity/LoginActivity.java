/*
 * A login screen that takes a phone number and password, posts them to the login endpoint, and
 * stores the returned token and user id in shared preferences. A WeChat button can start WeChat
 * authorization instead. Network callbacks do not touch the UI themselves. They send a Message to
 * mHandler, which dismisses the progress dialog and shows an error, or shows success and routes
 * the user. Routing depends on the "type" extra read in onCreate, which must run before any click.
 */
package com.hr.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hr.DHotelApplication;
import com.hr.net.MyRestClient;
import com.hr.net.ServerUrl;
import com.hr.util.AppManager;
import com.hr.util.Constants;
import com.hr.util.Helper;
import com.hr.util.Myshared;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMSocialService;
import com.jalmevex.zibo.R;

import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener{
	
	private Button btn_login;
	private TextView title, register, forgetPassword;
	private EditText login_phone, login_passwd;
	private ImageView back;
	/**
	 * Created in the constructor on the thread that constructs the activity, so handleMessage runs
	 * on that thread's looper; the callbacks in doLogin only set msg.what and post here.
	 */
	Handler mHandler;
	UMSocialService mController;
	private LinearLayout layoutError;
	private TextView textError;
	private ProgressDialog pd;
	private ProgressDialog dlgProgress;
	/**
	 * Server-supplied error text, set only when the server code is "-1" and shown by case 14.
	 */
	protected String message;
	private Button weixinLogin;
	/**
	 * Replaced in onCreate by the intent extra, which may be null; every check in the handler
	 * tests for null first.
	 */
	private String type = "";
	private IWXAPI api;
	private LinearLayout loginLayout;
    public static final int LOGIN_WX = 10000;

	public LoginActivity() {
		
		mHandler = new Handler() {
			@Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                // Success path; dlgProgress is non-null here because doLogin is only reached after
                // onClick has shown it.
                case 15:
                	dlgProgress.dismiss();
                	Utils.ShowToast(LoginActivity.this, "登录成功");
                	Intent intent = new Intent();
                	// Matching uses contains, so one type string can trigger several branches; for
                	// example "tab_SHOPCARD" opens the tab host on tab 3 and then sets result 200
                	// before finishing.
                	if(type != null && type.contains("mylogin")){
                		setResult(300);
                	}else if(type != null && type.contains("tab")){
                		intent.putExtra("selecttab", 3);
                   		 intent.setClass(LoginActivity.this, TabHostActivity.class);
                   		 startActivity(intent);
                	}
                
                	// Checked after the first branch, so for a type containing both "mylogin" and
                	// "SHOPCARD" the result 300 is overwritten by 200.
                	if(type != null && type.contains("SHOPCARD")){
                    	setResult(200);
                    	AppManager.getAppManager().finishForPosition(DHotelApplication.position);
                	}
                	finish();
                    break;
                // Also reached when there is no connection, in which case message still holds
                // whatever the last server error set, or null.
                case 14:
                	dlgProgress.dismiss();
                	layoutError.setVisibility(View.VISIBLE);
                	textError.setText(message);
                   break;
                case LOGIN_WX:
                	pd.dismiss();
                	finish();
                	Utils.ShowToast(LoginActivity.this, "登录成功！");
                	break;
                }
            }
        };
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be called right after super.onCreate so the slide-in animation replaces the default
		// transition.
		overridePendingTransition(R.anim.push_bottom_in,
				R.anim.push_bottom_out);
		setContentView(R.layout.activity_login);

		regToWX();

		// Read before initView, so the register link can forward the same type to
		// RegisterActivity.
		type = getIntent().getStringExtra("type");
		AppManager.getAppManager().addActivity(this);
		
		initView();
		
	}

	private void regToWX() {
		api = WXAPIFactory.createWXAPI(this, Constants.APP_ID, true);
		api.registerApp(Constants.APP_ID);
	}

	public void initView() {

		initTitle();

		register = (TextView) findViewById(R.id.register);
		register.setOnClickListener(this);
		
		weixinLogin = (Button) findViewById(R.id.button1);
		weixinLogin.setOnClickListener(this);

		layoutError = (LinearLayout) findViewById(R.id.layout_error);
		loginLayout = (LinearLayout) findViewById(R.id.login_layout);
		textError = (TextView) findViewById(R.id.text_error);
		
		login_phone = (EditText) findViewById(R.id.login_phone);
		login_passwd = (EditText) findViewById(R.id.login_passwd);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);

		forgetPassword = (TextView) findViewById(R.id.forget_password);
		forgetPassword.setOnClickListener(this);

	
		// Pre-fills the phone field with the number saved by the last successful login (see
		// onSuccess).
		if(!Myshared.getString("mobile", "").equals("")){
			
			login_phone.setText(Myshared.getString("mobile", ""));
		}

		//微信登录开关为 "0" 时隐藏微信登录入口
		if (Myshared.getString("weixin", "").equals("0")) {
			weixinLogin.setVisibility(View.GONE);
			loginLayout.setVisibility(View.GONE);
		} else if(Utils.getPakageType() == 0) {
			weixinLogin.setVisibility(View.VISIBLE);
			loginLayout.setVisibility(View.VISIBLE);
		}
	}

	private void initTitle() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("登录");
		
        back = (ImageView) findViewById(R.id.gohome_btn);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
	}

	public void setValue() {

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.button1:
			// Requests the user-info scope. The activity finishes right after sending, so it never
			// waits here for the authorization reply.
			final SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "wechat_sdk_demo_test";
			api.sendReq(req);
			finish();
			break;
		
		case R.id.btn_login:
			String mobile = login_phone.getText().toString();
			String password = login_passwd.getText().toString();
			
			// The four branches cover every empty/non-empty combination. Only when both fields are
			// filled is the cancelable dialog shown and the request sent.
			if (!mobile.equals("") && !password.equals("")) {
				dlgProgress = ProgressDialog.show(this,
                        null,
                        getResources().getString(R.string.logining),
                        true
                );
                dlgProgress.setCancelable(true);
				doLogin(mobile, password);
			} else if (mobile.equals("") && !password.equals("")){
				Utils.ShowToast(this, "手机号不能为空");
			} else if (!mobile.equals("") && password.equals("")){
				Utils.ShowToast(this, "密码不能为空");
			} else if (mobile.equals("") && password.equals("")){
				Utils.ShowToast(this, "输入不能为空");
			}
			break;
		
		case R.id.register:
			intent.setClass(this, RegisterActivity.class);
			intent.putExtra("type", type);
			startActivity(intent);
			break;
			
		case R.id.forget_password:
			intent.setClass(this, ForgetPasswordActivity.class);
			startActivity(intent);
			break;
			
		case R.id.gohome_btn:
			finish();
			break;
		}

	}

	/**
	 * Builds one Message and posts it exactly once, from whichever path runs: the offline check,
	 * onSuccess, or one of the onFailure overloads.
	 */
	public void doLogin(final String username, String password) {
		Utils.getNumFromTel();
		final Message msg = new Message();
		// Starts at 1, which the handler has no case for. A server code other than "0" or "-1"
		// therefore posts a message that changes nothing.
		msg.what = 1;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 14;
			mHandler.sendMessage(msg);
		} else {
			RequestParams params = new RequestParams();
			params.put("mobile",username);
			params.put("password",password);
			// Sends the device client id kept in Utils.uid alongside the credentials.
			params.put("clientid",Utils.uid);
			MyRestClient.post(ServerUrl.LOGIN, params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							JSONObject jsonData = response
									.optJSONObject("logininfo");
			
							// optString returns "" for a missing key, so a response without a code
							// matches neither branch below.
							String code = jsonData.optString("code");
							if (code.equals("0")) {
								
								// The token and user id are saved before the phone number, so the
								// display name built below can read the stored user id, defaulting
								// to "0".
								Myshared.saveData("token",jsonData.optString("token"));
								Myshared.saveData("userid",jsonData.optString("userid"));
								UtilsDebug.Log("userid",Myshared.getUserId());

								Myshared.saveData("usertel", login_phone
										.getText().toString());
								Myshared.saveData("mobile", login_phone
										.getText().toString());
								Myshared.saveData("username", "周边云用户"+Myshared.getString("userid", "0"));
								msg.what = 15;
							}
							
							if (code.equals("-1")) {
								
								message = jsonData.optString("message");
								msg.what = 14;
							}
							
							// Posted for every parsed response, including ones whose code set
							// nothing.
							mHandler.sendMessage(msg);
						}
						
						// Both failure overloads map to case 14 without setting message, so the
						// error view shows the previous text, if any.
						@Override
						public void onFailure(Throwable error,
								String content) {
							msg.what = 14;
							mHandler.sendMessage(msg);
						}						

						@Override
						public void onFailure(Throwable e,
								JSONObject errorResponse) {
							msg.what = 14;
							mHandler.sendMessage(msg);
							// The superclass is called after the message is posted, so the error
							// UI is queued regardless of what the library does next.
							super.onFailure(e, errorResponse);
						}
					});
		}

	}




	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause below so the analytics agent can time the page session.
		MobclickAgent.onResume(LoginActivity.this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(LoginActivity.this);
	}
}
