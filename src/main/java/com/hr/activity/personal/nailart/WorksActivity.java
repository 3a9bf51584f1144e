/*
 * Lists works and craftspeople in one fragment container, with a radio group switching between the
 * two. initView picks the layout by the application's industry category: for 102, 106 and 104 it
 * hides the tabs and the booking entry and shows a fixed title. Otherwise it sets tagFlagTitle and
 * shows booking only when the stored industryid is 0. The current tab index in flag is what the
 * search button passes on, and the booking entry sends logged-out users to LoginActivity and
 * others to OrderActivity.
 */
package com.hr.activity.personal.nailart;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.hr.DHotelApplication;
import com.hr.activity.LoginActivity;
import com.hr.entity.OrderEnty;
import com.hr.fragment.WorksAndNailFragment;
import com.hr.util.AppManager;
import com.hr.util.Myshared;
import com.hr.util.Utils;
import com.jalmevex.zibo.R;

/**
 * 照片列表
 */
public class WorksActivity extends FragmentActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    private ImageView back;
    private TextView title;
    private RadioGroup rgNailTitle;
    /**
     * 0 for the works tab and 1 for the craftspeople tab; it starts at 0 to match the fragment
     * shown first and changes only in onCheckedChanged.
     */
    private int flag = 0;

    private LinearLayout llYuyue;//预约

    OrderEnty orderEnty;

    /**
     * Matches the extra key read by WorkAndNailSearchActivity and WorkAndNailSearchListActivity.
     */
    public static final String WORKANDNAILSEARCHACTIVITY = "WorkAndNailSearchActivity";

    private DHotelApplication application;

    private ImageView leftQuickmarkBtn;

    /**
     * True only outside categories 102, 106 and 104; passed to every fragment this screen creates.
     */
    private boolean tagFlagTitle = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nail_works);
        AppManager.getAppManager().addActivity(this);
        // May be null if the starting Intent has no OrderEnty; it is handed to the fragment as is.
        orderEnty = (OrderEnty) getIntent().getSerializableExtra("OrderEnty");
        application = (DHotelApplication) getApplicationContext();
        initView();
    }

    public void initView() {
        // initTitle must run first because the category branches below set visibility and text on
        // title.
        initTitle();
        rgNailTitle = (RadioGroup) findViewById(R.id.rg_nail_title);
        rgNailTitle.setOnCheckedChangeListener(this);
        int type = Myshared.getInt("industryid", 0);
        llYuyue = (LinearLayout) findViewById(R.id.ll_yuyue);
        leftQuickmarkBtn = (ImageView) findViewById(R.id.left_quickmark_btn);
        leftQuickmarkBtn.setOnClickListener(this);
        leftQuickmarkBtn.setVisibility(View.VISIBLE);
        if (application.getIndustryCategoryId() == 102) {
            rgNailTitle.setVisibility(View.GONE);
            llYuyue.setVisibility(View.GONE);
            title.setVisibility(View.VISIBLE);
            title.setText("美睫");
        } else if (application.getIndustryCategoryId() == 106) {
            rgNailTitle.setVisibility(View.GONE);
            llYuyue.setVisibility(View.GONE);
            title.setVisibility(View.VISIBLE);
            title.setText("美容");
        } else if (application.getIndustryCategoryId() == 104) {
            rgNailTitle.setVisibility(View.GONE);
            llYuyue.setVisibility(View.GONE);
            title.setVisibility(View.VISIBLE);
            title.setText("化妆造型");
        } else {
            tagFlagTitle = true;
            // Booking is offered only when the stored industryid is 0, which is also the value
            // when none is stored; its click listener is set only in that case.
            if (type == 0) {
                llYuyue.setVisibility(View.VISIBLE);
                llYuyue.setOnClickListener(this);
            } else {
                llYuyue.setVisibility(View.GONE);
            }
        }
        FragmentTransaction ts = getSupportFragmentManager()
                .beginTransaction();
        // The initial fragment always shows tab 0, matching flag's starting value.
        ts.replace(R.id.fragment,
                WorksAndNailFragment.newInstance(0, orderEnty, true,
                        tagFlagTitle));
        ts.commitAllowingStateLoss();
    }

    private void initTitle() {
        back = (ImageView) findViewById(R.id.gohome_btn);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.gohome_btn:
            finish();
            break;
        case R.id.left_quickmark_btn:
            Intent intent = new Intent(this, WorkAndNailSearchActivity.class);
            // Sends the current tab, so the search screen opens as work search (0) or craftsperson
            // search (1).
            intent.putExtra(WORKANDNAILSEARCHACTIVITY, flag);
            startActivity(intent);
            break;
        case R.id.ll_yuyue:
            if (!Myshared.isLogin()) {
                Utils.ShowToast(WorksActivity.this, "请先登录");
                Intent logintIntent = new Intent();
                logintIntent.putExtra("type", "no");
                logintIntent.setClass(WorksActivity.this, LoginActivity.class);
                startActivity(logintIntent);
                // Returning here skips the booking screen until the user is logged in.
                return;
            } else {
                Intent orderIntent = new Intent(WorksActivity.this,
                        OrderActivity.class); // 进入预约界面
                startActivity(orderIntent);
            }
            break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Reads the checked id from the group rather than using checkedId; each tab replaces the
        // fragment with a new instance and records its index in flag.
        switch (group.getCheckedRadioButtonId()) {
        case R.id.rb_nail_left:
            flag = 0;
            FragmentTransaction ts = getSupportFragmentManager()
                    .beginTransaction();
            ts.replace(R.id.fragment,
                    WorksAndNailFragment.newInstance(0, orderEnty, true,
                            tagFlagTitle));
            ts.commitAllowingStateLoss();
            break;
        case R.id.rb_nail_right:
            flag = 1;
            FragmentTransaction ts1 = getSupportFragmentManager()
                    .beginTransaction();
            ts1.replace(R.id.fragment,
                    WorksAndNailFragment.newInstance(1, orderEnty, true,
                            tagFlagTitle));
            ts1.commitAllowingStateLoss();
            break;
        }
    }
}
