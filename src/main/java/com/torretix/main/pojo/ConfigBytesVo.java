/*
 * Holds one packet's values as boxed Shorts, plus a repeat count callers may change after
 * creation.
 */
package com.torretix.main.pojo;

/**
 * 分包写入中继器的一个请求包
 */
public class ConfigBytesVo {

	private Short[] sendByte;

	private int repeatCount;

	public Short[] getSendByte() {
		return sendByte;
	}

	public int getRepeatCount() {
		return repeatCount;
	}

	public void setRepeatCount(int repeatCount) {
		this.repeatCount = repeatCount;
	}
}
