package com.torretix.main.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The app's main background service, started by BaseApplication; it keeps the process around
 * and offers no binding.
 */
public class IremoteMainService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
