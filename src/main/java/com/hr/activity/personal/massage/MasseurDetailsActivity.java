/*
 * Shows one artificer's profile and lists their service projects so the user can pick one and
 * start an order. The Artificer arrives as a serializable intent extra under ARTIFICER. setData
 * fills a list header with it, while loadData posts a search request whose result goes through
 * mHandler into ProjectMasseurListAdapter. Tapping a list row records the choice in the adapter's
 * flagId and flagPosition. The order button reads those fields, opens OrderFormDialog, then stores
 * the chosen project, artificer, count and money in the application-wide ordeSubmit before opening
 * PlaceAnOrderActivity. Favouriting updates the icon at once and restoreFavorite rolls it back if
 * the request fails.
 */
package com.hr.activity.personal.massage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hr.DHotelApplication;
import com.hr.activity.LoginActivity;
import com.hr.activity.mypersonal.NailArtCommentListActivity;
import com.hr.adapter.ProjectMasseurListAdapter;
import com.hr.base.BaseActivity;
import com.hr.entity.OrdeSubmitEntity;
import com.hr.entity.personaltailor.Artificer;
import com.hr.entity.personaltailor.Order;
import com.hr.entity.personaltailor.Project;
import com.hr.entity.personaltailor.ServiceScope;
import com.hr.entity.personaltailor.po.PtOrderDetails;
import com.hr.httpmodel.personaltailor.ProjectListModel;
import com.hr.net.MyRestClient;
import com.hr.util.AppManager;
import com.hr.util.Helper;
import com.hr.util.JsonUtils;
import com.hr.util.Myshared;
import com.hr.util.OrderFormDialog;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.hr.widgets.XListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.jalmevex.zibo.R;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONObject;

/**
 * 
 * @类描述：个人技师详情
 */
public class MasseurDetailsActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener

{
	protected static final String TAG = "MasseurDetailsActivity";
	private LinearLayout llAllComment;
	private LinearLayout llRenzheng;
	private ImageView civCoverPic;// 头像
	private TextView username;// 名字
	private TextView tvNailNum;
	private TextView grade;// 等级
	private TextView curprice;// 均价
	private TextView tvProjectSex, tv_project_order_number;// 性别、订单数
	private TextView tvProjectAddress;
	private TextView tvProjectDistance;
	private RelativeLayout rlLevel;
	private ImageView down_up;// 展开/收起简介
	private TextView tvMasseurFwfw;// 服务范围
	private TextView tvMasseurGzjy;// 工作经验
	private ImageView back;// 返回
	private LinearLayout themeLoadingLayout;
	private boolean firstLoad = true;
	private XListView lvIncome;
	private TextView tvMasseurPlnum, tv_masseur_goodnum, masseur_info;
	private RadioButton rb_start;
	private RadioGroup rgBar;
	private Button btnMasseur;
	private ProjectListModel projectListModel;
	private ProjectMasseurListAdapter projectMasseurListAdapter;
	private ImageView share;
	private boolean isopen;
	/**
	 * Intent extra key under which callers must put a non-null Artificer; initTitle and setData
	 * dereference it without a check.
	 */
	public final static String ARTIFICER = "artificer";
	private Artificer artificer;
	private ImageView favirate;
	private FinalBitmap finalBitmap;
	private Bitmap decodeResource;
	private DisplayImageOptions options;
	private DHotelApplication application;

