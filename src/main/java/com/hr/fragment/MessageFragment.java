/*
 * Shows one activity's details from a MessageEntity and a strip of registrant avatars fetched from
 * the server. newInstance packs the entity and activity id into the arguments, which onCreate
 * unpacks. onCreate also builds the image options. onCreateView fills the text views and starts
 * loadData. The network callback stores the registrants in list and posts 1000 to mHandler, which
 * gives the strip a new AppplyAdapter that reads list. Clicks on the address go to the static
 * handler supplied to newInstance, and clicks on an avatar open EntrantActivity for this activity
 * id.
 */
package com.hr.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hr.activity.local.EntrantActivity;
import com.hr.entity.ApplyUser;
import com.hr.entity.MessageEntity;
import com.hr.net.MyRestClient;
import com.hr.util.Helper;
import com.hr.util.UtilsDebug;
import com.hr.widgets.HorizontalListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.jalmevex.zibo.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageFragment extends Fragment{

	private static final String MESSAGE_ENTITY = "message_entity";

	private TextView tvMessageAddress;

	private int id;

	private MessageEntity messageEntity;

	/**
	 * Static, so each newInstance call replaces it and every instance's address click goes to the
	 * handler passed most recently.
	 */
	private static Handler handler;

	private HorizontalListView hvMessageBmuser;

	/**
	 * Assigned only by a successful response in loadData and read by AppplyAdapter; it stays null
	 * until a success arrives.
	 */
	private ArrayList<ApplyUser> list;

	/**
	 * Built in onCreate and used by AppplyAdapter for every avatar.
	 */
	DisplayImageOptions options;

	protected ImageLoader imageLoader = ImageLoader.getInstance();


	/**
	 * The entity and id go into the argument Bundle, but the handler is kept in the static field
	 * instead of the Bundle.
	 */
	public static MessageFragment newInstance(MessageEntity messageEntity, int activitiesid, Handler handler) {

		MessageFragment messageFragment = new MessageFragment();

		Bundle bundle = new Bundle();

		bundle.putSerializable(MESSAGE_ENTITY, messageEntity);

		bundle.putInt("activities_id", activitiesid);

		messageFragment.setArguments(bundle);

		MessageFragment.handler = handler;

		return messageFragment;

	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Nulls the support Fragment's private mChildFragmentManager by reflection; a support
			// library without that field (r7 has no child fragments) leaves nothing to clear.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The fragment must be created through newInstance, since these reads assume the arguments
		// it sets.
		messageEntity = (MessageEntity) getArguments().getSerializable(MESSAGE_ENTITY);
		
		id = getArguments().getInt("activities_id");

		// Avatars show head_icon while loading, for an empty URI and on failure, are cached in
		// memory and on disc, and are drawn with rounded corners of radius 120.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.head_icon)
		.showImageForEmptyUri(R.drawable.head_icon)
		.showImageOnFail(R.drawable.head_icon)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.displayer(new RoundedBitmapDisplayer(120))
		.build();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_message, null);

		((TextView)view.findViewById(R.id.tv_message_username)).setText("组织者：" + messageEntity.getUsername());
		((TextView)view.findViewById(R.id.tv_message_time)).setText(messageEntity.getBegintime() + "~" + messageEntity.getEndtime());
		((TextView)view.findViewById(R.id.tv_message_address)).setText(messageEntity.getAddress());

		TextView tv_message_peonum = ((TextView)view.findViewById(R.id.tv_message_peonum));

		int style_color = getResources().getColor(R.color.person_stylecolor);

		String peonum_html;

		// An isconfine of 0 means no limit; otherwise, with confinenum 20, the text starts "限20人"
		// with the number in the style color.
		if(messageEntity.getIsconfine() == 0) {
			peonum_html = "人数不限";
		}else {
			peonum_html = "限<font color = '"+ style_color +"'>" + messageEntity.getConfinenum() + "</font>人 ";
		}

		// With interestnum 8 and registnum 3, this appends "8人感兴趣" and "已报3人", separated by
		// non-breaking spaces and with numbers colored, before Html.fromHtml renders it.
		peonum_html = peonum_html + "&nbsp;&nbsp;&nbsp;<font color = '"+ style_color +"'>" + messageEntity.getInterestnum() + "</font>人感兴趣&nbsp;&nbsp;&nbsp;"
				+" 已报<font color = '"+ style_color +"'>" + messageEntity.getRegistnum() + "</font>人";

		tv_message_peonum.setText(Html.fromHtml(peonum_html));

		// The fee string is compared with "0": "0" shows 免费, while "30" shows ￥30 in the style
		// color.
		if(messageEntity.getExpenses().equals("0")){
			((TextView)view.findViewById(R.id.tv_message_money)).setText("免费");
		}else{
			((TextView)view.findViewById(R.id.tv_message_money)).setText(Html.fromHtml("<font color = " + style_color + ">￥"+ messageEntity.getExpenses() +"</font>"));
		}

		((TextView)view.findViewById(R.id.tv_message_js)).setText(messageEntity.getIntro());
		((TextView)view.findViewById(R.id.tv_message_phone)).setText(messageEntity.getTel());
		((TextView)view.findViewById(R.id.tv_message_tshi)).setText(messageEntity.getPrompt());
		((TextView)view.findViewById(R.id.tv_message_xcap)).setText(messageEntity.getScheduling());
		((TextView)view.findViewById(R.id.tv_message_zbyq)).setText(messageEntity.getRequired());
		((TextView)view.findViewById(R.id.tv_message_baoming)).setText("(" + messageEntity.getRegistnum() + "人)");
		
		tvMessageAddress = ((TextView)view.findViewById(R.id.tv_message_address));

		tvMessageAddress.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// An empty Message is sent; what it triggers is decided by whoever owns the
				// handler passed to newInstance.
				handler.sendMessage(new Message());
			}
		});
		
		// Only the first page is ever requested here; the strip is filled later, when mHandler
		// receives 1000.
		loadData(1);
		
		hvMessageBmuser = ((HorizontalListView)view.findViewById(R.id.hv_message_bmuser));
		hvMessageBmuser.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),EntrantActivity.class);
				// The qualified this.id is needed because onItemClick's own id parameter shadows
				// the field.
				intent.putExtra("activitiesid", MessageFragment.this.id);
				startActivity(intent);
			}
		});
		return view;
	}


	/**
	 * Only 1000 is acted on; a failure or a non-zero code posts 5, which leaves the strip
	 * unchanged.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				// A fresh adapter is set on each success, and it reads whatever list holds at that
				// moment.
				hvMessageBmuser.setAdapter(new AppplyAdapter());
				break;
			}
		};
	};

	public void loadData(int pageno){
		// One Message is shared by the callbacks below, each of which sets what before sending it.
		final Message msg = new Message();
		msg.what = 1;
		if(!Helper.checkConnection(getActivity())) {
			msg.what = 0;
		}else {
			RequestParams params = new RequestParams();
			params.put("activitiesid", id+"");
			params.put("pageNo", pageno + "");
			// Seven registrants per page are requested for this activity id.
			params.put("pageSize", "7");
			MyRestClient.post("hd_getRegList", params, new JsonHttpResponseHandler() {

				public void onSuccess(JSONObject response) {
					UtilsDebug.Log("BindBankCardActivity", response.toString());
					// A code of "0" marks success, with the registrants in the "data" array.
					if (response.optString("code").equals("0")) {
						JSONArray array = response.optJSONArray("data");
						// A new list replaces the old one, so the strip shows only the latest
						// page.
						list = new ArrayList<ApplyUser>();
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.optJSONObject(i);
							ApplyUser user = new ApplyUser();
							// Missing keys become 0 or "" through optInt and optString.
							user.setRegid(obj.optInt("regid"));
							user.setRegname(obj.optString("regname"));
							user.setRegpic(obj.optString("regpic"));
							list.add(user);
						}
						msg.what = 1000;
					} else {
						msg.what = 5;
					}
					mHandler.sendMessage(msg);
				}

				public void onFailure(Throwable error, String content) {
					msg.what = 5;
					mHandler.sendMessage(msg);
				}

				public void onFailure(Throwable e, org.json.JSONObject errorResponse) {
					msg.what = 5;
					mHandler.sendMessage(msg);
					super.onFailure(e, errorResponse);
				}
			});
		}
	}

	private class AppplyAdapter extends BaseAdapter{

		public AppplyAdapter () {
			if(getActivity() == null){
			}
		}

		@Override
		public int getCount() {

			// The list is non-null here because the adapter is created only after a success has
			// assigned it.
			return list.size();
		}

		@Override
		public ApplyUser getItem(int position) {

			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the id, since registrants are not looked up by id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row is inflated on every call.
			convertView = LayoutInflater.from(getActivity())
					.inflate(R.layout.message_iv, null);

			ImageView powerImageView1 = (ImageView) convertView
					.findViewById(R.id.powerImageView1);

			// Loads the registrant's picture URL into the row, using the rounded head_icon
			// options.
			imageLoader.displayImage(getItem(position).getRegpic(),powerImageView1,options);

			return convertView;
		}


	}	
}
