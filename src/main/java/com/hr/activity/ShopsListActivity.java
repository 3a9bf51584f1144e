/*
 * Shows a shop's product list, fetched ten rows at a time by a server POST, with a sort popup, a
 * "preferential" mode and a right-side sliding category menu. getOrderList appends parsed products
 * to arrayList and posts GETCATID_SUS or GETCATID_ERROR to mHandler, which creates or refreshes
 * the adapter and ends the XListView refresh and load-more states. While datalist is empty, a
 * successful product result also triggers getOrderTypeList, whose code 114 fills the category menu
 * through setValue. The sort rows, the preferential tab, a category row and the "all" button each
 * reset curpage to 1 and clear arrayList before refetching, so pages accumulate only through
 * load-more. The fields curpage, orderType, catid and arrayList carry the current query between
 * these handlers.
 */
package com.hr.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hr.adapter.CaiSortAdapter;
import com.hr.adapter.ChoiceShopTypeAdapter;
import com.hr.adapter.NewShopsListAdapter;
import com.hr.base.BaseActivity;
import com.hr.entity.NewShopEntity;
import com.hr.entity.OrderProductEntity;
import com.hr.net.HttpRequester;
import com.hr.net.HttpRespons;
import com.hr.net.ServerUrl;
import com.hr.util.AppManager;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.hr.widgets.XListView;
import com.hr.widgets.XListView.IXListViewListener;
import com.slidingmenu.lib.SlidingMenu;
import com.jalmevex.zibo.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 品牌分类界面，包括餐厅啊，菜名啊
 * 
 */
@SuppressLint("HandlerLeak")
public class ShopsListActivity extends BaseActivity implements OnClickListener{
	private XListView listView;
	/**
	 * Backing list shared with NewShopsListAdapter; getOrderList appends to it and the reset paths
	 * clear it, and the adapter shows the changes after notifyDataSetChanged.
	 */
	private ArrayList<NewShopEntity> arrayList = new ArrayList<NewShopEntity>();
	/**
	 * Result codes posted by getOrderList; getOrderTypeList uses 114 for success and 115 for
	 * failure.
	 */
	private static final int GETCATID_ERROR = 0;
	protected static final int GETCATID_SUS = 1;
	private NewShopsListAdapter shopsListAdapter;
	private LinearLayout loading,sortQuyu,preferentialQuyu;
	private ImageView back,imgLeft,imgRight;
	private TextView titlename,listType,sort_type,preferential;
	private ListView listmenu,list_sort,list_preferential;
	SlidingMenu menu;

