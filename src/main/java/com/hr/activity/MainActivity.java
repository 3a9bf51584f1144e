/*
 * Builds the home tab from one network reply. onCreate sets up the FinalBitmap cache only when an
 * SD card is present. initView wires the fixed buttons and the three grid taps. initData posts the
 * request, and showData fills the lists and builds each block, showing a block only when it has
 * content. The lists and the fastId/fastEndtime fields are shared between showData, which fills
 * them, and the tap listeners, which index them by position. Every tap is routed through the to*
 * helpers, which pick the target screen from the entry's type fields.
 */
package com.hr.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hr.DHotelApplication;
import com.hr.activity.local.LocalActivitiesActivity;
import com.hr.activity.personal.massage.MassageActivity;
import com.hr.activity.personal.nailart.NailArtActivity;
import com.hr.activity.personal.photography.PhotographyActivity;
import com.hr.activity.personal.washcar.CarWashActivity;
import com.hr.adapter.FastBuyAdapter;
import com.hr.adapter.FastBuyZDYAdapter;
import com.hr.adapter.Gadapter;
import com.hr.adapter.PersonAdapter;
import com.hr.adapter.ViewPagerAdapter;
import com.hr.base.BaseActivity;
import com.hr.entity.Banner;
import com.hr.entity.Categroy;
import com.hr.entity.FastSale;
import com.hr.entity.HotBuy;
import com.hr.entity.MainBanner;
import com.hr.entity.PersonCategroy;
import com.hr.entity.QiangGouZdyEntity;
import com.hr.entity.Subject;
import com.hr.net.MyRestClient;
import com.hr.net.ServerUrl;
import com.hr.util.AppManager;
import com.hr.util.FinalLoad;
import com.hr.util.Helper;
import com.hr.util.Myshared;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.hr.widgets.NoScrollGridView;
import com.hr.widgets.PageControlView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalmevex.zibo.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页, tab 0 of the city door. One POST app_list (ServerUrl.APP_INDEX) with agentid, provinceid,
 * cityid and areaid feeds every block. Reply, a JSON object; a block may be absent or empty and
 * then stays hidden:
 * <pre>
 * {"code":"0",
 *  "switchredpackets":1,        int, saved to Myshared; 1 shows 摇一摇 in More
 *  "bannerlist":[{"title","showpic","type","typevalue","shopid","hrefurl","opentype",
 *                 "productid","category1id","category2id","indextype"}],   all strings (MainBanner);
 *                 a tap goes through Utils.whereGo: type "1" shop, "2" group buy typevalue,
 *                 else hrefurl (opentype "in" in the app)
 *  "categroylist":[{"firstcatid":int,"categroyname","icon","secondcatid":int,"ctype":int,
 *                   "customhrefopentype":int,"customhrefurl"}],   Categroy, 8 per page;
 *                   ctype 1 = shops of firstcatid/secondcatid, 2 = customhrefurl
 *                   (customhrefopentype 1 in the app, else the browser)
 *  "fastbuy":{"id","endtime":"yyyy-MM-dd HH:mm:ss",
 *             "list":[{"id","shopid","title","price","originalprice","showpic":[{"image"}]}]},
 *             the current flash sale (FastSale items are group buys)
 *  "fastbuyzdy":[{"id","endtime":"yyyy-MM-dd HH:mm:ss","showpic":{"pic"}}],   other flash sales
 *  "personaltailor":[{"id":int,"name","showpic"}],   industries: 1 nail art, 2 photography,
 *                   3 massage, 4 car wash
 *  "topiclist":[{"id":int,"title","content","showpic":[{"image"}],"topictype":int,
 *                "videopic","videourl","htmltext"}],   Subject; topictype 1 = video topic
 *  "hotbuylist":[{"id":int,"shopid":int,"title","subtitle","price":number,"originalprice":number,
 *                 "purchasedcount":int,"showpic":[{"image"}],"iscustom":int,"customtitle",
 *                 "customintro","customshowpic":{"pic"},"linktotype":int,"htmltext",
 *                 "customhrefurl","customhrefopentype":int}]   HotBuy; iscustom 0 = the group
 *                 buy id of shopid; 1 = linktotype 1 the rich text htmltext, else customhrefurl
 * }
 * </pre>
 */
