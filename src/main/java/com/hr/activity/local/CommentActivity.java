/*
 * Collects a comment's text and pictures, keeps them as a draft while the page is closed and
 * reopened, and posts them as one multipart request on a worker thread. initData rebuilds the
 * image list from the saved JSON plus any images handed in by the intent, and initView then binds
 * that list to the grid. onPause writes the list back as JSON so that a later instance picks it
 * up. The send button runs submitComment on a new thread, which reports back through mHandler by
 * message code. Only the success code clears the draft and closes the page, while leaving by the
 * back key or the back arrow also clears it.
 */
package com.hr.activity.local;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bradazo.adapter.ImagePublishAdapter;
import com.bradazo.model.ImageItem;
import com.bradazo.util.CustomConstants;
import com.hr.activity.photopicker.ImageBucketChooseActivity;
import com.hr.activity.photopicker.ImageZoomActivity;
import com.hr.base.BaseActivity;
import com.hr.net.ServerUrl;
import com.hr.util.AppManager;
import com.hr.util.Helper;
import com.hr.util.Myshared;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.jalmevex.zibo.R;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 评论同城活动：文字加最多9张图片，发到 hd_comment。
 * 活动id由调用者存在 Myshared "hdactivityid"；选图时本页关闭，选图页(type 0)再带着 image_list 打开本页，
 * 文字存在 Myshared "hdcontent"，已选图片存在 myApp/pref_temp_images。
 */
