/*
 * Builds a non-cancelable dialog whose style, layout and views are found by name at runtime, with
 * all three buttons hidden until setButton shows some. The setters return the dialog, so calls
 * chain before show. A click passes the dialog's flag and the button's tag to one listener and
 * then dismisses. The tag is -1 for the first button and -2 for the second.
 */
package com.cyvora.zydnt.updateApk.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class GameDialog extends Dialog implements View.OnClickListener
{
	/**
	 * Passed back unchanged on every click so one listener can tell dialogs apart; GamePopup and
	 * SDKUpdateRunner branch on it.
	 */
	private final int flag;
	private OnButtonClickListener listener;
	private TextView msgTextView;
	private Button updateButton;
	private Button okButton;
	private Button cancleButton;
	
	public GameDialog(Context context, int flag) 
	{
		// Names are resolved through findResId, so renaming one of these resources breaks the
		// lookup without any compile error.
		super(context, Utils.findResId(context, "style", "yhh_dialog"));
		this.flag = flag;
		setCancelable(false);
		setContentView(Utils.findResId(context, "layout", "yhh_dialog"));

		msgTextView = (TextView) findViewById(Utils.findResId(context, "id", "zdialog_msg"));
		updateButton = (Button) findViewById(Utils.findResId(context, "id", "zdialog_btn_update"));
		okButton = (Button) findViewById(Utils.findResId(context, "id", "zdialog_btn_ok"));
		cancleButton = (Button) findViewById(Utils.findResId(context, "id", "zdialog_btn_cancle"));
		
		// updateButton is hidden here and never shown by setButton.
		updateButton.setVisibility(View.GONE);
		okButton.setVisibility(View.GONE);
		cancleButton.setVisibility(View.GONE);
	}

	public GameDialog setText(String text) {
		msgTextView.setText(text);
		return this;
	}

	/**
	 * With no labels both buttons get default texts. One label shows only the first button. Two or
	 * three labels use the first two and ignore a third. Four or more match no case and leave
	 * every button hidden.
	 */
	public GameDialog setButton(String... btnStrs) {
		switch (btnStrs.length) {
		case 0:
			okButton.setVisibility(View.VISIBLE);
			okButton.setText("確定");
			okButton.setOnClickListener(this);
			// Tags are stored as boxed Integers; onClick reads them back through toString and
			// parseInt.
			okButton.setTag(-1);
			cancleButton.setVisibility(View.VISIBLE);
			cancleButton.setText("取消");
			cancleButton.setOnClickListener(this);
			cancleButton.setTag(-2);
			break;

		case 1:
			okButton.setVisibility(View.VISIBLE);
			okButton.setText(btnStrs[0]);
			okButton.setOnClickListener(this);
			okButton.setTag(-1);
			break;

		case 2:
		case 3:
			okButton.setVisibility(View.VISIBLE);
			okButton.setText(btnStrs[0]);
			okButton.setOnClickListener(this);
			okButton.setTag(-1);
			cancleButton.setVisibility(View.VISIBLE);
			cancleButton.setText(btnStrs[1]);
			cancleButton.setOnClickListener(this);
			cancleButton.setTag(-2);
			break;
		}
		return this;
	}

	public GameDialog setOnButtonClickListener(OnButtonClickListener listener) {
		this.listener = listener;
		return this;
	}

	@Override
	public void onClick(View v) {
		// Without a listener a click neither notifies nor dismisses, and since the dialog is not
		// cancelable it stays open.
		if (listener != null)
		{
			listener.onButtonClick(flag, Integer.parseInt(v.getTag().toString()));
			dismiss();
		}
	}

	public interface OnButtonClickListener {
		public void onButtonClick(int flag, int buttonTag);
	}

}
