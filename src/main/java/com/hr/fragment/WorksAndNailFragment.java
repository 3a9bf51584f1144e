/*
 * Hosts one of two paged lists below a three-button sort bar: WorksFragment when the type argument
 * is 0, NailFragment otherwise. A fresh child is swapped into local_framelayout each time the
 * checked button changes. Arguments flow from a newInstance factory through onCreate into fields,
 * which onCreateView and the listeners then read. For type 0 with isTag set, a grid of tags from
 * the application's category list is shown. Tapping a tag opens WorkAndNailSearchListActivity, and
 * tapping one of three headers writes a new industry category id into the shared application
 * object and refills the grid from another list entry.
 */
package com.hr.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.hr.DHotelApplication;
import com.hr.activity.personal.nailart.WorkAndNailSearchListActivity;
import com.hr.entity.OrderEnty;
import com.hr.util.Constants;
import com.jalmevex.zibo.R;

import java.util.List;

public class WorksAndNailFragment extends Fragment implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener {

	private RadioGroup rgBar;
	private DHotelApplication application;
	OrderEnty order;
	private GridView gvNailTop;
	private ImageView ivNailTopMj, ivNailTopMz, ivNailTopSzhl;
	private int flag = -1;
	/**
	 * workType 0 selects the works list and allows the tag grid; any other value selects the nail
	 * list with the other pair of button labels.
	 */
	private int workType;
	private int artificerid;
	private String search;
	private String tags;
	private boolean isTag = false;
	public static final String ISTAGTITLE = "isTagTitle";
	public static final String ISTAG = "isTag";
	private boolean isTagTitle = false;

	private static final String TYPE = "type";
	public static final String ARTIFICERID = "artificerId";
	public static final String TAGS = "tags";
	public static final String SEARCHSTR = "searchStr";

	/**
	 * Tag-capable variant; it stores no artificer id, search or tags, so onCreate reads 0 for the
	 * id and null for both strings.
	 */
	public static WorksAndNailFragment newInstance(int type,OrderEnty order,boolean isTag,boolean isTagTitle){
		WorksAndNailFragment worksAndNailFragment = new WorksAndNailFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(TYPE, type);
		bundle.putBoolean(ISTAG, isTag);
		bundle.putBoolean(ISTAGTITLE, isTagTitle);
		bundle.putSerializable("order", order);
		worksAndNailFragment.setArguments(bundle);
		return worksAndNailFragment;
	}

	/**
	 * Carries only type and artificer id; order reads back as null, and isTag and isTagTitle as
	 * false, so no tag grid is shown.
	 */
	public static WorksAndNailFragment newInstance(int type, int artificerId) {
		WorksAndNailFragment worksAndNailFragment = new WorksAndNailFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(TYPE, type);
		bundle.putInt(ARTIFICERID, artificerId);
		worksAndNailFragment.setArguments(bundle);
		return worksAndNailFragment;
	}

	public static WorksAndNailFragment newInstance(int type, int artificerId,OrderEnty order) {
		WorksAndNailFragment worksAndNailFragment = new WorksAndNailFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("order", order);
		bundle.putInt(TYPE, type);
		bundle.putInt(ARTIFICERID, artificerId);
		worksAndNailFragment.setArguments(bundle);
		return worksAndNailFragment;
	}

	/**
	 * The search string and tags are handed on to every WorksFragment the sort bar creates;
	 * NailFragment receives the search string only.
	 */
	public static WorksAndNailFragment newInstance(int type, String search,
			String tags) {
		WorksAndNailFragment worksAndNailFragment = new WorksAndNailFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(TYPE, type);
		bundle.putString(SEARCHSTR, search);
		bundle.putString(TAGS, tags);
		worksAndNailFragment.setArguments(bundle);
		return worksAndNailFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() is non-null only when the fragment was built by one of the factories
		// above; created any other way, these reads throw.
		workType = getArguments().getInt(TYPE);
		artificerid = getArguments().getInt(ARTIFICERID);
		search = getArguments().getString(SEARCHSTR);
		tags = getArguments().getString(TAGS);
		isTag = getArguments().getBoolean(ISTAG,false);
		isTagTitle = getArguments().getBoolean(ISTAGTITLE,false);
		order = (OrderEnty) getArguments().getSerializable("order");
		// The application context must be a DHotelApplication; it holds the category list and the
		// industry category id that the grid and onClick read and write.
		application = (DHotelApplication) getActivity()
				.getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_worksandnail, null);

		rgBar = (RadioGroup) view.findViewById(R.id.rg_bar);
		RadioButton rb_fj = (RadioButton) view.findViewById(R.id.rb_fj);
		RadioButton rb_rm = (RadioButton) view.findViewById(R.id.rb_rm);
		// The first child is committed directly below rather than through this listener.
		rgBar.setOnCheckedChangeListener(this);

