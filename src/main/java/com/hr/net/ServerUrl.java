/*
 * Holds the app's server addresses and request action names as public static strings, with no
 * methods. A few host fields at the top feed derived addresses. BASE_URL feeds the event and
 * activity URLs, PAYMENT_BASE_URL feeds the payment service URLs, and BASE_SUFFIX is appended to
 * most action names. Each derived value is concatenated once, during class initialization and in
 * declaration order, so a base field must be declared above any field that reads it. Most entries
 * are bare action names or paths that carry no host.
 */
package com.hr.net;

/**
 * Most fields are public and not final, so any class can reassign them at runtime. Such a write
 * changes only later reads of that field, never strings already built from it during class
 * initialization.
 */
public class ServerUrl {
	// 云端接口
	public static String BASE_URL = "http://api.cloud.portal.example/api/";
	/**
	 * Only PAYMENT_URL and PAYMENT_URL_PRIVATE read this value, and they read it once, when the
	 * class loads.
	 */
	public static String PAYMENT_BASE_URL = "http://pay.portal.example/";
	/**
	 * No field in this class is built from this address, and unlike BASE_URL it already carries a
	 * resource path ending in a slash.
	 */
	public static String REDPACKETS_BASEURL = "http://rp.portal.example/api/redpackets/";
	// 版本
	public static int databaseVerson = 5;
	/**
	 * Declared before every field that appends it, so each concatenation sees this initializer's
	 * value rather than the default null. Because the field is not final, those sums are not
	 * compile-time constants. Editing this initializer changes them all, but assigning the field
	 * after class load changes none of them.
	 */
	public static String BASE_SUFFIX = "";
	public static String WAP_BASE_URL = "http://wap.portal.example/";
	/**
	 * Unlike BASE_URL and WAP_BASE_URL, this address and BASE_OLDURL have no trailing slash, so
	 * any path joined to them needs its own leading slash.
	 */
	public static String AUTH_URL = "http://auth.portal.example";
	public static String BASE_OLDURL = "http://cloud.portal.example";
	public static String BASE_EVENT = BASE_URL + "click";

	public static String LOCAL_ACTIVITY = BASE_URL + "activitiy/";

	/**
	 * Built from PAYMENT_BASE_URL when the class loads. PAYMENT_LIST and the two purchase URLs
	 * below append their paths to this result, so editing this prefix moves all three.
	 */
	public static String PAYMENT_URL = PAYMENT_BASE_URL + "/payment-service";
	/**
	 * Holds the same string as PAYMENT_BASE_URL, without the service path.
	 * PERSONALTAILOR_PREPAYPERSONALTAILOR adds that path itself instead of going through
	 * PAYMENT_URL.
	 */
	public static String PAYMENT_URL_PRIVATE = PAYMENT_BASE_URL;
	// 客户端类型
	public static String CLIENT_TYPE = "android";
	// 版本号
	public static String CITYPORTAL_VERSION = "v30";
	// 请求接口的类型
	public static String API_TYPE = "CITY";

	// 获取验证码
	public static String GET_CODE = "u_getYZM" + BASE_SUFFIX;
	// 用户注册
	public static String REGISTER = "u_registered" + BASE_SUFFIX;
	// 修改密码
	public static String CHANGE_PASSWORD = "u_updatePassword" + BASE_SUFFIX;

	public static String LOGIN = "u_login" + BASE_SUFFIX;
	// 修改手机号
	public static String CHANGE_MOBILE = "u_updateMobile" + BASE_SUFFIX;

