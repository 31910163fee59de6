package com.torretix.main.tlv;

/**
 * A hub's time zone: the offset in hours (timeValue) and its display text (timeID).
 */
public class TimeZoneTLV {

	private final int status;
	private int timeValue;
	private String timeID;

	/** @param status 1 when built from a stored hub, as in SystemConfigTLV */
	public TimeZoneTLV(int status) {
		this.status = status;
	}

	public void setTimeValue(int timeValue) {
		this.timeValue = timeValue;
	}

	public void setTimeID(String timeID) {
		this.timeID = timeID;
	}
}
