/*
 * Same two-button dialog as NotLocationDialog, using the orderdialog layout and no text views. Its
 * nested OnNotLocationListener is a separate type from NotLocationDialog's, so one listener
 * implementation cannot serve both. As there, only the cancel button closes the dialog.
 */
package com.hr.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.jalmevex.zibo.R;

public class OrderDialog extends Dialog implements
		android.view.View.OnClickListener {

	private Button btnOpenlocation;
	private Button btnCancel;

	public Button getBtnOpenlocation() {
		return btnOpenlocation;
	}

	public void setBtnOpenlocation(Button btnOpenlocation) {
		this.btnOpenlocation = btnOpenlocation;
	}

	public OrderDialog(Context context) {
		super(context, R.style.dialog);
		setContentView(R.layout.orderdialog);
		init();
		showListener();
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

	public void init() {
		// The orderdialog layout must define btn_openlocation and btn_cancel; otherwise these are
		// null and showListener throws.
		btnOpenlocation = (Button) findViewById(R.id.btn_openlocation);
		btnCancel = (Button) findViewById(R.id.btn_cancel);

	}

	public void showListener() {
		btnOpenlocation.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_openlocation:
			// The confirm button only notifies the listener, so the dialog stays open until the
			// caller dismisses it.
			if (onNotLocationListener != null) {
				onNotLocationListener.clickOpenlocation();
			}
			break;
		case R.id.btn_cancel:
			if (onNotLocationListener != null) {
				onNotLocationListener.clickCancel();
			}
			cancel();
			break;
		}

	}

	public interface OnNotLocationListener {
		public void clickOpenlocation();

		public void clickCancel();
	}
}
