package com.torretix.main.tlv;

/**
 * The hub's answer to "get system info" (frame type 01 01, business 20009), read by
 * TLVParseUtils.builderSystemInfoTLV. Tags: 0x0001 result code, 0x0002 hub UUID (text),
 * 0x0010 config-mode flag (1 = the hub is waiting to be configured).
 */
public class SystemInfoTLV {

	private final boolean success;
	private final String repeaterUUID;
	private final int tag16;

	public SystemInfoTLV(boolean success, String repeaterUUID, int tag16) {
		this.success = success;
		this.repeaterUUID = repeaterUUID;
		this.tag16 = tag16;
	}

	/** True when the reply parsed, its result code was 0 and it carried a UUID. */
	public boolean isSuccess() {
		return success;
	}

	public String getRepeaterUUID() {
		return repeaterUUID;
	}

	public int getTag16() {
		return tag16;
	}

	@Override
	public String toString() {
		return "SystemInfoTLV{success=" + success + ", repeaterUUID='" + repeaterUUID + "', tag16=" + tag16 + "}";
	}
}
