/*
 * Lets the user request a refund for group-buy codes. onCreate keeps the passed-in codes whose
 * isused is 0 or 4 and binds them and an empty reason list to two adapters. It then fetches the
 * reasons from the server, and mHandler redraws both lists and the total on message 2. submit
 * needs at least one checked code and one checked reason. It posts their comma-joined ids with the
 * encoded free text, and on code "0" closes itself and opens ReimburseSusActivity with the given
 * id.
 */
package com.hr.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hr.adapter.GroupBuyCouponCheckAdapter;
import com.hr.adapter.QuestionAdapter;
import com.hr.entity.Reason;
import com.hr.entity.UniquecodeList;
import com.hr.net.MyRestClient;
import com.hr.util.AppManager;
import com.hr.util.Helper;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalmevex.zibo.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 申请退款
 */
public class ReimburseActivity extends Activity {

	protected static final String TAG = null;
	private ImageView back;
	private TextView title;
	private ListView tab_quan;
	private ListView tab_question;
	private EditText advice;
	private LinearLayout loading;
	private ArrayList<UniquecodeList> uinicodeList = new ArrayList<UniquecodeList>();
	private GroupBuyCouponCheckAdapter groupBuyAdapter;
	private QuestionAdapter questionAdapter;
	private Context mContext;
	protected ArrayList<Reason> reasonList;
	private TextView info;
	private double reimbursePrice;
	private String id; // 成功页传值的id

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reimburse);
		AppManager.getAppManager().addActivity(this);
		mContext = this;
		// The "uinicodeList" extra must be present, because enbleShenQing iterates it directly.
		uinicodeList = (ArrayList<UniquecodeList>) getIntent()
				.getSerializableExtra("uinicodeList");
		id = getIntent().getStringExtra("id");
		// Must run before initView, because the adapter keeps whichever list reference it is
		// given.
		enbleShenQing();
		initView();
		// Runs after initView, which creates the reasonList that the reply appends to.
		getData();
	}

	/**
	 * Builds a new list of the entries with isused 0 or 4 and swaps it in; the list from the
	 * intent is left as it was.
	 */
	private void enbleShenQing() {
		ArrayList<UniquecodeList> uList = new ArrayList<UniquecodeList>();
		for (UniquecodeList entity : uinicodeList) {
			if (entity.getIsused() == 0 || entity.getIsused() == 4) {
				uList.add(entity);
			} else
				continue;
		}
		uinicodeList = uList;
	}

	/**
	 * Message 0 shows the no-connection toast, 1 the failure toast, and 2 redraws the screen
	 * through setVaule.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Utils.ShowToast(mContext, "请检查您的网络!");
				break;
			case 1:
				Utils.ShowToast(mContext, "失败!");
				break;
			case 2:
				setVaule();
				break;

			}
		}
	};

	private void getData() {
		final Message msg = new Message();
		msg.what = 1;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;
			mHandler.sendMessage(msg);
		} else {
			RequestParams params = new RequestParams();
			// No parameters are sent. Each object in the reply's "data" array becomes a Reason
			// appended to reasonList.
			MyRestClient.post("getrefundreasonlist", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							try {
								UtilsDebug.Log(TAG, response.toString());
								if (response.has("data")) {
									JSONArray array = response
											.getJSONArray("data");
									for (int i = 0; i < array.length(); i++) {
										Reason reason = new Reason(array
												.getJSONObject(i));
										reasonList.add(reason);
									}
								}
								msg.what = 2;
								mHandler.sendMessage(msg);
							} catch (Exception e) {
								e.printStackTrace();
								// An exception before what is set to 2 leaves it at 1, so the
								// failure toast is shown.
								mHandler.sendMessage(msg);
							}

						}

						@Override
						public void onFailure(Throwable error, String content) {
							msg.what = 1;
							mHandler.sendMessage(msg);
						}

					});

		}
	}

	/**
	 * Refreshes both adapters and resizes each ListView with
	 * Utils.setListViewHeightBasedOnChildren. It then writes the total and hides the loading view.
	 */
	private void setVaule() {
		if (groupBuyAdapter != null)
			groupBuyAdapter.notifyDataSetChanged();
		Utils.setListViewHeightBasedOnChildren(tab_quan);
		if (questionAdapter != null)
			questionAdapter.notifyDataSetChanged();
		Utils.setListViewHeightBasedOnChildren(tab_question);
		// The total covers every listed code, checked or not: prices 10.0 and 25.5 display as
		// ￥35.5.
		info.setText("￥" + getprice());
		loading.setVisibility(View.GONE);
	}

	private void initView() {
		initTitle();
		loading = (LinearLayout) findViewById(R.id.theme_loading_layout);
		reasonList = new ArrayList<Reason>();
		tab_quan = (ListView) findViewById(R.id.tab_quan);
		info = (TextView) findViewById(R.id.info);
		tab_question = (ListView) findViewById(R.id.tab_question);
		advice = (EditText) findViewById(R.id.advice);
		groupBuyAdapter = new GroupBuyCouponCheckAdapter(this, uinicodeList);
		tab_quan.setAdapter(groupBuyAdapter);
		questionAdapter = new QuestionAdapter(this, reasonList);
		tab_question.setAdapter(questionAdapter);
	}

	private void initTitle() {
		this.title = (TextView) findViewById(R.id.title_name);
		this.title.setText("申请退款 ");

		this.back = (ImageView) findViewById(R.id.gohome_btn);
		this.back.setVisibility(View.VISIBLE);
		this.back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	public void submit(View v){
		if(check()){
			final Message msg = new Message();
			msg.what = 1;
			if (!Helper.checkConnection(getApplicationContext())) {
				msg.what = 0;
				mHandler.sendMessage(msg);
			} else {
				RequestParams params = new RequestParams();
				try {
					// The free text is URL-encoded as UTF-8. If encoding throws, the request still
					// goes out with whichever parameters were already put.
					params.put("refundreasoninfo", URLEncoder.encode(advice.getText().toString(), "utf-8"));
					params.put("ordergroupbuyid", getCoucons());
					params.put("refundreasonids", getReasons());
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				MyRestClient.post("postrefundreason", params,
						new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(JSONObject response) {
								try {
									UtilsDebug.Log(TAG, response.toString());
									// Only code "0" means the refund was accepted.
									if (!response.optString("code").equals("0")) {
										mHandler.sendMessage(msg);
										return;
									}
									// Finishing before starting the next screen means pressing
									// back from it does not return here.
									finish();
									Intent intent = new Intent(mContext,ReimburseSusActivity.class); 
									intent.putExtra("id",id);
									startActivity(intent);
								} catch (Exception e) {
									e.printStackTrace();
									msg.what = 1;
									mHandler.sendMessage(msg);
								}

							}

							@Override
							public void onFailure(Throwable error, String content) {
								msg.what = 1;
								mHandler.sendMessage(msg);
							}

						});

			}
		}
	}
	/**
	 * 检查选择
	 */
	private boolean check() {
		if (getCoucons().length()>0) {
			// getReasons always returns text that starts and ends with a comma. A length above 1
			// therefore means at least one reason is checked; with none checked the result is ",".
			if(getReasons().length()>1){
				return true;
			}else{
				Utils.ShowToast(mContext, "请选择退款原因，谢谢！");
			}
		}else{
			Utils.ShowToast(mContext, "请选择要退款的团购码！");
		}
		return false;
	}

	/**
	 * 获取选中的退款原因
	 */
	public String getReasons() {
		// Checked ids 3 and 7 build ",3,7,". The last comma is then cut and added back, giving
		// ",3,7,". With nothing checked the result is ",".
		String str = ",";
		for (Reason temp : reasonList) {
			if (temp.getIschecked().equals("1")) {
				str += temp.getId() + ",";
			}
		}
		if (str.length()>0){
			str = str.substring(0,str.length()-1)+",";
		}
		
		return str;
	}

	/**
	 * 获取选中的团购券
	 */
	public String getCoucons() {
		// Joins checked code ids with inner commas only: ids 12 and 15 give "12,15", and none
		// gives "", which check rejects.
		String str = "";
		for (UniquecodeList temp : uinicodeList) {
			if (temp.getIscheck().equals("1")) {
				str += temp.getId() + ",";
			}
		}
		if (str.length()>0){
			str = str.substring(0,str.length()-1);
		}
		
		return str;
	}

	/**
	 * 获取退款金额
	 */
	double getprice() {
		// Reset on each call so repeated redraws do not add to the previous total.
		reimbursePrice = 0;
		for (UniquecodeList entity : uinicodeList) {
			if (entity.getIsused() == 0 || entity.getIsused() == 4) {
				reimbursePrice += entity.getPrice();
			} else
				continue;
		}
		return reimbursePrice;
	}
}
