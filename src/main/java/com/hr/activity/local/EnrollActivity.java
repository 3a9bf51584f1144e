/*
 * Checks the name and phone fields, posts them with the stored user id and the activity id from
 * the intent, and closes with RESULT_ENROLLED when the server answers code "0". The name field is
 * filled in from the stored real name, or from the user name when the real name is empty, and the
 * phone field from the stored mobile. The commit button is disabled while a request is out and
 * re-enabled in each callback, which blocks repeat submits.
 */
package com.hr.activity.local;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hr.base.BaseActivity;
import com.hr.net.MyRestClient;
import com.hr.util.AppManager;
import com.hr.util.Helper;
import com.hr.util.Myshared;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalmevex.zibo.R;

import org.json.JSONObject;

/**
 * 活动报名：显示费用，填姓名和手机号，提交 hd_reg。
 * 成功后返回结果码100，活动详情页据此刷新。
 */
public class EnrollActivity extends BaseActivity {
	private static final String TAG = EnrollActivity.class.getSimpleName();
	/** LocalActivitiesDetailsActivity 收到100时重新加载 */
	public static final int RESULT_ENROLLED = 100;
	/**
	 * Activity id taken from the intent extra "id" and sent as activitiesid.
	 */
	private String id;
	private EditText name;
	private EditText tel;
	private Button commit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enroll);
		AppManager.getAppManager().addActivity(this);
		id = getIntent().getStringExtra("id");
		initView();
	}

	@Override
	public void initView() {
		super.initView();
		((TextView) findViewById(R.id.title_name)).setText("我要报名");
		ImageView back = (ImageView) findViewById(R.id.gohome_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 与MessageFragment一样，"0"为免费
		String expenses = getIntent().getStringExtra("expenses");
		TextView tvExpenses = (TextView) findViewById(R.id.enroll_expenses);
		if ("0".equals(expenses)) {
			tvExpenses.setText("费用：免费");
		} else {
			// Any value other than "0" is shown after the currency sign exactly as given.
			tvExpenses.setText("费用：￥" + expenses);
		}
		name = (EditText) findViewById(R.id.enroll_name);
		String realname = Myshared.getString("realname", "");
		name.setText(realname.length() > 0 ? realname : Myshared.getString("username", ""));
		tel = (EditText) findViewById(R.id.enroll_tel);
		tel.setText(Myshared.getString("mobile", ""));
		commit = (Button) findViewById(R.id.enroll_commit);
		commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The name is trimmed before the check, so a name made only of spaces is refused.
				if (name.getText().toString().trim().length() == 0) {
					Utils.ShowToast(EnrollActivity.this, "请输入姓名！");
				} else if (!Utils.isMobileNO(tel.getText().toString())) {
					Utils.ShowToast(EnrollActivity.this, "请输入正确的手机号！");
				} else {
					enroll();
				}
			}
		});
	}

	private void enroll() {
		// With no network the button is never disabled, so the user can simply tap again.
		if (!Helper.checkConnection(this)) {
			Utils.ShowToast(this, "请检查您的网络");
			return;
		}
		// Disabled before posting so a second tap can't send a duplicate registration.
		commit.setEnabled(false);
		RequestParams params = new RequestParams();
		params.put("userid", Myshared.getString("userid", "0"));
		params.put("activitiesid", id);
		params.put("regname", name.getText().toString().trim());
		params.put("mobile", tel.getText().toString());
		MyRestClient.post("hd_reg", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				UtilsDebug.Log(TAG, response.toString());
				commit.setEnabled(true);
				// Any code other than "0", including a missing one, counts as failure, and the
				// page stays open.
				if (response.optString("code").equals("0")) {
					Utils.ShowToast(EnrollActivity.this, "报名成功！");
					// The result is set before finish so the caller sees RESULT_ENROLLED in its
					// onActivityResult.
					setResult(RESULT_ENROLLED);
					finish();
				} else {
					Utils.ShowToast(EnrollActivity.this, "报名失败！");
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				commit.setEnabled(true);
				Utils.ShowToast(EnrollActivity.this, "报名失败！");
			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				commit.setEnabled(true);
				Utils.ShowToast(EnrollActivity.this, "报名失败！");
			}
		});
	}
}
