/*
 * Share reply; sharerequest stays null, not empty, when absent.
 */
package com.torretix.main.pojo;

import java.util.List;

/**
 * 共享请求的应答
 */
public class X2ShareResultVo extends X2ResultBaseVo {

	private List<X2ShareRequestVo> sharerequest;

	public List<X2ShareRequestVo> getSharerequest() {
		return sharerequest;
	}
}
