/*
 * Shows a photographer's profile from the Artificer passed in the intent, embeds a list of works
 * for that photographer, and offers favorite, share, comments and info actions. A tap on the
 * favorite star changes the icon and the local flag at once. collect or cancleCollect then sends
 * the request, and restoreFavorite rolls the change back on a transport failure. When the back
 * button or back key closes the screen, the Artificer with its current favorite flag is returned
 * to the caller under result code 20.
 */
package com.hr.activity.personal.photography;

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
import com.hr.activity.mypersonal.NailArtCommentListActivity;
import com.hr.activity.personal.nailart.NailtechnicianInfoActivity;
import com.hr.entity.personaltailor.Artificer;
import com.hr.entity.personaltailor.Order;
import com.hr.entity.personaltailor.ServiceScope;
import com.hr.entity.personaltailor.po.PtOrderDetails;
import com.hr.fragment.photography.PhotoAndPhotographerFragment;
import com.hr.net.MyRestClient;
import com.hr.util.Helper;
import com.hr.util.Myshared;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.jalmevex.zibo.R;

import java.util.ArrayList;

import org.json.JSONObject;

//摄影师详情
public class PhotographyerDetailActivity extends FragmentActivity implements View.OnClickListener{
	protected static final String TAG = "NailDetailActivity";
	private ImageView back, share, favirate;
	private TextView titleName;
	private LinearLayout nailListItem, comment_layout;
	private Artificer artificer;
	private DHotelApplication application;
	/**
	 * Key for both the incoming intent extra and the outgoing result extra.
	 */
	public final static String ARTIFICER = "artificer";
	//头像图缓存配置
			private DisplayImageOptions options;
			// 图片下载类
			protected ImageLoader imageLoader = ImageLoader.getInstance();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_nail_detail);
		// The head_icon drawable is shown while loading, for an empty URI and on failure. Images
		// are cached in memory and on disk, and drawn with rounded corners of radius 100.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.head_icon)
				.showImageForEmptyUri(R.drawable.head_icon)
				.showImageOnFail(R.drawable.head_icon)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(100))
				.build();
		comment_layout = (LinearLayout) findViewById(R.id.comment_layout);
		comment_layout.setOnClickListener(this);
		// Must be read before initTitle, setData and the fragment setup, since all three
		// dereference it.
		artificer = (Artificer) getIntent().getSerializableExtra(ARTIFICER);
		application = (DHotelApplication) getApplicationContext();
		initTitle();
		setData();
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		// Passes the photographer's id as the second argument, where the list screens pass 0.
		transaction.replace(R.id.fragment, PhotoAndPhotographerFragment.newInstance(0,artificer.getId().intValue(),""));
		transaction.commitAllowingStateLoss();
		nailListItem = (LinearLayout) findViewById(R.id.nail_list_item);
		nailListItem.setOnClickListener(this);
		share = (ImageView) findViewById(R.id.share);
		favirate = (ImageView) findViewById(R.id.favirate);
		// Shows xing when isFavorites() is 1 and top_xing for any other value, the same pairing
		// that restoreFavorite uses.
		if(artificer != null && artificer.isFavorites() == 1){
			
			favirate.setImageResource(R.drawable.xing);
		}else{
			favirate.setImageResource(R.drawable.top_xing);
		}
		favirate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The icon, toast and local flag change at once, before the server answers, and
				// are put back if the request fails. The local flag is what goes back to the caller as the
				// result.
				if (!Helper.checkConnection(getApplicationContext())) {
					// When offline, a tap changes nothing and shows no toast.
					return;
				}
				if(artificer!=null && artificer.isFavorites() == 1){
					favirate.setImageResource(R.drawable.top_xing);
					Utils.ShowToast(PhotographyerDetailActivity.this, "取消收藏");
					cancleCollect();
					artificer.setFavorites(0);
				}else{
					favirate.setImageResource(R.drawable.xing);
					Utils.ShowToast(PhotographyerDetailActivity.this, "收藏成功");
					collect();
					artificer.setFavorites(1);
				}

			}
		});
		share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Myshared.getString("weixinid", "").equals("")) {
					// 若填写了微信的appid,则可以使用分享功能
					if(artificer != null)
					{
						Utils.sharePrivateContent(9, artificer.getId()+"",PhotographyerDetailActivity.this, artificer.getRealname(),
								"",artificer.getShowpic());
					}
					

				}

			}
		});

	}
	/**
	 * Sends the unfavorite request, logs the reply and restores the favorite on failure. When offline, no request is made and
	 * nothing is shown.
	 */
	private void cancleCollect(){
		final Message msg = new Message();
		msg.what = 1;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;
		} else {
			RequestParams params = new RequestParams();
			// The request carries the photographer id, the industry id held by the application
			// object, and the saved token.
			params.put("artificerId", artificer.getId()+"");
			params.put("industryId", application.getIndustryid()+"");
			params.put("token", Myshared.getToken());
			MyRestClient.post("personaltailor/favoritesArtificerCancel", params,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(JSONObject response) {
							UtilsDebug.Log(TAG, response.toString());
						}

						@Override
						public void onFailure(Throwable error, String content) {
							// Only a transport failure rolls the change back; a reply is only
							// logged, whatever its code.
							restoreFavorite(1);
						}

						@Override
						public void onFailure(Throwable e,
								JSONObject errorResponse) {
							super.onFailure(e, errorResponse);
							restoreFavorite(1);
						}

					});

		}
		
	}
	/**
	 * Sends the favorite request, logs the reply and restores the plain state on failure. When offline, no request is made and
	 * nothing is shown.
	 */
	private void collect(){
		final Message msg = new Message();
		msg.what = 1;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;
		} else {
			RequestParams params = new RequestParams();
			params.put("artificerId", artificer.getId()+"");
			params.put("industryId", application.getIndustryid()+"");
			params.put("token", Myshared.getToken());
			MyRestClient.post("personaltailor/favoritesArtificerOk", params,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(JSONObject response) {
							UtilsDebug.Log(TAG, response.toString());
						}

						@Override
						public void onFailure(Throwable error, String content) {
							// 0 is the state before the favorite tap, so a failure shows the plain
							// icon again.
							restoreFavorite(0);
						}

						@Override
						public void onFailure(Throwable e,
								JSONObject errorResponse) {
							super.onFailure(e, errorResponse);
							restoreFavorite(0);
						}

					});

		}
	}

	/**
	 * Takes the state the tap started from. For example, 1 sets the flag back to 1, shows xing and
	 * toasts "取消收藏失败", while 0 shows top_xing and toasts "收藏失败".
	 */
	private void restoreFavorite(int favorites) {
		artificer.setFavorites(favorites);
		favirate.setImageResource(favorites == 1 ? R.drawable.xing : R.drawable.top_xing);
		Utils.ShowToast(PhotographyerDetailActivity.this, favorites == 1 ? "取消收藏失败" : "收藏失败");
	}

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

		imageLoader.displayImage(artificer.getShowpic(), civCoverPic,options);
		username.setText(artificer.getRealname());
		tvNailNum.setText(artificer.getCountOrder() + "次");
		// Shows the average price with a "均价: ￥" prefix, formatted by Utils.get2Double.
		curprice.setText("均价: ￥"+Utils.get2Double(artificer.getAveragePrice().doubleValue()));
		grade.setText(artificer.getLevelName());
		tvNailZy.setText(artificer.getScoreCommunication() + "");
		tvNailSs.setText(artificer.getScorePunctual() + "");
		tvNailGt.setText(artificer.getScoreProfessional() + "");
		String address = "服务范围: ";
		// Joins area names with "、" and puts none after the last. For example, areas A, B and C
		// give "服务范围: A、B、C". A null list leaves only the prefix.
		if(artificer.getScopeList()!=null){
			for (int i = 0; i < artificer.getScopeList().size(); i++) {
				ServiceScope serviceScope = artificer.getScopeList().get(i);
				if (i < artificer.getScopeList().size() - 1)
					address += serviceScope.getAreaName() + "、";
				else
					address += serviceScope.getAreaName();
			}
		}
		
		tvNailAddress.setText(address);
		// The total adds three counts, so countGeneral 5, countGood 3 and countBad 1 show "顾客评价(9)".
		tvNailPj.setText("顾客评价("+(artificer.getCountGeneral() + artificer.getCountGood() + artificer.getCountBad())+")");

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
		// One intent serves both the back result and the comment screen.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.gohome_btn:
			intent.putExtra(ARTIFICER,artificer);
			// Returns result code 20 with the Artificer, including any favorite change made on
			// this screen.
			setResult(20, intent);
			finish();
			break;
		case R.id.comment_layout:
			if(artificer != null)
			{
				// The comment list gets an Order that carries only the artificer id, order id 0
				// and one detail row with project id 0.
				PtOrderDetails detail = new PtOrderDetails();
				Order order = new Order();
				ArrayList<PtOrderDetails> detailsList = new ArrayList<PtOrderDetails>();
				detailsList.add(detail);
				order.setDetailsList(detailsList);
				order.setArtificerId(artificer.getId());
				order.setId(0);
				order.getDetailsList().get(0).setProjectId(0);

				intent.setClass(this, NailArtCommentListActivity.class).putExtra(
						"data", order);
				startActivity(intent);
			}
			

			break;
			
		case R.id.nail_list_item:
			Intent infoIntent = new Intent();
			// The info screen gets the whole Artificer under the "data" key.
			infoIntent.setClass(this, NailtechnicianInfoActivity.class).putExtra("data", artificer);
			startActivity(infoIntent);
			break;
		}

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns the same result as the back button; the key event is then still
		// passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra(ARTIFICER,artificer);
			setResult(20, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
