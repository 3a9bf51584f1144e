/*
 * Shows an industry landing screen: a header with four category tiles above a paged list of
 * recommended projects that loads more when pulled up. onCreate stores the industry and agent ids
 * from the intent on the application object, then initData requests the industry index. A good
 * answer reaches mHandler as code 1000, and its setValue fills the header and then calls
 * getPohtoList for the first page of projects. Each network callback reports through one Message
 * per request to mHandler, which either refreshes the adapter or shows a toast, and ends the
 * list's loading state via onLoad. pageno, ptpList and the application's category id are shared by
 * the list callbacks, the load-more listener and the category clicks.
 */
package com.hr.activity.personal.photography;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hr.DHotelApplication;
import com.hr.activity.LoginActivity;
import com.hr.activity.MyActivity;
import com.hr.activity.personal.LocationCityActivity;
import com.hr.adapter.PhotographyAdapter;
import com.hr.entity.personaltailor.IndustryBanner;
import com.hr.entity.personaltailor.IndustryCategory;
import com.hr.entity.personaltailor.Project;
import com.hr.httpmodel.personaltailor.IndustryModel;
import com.hr.httpmodel.personaltailor.ProjectListModel;
import com.hr.net.MyRestClient;
import com.hr.util.AppManager;
import com.hr.util.FinalLoad;
import com.hr.util.Helper;
import com.hr.util.JsonUtils;
import com.hr.util.Myshared;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.hr.widgets.MultiLineRadioGroup;
import com.hr.widgets.XListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalmevex.zibo.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONObject;

/**
 * 摄影
 */

