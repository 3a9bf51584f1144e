/*
 * Home tab of the car-wash industry. It stores the industry and agent ids from the intent in the
 * application object and asks industryIndex for the banners and the service phone. Taps lead to
 * the mobile wash page, the meal page, the city picker or a banner's offer page. The banner
 * gallery's adapter reports an endless count, so positions are wrapped onto the list with modulo.
 * A city change that returns result 200 refreshes the city label and reloads the banners.
 */
package com.hr.activity.personal.washcar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.hr.DHotelApplication;
import com.hr.activity.personal.LocationCityActivity;
import com.hr.activity.personal.nailart.FavorableActivity;
import com.hr.base.BaseActivity;
import com.hr.entity.personaltailor.ProjectActivity;
import com.hr.httpmodel.personaltailor.IndustryModel;
import com.hr.net.MyRestClient;
import com.hr.util.AppManager;
import com.hr.util.Helper;
import com.hr.util.JsonUtils;
import com.hr.util.Myshared;
import com.hr.util.UtilsDebug;
import com.hr.widgets.MyGallery;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalmevex.zibo.R;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONObject;

/**
 * 洗车首页 (TabHostActivity 行业4的第一个标签)：记下行业和代言人id，显示横幅，进入上门洗车和超值套餐。
 */
public class CarWashActivity extends BaseActivity implements View.OnClickListener {
	protected static final String TAG = "CarWashActivity";
	/**
	 * Shared application object that holds the industry, agent and category ids read by later
	 * pages and by getBannerPic.
	 */
	private DHotelApplication application;
	private MyGallery homePageGallery;
	/**
	 * Null until the first successful industryIndex reply. The gallery has no adapter before then,
	 * so no item click can reach it early.
	 */
	private List<ProjectActivity> bannerList;
	private TextView changecity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_wash);
		AppManager.getAppManager().addActivity(this);
		// 上门洗车、套餐、下单都从application读这几个id
		Bundle b = getIntent().getExtras();
		application = (DHotelApplication) getApplicationContext();
		// The intent must carry extras. getInt gives 0 for a missing key, and that 0 is then sent
		// to the server.
		application.setIndustryid(b.getInt("industryId"));
		application.setAgentId(b.getInt("agentId"));
		// Resets the category so that a value left over from another industry is not carried into
		// car wash.
		application.setIndustryCategoryId(0);
		initView();
		getBannerPic();
	}

	@Override
	public void initView() {
		super.initView();
		// 标签页没有返回键
		findViewById(R.id.gohome_btn).setVisibility(View.GONE);
		((TextView) findViewById(R.id.title_name)).setText(getIntent().getStringExtra("titlename"));
		changecity = (TextView) findViewById(R.id.changecity);
		changecity.setText(Myshared.getString("personnallocationcity", ""));
		changecity.setOnClickListener(this);
		findViewById(R.id.carwash_mobile).setOnClickListener(this);
		findViewById(R.id.carwash_meal).setOnClickListener(this);
		homePageGallery = (MyGallery) findViewById(R.id.banner_gallery);
		homePageGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(CarWashActivity.this, FavorableActivity.class);
				// The gallery position can exceed the list size, so it is wrapped; e.g. with 3
				// banners, position 7 opens banner 7 % 3 = 1.
				intent.putExtra("projectActivity", bannerList.get(position % bannerList.size()));
				startActivity(intent);
			}
		});
	}

	/**
	 * 行业首页数据：横幅和客服电话
	 */
	public void getBannerPic() {
		if (!Helper.checkConnection(getApplicationContext())) {
			// With no network this returns silently, and the gallery keeps its current state.
			return;
		}
		RequestParams params = new RequestParams();
		params.put("industryId", application.getIndustryid() + "");
		params.put("agentId", application.getAgentId() + "");
		MyRestClient.post("personaltailor/industryIndex", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				UtilsDebug.Log(TAG, response.toString());
				IndustryModel industryModel = JsonUtils.deserializeAsObject(response.toString(), IndustryModel.class);
				// A reply that fails to parse, a non-zero code or a missing data object ends here
				// and leaves the gallery and the saved phone untouched.
				if (industryModel == null || industryModel.code != 0 || industryModel.data == null) {
					return;
				}
				// 行业"我的"页(IndustryMyActivity)拨打的客服电话
				if (industryModel.data.getPersonalTailorServicePhone() != null) {
					// Saved only when present, so an earlier stored number survives a reply
					// without one.
					Myshared.saveData("PERSONNALAGENT_TELPHONE", industryModel.data.getPersonalTailorServicePhone());
				}
				bannerList = industryModel.data.getActivityList();
				if (bannerList != null && bannerList.size() > 0) {
					homePageGallery.setAdapter(new ImageAdapter(CarWashActivity.this, bannerList));
					homePageGallery.setVisibility(View.VISIBLE);
					// Auto-scrolling is turned on only with more than one banner; a single banner
					// stays still.
					homePageGallery.setAutoGallery(bannerList.size() > 1);
				} else {
					// An empty or missing banner list hides the gallery instead of showing an
					// empty strip.
					homePageGallery.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// Failure is only logged; the page shows no message and the gallery keeps its
				// previous state.
				UtilsDebug.Log(TAG, "industryIndex失败");
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.carwash_mobile:
			startActivity(new Intent(this, MobileCarWashActivity.class));
			break;
		case R.id.carwash_meal:
			// The agent id is passed as a string under "agentid".
			startActivity(new Intent(this, ExtraValueMealActivity.class).putExtra("agentid", application.getAgentId() + ""));
			break;
		case R.id.changecity:
			// Request code 0 is not checked on return; only the result code 200 matters.
			startActivityForResult(new Intent(this, LocationCityActivity.class), 0);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 换了城市
		if (resultCode == 200) {
			changecity.setText(Myshared.getString("personnallocationcity", ""));
			getBannerPic();
		}
	}

	/**
	 * Feeds the banner gallery. With more than one banner it reports Integer.MAX_VALUE items and
	 * maps every position back onto the list by modulo.
	 */
	private class ImageAdapter extends BaseAdapter {
		private Context _context;
		private List<ProjectActivity> list;
		private FinalBitmap finalBitmap;
		private Bitmap bitmap;

		public ImageAdapter(Context context, List<ProjectActivity> arrayList) {
			_context = context;
			list = arrayList;
			finalBitmap = FinalBitmap.create(context);
			// One error image is decoded per adapter and passed to display as both of its bitmap
			// arguments.
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_chat_error);
		}

		@Override
		public int getCount() {
			// 多于一张时无限循环
			return list.size() == 1 ? 1 : Integer.MAX_VALUE;
		}

		@Override
		public Object getItem(int position) {
			// Wraps the position the same way getView does; e.g. with 4 banners, position 10
			// returns item 2.
			return list.get(position % list.size());
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled views are reused, and only the image URL changes below.
			if (convertView == null) {
				ImageView imageView = new ImageView(_context);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				convertView = imageView;
			}
			// The modulo keeps the index inside the list however far the gallery has scrolled.
			finalBitmap.display(convertView, list.get(position % list.size()).getShowpic(), bitmap, bitmap);
			return convertView;
		}
	}
}
