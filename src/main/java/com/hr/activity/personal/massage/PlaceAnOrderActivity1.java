/*
 * Lets the user pick a service time slot for an order. onCreate binds the views, shows ivThree
 * only when the shared order's type is 0, and then requests the available times. The network
 * callback posts a message to mHandler, which labels the four tabs from the response keys and
 * fills the grid. Each tab maps to one of four value lists, and flagPosition records which list
 * the grid shows so that a tap resolves to the right ServiceTime. A tap stores that slot's time on
 * application.ordeSubmit and, for a free slot, opens OrderSubmitActivity for order type 1 or
 * PlaceAnOrderActivity2 otherwise.
 */
package com.hr.activity.personal.massage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.hr.DHotelApplication;
import com.hr.base.BaseActivity;
import com.hr.entity.personaltailor.ServiceTime;
import com.hr.httpmodel.personaltailor.ServiceTimeModel;
import com.hr.net.MyRestClient;
import com.hr.util.AppManager;
import com.hr.util.Helper;
import com.hr.util.JsonUtils;
import com.hr.util.Myshared;
import com.hr.util.UtilsDebug;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalmevex.zibo.R;

import java.util.List;

import org.json.JSONObject;

/**
 * 预约服务-下订单选择服务时间（预约）
 */
public class PlaceAnOrderActivity1 extends BaseActivity implements
		View.OnClickListener,RadioGroup.OnCheckedChangeListener {

	protected String TAG="PlaceAnOrderActivity1";

	private ImageView back;

	private RadioGroup rgBar;

	private GridView gridview;
	private ServiceTimeModel serviceTimeModel;
	private RadioButton rbStart;
	private RadioButton rbFj;
	private RadioButton rbRm;
	private RadioButton rbAll;
	private DHotelApplication application;
	/**
	 * Index, 0 to 3, of the value list shown in the grid; item clicks read from the same list, so
	 * it must be updated whenever the grid adapter is replaced.
	 */
	private int flagPosition = 0;
	private ImageView ivThree;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_place_order1);
		AppManager.getAppManager().addActivity(this);
		application = (DHotelApplication) getApplicationContext();
		initView();
		if(application.ordeSubmit.getOrderType()==0){
			ivThree.setVisibility(View.VISIBLE);
		}else{
			ivThree.setVisibility(View.GONE);
		}
		getServerTime();
		
	}

	/**
	 * Posts the industry id and token; the response handler reuses one Message, setting what to
	 * 1000 when the decoded code is 0 and to 5 on any other code or failure, and sends it to
	 * mHandler, which acts only on 1000.
	 */
	public void getServerTime() {
		final Message msg = new Message();
		msg.what = 1;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;
		} else {

			// 设置请求参数
			RequestParams params = new RequestParams();
			params.put("industryId", application.industryid + "");
			params.put("token", Myshared.getToken());

			MyRestClient.post("personaltailor/orderAvailableServiceTime", params,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(JSONObject response) {

							UtilsDebug.Log("CarWashActivity",
									response.toString());

							// serviceTimeModel is written here and read by the handler, the grid
							// click and the tab listener; the click and tab paths do nothing until
							// it and its data are set.
							serviceTimeModel = JsonUtils.deserializeAsObject(
									response.toString(), ServiceTimeModel.class);
							UtilsDebug.Log(TAG,
									serviceTimeModel.toString());
							if (serviceTimeModel.code==0) {
								msg.what = 1000;
							} else {
								msg.what = 5;
							}

							mHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable error, String content) {
							msg.what = 5;
							mHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable e,
								JSONObject errorResponse) {
							msg.what = 5;
							mHandler.sendMessage(msg);
							super.onFailure(e, errorResponse);
						};
					});
		}
	}

	@Override
	public void initView() {
		super.initView();
		initTitle();

		rgBar = (RadioGroup) findViewById(R.id.rg_bar);
		ivThree=(ImageView) findViewById(R.id.iv_three);
		rbStart=(RadioButton) findViewById(R.id.rb_start);
		rbFj=(RadioButton) findViewById(R.id.rb_fj);
		rbRm=(RadioButton) findViewById(R.id.rb_rm);
		rbAll=(RadioButton) findViewById(R.id.rb_all);
		gridview=(GridView) findViewById(R.id.gridview);
		rgBar.setOnCheckedChangeListener(this);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(serviceTimeModel!=null){
					if(serviceTimeModel.data!=null){
						// Example: with the third tab checked flagPosition is 2, so a tap on the
						// sixth cell reads values.get(2).get(5).
						ServiceTime model=serviceTimeModel.data.getValues().get(flagPosition).get(position);
						// The time is stored before the status check, so a tap on a taken slot
						// still replaces the stored time but opens no next screen.
						application.ordeSubmit.setTime(model.getServiceTime());
						// only free time slots continue to the next step
						if(model.getStatus()==0){
							if(application.ordeSubmit.getOrderType()==1){
								Intent intent = new Intent(PlaceAnOrderActivity1.this,
										OrderSubmitActivity.class);
								startActivity(intent);
							}
							else{
								Intent intent = new Intent(PlaceAnOrderActivity1.this,
										PlaceAnOrderActivity2.class);
								startActivity(intent);
							}
						}
					}
				}
			}
		});
	}

	private void initTitle() {

		back = (ImageView) findViewById(R.id.gohome_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		TextView text = (TextView) this.findViewById(R.id.title_name);
		text.setText("下单");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gohome_btn:
			finish();
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Tab changes made before the data arrives are ignored here; the handler calls this method
		// again after loading, so the checked tab's list is shown then.
		if (serviceTimeModel == null || serviceTimeModel.data == null) {
			return;
		}
		// Each button selects the list at the same index as its label in the keys; when no button
		// is checked none of the cases match and the grid keeps its current adapter.
		switch (group.getCheckedRadioButtonId()) {
		case R.id.rb_start:
			flagPosition=0;
			gridview.setAdapter(new TimeAdapter(serviceTimeModel.data.getValues().get(0)));
			break;
		case R.id.rb_fj:
			flagPosition=1;
			gridview.setAdapter(new TimeAdapter(serviceTimeModel.data.getValues().get(1)));
			break;
		case R.id.rb_rm:
			flagPosition=2;
			gridview.setAdapter(new TimeAdapter(serviceTimeModel.data.getValues().get(2)));
			break;
		case R.id.rb_all:
			flagPosition=3;
			gridview.setAdapter(new TimeAdapter(serviceTimeModel.data.getValues().get(3)));
			break;
		}
	}
	

	/**
	 * Created with the no-argument constructor while the activity is constructed, so it handles
	 * messages on the main thread's looper, where changing views is allowed.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 1000:
				// Relies on the response holding at least four keys and four value lists, one for
				// each tab; fewer would throw here.
				rbStart.setText(serviceTimeModel.data.getKeys().get(0));
				rbFj.setText(serviceTimeModel.data.getKeys().get(1));
				rbRm.setText(serviceTimeModel.data.getKeys().get(2));
				rbAll.setText(serviceTimeModel.data.getKeys().get(3));
				// Shows the first list, which agrees with flagPosition because it cannot have
				// changed before loading, then the list of any tab checked meanwhile.
				gridview.setAdapter(new TimeAdapter(serviceTimeModel.data.getValues().get(0)));
				onCheckedChanged(rgBar, rgBar.getCheckedRadioButtonId());
				break;

			default:
				break;
			}

		}

	};
	
	class TimeAdapter extends BaseAdapter{
		private List<ServiceTime> list;
		
		
		public TimeAdapter(List<ServiceTime> list) {
			super();
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public ServiceTime getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ServiceTime model=getItem(position);
			// A new TextView is built for every row and convertView is ignored, so rows are not
			// recycled.
			TextView tv=new TextView(PlaceAnOrderActivity1.this);
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(0, 10, 0, 10);
			// Status 0 marks a free slot, the same test the grid click uses before moving on; any
			// other status gets the muted colour and background.
			if(model.getStatus()==0){
				tv.setTextColor(getResources().getColor(R.color.white));
				tv.setBackgroundResource(R.drawable.order_checkyes_bg);
			}else{
				tv.setTextColor(getResources().getColor(R.color.location_texttime));
				tv.setBackgroundResource(R.drawable.order_checkno_bg);
			}
			tv.setText(model.getShowServiceTimeBegin());
			return tv;
		}
		
	}

}