	// 忘记密码
	public static String FORGET_PASSWORD = "u_getUserByName" + BASE_SUFFIX;
	// 重置密码
	public static String RESET_PASSWORD = "u_resetPassword" + BASE_SUFFIX;
	// 获取附近商家列表
	public static String NEAR_SHOP_INIT = "nearShop_myNearShopInit"
			+ BASE_SUFFIX;
	// 绑定手机
	public static String BOUND_PHONE = "u_bindingMobile" + BASE_SUFFIX;
	// 微信用户绑定手机
	public static String BINDMOBILEFORWXUSER = "bindMobileForWxUser"
			+ BASE_SUFFIX;
	// 修改个人信息
	public static String SET_PERSONAL_INFORMATION = "u_updateUserInformation"
			+ BASE_SUFFIX;

	// 获取个人信息
	public static String GET_PERSONAL_INFORMATION = "u_getUserInformation"
			+ BASE_SUFFIX;
	// 获取我的商品
	public static String GET_MY_PRODUCT_LIST = "u_myProductList"
			+ BASE_SUFFIX;
	// 获取我的商品详情
	public static String GET_MY_PRODUCT_INFO = "u_getProductInfo"
			+ BASE_SUFFIX;
	// 我的订单
	public static String GET_MY_ORDER_LIST = "u_myOrderList" + BASE_SUFFIX;
	// 我的订单详情
	public static String GET_MY_ORDER_INFO = "u_getOrderInfo" + BASE_SUFFIX;

	// 我的优惠券
	public static String GET_MY_COUPON_LIST = "u_couponsList"
			+ BASE_SUFFIX;
	// 过期的优惠券
	public static String GET_MY_COUPON_OVER_LIST = "u_overdueCouponsList"
			+ BASE_SUFFIX;
	// 已下线无WiFi的输出商家详情
	public static String NO_WIFI_SHOP_INIT = "shopHome_downShopHomeInit"
			+ BASE_SUFFIX;
	// 获取优惠劵
	public static String GET_COUPON_ACTION = "shopHome_getCouponAction"
			+ BASE_SUFFIX;
	// 获取我的消息
	public static String GET_MY_MESSAGE_LIST = "u_msgList" + BASE_SUFFIX;
	// U_MSGCLEAR清除我的消息
	public static String U_MSGCLEAR = "u_msgClear" + BASE_SUFFIX;

	// 获取我的收藏
	public static String GET_MY_FAVORITE_LIST = "u_shopFavoritesList"
			+ BASE_SUFFIX;
	// 优惠劵的详情
	public static String GET_COUPON_INIT = "coupon_getCouponInit"
			+ BASE_SUFFIX;
	// 收藏商家(商家首页，以及不同商品间也是可以收藏的)
	public static String SHOP_FAVORITE = "shopHome_savefavorite"
			+ BASE_SUFFIX;

	// 将DeviceToken发送至服务器
	public static String PUSH_MESSAGE = "i_inittoken" + BASE_SUFFIX;

	// 广告展开统计
	public static String STAR_AD = "/stat_ad?" + BASE_SUFFIX;

	// 附近商家筛选----输出商家列表
	public static String SHOP_SEARCH = "nearShop_myNearShopSearch"
			+ BASE_SUFFIX;

	// 从商城内输出输出商家商家所售商品列表
	public static String SHOP_ORDER_LIST = "productCateGroy_getProductListByCatid"
			+ BASE_SUFFIX;

	// 输出商品分类列表
	public static String SHOP_ORDERTYPE_LIST = "productCateGroy_porductCategoryList"
			+ BASE_SUFFIX;

	// 是否收到提醒短信
	public static String TONGZHI_SHOP = "u_alertReceipts" + BASE_SUFFIX;
	// 单机初始化
	public static String INIT = "i_initializeClient" + BASE_SUFFIX;
	// 城市列表
	public static String GETCITYLIST = "shopHome_getCityListAn"
			+ BASE_SUFFIX;
	// 商家首页
	public static String SHOPHOME_INIT = "shopHome_shopHomeInit"
			+ BASE_SUFFIX;

	// 商家搜索
	public static String SEARCH_SHOPS = "nearShop_myNearShopSearch"
			+ BASE_SUFFIX;

