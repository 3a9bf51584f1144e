/*
 * Lists the user's saved addresses and lets the caller pick one, or lets the user add, edit and
 * delete them. getAddress posts the user id to u_findAddressList and deleteAddress posts one id to
 * u_deleteAddress; both send their outcome to mHandler, which builds the adapter after a fetch or
 * removes a row after a delete, then updates the loading and no-data layouts. A tap returns the
 * chosen address with result code 200, unless NO_SELECT_ADDRESS is set. A long press offers edit
 * or delete, and adding or editing opens AddAddressActivity with request code 200; a result code
 * of 200 from it reloads the list.
 */
package com.hr.activity.personal.nailart;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hr.adapter.SelectAddressAdapter;
import com.hr.base.BaseActivity;
import com.hr.entity.personaltailor.Address;
import com.hr.net.MyRestClient;
import com.hr.util.Helper;
import com.hr.util.Myshared;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.hr.widgets.XListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalmevex.zibo.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 地址选择
 */
public class SelectAddressActivity extends BaseActivity implements View.OnClickListener{
	private ImageView back;
	private TextView titleName;
    private XListView lvIncome;
    /** 送入标识。不送状态默认可选 **/
    public final static String NO_SELECT_ADDRESS ="no_select_address";
	private SelectAddressAdapter selectAddressAdapter;
	private LinearLayout noDataLayout; // 没有数据时候显示
    private TextView textView1;    //无数据提示
    private LinearLayout themeLoadingLayout;
    /**
     * Rebuilt on each successful fetch and handed to a new adapter in mHandler.
     */
    private ArrayList<Address> address;
    private ImageView leftQuickmarkBtn;
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income);
        initTitle();
        lvIncome = (XListView) findViewById(R.id.lv_income);
        noDataLayout = (LinearLayout) findViewById(R.id.no_data);
        textView1=(TextView)findViewById(R.id.textView1);
        textView1.setText("暂无地址");
        themeLoadingLayout=(LinearLayout)findViewById(R.id.theme_loading_layout);
        // Pull-to-load and pull-to-refresh are off; the list reloads only through getAddress,
        // called from onCreate and onActivityResult.
        lvIncome.setPullLoadEnable(false);
        lvIncome.setPullRefreshEnable(false);
        
        getAddress();
        lvIncome.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if(getIntent().getBooleanExtra(NO_SELECT_ADDRESS, false)){
					Utils.ShowToast(SelectAddressActivity.this, "长按可修改删除");
				}else{
					if (selectAddressAdapter!=null) {
						// The code treats list position 0 as a non-address row, so arg2 - 1 is the
						// adapter index: tapping position 3 selects the address at index 2.
						selectAddressAdapter.flagPosition = arg2-1;
						selectAddressAdapter.notifyDataSetChanged();
						
						Address item = selectAddressAdapter.getItem(arg2 - 1);
						Intent intent =new Intent();
						intent.putExtra("data",item);
						intent.putExtra("flagposition",arg2 - 1);
						// The caller receives result code 200 with the address under "data" and
						// its index under "flagposition".
						setResult(200, intent);
						finish();
					}
				}
				
			}
		});
        lvIncome.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
        	
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					final int arg2, long arg3) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						SelectAddressActivity.this);
				builder.setTitle("请选择");
				Address item = null;
				if (selectAddressAdapter!=null) {
					item = selectAddressAdapter.getItem(arg2-1);
				}
				// Copied to a final local so the dialog callback can read it.
				final Address select=item;
				builder.setItems(new String[]{"修改","删除"}, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						switch (arg1) {
						case 0:
							Intent intent=new Intent(SelectAddressActivity.this, AddAddressActivity.class);
							intent.putExtra("updateAddress", select);
							// Request 200; if the edit screen returns result 200, onActivityResult
							// reloads the whole list.
							startActivityForResult(intent,200);
							break;
						case 1:
							// The adapter index is passed along so the handler can remove that row
							// once the server confirms.
							deleteAddress(select.getId(),arg2-1);
							break;
						default:
							break;
						}
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {

					}
				});
				builder.show();
				return true;
			}
		});
       
    }
	/**
	 * 
	 *@methods 描述: 顶部TITle
	 */
	private void initTitle() {
		back = (ImageView) findViewById(R.id.gohome_btn);
		leftQuickmarkBtn= (ImageView) this.findViewById(R.id.left_quickmark_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		leftQuickmarkBtn.setOnClickListener(this);
		titleName = (TextView) findViewById(R.id.title_name);
		titleName.setText("选择地址");
		leftQuickmarkBtn.setVisibility(View.VISIBLE);
		leftQuickmarkBtn.setImageResource(R.drawable.fbhd_btn);
		
	}
	/**
	 * 
	 *@methods 描述: 获取地址列表
	 */
	public void getAddress() {
		// Hides the no-data layout and shows the loading layout before every fetch, including
		// reloads.
		noDataLayout.setVisibility(View.GONE);
		themeLoadingLayout.setVisibility(View.VISIBLE);
		final Message msg = new Message();
		msg.what = 1;

		// 检测网络状态
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;
			mHandler.sendMessage(msg);
		} else {
			RequestParams params = new RequestParams();
			// The user id comes from shared preferences, defaulting to the string "0".
			params.put("userid", Myshared.getString("userid", "0"));
			MyRestClient.post("u_findAddressList", params,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(JSONObject ob1) {
							UtilsDebug.Log("BindBankCardActivity", ob1.toString());
							// arg1 0 marks a fetch, telling mHandler to build a new adapter;
							// deleteAddress sets arg1 to 1.
							msg.arg1=0;
							// The code is compared as the string "0"; each data element maps to an
							// Address, with location stored as serverAddress and longitude and
							// latitude as lon and lat.
							if (ob1.optString("code").equals("0")) {
								msg.what = 1000;
								JSONArray optJSONArray = ob1.optJSONArray("data");
								address = new ArrayList<Address>();
								for (int i = 0; i <optJSONArray.length(); i++) {
									JSONObject jsonObject = optJSONArray.optJSONObject(i);
									Address add=new Address();
									add.setId(jsonObject.optInt("id"));
									add.setAddress(jsonObject.optString("address"));
									add.setMobile(jsonObject.optString("mobile"));
									add.setRealname(jsonObject.optString("realname"));
									add.setServerAddress(jsonObject.optString("location"));
									add.setLon(jsonObject.optString("longitude"));
									add.setLat(jsonObject.optString("latitude"));
									address.add(add);
								}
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
						public void onFailure(Throwable error,JSONObject errorResponse) {
							msg.what = 5;
							mHandler.sendMessage(msg);
							super.onFailure(error, errorResponse);
						}

					});
		}

	}
	/**
	 * 
	 *@methods 描述: 删除地址
	 */
	public void deleteAddress(int id,final int position){
		final Message msg = new Message();
		msg.what = 1;

		// 检测网络状态
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;
		} else {
			RequestParams params = new RequestParams();
			params.put("userid", Myshared.getString("userid", "0"));
			// One address id is sent as a string under the key "ids".
			params.put("ids", id+"");
			MyRestClient.post("u_deleteAddress", params,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(JSONObject ob1) {
							UtilsDebug.Log("BindBankCardActivity", ob1.toString());
							msg.arg1=1;
							if (ob1.optString("code").equals("0")) {
								msg.what = 1000;
								// arg2 carries the adapter index of the deleted row to mHandler.
								msg.arg2=position;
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
						public void onFailure(Throwable error,JSONObject errorResponse) {
							msg.what = 5;
							mHandler.sendMessage(msg);
							super.onFailure(error, errorResponse);
						}

					});
		}
	}
	
	@Override
	public void onClick(View arg0) {
		 switch (arg0.getId()) {  
         case R.id.gohome_btn:  
        	finish();
             break;          
         // Opens the add screen with request 200; a result code of 200 reloads the list.
         case R.id.left_quickmark_btn:	//新增地址
				Intent intent= new Intent(this,AddAddressActivity.class);
				startActivityForResult(intent,200);
			break;
		default:
			break;
		}  
		
	}
	 /**
	  * 刷新UI
	  */
    Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:// 获取或删除地址成功
				if (msg.arg1==0) {
					selectAddressAdapter = new SelectAddressAdapter(SelectAddressActivity.this,
							   getIntent().getBooleanExtra(NO_SELECT_ADDRESS, false));
					   selectAddressAdapter.flagPosition = getIntent().getIntExtra("flagPosition", -1);
					   selectAddressAdapter.setAddress(address);
					   lvIncome.setAdapter(selectAddressAdapter);
				}else{
					selectAddressAdapter.getAddress().remove(msg.arg2);
					selectAddressAdapter.notifyDataSetChanged();
				}
				themeLoadingLayout.setVisibility(View.GONE);
				if(selectAddressAdapter.getCount()==0){
					noDataLayout.setVisibility(View.VISIBLE);
				}
				break;
			case 0:
			case 5:
				themeLoadingLayout.setVisibility(View.GONE);
				// A failure shows the no-data layout only when no addresses are listed, so a
				// failed delete keeps the current list visible.
				if(selectAddressAdapter==null||selectAddressAdapter.getCount()==0){
					noDataLayout.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;

			}

		};
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code of 200 reloads the list, whatever the request code.
		if (resultCode==200) {//刷新数据
			getAddress();
		}
	}
	
	
}
