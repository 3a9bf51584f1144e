/*
 * Lists a shop's products in one category, ten per page, in a pull-to-refresh list whose rows open
 * a product detail screen. getOrderList posts shopid, orderType, catid and the current page,
 * appends each parsed product to arrayList, and sends GETCATID_SUS or GETCATID_ERROR to mHandler.
 * mHandler creates the adapter on the first non-empty result and after that only notifies it. A
 * refresh clears arrayList and starts again at page 1, while load-more raises curpage so the next
 * page is appended. Either way, onLoad ends the list's refresh and load-more animations.
 */
package com.hr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hr.adapter.NewShopsListAdapter;
import com.hr.base.BaseActivity;
import com.hr.entity.NewShopEntity;
import com.hr.net.HttpRequester;
import com.hr.net.HttpRespons;
import com.hr.net.ServerUrl;
import com.hr.util.AppManager;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.hr.widgets.XListView;
import com.jalmevex.zibo.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LianJieShopsListActivity extends BaseActivity{
	private View back;
	private XListView listView;
	private TextView titlename;
	private LinearLayout loading;
	private NewShopsListAdapter shopsListAdapter;
	private TextView listType;
	private static final int GETCATID_ERROR = 0;
	protected static final int GETCATID_SUS = 1;
	protected int curpage = 1;
	/**
	 * Sort order sent on every request; nothing in this class changes it from 1.
	 */
	protected int orderType=1;
	private String shopid;
	private String prodecttype;
	private ArrayList<NewShopEntity> arrayList=new ArrayList<NewShopEntity>();
	private String catid="";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shops_list);
		AppManager.getAppManager().addActivity(this);
		shopid=getIntent().getStringExtra("shopid");
		// The intent extra "prodecttype" is the category sent as catid.
		catid=getIntent().getStringExtra("prodecttype");
		initView();
	}

	@Override
	public void initView() {
		super.initView();
		initTitle();
		// The request runs before loading and listView are looked up. Its result reaches mHandler
		// through the message queue, so handleMessage runs only after initView has assigned both
		// fields.
		getOrderList(orderType+"");
		loading= (LinearLayout) findViewById(R.id.theme_loading_layout);
		listView=(XListView) findViewById(R.id.shops_list);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
	
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Position 0, the list's own header, never opens a detail. Other positions are
				// looked up on the list's adapter as given.
				if (arg2>0) {
					 Intent intent=new Intent(LianJieShopsListActivity.this,
							 NewShopDetailAcitivity.class);
					intent.putExtra("productid", ((NewShopEntity)((Adapter)arg0.getAdapter()).getItem(arg2)).getProductid());
					intent.putExtra("isguqing", ((NewShopEntity)((Adapter)arg0.getAdapter()).getItem(arg2)).getIsguqing());
					intent.putExtra("shopid", ((NewShopEntity)((Adapter)arg0.getAdapter()).getItem(arg2)).getShopid());
					startActivity(intent);
					
				}
				
			}
		});
		listView.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// Cleared before the fetch, because getOrderList only appends.
				arrayList.clear();//清理list集合
				curpage = 1;
				getOrderList(orderType+"");
			}
			
			@Override
			public void onLoadMore() {
				// The page number is raised before the request and is kept whatever the result.
				curpage++;
				getOrderList(orderType+"");
			}
		});
	}
	private void initTitle() {
		titlename=(TextView) findViewById(R.id.title_name);
		titlename.setText("商品列表");
		back=(ImageView) findViewById(R.id.gohome_btn);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				LianJieShopsListActivity.this.finish();
				
			}
		});
		listType=(TextView)findViewById(R.id.list_type_text);
		listType.setVisibility(View.GONE);
	}

	@Override
	public void setValue() {
		super.setValue();

	}
	Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GETCATID_ERROR:
				Utils.ShowToast(LianJieShopsListActivity.this, "加载失败");
				loading.setVisibility(View.GONE);
				onLoad();
				break;
			case GETCATID_SUS:
				if (arrayList.size()>0) {
					if (shopsListAdapter!=null) {
						shopsListAdapter.notifyDataSetChanged();
					}else {
						// Created only on the first non-empty result; later results just notify
						// it.
						shopsListAdapter=new NewShopsListAdapter(LianJieShopsListActivity.this,arrayList);
						listView.setAdapter(shopsListAdapter);
					}
				}else {
					// An empty arrayList here means a refresh or the first load found nothing.
					// After a load-more, the earlier rows keep the size above zero, so an empty
					// later page shows no toast.
					if (shopsListAdapter!=null) {
						shopsListAdapter.notifyDataSetChanged();
					}
					Utils.ShowToast(LianJieShopsListActivity.this, "没有相关商品！");
				}
				loading.setVisibility(View.GONE);
				onLoad();
				break;
			default:
				break;
			}
		}
	};
	public void getOrderList(String value) {
		Message msg=new Message();
		// Starts as the error code; only reaching the end of the try block switches it to success.
		msg.what = GETCATID_ERROR;
		String url=ServerUrl.BASE_URL+ServerUrl.SHOP_ORDER_LIST;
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
			// A null response still reports success, with nothing appended.
			if (response != null) {
				response.getCode();
				UtilsDebug.Log("OrderActivity", response.getContent().toString());
				JSONObject ob = new JSONObject(response.getContent().toString());
				JSONArray jsonArray=ob.optJSONArray("porductList");
				// A missing porductList gives null, and the loop is skipped.
				for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
					NewShopEntity newShopEntity=new NewShopEntity((JSONObject)jsonArray.opt(i));
					arrayList.add(newShopEntity);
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
	private void onLoad() {
		// Stops both animations, because the same handler ends both refresh and load-more.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}

}
