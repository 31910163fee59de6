/*
 * Mutable bean for a room: its name, id, phone number and devices.
 */
package com.torretix.main.pojo;

import java.util.List;

/**
 * 房间
 */
public class X2RoomVo {

	private String name;

	private String roomid;

	private String phonenumber;

	/**
	 * Null until set, and the setter stores the caller's list by reference.
	 */
	private List<X2RoomItemVo> appliancelist;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRoomid() {
		return roomid;
	}

	public void setRoomid(String roomid) {
		this.roomid = roomid;
	}

	public String getPhonenumber() {
		return phonenumber;
	}

	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}

	public List<X2RoomItemVo> getAppliancelist() {
		return appliancelist;
	}

	public void setAppliancelist(List<X2RoomItemVo> appliancelist) {
		this.appliancelist = appliancelist;
	}
}
