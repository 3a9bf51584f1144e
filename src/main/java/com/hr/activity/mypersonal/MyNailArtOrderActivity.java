/*
 * Shows the signed-in user's nail-art orders, filtered by a row of status tabs, and lets the user
 * cancel, delete, pay, pay a surcharge through WeChat, or review an order. getOrderList posts one
 * page request and appends the page's orders to the shared orderList, then messages mHandler. The
 * handler binds or refreshes OrderListAdapter, which reads that same list object, and calls onLoad
 * to end the loading indicators. Tab taps, pull-to-refresh, returning to the screen and a
 * successful cancel or delete all reset pageno to 1, clear orderList and fetch again. Load-more
 * increments pageno and appends instead.
 */
package com.hr.activity.mypersonal;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.devsmart.android.ui.HorizontalListView;
import com.hr.DHotelApplication;
import com.hr.activity.personal.nailart.OrderAffirmActivity;
import com.hr.base.BaseActivity;
import com.hr.entity.personaltailor.Order;
import com.hr.entity.personaltailor.po.PtOrderDetails;
import com.hr.httpmodel.personaltailor.NailArtOrderListModel;
import com.hr.net.MyRestClient;
import com.hr.net.ServerUrl;
import com.hr.util.AppManager;
import com.hr.util.Constants;
import com.hr.util.Helper;
import com.hr.util.JsonUtils;
import com.hr.util.Myshared;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.hr.widgets.XListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.jalmevex.zibo.R;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the nail_Art view and as the XListView refresh and load-more
 * listener.
 */
