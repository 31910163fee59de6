package com.torretix.main.pojo;

/**
 * A hub reply as read by TLVParseUtils.getSocketResult. Success is responseCode 1 and tag1 0.
 */
public class ResultCheckVo {

	private final int responseCode;
	private final int tag1;
	private final short tag31;

	/**
	 * @param responseCode 1 when a reply was received and parsed, 0 otherwise
	 * @param tag1 the hub's result code (tag 0x0001), -1 when there is none
	 * @param tag31 the echoed request id (tag 0x001F)
	 */
	public ResultCheckVo(int responseCode, int tag1, short tag31) {
		this.responseCode = responseCode;
		this.tag1 = tag1;
		this.tag31 = tag31;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public int getTag1() {
		return tag1;
	}

	public short getTag31() {
		return tag31;
	}

	@Override
	public String toString() {
		return "ResultCheckVo{responseCode=" + responseCode + ", tag1=" + tag1 + ", tag31=" + tag31 + "}";
	}
}