public class PhotographyActivity extends FragmentActivity implements
		View.OnClickListener {
	protected static final String TAG = "PhotographyActivity";
	private MultiLineRadioGroup multiLineRadioGroup;
	private Button all;
	private XListView listview;
	private PhotographyAdapter adapter;
	private DisplayMetrics metrics = new DisplayMetrics();
	private Context mContext;
	private Dialog dialog;
	private FinalBitmap fb;
	private int width;
	private int height;
	private LinearLayout loading;
	private ImageView back, leftQuickmarkBtn;
	private TextView titleName,changecity;
	private Dialog ad;
	private ImageView im1, im2, im3, im4;
	private TextView tv1, tv2, tv3, tv4;
	/**
	 * Category names in categoryList order, filled by setValue; showCategoryDialog needs it
	 * non-null, and the dialog's checkbox at index i maps back to categoryList index i.
	 */
	private List<String> glist;
	private RelativeLayout re_layout;
	protected IndustryModel industryModel;
	protected List<IndustryCategory> categoryList;
	protected List<IndustryBanner> bannerList;
	private FinalLoad load;
	/**
	 * application
	 */
	private DHotelApplication application;
	protected static final int GET_PHOTO_SUS = 100;
	protected ProjectListModel projectListModel;
	/**
	 * The one list instance the adapter is built on, so appending to it and calling
	 * notifyDataSetChanged is enough to show new pages.
	 */
	List<Project> ptpList = new ArrayList<Project>();
	private double number = 4;
	private Random random;

	// 1.线程进行网络请求 2.子线程发送返回码3.mainui接收到消息进行更新ui
	/**
	 * 消息处理
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Codes used here: 0 means no connection, 1 is the default a Message starts with, 5 is
			// a server or request error, GET_PHOTO_SUS means a project page was merged, and 1000
			// means the industry index was parsed.
			switch (msg.what) {
			case 0:// 网络无法获取
				mHandler.removeMessages(0);
				Utils.ShowToast(mContext, "请检查您当前的网络！");
				onLoad();
				break;
			// Unlike the other failure codes, this branch does not call onLoad, so the list's
			// loading state stays as it is.
			case 1:
				mHandler.removeMessages(1);
				Utils.ShowToast(mContext, "获取失败！");
				break;
			case 5:// 服务器错误
				mHandler.removeMessages(5);
				Utils.ShowToast(mContext, "获取失败！");
				onLoad();
				break;
			// The adapter is created lazily on the first page and reused afterwards.
			case GET_PHOTO_SUS:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				} else {
					adapter = new PhotographyAdapter(PhotographyActivity.this,
							ptpList);
					listview.setAdapter(adapter);
				}
				onLoad();
				break;
			// Only initData sends this code, and only when the index response code is 0, so
			// setValue runs only after categoryList has been assigned.
			case 1000:
				mHandler.removeMessages(1000);
				setValue();
				break;
			default:
				break;

			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photography);
		AppManager.getAppManager().addActivity(this);
		mContext = this;
		application = (DHotelApplication) getApplicationContext();
		// The starting intent must carry extras holding "industryId" and "agentId"; without extras
		// getExtras returns null and the next line fails.
		Bundle bu = this.getIntent().getExtras();
		application.setIndustryid(bu.getInt("industryId"));
		application.setAgentId(bu.getInt("agentId"));
		application.setIndustryCategoryId(0);
		// This must run before initView, because initHeader sizes the header from height.
		getWidthPixels();
		initView();
		initData();
	}

	/**
	 * 赋值
	 */
	public void setValue() {
		if (industryModel != null) {
			// With fewer than four categories the tiles and glist are left unset, but the project
			// list is still requested below.
			if (categoryList.size() >= 4) {
				if (null != fb) {
					fb.display(im1, categoryList.get(0).getShowpic());
					fb.display(im2, categoryList.get(1).getShowpic());
					fb.display(im3, categoryList.get(2).getShowpic());
					fb.display(im4, categoryList.get(3).getShowpic());
					tv1.setText(categoryList.get(0).getName());
					tv2.setText(categoryList.get(1).getName());
					tv3.setText(categoryList.get(2).getName());
					tv4.setText(categoryList.get(3).getName());
					glist = getCateStringlist();
				}
				telNumber = industryModel.data.getPersonalTailorServicePhone();
				// The phone button is shown only for package type 1 with a non-empty number; for
				// other package types its visibility from initTitle is kept.
				if (null != telNumber && Utils.getPakageType()==1) {
					if (telNumber.length() > 0) {
						leftQuickmarkBtn.setVisibility(View.VISIBLE);
					} else {
						leftQuickmarkBtn.setVisibility(View.GONE);
					}
				}
			}
		}
		// Chains the first project page after the index, whether or not the header was filled.
		getPohtoList();
	}

	/**
	 * 获得项目列表
	 */
	private int pageno = 1;
	/**
	 * These query values are never changed here, so each request sends sort type "0", an empty
	 * name, and artificer "0".
	 */
	private String sortType = "0";
	private String search = "";
	private String artificerId = "0";
	/**
	 * Starts empty, so initTitle hides the phone button for non-standard packages until setValue
	 * reads a number from the index.
	 */
	private String telNumber="";
	private void getPohtoList() {
		// 查询项目
		 final Message msg = new Message();
		// A single Message is shared by every callback of this request; its what field is set just
		// before it is sent.
		msg.what = 1;
		if (!Helper.checkConnection(mContext)) {
			msg.what = 0;
			mHandler.sendMessage(msg);
			// Rolls back a page increment made by onLoadMore, so the same page is asked for again
			// next time.
			onPageFailed();
		} else {
			// 参数
			RequestParams params = new RequestParams();
			params.put("token", Myshared.getToken());
			params.put("agentId", application.getAgentId()+"");
			params.put("industryId", application.getIndustryid()+"");
			// The category id is always sent as 0, whatever category is stored on the application
			// object.
			params.put("industryCategoryId", 0+"");
			params.put("sortType", sortType+"");
			params.put("name", search);
			params.put("isRecommend", "1");// 是否推荐0否，1是
			params.put("pageno", pageno+"");
			params.put("pagesize", "10");
			params.put("artificerId", artificerId+"");
			// The city comes from the "personnal_cityid" shared preference, and 0 is sent when
			// none is saved.
			params.put("cityId", Myshared.getInt("personnal_cityid", 0)+"");
			MyRestClient.post("personaltailor/searchProjectPage",
					params, new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							UtilsDebug.Log(TAG, response.toString());
							if (response.optString("code").equals("0")) {
								projectListModel = JsonUtils
										.deserializeAsObject(
												response.toString(),
												ProjectListModel.class);
								// A first page replaces the list; a later empty page only shows a
								// toast and appends nothing, so pageno stays advanced past the
								// end.
								if (pageno == 1) {// 如果是第一页，则重新刷新
									ptpList.clear();
								} else {
									if (projectListModel.data.size() == 0) {// 判断返回的结果集合是否为空
										Utils.ShowToast(mContext, "没有更多了！");
									}
								}
								ptpList.addAll(projectListModel.data);
								msg.what = GET_PHOTO_SUS;
							} else {
								msg.what = 5;
								onPageFailed();
							}
							// Posting to mHandler makes the adapter and view updates run where the
							// handler was created.
							mHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable error, String content) {
							// 请求失败的处理
							msg.what = 5; // 服务器无响应
							mHandler.sendMessage(msg);
							// Sends 5 first, so the toast and onLoad are queued while pageno is
							// rolled back here.
							onPageFailed();
						}

						@Override
						public void onFailure(Throwable e,
								JSONObject errorResponse) {
							msg.what = 5; // 服务器无响应
							mHandler.sendMessage(msg);
							onPageFailed();
							super.onFailure(e, errorResponse);
						}
					});
		}
	}

	/**
	 * 行业首页 包含标题与栏目
	 */
	private void initData() {
		// Unlike getPohtoList, a missing connection here sends 0 but does not touch pageno.
		final Message msg = new Message();
		msg.what = 1;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;
			mHandler.sendMessage(msg);
		} else {
			// 参数
			RequestParams params = new RequestParams();
			params.put("industryId", application.getIndustryid()+"");
			params.put("agentId", application.getAgentId()+"");
			MyRestClient.post("personaltailor/industryIndex",
					params, new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							UtilsDebug.Log(TAG, response.toString());
							// The body is parsed and categoryList is assigned before the code is
							// checked, so a non-zero code still replaces categoryList.
							industryModel = JsonUtils.deserializeAsObject(
									response.toString(), IndustryModel.class);
							categoryList = industryModel.data
									.getCategoryList();
							if (industryModel.code == 0) {
								msg.what = 1000;
							} else {
								msg.what = 5;
							}
							mHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable error, String content) {
							// 请求失败的处理
							msg.what = 5; // 服务器无响应
							mHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable e,
								JSONObject errorResponse) {
							msg.what = 5; // 服务器无响应
							mHandler.sendMessage(msg);
							super.onFailure(e, errorResponse);
						}
					});
		}
	}

	public void initView() {
		initTitle();
		load = new FinalLoad();
		// Without an SD card this field stays null, so setValue skips the tile images, tile labels
		// and glist.
		if (load.existSDCard()) {
			fb = load.initFinalBitmap(mContext);
		} else {
			Toast.makeText(mContext, "sd卡不存在", Toast.LENGTH_SHORT).show();
		}
		loading = (LinearLayout) findViewById(R.id.theme_loading_layout);
		listview = (XListView) findViewById(R.id.listview);
		initHeader();
		all = (Button) findViewById(R.id.all);
		all.setVisibility(View.GONE);
		all.setOnClickListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// two header rows precede the data items
				int index = arg2 - 2;
				// Header rows and any position past the data, such as the footer, are ignored. For
				// example, position 2 opens ptpList[0] and position 12 with ten items does
				// nothing.
				if (index < 0 || index >= ptpList.size()) {
					return;
				}
				Intent intent = new Intent(mContext,
						PhotographyDetailActivity.class);
				intent.putExtra("projectid",""+ptpList.get(index).getId());
				startActivity(intent);
			}
		});
	}

	/**
	 * 头文件
	 */
	private void initHeader() {
		View viewHeader = getLayoutInflater().inflate(
				R.layout.activity_photography_header, null);
		re_layout = (RelativeLayout) viewHeader
				.findViewById(R.id.re_layout);
		// The tile area takes one third of the screen height, for example 640 px on a 1920 px tall
		// display.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				height / 3);
		re_layout.setLayoutParams(params);
		im1 = (ImageView) viewHeader.findViewById(R.id.im1);
		tv1 = (TextView) viewHeader.findViewById(R.id.tv1);
		im2 = (ImageView) viewHeader.findViewById(R.id.im2);
		tv2 = (TextView) viewHeader.findViewById(R.id.tv2);
		im3 = (ImageView) viewHeader.findViewById(R.id.im3);
		tv3 = (TextView) viewHeader.findViewById(R.id.tv3);
		im4 = (ImageView) viewHeader.findViewById(R.id.im4);
		tv4 = (TextView) viewHeader.findViewById(R.id.tv4);

		im1.setOnClickListener(this);
		im2.setOnClickListener(this);
		im3.setOnClickListener(this);
		im4.setOnClickListener(this);
		listview.addHeaderView(viewHeader);
		// Only pull-up loading is enabled; onRefresh below is kept for a manual refresh path that
		// resets to page 1.
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(false);
		listview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				pageno = 1;
				ptpList.clear();
				getPohtoList();

			}

			// pageno is increased before the request; if it fails, onPageFailed lowers it again.
			// For example, a failed page 3 leaves pageno at 2, so the next pull asks for page 3
			// again.
			@Override
			public void onLoadMore() {
				// 进行异步网络请求；
				pageno = pageno + 1;
				getPohtoList();

			}
		});
	}

	/**
	 * 标题
	 */
	private void initTitle() {
		back = (ImageView) findViewById(R.id.gohome_btn);
		titleName = (TextView) findViewById(R.id.title_name);
		leftQuickmarkBtn = (ImageView) findViewById(R.id.left_quickmark_btn);
		leftQuickmarkBtn.setVisibility(View.VISIBLE);
		changecity = (TextView) findViewById(R.id.changecity);
		// Package type 0 shows a back button and a profile icon; any other type hides back, shows
		// the saved city name and uses a phone icon.
		if (Utils.getPakageType() != 0) {// 非标准版配置
			back.setVisibility(View.GONE);
			changecity.setVisibility(View.VISIBLE);
			changecity.setText(Myshared.getString("personnallocationcity",""));
			leftQuickmarkBtn.setImageResource(R.drawable.personal_toptel);
		} else {
			back.setVisibility(View.VISIBLE);
			leftQuickmarkBtn.setImageResource(R.drawable.top_gxxx_title);
		}
		changecity.setOnClickListener(this);
		back.setOnClickListener(this);
		leftQuickmarkBtn.setOnClickListener(this);
		if(Utils.getPakageType() != 0 & telNumber.length() <= 0){
			leftQuickmarkBtn.setVisibility(View.GONE);
		}
		titleName.setText(getString(R.string.app_name));
	}


	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.changecity:
			Intent intent = new Intent(PhotographyActivity.this, LocationCityActivity.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.all:
			showCategoryDialog();
			break;
		case R.id.gohome_btn:
			finish();
			break;
		case R.id.left_quickmark_btn:
			// For package type 1 the button offers a call; for every other type it opens the login
			// screen, or the profile screen when a session exists.
			if(Utils.getPakageType() == 1){
				showCallDialog();
			}else{
				if(!Myshared.isLogin()){
					Intent intent1 = new Intent(this, LoginActivity.class);
					startActivity(intent1);
				}else{
					Intent intent1 = new Intent(this, MyActivity.class).putExtra("isshowback", true);
					startActivity(intent1);
				}
			}
			break;
		case R.id.im1:
			openCategory(0);
			break;
		case R.id.im2:
			openCategory(1);
			break;
		case R.id.im3:
			openCategory(2);
			break;
		case R.id.im4:
			openCategory(3);
			break;
		default:
			break;
		}
	}


	private void showCallDialog(){
		ad = Utils.createAlertDialog(this, "", "是否允许拨打电话？", "取消", "拨打", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ad.dismiss();
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ad.dismiss();
				// The number is checked when the confirm button is tapped, so a value loaded after
				// the dialog opened is still used.
				if(telNumber.length()>0){
					Utils.callPhone(PhotographyActivity.this, telNumber, "meijia");
				}else{
					Utils.ShowToast(PhotographyActivity.this, "联系方式未维护！");
				}
			}
		});
	}

	private void openCategory(int index) {
		// Guards against taps before the index has loaded or when fewer categories than tiles
		// exist.
		if (categoryList == null || index >= categoryList.size()) {
			return;
		}
		application.setIndustryCategoryId(categoryList.get(index).getId());
		onItemClick();
	}

	private void onPageFailed() {
		// Keeps pageno at least 1, so a failed first page never asks for page 0.
		if (pageno > 1) {
			pageno = pageno - 1;
		}
		onLoad();
	}

	private void onItemClick() {
		Intent intent = new Intent();
		intent.setClass(mContext, PhotographyListActivity.class);
		startActivity(intent);
	}

	/**
	 * 更新数据
	 */
	private void onLoad() {
		// Ends both the refresh and the load-more indicators and hides the initial loading layout,
		// whichever kind of request finished.
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime("刚刚");
		loading.setVisibility(View.GONE);
		listview.setPullLoadEnable(true);

	}

	/**
	 * 获得屏幕分辨率
	 */
	private void getWidthPixels() {
		// Fills metrics in pixels; width sizes the category dialog and height sizes the header.
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		width = metrics.widthPixels;
		height = metrics.heightPixels;
	}

	private void showCategoryDialog() {
		View v = getLayoutInflater().inflate(
				R.layout.dialog_alert_photography, null);
		multiLineRadioGroup = (MultiLineRadioGroup) v
				.findViewById(R.id.content);
		random = new Random();
		// One checkbox per category name is added in glist order, and setRandomBackGround relies
		// on that order to map children back to categories.
		multiLineRadioGroup.addAll(glist);
		setRandomBackGround();
		dialog = new Dialog(this, R.style.MyDialog);
		dialog.show();
		dialog.getWindow().setGravity(Gravity.CENTER);
		// The dialog is 30 px narrower than the screen; its layout and content are set after
		// show() has created the window.
		dialog.getWindow().setLayout(width - 30,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		window.setContentView(v);
		onclick(v);
	}

	private List<String> getCateStringlist() {
		List<String> l = new ArrayList<String>();
		// Both branches return the same list, so no categories gives an empty list rather than
		// null.
		if (categoryList.size() > 0) {
			for (int i = 0; i < categoryList.size(); i++) {
				l.add(categoryList.get(i).getName());
			}
			return l;
		} else {
			return l;
		}
	}

	
	/**
	 * 动态添加颜色
	 */
	private void setRandomBackGround() {
		try {
			int i = 0;
			// Any exception inside the loop ends it, so later checkboxes keep their default
			// background and get no click listener.
			while (i < glist.size()) {

				Class<R.color> cls = R.color.class;
				// nextInt(5) gives 0 to 4, so the field looked up is one of "nail_search_0" to
				// "nail_search_4", and its int value is passed to getColor.
				int indx = random.nextInt(5);
				String fldName = "nail_search_" + indx;
				Field fld = cls.getField(fldName);
				CheckBox rb = (CheckBox) multiLineRadioGroup.getChildAt(i);
				rb.setBackgroundColor(getResources().getColor(
						fld.getInt(new R.drawable())));
				setClick(i, rb);
				i++;
			}
		} catch (Exception e) {
			e
					.printStackTrace();
		}
	}

	private void setClick(int i, CheckBox rb) {
		rb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Stores the chosen category on the application object before opening the list
				// screen, the same way openCategory does for the tiles.
				application.setIndustryCategoryId(categoryList.get(i)
						.getId());
				Intent intent = new Intent(mContext,
						PhotographyListActivity.class);
				startActivity(intent);
			}
		});
	}
	
	private void onclick(final View v) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request that returns result code 200 resets paging and reloads the index, which then
		// chains to the first project page through code 1000.
		if (resultCode == 200) {
			pageno = 1;
			initData();
		}
	}
}
