/*
 * Holds user details taken from the login reply. All five values are fixed in the constructor and
 * have no setters.
 */
package com.torretix.main.pojo;

/**
 * 登录应答里的用户信息, 交给 Handler
 */
public class TmpUserInfoVo {

	private String userName;

	private String alias;

	private int smsnumber;

	private int callnumber;

	/**
	 * Stored exactly as passed in; nothing here checks its range or converts it.
	 */
	private int timezone;

	public TmpUserInfoVo(String userName, String alias, int smsnumber, int callnumber, int timezone) {
		this.userName = userName;
		this.alias = alias;
		this.smsnumber = smsnumber;
		this.callnumber = callnumber;
		this.timezone = timezone;
	}

	public String getUserName() {
		return userName;
	}

	public String getAlias() {
		return alias;
	}

	public int getSmsnumber() {
		return smsnumber;
	}

	public int getCallnumber() {
		return callnumber;
	}

	public int getTimezone() {
		return timezone;
	}
}