public class CommentActivity extends BaseActivity {
	private static final String TAG = CommentActivity.class.getSimpleName();
	/**
	 * Request code for the camera. The image viewer uses 90, and onActivityResult tells the two
	 * results apart by these values.
	 */
	private static final int TAKE_PICTURE = 0x000000;
	private GridView mGridView;
	private EditText content;
	private ImagePublishAdapter mAdapter;
	/**
	 * Images shown in the grid and sent as pic parts, each addressed by its sourcePath. initData
	 * and the viewer's result both replace this reference, so any replacement made after the
	 * adapter exists must also be handed to the adapter.
	 */
	private List<ImageItem> mDataList = new ArrayList<ImageItem>();
	protected ProgressDialog dlgProgress;
	/**
	 * File the camera was told to write to. It is set before the camera starts and read when its
	 * result arrives; while it is empty, no photo is added.
	 */
	private String path = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		AppManager.getAppManager().addActivity(this);
		if (savedInstanceState != null) {
			// Restores the pending photo path when the page was recreated while the camera was in
			// front.
			path = savedInstanceState.getString("path", "");
		}
		// initData must run before initView, because the adapter is built over whatever list
		// mDataList refers to at that moment.
		initData();
		initView();
	}

	@Override
	public void initView() {
		super.initView();
		ImageView back = (ImageView) findViewById(R.id.gohome_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clearDraft();
				finish();
			}
		});
		((TextView) findViewById(R.id.title_name)).setText("发表评论");
		content = (EditText) findViewById(R.id.content);
		// 从选图页回来时本页是新开的，文字从草稿取回
		content.setText(Myshared.getString("hdcontent", ""));
		mGridView = (GridView) findViewById(R.id.gridview);
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mAdapter = new ImagePublishAdapter(this, mDataList);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Text is saved before either action, because the album route finishes this page
				// and the new instance reads the text back in initView.
				Myshared.saveData("hdcontent", content.getText().toString());
				// A tap at the position equal to the image count opens the camera/album menu, and
				// lower positions open the viewer at that image; e.g. with 2 images, positions 0
				// and 1 open the viewer and position 2 opens the menu.
				if (position == mDataList.size()) {
					Utils.KeyBoardCancle(CommentActivity.this);
					new PopupWindows(CommentActivity.this, mGridView);
				} else {
					Intent intent = new Intent(CommentActivity.this, ImageZoomActivity.class);
					intent.putExtra("image_list", (Serializable) mDataList);
					intent.putExtra("current_img_position", position);
					startActivityForResult(intent, 90);
				}
			}
		});
		Button send = (Button) findViewById(R.id.send);
		send.setText("发表");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the text length is checked, so images without text are refused and text
				// made only of spaces is sent.
				if (content.getText().toString().length() > 0) {
					dlgProgress = ProgressDialog.show(CommentActivity.this, null, getResources().getString(R.string.subing), true);
					dlgProgress.setCancelable(true);
					// The upload runs off the main thread, and its result comes back through
					// mHandler.
					new Thread(new Runnable() {
						public void run() {
							submitComment();
						}
					}).start();
				} else {
					Utils.ShowToast(CommentActivity.this, "请输入评论内容！");
				}
			}
		});
	}

	/**
	 * multipart 提交评论：0 没网，5 失败，1000 成功
	 */
	@SuppressWarnings("deprecation")
	void submitComment() {
		// what starts at 5 (failure) and is raised to 1000 only when the reply parses and has code
		// "0" with data "success"; any exception leaves it at 5.
		Message msg = new Message();
		msg.what = 5;
		if (!Helper.checkConnection(this)) {
			msg.what = 0;
		} else {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(ServerUrl.LOCAL_ACTIVITY + "hd_comment");
			MultipartEntity mpEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
			try {
				mpEntity.addPart("userid", new StringBody(Myshared.getString("userid", "0")));
				mpEntity.addPart("activitiesid", new StringBody(Myshared.getString("hdactivityid", "")));
				// 0 评论活动本身 (回复评论时是1，见AllCommentAdapter)
				mpEntity.addPart("commonttype", new StringBody("0"));
				mpEntity.addPart("commontid", new StringBody("0"));
				mpEntity.addPart("producttype", new StringBody("4"));
				// The text is URL-encoded as UTF-8 before going into the string part, so the
				// server receives percent-encoded text; e.g. a space becomes "+".
				mpEntity.addPart("content", new StringBody(URLEncoder.encode(content.getText().toString(), "UTF-8")));
				// Each image with a non-blank path becomes its own part, all under the same name
				// "pic"; items with blank paths are skipped.
				for (int i = 0; i < mDataList.size(); i++) {
					if (StringUtils.isNotBlank(mDataList.get(i).sourcePath)) {
						mpEntity.addPart("pic", new FileBody(new File(mDataList.get(i).sourcePath)));
					}
				}
				httpPost.setEntity(mpEntity);
				UtilsDebug.Log(TAG, ServerUrl.LOCAL_ACTIVITY + "hd_comment");
				HttpResponse response = httpclient.execute(httpPost);
				String resu = EntityUtils.toString(response.getEntity(), "utf-8");
				UtilsDebug.Log(TAG, resu);
				JSONObject ob = new JSONObject(resu);
				if (ob.optString("code").equals("0") && ob.optString("data").equals("success")) {
					msg.what = 1000;
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				UtilsDebug.Log(TAG, "异常" + e.getMessage());
			} finally {
				// A new client is made for each submit, so its connection manager is shut down on
				// every outcome.
				httpclient.getConnectionManager().shutdown();
			}
		}
		// Sent on every path, including no network. The handler was created on the main thread, so
		// the toasts and finish run there.
		mHandler.sendMessage(msg);
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// dlgProgress is always assigned before the worker thread starts, so a dialog exists
			// to dismiss here.
			dlgProgress.dismiss();
			switch (msg.what) {
			case 0:
				Utils.ShowToast(CommentActivity.this, "请检查您的网络");
				break;
			case 5:
				Utils.ShowToast(CommentActivity.this, "评论失败！");
				break;
			case 1000:
				Utils.ShowToast(CommentActivity.this, "评论成功！");
				clearDraft();
				finish();
				break;
			}
		}
	};

	/**
	 * 清掉草稿：图片、文字和活动id
	 */
	private void clearDraft() {
		// The list is emptied as well as the preference, because onPause runs after finish and
		// writes mDataList back; without this the images would return as a draft.
		mDataList.clear();
		getSharedPreferences(CustomConstants.APPLICATION_NAME, Context.MODE_PRIVATE).edit().remove(CustomConstants.PREF_TEMP_IMAGES).commit();
		Myshared.removeData("hdcontent");
		Myshared.removeData("hdactivityid");
	}

	@Override
	public void onBackPressed() {
		clearDraft();
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saving on every pause keeps the images when the page finishes for the album picker or is
		// reclaimed behind the camera.
		saveTempToPref();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 拍照时本页可能被回收，相机写入的文件路径要留下
		outState.putString("path", path);
	}

	private void saveTempToPref() {
		SharedPreferences sp = getSharedPreferences(CustomConstants.APPLICATION_NAME, Context.MODE_PRIVATE);
		// Stored as a JSON array of ImageItem, the same form initData parses.
		sp.edit().putString(CustomConstants.PREF_TEMP_IMAGES, JSON.toJSONString(mDataList)).commit();
	}

	/**
	 * 先取回保存的图片，再加上选图页带来的
	 */
	@SuppressWarnings("unchecked")
	private void initData() {
		SharedPreferences sp = getSharedPreferences(CustomConstants.APPLICATION_NAME, Context.MODE_PRIVATE);
		String prefStr = sp.getString(CustomConstants.PREF_TEMP_IMAGES, null);
		if (!TextUtils.isEmpty(prefStr)) {
			// Replaces the field's initial empty list with the parsed one.
			mDataList = JSON.parseArray(prefStr, ImageItem.class);
		}
		List<ImageItem> incoming = (List<ImageItem>) getIntent().getSerializableExtra("image_list");
		if (incoming != null) {
			// Picker images are appended after the saved ones; e.g. 3 saved images plus 2 picked
			// gives 5 in that order.
			mDataList.addAll(incoming);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Results from the camera and the viewer change mDataList before this runs, so the grid is
		// redrawn here.
		mAdapter.notifyDataSetChanged();
	}

	private int getAvailableSize() {
		// Room left for the picker; e.g. with a limit of 9 and 7 images this gives 2, and a list
		// already over the limit gives 0 rather than a negative count.
		int availSize = CustomConstants.MAX_IMAGE_SIZE - mDataList.size();
		return availSize < 0 ? 0 : availSize;
	}

	public class PopupWindows extends PopupWindow {

		@SuppressWarnings("deprecation")
		public PopupWindows(Context mContext, View parent) {
			View view = View.inflate(mContext, R.layout.item_popupwindow, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));
			setWidth(LayoutParams.FILL_PARENT);
			setHeight(LayoutParams.FILL_PARENT);
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();
			Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
			Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
			Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
			bt1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					takePhoto();
					dismiss();
				}
			});
			bt2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(CommentActivity.this, ImageBucketChooseActivity.class);
					intent.putExtra("can_add_image_size", getAvailableSize());
					// type 0: 选完回到本页
					intent.putExtra("type", 0);
					startActivity(intent);
					// This page finishes so that the picker can open a new instance carrying
					// image_list. The text was saved by the grid click, and the images are saved
					// by onPause.
					finish();
					dismiss();
				}
			});
			bt3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}

	public void takePhoto() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Each photo gets a name from the current time under myimage on external storage, so shots
		// don't overwrite each other. mkdirs creates the folder if it is missing.
		File file = new File(Environment.getExternalStorageDirectory() + "/myimage/", System.currentTimeMillis() + ".jpg");
		file.getParentFile().mkdirs();
		// Recorded before the camera starts, so onSaveInstanceState can keep it if this page is
		// reclaimed.
		path = file.getPath();
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_PICTURE:
			// A photo is added only below the limit, after the camera reports OK, and with a known
			// path; a cancelled shot adds nothing.
			if (mDataList.size() < CustomConstants.MAX_IMAGE_SIZE && resultCode == RESULT_OK && !TextUtils.isEmpty(path)) {
				ImageItem item = new ImageItem();
				item.sourcePath = path;
				mDataList.add(item);
			}
			break;
		case 90:
			// 查看页删掉的图片
			if (data != null) {
				// The viewer returns a whole new list, so the adapter is given the new reference
				// rather than only being refreshed.
				mDataList = (List<ImageItem>) data.getSerializableExtra("dataList");
				mAdapter.setmDataList(mDataList);
			}
			break;
		}
		// onResume 随后刷新格子
	}
}
