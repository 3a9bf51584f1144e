/*
 * Shows one artificer's profile header from the Serializable "artificer" extra, hosts
 * WorksAndNailFragment for that artificer and the "data" order, and lets the user mark or unmark
 * the artificer as a favorite on the server. onCreate reads both extras, sets the title, builds
 * the image options and fills the header in that order, then adds the fragment and wires the click
 * handlers. A favorite click changes the local flag and icon first, then cancleCollect or collect
 * posts the change, and restoreFavorite puts back the earlier value when the request cannot be
 * sent or fails. The title back button and the back key both set result code 20 and finish.
 */
package com.hr.activity.personal.nailart;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hr.DHotelApplication;
import com.hr.activity.LoginActivity;
import com.hr.activity.mypersonal.NailArtCommentListActivity;
import com.hr.entity.OrderEnty;
import com.hr.entity.personaltailor.Artificer;
import com.hr.entity.personaltailor.Order;
import com.hr.entity.personaltailor.ServiceScope;
import com.hr.entity.personaltailor.po.PtOrderDetails;
import com.hr.fragment.WorksAndNailFragment;
import com.hr.net.MyRestClient;
import com.hr.util.Helper;
import com.hr.util.Myshared;
import com.hr.util.Utils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.jalmevex.zibo.R;

import java.util.ArrayList;

import org.json.JSONObject;

/** 
 * @class NailDetailActivity
 * @description 美甲模块，美甲详情
 * 
 */
