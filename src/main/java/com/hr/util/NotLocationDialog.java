/*
 * Two-button dialog built entirely in the constructor: it applies the dialog style, inflates
 * notlocationdialog, looks up views in init, then registers itself as click listener in
 * showListener. That order is required, because the listener is attached to the buttons found by
 * init. Clicks on either button are forwarded to an optional OnNotLocationListener. Only the
 * cancel button also dismisses the dialog. The text views are exposed through getters so callers
 * can change the message.
 */
package com.hr.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalmevex.zibo.R;

public class NotLocationDialog extends Dialog implements
		android.view.View.OnClickListener {

	private Button btnOpenlocation;
	private Button btnCancel;
	private TextView textview1;
	private TextView textview2;

	public TextView getTextview1() {
		return textview1;
	}

	public Button getBtnCancel() {
		return btnCancel;
	}

	public void setBtnCancel(Button btnCancel) {
		this.btnCancel = btnCancel;
	}

	public void setTextview1(TextView textview1) {
		this.textview1 = textview1;
	}

	public TextView getTextview2() {
		return textview2;
	}

	public void setTextview2(TextView textview2) {
		this.textview2 = textview2;
	}

	public Button getBtnOpenlocation() {
		return btnOpenlocation;
	}

	public void setBtnOpenlocation(Button btnOpenlocation) {
		this.btnOpenlocation = btnOpenlocation;
	}

	public NotLocationDialog(Context context) {
		super(context, R.style.dialog);
		setContentView(R.layout.notlocationdialog);
		init();
		showListener();
		// A transparent window background lets the layout draw its own background without the
		// default dialog frame.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}

	private OnNotLocationListener onNotLocationListener;

	public OnNotLocationListener getOnNotLocationListener() {
		return onNotLocationListener;
	}

	public void setOnNotLocationListener(
			OnNotLocationListener onNotLocationListener) {
		this.onNotLocationListener = onNotLocationListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * findViewById works in the constructor only because setContentView has already run.
	 */
	public void init() {
		btnOpenlocation = (Button) findViewById(R.id.btn_openlocation);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		textview1 = (TextView) findViewById(R.id.textview1);
		textview2 = (TextView) findViewById(R.id.textview2);

	}

	public void showListener() {
		btnOpenlocation.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_openlocation:
			// With no listener set, the open button does nothing and the dialog stays visible; the
			// caller must dismiss it.
			if (onNotLocationListener != null) {
				onNotLocationListener.clickOpenlocation();
			}
			break;
		case R.id.btn_cancel:
			if (onNotLocationListener != null) {
				onNotLocationListener.clickCancel();
			}
			// cancel runs after the callback, which also triggers any OnCancelListener registered
			// on the dialog.
			cancel();
			break;
		}

	}

	public interface OnNotLocationListener {
		public void clickOpenlocation();

		public void clickCancel();
	}
}
