/*
 * Lists the user's personal-tailor orders for one industry, filtered by six status tabs, and lets
 * each order be paid, cancelled, deleted or reviewed. onCreate reads the industry id, registers
 * the WeChat API, builds the views and loads page one. getOrderList posts the industry, token,
 * status and page, then hands the outcome to mHandler, which rebuilds the list adapter or resets
 * the loading views. Tab clicks, pull-to-refresh, onRestart and a successful cancel or delete
 * reload from page one, while load-more appends the next page to the orders already held.
 */
package com.hr.activity.personal.washcar;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.devsmart.android.ui.HorizontalListView;
import com.hr.DHotelApplication;
import com.hr.activity.mypersonal.NailArtCommentActivity;
import com.hr.activity.mypersonal.NailArtCommentListActivity;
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
import com.hr.widgets.XListView.IXListViewListener;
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
 * Acts as the XListView listener, so the pull gestures on orderListView call onRefresh and
 * onLoadMore here.
 */
public class CarOrderActivity extends BaseActivity implements OnClickListener,IXListViewListener{

	/**
	 * Industry id from the launching intent, 0 when absent; it picks the title text and is sent as
	 * industryId with every list request.
	 */
	private int industryid;
	
	private ImageView back;
	
	/**
	 * Set from the FLAGPROJECT extra; when true the back button is hidden.
	 */
	private  boolean flagTitle =false;
	private TextView titlename;
	Context mContext;
	private XListView orderListView ;
	private HorizontalListView horizontalListView;
	/**
	 * Rebuilt for each non-empty reply and given the very list held in artOrderListModel.data, so
	 * clearing that list also empties the rows.
	 */
	private OrderListAdapter orderListAdapter;
	private MAdapter titleAdapter;
	private LinearLayout loading;

	/**
	 * vwidth is a quarter of the screen width and sizes each status tab, so four of the six tabs
	 * fit at once: a 1080 px screen gives 270 px tabs, 1620 px for the whole row.
	 */
	private DisplayMetrics metrics = new DisplayMetrics();
	private int vwidth;
	/**
	 * Tab labels; the chosen index is turned into the server status filter in the tab click
	 * listener.
	 */
	private String[] titles ={"全部","待付款","已付款","待评价","已完成","已关闭"};
	
	   /**
	    * Applies network results on the main thread, where the activity builds it. Only what 5 and
	    * 1000 act; any other value, such as the 0 sent after a cancel or delete, is ignored.
	    */
	   Handler mHandler = new Handler(){

	           public void handleMessage(Message msg) {
	            super.handleMessage(msg);
	            switch (msg.what){
    	                // 5 is sent for a non-zero code, a failed request or no connection. It hides the
    	                // loading view and stops the pull-to-refresh header. arg1 1 marks a list load,
    	                // whose failed page is asked for again next time.
    	                case 5:
    	                	if(msg.arg1==1&&pageno>1) pageno--;
    	                	loading.setVisibility(View.GONE);
    	                	orderListView.stopRefresh();
    	                	orderListView.stopLoadMore();
    	                break;
    	                // 1000 means a code-0 list reply: a non-empty list gets a fresh adapter
    	                // over the merged data, then onLoad stops the gestures and may enable
    	                // load-more.
    	                case 1000:
    	                	if(artOrderListModel != null&&artOrderListModel.data!=null){
    	                		if(artOrderListModel.data.size()>0){
    	                		orderListAdapter = new OrderListAdapter(CarOrderActivity.this,artOrderListModel.data);
    	                		orderListView.setAdapter(orderListAdapter);
    	                	}else{
    	                		Utils.ShowToast(mContext, "没有数据哦");
    	                		// The old adapter holds the old list, so the empty list gets its own.
    	                		if(orderListAdapter!=null)
    	                		orderListView.setAdapter(orderListAdapter = new OrderListAdapter(CarOrderActivity.this,artOrderListModel.data));
    	                	}
    	                	}
    	                	onLoad();
    	                	break;
	            }

	    }

	};
	
