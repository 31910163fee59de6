package com.torretix.main.pojo;

/**
 * 一次 HTTP 请求的结果: status 1 成功, 2 失败, 3 超时, 4 没有网络; responseString 是应答 JSON
 */
public class X2HttpResultVo {

	private int status;

	private String responseString;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getResponseString() {
		return responseString;
	}

	public void setResponseString(String responseString) {
		this.responseString = responseString;
	}
}
