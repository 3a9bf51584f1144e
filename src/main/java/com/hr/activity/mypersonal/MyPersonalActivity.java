/*
 * Main page of the user's personal-tailoring orders, listing the available industries. onCreate
 * binds the title and list and then calls initLoadData, which posts the token to
 * personaltailor/industryList. The success callback stores the parsed result in industryModel and
 * sends a result code to mHandler. Code 1000 calls setValue to attach an adapter over
 * industryModel.data. Tapping a row opens MyNailArtOrderActivity with that row's industry id, read
 * from the same industryModel.
 */
package com.hr.activity.mypersonal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hr.adapter.MyPersonindustryAdapter;
import com.hr.base.BaseActivity;
import com.hr.httpmodel.personaltailor.IndustryListModel;
import com.hr.net.MyRestClient;
import com.hr.util.AppManager;
import com.hr.util.Helper;
import com.hr.util.JsonUtils;
import com.hr.util.Myshared;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.hr.widgets.XListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalmevex.zibo.R;

import org.json.JSONObject;

/**
 * 
 *         我的私人定制主页
 */
public class MyPersonalActivity extends BaseActivity {
	private RelativeLayout nailArt;//美甲
	private ImageView back;
	private LinearLayout loading;
	private MyPersonindustryAdapter adapter;
	/**
	 * Log tag for the raw and parsed responses.
	 */
	protected static final String TAG = "MyPersonalActivity";
	private Context mContext;
	/**
	 * Set in the network callback and read both by setValue and by the row click listener.
	 */
	private IndustryListModel industryModel;
	private TextView titlename;
	private XListView listview;
	/**
	 * Code 0 shows the network toast and 1000 fills the list. Code 5, a failed request, hides
	 * the loading layout and shows the same toast.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Runs on the main thread, where the handler was created, so view changes here are
			// allowed.
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Utils.ShowToast(mContext, "请检查您的网络!");
				break;
			case 1000:
				setValue();
				break;
			case 5:
				loading.setVisibility(View.GONE);
				Utils.ShowToast(mContext, "请检查您的网络!");
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_personal);
		AppManager.getAppManager().addActivity(this);
		mContext = this;
		initView();
		initLoadData();
	}

	@Override
	public void setValue() {
		// A new adapter is built over the loaded data each time a list fill is requested.
		adapter = new MyPersonindustryAdapter(this, industryModel.data);
		listview.setAdapter(adapter);
		loading.setVisibility(View.GONE);
	}

	private void initLoadData() {
		// Every path replaces the starting code 1 before sending, so the handler never receives 1.
		final Message msg = new Message();
		msg.what = 1;
		if (!Helper.checkConnection(this.getApplicationContext())) {
			msg.what = 0;
			mHandler.sendMessage(msg);
		} else {
			RequestParams params = new RequestParams();
			params.put("token", Myshared.getToken());
			MyRestClient.post("personaltailor/industryList", params,
					new JsonHttpResponseHandler() {
						public void onSuccess(JSONObject response) {
							UtilsDebug.Log(TAG, response.toString());
							industryModel = JsonUtils.deserializeAsObject(
									response.toString(),
									IndustryListModel.class);
							UtilsDebug.Log(TAG, industryModel.toString());
							// A non-zero server code is treated the same as a failed request: code
							// 5 hides the loading layout and shows the toast.
							if (industryModel.code == 0) {
								msg.what = 1000;
							}else{
								msg.what = 5;
							}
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

	@Override
	public void initView() {
		initTitle();
		loading = (LinearLayout) findViewById(R.id.theme_loading_layout);
		listview = (XListView) findViewById(R.id.listview);
		// Pull-to-refresh and load-more are both turned off, so the list shows only the result of
		// the single request.
		listview.setPullRefreshEnable(false);
		listview.setPullLoadEnable(false);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 列表带有头部，位置需减一
				Intent intent = new Intent();
				// For example, the first data row appears at position 1 and reads
				// industryModel.data.get(0).
				intent.setClass(MyPersonalActivity.this,
						MyNailArtOrderActivity.class)
						.putExtra("industryid",
								industryModel.data.get(position - 1).getId());
				startActivity(intent);
			}
		});
		// The superclass setup runs after the list and title are configured.
		super.initView();
	}

	private void initTitle() {
		titlename = (TextView) findViewById(R.id.title_name);
		titlename.setText("我的私人订制");
		back = (ImageView) findViewById(R.id.gohome_btn);
		// The back button simply closes this screen.
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
