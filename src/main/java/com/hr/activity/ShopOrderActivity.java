/*
 * Shows one shop's dishes as a paged, pull-to-refresh list that can be filtered by category from a
 * right-hand sliding menu. Tapping a dish picture adds the dish to an order list shared with
 * ShopsActivity through a static field. On startup the activity fetches the categories
 * asynchronously, and the success message runs setValue, which builds the adapters and requests
 * the first page. getOrderList appends each page to arrayList and reports back through mHandler,
 * which refreshes the rows, the order count and the loading indicators. Adding a dish raises its
 * count, redraws the rows and plays a falling-ball animation toward the order button, and that
 * button opens MyNowOrderActivity.
 */
package com.hr.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.hr.adapter.CaiSortAdapter;
import com.hr.base.BaseActivity;
import com.hr.entity.OrderEntity;
import com.hr.entity.OrderProductEntity;
import com.hr.net.HttpRequester;
import com.hr.net.HttpRespons;
import com.hr.net.MyRestClient;
import com.hr.net.ServerUrl;
import com.hr.util.AppManager;
import com.hr.util.FinalLoad;
import com.hr.util.Helper;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.hr.widgets.XListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.slidingmenu.lib.SlidingMenu;
import com.umeng.analytics.MobclickAgent;
import com.jalmevex.zibo.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps two lists: arrayList holds the dishes loaded so far for the current category and backs the
 * list adapter, while orderEntityList holds the dishes the user has added, each carrying its own
 * count string.
 */