	/**
	 * Holds the same text as GET_MY_PRODUCT_LIST, but the two are separate fields, so editing one
	 * leaves the other on the old action. Other pairs share values the same way, such as
	 * SHOP_SEARCH and SEARCH_SHOPS, CHANGE_PASSWORD and UPDATE_PASSWORD, SET_PERSONAL_INFORMATION
	 * and U_UPDATEUSERINFORMATION, and SPECIAL_SERVICE and NEARSHOP_GETACTIVELIST.
	 */
	public static String U_MYPRODUCTLIST = "u_myProductList" + BASE_SUFFIX;
	// 用户的抵用券
	public static String COUPON_GETCASHCOUPONBYSHOPIDANDUSERID = "coupon_getCashCouponByShopidAndUserId"
			+ BASE_SUFFIX;
	// 发布商品
	public static String PRODUCTCATEGROY_SUBMITMYPRODUCT = "productCateGroy_submitMyProduct"
			+ BASE_SUFFIX;

	/**
	 * Resolves to PAYMENT_URL followed by "/help/paymentlist". Like the two purchase entries
	 * below, it is a full address rather than a bare action name.
	 */
	public static String PAYMENT_LIST = PAYMENT_URL + "/help/paymentlist";

	/**
	 * A full UnionPay purchase address under PAYMENT_URL. It is built once at class
	 * initialization, so it reflects PAYMENT_URL's value at that moment only.
	 */
	public static String PAYMENT_UNIONPAY_PURCHASE = PAYMENT_URL
			+ "/payment/unionpay/purchase";

	/**
	 * The WeChat app-pay prepay address under the same PAYMENT_URL prefix.
	 * PERSONALTAILOR_PREPAYPERSONALTAILOR reaches a sibling prepay path through
	 * PAYMENT_URL_PRIVATE instead.
	 */
	public static String PAYMENT_WEIXIN_PURCHASE = PAYMENT_URL
			+ "/payment/wxapppay/prepay";
	// 根据城市名称获取城市id
	public static String NEARSHOP_GETCITYIDBYCITYNAME = "nearShop_getCityIdByCityName"
			+ BASE_SUFFIX;

	// 修改个人信息地址
	public static String U_UPDATEUSERINFORMATION = "u_updateUserInformation"
			+ BASE_SUFFIX;
	// 微信登录
	public static String WXLOGIN = "wxAuthLoginReg";
	// 检查更新
	public static String CHECK_VERSION = "i_getVersion" + BASE_SUFFIX;
	// 取消收藏商家
	public static String REMOVE_FAVORITE = "shopHome_removefavorite"
			+ BASE_SUFFIX;
	// 账户注销
	public static String EDIT_LOGIN = "u_exit" + BASE_SUFFIX;

	// 打印
	public static String PRINT = "u_printReceipts" + BASE_SUFFIX;
	// 团购列表
	public static String TEAMBUY = "teambuylist" + BASE_SUFFIX;
	// 团购详情
	public static String TEAMBUYDETAIL = "teambuyDetail" + BASE_SUFFIX;
	// 预下订单保存
	public static String GROUPSAVEORDER = "gb_saveOrder" + BASE_SUFFIX;
	// 订单查看列表
	public static String MYGROUPlIST = "gb_orderList" + BASE_SUFFIX;

	/**
	 * Declared final, but BASE_SUFFIX is not a constant variable, so this is not a compile-time
	 * constant. It is computed during class initialization and read from this class at run time
	 * rather than copied into callers.
	 */
	public static final String LEAD ="ad_list"+BASE_SUFFIX;

	/**
	 * Works like LEAD: the reference is final, and its value is fixed at class initialization from
	 * the current suffix.
	 */
	public static final String APP_INDEX="app_list"+BASE_SUFFIX;
	//评论列表
	public static String COMMENT_LIST ="commentList"+BASE_SUFFIX;

