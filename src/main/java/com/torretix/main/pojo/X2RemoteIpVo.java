/*
 * Network and device details for one remote. The first five fields have setters. The rest are
 * read-only and keep their defaults unless written directly.
 */
package com.torretix.main.pojo;

/**
 * 转发器网络信息
 */
public class X2RemoteIpVo {

	private String deviceid;

	private String ip;

	private String ssid;

	private String mac;

	/**
	 * status, network and networkintensity are ints that read 0 when never filled.
	 */
	private int status;

	private int network;

	private int networkintensity;

	/**
	 * Held as a String, not a number, so callers parse it themselves and must handle null.
	 */
	private String temperature;

	private int battery;

	private int powertype;

	/**
	 * Two separate fields: the text version and the int iversion. Nothing here keeps them in step,
	 * so a comparison must pick one.
	 */
	private String version;

	private int iversion;

	public String getDeviceid() {
		return deviceid;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getNetwork() {
		return network;
	}

	public int getNetworkintensity() {
		return networkintensity;
	}

	public String getTemperature() {
		return temperature;
	}

	public int getBattery() {
		return battery;
	}

	public int getPowertype() {
		return powertype;
	}

	public String getVersion() {
		return version;
	}

	public int getIversion() {
		return iversion;
	}
}
