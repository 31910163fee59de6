/* Stand-in for the Baidu location SDK (location service): only the members this app calls; it never reports a location. */
package com.baidu.location;

public class BDLocation {
	private double longitude;
	private double latitude;

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}
}