	//商家详情
	public static String SHOPS_DETAILS ="productCateGroy_showProductManager"+BASE_SUFFIX;
	//商家产品收藏
	public static String SAVE_FAVORITE_PRODUCT  ="shopHome_savefavoriteProduct"+BASE_SUFFIX;
	//移除商家产品商品
	public static String REMOVE_FAVORITEP_RODUCT=	"shopHome_removefavoriteProduct"+BASE_SUFFIX;

	//门店分类
	public static final String ALLSORRT ="nearShop_getCats"+BASE_SUFFIX;
	//门店周边区域返回列表
	public static final String GETAREAS ="nearShop_getAreas"+BASE_SUFFIX;
	//专题活动列表
	public static final String SUBJECTLIST ="topicList"+BASE_SUFFIX;
	//快速购买列表
	public static final String FASTBUYLIST ="fastBuyList"+BASE_SUFFIX;
	//特殊服务
	public static final String SPECIAL_SERVICE  =	"nearShop_getActiveList"+BASE_SUFFIX;
	//修改密码
	public static final String UPDATE_PASSWORD  =	"u_updatePassword"+BASE_SUFFIX;
	//修改姓名
	public static final String UPDATE_REALNAME= "u_updateRealName"+BASE_SUFFIX;
	//获取分类活动
	public static final  String NEARSHOP_GETACTIVELIST="nearShop_getActiveList"+BASE_SUFFIX;
	// 产品收藏列表
	public static final String PRODUCT_FAVORITES_LIST="u_productFavoritesList"+BASE_SUFFIX;
	// 团购收藏列表
	public static final String GROUP_BUY_FAVORITES_LIST="u_groupbuyFavoritesList"+BASE_SUFFIX;
	// 商户收藏列表
	public static final String SHOP_FAVORITES_LIST="u_shopFavoritesList"+BASE_SUFFIX;

	/**
	 * Follows the u_ user-action naming with the suffix appended. Being final, it cannot be
	 * reassigned at runtime the way the earlier non-final entries can.
	 */
	public static final String U_ALLCOUPON="u_allCoupon"+BASE_SUFFIX;
	// 取消团购收藏
	public static final String GROUP_BUY_FAVORITES_REMOVE="teambuy_removefavorite"+BASE_SUFFIX;
	// 保存团购收藏
	public static final String GROUP_BUY_FAVORITES_SAVE="teambuy_savefavorite"+BASE_SUFFIX;
	//提交商户订单
	public static final String PRODUCT_CATEGROY_SUBMPRODUCT_ORDER="productCateGroy_submProductOrder"+BASE_SUFFIX;
	//获取团购首页列表
	public static final String GROUP_BUY_LIST="u_groupbuyList"+BASE_SUFFIX;
	//添加评论
	public static final String ADD_COMMENT="add_comment"+BASE_SUFFIX;
	//关于我们
	public static final String ABOUT_US="shopHome_showAboutUs"+BASE_SUFFIX;
	//删除订单
	public static final String DELETEORDERS="gb_deleteorders"+BASE_SUFFIX;

	/**
	 * Concatenated from PAYMENT_URL_PRIVATE and a literal that repeats the service path itself. It
	 * therefore follows changes to PAYMENT_BASE_URL, but not a change made only to the path inside
	 * PAYMENT_URL.
	 */
	public static final String PERSONALTAILOR_PREPAYPERSONALTAILOR=PAYMENT_URL_PRIVATE+"/payment-service/payment/wxapppay/prepayPersonalTailor";//微信下订单

	/**
	 * From here down, entries are plain string literals without BASE_SUFFIX. That makes them
	 * compile-time constants that the compiler copies into every class reading them. Changing one
	 * requires recompiling those classes, and no change to BASE_SUFFIX reaches them.
	 */
	public static final String  GETREFUNDREASON1="getrefundreason";//取消订单
	public static final String  GETREFUNDREASONLIST="getrefundreasonlist";//取消原因
	public static final String  POSTREFUNDREASON="postrefundreason"; //取消/删除订单
	public static final String  RETURNREFUNDREASON="returnrefundreason";//投诉商家

