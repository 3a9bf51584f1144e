/*
 * Callback that receives the wheel and its previous and new current item indexes.
 */
package com.hr.wheelview;

/**
 * 滚轮当前项改变的监听。
 */
public interface OnWheelChangedListener {

	public void onChanged(WheelView wheel, int oldValue, int newValue);
}
