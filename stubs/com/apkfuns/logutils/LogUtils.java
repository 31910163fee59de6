/* Replacement for the LogUtils logging library (com.apkfuns.logutils) over android.util.Log: only the members this app calls. */
package com.apkfuns.logutils;

import android.util.Log;

public class LogUtils {
	private static final String TAG = "LogUtils";

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
