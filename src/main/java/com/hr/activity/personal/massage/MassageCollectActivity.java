/*
 * Shows a collected-items screen for one industry. The industryId extra, default 0, is stored in
 * DHotelApplication, and the first radio button is relabelled from the affername string. The frame
 * starts with a MasseurFragment built with true and that id. Selecting the first button rebuilds
 * that fragment, and any other selection shows a ProjectFragment with the same arguments. The
 * title bar shows a fixed caption and a back button that finishes the activity.
 */
package com.hr.activity.personal.massage;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.hr.DHotelApplication;
import com.hr.fragment.massage.MasseurFragment;
import com.hr.fragment.massage.ProjectFragment;
import com.jalmevex.zibo.R;

public class MassageCollectActivity extends FragmentActivity {


    /**
     * Extra read once in onCreate; 0 when absent, and passed to every fragment this screen
     * creates.
     */
    private int industryId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nail_collect);
        industryId = getIntent().getIntExtra("industryId", 0);
        // The detail screens opened from here read the industry from the application, as after a home.
        ((DHotelApplication) getApplicationContext()).setIndustryid(industryId);
        initView();
    }

    public void initView() {
        initTitle();

        RadioGroup group = (RadioGroup) findViewById(R.id.rg_bar);
        RadioButton start = (RadioButton) findViewById(R.id.rb_start);
        start.setText(getResources().getString(R.string.affername));
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        // The first tab's content is shown right away, so the frame is filled before the user
        // picks anything.
        transaction.replace(R.id.local_framelayout,
                MasseurFragment.newInstance(true, industryId));
        transaction.commitAllowingStateLoss();

        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any selection other than rb_start falls to the ProjectFragment branch.
                if (group.getCheckedRadioButtonId() == R.id.rb_start) {
                    FragmentTransaction transaction = getSupportFragmentManager()
                            .beginTransaction();
                    transaction.replace(R.id.local_framelayout,
                            MasseurFragment.newInstance(true, industryId));
                    transaction.commitAllowingStateLoss();

                } else {
                    FragmentTransaction transaction = getSupportFragmentManager()
                            .beginTransaction();
                    transaction.replace(R.id.local_framelayout,
                            ProjectFragment.newInstance(true, industryId));
                    transaction.commitAllowingStateLoss();
                }
            }
        });

    }

    /**
     * 初始化标题
     */
    private void initTitle() {
        TextView title = (TextView) findViewById(R.id.title_name);
        title.setText("推拿收藏");
        ImageView imageView = ((ImageView) findViewById(R.id.gohome_btn));
        // The back button is forced visible, since this screen has no package-type check.
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

}