	/**
	 * Builds the image options and reads the artificer before initView, because initView loads
	 * data and fills views from it. The avatar shows head_icon while loading, for an empty URI and
	 * on failure, is cached in memory and on disk, and is drawn with rounded corners of radius
	 * 120.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_masseur_details);
		AppManager.getAppManager().addActivity(this);
		application = (DHotelApplication)getApplicationContext() ;
		finalBitmap = FinalBitmap.create(this) ;
		decodeResource = BitmapFactory.decodeResource(this.getResources() , R.drawable.img_chat_error) ;
		artificer = (Artificer) this.getIntent().getSerializableExtra(ARTIFICER);
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.head_icon).showImageForEmptyUri(R.drawable.head_icon).showImageOnFail(R.drawable.head_icon).cacheInMemory(true).cacheOnDisc(true)
		.displayer(new RoundedBitmapDisplayer(120)).build();
		initView();
	}

	/**
	 * 
	 * @方法描述： 初始化数据
	 */
	@Override
	public void initView()
	{
		super.initView();
		initTitle();
		lvIncome = (XListView) findViewById(R.id.lv_income);
		projectMasseurListAdapter = new ProjectMasseurListAdapter(this);
		View headerView = LayoutInflater.from(this).inflate(R.layout.layout_masseur_head, null);
		lvIncome.addHeaderView(headerView);
		civCoverPic = (ImageView) headerView.findViewById(R.id.iv_project_pic);
		username = (TextView) headerView.findViewById(R.id.tv_project_name);
		tvNailNum = (TextView) headerView.findViewById(R.id.tv_project_num);
		grade = (TextView) headerView.findViewById(R.id.tv_project_grade);
		curprice = (TextView) headerView.findViewById(R.id.tv_project_money);
		tvProjectSex = (TextView) headerView.findViewById(R.id.tv_project_sex);
		tv_project_order_number = (TextView) headerView.findViewById(R.id.tv_project_order_number);
		rlLevel = (RelativeLayout) headerView.findViewById(R.id.rl_level);
		tvProjectAddress = (TextView) headerView.findViewById(R.id.tv_project_address);
		tvProjectDistance = (TextView) headerView.findViewById(R.id.tv_project_distance);
		tvMasseurFwfw = (TextView) headerView.findViewById(R.id.tv_masseur_fwfw);
		tvMasseurGzjy = (TextView) headerView.findViewById(R.id.tv_masseur_gzjy);
		tvMasseurPlnum = (TextView) headerView.findViewById(R.id.tv_masseur_plnum);
		tv_masseur_goodnum = (TextView) headerView.findViewById(R.id.tv_masseur_goodnum);
		rb_start = (RadioButton) headerView.findViewById(R.id.rb_start);
		themeLoadingLayout = (LinearLayout) findViewById(R.id.theme_loading_layout);
		rgBar = (RadioGroup) headerView.findViewById(R.id.rg_bar);
		btnMasseur = (Button) findViewById(R.id.btn_masseur);
		llAllComment = (LinearLayout) headerView.findViewById(R.id.ll_all_comment);
		llRenzheng = (LinearLayout) headerView.findViewById(R.id.ll_renzheng);
		share = (ImageView) findViewById(R.id.share);
		down_up = (ImageView) headerView.findViewById(R.id.down_up);
		down_up.setOnClickListener(this);
		masseur_info = (TextView) headerView.findViewById(R.id.masseur_info);
		share.setOnClickListener(this);
		btnMasseur.setOnClickListener(this);
		rgBar.setOnCheckedChangeListener(this);
		lvIncome.setPullLoadEnable(false);
		lvIncome.setPullRefreshEnable(false);
		llAllComment.setOnClickListener(this);
		llRenzheng.setOnClickListener(this);
		// Loads the default project ordering (numType 0), the same value onCheckedChanged sends
		// for rb_start.
		loadData(0);
		lvIncome.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Positions 0 and 1 are not project rows, so taps on them are ignored; position 2
				// maps to adapter index 0.
				if (arg2 < 2) {
					return;
				}
				// 列表前有两个头部视图，位置需减 2
				Integer id = projectMasseurListAdapter.getItem(arg2 - 2).getId();
				projectMasseurListAdapter.flagPosition = arg2 - 2;
				
				// Tapping the selected project again deselects it by resetting flagId to -1, the
				// value the order button treats as "nothing chosen". flagPosition is still updated
				// here.
				if (projectMasseurListAdapter.flagId == id.intValue()) {
					projectMasseurListAdapter.flagId = -1;
					projectMasseurListAdapter.notifyDataSetChanged();
				} else {
					projectMasseurListAdapter.flagId = id;
					projectMasseurListAdapter.notifyDataSetChanged();
					}

				
			}
		});
		setData();

	}
	
	/**
	 * Copies the artificer's profile into the header views and wires the favourite star; it uses
	 * the artificer passed in by the intent, not data from loadData.
	 */
	public void setData() {
		imageLoader.displayImage(artificer.getShowpic() , civCoverPic,options) ;
		masseur_info.setText(artificer.getIntro());
		username.setText(artificer.getRealname());
		tv_project_order_number.setText(artificer.getCountOrder() + "单");
		curprice.setText("均价: ￥" + Utils.get2Double(artificer.getAveragePrice()));
		if (artificer.getSex() == 1) {
			tvProjectSex.setText("男");
		} else {
			tvProjectSex.setText("女");
		}
		grade.setText(artificer.getLevelName());
		// Only level names containing "特级" get the special colour and background; other levels
		// keep the layout's defaults.
		if(artificer.getLevelName().contains("特级")){
			grade.setTextColor(this.getResources().getColor(R.color.level_Top));
			rlLevel.setBackground(this.getResources().getDrawable(R.drawable.person_massage_text_level));
		}
		// An empty location is shown as "未知".
		tvProjectAddress.setText(artificer.getLocation().equals("") ? "未知" : artificer.getLocation());
		String address = "服务范围: ";
		if (artificer.getScopeList() != null) {
			// Joins area names with "、" and puts none after the last one, so areas A and B give
			// "服务范围: A、B". A null list leaves just the prefix.
			for (int i = 0; i < artificer.getScopeList().size(); i++) {
				ServiceScope serviceScope = artificer.getScopeList().get(i);
				if (i < artificer.getScopeList().size() - 1) {
					address += serviceScope.getAreaName() + "、";
				} else {
					address += serviceScope.getAreaName();
				}
			}
		}
		tvMasseurFwfw.setText(address);
		tvMasseurGzjy.setText("工作经验: " + artificer.getWorkExperience());
		// The shown total and the divisor below both use countGeneral + countGood + countBad.
		tvMasseurPlnum.setText("全部评价(" + (artificer.getCountGeneral() + artificer.getCountGood() + artificer.getCountBad()) + ")");
		if (artificer.getCountGeneral() + artificer.getCountGood() + artificer.getCountBad() == 0) {
			tv_masseur_goodnum.setText("0%好评率");// 好评率
		} else {
			int goodnum = (artificer.getCountGood() * 100 / (artificer.getCountGeneral() + artificer.getCountGood() + artificer.getCountBad()));
			tv_masseur_goodnum.setText(goodnum + "%好评率");// 好评率
		}
		Double distance = artificer.getDistance();
		// The Double is unboxed here; zero or negative distances hide the distance view instead of
		// showing "0.00公里".
		if(distance <= 0) {
			tvProjectDistance.setVisibility(View.GONE);
		}else {
			tvProjectDistance.setVisibility(View.VISIBLE);
			tvProjectDistance.setText(Utils.get2Double(distance) + "公里");
		}
		favirate = (ImageView) findViewById(R.id.favirate);
		// Favorites value 1 means favourited and shows the filled star; any other value shows the
		// outline star.
		if (artificer != null&&artificer.isFavorites()==1) {
			favirate.setImageResource(R.drawable.xing);
		}else {
			favirate .setImageResource(R.drawable.top_xing);
		}
		favirate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Logged-out users are sent to LoginActivity and the favourite state is left
				// unchanged.
				if (!Myshared.isLogin()) {
					Utils.ShowToast(MasseurDetailsActivity.this ,"请先登录");
					Intent login = new Intent();
					login.putExtra("type", "no");
					login.setClass(MasseurDetailsActivity.this ,LoginActivity.class);
					startActivity(login);
				}else if (artificer != null&&artificer.isFavorites()==1) {
					favirate.setImageResource(R.drawable.top_xing);
					Utils.ShowToast(MasseurDetailsActivity.this ,"取消收藏");
					artificer.setFavorites(0);
					cancleCollect();
				}else {
					favirate.setImageResource(R.drawable.xing);
					Utils.ShowToast(MasseurDetailsActivity.this ,"收藏成功");
					artificer.setFavorites(1);
					collect() ;
				}
				
			}
		});
	}
	
	/**
	 * Puts the artificer's favourite flag and star icon back to the given state and shows a
	 * failure toast, which follows the success toast the click already showed.
	 */
	private void restoreFavorite(int state) {
		artificer.setFavorites(state);
		favirate.setImageResource(state == 1 ? R.drawable.xing : R.drawable.top_xing);
		Utils.ShowToast(this, "操作失败");
	}
	
	/**
	 * Without a connection no request is sent and the flag goes straight back to favourited.
	 * onSuccess only logs the reply, so a reply with any code leaves the unfavourited state in
	 * place.
	 */
	private void cancleCollect() {
		Message msg = new Message();
		msg.what = 1;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;
			restoreFavorite(1);
		} else {
			RequestParams params = new RequestParams();
			params.put("artificerId", ""+artificer.getId());
			params.put("industryId", ""+ application.getIndustryid());
			params.put("token", Myshared.getToken());
			MyRestClient.post("personaltailor/favoritesArtificerCancel", params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject ob1) {
					UtilsDebug.Log("MasseurDetailsActivity", ob1.toString());
				}

				@Override
				public void onFailure(Throwable error, String content) {
					restoreFavorite(1);
				}

				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					restoreFavorite(1);
					super.onFailure(e, errorResponse);

				}

			});
		}
	}
	
	/**
	 * Mirror of cancleCollect against the favoritesArtificerOk endpoint; a failure puts the flag
	 * back to 0.
	 */
	private void collect() {
		Message msg = new Message();
		msg.what = 1;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;
			restoreFavorite(0);
		} else {
			RequestParams params = new RequestParams();
			params.put("artificerId", ""+artificer.getId());
			params.put("industryId", ""+ application.getIndustryid());
			params.put("token", Myshared.getToken());
			MyRestClient.post("personaltailor/favoritesArtificerOk", params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject ob1) {
					UtilsDebug.Log("MasseurDetailsActivity", ob1.toString());
				}

				@Override
				public void onFailure(Throwable error, String content) {
					restoreFavorite(0);
				}

				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					restoreFavorite(0);
					super.onFailure(e, errorResponse);

				}

			});
		}
	}

	/**
	 * Must run after the artificer is read in onCreate, since the title shows the artificer's real
	 * name.
	 */
	private void initTitle()
	{
		back = (ImageView) findViewById(R.id.gohome_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		TextView titleName = (TextView) findViewById(R.id.title_name);// 标题
		titleName.setText(artificer.getRealname());
	}

	/**
	 * 
	 * @方法描述： 监听点击出发
	 */
	@Override
	public void onClick(View arg0)
	{
		switch (arg0.getId())
		{
		case R.id.btn_masseur: //下单
			// Ordering requires login and a selected project; flagPosition is trusted only when
			// flagId is not -1.
			if(!Myshared.isLogin()){
				Utils.ShowToast(this ,"请先登录");
				Intent intent = new Intent();
				intent.putExtra("type", "no");
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
			}else if (projectMasseurListAdapter.flagId == -1){
				Utils.ShowToast(this, "请选择服务项目!");
			}else{
				final Project item = projectMasseurListAdapter.getItem(projectMasseurListAdapter.flagPosition) ;
				OrderFormDialog ofd = new OrderFormDialog(this,item);
				ofd.setOnNotLocationListener(new OrderFormDialog.OnNotLocationListener() {
					
					@Override
					public void clickOpenlocation(int num ,double money) {
						application.ordeSubmit.setOrderType(1) ;
						application.ordeSubmit.setProject(item) ;
						application.ordeSubmit.setArtificer(artificer);
						application.ordeSubmit.setOrderNum(num) ;
						application.ordeSubmit.setMoney(money) ;
						Intent intent = new Intent(MasseurDetailsActivity.this ,PlaceAnOrderActivity.class) ;
						startActivity(intent);
					}
					
					@Override
					public void clickCancel() {
						
					}
				});
				ofd.show();
			}
			break;
		case R.id.gohome_btn:// 返回按钮
			// Both this button and the back key finish with result code 20.
			Intent intent = new Intent();
			setResult(20, intent);
			finish();
			break;
		case R.id.down_up:// 展开/收起简介
			// isopen tracks whether the intro is expanded; each tap flips it together with the
			// arrow image and the intro's visibility.
			if (isopen)
			{
				down_up.setBackgroundResource(R.drawable.detail_down);
				masseur_info.setVisibility(View.GONE);
				isopen = false;
			}
			else
			{
				down_up.setBackgroundResource(R.drawable.detail_up);
				masseur_info.setVisibility(View.VISIBLE);
				isopen = true;
			}
			break;
		case R. id.ll_renzheng:

			Intent intent2 = new Intent(this, AuthenticationActivity.class);
			intent2.putExtra("authentication", artificer.getAuthentication());
			startActivity(intent2); 
			break;
		case R.id.ll_all_comment:
			// Builds a stand-alone Order holding one empty detail, with the order id and project
			// id set to 0 and only the artificer id taken from real data, and passes it as "data"
			// to the comment list.
			PtOrderDetails detail = new PtOrderDetails();
			Order order = new Order();
			ArrayList<PtOrderDetails> list = new ArrayList<PtOrderDetails>();
			list.add(detail);
			order.setDetailsList(list);
			order.setArtificerId(artificer.getId());
			order.setId(0);
			order.getDetailsList().get(0).setProjectId(0);
			Intent intent3 = new Intent(this, NailArtCommentListActivity.class);
			intent3.putExtra("data", order);
			startActivity(intent3);
			break;
		case R.id.share:// 分享
			// Sharing happens only when a non-empty "weixinid" is stored in Myshared; otherwise
			// the tap does nothing.
			Boolean IsInstallWeixin = !(Myshared.getString("weixinid", "").equals(""));
			if (IsInstallWeixin && artificer !=null) {
				Utils.sharePrivateContent(10, artificer.getId()+"", this, artificer.getRealname(), "",
						artificer.getShowpic());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * @方法描述： 加载技师服务项目数据
	 */
	public void loadData(final int type)
	{
		// One Message per request; each callback sets its what and sends it once.
		final Message msg = new Message();
		msg.what = 1;
		if (!Helper.checkConnection(this))
		{
			msg.what = 0;
		}
		else
		{
			RequestParams params = new RequestParams();
			params.put("agentId", ""+application.agentId);
			params.put("artificerId", artificer.getId()+"");
			params.put("industryId", ""+application.industryid);
			params.put("industryCategoryId", ""+application.industryCategoryId);
			params.put("pageno", "1");
			params.put("numType", ""+type);
			params.put("pagesize", "9999");
			params.put("cityId", ""+Myshared.getInt("personnal_cityid", 0));
			MyRestClient.post("personaltailor/searchProjectPage", params, new JsonHttpResponseHandler()
			{
				@Override
				public void onSuccess(JSONObject ob1)
				{
					UtilsDebug.Log("BindBankCardActivity", ob1.toString());
					// Only code "0" stores the parsed model and sends 1000; other codes and
					// failures send 5, which mHandler ignores.
					if (ob1.optString("code").equals("0"))
					{
						projectListModel = JsonUtils.deserializeAsObject(ob1.toString(), ProjectListModel.class);
						msg.what = 1000;
					}
					else
					{
						msg.what = 5;
					}
					mHandler.sendMessage(msg);
				}

				@Override
				public void onFailure(Throwable error, String content)
				{
					msg.what = 5;
					mHandler.sendMessage(msg);
				}

				@Override
				public void onFailure(Throwable e, JSONObject errorResponse)
				{
					msg.what = 5;
					mHandler.sendMessage(msg);
					super.onFailure(e, errorResponse);

				}

			});
		}
	}

	/**
	 * Shared Universal Image Loader singleton used by setData for the avatar.
	 */
	protected ImageLoader imageLoader=ImageLoader.getInstance();

	/**
	 * Runs on the main thread and reads projectListModel, which the success callback writes just
	 * before sending 1000.
	 */
	Handler mHandler = new Handler()
	{

		@Override
		public void handleMessage(android.os.Message msg)
		{
			switch (msg.what)
			{
			case 1000:
				// The loading layout is hidden only after the first successful load; later reloads
				// from the radio group skip this.
				if (firstLoad)
				{
					themeLoadingLayout.setVisibility(View.GONE);
					firstLoad = false;
				}
				// Each successful load replaces the adapter's data and sets the adapter on the
				// list again.
				projectMasseurListAdapter.setArrayList(projectListModel.data);
				lvIncome.setAdapter(projectMasseurListAdapter);
				break;
			}
		}

	};

	@Override
	public void onCheckedChanged(RadioGroup arg0, int arg1)
	{
		// Reads the checked id from the group instead of arg1 and maps the four tabs to numType 0
		// to 3; any other id triggers no load.
		switch (arg0.getCheckedRadioButtonId())
		{
		case R.id.rb_start:
			loadData(0);
			break;
		case R.id.rb_fj:
			loadData(1);
			break;
		case R.id.rb_rm:
			loadData(2);
			break;
		case R.id.rb_gd:
			loadData(3);
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(application != null) {
			application.ordeSubmit = new OrdeSubmitEntity() ;  
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets result 20 and finishes, then still passes the key to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(20);
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