public class ShopOrderActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView back;
	private TextView title;
	protected ImageView imageView;
	private Dialog zidongbofangDialog;
	private int width;
	private XListView listView;
	private ListView listmenu;
	/**
	 * Categories from the server, kept in the same order as datalist so that one menu position
	 * indexes both lists.
	 */
	private ArrayList<OrderProductEntity> arrayListOrderType;
	private ArrayList<String> datalist;
	private LinearLayout loading;
	private OrderListAdapter orderListAdapter;
	private ArrayList<OrderEntity> arrayList;
	SlidingMenu menu;
	private TextView order_Number;
	public static ArrayList<OrderEntity> orderEntityList;
	private static final String TAG = null;
	protected ImageView buyImg;
	private ViewGroup anim_mask_layout;// 动画层
	Button my_order;
	private Animation animation;// 添加动画
	/**
	 * True when the launching intent supplied a category; catid then starts from that category and
	 * the category button is hidden.
	 */
	private boolean islianjie;
	/**
	 * Defaults to true; when it is false, tapping an available dish only shows a toast and adds
	 * nothing.
	 */
	private boolean isOrder;
	private TextView list_type;
	private String model;
	Context context;
	private TextView addAnimation;
	private String shopid;

	/**
	 * These are the what codes of mHandler messages; the codes 114 and 115 report the success and
	 * failure of the category request.
	 */
	private static final int GETCATID_ERROR = 0;
	protected static final int GETCATID_SUS = 1;

	/**
	 * One-based page number for the next request; onLoadMore raises it, refresh and category
	 * changes reset it to 1, and a failed load lowers it again.
	 */
	protected int curpage = 1;

	// ---------------------------------------------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		AppManager.getAppManager().addActivity(this);
		model = getIntent().getStringExtra("model");
		isOrder = getIntent().getBooleanExtra("isOrder", true);
		islianjie = getIntent().getBooleanExtra("islianjie", false);
		// catid is taken from the intent only when islianjie is set; otherwise it keeps its empty
		// default.
		if (islianjie)
			catid = getIntent().getStringExtra("shopordertype");
		context = ShopOrderActivity.this;
		initView();
	}

	@Override
	public void initView() {
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Screen width in pixels, used to centre the animation's start point and to size the
		// dialog.
		width = windowManager.getDefaultDisplay().getWidth();
		loading = (LinearLayout) findViewById(R.id.theme_loading_layout);
		animation = AnimationUtils.loadAnimation(this, R.anim.applaud_animation);
		addAnimation = (TextView) findViewById(R.id.addAnimation);
		my_order = (Button) findViewById(R.id.my_order);
		my_order.setOnClickListener(this);

		// shopid must be read before getOrderTypeList below, because that request sends it.
		shopid = getIntent().getStringExtra("shopid");
		initTitle();
		initsilingmenu();
		arrayList = new ArrayList<OrderEntity>();
		arrayListOrderType = new ArrayList<OrderProductEntity>();
		// This call is asynchronous; the dish list is only requested after it succeeds and
		// mHandler calls setValue.
		getOrderTypeList();// 获取订单类型
		order_Number = (TextView) findViewById(R.id.order_num);
		listView = (XListView) findViewById(R.id.list_order);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		// The fresh list is replaced on the next line by ShopsActivity's static list, so both
		// activities hold the same list object and dishes added here show up there. If that field
		// is null, UpdateNumber skips its work.
		orderEntityList = new ArrayList<OrderEntity>();
		orderEntityList = ShopsActivity.orderEntityList;
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}
		});
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Clearing first means the refreshed first page replaces the rows instead of being
				// appended after them.
				arrayList.clear();
				if (orderListAdapter != null) {
					orderListAdapter.notifyDataSetChanged();
				}
				curpage = 1;
				getOrderList(catid);

			}

			@Override
			public void onLoadMore() {
				// The next page is appended to arrayList; if the load fails, mHandler lowers
				// curpage again so the same page is asked for next time.
				curpage++;
				getOrderList(catid);

			}
		});

		super.initView();
	}

	/**
	 * Ends whichever refresh or load-more indicator XListView is showing; mHandler calls this
	 * after both success and error results.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	};

	/**
	 * 是否已存在该订单内
	 * 
	 * @param productid
	 * @return boolean
	 */
	protected boolean ishaveProductid(String productid) {
		// Besides answering the question, this increments the matched entry's count, so a true
		// result means the dish has already been counted once more; for example, a count of "2"
		// becomes "3". The count is parsed from a string, so a non-numeric value throws
		// NumberFormatException.
		for (OrderEntity oe : orderEntityList) {
			if (oe.getProductid().equals(productid)) {
				oe.setProductmum((Integer.parseInt(oe.getProductmum()) + 1)
						+ "");
				return true;
			}

		}
		return false;
	}

	/**
	 * Runs from mHandler once the categories have loaded; it builds the list adapter over
	 * arrayList, fills the side menu and then asks for the first page.
	 */
	@Override
	public void setValue() {
		orderListAdapter = new OrderListAdapter(this, arrayList);
		listView.setAdapter(orderListAdapter);
		datalist = new ArrayList<String>();
		// Menu labels are taken in the same order as arrayListOrderType, so a clicked position
		// maps back to its category.
		for (int i = 0; i < arrayListOrderType.size(); i++) {
			datalist.add(arrayListOrderType.get(i).getCategroyname());
		}
		listmenu.setAdapter(new CaiSortAdapter(this, datalist));
		super.setValue();
		// Uses the current catid, so a category passed in through the intent filters the first
		// load.
		getOrderList(catid);
	}

	/**
	 * 初始化侧边栏
	 */
	private void initsilingmenu() {
		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.RIGHT);
		// TOUCHMODE_MARGIN lets the menu open only by a drag that starts at the screen edge.
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeEnabled(true);
		menu.setFadeDegree(0.35f);
		menu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
		menu.setMenu(R.layout.slide_menu);
		View menuroot = menu.getMenu();
		Button btn = (Button) menuroot.findViewById(R.id.all);
		listmenu = (ListView) menuroot.findViewById(R.id.listmenu);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				loading.setVisibility(View.VISIBLE);
				// Emptying catid makes later refresh and load-more calls also request without a
				// category.
				catid = "";
				curpage = 1;
				arrayList.clear();
				getOrderList("");
				menu.toggle();
			}
		});
		listmenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				menu.toggle();
				curpage = 1;
				arrayList.clear();
				loading.setVisibility(View.VISIBLE);
				// Positions line up with datalist because setValue built datalist from this same
				// list, in order.
				catid = arrayListOrderType.get(arg2).getCatid();

				getOrderList(catid);
				orderListAdapter.notifyDataSetChanged();
			}
		});

	}

	/**
	 * Category sent with every list request; it is kept here so that refresh and load-more reuse
	 * it, and it is empty when no category has been chosen.
	 */
	protected String catid = "";

	/**
	 * 初始化头部标题
	 */
	private void initTitle() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("菜品");
		back = (ImageView) findViewById(R.id.gohome_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		list_type = (TextView) findViewById(R.id.list_type_text);
		// The category button is hidden when the intent has already fixed a category.
		if (!islianjie) {
			list_type.setVisibility(View.VISIBLE);
		} else {
			list_type.setVisibility(View.GONE);
		}
		list_type.setOnClickListener(this);

	}

	/**
	 * Adds a transparent layer the size of the window on top of the decor view, so the animated
	 * ball can fly over every other view.
	 */
	private ViewGroup createAnimLayout() {
		ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
		LinearLayout animLayout = new LinearLayout(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setId(Integer.MAX_VALUE);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}

	/**
	 * Places the view at the given window coordinates by turning them into left and top margins
	 * inside the layer.
	 */
	private View addViewToAnimLayout(final ViewGroup vg, final View view,
			int[] location) {
		int x = location[0];
		int y = location[1];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);
		return view;
	}

	/**
	 * 设置动画
	 * 
	 * @param v
	 * @param start_location
	 */
	private void setAnim(final View v, int[] start_location) {
		// A new layer is created for every animation, and the ball is added to it before its
		// margins are set.
		anim_mask_layout = null;
		anim_mask_layout = createAnimLayout();
		anim_mask_layout.addView(v);// 把动画小球添加到动画层
		final View view = addViewToAnimLayout(anim_mask_layout, v,
				start_location);
		int[] end_location = new int[2];// 这是用来存储动画结束位置的X、Y坐标
		my_order.getLocationInWindow(end_location);// my_order是那个购物车
		// 计算位移
		int endX = 0 - start_location[0] + end_location[0];// 动画位移的X坐标
		int endY = end_location[1] - start_location[1];// 动画位移的y坐标
		// X moves at constant speed while Y accelerates, so when both run in one set the ball
		// traces a falling curve toward the button.
		TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX,
				0, 0);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);

		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0,
				0, endY);
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);

		// Passing false lets each child keep its own interpolator; the set's 600 ms duration
		// applies to both moves.
		AnimationSet set = new AnimationSet(false);
		set.setFillAfter(false);
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);
		set.setDuration(600);// 动画的执行时间
		view.startAnimation(set);
		// 动画监听事件
		set.setAnimationListener(new Animation.AnimationListener() {
			// 动画的开始
			@Override
			public void onAnimationStart(Animation animation) {
				v.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			// 动画的结束
			@Override
			public void onAnimationEnd(Animation animation) {
				// Hiding the ball at the end matters because the set does not keep the ball at its
				// final position.
				v.setVisibility(View.GONE);
			}
		});

	}

	/**
	 * 更新数量
	 */
	protected void UpdateNumber() {
		// The null check covers ShopsActivity having left the shared list null. onStart and
		// onResume also call this method, so it can create the adapter over a still-empty
		// arrayList before setValue replaces that adapter.
		if (orderEntityList != null) {
			// Shows the total of all counts, not the number of distinct dishes; for example, two
			// dishes with counts 2 and 3 show 5.
			order_Number.setText(getOderListnumber());
			if (orderListAdapter != null) {
				orderListAdapter.notifyDataSetChanged();
				UtilsDebug.Log(TAG, "数据更新--notifyDataSetChanged");
			} else {
				orderListAdapter = new OrderListAdapter(this, arrayList);
				listView.setAdapter(orderListAdapter);
				UtilsDebug.Log(TAG, "数据更新");
			}

		}

	}

	// ---------------------------------------------------------------------

	/**
	 * 按钮点击事件
	 * 
	 * @param arg0
	 */
	@Override
	public void onClick(View arg0) {
		Intent intent = new Intent();
		switch (arg0.getId()) {
		case R.id.gohome_btn:
			finish();
			break;
		case R.id.my_order:

			// The order screen opens with the shared list, shop and model only when something has
			// been added; otherwise the user gets a toast.
			if (orderEntityList.size() > 0) {
				intent.putExtra("shopid", shopid);
				intent.putExtra("orderlist", orderEntityList);
				intent.putExtra("model", model);
				intent.setClass(this, MyNowOrderActivity.class);
	
				startActivity(intent);
			} else {
				Utils.ShowToast(context, "您的菜单还没有菜品");
			}

			break;
		case R.id.list_type_text:
			// Only setValue fills datalist, so while the categories have not loaded, a tap retries
			// the category request instead of opening an empty menu.
			if (datalist != null && datalist.size() > 0) {
				menu.toggle();
			} else {
				getOrderTypeList();
			}

			break;
		default:
			break;
		}

	}

	/**
	 * 
	 * 获取订单类型
	 */
	public void getOrderTypeList() {
		// The one Message is filled in by whichever path ends the request; without a connection it
		// carries GETCATID_ERROR, which shows the network toast.
		final Message msg = new Message();
		msg.what = GETCATID_SUS;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = GETCATID_ERROR;
			mHandler.sendMessage(msg);
		} else {
			RequestParams params = new RequestParams();
			params.put("shopid", shopid);
			// The post returns at once, and the results arrive later in the callbacks below.
			MyRestClient.post(ServerUrl.SHOP_ORDERTYPE_LIST, params,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(JSONObject json) {
							JSONArray jsonArray = json
									.optJSONArray("porductCategoryList");
							// Categories are appended to arrayListOrderType, not replacing what it
							// already holds.
							if (jsonArray != null && jsonArray.length() > 0) {
								for (int i = 0; i < jsonArray.length(); i++) {
									OrderProductEntity orderProductEntity = new OrderProductEntity(
											(JSONObject) jsonArray.opt(i));
									arrayListOrderType.add(orderProductEntity);
								}
							}
							// 114 is sent even when the array was missing or empty, so setValue
							// still runs and loads the list.
							msg.what = 114;
							UtilsDebug.Log("OrderActivity", json.toString());
							mHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable error, String content) {
							msg.what = 115;
							mHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable e,
								JSONObject errorResponse) {
							msg.what = 115;
							mHandler.sendMessage(msg);
							super.onFailure(e, errorResponse);
						}

					});
		}
	}

	// ---------------------------------------------------------------------

	/**
	 * 
	 * 获取订单列表
	 * 
	 * @param catid
	 */
	public void getOrderList(String catid) {

		// The message starts as GETCATID_ERROR and switches to success only after a response has
		// been parsed, so a null response, an IOException or bad JSON all reach mHandler's error
		// branch.
		final Message msg = new Message();
		msg.what = GETCATID_ERROR;
		String url = ServerUrl.BASE_URL + ServerUrl.SHOP_ORDER_LIST;
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("shopid", shopid);
			params.put("catid", catid);
			// Pages hold ten items, and curpage picks which page is requested.
			params.put("pageNo", Integer.toString(curpage));
			params.put("pageSize", "10");
			HttpRequester request = new HttpRequester();
			// sendPost hands back the response as its return value, so the request has finished
			// before this method goes on.
			HttpRespons response = request.sendPost(url, params);
			UtilsDebug.Log("###########################", url + params.toString());
			if (response != null) {
				response.getCode();
				UtilsDebug.Log("###########################", response
						.getContent().toString());
				UtilsDebug.Log("OrderActivity", response.getContent()
						.toString());
				JSONObject jsonObject = new JSONObject(response.getContent()
						.toString());
				// getJSONArray throws JSONException when the key is absent, and that case is
				// reported as an error. Items are appended, so arrayList grows across pages.
				JSONArray jsonArray = jsonObject.getJSONArray("porductList");
				for (int i = 0; i < jsonArray.length(); i++) {
					OrderEntity orderEntity = new OrderEntity(
							(JSONObject) jsonArray.opt(i));
					arrayList.add(orderEntity);
				}
				msg.what = GETCATID_SUS;
			}
			mHandler.sendMessage(msg);
		} catch (IOException e) {
			e.printStackTrace();
			mHandler.sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Bound to the looper of the thread that creates the activity, so results from the request
	 * callbacks are applied to the views there.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case GETCATID_SUS:
				// arrayList counts every page loaded so far, so an empty later page does not toast
				// while rows are already shown; only an empty list overall does.
				if (arrayList.size() > 0) {
					if (orderListAdapter != null) {
						orderListAdapter.notifyDataSetChanged();
					} else {
						orderListAdapter = new OrderListAdapter(
								ShopOrderActivity.this, arrayList);
						listView.setAdapter(orderListAdapter);
					}
					UpdateNumber();
				} else {
					Utils.ShowToast(ShopOrderActivity.this, "没有相关菜品！");
				}

				loading.setVisibility(View.GONE);
				onLoad();
				break;
			case GETCATID_ERROR:
				// Undoes the increment from onLoadMore; for example, a failed load of page 3 sets
				// curpage back to 2, so the next load-more asks for page 3 again. Page 1 is never
				// lowered.
				if (curpage > 1) {
					curpage--;
				}
				loading.setVisibility(View.GONE);
				Utils.ShowToast(ShopOrderActivity.this, "检查网络设置！");
				onLoad();

				break;
			case 114:// 订单类型获取成功
				// Category success; setValue then requests the first page.
				setValue();
				loading.setVisibility(View.GONE);
				break;

			case 115:// 订单类型获取失败
				loading.setVisibility(View.GONE);
				break;
			case 3:
				orderListAdapter.notifyDataSetChanged();
				onLoad();
				break;
			}
		};
		
	};

	/**
	 * Adapter
	 */
	public class ViewHolder {
		/**
		 * Each row's child views are looked up once, when the row is inflated, and the holder is
		 * stored as that view's tag.
		 */
		ImageView order_suss_img;
		TextView order_name;
		ImageView order_img;
		RelativeLayout layout;
		TextView order_price;
		ImageView order_img_animation;
		ImageView pingjia1;
		ImageView pingjia2;
		ImageView pingjia3;
		ImageView pingjia4;
		ImageView pingjia5;
		TextView num;
		ImageView handle;
		TextView centent;
		ImageView isover;
		SlidingDrawer mDrawer;
		public ViewHolder(View v) {
			layout = (RelativeLayout) v.findViewById(R.id.order_img_bj);
			order_img = (ImageView) v.findViewById(R.id.order_img);
			isover = (ImageView) v.findViewById(R.id.isover);
			centent = (TextView) v.findViewById(R.id.content_tv);
			mDrawer = (SlidingDrawer) v.findViewById(R.id.mdrawer);
			handle = (ImageView) v.findViewById(R.id.handle);
			order_suss_img = (ImageView) v.findViewById(R.id.order_suss_img);
			num = (TextView) v.findViewById(R.id.number);
			order_name = (TextView) v.findViewById(R.id.order_caipin);
			order_price = (TextView) v.findViewById(R.id.order_price);
			pingjia1 = (ImageView) v.findViewById(R.id.pingjia1);
			pingjia2 = (ImageView) v.findViewById(R.id.pingjia2);
			pingjia3 = (ImageView) v.findViewById(R.id.pingjia3);
			pingjia4 = (ImageView) v.findViewById(R.id.pingjia4);
			pingjia5 = (ImageView) v.findViewById(R.id.pingjia5);
		}
	}

	/**
	 * Binds the activity's own arrayList, so appending pages to it and calling
	 * notifyDataSetChanged is enough to update the list.
	 */
	public class OrderListAdapter extends BaseAdapter {

		private ArrayList<OrderEntity> lists;
		Activity activity;
		private FinalBitmap fb;
		private FinalLoad load;
		private ViewHolder holder;

		public OrderListAdapter(Activity activity,
				ArrayList<OrderEntity> lists) {
			this.lists = lists;
			this.activity = activity;
			load = new FinalLoad();
			// Pictures are loaded only when FinalLoad reports external storage; otherwise fb stays
			// null and getView skips the images.
			if (load.existSDCard()) {
				this.fb = load.initFinalBitmap(activity);
			} else {
				Toast.makeText(activity, "sd卡不存在", Toast.LENGTH_SHORT).show();
			}

		}

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			holder = null;
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(
						R.layout.list_order_item, null);

				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// holder is a field that the next getView call overwrites. The drawer listeners and
			// the picture tap use this final copy so they act on this row.
			final ViewHolder itemHolder = holder;
			convertView.setBackgroundResource(R.drawable.img_chat_error);
			final OrderEntity entity = lists.get(position);
			// Row views are recycled, so each branch below sets visibility and backgrounds
			// explicitly; otherwise state from the row this view showed before would remain.
			if (entity.getIsover() == 1) {
				holder.isover.setVisibility(View.GONE);
			} else {
				holder.isover.setVisibility(View.VISIBLE);
			}

			// A dish shows as ordered only when it is in the shared order list and its own flag is
			// set; the count text comes from the shared entry, which ishaveProductid increments.
			OrderEntity oe = getOrderEtityById(entity.getProductid());
			if (oe != null) {
				if (entity.isOrderOK()) {
					holder.num.setText("已点" + oe.getProductmum() + " /"
							+ entity.getUnit());
					holder.order_suss_img.setVisibility(View.VISIBLE);
					holder.num.setVisibility(View.VISIBLE);
					holder.layout
							.setBackgroundResource(R.color.person_stylecolor);
				} else {
					holder.order_img
							.setBackgroundResource(R.drawable.img_chat_error);
					holder.layout
							.setBackgroundResource(R.color.pop_backc_color_down);
					holder.order_suss_img.setVisibility(View.GONE);
					holder.num.setVisibility(View.GONE);
				}
			} else {
				holder.order_img
						.setBackgroundResource(R.drawable.img_chat_error);
				holder.layout
						.setBackgroundResource(R.color.pop_backc_color_down);
				holder.order_suss_img.setVisibility(View.GONE);
				holder.num.setVisibility(View.GONE);

			}
			// Skipped when there is no storage or when the picture path is empty.
			if ( fb != null && !"".equals(entity.getShoppic())) {
				fb.display(holder.order_img, entity.getShoppic());
			} 
			holder.order_img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// Only dishes whose isover value is 1 can be added, and the others open the
					// dialog; while the row's drawer is open, a tap closes the drawer instead.
					if (entity.getIsover() == 1) {

						if (!entity.isOpen()) {
							if (isOrder) {

								// A dish that is already ordered has its count raised inside
								// ishaveProductid, while a new dish is added as this entity
								// itself, so the row and the order share one object.
								if (!ishaveProductid(entity.getProductid())) {
									orderEntityList.add(entity);
								}
								UpdateNumber();
								entity.setisOrderOK(true);
								entity.setOrder_all_num(entity
										.getOrder_all_num() + 1);
								// Writes the shared reference back, which keeps ShopsActivity
								// pointing at this list.
								ShopsActivity.orderEntityList = orderEntityList;
								// 动画开始
								int[] start_location = new int[2];// 一个整型数组，用来存储按钮的在屏幕的X、Y坐标
								v.getLocationInWindow(start_location);// 获取点击按钮的坐标
								// The ball starts centred horizontally and 40 pixels below the top
								// edge of the picture.
								start_location[0] = width / 2;
								start_location[1] = start_location[1] + 40;
								ImageView buyImg = new ImageView(ShopOrderActivity.this);// buyImg是动画的图片
								buyImg.setImageResource(R.drawable.bj_999);
								setAnim(buyImg, start_location);
								orderListAdapter.notifyDataSetChanged();
							} else {
								if (!isOrder)
									Utils.ShowToast(ShopOrderActivity.this.context,
											"未连接商家wifi");
							}
						} else {
							itemHolder.mDrawer.close();
						}

					} else {
						showIsOverDialog();
					}

				}
			});
			// An empty description gets placeholder text.
			if (entity.getContent().equals("")) {
				holder.centent.setText("暂无介绍");
			} else {
				holder.centent.setText(entity.getContent());
			}
			// The open state is stored on the entity rather than the view and reapplied below, so
			// recycled rows show each dish's own drawer state.
			holder.mDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {

				@Override
				public void onDrawerOpened() {
					entity.setOpen(true);
					itemHolder.handle
							.setBackgroundResource(R.drawable.order_details_in);
				
				}
			});
			holder.mDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {

				@Override
				public void onDrawerClosed() {
					entity.setOpen(false);
					itemHolder.handle
							.setBackgroundResource(R.drawable.order_details_out);
					
					
				}
			});
			if (entity.isOpen()) {
				holder.mDrawer.open();
			} else {
				holder.mDrawer.close();
			}
			holder.order_name.setText(entity.getProductname());
			holder.order_price.setText(entity.getPrice() + "元 /"
					+ entity.getUnit());

			/********* 等级星星 **********/
			if (entity.getStarlevel().equals("1")) {
				holder.pingjia1.setImageResource(R.drawable.yellow_xing);
				holder.pingjia2.setImageResource(R.drawable.hui_xing);
				holder.pingjia3.setImageResource(R.drawable.hui_xing);
				holder.pingjia4.setImageResource(R.drawable.hui_xing);
				holder.pingjia5.setImageResource(R.drawable.hui_xing);
			}
			if (entity.getStarlevel().equals("2")) {
				holder.pingjia1.setImageResource(R.drawable.yellow_xing);
				holder.pingjia2.setImageResource(R.drawable.yellow_xing);
				holder.pingjia3.setImageResource(R.drawable.hui_xing);
				holder.pingjia4.setImageResource(R.drawable.hui_xing);
				holder.pingjia5.setImageResource(R.drawable.hui_xing);
			}
			if (entity.getStarlevel().equals("3")) {
				holder.pingjia1.setImageResource(R.drawable.yellow_xing);
				holder.pingjia2.setImageResource(R.drawable.yellow_xing);
				holder.pingjia3.setImageResource(R.drawable.yellow_xing);
				holder.pingjia4.setImageResource(R.drawable.hui_xing);
				holder.pingjia5.setImageResource(R.drawable.hui_xing);
			}
			if (entity.getStarlevel().equals("4")) {
				holder.pingjia1.setImageResource(R.drawable.yellow_xing);
				holder.pingjia2.setImageResource(R.drawable.yellow_xing);
				holder.pingjia3.setImageResource(R.drawable.yellow_xing);
				holder.pingjia4.setImageResource(R.drawable.yellow_xing);
				holder.pingjia5.setImageResource(R.drawable.hui_xing);
			}
			if (entity.getStarlevel().equals("5")) {
				holder.pingjia1.setImageResource(R.drawable.yellow_xing);
				holder.pingjia2.setImageResource(R.drawable.yellow_xing);
				holder.pingjia3.setImageResource(R.drawable.yellow_xing);
				holder.pingjia4.setImageResource(R.drawable.yellow_xing);
				holder.pingjia5.setImageResource(R.drawable.yellow_xing);
			}
			return convertView;
		}
	}

	/**
	 * 获取订单数量
	 * 
	 * @return
	 */
	private String getOderListnumber() {
		// Sums the count strings of every ordered dish; for example, counts 2 and 3 give "5", and
		// an empty list gives "0".
		int number = 0;
		for (OrderEntity oe : orderEntityList) {

			number = number + Integer.parseInt(oe.getProductmum());
		}
		return number + "";
	}

	/**
	 * 根据ID获取
	 * 
	 * @param productid
	 * @return
	 */
	protected OrderEntity getOrderEtityById(String productid) {
		// Returns the first entry with this id, or null when the dish has not been ordered.
		for (OrderEntity oe : orderEntityList) {

			if (productid.equals(oe.getProductid())) {

				return oe;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------------

	@Override
	public void onResume() {
		// Refreshes the count and the rows whenever the activity returns to the foreground,
		// because the shared list may have changed in the meantime.
		super.onResume();
		// Session tracking for the Umeng analytics SDK, paired with the call in onPause.
		MobclickAgent.onResume(this);
		UpdateNumber();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private int number = 0;

	/**
	 * 打开小贴士界面
	 */
	private void showIsOverDialog() {
		// Each call inflates a fresh layout and builds a new dialog, which replaces the one held
		// in the field; the layout becomes the window content only after show().
		View v = getLayoutInflater().inflate(R.layout.dialog_isover_alert, null);
		zidongbofangDialog = new Dialog(ShopOrderActivity.this,
				R.style.MyDialog);
		zidongbofangDialog.show();
		zidongbofangDialog.getWindow().setGravity(Gravity.CENTER); // 此处可以设置dialog显示的位置
		zidongbofangDialog.getWindow().setLayout(width - 100,
				500);
		zidongbofangDialog.setCancelable(true); // 用户可以点击后退键关闭Dialog
		zidongbofangDialog.setCanceledOnTouchOutside(true); // 设置点击Dialog外部任意区域关闭Dialog

		Window window = zidongbofangDialog.getWindow();
		window.setContentView(v); // 加载自定义的Dialog布局
	}

	@Override
	protected void onStart() {
		// onStart runs before the category request returns, which is when UpdateNumber may first
		// create the adapter.
		super.onStart();
		UpdateNumber();
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
