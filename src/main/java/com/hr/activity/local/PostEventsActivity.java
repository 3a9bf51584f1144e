/*
 * Runs a form that creates a local event, or edits one when a MessageEntity arrives in the intent,
 * and uploads it to the server. At start it loads tag categories asynchronously into a
 * MultiLineRadioGroup. The user fills up to six poster slots through a gallery or camera pick
 * followed by a crop, chooses start and end times on a wheel dialog that will not go below the
 * current moment, and picks an address in another activity. On commit the fields are checked in a
 * fixed order, then a worker thread sends one multipart POST and reports back through mHandler,
 * which does all UI updates on the main thread. The callbacks share state through filemap,
 * selectPhoto, startTime, endTime, catid and isconfine.
 */
package com.hr.activity.local;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.hr.activity.personal.nailart.SelectAddressActivity;
import com.hr.base.BaseActivity;
import com.hr.entity.EventEntity;
import com.hr.entity.MessageEntity;
import com.hr.entity.personaltailor.Address;
import com.hr.net.MyRestClient;
import com.hr.net.ServerUrl;
import com.hr.util.FileUtil;
import com.hr.util.Helper;
import com.hr.util.Myshared;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.hr.wheelview.NumericWheelAdapter;
import com.hr.wheelview.OnWheelChangedListener;
import com.hr.wheelview.WheelView;
import com.hr.widgets.HorizontalListView;
import com.hr.widgets.MultiLineRadioGroup;
import com.hr.widgets.MultiLineRadioGroup.OnCheckedChangedListener;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalmevex.zibo.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for the six image slots and the two time fields; the other views get
 * their own anonymous listeners in initView and initTitle.
 */
