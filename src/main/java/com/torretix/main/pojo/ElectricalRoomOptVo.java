/*
 * Carries one room operation: a flag, the room, and the room's items.
 */
package com.torretix.main.pojo;

import com.torretix.main.domain.RoomEntity;
import com.torretix.main.domain.RoomItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间操作 (optFlag 4: 改名) 及其设备
 */
public class ElectricalRoomOptVo {

	private int optFlag;

	private RoomEntity roomEntity;

	/**
	 * Created empty with the object and has no setter, so the getter never returns null and
	 * callers add items straight into the returned list.
	 */
	private List<RoomItemEntity> listRoomItemEntity = new ArrayList<RoomItemEntity>();

	public int getOptFlag() {
		return optFlag;
	}

	public void setOptFlag(int optFlag) {
		this.optFlag = optFlag;
	}

	public RoomEntity getRoomEntity() {
		return roomEntity;
	}

	public void setRoomEntity(RoomEntity roomEntity) {
		this.roomEntity = roomEntity;
	}

	public List<RoomItemEntity> getListRoomItemEntity() {
		return listRoomItemEntity;
	}
}
