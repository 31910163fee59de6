/*
 * Persistent record of one device entry in a room, mapped by xUtils to the RoomItemEntity table
 * with mainKeyId as key. It shares a roomId column with RoomEntity and holds deviceid,
 * applianceid, majortype and devicetype strings, an int nuid, a phone number and an account. Every
 * string getter except getMainKeyId passes its field through RemoteUtils.getConvertNull2Emtpy.
 */
package com.torretix.main.domain;

import com.torretix.main.util.RemoteUtils;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "RoomItemEntity")
public class RoomItemEntity implements Serializable{
	@Column(isId = true, name = "mainKeyId")
	private String mainKeyId;
	@Column(name = "roomId")
	private String roomId;
	@Column(name = "name")
	private String name;
	@Column(name = "deviceid")
	private String deviceid;
	@Column(name = "applianceid")
	private String applianceid;
	@Column(name = "majortype")
	private String majortype;
	@Column(name = "devicetype")
	private String devicetype;
	/**
	 * nuid is the only numeric column. An unset nuid reads as 0, which cannot be told apart from a
	 * stored 0.
	 */
	@Column(name = "nuid")
	private int nuid;
	@Column(name = "phonenumber")
	private String phonenumber;
	@Column(name = "userAccount")
	private String userAccount;
	
	public String getMainKeyId() {return mainKeyId;}
	public void setMainKeyId(String mainKeyId) {this.mainKeyId = mainKeyId;}
	public String getRoomId() {return RemoteUtils.getConvertNull2Emtpy(roomId);}
	public void setRoomId(String roomId) {this.roomId = roomId;	}
	public String getName() { return RemoteUtils.getConvertNull2Emtpy(name); }
	public void setName(String name) { this.name = name;}
	public String getDeviceid() {return RemoteUtils.getConvertNull2Emtpy(deviceid); }
	public void setDeviceid(String deviceid) { this.deviceid = deviceid;}
	public String getApplianceid() { return RemoteUtils.getConvertNull2Emtpy(applianceid);}
	public void setApplianceid(String applianceid) {this.applianceid = applianceid;}
	public String getMajortype() {return RemoteUtils.getConvertNull2Emtpy(majortype);}
	public void setMajortype(String majortype) {this.majortype = majortype;		}
	public String getDevicetype() {return RemoteUtils.getConvertNull2Emtpy(devicetype);}
	public void setDevicetype(String devicetype) { this.devicetype = devicetype;}
	public int getNuid() {return nuid;}
	public void setNuid(int nuid) {this.nuid = nuid;	}
	public String getPhonenumber() {return RemoteUtils.getConvertNull2Emtpy(phonenumber);}
	public void setPhonenumber(String phonenumber) {this.phonenumber = phonenumber;		}
	public String getUserAccount() {return RemoteUtils.getConvertNull2Emtpy(userAccount);}
	public void setUserAccount(String userAccount) {this.userAccount = userAccount;	}
	/**
	 * Prints the raw fields rather than calling the getters, so it shows what is actually stored,
	 * nulls included.
	 */
	@Override
	public String toString() {
		return "RoomItemEntity{" +
				"mainKeyId='" + mainKeyId + '\'' +
				", roomId='" + roomId + '\'' +
				", name='" + name + '\'' +
				", deviceid='" + deviceid + '\'' +
				", applianceid='" + applianceid + '\'' +
				", majortype='" + majortype + '\'' +
				", devicetype='" + devicetype + '\'' +
				", nuid=" + nuid +
				", phonenumber='" + phonenumber + '\'' +
				", userAccount='" + userAccount + '\'' +
				'}';
	}
}
