/*
 * Read-only bean for one incoming share request; its fields keep their defaults unless written
 * directly.
 */
package com.torretix.main.pojo;

/**
 * 别人发给我的共享邀请
 */
public class X2ShareRequestVo {

	private String phonenumber;

	private int shareid;

	private String countrycode;

	private int type;

	public String getPhonenumber() {
		return phonenumber;
	}

	public int getShareid() {
		return shareid;
	}

	public String getCountrycode() {
		return countrycode;
	}

	public int getType() {
		return type;
	}
}
