/*
 * Persistent notification setting for one account, mapped by xUtils to the NotificationSetEntity
 * table with mainKeyId as primary key. It holds integer notificationtype and athome codes whose
 * meanings are set by callers, and a starttime/endtime pair kept as strings. Each @Column field
 * becomes a table column. isEmpty has no annotation, so it lives only on the object and in Java
 * serialization.
 */
package com.torretix.main.domain;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "NotificationSetEntity")
public class NotificationSetEntity implements Serializable {

	private static final long serialVersionUID = -3841438479332068272L;

	@Column(isId = true, name = "mainKeyId")
	private String mainKeyId;
	
	@Column(name = "userAccount")
	private String userAccount;

	@Column(name = "notificationtype")
	private int notificationtype;

	@Column(name = "athome")
	private int athome;

	@Column(name = "starttime")
	private String starttime;

	@Column(name = "endtime")
	private String endtime;
	
	/**
	 * Not a table column, so a row read back from the database has it false unless a caller sets
	 * it.
	 */
	private boolean isEmpty;
	
	/**
	 * The no-arg constructor is declared explicitly because declaring the boolean constructor
	 * removes Java's default one.
	 */
	public NotificationSetEntity(){ }
	public NotificationSetEntity(boolean isEmpty){ this.isEmpty = isEmpty; }
	public String getMainKeyId() {return mainKeyId;}
	public void setMainKeyId(String mainKeyId) {this.mainKeyId = mainKeyId;}
	public String getUserAccount() {return userAccount;}
	public void setUserAccount(String userAccount) {this.userAccount = userAccount;}
	public int getNotificationtype() {return notificationtype;}
	public void setNotificationtype(int notificationtype) {this.notificationtype = notificationtype;}
	public int getAthome() {return athome;}
	public void setAthome(int athome) {this.athome = athome;}
	/**
	 * Both time getters return "" instead of null, so callers can compare or concatenate without a
	 * null check. toString still prints the raw null.
	 */
	public String getStarttime() {return starttime == null ? "" : starttime;}
	public void setStarttime(String starttime) {this.starttime = starttime;}
	public String getEndtime() {return endtime == null ? "" : endtime;}
	public void setEndtime(String endtime) {this.endtime = endtime;}
	public boolean isEmpty() {return isEmpty;}
	public void setEmpty(boolean isEmpty) {this.isEmpty = isEmpty;}
	@Override
	public String toString() {
		return "NotificationSetEntity [mainKeyId=" + mainKeyId
				+ ", userAccount=" + userAccount + ", notificationtype="
				+ notificationtype + ", athome=" + athome + ", starttime="
				+ starttime + ", endtime=" + endtime + ", isEmpty=" + isEmpty
				+ "]";
	}
}
