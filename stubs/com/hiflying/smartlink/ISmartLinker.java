/* Stand-in for the HiFlying SmartLink library (hands Wi-Fi credentials to a module): only the members this app calls. */
package com.hiflying.smartlink;

import android.content.Context;

public interface ISmartLinker {
	void setOnSmartLinkListener(OnSmartLinkListener listener);

	void start(Context context, String password, String ssid);

	void stop();
}