	/**
	 * The bussiness_ entries and the wallet entries after them (balance, payments page,
	 * withdrawal, bank setting, coupon queries) are bare action names like the earlier ones, only
	 * without the suffix.
	 */
	public static final String  BUSSINESS_DEPDETAIL="bussiness_depDetail";
	public static final String  BUSSINESS_DEPSLIST="bussiness_depList";
	public static final String  BUSSINESS_NEWDETAIL="bussiness_newDetail";
	public static final String  BUSSINESS_NEWSLIST="bussiness_newsList";
	public static final String  COUPONQUERYSUMMARY="couponQuerySummary";
	public static final String  FINDUSERBALANCEPAYMENTSPAGE="findUserBalancePaymentsPage";
	public static final String  FINDUSERCOUPONLIST="findUserCouponList";
	/**
	 * Shares the gb_ prefix with the group-buy order entries defined earlier, which do take the
	 * suffix. This one does not, so a suffix change would split the group.
	 */
	public static final String  GB_ORDERDETAILS="gb_orderDetails";
	public static final String  GETUSERBALANCE="getUserBalance";
	public static final String  SETUSERBANK="setUserBank";
	public static final String  WITHDRAWAPPLY="withdrawApply";
	public static final String  OPEN="open";
	public static final String  SHAKE="shake";

	/**
	 * The hd_ entries form one family of activity actions, covering lists, details, registration
	 * and its cancellation, comments and reports. All of them are bare literals.
	 */
	public static final String  HD_CANCLEREG="hd_cancleReg";
	public static final String  HD_COMMENT="hd_comment";
	public static final String  HD_GETACTIVITIESDETAIL="hd_getActivitiesDetail";
	public static final String  HD_GETACTIVITIESLIST="hd_getActivitiesList";
	public static final String  HD_GETCATLIST="hd_getCatList";
	public static final String  HD_GETCOMMENTLIST="hd_getCommentList";
	public static final String  HD_GETMYACTIVITIESLIST="hd_getMyActivitiesList";
	public static final String  HD_GETREGLIST="hd_getRegList";
	public static final String  HD_GETREPORTDETAILS="hd_getReportDetails";
	public static final String  HD_REG="hd_reg";
	public static final String  HD_UPDATEACTIVITIES="hd_updateActivities";
	public static final String  HD_UPDATEREPORT="hd_updateReport";

	/**
	 * Unlike every entry above, these carry a "personaltailor/" path segment before the action
	 * name, so they form paths rather than underscore-style action names.
	 */
	public static final String  PERSONALTAILOR_FAVORITESARTIFICERCANCEL="personaltailor/favoritesArtificerCancel";//取消收藏手艺人
	public static final String  PERSONALTAILOR_FAVORITESARTIFICEROK="personaltailor/favoritesArtificerOk";//确认收藏手艺人

	public static final String  PERSONALTAILOR_FAVORITESPROJECTCANCEL="personaltailor/favoritesProjectCancel";//取消收藏作品
	public static final String  PERSONALTAILOR_FAVORITESPROJECTOK="personaltailor/favoritesProjectOk";//确认收藏作品

	/**
	 * The order entries from here to commentsSubmit cover the user side of an order's life, from
	 * finding an available time through generating, cancelling and commenting.
	 */
	public static final String  PERSONALTAILOR_ORDERAVAILABLESERVICETIME="personaltailor/orderAvailableServiceTime";//可派单时间
	public static final String  PERSONALTAILOR_ORDERAPPLYCANCEL="personaltailor/orderApplyCancel";//用户取消上门申请
	public static final String  PERSONALTAILOR_ORDERCANCEL="personaltailor/orderCancel";//用户取消接单
	public static final String  PERSONALTAILOR_ORDERGENERATE="personaltailor/orderGenerate";//生成订单
	public static final String  PERSONALTAILOR_COMMENTSPAGE="personaltailor/commentsPage";//评论接口
	public static final String  PERSONALTAILOR_COMMENTSSUBMIT="personaltailor/commentsSubmit";//提交评论

