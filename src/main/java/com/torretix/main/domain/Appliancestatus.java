/*
 * Maps a stored device status record to the Appliancestatus table via xUtils, with every annotated
 * field a column keyed by mainKeyId, while isEmpty is an in-memory flag only. Several getters
 * replace a null column with a default, so readers see "" or "[]" instead of null, but toString
 * prints the raw fields.
 */
package com.torretix.main.domain;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "Appliancestatus")
public class Appliancestatus implements Serializable{

	private static final long serialVersionUID = -4000415272004941429L;

	/**
	 * Primary key column (isId); deviceid below is an ordinary column.
	 */
	@Column(isId = true, name = "mainKeyId")
	private String mainKeyId;

	@Column(name = "deviceid")
	private String deviceid;

	@Column(name = "devicetype")
	private String devicetype;

	@Column(name = "nuid")
	private int nuid;

	@Column(name = "statuses")
	private String statuses;

	@Column(name = "enablestatus")
	private int enablestatus;
	public int getEnablestatus() {
		return enablestatus;
	}

	public void setEnablestatus(int enablestatus) {
		this.enablestatus = enablestatus;
	}

	@Column(name = "fstatus")
	private float fstatus;

	//两位二进制数
	@Column(name = "warningstatus")
	private int warningstatus;

	@Column(name = "status")
	private int status;

	// 设备电量
	@Column(name = "battery")
	private int battery;

	@Column(name = "userAccount")
	private String userAccount;

	@Column(name = "lastMessage")
	private String lastMessage;

	private boolean isEmpty;

	public Appliancestatus() {

	}

	/**
	 * Sets only the isEmpty flag; every column field keeps its Java default, null for strings and
	 * zero for numbers.
	 */
	public Appliancestatus(boolean isEmpty) {
		this.isEmpty = isEmpty;
	}

	public String getMainKeyId() {
		return mainKeyId;
	}

	public void setMainKeyId(String mainKeyId) {
		this.mainKeyId = mainKeyId;
	}

	public String getDeviceid() {
		return deviceid;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public String getDevicetype() {
		return devicetype == null ? "" : devicetype;
	}

	public void setDevicetype(String devicetype) {
		this.devicetype = devicetype;
	}

	public int getNuid() {
		return nuid;
	}

	public void setNuid(int nuid) {
		this.nuid = nuid;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getBattery() {
		return battery;
	}

	public void setBattery(int battery) {
		this.battery = battery;
	}

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public boolean isEmpty() {
		return isEmpty;
	}

	public void setEmpty(boolean isEmpty) {
		this.isEmpty = isEmpty;
	}

	public String getLastMessage() {
		return lastMessage == null ? "" : lastMessage;
	}

	public void setLastMessage(String lastMessage) {
		this.lastMessage = lastMessage;
	}

	public String getStatuses() {
		// A null statuses column reads as "[]", an empty JSON array, so a caller parsing the
		// result as an array gets no elements rather than a null.
		return statuses == null ? "[]" : statuses;
	}

	public void setStatuses(String statuses) {
		this.statuses = statuses;
	}

	public float getFstatus() {
		return fstatus;
	}

	public void setFstatus(float fstatus) {
		this.fstatus = fstatus;
	}

	public int getWarningstatus() {
		return warningstatus;
	}

	public void setWarningstatus(int warningstatus) {
		this.warningstatus = warningstatus;
	}

	@Override
	public String toString() {
		// Prints the raw fields, so an unset devicetype, statuses or lastMessage shows as null
		// here even though its getter returns a default.
		return "Appliancestatus{" +
				"mainKeyId='" + mainKeyId + '\'' +
				", deviceid='" + deviceid + '\'' +
				", devicetype='" + devicetype + '\'' +
				", nuid=" + nuid +
				", statuses='" + statuses + '\'' +
				", enablestatus=" + enablestatus +
				", fstatus=" + fstatus +
				", warningstatus=" + warningstatus +
				", status=" + status +
				", battery=" + battery +
				", userAccount='" + userAccount + '\'' +
				", lastMessage='" + lastMessage + '\'' +
				", isEmpty=" + isEmpty +
				'}';
	}
}
