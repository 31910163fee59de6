/* Stand-in for the Baidu location SDK (location service): only the members this app calls; it never reports a location. */
package com.baidu.location;

public class LocationClientOption {
	private boolean openGps;
	private String coorType;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}
}
