package com.torretix.main.tlv;

import java.util.Arrays;

/**
 * A growing buffer of byte values held in shorts. getByteData returns the first len entries.
 * byte[] input is stored unsigned (0..255).
 */
public class ByteOperatorVo {

	private short[] byteData;
	private int len;

	/** @param capacity initial room in entries; the buffer grows as bytes are added */
	public ByteOperatorVo(int capacity) {
		byteData = new short[Math.max(capacity, 0)];
		len = 0;
	}

	public short[] getByteData() {
		return Arrays.copyOf(byteData, len);
	}

	public void setByteData(short[] data) {
		byteData = Arrays.copyOf(data, data.length);
		len = data.length;
	}

	public void setByteData(byte[] data) {
		setByteData(toShorts(data));
	}

	public int getLen() {
		return len;
	}

	public void setLen(int len) {
		this.len = len;
	}

	/** Appends data after the first len entries. */
	public void addArrayBytes(short[] data) {
		short[] merged = Arrays.copyOf(byteData, len + data.length);
		System.arraycopy(data, 0, merged, len, data.length);
		byteData = merged;
		len = merged.length;
	}

	public void addArrayBytes(byte[] data) {
		addArrayBytes(toShorts(data));
	}

	private static short[] toShorts(byte[] data) {
		short[] out = new short[data.length];
		for (int i = 0; i < data.length; i++) {
			out[i] = (short) (data[i] & 0xFF);
		}
		return out;
	}
}
