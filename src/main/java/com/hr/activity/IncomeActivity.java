/*
 * Shows the user's paged income-and-payment records in a pull-to-refresh list. onCreate fetches
 * page 1 as a refresh. Pulling down fetches page 1 again, and pulling up fetches the next page.
 * loadData posts the request and packs the outcome into a Message: what is 1000 when the reply is
 * parsed and 5 when it fails, and arg1 is the request kind. mHandler then replaces the adapter
 * rows or adds to them. Parsed rows pass from the response callback to mHandler through the shared
 * list field, and refreshFlag and loadMoreFlag stay false while a request of their kind is
 * pending.
 */
package com.hr.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hr.adapter.IncomeAdapter;
import com.hr.base.BaseActivity;
import com.hr.entity.IncomeEntity;
import com.hr.net.MyRestClient;
import com.hr.util.Helper;
import com.hr.util.Myshared;
import com.hr.util.UtilsDebug;
import com.hr.widgets.XListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalmevex.zibo.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class IncomeActivity extends BaseActivity implements XListView.IXListViewListener {

	private ImageView back;
	private TextView titleName;
	private LinearLayout themeLoadingLayout;

	private IncomeAdapter incomeAdapter;
	private XListView listIncome;

	/**
	 * Holds only the rows of the latest successful response; mHandler gives it to the adapter
	 * either as the whole list or as extra rows.
	 */
	private ArrayList<IncomeEntity> list;
	/**
	 * pageno is the page last requested; onLoadMore raises it before asking, and a failed
	 * load-more lowers it again.
	 */
	private int pagesize = 10; // 显示行数
	private int pageno = 1; // 显示页码
	private boolean refreshFlag = true; // 设置刷新标识
	private boolean loadMoreFlag = true;// 设置更多标识
	/**
	 * refresh (0) and loadMore (1) are the two request kinds carried in Message.arg1.
	 */
	private int refresh = 0;
	private int loadMore = 1;
	/**
	 * True until the first refresh result, success or failure, hides the full-screen loading
	 * layout.
	 */
	private boolean firstLoad = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_income);

		initTitle();
		loadData(1, refresh);
	}

	private void initTitle() {
		back = (ImageView) findViewById(R.id.gohome_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		titleName = (TextView) findViewById(R.id.title_name);
		titleName.setText("收支明细");

		listIncome = (XListView) findViewById(R.id.lv_income);
		listIncome.setXListViewListener(this);
		// Load-more stays off until a refresh succeeds, so the first pull-up always follows a
		// loaded page 1.
		listIncome.setPullLoadEnable(false);
		listIncome.setPullRefreshEnable(true);

		incomeAdapter = new IncomeAdapter(this);

		themeLoadingLayout = (LinearLayout) findViewById(R.id.theme_loading_layout);

		listIncome.setAdapter(incomeAdapter);

	}

	/**
	 * The pageno parameter shadows the field; the request sends the value passed in.
	 */
	public void loadData(final int pageno, final int type) {
		final Message msg = new Message();
		msg.what = 1;
		msg.arg1 = type;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 5;
			mHandler.sendMessage(msg);
		} else {
			// 请求收支明细
			RequestParams params = new RequestParams();
			// A missing saved user id is sent as "0".
			params.put("userid", Myshared.getString("userid", "0"));
			params.put("pageno", pageno + "");
			params.put("pagesize", pagesize + "");

			MyRestClient.post("findUserBalancePaymentsPage", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject ob1) {
							UtilsDebug.Log("BindBankCardActivity",
									ob1.toString());
							msg.arg1 = type;
							// optString gives an empty string when code is absent, so such a reply
							// counts as a failure (what 5).
							if (ob1.optString("code").equals("0")) {
								JSONArray records = ob1
										.optJSONArray("data");
								// A new list is built for each reply, so a load-more result holds
								// only that page's rows.
								list = new ArrayList<IncomeEntity>();
								for (int i = 0; i < records.length(); i++) {
									JSONObject jsonObject = records
											.optJSONObject(i);
									IncomeEntity incomeEntity = new IncomeEntity();
									incomeEntity.setType(jsonObject
											.optInt("type"));
									incomeEntity.setStatus(jsonObject
											.optInt("status"));
									incomeEntity.setAmount(jsonObject
											.optString("amount"));
									incomeEntity.setCreatetime(jsonObject
											.optString("createtime"));
									list.add(incomeEntity);
								}
								msg.what = 1000;
							} else {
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
						public void onFailure(Throwable e, JSONObject errorResponse) {
							msg.what = 5;
							mHandler.sendMessage(msg);
							super.onFailure(e, errorResponse);
						}

					});
		}
	}

	/**
	 * Created on the main thread, so handleMessage runs there and may touch the views. What 1000
	 * and what 5 are acted on.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				if (msg.arg1 == refresh) {
					listIncome.setRefreshTime("刚刚");
					listIncome.setPullLoadEnable(true);
					if (firstLoad) {
						themeLoadingLayout.setVisibility(View.GONE);
						firstLoad = false;
					}
					listIncome.stopRefresh();
					refreshFlag = true;
					// A refresh replaces the adapter's rows with page 1 and binds the adapter
					// again.
					incomeAdapter.setArrayList(list);
					listIncome.setAdapter(incomeAdapter);

				} else {
					loadMoreFlag = true;
					listIncome.stopLoadMore();
					// Load-more appends, so a successful page 3 adds its rows after those of pages
					// 1 and 2.
					incomeAdapter.setMoreList(list);
					incomeAdapter.notifyDataSetChanged();
				}

				break;

			case 5:
				if (msg.arg1 == refresh) {
					if (firstLoad) {
						themeLoadingLayout.setVisibility(View.GONE);
						firstLoad = false;
					}
					listIncome.stopRefresh();
					refreshFlag = true;
				} else {
					// Undoes the increment from onLoadMore: a failed page 3 leaves pageno at 2,
					// and the next pull-up asks for page 3 again.
					pageno--;
					loadMoreFlag = true;
					listIncome.stopLoadMore();
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onRefresh() {
		// The flag blocks a second refresh until a refresh result sets it back in
		// mHandler.
		if (refreshFlag) {
			refreshFlag = false;
			pageno = 1;
			loadData(pageno, refresh);
		}
	}

	@Override
	public void onLoadMore() {
		if (loadMoreFlag) {
			loadMoreFlag = false;
			// Raised before the request; mHandler lowers it if the request fails.
			pageno++;
			loadData(pageno, loadMore);
		}
	}

}