		// Type 0 starts with the SORT_ZONGHE works list, the same child the rb_start case builds;
		// other types start with nail sort 0. Only the two lower buttons get new labels.
		if (workType == 0) {
			rb_fj.setText("销量优先");
			rb_rm.setText("价格排序");

			FragmentTransaction fragmentTranscation = getFragmentManager()
					.beginTransaction();
			Fragment framen = WorksFragment.newInstance(Constants.SORT_ZONGHE, artificerid, search,order,tags);
			fragmentTranscation.replace(R.id.local_framelayout, framen);
			// commitAllowingStateLoss lets the replace go through even after the host's state has
			// been saved, at the cost of this change being lost on restore.
			fragmentTranscation.commitAllowingStateLoss();

		} else {
			rb_fj.setText("人气优先");
			rb_rm.setText("均价排序");

			FragmentTransaction fragmentTranscation = getFragmentManager()
					.beginTransaction();
			Fragment framen = NailFragment.newInstance(0, search,order);
			fragmentTranscation.replace(R.id.local_framelayout, framen);
			fragmentTranscation.commitAllowingStateLoss();
		}
		
		View ll_tag_view = view.findViewById(R.id.ll_tag_view);
		
		LinearLayout ll_nail_mj = (LinearLayout) view.findViewById(R.id.ll_nail_mj);
		LinearLayout ll_nail_mz = (LinearLayout) view.findViewById(R.id.ll_nail_mz);
		LinearLayout ll_nail_szhl = (LinearLayout) view.findViewById(R.id.ll_nail_szhl);
		gvNailTop = (GridView) view.findViewById(R.id.gv_nail_top);

		ivNailTopMj = (ImageView) view.findViewById(R.id.iv_nail_top_mj);
		ivNailTopMz = (ImageView) view.findViewById(R.id.iv_nail_top_mz);
		ivNailTopSzhl = (ImageView) view.findViewById(R.id.iv_nail_top_szhl);
		// The category id picks an index into the category list: 102 to 1, 104 to 3, 106 to 5, and
		// anything else to 0. The list must hold at least six entries for id 106, or get(5)
		// throws. Only a shown tag grid reads it (the list is loaded by the nail home).
		if (!(isTag && workType == 0)) {
		} else if (application.getIndustryCategoryId() == Constants.INDUSTRYCATEGORYID_MEIJIE) {
			gvNailTop.setAdapter(new TagAdapter(application.getCategoryList()
					.get(1).getTagsList()));
		} else if (application.getIndustryCategoryId() == Constants.INDUSTRYCATEGORYID_HZZX) {
			gvNailTop.setAdapter(new TagAdapter(application.getCategoryList()
					.get(3).getTagsList()));
		} else if (application.getIndustryCategoryId() == Constants.INDUSTRYCATEGORYID_MEIRONG) {
			gvNailTop.setAdapter(new TagAdapter(application.getCategoryList()
					.get(5).getTagsList()));
		} else {
			gvNailTop.setAdapter(new TagAdapter(application.getCategoryList()
					.get(0).getTagsList()));
		}

		ll_nail_mj.setOnClickListener(this);
		ll_nail_mz.setOnClickListener(this);
		ll_nail_szhl.setOnClickListener(this);
		
		// Example: isTag true, workType 0 and isTagTitle false show the grid but hide ll_tag_view;
		// any nonzero type hides both, whatever the flags.
		if (isTag&&workType == 0) {
			gvNailTop.setVisibility(View.VISIBLE);
			if(isTagTitle){
				ll_tag_view.setVisibility(View.VISIBLE);
			}else{
				ll_tag_view.setVisibility(View.GONE);
			}
		}else{
			ll_tag_view.setVisibility(View.GONE);
			gvNailTop.setVisibility(View.GONE);
		}

