/*
 * The personal centre screen. onCreate reads isshowback, and initView sends every click to the
 * single onClick. onResume chooses the logged-out pane, or fetches the user through getUserinfo
 * and shows them in showUser. onClick handles the back and login buttons first, then sends any
 * other click to login while logged out. Logged in, the profile and account entries are opened for
 * a result with request code 300, and the ROWS entries are opened plainly. userInfo is shared
 * between the fetch and the avatar tap.
 */
package com.hr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.hr.DHotelApplication;
import com.hr.activity.local.MyEventActivity;
import com.hr.activity.mypersonal.MyPersonalActivity;
import com.hr.activity.personal.nailart.SelectAddressActivity;
import com.hr.base.BaseActivity;
import com.hr.entity.Userinfo;
import com.hr.net.MyRestClient;
import com.hr.net.ServerUrl;
import com.hr.util.AppManager;
import com.hr.util.Helper;
import com.hr.util.Myshared;
import com.hr.util.UtilsDebug;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.jalmevex.zibo.R;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * 我的: tab 3 of the city door, or a screen of its own with the extra isshowback true (then a back
 * button finishes it). The city twin of IndustryMyActivity: logged out it shows the login pane and
 * every row opens login; logged in it shows u_getUserInformation and the rows open the "my" screens.
 */
public class MyActivity extends BaseActivity implements OnClickListener {
	public static String TAG = MyActivity.class.getSimpleName();

