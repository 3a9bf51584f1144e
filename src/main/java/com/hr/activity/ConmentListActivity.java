/*
 * Shows ratings for one product: a header with per-star counts, the average rating and the total,
 * followed by a paged list of comments. getCommentList posts producttype, productid, curpage and a
 * page size of 10 to ServerUrl.COMMENT_LIST. Its callback stores the summary fields, appends the
 * "infos" entries to arrayList and posts a code to mHandler. Code 1000 runs setValue, which writes
 * the header and creates or refreshes the adapter; the failure codes roll back curpage. A refresh,
 * or a return from AddCommentAcitivity with result 200, clears the list and restarts at page 1.
 */
package com.hr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hr.adapter.CommentAdapter;
import com.hr.base.BaseActivity;
import com.hr.entity.CommentEntity;
import com.hr.net.MyRestClient;
import com.hr.net.ServerUrl;
import com.hr.util.AppManager;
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

public class ConmentListActivity extends BaseActivity implements android.view.View.OnClickListener {
	private ImageView back;
	private TextView titlename;
    /**
     * CommentAdapter is built on this list once the first page arrives; later pages append to it,
     * and refresh clears it.
     */
    private ArrayList<CommentEntity> arrayList = new ArrayList<CommentEntity>();
    private XListView listView;
    protected String TAG = "ConmentListActivity";
    /**
     * Incremented before a load-more request and decremented on failure, never below 1, so a
     * failed page is requested again next time.
     */
    protected int curpage = 1;// 当前页码，从1开始
    private CommentAdapter commentAdapter;

    private LinearLayout loading;
    // 全部星数
    private TextView allStarLever;
    // 总共多少人评论
    private TextView allCommentPerson;

    // 一星二星
    private TextView oneStarPerson;
    private TextView twoStarPerson;
    private TextView threeStarPerson;
    private TextView fourStarPerson;
    private TextView fiveStarPerson;

    /**
     * Filled from the response with optString, which gives an empty string for a missing key, so
     * the label then shows only its suffix.
     */
    protected String oneStar;
    protected String twoStar;
    protected String threeStar;
    protected String fourStar;
    protected String fiveStar;
    private String commentType;

    // 添加评论的button
    private TextView addComment;
    
    /**
     * Result codes: 1000 means success, 0 means no connection and 5 means request or parse
     * failure. Both failure codes restore the page number and stop the indicators without touching
     * the adapter.
     */
    Handler mHandler=new Handler(){
		public void handleMessage(Message msg){
			switch (msg.what) {
			case 1000:
				setValue();
				break;
			case 0:
			case 5:
				if (curpage > 1) {
					curpage--;
				}
				loading.setVisibility(View.GONE);
				onLoad();
				break;
			default:
				break;
			}
		}
	};
    private String productid;
    
	private String allStarLevel = "";

