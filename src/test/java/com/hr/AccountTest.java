/*
 * Robolectric tests that drive the account screens as a user would: they click views, type into
 * fields, then check toasts, result codes, started intents, the keys Myshared keeps and the JSON
 * the server holds in s.data. Each test first sets s from AppRunner.server(), and some tests then
 * seed a login with loggedIn() or weChatUser(). Screens reached for a result are opened from the
 * recorded intent, and the result is handed back with receiveResult, as the system would. The
 * private helpers at the end type text, read text, log in, fill the password forms and look up a
 * server user.
 */
package com.hr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hr.activity.BindPhoneActivity;
import com.hr.activity.BoundPhoneActivity;
import com.hr.activity.ChangePasswdActivity;
import com.hr.activity.ChangePhoneNumActivity;
import com.hr.activity.GroupBuyDetailActivity;
import com.hr.activity.GroupOrderActivity;
import com.hr.activity.LoginActivity;
import com.hr.activity.ModificationPasswordAcitivity;
import com.hr.activity.ModificationUsernameAcitivity;
import com.hr.activity.MoreActivity;
import com.hr.activity.MyActivity;
import com.hr.activity.MyCouponActivity;
import com.hr.activity.MyFavoriteActivity;
import com.hr.activity.MyGroupBuyAcitivity;
import com.hr.activity.MyMessageBoxActivity;
import com.hr.activity.MyMoneyActivity;
import com.hr.activity.MyOrderActivity;
import com.hr.activity.MyPayActivity;
import com.hr.activity.MyShouCangActivity;
import com.hr.activity.MyTuanGouQuanActivity;
import com.hr.activity.MyZhongjiangQActivity;
import com.hr.activity.ReSetPasswdActivity;
import com.hr.activity.ReSetUserInfoAcitivity;
import com.hr.activity.RegisterActivity;
import com.hr.activity.RegisterSussActivity;
import com.hr.activity.ResetPhoneActivity;
import com.hr.activity.SetPasswdActivity;
import com.hr.activity.TabHostActivity;
import com.hr.activity.UserSetActivity;
import com.hr.activity.ForgetPasswordActivity;
import com.hr.activity.local.MyEventActivity;
import com.hr.activity.mypersonal.MyPersonalActivity;
import com.hr.activity.personal.nailart.SelectAddressActivity;
import com.hr.util.Constants;
import com.hr.util.Myshared;
import com.jalmevex.zibo.R;
import com.jalmevex.zibo.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import portalserver.PortalServer;

