/*
 * Lets the user enter or pick a car's type, plate prefix, plate number and color, then returns
 * them to the caller and stores new cars in a local FinalDb database. On create it loads the saved
 * cars and looks for a cached brand/model list stored under the key car_type. With no cache it
 * downloads the list; otherwise it posts message 1000 so setValue parses the cached JSON. Three
 * bottom popups share one SelectPicPopupWindow class, which picks its layout from choosetype, so
 * onClick must set choosetype before building the window. Picking a saved car from the list
 * refills every field, and a long press offers to delete it.
 */
package com.hr.activity.personal.washcar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.hr.adapter.CarAdapter;
import com.hr.adapter.CarTypeAdapter;
import com.hr.base.BaseActivity;
import com.hr.entity.CarInfo;
import com.hr.entity.DataBase;
import com.hr.entity.personaltailor.CarsBrand;
import com.hr.entity.personaltailor.CarsModel;
import com.hr.httpmodel.CarBrandHttpModel;
import com.hr.net.MyRestClient;
import com.hr.util.Helper;
import com.hr.util.JsonUtils;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalmevex.zibo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.json.JSONObject;

/**
 * 编辑车辆信息
 */
public class EditCarInfoActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener {
	protected Object CarsModel;
	private TextView titlename, list_type_text;
	private TextView tv_color;
	private TextView simple;

	/**
	 * One local database holds two things: the saved CarInfo rows and the cached brand JSON, kept
	 * in DataBase rows.
	 */
	private FinalDb finaldb;

	public ListView listView;
	public ListView carTypeListView;
	private TextView overlay; // 对话框首字母TextView
	private MyLetterListView letterListView;
	private Handler handler;
	private OverlayThread overlayThread; // 显示首字母对话框
	/**
	 * Loaded once in onCreate. The saved-car adapter, the delete dialog and the duplicate check
	 * all read this list, so their position arguments index it directly.
	 */
	private ArrayList<CarInfo> savedCars;
	private CarAdapter carAdapter;
	private SelectPicPopupWindow menuWindow; // 自定义弹出框
	private CarTypeAdapter cartypeAdapter;

	// 字母栏数据
	private String[] sections;
	// 首字母对应的列表位置
	private HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();
	/**
	 * Brands, each with its model list, replaced in setValue from brandHttpModel.data. The brand
	 * popup's adapter is built from whatever list this field holds when the popup opens.
	 */
	ArrayList<CarsBrand> carList = new ArrayList<CarsBrand>();
	ArrayList<String> colorList = new ArrayList<String>();
	private LinearLayout car_layout, carlist_layout;
	public CarBrandAdapter adapter;
	/**
	 * Rows whose key is car_type; onCreate fills this, and setValue deserializes the first row's
	 * data when the cache is used.
	 */
	ArrayList<DataBase> dbList = new ArrayList<DataBase>();
    /**
     * True when onCreate found a cached car_type row. setValue then parses that cache and does not
     * store a new row.
     */
    private boolean issave;
	/**
	 * 弹框类型：1 颜色，2 车型，3 所属地
	 */
	private int choosetype = 0;

	private EditText editText1;
	public TextView cancle;
	private TextView edt_cartype;
	private ImageView back;
	private LinearLayout loading;
	public String TAG = "EditCarInfoActivity";
	protected CarBrandHttpModel brandHttpModel;
	/**
	 * Raw download response, kept so setValue can store it as the car_type cache row.
	 */
	protected JSONObject jsonob;
	private Animation leftout, leftin, rightout, rightin;