public class MainActivity extends BaseActivity implements OnClickListener {
	private static final String TAG = "MainActivity";
	/**
	 * Index into the nearShop_getAreas areaList that GroupBuyActivity and NearbyActivity start
	 * from; 0 is the first area.
	 */
	public static int areadposition = 0;

	private Context mContext;
	private LinearLayout loading;
	/**
	 * Stays null when there is no SD card; every display call checks it first, so pictures are
	 * skipped while the text still shows.
	 */
	private FinalBitmap fb;
	/**
	 * Filled from the fastbuy block. Until the reply arrives, or when the block is absent, both
	 * stay empty and are still what the more button sends.
	 */
	private String fastId = "";
	private String fastEndtime = "";
	/**
	 * Each list is handed to its adapter as is, so a grid position indexes the same list directly
	 * in the tap listeners.
	 */
	private ArrayList<Categroy> categroyList = new ArrayList<Categroy>();
	private ArrayList<FastSale> fastList = new ArrayList<FastSale>();
	private ArrayList<QiangGouZdyEntity> zdyList = new ArrayList<QiangGouZdyEntity>();
	private ArrayList<PersonCategroy> personList = new ArrayList<PersonCategroy>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_home);
		AppManager.getAppManager().addActivity(this);
		mContext = this;
		FinalLoad load = new FinalLoad();
		if (load.existSDCard()) {
			fb = load.initFinalBitmap(mContext);
		}
		// initView has to run first, because the reply handlers use the loading view that it looks
		// up.
		initView();
		initData();
	}

	@Override
	public void initView() {
		super.initView();
		// Home is a tab root, so the back button is hidden.
		findViewById(R.id.gohome_btn).setVisibility(View.GONE);
		((TextView) findViewById(R.id.title_name)).setText("首页");
		loading = (LinearLayout) findViewById(R.id.theme_loading_layout);
		findViewById(R.id.main_allsort).setOnClickListener(this);
		findViewById(R.id.main_local).setOnClickListener(this);
		findViewById(R.id.main_qg_more).setOnClickListener(this);
		findViewById(R.id.main_hot_more).setOnClickListener(this);
		((GridView) findViewById(R.id.main_qg_grid)).setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Valid because FastBuyAdapter was given this same fastList.
				FastSale f = fastList.get(position);
				Intent intent = new Intent(mContext, GroupBuyDetailActivity.class);
				intent.putExtra("shopid", f.getShopid());
				intent.putExtra("buyId", f.getId());
				startActivity(intent);
			}
		});
		((GridView) findViewById(R.id.main_qgzdy_grid)).setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opens the same flash-sale screen as the more button, but for the tapped sale's
				// id and end time.
				toQiangGou(zdyList.get(position).getId(), zdyList.get(position).getEndtime());
			}
		});
		((GridView) findViewById(R.id.main_person_grid)).setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Industry ids other than 1 to 4 are dropped in toIndustry.
				toIndustry(personList.get(position).getId());
			}
		});
	}

	private void initData() {
		// Without a connection nothing is requested, and every block keeps the visibility it has
		// in the layout.
		if (!Helper.checkConnection(getApplicationContext())) {
			Utils.ShowToast(mContext, "请检查您的网络!");
			return;
		}
		loading.setVisibility(View.VISIBLE);
		RequestParams par = new RequestParams();
		// The same agentid rule as the group-buy and flash-sale lists.
		if ((DHotelApplication.getAppInfo().metaData.getInt("CITYID", 11099) + "")
				.equals(Myshared.getString("cityid", "11099"))) {
			par.put("agentid", Myshared.getString("agentid", "102"));
		} else {
			par.put("agentid", "0");
		}
		par.put("provinceid", Myshared.getString("provinceid", ""));
		par.put("cityid", Myshared.getString("cityid", ""));
		// "-1" is sent when no area has been stored.
		par.put("areaid", Myshared.getString("areaid", "-1"));
		MyRestClient.post(ServerUrl.APP_INDEX, par, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject ob) {
				UtilsDebug.Log(TAG, ob.toString());
				// Hidden before parsing, so the spinner goes away even if a block is empty.
				loading.setVisibility(View.GONE);
				showData(ob);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				loading.setVisibility(View.GONE);
				Utils.ShowToast(mContext, "获取失败!");
			}
		});
	}

	private void showData(JSONObject ob) {
		// Only written when the key is present; an absent key leaves the saved switch as it was.
		if (ob.has("switchredpackets")) {
			Myshared.saveData("switchredpackets", ob.optInt("switchredpackets"));
			// MoreActivity re-reads the switch on this broadcast.
			sendBroadcast(new Intent("com.sendbroadcast.more"));
		}
		setBanner(ob.optJSONArray("bannerlist"));

		JSONArray array = ob.optJSONArray("categroylist");
		// The null check sits inside the loop condition, so a missing array simply adds nothing.
		// The same pattern is used for each block below.
		for (int i = 0; array != null && i < array.length(); i++) {
			categroyList.add(new Categroy(array.optJSONObject(i)));
		}
		// Must come after the list is filled, because setCategroy pages over categroyList.
		setCategroy();

		JSONObject fast = ob.optJSONObject("fastbuy");
		// With no fastbuy object, fastList stays empty and the section is hidden below.
		if (fast != null) {
			fastId = fast.optString("id");
			fastEndtime = fast.optString("endtime");
			array = fast.optJSONArray("list");
			for (int i = 0; array != null && i < array.length(); i++) {
				fastList.add(new FastSale(array.optJSONObject(i)));
			}
		}
		((GridView) findViewById(R.id.main_qg_grid)).setAdapter(new FastBuyAdapter(mContext, fastList));
		// The adapter is attached even when the list is empty; only the layout's visibility
		// changes.
		show(R.id.main_qg_layout, fastList.size() > 0);

		array = ob.optJSONArray("fastbuyzdy");
		for (int i = 0; array != null && i < array.length(); i++) {
			zdyList.add(new QiangGouZdyEntity(array.optJSONObject(i)));
		}
		((GridView) findViewById(R.id.main_qgzdy_grid)).setAdapter(new FastBuyZDYAdapter(mContext, zdyList));
		show(R.id.main_qgzdy_grid, zdyList.size() > 0);

		array = ob.optJSONArray("personaltailor");
		for (int i = 0; array != null && i < array.length(); i++) {
			personList.add(new PersonCategroy(array.optJSONObject(i)));
		}
		((GridView) findViewById(R.id.main_person_grid)).setAdapter(new PersonAdapter(mContext, personList));
		show(R.id.main_person_layout, personList.size() > 0);

		// Topic and hot rows are inflated straight into LinearLayouts rather than an adapter view,
		// so the child count is what decides whether the section is visible.
		LinearLayout topicList = (LinearLayout) findViewById(R.id.main_topic_list);
		array = ob.optJSONArray("topiclist");
		for (int i = 0; array != null && i < array.length(); i++) {
			// Each row's listener captures its own final Subject, so a tap opens that row's topic.
			final Subject s = new Subject(array.optJSONObject(i));
			addRow(topicList, firstPic(s.getShowpiclist()), s.getTitle(), s.getContent())
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							toSubject(s);
						}
					});
		}
		show(R.id.main_topic_layout, topicList.getChildCount() > 0);

		LinearLayout hotList = (LinearLayout) findViewById(R.id.main_hot_list);
		array = ob.optJSONArray("hotbuylist");
		for (int i = 0; array != null && i < array.length(); i++) {
			final HotBuy h = new HotBuy(array.optJSONObject(i));
			View row;
			// Custom entries show their own picture, title and intro. A null customShowpic becomes
			// "", which addRow treats as no picture. Other entries show their first picture and a
			// line made of "￥", the get2Double price, three spaces, 已售 and the purchase count.
			if (h.getIscustom() == 1) {
				row = addRow(hotList, h.getCustomShowpic() != null ? h.getCustomShowpic().getPic() : "",
						h.getCustomtitle(), h.getCustomintro());
			} else {
				row = addRow(hotList, firstPic(h.getPicList()), h.getTitle(), "￥" + Utils.get2Double(h.getPrice())
						+ "   已售" + h.getPurchasedcount());
			}
			row.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					toHotBuy(h);
				}
			});
		}
		show(R.id.main_hot_layout, hotList.getChildCount() > 0);
	}

	private void setBanner(JSONArray array) {
		List<View> views = new ArrayList<View>();
		for (int i = 0; array != null && i < array.length(); i++) {
			// Kept final so that the tap can wrap the raw JSON in a Banner; MainBanner is used
			// here only for the picture.
			final JSONObject item = array.optJSONObject(i);
			MainBanner banner = new MainBanner(item);
			ImageView iv = new ImageView(mContext);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// With no cache or no picture the page stays blank, but it still answers taps.
			if (fb != null && banner.getShowpic() != null) {
				fb.display(iv, banner.getShowpic());
			}
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Utils.whereGo(mContext, new Banner(item));
				}
			});
			views.add(iv);
		}
		setPager(R.id.main_banner_pager, R.id.main_banner_dots, views);
		show(R.id.main_banner_layout, views.size() > 0);
	}

	/** One page of Gadapter (8 cells) per ViewPager page. */
	private void setCategroy() {
		List<View> views = new ArrayList<View>();
		// Makes ceil(size / 8) pages. For 17 categories, pages 0, 1 and 2 pass (0, 8 and 16 are
		// all below 17) and 24 stops the loop. Each Gadapter gets the whole list together with its
		// page number.
		for (int page = 0; page * 8 < categroyList.size(); page++) {
			GridView grid = new GridView(mContext);
			grid.setNumColumns(4);
			grid.setAdapter(new Gadapter(mContext, categroyList, page));
			grid.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Position counts cells within this page's grid only, so the item is looked up
					// through that grid's adapter.
					toCategroy((Categroy) parent.getAdapter().getItem(position));
				}
			});
			views.add(grid);
		}
		setPager(R.id.main_cate_pager, R.id.main_cate_dots, views);
		show(R.id.main_cate_layout, views.size() > 0);
	}

	/**
	 * Shared by the banner and the categories. There is one dot per page, page 0 is highlighted at
	 * the start, and the listener moves the highlight as pages change.
	 */
	private void setPager(int pagerId, int dotsId, List<View> views) {
		ViewPager pager = (ViewPager) findViewById(pagerId);
		final PageControlView dots = (PageControlView) findViewById(dotsId);
		pager.setAdapter(new ViewPagerAdapter(views));
		dots.setImgs(R.drawable.circle_01, R.drawable.circle_02);
		dots.setCount(views.size());
		dots.generatePageControl(0);
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				dots.generatePageControl(position);
			}
		});
	}

	private View addRow(LinearLayout parent, String pic, String title, String sub) {
		// Inflated with attachToRoot false and then added explicitly, so that the row itself is
		// returned for the caller to attach its tap listener.
		View row = getLayoutInflater().inflate(R.layout.main_home_row, parent, false);
		if (fb != null && pic != null && !"".equals(pic)) {
			fb.display(row.findViewById(R.id.main_row_pic), pic);
		}
		((TextView) row.findViewById(R.id.main_row_title)).setText(title);
		((TextView) row.findViewById(R.id.main_row_sub)).setText(sub);
		parent.addView(row);
		return row;
	}

	private String firstPic(List<String> pics) {
		// An empty list gives "", which addRow skips as no picture. The list itself must not be
		// null.
		return pics.size() > 0 ? pics.get(0) : "";
	}

	private void show(int id, boolean visible) {
		findViewById(id).setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Reached from a flash-sale grid tap and from the more button; the latter passes empty strings
	 * when no fastbuy block arrived.
	 */
	private void toQiangGou(String id, String endtime) {
		Intent intent = new Intent(mContext, QiangGouActivity.class);
		intent.putExtra("fastId", id);
		intent.putExtra("endtime", endtime);
		startActivity(intent);
	}

	/** opentype 1 opens url in the app, any other value in the browser. */
	private void toLink(String url, int opentype, String title) {
		if (opentype == 1) {
			Utils.toIn(url, title, mContext);
		} else {
			Utils.toOut(url, mContext);
		}
	}

	private void toCategroy(Categroy c) {
		// ctype 2 is a link; any other ctype opens the shop list.
		if (c.getCtype() == 2) {
			toLink(c.getCustomhrefurl(), c.getCustomhrefopentype(), c.getCategroyname());
			return;
		}
		Intent intent = new Intent(mContext, LianjieShopListActivity.class);
		intent.putExtra("shoptypeid", c.getFirstcatid() + "");
		// A secondcatid of 0 is sent as "-1". For example, firstcatid 5 with secondcatid 0 sends
		// shoptypeid "5" and secondsortid "-1".
		intent.putExtra("secondsortid", c.getSecondcatid() == 0 ? "-1" : c.getSecondcatid() + "");
		startActivity(intent);
	}

	/** Video topics (topictype 1) open their detail, the others the topic's group-buy list. */
	private void toSubject(Subject s) {
		Intent intent = new Intent();
		if (s.getTopictype() == 1) {
			intent.setClass(mContext, SubjectDetailAtivity.class);
			// The whole Subject travels as the extra, so Subject has to be Serializable or
			// Parcelable for putExtra to accept it.
			intent.putExtra("data", s);
		} else {
			intent.setClass(mContext, SubjectActivity.class);
			intent.putExtra("topicid", s.getId());
			intent.putExtra("showpic", firstPic(s.getShowpiclist()));
		}
		startActivity(intent);
	}

	private void toHotBuy(HotBuy h) {
		if (h.getIscustom() == 1) {
			// Custom entries use linktotype 1 for rich text and open any other linktotype as a
			// link. Non-custom entries fall through to the group-buy detail, with both ids sent as
			// strings.
			if (h.getLinktotype() == 1) {
				Intent intent = new Intent(mContext, FuWenBenActivity.class);
				intent.putExtra("str", h.getHtmltext());
				intent.putExtra("titlename", h.getCustomtitle());
				startActivity(intent);
			} else {
				toLink(h.getCustomhrefurl(), h.getCustomhrefopentype(), h.getCustomtitle());
			}
			return;
		}
		Intent intent = new Intent(mContext, GroupBuyDetailActivity.class);
		intent.putExtra("shopid", h.getShopid() + "");
		intent.putExtra("buyId", h.getId() + "");
		startActivity(intent);
	}

	/** The industry homes read industryId and agentId as ints; FLAGPROJECT false gives nail art its back button. */
	private void toIndustry(int industryId) {
		Intent intent = new Intent();
		switch (industryId) {
		case 1:
			intent.setClass(mContext, NailArtActivity.class);
			// Only nail art gets this flag; the other industries receive no flag extra at all.
			intent.putExtra(TabHostActivity.flagProject, false);
			break;
		case 2:
			intent.setClass(mContext, PhotographyActivity.class);
			break;
		case 3:
			intent.setClass(mContext, MassageActivity.class);
			break;
		case 4:
			intent.setClass(mContext, CarWashActivity.class);
			intent.putExtra("titlename", "洗车");
			break;
		default:
			// An unknown industry id starts nothing.
			return;
		}
		intent.putExtra("industryId", industryId);
		// The agent id comes from the manifest AGENTID (0 when unset), not from the stored agentid
		// used in the request.
		intent.putExtra("agentId", DHotelApplication.getAppInfo().metaData.getInt("AGENTID", 0));
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_allsort:
			startActivity(new Intent(mContext, AllSortActivity.class));
			break;
		case R.id.main_local:
			startActivity(new Intent(mContext, LocalActivitiesActivity.class));
			break;
		case R.id.main_qg_more:
			// Sends whatever the last reply supplied, possibly empty strings.
			toQiangGou(fastId, fastEndtime);
			break;
		case R.id.main_hot_more:
			// TabHostActivity selects the group-buy tab on this broadcast.
			sendBroadcast(new Intent(TabHostActivity.CHANGETABACTION));
			break;
		}
	}
}
