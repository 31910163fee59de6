/*
 * Read-only holder of the user's name.
 */
package com.torretix.main.pojo;

/**
 * 用户信息
 */
public class X2UserInfoVo {

	private String name;

	public String getName() {
		return name;
	}
}
