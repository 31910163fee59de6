/*
 * Tells one listener about screen on/off and network changes. requestScreenStateUpdate stores the
 * listener and then registers the receiver on the application, so broadcasts reach the listener
 * only after that call. The receiver sorts each broadcast by its action. For connectivity changes
 * it asks NetUtil which kind of network is up.
 */
package com.torretix.main.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.torretix.main.BaseApplication;
import com.torretix.main.util.NetUtil;

/**
 * Reports screen on/off and network changes (Wi-Fi, mobile, none) to a listener, from a
 * receiver registered on the application.
 */
public class ScreenObserver {
	private ScreenStateListener listener;

	/**
	 * Registered only after the listener is assigned, so the listener is non-null whenever this
	 * receiver runs.
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_SCREEN_ON.equals(action)) {
				listener.onScreenOn();
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				listener.onScreenOff();
			} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				// The order of checks matters: no network is tested first, then Wi-Fi, then
				// mobile. If a network is up but is neither Wi-Fi nor mobile, no callback fires.
				if (!NetUtil.isNetworkAvailable()) {
					listener.notNetState();
				} else if (NetUtil.isWifi()) {
					listener.onWifiState();
				} else if (NetUtil.isMobile()) {
					listener.on3GState();
				}
			}
		}
	};

	public void requestScreenStateUpdate(ScreenStateListener listener) {
		// A later call replaces the previous listener, so only the most recent one receives
		// events.
		this.listener = listener;
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Screen on/off broadcasts can only be received by a receiver registered at runtime.
		// Registering on the application ties it to the process rather than to any one screen.
		BaseApplication.getInstance().registerReceiver(receiver, filter);
	}

	public interface ScreenStateListener {
		void onScreenOn();

		void onScreenOff();

		void onWifiState();

		void on3GState();

		void notNetState();
	}
}
