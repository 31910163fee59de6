/*
 * Describes one scene associated with a device: channel, status, scene ids, a device status string
 * and the commands the scene runs.
 */
package com.torretix.main.pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备关联情景bean
 */
public class X2AssoSceneVo{
    
	
	private int channelid;
	
	private int status;
	
	private List<X2CommandVo> commandlist=null;

	private int associationsceneid;
	
	private int scenedbid;

	private String devicestatus;

	public int getChannelid() {
		return channelid;
	}

	public int getStatus() {
		return status;
	}

	public List<X2CommandVo> getCommandlist() {
		// When no list was set, a fresh empty list comes back on every call and is not stored, so
		// commands added to it are lost; attach commands with setCommandlist.
		return commandlist==null?new ArrayList<X2CommandVo>():commandlist;
	}

	public void setChannelid(int channelid) {
		this.channelid = channelid;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setCommandlist(List<X2CommandVo> commandlist) {
		this.commandlist = commandlist;
	}

	public int getAssociationsceneid() {
		return associationsceneid;
	}

	public void setAssociationsceneid(int associationsceneid) {
		this.associationsceneid = associationsceneid;
	}

	public int getScenedbid() {
		return scenedbid;
	}

	public void setScenedbid(int scenedbid) {
		this.scenedbid = scenedbid;
	}

	public String getDevicestatus() {
		return devicestatus;
	}

	public void setDevicestatus(String devicestatus) {
		this.devicestatus = devicestatus;
	}
    


}
