/*
 * Base for the server replies. resultCode has no setter and defaults to 0, so a reply whose code
 * is never filled reads as success.
 */
package com.torretix.main.pojo;

/**
 * 服务器应答基类: resultCode 0 表示成功
 */
public class X2ResultBaseVo {

	private int resultCode;

	public int getResultCode() {
		return resultCode;
	}
}
