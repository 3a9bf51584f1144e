/*
 * Lets the user enter a contact name, mobile number, detailed address and a service address, where
 * the service address must be picked from a city POI search whose results fill the list below the
 * field. Typing in the service-address field drops any earlier pick, restarts the search at page
 * zero and redraws the list as results arrive. Tapping a result stores it in poitInfo, which
 * check() requires before saving. An Address passed under UPDATE_ADDRESS prefills the form and
 * makes saving post to u_updateAddress, otherwise to u_addAddress. A reply with code "0" reaches
 * mHandler as message 1000, which returns the entered values to the caller and closes the screen.
 */
package com.hr.activity.personal.nailart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.hr.adapter.ParkPlaceListAdapter;
import com.hr.base.BaseActivity;
import com.hr.entity.personaltailor.Address;
import com.hr.net.MyRestClient;
import com.hr.util.AppManager;
import com.hr.util.Helper;
import com.hr.util.Myshared;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalmevex.zibo.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * Serves as its own click listener for the back and save buttons and its own item listener for the
 * result list.
 */
public class AddAddressActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private ImageView back;
	private TextView titleName;
	private TextView save;
	private ListView listview;

	private EditText adr;
	private EditText username;
	private EditText tel;
	private EditText server_adr;

	private Context mContext;

	/**
	 * Intent extra key for an Address to edit; its presence switches the screen from adding to
	 * updating.
	 */
	public static final String UPDATE_ADDRESS = "updateAddress";
	/**
	 * The Address being edited, or null when adding; onClick uses it to choose between the two
	 * requests.
	 */
	private Address address2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addaddress);
		AppManager.getAppManager().addActivity(this);
		mContext = this;
		// Must run before the prefill below, because it looks up the fields written there and
		// registers the service-address watcher.
		initView();
		
		address2 = (Address) getIntent().getSerializableExtra(
				UPDATE_ADDRESS);
		if (address2 != null) {
			username.setText(address2.getRealname());
			username.setSelection(address2.getRealname().length());
			tel.setText(address2.getMobile());
			adr.setText(address2.getAddress());
			server_adr.setText(address2.getServerAddress());
			titleName.setText("修改地址");
			
			// Built after the setText calls because the watcher nulls poitInfo when server_adr
			// changes; mPoiSearch is still null at that point, so the watcher's search step does
			// nothing for the prefill.
			poitInfo = new PoiInfo();
			poitInfo.address = address2.getServerAddress();
			// Coordinates are kept only when both strings are non-blank; otherwise location stays
			// null and updateAddress resends the stored lon and lat.
			if (StringUtils.isNotBlank(address2.getLon()) && StringUtils.isNotBlank(address2.getLat())) {
				poitInfo.location = new LatLng(Double.parseDouble(address2.getLat()),  Double.parseDouble(address2.getLon()));
			}
		}
		// Runs after the prefill, so the prefilled text starts no search.
		initPoi();
	}
	
	/**
	 * Called in onCreate and again by the watcher after the previous client is destroyed.
	 */
	private void initPoi() {
		// 初始化搜索模块，注册事件监听
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
	}

	@Override
	public void initView() {
		super.initView();
		initTitle();
		username = (EditText) findViewById(R.id.username);
		tel = (EditText) findViewById(R.id.tel);
		adr = (EditText) findViewById(R.id.adr);
		server_adr=(EditText) findViewById(R.id.server_adr);
		listview=(ListView) findViewById(R.id.listview);
		
		server_adr.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Set by onItemClick while it writes the picked address, so a pick is not treated
				// as new typing.
				if (ignoreTextChange) {
					return;
				}
				// Any edit invalidates the earlier pick, so check() refuses to save until a result
				// is tapped again.
				poitInfo = null;
				// Emptying the field only drops the pick; the old results stay listed.
				if(s.length()>0)
				{
					// Example: typing "b" after "a" empties the list, redraws it, resets to page 0
					// and searches for "ab".
					poList.clear();
					load_Index = 0;
					setValue();
					// A fresh search object drops the results still due for the older keyword.
					if (mPoiSearch != null) {
						mPoiSearch.destroy();
						initPoi();
					}
					searchButtonProcess();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		listview.setOnItemClickListener(this);
	}

	private void initTitle() {
		back = (ImageView) findViewById(R.id.gohome_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		titleName = (TextView) findViewById(R.id.title_name);
		titleName.setText("添加地址");
		save = (TextView) findViewById(R.id.sure);
		save.setVisibility(View.VISIBLE);
		save.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gohome_btn:
			this.finish();
			break;
		case R.id.sure:
			if (check()) {
				if(address2==null)
					addAddress();
				else 
					updateAddress();
			}
			break;
		}
	}
	
	/**
	 * 修改地址
	 */
	
    private void updateAddress() {
        // msg is shared with the callbacks below, which set what to 1000 on a code "0" reply and 5
        // on anything else; with no connection no request is made.
        final Message msg = new Message();
        msg.what = 1;
        
        if (!Helper.checkConnection(getApplicationContext())) {
            msg.what = 0;
        } else {
            RequestParams params = new RequestParams();
            params.put("userid", Myshared.getString("userid", "0"));
            params.put("id", address2.getId() + "");
            params.put("mobile", tel.getText().toString());
            params.put("address", adr.getText().toString());
            params.put("realname", username.getText().toString());
            // A fresh pick with coordinates wins; otherwise the location and coordinates stored on
            // the edited Address are sent back unchanged.
            if (poitInfo != null && poitInfo.location != null) {
            	params.put("location", poitInfo.address);
            	params.put("longitude", poitInfo.location.longitude+"");
    			params.put("latitude", poitInfo.location.latitude+"");
            } else {
            	params.put("location", address2.getServerAddress());
            	params.put("longitude", address2.getLon());
    			params.put("latitude", address2.getLat());
            }

            MyRestClient.post("u_updateAddress", params, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(JSONObject json) {
                            UtilsDebug.Log("BindBankCardActivity",
                                    json.toString());
                            // Only code "0" counts as success; mHandler acts on 1000 alone, so 5
                            // leaves the screen open.
                            if (json.optString("code").equals("0")) {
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
                        }
                    });
        }
    }
    
	/**
	 * Checks the fields in order and toasts only the first failure: name non-empty, mobile
	 * accepted by Utils.isMobileNO, detail address non-empty, then service text plus a pick.
	 * Example: valid name and phone with a blank detail address returns false after the
	 * detail-address toast.
	 */
	private boolean check() {
		if (username.getText().toString().length() > 0) {
			if (tel.getText().toString().length() > 0
					&& Utils.isMobileNO(tel.getText().toString())) {
				if (Utils.isMobileNO(tel.getText().toString())) {
					if (adr.getText().toString().length() > 0) {
						// poitInfo is non-null only after a list tap or an unchanged edit-mode
						// prefill, so typed text alone does not pass.
						if(server_adr.getText().toString().length()>0&&poitInfo!=null)
							return true;
						else
							Utils.ShowToast(mContext, "请输入服务地址！");
					} else {
						Utils.ShowToast(mContext, "请输入详细地址！");
					}
				} else {
					Utils.ShowToast(mContext, "请输入正确手机号格式！");
				}
			} else {
				Utils.ShowToast(mContext, "请输入正确的服务电话！");
			}
		} else {
			Utils.ShowToast(mContext, "请输入用户名！");
		}
		return false;
	}

    /**
     * Same flow as updateAddress without the id; location fields are sent only when a result has
     * been picked.
     */
    public void addAddress() {
        final Message msg = new Message();
        msg.what = 1;
        
        if (!Helper.checkConnection(getApplicationContext())) {
            msg.what = 0;
        } else {
            RequestParams params = new RequestParams();
            params.put("userid", Myshared.getString("userid", "0"));
            params.put("mobile", tel.getText().toString());
            params.put("address", adr.getText().toString());
            params.put("realname", username.getText().toString());
            if (poitInfo != null) {
	            params.put("location", poitInfo.address);
				params.put("longitude", poitInfo.location.longitude+"");
				params.put("latitude", poitInfo.location.latitude+"");
            }

            MyRestClient.post("u_addAddress", params, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(JSONObject json) {
                            UtilsDebug.Log("BindBankCardActivity",
                                    json.toString());
                            if (json.optString("code").equals("0")) {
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
                        }
                    });
        }
    }

	/**
	 * On success the screen returns result code 200 with the saved Address under "data" to its
	 * caller and closes.
	 */
	Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
        	switch (msg.what) {
			// The result is built from the form's current text, not from the server reply.
			case 1000:
				Address saved = new Address();
				saved.setRealname(username.getText().toString());
				saved.setMobile(tel.getText().toString());
				saved.setAddress(adr.getText().toString());
				saved.setServerAddress(poitInfo.address);
				// lon and lat are set only when the pick has a location.
				if (poitInfo.location != null) {
					saved.setLon(poitInfo.location.longitude + "");
					saved.setLat(poitInfo.location.latitude + "");
				}
				setResult(200, new Intent().putExtra("data", saved));
				finish();
				break;
			default:
				break;
			}
        };
    };

    /**
     * Null until initPoi runs in onCreate; searchButtonProcess does nothing while it is null.
     */
    private PoiSearch mPoiSearch;
    /**
     * The adapter displays this list itself, so changes here show after setValue.
     */
    protected List<PoiInfo> poList=new ArrayList<PoiInfo>();
    OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
        public void onGetPoiResult(PoiResult result) {
            // 获取Place搜索结果
            if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                // Not-found and ambiguous results still call setValue, so the list redraws with
                // whatever it already holds.
                Toast.makeText(AddAddressActivity.this, "未找到结果", Toast.LENGTH_LONG).show();
                setValue();
                return;
            }
            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            	// Appended rather than replaced, so goToNextPage adds each page beneath the
            	// earlier ones.
            	poList.addAll(result.getAllPoi());
            	setValue();
            } else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
                // 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
                String strInfo = "在";
                // The toast names each suggested city, each followed by a comma.
                List<CityInfo> cList = result.getSuggestCityList();
                for(CityInfo cityInfo:cList){
                	strInfo += cityInfo.city;
                	strInfo += ",";
                }
                strInfo += "找到结果";
                Toast.makeText(AddAddressActivity.this, strInfo, Toast.LENGTH_LONG).show();
                setValue();
                return;
            }
        }

        // Toasts the place's name and address, or a not-found message on any error.
        public void onGetPoiDetailResult(PoiDetailResult result) {
            //获取Place详情页检索结果
            if (result.error != SearchResult.ERRORNO.NO_ERROR) {
                Toast.makeText(AddAddressActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT)
                        .show();
            } else {
                Toast.makeText(AddAddressActivity.this, result.getName() + ": " + result.getAddress(), Toast.LENGTH_SHORT)
                        .show();
            }
        }
    };
    
    /**
     * Searches the city stored under "changecity" (empty when unset) for the whole field text, at
     * page load_Index.
     */
    public void searchButtonProcess() {
        if (mPoiSearch == null) {
            return;
        }
        mPoiSearch.searchInCity(new PoiCitySearchOption()
        .city(Myshared.getString("changecity", ""))
        .keyword(server_adr.getText().toString())
        .pageNum(load_Index));
    }

    /**
     * Zero-based page index. It is reset to the first page whenever a new keyword is typed.
     */
    private int load_Index = 0;

    /**
     * Its View parameter fits the click-handler signature; results of the next page are appended
     * by poiListener.
     */
    public void goToNextPage(View v){
        load_Index++;
        searchButtonProcess();
    }

    @Override
    protected void onDestroy() {
    	mPoiSearch.destroy();
        super.onDestroy();
    }

	@Override
	public void setValue() {
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}else{
			adapter=new ParkPlaceListAdapter(this, poList);
			listview.setAdapter(adapter);
		}
	}
	private ParkPlaceListAdapter adapter;
	private PoiInfo poitInfo;
	private boolean ignoreTextChange;
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped result becomes the pick that check() and both save requests use.
		poitInfo = (PoiInfo) adapter.getItem(position);
		// The watcher ignores this setText, so the list and the selection stay as they are.
		ignoreTextChange = true;
		server_adr.setText(poitInfo.address);
		ignoreTextChange = false;
		adapter.setSelectPosition(position);
	}
	
}