	private boolean isshowback;
	private TextView mTvNickname;
	private TextView mTvMobile;
	private ImageView icon;
	private View llNoLogin;
	private View llLogin;
	/**
	 * Stays null until a fetch succeeds; before that, tapping the avatar does nothing.
	 */
	protected Userinfo userInfo;
	DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Every id gets this activity as its listener, and each one has its own case in onClick. A new
	 * id added here without a case starts nothing.
	 */
	private static final int[] ROWS = { R.id.ll_myorder, R.id.ll_mypay, R.id.ll_myshoucang, R.id.ll_myfavorite,
			R.id.ll_mycoupon, R.id.ll_mygroupbuy, R.id.ll_mytuangouquan, R.id.ll_myzhongjiang, R.id.ll_mymoney,
			R.id.ll_message, R.id.ll_mypersonal, R.id.ll_myevent, R.id.ll_myaddress, R.id.ll_changepwd,
			R.id.ll_bindphone, R.id.ll_changephone };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_center);
		isshowback = getIntent().getBooleanExtra("isshowback", false);
		initView();
	}

	@Override
	public void initView() {
		super.initView();
		ImageView back = (ImageView) findViewById(R.id.gohome_btn);
		// Hidden in tab mode, though the click listener is attached either way.
		back.setVisibility(isshowback ? View.VISIBLE : View.GONE);
		back.setOnClickListener(this);
		((TextView) findViewById(R.id.title_name)).setText("我的");
		// Shows head_icon while loading and for an empty or failed picture. Images are cached in
		// memory and on disc and drawn with rounded corners of radius 200.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.head_icon)
				.showImageForEmptyUri(R.drawable.head_icon).showImageOnFail(R.drawable.head_icon)
				.cacheInMemory(true).cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(200)).build();
		mTvMobile = (TextView) findViewById(R.id.mTvMobile);
		mTvNickname = (TextView) findViewById(R.id.mTvNickname);
		llNoLogin = findViewById(R.id.ll_noLogin);
		llLogin = findViewById(R.id.ll_Login);
		icon = (ImageView) findViewById(R.id.powerImageView1);
		icon.setOnClickListener(this);
		findViewById(R.id.ll_update_userinfo).setOnClickListener(this);
		findViewById(R.id.login_button).setOnClickListener(this);
		for (int id : ROWS) {
			findViewById(id).setOnClickListener(this);
		}
	}

	/**
	 * Runs on every return (from login, the profile screens, logout in ReSetUserInfoAcitivity), so
	 * the pane always follows the stored token.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		((TextView) findViewById(R.id.ll_bindphone)).setText(Myshared.isBindPhone() ? "修改手机号" : "绑定手机号");
		// While logged in, the panes keep their last state until the reply arrives; if the request
		// fails, nothing changes.
		if (Myshared.isLogin()) {
			getUserinfo();
		} else {
			llNoLogin.setVisibility(View.VISIBLE);
			llLogin.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取用户信息
	 */
	public void getUserinfo() {
		// With no connection it returns silently, leaving the pane as it was.
		if (!Helper.checkConnection(getApplicationContext())) {
			return;
		}
		RequestParams params = new RequestParams();
		params.put("userid", Myshared.getString("userid", ""));
		params.put("token", Myshared.getToken());
		MyRestClient.post(ServerUrl.GET_PERSONAL_INFORMATION, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				// A reply without userinfo is ignored.
				JSONObject userinfo = response.optJSONObject("userinfo");
				if (userinfo == null) {
					return;
				}
				UtilsDebug.Log(TAG, userinfo.toString());
				userInfo = new Userinfo();
				// The id comes from local storage, not from the reply.
				userInfo.userid = Myshared.getUserId();
				userInfo.realname = userinfo.optString("realname");
				userInfo.username = userinfo.optString("username");
				userInfo.sex = userinfo.optInt("sex");
				userInfo.showpic = userinfo.optString("showpic");
				userInfo.birthday = userinfo.optString("brithday");
				showUser();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				UtilsDebug.Log(TAG, "获取用户信息失败 " + content);
			}
		});
	}

	private void showUser() {
		llNoLogin.setVisibility(View.GONE);
		llLogin.setVisibility(View.VISIBLE);
		mTvMobile.setText(userInfo.username);
		// A blank realname (null, empty or spaces) falls back to 周边云用户 plus the stored userid; for
		// example, userid "57" shows 周边云用户57.
		if (StringUtils.isBlank(userInfo.realname)) {
			mTvNickname.setText("周边云用户" + Myshared.getString("userid", "0"));
		} else {
			mTvNickname.setText(userInfo.realname);
		}
		imageLoader.displayImage(userInfo.showpic, icon, options);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.gohome_btn) {
			finish();
			return;
		}
		Intent intent = new Intent();
		// Checked before the login gate, so the login button works while logged out.
		if (view.getId() == R.id.login_button) {
			// In the tab a login reopens the tab host on this tab; on its own it returns here.
			intent.setClass(this, LoginActivity.class);
			if (isshowback) {
				intent.putExtra("type", "mylogin");
				startActivityForResult(intent, 300);
			} else {
				intent.putExtra("type", "tab");
				startActivity(intent);
			}
			return;
		}
		if (!Myshared.isLogin()) {
			// Every row needs a user: open login first, as IndustryMyActivity does.
			DHotelApplication.position = AppManager.activityStack.size();
			intent.putExtra("type", "no");
			intent.setClass(this, LoginActivity.class);
			startActivityForResult(intent, 300);
			return;
		}
		switch (view.getId()) {
		case R.id.powerImageView1:// 个人信息
			// Ignored until getUserinfo has filled userInfo.
			if (userInfo != null) {
				intent.setClass(this, UserSetActivity.class);
				intent.putExtra("user", userInfo);
				startActivityForResult(intent, 300);
			}
			return;
		case R.id.ll_update_userinfo:// 我的账户
			intent.setClass(this, ReSetUserInfoAcitivity.class);
			// Passes the name as displayed, which may be the fallback name.
			intent.putExtra("username", mTvNickname.getText().toString());
			startActivityForResult(intent, 300);
			return;
		case R.id.ll_myorder:
			intent.setClass(this, MyOrderActivity.class);
			break;
		case R.id.ll_mypay:
			intent.setClass(this, MyPayActivity.class);
			break;
		case R.id.ll_myshoucang:
			intent.setClass(this, MyShouCangActivity.class);
			break;
		case R.id.ll_myfavorite:
			intent.setClass(this, MyFavoriteActivity.class);
			break;
		case R.id.ll_mycoupon:
			intent.setClass(this, MyCouponActivity.class);
			break;
		case R.id.ll_mygroupbuy:
			intent.setClass(this, MyGroupBuyAcitivity.class);
			break;
		case R.id.ll_mytuangouquan:
			intent.setClass(this, MyTuanGouQuanActivity.class);
			break;
		case R.id.ll_myzhongjiang:
			intent.setClass(this, MyZhongjiangQActivity.class);
			break;
		case R.id.ll_mymoney:
			intent.setClass(this, MyMoneyActivity.class);
			break;
		case R.id.ll_message:
			intent.setClass(this, MyMessageBoxActivity.class);
			break;
		case R.id.ll_mypersonal:
			intent.setClass(this, MyPersonalActivity.class);
			break;
		case R.id.ll_myevent:
			intent.setClass(this, MyEventActivity.class);
			break;
		case R.id.ll_myaddress:
			intent.setClass(this, SelectAddressActivity.class);
			intent.putExtra("no_select_address", true);
			break;
		case R.id.ll_changepwd:
			intent.setClass(this, ChangePasswdActivity.class);
			break;
		case R.id.ll_bindphone:// 已绑定则修改，否则绑定
			// Picks the target by the bind state at the moment of the tap.
			intent.setClass(this, Myshared.isBindPhone() ? ResetPhoneActivity.class : BoundPhoneActivity.class);
			break;
		case R.id.ll_changephone:
			intent.setClass(this, ChangePhoneNumActivity.class);
			break;
		default:
			return;
		}
		// The ROWS entries start without a request code; only login, the avatar and the account
		// entry use 300.
		startActivity(intent);
	}
}