	 /**
	  * Last list reply, whose data holds every page loaded so far; it is null after a refresh or
	  * tab switch so the next reply is not merged into old rows.
	  */
	 protected NailArtOrderListModel artOrderListModel;
	 protected String TAG="MyNailArtOrderActivity";
	/**
	 * Server status filter; -1 asks for all statuses.
	 */
	private int state = -1;
	/**
	 * 1-based page number, raised by onLoadMore and set back to 1 by refresh, tab switch and
	 * restart.
	 */
	private int pageno = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nail_art_order);
        AppManager.getAppManager().addActivity(this); 
        
        // The default 0 falls through to the generic title in initTitle.
        industryid = getIntent().getIntExtra("industryid", 0);//获取传递过来的数据
        flagTitle = getIntent().getBooleanExtra("FLAGPROJECT",false);
        
        // Registered before any payment can start, since getWeiXinPayTn sends its request through
        // this handle.
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID, false);
        api.registerApp(Constants.APP_ID);
        mContext = this;
        // Views are bound before the first request because the handler touches loading and
        // orderListView when the reply comes back.
        initView();//初始化控件
        getOrderList();
    }

	@Override
    public void initView() {
		initTitle();//初始化标题栏
		getWidthPixels();//计算屏幕宽度
		loading = (LinearLayout) findViewById(R.id.theme_loading_layout);
		horizontalListView = (HorizontalListView) findViewById(R.id.hlistview);//订单状态
		titleAdapter = new MAdapter();
		horizontalListView.setAdapter(titleAdapter);//订单状态
		horizontalListView.setOnItemClickListener(new OnItemClickListener() {

			
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				titleAdapter.selectPosition(arg2);
				// held guards the clears below, as no model exists before the first successful
				// reply or right after a refresh.
				boolean held = artOrderListModel!=null&&artOrderListModel.data!=null;
				// Maps the tab index to the server status filter: 0 to -1 (all), 1 to 1, 2 to 2, 3
				// to 5, 4 to 6 and 5 to 0. A tab switch always reloads.
				if(arg2==0){
					state=-1;
					if(held) artOrderListModel.data.clear();
				}else if(arg2==1){
					if(held) artOrderListModel.data.clear();
					state=1;
				}else if(arg2==2){
					if(held) artOrderListModel.data.clear();
					state=2;
				}else if(arg2==3){
					if(held) artOrderListModel.data.clear();
					state=5;;
				}else if(arg2==4){
					if(held) artOrderListModel.data.clear();
					state=6;
				}else if(arg2==5){
					if(held) artOrderListModel.data.clear();
					state=0;
				}
				// The adapter shares the cleared list, so this blanks the rows at once while the
				// new filter loads.
				if(orderListAdapter!=null) orderListAdapter.notifyDataSetChanged();
				
				loading.setVisibility(View.VISIBLE);
				// Dropping the model before the call makes getOrderList see no previous data, so
				// the new tab's first page replaces the list instead of being appended.
				artOrderListModel = null;
				pageno = 1;
				getOrderList();
			}
		});
		
		orderListView = (XListView) findViewById(R.id.listview);
		orderListView.setPullRefreshEnable(true);
		// Load-more starts off; onLoad turns it on once more than four orders are held.
		orderListView.setPullLoadEnable(false);
		
		orderListView.setOnItemClickListener(new OnItemClickListener() {

			
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Rows map to orders one index below the clicked position, hence arg2-1; the
				// detail screen receives the order id as a string extra.
				if(artOrderListModel!=null&&artOrderListModel.data.size()>0){
					Intent intent = new Intent(CarOrderActivity.this,CarOrderDetailActivity.class);
					intent.putExtra("data", "" + artOrderListModel.data.get(arg2-1).getId());
					startActivity(intent);
				}
			}
		});
		orderListView.setXListViewListener(this);
		super.initView();
	};

	/**
	 * 初始化标题栏
	 */
	private void initTitle() {
		titlename = (TextView) findViewById(R.id.title_name);
        // Ids 1 to 4 pick an industry title; any other value, including the default 0, gets the
        // generic order-list title.
        if (industryid == 1) {
            titlename.setText("约美甲订单");
        }else if(industryid == 2){
        	titlename.setText("约摄影订单");
        }else if (industryid == 3) {
			titlename.setText("约推拿订单");
		}else if (industryid == 4) {
			titlename.setText("约洗车订单");
		} else {
            titlename.setText("订制订单列表");
        }
		
		back = (ImageView)findViewById(R.id.gohome_btn);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
        // Applied after the listener is set, so the button keeps its listener but is not shown.
        if (flagTitle) {
        	back.setVisibility(View.GONE);
		}
	
	}

	
	/*点击事件*/
	public void onClick(View arg0) {
		// Only the view with id nail_Art reacts, opening a new instance of this same screen; other
		// ids do nothing.
		Intent intent = new Intent();
		switch(arg0.getId()){
		case R.id.nail_Art:
			intent.setClass(CarOrderActivity.this,CarOrderActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	
	/**
	 * WeChat API handle created in onCreate and used by getWeiXinPayTn to send the payment
	 * request.
	 */
	private IWXAPI api;


	
	/**
	 * 具体得宽度
	 */
	private void getWidthPixels() {
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		vwidth = metrics.widthPixels/4;//四等分

	}
	
	
    /**
     * 获取订单列表
     */
	public void getOrderList() {
        // arg1 1 marks this as a list load, so a failure makes the handler step pageno back for a
        // load-more page.
        final Message msg = new Message();
        msg.what = 1;
        msg.arg1 = 1;
        // With no connection, no request is made and message 5 is sent.
        if (!Helper.checkConnection(getApplicationContext())) {
            msg.what = 5;
            mHandler.sendMessage(msg);
        } else {
            RequestParams params = new RequestParams();
            params.put("industryId",industryid+"");
            params.put("token", Myshared.getToken());
            params.put("status", state+"");
            params.put("pageno", pageno+"");
            // Pages hold up to 100 orders.
            params.put("pagesize", "100");
            // Captured when the call is made: after onLoadMore it is the list shown so far, after
            // a refresh or tab switch it is null.
            final NailArtOrderListModel previous = artOrderListModel;
            MyRestClient.post("personaltailor/orderPage", params, new JsonHttpResponseHandler() {

                public void onSuccess(JSONObject ob1) {
                	UtilsDebug.Log(TAG,ob1.toString());
                    artOrderListModel = JsonUtils.deserializeAsObject(ob1.toString(), NailArtOrderListModel.class);
                	UtilsDebug.Log(TAG,artOrderListModel.toString());

                    if(artOrderListModel.code==0){
                    	// Load-more keeps the orders already shown ahead of the new page.
                    	if(previous!=null&&previous.data!=null){
                    		// Example: with 100 orders held and 30 returned for page two, all
                    		// holds the first 100 then the 30, and becomes the model's data.
                    		ArrayList<Order> all = new ArrayList<Order>(previous.data);
                    		if(artOrderListModel.data!=null) all.addAll(artOrderListModel.data);
                    		artOrderListModel.data = all;
                    	}
                    	msg.what =1000;
                    }else{
                      // A non-zero code restores the list shown before, and message 5 rolls pageno
                      // back.
                      artOrderListModel = previous;
                      msg.what = 5;	
                    }
                	
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onFailure(Throwable error, String content) {
                	  // Network failures also post 5 with arg1 still 1, so the page is rolled back
                	  // the same way.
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
	
	
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning to the screen reloads page one so the list reflects changes made while it was
		// stopped.
		onresh();
	}
	
	private void onresh(){
		// Shows the loading view, then reloads page one; also used after a successful cancel or
		// delete.
		loading.setVisibility(View.VISIBLE);
		onRefresh();
	}

	
	public void onRefresh() {
		// Pull-to-refresh: back to page one with the model dropped, so the reply replaces the list
		// instead of appending.
		pageno = 1;
		artOrderListModel = null;
		getOrderList();
		
	}

	
	/**
	 * Goes to the next page. The response is shown after the current list.
	 */
	public void onLoadMore() {
		// previous stays in place, so getOrderList merges the new page; if the request fails the
		// handler steps pageno back.
		pageno++;
		getOrderList();
		
	}
	
	/**
	 * 结束刷新和加载
	 */
	private void onLoad() {
		// Ends both gestures, stamps the refresh time and hides loading. More than four orders,
		// for example five, turn pull-load on, and it stays on after that.
		orderListView.stopRefresh();
		orderListView.stopLoadMore();
		orderListView.setRefreshTime("刚刚");
		loading.setVisibility(View.GONE);
		if(artOrderListModel!=null&&artOrderListModel.data!=null&&artOrderListModel.data.size()>4)
		orderListView.setPullLoadEnable(true);
	}
	  /** 展示进度的Dialog */
    public ProgressDialog dlgProgress;
	
	/**
	 * Closes the payment progress dialog when the screen pauses, which also covers leaving for the
	 * WeChat app after the request is sent.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (dlgProgress != null && dlgProgress.isShowing())
			dlgProgress.dismiss();
	}

	
	/**
	 * Renders the six status tabs; po is the highlighted tab, and selectPosition repaints the row
	 * so only that tab is marked.
	 */
	class MAdapter extends BaseAdapter{

		 int po=0;
		 public void selectPosition(int p){
			 po = p;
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
			if(convertView ==null){
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_statue_item, null);
				holder= new Holder(convertView);
				convertView.setTag(holder);
			}else{
				holder = (Holder) convertView.getTag();
			}
			// The selected tab gets the accent color and underline drawable, the rest black with
			// no underline; both branches set every field because row views are reused.
			if(po==position){
				holder.title.setTextColor(getResources().getColor(R.color.person_stylecolor));
				holder.iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_nav_line));
			}else {
				holder.title.setTextColor(getResources().getColor(android.R.color.black));
				holder.iv.setBackgroundDrawable(null);
			}
			// Each tab title is fixed at vwidth wide, a quarter of the screen.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(vwidth, ViewGroup.LayoutParams.MATCH_PARENT);
			holder.title.setLayoutParams(params);
			holder.title.setText(titles[position]);
			return convertView;
		}
		
		class Holder{
			TextView title = null;
			ImageView iv = null;
			Holder(View v){
				title = (TextView) v.findViewById(R.id.title);
				iv = (ImageView) v.findViewById(R.id.imageView1);
			}
		}
		
		
	}
	
	
	
	/**
	 * Rows for one list of orders. Each row's buttons and their click actions come from the order
	 * status, and the adapter itself sends cancel, delete and surcharge payment requests.
	 */
	class OrderListAdapter extends BaseAdapter{

		ArrayList<Order> orderList;
		/**
		 * finalBitmap loads row images; bitmap is the error image passed to display in both of its
		 * bitmap slots.
		 */
		private FinalBitmap finalBitmap;
		private Bitmap bitmap;
		@Override
		public int getCount() {
			return orderList.size();
		}
		
		OrderListAdapter(Context context,ArrayList<Order> orderList){
			this.orderList = orderList;
			finalBitmap = FinalBitmap.create(context);
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_chat_error);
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
			if(convertView==null){
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_nail_art_ite, null);
				holder = new Holder(convertView);
				convertView.setTag(holder);
			}else{
				holder = (Holder) convertView.getTag();
			}
			final Order order = orderList.get(position);
			// A blank or missing picture URL hides the image view instead of loading anything.
			if(StringUtils.isNotBlank(order.getShowpic())){
				holder.showpic.setVisibility(View.VISIBLE);
				finalBitmap.display(holder.showpic, order.getShowpic(),bitmap,bitmap);
			}else{
				holder.showpic.setVisibility(View.GONE);
			}
			holder.personName.setText("服务人员："+order.getArtificerName());
			
			// The status label comes from a map keyed by the status as a string.
			holder.orderStatu.setText(Constants.pesonnalOrderState.get("" + order.getStatus()));
			
			// Status decides the buttons: 0 offers delete, 1 cancel and pay, 2 and 3 cancel, 4 a
			// surcharge payment when there is a second detail, 5 review, 6 delete, and 7 to 9
			// neither.
			if(order.getStatus()==0){
				
				holder.canle.setVisibility(View.VISIBLE);
				holder.btn_orderstate.setVisibility(View.GONE);
				holder.canle.setText("删除订单");
				holder.canle.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						canleOrderDialog(order.getId(),1);
					}
				});
				
			}else if(order.getStatus()==1){
				
				holder.canle.setText("取消订单");
				
				holder.canle.setVisibility(View.VISIBLE);
				holder.btn_orderstate.setVisibility(View.VISIBLE);
				holder.btn_orderstate.setText("去支付");
				holder.btn_orderstate.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// Paying opens the confirm screen with the order id as a string extra.
						Intent intent = new Intent(mContext,OrderAffirmActivity.class).putExtra("orderid", "" + order.getId());
						startActivity(intent);
					}
				});
				holder.canle.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						canleOrderDialog(order.getId(), 0);
					}
				});
			}else if(order.getStatus()==2||order.getStatus()==3){
				
				holder.canle.setVisibility(View.VISIBLE);
				holder.canle.setText("取消订单");
				holder.btn_orderstate.setVisibility(View.GONE);
				holder.canle.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						canleOrderDialog(order.getId(), 0);
					}
				});
			}else if(order.getStatus()==4){
				
				// A second detail entry is the surcharge; with a single entry there is nothing
				// extra to pay and the pay button is hidden.
				if(order.getDetailsList().size()>1){
					holder.btn_orderstate.setText("附加费支付");
					holder.btn_orderstate.setVisibility(View.VISIBLE);
				}else{
					holder.btn_orderstate.setVisibility(View.GONE);
				}
				
				holder.canle.setVisibility(View.GONE);
				
				holder.btn_orderstate.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Checked again on click, then the second detail entry is paid through
						// WeChat.
						if(order.getDetailsList().size()>1){
							payProjectPriceSurcharge(order.getDetailsList().get(1));
						}
					}
				});
				
			}else if(order.getStatus()==5){
				
				holder.canle.setVisibility(View.GONE);
				holder.btn_orderstate.setVisibility(View.VISIBLE);
				
				holder.btn_orderstate.setText("去评价");
				holder.btn_orderstate.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(CarOrderActivity.this,
								NailArtCommentActivity.class);
						intent.putExtra("data", order);
						// Started for a result with request code 0.
						startActivityForResult(intent, 0);
					}
				});
			}else if(order.getStatus()==6){
				
				holder.btn_orderstate.setVisibility(View.GONE);
				holder.btn_orderstate.setText("查看评价");
				holder.canle.setText("删除订单");
				holder.canle.setVisibility(View.VISIBLE);
				holder.btn_orderstate.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(CarOrderActivity.this,
								NailArtCommentListActivity.class);
						intent.putExtra("data", order);
						startActivity(intent);
					}
				});
				holder.canle.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						canleOrderDialog(order.getId(), 1);
					}
				});
			}else if(order.getStatus()==7){
				
				holder.canle.setVisibility(View.GONE);
				holder.btn_orderstate.setVisibility(View.GONE);
			}else if(order.getStatus()==8){
				holder.canle.setVisibility(View.GONE);
				holder.btn_orderstate.setVisibility(View.GONE);
			}else if(order.getStatus()==9){
				holder.canle.setVisibility(View.GONE);
				holder.btn_orderstate.setVisibility(View.GONE);
			}
			
			// Name, unit price, surcharge and quantity all come from the first detail entry, so
			// every order needs at least one.
			holder.titleName.setText(order.getDetailsList().get(0).getProjectName());
			
			
			holder.price.setText("￥"+order.getDetailsList().get(0).getProjectPrice());//项目单价
			
			holder.time.setText(""+order.getServiceTimeStr());//服务时间
			
			// The address is written when both the car info and its address are present, and
			// cleared otherwise.
			if(order.getCarInfo()!=null&&order.getCarInfo().getAddress()!=null)
			holder.address.setText(order.getCarInfo().getAddress());//服务地址
			else
			holder.address.setText("");
			
			holder.additionalCharge.setText("附加费：￥"+order.getDetailsList().get(0).getProjectPriceSurcharge());//附加费
			
			holder.number.setText("数量："+order.getDetailsList().get(0).getProjectNumber());//数量
			
			// The total shown is the order's own amount, not a sum over its details.
			holder.allPrice.setText("￥"+order.getAmountOrder());//总价
			return convertView;
		}
		
		/**
		 * Needs the WeChat app: when its package is installed, a cancellable progress dialog opens
		 * and the prepay request goes out with the detail's order id and its own id as the
		 * surcharge id.
		 */
		protected void payProjectPriceSurcharge(PtOrderDetails ptOrderDetails) {
			if(Utils.isAppInstalled(mContext, "com.tencent.mm")){
				dlgProgress = ProgressDialog.show(mContext, null, "启动微信支付,稍等...", true);
				dlgProgress.setCancelable(true);
				getWeiXinPayTn(""+ptOrderDetails.getOrderid(),""+ptOrderDetails.getId());
			}else{
				Utils.ShowToast(mContext, "您未安装微信");
			}
		}
		

		public void getWeiXinPayTn(final String orderid,String surchargeid) {
			final Message msg = new Message();
	        msg.what = 1;
	        if (!Helper.checkConnection(getApplicationContext())) {
	            msg.what = 0;
	            if (dlgProgress != null && dlgProgress.isShowing())
	            dlgProgress.dismiss();
	            Utils.ShowToast(mContext, "请检查您的网络!");
	        } else {
	            RequestParams params = new RequestParams();
	            params.put("orderid",orderid);
	            params.put("surchargeid",surchargeid);
	            // agentid comes from the app's AGENTID metadata, 0 when missing.
	            params.put("agentid", DHotelApplication.getAppInfo().metaData.getInt("AGENTID",0)+"");
	            MyRestClient.postPayment(ServerUrl.PERSONALTAILOR_PREPAYPERSONALTAILOR, params, new JsonHttpResponseHandler() {

	            	
	            	
	                public void onSuccess(JSONObject obj) {
	                	try {
							// Code 0 carries the signed prepay fields, copied one for one into a
							// PayReq; extData carries the order id so it comes back with the
							// payment result.
							if(obj.getInt("code")==0){
								PayReq req = new PayReq();
								JSONObject data =obj.getJSONObject("data");
								UtilsDebug.Log(TAG, obj.toString());
								req.appId		= data.getString("appid");
								UtilsDebug.Log(TAG, "weixinid"+req.appId);
								req.partnerId	= data.getString("partnerid");
								req.prepayId	= data.getString("prepayid");
								req.nonceStr	= data.getString("noncestr");
								req.timeStamp	= data.getString("timestamp");
								req.packageValue = data.getString("package");
								req.sign = data.getString("sign");
								req.extData=orderid;
								UtilsDebug.Log("~~~~~~~~~~~~~~~~~~", req.toString());
								// On this path the progress dialog stays up; onPause closes it
								// once WeChat takes the foreground.
								boolean b = api.sendReq(req);
								UtilsDebug.Log("~~~~~~~~~~~~~~~~~~", b+"");
							}  else {
								// Any other code shows the server message and closes the dialog.
								Utils.ShowToast(mContext, obj.getString("message"));
								if (dlgProgress != null && dlgProgress.isShowing())
								dlgProgress.dismiss();
							}
						} catch (Exception ex) {
							// A missing field in data throws here and is only logged, leaving the
							// dialog open.
							ex.printStackTrace();
							UtilsDebug.Log(TAG, "解析返回结果异常." + ex.getMessage());
						}
	                }

	                @Override
	                public void onFailure(Throwable error, String content) {
	                      msg.what = 14;
	                      if (dlgProgress != null && dlgProgress.isShowing())
	                      dlgProgress.dismiss();
	                      Utils.ShowToast(mContext, "支付请求失败，请稍后重试");
	                }

	                @Override
	                public void onFailure(Throwable e, JSONObject errorResponse) {
	                      msg.what = 14;
	                      if (dlgProgress != null && dlgProgress.isShowing())
	                      dlgProgress.dismiss();
	                      Utils.ShowToast(mContext, "支付请求失败，请稍后重试");
	                    super.onFailure(e, errorResponse);
	                }
	            });
	        }
		}

		
		/**
		 * type 1 means delete and anything else means cancel; both the wording and the request
		 * sent on confirm follow it. The negative button just closes the dialog.
		 */
		protected void canleOrderDialog(final Integer id,final int type) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle("请确认");
			String str;
			if(type==1){
				str = "删除";
			}else{
				str = "取消";
			}
			builder.setMessage("是否"+str+"此订单？");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					canleOrder(id,type);
				}
			});
			builder.setNegativeButton("取消", null);
			builder.show();
		}
		

		/**
		 * type 0 posts to orderCancel, anything else to orderDelete. Success shows a toast and
		 * reloads page one through onresh. A failure posts 5 with arg1 0, which hides loading but
		 * keeps pageno.
		 */
		protected void canleOrder(int orderid,final int type) {
			final Message msg = new Message();
			if (!Helper.checkConnection(getApplicationContext())) {
	            msg.what = 0;
	        } else {
	            RequestParams params = new RequestParams();
	            params.put("token", Myshared.getToken());
	            params.put("orderId",orderid+"");
	            String url;
	            if(type==0){
	            	url = "personaltailor/orderCancel";
	            }else{
	            	url = "personaltailor/orderDelete";
	            }
	            MyRestClient.post(url, params, new JsonHttpResponseHandler() {

	            	
					@Override
	                public void onSuccess(JSONObject ob1) {
	                	UtilsDebug.Log(TAG,ob1.toString());
	                	try {
							if(ob1.has("code")&&ob1.getInt("code")==0){
								if(type==0){
									Utils.ShowToast(mContext, "取消订单成功");
								}else{
									Utils.ShowToast(mContext, "删除订单成功！");
								}
								onresh();
								
							}else{
								Utils.ShowToast(mContext, "操作失败！");
							}
						} catch (JSONException e) {
							
							e.printStackTrace();
						}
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

		/**
		 * View lookups for one order row, stored in the row's tag so reused rows skip
		 * findViewById.
		 */
		class Holder {
			ImageView showpic;
			TextView personName;//服务人名字
			TextView orderStatu;//订单状态
			TextView titleName;
			TextView price;
			TextView time;//服务时间
			TextView address;//地址
			TextView additionalCharge;//附加费
			TextView number;//数量
			TextView allPrice;
			Button btn_orderstate;
			Button canle;
			Holder(View v){
				showpic = (ImageView) v.findViewById(R.id.showpic);
				personName = (TextView) v.findViewById(R.id.person_name);
				orderStatu = (TextView) v.findViewById(R.id.order_statue);
				titleName = (TextView) v.findViewById(R.id.title_name);
				price = (TextView) v.findViewById(R.id.price);
				time = (TextView) v.findViewById(R.id.time);
				address = (TextView) v.findViewById(R.id.address);
				additionalCharge = (TextView) v.findViewById(R.id.additional_charge);
				number = (TextView) v.findViewById(R.id.number);
				allPrice = (TextView) v.findViewById(R.id.all_price);
				canle = (Button) v.findViewById(R.id.canle);
				btn_orderstate = (Button) v.findViewById(R.id.btn_orderstate);
			}
		}
		
	}
	
	
}
