/*
 * Shows one order's details in a list whose inflated header and footer carry most of the fields.
 * onCreate reads the "orderid" extra, builds the views, fires a notify-shop post and requests the
 * details. The request callbacks send one Message to mHandler: code 1000 with the parsed entity, 0
 * for no connection, or 5 for a failure or parse error. On 1000 the handler stores the entity in
 * detailsEntity and calls setValue. setValue picks texts and the visibility of the pay button,
 * delivery block and logistics block from model, orderstatus, ordertype, isdelivery and paytype;
 * clicks then use shopid and detailsEntity.
 */
package com.hr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hr.adapter.MyOrderListDetailsAdapter;
import com.hr.base.BaseActivity;
import com.hr.entity.MyOrderDetailsEntity;
import com.hr.entity.MyOrderProductEntity;
import com.hr.net.MyRestClient;
import com.hr.net.ServerUrl;
import com.hr.util.AppManager;
import com.hr.util.Constants;
import com.hr.util.Helper;
import com.hr.util.Myshared;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.hr.widgets.XListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.jalmevex.zibo.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单详情
 */
public class MyOrderDetailsAcitivity extends BaseActivity implements View.OnClickListener {
    /**
     * Uses MyActivity's simple name, so log lines from this screen are tagged with that class name
     * rather than this one.
     */
    public static String TAG = MyActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order_details);
        AppManager.getAppManager().addActivity(this);
        // Stays null if the intent has no "orderid" extra; the pay and reload clicks check it, but
        // the two requests below are sent either way.
        orderid = getIntent().getStringExtra("orderid");

        // initView must run first because the handler touches refresh, loading and listView.
        // Messages from getProductInfo, even the synchronous no-connection one, are handled on the
        // looper after onCreate returns.
        initView();
        tongzhiShop();
        getProductInfo();
    }

    /**
     * Inflated once in initView with no parent and attached to the list; setValue and
     * setHeaderData look up their child views by id on every load.
     */
    private View header;
    private View footer;
    private Button pay;
    private XListView listView;
    private MyOrderListDetailsAdapter adapter;
    private String orderid;
    private LinearLayout loading;
    private ImageView back;
    private TextView title;
    private Button refresh;
    private TextView mTvTitle01;
    private LinearLayout top;
    private LinearLayout layoutWuliu;
    private LinearLayout linex;
    private LinearLayout linperson;
    private TextView expressfee;
    private TextView name;
    private TextView tel;
    private TextView adr;
    private TextView wuliuCompany;
    private TextView wuliuNumber;
    private TextView wuliuTpye;
    private TextView shopName;
    private ImageView shopCall;

    @Override
    public void initView() {
        initTitle();
        loading = (LinearLayout) findViewById(R.id.theme_loading_layout);
        header = LayoutInflater.from(this).inflate(
                R.layout.list_my_order_datails_header, null);
        footer = LayoutInflater.from(this).inflate(
                R.layout.list_my_order_datails_footer, null);

        layoutWuliu = (LinearLayout) header.findViewById(R.id.layout_wuliu);
        wuliuCompany = (TextView) header.findViewById(R.id.wuliu_company);
        wuliuNumber = (TextView) header.findViewById(R.id.wuliu_number);
        wuliuTpye = (TextView) header.findViewById(R.id.wuliu_type);
        shopName = (TextView) header.findViewById(R.id.shop_name);
        shopCall = (ImageView) header.findViewById(R.id.shop_call);
        shopCall.setOnClickListener(this);

        listView = (XListView) findViewById(R.id.list_my_order_details);
        listView.addHeaderView(header);
        listView.addFooterView(footer);
        // adapter is still null here; setValue builds and sets the real adapter once details
        // arrive.
        listView.setAdapter(adapter);
        // Pull gestures are turned off, yet onLoad still calls stopRefresh and stopLoadMore after
        // each load or failure.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {

            }
        });
        // A refresh from the list reloads the whole order, header and footer included.
        listView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                getProductInfo();
            }

            @Override
            public void onLoadMore() {

            }
        });
        mTvTitle01 = (TextView) findViewById(R.id.mTvTitle01);
        top = (LinearLayout) findViewById(R.id.top);
        top.setOnClickListener(this);
        pay = (Button) findViewById(R.id.pay);
        linex = (LinearLayout) header.findViewById(R.id.linex);
        expressfee = (TextView) header.findViewById(R.id.expressfee);
        linperson = (LinearLayout) footer.findViewById(R.id.linperson);
        name = (TextView) footer.findViewById(R.id.name);
        tel = (TextView) footer.findViewById(R.id.tel);
        adr = (TextView) footer.findViewById(R.id.adr);
        pay.setOnClickListener(this);
        // Called only after every field above is assigned, so code in the base class sees the
        // finished view references.
        super.initView();

    }

    /**
     * 初始化标题
     */
    private void initTitle() {
        title = (TextView) findViewById(R.id.title_name);
        title.setText("订单详情");
        back = (ImageView) findViewById(R.id.gohome_btn);
        refresh = (Button) findViewById(R.id.myfavorite);
        back.setVisibility(View.VISIBLE);
        refresh.setVisibility(View.GONE);
        back.setOnClickListener(this);
        refresh.setOnClickListener(this);
    }


    /**
     * Null until a successful parse copies the order's shop id here, so tapping the top banner
     * before then starts FavorableActivity with a null "shopid" extra.
     */
    public String shopid;

    @Override
    public void onClick(View view) {
        // Routes clicks from the top banner, pay button, back button, shop call icon and reload
        // button by view id.
        switch (view.getId()) {
            case R.id.top:
                Intent in = new Intent();
                in.putExtra("shopid", shopid);
                in.setClass(this, FavorableActivity.class);
                startActivity(in);
                break;
            case R.id.pay:
                // Payment is started only with a non-blank order id, passed on as the "orderid"
                // extra.
                if (StringUtils.isNotBlank(orderid)) {
                    Intent intent2 = new Intent();
                    intent2.putExtra("orderid", orderid);
                    intent2.setClass(this, SelectPaymentActivity.class);
                    startActivity(intent2);
                }
                break;
            case R.id.gohome_btn:
                finish();
                break;

            case R.id.shop_call:
                // order details not loaded yet
                if (detailsEntity == null) {
                    break;
                }
                // The shop's telephone wins over handphone; if both are blank the tap does
                // nothing.
                if (!StringUtils.isBlank(detailsEntity.telephone)) {
                    Utils.callPhone(this, detailsEntity.telephone);
                } else if (!StringUtils.isBlank(detailsEntity.handphone)) {
                    Utils.callPhone(this, detailsEntity.handphone);
                }

                break;
            // This button is hidden in initTitle and shown after a failed load to reload the order.
            case R.id.myfavorite:
                // Reloads without making the loading layout visible again; a success hides the
                // reload button, and another failure shows it again.
                if (orderid != null && !orderid.equals("")) {
                    getProductInfo();
                }
                break;


        }
    }

    /**
     * 获取订单详情.
     */
    public void getProductInfo() {

        // One Message is shared by the no-connection path and all callbacks; the initial code 1 is
        // replaced by 0, 5 or 1000 before each send shown here.
        final Message msg = new Message();
        msg.what = 1;
        // With no connection no request is made, and code 0 is sent so the handler reports it.
        if (!Helper.checkConnection(getApplicationContext())) {
            msg.what = 0;
            mHandler.sendMessage(msg);
            return;
        } else {
            RequestParams params = new RequestParams();
            // Sends the order id together with the stored token and user id from Myshared.
            params.put("orderid", orderid);
            params.put("token", Myshared.getToken());
            params.put("userid", Myshared.getUserId());
            MyRestClient.post(ServerUrl.GET_MY_PRODUCT_INFO, params,
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            try {
                                // optJSONObject gives null when the key is missing, so
                                // obj.toString() throws and the catch below turns it into code 5.
                                JSONObject obj = response.optJSONObject("getProductInfo");
                                UtilsDebug.Log(TAG, obj.toString());
                                MyOrderDetailsEntity entity = new MyOrderDetailsEntity();
                                // getString throws JSONException for any missing key, so one
                                // absent field fails the whole parse and the user sees the retry
                                // toast.
                                entity.ordertype = obj.getString("ordertype");
                                // A non-numeric "isdelivery" throws NumberFormatException, also
                                // caught and reported as code 5.
                                entity.isdelivery = Integer.parseInt(obj.getString("isdelivery"));
                                entity.orderid = obj.getString("orderid");
                                entity.orderno = obj.getString("orderno");
                                entity.shopname = obj.getString("shopname");
                                entity.remark = obj.getString("remark");
                                if (obj.has("ordertype")) {
                                    entity.ordertype = obj.getString("ordertype");
                                }
                                entity.paytype = obj.getString("paytype");
                                entity.logisticscompany = obj.getString("logisticscompany");
                                entity.logisticsno = obj.getString("logisticsno");
                                entity.logisticsremark = obj.getString("logisticsremark");
                                entity.logisticstype = obj.getString("logisticstype");

                                entity.orderstatus = obj.getString("orderstatus");
                                entity.model = obj.getString("modeltype");
                                entity.productnum = obj.getString("productnum");
                                entity.finalprice = obj.getString("finalprice");
                                entity.createtime = obj.getString("createtime");
                                entity.updatetime = obj.getString("updatetime");
                                entity.status = obj.getString("status");
                                entity.tableno = obj.getString("tableno");
                                entity.userid = obj.getString("userid");
                                entity.agentid = obj.getString("agentid");
                                entity.shopid = obj.getString("shopid");
                                entity.handphone = obj.getString("handphone");
                                entity.telephone = obj.getString("telephone");

                                // Copied to the activity so the top banner click can pass the shop
                                // id on.
                                shopid = entity.shopid;

                                entity.moible = obj.getString("moible");
                                entity.totalprice = obj.getString("totalprice");
                                entity.discountprice = obj.getString("discountprice");
                                // isNull is true for a missing key or JSON null; both fields then
                                // become "" so setValue's isDiscount check fails. "discount" is
                                // only read when "isDiscount" is present.
                                if (!obj.isNull("isDiscount")) {
                                    entity.isDiscount = obj.getString("isDiscount");
                                    entity.discount = obj.getString("discount");
                                } else {
                                    entity.isDiscount = "";
                                    entity.discount = "";
                                }
                                entity.expressfee = obj.getString("expressfee");
                                entity.shippingaddress = obj.getString("shippingaddress");
                                entity.shippingphone = obj.getString("shippingphone");
                                entity.shippingname = obj.getString("shippingname");
                                ArrayList<MyOrderProductEntity> products = new ArrayList<>();
                                // An empty array leaves the product list empty rather than null,
                                // so the adapter always gets a list.
                                JSONArray array = obj.getJSONArray("products");
                                if (array != null && array.length() > 0) {
                                    for (int j = 0; j < array.length(); j++) {
                                        MyOrderProductEntity product = new MyOrderProductEntity();
                                        JSONObject productJson = array.getJSONObject(j);
                                        product.productid = productJson
                                                .getString("productid");
                                        product.productname = productJson
                                                .getString("productname");
                                        product.productnum = productJson
                                                .getString("productnum");
                                        product.price = productJson.getString("price");
                                        product.showpic = productJson
                                                .getString("showpic");
                                        // Optional per product; when absent the product keeps its
                                        // default isdelivery value.
                                        if (productJson.has("isdelivery"))
                                            product.isdelivery = productJson.getInt("isdelivery");
                                        products.add(product);
                                    }
                                }
                                entity.products = products;
                                // obj and code 1000 are set only after every field parsed, so the
                                // handler never gets a half-filled entity.
                                msg.obj = entity;
                                msg.what = 1000;
                            } catch (Exception ex) {
                                UtilsDebug.Log(TAG, "解析返回结果异常." + ex.getMessage());
                                msg.what = 5;
                            }
                            // Sent after the try block, so a parse error also reaches the handler,
                            // as code 5.
                            mHandler.sendMessage(msg);
                        }

                        @Override
                        public void onFailure(Throwable error, String content) {
                            msg.what = 5;
                            mHandler.sendMessage(msg);
                        }

                        @Override
                        public void onFailure(Throwable e,
                                              JSONObject errorResponse) {
                            msg.what = 5;
                            mHandler.sendMessage(msg);
                            // Both failure overloads report code 5, which the handler reports
                            // as a failed load.
                            super.onFailure(e, errorResponse);

                        }
                    });
        }
    }


    /**
     * Built without a Looper argument, so it is bound to the thread constructing the activity and
     * all view updates in handleMessage run there.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // A successful parse fills the screen. Codes 0 and 5 hide the loading layout,
                // tell the user and show the reload button. Other codes are ignored.
                case 1000:
                    // The loading layout is hidden at the end of setValue, not here.
                    refresh.setVisibility(View.GONE);
                    detailsEntity = (MyOrderDetailsEntity) msg.obj;
                    setValue();
                    break;

                case 0:
                case 5:
                    loading.setVisibility(View.GONE);
                    onLoad();
                    refresh.setVisibility(View.VISIBLE);
                    Utils.ShowToast(MyOrderDetailsAcitivity.this, "加载失败，请重试");
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Paired with onPause so the analytics agent can track page sessions.
     */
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

    /**
     * Null until the first successful load; the shop call click checks this before reading phone
     * numbers.
     */
    private MyOrderDetailsEntity detailsEntity;

    /**
     * Later blocks overwrite the order_state text and pay visibility set by earlier ones: the
     * model block first, then the ordertype "4" or other branch, then the ordertype "1" block, so
     * the last matching block wins.
     */
    @Override
    public void setValue() {
        super.setValue();
        if (detailsEntity != null) {
            // A new adapter is made on each load, so a reload replaces the product rows instead of
            // appending to them.
            adapter = new MyOrderListDetailsAdapter(this,
                    detailsEntity.products);
            listView.setAdapter(adapter);
            setHeaderData();
            // All three strings must parse as numbers; parseDouble runs here in the handler,
            // outside getProductInfo's try block.
            double totalprice = Double.parseDouble(detailsEntity.totalprice);
            double finalprice = Double.parseDouble(detailsEntity.finalprice);
            double yunfei = Double.parseDouble(detailsEntity.expressfee);
            // Voucher amount is total plus freight minus final price. Example: total 50.00, fee
            // 5.00, final 48.00 gives 7.00 and the text "(代金券:7.00 )"; with final 55.00 it is 0
            // and the text is cleared. "#.00" prints 0.5 as ".50".
            double discount = Math.abs(totalprice + yunfei - finalprice);
            DecimalFormat df = new DecimalFormat("#.00");
            // Model "1" maps status through orderStatus1 and shows pay at status "0"; model "2"
            // uses orderStatus2 and shows pay at status "1". Neither block hides pay.
            if (detailsEntity.model.equals("1")) {
                ((TextView) header.findViewById(R.id.order_state))
                        .setText(Constants.orderStatus1
                                .get(detailsEntity.orderstatus));
                if (detailsEntity.orderstatus.equals("0"))
                    pay.setVisibility(View.VISIBLE);
            }

            if (detailsEntity.model.equals("2")) {
                ((TextView) header.findViewById(R.id.order_state))
                        .setText(Constants.orderStatus2
                                .get(detailsEntity.orderstatus));
                if (detailsEntity.orderstatus.equals("1")) {
                    pay.setVisibility(View.VISIBLE);
                }
            }
            if (discount > 0.00)
                ((TextView) header.findViewById(R.id.textView4))
                        .setText("(代金券:" + df.format(discount)
                                + " )");
            else
                ((TextView) header.findViewById(R.id.textView4))
                        .setText("");
            // With a discount the title line always ends up showing the discount; the
            // shop_discount label is hidden while unpaid and shows the discount once paid. Without
            // one, the whole top banner is hidden.
            if (detailsEntity.isDiscount.equals("1")) {

                if (detailsEntity.model.equals("1")) {
                    if (detailsEntity.orderstatus.equals("0")) {
                        mTvTitle01.setText("手机支付享受"
                                + detailsEntity.discount
                                + "折优惠。");
                        ((TextView) header.findViewById(R.id.shop_discount))
                                .setVisibility(View.GONE);
                    }

                    if (detailsEntity.orderstatus.equals("1"))
                        ((TextView) header.findViewById(R.id.shop_discount))
                                .setText("( 手机折扣享"
                                        + detailsEntity.discount + "折)");
                }
                if (detailsEntity.model.equals("2")) {
                    if (detailsEntity.orderstatus.equals("1")) {
                        ((TextView) header.findViewById(R.id.shop_discount))
                                .setVisibility(View.GONE);

                    }
                    if (detailsEntity.orderstatus.equals("2")) {
                        ((TextView) header.findViewById(R.id.shop_discount))
                                .setText("( 手机折扣享"
                                        + detailsEntity.discount + "折)");
                    }
                }

                mTvTitle01.setText("手机支付享受"
                        + detailsEntity.discount + "折优惠。");
            } else {
                top.setVisibility(View.GONE);
            }

            // Type "4" with isdelivery 1 is a delivery order: it shows the final price, hides the
            // banner even when discounted, opens the freight text and the shipping contact in the
            // footer, and picks state and logistics from status.
            if (detailsEntity.ordertype.equals("4")
                    && detailsEntity.isdelivery == 1) {
                ((TextView) header.findViewById(R.id.textView2))
                        .setText("￥" + detailsEntity.finalprice);
                top.setVisibility(View.GONE);
                ((TextView) header.findViewById(R.id.textView2Totalprice))
                        .setText("( 商品金额：￥" + detailsEntity.totalprice);
                linex.setVisibility(View.VISIBLE);
                linperson.setVisibility(View.VISIBLE);
                expressfee
                        .setText(" 运费：" + detailsEntity.expressfee + ")");
                name.setText(detailsEntity.shippingname);
                tel.setText(detailsEntity.shippingphone);
                adr.setText(detailsEntity.shippingaddress);
                String stateStr;
                if (detailsEntity.isdelivery == 1) {
                    stateStr = Constants.productType
                            .get(detailsEntity.orderstatus);
                    ((TextView) header.findViewById(R.id.order_state))
                            .setText(stateStr);
                } else {
                    stateStr = Constants.productNosend
                            .get(detailsEntity.orderstatus);
                    (	(TextView) header.findViewById(R.id.order_state))
                            .setText(stateStr);
                }

                // stateStr is null when the status has no entry in the map, and equals then
                // throws.
                if (stateStr.equals("待支付")) {
                    // paytype "0" shows pay; "2" leaves pay and logistics as earlier blocks set
                    // them; any other value hides both.
                    if (detailsEntity.paytype.equals("0")) {
                        pay.setVisibility(View.VISIBLE);
                        layoutWuliu.setVisibility(View.GONE);
                    } else if (!detailsEntity.paytype.equals("2")) {
                        pay.setVisibility(View.GONE);
                        layoutWuliu.setVisibility(View.GONE);
                    }
                } else if (stateStr.equals("已送货")) {
                    pay.setVisibility(View.GONE);
                    layoutWuliu.setVisibility(View.VISIBLE);
                    if (detailsEntity.logisticstype.equals("1")) {
                        wuliuTpye.setText("物流备注：");
                        wuliuCompany.setText("卖家亲自送货上门");
                        wuliuNumber.setText(detailsEntity.logisticsremark);
                    } else if (detailsEntity.logisticstype.equals("2")) {
                        wuliuTpye.setText("物流单号：");
                        wuliuCompany.setText(detailsEntity.logisticscompany);
                        wuliuNumber.setText(detailsEntity.logisticsno);
                    } else {
                        pay.setVisibility(View.GONE);
                        layoutWuliu.setVisibility(View.GONE);
                    }
                } else {
                    pay.setVisibility(View.GONE);
                    layoutWuliu.setVisibility(View.GONE);
                }
            } else {
                ((TextView) header.findViewById(R.id.textView2Totalprice))
                        .setText("( 商品金额：￥" + detailsEntity.totalprice + ")");
                // Other orders hide the freight line and the shipping contact; pay is only ever
                // made visible here, so a visible pay from the model block stays.
                linex.setVisibility(View.GONE);
                linperson.setVisibility(View.GONE);
                ((TextView) header.findViewById(R.id.order_state))
                        .setText(Constants.productType
                                .get(detailsEntity.orderstatus));
                if (Constants.productType.get(detailsEntity.orderstatus).equals("待支付"))
                    pay.setVisibility(View.VISIBLE);


                layoutWuliu.setVisibility(View.GONE);
            }

            // Type "1" re-applies the model's status text over the productType text; for model "2"
            // pay visibility now depends only on status "1".
            if (detailsEntity.ordertype.equals("1")) {
                if (detailsEntity.model.equals("1")) {
                    ((TextView) header.findViewById(R.id.order_state))
                            .setText(Constants.orderStatus1
                                    .get(detailsEntity.orderstatus));
                } else if (detailsEntity.model.equals("2")) {
                    ((TextView) header.findViewById(R.id.order_state))
                            .setText(Constants.orderStatus2
                                    .get(detailsEntity.orderstatus));
                    if (detailsEntity.orderstatus.equals("1"))
                        pay.setVisibility(View.VISIBLE);
                    else
                        pay.setVisibility(View.GONE);
                }
            }
            // Loading is hidden and the list reset only when detailsEntity is non-null.
            shopName.setText(detailsEntity.shopname);
            loading.setVisibility(View.GONE);
            onLoad();
        }
    }

    /**
     * Delivery orders of type "4" show the remark, non-delivery ones of that type hide the line,
     * and all other types show the table number.
     */
    private void setHeaderData() {
        ((TextView) header.findViewById(R.id.TextView02))
                .setText("下单时间：" + detailsEntity.createtime);
        ((TextView) header.findViewById(R.id.TextView01)).setText("单号：" + detailsEntity.orderno);
        if (detailsEntity.ordertype.equals("4")) {
            if (detailsEntity.isdelivery == 1) {
                ((TextView) header.findViewById(R.id.TextView01Table))
                        .setText("备注："
                                + detailsEntity.remark);
            } else {
                (	(TextView) header.findViewById(R.id.TextView01Table))
                        .setVisibility(View.GONE);
            }
        } else {
            ((TextView) header.findViewById(R.id.TextView01Table)).setText("桌号："
                    + detailsEntity.tableno);
        }
        ((TextView) header.findViewById(R.id.textView1)).setText("共"
                + detailsEntity.productnum + "份商品");
        // Only "", "0" and "0.00" count as no discount price; "0.0" would be displayed as the
        // price. setValue later overwrites this price with finalprice for delivery orders.
        if (detailsEntity.discountprice.equals("")
                || detailsEntity.discountprice.equals("0")
                || detailsEntity.discountprice.equals("0.00"))
            ((TextView) header.findViewById(R.id.textView2)).setText("￥"
                    + detailsEntity.finalprice);
        else
            ((TextView) header.findViewById(R.id.textView2)).setText("￥"
                    + detailsEntity.discountprice);
    }

    /**
     * Resets XListView's header and footer states and labels the last refresh time as "刚刚".
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");
    }

    /**
     * 通知商家
     */
    private void tongzhiShop() {
        // The message is never sent: with no connection the method just returns, and no failure is
        // shown.
        final Message msg = new Message();
        if (!Helper.checkConnection(getApplicationContext())) {
            msg.what = 0;
            return;
        }
        RequestParams dhotelrequestparams = new RequestParams();
        // Appending "" turns a null orderid into the text "null"; the empty response handler
        // ignores whatever the server returns.
        dhotelrequestparams.put("orderid", orderid + "");
        MyRestClient.post(ServerUrl.TONGZHI_SHOP, dhotelrequestparams,
                new JsonHttpResponseHandler() {
                });
    }
}
