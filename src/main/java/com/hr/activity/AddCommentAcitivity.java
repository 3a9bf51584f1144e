/*
 * Lets the user rate a product with one to five stars, write a review and attach up to four
 * photos, then posts everything to the server. Each photo slot opens a dialog that either picks a
 * gallery image, cropped square into comment<slot>.jpg, or takes a camera photo that is then
 * cropped in place. onActivityResult decodes the file, shows it in the slot and records its path
 * in filemap under the slot index. addComment reads filemap, starLevel and the text on a
 * background thread, builds a multipart POST and reports the outcome back to the main thread
 * through mHandler.
 */
package com.hr.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hr.base.BaseActivity;
import com.hr.net.ServerUrl;
import com.hr.util.AppManager;
import com.hr.util.Helper;
import com.hr.util.Myshared;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.jalmevex.zibo.R;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class AddCommentAcitivity extends BaseActivity implements View.OnClickListener{
	private ImageView back;
	private TextView titleName;
	private EditText content;
	private Button submit;
	protected String TAG = "AddCommentAcitivity";
	private String productid = "";
	private String producttype = "";
	private ImageView starOne,starTwo,starThree,starFour,starFive,img1,img2,img3,img4;
	/**
	 * Stays 0 until a star is tapped and is sent unchanged, so a review with no star tapped
	 * submits "0".
	 */
	private int starLevel = 0;  //评价星级
	private Bitmap photo;
	/**
	 * getPhotoPickIntent uses this as the crop target only when it is non-null; setImageView
	 * resets it after each stored photo, so the slot file name is normally used.
	 */
	private Uri imageUri = null;  //图片保存地址
	/**
	 * Set by getUri when the camera is chosen; the later crop uses it as both input and output, so
	 * the cropped image replaces the raw capture in the same file.
	 */
	private Uri cameraImageUri = null;  //拍照保存地址
	/**
	 * The request codes tell onActivityResult which step finished: 17 is a camera capture that
	 * still needs cropping, 18 a gallery pick already cropped by the picker, 19 the crop of a
	 * camera photo.
	 */
	private static final int CAMERA_WITH_DATA = 17;  // 拍照
	private static final int PHOTO_PICKED_WITH_DATA = 18;  // 选取图片
	private static final int CAMERA_PICK_PHOTO = 19;   // 拍照之后剪辑
	private static final String IMAGE_FILE_LOCATION = "file:///sdcard/";
	private static String imageString = "file:///sdcard/";
	private static String[] items = new String[] { "选择本地图片", "拍照" };
	/**
	 * Slot index 0 to 3 for img1 to img4, set before the dialog opens and read again when the
	 * result returns; it is the filemap key and part of the gallery file name.
	 */
	private int selectPhoto;  // 选择第几张图片
	private String imagepath = "";   //保存图片到sd卡的地址
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_comment);
		AppManager.getAppManager().addActivity(this);
		productid = getIntent().getStringExtra("productid");
		producttype = getIntent().getStringExtra("producttype");
		// Starts the screen with no photo attached to any slot.
		filemap.clear();  //初始化
		initView();
	}
	
	@Override
	public void initView() {
		initTitle();
		initStar();
		initPhoto();
		content = (EditText)findViewById(R.id.comment_content);
		submit = (Button)findViewById(R.id.submit);
		submit.setOnClickListener(this);
		super.initView();
	}
	
	private void initPhoto(){
		img1 = (ImageView)findViewById(R.id.img1);
		img2 = (ImageView)findViewById(R.id.img2);
		img3 = (ImageView)findViewById(R.id.img3);
		img4 = (ImageView)findViewById(R.id.img4);
		img1.setOnClickListener(this);
		img2.setOnClickListener(this);
		img3.setOnClickListener(this);
		img4.setOnClickListener(this);
	}
	private void initStar(){
		starOne = (ImageView)findViewById(R.id.star1);
		starTwo = (ImageView)findViewById(R.id.star2);
		starThree = (ImageView)findViewById(R.id.star3);
		starFour = (ImageView)findViewById(R.id.star4);
		starFive = (ImageView)findViewById(R.id.star5);
		starOne.setOnClickListener(this);
		starTwo.setOnClickListener(this);
		starThree.setOnClickListener(this);
		starFour.setOnClickListener(this);
		starFive.setOnClickListener(this);
	}
	private void initTitle(){
		back = (ImageView)findViewById(R.id.gohome_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		titleName = (TextView)findViewById(R.id.title_name);
		titleName.setVisibility(View.VISIBLE);
		titleName.setText("评价");
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.star1:
			starLevel = 1;
			// Greying all five first makes lowering the rating clear the higher stars; tapping
			// star2 after star4 leaves stars 3 and 4 grey. star5 needs no reset because it lights
			// all five.
			setStarHui();
			starOne.setBackgroundResource(R.drawable.y);
			break;
		case R.id.star2:
			starLevel = 2;
			setStarHui();
			starOne.setBackgroundResource(R.drawable.y);
			starTwo.setBackgroundResource(R.drawable.y);
			break;
		case R.id.star3:
			starLevel = 3;
			setStarHui();
			starOne.setBackgroundResource(R.drawable.y);
			starTwo.setBackgroundResource(R.drawable.y);
			starThree.setBackgroundResource(R.drawable.y);
			break;
		case R.id.star4:
			starLevel = 4;
			setStarHui();
			starOne.setBackgroundResource(R.drawable.y);
			starTwo.setBackgroundResource(R.drawable.y);
			starThree.setBackgroundResource(R.drawable.y);
			starFour.setBackgroundResource(R.drawable.y);
			break;
		case R.id.star5:
			starLevel = 5;
			starOne.setBackgroundResource(R.drawable.y);
			starTwo.setBackgroundResource(R.drawable.y);
			starThree.setBackgroundResource(R.drawable.y);
			starFour.setBackgroundResource(R.drawable.y);
			starFive.setBackgroundResource(R.drawable.y);
			break;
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
		case R.id.submit:
			// Posting needs non-blank text of at least 10 characters. Text under 10 characters
			// gets the "at least 10" toast; 10 or more whitespace-only characters reach the second
			// toast.
			if(!StringUtils.isBlank(content.getText().toString()) && content.getText().toString().length()>=10){
				addComment();
			}else{
				if(content.getText().toString().length()<10){
					Utils.ShowToast(this, "内容至少输入10个汉字");
				}else{
					Utils.ShowToast(this, "请输入评价内容");
				}
			}
			UtilsDebug.Log(TAG, content.getText().toString().length()+"");
			break;
		case R.id.gohome_btn:
			this.finish();
			break;
		}
	}
	private void setStarHui(){
		starOne.setBackgroundResource(R.drawable.g);
		starTwo.setBackgroundResource(R.drawable.g);
		starThree.setBackgroundResource(R.drawable.g);
		starFour.setBackgroundResource(R.drawable.g);
		starFive.setBackgroundResource(R.drawable.g);
	}
	/**
	 * Created with the no-argument constructor during activity construction, so it handles
	 * messages on the main thread. Code 1000 shows success, returns result 200 to the caller and
	 * closes the screen; code 5 only shows the failure toast, leaving the form filled for another
	 * try.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1000 :
				Utils.ShowToast(AddCommentAcitivity.this, "评价成功！");
				AddCommentAcitivity.this.setResult(200);
				AddCommentAcitivity.this.finish();
				break;
			case 5:
				Utils.ShowToast(AddCommentAcitivity.this, "评价失败！");
				break;
			}
		}
	};
	/**
	 * Maps slot index 0 to 3 to a local file path; choosing a new photo for a slot overwrites its
	 * entry, and slots never filled have no key.
	 */
	Map<Integer,String> filemap = new HashMap<Integer, String>();  //存储图片路径   4张图片
	/**
	 * 添加评论
	 */
	public void addComment(){
		Utils.ShowToast(this, "提交中...");
		// The code 1 set here is always replaced by 5 or 1000 before the single send, so the
		// handler never sees it.
		final Message msg = new Message();
		msg.what = 1;
		// When offline, code 5 is sent, so the user sees the failure toast.
		if(!Helper.checkConnection(getApplicationContext())){
			msg.what = 5;
			mHandler.sendMessage(msg);
		}else{
			// The upload runs off the main thread; its only way back to the UI is the message sent
			// at the end.
			new Thread(new Runnable() {
				@Override
				public void run() {
					HttpClient client = new DefaultHttpClient();
					HttpPost post = new HttpPost(ServerUrl.BASE_URL+ ServerUrl.ADD_COMMENT);
			
					client.getParams().setParameter(
							org.apache.http.params.CoreProtocolPNames.PROTOCOL_VERSION,
							HttpVersion.HTTP_1_1);
					MultipartEntity mpEntity = new MultipartEntity();
					// Each slot with a non-blank path adds one "files" part, in slot order, so a
					// post carries zero to four files; for example slots 0 and 2 filled give two
					// parts.
					if(StringUtils.isNotBlank(filemap.get(0))){
						mpEntity.addPart("files", new FileBody(new File(filemap.get(0) == null?"":(filemap.get(0)))));
					}
					if(StringUtils.isNotBlank(filemap.get(1))){
						mpEntity.addPart("files", new FileBody(new File(filemap.get(1) == null?"":(filemap.get(1)))));
					}
					if(StringUtils.isNotBlank(filemap.get(2))){
						mpEntity.addPart("files", new FileBody(new File(filemap.get(2) == null?"":(filemap.get(2)))));
					}
					if(StringUtils.isNotBlank(filemap.get(3))){
						mpEntity.addPart("files", new FileBody(new File(filemap.get(3) == null?"":(filemap.get(3)))));
					}
					try {
						mpEntity.addPart("productid", new StringBody(productid));
						mpEntity.addPart("producttype", new StringBody(producttype));
						mpEntity.addPart("userid", new StringBody(Myshared.getUserId()));  //userid 账号
						mpEntity.addPart("starlevel", new StringBody(starLevel + ""));
						// The text is URL-encoded as UTF-8 before it becomes a part, so the server
						// gets percent-encoded text, for example a space sent as "+".
						mpEntity.addPart("content", new StringBody(URLEncoder.encode(content.getText().toString(), "UTF-8")));
						post.setEntity(mpEntity);
						UtilsDebug.Log(TAG, "添加评论参数：" + filemap.toString() );
						UtilsDebug.Log(TAG, ServerUrl.BASE_URL+ ServerUrl.ADD_COMMENT);
						System.out.println("executing request " + post.getRequestLine());  
				        HttpResponse response = client.execute(post);  
				        HttpEntity resEntity = response.getEntity();  
				        String json = EntityUtils.toString(resEntity, "utf-8");
				        UtilsDebug.Log(TAG,response.getStatusLine().toString());
				        try {
				        	JSONObject ob1 = new JSONObject(json);
							UtilsDebug.Log(TAG + "ob1", ob1.toString());
							// Only the string "1" in sucFlag counts as success; optString gives ""
							// for a missing key, which leads to code 5.
							if( ob1.optString("sucFlag").equals("1") )
								msg.what = 1000;
							else
								msg.what = 5;
						} catch (Exception ex) {
							UtilsDebug.Log(TAG, "异常"+ex.getMessage());
							msg.what = 5;
						}
					} catch (Exception ex) {
						UtilsDebug.Log(TAG, ex.getMessage());
						msg.what = 5;
					}
					mHandler.sendMessage(msg);
				}
			}).start();
		}
	}
	
	/**
	 * 弹框选择图片来源（sd、拍照）
	 */
	void camareDialog(){
		new AlertDialog.Builder(this).setTitle("选择")
		.setItems(items, new DialogInterface.OnClickListener() {		
			public void onClick(DialogInterface dialog, int which) {
				// The values of which follow the items array: 0 is the gallery entry, 1 the camera
				// entry.
				switch (which) {
				case 0:
					getPhotoPickIntent();
					break;
				case 1:
					// Each capture gets a fresh time-stamped file, so a new capture does not
					// overwrite an earlier one.
					cameraImageUri = getUri();  //拍照路径
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT,
							cameraImageUri);
					startActivityForResult(intent, CAMERA_WITH_DATA);
					break;

				default:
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
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyyMMddHHmmss");
		System.out.println(IMAGE_FILE_LOCATION+dateFormat.format(date)+".jpg");
		return Uri.parse(imageString + dateFormat.format(date)+".jpg");
	}
	/**
	 * 从相册中选取图片
	 */
	public void getPhotoPickIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 480);
		intent.putExtra("outputY", 480);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,imageUri == null?Uri.parse("file:///sdcard/" + "comment" + selectPhoto + ".jpg"):imageUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed step changes nothing, so the slot keeps its previous image and
		// path.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CAMERA_WITH_DATA:
				// A finished capture goes straight on to cropping; the crop result comes back as
				// CAMERA_PICK_PHOTO.
				cropImageUri(cameraImageUri, 480, 480,
						CAMERA_PICK_PHOTO);
				break;
			case PHOTO_PICKED_WITH_DATA:
				// Rebuilds the same path that getPhotoPickIntent gave the picker, so the file
				// written by the crop is the one decoded.
				imageUri = Uri.parse("file:///sdcard/" + "comment" + selectPhoto + ".jpg");
				if (imageUri != null) {
					photo = BitmapFactory.decodeFile(imageUri.getPath());
					imagepath = imageUri.getPath();
					setImageView();
				}
				break;
			case CAMERA_PICK_PHOTO:
				if (cameraImageUri != null) {
					photo = BitmapFactory.decodeFile(cameraImageUri.getPath());
					imagepath = cameraImageUri.getPath();
					setImageView();
				}
				break;
			}
		}
	}
	/**
	 * 设置imageview图片
	 */
	private void setImageView(){
		// If decoding failed, the slot keeps its old image and filemap is left as it was, so
		// nothing unreadable is uploaded.
		if (photo != null) {
			if(selectPhoto == 0){
				img1.setImageBitmap(photo);
			}else if(selectPhoto == 1){
				img2.setImageBitmap(photo);
			}else if(selectPhoto == 2){
				img3.setImageBitmap(photo);
			}else if(selectPhoto == 3){
				img4.setImageBitmap(photo);
			}
			// Recording the path here is what makes addComment upload the photo; picking again for
			// the same slot replaces it.
			filemap.put(selectPhoto, imagepath);
			imageUri = null;
			UtilsDebug.Log(TAG, "selectPhoto=" + selectPhoto + 
					"         imagepath=" + imagepath);
		}
	}
	private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
		// Input and output are the same uri, so the cropped square overwrites the source file that
		// setImageView later reads.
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
	protected void onDestroy() {
		// Removes comment0.jpg to comment3.jpg under the external storage root, the gallery crop
		// files; time-stamped camera captures are not removed here.
		for(int i = 0; i < 4; i++){
			String imagePath = Environment.getExternalStorageDirectory().getAbsolutePath() +"/comment"+i+".jpg";
			File f = new File(imagePath);
			if(f.exists()){
				f.delete();
			}
		}
		super.onDestroy();
	}
}
