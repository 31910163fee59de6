/*
 * One remote with its owner's phone number, name, time zone and device list.
 */
package com.torretix.main.pojo;

import java.util.List;

/**
 * 转发器
 */
public class X2RemoteVo {

	private String phonenumber;

	private String deviceid;

	private String name;

	/**
	 * The only field without a setter, so it can change only through direct field writes.
	 */
	private int type;

	/**
	 * The setter keeps the given X2TimeZoneVo object itself, so later edits to it show up here.
	 */
	private X2TimeZoneVo timezone;

	/**
	 * The list is stored by reference; it is null until set and is never created here.
	 */
	private List<X2ApplianceVo> appliancelist;

	public String getPhonenumber() {
		return phonenumber;
	}

	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}

	public String getDeviceid() {
		return deviceid;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public X2TimeZoneVo getTimezone() {
		return timezone;
	}

	public void setTimezone(X2TimeZoneVo timezone) {
		this.timezone = timezone;
	}

	public List<X2ApplianceVo> getAppliancelist() {
		return appliancelist;
	}

	public void setAppliancelist(List<X2ApplianceVo> appliancelist) {
		this.appliancelist = appliancelist;
	}
}
