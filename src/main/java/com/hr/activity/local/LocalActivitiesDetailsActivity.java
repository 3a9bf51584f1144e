/*
 * Shows the details of one local event. It posts the event id to the server, turns the reply into
 * a MessageEntity and a list of picture URLs, and passes the result to mHandler on the UI thread.
 * mHandler then sets up the bottom buttons from the viewer's role (owner or visitor) and the
 * event's state, fills the looping picture gallery and its dot indicators, and opens the first of
 * three tabs. Clicks that cancel a sign-up or change interest go through cancelStatus, which
 * reports back to mHandler with arg1 set to 1, so only the buttons change. Child screens send back
 * result codes that either reload the details or close this screen and notify the list by
 * broadcast.
 */
package com.hr.activity.local;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hr.activity.LoginActivity;
import com.hr.entity.MessageEntity;
import com.hr.fragment.CoverAndCommentFragment;
import com.hr.fragment.MapFragment;
import com.hr.fragment.MessageFragment;
import com.hr.net.MyRestClient;
import com.hr.util.Constants;
import com.hr.util.Helper;
import com.hr.util.Myshared;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.hr.widgets.MyGallery;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalmevex.zibo.R;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener only for the back button; every other button gets an anonymous
 * listener, set once the server reply is known.
 */
public class LocalActivitiesDetailsActivity extends FragmentActivity implements
		OnClickListener {
	/**
	 * Intent extra key for the event id; if the extra is missing, id is 0 and that value is still
	 * sent to the server.
	 */
	public static final String ACTIVITIES_ID = "activities_id";
	/**
	 * Null until the detail request succeeds; the share button, the tabs and the button listeners
	 * all read it.
	 */
	private MessageEntity messageEntity;
	/**
	 * onActivityResult compares the child's result code, not the request code, with these values:
	 * 100 reloads the details and 20 closes this screen.
	 */
	public static final int REQUESTCODE = 100;
	public static final int UPDATE_CODE = 20;
	private ImageView back;
	private int id;
	private LinearLayout themeLoadingLayout;
	private int width;
	/**
	 * Starts empty, so sharing passes an empty picture string and initViewPager skips the gallery
	 * until a reply with pictures arrives.
	 */
	private String[] picUrls = {};
	private MyGallery homePageGallery;
	private LinearLayout llFocusIndicatorContainer, llBottom, llLocalDetail;
	/**
	 * Dot views use their index as their view id, so this is both the id and the index of the dot
	 * now drawn as selected.
	 */
	private int preSelImgIndex = 0;
	private FragmentManager fragmentManager;
	private MessageFragment messageFragment;
	private RadioGroup rgBar;
	private RadioButton rbRm;
	private CoverAndCommentFragment coverAndCommentFragment;
	private MapFragment mapFragment;
	private TextView titleName, tvDelete;
	private ImageView leftQuickmarkBtn;
	private Button btnLocalCommit, btnLocalGxq;

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_local_list_details);
		id = getIntent().getIntExtra(ACTIVITIES_ID, 0);
		// Screen width in pixels; it sizes the gallery here and the image items in ImageAdapter.
		width = getWindowManager().getDefaultDisplay().getWidth();
		fragmentManager = getSupportFragmentManager();
		initTitle();
	}

	private void initTitle() {
		back = (ImageView) findViewById(R.id.gohome_btn);
		back.setVisibility(View.VISIBLE);
		llFocusIndicatorContainer = (LinearLayout) findViewById(R.id.ll_focus_indicator_container);
		homePageGallery = (MyGallery) findViewById(R.id.banner_gallery);// 图片相册控件
		back.setOnClickListener(this);
		titleName = (TextView) findViewById(R.id.title_name);
		leftQuickmarkBtn = (ImageView) findViewById(R.id.left_quickmark_btn);
		btnLocalCommit = (Button) findViewById(R.id.btn_local_commit);
		btnLocalGxq = (Button) findViewById(R.id.btn_local_gxq);
		leftQuickmarkBtn.setImageResource(R.drawable.top_share);
		titleName.setText("活动详情");
		rgBar = (RadioGroup) findViewById(R.id.rg_bar);
		llBottom = (LinearLayout) findViewById(R.id.ll_bottom);
		tvDelete = (TextView) findViewById(R.id.tv_delete);
		llLocalDetail = (LinearLayout) findViewById(R.id.ll_local_detail);
		rbRm = (RadioButton) findViewById(R.id.rb_rm);
		themeLoadingLayout = (LinearLayout) findViewById(R.id.theme_loading_layout);
		// The request runs asynchronously and its result comes back through mHandler on this
		// thread, so the listeners below are attached before any reply is handled.
		loadData();
		leftQuickmarkBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sharing happens only when a weixinid is stored; without one the tap does
				// nothing.
				if (!Myshared.getString("weixinid", "").equals("")) {
					Utils.shareContent(4, messageEntity.getId() + "",
							LocalActivitiesDetailsActivity.this,
							messageEntity.getTitle(), messageEntity.getIntro(),
							picUrls.length > 0 ? picUrls[0] : "");
				}

			}
		});
		// The gallery is half as tall as it is wide; for example, a width of 1080 gives a height
		// of 540.
		homePageGallery.setLayoutParams(new RelativeLayout.LayoutParams(width,
				(int) (width * .5)));
		rgBar.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// Maps the three radio buttons to tab indices 0, 1 and 2 in setTabSelection; any
				// other id is ignored.
				switch (checkedId) {
				case R.id.rb_start:
					setTabSelection(0);
					break;
				case R.id.rb_fj:
					setTabSelection(1);
					break;
				case R.id.rb_rm:
					setTabSelection(2);
					break;
				}
			}
		});
		homePageGallery
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// The adapter reports a very large count, so the position is folded back
						// into the picture range; with 3 pictures, position 7 gives dot 1, and the
						// earlier dot is reset to circle_01.
						int i = arg2 % picUrls.length;
						ImageView preSelImg = (ImageView) llFocusIndicatorContainer
								.findViewById(preSelImgIndex);
						preSelImg.setImageDrawable(getResources().getDrawable(
								R.drawable.circle_01));
						ImageView curSelImg = (ImageView) llFocusIndicatorContainer
								.findViewById(i);
						curSelImg.setImageDrawable(getResources().getDrawable(
								R.drawable.circle_02));
						preSelImgIndex = i;
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});
	}

	/**
	 * Hides every tab created so far, so that only the one chosen in setTabSelection stays visible
	 * in the shared container.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (messageFragment != null) {
			transaction.hide(messageFragment);
		}
		if (coverAndCommentFragment != null) {
			transaction.hide(coverAndCommentFragment);
		}
		if (mapFragment != null) {
			transaction.hide(mapFragment);
		}
	}

	/**
	 * Creates each tab fragment lazily on first selection and adds it to the same container; later
	 * selections only show it. Every branch reads messageEntity, so this expects the detail load
	 * to have finished.
	 */
	private void setTabSelection(int index) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		switch (index) {
		case 0:
			if (messageFragment == null) {
				// The handler given here switches the view to the map tab when the fragment sends
				// it anything.
				messageFragment = MessageFragment.newInstance(messageEntity,
						id, handler);
				transaction.add(R.id.fragment, messageFragment);
			} else {
				transaction.show(messageFragment);
			}
			break;
		case 1:
			if (coverAndCommentFragment == null) {
				coverAndCommentFragment = CoverAndCommentFragment.newInstance(id,messageEntity.getUserid());
				transaction.add(R.id.fragment, coverAndCommentFragment);
			} else {
				transaction.show(coverAndCommentFragment);
			}
			break;
		case 2:
			if (mapFragment == null) {
				mapFragment = MapFragment.newInstance(messageEntity);
				transaction.add(R.id.fragment, mapFragment);
			} else {
				transaction.show(mapFragment);
			}
			break;
		}
		// Allows the commit after the activity state is saved, at the cost that such a change may
		// be lost on restore.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Any message or posted Runnable delivered here checks the map radio button, and that triggers
	 * setTabSelection(2) through the group listener.
	 */
	Handler handler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			super.dispatchMessage(msg);
			if (rbRm != null) {
				rbRm.setChecked(true);
			}
		}
	};

	private void loadData() {

		// One Message is shared by all callbacks and is sent at most once; arg1 0 tells mHandler
		// that this is a full load, not a button action.
		final Message msg = new Message();
		msg.what = 1;
		msg.arg1 = 0;
		if (!Helper.checkConnection(LocalActivitiesDetailsActivity.this)) {
			msg.what = 0;

		} else {
			RequestParams params = new RequestParams();
			// A user who is not logged in is sent as userid "0".
			params.put("userid", Myshared.getString("userid", "0"));
			params.put("activitiesid", id + "");
			MyRestClient.post("hd_getActivitiesDetail", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							UtilsDebug.Log("BindBankCardActivity",
									response.toString());
							if (response.optString("code").equals("0")) {
								JSONObject data = response.optJSONObject("data");
								// The pic field holds JSON text inside a string, so it is parsed
								// again; on a parse error picUrls keeps its previous value.
								String picJson = data.optString("pic");
								JSONObject json = null;
								try {
									json = new JSONObject(picJson);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								if (json != null) {
									JSONArray picJsonArray = json
											.optJSONArray("pics");
									// Replaces the whole array, so a reload drops pictures from
									// the earlier reply.
									picUrls = new String[picJsonArray.length()];
									for (int i = 0; i < picJsonArray.length(); i++) {
										picUrls[i] = picJsonArray
												.optJSONObject(i).optString(
														"pic");
									}
								}
								messageEntity = new MessageEntity();
								messageEntity.setId(data.optInt("id"));
								messageEntity.setUsername(data
										.optString("username"));
								messageEntity.setBegintime(data
										.optString("begintime"));
								messageEntity.setEndtime(data
										.optString("endtime"));
								messageEntity.setAddress(data
										.optString("address"));
								messageEntity.setIsconfine(data
										.optInt("isconfine"));
								messageEntity.setConfinenum(data
										.optInt("confinenum"));
								messageEntity.setExpenses(data
										.optString("expenses"));
								messageEntity.setIntro(data.optString("intro"));
								messageEntity.setTel(data.optString("tel"));
								messageEntity
										.setPrompt(data.optString("prompt"));
								messageEntity.setScheduling(data
										.optString("scheduling"));
								messageEntity.setRequired(data
										.optString("required"));
								messageEntity.setUserid(data.optInt("userid"));
								messageEntity.setIsreg(data.optInt("isreg"));
								messageEntity.setIsinterested(data
										.optInt("isinterested"));
								messageEntity
										.setAcstatus(data.optInt("acstatus"));
								messageEntity.setStatus(data.optInt("status"));
								messageEntity.setRegistnum(data
										.optInt("registnum"));
								messageEntity.setInterestnum(data
										.optInt("interestnum"));
								messageEntity.setTitle(data.optString("title"));
								messageEntity
										.setIsreport(data.optInt("isreport"));
								// The edit form preselects the category, and the map tab places the marker.
								messageEntity.setCatid(data.optInt("catid"));
								messageEntity.setLatitude(data.optString("latitude"));
								messageEntity.setLongitude(data.optString("longitude"));
								// 1000 is the only code mHandler acts on; 5 from the other
								// branches is ignored, so the loading layout stays visible.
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
						public void onFailure(Throwable e, JSONObject errorResponse) {
							msg.what = 5;
							mHandler.sendMessage(msg);
							super.onFailure(e, errorResponse);
						}
					});
		}

	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Handles only what == 1000; any other code leaves the screen unchanged.
			switch (msg.what) {
			case 1000:
				themeLoadingLayout.setVisibility(View.GONE);
				// Status 0 shows the deleted notice and hides the details and the share button; no
				// buttons or tabs are set up.
				if (messageEntity.getStatus() == 0) {
					tvDelete.setVisibility(View.VISIBLE);
					llLocalDetail.setVisibility(View.GONE);
					leftQuickmarkBtn.setVisibility(View.GONE);
				} else {
					leftQuickmarkBtn.setVisibility(View.VISIBLE);
					llLocalDetail.setVisibility(View.VISIBLE);
					// arg1 0 comes from loadData and rebuilds everything; arg1 1 comes from
					// cancelStatus and only switches the button that was pressed.
					if (msg.arg1 == 0) {
						if (messageEntity.getIsinterested() == 1) {
							cancelXingQu();
						} else {
							ganXingQu();
						}
						// Compares the ids as strings: an owner id of 57 matches a stored "57",
						// and a visitor who is not logged in has "0", so they never match.
						if ((messageEntity.getUserid() + "").equals(Myshared
								.getString("userid", "0"))) {
							btnLocalGxq.setVisibility(View.GONE);
							// Owners can edit while the event is running and write or edit a
							// report after it ends; in any other state the bottom bar is hidden.
							if (messageEntity.getAcstatus() == Constants.ACTIVIT_START) {
								llBottom.setVisibility(View.VISIBLE);
								btnLocalCommit.setText("修改活动信息");
								btnLocalCommit
										.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												Intent intent = new Intent(
														LocalActivitiesDetailsActivity.this,
														PostEventsActivity.class);
												intent.putExtra("messageEntity",
														messageEntity);
												// PostEventsActivity must return result code
												// UPDATE_CODE for onActivityResult to close this
												// screen.
												startActivityForResult(intent,
														UPDATE_CODE);
											}
										});
							} else if (messageEntity.getAcstatus() == Constants.ACTIVIT_END) {
								llBottom.setVisibility(View.VISIBLE);
								if (messageEntity.getIsreport() == 1) {
									btnLocalCommit.setText("编辑活动报道");
									btnLocalCommit
											.setOnClickListener(new OnClickListener() {

												@Override
												public void onClick(View v) {
													// The report screen gets the event id from shared
													// preferences, not from the intent.
													Myshared.saveData(
															"hdactivityid",
															id + "");
													Intent intent = new Intent(
															LocalActivitiesDetailsActivity.this,
															LaunchEventReportsActivity.class);
													startActivity(intent);
												}
											});
								} else {
									btnLocalCommit.setText("发布活动报道");
									btnLocalCommit
											.setOnClickListener(new OnClickListener() {

												@Override
												public void onClick(View v) {
													Myshared.saveData(
															"hdactivityid",
															id + "");
													Intent intent = new Intent(
															LocalActivitiesDetailsActivity.this,
															LaunchEventReportsActivity.class);
													startActivity(intent);
												}
											});
								}
							} else {
								llBottom.setVisibility(View.GONE);
							}
						} else {
							llBottom.setVisibility(View.VISIBLE);
							// Visitors see "cancel sign-up" if already registered, and otherwise
							// the sign-up button.
							if (messageEntity.getIsreg() == 1) {
								btnLocalCommit
										.setBackgroundColor(getResources()
												.getColor(
														R.color.person_stylecolor));
								btnLocalCommit.setText("取消报名");
								btnLocalCommit
										.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												cancelStatus(1);
											}
										});
							} else {
								baoMing();
							}
							// Applies only when the event has a cap: with confinenum 20 and
							// registnum 20 the button turns grey, reads full and stops responding,
							// and this replaces the text set just above even for a registered
							// user.
							if (messageEntity.getIsconfine() == 1
									&& messageEntity.getRegistnum() >= messageEntity
											.getConfinenum()) {
								btnLocalCommit
										.setBackgroundColor(getResources()
												.getColor(
														R.color.hint_textcolor));
								btnLocalCommit.setText("已报满");
								btnLocalCommit.setClickable(false);
								btnLocalCommit.setFocusable(false);
							}
						}
						// Gallery and tabs are set up only on the full-load path (arg1 == 0),
						// after messageEntity is filled. A reload (after signing up) builds the
						// dots and the information tab again from the new entity.
						llFocusIndicatorContainer.removeAllViews();
						initViewPager();
						if (messageFragment != null) {
							fragmentManager.beginTransaction().remove(messageFragment).commitAllowingStateLoss();
							messageFragment = null;
						}
						setTabSelection(0);
						// Checking rb_start fires the group listener only if another tab was
						// checked; setTabSelection(0) above has already shown the information tab.
						rgBar.check(R.id.rb_start);
					} else {
						// arg2 is the operation type that cancelStatus sent: 1 cancelled the
						// sign-up, 2 cancelled interest, anything else marked interest. Each case
						// flips the button to its opposite action, while messageEntity keeps its
						// old flags.
						if (msg.arg2 == 1) {
							Utils.ShowToast(LocalActivitiesDetailsActivity.this,
									"取消报名");
							baoMing();
						} else if (msg.arg2 == 2) {
							Utils.ShowToast(LocalActivitiesDetailsActivity.this,
									"取消感兴趣");
							ganXingQu();
						} else {
							Utils.ShowToast(LocalActivitiesDetailsActivity.this,
									"感兴趣");
							cancelXingQu();
						}
					}
					break;
				}
			}
		}

		// Sets the interest button to withdraw interest, with operation type 2.
		private void cancelXingQu() {
			btnLocalGxq.setText("取消兴趣");
			btnLocalGxq.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					cancelStatus(2);
				}
			});
		}

		// Sets the interest button to mark interest, with operation type 3, and sends users who
		// are not logged in to the login screen first.
		private void ganXingQu() {
			btnLocalGxq.setText("感兴趣");
			btnLocalGxq.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (Myshared.isLogin()) {
						cancelStatus(3);
					} else {
						Intent intent = new Intent(
								LocalActivitiesDetailsActivity.this,
								LoginActivity.class);
						startActivity(intent);
					}
				}
			});
		}

		// Sets the commit button to sign up; signing up happens in EnrollActivity, which must
		// return result code REQUESTCODE to trigger a reload.
		private void baoMing() {
			btnLocalCommit.setBackgroundColor(getResources().getColor(
					R.color.person_stylecolor));
			btnLocalCommit.setText("我要报名");
			btnLocalCommit.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (Myshared.isLogin()) {
						Intent intent = new Intent(
								LocalActivitiesDetailsActivity.this,
								EnrollActivity.class);
						intent.putExtra("expenses", messageEntity.getExpenses());
						intent.putExtra("id", id + "");
						startActivityForResult(intent, REQUESTCODE);
					} else {
						Intent intent = new Intent(
								LocalActivitiesDetailsActivity.this,
								LoginActivity.class);
						startActivity(intent);
					}
				}
			});
		}

	};

	/**
	 * Sends one of three operation types to hd_cancleReg: 1 cancels the sign-up, 2 cancels
	 * interest and 3 marks interest. The reply goes to mHandler with arg1 1, and on success arg2
	 * carries the type.
	 */
	private void cancelStatus(final int type) {
		final Message msg = new Message();
		msg.what = 1;
		msg.arg1 = 1;
		if (!Helper.checkConnection(LocalActivitiesDetailsActivity.this)) {
			msg.what = 0;

		} else {
			RequestParams params = new RequestParams();
			params.put("userid", Myshared.getString("userid", "0"));
			params.put("activitiesid", id + "");
			params.put("operatetype", type + "");
			MyRestClient.post("hd_cancleReg", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							UtilsDebug.Log("BindBankCardActivity",
									response.toString());
							if (response.optString("code").equals("0")) {
								msg.arg2 = type;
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
						public void onFailure(Throwable e, JSONObject errorResponse) {
							msg.what = 5;
							mHandler.sendMessage(msg);
							super.onFailure(e, errorResponse);
						}
					});
		}
	}

	/**
	 * 初始化图片切换控件
	 */
	private void initViewPager() {
		// With no pictures the gallery gets no adapter and no dots, so its selection listener
		// never runs with an empty array.
		if (picUrls == null || picUrls.length == 0)
			return;
		homePageGallery.setAdapter(new ImageAdapter(this));
		homePageGallery.setAutoGallery(false);
		homePageGallery.setFocusable(true);
		InitFocusIndicatorContainer();
	}

	/**
	 * 图片切换控件集合容器
	 */
	private void InitFocusIndicatorContainer() {
		// The view id of each dot is set to its index, so the gallery listener can find it with
		// findViewById(i); all dots start unselected.
		for (int i = 0; i < picUrls.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setId(i);
			imageView.setScaleType(ScaleType.FIT_XY);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			imageView.setLayoutParams(layoutParams);
			imageView.setPadding(5, 5, 5, 5);
			imageView.setImageResource(R.drawable.circle_01);
			llFocusIndicatorContainer.addView(imageView);
		}
	}

	/**
	 * Feeds picture URLs to the gallery and loads each one into a reused ImageView through
	 * FinalBitmap.
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context _context;
		private FinalBitmap finalBitmap;
		private Bitmap bitmap;

		public ImageAdapter(Context context) {
			_context = context;
			finalBitmap = FinalBitmap.create(context);
			// Decoded once per adapter and passed to FinalBitmap for both the loading image and
			// the failure image.
			bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.img_chat_error);
		}

		@Override
		public int getCount() {

			// With two or more pictures the count is effectively endless, so the gallery can
			// scroll around in a loop; a single picture gives exactly one item and no scrolling.
			return picUrls.length != 1 ? Integer.MAX_VALUE : 1;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder holder = null;
			if (view == null) {
				holder = new ViewHolder();
				ImageView imageView = new ImageView(_context);
				imageView.setAdjustViewBounds(true);
				imageView.setScaleType(ScaleType.CENTER_CROP);

				// Items are 0.7 of the width tall, inside a gallery 0.5 of the width tall; with
				// CENTER_CROP, a width of 1080 gives items 756 tall in a 540-tall gallery.
				imageView.setLayoutParams(new Gallery.LayoutParams(width,
						(int) (width * 0.7)));

				view = imageView;
				holder.imageView = (ImageView) view;
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// Folds the large adapter position back onto the real picture; with 4 pictures,
			// position 10 shows picUrls[2].
			finalBitmap.display(holder.imageView, picUrls[position
					% picUrls.length], bitmap, bitmap);
			return view;
		}

		private class ViewHolder {
			ImageView imageView;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gohome_btn:
			finish();
			break;

		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result of 100 from the enroll screen reloads the details, so the buttons, dots and
		// information tab are rebuilt from fresh data.
		if(resultCode==REQUESTCODE){
			loadData();	
		}
		if(resultCode==UPDATE_CODE){
			finish();
			// After the event is edited, this screen closes and a broadcast with this action tells
			// the list screen to refresh.
			Intent intent = new Intent("com.LocalActivitiesListFragment");
			sendBroadcast(intent);
		}
	}

}
