/*
 * Shows search results by reading the flag, searchStr and tags extras, titling the screen by flag
 * (0 for works, otherwise craftspeople) and placing a WorksAndNailFragment built from those three
 * values into R.id.fragment.
 */
package com.hr.activity.personal.nailart;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hr.fragment.WorksAndNailFragment;
import com.jalmevex.zibo.R;

/**
 * 搜索作品或者手艺人内容结果List
 */
public class WorkAndNailSearchListActivity extends FragmentActivity{

    private ImageView back;
    private TextView titleName;//标题
    
    private int flag;
    /**
     * 搜索内容
     */
    private String searchStr;
    private String tags;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        Intent intent = getIntent();
        flag=intent.getIntExtra("WorkAndNailSearchActivity", 0);
        searchStr=intent.getStringExtra("searchStr");
        // tags is null when the launching Intent carries no such extra; it is passed on unchanged.
        tags=intent.getStringExtra("tags");
        initTitle(); 
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment,
                WorksAndNailFragment.newInstance(flag,searchStr,tags)); 
        // commitAllowingStateLoss lets the replace go through even after state was saved, at the
        // cost of the change possibly being lost on restore.
        transaction.commitAllowingStateLoss(); 
    }

    private void initTitle() {
        back=(ImageView) findViewById(R.id.gohome_btn);
        titleName=(TextView) findViewById(R.id.title_name);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if(flag==0){
            titleName.setText("搜索作品列表");
        }else{
            titleName.setText("搜索手艺人列表");
        }
    }

}
