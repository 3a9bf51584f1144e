/*
 * Lists the user's orders for one of two types, "1" or "2", chosen by the two buttons at the top,
 * and opens MyPayDetailsActivity with the tapped order. getOrderList posts the user id, token,
 * page, page size and type, and its callbacks report back to mHandler through one Message tagged
 * with a request number. The handler drops any reply whose number is not the latest. It then
 * either builds a new adapter, when a type switch or refresh has set adapter to null, or appends
 * the parsed orders to the existing one. Every accepted reply ends with onLoad, which clears the
 * pull-to-refresh state.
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

import com.hr.adapter.MyPayListAdapter;
import com.hr.base.BaseActivity;
import com.hr.entity.MyPayEntity;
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

public class MyPayActivity extends BaseActivity implements View.OnClickListener {
    public static String TAG = MyActivity.class.getSimpleName();
    private ImageView back;
    private TextView title;
    private XListView listView;
    private MyPayListAdapter adapter;
    private LinearLayout loading;
    /**
     * Page number sent with each request; every place that starts a new list resets it to 1.
     */
    private int curpage = 1;
    /**
     * Order type sent to the server; "1" matches the one_month_in button and "2" the one_month_out
     * button.
     */
    private String type = "1";
    /**
     * Number of the latest request; replies carrying an older number are ignored by the handler.
     */
    private int requestSeq = 0;
    Button one_month_in;
    Button one_month_out;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_pay);
        AppManager.getAppManager().addActivity(this);
        initView();
        // initView runs first because the handler touches loading, listView and adapter, and the
        // offline branch can post its reply immediately.
        getOrderList();
    }

    @Override
    public void initView() {
        initTitle();
        loading = (LinearLayout) findViewById(R.id.theme_loading_layout);

        one_month_in = (Button) findViewById(R.id.one_month_in);
        // Only one_month_in starts with white text, matching the default type "1".
        one_month_in.setTextColor(getResources().getColor(R.color.white));
        one_month_in.setOnClickListener(this);

        one_month_out = (Button) findViewById(R.id.one_month_out);
        one_month_out.setOnClickListener(this);

        listView = (XListView) findViewById(R.id.list_my_pay);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The list position is one more than the adapter index, so position 3 maps to item
                // 2; getItemAtPosition resolves it through the adapter the list is showing.
                MyPayEntity payEntity = (MyPayEntity) arg0.getItemAtPosition(arg2);
                Intent intent = new Intent();
                intent.putExtra("payInfo", payEntity);
                intent.setClass(MyPayActivity.this, MyPayDetailsActivity.class);
                startActivity(intent);
            }
        });
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Clearing adapter makes the next reply build a new adapter in place of the old
                // rows rather than append to them.
                adapter = null;
                curpage = 1;
                getOrderList();
            }

            @Override
            public void onLoadMore() {
            }
        });
        super.initView();
    }

    private void initTitle() {
        title = (TextView) findViewById(R.id.title_name);
        title.setText("我的支付");
        back = (ImageView) findViewById(R.id.gohome_btn);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.one_month_in:
                // Each tab switch sets the type, returns to page 1 and drops the adapter so the
                // reply replaces the list; the button backgrounds and text colors swap to mark the
                // active tab.
                one_month_in.setBackgroundResource(R.drawable.nav_left_hover);
                one_month_out.setBackgroundResource(R.drawable.nav_right);
                type = "1";
                curpage = 1;
                adapter = null;
                one_month_in.setTextColor(getResources().getColor(R.color.white));
                one_month_out.setTextColor(getResources().getColor(android.R.color.black));
                getOrderList();
                break;
            case R.id.one_month_out:
                one_month_in.setBackgroundResource(R.drawable.nav_left);
                one_month_out.setBackgroundResource(R.drawable.nav_right_hover);
                type = "2";
                curpage = 1;
                adapter = null;
                one_month_in.setTextColor(getResources().getColor(android.R.color.black));
                one_month_out.setTextColor(getResources().getColor(R.color.white));
                getOrderList();
                break;
            case R.id.gohome_btn:
                finish();
                break;
            default:
                break;
        }
    }

    private void onLoad() {
        // Called after each reply that matches requestSeq, to end the refresh or load-more
        // animation and stamp the refresh time.
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");
    }

    public void getOrderList() {
        // One Message is shared by all callbacks and exactly one of them sends it. Offline, no
        // request is made and code 0 is sent at once.
        final Message msg = new Message();
        msg.what = 1;
        // Stamping with ++requestSeq marks every earlier request stale. For example, tapping
        // one_month_in sends request 2, and tapping one_month_out before it answers sends request
        // 3. When reply 2 arrives its arg1 is 2, not 3, so the handler ignores it and type "1"
        // orders never mix into the type "2" list.
        msg.arg1 = ++requestSeq;
        if (!Helper.checkConnection(getApplicationContext())) {
            msg.what = 0;
            mHandler.sendMessage(msg);
        } else {
            RequestParams params = new RequestParams();
            params.put("userid", Myshared.getUserId());
            params.put("token", Myshared.getToken());
            params.put("curpage", Integer.toString(curpage));
            params.put("pagesize", Integer.toString(default_page_size));
            params.put("type", type);
            MyRestClient.post(ServerUrl.GET_MY_ORDER_LIST, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(JSONObject obj) {
                    try {
                        ArrayList<MyPayEntity> arrayList = new ArrayList<MyPayEntity>();
                        // optJSONArray gives null when myOrderList is absent, so the toString on
                        // the next line throws, and the catch below turns that into code 5.
                        JSONArray jsonArray = obj.optJSONArray("myOrderList");
                        UtilsDebug.Log(TAG, jsonArray.toString());

                        // An empty array shows a toast but still sends 1000 with an empty list;
                        // after a tab switch this sets an empty adapter and clears the old rows.
                        if (jsonArray.length() != 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject item = jsonArray.getJSONObject(i);
                                MyPayEntity entity = new MyPayEntity();
                                // getString throws when any field is missing, which drops the
                                // whole reply as code 5 rather than keeping the orders parsed so
                                // far.
                                entity.setOrderid(item.getString("orderid"));
                                entity.setPay_shop_name(item.getString("shopname"));
                                entity.setPay_time(item.getString("createtime"));
                                entity.setPay_rmb(item.getString("finalprice"));
                                entity.setPay_type(item.getString("ordertype"));
                                entity.setPay_model(item.getString("modeltype"));
                                entity.setPay_state(item.getString("orderstatus"));
                                entity.setPay_discount(item.getString("discountprice"));
                                arrayList.add(entity);
                            }
                        } else {
                            Utils.ShowToast(MyPayActivity.this, "没有买单");
                        }
                        msg.obj = arrayList;
                        msg.what = 1000;
                    } catch (Exception e) {
                        UtilsDebug.Log(TAG, "解析返回结果[" + obj.toString() + "]异常." + e.getMessage());
                        msg.what = 5;
                    }
                    // Sent exactly once, carrying 1000 if parsing succeeded or 5 if it threw.
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onFailure(Throwable e, String s) {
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

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    Handler mHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // Replies whose arg1 differs from the current requestSeq are dropped without calling
            // onLoad; the reply to the newest request calls it instead.
            if (msg.arg1 != requestSeq) {
                return;
            }
            // Only 1000 updates the list; 0, 5 and 14 only hide the loading layout and reach onLoad.
            switch (msg.what) {
                case 1000:
                    ArrayList<MyPayEntity> arrayList = (ArrayList<MyPayEntity>) msg.obj;
                    // A non-null adapter means the list was not reset since the last reply, so the
                    // new orders are appended; after a reset the list is shown through a new
                    // adapter.
                    if (adapter != null) {
                        for (MyPayEntity myPayEntity : arrayList) {
                            adapter.addItem(myPayEntity);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter = new MyPayListAdapter(MyPayActivity.this, arrayList);
                        listView.setAdapter(adapter);
                    }
                    loading.setVisibility(View.GONE);
                    break;
                default:
                    loading.setVisibility(View.GONE);
                    break;
            }
            onLoad();
        }
    };

}
