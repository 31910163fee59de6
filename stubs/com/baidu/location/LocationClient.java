/* Stand-in for the Baidu location SDK (location service): only the members this app calls; it never reports a location. */
package com.baidu.location;

import android.content.Context;

public class LocationClient {
	private BDLocationListener listener;
	private LocationClientOption option;
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		this.listener = listener;
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		if (this.listener == listener) {
			this.listener = null;
		}
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	/** No location service here, so no request is made and the listener is never called. */
	public void requestLocation() {
	}
}