public class NailDetailActivity extends FragmentActivity implements
		View.OnClickListener {
	protected static final String TAG = "NailDetailActivity";
	private ImageView back;
	private TextView titleName;
	private LinearLayout nailListItem;
	public static final String ARTIFICER = "artificer";
	private Artificer artificer;
	private OrderEnty order;
	private ImageView share;
	private ImageView favirate;
	private DHotelApplication application;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_nail_detail);
		// The artificer extra must be present: initTitle, setData and the fragment setup all
		// dereference it without a null check.
		artificer = (Artificer) getIntent().getSerializableExtra(ARTIFICER);
		application = (DHotelApplication) getApplicationContext();
		order = (OrderEnty) getIntent().getSerializableExtra("data");
		initTitle();
		// The options must exist before setData, which passes them to displayImage; head_icon is
		// shown while loading, for an empty URI and on failure, and images are drawn rounded with
		// radius 100.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.head_icon)
				.showImageForEmptyUri(R.drawable.head_icon)
				.showImageOnFail(R.drawable.head_icon).cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(100)).build();
		setData();
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// The fragment receives the artificer id as an int and the order from the "data" extra;
		// commitAllowingStateLoss lets the commit go through even if the activity state has
		// already been saved.
		fragmentTransaction.replace(R.id.fragment, WorksAndNailFragment.newInstance(0, artificer.getId().intValue(), order));
		fragmentTransaction.commitAllowingStateLoss();
		nailListItem = (LinearLayout) findViewById(R.id.nail_list_item);
		nailListItem.setOnClickListener(this);
		share = (ImageView) findViewById(R.id.share);
		favirate = (ImageView) findViewById(R.id.favirate);
		// A favorites value of 1 selects the xing drawable and any other value selects top_xing;
		// restoreFavorite uses the same mapping.
		if(artificer!=null&&artificer.isFavorites()==1){
			favirate.setImageResource(R.drawable.xing);
		}else{
			favirate.setImageResource(R.drawable.top_xing);
		}
		favirate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a login, the user only gets a toast and LoginActivity with type "no";
				// the favorite state is left as it was.
				if(!Myshared.isLogin()){
					Utils.ShowToast(NailDetailActivity.this,  "请先登录");
					Intent intent = new Intent();
					intent.putExtra("type", "no");
					intent.setClass(NailDetailActivity.this, LoginActivity.class);
					NailDetailActivity.this.startActivity(intent);
				}else{
					// The icon and local flag change at once and are restored if the request
					// cannot be sent or fails.
					if(artificer !=null &&artificer.isFavorites() ==1){
						favirate.setImageResource(R.drawable.top_xing);
						Utils.ShowToast(NailDetailActivity.this, "取消收藏");
						artificer.setFavorites(0);
						// The "取消收藏" toast is shown before the server answers, so a later failure
						// adds the "操作失败" toast from restoreFavorite.
						cancleCollect();
					}else{
						favirate.setImageResource(R.drawable.xing);
						artificer.setFavorites(1);
						collect();
					}
				}
				
			}
		});
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sharing happens only when a non-empty "weixinid" is stored and an artificer is
				// present; the id is sent as a string together with the name and picture URL.
				String openWxNum = Myshared.getString("weixinid", "");
				if(!openWxNum.equals("") && artificer !=null){
					Utils.sharePrivateContent(8, artificer.getId()+"", NailDetailActivity.this, artificer.getRealname(), "", artificer.getShowpic());
				}
			}
		});
	}
	
	/**
	 * Posts the favorite cancel for this artificer and industry. With no connection, or when the
	 * request fails, the favorite state is restored.
	 */
	private void cancleCollect() {
		Message msg = new Message();
		msg.what = 1;
		// The click has already cleared the flag, so with no connection it is put back to 1.
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;
			restoreFavorite(1);
			return;
		}
		RequestParams params = new RequestParams();
		params.put("artificerId", artificer.getId()+"");//int 是 美甲师ID
		params.put("industryId", application.getIndustryid()+"");//String 否 行业ID
		params.put("token", Myshared.getToken());
			MyRestClient.post("personaltailor/favoritesArtificerCancel", params, new JsonHttpResponseHandler() {
				// Success leaves the flag and icon as the click set them.
				public void onSuccess(JSONObject data) {
				}
				@Override
				public void onFailure(Throwable arg0, String arg1) {
					restoreFavorite(1);
				}
				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					super.onFailure(e, errorResponse);
					restoreFavorite(1);
				}
			});
	}

	/**
	 * Callers pass the value the flag held before the click, 1 from cancleCollect and 0 from
	 * collect, so the flag and icon return to their earlier state and a failure toast is shown.
	 */
	private void restoreFavorite(int favorites) {
		artificer.setFavorites(favorites);
		favirate.setImageResource(favorites == 1 ? R.drawable.xing : R.drawable.top_xing);
		Utils.ShowToast(NailDetailActivity.this, "操作失败");
	}

	/**
	 * Same as cancleCollect but posts to favoritesArtificerOk and confirms success with a toast.
	 */
	private void collect() {
		Message msg = new Message();
		msg.what = 1;
		// The click has already set the flag to 1, so with no connection it is put back to 0.
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;
			restoreFavorite(0);
			return;
		}
		RequestParams params = new RequestParams();
		params.put("artificerId", artificer.getId()+"");//int 是 美甲师ID
		params.put("industryId", application.getIndustryid()+"");//String 否 行业ID
		params.put("token", Myshared.getToken());
			MyRestClient.post("personaltailor/favoritesArtificerOk", params, new JsonHttpResponseHandler() {
				public void onSuccess(JSONObject data) {
					Utils.ShowToast(NailDetailActivity.this, "收藏成功");
				}
				@Override
				public void onFailure(Throwable arg0, String arg1) {
					restoreFavorite(0);
				}
				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					super.onFailure(e, errorResponse);
					restoreFavorite(0);
				}
			});
	}

	/**
	 * ImageLoader.getInstance returns the loader's shared singleton, which setData uses with the
	 * rounded options.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	private DisplayImageOptions options;

	private void setData() {
		ImageView civCoverPic = (ImageView) findViewById(R.id.civ_cover_pic);
		TextView username = (TextView) findViewById(R.id.username);
		TextView tvNailNum = (TextView) findViewById(R.id.tv_nail_num);
		TextView grade = (TextView) findViewById(R.id.grade);
		TextView curprice = (TextView) findViewById(R.id.curprice);
		TextView tvNailZy = (TextView) findViewById(R.id.tv_nail_zy);
		TextView tvNailGt = (TextView) findViewById(R.id.tv_nail_gt);
		TextView tvNailSs = (TextView) findViewById(R.id.tv_nail_ss);
		TextView tvNailAddress = (TextView) findViewById(R.id.tv_nail_address);
		TextView tvNailPj = (TextView) findViewById(R.id.tv_nail_pj);
		tvNailPj.setOnClickListener(this);

		imageLoader.displayImage(artificer.getShowpic(), civCoverPic, options);
		username.setText(artificer.getRealname());
		tvNailNum.setText(artificer.getCountOrder()+"次");
		// The average price is passed through Utils.get2Double and shown after the "均价: ￥" prefix.
		curprice.setText("均价: ￥"+Utils.get2Double(artificer.getAveragePrice().doubleValue()));
		grade.setText(artificer.getLevelName());
		tvNailZy.setText(artificer.getScoreCommunication() + "");
		tvNailSs.setText(artificer.getScorePunctual() + "");
		tvNailGt.setText(artificer.getScoreProfessional() + "");
		String address = "";
		// Area names are joined with "、" and no separator follows the last one, so A, B and C give
		// "A、B、C"; a null or empty list leaves the address empty.
		if(artificer.getScopeList()!=null){
			for(int i = 0;i<artificer.getScopeList().size();i++){
				ServiceScope serviceScope = artificer.getScopeList().get(i);
				if(i<artificer.getScopeList().size()-1){
					address = address + serviceScope.getAreaName()+"、";	
				}else{
					address = address + serviceScope.getAreaName();
				}
			}
		}
		tvNailAddress.setText(address);
		// The count is countGeneral + countGood + countBad, so 10, 3 and 1 show "顾客评价(14)".
		tvNailPj.setText("顾客评价(" + (artificer.getCountGeneral() + artificer.getCountGood() + artificer.getCountBad()) + ")");
	}

	private void initTitle() {
		back = (ImageView) findViewById(R.id.gohome_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);

		titleName = (TextView) findViewById(R.id.title_name);
		titleName.setText(artificer.getRealname());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Code 20 with an empty intent goes back to the caller, the same as pressing the back key.
		case R.id.gohome_btn:
			Intent intent = new Intent();
			setResult(20, intent);
			finish();
			break;
		// NailtechnicianInfoActivity reads the artificer from this same "data" key.
		case R.id.nail_list_item:
			Intent data = new Intent();
			data.setClass(NailDetailActivity.this,
					NailtechnicianInfoActivity.class).putExtra("data", artificer);
			startActivity(data);
			break;
		case R.id.tv_nail_pj: //顾客评价
			// Builds an Order with id 0 that holds only the artificer id and one details entry
			// with project id 0; the entry must be added before get(0) reads it.
			PtOrderDetails orderDetails = new PtOrderDetails();
			Order dataOrder = new Order();
			ArrayList<PtOrderDetails> detailsList = new ArrayList<PtOrderDetails>();
			detailsList.add(orderDetails);
			dataOrder.setDetailsList(detailsList);
			dataOrder.setArtificerId(artificer.getId());
			dataOrder.setId(0);
			dataOrder.getDetailsList().get(0).setProjectId(0);
			Intent intent_pj = new Intent(NailDetailActivity.this,NailArtCommentListActivity.class);
			intent_pj.putExtra("data", dataOrder);
			startActivity(intent_pj);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// After setting result 20 and finishing, the event is still passed on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			setResult(20, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
