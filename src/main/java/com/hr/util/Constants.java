/*
 * Holds app-wide constants. These are storage paths under external storage, preference and tab key
 * strings, and integer result, state, category and sort codes. It also holds lookup maps that turn
 * server status codes, given as strings, into Chinese display labels. The maps are filled by
 * static initialisers once, when the class is first loaded, and stay mutable, so a put from any
 * caller changes them for every other reader.
 */
package com.hr.util;

import android.os.Environment;

import java.util.HashMap;
import java.util.Map;

public class Constants {
    /**
     * Resolved once at class load from the external storage root, so a root of /sdcard gives
     * /sdcard/zby; the folder itself is not created here.
     */
    public static final String SAVE_ROOT = Environment
            .getExternalStorageDirectory().getAbsolutePath() + "/zby";
    /**
     * The ad sub-folder of SAVE_ROOT, built from the storage root again rather than from
     * SAVE_ROOT.
     */
    public static final String SAVE_ROOT_AD = Environment
            .getExternalStorageDirectory().getAbsolutePath() + "/zby/ad";
    public static final String SHOPCARD = "SHOPCARD";
    public static final String TAB = "tab";
    public static final String NOTAB = "no";
    public static final String MYLOGIN = "mylogin";
    public static final String CAR_SEACH_HISTORY = "car_seach_histry";

    public static final String CARTYPEDB_KEYNAME = "car_type";

    public static final int NO_NETWORK = 0;
    /**
     * 110 is also the value of NEARLY_INIT_SUSS, so the two cannot appear as separate case labels
     * in one switch and a receiver cannot tell them apart by value alone.
     */
    public static final int NO_NETWORK_SET = 110;
    public static final int NOW_START_LOCATION = 11;
    public static final int NO_WIFI_START_LOCATION = 9;
    public static final int NOW_CONNECT = 10;

    public static final int SEND_INTERNET_ERROR = 12;
    public static final int SEND_INTERNET_SUSS = 13;
    public static final int SEND_INTERNET_EXCEPTION = 131;
    public static final int LOGIN_ERROR = 14;
    public static final int lOGIN_SUSS = 15;
    public static final int AUTH_ERROR = 16;
    public static final int AUTH_SUSS = 17;
    public static final int ALERT = 18;
    public static final int SUCCESS = 1000;
    public static final int LOGIN = 19;
    /**
     * Distinct from NO_NETWORK_SET (110) despite the nearly identical name, so code comparing
     * against one will not match a value sent as the other.
     */
    public static final int NO_NETWOR_SET = 129;
    public static final int SEACHRESULT = 8;
    public static final int REGYES = 1;
    public static final int REGNO = 0;
    public static final int HIGHEND = 3;
    public static final int ALL = 0;

    public static final int NEARLY_INIT_SUSS = 110;
    public static final int NEARLY_INIT_ERROR = 111;

    public static final int GET_MY_COUPON_LIST_SUSS = 120;
    public static final int GET_MY_COUPON_LIST_ERROR = 121;
    public static final int GET_SHOP_INIT_NOWIFI_SUSS = 116;
    public static final int GET_SHOP_INIT_NOWIFI_ERROR = 117;
    public static final int GET_SHOP_COUPON_SUSS = 118;

    public static final int GET_SHOP_COUPON_ERROR = 119;

    public static final int GET_ORDERLIST_SUSS = 112;
    public static final int GET_ORDERLIST_ERROR = 113;

    public static final int GET_ORDERTYPELIST_SUSS = 114;
    public static final int GET_ORDERTYPELIST_ERROR = 115;

    /**
     * Category ids 101 to 106 share their values with the GET_CODE, REGISTER and CHANGE_* result
     * codes below, so only context tells which group a number belongs to.
     */
    public static final int INDUSTRYCATEGORYID_MEIJIA = 101;// 美家

    public static final int INDUSTRYCATEGORYID_MEIJIE = 102;// 美洁

    public static final int INDUSTRYCATEGORYID_SZHL = 103;

    public static final int INDUSTRYCATEGORYID_HZZX = 104;

