/*
 * Mutable bean for a scene: id, name, icon, phone number and its list of commands.
 */
package com.torretix.main.pojo;

import java.util.List;

/**
 * 情景
 */
public class X2SceneVo {

	private String sceneid;

	private String name;

	private String icon;

	private String phonenumber;

	/**
	 * Null until set; the setter keeps the caller's list, so changes made through either reference
	 * are shared.
	 */
	private List<X2CommandVo> commandlist;

	public String getSceneid() {
		return sceneid;
	}

	public void setSceneid(String sceneid) {
		this.sceneid = sceneid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getPhonenumber() {
		return phonenumber;
	}

	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}

	public List<X2CommandVo> getCommandlist() {
		return commandlist;
	}

	public void setCommandlist(List<X2CommandVo> commandlist) {
		this.commandlist = commandlist;
	}
}
