/*
 * Carries one device command: target ids, an index and delay, infrared or Z-Wave code lists, and a
 * weekday with start and end times. Getters soften missing data for callers, while toString prints
 * the raw fields.
 */
package com.torretix.main.pojo;

import com.torretix.main.util.RemoteUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备命令bean
 */
public class X2CommandVo extends X2BaseVo {
	private String deviceid;

	private String applianceid;

	private int index;

	private int delay;

	private List<Integer> infraredcode = null;

	private List<Integer> zwavecommand = null;
	
	/**
	 * Separate from zwavecommand; each has its own getter and setter, and both appear in toString.
	 */
	private List<Integer> zwavecommands;

	private String description;

	private int weekday;

	private String starttime;
	
	private String endtime;

	public String getDeviceid() {
		return deviceid;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public String getApplianceid() {
		return applianceid;
	}

	public void setApplianceid(String applianceid) {
		this.applianceid = applianceid;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getDelay() {
		return delay;
	}

	public void setDelay(int delay) {
		this.delay = delay;
	}

	public List<Integer> getInfraredcode() {
		// A null list comes back as a new empty list that is not kept, so changes to the returned
		// list don't reach this object; the two Z-Wave getters behave the same.
		return infraredcode==null?new ArrayList<Integer>():infraredcode;
	}

	public void setInfraredcode(List<Integer> infraredcode) {
		this.infraredcode = infraredcode;
	}

	public List<Integer> getZwavecommand() {
		return zwavecommand==null?new ArrayList<Integer>():zwavecommand;
	}

	public void setZwavecommand(List<Integer> zwavecommand) {
		this.zwavecommand = zwavecommand;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getWeekday() {
		return weekday;
	}

	public void setWeekday(int weekday) {
		this.weekday = weekday;
	}

	public String getStarttime() {
		// Passes the stored value through RemoteUtils.getConvertNull2Emtpy instead of returning it
		// directly, so the getter's result may differ from what toString shows.
		return RemoteUtils.getConvertNull2Emtpy(starttime);
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEndtime() {
		return RemoteUtils.getConvertNull2Emtpy(endtime);
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
	
	public List<Integer> getZwavecommands() {
		return zwavecommands==null?new ArrayList<Integer>():zwavecommands;
	}
	
	public void setZwavecommands(List<Integer> zwavecommands) {
		this.zwavecommands = zwavecommands;
	}
	

	@Override
	public String toString() {
		// Reads fields directly rather than through getters, so unset lists and times print as
		// null instead of empty values.
		return "X2CommandVo{" +
				"deviceid='" + deviceid + '\'' +
				", applianceid='" + applianceid + '\'' +
				", index=" + index +
				", delay=" + delay +
				", infraredcode=" + infraredcode +
				", zwavecommand=" + zwavecommand +
				", zwavecommands=" + zwavecommands +
				", description='" + description + '\'' +
				", weekday=" + weekday +
				", starttime='" + starttime + '\'' +
				", endtime='" + endtime + '\'' +
				'}';
	}
}