    public static final int INDUSTRYCATEGORYID_MEIZU = 105;// 美族

    public static final int INDUSTRYCATEGORYID_MEIRONG = 106;// 美容

    public static final int GET_CODE_SUSS = 100;

    public static final int GET_CODE_ERROR = 101;

    public static final int REGISTER_SUSS = 102;

    public static final int REGISTER_ERROR = 103;

    public static final int CHANGE_MOBILE_SUSS = 104;

    public static final int CHANGE_MOBILE_ERROR = 105;

    public static final int CHANGE_PASSWORD_SUSS = 106;

    public static final int CHANGE_PASSWORD_ERROR = 107;

    public static final int RESET_PASSWORD_SUSS = 108;

    public static final int RESET_PASSWORD_ERROR = 109;

    /**
     * Reuses 106 and 107 from the CHANGE_PASSWORD pair, so a switch cannot list both pairs as
     * separate cases.
     */
    public static final int FORGET_PASSWORD_SUSS = 106;

    public static final int FORGET_PASSWORD_ERROR = 107;

    protected static final int SEACH_OK = 0;

    public static final int REMOVE_FAVORITE_SHOP_SUSS = 125;

    public static final int REMOVE_FAVORITE_SHOP_ERROR = 126;

    public static final int FAVORITE_SHOP_SUSS = 123;

    public static final int FAVORITE_SHOP_ERROR = 124;

    /**
     * Refresh and load-more outcomes use the small values 1 to 4, which also appear in LOCAL_*,
     * OPERATETYPE* and REGYES.
     */
    public static final int FRESH_FAIL = 1;
    public static final int FRESH_OK = 2;
    public static final int MORE_OK = 3;
    public static final int MORE_FAIL = 4;
    public static final int EDIT_LOGIN_SUSS = 127;
    public static final int EDIT_LOGIN_ERROE = 128;

    public static final int CHECK_VERSION = 122;
    public static final int SEARCH = 7;
    public static final int AUTHCODE = 6;
    public static final int ERROR = 5;

    public static final int LOCAL_START = 1;

    public static final int LOCAL_FJ = 2;

    // 最热
    public static final int LOCAL_HOT = 3;
    public static final int LOCAL_ALL = 4;

    // 搜索页面
    public static final int LOCAL_SEARCH = 5;
    public static final int OPERATETYPE1 = 1;
    public static final int OPERATETYPE2 = 2;
    public static final int OPERATETYPE3 = 3;

    public static final String SSID = "-CA";
    public static final String SSID2 = "_CA";

    /**
     * Submit results use the 400 range: SUBMIT_ERROR is 400 and SUBMIT_FAIL 402, with success at
     * 401 between them.
     */
    public static final int SUBMIT_SUC = 401;
    public static final int SUBMIT_ERROR = 400;
    public static final int SUBMIT_FAIL = 402;
    // 我参与的

    public static final int My_PARTICIPATION = 1;
    // 我感兴趣的
    public static final int MY_BEINTERESTEDIN = 2;
    // 我赞助的
    public static final int MY_SPONSOR = 3;
    // 活动尚未开始
    public static final int ACTIVIT_START = 1;
    // 活动进行中
    public static final int ACTIVIT_UNDERWAY = 2;
    // 活动已结束
    public static final int ACTIVIT_END = 3;

    public static final int MONEY = 1;
    public static final int ONEY = 2;
    /**
     * Lookup tables are public, static and not final, keyed by strings: orderTypes.get("3") gives
     * the group-buy label, while get with the Integer 3 finds nothing and returns null.
     */
    public static Map<String, String> orderTypes = new HashMap<String, String>();

    public static Map<String, String> orderModels = new HashMap<String, String>();

    public static Map<String, String> orderStatus1 = new HashMap<String, String>();

    public static Map<String, String> orderStatus2 = new HashMap<String, String>();
    static {
        orderTypes.put("1", "支付点菜单");
        orderTypes.put("2", "直接买单");
        orderTypes.put("3", "团购");
        orderTypes.put("4", "商品");
        orderModels.put("1", "先付");
        orderModels.put("2", "后付");

        orderStatus1.put("0", "待支付");
        orderStatus1.put("1", "已支付");
        orderStatus1.put("2", "已关闭");

        orderStatus2.put("0", "待确认");
        orderStatus2.put("1", "已确认");
        orderStatus2.put("2", "已支付");
        orderStatus2.put("3", "已关闭");

    }

