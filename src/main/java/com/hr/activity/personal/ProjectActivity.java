/*
 * Reads the industry and agent ids from the launching intent into the shared DHotelApplication,
 * fills the frame with a ProjectFragment and sets up the title bar according to
 * Utils.getPakageType(). It then posts both ids to "personaltailor/industryIndex". The reply
 * supplies the service phone number kept in telNumber, which the call dialog uses. Title-bar
 * clicks close the screen, open the login or profile screen, or start the city picker. The city
 * text is read again from Myshared whenever the activity restarts.
 */
package com.hr.activity.personal;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hr.DHotelApplication;
import com.hr.activity.LoginActivity;
import com.hr.activity.MyActivity;
import com.hr.fragment.massage.ProjectFragment;
import com.hr.httpmodel.personaltailor.IndustryModel;
import com.hr.net.MyRestClient;
import com.hr.util.AppManager;
import com.hr.util.JsonUtils;
import com.hr.util.Myshared;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalmevex.zibo.R;

import org.json.JSONObject;

public class ProjectActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Holds the last parsed industryIndex reply and stays null until a request succeeds and
     * parses.
     */
    protected IndustryModel industryModel;

    protected static final String TAG = "ProjectActivity";

    private ImageView leftQuickmarkBtn;

    /**
     * Starts empty so the call dialog's length check works before any reply arrives; onSuccess
     * replaces it with the service phone from the reply.
     */
    protected String telNumber = "";

    /**
     * Used both as the intent extra key and as the request parameter name, so the two must stay in
     * step.
     */
    public static final String AGENTID = "agentId";

    public static final String INDUSTRYID = "industryId";

    private DHotelApplication application;

    /**
     * Kept in a field so the dialog's own button listeners can dismiss it.
     */
    private Dialog ad;

    private Intent intent;

    private ImageView back;

    private TextView titleName, changecity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project);
        AppManager.getAppManager().addActivity(this);
        Bundle data = getIntent().getExtras();
        // The ids go into the application object before initView and initData run, so the fragment
        // and the request both read the values passed in here; a missing extra is read as 0 by
        // Bundle.getInt, and the category is reset to 0 on every launch.
        application = (DHotelApplication) getApplicationContext();
        application.setIndustryid(data.getInt(INDUSTRYID));
        application.setAgentId(data.getInt(AGENTID));
        application.setIndustryCategoryId(0);
        // initView must run first because the request callback changes leftQuickmarkBtn's
        // visibility.
        initView();
        initData();

    }

    public void initView() {

        leftQuickmarkBtn = (ImageView) findViewById(R.id.left_quickmark_btn);
        initTitle();
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.local_framelayout,
                ProjectFragment.newInstance());
        // Commits even if the state has already been saved, at the cost of the fragment change
        // possibly not surviving a state restore.
        transaction.commitAllowingStateLoss();
    }

    private void initTitle() {
        back = ((ImageView) findViewById(R.id.gohome_btn));
        titleName = (TextView) findViewById(R.id.title_name);

        leftQuickmarkBtn = ((ImageView) findViewById(R.id.left_quickmark_btn));

        changecity = ((TextView) findViewById(R.id.changecity));
        // Package type 0 shows the back arrow and the profile button; any other value hides both
        // and shows the saved city name instead.
        if (Utils.getPakageType() != 0) {
            back.setVisibility(View.GONE);
            changecity.setVisibility(View.VISIBLE);
            changecity.setText(Myshared.getString("personnallocationcity", ""));
            leftQuickmarkBtn.setVisibility(View.GONE);
        } else {
            back.setVisibility(View.VISIBLE);
            leftQuickmarkBtn.setImageResource(R.drawable.top_gxxx_title);
            leftQuickmarkBtn.setVisibility(View.VISIBLE);
        }
        // Listeners are set whichever branch ran, so hidden views still have handlers if they are
        // shown later.
        changecity.setOnClickListener(this);
        back.setOnClickListener(this);
        leftQuickmarkBtn.setOnClickListener(this);
        titleName.setText(getString(R.string.app_name));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gohome_btn:
                finish();
                break;
            case R.id.left_quickmark_btn:
                // Package type 1 offers a phone call; otherwise a logged-out user goes to login
                // and a logged-in user goes to the profile screen with its back button shown.
                if (Utils.getPakageType() == 1) {
                    showCallDialog();
                } else if (!Myshared.isLogin()) {
                    intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(this, MyActivity.class).putExtra(
                            "isshowback", true);
                    startActivity(intent);
                }
                break;

            case R.id.changecity:        // 修改城市
                Intent intent = new Intent(this, LocationCityActivity.class);
                // Request code 0; this class does not override onActivityResult, so the chosen
                // city appears only through the onRestart refresh.
                startActivityForResult(intent, 0);
                break;
            default:
                break;
        }
    }

    private void showCallDialog() {
        ad = Utils.createAlertDialog(this, "", "是否允许拨打电话？", "取消", "拨打",
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ad.dismiss();
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ad.dismiss();
                        // With no number yet, for example when the request failed or has not
                        // returned, a toast appears instead of a call.
                        if (telNumber.length() > 0) {
                            Utils.callPhone(ProjectActivity.this, telNumber,
                                    "meijia");
                        } else {
                            Utils.ShowToast(ProjectActivity.this, "联系方式未维护！");
                        }
                    }
                });
    }

    private void initData() {
        RequestParams params = new RequestParams();
        // Ids are sent as decimal strings, for example industry 3 becomes "3".
        params.put(INDUSTRYID, application.getIndustryid() + "");
        params.put(AGENTID, application.getAgentId() + "");

        MyRestClient.post("personaltailor/industryIndex", params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        UtilsDebug.Log(TAG, data.toString());
                        // If parsing fails and returns null, telNumber and the button stay as they
                        // were.
                        industryModel = JsonUtils.deserializeAsObject(
                                data.toString(), IndustryModel.class);
                        if (industryModel != null) {
                            telNumber = industryModel.data
                                    .getPersonalTailorServicePhone();

                            // Hides the profile/call button when the package type is non-zero and
                            // the reply's phone number is empty.
                            if (telNumber != null
                                    && Utils.getPakageType() != 0
                                    & telNumber.length() <= 0) {
                                leftQuickmarkBtn.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, JSONObject obj) {

                    }

                    @Override
                    public void onFailure(Throwable error, String content) {

                    }
                });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // 返回时，重新获取城市信息
        changecity.setText(Myshared.getString("personnallocationcity", ""));

    }
}
