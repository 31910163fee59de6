package com.torretix.main.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Spinner dialog with a message that can be changed while it is showing.
 */
public class RemoteProgressDialog extends ProgressDialog {

	public RemoteProgressDialog(Context context, String message) {
		super(context);
		setMessage(message);
	}

	public void toSetMessage(String message) {
		setMessage(message);
	}
}