    public static Map<String, String> pay = new HashMap<String, String>();
    static {
        pay.put("0", "等待支付");
        pay.put("1", "交易成功");
        pay.put("2", "交易关闭");
    }
    public static Map<String, String> groupNoSend = new HashMap<String, String>();
    static {
        groupNoSend.put("0", "待支付");
        groupNoSend.put("1", "未消费");
        groupNoSend.put("2", "已消费");
        groupNoSend.put("3", "已关闭");
        groupNoSend.put("4", "退款中");
        groupNoSend.put("5", "退款成功");
        groupNoSend.put("6", "已评价");
    }
    /**
     * Shares codes 0 and 3 with groupNoSend, but here 1 and 2 mean not delivered and delivered,
     * and codes 4 to 6 have no entry, so get("4") returns null.
     */
    public static Map<String, String> groupSend = new HashMap<String, String>();
    static {
        groupSend.put("0", "待支付");
        groupSend.put("1", "未送货");
        groupSend.put("2", "已送货");
        groupSend.put("3", "已关闭");
    }

    public static Map<String, String> productType = new HashMap<String, String>();

    static {
        productType.put("0", "待支付");
        productType.put("1", "待送货");
        productType.put("2", "已送货");
        productType.put("3", "已关闭");
    }
    public static Map<String, String> productNosend = new HashMap<String, String>();

    static {
        productNosend.put("0", "待支付");
        productNosend.put("1", "已支付");
        productNosend.put("2", "已关闭");
    }
    public static Map<String, String> sendtime = new HashMap<String, String>();

    static {
        sendtime.put("1", "工作日配送");
        sendtime.put("2", "周六日配送");
        sendtime.put("3", "不限");
    }

    /**
     * Refund codes start at 1, so a refund status of "0" has no label and get returns null.
     */
    public static Map<String, String> tuikuanStatus = new HashMap<String, String>();

    static {

        tuikuanStatus.put("1", "退款申请中");
        tuikuanStatus.put("2", "退款处理中");
        tuikuanStatus.put("3", "退款完成");
        tuikuanStatus.put("4", "退款失败");
        tuikuanStatus.put("5", "退款取消");
    }

    public static final int SERVER_MEIJIA = 1;
    public static final int SERVER_SHEYING = 2;
    public static final int SERVER_TUINA = 3;
    public static final int SERVER_XICHE = 4;

    /**
     * Evaluated once when Constants is first initialised, so this final field keeps whatever
     * Myshared.getString returned at that moment and later stored values are not seen.
     */
    public static final String APP_ID = Myshared.getString("weixinid","YOUR_WECHAT_APP_ID");// 开发者你的APPID

    public static final String APP_SECRET = Myshared.getString("appsecret","YOUR_WECHAT_APP_SECRET");// 开发者你的APP密钥

    public static final int SORT_ZONGHE = 0;
    // 销量
    public static final int SORT_XIAOLIANG = 1;
    // 价格-低价优先
    public static final int SORT_JIAGE = 2;

    /**
     * Codes 7, 8 and 9 all map to the same processing label, so the label cannot be turned back
     * into a single code.
     */
    public static Map<String, String> pesonnalOrderState = new HashMap<String, String>();

    static {
        pesonnalOrderState.put("0", "已关闭");
        pesonnalOrderState.put("1", "待付款");
        pesonnalOrderState.put("2", "待服务");
        pesonnalOrderState.put("3", "巧匠已出发");
        pesonnalOrderState.put("4", "服务中");
        pesonnalOrderState.put("5", "服务完成");
        pesonnalOrderState.put("6", "已评价");
        pesonnalOrderState.put("7", "处理中");
        pesonnalOrderState.put("8", "处理中");
        pesonnalOrderState.put("9", "处理中");
    }
}
