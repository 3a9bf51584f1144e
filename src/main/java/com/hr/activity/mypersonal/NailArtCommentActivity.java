/*
 * A comment form for an order: the user writes text, picks one of three comment types, gives three
 * star scores, attaches photos from the camera or a gallery picker, and posts everything as one
 * multipart request on a worker thread whose outcome comes back through mHandler. The draft text,
 * scores, type and order ids live in Myshared keys, and the image list lives as JSON in the
 * "myApp" preferences, so the form survives this screen being finished for the gallery picker or
 * recreated. onResume reloads the form from those keys. The success path, the back button and the
 * back key all clear the same keys.
 */
package com.hr.activity.mypersonal;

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
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hr.DHotelApplication;
import com.hr.activity.photopicker.ImageBucketChooseActivity;
import com.hr.activity.photopicker.ImageZoomActivity;
import com.hr.base.BaseActivity;
import com.hr.entity.personaltailor.Order;
import com.hr.net.ServerUrl;
import com.hr.util.AppManager;
import com.hr.util.Helper;
import com.hr.util.Myshared;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.bradazo.adapter.ImagePublishAdapter;
import com.bradazo.model.ImageItem;
import com.bradazo.util.CustomConstants;
import com.jalmevex.zibo.R;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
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

public class NailArtCommentActivity extends BaseActivity implements
		View.OnClickListener, RatingBar.OnRatingBarChangeListener {

	private TextView titleName;

	private static final String TAG = "CommentActivity";
	/**
	 * Request code 0 marks the camera result in onActivityResult, apart from 90, which marks the
	 * zoom screen's result.
	 */
	private static final int TAKE_PICTURE = 0x000000; // 拍照标识
	private ImageView back;
	private DHotelApplication application;
	private GridView mGridView;
	private ImagePublishAdapter mAdapter;
	private ProgressDialog dlgProgress;
	/**
	 * These labels hold each score as text, such as "4.0", and submitComment sends that text
	 * rather than reading the bars.
	 */
	private TextView keep_time_index, conication_bar_index, major_bar_index;
	private ImageView lcomment, mcomment, hcomment;
	private View headerView, footView;
	private ListView listView;
	private EditText content;
	/**
	 * getTempFromPref and the zoom result replace this list rather than refill it, so after a
	 * replacement the adapter has to be handed the new list, as case 90 does with setmDataList.
	 */
	public List<ImageItem> mDataList = new ArrayList<ImageItem>();
	/**
	 * Runs on the main thread and receives the result posted by submitComment from the worker
	 * thread. 1000 means the server accepted the comment, so the draft is cleared and the screen
	 * closes. 5 means a non-"0" code or an unreadable reply, 1 that the request itself failed.
	 * 0 means there was no connection.
	 */
	Handler mHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				// Clears the same keys as the back button and the back key, so the next comment
				// starts with no draft, scores, type or order ids.
				mDataList.clear();
				removeTempFromPref();
				dlgProgress.dismiss();
				Utils.ShowToast(NailArtCommentActivity.this, "评论成功！");
				Myshared.removeData("hdcontent");
				Myshared.removeData("hdactivityid");
				Myshared.removeData("commenttype");
				Myshared.removeData("scorecommunication");
				Myshared.removeData("scoreprofessional");
				Myshared.removeData("scorepunctual");
				Myshared.removeData("orderid");
				Myshared.removeData("artificerid");
				NailArtCommentActivity.this.finish();
				break;
			case 1:
			case 5:
				dlgProgress.dismiss();
				Utils.ShowToast(NailArtCommentActivity.this, "评论失败！");
				break;
			case 0:
				dlgProgress.dismiss();
				Utils.ShowToast(NailArtCommentActivity.this, "请检查您的网络");
				break;
			}
		}
	};

	private RatingBar keep_time_bar, conication_bar, major_bar;
	/**
	 * Empty until takePhoto sets it; kept across recreation through onSaveInstanceState and
	 * onCreate.
	 */
	private String path = "";
    private Order order;
	/**
	 * Starts at 3; initData stores it for a new order, and notifyDataChanged then reads the stored
	 * value back into this field.
	 */
	private int commentType = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_nail_art_comment);
		// Restoring the path lets onActivityResult add the photo even when the screen was
		// recreated while the camera was open.
		if (savedInstanceState != null) {
			path = savedInstanceState.getString("path", "");
		}
		AppManager.getAppManager().addActivity(this);
		order = (Order)getIntent().getSerializableExtra("data");
		// initData must run before initView: getTempFromPref may swap mDataList for a new list,
		// and initHeader builds the adapter from whichever list is current at that moment.
		initData();
		initView();
	}

	@Override
	public void initView() {
		initTitle();
		listView = (ListView) findViewById(R.id.commentlistview);
		initHeader();
		initFooter();

	}

	private void initFooter() {
		footView = getLayoutInflater().inflate(R.layout.nailart_comment_footer,
				null);
		// The footer carries the three rating bars; with this activity as their listener, each
		// change is echoed into its label.
		listView.addFooterView(footView);
		keep_time_bar = (RatingBar) footView.findViewById(R.id.keep_time_bar);
		conication_bar = (RatingBar) footView.findViewById(R.id.conication_bar);
		major_bar = (RatingBar) footView.findViewById(R.id.major_bar);
		keep_time_bar.setOnRatingBarChangeListener(this);
		conication_bar.setOnRatingBarChangeListener(this);
		major_bar.setOnRatingBarChangeListener(this);
		keep_time_index = (TextView) footView
				.findViewById(R.id.keep_time_index);
		major_bar_index = (TextView) footView.findViewById(R.id.major_bar_index);
		conication_bar_index = (TextView) footView
				.findViewById(R.id.conication_bar_index);
	}

	private void initHeader() {
		headerView = getLayoutInflater().inflate(
				R.layout.nailart_comment_header, null);
		listView.addHeaderView(headerView);
		// The list has no rows of its own; it only stacks the header and footer so the whole form
		// scrolls as one.
		listView.setAdapter(null);
		content = (EditText) headerView.findViewById(R.id.comment);
		mGridView = (GridView) headerView.findViewById(R.id.gridview);
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mAdapter = new ImagePublishAdapter(this, mDataList);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The draft is saved before either branch because both leave this screen, and the
				// gallery choice in the popup finishes it.
				saveData();
				// A position equal to the image count is the cell past the last image: with 2
				// images, position 2 opens the picker popup and positions 0 and 1 open the zoom
				// screen.
				if (position == getDataSize()) {
					Utils.KeyBoardCancle(NailArtCommentActivity.this);
					new PopupWindows(NailArtCommentActivity.this, mGridView);
				} else {
					Intent intent = new Intent(NailArtCommentActivity.this,
							ImageZoomActivity.class);
					intent.putExtra("image_list", (Serializable) mDataList);
					intent.putExtra("current_img_position", position);
					// The zoom screen answers under code 90 with a possibly edited "dataList".
					startActivityForResult(intent, 90);
				}
			}
		});
		lcomment = (ImageView) headerView.findViewById(R.id.lcomment);
		mcomment = (ImageView) headerView.findViewById(R.id.mcomment);
		hcomment = (ImageView) headerView.findViewById(R.id.hcomment);
		lcomment.setOnClickListener(this);
		mcomment.setOnClickListener(this);
		hcomment.setOnClickListener(this);
	}

	/**
	 * Writes exactly what notifyDataChanged reads back; scores are stored as floats, such as 3.5.
	 */
	protected void saveData() {
		Myshared.saveData("hdcontent", content.getText().toString());
		Myshared.saveData("commenttype", commentType);
		Myshared.saveData("scorecommunication", conication_bar.getRating());
		Myshared.saveData("scoreprofessional", major_bar.getRating());
		Myshared.saveData("scorepunctual", keep_time_bar.getRating());
	}

	public void submit(View v) {
		// Network work must not run on the Android main thread, so the post runs on its own thread
		// once checkData passes.
		if (checkData()) {
			dlgProgress = ProgressDialog.show(this, null, getResources()
					.getString(R.string.subing), true);
			// Cancelling only hides the dialog; the thread keeps running and its result still
			// reaches mHandler.
			dlgProgress.setCancelable(true);
			new Thread(new Runnable() {
				@Override
				public void run() {
					submitComment();
				}
			}).start();

		}
	}

	private void initTitle() {
		back = (ImageView) findViewById(R.id.gohome_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		titleName =  (TextView) findViewById(R.id.title_name);
        titleName.setText("评价");

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.gohome_btn:
			mDataList.clear();
			removeTempFromPref();
			Myshared.removeData("hdcontent");
			Myshared.removeData("hdactivityid");
			Myshared.removeData("commenttype");
			Myshared.removeData("scorecommunication");
			Myshared.removeData("scoreprofessional");
			Myshared.removeData("scorepunctual");
			Myshared.removeData("orderid");
			Myshared.removeData("artificerid");
			finish();
			break;

		// Icon-to-type mapping: hcomment is 3, mcomment 2, lcomment 1.
		case R.id.hcomment:
			commentType(3);
			break;
		case R.id.lcomment:
			commentType(1);
			break;
		case R.id.mcomment:
			commentType(2);
			break;
		default:
			break;
		}
	}

	void submitComment() {
		Message msg = new Message();
		// What stays 1 if any exception leaves the outer try, which mHandler reports as a failure.
		msg.what = 1;
		if (Helper.checkConnection(this)) {

			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(ServerUrl.BASE_URL
					+ "personaltailor/commentsSubmit");
			MultipartEntity mpEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
			httpclient.getParams().setParameter(
					CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
			try {
				// Ids come from keys written by initData; a missing key is sent as "0".
				mpEntity.addPart("token", new StringBody(Myshared.getToken()));
				mpEntity.addPart(
						"artificerId",
						new StringBody(String.valueOf(Myshared.getInt("artificerid", 0))));
				mpEntity.addPart(
						"projectId",
						new StringBody(String.valueOf(Myshared.getInt("hdactivityid", 0))));
				mpEntity.addPart(
						"orderId", new StringBody(String.valueOf(Myshared.getInt("orderid", 0))));
				mpEntity.addPart("commentType",	new StringBody(String.valueOf(commentType)));
				// Scores go out as label text, so a bar at four stars sends "4.0".
				mpEntity.addPart("scorePunctual", new StringBody(keep_time_index.getText().toString()));
				mpEntity.addPart("scoreProfessional", new StringBody(major_bar_index.getText().toString()));
				mpEntity.addPart("scoreCommunication",	new StringBody(conication_bar_index.getText().toString()));
				// The text is URL-encoded as UTF-8 before it goes into the part, so "a b" travels
				// as "a+b".
				mpEntity.addPart("comment",new StringBody(URLEncoder.encode(content.getText().toString(), "UTF-8")));
				// Each image with a non-blank sourcePath adds another part named "files", giving a
				// repeated field; blank paths are skipped.
				if(mDataList.size()>0){
					for (int i = 0; i < mDataList.size(); i++) {
					   if(StringUtils.isNotBlank(mDataList.get(i).sourcePath)){
						   mpEntity.addPart("files", new FileBody(new File(mDataList.get(i).sourcePath)));
					   }
				   }
				}
				httpPost.setEntity(mpEntity);
				System.out.println("executing request "
						+ httpPost.getRequestLine());
				HttpResponse response = httpclient.execute(httpPost);
				final String json = EntityUtils.toString(response.getEntity(),
						"utf-8");
				UtilsDebug.Log(
						TAG,
						response.getStatusLine()
								.toString());

				try {
					JSONObject ob1 = new JSONObject(json);
					UtilsDebug.Log("CommentActivityob1", ob1.toString());
					// Only a "code" of exactly "0" counts as success; optString gives "" for a
					// missing code, which also yields 5.
					if (ob1.optString("code").equals("0")) {

						msg.what = 1000;

					} else {
						msg.what = 5;
					}
				} catch (Exception ex) {
					UtilsDebug.Log(TAG, "异常" + ex.getMessage());

					msg.what = 5;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			msg.what = 0;
		}

		// The message is sent on every path, so the progress dialog is always dismissed.
		mHandler.sendMessage(msg);

	}
	@Override
	protected void onPause() {
		super.onPause();

		// The image list and the draft are persisted whenever the screen is left, so they survive
		// this activity being finished for the gallery and being recreated, and onResume reloads
		// what was typed. A draft that is being discarded or posted is not written back.
		saveTempToPref();
		// A finishing screen is being discarded or posted, so its draft is not written back.
		if (!isFinishing()) {
			saveData();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The camera's file must outlive this screen being recreated while the camera is in front.
		outState.putString("path", path);
		saveTempToPref();
	}
	/**
	 * 保存图片到本地
	 */
	private void saveTempToPref() {
		SharedPreferences sp = getSharedPreferences("myApp",
				Context.MODE_PRIVATE);
		// The whole list, paths included, is stored as one JSON string; commit writes
		// synchronously.
		String prefStr = JSON.toJSONString(mDataList);
		sp.edit().putString("pref_temp_images", prefStr).commit();
	}

	/**
	 * 获取本地图片保存的数据
	 */
	private void getTempFromPref() {
		SharedPreferences sp = getSharedPreferences("myApp",
				Context.MODE_PRIVATE);
		String prefStr = sp.getString("pref_temp_images", null);
		// A missing or empty entry leaves the current list as it is.
		if (!TextUtils.isEmpty(prefStr)) {
			mDataList = JSON.parseArray(prefStr,
					ImageItem.class);
		}
	}

	private void removeTempFromPref() {
		SharedPreferences sp = getSharedPreferences("myApp",
				Context.MODE_PRIVATE);
		sp.edit().remove("pref_temp_images").commit();
	}
	private void initData() {
		// Stored images come first and any "image_list" extra is appended: 2 stored plus 1
		// incoming gives 3, with the incoming one last.
		getTempFromPref();
		List<ImageItem> incomingDataList = (List<ImageItem>) getIntent()
				.getSerializableExtra("image_list");
		if (incomingDataList != null) {
			mDataList.addAll(incomingDataList);
		}
		if (order != null) {
			// Expects the order to have at least one detail entry, since the project id is taken
			// from the first.
			Myshared.saveData("artificerid",order.getArtificerId());
			Myshared.saveData("orderid",order.getId());
			Myshared.saveData("hdactivityid",order.getDetailsList().get(0).getProjectId());
			Myshared.saveData("commenttype", commentType);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the form each time the screen returns, such as after the camera or zoom screen.
		this.notifyDataChanged();
	}

	private int getDataSize() {
		// Also sizes the add cell's position in the grid's click handler.
		return mDataList == null ? 0 : mDataList.size();
	}

	private int getAvailableSize() {
		// Clamped so the picker is never told a negative count: a list already over the cap gives
		// 0.
		int availSize = CustomConstants.MAX_IMAGE_SIZE - mDataList.size();
		if (availSize < 0) {
			availSize = 0;
		}
		return availSize;
	}

	public class PopupWindows extends PopupWindow {
		public PopupWindows(Context mContext, View parent) {
			View view = View.inflate(mContext, R.layout.item_popupwindow, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_bottom_in_2));
			setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			setHeight(ViewGroup.LayoutParams.FILL_PARENT);
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			// Fills the window and sits at the bottom relative to the grid; focusable so it takes
			// input while shown.
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();
			Button bt1 = (Button) view
					.findViewById(R.id.item_popupwindows_camera);
			Button bt2 = (Button) view
					.findViewById(R.id.item_popupwindows_Photo);
			Button bt3 = (Button) view
					.findViewById(R.id.item_popupwindows_cancel);
			bt1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					takePhoto();
					dismiss();
				}
			});
			bt2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(NailArtCommentActivity.this,
							ImageBucketChooseActivity.class);
					// The chooser is told how many more images it may return, and type 2 is passed
					// along to it.
					intent.putExtra("can_add_image_size",
							getAvailableSize());
					intent.putExtra("type", 2);
					startActivity(intent);
					// This screen closes; its draft and images survive in storage, and on the next
					// start initData appends any "image_list" extra to the stored images.
					NailArtCommentActivity.this.finish();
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
	public String getString(String s) {
		String path = null;
		if (s == null)
			return "";
		for (int i = s.length() - 1; i > 0; i++) {
			s.charAt(i);
		}
		return path;
	}
	public void takePhoto() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The file is named by the current time in milliseconds under "myimage" on external
		// storage.
		File vFile = new File(Environment.getExternalStorageDirectory() + "/myimage/"
				+ String.valueOf(System.currentTimeMillis()) + ".jpg");

		// If the file is absent its parent folders are created; otherwise the old file is deleted
		// so the camera writes a fresh one.
		if (!vFile.exists()) {
			File vDirPath = vFile.getParentFile();
			vDirPath.mkdirs();
		} else {

			if (vFile.exists()) {

				vFile.delete();
			}
		}
		// Recorded before the camera starts so the result handler knows which file to add.
		path = vFile.getPath(); 
		Uri cameraUri = Uri.fromFile(vFile);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_PICTURE:
			// The photo is added only while fewer than 9 images are held
			// and a path was recorded.
			if (mDataList.size() < CustomConstants.MAX_IMAGE_SIZE && resultCode == RESULT_OK
					&& !TextUtils.isEmpty(path)) {
				ImageItem item = new ImageItem();
				item.sourcePath = path;
				mDataList.add(item);
				notifyDataChanged();
			}
			
			break;
		case 90:
			if (data != null) {
				// The returned list replaces the current one, so removals made on the zoom screen
				// take effect.
				mDataList = (ArrayList<ImageItem>) data
						.getSerializableExtra("dataList");
				
				
				mAdapter.setmDataList(mDataList);
				mAdapter.notifyDataSetChanged();
			}
			break;

		default:
			break;
		}
	}

	protected boolean checkData() {
		// Passes only with non-empty text and all three scores above zero; each failure shows its
		// own toast.
		if (content.getText().toString().length() > 0) {
			if (major_bar.getRating() == 0 || conication_bar.getRating() == 0
					|| keep_time_bar.getRating() == 0) {
				Utils.ShowToast(this, "请给予星级指数评价！");

			} else {
				return true;
			}
		} else {
			Utils.ShowToast(this, "请输入评价内容！");
		}
		return false;
	}

	private void notifyDataChanged() {
		mAdapter.notifyDataSetChanged();
		// With nothing stored, this shows empty text and "0.0" for each score.
		content.setText(Myshared.getString("hdcontent", ""));
		major_bar_index.setText(String.valueOf(Myshared.getFloat(
				"scoreprofessional", 0)));
		conication_bar_index.setText(String.valueOf(Myshared.getFloat(
				"scorecommunication", 0)));
		keep_time_index.setText(String.valueOf(Myshared.getFloat(
				"scorepunctual", 0)));
		major_bar.setRating(Myshared.getFloat("scoreprofessional", 0));
		conication_bar.setRating(Myshared.getFloat("scorecommunication", 0));
		keep_time_bar.setRating(Myshared.getFloat("scorepunctual", 0));
		// With no stored type the default 0 matches no case, so the icons stay as they are while
		// the field becomes 0.
		commentType(Myshared.getInt("commenttype", 0));
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		switch (ratingBar.getId()) {
		case R.id.keep_time_bar:
			keep_time_index.setText(String.valueOf(rating));

			// Only the punctuality score is written here; the other two reach storage through
			// saveData.
			Myshared.saveData("scorepunctual", rating);
			break;
		case R.id.major_bar:
			major_bar_index.setText(String.valueOf(rating));
			break;
		case R.id.conication_bar:
			conication_bar_index.setText(String.valueOf(rating));
			break;

		default:
			break;
		}
	}
	/*
	 * 评论类型 3:好评 2（中评）1差评
	 */
	private void commentType(int type) {

		// Stored at once so notifyDataChanged restores the choice on resume.
		this.commentType = type;
		Myshared.saveData("commenttype", commentType);
		switch (type) {
		case 1:
			lcomment.setImageResource(R.drawable.cp_title_light);
			mcomment.setImageResource(R.drawable.zp_title);
			hcomment.setImageResource(R.drawable.hp_title);
			break;
		case 2:
			lcomment.setImageResource(R.drawable.cp_title);
			mcomment.setImageResource(R.drawable.zp_title_light);
			hcomment.setImageResource(R.drawable.hp_title);
			break;
		case 3:
			lcomment.setImageResource(R.drawable.cp_title);
			mcomment.setImageResource(R.drawable.zp_title);
			hcomment.setImageResource(R.drawable.hp_title_light);
			break;
		default:
			break;
		}
	}


	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		switch (event.getKeyCode()) {
		// Runs for each back key event before passing it on, dropping the draft, stored images and
		// order ids and closing the screen; a showing progress dialog is dismissed first so it is
		// not left over a finished screen.
		case KeyEvent.KEYCODE_BACK:
			mDataList.clear();
			removeTempFromPref();
			if (dlgProgress != null && dlgProgress.isShowing()) {
				dlgProgress.dismiss();
			}
			Myshared.removeData("hdcontent");
			Myshared.removeData("hdactivityid");
			Myshared.removeData("commenttype");
			Myshared.removeData("scorecommunication");
			Myshared.removeData("scoreprofessional");
			Myshared.removeData("scorepunctual");
			Myshared.removeData("orderid");
			Myshared.removeData("artificerid");
			NailArtCommentActivity.this.finish();
			break;
		}
		return super.dispatchKeyEvent(event);
	}

}
