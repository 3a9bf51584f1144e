/*
 * Shows the user's orders in a pull-to-refresh list and switches between two order types with a
 * pair of toggle buttons. getProductList posts the user id, token, page and type, then turns the
 * JSON reply into MyOrderEntity objects. The results reach mHandler as a Message, so the list is
 * only changed on the thread that created the handler. The adapter field also acts as state: null
 * means the next result replaces the list, and non-null means it is appended. requestSeq tags each
 * request so that only the newest reply is applied.
 */
package com.hr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hr.adapter.MovieAdapter;
import com.hr.adapter.MyOrderListAdapter;
import com.hr.base.BaseActivity;
import com.hr.entity.MyOrderEntity;
import com.hr.entity.MyOrderProductEntity;
import com.hr.net.MyRestClient;
import com.hr.net.ServerUrl;
import com.hr.util.AppManager;
import com.hr.util.Helper;
import com.hr.util.Myshared;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.hr.widgets.XListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.jalmevex.zibo.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyOrderActivity extends BaseActivity implements View.OnClickListener {
	public static String TAG = MyActivity.class.getSimpleName();
	private TextView title;
	private ImageView back;
	private ImageView hui;
	private LinearLayout loading;
	private TextView saleprice; 
	private XListView listView;
	private MyOrderListAdapter adapter;
	/**
	 * Page number sent to the server; it is reset to 1 on each tab switch or refresh and nothing
	 * shown increases it.
	 */
	private int curpage = 1;
	/**
	 * Order type sent as the "type" parameter: "1" for the first toggle button and "2" for the
	 * second.
	 */
	private String type = "1";
	/**
	 * Incremented once per getProductList call and copied into that call's Message.arg1. The
	 * handler drops any message whose arg1 is not the current value, so a slow reply from an
	 * earlier tab cannot overwrite a newer one.
	 */
	private int requestSeq = 0;
	Button one_month_in;
	Button one_month_out;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myorder);
		AppManager.getAppManager().addActivity(this);
		// The views must be bound before the first fetch, because the handler uses loading and
		// listView when the reply arrives.
		initView();
		
		getProductList();
	}

	MovieAdapter movieAdapter;
	@Override
	public void initView() {
		initTitle();
		loading = (LinearLayout) findViewById(R.id.theme_loading_layout);
		one_month_in = (Button) findViewById(R.id.one_month_in);
		one_month_in.setOnClickListener(this);
		one_month_in.setTextColor(getResources().getColor(R.color.white));
		one_month_out = (Button) findViewById(R.id.one_month_out);
		one_month_out.setOnClickListener(this);
		listView = (XListView) findViewById(R.id.list_my_order);

		movieAdapter = new MovieAdapter(this);
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (adapter == null) {
					return;
				}
				// The list reports positions one higher than the adapter index, so tapping row
				// position 1 opens item 0.
				MyOrderEntity entity = (MyOrderEntity) adapter.getItem(position - 1);
				Intent intent = new Intent();
				intent.putExtra("orderid", entity.orderid);
				intent.setClass(MyOrderActivity.this, MyOrderDetailsAcitivity.class);
				startActivity(intent);
			}
		});

		listView.setPullLoadEnable(false);
		// This later call overrides the false set a few lines above, so pull-to-refresh ends up
		// enabled while load-more stays off.
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Clearing the adapter makes the next successful reply build a fresh adapter
				// instead of appending to the old rows.
				adapter  = null;
				curpage = 1; // 重置第几页
	
				getProductList();
			}

			@Override
			public void onLoadMore() {
				
			}
		});
		hui = (ImageView) findViewById(R.id.hui);
		super.initView();
	}

	private void initTitle() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("我的订单");
		back = (ImageView) findViewById(R.id.gohome_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
	}

	
	// 重写点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.one_month_in:
			one_month_in.setBackgroundResource(R.drawable.nav_left_hover);
			one_month_out.setBackgroundResource(R.drawable.nav_right);
			type = "1";
			curpage = 1;
			// Both tabs reset the page and the adapter before fetching, so rows of one type are
			// never appended to a list of the other type.
			adapter = null;
			one_month_in.setTextColor(getResources().getColor(R.color.white));
			one_month_out.setTextColor(getResources().getColor(android.R.color.black));
			getProductList();
			break;
		case R.id.one_month_out:
			one_month_in.setBackgroundResource(R.drawable.nav_left);
			one_month_out.setBackgroundResource(R.drawable.nav_right_hover);
			one_month_in.setTextColor(getResources().getColor(android.R.color.black));
			one_month_out.setTextColor(getResources().getColor(R.color.white));
			type = "2";
			curpage = 1;
			adapter = null;
			getProductList();
			break;
		case R.id.gohome_btn:
			this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Closes the refresh and load-more indicators and stamps the header's refresh time; mHandler
	 * calls it after each message it accepts.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}

	public void getProductList() {
		// The Message is created before the request so that its arg1 carries this call's sequence
		// number into the asynchronous callbacks.
		final Message msg = new Message();
		msg.what = 1;
		msg.arg1 = ++requestSeq;
		// Without a connection a message with what set to 0 is sent, so the list stays as it is
		// and the loading layout and refresh header are stopped.
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;
			mHandler.sendMessage(msg);
		} else {
			RequestParams params = new RequestParams();
			params.put("userid", Myshared.getUserId());
			params.put("token", Myshared.getToken());
			params.put("curpage", Integer.toString(curpage));
			// Page size comes from the inherited default_page_size field.
			params.put("pagesize", Integer.toString(default_page_size));
			params.put("type",type);
			
			MyRestClient.post(ServerUrl.GET_MY_PRODUCT_LIST, params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject json) {
					// 处理数据
					try {
						ArrayList<MyOrderEntity> entities = new ArrayList<MyOrderEntity>();
						JSONArray productarray = json.optJSONArray("myProductList");
						// An empty array still reaches the handler as code 1000 with an empty
						// list. If the adapter is null, that replaces the previous rows with an
						// empty list.
						if (productarray.length() != 0) {
							UtilsDebug.Log(TAG, productarray.toString());
							for (int i = 0; i < productarray.length(); i++) {
								JSONObject jsonObject = productarray.getJSONObject(i);
								MyOrderEntity entity = new MyOrderEntity();
								// Each getString or getInt throws if its key is missing, so one
								// incomplete order sends the whole page to the catch block as code
								// 5.
								entity.orderid = jsonObject.getString("orderid");
								entity.orderno = jsonObject.getString("orderno");
								entity.shopname = jsonObject.getString("shopname");
								entity.ordertype = jsonObject.getString("ordertype");
								entity.orderstatus = jsonObject.getString("orderstatus");
								entity.model = jsonObject.getString("modeltype");
								entity.productnum = jsonObject.getString("productnum");
								entity.finalprice = jsonObject.getString("finalprice");
								entity.createtime = jsonObject.getString("createtime");
								entity.totalprice = jsonObject.getString("totalprice");
								entity.isdelivery = jsonObject.getInt("isdelivery");
								entity.modeltype = jsonObject.getInt("modeltype");
								// discountprice is the only optional order field; when it is
								// absent the entity keeps its default value.
								if(jsonObject.has("discountprice")){
									entity.discountprice = jsonObject.getString("discountprice");
								}
								//创建订单列表实例
								ArrayList<MyOrderProductEntity> products = new ArrayList<MyOrderProductEntity>();
								// Unlike discountprice, the products array is required; a missing
								// one throws and ends in code 5.
								JSONArray productJson= jsonObject.getJSONArray("products");
								if(productJson!=null&&productJson.length()>0){
									for(int j = 0 ; j < productJson.length() ; j++){
										MyOrderProductEntity pData = new MyOrderProductEntity();
										JSONObject pObject = productJson.getJSONObject(j);
										pData.productid = pObject.getString("productid");
										pData.productname = pObject.getString("productname");
										pData.productnum = pObject.getString("productnum");
										pData.price = pObject.getString("price");
										pData.showpic = pObject.getString("showpic");
										pData.isdelivery = pObject.getInt("isdelivery");
										
										products.add(pData);
									}
								}
								entity.products= products;
								

								entities.add(entity);
							}
						} else {
							Utils.ShowToast(MyOrderActivity.this,"没有订单");
						}
						msg.obj = entities;
						msg.what = 1000;
					} catch (Exception e) {
						UtilsDebug.Log(TAG, "异常" + e.getMessage());
						msg.what = 5;
					}
					mHandler.sendMessage(msg);
				}

				@Override
				public void onFailure(Throwable arg0, String arg1) {
					// Network or server failures use code 14, which only hides the loading layout
					// and leaves the current rows in place.
					msg.what = 14;
					mHandler.sendMessage(msg);
				}
				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					msg.what = 14;
					mHandler.sendMessage(msg);
					super.onFailure(e, errorResponse);
				}
			});
		}
	}

	Handler mHandler = new Handler() {

		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			// Stale replies return here before onLoad, so the refresh header is stopped only by
			// the newest request's message.
			if (msg.arg1 != requestSeq) {
				return;
			}
			switch (msg.what) {
			case 1000:
				ArrayList<MyOrderEntity> entities = (ArrayList<MyOrderEntity>) msg.obj;
				// With an adapter present, the new rows are appended and the adapter is notified.
				// Otherwise a new adapter is created and set on the list, which replaces whatever
				// was shown.
				if (adapter != null) {
					for (MyOrderEntity entity : entities) {
						adapter.addItem(entity);
					}
					adapter.notifyDataSetChanged();
					
				} else {
					adapter = new MyOrderListAdapter(MyOrderActivity.this, entities);
					listView.setAdapter(adapter);
				}
				loading.setVisibility(View.GONE);

				break;
			case 0:
			case 5:
			case 14:
				loading.setVisibility(View.GONE);
				break;

			default:
				break;
			}
			// This runs for every code, so the refresh header is always stopped.
			onLoad();
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Umeng analytics session tracking needs this call paired with the onPause one below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	Thread thread = new Thread() {
		@Override
		public void run() {
			try {
				// When run, the thread only waits 5000 ms and then ends; an interrupt prints the
				// stack trace and ends the wait early.
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
	};

}
