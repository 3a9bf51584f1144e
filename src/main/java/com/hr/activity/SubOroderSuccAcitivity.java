/*
 * Shows the number of a just-submitted order, read from the "ordernumber" intent extra, under a
 * "提交成功" title. Leaving by the title's back icon or by the back key goes through exitAcitivity.
 * That method asks AppManager to close the order flow selected by
 * DHotelApplication.goAcitivityPosition (1 or 2), then finishes this screen.
 */
package com.hr.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hr.DHotelApplication;
import com.hr.base.BaseActivity;
import com.hr.util.AppManager;
import com.jalmevex.zibo.R;

/**
 * 
 * 提交订单成功页面
 */
public class SubOroderSuccAcitivity extends BaseActivity {
    private TextView titlename;
    private ImageView back;
    private TextView orderId;
    private String ordernumber = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suborder_succ);
        ordernumber = getIntent().getStringExtra("ordernumber");
        initTitle();

        orderId = (TextView) findViewById(R.id.order_id);
        orderId.setText(ordernumber);
    }

    private void initTitle() {
        titlename = (TextView) findViewById(R.id.title_name);
        titlename.setText("提交成功");
        back = (ImageView) findViewById(R.id.gohome_btn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitAcitivity();
            }
        });
    }

    @Override
    public void onBackPressed() {
        exitAcitivity();
        // exitAcitivity has already called finish, so super only repeats the default back
        // handling.
        super.onBackPressed();
    }

    /**
     * 退出当前Acitivity
     */
    public void exitAcitivity() {
        // Any value other than 1 or 2 closes only this screen.
        if (DHotelApplication.goAcitivityPosition == 1) {
            AppManager.getAppManager().finishSubOrder();
        }
        if (DHotelApplication.goAcitivityPosition == 2) {
            AppManager.getAppManager().finishSubOrderShangpin();
        }
        finish();
    }
}