/**
 * Account jobs against the server replacement: log in for each caller, register, forgotten and changed passwords,
 * nickname, the account page, phone binding and change, the profile with its picture, WeChat login and the "my" tab.
 * Seed users: 1 张小明 13800000001 / 123456, 2 13800000002 / 123456 (never logged in), 3 a WeChat user with no phone.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * The server handle every test sets on its first line; user() reads its data, so user() must
	 * not run before that assignment.
	 */
	private PortalServer s;
	// ---------------------------------------------------------------- log in

	@Test
	public void logInFromTheMyTabOpensTheMyTabWithTheUser() throws Exception {
		s = AppRunner.server();
		TabActivity tabs = AppRunner.open(TabHostActivity.class);
		// Index 3 is the tab whose screen shows the not-logged-in text checked below; the idle
		// lets that screen lay out before it is read.
		tabs.getTabHost().setCurrentTab(3);
		AppRunner.idle(300);
		Activity my = tabs.getCurrentActivity();
		assertTrue(AppRunner.texts(my).contains("您还没有登录"));
		my.findViewById(R.id.login_button).performClick();
		// The login button starts LoginActivity; follow hands back the started screen so the test
		// can type into it.
		Activity login = AppRunner.follow(2000);
		type(login, R.id.login_phone, "13800000001");
		type(login, R.id.login_passwd, "123456");
		login.findViewById(R.id.btn_login).performClick();
		AppRunner.waitFor(() -> login.isFinishing(), 5000);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		// A login from the tab does not return a result; it starts a new intent whose selecttab
		// extra is 3, so the tab host reopens on the same tab.
		Intent next = AppRunner.nextStarted(1000);
		assertEquals(3, next.getIntExtra("selecttab", -1));
		TabActivity tabs2 = AppRunner.open(next);
		Activity my2 = tabs2.getCurrentActivity();
		assertTrue(my2 instanceof MyActivity);
		AppRunner.waitFor(() -> AppRunner.texts(my2).contains("张小明"), 5000);
		assertTrue(AppRunner.texts(my2).contains("13800000001"));
		// The stored username is the server's account name, not the real name shown on the tab, so
		// the two are checked apart.
		assertEquals("token-user-1", Myshared.getToken());
		assertEquals("1", Myshared.getUserId());
		assertEquals("周边云用户1", Myshared.getString("username", ""));
	}

	@Test
	public void logInWithNoTypeGoesBackToTheCaller() throws Exception {
		s = AppRunner.server();
		Activity more = AppRunner.open(new Intent(app(), MoreActivity.class).putExtra("titlename", "更多"));
		// Any row of MoreActivity that needs a user opens login while no one is logged in; this
		// row is the one used here.
		more.findViewById(R.id.yaoyiyao).performClick();
		Activity login = AppRunner.follow(1000);
		logIn(login, "13800000002", "123456");
		assertTrue(login.isFinishing());
		// With no type extra the login screen closes without setting a result, so the code stays
		// RESULT_CANCELED and nothing new is started.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
		assertNull(AppRunner.nextStarted(300));
		assertEquals("2", Myshared.getUserId());
		assertTrue(Myshared.isLogin());
	}

	@Test
	public void logInFromTheStandaloneMyScreenReturns300AndShowsTheUser() throws Exception {
		s = AppRunner.server();
		// isshowback true is what makes the go-home button visible; on the tab it stays gone, as
		// the logged-out tab test checks.
		Activity my = AppRunner.open(new Intent(app(), MyActivity.class).putExtra("isshowback", true));
		assertEquals(View.VISIBLE, my.findViewById(R.id.gohome_btn).getVisibility());
		my.findViewById(R.id.login_button).performClick();
		// The my screen opens login for a result, tagging it mylogin; a successful login answers
		// that tag with result code 300.
		Intent li = shadowOf(my).getNextStartedActivityForResult().intent;
		assertEquals("mylogin", li.getStringExtra("type"));
		Activity login = AppRunner.open(li);
		logIn(login, "13800000001", "123456");
		assertEquals(300, shadowOf(login).getResultCode());
		// The result is delivered by hand and the screen brought back; the user's name appears
		// only after that reload.
		shadowOf(my).receiveResult(li, 300, null);
		AppRunner.back(my);
		assertTrue(AppRunner.waitFor(() -> AppRunner.texts(my).contains("张小明"), 5000));
	}

	@Test
	public void logInAtGroupBuyCheckoutReturns200AndClosesLogin() throws Exception {
		s = AppRunner.server();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity detail = AppRunner.open(new Intent(app(), GroupBuyDetailActivity.class).putExtra("shopid", "1").putExtra("buyId", "1"));
		AppRunner.waitFor(() -> AppRunner.texts(detail).contains("鲁味双人套餐"), 5000);
		detail.findViewById(R.id.buy).performClick();
		GroupOrderActivity order = AppRunner.follow(1000);
		// A registered phone typed at checkout makes the code request end in a dialog; its yes
		// button leads to login.
		type(order, R.id.register_phone, "13800000001");
		order.findViewById(R.id.btn_get_code).performClick();
		AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.yes) != null, 5000);
		ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
		// The checkout opens login for a result with type SHOPCARD, and that type answers 200
		// instead of starting anything.
		Intent li = shadowOf(order).getNextStartedActivityForResult().intent;
		assertEquals("SHOPCARD", li.getStringExtra("type"));
		Activity login = AppRunner.open(li);
		// The login screen takes the phone from the order screen, so only the password is typed
		// here.
		assertEquals("13800000001", text(login, R.id.login_phone));
		type(login, R.id.login_passwd, "123456");
		login.findViewById(R.id.btn_login).performClick();
		AppRunner.waitFor(() -> login.isFinishing(), 5000);
		assertEquals(200, shadowOf(login).getResultCode());
		assertFalse(order.isFinishing());
		shadowOf(order).receiveResult(li, 200, null);
		// After the 200 result the checkout hides its verification-code row, since a logged-in
		// user needs no code.
		assertEquals(View.GONE, order.findViewById(R.id.linyz).getVisibility());
	}

	@Test
	public void logInRefusesEmptyFieldsAndWrongPasswords() throws Exception {
		s = AppRunner.server();
		Activity login = AppRunner.open(LoginActivity.class);
		// The checks run in this order: both fields empty gives one message, then an empty phone,
		// then an empty password; each toast is read right after the click, with no wait, so these
		// checks make no request.
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_passwd, "123456");
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_phone, "13800000001");
		// Setting the password back to empty leaves only the password blank, which reaches the
		// third message.
		type(login, R.id.login_passwd, "");
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_passwd, "654321");
		login.findViewById(R.id.btn_login).performClick();
		// Server refusals show in the error layout on the screen, not as a toast, and need a wait
		// for the reply.
		assertTrue(AppRunner.waitFor(() -> login.findViewById(R.id.layout_error).getVisibility() == View.VISIBLE, 5000));
		assertEquals("密码错误", text(login, R.id.text_error));
		type(login, R.id.login_phone, "13999999999");
		login.findViewById(R.id.btn_login).performClick();
		// Only the phone changes here, and the wrong password is still typed; the unknown-phone
		// message wins, so the phone is checked first.
		assertTrue(AppRunner.waitFor(() -> text(login, R.id.text_error).equals("该手机号未注册"), 5000));
		assertFalse(login.isFinishing());
		assertFalse(Myshared.isLogin());
	}

	// ---------------------------------------------------------------- register

	@Test
	public void registerWithPhoneCodeAndPasswordThenLogIn() throws Exception {
		s = AppRunner.server();
		Activity login = AppRunner.open(LoginActivity.class);
		login.findViewById(R.id.register).performClick();
		RegisterActivity reg = AppRunner.follow(1000);
		type(reg, R.id.register_phone, "13900000009");
		reg.findViewById(R.id.btn_get_code).performClick();
		// The register screen fills the code field itself from the reply; the test compares it
		// with the code the server stored for this phone.
		AppRunner.waitFor(() -> !text(reg, R.id.register_code).isEmpty(), 5000);
		assertEquals(s.data.getJSONObject("codes").getString("13900000009"), text(reg, R.id.register_code));
		// Once a code has come, the phone field is disabled so the code and the number cannot
		// drift apart.
		assertFalse(reg.findViewById(R.id.register_phone).isEnabled());
		reg.findViewById(R.id.submit).performClick();
		SetPasswdActivity pw = AppRunner.follow(1000);
		type(pw, R.id.passwd, "abc123");
		type(pw, R.id.passwd_sure, "abc123");
		pw.findViewById(R.id.submit).performClick();
		Intent next = AppRunner.nextStarted(5000);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		RegisterSussActivity suss = AppRunner.open(next);
		assertTrue(AppRunner.texts(suss).contains("恭喜您，注册成功！"));
		suss.findViewById(R.id.submit).performClick();
		// The last screen's button closes all three register screens but leaves the login screen
		// that started them.
		assertTrue(reg.isFinishing() && pw.isFinishing() && suss.isFinishing());
		assertFalse(login.isFinishing());
		JSONObject user = user("mobile", "13900000009");
		assertEquals("abc123", user.getString("password"));
		// Registering also logs the user in: the stored token and user id are the new server
		// record's.
		assertEquals(user.getString("token"), Myshared.getToken());
		assertEquals(user.getString("userid"), Myshared.getUserId());
		Activity again = AppRunner.open(LoginActivity.class);
		// The login screen now starts with the registered phone filled in.
		assertEquals("13900000009", text(again, R.id.login_phone));
		type(again, R.id.login_passwd, "abc123");
		again.findViewById(R.id.btn_login).performClick();
		assertTrue(AppRunner.waitFor(() -> again.isFinishing(), 5000));
	}

	@Test
	public void registerRefusesRegisteredOrBadPhonesMissingCodesAndBadPasswords() throws Exception {
		s = AppRunner.server();
		Activity reg = AppRunner.open(RegisterActivity.class);
		// Ten digits: the length check refuses it at once, before any request.
		type(reg, R.id.register_phone, "1380000000");
		reg.findViewById(R.id.btn_get_code).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.register_phone, "13800000002");
		reg.findViewById(R.id.btn_get_code).performClick();
		assertTrue(AppRunner.waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertEquals("", text(reg, R.id.register_code));
		// A registered phone gets no code: the server's codes map has no entry for it.
		assertFalse(s.data.getJSONObject("codes").containsKey("13800000002"));
		reg.findViewById(R.id.submit).performClick();
		// With no code in the field the submit stops with a toast and starts no screen.
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(AppRunner.nextStarted(100));
		// the screen turned after a code came: the code shown is no longer the one asked for
		type(reg, R.id.register_phone, "13900000007");
		reg.findViewById(R.id.btn_get_code).performClick();
		assertTrue(AppRunner.waitFor(() -> !text(reg, R.id.register_code).isEmpty(), 5000));
		Activity turned = AppRunner.recreate(reg);
		// The recreated screen submits with the code field it has after the turn; the code check
		// fails and nothing is started.
		turned.findViewById(R.id.submit).performClick();
		assertEquals("验证码错误，请重新输入", ShadowToast.getTextOfLatestToast());
		assertNull(AppRunner.nextStarted(100));

		Activity pw = AppRunner.open(new Intent(app(), SetPasswdActivity.class).putExtra("mobile", "13900000008"));
		// Each call returns the toast for one bad pair: a blank password; "abc12 " whose trailing
		// space does not count, leaving 5 characters, under the 6 needed; a blank confirmation;
		// and a mismatch.
		List<String> said = Arrays.asList(
				setPasswords(pw, " ", ""), setPasswords(pw, "abc12 ", ""), setPasswords(pw, "abc123", " "), setPasswords(pw, "abc123", "abc124"));
		assertEquals(Arrays.asList("输入密码", "密码长度必须是6位以上", "输入再次输入密码", "两次密码输入不一致"), said);
		// the server refuses a code it never sent
		setPasswords(pw, "abc123", "abc123");
		assertTrue(AppRunner.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertNull(user("mobile", "13900000008"));
	}

	// ---------------------------------------------------------------- forgotten password

	@Test
	public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
		s = AppRunner.server();
		Activity login = AppRunner.open(LoginActivity.class);
		login.findViewById(R.id.forget_password).performClick();
		ForgetPasswordActivity forget = AppRunner.follow(1000);
		type(forget, R.id.forget_phone, "13800000002");
		forget.findViewById(R.id.btn_get_code).performClick();
		assertTrue(AppRunner.waitFor(() -> "获得验证码成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// The code is read from the server's codes map, as the user would read it from the SMS.
		type(forget, R.id.forget_code, s.data.getJSONObject("codes").getString("13800000002"));
		forget.findViewById(R.id.submit).performClick();
		// A matching code closes the forget screen right away and opens the reset screen.
		assertTrue(forget.isFinishing());
		ReSetPasswdActivity reset = AppRunner.follow(1000);
		type(reset, R.id.passwd, "654321");
		type(reset, R.id.passwd_sure, "654321");
		reset.findViewById(R.id.submit).performClick();
		assertTrue(AppRunner.waitFor(() -> reset.isFinishing(), 5000));
		assertEquals("重置密码成功", ShadowToast.getTextOfLatestToast());
		// The first login screen is still open; the new password logs seed user 2 in from it.
		logIn(login, "13800000002", "654321");
		assertTrue(login.isFinishing());
		assertEquals("2", Myshared.getUserId());
	}

	@Test
	public void forgottenPasswordRefusesUnknownPhonesAndWrongCodes() throws Exception {
		s = AppRunner.server();
		Activity forget = AppRunner.open(ForgetPasswordActivity.class);
		type(forget, R.id.forget_phone, "13900000009");
		forget.findViewById(R.id.btn_get_code).performClick();
		assertTrue(AppRunner.waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// The unknown phone gets no entry in the codes map.
		assertFalse(s.data.getJSONObject("codes").containsKey("13900000009"));
		type(forget, R.id.forget_phone, "13800000002");
		forget.findViewById(R.id.btn_get_code).performClick();
		assertTrue(AppRunner.waitFor(() -> "获得验证码成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
		String code = s.data.getJSONObject("codes").getString("13800000002");
		// The typed code is picked to differ from the real one: "111111" if the server chose
		// "000000", else "000000", so the wrong-code path always runs.
		type(forget, R.id.forget_code, code.equals("000000") ? "111111" : "000000");
		forget.findViewById(R.id.submit).performClick();
		assertEquals("验证码错误，请重新输入", ShadowToast.getTextOfLatestToast());
		// the right code for another phone than the one it was sent to
		type(forget, R.id.forget_code, code);
		type(forget, R.id.forget_phone, "13800000001");
		forget.findViewById(R.id.submit).performClick();
		// Changing the phone after the code came makes the same code fail, with the same message
		// as a wrong code.
		assertEquals("验证码错误，请重新输入", ShadowToast.getTextOfLatestToast());
		assertFalse(forget.isFinishing());
		assertNull(AppRunner.nextStarted(100));
	}

	// ---------------------------------------------------------------- change password

	@Test
	public void changePasswordFromTheMyTabTakesEffectOnTheNextLogin() throws Exception {
		s = AppRunner.server();
		loggedIn();
		Activity my = myTab();
		my.findViewById(R.id.ll_changepwd).performClick();
		ChangePasswdActivity change = AppRunner.follow(1000);
		type(change, R.id.current_password, "123456");
		type(change, R.id.new_password, "888888");
		type(change, R.id.new_password_sure, "888888");
		change.findViewById(R.id.submit).performClick();
		// On success this screen starts MyActivity rather than only closing.
		Intent next = AppRunner.nextStarted(5000);
		assertEquals(MyActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
		JSONObject user = user("mobile", "13800000001");
		assertEquals("888888", user.getString("password"));
		// The server issues a new token on a password change; the stored token must follow it, and
		// the old seed token is gone.
		assertEquals(user.getString("token"), Myshared.getToken());
		assertNotEquals("token-user-1", Myshared.getToken());
		Activity login = AppRunner.open(LoginActivity.class);
		// Only the password is typed; the phone comes filled in from the stored mobile.
		type(login, R.id.login_passwd, "123456");
		login.findViewById(R.id.btn_login).performClick();
		assertTrue(AppRunner.waitFor(() -> text(login, R.id.text_error).equals("密码错误"), 5000));
		logIn(login, "13800000001", "888888");
		assertTrue(login.isFinishing());
	}

	@Test
	public void changePasswordFromTheAccountPage() throws Exception {
		s = AppRunner.server();
		loggedIn();
		Activity account = accountPage();
		account.findViewById(R.id.reset_password).performClick();
		ModificationPasswordAcitivity change = AppRunner.follow(1000);
		type(change, R.id.current_password, "123456");
		type(change, R.id.new_password, "777777");
		type(change, R.id.sure_passwd, "777777");
		change.findViewById(R.id.submit).performClick();
		// This version closes itself on success instead of starting MyActivity, and the stored
		// token is updated the same way.
		assertTrue(AppRunner.waitFor(() -> change.isFinishing(), 5000));
		assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
		JSONObject user = user("mobile", "13800000001");
		assertEquals("777777", user.getString("password"));
		assertEquals(user.getString("token"), Myshared.getToken());
	}

	@Test
	public void changePasswordRefusesAWrongOldPasswordAndBadNewOnes() throws Exception {
		s = AppRunner.server();
		loggedIn();
		Activity change = AppRunner.open(ModificationPasswordAcitivity.class);
		// Expected toasts in order: no old password; blank new password; "abc12 " counted as 5
		// characters; blank confirmation; new password equal to the old one; confirmation
		// mismatch. Each is found by the screen before any request.
		List<String> said = Arrays.asList(changeTo(change, "", "abcdef", "abcdef"), changeTo(change, "123456", "  ", ""),
				changeTo(change, "123456", "abc12 ", ""), changeTo(change, "123456", "abcdef", " "),
				changeTo(change, "123456", "123456", "123456"), changeTo(change, "123456", "abcdef", "abcdeg"));
		assertEquals(Arrays.asList("请输入当前密码", "请输入新密码", "新密码必须是六位以上", "请再次输入新密码", "原密码与新密码一致",
				"新密码两次输入不一致，请重新输入"), said);
		// All local checks pass, so the server sees the wrong old password and refuses it; the
		// screen stays open.
		changeTo(change, "999999", "abcdef", "abcdef");
		assertTrue(AppRunner.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertFalse(change.isFinishing());
		Activity v1 = AppRunner.open(ChangePasswdActivity.class);
		// The older change-password screen uses new_password_sure for the confirmation, so
		// changeTo cannot fill it and the fields are typed here.
		type(v1, R.id.current_password, "999999");
		type(v1, R.id.new_password, "abcdef");
		type(v1, R.id.new_password_sure, "abcdef");
		v1.findViewById(R.id.submit).performClick();
		assertTrue(AppRunner.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertNull(AppRunner.nextStarted(100));
		// Neither refusal changed the server password or the stored token.
		assertEquals("123456", user("mobile", "13800000001").getString("password"));
		assertEquals("token-user-1", Myshared.getToken());
	}

	// ---------------------------------------------------------------- nickname

	@Test
	public void changeNicknameFromTheAccountPage() throws Exception {
		s = AppRunner.server();
		loggedIn();
		Activity account = accountPage();
		account.findViewById(R.id.reset_username).performClick();
		// The account page opens the rename screen for a result and passes the current name, which
		// shows as the hint.
		Intent ri = shadowOf(account).getNextStartedActivityForResult().intent;
		ModificationUsernameAcitivity rename = AppRunner.open(ri);
		assertEquals("张小明", ((EditText) rename.findViewById(R.id.real_name)).getHint().toString());
		// The spaces around the name are dropped: both the page and the server end up with the
		// bare name.
		type(rename, R.id.real_name, " 李小四 ");
		rename.findViewById(R.id.sure).performClick();
		assertTrue(AppRunner.waitFor(() -> rename.isFinishing(), 5000));
		assertEquals("修改用户名成功", ShadowToast.getTextOfLatestToast());
		assertEquals(200, shadowOf(rename).getResultCode());
		// The page takes the new name from the result intent, so that intent is passed on with
		// code 200.
		shadowOf(account).receiveResult(ri, 200, shadowOf(rename).getResultIntent());
		assertEquals("李小四", text(account, R.id.username));
		assertEquals("李小四", user("mobile", "13800000001").getString("realname"));
	}

	@Test
	public void nicknameMustBeOneToSixCharacters() throws Exception {
		s = AppRunner.server();
		loggedIn();
		Activity rename = AppRunner.open(new Intent(app(), ModificationUsernameAcitivity.class).putExtra("username", "张小明"));
		rename.findViewById(R.id.sure).performClick();
		assertEquals("请输入新的呢称", ShadowToast.getTextOfLatestToast());
		// Seven characters, one past the six allowed.
		type(rename, R.id.real_name, "一二三四五六七");
		rename.findViewById(R.id.sure).performClick();
		assertEquals("用户名最多可输入6个字符！", ShadowToast.getTextOfLatestToast());
		// The idle lets anything queued run, to show the screen still does not close.
		AppRunner.idle(300);
		assertFalse(rename.isFinishing());
		assertEquals("张小明", user("mobile", "13800000001").getString("realname"));
	}

	// ---------------------------------------------------------------- account page

	@Test
	public void accountPageShowsNameAndMaskedPhoneAndLogsOut() throws Exception {
		s = AppRunner.server();
		loggedIn();
		Activity my = myTab();
		my.findViewById(R.id.ll_update_userinfo).performClick();
		Intent ai = shadowOf(my).getNextStartedActivityForResult().intent;
		Activity account = AppRunner.open(ai);
		assertEquals("张小明", text(account, R.id.username));
		assertEquals("当前账号", text(account, R.id.tv_name));
		// The mask keeps the first three and last four digits and puts four stars between them.
		assertEquals("138****0001", text(account, R.id.tv_phone));
		account.findViewById(R.id.exit).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// Logging out waits for the dialog's positive button; the page then clears the login and
		// returns 200.
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRunner.idle(50);
		assertTrue(account.isFinishing());
		assertEquals(200, shadowOf(account).getResultCode());
		assertFalse(Myshared.isLogin());
		shadowOf(my).receiveResult(ai, 200, null);
		AppRunner.back(my);
		// After the result and the return, the tab swaps back to its logged-out layout.
		assertEquals(View.VISIBLE, my.findViewById(R.id.ll_noLogin).getVisibility());
		assertEquals(View.GONE, my.findViewById(R.id.ll_Login).getVisibility());
	}

	@Test
	public void accountPageOfAWeChatUserOffersBindingAndRefusesRenaming() throws Exception {
		s = AppRunner.server();
		weChatUser();
		// The WeChat user has no mobile, so the page shows the bind label in place of the account
		// label and hides the phone line.
		Activity account = AppRunner.open(new Intent(app(), ReSetUserInfoAcitivity.class).putExtra("username", "微信用户小李"));
		assertEquals("绑定手机号", text(account, R.id.tv_name));
		assertEquals(View.GONE, account.findViewById(R.id.tv_phone).getVisibility());
		account.findViewById(R.id.reset_username).performClick();
		assertEquals("微信登录不允许修改用户名", ShadowToast.getTextOfLatestToast());
		assertNull(AppRunner.nextStarted(100));
		// For a user with no phone, the password row also opens phone binding, since there is no
		// phone to log in with.
		account.findViewById(R.id.reset_password).performClick();
		assertEquals(BindPhoneActivity.class.getName(), AppRunner.nextStarted(500).getComponent().getClassName());
		account.findViewById(R.id.ll_bindphone).performClick();
		assertEquals(BindPhoneActivity.class.getName(), AppRunner.nextStarted(500).getComponent().getClassName());
	}

	// ---------------------------------------------------------------- phone

	@Test
	public void weChatUserBindsAPhoneWithTheTypedCode() throws Exception {
		s = AppRunner.server();
		weChatUser();
		Activity account = AppRunner.open(new Intent(app(), ReSetUserInfoAcitivity.class).putExtra("username", "微信用户小李"));
		account.findViewById(R.id.ll_bindphone).performClick();
		BindPhoneActivity bind = AppRunner.follow(1000);
		type(bind, R.id.et_phone, "13500000005");
		// The code request shows a dialog while it runs; once it closes the button counts down,
		// its text ending in the seconds unit.
		bind.findViewById(R.id.tv_verification_code).performClick();
		assertTrue(AppRunner.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000));
		assertTrue(text(bind, R.id.tv_verification_code).endsWith("秒"));
		type(bind, R.id.et_verification_code, s.data.getJSONObject("codes").getString("13500000005"));
		bind.findViewById(R.id.btn_band).performClick();
		assertTrue(AppRunner.waitFor(() -> bind.isFinishing(), 5000));
		// Binding stores the phone locally and on the server record of user 3.
		assertEquals("13500000005", Myshared.getString("mobile", ""));
		assertEquals("13500000005", user("userid", "3").getString("mobile"));
		// Coming back to the account page shows the bound label and the masked new phone.
		AppRunner.back(account);
		assertEquals("当前绑定手机号", text(account, R.id.tv_name));
		assertEquals("135****0005", text(account, R.id.tv_phone));
	}

	@Test
	public void bindPhoneRefusesRegisteredPhonesAndWrongCodes() throws Exception {
		s = AppRunner.server();
		weChatUser();
		Activity bind = AppRunner.open(BindPhoneActivity.class);
		type(bind, R.id.et_phone, "13800000002");
		bind.findViewById(R.id.tv_verification_code).performClick();
		// A phone that already has an account is refused before any code is sent.
		assertTrue(AppRunner.waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()), 5000));
		type(bind, R.id.et_phone, "13500000005");
		bind.findViewById(R.id.tv_verification_code).performClick();
		assertTrue(AppRunner.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000));
		String code = s.data.getJSONObject("codes").getString("13500000005");
		// The wrong code is picked to differ from the real one, as in the forgotten-password test.
		type(bind, R.id.et_verification_code, code.equals("000000") ? "111111" : "000000");
		bind.findViewById(R.id.btn_band).performClick();
		// The toast is read with no wait, so the code is checked on the screen before any request,
		// and the server record keeps its empty mobile.
		assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
		assertFalse(bind.isFinishing());
		assertEquals("", user("userid", "3").getString("mobile"));
	}

	@Test
	public void myTabBindsThenResetsThePhone() throws Exception {
		s = AppRunner.server();
		weChatUser();
		Activity my = myTab();
		// With no phone the row reads bind; after binding it reads change, and opens a different
		// screen.
		assertEquals("绑定手机号", text(my, R.id.ll_bindphone));
		my.findViewById(R.id.ll_bindphone).performClick();
		BoundPhoneActivity bound = AppRunner.follow(1000);
		type(bound, R.id.register_phone, "13500000004");
		bound.findViewById(R.id.btn_get_code).performClick();
		AppRunner.waitFor(() -> !text(bound, R.id.register_code).isEmpty(), 5000);
		// a number typed after the code was sent is not bound
		type(bound, R.id.register_phone, "13500000005");
		// The screen keeps the number the code was sent to; a different number in the field is
		// refused as if no code had come.
		bound.findViewById(R.id.submit).performClick();
		assertEquals("请获取验证码！", ShadowToast.getTextOfLatestToast());
		assertFalse(bound.isFinishing());
		type(bound, R.id.register_phone, "13500000004");
		bound.findViewById(R.id.submit).performClick();
		assertTrue(AppRunner.waitFor(() -> bound.isFinishing(), 5000));
		// Binding from the tab returns 200 to it and saves the phone on both sides.
		assertEquals(200, shadowOf(bound).getResultCode());
		assertEquals("13500000004", Myshared.getString("mobile", ""));
		assertEquals("13500000004", user("userid", "3").getString("mobile"));

		AppRunner.back(my);
		assertEquals("修改手机号", text(my, R.id.ll_bindphone));
		my.findViewById(R.id.ll_bindphone).performClick();
		// Now that the user has a phone, the same row opens ResetPhoneActivity.
		ResetPhoneActivity reset = AppRunner.follow(1000);
		type(reset, R.id.register_phone, "13500000006");
		reset.findViewById(R.id.btn_get_code).performClick();
		AppRunner.waitFor(() -> !text(reset, R.id.register_code).isEmpty(), 5000);
		reset.findViewById(R.id.submit).performClick();
		assertTrue(AppRunner.waitFor(() -> reset.isFinishing(), 5000));
		assertEquals("13500000006", Myshared.getString("mobile", ""));
		assertEquals("13500000006", user("userid", "3").getString("mobile"));
	}

	@Test
	public void changePhoneNumberTakesEffectOnTheNextLogin() throws Exception {
		s = AppRunner.server();
		loggedIn();
		Activity my = myTab();
		my.findViewById(R.id.ll_changephone).performClick();
		changePhone(AppRunner.follow(1000), "13800000001", "13700000007");
		assertEquals("修改手机号成功", ShadowToast.getTextOfLatestToast());
		assertEquals("13700000007", Myshared.getString("mobile", ""));
		Activity login = AppRunner.open(LoginActivity.class);
		// The login screen fills in the phone from the updated mobile key.
		assertEquals("13700000007", text(login, R.id.login_phone));
		// The password is unchanged, and the new phone reaches the same user id 1.
		logIn(login, "13700000007", "123456");
		assertTrue(login.isFinishing());
		assertEquals("1", Myshared.getUserId());
	}

	@Test
	public void nicknameChangeAfterAPhoneChangeSendsTheNewPhone() throws Exception {
		s = AppRunner.server();
		loggedIn();
		// The phone changes on both sides before the rename, so the seed phone no longer matches
		// the server record.
		changePhone(AppRunner.open(ChangePhoneNumActivity.class), "13800000001", "13700000008");
		Activity rename = AppRunner.open(new Intent(app(), ModificationUsernameAcitivity.class).putExtra("username", "张小明"));
		type(rename, R.id.real_name, "王小八");
		rename.findViewById(R.id.sure).performClick();
		assertTrue(AppRunner.waitFor(() -> rename.isFinishing(), 5000));
		assertEquals("修改用户名成功", ShadowToast.getTextOfLatestToast());
		// The record is found by user id, since its mobile is now the new one.
		assertEquals("王小八", user("userid", "1").getString("realname"));
	}

	/** 更改手机号 with the code the server sends: the screen closes. */
	private static void changePhone(ChangePhoneNumActivity change, String old, String now) throws Exception {
		// The old number must match the logged-in user's phone and the new one receives the code.
		type(change, R.id.mible_num, old);
		type(change, R.id.new_mobilw_num, now);
		change.findViewById(R.id.btn_get_code).performClick();
		// The screen fills the code field itself from the reply; binding waits for it.
		AppRunner.waitFor(() -> !text(change, R.id.edit_code).isEmpty(), 5000);
		change.findViewById(R.id.btn_bound).performClick();
		assertTrue(AppRunner.waitFor(() -> change.isFinishing(), 5000));
	}

	@Test
	public void changePhoneNumberRefusesAWrongOldNumberOrAMissingCode() throws Exception {
		s = AppRunner.server();
		loggedIn();
		Activity change = AppRunner.open(ChangePhoneNumActivity.class);
		type(change, R.id.mible_num, "13800000009");
		type(change, R.id.new_mobilw_num, "13700000007");
		// With no code yet the screen refuses at once with the wrong-code toast.
		change.findViewById(R.id.btn_bound).performClick();
		assertEquals("验证码错误，请重新输入", ShadowToast.getTextOfLatestToast());
		change.findViewById(R.id.btn_get_code).performClick();
		AppRunner.waitFor(() -> !text(change, R.id.edit_code).isEmpty(), 5000);
		change.findViewById(R.id.btn_bound).performClick();
		// With a code the request goes out, and the server refuses the old number because it is
		// not user 1's phone.
		assertTrue(AppRunner.waitFor(() -> "原手机号不正确".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertFalse(change.isFinishing());
		assertEquals("13800000001", user("userid", "1").getString("mobile"));
	}

	// ---------------------------------------------------------------- profile

	@Test
	public void editProfileSendsNameBirthdaySexAndPictureMultipart() throws Exception {
		s = AppRunner.server();
		// The profile screen is run with external storage reported as mounted, which this test
		// needs for the picture file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// LogoActivity makes the picture folder at start.
		new File(Constants.SAVE_ROOT_AD).mkdirs();
		loggedIn();
		Activity my = myTab();
		my.findViewById(R.id.powerImageView1).performClick();
		Intent ui = shadowOf(my).getNextStartedActivityForResult().intent;
		UserSetActivity set = AppRunner.open(ui);
		assertEquals("张小明", text(set, R.id.mEtRealname));
		assertEquals("1990-05-18", text(set, R.id.mTvBirthday));
		File avatar = new File(Constants.SAVE_ROOT_AD, "pic1.png");
		// The screen saves the user's picture to that folder; the wait ends once the file has
		// bytes.
		assertTrue(AppRunner.waitFor(() -> avatar.length() > 0, 5000));
		AppRunner.idle(100);
		type(set, R.id.mEtRealname, "王五");
		set.findViewById(R.id.mRbFemale).performClick();
		set.findViewById(R.id.mBtnSelect).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so month 2 is March and the field reads 1995-03-07.
		date.updateDate(1995, 2, 7);
		date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		AppRunner.idle(50);
		assertEquals("1995-03-07", text(set, R.id.mTvBirthday));
		set.findViewById(R.id.mBtnSave).performClick();
		assertTrue(AppRunner.waitFor(() -> set.isFinishing(), 5000));
		assertEquals("更新成功！", ShadowToast.getTextOfLatestToast());
		// Saving sends name, birthday, sex and picture together and returns 300 to the tab.
		assertEquals(300, shadowOf(set).getResultCode());
		JSONObject user = user("userid", "1");
		assertEquals("王五", user.getString("realname"));
		assertEquals("1995-03-07", user.getString("birthday"));
		// The female button is stored on the server as sex 1.
		assertEquals(1, user.getIntValue("sex"));
		// The server names the uploaded picture; the test checks only the file name at the end of
		// the path.
		assertTrue(user.getString("showpic").endsWith("/up1.png"));
		shadowOf(my).receiveResult(ui, 300, null);
		AppRunner.back(my);
		assertTrue(AppRunner.waitFor(() -> AppRunner.texts(my).contains("王五"), 5000));
	}

	@Test
	public void editProfileNeedsAName() throws Exception {
		s = AppRunner.server();
		loggedIn();
		Activity my = myTab();
		my.findViewById(R.id.powerImageView1).performClick();
		UserSetActivity set = AppRunner.open(shadowOf(my).getNextStartedActivityForResult().intent);
		// An empty name stops the save with a toast; no request is made and the record keeps its
		// name.
		type(set, R.id.mEtRealname, "");
		set.findViewById(R.id.mBtnSave).performClick();
		assertEquals("请填写您的名称", ShadowToast.getTextOfLatestToast());
		assertFalse(set.isFinishing());
		assertEquals("张小明", user("userid", "1").getString("realname"));
	}

	// ---------------------------------------------------------------- WeChat

	/**
	 * From the my tab's login, the WeChat button sends the auth request to the WeChat stand-in; the test answers for
	 * WeChat with a code. WXEntryActivity trades it at api.weixin.qq.com (the server replacement over https) for a token
	 * and the user's profile and registers the user; back on the my tab, that user shows. The same code again finds the
	 * same user.
	 */
	@Test
	public void weChatLoginFromTheMyTabLogsTheWeChatUserIn() throws Exception {
		s = AppRunner.server();
		// The count before the login shows below that exactly one record is added.
		int users = s.data.getJSONArray("users").size();
		TabActivity tabs = AppRunner.open(TabHostActivity.class);
		tabs.getTabHost().setCurrentTab(3);
		Activity my = tabs.getCurrentActivity();
		my.findViewById(R.id.login_button).performClick();
		Activity login = AppRunner.follow(2000);
		// sentReqs records each request sent to WeChat; the index taken before the click picks the
		// one this click sent.
		int sent = WXAPIFactory.sentReqs.size();
		login.findViewById(R.id.button1).performClick();
		// The login screen closes as soon as it sends the auth request; the answer comes to
		// WXEntryActivity.
		assertTrue(login.isFinishing());
		SendAuth.Req req = (SendAuth.Req) WXAPIFactory.sentReqs.get(sent);
		assertEquals("snsapi_userinfo", req.scope);

		String userid = weChatAnswers("wx-code-li");
		assertEquals(users + 1, s.data.getJSONArray("users").size());
		JSONObject user = user("userid", userid);
		assertEquals(user.getString("token"), Myshared.getToken());
		// login_type 1 marks a WeChat login; weChatUser() seeds the same value.
		assertEquals(1, Myshared.getInt("login_type", 0));
		assertTrue(user.getString("realname").startsWith("微信用户"));
		AppRunner.back(tabs);
		// The tab shows the new user's name once the tab host is back in front.
		assertTrue(AppRunner.waitFor(() -> AppRunner.texts(my).contains(user.getString("realname")), 5000));
		assertEquals(View.VISIBLE, my.findViewById(R.id.ll_Login).getVisibility());

		// Dropping the token before the second round shows that the second login sets it again.
		Myshared.removeData("token");
		// The same code leads to the same user id and no new record.
		assertEquals(userid, weChatAnswers("wx-code-li"));
		assertEquals(users + 1, s.data.getJSONArray("users").size());
	}

	/** WeChat hands WXEntryActivity the code; gives the user id it stores once it is done. */
	private static String weChatAnswers(String code) throws Exception {
		// The entry screen is opened before the answer is delivered, so it is there to receive it.
		WXEntryActivity entry = AppRunner.open(WXEntryActivity.class);
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.errCode = BaseResp.ErrCode.ERR_OK;
		resp.code = code;
		// deliverResp must report the answer was delivered.
		assertTrue(WXAPIFactory.deliverResp(resp));
		// The longer wait covers the requests the entry screen makes before it closes.
		assertTrue(AppRunner.waitFor(() -> entry.isFinishing(), 10000));
		assertTrue(Myshared.isLogin());
		// The id stored after login is returned so callers can look up the server record.
		return Myshared.getUserId();
	}

	@Test
	public void weChatCancelOrOfflineClosesTheCallbackWithoutLogin() throws Exception {
		s = AppRunner.server();
		WXEntryActivity entry = AppRunner.open(WXEntryActivity.class);
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
		WXAPIFactory.deliverResp(resp);
		// A cancel closes the callback screen at once and logs no one in.
		assertTrue(entry.isFinishing());
		assertFalse(Myshared.isLogin());
		// a code that arrives offline closes the callback too, and says why
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		WXEntryActivity offline = AppRunner.open(WXEntryActivity.class);
		// The same response object is reused, now carrying success and a code.
		resp.errCode = BaseResp.ErrCode.ERR_OK;
		resp.code = "wx-code-li";
		WXAPIFactory.deliverResp(resp);
		assertTrue(offline.isFinishing());
		assertEquals("请检查您的网络!", ShadowToast.getTextOfLatestToast());
		assertFalse(Myshared.isLogin());
	}

	// ---------------------------------------------------------------- the "my" tab

	@Test
	public void myTabLoggedOutSendsEveryRowToLogin() throws Exception {
		s = AppRunner.server();
		Activity my = myTab();
		assertEquals(View.VISIBLE, my.findViewById(R.id.ll_noLogin).getVisibility());
		assertEquals(View.GONE, my.findViewById(R.id.ll_Login).getVisibility());
		assertEquals(View.GONE, my.findViewById(R.id.gohome_btn).getVisibility());
		my.findViewById(R.id.ll_mycoupon).performClick();
		// A logged-out click on a row opens login for a result; the coupon row is the one checked
		// here.
		Intent li = shadowOf(my).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), li.getComponent().getClassName());
		// The type is "no" here, unlike the tab's login button, which starts login for the tab.
		assertEquals("no", li.getStringExtra("type"));
	}

	@Test
	public void myTabLoggedInShowsTheUserAndOpensEachMyScreen() throws Exception {
		s = AppRunner.server();
		loggedIn();
		Activity my = myTab();
		assertEquals(View.VISIBLE, my.findViewById(R.id.ll_Login).getVisibility());
		assertEquals("张小明", text(my, R.id.mTvNickname));
		assertEquals("13800000001", text(my, R.id.mTvMobile));
		// rows and screens are parallel, 18 entries each; row i must start screens[i].
		int[] rows = { R.id.ll_myorder, R.id.ll_mypay, R.id.ll_myshoucang, R.id.ll_myfavorite, R.id.ll_mycoupon, R.id.ll_mygroupbuy,
				R.id.ll_mytuangouquan, R.id.ll_myzhongjiang, R.id.ll_mymoney, R.id.ll_message, R.id.ll_mypersonal, R.id.ll_myevent,
				R.id.ll_myaddress, R.id.ll_changepwd, R.id.ll_bindphone, R.id.ll_changephone, R.id.ll_update_userinfo, R.id.powerImageView1 };
		Class<?>[] screens = { MyOrderActivity.class, MyPayActivity.class, MyShouCangActivity.class, MyFavoriteActivity.class,
				MyCouponActivity.class, MyGroupBuyAcitivity.class, MyTuanGouQuanActivity.class, MyZhongjiangQActivity.class,
				MyMoneyActivity.class, MyMessageBoxActivity.class, MyPersonalActivity.class, MyEventActivity.class, SelectAddressActivity.class,
				ChangePasswdActivity.class, ResetPhoneActivity.class, ChangePhoneNumActivity.class, ReSetUserInfoAcitivity.class,
				UserSetActivity.class };
		// Each click is matched with the next started intent, so the order of the two arrays must
		// agree.
		for (int i = 0; i < rows.length; i++) {
			my.findViewById(rows[i]).performClick();
			Intent next = AppRunner.nextStarted(300);
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
		}
	}

	// ---------------------------------------------------------------- helpers

	private static android.app.Application app() {
		// The Robolectric application, used as the context for the intents built in these tests.
		return RuntimeEnvironment.getApplication();
	}

	/** Seed user 1 (张小明) logged in, as LoginActivity leaves the keys. */
	private static void loggedIn() {
		// Both usertel and mobile hold the phone, and username holds the account name, which
		// differs from the real name the server returns.
		Myshared.saveData("token", "token-user-1");
		Myshared.saveData("userid", "1");
		Myshared.saveData("usertel", "13800000001");
		Myshared.saveData("mobile", "13800000001");
		Myshared.saveData("username", "周边云用户1");
	}

	/** Seed user 3, logged in through WeChat as WXEntryActivity leaves the keys: no phone. */
	private static void weChatUser() {
		// No mobile key is saved, which is what makes the screens treat this user as having no
		// phone.
		Myshared.saveData("token", "token-user-3");
		Myshared.saveData("userid", "3");
		Myshared.saveData("login_type", 1);
	}

	/** The "my" tab as TabHostActivity starts it, with the user's reply landed when logged in. */
	private Activity myTab() throws Exception {
		// With a user logged in, the tab fetches the user's details; the wait ends when the
		// logged-in layout shows.
		Activity my = AppRunner.open(new Intent(app(), MyActivity.class).putExtra("titlename", "我的"));
		if (Myshared.isLogin()) {
			AppRunner.waitFor(() -> my.findViewById(R.id.ll_Login).getVisibility() == View.VISIBLE, 5000);
		}
		return my;
	}

	/** 我的账户, opened from the "my" tab. */
	private Activity accountPage() throws Exception {
		Activity my = myTab();
		// The account page is opened for a result, and its intent is taken from the my screen.
		my.findViewById(R.id.ll_update_userinfo).performClick();
		return AppRunner.open(shadowOf(my).getNextStartedActivityForResult().intent);
	}

	/**
	 * Nothing is asserted here; each caller checks whether the login screen closed.
	 */
	private static void logIn(Activity login, String phone, String password) throws Exception {
		type(login, R.id.login_phone, phone);
		type(login, R.id.login_passwd, password);
		login.findViewById(R.id.btn_login).performClick();
		AppRunner.waitFor(() -> login.isFinishing(), 5000);
	}

	/**
	 * Returns the latest toast, which is an older one if this click shows none, so each case
	 * passed in must raise its own toast.
	 */
	private static String setPasswords(Activity a, String pw, String again) {
		type(a, R.id.passwd, pw);
		type(a, R.id.passwd_sure, again);
		a.findViewById(R.id.submit).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * The sure_passwd id exists on ModificationPasswordAcitivity; the older screen uses
	 * new_password_sure.
	 */
	private static String changeTo(Activity a, String old, String pw, String again) {
		type(a, R.id.current_password, old);
		type(a, R.id.new_password, pw);
		type(a, R.id.sure_passwd, again);
		a.findViewById(R.id.submit).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * setText replaces the whole field, so an empty string clears it; the view found by id must be
	 * an EditText.
	 */
	private static void type(Activity a, int id, String t) {
		((EditText) a.findViewById(id)).setText(t);
	}

	/**
	 * Any TextView works here, EditTexts included; the tab's bind row is read this way too.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The server's user record whose key holds value, or null. */
	private JSONObject user(String key, String value) {
		// A straight scan that returns the first record whose key equals value; records without
		// the key give null and never match.
		for (Object o : s.data.getJSONArray("users")) {
			if (value.equals(((JSONObject) o).getString(key))) {
				return (JSONObject) o;
			}
		}
		// No match gives null, which the refusal tests assert to show no record was made.
		return null;
	}
}