	/**
	 * Per their notes, industryList returns first-level categories only, while
	 * industryCategoryList spans more than one level. The board and index entries read the section
	 * pages built on them.
	 */
	public static final String  PERSONALTAILOR_INDUSTRYCATEGORYLIST="personaltailor/industryCategoryList";//分类列表(一级分类和升级分类)
	public static final String  PERSONALTAILOR_INDUSTRYLIST="personaltailor/industryList";//一级分类列表
	public static final String  PERSONALTAILOR_SEARCHARTIFICERPAGE="personaltailor/searchArtificerPage";//输出手艺人列表
	public static final String  PERSONALTAILOR_SEARCHPROJECTPAGE="personaltailor/searchProjectPage";//输出作品列表
	public static final String  PERSONALTAILOR_SEARCHARTIFICERDETAILS="personaltailor/searchArtificerDetails";//手艺人详情
	public static final String  PERSONALTAILOR_SEARCHPROJECTDETAILS="personaltailor/searchProjectDetails";//作品详情
	public static final String  PERSONALTAILOR_INDUSTRYBOARDDETAIL="personaltailor/industryBoardDetail";//获取一级版块详细信息
	public static final String  PERSONALTAILOR_INDUSTRYINDEX="personaltailor/industryIndex";//分类版块首页
	public static final String  PERSONALTAILOR_INDUSTRYBOARDLIST="personaltailor/industryBoardList";//输出一级版块列表

	/**
	 * These pages list what the user has saved, pairing with the favoritesArtificer and
	 * favoritesProject Ok/Cancel actions near the top of this group.
	 */
	public static final String  PERSONALTAILOR_FAVORITESARTIFICERPAGE="personaltailor/favoritesArtificerPage";//输出收藏的手艺人列表
	public static final String  PERSONALTAILOR_FAVORITESPROJECTPAGE="personaltailor/favoritesProjectPage";//输出收藏的作品列表

	public static final String  PERSONALTAILOR_DICCARSLIST="personaltailor/dicCarsList";//车辆品牌数据
	public static final String  PERSONALTAILOR_PROJECTPAGE="personaltailor/projectPage";//项目分页列表

	public static final String  PERSONALTAILOR_PROJECTDETAILS="personaltailor/projectDetails";//项目详情

	/**
	 * These are the user-side order paths. artificerOrderPage and artificerOrderDetails below are
	 * the craftsman-side counterparts.
	 */
	public static final String  PERSONALTAILOR_ORDERPAGE="personaltailor/orderPage";//订单分页列表
	public static final String  PERSONALTAILOR_ORDERDETAILS="personaltailor/orderDetails";//订单详情
	public static final String  PERSONALTAILOR_ORDERDELETE="personaltailor/orderDelete";//订单删除

