/*
 * Tracks one repeater while it is being set up: the repeater, the system info read from it, two
 * retry counters and an owner-set success flag. The class only stores these values. Callers read,
 * advance and test them through the accessors.
 */
package com.torretix.main.pojo;

import com.torretix.main.domain.Repeater;
import com.torretix.main.tlv.SystemInfoTLV;

/**
 * 正在配置的中继器的状态
 */
public class RepeaterVo {

	private Repeater repeater;

	/**
	 * Null until a system-info read succeeds and the result is set here.
	 */
	private SystemInfoTLV systemInfoTLV;

	/**
	 * Both counters start at 0 and change only through their setters; nothing in this class
	 * increments or caps them.
	 */
	private int tryGetSysInfoCount;

	private int trySetOwnerCount;

	/**
	 * Starts false and stays false until setSetOwnerSuccess(true) is called.
	 */
	private boolean setOwnerSuccess;

	public Repeater getRepeater() {
		return repeater;
	}

	public void setRepeater(Repeater repeater) {
		this.repeater = repeater;
	}

	public SystemInfoTLV getSystemInfoTLV() {
		return systemInfoTLV;
	}

	public void setSystemInfoTLV(SystemInfoTLV systemInfoTLV) {
		this.systemInfoTLV = systemInfoTLV;
	}

	public int getTryGetSysInfoCount() {
		return tryGetSysInfoCount;
	}

	public void setTryGetSysInfoCount(int tryGetSysInfoCount) {
		this.tryGetSysInfoCount = tryGetSysInfoCount;
	}

	public int getTrySetOwnerCount() {
		return trySetOwnerCount;
	}

	public void setTrySetOwnerCount(int trySetOwnerCount) {
		this.trySetOwnerCount = trySetOwnerCount;
	}

	public boolean isSetOwnerSuccess() {
		return setOwnerSuccess;
	}

	public void setSetOwnerSuccess(boolean setOwnerSuccess) {
		this.setOwnerSuccess = setOwnerSuccess;
	}
}
