/*
 * Every query goes through getActiveInfo, which returns a network only when one is active and
 * connected. A network that is still connecting or has dropped therefore counts as no network in
 * all four methods.
 */
package com.torretix.main.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.torretix.main.BaseApplication;

/**
 * State of the active network, read from ConnectivityManager.
 */
public class NetUtil {

	private static NetworkInfo getActiveInfo() {
		ConnectivityManager cm = (ConnectivityManager) BaseApplication.getInstance().getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getSystemService may give null. That case and the case of no active network both end in
		// null.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return (info != null && info.isConnected()) ? info : null;
	}

	public static boolean isNetworkAvailable() {
		return getActiveInfo() != null;
	}

	public static boolean isWifi() {
		NetworkInfo info = getActiveInfo();
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isMobile() {
		NetworkInfo info = getActiveInfo();
		return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	/**
	 * -1 no network, 1 Wi-Fi, 0 any other connected network.
	 */
	public static int checkNet() {
		NetworkInfo info = getActiveInfo();
		if (info == null) {
			return -1;
		}
		// Example: a connected mobile network gives 0, and a connected Wi-Fi network gives 1.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 0;
	}
}
