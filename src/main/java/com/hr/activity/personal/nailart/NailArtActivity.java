/*
 * Builds a nail-art home screen: onCreate copies the launch extras into the shared application
 * object, wires the title bar and five entry tiles, then posts to personaltailor/industryIndex.
 * The JSON reply becomes an IndustryModel whose category list goes to the application and whose
 * activity list feeds an endlessly scrolling banner, with the outcome carried to the UI thread in
 * one Message read by the Handler. A tile click first stores a category id taken from the loaded
 * list, then opens its screen, so tiles wait for the data. Returning from the city picker with
 * result 200 reloads it.
 */
package com.hr.activity.personal.nailart;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hr.DHotelApplication;
import com.hr.activity.LoginActivity;
import com.hr.activity.MyActivity;
import com.hr.activity.personal.LocationCityActivity;
import com.hr.base.BaseActivity;
import com.hr.entity.personaltailor.IndustryCategory;
import com.hr.entity.personaltailor.ProjectActivity;
import com.hr.httpmodel.personaltailor.IndustryModel;
import com.hr.net.MyRestClient;
import com.hr.util.AppManager;
import com.hr.util.Helper;
import com.hr.util.JsonUtils;
import com.hr.util.Myshared;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.hr.widgets.MyGallery;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalmevex.zibo.R;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONObject;

/**
 * 万能裁缝美甲
 */
public class NailArtActivity extends BaseActivity implements View.OnClickListener {

