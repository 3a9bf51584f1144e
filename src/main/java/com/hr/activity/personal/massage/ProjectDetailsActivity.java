/*
 * Shows one service project passed in through the intent, lets the user pick a level and a head
 * count, and displays the resulting total price and total minutes. onCreate binds the views in
 * initView, then setData fills them from the Project. The plus/minus buttons and the level group
 * recompute the total through the shared fields levenMoney and money, while the count lives only
 * as text in tvProjectValue. Placing an order copies the count, money and project into the
 * application's shared order entity before opening the order screen, and onDestroy replaces that
 * entity. Favoriting posts to the server and updates the star icon through mHandler.
 */
package com.hr.activity.personal.massage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.hr.DHotelApplication;
import com.hr.activity.LoginActivity;
import com.hr.base.BaseActivity;
import com.hr.entity.OrdeSubmitEntity;
import com.hr.entity.personaltailor.Project;
import com.hr.net.MyRestClient;
import com.hr.util.AppManager;
import com.hr.util.Helper;
import com.hr.util.Myshared;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.hr.widgets.MultiLineRadioGroup;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalmevex.zibo.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONObject;

public class ProjectDetailsActivity extends BaseActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	/**
	 * Key of the Serializable intent extra that holds the Project shown here.
	 */
	public static final String PROJECT = "project";// 项目实体类
	protected static final String TAG = "ProjectDetailsActivity";
	private ImageView back;// 返回
	private ImageView ivWorkImg;// 图片
	private ImageView ivProjectPosture;// 坐/卧姿势
	private ImageView ivProjectJian;// 减
	private ImageView ivProjectJia;// 加
	private ImageView favirate;// 收藏
	private ImageView share;// 分享
	private TextView tvWorkTitle;// 项目名称
	private TextView tvWorkMoney;// 项目价格
	private TextView tvProjectTime;// 时间
	private TextView tvProjectLjyy;
	private TextView tvProjectValue;// 个数
	private TextView tvProjectDough;// 总金额
	private TextView tvProjectDate;// 时间
	private MultiLineRadioGroup content;// 服务技师等级
	private WebView tvProjectFwnr;// 服务内容
	private TextView tvProjectJjzz;
	private TextView tvProjectXdxz;// 下单须知
	private TextView tvProjectXiadan;// 下单
	private RadioGroup rgBar;// 选项卡
	private Bitmap bitmap;// 加载失败时的默认图片
	private FinalBitmap finalBitmap;// 图片类
	private Project project;// 项目实体类
	/**
	 * Total for the current count and level; it is also what gets stored into the order.
	 */
	private double money;// 钱数
	private DHotelApplication application;
	/**
	 * Unit price of the checked level, reset to 0.0 whenever the price map has no entry for that
	 * level's id.
	 */
	private Double levenMoney = 0.0;

	/**
	 * Applies a favorite result on the main thread. what 1000 is sent only after the server
	 * answers code "0", and arg1 tells which request it was: 0 for add and 1 for cancel. The icon
	 * and the project's favorites flag flip to match.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				if (msg.arg1 == 0) {
					favirate.setImageResource(R.drawable.xing);
					project.setFavorites(1);
					Utils.ShowToast(ProjectDetailsActivity.this, "收藏成功");
				} else {
					favirate.setImageResource(R.drawable.top_xing);
					project.setFavorites(0);
					Utils.ShowToast(ProjectDetailsActivity.this, "取消收藏");
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_project_details);
		AppManager.getAppManager().addActivity(this);
		application = (DHotelApplication) getApplicationContext();
		initView();
		// Views are bound before the extra is read so setData can fill them; with no project the
		// layout defaults stay and none of setData's listeners are attached.
		project = (Project) getIntent().getSerializableExtra(PROJECT);
		if (project != null) {
			setData();
		}
	}

	@Override
	public void initView() {
		super.initView();
		initTitle();
		ivWorkImg = (ImageView) findViewById(R.id.iv_project_pic);
		tvWorkTitle = (TextView) findViewById(R.id.tv_project_name);
		tvWorkMoney = (TextView) findViewById(R.id.tv_project_money);
		tvProjectTime = (TextView) findViewById(R.id.tv_project_time);
		ivProjectPosture = (ImageView) findViewById(R.id.iv_project_posture);
		tvProjectLjyy = (TextView) findViewById(R.id.tv_project_ljyy);
		content = (MultiLineRadioGroup) findViewById(R.id.content);
		ivProjectJian = (ImageView) findViewById(R.id.iv_project_jian);
		ivProjectJia = (ImageView) findViewById(R.id.iv_project_jia);
		tvProjectValue = (TextView) findViewById(R.id.tv_project_value);
		rgBar = (RadioGroup) findViewById(R.id.rg_bar);
		tvProjectFwnr = (WebView) findViewById(R.id.tv_project_fwnr);
		tvProjectJjzz = (TextView) findViewById(R.id.tv_project_jjzz);
		tvProjectXdxz = (TextView) findViewById(R.id.tv_project_xdxz);
		tvProjectXiadan = (TextView) findViewById(R.id.tv_project_xiadan);
		favirate = (ImageView) findViewById(R.id.favirate);
		tvProjectDough = (TextView) findViewById(R.id.tv_project_dough);
		tvProjectDate = (TextView) findViewById(R.id.tv_project_date);
		share = (ImageView) findViewById(R.id.share);
		share.setOnClickListener(this);
		rgBar.setOnCheckedChangeListener(this);
		ivProjectJian.setOnClickListener(this);
		ivProjectJia.setOnClickListener(this);
		tvProjectXiadan.setOnClickListener(this);
	}

	/**
	 * Needs initView to have run and project to be non-null. The first level is checked and priced
	 * here because the level listener is only registered further down in this method.
	 */
	public void setData() {
		finalBitmap = FinalBitmap.create(this);
		bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.img_chat_error);
		// The same error bitmap serves as both the loading and the failure placeholder.
		finalBitmap.display(ivWorkImg, project.getShowpic(), bitmap, bitmap);
		tvWorkTitle.setText(project.getTitle());
		tvWorkMoney.setText(""
				+ Utils.get2Double(project.getPrice().doubleValue()));// 项目单价
		if (project.getMassageInfo() != null) {
			String userPosition = project.getMassageInfo().getUserPosition();
			// Only the exact sitting or lying strings pick an icon; any other value leaves the
			// image as laid out.
			if (userPosition.equals("坐")) {
				ivProjectPosture.setImageResource(R.drawable.person_massage_zuo);
			} else if (userPosition.equals("卧")) {
				ivProjectPosture.setImageResource(R.drawable.person_massage_wo);
			}
		}
		tvProjectTime.setText(project.getServiceTime() + "分钟  ("
				+ project.getServiceMinimumNum() + "人起)");
		tvProjectLjyy.setVisibility(View.INVISIBLE);
		// Names are added in list order, so position i in content matches index i of getLevelList,
		// which the level listener relies on.
		if (project.getLevelList() != null) {
			List<String> list = new ArrayList<String>();
			for (int i = 0; i < project.getLevelList().size(); i++) {
				list.add(project.getLevelList().get(i).getNameFront());
			}
			content.addAll(list);
		}
		content.setItemChecked(0);
		loadingWeb(tvProjectFwnr);// 加载网页
		tvProjectFwnr.loadDataWithBaseURL(null, project.getDetails(),
				"text/html", "utf-8", null);
		// The count always starts at the project's minimum number of people.
		tvProjectValue.setText(project.getServiceMinimumNum() + "");
		tvProjectValue.setTextColor(getResources().getColor(R.color.tab_text));
		if (project != null && project.getMassageInfo() != null
				&& project.getMassageInfo().getPrices() != null) {
			// Prices map a level id to its unit price; a missing id yields null, treated as 0.0.
			// Example: a minimum of 2 and a unit price of 88.0 give money 176.0.
			levenMoney = project.getMassageInfo().getPrices()
					.get(project.getLevelList().get(0).getId());
			if (levenMoney == null) {
				levenMoney = 0.0;
			}
			money = project.getServiceMinimumNum() * levenMoney;
		}
		content
				.setOnCheckChangedListener(new MultiLineRadioGroup.OnCheckedChangedListener() {

					@Override
					public void onItemChecked(MultiLineRadioGroup group,
							int position) {
						if (project != null
								&& project.getMassageInfo() != null
								&& project.getMassageInfo().getPrices() != null) {
							levenMoney = project
									.getMassageInfo()
									.getPrices()
									.get(project.getLevelList().get(position)
											.getId());
							// The count is read back from the view text, which this class only
							// ever sets to whole numbers, so parseInt succeeds.
							int projectValue = Integer.parseInt(tvProjectValue
									.getText().toString());
							if (levenMoney == null) {
								levenMoney = 0.0;
							}
							money = projectValue * levenMoney;
							tvProjectDough.setText("价格: ￥" + Utils.get2Double(money));
						}
					}
				});
		// If any link of the price chain was null, money stays 0.0 and the total shows as zero.
		tvProjectDough.setText("价格: ￥" + Utils.get2Double(money));// 服务开始时的总价格
		// Total minutes are the minimum count times the service time, e.g. 2 × 60 = 120.
		tvProjectDate.setText("时间: "
				+ project.getServiceMinimumNum() * project.getServiceTime()
				+ "分钟");
		if (project != null && project.isFavorites() == 1) {
			favirate.setImageResource(R.drawable.xing);
		} else {
			favirate.setImageResource(R.drawable.top_xing);
		}
		favirate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logged-out users are sent to login; otherwise the current flag decides between
				// cancelling and adding.
				if (!Myshared.isLogin()) {
					Utils.ShowToast(ProjectDetailsActivity.this, "请先登录");
					Intent login = new Intent();
					login.putExtra("type", "no");
					login.setClass(ProjectDetailsActivity.this,
							LoginActivity.class);
					startActivity(login);
				} else {
					if (project != null && project.isFavorites() == 1) {
						cancleCollect();
					} else {
						collect();
					}
				}
			}
		});
	}

	/**
	 * 加载网页
	 */
	private void loadingWeb(WebView web) {
		WebSettings webSettings = web.getSettings();
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setJavaScriptEnabled(true);
		web.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		web.setVerticalScrollBarEnabled(false);
		web.setVerticalScrollbarOverlay(false);
		web.setHorizontalScrollBarEnabled(false);
		web.setHorizontalScrollbarOverlay(false);
		// An all-zero ARGB value is fully transparent, so the layout background shows through the
		// page.
		web.setBackgroundColor(Color.parseColor("#00000000"));

	}

	/**
	 * 取消收藏
	 */
	private void cancleCollect() {
		// The message is built before the request and filled in by the callback. It reaches
		// mHandler only when the server reports code "0". Offline, no request is made and nothing
		// is sent, so the icon stays unchanged.
		final Message msg = new Message();
		msg.what = 1;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;
		} else {
			msg.arg1 = 1;// 取消
			RequestParams params = new RequestParams();
			params.put("projectId", project.getId() + "");
			params.put("industryId", application.getIndustryid() + "");
			params.put("token", Myshared.getToken());
			MyRestClient.post("personaltailor/favoritesProjectCancel", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							UtilsDebug.Log(TAG, response.toString());
							if (response.optString("code").equals("0")) {
								msg.what = 1000;
								mHandler.sendMessage(msg);
							}
						}

						// Failures send no message, so the star and the favorites flag keep their
						// old state.
						@Override
						public void onFailure(Throwable error, String content) {
						}

						@Override
						public void onFailure(Throwable e,
								org.json.JSONObject errorResponse) {
							super.onFailure(e, errorResponse);
						}
					});
		}
	}

	/**
	 * 收藏
	 */
	private void collect() {
		// Mirrors cancleCollect with arg1 0 and the add endpoint, so mHandler sets the flag to 1
		// on success.
		final Message msg = new Message();
		msg.what = 1;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;
		} else {
			msg.arg1 = 0;// 收藏
			RequestParams params = new RequestParams();
			params.put("projectId", project.getId() + "");
			params.put("industryId", application.industryid + "");
			params.put("token", Myshared.getToken());
			MyRestClient.post("personaltailor/favoritesProjectOk", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							UtilsDebug.Log(TAG, response.toString());
							if (response.optString("code").equals("0")) {
								msg.what = 1000;
								mHandler.sendMessage(msg);
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
						}

						@Override
						public void onFailure(Throwable e,
								org.json.JSONObject errorResponse) {
							super.onFailure(e, errorResponse);
						}
					});
		}
	}

	/**
	 * 初始化Title view
	 */
	private void initTitle() {
		back = (ImageView) findViewById(R.id.gohome_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		((TextView) findViewById(R.id.title_name)).setText("项目信息");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gohome_btn:
			setResult(20);
			finish();
			break;
		case R.id.iv_project_jian:
			// Minus never drops below the project minimum: 5 becomes 4, while 2 with a minimum of
			// 2 stays 2.
			int parseJian = Integer.parseInt(tvProjectValue.getText()
					.toString());
			tvProjectValue
					.setText(parseJian > project.getServiceMinimumNum() ? parseJian - 1
							+ ""
							: project.getServiceMinimumNum() + "");
			change();
			break;
		case R.id.iv_project_jia:
			int parseJia = Integer
					.parseInt(tvProjectValue.getText().toString());
			// Plus caps the count at 99: 98 becomes 99, and 99 stays 99.
			tvProjectValue.setText(parseJia < 99 ? parseJia + 1 + "" : "99");
			change();
			break;
		case R.id.tv_project_xiadan:
			if (!Myshared.isLogin()) {
				Utils.ShowToast(ProjectDetailsActivity.this, "请先登录");
				Intent login = new Intent();
				login.putExtra("type", "no");
				login.setClass(ProjectDetailsActivity.this, LoginActivity.class);
				startActivity(login);
			} else {
				// An order needs a checked level, since money was priced from one.
				if (content.getCheckedValues() == null
						|| content.getCheckedValues().size() == 0) {
					Utils.ShowToast(this,
							"请选择" + getResources().getString(R.string.affername)
									+ "等级!");
					return;
				}
				// The order screen's intent carries no extras. The count, total and project travel
				// through the application's shared ordeSubmit, which onDestroy later replaces.
				application.ordeSubmit.setOrderType(0);
				application.ordeSubmit.setOrderNum(Integer
						.parseInt(tvProjectValue.getText().toString()));
				application.ordeSubmit.setMoney(money);
				application.ordeSubmit.setProject(project);
				Intent intent = new Intent(ProjectDetailsActivity.this,
						PlaceAnOrderActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.share:
			// Sharing happens only when a non-empty "weixinid" is stored. The artificer's real
			// name is sent, or "" when there is none.
			if (!Myshared.getString("weixinid", "").equals("")) {
				if (project != null) {
					Utils.sharePrivateContent(5, project.getId() + "", this,
							project.getArtificer() == null ? "" : project
									.getArtificer().getRealname(),
							project.getTitle(), project.getShowpic());
				}
			}
			break;
		}
	}

	/**
	 * Recomputes the total price and minutes from the count text and the last unit price held in
	 * levenMoney, without rereading the level. Example: count 3, levenMoney 88.0 and service time
	 * 60 give 264.0 and 180 minutes.
	 */
	public void change() {
		int count = Integer.parseInt(tvProjectValue.getText().toString());
		money = count * levenMoney;
		int totalMinutes = count * project.getServiceTime();
		tvProjectDough.setText("价格: ￥" + Utils.get2Double(money));
		tvProjectDate.setText("时间: " + totalMinutes + "分钟");
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Shows exactly one of the three panes. The third fills the notes format string with the
		// affername resource before showing it.
		switch (group.getCheckedRadioButtonId()) {
		case R.id.rb_start:
			tvProjectFwnr.setVisibility(View.VISIBLE);
			tvProjectJjzz.setVisibility(View.GONE);
			tvProjectXdxz.setVisibility(View.GONE);
			break;
		case R.id.rb_fj:
			tvProjectFwnr.setVisibility(View.GONE);
			tvProjectJjzz.setVisibility(View.VISIBLE);
			tvProjectXdxz.setVisibility(View.GONE);
			break;
		case R.id.rb_rm:
			tvProjectFwnr.setVisibility(View.GONE);
			tvProjectJjzz.setVisibility(View.GONE);
			String notesFormat = getResources().getString(
					R.string.tv_project_xdxz);
			tvProjectXdxz.setText(String.format(notesFormat, getResources()
					.getString(R.string.affername)));
			tvProjectXdxz.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Replaces the application-wide order entity with a new one, dropping the count, money and
		// project this screen stored.
		super.onDestroy();
		if (application != null) {
			application.ordeSubmit = new OrdeSubmitEntity();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back acts like the title back button, setting result 20 and finishing, yet the event
		// still goes on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(20);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
