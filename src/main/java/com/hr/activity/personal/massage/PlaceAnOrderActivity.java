/*
 * Collects the service address for an order. After a login check, the address row opens
 * SelectAddressActivity for a result, and the returned Address is displayed. On Next, the
 * Address's name, address, phone, coordinates and service address are copied into the
 * application's shared ordeSubmit before PlaceAnOrderActivity1 starts. flagposition serves both as
 * the selected index passed to the picker and as the marker that an address has been chosen.
 */
package com.hr.activity.personal.massage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hr.DHotelApplication;
import com.hr.activity.LoginActivity;
import com.hr.activity.personal.nailart.SelectAddressActivity;
import com.hr.base.BaseActivity;
import com.hr.entity.personaltailor.Address;
import com.hr.util.AppManager;
import com.hr.util.Myshared;
import com.hr.util.Utils;
import com.jalmevex.zibo.R;

public class PlaceAnOrderActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout llClickAddress,llAddress;
	private ImageView back,ivThree;
	private TextView tvTshi,tvName,tvPhone,tvAddress;
	/**
	 * -1 means no address has been chosen; the Next button will not continue until a picker result
	 * changes it.
	 */
	private int flagposition = -1;
	private DHotelApplication application;
	/**
	 * Assigned in the same result handler that sets flagposition, and read when Next copies the
	 * address into ordeSubmit.
	 */
	private Address adrEntitty;
	private Button btnNext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_place_order);
		application = (DHotelApplication) getApplicationContext();
		AppManager.getAppManager().addActivity(this);
		initView();
	}

	@Override
	public void initView() {
		super.initView();
		initTitle();
		llClickAddress = (LinearLayout) findViewById(R.id.ll_click_address);
		tvTshi = (TextView) findViewById(R.id.tv_tshi);
		llAddress = (LinearLayout) findViewById(R.id.ll_address);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvPhone = (TextView) findViewById(R.id.tv_phone);
		tvAddress = (TextView) findViewById(R.id.tv_address);
		btnNext = (Button) findViewById(R.id.btn_next);
		llClickAddress.setOnClickListener(this);
		btnNext.setOnClickListener(this);
	}

	private void initTitle() {
		back = (ImageView) findViewById(R.id.gohome_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		ivThree = (ImageView) findViewById(R.id.iv_three);
		TextView tvTitle = (TextView) findViewById(R.id.title_name);
		tvTitle.setText("下单");
		// ivThree is shown only for order type 0 and removed from the layout for any other type.
		if (application.ordeSubmit.getOrderType() == 0) {
			ivThree.setVisibility(View.VISIBLE);
		} else {
			ivThree.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.gohome_btn:
			PlaceAnOrderActivity.this.finish();
			break;
		case R.id.ll_click_address:
			// A user who is not logged in is sent to LoginActivity with type "no" instead of the
			// picker, and must tap the address row again after logging in.
			if (!Myshared.isLogin()) {
				Utils.ShowToast(this, "请先登录");
				Intent i = new Intent();
				i.putExtra("type", "no");
				i.setClass(PlaceAnOrderActivity.this, LoginActivity.class);
				startActivity(i);
			} else {
				Intent intent = new Intent(PlaceAnOrderActivity.this,
						SelectAddressActivity.class);
				// Passes the current selection index, -1 if none, under the key flagPosition. The
				// reply is read back under the key flagposition.
				intent.putExtra("flagPosition", flagposition);
				startActivityForResult(intent, 200);
			}
			break;
		case R.id.btn_next:
			if(flagposition == -1){
				Utils.ShowToast(this,"请填写服务地址！");
			}else{
				// These are the user and address values that OrderSubmitActivity later reads from
				// ordeSubmit and posts to the server.
				application.ordeSubmit.setUsername(adrEntitty.getRealname());
				application.ordeSubmit.setAddress(adrEntitty.getAddress());
				application.ordeSubmit.setTel(adrEntitty.getMobile());
				application.ordeSubmit.setLon(adrEntitty.getLon());
				application.ordeSubmit.setLat(adrEntitty.getLat());
				application.ordeSubmit.setServerAddress(adrEntitty.getServerAddress());
				Intent intent = new Intent(PlaceAnOrderActivity.this,PlaceAnOrderActivity1.class);
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode 200 is handled, and requestCode is not checked. Any other result, such
		// as a cancelled picker, leaves the previous selection in place. On 200, data must carry a
		// serializable Address under "data".
		if (resultCode == 200) {
		      adrEntitty = (Address) data.getSerializableExtra("data");
			tvTshi.setVisibility(View.GONE);
			llAddress.setVisibility(View.VISIBLE);
			flagposition = data.getIntExtra("flagposition", -1);
			tvPhone.setText(adrEntitty.getMobile());
			tvName.setText(adrEntitty.getRealname());
			tvAddress.setText(adrEntitty.getAddress());
		}
	}
}
