/*
 * Persistent sharing record mapped by xUtils to the ShareConfigEntity table and keyed by
 * mainKeyId. It holds an int shareid, an account, phone number, nickname and country code, and
 * direction, status and type codes whose meanings callers define. isEmpty is not a column and is
 * set through the boolean constructor or setEmpty.
 */
package com.torretix.main.domain;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "ShareConfigEntity")
public class ShareConfigEntity implements Serializable {
	/**
	 * A fixed serialization id keeps earlier serialized records readable after compatible changes.
	 */
	private static final long serialVersionUID = 2326344913256690956L;

	@Column(isId = true, name = "mainKeyId")
	private String mainKeyId;

	@Column(name = "shareid")
	private int shareid;
	
	@Column(name = "userAccount")
	private String userAccount;
	
	@Column(name = "phonenumber")
	private String phonenumber;
	
	@Column(name = "nickName")
	private String nickName;
	
	@Column(name = "direction")
	private int direction;

	@Column(name = "status")
	private int status;
	
	@Column(name = "countrycode")
	private String countrycode;
	
	@Column(name = "type")
	private int type;

	protected boolean isEmpty;

	/**
	 * The no-arg constructor is kept explicitly because declaring the boolean constructor would
	 * otherwise remove the default one.
	 */
	public ShareConfigEntity() { }
	public ShareConfigEntity(boolean isEmpty) { this.isEmpty = isEmpty; }
	
	public String getMainKeyId() { return mainKeyId;}
	public void setMainKeyId(String mainKeyId) {this.mainKeyId = mainKeyId;}
	public String getPhonenumber() {return phonenumber;}
	public void setPhonenumber(String phonenumber) {this.phonenumber = phonenumber; }
	public int getDirection() {return direction; }
	public void setDirection(int direction) { this.direction = direction; }
	public int getStatus() { return status;}
	public void setStatus(int status) { this.status = status; }
	/**
	 * Only userAccount and nickName map null to "". The phone number and country code are returned
	 * as stored and may be null.
	 */
	public String getUserAccount() {return userAccount == null ? "" : userAccount; }
	public void setUserAccount(String userAccount) { this.userAccount = userAccount; }
	public int getShareid() { return shareid; }
	public void setShareid(int shareid) { this.shareid = shareid; }
	public boolean isEmpty() {return isEmpty; }
	public void setEmpty(boolean isEmpty) { this.isEmpty = isEmpty; }
	public String getNickName() { return nickName == null ? "" : nickName; }
	public void setNickName(String nickName) { this.nickName = nickName;}
	public String  getCountrycode() {return countrycode; }
	public void setCountrycode(String countrycode) {this.countrycode = countrycode; }
	public int getType() { return type;	}
	public void setType(int type) {	this.type = type;	}
	/**
	 * Includes isEmpty, so two instances built from the same row can print differently.
	 */
	@Override
	public String toString() {
		return "ShareConfigEntity{" +
				"mainKeyId='" + mainKeyId + '\'' +
				", shareid=" + shareid +
				", userAccount='" + userAccount + '\'' +
				", phonenumber='" + phonenumber + '\'' +
				", nickName='" + nickName + '\'' +
				", direction=" + direction +
				", status=" + status +
				", countrycode='" + countrycode + '\'' +
				", type=" + type +
				", isEmpty=" + isEmpty +
				'}';
	}
}