		return view;

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each case builds a new child with the sort for that button and replaces whatever is in
		// local_framelayout. Returning to an earlier sort therefore creates a new list instead of
		// reusing the earlier one.
		switch (group.getCheckedRadioButtonId()) {
		
		// rb_start maps to SORT_ZONGHE or nail sort 0, rb_fj to SORT_XIAOLIANG or 1, and rb_rm to
		// SORT_JIAGE or 2.
		case R.id.rb_start:
			FragmentTransaction fragmentTranscation = getFragmentManager()
					.beginTransaction();
			if (workType == 0) {
				Fragment framen = WorksFragment
						.newInstance(Constants.SORT_ZONGHE, artificerid,search,order,tags);
				fragmentTranscation.replace(R.id.local_framelayout, framen);
				fragmentTranscation.commitAllowingStateLoss();
			} else {
				Fragment framen = NailFragment.newInstance(0, search,order);
				fragmentTranscation.replace(R.id.local_framelayout, framen);
				fragmentTranscation.commitAllowingStateLoss();
			}
			break;
		case R.id.rb_fj:

			FragmentTransaction fragmentTranscation1 = getFragmentManager()
					.beginTransaction();
			if (workType == 0) {
				Fragment framen = WorksFragment
						.newInstance(Constants.SORT_XIAOLIANG, artificerid,search,order,tags);
				fragmentTranscation1.replace(R.id.local_framelayout, framen);
				fragmentTranscation1.commitAllowingStateLoss();
			} else {
				Fragment framen = NailFragment.newInstance(1, search,order);
				fragmentTranscation1.replace(R.id.local_framelayout, framen);
				fragmentTranscation1.commitAllowingStateLoss();
			}
			break;
		case R.id.rb_rm:

			FragmentTransaction fragmentTranscation3 = getFragmentManager()
					.beginTransaction();
			if (workType == 0) {
				Fragment framen = WorksFragment.newInstance(Constants.SORT_JIAGE, artificerid,search,order,tags);
				fragmentTranscation3.replace(R.id.local_framelayout, framen);
				fragmentTranscation3.commitAllowingStateLoss();
			} else {
				Fragment framen = NailFragment.newInstance(2, search,order);
				fragmentTranscation3.replace(R.id.local_framelayout, framen);
				fragmentTranscation3.commitAllowingStateLoss();
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// flag marks the selected header: 0 for mj, 1 for mz, 2 for szhl. A tap on the selected
		// header returns early. flag starts at -1, so the first tap on any header is handled
		// whichever list the grid was first given.
		case R.id.ll_nail_mj:
			if (flag == 0)
				return;
			flag = 0;
			ivNailTopMj.setVisibility(View.VISIBLE);
			ivNailTopMz.setVisibility(View.INVISIBLE);
			ivNailTopSzhl.setVisibility(View.INVISIBLE);
			// Writing the id into the application changes the industryCategoryId that
			// WorksFragment.loadData sends on its next request; nothing here reloads the child
			// list already on screen.
			application.setIndustryCategoryId(application.getCategoryList()
					.get(0).getId());
			gvNailTop.setAdapter(new TagAdapter(application.getCategoryList()
					.get(0).getTagsList()));
			break;
		case R.id.ll_nail_mz:
			if (flag == 1)
				return;
			flag = 1;
			ivNailTopMj.setVisibility(View.INVISIBLE);
			ivNailTopMz.setVisibility(View.VISIBLE);
			ivNailTopSzhl.setVisibility(View.INVISIBLE);
			// mz reads entry 4 and szhl entry 2, so the category list needs at least five entries
			// once mz is tapped.
			application.setIndustryCategoryId(application.getCategoryList()
					.get(4).getId());
			gvNailTop.setAdapter(new TagAdapter(application.getCategoryList()
					.get(4).getTagsList()));
			break;
		case R.id.ll_nail_szhl:
			if (flag == 2)
				return;
			flag = 2;
			ivNailTopMj.setVisibility(View.INVISIBLE);
			ivNailTopMz.setVisibility(View.INVISIBLE);
			ivNailTopSzhl.setVisibility(View.VISIBLE);
			application.setIndustryCategoryId(application.getCategoryList()
					.get(2).getId());
			gvNailTop.setAdapter(new TagAdapter(application.getCategoryList()
					.get(2).getTagsList()));
			break;
		default:
			break;
		}

	}

	/**
	 * Adapts a list of tag strings for the header grid. The list must be non-null, because
	 * getCount calls size() on it.
	 */
	class TagAdapter extends BaseAdapter {

		private List<String> tagsList;

		public TagAdapter(List<String> tagsList) {
			this.tagsList = tagsList;
		}

		@Override
		public int getCount() {
			return tagsList.size();
		}

		@Override
		public String getItem(int position) {
			return tagsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View converView,
				ViewGroup parent) {
			// A new row view is inflated on every call instead of reusing converView, and each row
			// gets its own click listener bound to its position.
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.layout_nail_toptag_item, null);
			TextView tvTag = (TextView) view.findViewById(R.id.tv_tag);
			tvTag.setText(tagsList.get(position));
			tvTag.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The search screen receives workType under the key WorkAndNailSearchActivity
					// and the tapped tag's text under tags.
					Intent intent=new Intent(getActivity(), WorkAndNailSearchListActivity.class);
					intent.putExtra("WorkAndNailSearchActivity", workType);
					intent.putExtra("tags", tagsList.get(position));
					startActivity(intent);
					
				}
			});
			return view;
		}

	}

}
