package com.torretix.main.pojo;

/**
 * One chunk read from a hub in read mode: the count of values and the values.
 */
public class ReadSysConfigVo {

	private final int dataLen;
	private final short[] dataBytes;

	public ReadSysConfigVo(int dataLen, short[] dataBytes) {
		this.dataLen = dataLen;
		this.dataBytes = dataBytes;
	}

	public int getDataLen() {
		return dataLen;
	}

	public short[] getDataBytes() {
		return dataBytes;
	}
}
