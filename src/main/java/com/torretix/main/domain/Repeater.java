/*
 * Persistent description of one repeater, mapped by xUtils to the Repeater table with mainKeyId as
 * primary key. It stores identity fields (uuid, MAC, IP, SSID), name, key/value and zone text,
 * current and owner accounts, and numeric readings such as status, network, networkintensity,
 * powertype and battery as raw ints whose codes callers define. isEmptyRepeater and tempFlag carry
 * no @Column, so they are not written to the table, but they still travel through Java
 * serialization. Getters handle null differently: some return "" for null, and others return the
 * stored value as is.
 */
package com.torretix.main.domain;

import com.torretix.main.util.RemoteUtils;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "Repeater")
public class Repeater implements Serializable {
	/**
	 * A fixed serialization id keeps earlier serialized Repeater objects readable after compatible
	 * field changes. Changing it makes those objects fail to deserialize.
	 */
	private static final long serialVersionUID = 7897591674500959086L;

	/**
	 * This is the primary key column, so xUtils uses it to pick which row an update or delete
	 * touches. It must be set and distinct for each stored repeater.
	 */
	@Column(isId = true, name = "mainKeyId")
	private String mainKeyId;

	@Column(name = "repeateruuId")
	private String repeateruuId;

	@Column(name = "repeaterMac")
	private String repeaterMac;

	@Column(name = "repeaterIp")
	private String repeaterIp;

	@Column(name = "repeaterName")
	private String repeaterName;

	@Column(name = "repeaterKey")
	private String repeaterKey;

	@Column(name = "repeaterValue")
	private String repeaterValue;

	@Column(name = "repeaterZoneId")
	private String repeaterZoneId;

	@Column(name = "repeaterZoneText")
	private String repeaterZoneText;

	@Column(name = "remotePwd")
	private String remotePwd;

	@Column(name = "userAccount")
	private String userAccount;
	
	@Column(name = "ownerAccount")
	private String ownerAccount;
	
	@Column(name = "wifiSsId")
	private String wifiSsId;
	
	/**
	 * Longitude and dimension are ints, so a fractional value cannot be held here unless the
	 * caller scales or truncates it first.
	 */
	@Column(name = "longitude")
	private int longitude;
	
	@Column(name = "dimension")
	private int dimension;
	
	@Column(name = "status")
	private int status;

	/**
	 * There are two version fields. The text version is returned as "" when null, and the int
	 * iversion reads as 0 when unset.
	 */
	@Column(name = "version")
	private String version;
	
	@Column(name = "iversion")
	private int iversion;
	
	@Column(name = "network")
	private int network;

	@Column(name = "networkintensity")
	private int networkintensity;

	@Column(name = "powertype")
	private int powertype;

	@Column(name = "battery")
	private int battery;

	/**
	 * Temperature is stored as text, not a number. Its getter sends the raw value through
	 * RemoteUtils.getConvertNull2Emtpy instead of the inline null check used by other getters.
	 */
	@Column(name = "temperature")
	private String  temperature;

	@Column(name = "type")
	private int  type;

	/**
	 * This marker is set through the boolean constructor. It has no column, so a database round
	 * trip does not keep it.
	 */
	private boolean isEmptyRepeater;// 辅助

	/**
	 * Per-instance scratch value that is also not a column. It survives Java serialization but not
	 * a save and reload through the table.
	 */
	private String tempFlag;// 临时字段

	public Repeater(){ }
	public Repeater(boolean isEmptyRepeater){ this.isEmptyRepeater = isEmptyRepeater; }
	
	/**
	 * The uuid and MAC getters return "" for null. The IP, name, key, value, zone and password
	 * getters return the field unchanged, so their callers must handle null.
	 */
	public String getRepeateruuId() { return repeateruuId == null ? "" : repeateruuId; }
	public void setRepeateruuId(String repeateruuId) { this.repeateruuId = repeateruuId; }
	public String getRepeaterMac() {return repeaterMac == null ? "" : repeaterMac; }
	public void setRepeaterMac(String repeaterMac) { this.repeaterMac = repeaterMac; }
	public String getRepeaterIp() { return repeaterIp; }
	public void setRepeaterIp(String repeaterIp) { this.repeaterIp = repeaterIp; }
	public String getRepeaterName() { return repeaterName;
	 }
	public void setRepeaterName(String repeaterName) { this.repeaterName = repeaterName;}
	
	
	public String getRepeaterKey() { return repeaterKey; }
	public void setRepeaterKey(String repeaterKey) { this.repeaterKey = repeaterKey; }
	
