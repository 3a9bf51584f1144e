/*
 * Lets the signed-in user edit their avatar, real name, birthday and gender, then uploads them in
 * one multipart request. onCreate reads the "user" extra and initView fills the form from it,
 * fetching the current avatar into a local cache file when needed. A new avatar comes from the
 * gallery (cropped straight into temp.jpg) or the camera (captured, then cropped in place), and
 * onActivityResult records the resulting file path in imagepath. checkSub gates the save,
 * updateUserInfo posts the form, and mHandler turns the outcome codes 1 and 2 into toasts, a
 * result code of 300 and finish.
 */
package com.hr.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.hr.base.BaseActivity;
import com.hr.entity.Userinfo;
import com.hr.net.MyRestClient;
import com.hr.net.ServerUrl;
import com.hr.util.AppManager;
import com.hr.util.Constants;
import com.hr.util.FinalLoad;
import com.hr.util.Helper;
import com.hr.util.Myshared;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.hr.widgets.CircleImageView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalmevex.zibo.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

/**
 * 个人设置
 * 
 */
public class UserSetActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Log tag passed to UtilsDebug.Log and Log.i throughout this screen.
	 */
	protected static final String TAG = "UserSetActivity";
	/**
	 * Created anew by each dloadPictrue call that has to download the avatar.
	 */
	private FinalHttp fh;
	/**
	 * Shown by updateUserInfo and dismissed only by mHandler on message 1 or 2.
	 */
	private ProgressDialog dlgProgress;

	// /////////////////头像///////////////////
	private CircleImageView mIvIcon;
	private Context mContext;
	/**
	 * Only used in initView to check for an SD card and to build fb.
	 */
	private FinalLoad load;
	private FinalBitmap fb;
	private EditText mEtRealname;
	private TextView mTvBirthday;
	private Button mBtnSelect;
	private Button mBtnSave;
	private TextView title;
	private ImageView gohome ;
	/** 性别选择 **/
	private RadioGroup genderGroup;
	/** 性别 **/
	private RadioButton mRbMale;
	private RadioButton mRbFemale;
	/**
	 * Gender sent to the server: 0 for male, 1 for female. It stays at its default of 0 when user
	 * is null and no radio button is ever checked.
	 */
	protected int intsex;
	/**
	 * Profile passed in by the caller. It may be null, in which case the form starts empty.
	 */
	private Userinfo user;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_user_info);
		AppManager.getAppManager().addActivity(this);
		mContext = this;
		// Read before initView, because initView fills the form from this object.
		user = getIntent().getParcelableExtra("user");
		initView();
	}

	@Override
	public void initView() {
		super.initView();
		load = new FinalLoad();
		// Without an SD card fb stays null and only a toast is shown.
		if (load.existSDCard()) {
			fb = load.initFinalBitmap(mContext);
		} else {
			Toast.makeText(mContext, "SD卡不存在", Toast.LENGTH_SHORT).show();
		}
		initTitle();

		mIvIcon = (CircleImageView) findViewById(R.id.mIvIcon);
		mEtRealname = (EditText) findViewById(R.id.mEtRealname);
		mTvBirthday = (TextView) findViewById(R.id.mTvBirthday);
		mBtnSelect = (Button) findViewById(R.id.mBtnSelect);
		mBtnSave = (Button) findViewById(R.id.mBtnSave);
		genderGroup = (RadioGroup) findViewById(R.id.genderGroup);
		// The listener is attached before the setChecked calls below, so preselecting the user's
		// gender also sets intsex.
		genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkid) {
				if (checkid == R.id.mRbMale) {
					intsex = 0;

				} else if (checkid == R.id.mRbFemale) {
					intsex = 1;
				}

			}
		});
		mRbMale = (RadioButton) findViewById(R.id.mRbMale);
		mRbFemale = (RadioButton) findViewById(R.id.mRbFemale);
		if (user != null) {
			// Assumes showpic is non-null whenever user is present. An empty string skips the
			// download.
			if (user.showpic.length() > 0)
				dloadPictrue(user.showpic);
			if (user.sex == 0) {
				mRbMale.setChecked(true);
			} else {
				mRbFemale.setChecked(true);
			}
			mEtRealname.setText(user.realname);
			mTvBirthday.setText(user.birthday);
		}
		mIvIcon.setOnClickListener(this);
		mBtnSelect.setOnClickListener(this);
		mBtnSave.setOnClickListener(this);
	}

	private void initTitle() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("个人信息");
		gohome = (ImageView) findViewById(R.id.gohome_btn);
		gohome.setVisibility(View.VISIBLE);
		gohome.setOnClickListener(this);

	}

	@Override
	public void setValue() {
		super.setValue();

	}

	@Override
	public void onClick(View v) {

		// Each clickable view gets its action here: back finishes, avatar opens the source
		// chooser, select opens the date picker, save validates and uploads.
		switch (v.getId()) {
		case R.id.gohome_btn:
			finish();
			break;
		case R.id.mIvIcon:
			camareDialog();
			break;
		case R.id.mBtnSelect:
			showDataDialog();
			break;
		case R.id.mBtnSave:
			checkSub();
			break;
		}
	}

	protected void checkSub() {
		// Saving needs an avatar, which is either a newly chosen bitmap or an existing showpic,
		// plus a non-empty real name. Otherwise a toast names what is missing.
		if (photo != null) {

			if (mEtRealname.getText().toString().length() > 0) {
				updateUserInfo();
			} else {
				Toast.makeText(mContext, "请填写您的名称", Toast.LENGTH_LONG).show();
			}
		} else {
			if (user != null && user.showpic.length() > 0) {
				if (mEtRealname.getText().toString().length() > 0) {
					updateUserInfo();
				} else {
					Toast.makeText(mContext, "请填写您的名称", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(mContext, "请选择一张图片做为头像！", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * 更新用户
	 * 
	 */
	void updateUserInfo() {

		// The dialog is cancelable, but it is still only dismissed through mHandler.
		dlgProgress = ProgressDialog.show(this, null, "更新中...", true);
		dlgProgress.setCancelable(true);
		// One Message is shared by every outcome. what starts as 1 (failure) and becomes 2 only
		// when the server returns code 0.
		final Message msg = new Message();
		msg.what = 1;
		// 判断网络是否畅通
		if (!Helper.checkConnection(getApplicationContext())) {
			// With no connection, failure is reported at once and no request is made.
			mHandler.sendMessage(msg);

		} else {
			RequestParams params = new RequestParams();
			params.put("userid", Myshared.getUserId());
			try {
				// The real name is URL-encoded as UTF-8 before being added as a form value.
				params.put("realname", URLEncoder.encode(mEtRealname.getText().toString(), "utf-8"));
				params.put("birthday", mTvBirthday.getText().toString());
				params.put("sex", intsex + "");
				UtilsDebug.Log(TAG, "点击切换地址地址：" + imagepath);
				// With no new image, imagepath is "" and the cached copy of user.showpic is
				// uploaded instead. If put throws FileNotFoundException, the exception is only
				// printed and the post below still runs.
				params.put("file",
						imagepath.equals("") ? new File(Constants.SAVE_ROOT_AD + "/" + Utils.getUrlImageName(user.showpic)) : new File(
								imagepath));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			MyRestClient.post(ServerUrl.U_UPDATEUSERINFORMATION, params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject json) {

							UtilsDebug.Log(TAG, json.toString());
							try {
								// A reply without a code field makes optInt return 0, which also
								// counts as success.
								if (json.optInt("code") == 0) {
									msg.what = 2;
								}
							} catch (Exception ex) {
								UtilsDebug.Log(TAG, "解析返回结果异常." + ex.getMessage());
							}

							UserSetActivity.this.mHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable error, String content) {
							msg.what = 1;
							UserSetActivity.this.mHandler.sendMessage(msg);
						}
					});
		}
	}

	/**
	 * 设置头像选择对话框
	 * 
	 */
	void camareDialog() {
		new AlertDialog.Builder(this).setTitle("选择").setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Item 0 is the gallery and item 1 is the camera, matching the order of items.
				switch (which) {
				case 0:
					getPhotoPickIntent();
					break;
				case 1:
					// A fresh timestamped file URI is stored in the field, because later results
					// are read from it rather than from the returned Intent.
					cameraImageUri = getUri();
					Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intentFromCapture.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, cameraImageUri);
					startActivityForResult(intentFromCapture, CAMERA_WITH_DATA);
					break;
				}
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}

	private Uri getUri() {
		Date time = new Date(System.currentTimeMillis());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		System.out.println(imageString + sdf.format(time) + ".jpg");
		return Uri.parse(imageString + sdf.format(time) + ".jpg");

	}

	/**
	 * Request codes for onActivityResult: 17 is a raw camera capture, 18 is a gallery pick already
	 * cropped, and 19 is the crop of a camera capture.
	 */
	private static final int CAMERA_WITH_DATA = 17;
	private static final int PHOTO_PICKED_WITH_DATA = 18;
	private static final int CAMERA_PICK_PHOTO = 19;
	private static String[] items = new String[] { "选择本地图片", "拍照" };
	private static String imageString = "file:///sdcard/";

	/**
	 * Fixed destination for gallery crops, so each pick overwrites the previous temp.jpg.
	 */
	private Uri imageUri = Uri.parse(IMAGE_FILE_LOCATION);
	private Uri cameraImageUri = null;

	public void getPhotoPickIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		// Asks the picker to crop a square 480x480 JPEG into imageUri instead of returning bitmap
		// data.
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 480);
		intent.putExtra("outputY", 480);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
	}

	private static final String IMAGE_FILE_LOCATION = "file:///sdcard/temp.jpg";// temp
	/**
	 * Set only after a gallery or camera result. checkSub treats non-null as a new avatar having
	 * been chosen.
	 */
	private Bitmap photo;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (photo != null) {
			bitRecycle(photo);
		}
	}

	public void bitRecycle(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		// Collection is requested even when nothing was recycled.
		System.gc();
	}

	/**
	 * Empty until a picked or cropped image is decoded. updateUserInfo uses it to choose between
	 * the new file and the cached avatar.
	 */
	private String imagepath = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results change nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CAMERA_WITH_DATA:
				// A camera shot is not shown directly. It goes through a 480x480 crop written back
				// to the same file, and that result arrives as CAMERA_PICK_PHOTO.
				cropImageUri(cameraImageUri, 480, 480, CAMERA_PICK_PHOTO);
				break;
			case PHOTO_PICKED_WITH_DATA:
				if (imageUri != null) {
					// Reads whatever is in temp.jpg on disk, since the crop was told to write
					// there.
					photo = BitmapFactory.decodeFile(imageUri.getPath());
					mIvIcon.setImageBitmap(photo);
					imagepath = imageUri.getPath();
				}
				break;
			case CAMERA_PICK_PHOTO:
				if (cameraImageUri != null) {
					photo = BitmapFactory.decodeFile(cameraImageUri.getPath());
					mIvIcon.setImageBitmap(photo);
					imagepath = cameraImageUri.getPath();
				}
				break;
			}
		}

	}

	/**
	 * Builds the camera crop request: a 1:1 crop scaled to outputX by outputY, saved as JPEG over
	 * the source URI, with no data returned in the Intent.
	 */
	private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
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
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, requestCode);
	}

	void dloadPictrue(String url) {
		// The avatar is cached under Constants.SAVE_ROOT_AD with a file name derived from the URL,
		// and it is downloaded only when that file is missing.
		File f = new File(Constants.SAVE_ROOT_AD + "/" + Utils.getUrlImageName(url));
		if (!f.exists()) {

			fh = new FinalHttp();
			fh.download(url, Constants.SAVE_ROOT_AD + "/" + Utils.getUrlImageName(url), new AjaxCallBack<File>() {

				@Override
				public void onStart() {
					super.onStart();
					UtilsDebug.Log(TAG, "开始下载");
				}

				@SuppressLint("DefaultLocale")
				@Override
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
					int i = 0;
					// Both a finished and a not-yet-started transfer log 100. Otherwise it logs
					// the truncated share, so 50 of 200 bytes logs 25.
					if (current == count || current == 0)
						i = 100;
					else
						i = (int) ((float) current / count * 100.f);
					UtilsDebug.Log(TAG, "进度:" + i + "%");
				}

				@Override
				public void onSuccess(File file) {
					super.onSuccess(file);
					UtilsDebug.Log(TAG, "下载完成");
					// The path is rebuilt from user.showpic rather than url. These match for the
					// call made in initView.
					mIvIcon.setImageBitmap(BitmapFactory.decodeFile(Constants.SAVE_ROOT_AD + "/" + Utils.getUrlImageName(user.showpic)));
				}

				@Override
				public void onFailure(Throwable error, int errorNo, String message) {
					super.onFailure(error, errorNo, message);
					UtilsDebug.Log(TAG, "下载失败");
				}

			});

		} else {
			mIvIcon.setImageBitmap(BitmapFactory.decodeFile(Constants.SAVE_ROOT_AD + "/" + Utils.getUrlImageName(user.showpic)));
		}
	}

	public void showDataDialog() {
		DatePickerDialog dialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {

			private String timePick;

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// monthOfYear is zero-based, so 1 is added. Each part is padded to two digits,
				// giving yyyy-MM-dd text such as a month index of 2 and a day of 5 becoming
				// "-03-05".
				timePick = getTimeDate(year) + "-" + getTimeDate(monthOfYear + 1) + "-" + getTimeDate(dayOfMonth);
				Log.i(TAG, "1");
				if (timePick != null) {
					mTvBirthday.setText(timePick);
				}

			}
		}, calender.get(Calendar.YEAR), calender.get(Calendar.MONTH), calender.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}

	private Calendar calender = Calendar.getInstance();
	/**
	 * Runs on the main thread and maps message codes to UI results. 127 and 128 come from
	 * editLogin, while 1 and 2 come from updateUserInfo and are the only cases that dismiss
	 * dlgProgress.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 127:
				Myshared.removeData("mobile");
				Myshared.removeData("token");
				Utils.ShowToast(mContext, "退出登录成功");
				// Result 400 tells the caller the user logged out. The save path returns 300
				// instead.
				setResult(400);
				finish();
				break;
			case 128:
				Utils.ShowToast(mContext, "退出登录失败");
				break;
			case 1:// 失败
				dlgProgress.dismiss();
				Utils.ShowToast(mContext, "更新失败！");
				break;
			case 2:// 成功
				dlgProgress.dismiss();
				Utils.ShowToast(mContext, "更新成功！");
				setResult(300);
				finish();
				break;
			}
		};
	};

	/**
	 * 退出登录
	 */
	public void editLogin() {

		Utils.getNumFromTel();

		Message msg = new Message();
		msg.what = 1;
		// 判断网络是否畅通
		if (!Helper.checkConnection(getApplicationContext())) {
			// With no connection what becomes 0, which mHandler has no case for, and no message is
			// sent.
			msg.what = 0;

		} else {
			RequestParams params = new RequestParams();
			params.put("userid", Myshared.getString("userid", "0"));
			MyRestClient.post(ServerUrl.EDIT_LOGIN, params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject json) {
					UtilsDebug.Log("MoreActivity", json.toString());
					// Here the code is compared as a string, so a missing code gives "" and is
					// treated as failure (128).
					if (json.optString("code").equals("0")) {
						msg.what = 127;
					} else {
						msg.what = 128;
					}
					UserSetActivity.this.mHandler.sendMessage(msg);
				}

				@Override
				public void onFailure(Throwable error, String content) {
					msg.what = 128;
					UserSetActivity.this.mHandler.sendMessage(msg);
				}

				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					msg.what = 128;
					UserSetActivity.this.mHandler.sendMessage(msg);
					super.onFailure(e, errorResponse);
				}
			});
		}
	}

	/**
	 * Pads to two digits: 7 gives "07" and 12 gives "12".
	 */
	public static String getTimeDate(int num) {
		return (num < 10) ? "0" + num : String.valueOf(num);

	}

}