public class PostEventsActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Intent extra key for a MessageEntity; when it is present the form starts filled in and
	 * submits as an edit.
	 */
	public static final String MESSAGEENTITY = "messageEntity";
	private HorizontalListView listView;
	private Button commit;
	private ImageView back, img1, img2, img3, img4, img5, img6;
	private TextView titleName, chooseStartTime, chooseEndTime, eventAddress;
	private RadioGroup personNumber;
	private Bitmap photo;
	private BitmapDrawable drawable;
	private MessageEntity mEntity;
	MultiLineRadioGroup multiLineRadioGroup;
	private RadioButton yes, no;
	private EditText consumptionPerPerson, personNumberEdit, describe;
	private LinearLayout llPerson;
	private EditText eventTitle, reminder, journey, wears, connection;
	/**
	 * Items of the picture source dialog; index 0 opens the gallery and index 1 the camera,
	 * matching the switch in camareDialog.
	 */
	private static String[] items = new String[] { "选择本地图片", "拍照" };
	ArrayList<Bitmap> imageId = new ArrayList<Bitmap>();
	ArrayList<Bitmap> newImageId = new ArrayList<Bitmap>();

	/**
	 * Passed to SelectAddressActivity as "flagPosition"; this class never changes it from -1.
	 */
	private int flagposition = -1;
	/**
	 * 1 when attendance is capped ("yes" checked), 0 otherwise; it decides whether the cap field
	 * is required and what confinenum is sent.
	 */
	protected int isconfine = 0;
	/**
	 * Filled by getCategary in server order, so a MultiLineRadioGroup position indexes straight
	 * into this list.
	 */
	protected ArrayList<EventEntity> categaryList = new ArrayList<EventEntity>();
	/**
	 * Request codes: 18 is a gallery pick and 19 a camera capture; both go on to a crop whose
	 * result comes back under 17.
	 */
	private final static int CAMERA_WITH_DATA = 17;
	private final static int PHOTO_PICKED_WITH_DATA = 18;
	private final static int CAMERA_PICK_PHOTO = 19;
	private Uri imageUri = null;
	/**
	 * Camera captures are written under the root of this location with a timestamp name built by
	 * getUri.
	 */
	private static final String IMAGE_FILE_LOCATION = "file:///sdcard/";
	private static String imageString = IMAGE_FILE_LOCATION;
	private Uri cameraImageUri = null;
	/**
	 * Path of the source file last picked or captured; setImageView stores it for the current
	 * slot, so the upload sends this original file while the slot only displays the 200x200
	 * cropped bitmap.
	 */
	private String imagepath = "";
	/**
	 * Slot index 0 to 5 mapped to the file path to upload; picking a slot again overwrites its
	 * entry, and commit needs at least one entry.
	 */
	Map<Integer, String> filemap = new HashMap<Integer, String>();
	protected ProgressDialog dlgProgress;
	private String catid;
	private Dialog dialog;
	/**
	 * 1 while choosing the start time, 2 for the end time; read by the picker's title and by its
	 * confirm button.
	 */
	private int isWhatTime = 1;
	/**
	 * Both hold "yyyy-MM-dd HH:mm" strings from the picker or from edit mode, and stay null until
	 * then, which the commit checks treat as blank.
	 */
	private String startTime;
	private String endTime;
	/**
	 * Server id of the event being edited; sent as "activitiesid" only when mEntity is not null.
	 */
	private int activitiesid = -1;
	ArrayList<byte[]> bs = new ArrayList<byte[]>();
	/**
	 * Index 0 to 5 of the slot the user last tapped; setImageView reads it when the crop result
	 * arrives.
	 */
	private int selectPhoto;
	private Address adrEntitty;
	private LinearLayout loading;
	private String TAG = "PostEventsActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_events);
		// A null result here means create mode; every later edit-mode branch tests mEntity for
		// null.
		mEntity = (MessageEntity) getIntent().getSerializableExtra(
				MESSAGEENTITY);
		initView();
	}

	@Override
	public void initView() {
		loading = (LinearLayout) findViewById(R.id.theme_loading_layout);
		initTitle();
		// The request is asynchronous and its result is handled in mHandler, which runs only after
		// initView has assigned multiLineRadioGroup below.
		getCategary();
		multiLineRadioGroup = (MultiLineRadioGroup) findViewById(R.id.content);
		multiLineRadioGroup
				.setOnCheckChangedListener(new OnCheckedChangedListener() {
					@Override
					public void onItemChecked(MultiLineRadioGroup group,
							int position) {
						// The position indexes categaryList, and the category id is kept as a
						// string because it is sent as a StringBody.
						catid = categaryList.get(position).getId() + "";
					}
				});
		img1 = (ImageView) findViewById(R.id.img1);
		img2 = (ImageView) findViewById(R.id.img2);
		img3 = (ImageView) findViewById(R.id.img3);
		img4 = (ImageView) findViewById(R.id.img4);
		img5 = (ImageView) findViewById(R.id.img5);
		img6 = (ImageView) findViewById(R.id.img6);

		// Each slot opens the picture source dialog; setImageView reveals the next slot once one
		// is filled, so the slots fill in order.
		img1.setOnClickListener(this);
		img3.setOnClickListener(this);
		img2.setOnClickListener(this);
		img4.setOnClickListener(this);
		img5.setOnClickListener(this);
		img6.setOnClickListener(this);
		chooseStartTime = (TextView) findViewById(R.id.choose_start_time);
		chooseEndTime = (TextView) findViewById(R.id.choose_end_time);
		chooseStartTime.setOnClickListener(this);
		chooseEndTime.setOnClickListener(this);
		eventTitle = (EditText) findViewById(R.id.event_title);
		eventAddress = (TextView) findViewById(R.id.event_address);
		eventAddress.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PostEventsActivity.this,
						SelectAddressActivity.class);
				intent.putExtra("flagPosition", flagposition);
				// The returned address is recognised in onActivityResult by result code 200, not
				// by this request code.
				startActivityForResult(intent, 200);
			}
		});

		personNumber = (RadioGroup) findViewById(R.id.event_person_number);
		yes = (RadioButton) findViewById(R.id.yes);
		no = (RadioButton) findViewById(R.id.no);
		personNumberEdit = (EditText) findViewById(R.id.person_number);
		consumptionPerPerson = (EditText) findViewById(R.id.consumption_per_person);
		llPerson = (LinearLayout) findViewById(R.id.ll_person);
		describe = (EditText) findViewById(R.id.describe);
		connection = (EditText) findViewById(R.id.connection);
		reminder = (EditText) findViewById(R.id.reminder);
		journey = (EditText) findViewById(R.id.journey);
		wears = (EditText) findViewById(R.id.wears);
		personNumber
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// "Yes" shows and enables the cap field and sets isconfine to 1; "no"
						// hides it, so an old cap value is ignored on submit.
						if (yes.getId() == checkedId) {
							llPerson.setVisibility(View.VISIBLE);
							personNumberEdit.setEnabled(true);
							isconfine = 1;
						} else if (no.getId() == checkedId) {
							isconfine = 0;
							llPerson.setVisibility(View.GONE);
							personNumberEdit.setEnabled(false);
						}

					}
				});
		commit = (Button) findViewById(R.id.btn_local_commit);
		commit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in this order and only the first failing one shows its toast, so
				// the upload starts only when all of them pass.
				if (StringUtils.isBlank(eventTitle.getText().toString())) {
					Utils.ShowToast(PostEventsActivity.this, "请填写活动名称！");
				} else if (StringUtils.isBlank(startTime)) {
					Utils.ShowToast(PostEventsActivity.this, "请选择活动开始时间！");
				} else if (timeStr2Long(startTime) < getToDayLong()) {
					Utils.ShowToast(PostEventsActivity.this, "活动开始时间已过!");

				} else if (StringUtils.isBlank(endTime)) {
					Utils.ShowToast(PostEventsActivity.this, "请选择活动结束时间！");

				} else if (timeStr2Long(startTime) > timeStr2Long(endTime)) {
					Utils.ShowToast(PostEventsActivity.this, "结束时间小于开始时间!");
				} else if (StringUtils.isBlank(eventAddress.getText()
						.toString())) {
					Utils.ShowToast(PostEventsActivity.this, "请填写活动地点！");
				} else if (isconfine == 1
						&& StringUtils.isBlank(personNumberEdit.getText()
								.toString())) {
					Utils.ShowToast(PostEventsActivity.this, "请填写限制人数！");
				} else if (StringUtils.isBlank(consumptionPerPerson.getText()
						.toString())) {
					Utils.ShowToast(PostEventsActivity.this, "请填写人均费用！");
				} else if (multiLineRadioGroup.getCheckedItems() == null
						|| multiLineRadioGroup.getCheckedItems().length == 0) {
					Utils.ShowToast(PostEventsActivity.this, "请选择活动标签！");
				}

				else if (filemap.size() == 0) {
					Utils.ShowToast(PostEventsActivity.this,
							"请上传活动海报，至少一张！");

				} else {
					// The dialog can be cancelled, but the worker thread carries on, and its
					// result still reaches mHandler.
					dlgProgress = ProgressDialog.show(
							PostEventsActivity.this,
							null,
							getResources().getString(R.string.subing), true);
					dlgProgress.setCancelable(true);
					// submitEvent does blocking network I/O and must stay off the main thread; it
					// reports back only through mHandler.
					new Thread(new Runnable() {
						@Override
						public void run() {

							submitEvent();
						}
					}).start();

				}
			}
		});
		// Edit mode fills the form from mEntity, the times as if picked, so the commit checks
		// accept them unchanged.
		if (mEntity != null) {
			titleName.setText("修改活动");
			commit.setText("修改活动");
			eventTitle.setText(mEntity.getTitle());
			// Moves the cursor to the end of the filled title.
			eventTitle.setSelection(mEntity.getTitle().length());
			chooseStartTime.setText(startTime = mEntity.getBegintime());
			chooseEndTime.setText(endTime = mEntity.getEndtime());
			eventAddress.setText(mEntity.getAddress());
			if (mEntity.getIsconfine() == 0) {
				isconfine = 0;
				no.setChecked(true);
			} else {
				isconfine = 1;
				yes.setChecked(true);
				// The cap is only filled when it was set; the "no" branch leaves the field empty
				// and hidden.
				personNumberEdit
						.setText(mEntity.getConfinenum() + "");
			}
			consumptionPerPerson.setText(mEntity.getExpenses());
			describe.setText(mEntity.getIntro());
			connection.setText(mEntity.getTel());
			reminder.setText(mEntity.getPrompt());
			journey.setText(mEntity.getScheduling());
			wears.setText(mEntity.getRequired());
			activitiesid = mEntity.getId();

		}

		super.initView();
	}

	/**
	 * Parses "yyyy-MM-dd HH:mm" in the device time zone into epoch milliseconds, the format the
	 * picker's confirm button builds.
	 */
	public long timeStr2Long(String str) {
		// 初始化Formatter的转换格式。
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// Stays 0 when parsing fails, so a malformed start time compares as earlier than now and
		// gets the "already past" toast.
		long timeStemp = 0;
		try {
			timeStemp = formatter.parse(str).getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return timeStemp;
	}

	/**
	 * Returns the current time cut down to the whole minute, not to the start of the day: at
	 * 10:15:42.500 it subtracts 42 * 1000 for the seconds and the 500 left over from the modulo,
	 * which gives 10:15:00.000.
	 */
	public long getToDayLong() {
		Date date = new Date();
		return date.getTime() - date.getSeconds() * 1000 - date.getTime() % 1000;
	}

	/**
	 * The back arrow only finishes the activity; nothing typed is kept.
	 */
	private void initTitle() {
		back = (ImageView) findViewById(R.id.gohome_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PostEventsActivity.this.finish();
			}
		});
		titleName = (TextView) findViewById(R.id.title_name);
		titleName.setText("发布活动");
	}

	/**
	 * Offers the gallery or the camera for the slot in selectPhoto; both results reach
	 * onActivityResult and then go through cropImageUri.
	 */
	void camareDialog() {
		new AlertDialog.Builder(this).setTitle("选择")
				.setItems(items, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							getPhotoPickIntent();
							break;
						case 1:
							// 拍照
							cameraImageUri = getUri();
							// 启动拍照,并保存到临时文件
							Intent icamera = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							icamera.putExtra(MediaStore.EXTRA_OUTPUT,
									cameraImageUri);
							startActivityForResult(icamera, CAMERA_PICK_PHOTO);
							break;
						default:
							break;
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Builds a uri from the prefix in imageString and a yyyyMMddHHmmss timestamp, so its path is
	 * "/sdcard/" plus 14 digits plus ".jpg".
	 */
	private Uri getUri() {

		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		String fileName = dateFormat.format(date);

		System.out.println(imageString + fileName + ".jpg");
		return Uri.parse(imageString + fileName + ".jpg");
	}

	/**
	 * Opens the media store image picker; the chosen content uri comes back under
	 * PHOTO_PICKED_WITH_DATA.
	 */
	public void getPhotoPickIntent() {

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		/* 取得相片后返回本画面 */
		startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
	}

	/**
	 * The crop returns its bitmap inline under "data" because cropImageUri asks for return-data;
	 * with no extras, photo keeps whatever value it had before.
	 */
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			photo = extras.getParcelable("data");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK is -1, so this address branch and the switch below never both run; the
		// coordinates saved here are the "local_j" and "local_w" values that submitEvent sends.
		if (resultCode == 200 && data != null) {
			adrEntitty = (Address) data
					.getSerializableExtra("data");
			eventAddress.setText(adrEntitty.getAddress());
			Myshared.saveData("local_w", adrEntitty.getLat());
			Myshared.saveData("local_j", adrEntitty.getLon());
		}
		if (resultCode == RESULT_OK) {

			switch (requestCode) {

			// A finished crop comes back under 17; the bitmap is shown in the slot and the slot's
			// path is recorded only at this point.
			case CAMERA_WITH_DATA:
				if (data != null) {
					setPicToView(data);
					setImageView();
				}
				break;
			case PHOTO_PICKED_WITH_DATA:// 调用Gallery返回的
				if (data != null) {
					// The gallery branch sets imagepath from the picked uri, the camera branch
					// from the capture file, and setImageView stores it for the slot.
					imagepath = FileUtil.getRealFilePath(this, data.getData());
					cropImageUri(data.getData());
				}
				break;
			case CAMERA_PICK_PHOTO:
				// The camera result comes back without a data intent, so the path comes from the
				// uri set before the capture.
				imagepath = cameraImageUri.getPath();
				cropImageUri(cameraImageUri);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Shows the cropped bitmap in slot selectPhoto and makes the next slot visible; slot 5 is last
	 * and reveals nothing, and with no bitmap neither the view nor filemap is changed.
	 */
	private void setImageView() {
		if (photo != null) {

			if (selectPhoto == 0) {
				img1.setImageBitmap(photo);
				img2.setVisibility(View.VISIBLE);
			} else if (selectPhoto == 1) {
				img2.setImageBitmap(photo);
				img3.setVisibility(View.VISIBLE);
			} else if (selectPhoto == 2) {
				img3.setImageBitmap(photo);
				img4.setVisibility(View.VISIBLE);
			} else if (selectPhoto == 3) {
				img4.setImageBitmap(photo);
				img5.setVisibility(View.VISIBLE);
			} else if (selectPhoto == 4) {
				img5.setImageBitmap(photo);
				img6.setVisibility(View.VISIBLE);
			} else if (selectPhoto == 5) {
				img6.setImageBitmap(photo);
			}

			// Records the original file's path, not the cropped bitmap, as the file to upload for
			// this slot.
			filemap.put(selectPhoto, imagepath);
			imageUri = null;
			UtilsDebug.Log("", "selectPhoto=" + selectPhoto
					+ "         imagepath=" + imagepath);
		}
	}

	/**
	 * Reads the whole file in 2048-byte chunks into a byte array; if opening or reading fails, the
	 * stack trace is printed and the array first sized to file.length() is returned without any
	 * data copied into it.
	 */
	public static byte[] getFileToByte(File file) {
		byte[] by = new byte[(int) file.length()];
		InputStream is = null;
		try {
			is = new FileInputStream(file);
			ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
			byte[] bb = new byte[2048];
			int ch;
			ch = is.read(bb);
			while (ch != -1) {
				bytestream.write(bb, 0, ch);
				ch = is.read(bb);
			}
			by = bytestream.toByteArray();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return by;
	}

	/**
	 * 裁剪
	 * 
	 * @param uri
	 */
	private void cropImageUri(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CAMERA_WITH_DATA);
	}

	@Override
	protected void onDestroy() {
		// Deletes comment0.jpg to comment3.jpg, four files, from the external storage root when
		// they exist; the timestamped camera files from getUri are not among them.
		for (int i = 0; i < 4; i++) {
			String path = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/comment" + i + ".jpg";
			File file = new File(path);
			if (file.exists()) {
				file.delete();
			}
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Image slots record their index 0 to 5 before opening the source dialog, and the time
		// fields set isWhatTime so the picker knows which value to fill.
		switch (v.getId()) {
		case R.id.img1:
			selectPhoto = 0;
			camareDialog();
			break;
		case R.id.img2:
			selectPhoto = 1;
			camareDialog();
			break;
		case R.id.img3:
			selectPhoto = 2;
			camareDialog();
			break;
		case R.id.img4:
			selectPhoto = 3;
			camareDialog();
			break;
		case R.id.choose_start_time:
			isWhatTime = 1;
			showDateTimePicker(true);
			break;
		case R.id.choose_end_time:
			isWhatTime = 2;
			showDateTimePicker(false);
			break;
		case R.id.img5:
			selectPhoto = 4;
			camareDialog();
			break;
		case R.id.img6:
			selectPhoto = 5;
			camareDialog();
			break;
		default:
			break;
		}
	}

	// 自定义DateTimePicker
	private void showDateTimePicker(final boolean flag) {
		// Every wheel starts at the current moment, and the listeners below keep the choice from
		// going earlier than that moment.
		Calendar c = Calendar.getInstance();
		final int year = c.get(Calendar.YEAR);
		final int month = c.get(Calendar.MONTH);
		final int day = c.get(Calendar.DAY_OF_MONTH);
		final int hour = c.get(Calendar.HOUR_OF_DAY);
		final int minute = c.get(Calendar.MINUTE);

		// Months with 31 and 30 days as 1-based strings; February matches neither list and falls
		// through to the leap year test.
		String longMonths[] = { "1", "3", "5", "7", "8", "10", "12" };
		String shortMonths[] = { "4", "6", "9", "11" };
		final List<String> list_big = Arrays.asList(longMonths);
		final List<String> list_little = Arrays.asList(shortMonths);

		dialog = new Dialog(this, R.style.timepicker_dialog);
		dialog.setCanceledOnTouchOutside(true);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.time_layout, null);
		dialog.setContentView(view);
		dialog.show();
		TextView time = (TextView) view.findViewById(R.id.what_time);
		if (isWhatTime == 1) {
			time.setText("请选择活动开始时间");
		} else if (isWhatTime == 2) {
			time.setText("请选择活动结束时间");
		}
		final WheelView wv_year = (WheelView) view.findViewById(R.id.year);
		// Eleven years, from the current one to ten years ahead; a wheel index plus year gives the
		// calendar year, so index 0 is this year.
		wv_year.setAdapter(new NumericWheelAdapter(year, year + 10));
		wv_year.setCyclic(false);
		wv_year.setLabel("年");
		wv_year.setCurrentItem(0);

		final WheelView wv_month = (WheelView) view.findViewById(R.id.month);
		wv_month.setAdapter(new NumericWheelAdapter(1, 12));
		wv_month.setCyclic(false);
		wv_month.setLabel("月");
		// The month wheel index is 0-based like Calendar.MONTH, so index 2 shows month 3.
		wv_month.setCurrentItem(month);

		final WheelView wv_day = (WheelView) view.findViewById(R.id.day);
		wv_day.setCyclic(false);
		if (list_big.contains(String.valueOf(month + 1))) {
			wv_day.setAdapter(new NumericWheelAdapter(1, 31));
		} else if (list_little.contains(String.valueOf(month + 1))) {
			wv_day.setAdapter(new NumericWheelAdapter(1, 30));
		} else {
			// 闰年
			if ((year % 4 == 0) && (year % 100 != 0) || (year % 400 == 0))
				wv_day.setAdapter(new NumericWheelAdapter(1, 29));
			else
				wv_day.setAdapter(new NumericWheelAdapter(1, 28));
		}
		wv_day.setLabel("日");
		// Day wheel indexes are 0-based, so the index is one less than the day of the month.
		wv_day.setCurrentItem(day - 1);

		final WheelView wv_hours = (WheelView) view.findViewById(R.id.hour);
		wv_hours.setAdapter(new NumericWheelAdapter(0, 23));
		wv_hours.setCyclic(false);
		wv_hours.setLabel("时");
		wv_hours.setCurrentItem(hour);

		final WheelView wv_mins = (WheelView) view.findViewById(R.id.mins);
		// Minutes are shown zero padded to two digits.
		wv_mins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		wv_mins.setCyclic(false);
		wv_mins.setLabel("分");
		wv_mins.setCurrentItem(minute);

		// 添加"年"监听
		OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Moving back to the current year resets month, day, hour and minute to now so the
				// choice cannot fall in the past; then the day range is rebuilt for the selected
				// month in the selected year.
				int year_num = newValue + year;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (wv_year.getCurrentItem() + year == year) {
					wv_month.setCurrentItem(month);
					wv_day.setCurrentItem(day - 1);
					wv_hours.setCurrentItem(hour);
					wv_mins.setCurrentItem(minute);
				}

				if (list_big.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(wv_month
						.getCurrentItem() + 1))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 30));
				} else {
					if ((year_num % 4 == 0) && (year_num % 100 != 0)
							|| (year_num % 400 == 0))
						wv_day.setAdapter(new NumericWheelAdapter(1, 29));
					else
						wv_day.setAdapter(new NumericWheelAdapter(1, 28));
				}
			}
		};
		// 添加"月"监听
		OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int month_num = newValue + 1;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (wv_year.getCurrentItem() + year == year
						&& newValue < month) {
					wv_month.setCurrentItem(month);
				}
				if (list_big.contains(String.valueOf(month_num))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(month_num))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 30));
				} else {
					if (((wv_year.getCurrentItem() + year) % 4 == 0
							&& (wv_year.getCurrentItem() + year) % 100 != 0 || (wv_year
							.getCurrentItem() + year) % 400 == 0))
						wv_day.setAdapter(new NumericWheelAdapter(1, 29));
					else
						wv_day.setAdapter(new NumericWheelAdapter(1, 28));
				}
			}
		};
		// 添加"日"监听
		OnWheelChangedListener wheelListener_day = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The day, hour and minute listeners snap back only when every larger unit equals
				// now: at 14:30 on today's date, scrolling the hour to 13 resets it to 14, while
				// on a later day any hour stays.
				if (wv_year.getCurrentItem() + year == year
						&& wv_month.getCurrentItem() == month
						&& newValue < day) {
					wv_day.setCurrentItem(day - 1);
				}
			}
		};
		// 添加"时"监听
		OnWheelChangedListener wheelListener_hour = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (wv_year.getCurrentItem() + year == year
						&& wv_month.getCurrentItem() == month
						&& wv_day.getCurrentItem() + 1 == day
						&& newValue < hour) {
					wv_hours.setCurrentItem(hour);
				}
			}
		};
		// 添加"分"监听
		OnWheelChangedListener wheelListener_minute = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (wv_year.getCurrentItem() + year == year
						&& wv_month.getCurrentItem() == month
						&& wv_day.getCurrentItem() + 1 == day
						&& wv_hours.getCurrentItem() == hour
						&& newValue < minute) {
					wv_mins.setCurrentItem(minute);
				}
			}
		};
		// The listeners are attached after the initial setCurrentItem calls, so setting up the
		// wheels does not trigger the snapping logic.
		wv_year.addChangingListener(wheelListener_year);
		wv_month.addChangingListener(wheelListener_month);
		wv_day.addChangingListener(wheelListener_day);
		wv_hours.addChangingListener(wheelListener_hour);
		wv_mins.addChangingListener(wheelListener_minute);

		// 根据屏幕密度来指定选择器字体的大小(不同屏幕可能不同)
		int textSize = 0;
		// One size from px2sp(30) is applied to all five wheels.
		textSize = Utils.px2sp(this, 30);
		wv_day.TEXT_SIZE = textSize;
		wv_hours.TEXT_SIZE = textSize;
		wv_mins.TEXT_SIZE = textSize;
		wv_month.TEXT_SIZE = textSize;
		wv_year.TEXT_SIZE = textSize;

		ImageView sure = (ImageView) view.findViewById(R.id.sure);
		sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Builds the same "yyyy-MM-dd HH:mm" pattern that timeStr2Long parses: year index
				// 0, month index 2, day index 4, hour 9 and minute 5 give the current year
				// followed by "-03-05 09:05".
				DecimalFormat decimal = new DecimalFormat("00");
				if (isWhatTime == 1) {
					startTime = ((wv_year.getCurrentItem() + year) + "-"
							+ decimal.format((wv_month.getCurrentItem() + 1))
							+ "-" + decimal.format((wv_day.getCurrentItem() + 1))
							+ " " + decimal.format((wv_hours.getCurrentItem()))
							+ ":" + decimal.format((wv_mins.getCurrentItem())));
					chooseStartTime.setText(startTime);
				} else if (isWhatTime == 2) {
					endTime = ((wv_year.getCurrentItem() + year) + "-"
							+ decimal.format((wv_month.getCurrentItem() + 1))
							+ "-" + decimal.format((wv_day.getCurrentItem() + 1))
							+ " " + decimal.format((wv_hours.getCurrentItem()))
							+ ":" + decimal.format((wv_mins.getCurrentItem())));
					chooseEndTime.setText(endTime);

				}
				dialog.dismiss();
			}
		});
	}

	/**
	 * 获取分类
	 */
	public void getCategary() {
		// Message codes: 0 means no network, 1000 means categories loaded, and 5 means a failure
		// or a non-zero server code; the initial 1 is always replaced before sending.
		final Message msg = new Message();
		msg.what = 1;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;
			mHandler.sendMessage(msg);
			// 判断是否连接网络
		} else {
			final RequestParams params = new RequestParams();
			// Requests list type "4" for the agent id saved in Myshared under "newagentid".
			params.put("listtype", "4");
			params.put("agentid",
					Myshared.getString("newagentid", ""));

			MyRestClient.post("hd_getCatList", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject result) {
							UtilsDebug.Log("EnrollActivity",
									result.toString());
							// A code of 0 means success; the entries are appended to categaryList
							// without clearing it first, so calling this again would add
							// duplicates.
							if (result.optInt("code") == 0) {
								JSONArray array = result
										.optJSONArray("data");
								for (int i = 0; i < array.length(); i++) {
									EventEntity theEntity = new EventEntity(
											array.optJSONObject(i));
									categaryList.add(theEntity);
								}
								msg.what = 1000;
							} else {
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
		}
	}

	/**
	 * Created in a field initializer on the main thread, so every case runs there and may touch
	 * views, no matter which thread sent the message.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Case 0 is shared by getCategary and submitEvent; dlgProgress exists only after a
				// commit, hence the null check.
				loading.setVisibility(View.GONE);
				if (dlgProgress != null) {
					dlgProgress.dismiss();
				}
				Utils.ShowToast(PostEventsActivity.this, "无网络，请连接网络后再尝试");
				break;

			case 5:
				loading.setVisibility(View.GONE);
				break;

			case ERROR:
				// ERROR is only sent by submitEvent, which runs only after the commit has shown
				// dlgProgress.
				dlgProgress.dismiss();
				Utils.ShowToast(PostEventsActivity.this, "提交失败，请稍后再试");
				break;

			case 1000:
				ArrayList<String> tags = new ArrayList<String>();
				// Preselects the category whose id matches the edited event's catid, otherwise the
				// first one, and sets catid directly so commit has a tag even if the user never
				// taps one.
				int checnum = 0;
				for (int i = 0; i < categaryList.size(); i++) {
					tags.add(categaryList.get(i).getCatname());
					if (mEntity != null
							&& categaryList.get(i).getId() == mEntity
									.getCatid())
						checnum = i;
				}
				multiLineRadioGroup.addAll(tags);
				if (categaryList.size() != 0) {
					multiLineRadioGroup.setItemChecked(checnum);
					catid = categaryList.get(checnum).getId() + "";
				}
				loading.setVisibility(View.GONE);
				break;

			// A new activity broadcasts "com.LocalActivitiesListFragment" and
			// closes. An edit returns result 20 to the caller.
			case SUCCESS:
				dlgProgress.dismiss();
				if (mEntity == null) {
					Utils.ShowToast(PostEventsActivity.this, "发布成功");
					sendBroadcast(new Intent("com.LocalActivitiesListFragment"));
					finish();
				} else {
					Utils.ShowToast(PostEventsActivity.this, "修改成功");
					PostEventsActivity.this.setResult(LocalActivitiesDetailsActivity.UPDATE_CODE);
					finish();
				}

				break;

			default:
				break;
			}
		};
	};

	/**
	 * Runs on a worker thread: it builds one multipart POST to the same endpoint for both create
	 * and edit, an edit being marked only by the "activitiesid" part, and always finishes by
	 * sending one message to mHandler.
	 */
	public void submitEvent() {
		final Message msg = new Message();
		msg.what = 1;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;
			mHandler.sendMessage(msg);
			// 判断是否连接网络
		} else {
			// Uses the Apache HttpClient directly instead of MyRestClient because the request has
			// to carry files as multipart parts.
			HttpClient client = new DefaultHttpClient();
			HttpResponse response;
			HttpPost post = new HttpPost(ServerUrl.LOCAL_ACTIVITY + "hd_updateActivities");
			HttpVersion version = HttpVersion.HTTP_1_1;
			client.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
					version);
			MultipartEntity mpEntity = new MultipartEntity();

			// Each filled slot adds its file as a part named "pic", in slot order 0 to 5; slots
			// without a path are skipped, so 2 filled slots send 2 "pic" parts.
			if (StringUtils.isNotBlank(filemap.get(0))) {
				String path = filemap.get(0) == null ? "" : filemap.get(0);
				File file = new File(path);
				ContentBody cbFile = new FileBody(file);
				mpEntity.addPart("pic", cbFile);
			}

			if (StringUtils.isNotBlank(filemap.get(1))) {
				String path = filemap.get(1) == null ? "" : filemap.get(1);
				File file = new File(path);
				ContentBody cbFile = new FileBody(file);
				mpEntity.addPart("pic", cbFile);
			}
			if (StringUtils.isNotBlank(filemap.get(2))) {
				String path = filemap.get(2) == null ? "" : filemap.get(2);
				File file = new File(path);
				ContentBody cbFile = new FileBody(file);
				mpEntity.addPart("pic", cbFile);
			}
			if (StringUtils.isNotBlank(filemap.get(3))) {
				String path = filemap.get(3) == null ? "" : filemap.get(3);
				File file = new File(path);
				ContentBody cbFile = new FileBody(file);
				mpEntity.addPart("pic", cbFile);
			}
			if (StringUtils.isNotBlank(filemap.get(4))) {
				String path = filemap.get(4) == null ? "" : filemap.get(4);
				File file = new File(path);
				ContentBody cbFile = new FileBody(file);
				mpEntity.addPart("pic", cbFile);
			}
			if (StringUtils.isNotBlank(filemap.get(5))) {
				String path = filemap.get(5) == null ? "" : filemap.get(5);
				File file = new File(path);
				ContentBody cbFile = new FileBody(file);
				mpEntity.addPart("pic", cbFile);
			}
			try {
				if (mEntity != null) {
					mpEntity.addPart("activitiesid", new StringBody(activitiesid
							+ ""));
				}

				mpEntity.addPart("agentid",
						new StringBody(Myshared.getString("newagentid", "")));
				mpEntity.addPart("userid",
						new StringBody(Myshared.getUserId()));
				// Free-text fields are URL-encoded as UTF-8 before going into a StringBody, while
				// times, ids and numbers are sent as they are.
				mpEntity.addPart("username", new StringBody(URLEncoder.encode(
						Myshared.getString("username", ""),
						HTTP.UTF_8)));
				mpEntity.addPart("title", new StringBody(URLEncoder
						.encode(eventTitle.getText().toString(), HTTP.UTF_8)));
				// The start and end labels hold the same strings as startTime and endTime, so
				// these match the values the commit checks validated.
				mpEntity.addPart("begintime", new StringBody(
						chooseStartTime.getText().toString()));
				mpEntity.addPart("endtime",
						new StringBody(chooseEndTime.getText().toString()));
				mpEntity.addPart("address", new StringBody(URLEncoder
						.encode(eventAddress.getText().toString(), HTTP.UTF_8)));
				mpEntity.addPart("isconfine", new StringBody(isconfine + ""));
				// Without a cap the number is sent as "0", whatever is typed in the hidden field.
				mpEntity.addPart("confinenum", new StringBody(
						isconfine == 1 ? personNumberEdit.getText().toString()
								: "0"));
				mpEntity.addPart("catid", new StringBody(catid));
				mpEntity.addPart("expenses",
						new StringBody(consumptionPerPerson.getText()
								.toString()));
				mpEntity.addPart(
						"provinceid",
						new StringBody(Myshared.getString("provinceid",
								"")));
				mpEntity.addPart(
						"cityid",
						new StringBody(Myshared.getString("cityid", "")));
				mpEntity.addPart(
						"areaid",
						new StringBody(Myshared.getString("areaid", "")));
				// The longitude and latitude parts are added twice: first from the "lon" and "lat"
				// prefs and, below, from "local_j" and "local_w", which onActivityResult saves
				// from the chosen address.
				mpEntity.addPart(
						"longitude",
						new StringBody(Myshared.getString("lon", "")));
				mpEntity.addPart(
						"latitude",
						new StringBody(Myshared.getString("lat", "")));
				mpEntity.addPart("tel", new StringBody(URLEncoder.encode(
						connection.getText().toString(), HTTP.UTF_8)));
				mpEntity.addPart("prompt", new StringBody(URLEncoder
						.encode(reminder.getText().toString(), HTTP.UTF_8)));
				mpEntity.addPart("scheduling", new StringBody(URLEncoder
						.encode(journey.getText().toString(), HTTP.UTF_8)));
				mpEntity.addPart("required", new StringBody(URLEncoder
						.encode(wears.getText().toString(), HTTP.UTF_8)));
				mpEntity.addPart("intro", new StringBody(URLEncoder
						.encode(describe.getText().toString(), HTTP.UTF_8)));
				mpEntity.addPart("longitude", new StringBody(Myshared.getString("local_j", "")));
				mpEntity.addPart("latitude", new StringBody(Myshared.getString("local_w", "")));

				post.setEntity(mpEntity);
				UtilsDebug.Log(TAG, "添加评论参数：" + filemap.toString());
				UtilsDebug.Log(TAG, "请求地址：" + post.getURI().toString());
				response = client.execute(post);
				// Only HTTP 200 with a JSON "data" equal to "success" yields SUCCESS. A JSON parse
				// failure or any exception yields ERROR.
				if (response.getStatusLine().getStatusCode() == 200) {
					HttpEntity resEntity = response.getEntity();
					String json = EntityUtils.toString(resEntity, "utf-8");
					UtilsDebug.Log(TAG, response.getStatusLine().toString());
					try {
						JSONObject ob = new JSONObject(json);
						UtilsDebug.Log(TAG + "ob1", ob.toString());

						if (ob.optString("data").equals("success")) {
							msg.what = SUCCESS;
						} else {
							msg.what = ERROR;
						}
					} catch (Exception e1) {
						UtilsDebug.Log(TAG, "异常" + e1.getMessage());
						msg.what = ERROR;
					}
				} else {
					msg.what = ERROR;
					UtilsDebug.Log(TAG, response.getStatusLine().toString());
					UtilsDebug.Log(TAG, EntityUtils.toString(response.getEntity(),
							"utf-8"));
				}

			} catch (Exception e) {
				UtilsDebug.Log(TAG, e.getMessage());
				msg.what = ERROR;
			}
			// Reached on every path once the network check passes, carrying SUCCESS or ERROR to
			// the main thread.
			mHandler.sendMessage(msg);
		}

	}

	/**
	 * Handler codes for the upload result, chosen to differ from the 0, 5 and 1000 codes used for
	 * loading categories.
	 */
	public static final int ERROR = 479;
	public static final int SUCCESS = 480;
}
