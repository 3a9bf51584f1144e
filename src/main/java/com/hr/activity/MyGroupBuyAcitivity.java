/*
 * Shows the signed-in user's group-buy orders in a pull-to-refresh list, filtered by a status tab,
 * and lets the user mark orders and delete them. initData posts the user id, page number, a page
 * size of 10 and an optional status filter. Its callback fills groupList and sends a Handler
 * message; the handler turns the message code into a toast or an adapter refresh, and every
 * message ends in onLoad. Delete mode is toggled by the title delete icon, whose listener is
 * attached in GroupAdapter.getView. Marked rows are gathered by getDeleteGroup and posted by
 * deleteGroup, and a successful delete reloads page one.
 */
package com.hr.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.devsmart.android.ui.HorizontalListView;
import com.hr.base.BaseActivity;
import com.hr.entity.OrderGroupBuy;
import com.hr.httpmodel.OrderBuyListModel;
import com.hr.net.MyRestClient;
import com.hr.net.ServerUrl;
import com.hr.util.AppManager;
import com.hr.util.FinalLoad;
import com.hr.util.Helper;
import com.hr.util.JsonUtils;
import com.hr.util.Myshared;
import com.hr.util.Utils;
import com.hr.util.UtilsDebug;
import com.hr.widgets.XListView;
import com.hr.widgets.XListView.IXListViewListener;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.jalmevex.zibo.R;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.FinalBitmap;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class MyGroupBuyAcitivity extends BaseActivity implements
		OnClickListener {
	private TextView title;
	private ImageView back;
	private Context mContext;
	private XListView group;
	protected static final String TAG = "MyGroupBuyAcitivity";
	protected GroupAdapter adapter;
	private FinalLoad load;
	private FinalBitmap fb;
	private LinearLayout loading;
	private HorizontalListView hlistview;
	/**
	 * Text tabs whose order in initView's local array (0 to 4) is the index passed to select.
	 */
	private TextView all, wait_pay, no_pay, no_send, end;
	private MAdapter mAdpter;
	/**
	 * Filled by getWidthPixels; vwidth is a quarter of the screen width, e.g. 1080 px gives 270 px
	 * per horizontal tab cell.
	 */
	private DisplayMetrics metrics = new DisplayMetrics();
	private int vwidth;
	/**
	 * One-based page sent as pageNo: reset to 1 before any reload that replaces the list, raised
	 * by onLoadMore, and lowered again when a later page fails.
	 */
	private int page = 1;
	/**
	 * Reassigned in getView to the picture list of the row being drawn.
	 */
	ArrayList<HashMap<String, String>> array = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_buying);
		AppManager.getAppManager().addActivity(this);
		mContext = this;
		getWidthPixels();
		initView();
		initData();
	}

	/**
	 * Codes: 0 no network, 1 first-page failure, 2 first page loaded, 3 further page appended, 4
	 * further-page failure, plus the two delete codes. onLoad runs after every code, so loading
	 * indicators stop on errors too.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Utils.ShowToast(mContext, "请检查您的网络!");
				group.setVisibility(View.VISIBLE);
				break;
			case 1:
				Utils.ShowToast(mContext, "获取失败!");
				break;
			case 2:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				// 刷新数据 并设置可见
				group.setVisibility(View.VISIBLE);

				break;
			case 3:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
					// 刷新数据 并设置可见
					group.setVisibility(View.VISIBLE);
				}
				break;
			case 4:
				Utils.ShowToast(mContext, "获取失败!");
				break;
			// message is only set when the server answers with a non-zero code; on an exception or
			// network failure the last stored text is shown, or nothing if none was ever stored.
			case DELETE_ERROR:
				if (StringUtils.isNotBlank(message)) {
					Utils.ShowToast(mContext, message);
				}
				group.setVisibility(View.VISIBLE);
				break;
			// Leaves delete mode before reloading, so initData does not flag the fresh rows with
			// checkboxes; the case then falls into default, which only breaks.
			case DELETE_SUCCESS:
				page = 1;
				isDeleteMode = false;
				deleteBtn.setVisibility(View.GONE);
				initData();
			default:
				break;
			}
			onLoad();
		}
	};
	/**
	 * Status value sent as orderstatus when isAll is false; -1 goes with "all". Horizontal tab p
	 * maps to p - 1 (tab 3 gives 2), while the text tabs use -1, 0, 1, 2 and 4.
	 */
	private int orderstatus = -1;
	private boolean isAll = true;
	/**
	 * Set only by the "all" tab and cleared in onLoad. While it is set, a text-tab tap returns
	 * early unless orderstatus already equals that tab's value; e.g. after tapping "all"
	 * (orderstatus -1), tapping wait_pay before the reply arrives is ignored.
	 */
	protected boolean isclick;
	/**
	 * Backing list of GroupAdapter: cleared when page 1 arrives, appended for later pages, and
	 * shared with the click and delete logic.
	 */
	ArrayList<OrderGroupBuy> groupList = new ArrayList<OrderGroupBuy>();

	@Override
	public void initView() {
		loading = (LinearLayout) findViewById(R.id.theme_loading_layout);
		hlistview = (HorizontalListView) findViewById(R.id.hlistview);
		all = (TextView) findViewById(R.id.all);
		wait_pay = (TextView) findViewById(R.id.wait_pay);
		no_pay = (TextView) findViewById(R.id.no_pay);
		no_send = (TextView) findViewById(R.id.no_send);
		end = (TextView) findViewById(R.id.end);
		final View[] array = new View[] { all, wait_pay, no_pay, no_send, end };
		mAdpter = new MAdapter();
		hlistview.setAdapter(mAdpter);
		// Position 0 clears the filter; any other position filters by p - 1. Both the horizontal
		// adapter and the text tabs are re-highlighted, then page one is reloaded.
		hlistview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int p,
					long arg3) {
				if (p == 0) {
					isAll = true;
				} else {
					isAll = false;
					orderstatus = p - 1;
				}
				mAdpter.selectPosition(p);
				select(p, array);
				page = 1;
				loading.setVisibility(View.VISIBLE);
				initData();

			}
		});
		all.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (orderstatus != -1 && isclick) {
					return;
				}
				isclick = true;
				page = 1;
				loading.setVisibility(View.VISIBLE);
				select(0, array);
				isAll = true;
				orderstatus = -1;
				initData();
			}
		});
		wait_pay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (orderstatus != 0 && isclick) {
					return;
				}

				page = 1;
				loading.setVisibility(View.VISIBLE);
				select(1, array);
				isAll = false;
				orderstatus = 0;
				initData();
			}
		});
		no_pay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (orderstatus != 1 && isclick) {
					return;
				}
				page = 1;
				loading.setVisibility(View.VISIBLE);
				select(2, array);
				isAll = false;
				orderstatus = 1;
				initData();
			}
		});
		no_send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (orderstatus != 2 && isclick) {
					return;
				}
				page = 1;
				loading.setVisibility(View.VISIBLE);
				isAll = false;
				select(3, array);
				orderstatus = 2;
				initData();
			}
		});
		end.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (orderstatus != 4 && isclick) {
					return;
				}
				page = 1;
				loading.setVisibility(View.VISIBLE);
				isAll = false;
				select(4, array);
				orderstatus = 4;
				initData();
			}
		});
		initTitle();

		group = (XListView) findViewById(R.id.group);
		adapter = new GroupAdapter();
		group.setAdapter(adapter);

		// 条目点击监听
		group.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The click position is one above the groupList index: position 1 is item 0.
				arg2 = arg2 - 1;
				if (!isDeleteMode) {

					// Outside delete mode, rows with isdelivery 1 open the detail screen with the
					// whole order as "data"; other rows open the not-delivered screen with the
					// order id as a string.
					if (groupList.size() > 0) {
						if (groupList.get(arg2).getIsdelivery() == 1) {
							Intent intent = new Intent();
							intent.putExtra("data", groupList.get(arg2));
							intent.setClass(mContext,
									MyGroupBuyDetailActivity.class);
							startActivity(intent);
						} else {
							Intent intent = new Intent();
							intent.putExtra("id", groupList.get(arg2)
									.getOrderid() + "");
							intent.setClass(mContext,
									MyGroupBuyNosendActivity.class);
							startActivity(intent);
						}
					}

				} else {
					// Orders with status 1 or 8 cannot be marked; getView also hides their
					// checkbox.
					if (groupList.get(arg2).getGb_orderstatus() == 1
							|| groupList.get(arg2).getGb_orderstatus() == 8) {
						return;
					}
					if (groupList.get(arg2).isIsdelete()) {
						groupList.get(arg2).setIsdelete(false);
					} else {
						groupList.get(arg2).setIsdelete(true);
					}
					adapter.notifyDataSetChanged();
				}

			}
		});

		// Loading more stays off until onLoad sees more than 4 rows, e.g. a full first page of 10.
		group.setPullLoadEnable(false);// 设为不可加载更多 true是可以加载更多

		group.setPullLoadEnable(false);
		group.setXListViewListener(new IXListViewListener() {

			// A pull-down refresh replaces the list with page one; a load-more asks for the next
			// page, and initData's failure paths roll page back.
			@Override
			public void onRefresh() {// 下拉刷新
				page = 1;
				initData();
			}

			@Override
			public void onLoadMore() {// 加载更多
				page++;
				initData();
			}
		});

		load = new FinalLoad();
		// fb exists only when external storage is present; getView skips row images when it is
		// null.
		if (load.existSDCard()) {
			fb = load.initFinalBitmap(mContext);// 初始化外部缓存的加载图片的工具类
		} else {
			Toast.makeText(mContext, "SD卡不存在", Toast.LENGTH_SHORT).show();
		}
		// Initial load: page one, "all" tab highlighted, no status filter.
		page = 1;
		select(0, array);
		isAll = true;
		initData();

		super.initView();
	}

	// 给控件加选中效果
	protected void select(int p, View[] array) {

		for (int i = 0; i < array.length; i++) {
			if (p == i) {
				array[i].setBackgroundColor(getResources().getColor(
						R.color.person_stylecolor));
				((TextView) array[i]).setTextColor(getResources().getColor(
						R.color.white));
			} else {
				array[i].setBackgroundColor(getResources().getColor(
						R.color.white));
				((TextView) array[i]).setTextColor(getResources().getColor(
						R.color.group_buy));
			}
		}

	}

	// 头布局
	private ImageView delete;
	private Button deleteBtn;

	/**
	 * The delete icon is made visible here, but its click listener is attached in
	 * GroupAdapter.getView, and deleteBtn is shown or hidden by that listener.
	 */
	private void initTitle() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("我的团购");

		back = (ImageView) findViewById(R.id.gohome_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);

		delete = (ImageView) findViewById(R.id.left_quickmark_btn);
		delete.setImageResource(R.drawable.delete_title);
		delete.setVisibility(View.VISIBLE);
		deleteBtn = (Button) findViewById(R.id.delete_sure);
		deleteBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 删除网络请求数据
				getDeleteGroup();
				// getDeleteGroup has just refilled deleteGroupList from the marked rows, so an
				// empty selection only shows a toast.
				if (deleteGroupList.size() != 0) {
					// The list stays hidden during the delete and is shown again when the page-one
					// reload reports what 2, or when the delete reports an error.
					group.setVisibility(View.GONE);
					loading.setVisibility(View.VISIBLE);
					deleteGroup();
				} else {
					Utils.ShowToast(MyGroupBuyAcitivity.this, "请添加需要删除的选项");
				}
			}
		});
	}

	ArrayList<OrderGroupBuy> deleteGroupList = new ArrayList<OrderGroupBuy>();

	/**
	 * Clears first, so tapping the delete button repeatedly never duplicates entries.
	 */
	private void getDeleteGroup() {
		deleteGroupList.clear();
		for (int i = 0; i < groupList.size(); i++) {
			if (groupList.get(i).isIsdelete()) {
				deleteGroupList.add(groupList.get(i));
			}
		}
	}

	/**
	 * Joins ids with a trailing comma, e.g. ids 12 and 34 give "12,34,"; an empty list gives "".
	 */
	private String getDeleteGroipID() {
		String deleteOrderid = "";
		for (int i = 0; i < deleteGroupList.size(); i++) {
			deleteOrderid += deleteGroupList.get(i).getOrderid() + ",";
		}
		return deleteOrderid;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_over:
			Intent intent = new Intent();
			intent.setClass(MyGroupBuyAcitivity.this, MyOverCouponActivity.class);
			startActivity(intent);
			break;
		// The back arrow is registered with this listener in initTitle.
		case R.id.gohome_btn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void setValue() {
		super.setValue();

	}

	/**
	 * Pairs with onPause so the analytics agent can track this screen's session.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Switches on resultCode, not requestCode. page is reset here, so the reload starts from
		// page one.
		switch (resultCode) {
		case 200:
			page = 1;
			loading.setVisibility(View.VISIBLE);
			initData();
			break;
		default:
			break;
		}
	}

	// 数据请求
	private void initData() {

		// msg.what starts at 1 so an exception thrown before a success code is assigned is
		// reported as a failure.
		final Message msg = new Message();
		msg.what = 1;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;
			mHandler.sendMessage(msg);
		} else {

			RequestParams params = new RequestParams();
			// The stored user id, or "0" when none has been saved.
			params.put("userid", Myshared.getString("userid", "0"));
			params.put("pageNo", page + "");
			params.put("pageSize", "10");
			// The status filter is omitted for the "all" tab, so the server gets no orderstatus.
			if (!isAll) {
				params.put("orderstatus", orderstatus + "");
			}
			MyRestClient.post(ServerUrl.MYGROUPlIST, params,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(JSONObject ob1) {

							try {
								UtilsDebug.Log(TAG, ob1.toString());
								OrderBuyListModel result = JsonUtils
										.deserializeAsObject(ob1.toString(),
												OrderBuyListModel.class);

								// Page one replaces the list (code 2); later pages append (code
								// 3).
								if (page == 1) {// 刷新 或者 进入时
									groupList.clear();
									msg.what = 2;
								} else {
									msg.what = 3;
								}
								groupList.addAll((ArrayList<OrderGroupBuy>) result.data);
								if (groupList.size() > 0) {
									// While delete mode is on, every row, appended ones included,
									// gets its checkbox flag so new pages match the rows already
									// shown.
									if (isDeleteMode) {
										for (int i = 0; i < groupList.size(); i++) {
											groupList.get(i).setIsdeleteView(
													true);
										}
									}
								}
								mHandler.sendMessage(msg);

							} catch (Exception e) {
								e.printStackTrace();
								if (page > 1) {
									page--;
								}
								mHandler.sendMessage(msg);
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							// For a later page the number is stepped back, e.g. page 3 fails, page
							// returns to 2, and the next load-more asks for 3 again.
							if (page == 1) {
								msg.what = 1;
							} else {
								msg.what = 4;
								page--;
							}
							mHandler.sendMessage(msg);
						}
					});
		}

	}

	/**
	 * Stops both list indicators, hides the loading layout and frees the "all" tab guard. Loading
	 * more is only ever enabled here, so once more than 4 rows have been seen it stays on.
	 */
	private void onLoad() {
		group.stopRefresh();
		group.stopLoadMore();
		loading.setVisibility(View.GONE);
		group.setRefreshTime("刚刚");
		if (groupList.size() > 4) {
			group.setPullLoadEnable(true);
		}
		isclick = false;
	}

	/**
	 * Inflates a fresh row on every call rather than reusing convertView, so each row gets new
	 * listeners bound to its own order; getItemId returns 0 for every row.
	 */
	public class GroupAdapter extends BaseAdapter {
		ViewHolder holder = null;

		@Override
		public int getCount() {
			return groupList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return groupList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int positon, View convertView, ViewGroup arg2) {
			View view = getLayoutInflater().inflate(
					R.layout.list_group_item_new, null);

			holder = new ViewHolder(view);
			view.setTag(holder);

			final OrderGroupBuy groupentity = groupList.get(positon);

			// Only the first picture's "image" URL is shown, and an empty URL is skipped.
			array = groupentity.getShowpic();
			// 设置数据
			if (array != null && array.size() > 0) {
				if (fb != null) {
					if (!"".equals(array.get(0).get("image"))) {
						fb.display(holder.icon, array.get(0).get("image"));
					}
				}
			}
			holder.title.setText(groupentity.getTitle());
			holder.info.setText(groupentity.getSubtitle());
			// The price view shows the total price and the oldprice view shows the product count;
			// textnumber is shown and yuan hidden.
			holder.price.setText(groupentity.getTotalprice() + "");
			holder.textnumber.setVisibility(View.VISIBLE);
			holder.yuan.setVisibility(View.GONE);
			holder.oldprice.setText(groupentity.getProductnum() + "");

			// Status 0 gets a red pay button that opens the payment screen with the order id;
			// status 3 and 4 get a comment button; the other listed statuses show grey text only.
			if (groupentity.getGb_orderstatus() == 0) {// 待支付

				holder.state.setText("待支付");
				holder.state.setGravity(Gravity.CENTER);

				holder.state.setBackgroundResource(R.drawable.button_bj_red);
				holder.state.setTextColor(getResources().getColor(R.color.white));
				holder.state.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (group == null)
							return;
						if (groupentity.getOrderid() == null)
							return;
						Intent intent = new Intent();
						intent.putExtra("orderid",
								groupentity.getOrderid() + "");
						intent.setClass(MyGroupBuyAcitivity.this,
								SelectPaymentActivity.class);
						startActivity(intent);
					}
				});
			}else if (groupentity.getGb_orderstatus() == 1) {// 未消费

				holder.state.setText("未消费");
				holder.state.setTextColor(getResources().getColor(
						R.color.group_buy));
			}else if (groupentity.getGb_orderstatus() == 2) {// 待送货

				holder.state.setText("待送货");
				holder.state.setTextColor(getResources().getColor(
						R.color.group_buy));
			}else if (groupentity.getGb_orderstatus() == 3) {// 待评价

				holder.state.setText("待评价");
				holder.state.setGravity(Gravity.CENTER);
				holder.state.setBackgroundResource(R.drawable.button_bj_red);
				holder.state.setTextColor(getResources().getColor(
						R.color.white));
				holder.state.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {

						Intent intent = new Intent(
								MyGroupBuyAcitivity.this,
								AddCommentAcitivity.class);
						intent.putExtra("productid", ""
								+ groupentity.getGroupid());
						UtilsDebug.Log(TAG, ""
								+ groupentity.toString());
						intent.putExtra("producttype", "3");
						// Started with request code 200; onActivityResult reloads page one when
						// the comment screen returns result code 200. Status 3 sends the group id
						// as productid, status 4 below sends the order id.
						startActivityForResult(intent, 200);
					}
				});
			}else if (groupentity.getGb_orderstatus() == 4) {// 待评价
				holder.state.setText(" 待评价");
				holder.state.setGravity(Gravity.CENTER);
				holder.state.setBackgroundResource(R.drawable.button_bj_red);
				holder.state.setTextColor(getResources().getColor(
						R.color.white));
				holder.state.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {

						Intent intent = new Intent(
								MyGroupBuyAcitivity.this,
								AddCommentAcitivity.class);
						intent.putExtra("productid", ""
								+ groupentity.getOrderid());
						intent.putExtra("producttype", "3");
						startActivityForResult(intent, 200);
					}
				});
			}else if (groupentity.getGb_orderstatus() == 5) {// 已结束
				holder.state.setText(" 已结束");
				holder.state.setTextColor(getResources().getColor(
						R.color.group_buy));
			}else if (groupentity.getGb_orderstatus() == 6) {// 已关闭
				holder.state.setText(" 已关闭");
				holder.state.setTextColor(getResources().getColor(
						R.color.group_buy));
			}else if (groupentity.getGb_orderstatus() == 7) {// 退款完成
				holder.state.setText(" 退款完成");
				holder.state.setTextColor(getResources().getColor(
						R.color.group_buy));
			}else if (groupentity.getGb_orderstatus() == 8) {// 退款中
				holder.state.setText(" 退款中");
				holder.state.setTextColor(getResources().getColor(
						R.color.group_buy));
			}else if (groupentity.getGb_orderstatus() == 9) {// 已评价
				holder.state.setText("已评价");
				holder.state.setTextColor(getResources().getColor(
						R.color.group_buy));
			}

		// After the three checks, the checkbox is hidden (GONE) outside delete mode, kept in place
		// but INVISIBLE for status 1 or 8, and visible otherwise, with its image taken from
		// isIsdelete.
		if (groupentity.isIsdeleteView()) {
			holder.delete_img.setVisibility(View.VISIBLE);
			holder.delete_img.setImageResource(R.drawable.check_yes);
		} else {
			holder.delete_img.setVisibility(View.GONE);
			holder.delete_img.setImageResource(R.drawable.check_no);
		}
		if (groupentity.isIsdeleteView()) {
			if (groupentity.getGb_orderstatus() == 1||groupentity.getGb_orderstatus() == 8) {
				holder.delete_img.setVisibility(View.INVISIBLE);
			}else {
				holder.delete_img.setVisibility(View.VISIBLE);
			}
		} else {
			holder.delete_img.setVisibility(View.GONE);
		}
		if (groupentity.isIsdelete()) {
			holder.delete_img.setImageResource(R.drawable.check_yes);
		} else {
			holder.delete_img.setImageResource(R.drawable.check_no);
		}
		// Reassigned on every row render. It does nothing when the list is empty; otherwise it
		// flips delete mode, sets the checkbox flag on every row and shows or hides the confirm
		// button. Leaving delete mode keeps each row's isdelete mark.
		delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (groupList != null && groupList.size() > 0) {
					if (!isDeleteMode) {
						for (int i = 0; i < groupList.size(); i++) {
							groupList.get(i).setIsdeleteView(true);
						}
						notifyDataSetChanged();
						isDeleteMode = true;
						deleteBtn.setVisibility(View.VISIBLE);
					} else {
						for (int i = 0; i < groupList.size(); i++) {
							groupList.get(i).setIsdeleteView(false);
						}
						notifyDataSetChanged();
						isDeleteMode = false;
						deleteBtn.setVisibility(View.GONE);
					}
				}

			}
		});
		// Toggles only this row's mark; status 1 and 8 rows cannot reach this because an INVISIBLE
		// view takes no clicks.
		holder.delete_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (groupentity.isIsdelete()) {
					groupentity.setIsdelete(false);
				} else {
					groupentity.setIsdelete(true);
				}
				notifyDataSetChanged();
			}
		});
		return view;
			 }
		}

	/**
	 * po is the highlighted position; cells reuse convertView through Holder, and each title is
	 * vwidth pixels wide.
	 */
	class MAdapter extends BaseAdapter {
		int po = 0;

		public void selectPosition(int p) {
			this.po = p;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Object getItem(int position) {
			return titles[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.viewitem, null);
				holder = new Holder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			if (po == position) {
				holder.title.setTextColor(getResources().getColor(
						R.color.white));
				holder.title.setBackgroundColor(getResources().getColor(
						R.color.person_stylecolor));
			} else {
				holder.title.setTextColor(getResources().getColor(
						android.R.color.black));
				holder.title.setBackgroundColor(getResources().getColor(
						R.color.white));
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					vwidth, LinearLayout.LayoutParams.MATCH_PARENT);
			holder.title.setLayoutParams(params);
			holder.title.setText(titles[position]);

			return convertView;
		}

		class Holder {
			TextView title = null;
			public TextView line;

			Holder(View v) {
				line = (TextView) v.findViewById(R.id.line);
				title = (TextView) v.findViewById(R.id.title);
			}
		}
	}

	/**
	 * e.g. a 1080 px wide screen gives 270 px cells, so four of the five titles fit at once.
	 */
	private void getWidthPixels() {
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		vwidth = metrics.widthPixels / 4;

	}

	/**
	 * Index 0 is "all"; indices 1 to 4 are the horizontal tabs whose status filter is the index
	 * minus one.
	 */
	String[] titles = { "全部", "未付款", "未消费", "待评价", "已结束" };

	public class ViewHolder {
		TextView textnumber, title, info, price, oldprice, state, yuan;
		ImageView icon, delete_img;

		ViewHolder(View v) {
			textnumber = (TextView) v.findViewById(R.id.textnumber);
			title = (TextView) v.findViewById(R.id.title);
			info = (TextView) v.findViewById(R.id.info);
			price = (TextView) v.findViewById(R.id.price);
			oldprice = (TextView) v.findViewById(R.id.oldprice);
			icon = (ImageView) v.findViewById(R.id.icon);
			yuan = (TextView) v.findViewById(R.id.yuan);
			state = (TextView) v.findViewById(R.id.state);
			delete_img = (ImageView) v.findViewById(R.id.delete_img);
		}
	}

	/**
	 * Values distinct from the list codes 0 to 4, so the same handler can tell delete replies from
	 * list replies.
	 */
	public static final int DELETE_ERROR = 0x95;
	public static final int DELETE_SUCCESS = DELETE_ERROR + 1;
	protected String message;
	/**
	 * True while row checkboxes are shown; initData reads it to flag newly loaded rows, and the
	 * item click reads it to toggle marks instead of opening orders.
	 */
	private boolean isDeleteMode = false;

	/**
	 * Sends user id, token and the comma-joined order ids. A code of "0" means success; any other
	 * code, including a missing one, which optString turns into "", is an error.
	 */
	private void deleteGroup() {
		final Message msg = new Message();
		msg.what = 1;
		if (!Helper.checkConnection(getApplicationContext())) {
			msg.what = 0;
			mHandler.sendMessage(msg);
		} else {

			RequestParams params = new RequestParams();
			params.put("userid", Myshared.getString("userid", "0"));
			params.put("orderid", getDeleteGroipID());
			params.put("token", Myshared.getString("token", "0"));
			MyRestClient.post(ServerUrl.DELETEORDERS, params,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(JSONObject ob1) {

							try {
								UtilsDebug.Log(TAG, ob1.toString());
								if (ob1.optString("code").equals("0")) {
									msg.what = DELETE_SUCCESS;
								} else {
									msg.what = DELETE_ERROR;
									// optJSONObject returns null when "data" is absent, so the
									// chained call throws and the catch block reports
									// DELETE_ERROR.
									message = ob1.optJSONObject("data").optString(
											"message");
								}
								mHandler.sendMessage(msg);

							} catch (Exception e) {
								e.printStackTrace();
								msg.what = DELETE_ERROR;
								mHandler.sendMessage(msg);
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							msg.what = DELETE_ERROR;
							mHandler.sendMessage(msg);
						}
					});
		}

	}
}
