/* Stand-in for the native Z-Wave service (com.iremote.zwave.cintf): a Service that does nothing. */
package com.iremote.zwave;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class cintf extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
