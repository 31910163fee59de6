package com.torretix.main.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A message box with an OK button; the caller may also dismiss it itself.
 */
public class MessageDialog extends AlertDialog {

	public MessageDialog(Context context) {
		super(context);
	}

	public MessageDialog createDialog(String title, String message) {
		setTitle(title);
		setMessage(message);
		setButton(BUTTON_POSITIVE, getContext().getString(android.R.string.ok), (DialogInterface.OnClickListener) null);
		return this;
	}
}
