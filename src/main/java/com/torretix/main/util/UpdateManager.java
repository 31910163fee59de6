package com.torretix.main.util;

import android.content.Context;
import android.util.Log;

import com.torretix.tecus.main.R;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * App version check against the latest version the sync stores ("latestversion",
 * "downloadurl"), and reading the comment of the installed APK.
 */
public class UpdateManager {
	private static UpdateManager updateManager = null;

	private UpdateManager() {
	}

	public static synchronized UpdateManager getUpdateManager() {
		if (updateManager == null) {
			updateManager = new UpdateManager();
		}
		return updateManager;
	}

	/** Path of the installed APK. */
	public static String getPackagePath(Context context) {
		return context.getPackageCodePath();
	}

	/** The zip comment of the APK (e.g. a channel name), or null when it has none or cannot be read. */
	public static String readApk(File file) {
		try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
			long length = raf.length();
			// The end-of-central-directory record is 22 bytes plus a comment of at most 65535.
			int tail = (int) Math.min(length, 22 + 65535);
			byte[] buf = new byte[tail];
			raf.seek(length - tail);
			raf.readFully(buf);
			for (int i = tail - 22; i >= 0; i--) {
				if (buf[i] == 0x50 && buf[i + 1] == 0x4b && buf[i + 2] == 0x05 && buf[i + 3] == 0x06) {
					int commentLength = (buf[i + 20] & 0xff) | ((buf[i + 21] & 0xff) << 8);
					if (commentLength == 0 || i + 22 + commentLength > tail) {
						return null;
					}
					return new String(buf, i + 22, commentLength, "UTF-8");
				}
			}
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}
		return null;
	}

	/**
	 * Compares the installed versionName with the stored latest version and tells the user by
	 * toast: about a newer version (with its download address) when showNewer is true, and that
	 * the app is up to date when showLatest is true.
	 */
	public void checkAppUpdate(Context context, boolean showNewer, boolean showLatest) {
		try {
			String current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			String latest = SharedPreferencesUtils.getInstance().getStringValByKey("latestversion", "");
			String url = SharedPreferencesUtils.getInstance().getStringValByKey("downloadurl", "");
			if (!RemoteUtils.isEmpty(latest) && compareVersion(latest, current) > 0) {
				if (showNewer) {
					ToastUtil.getInstance().showToast(context,
							String.format(context.getString(R.string.t_update_newversion), latest, url));
				}
			} else if (showLatest) {
				ToastUtil.getInstance().showToast(context, context.getString(R.string.t_update_latest));
			}
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}
	}

	/** Compares dotted versions part by part as numbers ("2.10" > "2.9"); non-digits are ignored. */
	private static int compareVersion(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = (b == null ? "" : b).split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			int va = i < pa.length ? toInt(pa[i]) : 0;
			int vb = i < pb.length ? toInt(pb[i]) : 0;
			if (va != vb) {
				return va < vb ? -1 : 1;
			}
		}
		return 0;
	}

	private static int toInt(String part) {
		String digits = part.replaceAll("[^0-9]", "");
		return digits.isEmpty() ? 0 : Integer.parseInt(digits);
	}
}
