/*
 * Sync reply that gathers times, app version, user info and several lists.
 */
package com.torretix.main.pojo;

import java.util.List;

/**
 * 同步应答
 */
public class X2ResultVo extends X2ResultBaseVo {

	/**
	 * Both times are kept as raw strings; nothing here parses them.
	 */
	private String lastsyntime;

	private String serverlastupdatetime;

	private X2AppVersionVo appversion;

	private X2UserInfoVo userinfo;

	/**
	 * Each list is null, not empty, when the reply omits it, so callers check for null before
	 * iterating.
	 */
	private List<X2RemoteVo> remote;

	private List<X2RemoteIpVo> iremotesip;

	private List<X2RoomVo> rooms;

	private List<X2SceneVo> scene;

	private List<X2SharesVo> shares;

	private List<X2AppliancestatusVo> appliancestatus;

	public String getLastsyntime() {
		return lastsyntime;
	}

	public String getServerlastupdatetime() {
		return serverlastupdatetime;
	}

	public X2AppVersionVo getAppversion() {
		return appversion;
	}

	public X2UserInfoVo getUserinfo() {
		return userinfo;
	}

	public List<X2RemoteVo> getRemote() {
		return remote;
	}

	public List<X2RemoteIpVo> getIremotesip() {
		return iremotesip;
	}

	public List<X2RoomVo> getRooms() {
		return rooms;
	}

	public List<X2SceneVo> getScene() {
		return scene;
	}

	public List<X2SharesVo> getShares() {
		return shares;
	}

	public List<X2AppliancestatusVo> getAppliancestatus() {
		return appliancestatus;
	}
}