	private String commentNum = "";
	private String producttype = "";

	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_list);
        AppManager.getAppManager().addActivity(this);
        producttype =this.getIntent().getStringExtra("producttype");
        commentType = getIntent().getStringExtra("commentType");
        //获取商品的id号值
        productid = this.getIntent().getStringExtra("productid");
        // initView itself starts the first request; this activity has no separate initData step.
        initView();
    }

    @Override
    public void initView() {
    	initTitle();
        loading = (LinearLayout) findViewById(R.id.theme_loading_layout);
        listView = (XListView) findViewById(R.id.comment_list);
        // The header is added while the list still has no adapter; the adapter is attached later,
        // on the first successful setValue.
        listView.addHeaderView(LayoutInflater.from(this).inflate(R.layout.list_comment_header, null, false));

        // 设置显示评论的信息
        allStarLever = (TextView) findViewById(R.id.all_star_level);
        allCommentPerson = (TextView) findViewById(R.id.all_comment_num);
        oneStarPerson = (TextView) findViewById(R.id.one_star_txt);
        twoStarPerson = (TextView) findViewById(R.id.two_star_txt);
        threeStarPerson = (TextView) findViewById(R.id.three_star_txt);
        fourStarPerson = (TextView) findViewById(R.id.four_star_txt);
        fiveStarPerson = (TextView) findViewById(R.id.five_star_txt);
        // The first page is requested before the pull listeners are registered; the response
        // arrives asynchronously through mHandler.
        getCommentList();
        listView.setPullLoadEnable(true); // 加载更多
        listView.setPullRefreshEnable(true);// 设置刷新
      
        listView.setXListViewListener(new XListView.IXListViewListener() {

            // 刷新数据
            @Override
            public void onRefresh() {
                // The list is cleared and redrawn empty before the request, so page 1 replaces the
                // old rows instead of appending to them.
                arrayList.clear();
                if (commentAdapter != null) {
                    commentAdapter.notifyDataSetChanged();
                }
                curpage = 1;
                getCommentList();
            }

            // 加载更多
            @Override
            public void onLoadMore() {
                curpage++;
                getCommentList();
            }
        });
        
        super.initView();
    }

    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");
    }
   
	private void initTitle() {
        back = (ImageView) findViewById(R.id.gohome_btn);
        back.setOnClickListener(this);
        titlename = (TextView) findViewById(R.id.title_name);
        titlename.setText("评价列表");
        // The add-comment button is looked up and shown only when commentType is "shangjia";
        // otherwise addComment stays null.
        if (this.commentType != null && commentType.equals("shangjia")) {
        	addComment=(TextView)findViewById(R.id.shop_cart);
        	addComment.setVisibility(View.VISIBLE);
        	addComment.setOnClickListener(this);
        }
    }

	public void setValue() {
		
		oneStarPerson.setText(oneStar+"人");
        twoStarPerson.setText(twoStar+"人");
        threeStarPerson.setText(threeStar+"人");
        fourStarPerson.setText(fourStar+"人");
        fiveStarPerson.setText(fiveStar+"人");
        // The average has ".0" appended, so a starlevel of "4" shows as "4.0".
        this.allStarLever.setText(allStarLevel + ".0");
        allCommentPerson.setText(commentNum + "人评论");
        
        // The first success creates the adapter and attaches it to the list; later successes only
        // notify it.
        if (commentAdapter != null) {
            commentAdapter.notifyDataSetChanged();
        } else {
            commentAdapter = new CommentAdapter(this, arrayList);
            listView.setAdapter(commentAdapter);
        }
        loading.setVisibility(View.GONE);
        onLoad();
		super.setValue();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gohome_btn:
			finish();
			break;
		case R.id.shop_cart:
			if (Myshared.isLogin()) {
                Intent intent = new Intent(this, AddCommentAcitivity.class);
                intent.putExtra("productid", this.productid);
                // producttype is sent as "1" whatever type this screen was opened with, and 200 is
                // the request code.
                intent.putExtra("producttype", "1");
                startActivityForResult(intent, 200);
			} else {
                Utils.ShowToast(this, "请登录后再评价");
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result code of 200 reloads. The list is emptied, paging restarts at 1 and the
		// loading overlay is shown until the handler hides it.
		if (resultCode == 200) {
			arrayList.clear();
			if (commentAdapter != null) {
				commentAdapter.notifyDataSetChanged();
			}
			this.curpage = 1;
			this.getCommentList();
			loading.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 获取所有评论列表
	 */
	public void getCommentList() {
		final Message msg=new Message();
		// Every path below overwrites this starting value with 0, 1000 or 5 before sending.
		msg.what=1;
		if(!Helper.checkConnection(getApplicationContext())){
			msg.what=0;
			Utils.ShowToast(ConmentListActivity.this, "网络不可用");
			mHandler.sendMessage(msg);
		}else {
			RequestParams rp = new RequestParams();
			rp.put("producttype", producttype+"");
			rp.put("productid", productid+"");
			rp.put("pageNo", Integer.toString(curpage));
			rp.put("pageSize", "10");
			MyRestClient.post(ServerUrl.COMMENT_LIST, rp, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject ob) {
					try {
						UtilsDebug.Log(TAG + "ob1", ob.toString());
						oneStar = ob.optString("oneStar");
						twoStar = ob.optString("twoStar");
						threeStar = ob.optString("threeStar");
						fourStar = ob.optString("fourStar");
						fiveStar = ob.optString("fiveStar");
						commentNum = ob.optString("comNum");
						allStarLevel = ob.optString("starlevel");
						JSONArray jsonArray = ob.optJSONArray("infos");
						// Non-empty "infos" are appended. An empty or missing array shows the
						// end-of-list toast when items are already held (for example page 3
						// returns [] with 20 comments held), and the no-comments toast otherwise.
						if (jsonArray != null && jsonArray.length() > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								CommentEntity commentEntity = new CommentEntity(jsonArray.getJSONObject(i));
								arrayList.add(commentEntity);
								UtilsDebug.Log(TAG, arrayList.toString());
							}
						} else {
							if (arrayList.size() > 0 && (jsonArray == null || jsonArray.length() == 0)) {
								Utils.ShowToast(ConmentListActivity.this, "没有更多了");
							} else {
								Utils.ShowToast(ConmentListActivity.this, "暂无评价!");
							}
						}
						msg.what=1000;
					} catch (Exception e) {
						UtilsDebug.Log(TAG,"异常" + e.getMessage());
						msg.what=5;
					}
					mHandler.sendMessage(msg);
				}
				
				// Both failure overloads, for a plain-text or a JSON error body, report code 5.
				@Override
				public void onFailure(Throwable e, String errorResponse) {
					msg.what=5;
					mHandler.sendMessage(msg);	
				}
				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					msg.what=5;
					mHandler.sendMessage(msg);	
					super.onFailure(e, errorResponse);
				}
			});
		}
	}
}
