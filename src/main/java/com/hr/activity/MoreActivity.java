/*
 * Settings screen with rows for QR scanning, city choice, cache clearing, version check, payment
 * help, about, and an optional shake row whose visibility comes from a stored switch. checkVersion
 * posts build and manifest data, stores the returned version, download URL and force flag in
 * fields, and has mHandler show the update dialog. Accepting the update starts a FinalHttp
 * download whose progress callbacks post percentages to mHandler, which redraws a notification.
 * The APK is installed only when its package name and signatures match the running app. A receiver
 * registered in onCreate and removed in onDestroy re-reads the switch while the screen lives.
 */
package com.hr.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.hr.DHotelApplication;
import com.hr.base.BaseActivity;
import com.hr.entity.CarInfo;
import com.hr.entity.City;
import com.hr.entity.DataBase;
import com.hr.net.MyRestClient;
import com.hr.net.ServerUrl;
import com.hr.util.AppManager;
import com.hr.util.Constants;
import com.hr.util.DataCleanManager;
import com.hr.util.Helper;
import com.hr.util.Myshared;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.jalmevex.zibo.R;

import java.io.File;
import java.util.Arrays;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class MoreActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "MoreActivity";
	private RelativeLayout sao, changecity, clear, update, payhelp, aboutZby,yaoyiyao;
	private LinearLayout lin_yaoyiyao;
	private TextView title;
	private Context mContext;
	/**
	 * dloadurl starts empty so the blank test in the dialog rejects a download before any version
	 * reply has set it.
	 */
	protected String apkversion, dloadurl = "";
	protected boolean forceupdate;
	private FinalHttp fh;
	/**
	 * Set true by the first progress callback and reset by success or failure; while true, the
	 * dialog refuses to start a second download.
	 */
	private boolean isupdate = false;
	private Notification notification;
	private NotificationManager notificationManager;
	/**
	 * One fixed id lets every progress update replace the same notification, and lets the success
	 * path cancel it.
	 */
	public static int notiid = 100;
	private RemoteViews contentView;
	private Broad broad;
	private FinalDb db;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		AppManager.getAppManager().addActivity(this);
		mContext = this;
		initView();
		// Any broadcast with this action makes Broad refresh the shake row from the stored switch.
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("com.sendbroadcast.more");
		broad = new Broad();
		registerReceiver(broad, iFilter);
	}
	
	protected void showUpdateDialog() {
		// The local version code is compared with the server string parsed as a double. For
		// example, local 12 against "13" gives 12 >= 13, which is false, so the update dialog is
		// shown.
		if (Utils.getVersionCode() >= Double.parseDouble(apkversion)) {
			if (ServerUrl.BASE_URL.contains("http://api.app.example")) {
                Utils.ShowToast(mContext, "您当前版本是最新版本,版本号" + Utils.getVersionName());
            } else {
                Utils.ShowToast(mContext, "您当前版本是最新版本,版本号" + Utils.getVersionName()+"测试环境");
            }
		} else {
			final AlertDialog dlg = new AlertDialog.Builder(mContext).create();
			// AlertDialog installs its own content when first shown, so the custom layout is set
			// after show() to replace it.
			dlg.show();
			View view = getLayoutInflater().inflate(R.layout.pop_update, null);
			// The dismiss button is made visible only for optional updates; for a forced update it
			// keeps its layout visibility.
			if (!forceupdate) {
				view.findViewById(R.id.set).setVisibility(View.VISIBLE);
			}
			view.findViewById(R.id.set).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dlg.dismiss();
						}
					});
			view.findViewById(R.id.ok).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if (!isupdate) {
								if (!StringUtils.isBlank(dloadurl)) {
									dloadApk(dloadurl);
									Utils.ShowToast(mContext, "已开始下载最新版App！");
									// The screen closes while the download keeps running in the
									// FinalHttp callbacks.
									finish();
								} else {
									Utils.ShowToast(mContext, "下载出现错误");
								}
							} else {
								Utils.ShowToast(mContext, "正在下载...");
							}
						}
					});
			dlg.setContentView(view);
		}

	}

	@Override
	public void initView() {
		initTitle();
		super.initView();
		sao = (RelativeLayout) findViewById(R.id.sao);
		changecity = (RelativeLayout) findViewById(R.id.changecity_re);
		yaoyiyao = (RelativeLayout) findViewById(R.id.yaoyiyao);
		clear = (RelativeLayout) findViewById(R.id.clear);
		update = (RelativeLayout) findViewById(R.id.update);
		payhelp = (RelativeLayout) findViewById(R.id.payhelp);
		aboutZby = (RelativeLayout) findViewById(R.id.about_zby);
		lin_yaoyiyao = (LinearLayout) findViewById(R.id.lin_yaoyiyao);
		// The shake row shows only when the stored switch equals 1; the default of 0 hides it.
		if (Myshared.getInt("switchredpackets", 0)==1) {
			lin_yaoyiyao.setVisibility(View.VISIBLE);
		} else {
			lin_yaoyiyao.setVisibility(View.GONE);
		}
		yaoyiyao.setOnClickListener(this);
		sao.setOnClickListener(this);
		changecity.setOnClickListener(this);
		clear.setOnClickListener(this);
		update.setOnClickListener(this);
		payhelp.setOnClickListener(this);
		aboutZby.setOnClickListener(this);
	}

	private void initTitle() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("更多");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clear:
			Utils.ShowToast(mContext, "清除中...");
			// Deletes everything under the save root, then recreates the folder that getFileUrl
			// writes APKs into.
			Utils.deleteAllFiles(new File(Constants.SAVE_ROOT));
			Utils.createPath(Constants.SAVE_ROOT_AD);
			Myshared.removeData("shoptype");
			DataCleanManager.cleanExternalCache(mContext);
			DataCleanManager.cleanInternalCache(mContext);
			// Clears the locally cached city, DataBase and car tables held by FinalDb.
			db = FinalDb.create(this);
			db.deleteAll(City.class);
			db.deleteAll(DataBase.class);
			db.deleteAll(CarInfo.class);
			Utils.ShowToast(mContext, "清除成功!");
			break;
		case R.id.yaoyiyao:
			if (Myshared.isLogin()) {
				Intent intent = new Intent(mContext, YaoYiYaoActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(mContext, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.sao:
			Intent code = new Intent();
			code.setClass(mContext, CaptureActivity.class);
			startActivityForResult(code, 0);
			break;
		case R.id.changecity_re:
			Intent city = new Intent();
			city.setClass(mContext, CityListActivity.class);
			startActivityForResult(city, 1);
			break;
		case R.id.update:
			checkVersion();
			break;
		case R.id.payhelp:
			Intent intent = new Intent();
			intent.putExtra("titlename", "支付帮助");
			intent.putExtra("url", "http://app.example/template/o2o/help-zf/help.html");
			intent.setClass(mContext, LoadUrlActivity.class);
			startActivity(intent);
			break;
		case R.id.about_zby:
			Intent about = new Intent();
			about.setClass(mContext, AboatActivity.class);
			startActivity(about);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			Bundle bundle = data.getExtras();
			String scanResult = bundle.getString("result");
			UtilsDebug.Log(TAG, scanResult);
			Intent intent = new Intent();
			// The prefix is everything in BASE_URL before its first "/". The same length is cut
			// from BASE_OLDURL, so a scan naming either base is accepted.
			if (scanResult.contains(ServerUrl.BASE_URL.substring(0,
					ServerUrl.BASE_URL.indexOf("/")))
					|| scanResult.contains(ServerUrl.BASE_OLDURL.substring(0,
							ServerUrl.BASE_URL.indexOf("/")))) {
				// Without a "shopid" parameter, the id is taken from the last path segment; for
				// example, ".../shop/123" gives "123".
				if (!scanResult.contains("shopid")) {
					String shopId = scanResult.substring(
							scanResult.lastIndexOf("/") + 1,
							scanResult.length());
					intent.putExtra("shopid", shopId);
					UtilsDebug.Log(TAG, "ShopID:" + shopId);
					intent.setClass(mContext, ShopsActivity.class);
					startActivity(intent);
				} else {
					// 获得url裡面的ID號

					Uri uri = Uri.parse(scanResult);
					// getQueryParameter returns the decoded value, or null when the parameter has
					// no value.
					String shopId = uri.getQueryParameter("shopid");
					intent.putExtra("shopid", shopId);
					UtilsDebug.Log(TAG, "ShopID:" + shopId);
					intent.setClass(mContext, ShopsActivity.class);
					startActivity(intent);
				}
			}
		}
	}

	public void checkVersion() {
		// The initial 1 is always overwritten before sending: 0 when offline, 122 on a reply, and
		// 14 on a transport failure.
		final Message msg = new Message();
		msg.what = 1;
		if (!Helper.checkConnection(this.getApplicationContext())) {
			msg.what = 0;
			mHandler.sendMessage(msg);
		} else {
			RequestParams params = new RequestParams();
			params.put("systype", "android");
			params.put("apkversion", Utils.getVersionCode() + "");
			// Manifest meta-data ints are sent as strings, defaulting to 21, 0 and 0 when a key is
			// absent.
			params.put("agentid", DHotelApplication.getAppInfo().metaData
					.getInt("AGENTID", 21) + "");
			params.put("provinceid", DHotelApplication.getAppInfo().metaData
					.getInt("PROVINCEID", 0) + "");
			params.put("cityid", DHotelApplication.getAppInfo().metaData.getInt("CITYID", 0) + "");
			MyRestClient.post(ServerUrl.CHECK_VERSION, params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject ob1) {
							JSONObject jsonData = ob1
									.optJSONObject("versioninfo");
							apkversion = jsonData.optString("apkversion");
							dloadurl = jsonData.optString("updateurl");
							// When the key is absent, the previous value is kept. parseBoolean is
							// true only for "true", ignoring case.
							if (jsonData.has("forceupdate")) {
								forceupdate = Boolean.parseBoolean(jsonData
										.optString("forceupdate"));
							}
							msg.what = 122;
							mHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(java.lang.Throwable error,
								String content) {
							msg.what = 14;
							mHandler.sendMessage(msg);
						};

						@Override
						public void onFailure(Throwable e,
								JSONObject errorResponse) {
							msg.what = 14;
							mHandler.sendMessage(msg);
							super.onFailure(e, errorResponse);
						}
					});
		}
	}

	public void createNotification(Context mContext) {

		// The ticker text is the app name followed by the downloading string.
		notification = new Notification(
				R.drawable.icon,
				new StringBuilder(mContext.getResources().getString(
						R.string.app_name)).append(
						mContext.getResources().getString(R.string.is_downing))
						.toString(), System.currentTimeMillis());
		// FLAG_AUTO_CANCEL removes the notification when the user taps it.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		contentView = new RemoteViews(mContext.getPackageName(),
				R.layout.notification_item);
		contentView
				.setTextViewText(
						R.id.notificationTitle,
						new StringBuilder(mContext.getResources().getString(
								R.string.app_name)).append(
								mContext.getResources().getString(
										R.string.is_downing)).toString());
		contentView.setTextViewText(R.id.notificationPercent, "0%");
		// The bar has a fixed maximum of 100, so percentages from onLoading map onto it directly.
		contentView.setProgressBar(R.id.notificationProgress, 100, 0, false);
		notification.contentView = contentView;
		notificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(notiid, notification);

	}

	/**
	 * Message code for download progress; msg.obj carries the percentage as an Integer.
	 */
	protected static final int UPDATENPTIFINAL = 800;
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 122:
				showUpdateDialog();
				break;
			case 0:
			case 14:
				Utils.ShowToast(mContext, "检查更新失败，请检查网络连接");
				break;
			case UPDATENPTIFINAL:
				int percent = (Integer) msg.obj;
				// At 100 percent, the title switches to the download-complete string before the
				// percent and bar are updated.
				if (percent == 100) {
					contentView
							.setTextViewText(
									R.id.notificationTitle,
									new StringBuilder(mContext.getResources()
											.getString(R.string.app_name))
											.append(mContext
													.getResources()
													.getString(
															R.string.is_downing_complet))
											.toString());

				}
				contentView.setTextViewText(R.id.notificationPercent,
						new StringBuilder(String.valueOf(percent)).append("%")
								.toString());
				contentView.setProgressBar(R.id.notificationProgress, 100,
						percent, false);
				notification.contentView = contentView;
				notificationManager.notify(notiid, notification);
				break;
			}
		}
	};

	void dloadApk(String dloadUrl) {
		// A leftover file at the same path is removed so the download writes a fresh copy.
		File f = new File(getFileUrl(dloadUrl));
		if (f.exists()) {
			f.delete();
			UtilsDebug.Log(TAG,
					"删除" + Utils.getUrlImageName(dloadUrl));
		}
		fh = new FinalHttp();
		fh.download(dloadUrl, getFileUrl(dloadUrl), new AjaxCallBack<File>() {

			@Override
			public void onStart() {
				super.onStart();
				UtilsDebug.Log(TAG, "开始下载");
				// Only the first start, while no progress has been reported, creates the
				// notification.
				if (!isupdate) {
					createNotification(mContext);
				} else {
					Utils.ShowToast(mContext, "已经在下载中了");
				}
			}

			@SuppressLint("DefaultLocale")
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
				// 压缩包的大小/(文件的总长度/100) ==百分比
				int percent;
				// Equal counts give 100, so a zero-length body also reports 100. Otherwise the
				// value is truncated; for example, 512 of 2048 gives 25.
				if (current == count) {
					percent = 100;
				} else if (current == 0) {
					percent = 0;
				} else {
					percent = (int) (((float) current / (float) count) * 100);
				}
				UtilsDebug.Log(TAG, "进度:" + percent + "%");
				isupdate = true;
				Message msg = new Message();
				msg.obj = percent;
				msg.what = UPDATENPTIFINAL;
				mHandler.sendMessage(msg);
			}

			@Override
			public void onSuccess(File t) {
				super.onSuccess(t);
				UtilsDebug.Log(TAG, "下载完成");
				// The progress notification is removed before the install check, whatever its
				// outcome.
				notificationManager.cancel(notiid);
				UtilsDebug.Log(TAG, "清除通知...");

				isupdate = false;
				// This reads the dloadurl field, which is the same URL the dialog passed to
				// dloadApk, so the path matches the one just written.
				if (new File(getFileUrl(dloadurl)).exists()) {
					if (isOwnPackageArchive(getFileUrl(dloadurl))) {
						installApk(getFileUrl(dloadurl));
					} else {
						// A mismatched archive is deleted so it cannot be installed later from the
						// same path.
						new File(getFileUrl(dloadurl)).delete();
						UtilsDebug.Log(TAG, "安装包签名不一致");
						Utils.ShowToast(mContext, "下载失败！");
					}
				} else {
					UtilsDebug.Log(TAG, "安装文件不存在");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				UtilsDebug.Log(TAG, "下载失败");
				Utils.ShowToast(mContext, "下载失败！");
				isupdate = false;
			}
		});
	}

	/**
	 * Returns true only when the archive parses, carries signatures, has this app's package name,
	 * and has a signature array equal to the installed app's, element by element in order. A
	 * lookup failure for the app itself returns false.
	 */
	private boolean isOwnPackageArchive(String apkPath) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkPath,
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo own = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return own.signatures != null
					&& Arrays.equals(own.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private void installApk(String apkurl) {
		Uri uri = Uri.fromFile(new File(apkurl));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets the installer start even when this screen has already finished.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * Builds the path as the ad save folder, then "/", then the name Utils derives from the URL,
	 * then ".apk". The same URL always gives the same path, which the delete, download and install
	 * steps rely on.
	 */
	public String getFileUrl(String url) {
		return new StringBuilder(Constants.SAVE_ROOT_AD).append("/")
				.append(Utils.getUrlImageName(url)).append(".apk").toString();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the receiver registered in onCreate.
		if (broad!=null) {
			unregisterReceiver(broad);
		}
	}
	
	/**
	 * Non-static inner receiver that updates this activity's shake row directly.
	 */
	public class Broad extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (Myshared.getInt("switchredpackets", 0)==1) {
				lin_yaoyiyao.setVisibility(View.VISIBLE);
			} else {
				lin_yaoyiyao.setVisibility(View.GONE);
			}
		}

	}
}
