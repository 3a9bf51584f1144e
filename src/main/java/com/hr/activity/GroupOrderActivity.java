/*
 * Builds a group-buy order screen. onCreate reads a shop id and a GroupBuy2 from the launching
 * Intent, initView binds the views and listeners, and setValue fills in the title, price, postage
 * and total. The count shown in the number view is the one source of truth, and updateNumber,
 * getYouFei, getTotalPrice and checkNumber each parse it again. Submitting posts the order
 * directly for a logged-in user who has a bound phone; anyone else must first register with a
 * phone and a code fetched through getUserByName and getCode. Each network callback reports back
 * by sending a Message to mHandler, and the message's what code picks the UI reaction.
 */
package com.hr.activity;

import android.annotation.SuppressLint;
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
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hr.DHotelApplication;
import com.hr.entity.GroupBuy2;
import com.hr.net.MyRestClient;
import com.hr.net.ServerUrl;
import com.hr.util.AppManager;
import com.hr.util.Constants;
import com.hr.util.Helper;
import com.hr.util.Myshared;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalmevex.zibo.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * 团购订单
 */
@SuppressLint("NewApi")
public class GroupOrderActivity extends Activity implements OnClickListener {
	private TextView title;
	private View back;
	private TextView name;
	private TextView number;
	private TextView postage;
	private TextView resultprice;

	private TextView price;

	private TextView sendtime;
	private TextView youfeiline;

	private EditText note;

	private ImageView jiahao;
	private ImageView jianhao;

	private ProgressDialog dlgProgress;

	/**
	 * Stays empty until a successful order response stores the returned orderid; ADDSUCCESS only
	 * opens the payment screen when it is non-empty.
	 */
	protected String successOrderID = "";
	/**
	 * Set by the register and user lookup callbacks; REGISTER_ERROR shows it, or a generic text
	 * when it is blank.
	 */
	protected String message;// 服务器返回的自定义错误信息
	protected Context mContext;
	/**
	 * Not an independent counter: each method that reads it first overwrites it from the number
	 * view's text.
	 */
	private int quantity;// 数量
	private GroupBuy2 buy;
	// 添加收获人信息
	private String nameStr = null;
	/**
	 * These receiver fields stay null until the address editor returns with result 500; while they
	 * are null, addOrder falls back to the matching Myshared values.
	 */
	private String telStr = null;
	private String shenshiStr = null;
	private String addrStr = null;
	private String youbianStr = null;
	private LinearLayout noman;
	private LinearLayout edit_address;
	private LinearLayout linyoufei;
	private TextView nomantext = null;
	private TextView youfei;
	private LinearLayout tiaojie;
	private LinearLayout howtoget;
	/**
	 * 1-based index of the chosen delivery option, sent as shippingtimetype; the default 1 matches
	 * the item the choice dialog checks first.
	 */
	private int shippingtimetype = 1;
	private static final int SING_CHOICE_DIALOG = 1000;

	private LinearLayout linyz;
	protected String mobile;
	private View getCode;
	private EditText registerPhone;
	private EditText registerCode;
	/**
	 * Filled by getCode on success, sent by doRegister as verificationCode and compared by
	 * checkSub.
	 */
	protected String authcode;
	private String currentTime;
	private EditText register_code;

	private static final int ADDFAIL = 300;// 提交订单失败
	protected static final int ADDSUCCESS = 400;// 提交订单成功
	private String shopid;

