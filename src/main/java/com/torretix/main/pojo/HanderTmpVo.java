/*
 * Bundles the result of one system-info read with the module's mac and the request flag, so the
 * result can be passed on as a single object.
 */
package com.torretix.main.pojo;

import com.torretix.main.tlv.SystemInfoTLV;

/**
 * 读取中继器系统信息的结果, 交给 Handler
 */
public class HanderTmpVo {

	private SystemInfoTLV systemInfoTLV;

	private String mac;

	private int requestFlag;

	/**
	 * This is the only field the constructor leaves out; it stays null until setIp is called.
	 */
	private String ip;

	public HanderTmpVo(SystemInfoTLV systemInfoTLV, String mac, int requestFlag) {
		this.systemInfoTLV = systemInfoTLV;
		this.mac = mac;
		this.requestFlag = requestFlag;
	}

	public SystemInfoTLV getSystemInfoTLV() {
		return systemInfoTLV;
	}

	public String getMac() {
		return mac;
	}

	public int getRequestFlag() {
		return requestFlag;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}
}
