/*
 * Reuses SideBar unchanged under another name; the nested listener interface only extends
 * SideBar's and adds no methods.
 */
package com.hr.activity.personal.washcar;

import android.content.Context;
import android.util.AttributeSet;

import com.hr.sortlistview.SideBar;

/**
 * 车辆品牌的字母索引条：与城市列表的SideBar相同。
 */
public class MyLetterListView extends SideBar {

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface OnTouchingLetterChangedListener extends SideBar.OnTouchingLetterChangedListener {
	}
}
