/*
 * Shows one activity report: a header with the author's photo, name, collapsible text, a photo
 * grid and an optional video link, then up to three comments and a footer that opens the full
 * comment list. newInstance stores the activity id and the report owner's user id as arguments,
 * and onCreate reads them back, so the fragment must be built through it. onCreateView wires the
 * header and footer, then starts loadData and loadComment. Their network callbacks fill the shared
 * fields jSONObject, imgStrs and comms and send a message to mHandler, which updates the views on
 * the main thread. Both requests use what 1000 on success and are told apart by arg1.
 */
package com.hr.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hr.activity.AlertAdvActivity;
import com.hr.activity.LoadHtml5Activity;
import com.hr.activity.LoginActivity;
import com.hr.activity.WebActivity;
import com.hr.activity.local.AllCommentActivity;
import com.hr.activity.local.CommentActivity;
import com.hr.adapter.AllCommentAdapter;
import com.hr.entity.CommEntity;
import com.hr.net.MyRestClient;
import com.hr.util.Helper;
import com.hr.util.Myshared;
import com.hr.util.PxAndDip;
import com.hr.util.TextUtil;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.hr.widgets.CircleImageView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalmevex.zibo.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoverAndCommentFragment extends Fragment {
	private CircleImageView civCoverPic;
	private TextView tvCoverName;
	private TextView tvCoverMessage;
	private TextView tvCoverZhankai;
	private TextView tvCoverVideo;
	private GridView gvCoverPhoto;
	private TextView tvCoverPl;
	/**
	 * Report image URLs. The array stays empty when the report has no parsable pic list, which
	 * hides the grid and gives PhotoAdapter zero items.
	 */
	private String[] imgStrs = {};
	/**
	 * True while the report text is collapsed. Each tap on tvCoverZhankai flips it.
	 */
	private Boolean flag = true;
	/**
	 * Set only by the PhotoAdapter constructor from the screen width. It is zero until the first
	 * adapter is built, so the grid heights in the expand toggle and in mHandler depend on that
	 * construction coming first.
	 */
	private int imgHeight;
	private FinalBitmap fb;
	private int id;
	private Bitmap headIcon;
	private View fragmentCoverHead;
	private ListView listView1;
	private int userId;
	public static final String USERID = "userid";
	/**
	 * Data object of the last successful report-detail response. mHandler and the video click
	 * listener read it later.
	 */
	private JSONObject jSONObject;
	private ArrayList<CommEntity>	 comms;
	/** create instance method */
	public static CoverAndCommentFragment newInstance(int activitiesid,int userid) {
		CoverAndCommentFragment f = new CoverAndCommentFragment();
		Bundle args = new Bundle();
		// These keys must match the ones onCreate reads; a fragment created without them has no
		// arguments to read there.
		args.putInt("activities_id", activitiesid);
		args.putInt(USERID, userid);
		f.setArguments(args);
		return f;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// Clears the support library's private child-manager field after detach, so a later attach
		// does not reuse one tied to the old activity. A support library without that field (r7 has
		// no child fragments) leaves nothing to clear.
		try {
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fb = FinalBitmap.create(getActivity());
		id = getArguments().getInt("activities_id");
		userId = getArguments().getInt(USERID);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_cover_and_comment, null);
		listView1 = (ListView) view.findViewById(R.id.listView1);
		fragmentCoverHead = inflater
				.inflate(R.layout.fragment_cover_head, null);
		headIcon = BitmapFactory.decodeResource(getResources(),
				R.drawable.head_icon);
		// Header and footer are attached before mHandler sets the comment adapter, as older
		// ListView versions require.
		listView1.addHeaderView(fragmentCoverHead);
		civCoverPic = (CircleImageView) fragmentCoverHead
				.findViewById(R.id.civ_cover_pic);
		tvCoverName = (TextView) fragmentCoverHead
				.findViewById(R.id.tv_cover_name);
		tvCoverMessage = (TextView) fragmentCoverHead
				.findViewById(R.id.tv_cover_message);
		tvCoverZhankai = (TextView) fragmentCoverHead
				.findViewById(R.id.tv_cover_zhankai);
		tvCoverVideo = (TextView) fragmentCoverHead
				.findViewById(R.id.tv_cover_video);
		gvCoverPhoto = (GridView) fragmentCoverHead
				.findViewById(R.id.gv_cover_photo);
		tvCoverPl = (TextView) fragmentCoverHead.findViewById(R.id.tv_cover_pl);
		LinearLayout linearLayout = new LinearLayout(getActivity());
		linearLayout.setBackgroundColor(getResources().getColor(R.color.white));
		linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		TextView textView = new TextView(getActivity());
		textView.setText("展开全部评论");
		textView.setPadding(30, 20, 20, 30);
		textView.setTextColor(getResources().getColor(R.color.person_stylecolor));
		Drawable drawable = getResources()
				.getDrawable(R.drawable.zk_right_title);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		textView.setCompoundDrawables(null, null, drawable, null);
		linearLayout.addView(textView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		listView1.addFooterView(linearLayout);
		linearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),AllCommentActivity.class);
				// AllCommentActivity receives the activity id as a String but the user id as an
				// int.
				intent.putExtra("activitiesid", id+"");
				intent.putExtra("userid", userId);
				startActivity(intent);
			}
		});
		tvCoverZhankai.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Expanding removes the ellipsis and lets the text use unlimited lines; collapsing
				// restores three lines ending in an ellipsis.
				if (flag) {
					flag = false;
					tvCoverMessage.setEllipsize(null);
					tvCoverMessage.setSingleLine(flag);
					// Images are sized at about a third of the screen width, so with more than
					// three the grid gets room for a second row (imgHeight * 2 + 40). Otherwise it
					// keeps its one-row height.
					if (imgStrs.length > 3) {
						gvCoverPhoto.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, imgHeight * 2 + 40));
					}
					Drawable drawable = getActivity().getResources()
							.getDrawable(R.drawable.zk_titletop);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					tvCoverZhankai.setCompoundDrawables(drawable, null, null,
							null);
					tvCoverZhankai.setText("收起完整报道");
				} else {
					flag = true;
					tvCoverMessage.setEllipsize(TextUtils.TruncateAt.END);
					tvCoverMessage.setLines(3);
					if (imgStrs.length > 3) {
						gvCoverPhoto.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, imgHeight + 10));
					}
					Drawable drawable = getActivity().getResources()
							.getDrawable(R.drawable.zk_title);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					tvCoverZhankai.setCompoundDrawables(drawable, null, null,
							null);
					tvCoverZhankai.setText("展开完整报道");
				}
			}
		});
		// Hides the comment button when the report owner is the logged-in user. The stored id
		// defaults to "0" when none is saved.
		if((userId+"").equals(Myshared.getString("userid", "0"))){
			tvCoverPl.setVisibility(View.GONE);
		}
		tvCoverPl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(Myshared.isLogin()){
					Intent intent = new Intent(getActivity(), CommentActivity.class);
					// CommentActivity gets the activity id through shared preferences under
					// "hdactivityid", not through the intent.
					Myshared.saveData("hdactivityid", id+"");
					startActivity(intent);
				}else{
					Utils.ShowToast(getActivity(),"请先登录");
					Intent intent = new Intent();
					intent.putExtra("type", "no");
					intent.setClass(getActivity(), LoginActivity.class);
					startActivity(intent);
				}
			}
		});
		loadData();
		loadComment();
		return view;
	}
	
	private void loadComment(){
		// One Message per request, filled in by whichever callback runs. Without a connection,
		// what becomes 0 and no request is made.
		final Message msg = new Message();
		msg.what = 1;
		if (!Helper.checkConnection(getActivity())) {
			msg.what = 0;
		} else {
			RequestParams params = new RequestParams();
			// Sends the viewer's own stored id, not the report owner's userId.
			params.put("userid", Myshared.getString("userid", "0"));
			params.put("activitiesid", id+"");
			params.put("pageNo", 1+"");
			// Requests only page 1 with three entries; the footer leads to the full list.
			params.put("pageSize", 3+"");
			MyRestClient.post("hd_getCommentList", params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject response) {
					// arg1 0 marks a comment-list result for mHandler.
					msg.arg1 = 0;
					UtilsDebug.Log("BindBankCardActivity", response.toString());
					String code = response.optString("code");
					// Any code other than "0" gives what 5, which mHandler's switch ignores.
					if (code.equals("0")) {
						JSONArray array = response.optJSONArray("data");
						comms = CommEntity.getComms(array);
						msg.what = 1000;
					}else{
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
				public void onFailure(Throwable e, JSONObject errorResponse) {
					msg.what = 5;
					mHandler.sendMessage(msg);
					super.onFailure(e, errorResponse);
				}

			});
		}
	}
	
	/**
	 * 获取报道详情
	 */
	public void loadData() {
		final Message msg = new Message();
		msg.what = 1;
		if (!Helper.checkConnection(getActivity())) {
			msg.what = 0;
		} else {
			RequestParams params = new RequestParams();
			params.put("activitiesid", id+"");
			MyRestClient.post("hd_getReportDetails", params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject response) {
					// arg1 1 marks a report-detail result for mHandler.
					msg.arg1 = 1;
					UtilsDebug.Log("BindBankCardActivity", response.toString());
					String code = response.optString("code");
					if (code.equals("0")) {
						jSONObject = response.optJSONObject("data");
						// When data is missing, what stays 1 and mHandler ignores the message.
						if(jSONObject!=null){
							// The pic field is itself a JSON string shaped like
							// {"pics":[{"pic":url},...]}. If it fails to parse, imgStrs keeps its
							// previous contents.
							String pic = jSONObject.optString("pic");
							if(TextUtil.stringIsNotNull(pic)){
								JSONArray array = null;
								try{
									JSONObject jsonObject = new JSONObject(pic);
									array = jsonObject.optJSONArray("pics");
								}catch (JSONException e){
									e.printStackTrace();
								}
								if (array != null) {
									imgStrs = new String[array.length()];
									for (int i = 0; i < array.length(); i++) {
										imgStrs[i] = array.optJSONObject(i).optString("pic");
									}
								}
							}
							msg.what = 1000;
						}
					}else{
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
				public void onFailure(Throwable e, JSONObject errorResponse) {
					msg.what = 5;
					mHandler.sendMessage(msg);
					super.onFailure(e, errorResponse);
				}

			});
		}
	}
	
	/**
	 * 处理服务器发来的消息
	 */
	Handler mHandler = new Handler() {

		// Runs on the thread that created the Handler, so the response fields written in the
		// callbacks are only applied to views here.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				// Skips all view updates once the fragment is no longer attached to an activity.
				if (getActivity() != null) {
					if(msg.arg1==0){
						AllCommentAdapter adapter = new AllCommentAdapter(getActivity(), id);
						adapter.setArrayList(comms);
						listView1.setAdapter(adapter);
					}else{
						// headIcon is shown while loading and again if the author photo fails.
						fb.display(civCoverPic, jSONObject.optString("showpic"),headIcon,headIcon);
						tvCoverName.setText(jSONObject.optString("realname"));
						String content = jSONObject.optString("content");
						if(TextUtil.stringIsNotNull(content)){
							tvCoverMessage.setText(content);
							tvCoverMessage.setVisibility(View.VISIBLE);
						}else{
							tvCoverMessage.setVisibility(View.GONE);
						}
						final String url = jSONObject.optString("videourl");
						// Creating PhotoAdapter computes imgHeight, so it must come before the
						// grid height is applied below.
						gvCoverPhoto.setAdapter(new PhotoAdapter());
						gvCoverPhoto.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imgHeight + 10));
						if(imgStrs.length>0){
							gvCoverPhoto.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imgHeight + 10));
						}else{
							// With no images the grid is removed from the layout instead of being
							// left empty.
							gvCoverPhoto.setVisibility(View.GONE);
						}
						// The video entry appears only when videourl is non-empty. The listener
						// captures that url.
						if(TextUtil.stringIsNull(url)){
							tvCoverVideo.setVisibility(View.GONE);
						}else{
							tvCoverVideo.setVisibility(View.VISIBLE);
							tvCoverVideo.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// Opens WebActivity with the url and the report text as its
									// name, then also passes the url to toPlayVideo.
									Intent intent = new Intent(getActivity(),WebActivity.class);
									intent.putExtra("url", url);
									intent.putExtra("name", jSONObject.optString("content"));
									startActivity(intent);
									toPlayVideo(url);
								}
							});
						}
					}
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 播放视频
	 * 
	 * @param videos
	 */
	void toPlayVideo(String videos) {
		if (videos.contains(".")) {
			String retId = videos.substring(videos.lastIndexOf(".") + 1,
					videos.length());
			if (retId.length() > 0 && retId.contains("htm")) {
				Intent intent = new Intent();
				intent.putExtra("titlename", "视频");
				intent.putExtra("url", videos);
				intent.putExtra("isshowTitle", true);
				intent.setClass(getActivity(), LoadHtml5Activity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent();
				intent.putExtra("titlename", "视频");
				intent.putExtra("url", videos);
				intent.setClass(getActivity(), AlertAdvActivity.class);
				startActivity(intent);
			}
		}
	}

	/**
	 * 内部类 适配器
	 * 
	 */
	private class PhotoAdapter extends BaseAdapter {
		private FinalBitmap fb;
		private Bitmap decodeResource;
		private int imgWidth;
		private int dip2px;

		/**
		 * Sizes each cell from the screen width minus a 12dp-plus-4px gap. For example, with a
		 * width of 1080 and a gap of 40, imgWidth = 360 - 40 = 320 and imgHeight = (int)(320 *
		 * 0.8035714285714286) = 257. The outer fragment's imgHeight is also written here.
		 */
		public PhotoAdapter() {
			// When the fragment is detached, the adapter keeps a null loader and zero sizes.
			if (getActivity() != null) {
				fb = FinalBitmap.create(getActivity());
				decodeResource = BitmapFactory.decodeResource(getResources(),
						R.drawable.img_chat_error);
				int d = getActivity().getWindowManager().getDefaultDisplay()
						.getWidth();
				dip2px = PxAndDip.dip2px(getActivity(), 12.0F) + 4;
				imgWidth = d / 3 - dip2px;
				imgHeight = (int) (imgWidth * 0.8035714285714286);
			}
		}

		@Override
		public int getCount() {
			return imgStrs.length;
		}

		@Override
		public String getItem(int position) {
			return imgStrs[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Builds a new cell on each call and does not use convertView. Each image is imgWidth
			// by imgHeight with 2px margins, center-cropped, and shows img_chat_error while
			// loading and on failure.
			LinearLayout linearLayout = new LinearLayout(getActivity());
			linearLayout.setBackgroundResource(R.drawable.local_list_bg);
			ImageView imageView = new ImageView(getActivity());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					imgWidth, imgHeight);
			params.setMargins(2, 2, 2, 2);
			imageView.setLayoutParams(params);
			fb.display(imageView, getItem(position), decodeResource,
					decodeResource);
			linearLayout.addView(imageView);
			return linearLayout;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including the first display right after onCreateView, so coming
		// back from CommentActivity reloads the first three comments.
		loadComment();
	}
}
