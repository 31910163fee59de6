/*
 * Mutable pair of strings for a time zone's id and text.
 */
package com.torretix.main.pojo;

/**
 * 转发器时区
 */
public class X2TimeZoneVo {

	private String zoneid;

	private String zonetext;

	public String getZoneid() {
		return zoneid;
	}

	public void setZoneid(String zoneid) {
		this.zoneid = zoneid;
	}

	public String getZonetext() {
		return zonetext;
	}

	public void setZonetext(String zonetext) {
		this.zonetext = zonetext;
	}
}
