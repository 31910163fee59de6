/* Stand-in for the Bugly SDK (crash-report service): only the members this app calls; they only log. */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
	private static final String TAG = "CrashReport";

	public static void initCrashReport(Context context, String appId, boolean debug) {
		Log.i(TAG, "initCrashReport " + appId);
	}

	public static void postCatchedException(Throwable e) {
		Log.e(TAG, "postCatchedException", e);
	}
}