	/**
	 * Closes whichever popup is current when a view using this listener is clicked.
	 */
	private OnClickListener itemsOnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			menuWindow.dismiss();
			v.getId();
		}
	};

	/**
	 * Created during construction on the main thread, so handleMessage and the view changes it
	 * makes run there, including messages sent from the HTTP callbacks.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 1000 means brand data is ready, from the network or the cache. 0 (no connection)
			// and 5 (failure) only hide the loading view.
			case 1000:
				setValue();
				loading.setVisibility(View.GONE);
				break;
			case 0:
			case 5:
				loading.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_car_info);
		initView();
		initAnim();
		// The database must be open before the two queries below, because both the saved cars and
		// the cache come from it.
		finaldb = FinalDb.create(this, "afinal.db");
		savedCars = (ArrayList<CarInfo>) finaldb.findAll(CarInfo.class);

		this.dbList = (ArrayList<DataBase>) finaldb.findAllByWhere(
				DataBase.class, " key=\"car_type\"");
		// 如果没查到，则表示未缓存成功 所以要清除干净数据库，然后重新下载
		if (dbList.size() <= 0) {
            issave=false;
			finaldb.deleteByWhere(DataBase.class, " key=\"car_type\"");
			getCarTypeList();
		} else {
            issave=true;
			// The message goes through the handler rather than calling setValue directly, so
			// parsing runs after onCreate returns and every view from initView exists.
			Message msg = new Message();
			msg.what = 1000;
			mHandler.sendMessage(msg);
		}
	}

	private void initAnim() {
		leftout = AnimationUtils.loadAnimation(this, R.anim.slide_left_out);
		leftin = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
		rightout = AnimationUtils.loadAnimation(this, R.anim.slide_right_out);
		rightin = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
	}

	/**
	 * 初始化控件
	 */
	@Override
	public void initView() {
		initTitle();
		loading = (LinearLayout) findViewById(R.id.theme_loading_layout);

		editText1 = (EditText) findViewById(R.id.editText1);
		listView = (ListView) findViewById(R.id.listView);
		// Forces plate numbers to upper case as they are typed: entering "a1b" leaves "A1B" in the
		// field.
		editText1.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// setText would fire this watcher again and recurse without end, so the watcher is
				// removed first and added back afterwards.
				editText1.removeTextChangedListener(this);
				editText1.setText(s.toString().toUpperCase());
				// setText puts the cursor at the start, so it is moved back to the end to let
				// typing continue in order.
				editText1.setSelection(s.toString().length());
				editText1.addTextChangedListener(this);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		simple = (TextView) findViewById(R.id.simple);
		simple.setOnClickListener(this);

		edt_cartype = (TextView) findViewById(R.id.edt_cartype);
		tv_color = (TextView) findViewById(R.id.tv_color);
		chooseCarType = (LinearLayout) findViewById(R.id.choose_car_type);
		chooseCarType.setOnClickListener(this);

		chooseCarColor = (LinearLayout) findViewById(R.id.choose_car_color);
		chooseCarColor.setOnClickListener(this);

		alphaIndexer = new HashMap<String, Integer>();
		handler = new Handler();
		overlayThread = new OverlayThread();
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(final AdapterView<?> parent,
					final View view, final int position, final long id) {
				DeleteDialog(position);
				// Returning false leaves the long press unconsumed, so the same touch may also be
				// delivered as an item click.
				return false;
			}

		});

		super.initView();
	}

	/**
	 * Asks before deleting the saved car at position in savedCars; cancelling changes nothing.
	 */
	private void DeleteDialog(final int position) {
		Builder builder = new AlertDialog.Builder(EditCarInfoActivity.this);
		builder.setMessage("确定删除？");
		builder.setTitle("提示");

		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog,
							final int which) {
						// 转义双引号，避免车牌号破坏查询条件
						finaldb.deleteByWhere(CarInfo.class, "carNumber=\""
								+ String.valueOf(savedCars.get(position).getCarnumber())
										.replace("\"", "\"\"") + "\"");
						// The database row goes first, then the list entry. position must still
						// index savedCars at that point.
						savedCars.remove(position);
						carAdapter.notifyDataSetChanged();
					}
				});

		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog,
							final int which) {

					}
				});

		builder.create().show();
	}

	private LinearLayout chooseCarType;

	private LinearLayout chooseCarColor;

	private void initTitle() {
		titlename = (TextView) findViewById(R.id.title_name);
		titlename.setText("车俩信息");
		back = (ImageView) findViewById(R.id.gohome_btn);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		list_type_text = (TextView) findViewById(R.id.list_type_text);
		list_type_text.setVisibility(View.VISIBLE);
		list_type_text.setText("确定");
		// The confirm button validates first. Only then are the result set, the car stored if it
		// is new, and the screen closed.
		list_type_text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkData()) {
					Intent intent = new Intent();
					intent.putExtra("carType", edt_cartype.getText().toString());
					// The caller gets the full plate, prefix plus number, e.g. "京" and "A12345"
					// give "京A12345"; the database keeps the two parts in separate fields.
					intent.putExtra("carNumber", simple.getText().toString()
							+ editText1.getText().toString());
					intent.putExtra("carColor", tv_color.getText().toString());
					// Result code 300 is what the caller receives in onActivityResult together
					// with these three extras.
					setResult(300, intent);
					saveUserCarData(); // 存储车俩信息
					finish();
				}
			}
		});

	}

	// 存储车俩信息
	protected void saveUserCarData() {
		// Does nothing when a saved car already has the same full plate, so confirming an existing
		// car adds no duplicate row.
		if (!ishave()) {
			final CarInfo car = new CarInfo(); // 存数据库
			car.setCarType(edt_cartype.getText().toString());

			// The plate prefix is stored as caraddress, which ishave and setCarValueFirst read
			// back as the prefix.
			car.setCaraddress(simple.getText().toString());

			car.setCarnumber(editText1.getText().toString());
			car.setCarColor(tv_color.getText().toString());
			if (finaldb != null) {
				finaldb.save(car);
			}

		}
	}

	/**
	 * Checks whether the entered plate is already saved by comparing prefix plus number with each
	 * saved car's caraddress plus carnumber; rows without a number are skipped.
	 */
	private boolean ishave() {
		for (int i = 0; i < savedCars.size(); i++) {
			if (savedCars.get(i).getCarnumber() == null) {
				continue;
			}
			// Example: a saved row with caraddress "京" and carnumber "A12345" matches the fields
			// "京" and "A12345" because both join to "京A12345".
			if ((savedCars.get(i).getCaraddress() + savedCars.get(i)
					.getCarnumber()).equals(simple.getText().toString()
					+ editText1.getText().toString())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 验证数据
	 */
	protected boolean checkData() {
		// Fields are checked in order (type, plate number, color), and only the first empty one
		// gets a toast. The plate prefix is not checked.
		if (edt_cartype.getText().toString().length() > 0) {
			if (editText1.getText().toString().length() > 0) {
				if (tv_color.getText().toString().length() > 0) {
					return true;
				} else {
					Utils.ShowToast(EditCarInfoActivity.this, "请填写车颜色！");
				}

			} else {
				Utils.ShowToast(EditCarInfoActivity.this, "请填写车牌号！");

			}
		} else {
			Utils.ShowToast(EditCarInfoActivity.this, "请选择车品牌型号！");

		}
		return false;

	}

	@Override
	public void onClick(View v) {

		// Each of the three pickers hides the keyboard, then opens a bottom popup anchored to the
		// view that was tapped.
		switch (v.getId()) {
		case R.id.simple: {
			// choosetype must be set before the SelectPicPopupWindow constructor runs, because the
			// constructor reads it to choose which layout to inflate.
			choosetype = 3;
			Utils.KeyBoardCancle(EditCarInfoActivity.this);
			menuWindow = new SelectPicPopupWindow(EditCarInfoActivity.this);
			menuWindow.showAtLocation(
					(View) EditCarInfoActivity.this.findViewById(R.id.simple),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
			break;
		case R.id.choose_car_type: {
			choosetype = 2;
			Utils.KeyBoardCancle(EditCarInfoActivity.this);
			menuWindow = new SelectPicPopupWindow(EditCarInfoActivity.this);
			menuWindow.showAtLocation(
					(View) EditCarInfoActivity.this
							.findViewById(R.id.choose_car_type),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
			break;
		case R.id.choose_car_color:
			choosetype = 1;
			Utils.KeyBoardCancle(EditCarInfoActivity.this);
			menuWindow = new SelectPicPopupWindow(EditCarInfoActivity.this);
			menuWindow.showAtLocation(
					(View) EditCarInfoActivity.this
							.findViewById(R.id.choose_car_color),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		}
	}

	/**
	 * 选择车型的布局操作
	 * 
	 * @param mMenuView
	 */
	public void initSelectCarView(View mMenuView) {
		cancle = (TextView) mMenuView.findViewById(R.id.cancle);
		cancle.setText("取消");
		intiCar(mMenuView);
		// This button has two roles. While it reads "取消" it closes the popup; after
		// BrandListOnItemClick renames it "返回", it goes back from the model list to the brand
		// list.
		cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cancle.getText().toString().equals("取消")) {
					if (menuWindow != null && menuWindow.isShowing()) {
						menuWindow.dismiss();
					}
				} else {
					carlist_layout.setVisibility(View.VISIBLE);
					car_layout.setVisibility(View.GONE);
					cancle.setText("取消");
					// Restores the cancel label, then calls setValue, which also refills the form
					// from the first saved car when there is one.
					setValue();
				}
			}
		});
	}

	/**
	 * 车行驶证所属地选择弹框
	 * 
	 * @param mMenuView
	 */
	public void initSelectBelongView(View mMenuView) {
		cancle = (TextView) mMenuView.findViewById(R.id.cancle);
		cancle.setText("取消");
		cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (menuWindow != null && menuWindow.isShowing()) {
					menuWindow.dismiss();
				}
			}
		});

		// Plate prefixes come from a string array resource and are shown in a grid; tapping one
		// puts it in simple and closes the popup.
		final String[] simpleprs = getResources().getStringArray(
				R.array.simpleprovince);

		GridView gridview = (GridView) mMenuView.findViewById(R.id.gridview);
		gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridview.setAdapter(new TextAdapter(simpleprs));
		gridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent,
					final View view, final int position, final long id) {
				simple.setText(simpleprs[position]);
				if (menuWindow != null && menuWindow.isShowing()) {
					menuWindow.dismiss();
				}
			}
		});

	}

	/**
	 * 颜色选择操作
	 * 
	 * @param mMenuView
	 */
	public void initSelectColorView(final View mMenuView) {
		cancle = (TextView) mMenuView.findViewById(R.id.cancle);
		cancle.setText("取消");
		cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (menuWindow != null && menuWindow.isShowing()) {
					menuWindow.dismiss();
				}
			}
		});

		// Color names come from a string array resource; tapping one sets tv_color and closes the
		// popup.
		final String[] colors = getResources().getStringArray(R.array.carcolors);

		ListView gridview = (ListView) mMenuView.findViewById(R.id.gridview);
		gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridview.setAdapter(new TextAdapter(colors));
		gridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(final AdapterView<?> parent,
					final View view, final int position, final long id) {
				tv_color.setText(colors[position]);
				if (menuWindow != null && menuWindow.isShowing()) {
					menuWindow.dismiss();
				}
			}
		});
	}

	/**
	 * 车辆品牌，车型
	 */
	private void intiCar(View mMenuView) {
		// listView is reassigned to the popup's brand list. From now on, letter jumps and
		// BrandListOnItemClick act on the popup, not on the saved-car list.
		listView = (ListView) mMenuView.findViewById(R.id.car_listview);
		// Holds the selected brand's models; it is filled by setCarTypeAdapter once a brand with
		// models is tapped.
		carTypeListView = (ListView) mMenuView.findViewById(R.id.car_type_list);

		letterListView = (MyLetterListView) mMenuView
				.findViewById(R.id.cityLetterListView);
		// Touching a letter on the index bar scrolls the brand list through alphaIndexer; see
		// LetterListViewListener.
		letterListView
				.setOnTouchingLetterChangedListener(new LetterListViewListener());
		// 初始化品牌列表
		adapter = new CarBrandAdapter(EditCarInfoActivity.this, carList);
		// The adapter is built now, from the current carList, so the popup shows the brands that
		// setValue loaded.
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new BrandListOnItemClick());

		overlay = (TextView) mMenuView.findViewById(R.id.overlay);
		carlist_layout = (LinearLayout) mMenuView
				.findViewById(R.id.carlist_layout);
		car_layout = (LinearLayout) mMenuView.findViewById(R.id.car_layout);
		// Every new car popup starts on the brand list with the model list hidden.
		car_layout.setVisibility(View.GONE);
		carlist_layout.setVisibility(View.VISIBLE);
		carTypeListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(final AdapterView<?> parent, final View view,
					final int position, final long id) {
				Utils.ShowToast(
						EditCarInfoActivity.this,
						((CarsModel) cartypeAdapter.getItem(position))
								.getModel());
				// Appends the model to the brand name that BrandListOnItemClick already wrote,
				// e.g. brand "X" and model "Y" give "X-Y".
				edt_cartype.setText(edt_cartype.getText().toString() + "-"
						+ ((CarsModel) cartypeAdapter.getItem(position)).getModel());
				if (menuWindow != null && menuWindow.isShowing()) {
					menuWindow.dismiss();
				}
			}
		});
	}

	/**
	 * 请求获取车型
	 * 
	 */
	public void getCarTypeList() {
		// One Message is shared by all outcomes. Its what starts at 1 and is overwritten before
		// sending: 0 for no connection, 1000 for success, 5 for any failure.
		final Message msg = new Message();
		msg.what = 1;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;
			mHandler.sendMessage(msg);
		} else {
			final RequestParams params = new RequestParams();
			// The request sends empty parameters; the answer arrives in one of the callbacks
			// below, which only post to mHandler and leave the UI work to it.
			MyRestClient.post(
					"personaltailor/dicCarsList", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(final JSONObject response) {
							UtilsDebug.Log(TAG, response.toString());
							jsonob = response;
							// The parsed model is kept in a field so setValue can take its data
							// when message 1000 arrives.
							brandHttpModel = JsonUtils.deserializeAsObject(
									response.toString(),
									CarBrandHttpModel.class);
							UtilsDebug.Log(TAG, brandHttpModel.toString());
							// Only a response code of 0 counts as success; any other code is
							// handled like a network failure.
							if (brandHttpModel.code == 0) {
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
						public void onFailure(Throwable e, JSONObject errorResponse) {
							msg.what = 5;
							mHandler.sendMessage(msg);
							
							super.onFailure(e, errorResponse);
						}
						
						
					});
		}
	}

	/**
	 * 弹框文字列表适配器
	 */
	class TextAdapter extends BaseAdapter {
		/**
		 * Shows a fixed string array as one text row per entry; it is used by both the
		 * plate-prefix grid and the color list.
		 */
		String[] array = null;

		TextAdapter(String[] array) {
			this.array = array;
		}

		@Override
		public int getCount() {
			return array.length;
		}

		@Override
		public Object getItem(int position) {
			return array[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private class ViewHolder {
			public TextView tv;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Reuses recycled rows and caches the TextView in a ViewHolder, so findViewById runs
			// only when a row is first inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(EditCarInfoActivity.this)
						.inflate(R.layout.park_place_item, null);
				viewHolder = new ViewHolder();
				viewHolder.tv = (TextView) convertView
						.findViewById(R.id.address);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tv.setText((String) getItem(position));
			return convertView;
		}

	}

	// 设置车型
	public void setCarTypeAdapter(final int position) {
		// position indexes carList, so it must be the same position the brand list was tapped at.
		cartypeAdapter = new CarTypeAdapter(EditCarInfoActivity.this, carList
				.get(position).getModellist());
		carTypeListView.setAdapter(cartypeAdapter);
	}

	@SuppressLint("DefaultLocale")
	@Override
	public void setValue() {
        // If issave is false, brandHttpModel comes from the download and its raw JSON is cached;
        // if true, the first cached row is parsed instead.
        if(!issave){
		if (brandHttpModel != null) {
			carList = brandHttpModel.data;
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
        // Stores the raw response as a car_type row on a background thread, so the next onCreate
        // finds it and skips the download.
        new Thread(new Runnable() {

			@Override
			public void run() {
				DataBase dbo = new DataBase("car_type", jsonob);
				finaldb.save(dbo);

			}
		}).start();
        }else{
        	// When the cached JSON deserializes, it replaces any earlier brandHttpModel before
        	// carList is taken from it.
        	if (dbList != null && dbList.size() > 0 && dbList.get(0) != null) {
				UtilsDebug.Log(TAG, "缓存数据" + dbList.get(0).getData());
				brandHttpModel = JsonUtils.deserializeAsObject(dbList.get(0)
						.getData(), CarBrandHttpModel.class);
				UtilsDebug.Log(TAG, brandHttpModel.toString());
			}
        	if (brandHttpModel != null) {
				carList = brandHttpModel.data;
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}  
        }
		

		// The saved-car adapter is created on the first call and only refreshed after that; it
		// wraps savedCars, so removals there show up on refresh.
		if (carAdapter != null) {
			carAdapter.notifyDataSetChanged();
		} else {
			carAdapter = new CarAdapter(EditCarInfoActivity.this, savedCars);
			listView.setAdapter(carAdapter);
		}

		// 默认显示第一辆车的信息
		if (savedCars.size() > 0) {
			// With at least one saved car, the form is prefilled from the first one; with none,
			// the fields keep their current text.
			setCarValueFirst(0);
		}
	}

	/*
	 * 显示指定位置车辆的信息
	 */
	private void setCarValueFirst(int position) {
		// Fills all four fields from one saved car; position must be a valid index into savedCars.
		edt_cartype.setText(savedCars.get(position).getCarType());
		// 设置颜色
		tv_color.setText(savedCars.get(position).getCarColor());

		simple.setText(savedCars.get(position).getCaraddress());

		editText1.setText(savedCars.get(position).getCarnumber());

	}

	/**
	 * 选择车型的适配器
	 * 
	 */
	class CarBrandAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<CarsBrand> list;

		/**
		 * Builds the letter index while wrapping the list, which must be grouped by first letter
		 * for each letter to map to the start of its group.
		 */
		public CarBrandAdapter(final Context context, final List<CarsBrand> list) {
			this.inflater = LayoutInflater.from(context);

			this.list = list;

			// sections has one slot per brand, but only the first brand of each letter group gets
			// its letter; all other slots stay null.
			sections = new String[list.size()];

			for (int i = 0; i < list.size(); i++) {
				// 得到首字母
				String currentStr = list.get(i).getFirstchar();
				// 得到上个item的首字母
				String previewStr = (i - 1) >= 0 ? list.get(i - 1)
						.getFirstchar() : " ";
				// 存在就不要了，不存在就在map中新增一个
				if (!previewStr.equals(currentStr)) {
					// 得到首字母
					String name = list.get(i).getFirstchar();
					// Example: first letters A, A, B give alphaIndexer {A=0, B=2} and sections [A,
					// null, B]. If a letter appears again later, the later index replaces the
					// earlier one.
					alphaIndexer.put(name, i);
					sections[i] = name;
				}
			}
		}

		@Override
		public int getCount() {
			return this.list.size();
		}

		@Override
		public Object getItem(final int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(final int position) {
			return position;
		}

		private class ViewHolder {
			TextView alpha;
			TextView name;
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.car_type, null);
				holder = new ViewHolder();
				holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(list.get(position).getBrand());
			String currentStr = list.get(position).getFirstchar();
			String previewStr;
			if ((position - 1) >= 0) {
				previewStr = list.get(position - 1).getFirstchar();
			} else {
				previewStr = " ";
			}
			// A letter header is shown only on the first row of each group. Row 0 is compared with
			// a single space, so it always gets a header unless its own first letter is a space.
			if (!previewStr.equals(currentStr)) {
				holder.alpha.setVisibility(View.VISIBLE);
				holder.alpha.setText(currentStr);
			} else {
				holder.alpha.setVisibility(View.GONE);
			}

			return convertView;
		}

	}

	class BrandListOnItemClick implements OnItemClickListener {

		@Override
		public void onItemClick(final AdapterView<?> parent, final View view,
				final int position, final long id) {

			// The brand is read through the adapter, but its models are read from carList at the
			// same position, so both lists must hold brands in the same order.
			CarsBrand brand = (CarsBrand) listView.getAdapter().getItem(
					position);
			Toast.makeText(EditCarInfoActivity.this, brand.getBrand(), Toast.LENGTH_SHORT)
					.show();
			adapter.notifyDataSetChanged();
			edt_cartype.setText(brand.getBrand());

			// Only a brand with models switches the popup to the model list; otherwise the brand
			// name alone stays in edt_cartype and the popup stays open.
			if (carList.get(position).getModellist().size() > 0) {
				cancle.setText("返回");
				car_layout.setVisibility(View.VISIBLE);
				carlist_layout.setVisibility(View.GONE);
				setCarTypeAdapter(position);

			}

		}

	}

	class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(final String s) {
			// Letters with no brand are ignored. Otherwise the list jumps to that letter's first
			// brand and the big overlay shows the letter.
			if (alphaIndexer.get(s) != null) {
				int position = alphaIndexer.get(s);
				listView.setSelection(position);
				overlay.setText(sections[position]);
				overlay.setVisibility(View.VISIBLE);
				// Dropping the pending hide first restarts the 1.5 second timer, so the overlay
				// stays visible while the finger keeps moving across letters.
				handler.removeCallbacks(overlayThread);
				// 延迟1.5秒后执行，让overlay为不可见
				handler.postDelayed(overlayThread, 1500);
			}
		}

	}

	// 设置overlay不可见
	private class OverlayThread implements Runnable {

		@Override
		public void run() {
			// Runs on the main-thread handler through postDelayed, not on a thread of its own, so
			// it may change the view directly.
			overlay.setVisibility(View.GONE);
		}

	}

	public class SelectPicPopupWindow extends PopupWindow {

		private View mMenuView;

		@SuppressLint("InflateParams")
		public SelectPicPopupWindow(final Activity context) {
			super(context);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Each branch inflates its layout and wires it up through the matching initSelect
			// method, which also reassigns cancle to that popup's button.
			if (choosetype == 1) {
				mMenuView = inflater.inflate(R.layout.car_type_dialog_color,
						null);
				initSelectColorView(mMenuView);

			} else if (choosetype == 2) {
				mMenuView = inflater.inflate(R.layout.car_type_dialog, null);
				initSelectCarView(mMenuView);
			} else if (choosetype == 3) {
				mMenuView = inflater.inflate(R.layout.car_type_dialog_belong,
						null);
				initSelectBelongView(mMenuView);
			}

			setContentView(mMenuView);
			setWidth(LayoutParams.MATCH_PARENT);

			setHeight(LayoutParams.WRAP_CONTENT);

			// A focusable popup with a background drawable can be dismissed by the back key or a
			// touch outside it; the translucent black drawable also dims the area behind it.
			setFocusable(true);
			setAnimationStyle(R.style.AnimBottom);
			ColorDrawable dw = new ColorDrawable(0xb0000000);
			setBackgroundDrawable(dw);
		}
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		// Handles taps on the saved-car list set in initView: the form is refilled from that car
		// and the adapter is told which row to mark as selected.
		setCarValueFirst(position);
		carAdapter.selectposition(position);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
