/*
 * Hosts a four-tab favourites screen: a horizontal strip of titles above a fragment container.
 * Tabs 0–2 each load ShouCangFragment with the tab index, tab 3 loads PersonalTailorFragment, and
 * tab 0 is shown on creation. MAdapter holds the selected index, colours that title and sizes each
 * title to a quarter of the screen width measured by getWidthPixels.
 */
package com.hr.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.devsmart.android.ui.HorizontalListView;
import com.hr.fragment.PersonalTailorFragment;
import com.hr.fragment.ShouCangFragment;
import com.hr.util.AppManager;
import com.jalmevex.zibo.R;

/**
 * 收藏/个人定制主Activity
 */
public class MyShouCangActivity extends FragmentActivity 
{
	
	private ImageView         back;
	private TextView          titlename;
	
	/**
	 * Width of one tab title, a quarter of the display width; for example, 1080 px gives 270 px.
	 * It is set in getWidthPixels, which onCreate calls after initView, and getView reads it when
	 * the strip lays out its titles.
	 */
	private int vwidth;
	private HorizontalListView horizontalListView;
	private MAdapter  titleAdapter;
	private DisplayMetrics metrics = new DisplayMetrics();
	/**
	 * The order matters: indices 0–2 go to ShouCangFragment and index 3 goes to
	 * PersonalTailorFragment.
	 */
	private String[] titles = {"团购","商家","商品","私人订制"};
	protected String TAG = "MyShouCangActivity";
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_my_shoucang);
		AppManager.getAppManager().addActivity(this);
		initView();
		getWidthPixels();
		
	}
	
	private void getWidthPixels() {
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		vwidth = metrics.widthPixels / 4;
	}
	
	
	public void initView() 
	{
		initTitle();
		horizontalListView = (HorizontalListView) findViewById(R.id.hlistview);
		titleAdapter = new MAdapter();
		horizontalListView.setAdapter(titleAdapter);
		
		// The first tab is shown at start, matching the adapter's initial selectedPosition of 0.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fragment, ShouCangFragment.newInstance(0));
		// commitAllowingStateLoss lets the commit proceed even after state was saved, in which
		// case the change can be lost on restore.
		transaction.commitAllowingStateLoss();
		
		horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Tapping the tab that is already selected does nothing, so its fragment is not
				// rebuilt.
				if(position==titleAdapter.selectedPosition)
					return;
				titleAdapter.selectPosition(position);
				
				// Positions below 3 are passed straight to ShouCangFragment as its index.
				if(position<3){
				
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.replace(R.id.fragment, ShouCangFragment.newInstance(position));
				transaction.commitAllowingStateLoss();
				}else{
					FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					
					ft.replace(R.id.fragment, PersonalTailorFragment.newInstance());
					ft.commitAllowingStateLoss();
				}
			}
			
		});
	}

	private void initTitle() {
		titlename= (TextView)findViewById(R.id.title_name);
		titlename.setText("我的收藏");
		back =(ImageView)findViewById(R.id.gohome_btn);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyShouCangActivity.this.finish();
			}
		});
	}

	/**
	 * Returns the input without a leading U+FEFF. Null, and strings without that character, come
	 * back unchanged.
	 */
	public static String stripBom(String in) 
	{
		// consume an optional byte order mark (BOM) if it exists
		if (in != null && in.startsWith("\ufeff"))
		{
			in = in.substring(1);
		}
		return in;
	}

	/**
	 * Feeds the titles array to the strip and tracks which tab is highlighted.
	 */
	class MAdapter extends BaseAdapter {
		int selectedPosition = 0;

		/**
		 * notifyDataSetChanged redraws every title, so the previously selected tab loses its
		 * highlight colour.
		 */
		public void selectPosition(int position) {
			selectedPosition = position;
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
			// Reuses a recycled row through the Holder stored in its tag, and inflates a new one
			// only when none is given.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_statue_item, null);
				holder = new Holder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			if (selectedPosition == position) {
				holder.title.setTextColor(getResources().getColor(
						R.color.person_stylecolor));
			} else {
				holder.title.setTextColor(getResources().getColor(
						android.R.color.black));
			}
			// Each title gets the fixed width vwidth, so the four titles together match the
			// display width.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					vwidth, ViewGroup.LayoutParams.MATCH_PARENT);
			holder.title.setLayoutParams(lp);

			holder.title.setText(titles[position]);

			return convertView;
		}

		class Holder {

			TextView title = null;

			Holder(View v) {
				title = (TextView) v.findViewById(R.id.title);
			}
		}
	}
}
