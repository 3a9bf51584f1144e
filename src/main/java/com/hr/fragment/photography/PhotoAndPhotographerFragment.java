/*
 * Hosts a radio-button bar above a frame and fills the frame with a photo list when the workType
 * argument is 0, or a photographer list for any other value. newInstance packs workType,
 * artificerId and the search text into the arguments, onCreate reads them back, and onCreateView
 * shows the first list. Each later radio change swaps in a new child of the same kind with sort
 * order 0, 1 or 2, passing the same search text and, for photos, the artificer id.
 */
package com.hr.fragment.photography;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.jalmevex.zibo.R;

public class PhotoAndPhotographerFragment extends Fragment implements
		RadioGroup.OnCheckedChangeListener {

	private RadioGroup rgBar;
	private int artificerId;
	/** （0：照片，其他：摄影师） */
	private int workType = 0;
	private int sortType;
	private String search;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// A missing key reads back as 0 for the ints and null for the string, so arguments without
		// workType fall into the photo branch.
		artificerId = bundle.getInt("artificerId");
		search = bundle.getString("searchStr");
		workType = bundle.getInt("workType");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_photography, null);

		rgBar = (RadioGroup) view.findViewById(R.id.rg_bar);
		rgBar.setOnCheckedChangeListener(this);

		// sortType is never written in this class, so the first child opens with order 0, the same
		// order rb_start requests.
		if (workType == 0) {
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			fragmentTransaction.replace(R.id.local_framelayout,
					PhotoFragment.newInstance(sortType, artificerId, search));
			// commitAllowingStateLoss lets the swap go through even after the host's state was
			// saved, at the cost of the change not being restored.
			fragmentTransaction.commitAllowingStateLoss();
		} else {
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			fragmentTransaction.replace(R.id.local_framelayout,
					PhotoGraphyerFragment.newInstance(sortType, search));
			fragmentTransaction.commitAllowingStateLoss();
		}

		return view;
	}

	/**
	 * artificerId only reaches PhotoFragment; the photographer list is built without it.
	 */
	public static PhotoAndPhotographerFragment newInstance(int worktype,
			int artificerId, String searchStr) {
		PhotoAndPhotographerFragment photoPhotographerFragment = new PhotoAndPhotographerFragment();
		Bundle bundle = new Bundle();
		bundle.putString("searchStr", searchStr);
		bundle.putInt("artificerId", artificerId);
		bundle.putInt("workType", worktype);
		photoPhotographerFragment.setArguments(bundle);
		return photoPhotographerFragment;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each case replaces the current child outright, so its rows and page number start again
		// from page 1; an id outside the three buttons changes nothing.
		switch (group.getCheckedRadioButtonId()) {
		// rb_start, rb_fj and rb_rm map to sortType 0, 1 and 2 in both branches.
		case R.id.rb_start:
			FragmentManager fragmentManager1 = getFragmentManager();
			FragmentTransaction fragmentTransaction1 = fragmentManager1
					.beginTransaction();
			if (workType == 0) {
				fragmentTransaction1.replace(R.id.local_framelayout,
						PhotoFragment.newInstance(0, artificerId, search));
				fragmentTransaction1.commitAllowingStateLoss();

			} else {
				fragmentTransaction1.replace(R.id.local_framelayout,
						PhotoGraphyerFragment.newInstance(0, search));
				fragmentTransaction1.commitAllowingStateLoss();
			}
			break;
		case R.id.rb_fj:
			FragmentManager fragmentManager2 = getFragmentManager();
			FragmentTransaction fragmentTransaction2 = fragmentManager2
					.beginTransaction();
			if (workType == 0) {
				fragmentTransaction2.replace(R.id.local_framelayout,
						PhotoFragment.newInstance(1, artificerId, search));
				fragmentTransaction2.commitAllowingStateLoss();
			} else {
				fragmentTransaction2.replace(R.id.local_framelayout,
						PhotoGraphyerFragment.newInstance(1, search));
				fragmentTransaction2.commitAllowingStateLoss();
			}
			break;
		case R.id.rb_rm:
			FragmentManager fragmentManager3 = getFragmentManager();
			FragmentTransaction fragmentTransaction3 = fragmentManager3
					.beginTransaction();
			if (workType == 0) {
				fragmentTransaction3.replace(R.id.local_framelayout,
						PhotoFragment.newInstance(2, artificerId, search));
				fragmentTransaction3.commitAllowingStateLoss();
			} else {
				fragmentTransaction3.replace(R.id.local_framelayout,
						PhotoGraphyerFragment.newInstance(2, search));
				fragmentTransaction3.commitAllowingStateLoss();
			}
			break;
		}
	}
}
