/*
 * Shows a per-industry "my" page: logged-out users see a login prompt, and logged-in users see
 * their profile from the server and can change their avatar. onCreate reads the industry id from
 * the intent, initView wires the rows to onClick and shows or hides rows by that id, and
 * getUserinfo posts the stored user id and token, handing the parsed Userinfo to mHandler, which
 * swaps the login and profile panels. Tapping the avatar starts a gallery or camera flow that
 * returns through onActivityResult, is cropped to 480 by 480, shown rounded and uploaded by
 * updateUserInfo. mHandler reports the upload result as a toast.
 */
package com.hr.activity.personal;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hr.DHotelApplication;
import com.hr.activity.AboatActivity;
import com.hr.activity.LoginActivity;
import com.hr.activity.MyMessageBoxActivity;
import com.hr.activity.ReSetUserInfoAcitivity;
import com.hr.activity.mypersonal.MyNailArtOrderActivity;
import com.hr.activity.personal.massage.MassageCollectActivity;
import com.hr.activity.personal.nailart.NailCollectActivity;
import com.hr.activity.personal.nailart.SelectAddressActivity;
import com.hr.activity.personal.photography.PhotographyCollectActivity;
import com.hr.activity.personal.washcar.ExtraValueMealCollectActivity;
import com.hr.base.BaseActivity;
import com.hr.entity.Userinfo;
import com.hr.net.MyRestClient;
import com.hr.net.ServerUrl;
import com.hr.util.AppManager;
import com.hr.util.BMapUtil;
import com.hr.util.Helper;
import com.hr.util.Myshared;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.jalmevex.zibo.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class IndustryMyActivity extends BaseActivity implements OnClickListener {
	
	public static String TAG = IndustryMyActivity.class.getSimpleName();

	/**
	 * Intent extra key for the industry id; the same key is forwarded to the favourites screens.
	 */
	public static final String INDUSTRYID = "industryId";
	/**
	 * Extra key that the orders row passes as false to the order list screen.
	 */
	public static final String flagProject = "FLAGPROJECT";
	private ImageView leftQuickmarkBtn;
	private TextView titleName;
	/**
	 * Industry selector read in onCreate, 0 when the extra is absent: 1 and 4 hide the orders row,
	 * 2 also hides the call button and shows contact service, 3 shows orders; any other value
	 * leaves the layout as inflated.
	 */
	private int industryId;
	private TextView mTvNickname;
	private TextView mTvMobile;
	/**
	 * Last profile parsed by getUserinfo; null until a load succeeds, and while null
	 * updateUserInfo sends stored or fixed values instead.
	 */
	protected Userinfo userInfo;
	/**
	 * Built in initView: head_icon while loading, for an empty URI and on failure, cached in
	 * memory and on disc, drawn rounded with radius 200.
	 */
	DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private View llNoLogin;
	private View llLogin;
	private Button loginButton;
	private View llUpdateUserinfo;
	private View contact_service;
	/**
	 * Kept as a field so the dialog's own button listeners can dismiss it.
	 */
	private Dialog ad;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_industrymy);
		industryId = getIntent().getIntExtra(INDUSTRYID, 0);

		initView();
		// The profile is fetched only when logged in; otherwise the panels stay as the layout
		// inflates them.
		if (Myshared.isLogin()) {
			getUserinfo();
		}

	}

	@Override
	public void initView() {
		super.initView();

		// Must run before the industry branches below, because it assigns leftQuickmarkBtn, which
		// the industry 2 branch hides.
		initTitle();
		
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.head_icon)
				.showImageForEmptyUri(R.drawable.head_icon)
				.showImageOnFail(R.drawable.head_icon).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(200))
				.build();
		
		mTvMobile = (TextView) findViewById(R.id.mTvMobile);
		mTvNickname = (TextView) findViewById(R.id.mTvNickname);
		llNoLogin = findViewById(R.id.ll_noLogin);
		llLogin = findViewById(R.id.ll_Login);
		icon = (ImageView) findViewById(R.id.powerImageView1);
		loginButton = (Button) findViewById(R.id.login_button);
		llUpdateUserinfo = findViewById(R.id.ll_update_userinfo);
		llUpdateUserinfo.setOnClickListener(this);

		loginButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				Intent intent = new Intent();
				intent.putExtra("type", "mylogin");
				intent.setClass(IndustryMyActivity.this, LoginActivity.class);
				// onActivityResult reloads the profile when the returned result code is 300 and
				// the user is by then logged in.
				startActivityForResult(intent, 300);
			}
		});

		icon.setOnClickListener(this);
		
		View llMydingdan  =  findViewById(R.id.ll_mydingdan);
		View viewLine1 =  findViewById(R.id.view_line1);
		
		View llMyShoucang  = findViewById(R.id.ll_myshoucang);
		View llMyAddress = findViewById(R.id.ll_myaddress);
		View llMessage = findViewById(R.id.ll_message);
		View llAbout  =  findViewById(R.id.ll_about);
		contact_service = findViewById(R.id.contact_service);
		llMydingdan.setOnClickListener(this);
		llMyShoucang.setOnClickListener(this);
		llMyAddress.setOnClickListener(this);
		llMessage.setOnClickListener(this);
		llAbout.setOnClickListener(this);
		llMydingdan.setOnClickListener(this);
		contact_service.setOnClickListener(this);
		
		// Row visibility by industry; for 1, 2 and 4 the divider under the orders row is hidden
		// with it.
		if(industryId  == 1 ){//美容  不显示订单
			llMydingdan.setVisibility(View.GONE);
			viewLine1.setVisibility(View.GONE);
		}
		if( industryId == 2){//摄影	 不显示订单,显示【联系客服】
			llMydingdan.setVisibility(View.GONE);
			viewLine1.setVisibility(View.GONE);
			contact_service.setVisibility(View.VISIBLE);
			leftQuickmarkBtn.setVisibility(View.GONE);
		}
		if(industryId == 3){//按摩显示订单
			llMydingdan.setVisibility(View.VISIBLE);
		}
		if(industryId  == 4){//洗车  不显示订单
			llMydingdan.setVisibility(View.GONE);
			viewLine1.setVisibility(View.GONE);
		}
		
	}

	private void initTitle() {
		ImageView gothomeBtn = (ImageView) findViewById(R.id.gohome_btn);
		gothomeBtn.setVisibility(View.GONE);
		titleName = (TextView) findViewById(R.id.title_name);
		titleName.setText("我的");
		// The number is read once, when the title is built; an empty value makes the dial button
		// show a toast instead of calling.
		telNumber = Myshared.getString("PERSONNALAGENT_TELPHONE","");
		leftQuickmarkBtn = (ImageView) findViewById(R.id.left_quickmark_btn);
		leftQuickmarkBtn.setImageResource(R.drawable.personal_toptel);
		leftQuickmarkBtn.setVisibility(View.VISIBLE);
		leftQuickmarkBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View notused) {
				showCallDialog();
			}
		});
	}
	
	private String telNumber = "";
	//拨打电话对话框
		private void showCallDialog() {
			// Cancel only dismisses; dial dismisses first, then calls telNumber with the tag
			// "meijia" when it is non-empty.
			ad = Utils.createAlertDialog(IndustryMyActivity.this, "", "是否允许拨打电话？", "取消", "拨打",
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							ad.dismiss();
						}
					}, new OnClickListener() {

						@Override
						public void onClick(View v) {
							ad.dismiss();
							if (telNumber.length() > 0) {
								Utils.callPhone(IndustryMyActivity.this, telNumber,
										"meijia");
							} else {
								Utils.ShowToast(IndustryMyActivity.this, "联系方式未维护！");
							}
						}
					});		
		}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Refreshes the profile whenever the screen comes back to the front, e.g. after the edit
		// screen closes.
		if (Myshared.isLogin()) {
			getUserinfo();
		}
	}

	/**
	 * 获取用户信息
	 */
	public void getUserinfo() {
		// One Message is shared by the callbacks below; its what code picks the branch in
		// mHandler.
		final Message msg = new Message();
		msg.what = 1;

		// 判断网络是否正常
		if (!Helper.checkConnection(getApplicationContext())) {// 网络不给力请稍后再试
			msg.what = 0;
		} else {
			RequestParams params = new RequestParams();
			// The user id and token come from shared storage, not from userInfo.
			params.put("userid", Myshared.getString("userid", ""));
			params.put("token", Myshared.getToken());
			MyRestClient.post(ServerUrl.GET_PERSONAL_INFORMATION, params,
					new JsonHttpResponseHandler() {

				@Override
				public void onSuccess(JSONObject response) {
					JSONObject userinfo = response
							.optJSONObject("userinfo");
					// When the response has no "userinfo" object, no message is sent and the
					// screen stays unchanged.
					if (userinfo != null) {
						UtilsDebug.Log(TAG, userinfo.toString());

						try {
							userInfo = new Userinfo();
							// The user id comes from local storage; the other fields come from the
							// response, and any missing key throws into the catch below.
							userInfo.userid = Myshared.getUserId();
							userInfo.realname = userinfo
									.getString("realname");
							userInfo.username = userinfo
									.getString("username");
							userInfo.sex = userinfo.getInt("sex");
							userInfo.showpic = userinfo
									.getString("showpic");
							// The response key is read as spelled here, "brithday".
							userInfo.birthday = userinfo
									.getString("brithday");
							msg.obj = userInfo;
							// 1000 switches mHandler to the logged-in panel; the parse-failure
							// code 5 has no case there, so nothing changes on screen.
							msg.what = 1000;
						} catch (Exception e) {
							UtilsDebug.Log(TAG, "解析返回结果异常."
									+ e.getMessage());
							msg.what = 5;
						}
						mHandler.sendMessage(msg);
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					// Code 14 has no case in mHandler, so a failed request leaves the panels as
					// they were.
					msg.what = 14;
					mHandler.sendMessage(msg);
				}

				public void onFailure(Throwable e,
						JSONObject errorResponse) {
					msg.what = 14;
					mHandler.sendMessage(msg);
					super.onFailure(e, errorResponse);
				};
			});

		}

	}

	/**
	 * Cases 1 and 2 come only from updateUserInfo and dismiss the progress dialog it creates; case
	 * 1000 comes from getUserinfo.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				dlgProgress.dismiss();
				Utils.ShowToast(IndustryMyActivity.this, "更新失败！");
				break;
			case 2:
				dlgProgress.dismiss();
				Utils.ShowToast(IndustryMyActivity.this, "更新成功！");
				break;
			case 1000:
				 llNoLogin.setVisibility(View.GONE);
           		 llLogin.setVisibility(View.VISIBLE);
				Userinfo userinfo = (Userinfo) msg.obj;
				mTvMobile.setText(userinfo.username);
				// A blank real name falls back to a fixed prefix plus the stored user id, e.g.
				// user id 42 gives the prefix followed by 42, or 0 when none is stored.
				if (StringUtils.isBlank(userinfo.realname)) {
					mTvNickname.setText("周边云用户"
							+ Myshared.getString("userid", "0"));
				} else {
					mTvNickname.setText(userinfo.realname);
				}

				imageLoader.displayImage(userinfo.showpic, icon,
						options);
				break;
			}
		}
	};

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		// Logged out: the five listed rows open the login screen with type "no"; other views,
		// including the avatar, do nothing.
		if (!Myshared.isLogin()) {
			switch (view.getId()) {
			case R.id.ll_mydingdan:
			case R.id.ll_myshoucang:
			case R.id.ll_myaddress:
			case R.id.ll_message:
			case R.id.ll_about:
				// Records the current activity stack size on the application object before login
				// starts.
				DHotelApplication.position = AppManager.activityStack.size();
				UtilsDebug.Log("position", "position ="+DHotelApplication.position);
				intent.putExtra("type", "no");
				intent.setClass(IndustryMyActivity.this, LoginActivity.class);
				startActivityForResult(intent, 300);
				break;
			}
		}else{
		switch (view.getId()) {
		// Logged in: the avatar opens the gallery-or-camera chooser.
		case R.id.powerImageView1:
			camareDialog();
			break;
			//修改个人资料
		case R.id.ll_update_userinfo:
			intent.setClass(IndustryMyActivity.this, ReSetUserInfoAcitivity.class);
			// The edit screen receives the nickname as currently displayed, including the fallback
			// text.
			intent.putExtra("username", mTvNickname.getText().toString());
			startActivityForResult(intent, 300);
			break;
		case R.id.go_info:
			intent.setClass(IndustryMyActivity.this, ReSetUserInfoAcitivity.class);
			intent.putExtra("username", mTvNickname.getText().toString());
			startActivityForResult(intent, 200);
			break;
		case R.id.ll_mydingdan://我的订单
			intent.setClass(IndustryMyActivity.this, MyNailArtOrderActivity.class);
			// The order list gets the industry id under a lowercase key, unlike INDUSTRYID.
			intent.putExtra("industryid", industryId);
			intent.putExtra(flagProject, false);
			startActivity(intent);
			break;
		case R.id.ll_myshoucang://我的收藏
			// The favourites screen is chosen by industry: 1 nail art, 2 photography, 3 massage, 4
			// extra value meals; any other id opens nothing.
			if(industryId == 1){
				intent.setClass(IndustryMyActivity.this, NailCollectActivity.class);
				intent.putExtra(INDUSTRYID, industryId);
			   startActivity(intent);
			}
			if(industryId == 3){
				intent.setClass(IndustryMyActivity.this, MassageCollectActivity.class);
				intent.putExtra(INDUSTRYID, industryId);
			   startActivity(intent);
			}
			if(industryId == 2){
				intent.setClass(IndustryMyActivity.this, PhotographyCollectActivity.class);
				intent.putExtra(INDUSTRYID, industryId);
			   startActivity(intent);
			}
			if(industryId == 4){
	    		intent.setClass(IndustryMyActivity.this, ExtraValueMealCollectActivity.class);
	    		intent.putExtra(INDUSTRYID, industryId);
	    	   startActivity(intent);
			}
			break;
		case R.id.ll_myaddress://我的地址
			intent.setClass(IndustryMyActivity.this, SelectAddressActivity.class);
			// Opens the address list with the no_select_address flag set.
			intent.putExtra("no_select_address", true);
			startActivity(intent);
			break;
		case R.id.contact_service:
			//联系客服
			showCallDialog();
		break;
		case R.id.ll_message://消息盒子
			intent.setClass(IndustryMyActivity.this, MyMessageBoxActivity.class);
	    	startActivity(intent);
			break;
		case R.id.ll_about:
			intent.setClass(IndustryMyActivity.this, AboatActivity.class);
	    	startActivity(intent);
			break;
		case R.id.login_out:
			outApp();
			break;	
		}
	}
	}
	/**
	 * 退出登陆
	 */
	private void outApp() {

		// Only the token entry is removed; the stored user id and other values stay.
		Myshared.removeData("token");
		llNoLogin.setVisibility(View.VISIBLE);
		llLogin.setVisibility(View.GONE);

	}
	
	// 以下是修改头像
	private ImageView icon;
	/**
	 * Request codes handled in onActivityResult: 17 after camera capture, 18 after a gallery pick
	 * with crop, 19 after cropping the camera photo.
	 */
	private static final int CAMERA_WITH_DATA = 17;
	private static final int PHOTO_PICKED_WITH_DATA = 18;
	private static final int CAMERA_PICK_PHOTO = 19;
	private Uri cameraImageUri = null;
	/**
	 * Prefix for camera photo URIs built by getUri.
	 */
	private static String imageString = "file:///sdcard/";
	private Bitmap photo;
	/**
	 * Fixed output location for the gallery crop; onActivityResult reads the image back from the
	 * same path.
	 */
	private static final String IMAGE_FILE_LOCATION = "file:///sdcard/temp.jpg";
	private Uri imageUri = Uri.parse(IMAGE_FILE_LOCATION);
	/**
	 * Path of the last chosen image; updateUserInfo uploads it as "file".
	 */
	private String imagepath = "";
	private ProgressDialog dlgProgress;
	/**
	 * Index 0 is the gallery and 1 the camera, matching the which switch in camareDialog.
	 */
	private static String[] items = new String[] { "选择本地图片", "拍照" };

	void camareDialog() {
		new AlertDialog.Builder(this).setTitle("选择").setItems(
				items, new DialogInterface.OnClickListener() {
					@SuppressWarnings("deprecation")
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							getPhotoPickIntent();
							break;
						case 1:
							// A fresh URI per capture, kept in a field because onActivityResult
							// needs it again to crop and to read the result.
							cameraImageUri = getUri();
							Intent intent1 = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							intent1.putExtra(
									android.provider.MediaStore.EXTRA_OUTPUT,
									cameraImageUri);
							startActivityForResult(intent1,
									CAMERA_WITH_DATA);
							break;
						}
					}
				}).setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	private Uri getUri() {
		Date date = new Date(System.currentTimeMillis());
		// Names use a 14-digit second-resolution timestamp plus ".jpg", so two captures in the
		// same second get the same file.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		System.out.println(imageString + dateFormat.format(date) + ".jpg");
		return Uri.parse(imageString + dateFormat.format(date) + ".jpg");
	}

	public void getPhotoPickIntent() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setType("image/*");
		// 设置为true,调用系统的裁剪功能
		intent.putExtra("crop", "true");
		// Requests a square 1:1 crop scaled to 480 by 480, written as JPEG to imageUri;
		// return-data false means no bitmap comes back in the result intent.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 480);
		intent.putExtra("outputY", 480);
		// 是否保留比例
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		// 设置输出的位置和格式
		intent.putExtra("output", imageUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both checks test result codes, not request codes, and run before the RESULT_OK gate
		// below.
		if (resultCode == 300) {// 从登录页面返回后，已登录则重新获取用户信息
			if (Myshared.isLogin()) {
				getUserinfo();
			}

		}

		if (resultCode == 200) {// 显示未登录状态
			llNoLogin.setVisibility(View.VISIBLE);
     		llLogin.setVisibility(View.GONE);
		}

		// 修改头像
		if (resultCode != RESULT_OK)
			return;
		// Only RESULT_OK results reach here; the request code picks the step.
		switch (requestCode) {
		case CAMERA_WITH_DATA:
			// The camera photo is not shown directly: it is cropped in place to 480 by 480 and
			// returns as CAMERA_PICK_PHOTO.
			cropImageUri(cameraImageUri, 480, 480, CAMERA_PICK_PHOTO);
			break;
		case PHOTO_PICKED_WITH_DATA:
			if (imageUri != null) {
				// The file is decoded from the URI path, shown rounded, and its path is saved for
				// upload.
				photo = BitmapFactory.decodeFile(imageUri.getPath());
				icon.setImageBitmap(BMapUtil.toRoundBitmap(photo));
				imagepath = imageUri.getPath();
				updateUserInfo();
			}

			break;
		case CAMERA_PICK_PHOTO:
			if (cameraImageUri != null) {
				photo = BitmapFactory.decodeFile(cameraImageUri.getPath());
				icon.setImageBitmap(BMapUtil.toRoundBitmap(photo));
				imagepath = cameraImageUri.getPath();
				// 手动上传头像
				updateUserInfo();

			}

			break;

		}

	}

	void updateUserInfo() {
		 // Dismissed by mHandler case 1 or 2; cancelable lets the user close it early.
		 dlgProgress = ProgressDialog.show(this, null,
		 	    	"更新信息...", true);
		 dlgProgress.setCancelable(true);
		final Message msg = new Message();
		// 1 means failure and is sent as-is when there is no connection; only a response code of 0
		// changes it to 2.
		msg.what = 1;
		boolean bl = Helper.checkConnection(getApplicationContext());

		if (!bl)// 网络不给力请稍后再试
		{
			mHandler.sendMessage(msg);
		} else {
			RequestParams params = new RequestParams();
			params.put("userid", Myshared.getUserId());
			try {

				try {
					// realname is sent URL-encoded as UTF-8: the loaded profile's real name, or the
					// stored username when no profile is loaded.
					String encodedName = URLEncoder.encode(
							userInfo != null ? userInfo.realname : Myshared.getString("username", ""),
							"utf-8");
					params.put("realname", encodedName);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// Birthday and sex come from the loaded profile, or fixed values when none is loaded.
				if (userInfo != null) {
					params.put("birthday", userInfo.birthday);
					params.put("sex", String.valueOf(userInfo.sex));
				} else {
					params.put("birthday", "2014-09-08");
					params.put("sex", "1");
				}
				UtilsDebug.Log(TAG, "点击切换地址地址：" + imagepath);
				// If the file is missing, the exception skips only this put, and the request is
				// still posted without a file.
				params.put("file", new File(imagepath));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			MyRestClient.post(ServerUrl.U_UPDATEUSERINFORMATION,
					params, new JsonHttpResponseHandler() {
						public void onSuccess(JSONObject json) {
							UtilsDebug.Log(TAG, json.toString());
							try {
								// Any code other than 0, or a missing code, leaves what at 1,
								// giving the failure toast.
								if (json.optInt("code") == 0) {
									msg.what = 2;
								}
							} catch (Exception e) {
								UtilsDebug.Log(TAG, "解析返回结果异常."
										+ e.getMessage());
							}
							mHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable error, String content) {
							msg.what = 1;
							mHandler.sendMessage(msg);

						}
					});

		}
	}

	/**
	 * 截图方法实现
	 * 
	 * @param uri
	 * @param outputX
	 *            图片长
	 * @param outputY
	 *            图片高
	 * @param requestCode
	 */
	private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
		// The same URI is both input and output, so the crop overwrites the captured photo.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);

		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, requestCode);
	}

}
