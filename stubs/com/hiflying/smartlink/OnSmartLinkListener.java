/* Stand-in for the HiFlying SmartLink library (hands Wi-Fi credentials to a module): only the members this app calls. */
package com.hiflying.smartlink;

public interface OnSmartLinkListener {
	void onLinked(SmartLinkedModule module);

	void onCompleted();

	void onTimeOut();
}
