/*
 * Message-query reply. notifications stays null, not empty, when nothing fills it.
 */
package com.torretix.main.pojo;

import java.util.List;

/**
 * 消息查询的应答
 */
public class X2NotifyMsgResultVo extends X2ResultBaseVo {

	private List<X2NotifiyMsgItemVo> notifications;

	public List<X2NotifiyMsgItemVo> getNotifications() {
		return notifications;
	}
}
