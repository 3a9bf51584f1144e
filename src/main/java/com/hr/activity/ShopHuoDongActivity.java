/*
 * Shows a shop's promotion menu with four entries, each opening LoadHtml5Activity on a web page
 * whose URL Utils.getWebUrl builds from the shop id. onCreate reads the title, the shop id and a
 * list of ItemHD from the launching intent before initView runs, because the first two entries use
 * that list for their captions and for the item ids in their URLs. The other two entries build
 * their URLs from the shop id alone.
 */
package com.hr.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hr.base.BaseActivity;
import com.hr.entity.ItemHD;
import com.hr.util.AppManager;
import com.hr.util.Utils;
import com.jalmevex.zibo.R;

import java.util.ArrayList;

public class ShopHuoDongActivity extends BaseActivity {
	
	private LinearLayout huodong,tese,weixin,guaguaka;
	private String shopid,titlename;
	private Context mContext;
	private TextView title,hdtext,tesetext;
	private View back;
	private ArrayList<ItemHD> itemList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shophuodong);
		AppManager.getAppManager().addActivity(this);
		
		titlename=getIntent().getStringExtra("titlename");
		shopid=getIntent().getStringExtra("shopid");
		// The "data" extra is used only when it holds exactly two items: index 0 feeds the
		// promotion entry and index 1 the feature entry.
		itemList=(ArrayList<ItemHD>) getIntent().getSerializableExtra("data");
		
		mContext=this;
		
		initView();
	}
	
	public void initView(){
		super.initView();
		initTitle();
		
		hdtext=(TextView)findViewById(R.id.hdtext);
		tesetext=(TextView)findViewById(R.id.tesetext);
		// Captions come from the list only when it has exactly two items, so a null, empty or
		// three-item list keeps the text from the layout.
		if(itemList!=null&&itemList.size()>0&&itemList.size()==2){
			hdtext.setText(itemList.get(0).getTitle());
			tesetext.setText(itemList.get(1).getTitle());
		}
		
		huodong=(LinearLayout)findViewById(R.id.huodong);
		tese=(LinearLayout)findViewById(R.id.tese);
		weixin=(LinearLayout)findViewById(R.id.weixin);
		guaguaka=(LinearLayout)findViewById(R.id.guaguaka);
		
		huodong.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The same two-item check guards the click, so with any other list a tap does
				// nothing instead of reading a missing index.
				if(itemList!=null&&itemList.size()>0&&itemList.size()==2){
					Intent intent = new Intent();
					intent.putExtra("titlename", "优惠活动");
					// Each target page gets isshowTitle false along with its own title and URL.
					intent.putExtra("isshowTitle", false);
					intent.putExtra("url",Utils.getWebUrl(ShopHuoDongActivity.this, 1, shopid, "",itemList.get(0).getId()));
					intent.setClass(mContext, LoadHtml5Activity.class);
					startActivity(intent);
				}
			}
		});
		
		tese.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(itemList!=null&&itemList.size()>0&&itemList.size()==2){
					Intent intent = new Intent();
					intent.putExtra("titlename", "特色服务");
					intent.putExtra("isshowTitle", false);
					intent.putExtra("url",Utils.getWebUrl(ShopHuoDongActivity.this, 2, shopid, "",itemList.get(1).getId()));
					intent.setClass(mContext, LoadHtml5Activity.class);
					startActivity(intent);
				}
			}
		});
		
		weixin.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("titlename", "微信关注");
				intent.putExtra("isshowTitle", false);
				intent.putExtra("url",Utils.getWebUrl(ShopHuoDongActivity.this, 5, shopid+"", "",""));
				intent.setClass(mContext, LoadHtml5Activity.class);
				startActivity(intent);
			}
		});
		
		guaguaka.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("titlename", "刮刮卡");
				intent.putExtra("isshowTitle", false);
				// Unlike the first two entries, this one passes a fixed item id rather than one
				// taken from the list.
				intent.putExtra("url",Utils.getWebUrl(ShopHuoDongActivity.this, 4, shopid+"", "","6922"));
				intent.setClass(mContext, LoadHtml5Activity.class);
				startActivity(intent);
			}
		});
		
	}
	
	public void setValue(){
		super.setValue();
		
	}
	
	 /**
	  * Sets the header to the title passed in and shows the back button, which only finishes this
	  * activity.
	  */
	 private void initTitle() {
			title = (TextView)findViewById(R.id.title_name);
			title.setText(titlename);
			
			back = (ImageView)findViewById(R.id.gohome_btn);
			back.setVisibility(View.VISIBLE);
			back.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
		}

}