	/**
	 * The artificer entries serve the craftsman side: login, password, info, album, projects,
	 * service scope and cycle, position, messages and orders. The entries above serve the
	 * consuming user, and both sides share the same prefix.
	 */
	public static final String  PERSONALTAILOR_ARTIFICERCONSUMERUSERPAGE="personaltailor/artificerConsumerUserPage";//手艺人-查询我发布的项目的用户列表
	public static final String  PERSONALTAILOR_ARTIFICERALBUMGET="personaltailor/artificerAlbumGet";//手艺人-作品管理首页
	public static final String  PERSONALTAILOR_ARTIFICERALBUMDELETE="personaltailor/artificerAlbumDelete";//手艺人-删除作品照片
	public static final String  PERSONALTAILOR_ARTIFICERALBUMUPLOAD="personaltailor/artificerAlbumUpload";//手艺人-作品管理页面上传作品
	public static final String  PERSONALTAILOR_ARTIFICERHEADPORTRAITSET="personaltailor/artificerHeadPortraitSet";//设置头像
	public static final String  PERSONALTAILOR_ARTIFICERSERVICESCOPEGET="personaltailor/artificerServiceScopeGet";//查询服务范围
	public static final String  PERSONALTAILOR_ARTIFICERSERVICESCOPESET="personaltailor/artificerServiceScopeSet";//设置行业服务范围
	public static final String  PERSONALTAILOR_ARTIFICERSERVICECYCLEDELETE="personaltailor/artificerServiceCycleDelete";//删除服务
	public static final String  PERSONALTAILOR_ARTIFICERPOSITIONUPLOAD="personaltailor/artificerPositionUpload";//坐标上传

	/**
	 * The service-cycle entries work together: Get reads the services for a service type, Add
	 * creates one, and ArtificerServiceCycleDelete above removes one.
	 */
	public static final String  PERSONALTAILOR_ARTIFICERSERVICECYCLEGET="personaltailor/artificerServiceCycleGet";//到家服务-依服务类型获取服务
	public static final String  PERSONALTAILOR_ARTIFICERSERVICECYCLEADD="personaltailor/artificerServiceCycleAdd";//到家服务-添加  服务
	public static final String  PERSONALTAILOR_ARTIFICERMSGBOXGET="personaltailor/artificerMsgboxGet";//手艺人-获取首页消息显示
	public static final String  PERSONALTAILOR_ARTIFICERPROJECTEDIT="personaltailor/artificerProjectEdit";//编辑或发布项目
	public static final String  PERSONALTAILOR_ARTIFICERPROJECTDELETE="personaltailor/artificerProjectDelete";//删除项目
	public static final String  PERSONALTAILOR_ARTIFICERPROJECTADD="personaltailor/artificerProjectAdd";//手艺人-添加项目
	public static final String  PERSONALTAILOR_ARTIFICERINFOSET="personaltailor/artificerInfoSet";//信息资料设置
	public static final String  PERSONALTAILOR_ARTIFICERINFOGET="personaltailor/artificerInfoGet";//手艺人-获取信息资料
	public static final String  PERSONALTAILOR_ARTIFICERMSGBOXDEL="personaltailor/artificerMsgboxDel";//手艺人 -消息删除
	public static final String  PERSONALTAILOR_ARTIFICERPROJECTPAGE="personaltailor/artificerProjectPage";//查询项目列表
	public static final String  PERSONALTAILOR_ARTIFICERCOMMENTSPAGE="personaltailor/artificerCommentsPage";//手艺人-接口查询  【评论列表】
	public static final String  PERSONALTAILOR_ARTIFICERORDERDETAILS="personaltailor/artificerOrderDetails";//手艺人-查看订单详情
	/**
	 * The craftsman login has its own path, separate from the u_login action near the top, and the
	 * same holds for password change versus u_updatePassword.
	 */
	public static final String  PERSONALTAILOR_ARTIFICERLOGIN ="personaltailor/artificerLogin"; //手艺人-登录
	public static final String  PERSONALTAILOR_ARTIFICERCHANGEPASSWORD ="personaltailor/artificerChangePassword";//手艺人 - 修改密码
	public static final String  PERSONALTAILOR_ARTIFICERORDERPAGE ="personaltailor/artificerOrderPage";//手艺人-查询我的订单列表
	/**
	 * Order handling for the craftsman, distinct from the user-side orderCancel and
	 * orderApplyCancel paths above.
	 */
	public static final String  PERSONALTAILOR_ARTIFICERORDERHANDLER ="personaltailor/artificerOrderHandler";//手艺人-订单处理
}
