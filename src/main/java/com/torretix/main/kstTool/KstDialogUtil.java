package com.torretix.main.kstTool;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.torretix.main.util.LogUtil;
import com.torretix.tecus.main.R;

import java.util.WeakHashMap;

/**
 * One progress dialog per screen (context), plus a plain message box.
 */
public class KstDialogUtil {
	private static KstDialogUtil instance = null;
	private final WeakHashMap<Context, ProgressDialog> dialogs = new WeakHashMap<Context, ProgressDialog>();

	private KstDialogUtil() {
	}

	public static synchronized KstDialogUtil getInstance() {
		if (instance == null) {
			instance = new KstDialogUtil();
		}
		return instance;
	}

	/**
	 * Shows the progress dialog of this context, or updates its message when it is already up.
	 * style is a ProgressDialog style (0 = spinner).
	 */
	public synchronized void showProgressDialog(Context context, int style, String message) {
		try {
			ProgressDialog dialog = dialogs.get(context);
			if (dialog == null) {
				dialog = new ProgressDialog(context);
				dialog.setProgressStyle(style);
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(false);
				final Context key = context;
				final ProgressDialog created = dialog;
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface d) {
						synchronized (KstDialogUtil.this) {
							if (dialogs.get(key) == created && !created.isShowing()) {
								dialogs.remove(key);
							}
						}
					}
				});
				dialogs.put(context, dialog);
			}
			dialog.setMessage(message);
			if (!dialog.isShowing()) {
				dialog.show();
			}
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}
	}

	/** Closes the progress dialog of this context, if any. */
	public synchronized void removeDialog(Context context) {
		try {
			ProgressDialog dialog = dialogs.remove(context);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}
	}

	/** A message box with one OK button. */
	public void showAlertDialog(Context context, String message) {
		try {
			new AlertDialog.Builder(context).setTitle(R.string.t_Prompt).setMessage(message)
					.setPositiveButton(R.string.ok, null).show();
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}
	}
}
