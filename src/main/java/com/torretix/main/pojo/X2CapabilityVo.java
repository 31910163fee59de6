/*
 * Wraps a single integer capability code that starts at 0.
 */
package com.torretix.main.pojo;

/**
 * 设备能力值
 */
public class X2CapabilityVo {

	private int capabilitycode;

	public int getCapabilitycode() {
		return capabilitycode;
	}

	public void setCapabilitycode(int capabilitycode) {
		this.capabilitycode = capabilitycode;
	}
}
