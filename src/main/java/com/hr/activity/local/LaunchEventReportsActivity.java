/*
 * Builds and sends a report for an activity: body text, an optional video URL and up to a maximum
 * number of images taken by the camera or picked from the album. The chosen images live in the
 * static mDataList, which the grid adapter shows. That list is saved as JSON in SharedPreferences
 * on pause and on saving state, and initData restores it. The two text fields are also kept in
 * Myshared while the user leaves to zoom or pick images, and notifyDataChanged writes them back on
 * resume. Sending runs submitComment on a worker thread, which posts a multipart request and
 * passes a result code to mHandler. On success the handler clears the whole draft and closes the
 * screen; the back button and back key clear it the same way.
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
import com.hr.activity.photopicker.ImageBucketChooseActivity;
import com.hr.activity.photopicker.ImageZoomActivity;
import com.hr.base.BaseActivity;
import com.hr.net.ServerUrl;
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

/** 
 * 发布活动报道界面，用户可以编辑内容并选择图片。
 * 
 */
public class LaunchEventReportsActivity extends BaseActivity{
    private static final String TAG = LaunchEventReportsActivity.class.getSimpleName();
    /**
     * Request code for the camera intent, matched again in onActivityResult.
     */
    private static final int TAKE_PICTURE = 0x000000;
    private GridView mGridView;
    private EditText content;
    private TextView titleName;
    private Button sendTv;
    private EditText urledidt;
    private ImagePublishAdapter mAdapter;
    /**
     * Static, so the chosen images outlive this activity being finished and started again, as
     * happens when the album picker is opened; it is cleared only after a successful send or on
     * back.
     */
    public static List<ImageItem> mDataList = new ArrayList<ImageItem>();
    /**
     * Created when send is clicked; the handler dismisses it for each of the results 0, 5 and
     * 1000.
     */
    protected ProgressDialog dlgProgress;
    private ImageView back;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        if (savedInstanceState != null) {
            // Restores the camera output path saved in onSaveInstanceState, so the photo can still
            // be added when this screen was recreated while the camera was open.
            path = savedInstanceState.getString("path", "");
        }
        // initData runs first because getTempFromPref may replace mDataList with a new list, and
        // initView builds the adapter around whatever list exists at that moment.
        initData();
        initView();
    }

    /**
     * 初始化视图控件
     */
    @SuppressWarnings("unchecked")
	@Override
    public void initView(){
        super.initView();
        initTitle();
        content = (EditText)findViewById(R.id.content);
        urledidt = (EditText)findViewById(R.id.urledidt);
        urledidt.setVisibility(View.VISIBLE);
        mGridView = (GridView) findViewById(R.id.gridview);
        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mAdapter = new ImagePublishAdapter(this,mDataList);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            	//获取内容
        		Myshared.saveData("hdcontent",content.getText().toString());
	    		Myshared.saveData("hdreporturl",urledidt.getText().toString());
	    		//判断是否是添加图片
	    		if (position == getDataSize())
	            {
	            	//隐藏软键盘
	                Utils.KeyBoardCancle(LaunchEventReportsActivity.this);
	                new PopupWindows(LaunchEventReportsActivity.this,mGridView);
	            
	            } else
	            {
	                Intent intent = new Intent(LaunchEventReportsActivity.this, ImageZoomActivity.class);
	                intent.putExtra("image_list",(Serializable) mDataList);
	                intent.putExtra("current_img_position", position);
	                startActivity(intent);
	            }
            }
        });
        //点击发布按钮
        sendTv = (Button) findViewById(R.id.send);
	    sendTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	//检查内容
            	if(checkData()){
            		dlgProgress = ProgressDialog.show(LaunchEventReportsActivity.this, null,getResources().getString(R.string.subing), true);
            		dlgProgress.setCancelable(true);
            		//发送内容
					new Thread(new Runnable(){
			    		public void run(){
			    			submitComment();
			    	}}).start();
            	}else{
            		Utils.ShowToast(LaunchEventReportsActivity.this, "请输入发布内容！");
            	}
            }
        });
    }
    
    @SuppressWarnings("deprecation")
	void submitComment()
    {
        // The placeholder 1 matches no handler case; each outcome below sets 0, 5 or 1000 before
        // sending.
        Message msg = new Message();
        msg.what = 1;
        if(!Helper.checkConnection(this)){
        	msg.what = 0;
        } else{
         HttpClient httpclient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(ServerUrl.LOCAL_ACTIVITY+"hd_updateReport");
        MultipartEntity mpEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE); //文件传输
        
        httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);  
        try {
        	//内容
        	mpEntity.addPart("activitiesid", new StringBody(Myshared.getString("hdactivityid","")));
            // The content and video URL are URL-encoded as UTF-8 before being wrapped as string
            // parts.
            mpEntity.addPart("content", new StringBody(URLEncoder.encode(content.getText().toString(), "UTF-8")));
            mpEntity.addPart("agentid", new StringBody(Myshared.getString("newagentid","0")));
            mpEntity.addPart("videourl", new StringBody(URLEncoder.encode(urledidt.getText().toString(), "UTF-8")));
			//照片
            if(mDataList.size()>0){
            for (int i = 0; i < mDataList.size(); i++) {
            	if (StringUtils.isNotBlank(mDataList.get(i).sourcePath)) {
	            		mpEntity.addPart("pic", new FileBody(new File(mDataList.get(i).sourcePath)));
            		}
            	}
            }
          
			httpPost.setEntity(mpEntity);
			UtilsDebug.Log(TAG, ServerUrl.LOCAL_ACTIVITY+"hd_updateReport");
			System.out.println("executing request " + httpPost.getRequestLine());
			HttpResponse response = httpclient.execute(httpPost);
			String resu=EntityUtils.toString(response.getEntity(), "utf-8");
			UtilsDebug.Log(TAG, response.getStatusLine().toString());
			 try {
					JSONObject ob = new JSONObject(resu);
					UtilsDebug.Log(TAG+"ob1", ob.toString());
					// Success requires both code "0" and data "success"; any other reply, or a
					// body that is not valid JSON, is reported as 5.
					if(ob.optString("code").equals("0")){
						if(ob.optString("data").equals("success")){
							msg.what = 1000;
						}else{
							msg.what = 5;
						}
					}else{
						msg.what = 5;
					}
			 }catch (Exception e) {
					UtilsDebug.Log(TAG, "异常"+e.getMessage());
					msg.what = 5;
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			msg.what = 5;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			msg.what = 5;
		} catch (IOException e) {
			e.printStackTrace();
			msg.what = 5;
		}
        }
	    // Sent from the worker thread; mHandler was created with the no-argument constructor
	    // during construction on the main thread, so dispatchMessage runs on the UI thread.
	    mHandler.sendMessage(msg);
    }
			
    Handler mHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what)
            {   
        	case 0:
        		dlgProgress.dismiss();
        		Utils.ShowToast(LaunchEventReportsActivity.this, "请检查您的网络");
        		break;
        	case 5:
        		dlgProgress.dismiss();
        		Utils.ShowToast(LaunchEventReportsActivity.this, "发布失败！");
        		break;
        	case 1000:
        		// On success the images, their saved JSON and the three stored text keys are all
        		// cleared before the screen closes, so the next report starts empty.
        		mDataList.clear();
        		removeTempFromPref();
        		dlgProgress.dismiss();
        		Utils.ShowToast(LaunchEventReportsActivity.this, "发布成功！");
        		Myshared.removeData("hdcontent");
        		Myshared.removeData("hdreporturl");
        		Myshared.removeData("hdactivityid");
            	finish();
        		break;
            }
        }

    };

	private void initTitle() {
		
		back = (ImageView) findViewById(R.id.gohome_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
        		// Leaving by back discards the draft exactly as a successful send does, only
        		// without the toast.
        		mDataList.clear();
        		removeTempFromPref();
        		Myshared.removeData("hdcontent");
        		Myshared.removeData("hdreporturl");
        		Myshared.removeData("hdactivityid");
            	finish();
			}
		});
		titleName = (TextView) findViewById(R.id.title_name);
		titleName.setText("发布活动报道");
	}

    @Override
    public void onBackPressed() {
        // The back key discards the draft the same way as the back button.
        back.performClick();
    }
    /**
     * Activity暂停时(切换或退出)，将图片集合内容保存保存至SharedPreferences
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Saving on pause keeps the images when the user leaves for the camera, the zoom view or
        // the picker.
        saveTempToPref();
    }
    /**
     * Activity保存状态时，保存图片至SharedPreferences
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera's file must outlive this screen being recreated while the camera is in front.
        outState.putString("path", path);
        saveTempToPref();
    }
    /**
     * 将图片集合内容保存至SharedPreferences
     */
    private void saveTempToPref()
    {
        // The images are stored as one JSON string under pref_temp_images in the private myApp
        // preferences.
        SharedPreferences sp = getSharedPreferences("myApp", Context.MODE_PRIVATE);

        String prefStr = JSON.toJSONString(mDataList);
        sp.edit().putString("pref_temp_images", prefStr).commit();
    }

    /**
     * 从SharedPreferences中取出图片集合
     */
    private void getTempFromPref()
    {
        SharedPreferences sp = getSharedPreferences("myApp", Context.MODE_PRIVATE);
        String prefStr = sp.getString("pref_temp_images", null);

        // The list object is replaced only when something is stored; a missing or empty value
        // keeps the current list.
        if (!TextUtils.isEmpty(prefStr))
        {
            mDataList = JSON.parseArray(prefStr, ImageItem.class);
        }
    }

    /**
     * 移除SharedPreferences中保存图片的信息
     */
    private void removeTempFromPref()
    {
        SharedPreferences sp = getSharedPreferences("myApp", Context.MODE_PRIVATE);
        sp.edit().remove("pref_temp_images").commit();
    }

    /**
     * 初始化展示数据(包括取出SharedPreferences中缓存图片和Intent传入的图片)
     */
    @SuppressWarnings("unchecked")
	private void initData()
    {
        getTempFromPref();
        List<ImageItem> incomingDataList = (List<ImageItem>) getIntent().getSerializableExtra("image_list");
        // Images passed in the intent are appended after the ones restored from preferences.
        if (incomingDataList != null) mDataList.addAll(incomingDataList);
    }

    /**
     * 恢复时刷新GridView的数据
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        notifyDataChanged();
    }

    /**
     * 获取已选图片数量的size
     * @return 已选图片数量
     */
    private int getDataSize()
    {
        // Counts a null list as 0 images.
        return mDataList == null ? 0 : mDataList.size();
    }

    /**
     * 获取还可以选择的相册图片数
     * @return 还可以选择的相册图片数
     */
    private int getAvailableSize()
    {
        int availSize = CustomConstants.MAX_IMAGE_SIZE - mDataList.size();
        // Clamped at 0, so a list already at or above the maximum reports no free slots.
        if (availSize < 0) availSize = 0;

        return availSize;
    }

    /**
     * 输入为null时返回空串，否则返回null
     */
    public String getString(String s) {
        String path = null;
        if (s == null) {
            path = "";
        } else {
            for (int i = s.length() - 1; i > 0; i--) {
                s.charAt(i);
            }
        }
        return path;
    }

    /**
     * A full-screen popup shown at the bottom of the grid, with three buttons: camera, album and
     * cancel.
     */
    public class PopupWindows extends PopupWindow {


        @SuppressWarnings("deprecation")
		public PopupWindows(Context mContext, View parent) {

            View view = View
                    .inflate(mContext, R.layout.item_popupwindow, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.fade_ins));
            LinearLayout ll_popup = (LinearLayout) view
                    .findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.push_bottom_in_2));

            setWidth(LayoutParams.FILL_PARENT);
            setHeight(LayoutParams.FILL_PARENT);
            // Focusable and touchable outside, so a touch outside the popup content can close it.
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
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
                	Intent intent = new Intent(LaunchEventReportsActivity.this, ImageBucketChooseActivity.class);
                	// Tells the picker how many more images fit, together with this screen's type.
                	intent.putExtra("can_add_image_size", getAvailableSize());
                	intent.putExtra("type", type);
                    startActivity(intent);
                    // This screen finishes after starting the picker; the images stay in the
                    // static list and in the preferences saved during onPause.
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

    /**
     * Passed to the album picker as its type extra.
     */
    protected int type = 1;
    /**
     * Path of the file the camera is asked to write to; empty until takePhoto runs, and kept
     * across recreation through the saved state.
     */
    private String path = "";

    public void takePhoto() {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Each photo gets a new name from the current time in milliseconds, under a myimage folder
        // on external storage.
        File file = new File(Environment.getExternalStorageDirectory() + "/myimage/", String.valueOf(System.currentTimeMillis()) + ".jpg");
        // Creates the folder when the file is new; a file already at that path is deleted so the
        // camera writes a fresh one.
        if (!file.exists()) {
            File vFile = file.getParentFile();
            vFile.mkdirs();
        } else {
            if (file.exists()) {
                file.delete();
            }
        }
        // Recorded before the camera starts, because onActivityResult gets the image from this
        // path, not from the returned intent.
        path = file.getPath();
        Uri imageUri = Uri.fromFile(file);
        openCameraIntent.putExtra(
                MediaStore.EXTRA_OUTPUT,
                imageUri);
        startActivityForResult(openCameraIntent,
                TAKE_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {

            case TAKE_PICTURE:
                // The photo is added only when the camera returned OK, a path is set and the list
                // is still below the maximum.
                if (mDataList.size() < CustomConstants.MAX_IMAGE_SIZE && resultCode == RESULT_OK && !TextUtils.isEmpty(path)) {

                    ImageItem item = new ImageItem();
                    item.sourcePath = path;
                    mDataList.add(item);
                    notifyDataChanged();
                }
                break;
        }

    }

    private void notifyDataChanged()
    {
        mAdapter.notifyDataSetChanged();
        // Resuming overwrites both text fields with the values stored in Myshared, which are empty
        // strings when nothing was saved.
        content.setText(Myshared.getString("hdcontent", ""));
        urledidt.setText(Myshared.getString("hdreporturl", ""));
    }
    
	protected boolean checkData() {
		// Only the body text is required; any non-empty text passes, even a single space.
		if(content.getText().toString().length()>0){
			return true;
		}else{
			return false;
		}
	}
    
}
