/*
 * Shows one group-buy order passed in as a serialized OrderGroupBuy under the "data" extra: title,
 * prices, image, order number, pay time, quantity, total and, when dispatch applies, the shipping
 * details. onCreate must run initView before setValue, since setValue writes to the views and uses
 * the FinalBitmap loader that initView creates. A pay button, shown only for order status 0, sends
 * the order to SelectPaymentActivity and closes this screen.
 */
package com.hr.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hr.entity.OrderGroupBuy;
import com.hr.util.AppManager;
import com.hr.util.Constants;
import com.hr.util.FinalLoad;
import com.jalmevex.zibo.R;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.FinalBitmap;

public class MyGroupBuyDetailActivity extends Activity {
	private TextView title;//标题
	private TextView info;//简介
	private TextView price;//当前价格
	private TextView oldprice;//原价
	private ImageView back;
	private ImageView icon;//显示图片
	private Context mContext;
	private TextView oerderno,paydate,buynumber,totalprice,getaddr;
	private LinearLayout linsend,linbuydetail,linaddr;
	private TextView sendpay,name,tel,city,addr,youbian,sendtime,note;
	/**
	 * Order read from the intent in onCreate; when it is null, setValue fills nothing and the pay
	 * button stays hidden.
	 */
	private OrderGroupBuy buy;
	private Button pay;
	/**
	 * Image loader; stays null when no SD card is present, which makes setValue skip the product
	 * image.
	 */
	private FinalBitmap fb;
	private FinalLoad load;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mygroup);
		AppManager.getAppManager().addActivity(this);
		mContext = this;
		buy=(OrderGroupBuy) getIntent().getSerializableExtra("data");
		initView();
		setValue();
	}
	private void setValue(){
		if(buy!=null){
			title.setText(buy.getTitle());
			// getPrice returns a boxed number, converted with doubleValue before being turned into
			// text.
			price.setText(""+buy.getPrice().doubleValue());
			oldprice.setText(""+buy.getOriginalprice());
			ArrayList<HashMap<String,String>> array=buy.getShowpic();
			// Only the first picture is shown, and only if the loader exists and its image URL is
			// non-empty.
			if(array!=null&&array.size()>0){
				if(fb!=null){
					if(!"".equals(array.get(0).get("image"))){
						fb.display(icon, array.get(0).get("image"));
					}
				}
			}
			oerderno.setText(buy.getOrderno());
			paydate.setText(buy.getPaytime());
			buynumber.setText(""+buy.getProductnum());
			totalprice.setText(buy.getTotalprice());
			// isdispatch equal to 1 shows and fills the address label and the delivery and address
			// sections; any other value hides all three.
			if(buy.getIsdispatch()==1){
				getaddr.setVisibility(View.VISIBLE);
				linaddr.setVisibility(View.VISIBLE);
				linsend.setVisibility(View.VISIBLE);
				// A null express fee shows an empty field rather than the text "null".
				if(buy.getExpressfee()!=null){
					sendpay.setText(""+buy.getExpressfee());
				}else{
					sendpay.setText("");
				}
				name.setText(buy.getShippingname());
				tel.setText(buy.getShippingphone());
				city.setText(buy.getShippingcity());
				addr.setText(buy.getShippingaddress());
				youbian.setText(buy.getShippingpostcode());
				// Constants.sendtime is keyed by the shipping time type as a string, so type 2
				// looks up key "2".
				sendtime.setText(Constants.sendtime.get(""+buy.getShippingtimetype()));
				note.setText(buy.getNote()!=null?buy.getNote().toString():"");
			}else{
				getaddr.setVisibility(View.GONE);
				linaddr.setVisibility(View.GONE);
				linsend.setVisibility(View.GONE);
			}
		}
	}
	private void initView(){
		initTitle();
		// Reassigns title from the header view set in initTitle to the product title view, so
		// setValue writes the order title there while the header keeps its fixed text.
		title = (TextView) findViewById(R.id.title);
		info = (TextView) findViewById(R.id.info);
		price = (TextView) findViewById(R.id.price);
		oldprice = (TextView) findViewById(R.id.oldprice);
		// Draws the original price struck through, beside the current price.
		oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		icon=(ImageView)findViewById(R.id.icon);
		oerderno=(TextView)findViewById(R.id.oerderno);
		paydate=(TextView)findViewById(R.id.paydate);
		buynumber=(TextView)findViewById(R.id.buynumber);
		totalprice=(TextView)findViewById(R.id.totalprice);
		linsend=(LinearLayout)findViewById(R.id.linsend);
		sendpay=(TextView)findViewById(R.id.sendpay);
		getaddr=(TextView)findViewById(R.id.getaddr);
		linaddr=(LinearLayout)findViewById(R.id.linaddr);
		name=(TextView)findViewById(R.id.name);
		tel=(TextView)findViewById(R.id.tel);
		city=(TextView)findViewById(R.id.city);
		addr=(TextView)findViewById(R.id.addr);
		youbian=(TextView)findViewById(R.id.youbian);
		sendtime=(TextView)findViewById(R.id.sendtime);
		note=(TextView)findViewById(R.id.note);
		linbuydetail=(LinearLayout)findViewById(R.id.linbuydetail);
		pay = (Button) findViewById(R.id.pay);
		// Status 0 is the only value that shows the pay button; a missing order or null status
		// hides it.
		if(buy!=null&&buy.getOrderstatus()!=null&&buy.getOrderstatus()==0){
			pay.setVisibility(View.VISIBLE);
		}else{
			pay.setVisibility(View.GONE);
		}
		
		linbuydetail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		// 加载图片
		load = new FinalLoad();
		// Without external storage no loader is created, and a toast reports the missing SD card.
		if (load.existSDCard()) {
			fb = load.initFinalBitmap(mContext);
		} else {
			Toast.makeText(mContext, "SD卡不存在", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void initTitle(){
		title=(TextView) findViewById(R.id.title_name);
		title.setText("我的团购");
		back=(ImageView) findViewById(R.id.gohome_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyGroupBuyDetailActivity.this.finish();
			}
		});
	}
	//重新支付
	public void pay(View v){
		// Requires both the order and a non-null status; the status value itself is checked only
		// in initView, where it decides the button's visibility.
		if(buy!=null){
			if(buy.getOrderstatus()!=null){
				Intent intent = new Intent();
				//101-团购
				intent.putExtra("orderid", ""+buy.getOrderid());
				intent.putExtra("ordertype", 101);
				intent.setClass(MyGroupBuyDetailActivity.this, SelectPaymentActivity.class);
				startActivity(intent);
				// Finishing here removes this detail screen from the back stack once payment
				// starts.
				MyGroupBuyDetailActivity.this.finish();
			}
		}
	}
	
}