	protected static final String TAG = "GroupOrderActivity";
	private LinearLayout loginDialog;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_order);
		AppManager.getAppManager().addActivity(this);
		mContext = this;
		shopid = getIntent().getStringExtra("shopid");
		UtilsDebug.Log(TAG, "团购的详情shopid====" + shopid);
		// The data extra must hold a GroupBuy2, because setValue and the price helpers dereference
		// buy without a null check.
		buy = (GroupBuy2) getIntent().getSerializableExtra("data");
		// Views must be bound before setValue writes into them.
		initView();
		setValue();

	}

	/**
	 * 初始化数据
	 */
	private void setValue() {
		DecimalFormat df = new DecimalFormat("#0.00");
		name.setText(buy.getTitle());
		number.setText("1");
		// Isdispatch 0 hides the address, postage and delivery rows; any other value shows them
		// and fills in the postage and the receiver label.
		if (buy.getIsdispatch() == 0) {
			edit_address.setVisibility(View.GONE);
			youfeiline.setVisibility(View.GONE);
			linyoufei.setVisibility(View.GONE);
			tiaojie.setVisibility(View.GONE);
		} else {
			edit_address.setVisibility(View.VISIBLE);
			youfeiline.setVisibility(View.VISIBLE);
			linyoufei.setVisibility(View.VISIBLE);
			tiaojie.setVisibility(View.VISIBLE);
			postage.setText(""+ df.format(getYouFei()));// 初始邮费
			double expressfee;
			if (buy.getExpressfee().equals("")) {
				expressfee = 0;
			} else {
				expressfee = buy.getExpressfee();
			}
			// The free-shipping threshold text shows only when postage is currently waived by
			// quantity but the item has a nonzero fee.
			if (getYouFei() == 0 && expressfee > 0) {
				if (buy != null) {
					youfei.setText("邮费:满" + buy.getFreenum() + "包邮");// 满几件包邮
				}
			}
			// Whether a name is stored decides if the label invites the user to add receiver info
			// or names the saved default.
			if (Myshared.getString("name", "") == null
					|| Myshared.getString("name", "").equals("")) {
				nomantext.setText("点击添加收货信息");

			} else {
				nomantext.setText(Myshared.getString("name", "") + "  (默认收货信息)");
			}
		}
		// Example: price 19.9, one item, fee 10 with free shipping from 3 items gives 19.90 +
		// 10.00 = ￥29.90.
		double result = getTotalPrice() + getYouFei();
		resultprice.setText("￥" + df.format(result));// 初始订单共计
		price.setText("￥" + df.format(buy.getPrice()));

	}

	/**
	 * Binds every view field used later and wires the plus, minus, address and delivery controls;
	 * the login-and-code row linyz shows only when no user is logged in.
	 */
	void initView() {
		initTitle();
		edit_address = (LinearLayout) findViewById(R.id.edit_address);
		linyoufei = (LinearLayout) findViewById(R.id.linyoufei);
		youfeiline = (TextView) findViewById(R.id.youfeiline);
		youfei = (TextView) findViewById(R.id.youfei);
		tiaojie = (LinearLayout) findViewById(R.id.tiaojie);

		name = (TextView) findViewById(R.id.name);
		number = (TextView) findViewById(R.id.number);
		postage = (TextView) findViewById(R.id.postage);
		resultprice = (TextView) findViewById(R.id.resultprice);

		price = (TextView) findViewById(R.id.price);
		sendtime = (TextView) findViewById(R.id.sendtime);

		jiahao = (ImageView) findViewById(R.id.jia);
		jianhao = (ImageView) findViewById(R.id.jian);
		note = (EditText) findViewById(R.id.note);
		linyz = (LinearLayout) findViewById(R.id.linyz);
		getCode = (Button) findViewById(R.id.btn_get_code);
		getCode.setOnClickListener(this);

		registerPhone = (EditText) findViewById(R.id.register_phone);
		registerCode = (EditText) findViewById(R.id.register_code);
		loginDialog = (LinearLayout) findViewById(R.id.login_dialog);
		if (Myshared.isLogin()) {
			linyz.setVisibility(View.GONE);
		} else {
			linyz.setVisibility(View.VISIBLE);

		}
		jiahao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				updateNumber(0);
			}
		});
		jianhao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				updateNumber(1);
			}
		});
		// 添加收获人信息
		noman = (LinearLayout) findViewById(R.id.noman);
		nomantext = (TextView) findViewById(R.id.nomantext);
		noman.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(mContext, EditAdrressActivity.class);
				// Request code 0; onActivityResult tells this result apart by result code 500, not
				// by this request code.
				startActivityForResult(intent, 0);
			}
		});
		howtoget = (LinearLayout) findViewById(R.id.howtoget);
		howtoget.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Each tap builds a new dialog, so its checked item restarts at the first option
				// even after another was picked.
				onCreateDialog(SING_CHOICE_DIALOG).show();
			}
		});
	}

	/**
	 * 计算总金额
	 * 
	 * @param type
	 *            0表示增加，1表示减少
	 */
	protected void updateNumber(int type) {
		// The current count is re-read from the view rather than taken from the field.
		quantity = Integer.parseInt(number.getText().toString());
		if (type == 0) {
			// A getBuycount() of 1 or more acts as a cap together with getOnebuycount(); below 1,
			// only getOnebuycount() limits the count. Example: getBuycount 5, getOnebuycount 2 and
			// quantity 2 pass the first test but fail the second, so the plus icon turns grey and
			// the per-person toast shows.
			if (buy.getBuycount() >= 1) {
				if (quantity < buy.getBuycount()) {
					if (quantity < buy.getOnebuycount()) {
						quantity++;
						jianhao.setBackgroundResource(R.drawable.img_jian_red);
					} else {
						jiahao.setBackgroundResource(R.drawable.img_jia_hui);
						Utils.ShowToast(mContext, "每人限购" + buy.getOnebuycount());
					}
				} else {
					jiahao.setBackgroundResource(R.drawable.img_jia_hui);
					Utils.ShowToast(mContext, "库存不足,不要太贪心哦");
				}
			} else {
				if (quantity < buy.getOnebuycount()) {
					quantity++;
					jianhao.setBackgroundResource(R.drawable.img_jian_red);
				} else {
					jiahao.setBackgroundResource(R.drawable.img_jia_hui);
					Utils.ShowToast(mContext, "每人限购" + buy.getOnebuycount());
				}
			}
		} else {
			// Decrementing never goes below 1; at 1 the minus icon turns grey instead.
			if (quantity > 1) {
				quantity--;
				jianhao.setBackgroundResource(R.drawable.img_jian_red);
				jiahao.setBackgroundResource(R.drawable.img_jia_red);
			} else {
				jianhao.setBackgroundResource(R.drawable.img_jian_hui);
				if (buy.getBuycount() >= 1 && quantity >= buy.getBuycount()) {
					jiahao.setBackgroundResource(R.drawable.img_jia_hui);
				}
			}
		}
		DecimalFormat df = new DecimalFormat("#0.00");
		// The new count must be written back before getYouFei and getTotalPrice run, since both
		// parse it from this view.
		number.setText(quantity + "");
		postage.setText(""+ df.format(getYouFei()));// 邮费
		if (getYouFei() == 0 && buy.getExpressfee() > 0) {
			if (buy != null) {
				youfei.setText("邮费:满" + buy.getFreenum() + "包邮");// 满免邮
			}
		}
		double result = getTotalPrice() + getYouFei();
		resultprice.setText("￥" + df.format(result));// 总计

	}

	/**
	 * 初始化标题栏
	 */
	private void initTitle() {
		title = (TextView) findViewById(R.id.title_name);
		back = (ImageView) findViewById(R.id.gohome_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				GroupOrderActivity.this.finish();
			}
		});
		title.setText("提交订单");
	}

	/**
	 * 提交订单
	 */
	protected void addOrder() {
		// Cancelable, so the user can dismiss it while the request is in flight; the handler
		// checks for null before dismissing it.
		dlgProgress = ProgressDialog.show(this, null, "提交中...", true);
		dlgProgress.setCancelable(true);
		final Message msg = new Message();
		// Preset to failure: the success callback overwrites it only when code is 0, so transport
		// failures and other codes all report ADDFAIL.
		msg.what = ADDFAIL;
		if (!Helper.checkConnection(getApplicationContext())) {
			// 0 makes the handler show the network warning.
			msg.what = 0;
			mHandler.sendMessage(msg);

		} else {
			RequestParams params = new RequestParams();
			params.put("shopid", shopid);
			UtilsDebug.Log(TAG, "团购订单shopid====" + shopid);
			params.put("groupbuyid", buy.getId() + "");
			params.put("userid", Myshared.getString("userid", "0"));
			params.put("agentid", buy.getAgentid() + "");
			params.put("number", number.getText().toString());
			// totalprice covers the goods only, while discountprice adds postage; e.g. 2 × 19.9
			// with a fee of 10 and free shipping from 3 sends 39.8 and 49.8.
			double result = getTotalPrice() + getYouFei();
			params.put("totalprice", getTotalPrice() + "");
			params.put("discountprice", result + "");
			params.put("expressfee", getYouFei() + "");// 快递费

			// 发货时间
			params.put("shippingtimetype", shippingtimetype + "");// 配送方式

			params.put("type", "3");
			// Name, address, city and note are URL-encoded as UTF-8, while phone and postcode are
			// sent as they are. Each value prefers what the address editor returned and otherwise
			// uses the stored default.
			if (buy.getIsdispatch() == 1) {
				try {
					params.put(
									"shippingname",
									URLEncoder
											.encode((nameStr == null ? Myshared
													.getString("name", "")
													: nameStr).toString(),
													"utf-8"));
					params.put(
									"shippingaddress",
									URLEncoder
											.encode((addrStr == null ? Myshared
													.getString("addr", "")
													: addrStr).toString(),
													"utf-8"));
					params.put("shippingphone", telStr == null ? Myshared
							.getString("tel", "") : telStr);
					params.put(
									"shippingcity",
									URLEncoder
											.encode((shenshiStr == null ? Myshared
													.getString("shenshi", "")
													: shenshiStr).toString(),
													"utf-8"));
					params.put("shippingpostcode",
							youbianStr == null ? Myshared
									.getString("youbian", "") : youbianStr);
					params.put("note",
							URLEncoder.encode(note.getText().toString(),
									"utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else {
				// Without dispatch, every shipping field is sent blank except the phone, and no
				// note is sent.
				params.put("shippingname", "");
				params.put("shippingaddress", "");
				params.put("shippingphone", telStr == null ? Myshared
						.getString("tel", "") : telStr);
				params.put("shippingcity", "");
				params.put("shippingpostcode", "");
			}
			// Added last, so its string form includes every parameter put before it.
			params.put("orderParameter", params.toString());
			MyRestClient.post(ServerUrl.GROUPSAVEORDER, params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject ob1) {
							try {
								UtilsDebug.Log(TAG, ob1.toString());
								if (ob1.optString("code").equals("0")) { // 回调成功
									// If getInt throws, the catch still sends msg, which then
									// keeps ADDFAIL because the ADDSUCCESS assignment comes after
									// it.
									successOrderID = ob1.getInt("orderid") + "";
									msg.what = ADDSUCCESS;
								}
								mHandler.sendMessage(msg);
							} catch (Exception e) {
								e.printStackTrace();
								mHandler.sendMessage(msg);
							}
						}

						// 请求失败
						@Override
						public void onFailure(Throwable error, String content) {
							mHandler.sendMessage(msg);
						}
					});
		}
	}

	/**
	 * 邮费计算
	 * 
	 * @return
	 */
	private double getYouFei() {
		double po;
		quantity = Integer.parseInt(number.getText().toString());
		// Postage is zero when the fee is unset or not positive, or when the quantity reaches
		// getFreenum(); otherwise the flat fee applies whatever the quantity. Example: with fee 10
		// and freenum 3, quantity 2 gives 10 and quantity 3 gives 0.
		if ((buy.getExpressfee() == null)
				|| (buy.getExpressfee().equals(""))
				|| !(buy.getExpressfee() > 0)
				|| (quantity >= buy.getFreenum())) {
			po = 0;
		} else {
			po = buy.getExpressfee();
		}
		return po;
	}

	/**
	 * 获得总额
	 * 
	 * @return
	 */
	private double getTotalPrice() {
		// The displayed count times the unit price, without postage.
		return Integer.parseInt((number.getText().toString()))
				* buy.getPrice();
	}

	/**
	 * 提交订单
	 */
	public void subMit(View v) {
		// A logged-in user without a bound phone is sent to BindPhoneActivity, and one with a
		// bound phone submits after the quantity and receiver checks. Otherwise the order waits
		// for doRegister, whose REGISTER_SUSS message runs the same checks and then addOrder.
		if (Myshared.isLogin()) {
			if (!Myshared.isBindPhone()) {
				Utils.ShowToast(GroupOrderActivity.this, "下单请先绑定手机号");
				Intent intent = new Intent(GroupOrderActivity.this,
						BindPhoneActivity.class);
				startActivity(intent);
			} else {
				if (!checkNumber() || !checkSub())
					return;
				addOrder();
			}
		} else {
			// Only blankness is checked here; doRegister sends the mobile stored by the get-code
			// button, not this field's current text.
			if (!StringUtils.isBlank(registerPhone.getText().toString())) {
				doRegister();
			} else {
				Utils.ShowToast(this, "请输入正确的手机号");
			}
		}

	}

	/**
	 * 检查购买的数量
	 * 
	 * @return
	 */
	private boolean checkNumber() {
		// Applies the same limits as updateNumber but only validates; e.g. with getBuycount 0 and
		// getOnebuycount 3, a quantity of 4 fails with the per-person toast.
		quantity = Integer.parseInt(number.getText().toString());
		if (buy.getBuycount() >= 1) {
			if (quantity > buy.getBuycount()) {
				Utils.ShowToast(mContext, "库存不足");
				return false;
			} else if (quantity > buy.getOnebuycount()) {
				Utils.ShowToast(mContext, "每人限购" + buy.getOnebuycount());// 判断购买的数量
				return false;
			} else {
				return true;
			}
		} else {
			if (quantity > buy.getOnebuycount()) {
				Utils.ShowToast(mContext, "每人限购" + buy.getOnebuycount());// 判断购买的数量
				return false;
			} else {
				return true;
			}
		}
	}

	/**
	 * 判断收货人信息和验证码是否正确
	 * 
	 * @return
	 */
	boolean checkSub() {
		// A receiver name is required only for dispatched items, and it is read from stored
		// preferences, not from nameStr.
		if (buy.getIsdispatch() == 1) {
			if (Myshared.getString("name", "") == null
					|| Myshared.getString("name", "").equals("")) {
				Utils.ShowToast(mContext, "请编辑收货人信息");
				return false;
			}
		}
		// Because && binds tighter than ||, this passes when register_code is null, or when it is
		// non-empty and equals authcode.
		if (register_code == null
				|| !register_code.getText().toString().isEmpty()
				&& authcode.equals(register_code.getText().toString())) {
			return true;
		}
		if (register_code.getText().toString().isEmpty()) {
			Utils.ShowToast(GroupOrderActivity.this, "验证码不能为空");
		} else {
			Utils.ShowToast(GroupOrderActivity.this, "验证码错误，请重新输入");
		}
		return false;
	}

	/**
	 * 接受回调数据，更新UI
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 500 carries receiver fields from the address editor; 200 comes back from the login
		// screen opened by createDialog, after which the code row is shown or hidden by login
		// state.
		if (resultCode == 500) {
			nameStr = data.getStringExtra("name");
			telStr = data.getStringExtra("tel");
			shenshiStr = data.getStringExtra("shenshi");
			addrStr = data.getStringExtra("addr");
			youbianStr = data.getStringExtra("youbian");
			// The label uses the stored name, not the nameStr just received.
			nomantext.setText(Myshared.getString("name", "") + "  (已添加默认收货信息)");
		} else if (resultCode == 200) {
			if (Myshared.isLogin()) {
				linyz.setVisibility(View.GONE);
			} else {
				linyz.setVisibility(View.VISIBLE);

			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case SING_CHOICE_DIALOG:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.icon);
			builder.setTitle("配送方式");
			// Keeps the last tapped index so the confirm button can read it; its default 0 matches
			// the item checked at first.
			final ChoiceOnClickListener choiceListener = new ChoiceOnClickListener();
			builder.setSingleChoiceItems(R.array.howtoget, 0, choiceListener);
			DialogInterface.OnClickListener btnListener = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					int choiceWhich = choiceListener.getWhich();
					String deliveryOption = getResources().getStringArray(
							R.array.howtoget)[choiceWhich];
					sendtime.setText(deliveryOption);
					// Stored 1-based: the first option sends 1.
					shippingtimetype = choiceWhich + 1;
				}
			};
			builder.setPositiveButton("确定", btnListener);
			dialog = builder.create();
			break;
		default:
			break;
		}
		return dialog;
	}

	/**
	 * Records the index of the most recently tapped option; the positive button reads it to apply
	 * the choice.
	 */
	private class ChoiceOnClickListener implements
			DialogInterface.OnClickListener {
		private int which = 0;

		@Override
		public void onClick(DialogInterface dialogInterface, int which) {
			this.which = which;

		}

		public int getWhich() {
			return which;
		}

	}

	@Override
	public void onClick(View v) {
		// Only the get-code button is routed here. A valid phone starts a lookup, and the code
		// itself is requested only after getUserByName reports 106.
		switch (v.getId()) {
		case R.id.btn_get_code:// 获取验证码
			mobile = registerPhone.getText().toString();
			if (Utils.isMobileNO(mobile)) {

				dlgProgress = ProgressDialog.show(this, null, "获取中", true);
				dlgProgress.setCancelable(true);
				getUserByName(mobile);
			} else {
				Utils.ShowToast(this, "请输入正确的手机号");
			}
			break;
		}

	}

	/**
	 * 注册
	 */
	private void doRegister() {
		Utils.getNumFromTel();
		final Message msg = new Message();
		// Every callback replaces this preset 1, so only the no-network path skips the register
		// codes.
		msg.what = 1;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;
			mHandler.sendMessage(msg);
		} else {
			RequestParams params = new RequestParams();
			params.put("password", "YOUR_DEFAULT_PASSWORD");
			params.put("clientid", Utils.uid);
			UtilsDebug.Log(TAG, "小明你哥傻吊：" + Myshared.getString("userid", "0"));
			params.put("mobile", mobile);
			params.put("verificationCode", authcode);
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy年MM月dd日   HH:mm:ss     ");
			Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
			// Sent as a formatted string built from the pattern above, padding spaces included.
			currentTime = formatter.format(curDate);
			params.put("requestCodeTime", currentTime);
			MyRestClient.post(ServerUrl.REGISTER, params,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(JSONObject ob1) {
							// result 0 saves token, userid and mobile; addOrder then reads the
							// saved userid for the order.
							if (ob1.optString("result").equals("0")) {
								msg.what = Constants.REGISTER_SUSS;
								Myshared.saveData("token", ob1.optString("token"));
								Myshared.saveData("userid", ob1.optString("userid"));
								Myshared.saveData("usertel", ob1.optString("mobile"));
							} else {
								message = ob1.optString("message");
								msg.what = Constants.REGISTER_ERROR;
							}
							mHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable error, String content) {
							msg.what = Constants.REGISTER_ERROR;
							mHandler.sendMessage(msg);
						}

						// Handles the JSON form of a failed request the same way as the plain
						// failure above.
						public void onFailure(Throwable e, JSONObject errorResponse) {// 整个请求失败的回调
							msg.what = Constants.REGISTER_ERROR;
							mHandler.sendMessage(msg);
							super.onFailure(e, errorResponse);
						}
					});
		}
	}

	/**
	 * 发送验证码
	 * 
	 * @param newMobile
	 */
	public void getCode(final String newMobile) {
		final Message msg = new Message();
		msg.what = 1;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;
			mHandler.sendMessage(msg);
		} else {
			RequestParams params = new RequestParams();
			params.put("mobile", newMobile);
			MyRestClient.post(ServerUrl.GET_CODE, params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject ob1) {
							JSONObject jsonData = ob1.optJSONObject("regcode");
							UtilsDebug.Log("ChangePhoneNumActivity",
									jsonData.optString("result"));
							String result = jsonData.optString("result");
							// result 0 stores authcode for registration, and -1 reports an error.
							if (result.equals("0")) {
								authcode = jsonData.optString("authcode");
								msg.what = Constants.GET_CODE_SUSS;
							} else if (result.equals("-1")) {
								msg.what = Constants.GET_CODE_ERROR;
							}
							mHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable error, String content) {
							msg.what = Constants.GET_CODE_ERROR;
							mHandler.sendMessage(msg);
						}

						public void onFailure(Throwable e,
								JSONObject errorResponse) {// 整个请求失败的回调
							msg.what = Constants.GET_CODE_ERROR;
							mHandler.sendMessage(msg);
						}
					});
		}
	}

	/**
	 * 按用户名查询用户，成功则获取验证码，否则弹出登录提示
	 * 
	 * @param username
	 */
	public void getUserByName(String username) {
		// Uses the FORGET_PASSWORD endpoint with the phone as username; a transport failure also
		// produces 107.
		final Message msg = new Message();
		msg.what = 1;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;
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
								message = ob1.optString("message");
								msg.what = 107;
							}
							mHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable error, String content) {
							msg.what = 107;
							mHandler.sendMessage(msg);
						}

						public void onFailure(Throwable e,
								JSONObject errorResponse) {// 整个请求失败的回调
							msg.what = 107;
							mHandler.sendMessage(msg);
							super.onFailure(e, errorResponse);
						}
					});

		}
	}

	/**
	 * Created as a field, so it binds to the looper of the thread that constructs the activity,
	 * and every callback's message is handled there. Codes 106 and 107 come from the phone lookup,
	 * the Constants codes from code fetching and registration, and ADDFAIL, ADDSUCCESS and 0 from
	 * the order and connection checks.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 107:
				createDialog();
				// The get-code tap created dlgProgress before the lookup started, so it exists
				// here.
				dlgProgress.dismiss();
				break;
			case 106:// 获取验证码
				getCode(mobile);
				break;
			case Constants.GET_CODE_SUSS:// 获得验证码
				// The fetched code is filled in and locked so the user cannot edit it.
				registerCode.setText(authcode);
				registerCode.setEnabled(false);
				Utils.ShowToast(GroupOrderActivity.this, "获得验证码成功");
				dlgProgress.dismiss();
				break;
			case Constants.GET_CODE_ERROR:// 获得验证码
				Utils.ShowToast(GroupOrderActivity.this, "获得验证码失败");
				dlgProgress.dismiss();
				break;
			case Constants.REGISTER_SUSS:
				Intent intent = new Intent();
				Myshared.saveData("mobile", mobile);
				// After registering, the same checks as for a logged-in user gate addOrder.
				if (!checkNumber() || !checkSub())
					break;
				addOrder();
				break;
			case Constants.REGISTER_ERROR:
				Utils.ShowToast(GroupOrderActivity.this,
						StringUtils.isBlank(message) ? "注册失败" : message);
				break;

			case ADDFAIL:
				if (dlgProgress != null) {
					dlgProgress.dismiss();
				}
				Utils.ShowToast(mContext, "提交订单失败！");
				break;
			case 0:
				if (dlgProgress != null) {
					dlgProgress.dismiss();
				}
				Utils.ShowToast(mContext, "请检查您的网络!");
				break;
			case ADDSUCCESS:
				if (dlgProgress != null) {
					dlgProgress.dismiss();
				}
				Utils.ShowToast(mContext, "提交订单成功！");
				// Payment opens only when an order id was stored; ordertype 101 is passed along
				// with it, and this screen closes.
				if (!successOrderID.equals("")) {
					Intent intent1 = new Intent();
					intent1.putExtra("orderid", successOrderID);
					intent1.putExtra("ordertype", 101);
					intent1.setClass(GroupOrderActivity.this,
							SelectPaymentActivity.class);
					startActivity(intent1);
					finish();
				}
				break;
			}
		}
	};

	/**
	 * Builds a new login prompt on each call, three quarters of the window width; e.g. a window
	 * 1080 pixels wide gives 810.
	 */
	private void createDialog() {
		dialog = new Dialog(this, R.style.dialog);
		View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog,
				null);
		dialog.setContentView(view);
		dialog.show();
		WindowManager.LayoutParams layoutParams = dialog.getWindow()
				.getAttributes();
		layoutParams.width = Utils.getwindowsWirth(this) * 3 / 4;
		layoutParams.height = LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(layoutParams);

		view.findViewById(R.id.yes).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The typed phone is saved before LoginActivity opens; onActivityResult handles
				// the login result by its result code.
				Myshared.saveData("mobile", registerPhone.getText().toString());
				Intent intent = new Intent(GroupOrderActivity.this,
						LoginActivity.class);

				// Records the current activity stack depth in a shared static field before leaving
				// this screen.
				DHotelApplication.position = AppManager.activityStack.size();
				intent.putExtra("type", "SHOPCARD");
				startActivityForResult(intent, 200);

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
		// On return from login, a prompt that is still open is closed and the inline login area is
		// hidden.
		if (Myshared.isLogin()) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				loginDialog.setVisibility(View.GONE);
			}
		}
		super.onResume();
	}
}