	protected static final String TAG = "NailArtActivity";
	private MyGallery homePageGallery; // 首页横幅
	private LinearLayout llFocusIndicatorContainer; // 首页焦点容器
	/**
	 * Index of the dot now drawn as selected; because dots get ids 0..n-1, it is also that dot's
	 * view id.
	 */
	private int preSelImgIndex = 0; // banner小圆点
	private List<ProjectActivity> bannerList;
	/**
	 * Read from the "FLAGPROJECT" extra; picks the title layout and whether the top-left button
	 * dials or opens the account screens.
	 */
	private boolean flagProject = false; // 是否通过项目跳转进入这个界面
	private ImageView back; // 返回键
	private TextView titleName; // 标题
	private ImageView leftQuickmarkBtn; // 获取积分
	private TextView changecity; // 切换城市
	private IndustryModel industryModel;
	/**
	 * Seeded from stored preferences in initView, then replaced by the service phone once the data
	 * loads.
	 */
	private String telNumber = "";
	/**
	 * Message codes shared by getBannerPic and the Handler.
	 */
	private final int ERROR = 0;
	private final int SUCCEED = 100;
	private DHotelApplication application;
	private LinearLayout loading;
	private Dialog ad;
	private RelativeLayout roor_relat;// 没有返回数据的时候隐藏广告栏目
	private int width;
	private int height;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nailart);

		AppManager.getAppManager().addActivity(this);

		width = this.getWindowManager().getDefaultDisplay().getWidth();
		// 0.46875 is 7.5/16; for a 720 px wide screen this gives 337.5, truncated to 337 by the
		// cast.
		height = (int) (width * 0.46875); // width/height = 16/7.5
		roor_relat = (RelativeLayout) findViewById(R.id.roor_relat);
		
		application = (DHotelApplication) getApplicationContext();
		Bundle b = getIntent().getExtras();
		// Missing keys read as false and 0.
		flagProject = b.getBoolean("FLAGPROJECT");
		application.setIndustryid(b.getInt("industryId"));
		application.setAgentId(b.getInt("agentId"));
		// initView needs width, height and flagProject set first, and getBannerPic runs after the
		// views exist because the Handler touches them.
		initView();
		getBannerPic();
	}

	public void getBannerPic() {
		// Whichever callback fires sends this one Message. When offline, what is set to ERROR,
		// no request is made and the message is sent at once.
		final Message msg = new Message();
		// Every path below overwrites 1 before sending, so the Handler never sees it.
		msg.what = 1;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = ERROR;
			handler.sendMessage(msg);
		} else {
			RequestParams params = new RequestParams();
			params.put("industryId", application.getIndustryid() + "");
			params.put("agentId", application.getAgentId() + "");
			MyRestClient.post("personaltailor/industryIndex", params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject response) {
					UtilsDebug.Log(TAG, response.toString());
					industryModel = JsonUtils.deserializeAsObject(response.toString(), IndustryModel.class);
					// The lists are stored whenever data is present, even if the code below turns
					// out nonzero.
					if (industryModel != null && industryModel.data != null) {
						application.setCategoryList(industryModel.data.getCategoryList());
						bannerList = industryModel.data.getActivityList();
					}
					// Only a parsed reply with code 0 counts as success.
					if (industryModel != null && industryModel.code == 0) {
						msg.what = SUCCEED;
					} else {
						msg.what = ERROR;
					}
					handler.sendMessage(msg);
				}
				
				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					// 5 matches no case in the handler and falls through to default, which only
					// hides the loading view.
					msg.what = 5;
					handler.sendMessage(msg);
					// The message goes out before the base handler runs.
					super.onFailure(e, errorResponse);
				}
				
				@Override
				public void onFailure(Throwable error, String content) {
					msg.what = 5;
					handler.sendMessage(msg);
				}

			});

		}
	}

	/**
	 * Built as an activity field, so it is bound to the main looper and handleMessage runs on the
	 * UI thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case SUCCEED:
				telNumber = industryModel.data.getPersonalTailorServicePhone();
				// The nested ifs have no braces; the else binds to the length test, so visibility
				// only changes when a number exists and the package type is 1, otherwise the state
				// from initTitle stays.
				if (telNumber != null)
					if (Utils.getPakageType() == 1)
						if (telNumber.length() > 0)
							leftQuickmarkBtn.setVisibility(View.VISIBLE);
						else
							leftQuickmarkBtn.setVisibility(View.GONE);
				// An empty banner list hides the whole banner block instead of showing an empty
				// gallery.
				if (bannerList.size() > 0)
					initViewPager(bannerList);
				else
					roor_relat.setVisibility(View.GONE);
				// The loading view is hidden here, and also on ERROR and failure.
				loading.setVisibility(View.GONE);
				break;
			case ERROR:
				loading.setVisibility(View.GONE);
				break;
			default:
				loading.setVisibility(View.GONE);
				break;
			}

		};
	};

	@Override
	public void initView() {
		// Read before initTitle, which hides the button in project mode when this stored number is
		// empty.
		telNumber = Myshared.getString("PERSONNALAGENT_TELPHONE", "");
		initTitle();
		loading = (LinearLayout) findViewById(R.id.theme_loading_layout);// 网络加载
		findViewById(R.id.rl_nail_yuyue).setOnClickListener(this);
		findViewById(R.id.rl_nail_zupin).setOnClickListener(this);
		findViewById(R.id.rl_nail_mj).setOnClickListener(this);
		findViewById(R.id.rl_nail_szhl).setOnClickListener(this);
		findViewById(R.id.rl_nail_hzzx).setOnClickListener(this);
		llFocusIndicatorContainer = (LinearLayout) findViewById(R.id.ll_focus_indicator_container);
		homePageGallery = (MyGallery) findViewById(R.id.banner_gallery);
		homePageGallery.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
		homePageGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Dots exist only for more than one banner; the adapter's huge count means
				// positions wrap, so with 3 banners position 7 selects dot 1, found by its id.
				if (bannerList.size() > 1) {
					int selIndex = position % bannerList.size();
					ImageView preSelImg = (ImageView) llFocusIndicatorContainer.findViewById(preSelImgIndex);
					preSelImg.setImageDrawable(getResources().getDrawable(R.drawable.circle_01));
					ImageView curSelImg = (ImageView) llFocusIndicatorContainer.findViewById(selIndex);
					curSelImg.setImageDrawable(getResources().getDrawable(R.drawable.circle_02));
					preSelImgIndex = selIndex;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		homePageGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			/**
			 * 点击图片获取相关内容
			 */
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				if (bannerList != null) {
					// Same wrap as the dots: position 4 of 3 banners opens banner 1.
					ProjectActivity projectActivity = bannerList.get(arg2 % bannerList.size());
					if (projectActivity != null) {
						Intent intent = new Intent(NailArtActivity.this, FavorableActivity.class);
						intent.putExtra("projectActivity", projectActivity);
						startActivity(intent);
					}
				}
			}
		});
	}

	private void initTitle() {
		back = (ImageView) findViewById(R.id.gohome_btn);
		titleName = (TextView) findViewById(R.id.title_name);
		leftQuickmarkBtn = (ImageView) findViewById(R.id.left_quickmark_btn);
		changecity = (TextView) findViewById(R.id.changecity);
		// Shown by default, then hidden below in project mode when no stored number exists.
		leftQuickmarkBtn.setVisibility(View.VISIBLE);
		if (flagProject) {
			back.setVisibility(View.GONE);
			changecity.setVisibility(View.VISIBLE);
			changecity.setText(Myshared.getString("personnallocationcity", ""));
			leftQuickmarkBtn.setImageResource(R.drawable.personal_toptel);
		} else {
			back.setVisibility(View.VISIBLE);
			leftQuickmarkBtn.setImageResource(R.drawable.top_gxxx_title);
		}
		changecity.setOnClickListener(this);
		back.setOnClickListener(this);
		leftQuickmarkBtn.setOnClickListener(this);
		if (flagProject && telNumber.length() <= 0) {
			leftQuickmarkBtn.setVisibility(View.GONE);
		}
		titleName.setText(getString(R.string.app_name));
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Refreshes the city label on return, since the city picker may have changed the stored
		// value.
		changecity.setText(Myshared.getString("personnallocationcity", ""));
	}

	/**
	 * banner图片等初始化
	 * 
	 * @param arrayList 图片列表
	 */
	private void initViewPager(List<ProjectActivity> arrayList) {

		homePageGallery.setAdapter(new ImageAdapter(this, arrayList));
		if (arrayList.size() > 1) {
			// Auto-scrolling is switched on only when there is something to scroll between.
			homePageGallery.setAutoGallery(true);
		}
		homePageGallery.setFocusable(true);
		InitFocusIndicatorContainer(arrayList);
	}

	/**
	 * 初始化焦点指示圈
	 * 
	 * @param projectList
	 */
	private void InitFocusIndicatorContainer(List<ProjectActivity> projectList) {
		// Clearing and resetting lets a reload rebuild the dots without stacking a second set.
		llFocusIndicatorContainer.removeAllViews();
		preSelImgIndex = 0;
		// A single banner needs no dots; otherwise all start unselected until the first selection
		// event marks one.
		if (projectList.size() == 1) {
			llFocusIndicatorContainer.setVisibility(View.GONE);
		} else {
			for (int i = 0; i < projectList.size(); i++) {
				ImageView dot = new ImageView(this);
				// The id equals the banner index so onItemSelected can look the dot up by index.
				dot.setId(i);
				dot.setScaleType(ImageView.ScaleType.FIT_XY);
				dot.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				dot.setPadding(5, 5, 5, 5);
				dot.setImageResource(R.drawable.circle_01);
				llFocusIndicatorContainer.addView(dot);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Until the page data has loaded, every click except back and city change is ignored.
		if ((industryModel == null || industryModel.data == null) && v.getId() != R.id.gohome_btn
				&& v.getId() != R.id.changecity)
			return;
		Intent intent = null;
		// Runs before the switch so the chosen category is in the application before any target
		// screen starts; ids that are not tiles leave it unchanged.
		getIndustryCategoryId(v.getId());
		switch (v.getId()) {
		// Project mode offers a call; otherwise it opens login or, when logged in, the account
		// screen with a back button.
		case R.id.left_quickmark_btn:
			if (flagProject) {
				showCallDialog();
			} else {
				if (!Myshared.isLogin()) {
					intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
				} else {
					intent = new Intent(this, MyActivity.class).putExtra("isshowback", true);
					startActivity(intent);
				}
			}

			break;
		case R.id.gohome_btn:

			finish();

			break;
		case R.id.rl_nail_yuyue:
			if (!Myshared.isLogin()) {
				intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent(this, OrderActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.rl_nail_zupin:
		case R.id.rl_nail_szhl:
		case R.id.rl_nail_mj:
		case R.id.rl_nail_hzzx:
			intent = new Intent(this, WorksActivity.class);
			startActivity(intent);
			break;

		case R.id.changecity:// 获取当前城市
			intent = new Intent(this, LocationCityActivity.class);
			// The result comes back through onActivityResult, which reloads only on result code
			// 200.
			startActivityForResult(intent, 0);
			break;
		}
	}

	private void showCallDialog() {
		ad = Utils.createAlertDialog(this, "", "是否允许拨打电话？", "取消", "拨打", new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ad.dismiss();
			}
		}, new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ad.dismiss();
				if (telNumber != null && telNumber.length() > 0)
					Utils.callPhone(NailArtActivity.this, telNumber, "meijia");
				else
					Utils.ShowToast(NailArtActivity.this, "联系方式未维护！");
			}
		});
	}

	/**
	 * Maps each tile to a fixed position in the loaded category list: booking and zupin to 0, mj
	 * to 1, hzzx to 3, szhl to 5, so szhl needs at least six categories.
	 */
	public void getIndustryCategoryId(int id) {
		switch (id) {
		case R.id.rl_nail_yuyue:
			application.setIndustryCategoryId(industryModel.data.getCategoryList().get(0).getId());
			break;
		case R.id.rl_nail_szhl:
			application.setIndustryCategoryId(industryModel.data.getCategoryList().get(5).getId());
			break;
		case R.id.rl_nail_zupin:
			application.setIndustryCategoryId(industryModel.data.getCategoryList().get(0).getId());
			break;
		case R.id.rl_nail_mj:
			application.setIndustryCategoryId(industryModel.data.getCategoryList().get(1).getId());
			break;
		case R.id.rl_nail_hzzx:
			application.setIndustryCategoryId(industryModel.data.getCategoryList().get(3).getId());
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result keeps the current data.
		if (resultCode == 200) {
			getBannerPic();
		}
	}

	/**
	 * Serves banner images to the gallery, reusing views through a holder kept in each view's tag.
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context _context;
		private List<ProjectActivity> list;
		private FinalBitmap finalBitmap;
		private Bitmap bitmap;

		public ImageAdapter(Context context, List<ProjectActivity> arrayList) {
			this._context = context;
			this.list = arrayList;
			finalBitmap = FinalBitmap.create(context);
			// One placeholder decoded once and passed as both bitmap arguments to display.
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_chat_error);
		}

		@Override
		public int getCount() {
			// A single banner reports 1 so it stays still; otherwise the count is
			// Integer.MAX_VALUE so the gallery can keep scrolling and every position is wrapped
			// with a modulo.
			return list.size() == 1 ? 1 : Integer.MAX_VALUE;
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

			ViewHolder holder;
			// A new ImageView sized to the banner is built only when no recycled view is offered.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = new ImageView(_context);
				((ImageView) convertView).setAdjustViewBounds(true);
				((ImageView) convertView).setScaleType(ImageView.ScaleType.CENTER_CROP);
				convertView.setLayoutParams(new Gallery.LayoutParams(width, height));
				holder.imageView = (ImageView) convertView;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (list.size() > 0) {
				// The size check avoids a modulo by zero; positions wrap the same way as in the
				// click handler.
				finalBitmap.display(holder.imageView, list.get(position % list.size()).getShowpic(), bitmap, bitmap);
			}
			return convertView;
		}

		private class ViewHolder {
			ImageView imageView;
		}
	}

}
