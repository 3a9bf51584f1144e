/*
 * Shows the signed-in user's prize coupons in a list with three tabs, and each tab maps to a
 * status value of 1, 2 or 3 that is sent to the server. Tapping a tab resets the tab colors, shows
 * the loading bar, clears the shared arrayList and calls findUserCouponList. That method posts the
 * user id and status, then appends the parsed entries to arrayList. Results reach the UI through
 * mHandler: code 1000 rebuilds the adapter over arrayList, 0 reports no network, and 5 only hides
 * the loading bar. Tapping a row opens MyZhongjiangQDetailsActivity with the chosen entity in the
 * serializable extra "data".
 */
package com.hr.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hr.adapter.ZhongJiangQuanAdapter;
import com.hr.base.BaseActivity;
import com.hr.entity.ZhongJiangQuanEntity;
import com.hr.net.MyRestClient;
import com.hr.util.AppManager;
import com.hr.util.Helper;
import com.hr.util.Myshared;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.hr.widgets.XListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalmevex.zibo.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class MyZhongjiangQActivity extends BaseActivity implements
        View.OnClickListener {

    private LinearLayout loading;
    private XListView listView;
    protected String TAG = "MyShouCangActivity";
    private TextView titlename;
    private ImageView back;
    private LinearLayout groupBuy, shangjia, shangpin;
    private TextView groupBuyText, shangjiaText, shangpinText;
    /**
     * Tab currently highlighted, from 1 to 3. onClick compares against it, so tapping the tab that
     * is already selected does not reload.
     */
    private int selectedTab = 1;
    /**
     * Status sent with each request. After any tab click it equals selectedTab, and the response
     * callback reads it to drop stale replies.
     */
    private int status = 1;

    private ZhongJiangQuanAdapter adapter;
    /**
     * Backing list for the adapter. It is cleared on each tab change and filled in the network
     * callback, so the adapter built in mHandler shows the new rows.
     */
    private ArrayList<ZhongJiangQuanEntity> arrayList = new ArrayList<ZhongJiangQuanEntity>();

    public static final int TUANGOU_SUCCESS = 498, TUANGOU_ERROR = 497,
            SHANGJIA_SUCCESS = 500, SHANGJIA_ERROR = 499;

    /**
     * Receives the result codes set by findUserCouponList. For code 1000 it builds a fresh adapter
     * instead of notifying the old one, so the list always reflects the current contents of
     * arrayList.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 5:

                    loading.setVisibility(View.GONE);
                    break;


                case 0:
                    loading.setVisibility(View.GONE);
                    Utils.ShowToast(MyZhongjiangQActivity.this,
                            "无网络");
                    break;

                case 1000:
                    adapter = new ZhongJiangQuanAdapter(MyZhongjiangQActivity.this, arrayList);
                    listView.setAdapter(adapter);
                    loading.setVisibility(View.GONE);

                    break;

            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_zhongjiangquan);

        AppManager.getAppManager().addActivity(this);

        // The request starts before initView finds the views. Even the offline message is queued
        // rather than handled inline, so it runs after initView has assigned loading and listView.
        findUserCouponList();
        initView();

    }

    protected void onRestart() {

        super.onRestart();
    }

    @Override
    public void initView() {

        initTitle();
        loading = (LinearLayout) findViewById(R.id.theme_loading_layout);
        listView = (XListView) findViewById(R.id.my_shoucang);
        // The header takes an adapter position, so row clicks must resolve items through the
        // adapter rather than by arrayList index.
        listView.addHeaderView(LayoutInflater.from(this).inflate(R.layout.my_zhongjiangquan_header, null));

        groupBuy = (LinearLayout) findViewById(R.id.group_buy);
        shangjia = (LinearLayout) findViewById(R.id.shangjia);
        shangpin = (LinearLayout) findViewById(R.id.shangpin);
        groupBuyText = (TextView) findViewById(R.id.group_buy_text);
        shangjiaText = (TextView) findViewById(R.id.shangjia_text);
        shangpinText = (TextView) findViewById(R.id.shangpin_text);
        // The first tab starts highlighted to match the initial selectedTab and status of 1.
        groupBuyText.setTextColor(getResources().getColor(R.color.person_stylecolor));

        groupBuy.setOnClickListener(this);
        shangjia.setOnClickListener(this);
        shangpin.setOnClickListener(this);
        // Paging and pull-to-refresh are off, so each tab loads its whole list in one request.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Object item = parent.getAdapter().getItem(position);
                // Header rows do not yield a ZhongJiangQuanEntity, so this check ignores taps on
                // them.
                if (!(item instanceof ZhongJiangQuanEntity)) {
                    return;
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", (ZhongJiangQuanEntity) item);
                intent.putExtras(bundle);
                intent.setClass(MyZhongjiangQActivity.this,
                        MyZhongjiangQDetailsActivity.class);
                startActivity(intent);
            }
        });

        super.initView();

    }

    private void initTitle() {
        titlename = (TextView) this.findViewById(R.id.title_name);
        titlename.setText("我的中奖券");

        back = (ImageView) this.findViewById(R.id.gohome_btn);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.gohome_btn:
                finish();
                break;
            case R.id.group_buy:
                // Each tab branch resets all colors, highlights itself, shows loading, clears the
                // list and sets status before the request, because the request reads status and
                // appends to arrayList.
                if (selectedTab != 1) {
                    selectedTab = 1;
                    setBackColor();

                    groupBuyText.setTextColor(getResources().getColor(R.color.person_stylecolor));
                    loading.setVisibility(View.VISIBLE);
                    status = 1;
                    arrayList.clear();
                    findUserCouponList();
                }


                break;
            case R.id.shangjia:
                if (selectedTab != 2) {
                    selectedTab = 2;
                    setBackColor();
                    shangjiaText.setTextColor(getResources().getColor(R.color.person_stylecolor));
                    loading.setVisibility(View.VISIBLE);
                    arrayList.clear();
                    status = 2;
                    findUserCouponList();
                }


                break;
            case R.id.shangpin:
                if (selectedTab != 3) {
                    selectedTab = 3;
                    loading.setVisibility(View.VISIBLE);
                    setBackColor();
                    shangpinText.setTextColor(getResources().getColor(R.color.person_stylecolor));
                    loading.setVisibility(View.VISIBLE);
                    arrayList.clear();
                    status = 3;
                    findUserCouponList();
                }

                break;

        }
    }

    /**
     * Resets all three tab labels to the normal color, and callers then highlight the chosen one.
     */
    private void setBackColor() {
        groupBuyText.setTextColor(getResources().getColor(R.color.tab_text));
        shangjiaText.setTextColor(getResources().getColor(R.color.tab_text));
        shangpinText.setTextColor(getResources().getColor(R.color.tab_text));
    }

    /**
     * 按当前状态加载用户的中奖券列表
     */
    public void findUserCouponList() {

        Utils.getNumFromTel();

        // One Message is created per call, and whichever path ends the request sets its what
        // field.
        final Message msg = new Message();

        msg.what = 1;

        // When offline, code 0 is posted and no request is made, so arrayList stays as the caller
        // left it (empty after a tab click).
        if (!Helper.checkConnection(getApplicationContext())) {
            msg.what = 0;
            mHandler.sendMessage(msg);
            return;
        }

        RequestParams params = new RequestParams();

        params.put("userid",  Myshared.getUserId());
        params.put("status",  status+"");
        // Captured so the callback can tell whether the user switched tabs while this request was
        // pending.
        final int requestStatus = status;

        MyRestClient.post("findUserCouponList", params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // Drops a reply meant for an earlier tab. For example, if tab 1 and then
                        // tab 2 are clicked quickly, the status-1 reply arrives while status is 2
                        // and returns without touching arrayList.
                        if (requestStatus != status) {
                            return;
                        }
                        // optJSONArray gives null when data is missing or is not an array, and
                        // that case is handled like an empty list.
                        JSONArray list = response.optJSONArray("data");
                        UtilsDebug.Log(TAG, response.toString());

                        if (list != null && list.length() > 0) {

                            for (int i = 0; i < list.length(); i++) {
                                // The entity constructor parses each element. optJSONObject yields
                                // null for an element that is not an object.
                                ZhongJiangQuanEntity entity = new ZhongJiangQuanEntity(list.optJSONObject(i));
                                arrayList.add(entity);
                            }

                        } else {
                            Utils.ShowToast(MyZhongjiangQActivity.this, "没有中奖券");
                        }

                        // Sent even for an empty result, so in both cases the adapter is rebuilt
                        // and the loading bar hidden.
                        msg.what = 1000;
                        mHandler.sendMessage(msg);

                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        // Both failure overloads only hide the loading bar. arrayList keeps what
                        // it held, which is empty after a tab click.
                        msg.what = 5;
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void onFailure(Throwable arg0, JSONObject arg1) {
                        msg.what = 5;
                        mHandler.sendMessage(msg);
                        super.onFailure(arg0, arg1);
                    }

                });

    }

}