public class MyNailArtOrderActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {
	private ImageView back;
	private TextView titlename;
	private HorizontalListView horizontalListView;
	/**
	 * Filled by getWidthPixels, which initView calls before the tab adapter lays out any tab.
	 */
	private DisplayMetrics metrics = new DisplayMetrics();
	/**
	 * A quarter of the screen width in pixels, used as the width of every tab label.
	 */
	private int vwidth;
	/**
	 * Tab labels in display order. The click handler maps each position to a server status value,
	 * and the two orderings differ.
	 */
	private String[] titles = new String[] { "全部", "待付款", "已付款", "待评价",
			"已完成", "已关闭" };
	private XListView orderListView;
	private OrderListAdapter orderListAdapter;
	/**
	 * Owned by the activity and handed by reference to OrderListAdapter. It is always cleared and
	 * refilled in place, never replaced, so that notifyDataSetChanged shows the new contents.
	 */
	ArrayList<Order> orderList = new ArrayList<Order>();
	Handler mHandler;
	/**
	 * Holds only the most recently parsed page. It is set to null on every reset so that a stale
	 * page does not steer onLoad.
	 */
	protected NailArtOrderListModel artOrderListModel;
	protected String TAG = "MyNailArtOrderActivity";
	private int industryid;
	/**
	 * When the FLAGPROJECT extra is true, initTitle hides the back button.
	 */
	private boolean flagTitle;
	Context mContext;
	// 全部订单传-1
	private int state = -1;
	/**
	 * A page number starting at 1. onLoadMore increments it, and each reset path sets it back to
	 * 1.
	 */
	private int pageno = 1;
	private LinearLayout loading;
	private IWXAPI api;
	/**
	 * Shared between the surcharge payment flow in the adapter and onPause, which dismisses it if
	 * it is still showing.
	 */
	public ProgressDialog dlgProgress;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nail_art_order);
		AppManager.getAppManager().addActivity(this);
		// A missing extra sends industryId 0 in every list request.
		industryid = getIntent().getIntExtra("industryid", 0);
		flagTitle = getIntent().getBooleanExtra("FLAGPROJECT", false);
		// The registered API object is used later by getWeiXinPayTn to hand the signed pay request
		// to WeChat.
		api = WXAPIFactory.createWXAPI(MyNailArtOrderActivity.this,
				Constants.APP_ID, false);
		api.registerApp(Constants.APP_ID);
		mContext = this;
		// The network callbacks report back through this handler, which reacts only to what values
		// 1000 and 5. Any other value, such as the 0 that canleOrder sends after a response, falls
		// through the switch unhandled.
		mHandler = new Handler() {

			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// 1000, a parsed response with code 0, updates the list. 5, a failed request or a
				// non-zero code, only ends the refresh indicator and loading layout.
				case 1000:
					if (orderList != null && artOrderListModel != null
							&& artOrderListModel.data != null) {
						if (orderList.size() > 0) {
							if (orderListAdapter == null) {
								orderListAdapter = new OrderListAdapter(
										MyNailArtOrderActivity.this, orderList);
								orderListView.setAdapter(orderListAdapter);
							} else {
								orderListAdapter.notifyDataSetChanged();
							}
						} else {
							Utils.ShowToast(mContext, "没有数据哦");
							if (orderListAdapter != null) {
								orderListAdapter.notifyDataSetChanged();
							}
						}

					}
					onLoad();
					break;
				// Ensures a model with an empty data list exists before onLoad reads data.size().
				// With 0 entries, 0 >= 100 is false, so load-more turns off after a failure.
				case 5:
					if (artOrderListModel == null) {
						artOrderListModel = new NailArtOrderListModel();
					}
					if (artOrderListModel.data == null) {
						artOrderListModel.data = new ArrayList<Order>();
					}
					onLoad();
					break;

				}
			}
		};
		initView();
	}

	@Override
	protected void onResume() {
		// Every showing of this screen, the first and each return, fetches the list anew here.
		if (orderList.size() > 0) {
			orderList.clear();
		}
		pageno = 1;
		getOrderList();
		super.onResume();
	}

	/**
	 * Builds the title bar, the tab strip and the order list, and wires their listeners. Fetching
	 * starts in onResume, not here.
	 */
	@Override
	public void initView() {
		initTitle();
		getWidthPixels();
		loading = (LinearLayout) findViewById(R.id.theme_loading_layout);
		horizontalListView = (HorizontalListView) findViewById(R.id.hlistview);
		titleAdapter = new MAdapter();
		horizontalListView.setAdapter(titleAdapter);
		// Maps tab position to status: 0 gives -1 (all), 1 gives 1, 2 gives 2, 3 gives 5, 4 gives
		// 6 and 5 gives 0. For example, the fourth tab fetches orders with status 5.
		horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				titleAdapter.selectPosition(position);
				// A new fetch starts only when a parsed model with data exists. Before the first
				// response arrives, a tap moves the highlight but sends no request.
				if (artOrderListModel != null && artOrderListModel.data != null) {
					if (position == 0) {
						state = -1;
						artOrderListModel.data.clear();
					} else if (position == 1) {
						artOrderListModel.data.clear();
						// 待付款
						state = 1;
					} else if (position == 2) {
						artOrderListModel.data.clear();
						state = 2;
					} else if (position == 3) {
						artOrderListModel.data.clear();
						// 待评价
						state = 5;
					} else if (position == 4) {
						artOrderListModel.data.clear();
						// 完成
						state = 6;
					} else if (position == 5) {
						artOrderListModel.data.clear();
						// 已关闭
						state = 0;
					}
					// Shows the loading layout, drops the old model and list, and restarts at page
					// 1 with the new status. onLoad hides the layout again when the response is
					// handled.
					loading.setVisibility(View.VISIBLE);
					artOrderListModel = null;
					orderList.clear();
					pageno = 1;
					getOrderList();
				}
			}
		});
		orderListView = (XListView) findViewById(R.id.listview);
		orderListView.setPullRefreshEnable(true);
		// Load-more starts off. onLoad enables it only after a full page of 100 orders has
		// arrived.
		orderListView.setPullLoadEnable(false);
		orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position - 1 >= 0 && position - 1 < orderList.size()) {
					Intent intent = new Intent(MyNailArtOrderActivity.this,
							MyNailArtOrderDetailActivity.class);
					// Positions from this list are one ahead of indices into orderList, so the first
					// order row reads orderList.get(0). Note that data holds only the last page parsed,
					// while orderList accumulates every page.
					intent.putExtra("data", ""
							+ orderList.get(position - 1).getId());
					startActivity(intent);
				}
			}

		});
		orderListView.setXListViewListener(this);
		super.initView();
	}

	/**
	 * Sets the title text and makes the back button finish this activity, unless flagTitle hides
	 * the button.
	 */
	private void initTitle() {
		titlename = (TextView) findViewById(R.id.title_name);
		titlename.setText("订单");
		back = (ImageView) findViewById(R.id.gohome_btn);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyNailArtOrderActivity.this.finish();
			}
		});
		if (flagTitle) {
			back.setVisibility(View.GONE);
		}

	}

	/**
	 * Tapping the nail_Art view starts another instance of this same activity with an empty
	 * intent, so that instance gets industryid 0.
	 */
	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.nail_Art:
			intent.setClass(this, MyNailArtOrderActivity.class);
			startActivity(intent);
			break;
		}
	}

	private MAdapter titleAdapter;

	/**
	 * Adapter for the status tabs. It highlights the tab at po with the accent color and underline
	 * drawable, and shows every other tab plain.
	 */
	class MAdapter extends BaseAdapter {

		/**
		 * Index of the highlighted tab, starting on the first tab ("all"). selectPosition changes
		 * it and redraws the strip.
		 */
		int po = 0;

		public void selectPosition(int position) {
			po = position;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Object getItem(int position) {
			return titles[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.order_statue_item, null);
				holder = new Holder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// Each bind sets both the color and the background, so a recycled tab view never keeps
			// an old highlight.
			if (po == position) {
				holder.title.setTextColor(getResources().getColor(
						R.color.person_stylecolor));
				holder.iv.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.order_nav_line));
			} else {
				holder.title.setTextColor(getResources().getColor(
						R.color.order_text_color));
				holder.iv.setBackgroundDrawable(null);
			}
			// Each label is vwidth wide. A 1080-pixel-wide screen gives 1080 / 4 = 270 pixels per
			// tab, so about four of the six tabs fit on screen at once.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					vwidth, RelativeLayout.LayoutParams.MATCH_PARENT);
			holder.title.setLayoutParams(params);
			holder.title.setText(titles[position]);
			return convertView;
		}

		class Holder {
			TextView title = null;
			ImageView iv = null;

			Holder(View v) {
				title = (TextView) v.findViewById(R.id.title);
				iv = (ImageView) v.findViewById(R.id.imageView1);
			}
		}
	}

	/**
	 * Order rows. Each row's buttons and handlers depend on order.getStatus(). The row also holds
	 * the surcharge payment and cancel/delete requests, which use the activity's dialog, handler
	 * and API object.
	 */
	class OrderListAdapter extends BaseAdapter {
		/**
		 * The same list object as the activity's orderList, so appends and clears made there show
		 * up after notifyDataSetChanged.
		 */
		ArrayList<Order> orderList;
		private FinalBitmap finalBitmap;
		private Bitmap bitmap;

		@Override
		public int getCount() {
			return orderList.size();
		}

		OrderListAdapter(Context context, ArrayList<Order> datas) {
			this.orderList = datas;
			finalBitmap = FinalBitmap.create(context);
			// The error drawable is decoded once per adapter and serves as both the loading and
			// the failure image for every thumbnail.
			bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.img_chat_error);
		}

		@Override
		public Order getItem(int position) {
			return orderList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.list_nail_art_ite, null);
				holder = new Holder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// The order is final so that the click handlers created below capture the order of
			// this bind, not of a later recycled one.
			final Order order = orderList.get(position);
			if (StringUtils.isNotBlank(order.getShowpic())) {
				holder.showpic.setVisibility(View.VISIBLE);
				finalBitmap.display(holder.showpic, order.getShowpic(), bitmap,
						bitmap);
			} else {
				holder.showpic.setVisibility(View.GONE);

			}

			holder.personName.setText("服务人员：" + order.getArtificerName());
			// The status text is looked up in Constants.pesonnalOrderState, keyed by the status
			// number as a string.
			holder.orderStatu.setText(Constants.pesonnalOrderState.get(""
					+ order.getStatus()));
			// Status 0 and 6 offer delete (type 1). Status 1, 2 and 3 offer cancel (type 0), and
			// status 1 also offers payment through OrderAffirmActivity. Status 4 offers a
			// surcharge payment. Status 5 offers a review. Status 7, 8 and 9 hide both buttons.
			if (order.getStatus().shortValue() == 0) {
				holder.canle.setVisibility(View.VISIBLE);
				holder.btn_orderstate.setVisibility(View.GONE);
				holder.canle.setText("删除订单");
				holder.canle.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						canleOrderDialog(order.getId(), 1);
					}
				});

			} else if (order.getStatus().shortValue() == 1) {
				holder.canle.setText("取消订单");
				holder.canle.setVisibility(View.VISIBLE);
				holder.btn_orderstate.setVisibility(View.VISIBLE);
				holder.btn_orderstate.setText("去支付");
				holder.btn_orderstate.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						Intent intent = new Intent(
								MyNailArtOrderActivity.this.mContext,
								OrderAffirmActivity.class).putExtra("orderid",
								"" + order.getId());
						startActivity(intent);
					}
				});
				holder.canle.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						canleOrderDialog(order.getId(), 0);
					}
				});
			} else if (order.getStatus().shortValue() == 2
					|| order.getStatus().shortValue() == 3) {
				holder.canle.setVisibility(View.VISIBLE);
				holder.canle.setText("取消订单");
				holder.btn_orderstate.setVisibility(View.GONE);
				holder.canle.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						canleOrderDialog(order.getId(), 0);
					}
				});

			} else if (order.getStatus().shortValue() == 4) {
				// A surcharge exists only when the order has a second detail entry. With one entry
				// the button stays hidden. With two or more, entry index 1 is the one paid.
				if (order.getDetailsList().size() > 1) {
					holder.btn_orderstate.setText("附加费支付");
					holder.btn_orderstate.setVisibility(View.VISIBLE);
				} else {
					holder.btn_orderstate.setVisibility(View.GONE);
				}
				holder.canle.setVisibility(View.GONE);
				holder.btn_orderstate.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (order.getDetailsList().size() > 1) {
							payProjectPriceSurcharge(order.getDetailsList()
									.get(1));
						}
					}
				});

			} else if (order.getStatus().shortValue() == 5) {
				holder.canle.setVisibility(View.GONE);
				holder.btn_orderstate.setVisibility(View.VISIBLE);
				holder.btn_orderstate.setText("去评价");
				holder.btn_orderstate.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								MyNailArtOrderActivity.this,
								NailArtCommentActivity.class);
						// Passes the whole order as the extra, so Order must be a Parcelable or
						// Serializable type for putExtra to accept it.
						intent.putExtra("data", (order));
						startActivityForResult(intent, 0);
					}
				});
			} else if (order.getStatus().shortValue() == 6) {
				// For status 6 the review button gets its text and listener but stays hidden, so
				// only the delete button is reachable.
				holder.btn_orderstate.setVisibility(View.GONE);
				holder.btn_orderstate.setText("查看评价");
				holder.canle.setText("删除订单");
				holder.canle.setVisibility(View.VISIBLE);
				holder.btn_orderstate.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								MyNailArtOrderActivity.this,
								NailArtCommentListActivity.class);
						intent.putExtra("data", (order));
						startActivity(intent);
					}
				});
				holder.canle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						canleOrderDialog(order.getId(), 1);
					}
				});

			} else if (order.getStatus().shortValue() == 7) {
				holder.canle.setVisibility(View.GONE);
				holder.btn_orderstate.setVisibility(View.GONE);
			} else if (order.getStatus().shortValue() == 8) {
				holder.canle.setVisibility(View.GONE);
				holder.btn_orderstate.setVisibility(View.GONE);
			} else if (order.getStatus().shortValue() == 9) {
				holder.canle.setVisibility(View.GONE);
				holder.btn_orderstate.setVisibility(View.GONE);
			}
			// The project name, price, surcharge and quantity all come from detail entry 0, so
			// every order needs at least one detail entry.
			holder.titleName.setText(order.getDetailsList().get(0)
					.getProjectName());
			holder.price.setText("￥"
					+ order.getDetailsList().get(0).getProjectPrice());
			holder.time.setText("" + order.getServiceTimeStr());
			holder.address.setText(order.getUserAddress());
			// A car-info address, when present, replaces the user address set just above.
			if (order.getCarInfo() != null && order.getCarInfo().getAddress() != null) {
				holder.address.setText(order.getCarInfo().getAddress());
			}
			holder.additionalCharge.setText("附加费：￥"
					+ order.getDetailsList().get(0).getProjectPriceSurcharge());
			holder.number.setText("数量："
					+ order.getDetailsList().get(0).getProjectNumber());
			holder.allPrice.setText("￥" + order.getAmountOrder());
			return convertView;
		}

		class Holder {
			ImageView showpic;
			TextView personName, orderStatu, titleName, price, time, address,
					additionalCharge, number, allPrice;
			Button canle, btn_orderstate;

			Holder(View v) {
				showpic = (ImageView) v.findViewById(R.id.showpic);
				personName = (TextView) v.findViewById(R.id.person_name);
				orderStatu = (TextView) v.findViewById(R.id.order_statue);
				titleName = (TextView) v.findViewById(R.id.title_name);
				price = (TextView) v.findViewById(R.id.price);
				time = (TextView) v.findViewById(R.id.time);
				address = (TextView) v.findViewById(R.id.address);
				additionalCharge = (TextView) v
						.findViewById(R.id.additional_charge);
				number = (TextView) v.findViewById(R.id.number);
				allPrice = (TextView) v.findViewById(R.id.all_price);
				canle = (Button) v.findViewById(R.id.canle);
				btn_orderstate = (Button) v.findViewById(R.id.btn_orderstate);
			}
		}

		/**
		 * Closes the progress dialog if it is still up and tells the user that the payment request
		 * failed.
		 */
		private void payFailed() {
			if (dlgProgress != null && dlgProgress.isShowing()) {
				dlgProgress.dismiss();
			}
			Utils.ShowToast(mContext, "支付请求失败");
		}

		/**
		 * Checks for the WeChat package by name before doing anything. Only then does it show a
		 * cancellable progress dialog and request prepay data for the order and this surcharge
		 * entry's id.
		 */
		protected void payProjectPriceSurcharge(PtOrderDetails order) {
			if (Utils.isAppInstalled(mContext, "com.tencent.mm")) {
				dlgProgress = ProgressDialog.show(mContext, null,
						"启动微信支付,稍等...", true);
				dlgProgress.setCancelable(true);
				// When the request succeeds the dialog is not closed here. onPause closes it when
				// WeChat comes to the front.
				getWeiXinPayTn("" + order.getOrderid(), "" + order.getId());
			} else {
				Utils.ShowToast(mContext, "您未安装微信");
			}
		}

		/**
		 * Requests WeChat prepay parameters from the server and passes them to WeChat as a PayReq.
		 * With no connection it fails at once through payFailed. The local msg is only relabeled
		 * and is never sent to the handler.
		 */
		public void getWeiXinPayTn(final String orderid, String surchargeid) {
			final Message msg = new Message();
			msg.what = 1;

			if (!Helper.checkConnection(getApplicationContext())) {
				msg.what = 0;
				payFailed();
			} else {
				RequestParams params = new RequestParams();
				params.put("orderid", orderid);
				params.put("surchargeid", surchargeid);
				// The agent id is read from the application's AGENTID metadata entry, with 0 when
				// the entry is absent.
				params.put("agentid",
						""
								+ DHotelApplication.getAppInfo().metaData
										.getInt("AGENTID", 0));
				MyRestClient.postPayment(
						ServerUrl.PERSONALTAILOR_PREPAYPERSONALTAILOR, params,
						new JsonHttpResponseHandler() {
							// 解析返回结果
							@Override
							public void onSuccess(JSONObject json) {
								try {
									if (json.getInt("code") == 0) {
										// Every PayReq field is copied from the server's data
										// object. A missing key throws JSONException, which the
										// catch below turns into payFailed.
										PayReq req = new PayReq();
										JSONObject data = json
												.getJSONObject("data");
										UtilsDebug.Log(TAG, json.toString());
										req.appId = data.getString("appid");
										UtilsDebug.Log(TAG, "weixinid"
												+ req.appId);
										req.partnerId = data
												.getString("partnerid");
										req.prepayId = data
												.getString("prepayid");
										req.nonceStr = data
												.getString("noncestr");
										req.timeStamp = data
												.getString("timestamp");
										req.packageValue = data
												.getString("package");
										req.sign = data.getString("sign");
										// extData carries the order id along with the request to
										// WeChat.
										req.extData = orderid;
										UtilsDebug.Log("~~~~~~~~~~~~~~~~~~",
												req.toString());
										// sendReq reports only whether the request reached WeChat,
										// and the result is just logged. The outcome of the
										// payment is not handled in this class.
										boolean b = api.sendReq(req);
										UtilsDebug.Log("~~~~~~~~~~~~~~~~~~", b
												+ "");
									} else {
										Utils.ShowToast(mContext,
												json.getString("message"));
										// The dialog is dismissed here for a non-zero server
										// code. A parse exception or failed request dismisses it
										// through payFailed.
										if (dlgProgress != null
												&& dlgProgress.isShowing()) {
											dlgProgress.dismiss();
										}
									}
								} catch (Exception ex) {
									ex.printStackTrace();
									UtilsDebug.Log(TAG,
											"解析返回结果异常." + ex.getMessage());
									payFailed();
								}

							}

							@Override
							public void onFailure(Throwable error,
									String content) {
								msg.what = 14;
								payFailed();
							}

							@Override
							public void onFailure(Throwable e,
									JSONObject errorResponse) {
								msg.what = 14;
								payFailed();
								super.onFailure(e, errorResponse);
							}

						});

			}
		}

		/**
		 * Asks the user to confirm before anything is sent. Type 1 means delete and any other type
		 * means cancel. Only the confirm button calls canleOrder; the negative button just closes
		 * the dialog.
		 */
		protected void canleOrderDialog(final Integer id, final int type) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle("请确认");
			String str;
			if (type == 1) {
				// 删除订单
				str = "删除";
			} else {
				// 取消待付款订单
				str = "取消";
			}
			builder.setMessage("是否" + str + "此订单？");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					canleOrder(id, type);
				}
			});
			builder.setNegativeButton("取消", null);
			builder.show();
		}

		/**
		 * Sends the cancel or delete request for one order. With no connection it returns silently
		 * without sending anything.
		 */
		protected void canleOrder(int orderid, final int type) {
			final Message msg = new Message();
			if (!Helper.checkConnection(getApplicationContext())) {
				msg.what = 0;
			} else {
				RequestParams params = new RequestParams();
				params.put("token", Myshared.getToken());
				params.put("orderId", "" + orderid);
				String url;
				// Type 0 posts to orderCancel and any other type posts to orderDelete.
				if (type == 0) {
					url = "personaltailor/orderCancel";
				} else {
					url = "personaltailor/orderDelete";
				}
				MyRestClient.post(url, params, new JsonHttpResponseHandler() {
					// 解析返回结果
					@Override
					public void onSuccess(JSONObject json) {
						UtilsDebug.Log(TAG, json.toString());
						try {
							// A response without a code key counts as a failure, the same as a
							// non-zero code.
							if (json.has("code") && json.getInt("code") == 0) {
								if (type == 0) {
									Utils.ShowToast(mContext, "取消订单成功");
								} else {
									Utils.ShowToast(mContext, "删除订单成功！");
								}
								onresh();
							} else {
								Utils.ShowToast(mContext, "操作失败！");

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// After a response, msg still has its default what of 0, so the handler
						// does nothing with it. The list is reloaded by onresh instead.
						mHandler.sendMessage(msg);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						msg.what = 5;
						mHandler.sendMessage(msg);
					}

					@Override
					public void onFailure(Throwable e, JSONObject errorResponse) {
						msg.what = 5;
						mHandler.sendMessage(msg);
						super.onFailure(e, errorResponse);
					}

				});

			}
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Shows the loading layout and then does a full reset and reload through onRefresh.
	 */
	private void onresh() {
		loading.setVisibility(View.VISIBLE);
		onRefresh();
	}

	/**
	 * Fetches one page of orders for the current industry, status and page number. It appends the
	 * page to orderList before signalling the handler with 1000, or signals 5 on any failure.
	 */
	public void getOrderList() {
		final Message msg = new Message();
		msg.what = 1;

		// With no connection, the handler still gets 5, so the refresh indicator and loading
		// layout are cleared.
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 5;
			mHandler.sendMessage(msg);
		} else {

			RequestParams params = new RequestParams();
			params.put("industryId", industryid + "");
			params.put("token", Myshared.getToken());
			params.put("status", this.state + "");
			params.put("pageno", "" + this.pageno);
			// The page size of 100 is the same number onLoad compares against to decide whether
			// more pages may exist.
			params.put("pagesize", "" + 100);

			MyRestClient.post("personaltailor/orderPage", params,
					new JsonHttpResponseHandler() {
						// 解析返回结果
						@Override
						public void onSuccess(JSONObject json) {
							UtilsDebug.Log(TAG, json.toString());
							// The whole response is deserialized into the model. Its data list is
							// appended to orderList only when code is 0.
							artOrderListModel = JsonUtils.deserializeAsObject(
									json.toString(), NailArtOrderListModel.class);
							UtilsDebug.Log(TAG, artOrderListModel.toString());
							if (artOrderListModel.code == 0) {
								// Appends rather than replaces, so load-more pages pile up after
								// earlier ones. Every reset path clears the list first.
								orderList.addAll(artOrderListModel.data);
								msg.what = 1000;
							} else
								msg.what = 5;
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
							super.onFailure(e, errorResponse);
						}

					});
		}
	}

	/**
	 * Measures the default display and stores a quarter of its width for the tab labels.
	 */
	private void getWidthPixels() {
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		vwidth = metrics.widthPixels / 4;
	}

	/**
	 * Pull-to-refresh: back to page 1 with an empty list and no model, then fetches again.
	 */
	@Override
	public void onRefresh() {
		pageno = 1;
		artOrderListModel = null;
		orderList.clear();
		getOrderList();
	}

	/**
	 * Requests the next page without clearing, so its orders are appended after those already
	 * shown.
	 */
	@Override
	public void onLoadMore() {
		pageno++;
		getOrderList();
	}

	/**
	 * Ends both pull indicators, stamps the refresh time as "just now" and hides the loading
	 * layout. The handler calls it after every handled response.
	 */
	private void onLoad() {
		orderListView.stopRefresh();
		orderListView.stopLoadMore();
		orderListView.setRefreshTime("刚刚");
		loading.setVisibility(View.GONE);
		// Load-more stays on only while the last page came back full, at 100 orders.
		if (artOrderListModel != null) {
			// For example, a page of 100 orders keeps load-more on, while a page of 37 turns it
			// off.
			orderListView.setPullLoadEnable(artOrderListModel.data.size() >= 100);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen, for example while WeChat opens for payment, closes the progress
		// dialog so it is not left showing.
		if (dlgProgress != null && dlgProgress.isShowing()) {
			dlgProgress.dismiss();
		}
	}
}
