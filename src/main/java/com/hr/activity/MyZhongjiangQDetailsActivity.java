/*
 * Shows one prize coupon passed in as the serializable extra "data": its code, expiry, shop name,
 * phone, address, a status label, the shop logo and an HTML description. initView fills everything
 * once from that entity, and no network request is made.
 */
package com.hr.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hr.base.BaseActivity;
import com.hr.entity.ZhongJiangQuanEntity;
import com.hr.util.AppManager;
import com.hr.util.FinalLoad;
import com.jalmevex.zibo.R;

import net.tsz.afinal.FinalBitmap;

import org.apache.commons.lang3.StringUtils;

public class MyZhongjiangQDetailsActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout loading;
    protected String TAG = "MyZhongjiangQDetailsActivity";
    private TextView titlename, code, time, status, address, phone, shopName;
    private ImageView back;

    /**
     * Set in onCreate before initView, which reads it without a null check, so callers must supply
     * the "data" extra.
     */
    private ZhongJiangQuanEntity entity;

    private FinalLoad load;

    /**
     * Created only when an SD card is present. Otherwise it stays null and the logo is not loaded.
     */
    private FinalBitmap fb;

    private ImageView logo;

    private WebView webView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhongjiangquan_detail);

        AppManager.getAppManager().addActivity(this);

        entity =  (ZhongJiangQuanEntity)getIntent().getSerializableExtra("data");

        initView();

    }

    @Override
    protected void onRestart() {


        super.onRestart();
    }


    @Override
    public void initView() {


        initTitle();
        loading = (LinearLayout) findViewById(R.id.theme_loading_layout);
        shopName = (TextView) findViewById(R.id.shop_name);
        logo     = (ImageView) findViewById(R.id.logo);
        code     = (TextView) findViewById(R.id.code);
        time = (TextView) findViewById(R.id.time);
        status = (TextView) findViewById(R.id.states);
        address = (TextView) findViewById(R.id.address);
        phone = (TextView) findViewById(R.id.phone);
        webView = (WebView) findViewById(R.id.webView1);

        // 加载内存卡
        load = new FinalLoad();
        if (load.existSDCard()) {
            fb = load.initFinalBitmap(this);
        } else {
            Toast.makeText(this, "sd卡不存在", Toast.LENGTH_SHORT).show();
        }

        code.setText("优惠码："+entity.getCode());
        time.setText("有效期至："+entity.getExpire());
        shopName.setText(entity.getShopname());
        phone.setText(entity.getTel());
        address.setText(entity.getAddress());

        // Status strings "1", "2" and "3" map to unused, used and expired. Any other value leaves
        // the label as the layout defines it.
        if( entity.getStatus().equals("1") ){
            status.setText("未使用");
        }
        if( entity.getStatus().equals("2") ){
            status.setText("已使用");
        }
        if( entity.getStatus().equals("3") ){
            status.setText("已过期");
        }


        // An empty logo string skips loading, so the image view keeps its layout default.
        if (fb != null && !"".equals(entity.getLogo()) ) {
            fb.display(logo, entity.getLogo());
        }

        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // Loads the page only if intro or details has visible text once tags are stripped. For
        // example, an intro of "<p> </p>" with empty details renders as blank and nothing is
        // loaded. Details is defaulted to an empty string before parsing, but intro is not.
        if( StringUtils.isNotBlank(Html.fromHtml(entity.getIntro()).toString())
                || StringUtils.isNotBlank(Html.fromHtml(StringUtils.defaultString(entity.getDetails())).toString()) ){
            // Joins the two HTML fragments and passes the charset in the MIME type, matching the
            // UTF-8 default encoding set above.
            webView.loadData(entity.getIntro()+entity.getDetails(), "text/html; charset=UTF-8", null);
        }

        super.initView();

    }

    private void initTitle() {
        titlename = (TextView) this.findViewById(R.id.title_name);
        titlename.setText("中奖券详情");

        back = (ImageView) this.findViewById(R.id.gohome_btn);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.gohome_btn:
                finish();
                break;

        }
    }

}
