/*
 * Shows the shopping cart held in DHotelApplication.shopCardEntities, works out the item total,
 * the shipping fee, the best qualifying coupon and the payable amount, and collects address,
 * delivery option and remarks before posting the order. Network results mostly come back as what
 * codes sent to mHandler, which updates the views, starts the next step and closes dlgProgress.
 * getNUmber, the handler, the adapter's buttons and submitOrder all share yunfeinumber,
 * youhuijine, resurtPrice and allResultPrice. A guest goes through getUserByName, then getCode,
 * then doRegister on submit, and only after that submitOrder. A successful order opens
 * SureShopOrderActivity.
 */
package com.hr.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hr.DHotelApplication;
import com.hr.base.BaseActivity;
import com.hr.entity.Coupon;
import com.hr.entity.ShopCardEntity;
import com.hr.net.HttpRequester;
import com.hr.net.HttpRespons;
import com.hr.net.MyRestClient;
import com.hr.net.ServerUrl;
import com.hr.util.AppManager;
import com.hr.util.FinalLoad;
import com.hr.util.Helper;
import com.hr.util.Myshared;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.hr.widgets.XListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalmevex.zibo.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import net.tsz.afinal.FinalBitmap;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopCartctivity extends BaseActivity  implements OnClickListener{
	 private TextView titlename;
	 private ImageView back;
	 private LinearLayout loading;
	 private Button subOrder;//提交按钮
	 private XListView listView;//列表
	 private LinearLayout editAddessLayout;//编辑地址
	 private LinearLayout yunfeiLayout;//运费
	 private LinearLayout beizhuLayout;//购买留言
	 private LinearLayout peisongshuoming;//配送说明
	 private LinearLayout choiceAddress;//收货地址
	 private LinearLayout choiceDeliveryTime;//选择配送形时间
	 private TextView choiceTimeText;//送货时间
	 private TextView yunfeiText;//运费
	 private TextView name;
	 private TextView tel ;
	 private TextView shenshi ;
	 private TextView addr ;
	 private TextView youbian ;
	 private TextView sendTime;
	 private TextView titalPrice;
	 private ShopCartAdapter shopCartAdapter;//商品购物车
	 private TextView choseadrress;
	 private EditText registerPhone;//手机号
	 private EditText registerCode;//验证码
	 private LinearLayout loginDialog;//登入对话框
	 private LinearLayout lineditadress;
	
	 /**以下是折扣布局*/
	 private LinearLayout zhehouLayout;//折后布局
	 private TextView zhekouText;//折扣显示
	 private LinearLayout needYunfeiLayout;//需要的运费
	 private TextView needYunfeiText;//需要的运费文字
	 private EditText beizhu;
	 private TextView youhuijuan;//优惠卷 
	 /**
	  * Coupon amount subtracted from the totals; set from getMyYouHuiQuan by the handler and
	  * getYouHuiJuanNumber, and reset to 0.0 when no coupon qualifies.
	  */
	 protected Double youhuijine=0.0;//优惠金额
	 private EditText peisongText;//配送说明文字
	 private Button getCode;//获取验证码
	 
	 /** 定义配送标志*/
	 private int shippingtimetype=1; 					
	 private static final int SING_CHOICE_DIALOG = 1000;  //定义单选标志
	  
	 private ArrayList<ShopCardEntity> arrayList=new ArrayList<ShopCardEntity>();
	
	private double shopTitalPrice=0;//商品总价格
	Double maxYunfei=0.0;//最大运费价格
	protected Double needPrice=0.0;//满多少免运费
	 
	/**
	 * Filled by getMyCoupon; entries are only appended, so each fetch adds to what is already
	 * there.
	 */
	protected ArrayList<Coupon> myCouponList=new ArrayList<Coupon>();
	 protected String TAG="ShopCartctivity";
	 private final static int SUBOK = 601;// 提交订单成功
	 protected final static int SUBFAIL = 602;// 提交订单失败
	 
	 /**
	  * Discount ratio derived in submitOrder from discountContent divided by 100, or 0 when no
	  * discount is stored.
	  */
	 private double scale=1.0;
	 private ProgressDialog dlgProgress;
	 private String mobile;//手机号
	 private static final int SUBING=103;//提交订单不成功
	 protected String authcode;
	 /**
	  * Payable amount after shipping and coupon, kept so submitOrder can base discountprice on the
	  * value last shown.
	  */
	 protected double resurtPrice;
	 private String currentTime;
	 private Dialog dialog;
	    /**
	     * Receives the what codes posted by the coupon, verification, registration and order calls
	     * and does the resulting UI work: 1 and 2 concern coupons, 100 to 107 the phone and code
	     * steps, SUBOK and SUBFAIL the order. It is created as a field while the activity is built
	     * on the main thread, so messages are handled there.
	     */
	    private Handler mHandler=new Handler(){
	    public void handleMessage(Message msg) {
	    	
	    	switch (msg.what) {
			case 1:
				Utils.ShowToast(ShopCartctivity.this,"优惠券获取失败");
				loading.setVisibility(View.GONE);
				// 没有优惠券也要算出并显示总价
				sendEmptyMessage(2);
				break;
			case 2:
				// Example: items 50.0, shipping 8.0 and a best coupon of 10 give 48.0, shown
				// rounded through Utils.get2Double.
				if (getMyYouHuiQuan()!=null&&!getMyYouHuiQuan().equals("")) {
					youhuijine=Double.valueOf(getMyYouHuiQuan().getPrice());
					youhuijuan.setText(""+youhuijine);
					resurtPrice=shopTitalPrice+yunfeinumber-youhuijine;
					titalPrice.setText(""+Utils.get2Double(resurtPrice));
				} else {
					youhuijine=0.0;
					// Without a coupon the payable amount is items plus shipping, e.g. 50.0 + 8.0
					// = 58.0, shown unrounded here.
					resurtPrice=shopTitalPrice+yunfeinumber;
					youhuijuan.setText("暂无优惠劵");
					titalPrice.setText(""+resurtPrice);
				}
				loading.setVisibility(View.GONE);
				
				break;
			// The code from getCode is filled in and locked, so the value doRegister sends as
			// authcode is the one shown.
			case 100:
				registerCode.setText(authcode);
				registerCode.setEnabled(false);
				Utils.ShowToast(ShopCartctivity.this, "获得验证码成功");
				dlgProgress.dismiss();
				break;
            case 101:
        	    Utils.ShowToast(ShopCartctivity.this, "获得验证码失败");
        			dlgProgress.dismiss();
				break;
            // Registration succeeded in doRegister; the progress dialog stays open because
            // submitOrder ends in SUBOK or SUBFAIL, and both dismiss it.
            case 102:
            	  new Intent();
                  Myshared.saveData("mobile", mobile);
                  submitOrder();
				break;
            case SUBING:
            	dlgProgress.dismiss();
				break;
			// getUserByName answered code "0", so a verification code is requested for the same
			// mobile.
			case 106:
				getCode(mobile);
				break;
			// getUserByName answered another code or failed; a dialog offers to go to the login
			// screen instead.
			case 107:
				createDialog();
				dlgProgress.dismiss();
				break;
			case SUBOK:// 提交订单成功
				dlgProgress.dismiss();
				// If sucFlag was "1" but no orderid came back, only the progress dialog closes and
				// the user stays on the cart.
				if (!successOrderID.equals("")) {
					Utils.ShowToast(ShopCartctivity.this, "提交订单成功！");
					// The confirmation screen gets the displayed shipping, delivery time and total
					// as strings, and this activity finishes so back does not return to the
					// submitted cart.
					Intent intent = new Intent();
					intent.putExtra("orderid", successOrderID);
					intent.putExtra("yunfei", yunfeiText.getText().toString());
					intent.putExtra("songhuoTime", sendTime.getText().toString());
					intent.putExtra("titalPrice",titalPrice.getText().toString());
					intent.putExtra("islianjie", false);
					intent.setClass(ShopCartctivity.this,SureShopOrderActivity.class);
	                startActivity(intent);
					UtilsDebug.Log(TAG,"返回订单号"+successOrderID);
					finish();
				}
				break;
			case SUBFAIL:// 提交订单失败
				dlgProgress.dismiss();
				Utils.ShowToast(ShopCartctivity.this, "提交失败！");
				break;
			default:
				break;
			}
	    	
	    	
	    	super.handleMessage(msg);
	    }
	 };
	/**
	 * Items plus shipping recomputed after a quantity change in the adapter; getYouHuiJuanNumber
	 * subtracts the coupon from it.
	 */
	private double allResultPrice=0;
	/**
	 * Order id from the server's reply, read by the SUBOK case.
	 */
	protected String successOrderID="";
	   @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_shop_cart);
	        AppManager.getAppManager().addActivity(this);
	        initView();
	    }
	    
	@Override
	public void initView() {
		initTitle();
		loading = (LinearLayout) findViewById(R.id.theme_loading_layout);
		listView= (XListView) findViewById(R.id.list_shop_cart);
		listView.setPullLoadEnable(false);
		 listView.setPullRefreshEnable(false);
		 // Order matters: initFooter binds youhuijuan and titalPrice and sets yunfeinumber through
		 // getNUmber before getMyCoupon runs, because the coupon filter reads getPrice and the
		 // handler writes to those views.
		 initFooter();
		 // Called directly here; the outcome reaches the handler as code 2 when the list was
		 // parsed or 1 on any failure.
		 getMyCoupon();
		
		 subOrder= (Button) findViewById(R.id.sub_order);
		 subOrder.setOnClickListener(this);
		// The adapter wraps the application-wide cart list itself, so quantity changes and
		// removals made through it are what getproids and getProductNumber later read.
		shopCartAdapter=new ShopCartAdapter (this,DHotelApplication.shopCardEntities);
		UtilsDebug.Log("-----------------------", DHotelApplication.shopCardEntities.size()+DHotelApplication.shopCardEntities.toString());
		listView.setAdapter(shopCartAdapter);
		super.initView();
	}
	
	/***隐藏本来的布局*/
	public void setVisibility(){
		 editAddessLayout.setVisibility(View.GONE);
		 yunfeiLayout.setVisibility(View.GONE);
		 beizhuLayout.setVisibility(View.GONE);
		 peisongshuoming.setVisibility(View.GONE);
		 choiceAddress.setVisibility(View.GONE);
		 choiceDeliveryTime.setVisibility(View.GONE);
		 choiceTimeText.setVisibility(View.GONE);
		 needYunfeiLayout.setVisibility(View.GONE);
	}
	
	void setVisibility2(){
		 editAddessLayout.setVisibility(View.GONE);
		 yunfeiLayout.setVisibility(View.GONE);
		 beizhuLayout.setVisibility(View.GONE);
		 peisongshuoming.setVisibility(View.GONE);
		 choiceAddress.setVisibility(View.GONE);
		 choiceDeliveryTime.setVisibility(View.GONE);
		 choiceTimeText.setVisibility(View.GONE);
		 needYunfeiLayout.setVisibility(View.GONE);
	}
	
	
	/**
	 * @Description: 初始化脚布局
	 */
	private void initFooter() {
		 lineditadress= (LinearLayout) findViewById(R.id.lineditadress);
		 choseadrress = (TextView) findViewById(R.id.choseaddress);
		 choseadrress.setOnClickListener(this);
		 yunfeiLayout = (LinearLayout) findViewById(R.id.yunfei_layout);
		 beizhuLayout = (LinearLayout) findViewById(R.id.beizhu_layout);
		 peisongshuoming = (LinearLayout) findViewById(R.id.peisongshuoming);
		 choiceAddress = (LinearLayout) findViewById(R.id.choice_address);
		 editAddessLayout = (LinearLayout) findViewById(R.id.edit_shouhuo_address);
		 editAddessLayout.setOnClickListener(this);
		 choiceAddress.setOnClickListener(this);
		 choiceDeliveryTime = (LinearLayout) findViewById(R.id.choice_delivery_time);
		 choiceDeliveryTime.setOnClickListener(this);
		 choiceTimeText = (TextView) findViewById(R.id.choice_time_text);
		 yunfeiText = (TextView) findViewById(R.id.yunfei_text);
		 name = (TextView) findViewById(R.id.name);
		 tel = (TextView) findViewById(R.id.tel);
		 shenshi = (TextView) findViewById(R.id.shenshi);
		 addr = (TextView) findViewById(R.id.addr);
		 youbian = (TextView) findViewById(R.id.youbian);
		 
		 // With no stored name the editable address entry is shown, otherwise the chosen-address
		 // block; the stored values are then written to the fields again below regardless of the
		 // branch.
		 if(StringUtils.isBlank( Myshared.getString("name", ""))){
			 choiceAddress.setVisibility(View.GONE);
			 editAddessLayout.setVisibility(View.VISIBLE);
			 name.setText(Myshared.getString("name", ""));
			 tel.setText(Myshared.getString("tel", ""));
			 shenshi.setText(Myshared.getString("shenshi", ""));
			 addr.setText(Myshared.getString("addr", ""));
			 youbian.setText(Myshared.getString("youbian", ""));
		 }else{
			 choiceAddress.setVisibility(View.VISIBLE);
			 editAddessLayout.setVisibility(View.GONE);		
		 }
		
		 sendTime = (TextView) findViewById(R.id.send_time);
		 titalPrice = (TextView) findViewById(R.id.tital_price);
		 name.setText(Myshared.getString("name", ""));
		 tel.setText(Myshared.getString("tel", ""));
		 shenshi.setText(Myshared.getString("shenshi", ""));
		 addr.setText(Myshared.getString("addr", ""));
		 youbian.setText(Myshared.getString("youbian", ""));
		 youhuijuan= (TextView) findViewById(R.id.youhuiquan);
		 
		 zhehouLayout= (LinearLayout) findViewById(R.id.zhekou);
		 zhekouText = (TextView) findViewById(R.id.zhekou_text);
		 
		 needYunfeiLayout=(LinearLayout)findViewById(R.id.yunfeiLayout);
		 needYunfeiText = (TextView) findViewById(R.id.need_yunfei_text);
		
		 beizhu = (EditText) findViewById(R.id.beizhu);
		 peisongText = (EditText) findViewById(R.id.peisong);
		 // Needs yunfeiText, needYunfeiLayout and needYunfeiText bound above, and sets
		 // yunfeinumber, which the coupon filter later uses.
		 getNUmber();
		// A stored discountContent such as "85" shows the discount banner with that value; a blank
		// value hides it.
		if(!StringUtils.isBlank(Myshared.getString("discountContent", ""))){
			zhehouLayout.setVisibility(View.VISIBLE);
			zhekouText.setText("手机支付享"+Myshared.getString("discountContent", "")+"折");
		}else{
			zhehouLayout.setVisibility(View.GONE);
		}
		getCode=(Button)findViewById(R.id.btn_get_code);
		getCode.setOnClickListener(this);
		
		registerPhone=(EditText)findViewById(R.id.register_phone);
		registerCode=(EditText)findViewById(R.id.register_code);
		loginDialog=(LinearLayout)findViewById(R.id.login_dialog);
		// The inline phone and code panel is only for users who are not logged in; onResume hides
		// it after a later login.
		if(Myshared.isLogin()){
			loginDialog.setVisibility(View.GONE);
		}else{
			loginDialog.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 获取到运费和总的价格
	 */
	private void getNUmber() {
		// Recomputes shopTitalPrice and yunfeinumber; called during setup and after every quantity
		// change.
		shopTitalPrice=Utils.getShopCardTitalPrice();
		// Without delivery the shipping fee is 0 and the delivery sections are hidden.
		if(!Utils.isNeedSeng()){
			//不需要配送的时候
			setVisibility();
			needYunfeiLayout.setVisibility(View.GONE);
			yunfeinumber=0;
			}else{
				yunfeinumber=Utils.getShopCardMaxYunfei();
				// sendflag "0" means the fee is always charged; otherwise sendprice is a
				// free-shipping threshold and must parse as a number.
				if(Myshared.getString("sendflag", "").equals("0")){
					needYunfeiLayout.setVisibility(View.GONE);
					yunfeiText.setText(yunfeinumber+"");
				}else{
					needYunfeiLayout.setVisibility(View.VISIBLE);
					needPrice=Double.parseDouble(Myshared.getString("sendprice", ""));
					needYunfeiText.setText("满"+needPrice+"免运费");
					// Example: sendprice "100" with items at 120 waives the fee to 0; with items
					// at 80 the fee stays at the largest item fee from Utils.getShopCardMaxYunfei.
					if(shopTitalPrice>=needPrice){
						yunfeinumber=0;
						yunfeiText.setText("0.0");
					}else{
						yunfeiText.setText(yunfeinumber+"");
					}
				}
			}
	
		
	}
	private void initTitle() {
		 titlename = (TextView) findViewById(R.id.title_name);
	     titlename.setText("购物车");
		 back = (ImageView) findViewById(R.id.gohome_btn);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) { 
		   
		case R.id.btn_get_code://获取验证码
			// Kept in mobile, which getCode and doRegister send later.
			mobile = registerPhone.getText().toString();
			if(Utils.isMobileNO(mobile)){
				dlgProgress = ProgressDialog.show(this, null,
						getResources().getString(R.string.subing), true);
				dlgProgress.setCancelable(true);
				// Starts the chain getUserByName, then getCode or the login dialog, through
				// handler codes 106 and 107.
				getUserByName(mobile);
			}else{
				Utils.ShowToast(this, "请输入正确的手机号");
			}
			break;
		case R.id.gohome_btn://回到首页
			finish();
			break;
		case R.id.sub_order://提交订单
			/**判断是否需要配送*/
			if(Utils.isNeedSeng()){
		if(!StringUtils.isBlank(name.getText().toString())&&!StringUtils.isBlank(tel.getText().toString())
				&&!StringUtils.isBlank(shenshi.getText().toString())&&!StringUtils.isBlank(addr.getText().toString())){
			if(DHotelApplication.shopCardEntities.size()==0){
				Utils.ShowToast(this, "购物车为空，请添加商品到购物车");
				}else{
					// Logged-in users submit directly; others first register through doRegister,
					// which submits on success via code 102.
					if(Myshared.isLogin()){
						dlgProgress = ProgressDialog.show(this, null,getResources().getString(R.string.subing), true);
						dlgProgress.setCancelable(true);
						submitOrder();
					}else{
						// Only checks that the field is non-blank; doRegister sends the mobile
						// field set by the get-code button, not this text.
						if(!StringUtils.isBlank(registerPhone.getText().toString())){
							dlgProgress = ProgressDialog.show(this, null,getResources().getString(R.string.subing), true);
							dlgProgress.setCancelable(true);
							doRegister();
						}else{
							Utils.ShowToast(this, "请输入正确的手机号");
						}
					}	
				}
		}else{
			Utils.ShowToast(this, "为方便您安全收到货物，请填写完整收货信息");
		}
			}else{
				//如果不需要开始配送的话
				if(DHotelApplication.shopCardEntities.size()==0){
					Utils.ShowToast(this, "购物车为空，请添加商品到购物车");
					break;
				}
				dlgProgress = ProgressDialog.show(this, null,
						getResources().getString(R.string.subing), true);
				if(Myshared.isLogin()){
					submitOrder();
				}else{
					doRegister();
				}
			}
			break;
		// Any of the three address views opens the editor; request code 500 is handled in
		// onActivityResult.
		case R.id.edit_shouhuo_address://编辑收货地址
		case R.id.choseaddress://编辑收货地址
		case R.id.lineditadress://编辑收货地址
				Intent intent=new Intent(this,EditAdrressActivity.class);
				startActivityForResult(intent, 500);
			break;
		case R.id.choice_delivery_time:
			// onCreateDialog is called directly, so a new choice dialog is built on each tap and
			// the first option is preselected again.
			onCreateDialog(SING_CHOICE_DIALOG).show();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 
	 * @Description: 获取本地的优惠券
	 * @return 满足使用金额限制的优惠券排序后的最后一张，没有则返回null
	 */
	private   Coupon getMyYouHuiQuan() {
		// Coupons whose limituse is blank or the text "null" are skipped, not treated as
		// unrestricted.
		ArrayList<Coupon> templist=new ArrayList<Coupon>();
		Iterator<Coupon> it = myCouponList.iterator();
		Coupon coupon;
		while (it.hasNext()) {
			coupon = it.next();
			if(StringUtils.isNotBlank(coupon.getLimituse())&&!coupon.getLimituse().equals("null")){//如果有限制使用金额
			double limit = Double.parseDouble(coupon.getLimituse());
			// Example: with getPrice at 58.0 and coupons limited at 30 and 100, only the first is
			// kept.
			if(limit<=getPrice()){//如果达到限制使用的金额
			templist.add(coupon);
			}
			}
		}
		
		if(templist.size()>0){
			// Sorting follows Coupon's own natural ordering, and the last element after sorting is
			// returned.
			Collections.sort(templist);
			
		coupon=templist.get(templist.size()-1);
		}else {
			coupon=null;
		}
		
		return coupon;
	}
	
  /**
     * @Description: 所有的价格
     */
	private double getPrice() {
		// Items plus current shipping, without any coupon; coupon limits are checked against this
		// amount.
		return Utils.getShopCardTitalPrice()+yunfeinumber;
	}
	/**
     * @Description: 获得所有优惠券集合
     */
	public void getOrderList(String value) {

		// Same request as getMyCoupon but without a token; when code is "-1" no message is posted
		// at all.
		Message msg = new Message();

		msg.what = 1;
		String url = ServerUrl.BASE_URL + ServerUrl.U_ALLCOUPON;
		HttpRespons hr;
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("userid", Myshared.getUserId());
			params.put("shopid", Myshared.getString("shopid", ""));
			HttpRequester request = new HttpRequester();
			hr = request.sendPost(url,params);
			if(hr!=null){
			JSONObject object = new JSONObject(hr.getContent()
					.toString());
			try {
				if (!object.optString("code").equals("-1")) {
					JSONArray array=object.optJSONArray("allCoupon");
					if(array.length()!=0){
						JSONObject json;
						for(int i=0;i<array.length();i++){
							json=array.optJSONObject(i);
							Coupon coupon=new Coupon(json);
							myCouponList.add(coupon);
							UtilsDebug.Log(TAG, myCouponList.toString());
						}
					}else {
						youhuijuan.setText("暂无优惠劵");
					}
					msg.what=2;
					mHandler.sendMessage(msg);
					
				}

			} catch (Exception e) {
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
		}
		} catch (IOException e) {
			e.printStackTrace();
			msg.what = 1;
			mHandler.sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
			msg.what = 1;
			mHandler.sendMessage(msg);
		}

	}
	private  void getMyCoupon() {
		// Starts as the failure code 1 and becomes 2 only after the coupon list was parsed.
		Message msg = new Message();
		msg.what = 1;
		int code=-1;
		String url = ServerUrl.BASE_URL + ServerUrl.U_ALLCOUPON;
		HttpRespons hr;
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("userid", Myshared.getUserId());
			params.put("shopid", Myshared.getString("shopid", ""));
			params.put("token",Myshared.getToken());
			HttpRequester request = new HttpRequester();
			hr = request.sendPost(url,params);
			// A null response also ends in code 1.
			if(hr!=null){
		    code=hr.getCode();
		    UtilsDebug.Log( "OrderActivity",hr.getContent().toString());
			JSONObject object = new JSONObject(hr.getContent()
					.toString());
					// getJSONArray throws JSONException when allCoupon is missing, which routes to
					// code 1.
					JSONArray array=object.getJSONArray("allCoupon");
					if(array.length()!=0){
						JSONObject json;
						for(int i=0;i<array.length();i++){
							json=array.optJSONObject(i);
							Coupon coupon=new Coupon(json);
							myCouponList.add(coupon);
							UtilsDebug.Log(TAG, myCouponList.toString());
						}
					}else {
						youhuijuan.setText("暂无优惠劵");
					}
					msg.what=2;
			     }else{
			    	 msg.what = 1;
			     }
			     mHandler.sendMessage(msg);
		} catch (IOException e) {
			e.printStackTrace();
			msg.what = 1;
			mHandler.sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
			msg.what = 1;
			mHandler.sendMessage(msg);
		}
		
	}
	/**
     * @Description: 提交订单
     */
	private void submitOrder(){
		try {
			Message msg = new Message();
			// Starts as SUBFAIL so any path that does not reach a success flag reports failure.
			msg.what = SUBFAIL;
			if (!Helper.checkConnection(getApplicationContext())) {
				ShopCartctivity.this.mHandler.sendMessage(msg);
			} else {
				RequestParams dhotelrequestparams = new RequestParams();
				dhotelrequestparams.put("shopid", Myshared.getString("shopid", ""));//商家id
				dhotelrequestparams.put("userid", Myshared.getUserId()+"");//用户id
				dhotelrequestparams.put("mobile", Myshared.getString("usertel", Myshared.getString("usertel", "")));//手机号
				dhotelrequestparams.put("orderno", "");//订单号
				dhotelrequestparams.put("ordertype", "4");//订单类型
				// Built by getproids in the form "3*2,7*1".
				dhotelrequestparams.put("productids", getproids());//商品id串",:	1*1,2*4,5*9"
				dhotelrequestparams.put("productnum", getProductNumber().replace("份商品", ""));//商品总数
				dhotelrequestparams.put("totalprice", shopTitalPrice+"");//商品总金额
				// Example: items 50, shipping 8 and coupon 10 give finalprice 48.0.
				dhotelrequestparams.put("finalprice", (shopTitalPrice+yunfeinumber-youhuijine)+"");//订单金额	商品总金额+运费-优惠
				// -1 when no coupon qualifies, otherwise the id of the coupon getMyYouHuiQuan
				// picks.
				dhotelrequestparams.put("couponid", getMyYouHuiQuan()==null||getMyYouHuiQuan().equals("")?"-1":getMyYouHuiQuan().getId()+"");//优惠券id
				if (!Myshared.getString("discountContent", "").equals("")) {
					// Example: "85" gives scale 0.85, discount "85.0" and discountprice
					// resurtPrice*0.85; with no stored value scale is 0, discount "0.0" and
					// discountprice is the plain resurtPrice.
					scale=Double.parseDouble(Myshared.getString("discountContent", ""))/100;
				}else{
					  scale=0;
				}
				dhotelrequestparams.put("discount", scale*100+"");
				dhotelrequestparams.put("discountprice", scale==0?(resurtPrice)+"":(resurtPrice*scale)+"");
				//是否是配送
				if(Utils.isNeedSeng()){
					// expressfee is taken from the shown text so it matches getNUmber's fee; name,
					// address and both remarks are URL-encoded as UTF-8, phone and postcode go as
					// typed.
					dhotelrequestparams.put("expressfee", yunfeiText.getText().toString());//运费
					dhotelrequestparams.put("shippingname", URLEncoder.encode(name.getText().toString(), "utf-8"));//收货人
					dhotelrequestparams.put("shippingaddress", URLEncoder.encode(addr.getText().toString(), "utf-8"));//详细地址
					// Set by the delivery-option dialog; 1 when nothing was chosen.
					dhotelrequestparams.put("shippingtimetype", sendType+"");//时间方式
					dhotelrequestparams.put("shippingphone", tel.getText().toString());//电话
					dhotelrequestparams.put("shippingpostcode", youbian.getText().toString());//邮编
					dhotelrequestparams.put("remark", URLEncoder.encode(beizhu.getText().toString(), "utf-8"));//备注
					dhotelrequestparams.put("shippingremark", URLEncoder.encode(peisongText.getText().toString(), "utf-8"));//配送备注
				}else{
					// Without delivery only expressfee carries a value; the shipping fields are
					// empty and the time type is 0.
					dhotelrequestparams.put("expressfee", yunfeiText.getText().toString());//运费
					dhotelrequestparams.put("shippingname", "");//收货人
					dhotelrequestparams.put("shippingaddress","");//详细地址
					dhotelrequestparams.put("shippingtimetype", "0");//时间方式
					dhotelrequestparams.put("shippingphone", "");//电话
					dhotelrequestparams.put("shippingpostcode", "");//邮编
					dhotelrequestparams.put("remark","");//备注
					dhotelrequestparams.put("shippingremark", "");//配送备注
				}
				MyRestClient.post(ServerUrl.PRODUCT_CATEGROY_SUBMPRODUCT_ORDER,dhotelrequestparams,new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(JSONObject ob1) {
				    UtilsDebug.Log(TAG, ob1.toString());
				    // Any sucFlag other than "1" leaves what at SUBFAIL.
				    if(ob1.optString("sucFlag").equals("1")){
				    	successOrderID = ob1.optString("orderid");
				    	msg.what = SUBOK;
				      }
				    ShopCartctivity.this.mHandler.sendMessage(msg);
				}
				@Override
				public void onFailure(Throwable error, String content) {
				msg.what = SUBFAIL;
				ShopCartctivity.this.mHandler.sendMessage(msg);
				}});
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	
		
	}
	/**
	 * Needs at least one cart entry, because the trailing comma is cut with substring(0,
	 * length-1); products 3 (x2) and 7 (x1) give "3*2,7*1".
	 */
	private String getproids(){
		String str="";
		Iterator<ShopCardEntity> it = DHotelApplication.shopCardEntities.iterator();
		ShopCardEntity order;
		while (it.hasNext()) {
			order = it.next();
			str=str+order.getProductid()+"*"+order.getNumber()+",";
		}
		return str.substring(0, str.length()-1);
	}
	/**
	 * @Description: 获得商品的总数量
	 */
	private String getProductNumber() {
		// Quantities are stored as strings and parsed here; "2" and "3" sum to "5".
		int allNumber=0;
		for(int i=0;i<DHotelApplication.shopCardEntities.size();i++){
			allNumber+= Integer.valueOf(DHotelApplication.shopCardEntities.get(i).getNumber());
		}
		return allNumber+"";
	}

	/**
	 * @Description: 购物车adapter
	 */
	public class ShopCartAdapter extends BaseAdapter{
		Activity activity;
		Context context;
	   private ArrayList<ShopCardEntity> lists;
	   private FinalLoad load;
	   private FinalBitmap fb;
	  protected double newPrice=0;
	   @Override
	    public int getCount() {
	        return lists.size();
	    }
	   public ShopCartAdapter(Activity activity,ArrayList<ShopCardEntity> lists) {
		   this.lists = lists;
		   this.activity=activity;
		   load = new FinalLoad();
		   // Images load only when FinalLoad reports an SD card; otherwise fb stays null and
		   // getView skips the image.
		   if (load.existSDCard()) {
			   fb = load.initFinalBitmap(activity);
		}else{
			Toast.makeText(activity, "sd卡不存在", Toast.LENGTH_SHORT).show();
		}
	}
	  
	 
	    @Override
	    public Object getItem(int position) {
	        return lists.get(position);
	    }
	    
	    
	    @Override
	    public long getItemId(int position) {
	        return position;
	    }
	    public  void addItem(ShopCardEntity entity){
	    	lists.add(entity);
	    }
	    
	    @Override
	    public View getView(final int  position, View convertView, ViewGroup parent) {
	    	ViewHolder holder;
	    	// Rows are recycled: a layout is inflated only when convertView is null, and its
	    	// ViewHolder is kept in the view's tag.
	    	if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(
						R.layout.list_shop_cart_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}
	    	
	    	// Final copies let the click listeners reach this row's holder and entry.
	    	final ViewHolder holder1=holder;
	    	final ShopCardEntity entity=lists.get(position);
	    	if(fb!=null&&!"".equals(entity.getShopImg())){
	    		fb.display(holder.shopImg, entity.getShopImg());//显示图片
	    	}
	    	holder.shopNmae.setText(entity.getShopName());//商品名字
	    	holder.shopPrice.setText(entity.getShopPrice()+"元");//商品价格
	    	holder.shopNumber.setText(entity.getNumber());//商品数量
	    	holder.sub.setOnClickListener(new OnClickListener() {//减号点击事件
				@Override
				public void onClick(View v) {
					// The count is read back from the row's text, not the entity; "2" becomes 1,
					// and at 0 the entry at position is removed from the shared cart list.
					int num=Integer.valueOf(holder1.shopNumber.getText().toString());
					if(num>0){
					num=num-1;
					entity.setNumber(num+"");
					holder1.shopNumber.setText(num+"");
					Double.valueOf(entity.getShopPrice());
					if(num==0){
						lists.remove(position);
						shopCartAdapter.notifyDataSetChanged();
					}
					// Shipping is recomputed because fewer items can fall below the free-shipping
					// threshold; allResultPrice then feeds getYouHuiJuanNumber.
					getNUmber();
					allResultPrice=Utils.getShopCardTitalPrice()+yunfeinumber;//商品和运费合计
					}
					// Runs even when nothing changed, so the coupon is checked again against the
					// current price.
					getYouHuiJuanNumber();
				}
			});
	    	
	    	holder.add.setOnClickListener(new OnClickListener() {//添加点击事件
				@Override
				public void onClick(View v) {
					// Only counts above 0 are incremented.
					int num=Integer.valueOf(holder1.shopNumber.getText().toString());
					if(num>0){
					num=num+1;
					entity.setNumber(num+"");
					holder1.shopNumber.setText(num+"");
					Double.valueOf(entity.getShopPrice());
					if(num==0){
						lists.remove(position);
						shopCartAdapter.notifyDataSetChanged();
					}
					getNUmber();
					allResultPrice=Utils.getShopCardTitalPrice()+yunfeinumber;
					}
					getYouHuiJuanNumber();
				}

				
			});	    	
	        return convertView; 
	    }
   	/**
   	 * Works like handler case 2 but starts from allResultPrice, and the total without a coupon is
   	 * also rounded; allResultPrice 58.0 with a 10 coupon gives 48.0.
   	 */
   	protected void getYouHuiJuanNumber() {
		if (getMyYouHuiQuan()!=null&&!getMyYouHuiQuan().equals("")) {
			youhuijine=Double.valueOf(getMyYouHuiQuan().getPrice());
			youhuijuan.setText(""+youhuijine);
			resurtPrice=allResultPrice-youhuijine;
			titalPrice.setText(""+Utils.get2Double(resurtPrice));
		} else {
			youhuijine=0.0;
			resurtPrice=allResultPrice;
			youhuijuan.setText("暂无优惠劵");
			titalPrice.setText(""+Utils.get2Double(resurtPrice));
		}
		
	}
   /**
    * Holds the row's views, looked up once per inflated layout.
    */
   public class ViewHolder{
	   ImageView shopImg;//商品图片
	   TextView shopNmae;//商品名字
	   TextView shopPrice;//商品价格
	   TextView shopNumber;//商品数量
	   ImageView sub;
	   ImageView add;
	   public ViewHolder(View v){
		   shopImg= (ImageView) v.findViewById(R.id.shop_img);
		   shopNmae= (TextView) v.findViewById(R.id.shop_name);
		   shopPrice= (TextView) v.findViewById(R.id.shop_price);
		   shopNumber= (TextView) v.findViewById(R.id.number);
		   sub= (ImageView) v.findViewById(R.id.sub);
		   add= (ImageView) v.findViewById(R.id.add);
	   }
   }
	  }

	/**
	 * Shipping fee currently applied: 0 without delivery or at or above the threshold, otherwise
	 * Utils.getShopCardMaxYunfei.
	 */
	private double yunfeinumber=0;
	
	protected int sendType=1;//配送方式，选中项序号+1
	/**
	 * Server message text saved by doRegister and getUserByName on a non-success reply.
	 */
	protected String message="";
	/**
	 * 获得 单选按钮
	 * 
	 * @param id
	 * @return
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Returns null for any id other than SING_CHOICE_DIALOG.
		Dialog nullDialog = null;
		switch (id) {
		case SING_CHOICE_DIALOG:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.icon);
			builder.setTitle("配送方式");
			final ChoiceOnClickListener choiceListener = new ChoiceOnClickListener();
			// Preselects index 0, which matches ChoiceOnClickListener's starting which, so
			// confirming without a tap gives sendType 1.
			builder.setSingleChoiceItems(R.array.howtoget, 0, choiceListener);
			DialogInterface.OnClickListener btnListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					int choiceWhich = choiceListener.getWhich();
					final String[] deliveryOptions = getResources().getStringArray(
							R.array.howtoget);
					String deliveryOption = deliveryOptions[choiceWhich];
					// Example: picking the second option gives which 1 and sendType 2, which
					// submitOrder sends as shippingtimetype.
					sendType=choiceWhich+1;
					sendTime.setText(deliveryOption);
				}
			};
			builder.setPositiveButton("确定", btnListener);
			nullDialog = builder.create();
			break;
		default:
			break;
		}

		return nullDialog;
	}

	/**
	 * Remembers the last tapped index for the positive button and copies it plus one into
	 * shippingtimetype.
	 */
	private class ChoiceOnClickListener implements DialogInterface.OnClickListener {
		private int which = 0;

		@Override
		public void onClick(DialogInterface dialogInterface, int which) {
			this.which = which;
			shippingtimetype=which+1;
		}

		public int getWhich() {
			return which;
		}	
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is not checked; the editor's values are read back from Myshared.
		switch (requestCode) {
		case 500://编辑地址
			// The address block is switched only when name, phone, region and address are all
			// stored; otherwise the views stay as they were.
			if(!Myshared.getString("name", "").equals("")&&!Myshared.getString("tel", "").equals("")
					&&!Myshared.getString("shenshi", "").equals("")&&!Myshared.getString("addr", "").equals("")){
				choiceAddress.setVisibility(View.VISIBLE);
				 editAddessLayout.setVisibility(View.GONE);
				 name.setText(Myshared.getString("name", ""));
				 tel.setText(Myshared.getString("tel", ""));
				 shenshi.setText(Myshared.getString("shenshi", ""));
				 addr.setText(Myshared.getString("addr", ""));
				 youbian.setText(Myshared.getString("youbian", ""));
			}
			break;
		default:
			break;
		}
	}
	 /**
	  * Registers the phone with the code from getCode; result "0" stores token, user id and phone
	  * and posts 102 so the handler submits the order, and every failure posts SUBING to close the
	  * progress dialog.
	  */
	 private void doRegister() {
			Utils.getNumFromTel();
			Message msg = new Message();
			msg.what = 1;
			if (!Helper.checkConnection(getApplicationContext())) {
				msg.what = SUBING;
				mHandler.sendMessage(msg);
			} else {
				RequestParams params = new RequestParams();
				 params.put("password", "YOUR_DEFAULT_PASSWORD");
				 params.put("clientid",Utils.uid);
				 UtilsDebug.Log(TAG, "小明你哥傻吊："+Myshared.getString("userid", "0"));
				 params.put("mobile",mobile);
				 params.put("verificationCode",authcode);
				 // requestCodeTime is the current time formatted with this pattern, trailing
				 // spaces included.
				 SimpleDateFormat formatter    =   new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss     ");    
				 Date curDate =   new Date(System.currentTimeMillis());//获取当前时间    
				 currentTime   =   formatter.format(curDate);  
				params.put("requestCodeTime",currentTime );
				MyRestClient.post(ServerUrl.REGISTER, params,
						new JsonHttpResponseHandler() {
                                
							@Override
							public void onSuccess(JSONObject ob1) {
								if (ob1.optString("result").equals("0")) {
				                      msg.what=102;
				                      Myshared.saveData("token", ob1.optString("token"));
				                      Myshared.saveData("userid", ob1.optString("userid"));
				                      Myshared.saveData("usertel", ob1.optString("mobile"));
								}else{
									message=ob1.optString("message");
									msg.what=SUBING;
								}
								
								mHandler.sendMessage(msg);
							}
							@Override
							public void onFailure(Throwable error, String content) {
                               msg.what=SUBING;
                               mHandler.sendMessage(msg);
							}
							
							@Override
							public void onFailure(Throwable e, JSONObject errorResponse) {
								 msg.what=SUBING;
	                               mHandler.sendMessage(msg);
								super.onFailure(e, errorResponse);
							}
						});
			}

	}
	
	/**
	 * Result "0" stores authcode and posts 100; "-1", no connection or a network failure posts
	 * 101; any other result leaves what at 1, which the handler treats as code 1.
	 */
	public void getCode(String newMobile){
		Message msg = new Message();

		msg.what = 1;

			if (!Helper.checkConnection(getApplicationContext())) {

				msg.what = 101;
				mHandler.sendMessage(msg);

			} else {
				RequestParams params = new RequestParams();	
				params.put("mobile", newMobile);
				MyRestClient.post(ServerUrl.GET_CODE, params, new JsonHttpResponseHandler(){
							@Override
							public void onSuccess(JSONObject ob1) {
								// result and authcode are read from the nested regcode object.
								JSONObject jsonData=ob1.optJSONObject("regcode");
								UtilsDebug.Log("ChangePhoneNumActivity", jsonData.toString());
								String result=jsonData.optString("result");
								if (result.equals("0")) {
									authcode=jsonData.optString("authcode");
									msg.what = 100;
								}else if(result.equals("-1")){
									msg.what =101;
								}
								mHandler.sendMessage(msg);
							}
							@Override
							public void onFailure(Throwable error, String content) {
								msg.what=101;
								mHandler.sendMessage(msg);
							}

							@Override
							public void onFailure(Throwable e, JSONObject errorResponse) {
								msg.what=101;
								mHandler.sendMessage(msg);
							}
							
						});
			}

	}
	
	/**
	 * @Description: 判断用户是否该用户是否存在
	 */
	public void getUserByName(String username) {
		Message msg = new Message();

		msg.what = 1;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 101;
			mHandler.sendMessage(msg);
		} else {
			RequestParams params = new RequestParams();
			params.put("username", username);
			MyRestClient.post(ServerUrl.FORGET_PASSWORD, params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject ob1) {
							
							if (ob1.optString("code").equals("0")) {
								msg.what = 106;
							} else {
								message=ob1.optString("message");
								msg.what = 107;
							}

							mHandler.sendMessage(msg);
						}
						@Override
						public void onFailure(Throwable error, String content) {
							msg.what = 107;
							mHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable e, JSONObject errorResponse) {
							msg.what = 107;
							mHandler.sendMessage(msg);
							super.onFailure(e, errorResponse);
						}
					});
		}

	
	}
	private void createDialog() {  
		 dialog = new Dialog(this, R.style.dialog);  
	    View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog, null);  
	    dialog.setContentView(view);  
	    dialog.show();
	    // Width is three quarters of the screen width, e.g. 1080 pixels gives 810; the attributes
	    // are set after show().
	    WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
	    p.width=Utils.getwindowsWirth(this)*3/4;
	    p.height = WindowManager.LayoutParams.WRAP_CONTENT;
	    dialog.getWindow().setAttributes(p);   
	    view.findViewById(R.id.yes).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Saves the typed phone for the login screen, records the current activity stack
				// size in DHotelApplication.position, and passes type SHOPCARD.
				Myshared.saveData("mobile", registerPhone.getText().toString());
				Intent intent=new Intent(ShopCartctivity.this,LoginActivity.class);
				DHotelApplication.position=AppManager.activityStack.size();
				intent.putExtra("type", "SHOPCARD");
				startActivity(intent);
			}
		});
	    view.findViewById(R.id.no).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	@Override
	protected void onResume() {
		// After coming back from the login screen, a logged-in user needs neither the dialog nor
		// the inline phone panel.
		if (Myshared.isLogin()&&dialog!=null&&dialog.isShowing()) {
			dialog.dismiss();
			loginDialog.setVisibility(View.GONE);
		}
		super.onResume();
	}
	
}
