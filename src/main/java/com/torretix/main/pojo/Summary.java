/*
 * Turns a Wi-Fi connection state into a localized status line by indexing a resource string array
 * with the state's ordinal, picking the array with a name slot when a network name is given.
 */
package com.torretix.main.pojo;

import android.content.res.Resources;
import android.net.NetworkInfo;

import com.torretix.main.BaseApplication;
import com.torretix.tecus.main.R;

public class Summary {
	static String get(NetworkInfo.DetailedState state) {
		return get(null,state);
		
	}
	static String get(String standing,NetworkInfo.DetailedState state) {
		Resources res=BaseApplication.getInstance().getApplicationContext().getResources();
		String[] wifi_status;
		
		if(standing==null){
			wifi_status=res.getStringArray(R.array.wifi_status);
		}else{
			wifi_status=res.getStringArray(R.array.wifi_status_with_ssid);
		}
		
		String status = 0 <= state.ordinal() && state.ordinal() < wifi_status.length
				? wifi_status[state.ordinal()] : null;
		    // An out-of-range ordinal or an empty entry yields null.
		    return status != null && status.length() != 0 ? String.format(status, standing) : null;
		
	}
}
