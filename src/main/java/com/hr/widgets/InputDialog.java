/*
 * Builds a dialog with no title in code: a row with an EditText that hints the reply target and a
 * send button, pinned full-width to the bottom with the soft keyboard shown. Sending trims the
 * text and rejects empty input with a toast. Otherwise it dismisses the dialog before passing the
 * text to the listener.
 */
package com.hr.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

/**
 * 回复输入框：底部弹出，提示“回复 某某：”，点“发送”把内容交给OnInputClick。
 */
public class InputDialog extends Dialog {

	private OnInputClick onInputClick;
	private EditText input;

	public InputDialog(Context context, String replyToName) {
		super(context);
		// Must come before setContentView, since requesting window features after content is added
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);
		input = new EditText(context);
		input.setHint("回复 " + replyToName + "：");
		// Zero width with weight 1 lets the input take all the space the button leaves.
		layout.addView(input, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button send = new Button(context);
		send.setText("发送");
		layout.addView(send);
		setContentView(layout);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		// Opens the keyboard when the dialog shows.
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String msg = input.getText().toString().trim();
				// Input made only of whitespace counts as empty after trim.
				if (msg.length() == 0) {
					Toast.makeText(getContext(), "请输入回复内容", Toast.LENGTH_SHORT).show();
					return;
				}
				// The dialog is dismissed even when no listener is set.
				dismiss();
				if (onInputClick != null) {
					onInputClick.inputMessage(msg);
				}
			}
		});
	}

	public void setOnInputClick(OnInputClick onInputClick) {
		this.onInputClick = onInputClick;
	}

	public interface OnInputClick {
		public void inputMessage(String msg);
	}
}
