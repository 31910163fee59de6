package com.torretix.main.pojo;

/**
 * 消息的附加信息 (edit: 可编辑的内容, 如 "lockusername")
 */
public class X2AppendJsonVo {

	private String edit;

	public String getEdit() {
		return edit;
	}
}
