/* Stand-in for the HiFlying SmartLink library (hands Wi-Fi credentials to a module): the module that answered. */
package com.hiflying.smartlink;

public class SmartLinkedModule {
	private String moduleIP;
	private String mac;

	public String getModuleIP() {
		return moduleIP;
	}

	public void setModuleIP(String moduleIP) {
		this.moduleIP = moduleIP;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}
}
