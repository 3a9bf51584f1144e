package com.hr.util;

import android.widget.ListView;

public class AbViewUtil {
	/** Makes a ListView inside a ScrollView as tall as all its rows. */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		Utils.setListViewHeightBasedOnChildren(listView);
	}
}
