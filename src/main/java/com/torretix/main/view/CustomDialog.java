package com.torretix.main.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torretix.main.kstTool.KstAlertDialogFragment;
import com.torretix.tecus.main.R;

/**
 * Two-button prompt built on the given layout (ids dialog_title, dialog_message, dialog_btn_ok,
 * dialog_btn_cancel). A button press calls the listener, then sends 40000003 (OK) or 40000004
 * (cancel) to the handler, which closes the dialog.
 */
public class CustomDialog extends Dialog implements View.OnClickListener {
	private final Handler handler;
	private final TextView titleView;
	private final TextView messageView;
	private final Button btnOk;
	private final Button btnCancel;
	private KstAlertDialogFragment.KstDialogOnClickListener mOnClickListener;
	/** The kind of prompt and the device it concerns, as the opener set them. */
	private int optType;
	private int nuid;

	public CustomDialog(Handler handler, Context context, int theme, int layout) {
		super(context, theme);
		this.handler = handler;
		setContentView(layout);
		titleView = (TextView) findViewById(R.id.dialog_title);
		messageView = (TextView) findViewById(R.id.dialog_message);
		btnOk = (Button) findViewById(R.id.dialog_btn_ok);
		btnCancel = (Button) findViewById(R.id.dialog_btn_cancel);
		btnOk.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	public void setTitleX(String title) {
		titleView.setText(title);
	}

	public void setMessageX(String message) {
		messageView.setText(message);
	}

	public void setBtnOK(String text) {
		btnOk.setText(text);
	}

	public void setBtnCancel(String text) {
		btnCancel.setText(text);
	}

	public void setOptType(int optType) {
		this.optType = optType;
	}

	public void setNuid(int nuid) {
		this.nuid = nuid;
	}

	public void setmOnClickListener(KstAlertDialogFragment.KstDialogOnClickListener mOnClickListener) {
		this.mOnClickListener = mOnClickListener;
	}

	@Override
	public void onClick(View v) {
		boolean positive = v == btnOk;
		if (mOnClickListener != null) {
			if (positive) {
				mOnClickListener.onPositiveClick();
			} else {
				mOnClickListener.onNegativeClick();
			}
		}
		handler.sendEmptyMessage(positive ? 40000003 : 40000004);
	}
}
