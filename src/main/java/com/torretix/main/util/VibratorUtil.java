/*
 * Vibrates once for 40 ms when a vibrator service is returned. Any exception, such as one from a
 * missing permission, is logged rather than thrown.
 */
package com.torretix.main.util;

import android.content.Context;
import android.os.Vibrator;

/**
 * Short click feedback. Needs the VIBRATE permission.
 */
public class VibratorUtil {

	public static void setVirbrator(Context context) {
		try {
			Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			if (vibrator != null) {
				vibrator.vibrate(40);
			}
		} catch (Exception e) {
			LogUtil.e(android.util.Log.getStackTraceString(e));
		}
	}
}
