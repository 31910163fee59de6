/*
 * Read-only bean for one share relation; the ints read 0 and the strings null when never filled.
 */
package com.torretix.main.pojo;

/**
 * 共享关系
 */
public class X2SharesVo {

	private int direction;

	private String phonenumber;

	private int type;

	private int shareid;

	private int status;

	private String countrycode;

	public int getDirection() {
		return direction;
	}

	public String getPhonenumber() {
		return phonenumber;
	}

	public int getType() {
		return type;
	}

	public int getShareid() {
		return shareid;
	}

	public int getStatus() {
		return status;
	}

	public String getCountrycode() {
		return countrycode;
	}
}
