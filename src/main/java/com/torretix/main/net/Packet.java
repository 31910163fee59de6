package com.torretix.main.net;

/**
 * The bytes one send writes to a socket. Frames built as shorts (one byte value per entry) are
 * written as their low 8 bits.
 */
public class Packet {

	private byte[] data = new byte[0];

	public byte[] getData() {
		return data;
	}

	public void setdata(byte[] data) {
		this.data = data;
	}

	public void setdata(short[] values) {
		data = new byte[values.length];
		for (int i = 0; i < values.length; i++) {
			data[i] = (byte) values[i];
		}
	}

	public void setdata(Short[] values) {
		data = new byte[values.length];
		for (int i = 0; i < values.length; i++) {
			data[i] = (byte) (short) values[i];
		}
	}
}
