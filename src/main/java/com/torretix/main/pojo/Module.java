/*
 * Mutable bean for one module found on the network; its ip, mac and UUID strings are each null
 * until their setter runs.
 */
package com.torretix.main.pojo;

/**
 * UDP 搜索到的模块
 */
public class Module {

	private String ip;

	private String mac;

	private String moduleUUID;

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setModuleUUID(String moduleUUID) {
		this.moduleUUID = moduleUUID;
	}
}