	public String getRepeaterValue() { return repeaterValue; }
	public void setRepeaterValue(String repeaterValue) { this.repeaterValue = repeaterValue; }
	
	public String getTempFlag() { return tempFlag; }
	public void setTempFlag(String tempFlag) { this.tempFlag = tempFlag; }
	public String getRemotePwd() { return remotePwd; }
	public void setRemotePwd(String remotePwd) { this.remotePwd = remotePwd; }
	
	public String getRepeaterZoneId() { return repeaterZoneId; }
	public void setRepeaterZoneId(String repeaterZoneId) { this.repeaterZoneId = repeaterZoneId; }

	
	public String getRepeaterZoneText() { return repeaterZoneText; }
	public void setRepeaterZoneText(String repeaterZoneText) { this.repeaterZoneText = repeaterZoneText; }
	/**
	 * The account, owner account and SSID getters also turn null into "" inline.
	 */
	public String getUserAccount() { return userAccount == null ? "" : userAccount; }
	public void setUserAccount(String userAccount) { this.userAccount = userAccount; }
	public String getOwnerAccount() { return ownerAccount == null ? "" : ownerAccount;}
	public void setOwnerAccount(String ownerAccount) { this.ownerAccount = ownerAccount;}
	public String getWifiSsId() {return wifiSsId == null ? "" : wifiSsId;}
	public void setWifiSsId(String wifiSsId) {this.wifiSsId = wifiSsId;}
	public int getLongitude() {return longitude;}
	public void setLongitude(int longitude) {this.longitude = longitude;}
	public int getDimension() {return dimension;}
	public void setDimension(int dimension) {this.dimension = dimension;}
	public String getMainKeyId() {return mainKeyId; }
	public void setMainKeyId(String mainKeyId) { this.mainKeyId = mainKeyId;}
	public boolean isEmptyRepeater() {return isEmptyRepeater;}
	public void setEmptyRepeater(boolean isEmptyRepeater) { this.isEmptyRepeater = isEmptyRepeater;}

	public int getStatus() {return status;}
	public void setStatus(int status) {this.status = status;}
	public String getVersion() {return version == null ? "" : version;}
	public void setVersion(String version) {this.version = version;}
	public int getIversion() {return iversion;}
	public void setIversion(int iversion) {this.iversion = iversion;}
	public int getNetwork() { return network;}
	public void setNetwork(int network) {this.network = network;}
	public int getNetworkintensity() {return networkintensity;}
	public void setNetworkintensity(int networkintensity) {this.networkintensity = networkintensity;}
	public int getPowertype() {return powertype;}
	public void setPowertype(int powertype) {this.powertype = powertype;}
	public int getBattery() {return battery;}
	public void setBattery(int battery) {this.battery = battery;}
	public String getTemperature() {	return RemoteUtils.getConvertNull2Emtpy(temperature);}
	public void setTemperature(String temperature) {this.temperature = temperature;	}
	public int getType() { return type; }
	public void setType(int type) {this.type = type;}

	/**
	 * Lists every field except isEmptyRepeater and reads the raw fields. Unset strings therefore
	 * print as null, where several getters would return "".
	 */
	@Override
	public String toString() {
		return "Repeater{" +
				"temperature='" + temperature + '\'' +
				", mainKeyId='" + mainKeyId + '\'' +
				", repeateruuId='" + repeateruuId + '\'' +
				", repeaterMac='" + repeaterMac + '\'' +
				", repeaterIp='" + repeaterIp + '\'' +
				", repeaterName='" + repeaterName + '\'' +
				", repeaterKey='" + repeaterKey + '\'' +
				", repeaterValue='" + repeaterValue + '\'' +
				", repeaterZoneId='" + repeaterZoneId + '\'' +
				", repeaterZoneText='" + repeaterZoneText + '\'' +
				", remotePwd='" + remotePwd + '\'' +
				", userAccount='" + userAccount + '\'' +
				", ownerAccount='" + ownerAccount + '\'' +
				", wifiSsId='" + wifiSsId + '\'' +
				", longitude=" + longitude +
				", dimension=" + dimension +
				", status=" + status +
				", version='" + version + '\'' +
				", iversion=" + iversion +
				", tempFlag='" + tempFlag + '\'' +
				", network=" + network +
				", networkintensity=" + networkintensity +
				", powertype=" + powertype +
				", battery=" + battery +
				",type="+type+
				'}';
	}
}
