/*
 * An xUtils table row that caches a message. It is keyed by mainKeyId and holds the owning account
 * and a device type; only the key has a getter.
 */
package com.torretix.main.domain;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 消息记录缓存
 */
@Table(name = "NotifyMsgEntity")
public class NotifyMsgEntity implements Serializable {

	@Column(isId = true, name = "mainKeyId")
	private String mainKeyId;

	@Column(name = "userAccount")
	private String userAccount;

	@Column(name = "devicetype")
	private String devicetype;

	public String getMainKeyId() {
		return mainKeyId;
	}
}
