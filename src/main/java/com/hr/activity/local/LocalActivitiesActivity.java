/*
 * Shows local events in a list fragment that a four-button radio bar swaps, starting with the
 * LOCAL_START list. On start it also requests categories from hd_getCatList. When the reply
 * arrives, mHandler builds a popup of those categories with TypeView. Picking a category dismisses
 * the popup and shows a LOCAL_ALL list for that category id. The radio bar does nothing until
 * typeView is set, and typeView is set only after a successful category reply. The title bar opens
 * search, and also opens event posting for a logged-in user or login for anyone else.
 */
package com.hr.activity.local;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.hr.activity.LoginActivity;
import com.hr.entity.TypeEntity;
import com.hr.fragment.LocalActivitiesListFragment;
import com.hr.net.MyRestClient;
import com.hr.util.Constants;
import com.hr.util.Helper;
import com.hr.util.Myshared;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalmevex.zibo.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocalActivitiesActivity extends FragmentActivity implements
		RadioGroup.OnCheckedChangeListener {

	private ImageView back,btnRightAdd,btnRightSearch;
	private TextView titleName;
	private TypeView typeView;
	private PopupWindow pop;
	private RadioGroup  rgBar;
	private RadioButton rbAll;
	/**
	 * Categories built by loadData's success callback and read later by mHandler; each successful
	 * reply replaces the list with a new one.
	 */
	private ArrayList<TypeEntity> list;
	/**
	 * Screen width in pixels, read once in onCreate and used to size the category popup.
	 */
	private int width;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local);
		width = this.getWindowManager().getDefaultDisplay().getWidth();
		initTitle();
	}

	private void initTitle() {
		back = (ImageView) this.findViewById(R.id.gohome_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleName = (TextView) this.findViewById(R.id.title_name);
		titleName.setText("同城活动");
		btnRightAdd=(ImageView) findViewById(R.id.btn_right_add);
		btnRightAdd.setVisibility(View.VISIBLE);
		btnRightAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A user who is not logged in gets a toast and the login screen, with extra "type"
				// set to "no", instead of the post screen.
				if (!Myshared.isLogin()) {
					Utils.ShowToast(LocalActivitiesActivity.this, "请先登录");
					Intent intent = new Intent();
					intent.putExtra("type", "no");
					intent.setClass(LocalActivitiesActivity.this,LoginActivity.class);
					startActivity(intent);
				}else{
					Intent  intent=new Intent(LocalActivitiesActivity.this,PostEventsActivity.class);
					startActivity(intent);
				}
			}
		});
		btnRightSearch=(ImageView) findViewById(R.id.btn_right_search);
		btnRightSearch.setVisibility(View.VISIBLE);
		btnRightSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent  intent=new Intent(LocalActivitiesActivity.this,SearchActivity.class);
				startActivity(intent);
			}
		});
		rgBar = (RadioGroup) findViewById(R.id.rg_bar);
		rgBar.setOnCheckedChangeListener(this);
		rbAll=(RadioButton) findViewById(R.id.rb_all);
		
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// The first list is shown right away with category 0, before categories load, and matches
		// the list the rb_start tab shows.
		transaction.replace(R.id.local_framelayout, LocalActivitiesListFragment.newInstance("", Constants.LOCAL_START,0));
		transaction.commitAllowingStateLoss();
		loadData();
	}

	/**
	 * Posts listtype 4 and the stored agent id, turns each element of "data" into a TypeEntity
	 * holding its catname and id, and tells mHandler the outcome: 1000 when code is "0", 5 on any
	 * other code or on either failure callback. Without a connection no request is made and no
	 * message is sent.
	 */
	public void loadData() {
		// One Message per call, filled in and sent once by whichever callback runs.
		final Message msg = new Message();
		msg.what = 1;
		if (!Helper.checkConnection(this)) {
			msg.what = 0;
		} else {
			RequestParams params = new RequestParams();
			params.put("listtype", "4");
			params.put("agentid", Myshared.getString("newagentid", ""));
			MyRestClient.post("hd_getCatList", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject ob1) {
							UtilsDebug.Log("BindBankCardActivity",
									ob1.toString());
							if (ob1.optString("code").equals("0")) {
								JSONArray array = ob1.optJSONArray("data");
								list=new ArrayList<TypeEntity>();
								for (int i = 0; i < array.length(); i++) {
									JSONObject jsonObject = array
											.optJSONObject(i);
									TypeEntity category=new TypeEntity();
									category.setCatname(jsonObject.optString("catname"));
									category.setId(jsonObject.optString("id"));
									list.add(category);
								}
								
								msg.what=1000;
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
						public void onFailure(Throwable e, JSONObject o1) {
							msg.what = 5;
							mHandler.sendMessage(msg);
							super.onFailure(e, o1);
						};
					});
		}

	}
	/**
	 * Acts only on 1000. Code 5 and any other value are ignored, so after a failed load pop stays
	 * null and the rb_all tab opens nothing.
	 */
	Handler mHandler=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1000:
				typeView=new TypeView(LocalActivitiesActivity.this);
				// The popup is half the screen width minus 50 pixels wide, so a 1080-pixel screen
				// gives 490, and it fills the height. A background drawable is set so that touches
				// outside the popup can dismiss it.
				pop = new PopupWindow(typeView.loadView(list),
						width/2-50, ViewGroup.LayoutParams.MATCH_PARENT, false);
				pop.setBackgroundDrawable(new BitmapDrawable());  
				pop.setOutsideTouchable(true);
				pop.setFocusable(true);
				typeView.setOnItemclick(new TypeView.OnItemClick() {
					@Override
					public void ItemClick(String id) {
						pop.dismiss();
						FragmentTransaction transaction = getSupportFragmentManager()
								.beginTransaction();
						transaction.replace(R.id.local_framelayout,
								LocalActivitiesListFragment.newInstance("", Constants.LOCAL_ALL,Integer.parseInt(id)));
						transaction.commitAllowingStateLoss();
					}
				});
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onCheckedChanged(RadioGroup arg0, int arg1) {
		if(typeView!=null){
			switch (arg1) {
			case R.id.rb_start:
				typeView.clearHistory();
				// A RadioGroup reports no change when the checked button is tapped again. The
				// click listener added after a dismiss handles those repeat taps on rbAll.
				// Removing it here means the next selection of rbAll comes back through this
				// method.
				rbAll.setOnClickListener(null);
				FragmentTransaction transaction1 = getSupportFragmentManager()
						.beginTransaction();
				transaction1.replace(R.id.local_framelayout, LocalActivitiesListFragment.newInstance("", Constants.LOCAL_START,0));
				transaction1.commitAllowingStateLoss();
				break;
			case R.id.rb_fj:
				typeView.clearHistory();
				rbAll.setOnClickListener(null);
				FragmentTransaction transaction2 = getSupportFragmentManager()
						.beginTransaction();
				transaction2.replace(R.id.local_framelayout, LocalActivitiesListFragment.newInstance("", Constants.LOCAL_FJ,0));
				transaction2.commitAllowingStateLoss();
				break;
			case R.id.rb_rm:
				typeView.clearHistory();
				rbAll.setOnClickListener(null);
				FragmentTransaction transaction3 = getSupportFragmentManager()
						.beginTransaction();
				transaction3.replace(R.id.local_framelayout, LocalActivitiesListFragment.newInstance("", Constants.LOCAL_HOT,0));
				transaction3.commitAllowingStateLoss();
				break;
			case R.id.rb_all:
				if(pop!=null){
					// Opens the popup under rbAll. The dismiss listener then lets later taps on
					// the still-checked rbAll toggle the popup open or closed.
					pop.showAsDropDown(rbAll);
					pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
						
						@Override
						public void onDismiss() {
							rbAll.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									if(pop.isShowing()){
										pop.dismiss();
									}else{
										pop.showAsDropDown(arg0);
									}
								}
							});
						}
					});
					
				}
				break;
			default:
				break;
			}
		}

	}
}
