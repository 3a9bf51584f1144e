/*
 * Quantity picker for ordering a Project. The constructor stores the project, then init fills in
 * the unit price, the duration and the total. The minus and plus icons change the count shown in
 * tvProjectValue, clamped between the project's service minimum and 99, and change recomputes
 * money after each step. That text view is the only place the count is kept; it is parsed again on
 * every click. Confirm passes the count and money to the listener, cancel only notifies it, and
 * both close the dialog.
 */
package com.hr.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hr.entity.personaltailor.Project;
import com.jalmevex.zibo.R;

public class OrderFormDialog extends Dialog implements
		android.view.View.OnClickListener {

	private Button btnOpenlocation;
	private Button btnCancel;
	private ImageView ivProjectJia;
	private ImageView ivProjectJian;
	private TextView tvProjectValue;
	private TextView tvDanjia;
	private TextView tvTime;
	private TextView tvHeji;
	private Project project;
	/**
	 * Current total, count × project price, set by init and change and handed to the listener on
	 * confirm.
	 */
	private Double money;

	public Button getBtnOpenlocation() {
		return btnOpenlocation;
	}

	public void setBtnOpenlocation(Button btnOpenlocation) {
		this.btnOpenlocation = btnOpenlocation;
	}

	public OrderFormDialog(Context context, Project project) {
		super(context, R.style.dialog);
		// The project must be assigned before setContentView and init, because init reads it.
		this.project = project;
		setContentView(R.layout.orderformdialog);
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
		btnOpenlocation = (Button) findViewById(R.id.btn_openlocation);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		ivProjectJian = (ImageView) findViewById(R.id.iv_project_jian);
		ivProjectJia = (ImageView) findViewById(R.id.iv_project_jia);
		tvProjectValue = (TextView) findViewById(R.id.tv_project_value);
		tvDanjia = (TextView) findViewById(R.id.tv_danjia);
		tvTime = (TextView) findViewById(R.id.tv_time);
		tvHeji = (TextView) findViewById(R.id.tv_heji);
		ivProjectJian.setOnClickListener(this);
		ivProjectJia.setOnClickListener(this);

		// A minimum of 0 is raised to 1 on the caller's Project object itself, so the change
		// outlives this dialog.
		if (project.getServiceMinimumNum() == 0) {
			project.setServiceMinimumNum(1);
		}
		tvProjectValue.setText(project.getServiceMinimumNum() + "");

		tvDanjia.setText(Utils.get2Double(project.getPrice()) + "元");
		// Duration is the minimum count times the service time; for example, a minimum of 2 and a
		// time of 30 gives "60分钟". change does not update it, so it keeps showing the minimum's
		// duration.
		tvTime.setText(project.getServiceMinimumNum() * project.getServiceTime()
				+ "分钟");
		// For example, a minimum of 2 at a price of 50.0 gives an initial money of 100.0.
		money = project.getServiceMinimumNum() * project.getPrice();

		tvHeji.setText(Utils.get2Double(money) + "");
	}

	public void showListener() {
		btnOpenlocation.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_openlocation:
			if (onNotLocationListener != null) {
				// The count sent to the listener is parsed from the displayed text, which only the
				// plus and minus handlers change.
				int number = Integer.parseInt(tvProjectValue.getText()
						.toString());
				onNotLocationListener.clickOpenlocation(number, money);
			}
			// Confirm closes the dialog even when no listener is set.
			cancel();
			break;
		case R.id.btn_cancel:
			if (onNotLocationListener != null) {
				onNotLocationListener.clickCancel();
			}
			cancel();
			break;
		case R.id.iv_project_jian:
			int value = Integer.parseInt(tvProjectValue.getText().toString());
			// The count never drops below the minimum: with a minimum of 2, a count of 3 becomes
			// 2, and a count of 2 stays 2.
			if (value > project.getServiceMinimumNum()) {
				tvProjectValue.setText(value - 1 + "");
			} else {
				tvProjectValue.setText(project.getServiceMinimumNum() + "");
			}
			change();
			break;
		case R.id.iv_project_jia:
			int value2 = Integer.parseInt(tvProjectValue.getText().toString());
			// The count is capped at 99: 98 becomes 99, and 99 stays 99.
			if (value2 < 99) {
				tvProjectValue.setText(value2 + 1 + "");
			} else {
				tvProjectValue.setText(99 + "");
			}
			change();
			break;
		}
	}

	/**
	 * Recomputes the total from the shown count; for example, 3 × 50.0 gives 150.0, formatted by
	 * Utils.get2Double.
	 */
	public void change() {
		int val = Integer.parseInt(tvProjectValue.getText().toString());
		money = val * project.getPrice();
		tvHeji.setText(Utils.get2Double(money) + "");
	}

	public interface OnNotLocationListener {
		public void clickOpenlocation(int number, double money);

		public void clickCancel();
	}
}
