/* Stand-in for the Baidu location SDK (location service): only the members this app calls; it never reports a location. */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
