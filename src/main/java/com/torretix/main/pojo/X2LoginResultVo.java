/*
 * Login reply that adds alias, armstatus and phonenumber to the inherited resultCode; all are
 * read-only.
 */
package com.torretix.main.pojo;

/**
 * 登录应答
 */
public class X2LoginResultVo extends X2ResultBaseVo {

	private String alias;

	private int armstatus;

	private String phonenumber;

	public String getAlias() {
		return alias;
	}

	public int getArmstatus() {
		return armstatus;
	}

	public String getPhonenumber() {
		return phonenumber;
	}
}
