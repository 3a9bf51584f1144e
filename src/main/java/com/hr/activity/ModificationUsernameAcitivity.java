/*
 * Lets the user change their username. The screen shows the current name, passed in as an extra,
 * as the hint, and checks the entry when the confirm button is tapped. A valid entry shows a
 * progress dialog and posts the phone number and URL-encoded name to the server. Request callbacks
 * write the shared message field and send one Message to mHandler, which runs on the UI thread.
 * Code 1000 closes the screen with result 200 and the new name, and code 5 shows the failure text.
 * The dialog must exist before modificationRealName runs, because both handler branches cancel it.
 */
package com.hr.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hr.base.BaseActivity;
import com.hr.net.MyRestClient;
import com.hr.net.ServerUrl;
import com.hr.util.AppManager;
import com.hr.util.Helper;
import com.hr.util.Myshared;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalmevex.zibo.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class ModificationUsernameAcitivity extends BaseActivity implements View.OnClickListener {

    private EditText realName;
    private ImageView back;
    private TextView sure;
    private TextView titleName;
    private ProgressDialog dlgProgress;
    private String username;

    /**
     * Serves as both the intent-extra key read in onCreate and the Myshared key written after a
     * successful change.
     */
    public static final String USERNAME = "username";
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modification_username);
        AppManager.getAppManager().addActivity(this);
        // getStringExtra returns null when the caller supplies no such extra, which leaves the
        // field with no hint.
        username = getIntent().getStringExtra(USERNAME);
        initView();
    }

    @Override
    public void initView() {
        initTitle();
        realName = (EditText) findViewById(R.id.real_name);
        realName.setHint(username);
        super.initView();
    }

    private void initTitle() {
        titleName = (TextView) findViewById(R.id.title_name);
        titleName.setText("修改用户名");
        sure = (TextView) findViewById(R.id.sure);
        sure.setOnClickListener(this);
        back = (ImageView) findViewById(R.id.gohome_btn);
        back.setOnClickListener(this);
        back.setVisibility(View.VISIBLE);
        sure.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gohome_btn:
                finish();
                break;
            case R.id.sure:
                // The length check counts trimmed characters, so "  abc  " counts as 3, and six
                // Chinese characters pass as 6. Text made only of spaces is empty after
                // trimming, so it does not take this branch.
                if (!realName.getText().toString().trim().isEmpty() && realName.getText().toString().trim().length() <= 6) {
                    // The dialog is cancelable, so the back key can dismiss it while the request
                    // is still running.
                    dlgProgress = ProgressDialog.show(this, null, getResources().getString(R.string.subing), true);
                    dlgProgress.setCancelable(true);
                    modificationRealName();
                }else if (realName.getText().toString().trim().length() > 6) {
                    Utils.ShowToast(this,"用户名最多可输入6个字符！");
                }else {
                    Utils.ShowToast(this,"请输入新的呢称");
                }
                break;
        }
    }

    /**
     * Created with the field initialisers on the thread that builds the activity, so network
     * callbacks can hand results to UI code through it.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 修改用户名成功
                case 1000:
                    dlgProgress.cancel();
                    Utils.ShowToast(ModificationUsernameAcitivity.this, "修改用户名成功");
                    Intent intent = new Intent();
                    // The caller receives the trimmed text under "realname" with result code 200.
                    intent.putExtra("realname", realName.getText().toString().trim());
                    setResult(200, intent);
                    finish();
                    break;
                // 修改用户名失败
                case 5:
                    dlgProgress.cancel();
                    // message is filled from a "-1" server reply, or with a failure text on the
                    // offline and transport-failure paths.
                    Utils.ShowToast(ModificationUsernameAcitivity.this, message);
                    break;
            }
        };
    };

    /**
     * Written before each sendMessage so the failure branch of the handler can toast it.
     */
    protected String message;

    // 修改用户名
    public void modificationRealName() {
        Utils.getNumFromTel();
        // One Message is filled in by whichever path runs and sent once. If the reply code is
        // neither "0" nor "-1", what stays 1, the handler has no case for it, and the dialog stays
        // until the user cancels it.
        final Message msg = new Message();
        msg.what = 1;
        if (!Helper.checkConnection(this.getApplicationContext())) {
            message = "网络连接失败";
            msg.what = 5;
            mHandler.sendMessage(msg);
        } else {
            RequestParams params = new RequestParams();
            // Falls back to an empty string when no mobile number has been stored.
            params.put("mobile", Myshared.getString("mobile", ""));
            try {
                // UTF-8 is a charset every Java platform must support, so the catch is not
                // expected to run. Each Chinese character becomes three %XX escapes because UTF-8
                // encodes it in three bytes.
                params.put("username", URLEncoder.encode(realName.getText().toString().trim(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            MyRestClient.post(ServerUrl.UPDATE_REALNAME, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(JSONObject ob1) {
                    // The reply's fields are nested under the "updateRealName" object.
                    JSONObject jsonData = ob1.optJSONObject("updateRealName");
                    UtilsDebug.Log("TAG", ob1.toString());
                    String code = jsonData.optString("code");
                    if (code.equals("0")) {
                        // On success the stored token is replaced with the one in the reply, and
                        // the new name is saved so other screens can read it.
                        Myshared.saveData("token", jsonData.optString("token"));
                        Myshared.saveData(USERNAME, realName.getText().toString().trim());
                        msg.what = 1000;
                    }
                    if (code.equals("-1")) {
                        message = jsonData.optString("message");
                        msg.what = 5;
                    }
                    mHandler.sendMessage(msg);
                }

                // Both failure overloads, one for a text error body and one for a JSON error body,
                // map to code 5 with the same fixed text.
                @Override
                public void onFailure(java.lang.Throwable error, String content) {
                    message = "修改用户名失败";
                    msg.what = 5;
                    mHandler.sendMessage(msg);
                };

                @Override
                public void onFailure(Throwable e, JSONObject errorResponse) {
                    message = "修改用户名失败";
                    msg.what = 5;
                    mHandler.sendMessage(msg);
                    super.onFailure(e, errorResponse);
                }
            });
        }
    }

}
