package com.hr.wheelview;

/**
 * 滚轮的数据。
 */
public interface WheelAdapter {

	/** 项数 */
	public int getItemsCount();

	/** 第index项的文字 */
	public String getItem(int index);
}
