/*
 * Shows the comments for one order in a list that four tabs filter by rating. onCreate reads the
 * Order from the intent, builds the title bar, tab strip and list, then calls loadData. loadData
 * posts a page request built from the order and the current commenttype and pageNo. The request
 * callbacks report back through mHandler, so the list is filled, or the failure toast shown, on
 * the thread that created the handler. Tapping a tab or pulling to refresh resets the page and
 * repeats the request, and each response overwrites the shared comments field before setValue
 * reads it.
 */
package com.hr.activity.mypersonal;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.devsmart.android.ui.HorizontalListView;
import com.hr.adapter.CommentsAdapter;
import com.hr.base.BaseActivity;
import com.hr.entity.personaltailor.Order;
import com.hr.httpmodel.personaltailor.CommentsListModel;
import com.hr.net.MyRestClient;
import com.hr.util.Helper;
import com.hr.util.JsonUtils;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.hr.widgets.XListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalmevex.zibo.R;

import org.json.JSONObject;

public class NailArtCommentListActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {
	protected static final String TAG = "NailArtCommentListActivity";
	private Order order;
	private ImageView back;
	private TextView titleName;
	private XListView listView;
	private LinearLayout loading;
	private Context mContext;
	/**
	 * Width of one tab: a quarter of the screen width in pixels, so the four titles share the
	 * strip evenly. On a 1080-pixel-wide screen each tab is 270 pixels.
	 */
	private int vwidth;
	/**
	 * Defaults to 0, so the first load from onCreate asks for all comments, matching the first tab
	 * that MAdapter highlights.
	 */
	protected int commenttype;
	private String[] titles = { "全部", "好评", "中评", "差评" };
	private HorizontalListView horizontalListView;
	private MAdapter titleAdapter;
	private CommentsListModel comments;
	private CommentsAdapter adapter;
	private DisplayMetrics metrics = new DisplayMetrics();
	/**
	 * 1000 means comments were parsed with code 0. 0 means no connection, 1 a non-zero code, 5 the request failed.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
			case 1:
			case 5:
				Utils.ShowToast(NailArtCommentListActivity.this.mContext, "获取失败!");
				onLoad();
				break;
			case 1000:
				setValue();
				break;
			}
		}
	};
	/**
	 * Page sent as pageno. onRefresh sets it back to 1 and onLoadMore adds one.
	 */
	private int pageNo = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nail_art_order);
		// The order must arrive under the extra "data" and have at least one detail entry, since
		// loadData reads its id, its artificer and the project of its first detail.
		order = (Order) getIntent().getSerializableExtra("data");
		mContext = this;
		initview();
		loadData();
	}

	private void getWidthPixels() {
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		vwidth = metrics.widthPixels / 4;
	}

	private void loadData() {
		// A Message is sent from the request callbacks. When the connection check fails, no
		// request is made and a Message with what 0 is sent instead.
		final Message msg = new Message();
		msg.what = 1;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;
			mHandler.sendMessage(msg);
		} else {
			RequestParams params = new RequestParams();
			// Pages hold 100 comments. With the load-more footer switched off in initview, a
			// refresh or tab tap asks for page 1 only.
			params.put("pagesize", "100");
			params.put("pageno", pageNo + "");
			params.put("commentType", commenttype + "");
			params.put("orderId", "" + order.getId());
			params.put("projectId", "" + order.getDetailsList().get(0).getProjectId());
			params.put("artificerId", "" + order.getArtificerId());
			MyRestClient.post("personaltailor/commentsPage", params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject response) {
					UtilsDebug.Log(TAG, response.toString());
					comments = JsonUtils.deserializeAsObject(response.toString(), CommentsListModel.class);
					// On a non-zero code, what stays 1, which mHandler handles as a failure, so no
					// list is shown and a toast appears.
					if (comments.code == 0) {
						msg.what = 1000;
					}
					mHandler.sendMessage(msg);
				}

				@Override
				public void onFailure(Throwable error, String content) {
					msg.what = 5;
					mHandler.sendMessage(msg);
				}

				@Override
				public void onFailure(Throwable error, org.json.JSONObject errorResponse) {
					msg.what = 5;
					mHandler.sendMessage(msg);
					super.onFailure(error, errorResponse);
				}

			});
		}
	}

	private void initview() {
		initTitle();
		// Runs before the tab strip lays out its items, because MAdapter.getView sizes each tab
		// from vwidth.
		getWidthPixels();
		listView = (XListView) findViewById(R.id.listview);
		// Turns off the load-more footer, so the list is driven by pull-to-refresh and tab taps.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		loading = (LinearLayout) findViewById(R.id.theme_loading_layout);
		listView.setOnItemClickListener(this);
		horizontalListView = (HorizontalListView) findViewById(R.id.hlistview);
		titleAdapter = new MAdapter();
		horizontalListView.setAdapter(titleAdapter);
		horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				titleAdapter.selectPosition(position);
				// The tabs follow titles (all, good, neutral, bad); commentType is coded as on
				// submission: 0 all, 3 good, 2 neutral, 1 bad.
				if (position == 0) {
					commenttype = 0;
				} else if (position == 1) {
					commenttype = 3;
				} else if (position == 2) {
					commenttype = 2;
				} else if (position == 3) {
					commenttype = 1;
				}
				// Shown until onLoad hides it when the response is handled.
				loading.setVisibility(View.VISIBLE);
				onRefresh();
			}
		});
	}

	private void initTitle() {
		back = (ImageView) findViewById(R.id.gohome_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		titleName = (TextView) findViewById(R.id.title_name);
		titleName.setText("评价列表");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gohome_btn:
			// The back button closes this screen; nothing else is saved or sent.
			finish();
			break;
		}
	}

	@Override
	public void setValue() {
		super.setValue();
		// Each successful response builds a new CommentsAdapter from the parsed list, so the list
		// shows only the rows of the latest response rather than adding them to earlier ones.
		if (comments != null && comments.data != null) {
			adapter = new CommentsAdapter(this, comments.data);
			listView.setAdapter(adapter);
			onLoad();
		}
	}

	@Override
	public void onRefresh() {
		// Dropped before the new request, so the previous tab's comments are not kept while the
		// reload runs.
		comments = null;
		pageNo = 1;
		loadData();
	}

	@Override
	public void onLoadMore() {
		pageNo += 1;
		loadData();
	}

	/**
	 * 停止刷新和加载更多
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
		loading.setVisibility(View.GONE);
	}

	class MAdapter extends BaseAdapter {

		/**
		 * Starts at 0 so the "all" tab is highlighted on first draw. selectPosition redraws the
		 * strip so that only the tapped tab uses the highlight colour.
		 */
		int selectedPosition = 0;

		public void selectPosition(int position) {
			selectedPosition = position;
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
			Holder holder;
			// Rows are inflated once and then reused. The Holder stored as the view's tag saves
			// the findViewById lookup when a recycled view comes back.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_statue_item, null);
				holder = new Holder(convertView);
				convertView.setTag(holder);
			} else
				holder = (Holder) convertView.getTag();

			if (selectedPosition == position) {
				holder.title.setTextColor(getResources().getColor(R.color.person_stylecolor));
			} else {
				holder.title.setTextColor(getResources().getColor(android.R.color.black));
			}
			// New params on every call fix the title to vwidth across and to the row's full
			// height.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(vwidth, RelativeLayout.LayoutParams.MATCH_PARENT);
			holder.title.setLayoutParams(params);
			holder.title.setText(titles[position]);
			return convertView;
		}

		class Holder {
			TextView title = null;

			public Holder(View itemView) {
				title = (TextView) itemView.findViewById(R.id.title);
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

}
