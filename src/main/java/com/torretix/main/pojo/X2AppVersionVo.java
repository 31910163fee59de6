/*
 * Read-only version info. With no setters or constructor, the fields keep their defaults unless
 * written directly, as field-based JSON mapping does.
 */
package com.torretix.main.pojo;

/**
 * 最新应用版本信息
 */
public class X2AppVersionVo {

	private String latestversion;

	private int latestiversion;

	private String description;

	private String downloadurl;

	public String getLatestversion() {
		return latestversion;
	}

	public int getLatestiversion() {
		return latestiversion;
	}

	public String getDescription() {
		return description;
	}

	public String getDownloadurl() {
		return downloadurl;
	}
}
