/*
 * Mutable bean for one device within a room; its fields stay null or 0 until set.
 */
package com.torretix.main.pojo;

/**
 * 房间里的设备
 */
public class X2RoomItemVo {

	private String name;

	private int nuid;

	private String majortype;

	private String devicetype;

	/**
	 * applianceid and deviceid are separate strings with separate setters; setting one leaves the
	 * other unchanged.
	 */
	private String applianceid;

	private String deviceid;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getNuid() {
		return nuid;
	}

	public void setNuid(int nuid) {
		this.nuid = nuid;
	}

	public String getMajortype() {
		return majortype;
	}

	public void setMajortype(String majortype) {
		this.majortype = majortype;
	}

	public String getDevicetype() {
		return devicetype;
	}

	public void setDevicetype(String devicetype) {
		this.devicetype = devicetype;
	}

	public String getApplianceid() {
		return applianceid;
	}

	public void setApplianceid(String applianceid) {
		this.applianceid = applianceid;
	}

	public String getDeviceid() {
		return deviceid;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}
}
