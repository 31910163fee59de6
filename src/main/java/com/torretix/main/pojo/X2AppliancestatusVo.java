/*
 * Status snapshot of one device, read-only from outside.
 */
package com.torretix.main.pojo;

/**
 * 设备状态
 */
public class X2AppliancestatusVo {

	private int battery;

	private String deviceid;

	private String devicetype;

	private int nuid;

	private int status;

	/**
	 * Status comes in three separate forms: int status, String statuses and float fstatus. Nothing
	 * here keeps them in step.
	 */
	private String statuses;

	private int warningstatus;

	private float fstatus;

	/**
	 * An int field, so a value that was never filled reads as 0.
	 */
	private int enablestatus;

	public int getBattery() {
		return battery;
	}

	public String getDeviceid() {
		return deviceid;
	}

	public String getDevicetype() {
		return devicetype;
	}

	public int getNuid() {
		return nuid;
	}

	public int getStatus() {
		return status;
	}

	public String getStatuses() {
		return statuses;
	}

	public int getWarningstatus() {
		return warningstatus;
	}

	public float getFstatus() {
		return fstatus;
	}

	public int getEnablestatus() {
		return enablestatus;
	}
}
