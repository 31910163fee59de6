package com.torretix.main.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keep-alive service started by BaseApplication; it offers no binding.
 */
public class HoldGryyService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
