package com.torretix.main.bus;

/**
 * A WPS request: requestData (byte[], a 4-byte length then JSON) is sent to ip:port; the
 * WpsResultVo answer is posted on tag.
 */
public class WpsRequestEvent {

	private String ip;
	private int port;
	private Object requestData;
	private String tag;

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public Object getRequestData() {
		return requestData;
	}

	public void setRequestData(Object requestData) {
		this.requestData = requestData;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
}
