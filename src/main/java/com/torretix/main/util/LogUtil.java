package com.torretix.main.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * Static logging over android.util.Log. One tag is used unless the caller names its own.
 */
public class LogUtil {
	private static final String TAG = "torretix";

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	/**
	 * Same level as e(String); used for the lines the code wants to stand out (push arrivals,
	 * onDestroy traces).
	 */
	public static void ee(String msg) {
		Log.e(TAG, ">> " + msg);
	}

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	/**
	 * True when the installed app is built debuggable (android:debuggable / debug build type).
	 */
	public static boolean isApkDebugable(Context context) {
		try {
			return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		} catch (Exception e) {
			return false;
		}
	}
}
