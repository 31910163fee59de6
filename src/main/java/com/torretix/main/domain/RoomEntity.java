/*
 * Persistent room record mapped by xUtils to the RoomEntity table, keyed by mainKeyId and holding
 * a room id, name, phone number and account. Every getter except getMainKeyId routes its field
 * through RemoteUtils.getConvertNull2Emtpy, while toString prints the raw fields.
 */
package com.torretix.main.domain;

import com.torretix.main.util.RemoteUtils;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "RoomEntity")
public class RoomEntity implements Serializable {

	@Column(isId = true, name = "mainKeyId")
	private String mainKeyId;

	@Column(name = "roomId")
	private String roomId;
	
	@Column(name = "phonenumber")
	private String phonenumber;

	@Column(name = "name")
	private String name;
	
	@Column(name = "userAccount")
	private String userAccount;
	
	public String getMainKeyId() { return mainKeyId; }
	public void setMainKeyId(String mainKeyId) { this.mainKeyId = mainKeyId; }
	public String getPhonenumber() { return RemoteUtils.getConvertNull2Emtpy(phonenumber); }
	public void setPhonenumber(String phonenumber) {this.phonenumber = phonenumber;	}
	public String getName() {	return RemoteUtils.getConvertNull2Emtpy(name); }
	public void setName(String name) {this.name = name; }
	public String getRoomId() { return RemoteUtils.getConvertNull2Emtpy(roomId); }
	public void setRoomId(String roomId) { this.roomId = roomId; }
	public String getUserAccount() { return RemoteUtils.getConvertNull2Emtpy(userAccount);}
	public void setUserAccount(String userAccount) {this.userAccount = userAccount;	}
	@Override
	public String toString() {
		return "RoomEntity{" +
				"mainKeyId='" + mainKeyId + '\'' +
				", roomId='" + roomId + '\'' +
				", phonenumber='" + phonenumber + '\'' +
				", name='" + name + '\'' +
				", userAccount='" + userAccount + '\'' +
				'}';
	}
}