	private PopupWindow popupWindow;
	/**
	 * Dispatches the codes posted by getOrderList (0 and 1) and by getOrderTypeList (114 and 115);
	 * handleMessage runs on the looper this Handler was created with, after the posting call
	 * returns.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GETCATID_ERROR:
				Utils.ShowToast(ShopsListActivity.this, "加载失败");
				loading.setVisibility(View.GONE);
				// A failed page rolls the counter back so the next load-more asks for the same
				// page again, e.g. page 3 fails, curpage goes back to 2, and the next onLoadMore
				// requests 3 again; page 1 is not decremented.
				if (curpage > 1) curpage--;
				onLoad();
				break;
			case GETCATID_SUS:
				// Categories are fetched once products have loaded; datalist stays empty until
				// code 114 runs setValue, so a failed category fetch is retried on the next
				// successful product result.
				if (datalist.isEmpty()) getOrderTypeList();
				// The adapter is created on the first non-empty result and reused afterwards,
				// since it reads arrayList directly.
				if (arrayList.size() > 0)
				{
					if(shopsListAdapter!=null)
						shopsListAdapter.notifyDataSetChanged();
					else {
						shopsListAdapter = new NewShopsListAdapter(ShopsListActivity.this,
								arrayList);
						listView.setAdapter(shopsListAdapter);
					}
				}
				else
				{
					// With no rows, an existing adapter is refreshed so a cleared list shows
					// empty, and the user is told nothing matched.
					if(shopsListAdapter!=null)
						shopsListAdapter.notifyDataSetChanged();
					Utils.ShowToast(ShopsListActivity.this, "没有相关商品！");
				}
				loading.setVisibility(View.GONE);
				onLoad();
				break;
			// Category list loaded: setValue rebuilds the product adapter and fills the sliding
			// menu.
			case 114:
				setValue();
				loading.setVisibility(View.GONE);
				break;
			case 115:
				loading.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		};
	};
	/**
	 * One-based page number sent as pageNo; onLoadMore increments it and every filter change
	 * resets it to 1.
	 */
	protected int curpage = 1;
	/**
	 * Sort mode sent as orderType: 1 to 3 come from the sort popup rows (position plus one), 4
	 * from the preferential tab.
	 */
	protected int orderType = 1;
	protected String TAG  = "ShopsListActivity";
	/**
	 * Category names for the sliding menu, appended from arrayListOrderType in the same order, so
	 * a menu row position indexes arrayListOrderType too.
	 */
	private ArrayList<String> datalist = new ArrayList<String>();
	private ArrayList<OrderProductEntity> arrayListOrderType = new ArrayList<OrderProductEntity>();
	/**
	 * Shop whose products and categories are requested, taken from the launching intent's "shopid"
	 * extra.
	 */
	private String shopid = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shops_list);
		AppManager.getAppManager().addActivity(this);
		shopid = this.getIntent().getStringExtra("shopid");
		initView();
	}

	/**
	 * Category filter sent as catid; the empty string requests every category and is restored by
	 * the menu's "all" button.
	 */
	protected String catid = "";

	@Override
	public void initView() {
		initTitle();
		initsilingmenu();
		// The first page is requested before the views below are looked up; its result reaches
		// mHandler only after initView returns, by which time loading and listView are assigned.
		getOrderList(orderType+"");
		
		loading = (LinearLayout) findViewById(R.id.theme_loading_layout);
		listView = (XListView) findViewById(R.id.shops_list);
		// The header takes position 0, which is why the item click listener checks the item type
		// before casting.
		listView.addHeaderView(LayoutInflater.from(ShopsListActivity.this).inflate(R.layout.shops_list_header, null, false));
		sort_type=(TextView) findViewById(R.id.sort_type);
		preferential=(TextView) findViewById(R.id.preferential);
		
		sortQuyu=(LinearLayout) findViewById(R.id.sort_quyu);
		preferentialQuyu=(LinearLayout) findViewById(R.id.preferential_quyu);
		sortQuyu.setOnClickListener(this);
		preferentialQuyu.setOnClickListener(this);
		
		imgLeft=(ImageView) findViewById(R.id.img_left);
		imgRight=(ImageView) findViewById(R.id.img_right);
		imgLeft.setImageResource(R.drawable.bottom_jiantou);//默认排序为页面打开的状态
		imgRight.setImageResource(R.drawable.bottom_jiantou);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The header was added without a data object, so its position yields no
				// NewShopEntity and the click is ignored.
				if (!(arg0.getAdapter().getItem(arg2) instanceof NewShopEntity)) return;
				Intent intent = new Intent(ShopsListActivity.this,NewShopDetailAcitivity.class);
				intent.putExtra("productid", ((NewShopEntity) arg0.getAdapter().getItem(arg2)).getProductid());
				intent.putExtra("isguqing", ((NewShopEntity) arg0.getAdapter().getItem(arg2)).getIsguqing());
				intent.putExtra("shopid", ((NewShopEntity) arg0.getAdapter().getItem(arg2)).getShopid());
				startActivity(intent);
			}
		});
		listView.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				// Pull-to-refresh restarts from page 1 with the current sort and category.
				arrayList.clear();
				curpage = 1;
				getOrderList(orderType+"");
			}

			@Override
			public void onLoadMore() {
                // Load-more asks for the next page; the handler's error branch undoes this
                // increment if the request fails.
                curpage=curpage+1;
                getOrderList(orderType+"");
			}
		});
		//排序的数据填充
		list_sort=new ListView(this);
		list_sort.setCacheColorHint(Color.TRANSPARENT);
		list_sort.setDivider(null);
		list_sort.setSelector(R.drawable.btn_blockdown_selector);
		list_sort.setBackgroundResource(R.color.pop_backc_color);
		ArrayList<String> list_sort_data=new ArrayList<String>();
		list_sort_data.add("默认排序");
		list_sort_data.add("价格由高到低");
		list_sort_data.add("价格由低到高");
		sort_type.setText(list_sort_data.get(0));
		ChoiceShopTypeAdapter adapter1=new ChoiceShopTypeAdapter(this, list_sort_data);
		list_sort.setAdapter(adapter1);
		list_sort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unused")
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Row position maps to orderType: 0 gives 1 (default), 1 gives 2 (price high to
				// low), 2 gives 3 (price low to high).
				orderType=arg2+1;
				curpage=1; 
				loading.setVisibility(View.VISIBLE);
				sort_type.setText(list_sort_data.get(arg2).toString());
				arrayList.clear();
				getOrderList(orderType+"");
				popupWindow.dismiss();
		}
		});
		//优惠的数据填充
		list_preferential=new ListView(this);
		list_preferential.setCacheColorHint(Color.TRANSPARENT);
		list_preferential.setDivider(null);
		list_preferential.setSelector(R.drawable.btn_blockdown_selector);
		list_preferential.setBackgroundResource(R.color.pop_backc_color);
		ArrayList<String> list_preferential_data=new ArrayList<String>();
		for(int i=0;i<5;i++ ){
			list_preferential_data.add("销量优先");
		}
		preferential.setText(list_preferential_data.get(0));
		ChoiceShopTypeAdapter adapter2=new ChoiceShopTypeAdapter(this, list_preferential_data);
		list_preferential.setAdapter(adapter2);
		super.initView();
	}
	/**
	 * Builds the right-side sliding menu holding the category list; it opens by a swipe from the
	 * screen margin or through the title's list_type_text button.
	 */
	private void initsilingmenu() {
		// configure the SlidingMenu
		 menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.RIGHT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		// 设置滑动菜单视图的宽度
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		// 设置渐入渐出效果的值
		menu.setFadeEnabled(true);
		menu.setFadeDegree(0.35f);
		menu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
		// 为侧滑菜单设置布局
		menu.setMenu(R.layout.slide_menu);
		View menuroot=menu.getMenu();
		
		// 从资源文件中获取相关信息
		Button btn = (Button) menuroot.findViewById(R.id.all);
		 listmenu=(ListView) menuroot.findViewById(R.id.listmenu);
		btn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
			    loading.setVisibility(View.VISIBLE);
			    catid="";
			    curpage=1;
			    arrayList.clear();
				getOrderList(orderType+"");
				menu.toggle();
			}
		});
		listmenu.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
			   menu.toggle();
			   curpage=1;
			   arrayList.clear();
			   loading.setVisibility(View.VISIBLE);
			   // The menu row position indexes arrayListOrderType directly, since the menu's names
			   // were built from it in order.
			   catid=arrayListOrderType.get(arg2).getCatid();
				getOrderList(orderType+"");
				shopsListAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 停止加载
	 */
	private void onLoad() {
		// Ends both pull states; called after every product result, success or failure.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}

	/**
	 * Runs on category success (114): binds a new product adapter over the same arrayList, appends
	 * every category name to datalist, and binds those names to the sliding menu.
	 */
	public void setValue() {
		shopsListAdapter = new NewShopsListAdapter(this, arrayList);
		listView.setAdapter(shopsListAdapter);
		for (int i = 0; i < arrayListOrderType.size(); i++) {
			datalist.add(arrayListOrderType.get(i).getCategroyname());
		}
		listmenu.setAdapter(new CaiSortAdapter(this, datalist));
		super.setValue();
		int count=datalist.size();
	}

	
	private void initTitle() {
		titlename = (TextView) findViewById(R.id.title_name);
		// A missing or blank titleName extra falls back to the default heading.
		if(!StringUtils.isNotBlank(this.getIntent().getStringExtra("titleName"))){
			titlename.setText("商品列表");
		}else{
			titlename.setText(this.getIntent().getStringExtra("titleName"));
		}
		back = (ImageView) findViewById(R.id.gohome_btn);
		back.setOnClickListener(this);
		listType = (TextView) findViewById(R.id.list_type_text);
		listType.setVisibility(View.VISIBLE);
		listType.setOnClickListener(this);
	}

	
	//pop弹出框的显示
	@SuppressWarnings("deprecation")
	public void showPopView(TextView v,ListView listView) {
		WindowManager wManager=(WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// The popup spans the full display width and drops down below the tapped label.
		int width=wManager.getDefaultDisplay().getWidth();
		popupWindow=new PopupWindow(listView, width, LayoutParams.WRAP_CONTENT,true);
		// A background drawable is set so touches outside the popup and the back key dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {			
			public void onDismiss() {
				popupWindow.dismiss();		
			}
		});
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAsDropDown(v);
		popupWindow.update();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sort_quyu://排序
			// Opening the popup keeps the current order until a sort row is picked.
			showPopView(sort_type,list_sort);
			imgLeft.setImageResource(R.drawable.top_jiantou);
			imgRight.setImageResource(R.drawable.bottom_jiantou);
			sort_type.setTextColor(getResources().getColor(R.color.person_stylecolor));
			preferential.setTextColor(getResources().getColor(R.color.tab_text));
			break;
		case R.id.preferential_quyu:
			// The preferential tab switches to orderType 4 and refetches page 1, swapping the
			// arrow and text highlights; tapping it again while already in mode 4 does nothing.
			if(orderType != 4)
			{
				curpage = 1;
				imgLeft.setImageResource(R.drawable.bottom_jiantou);
				imgRight.setImageResource(R.drawable.top_jiantou);
				sort_type.setTextColor(getResources().getColor(R.color.tab_text));
				preferential.setTextColor(getResources().getColor(R.color.person_stylecolor));
				orderType = 4;
				loading.setVisibility(View.VISIBLE);
				arrayList.clear();
				getOrderList(orderType+"");
			}
			break;
		case R.id.gohome_btn:
			finish();
			break;
		case R.id.list_type_text:
			// The menu opens only once categories exist; otherwise the category fetch runs again,
			// and its success fills the menu without opening it.
			if (datalist.size() > 0)
				menu.toggle();
			else {
				getOrderTypeList();
			}
			break;
		}
	}
	
	/**
	 * POSTs shopid, orderType, catid and pageNo from the fields with a fixed pageSize of 10,
	 * appends each object under "porductList" to arrayList, and posts the result code to mHandler.
	 */
	public void getOrderList(String value) {
		Message msg = new Message();
		// Starts as the error code; only reaching the end of the try switches it to success, so an
		// IOException or JSONException reports failure.
		msg.what = GETCATID_ERROR;
		String url = ServerUrl.BASE_URL + ServerUrl.SHOP_ORDER_LIST;
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("shopid", shopid);
			params.put("orderType", orderType+"");
			params.put("catid", catid);
			params.put("pageNo", Integer.toString(curpage));
			params.put("pageSize", "10");
			UtilsDebug.Log("params", params.toString());
			HttpRequester request = new HttpRequester();
			HttpRespons response = request.sendPost(url, params);
			UtilsDebug.Log("1111111111111111", "url="+url.toString()+"parms="+params.toString());
			// A null response skips parsing but still reports success, so the handler treats it
			// like an empty page; a missing array likewise adds no rows.
			if (response != null) {
				int rsp = response.getCode();
				UtilsDebug.Log("OrderActivity", response.getContent()
						.toString());
				JSONObject json = new JSONObject(response.getContent()
						.toString());
				JSONArray jsonArray = json.optJSONArray("porductList");
				if (jsonArray != null) {
					for (int i = 0; i < jsonArray.length(); i++) {
						NewShopEntity newShopEntity = new NewShopEntity((JSONObject) jsonArray.opt(i));
						arrayList.add(newShopEntity);
					}
				}
			}
			msg.what = GETCATID_SUS;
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
	 * POSTs shopid and appends each entry of "porductCategoryList" to arrayListOrderType; 114 is
	 * posted only when a response was parsed, 115 for a null response or an exception.
	 */
	public void getOrderTypeList() {
		Message msg = new Message();
		msg.what = 115;
		String url = ServerUrl.BASE_URL + ServerUrl.SHOP_ORDERTYPE_LIST;
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("shopid", shopid);
			HttpRequester request = new HttpRequester();
			HttpRespons response = request.sendPost(url, params);
			if (response != null) {
				int rsp = response.getCode();
				JSONObject json = new JSONObject(response.getContent()
						.toString());
				JSONArray jsonArray = json.optJSONArray("porductCategoryList");
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						OrderProductEntity OrderProductEntity = new OrderProductEntity(
								(JSONObject) jsonArray.opt(i));
						arrayListOrderType.add(OrderProductEntity);
					}
				}
				msg.what = 114;
				UtilsDebug.Log("OrderActivity", json.toString());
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
	
}
