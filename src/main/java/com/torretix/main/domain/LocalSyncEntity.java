/*
 * Maps the stored session record of the logged-in user to the LocalSyncEntity table via xUtils,
 * keyed by mainKeyId, with the account, creation time, sync flag, last sync and update times and a
 * nickname. The getters for the two time strings and the nickname turn null into "", while isEmpty
 * has no @Column and is kept only in memory.
 */
package com.torretix.main.domain;

import java.io.Serializable;
import java.util.Date;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 本地session保存实体，当前登录用户的记录<br>
 * <br>
 * 
 */
@Table(name = "LocalSyncEntity")
public class LocalSyncEntity implements Serializable{
	private static final long serialVersionUID = -9196007193944093249L;

	@Column(isId = true, name = "mainKeyId")
    private String mainKeyId;
	
	/**
	 * 登录用户的账号<br>
	 * <br>
	 */
	@Column(name = "userAccount")
	private String userAccount;

	/**
	 * 只要登录sess就不为空，就代表有信息备份同步<br>
	 * <br>
	 */
	@Column(name = "createTime")
	private Date createTime;

	/**
	 * 表示信息是否更新，更新需要从sse 里面拉下来的信息 0：没有从sse拉下来；1：从sse拉下来了；<br>
	 * <br>
	 */
	@Column(name = "syncFlag")
	private int syncFlag;

	/**
	 * 最后同步电器或控制版的时间；做同步的标志<br>
	 * <br>
	 */
	@Column(name = "lastsyntime")
	private String lastsyntime;

	/**
	 * 最后更新电器或控制版的时间；做同步的标志<br>
	 * <br>
	 */
	@Column(name = "lastupdatetime")
	private String lastupdatetime;

	// 主人昵称
	@Column(name = "nickName")
	private String nickName;

    protected boolean isEmpty;

	public LocalSyncEntity() {

	}

	public LocalSyncEntity(boolean isEmpty) {
		this.isEmpty = isEmpty;
	}


	public String getMainKeyId() {
		return mainKeyId;
	}

	public void setMainKeyId(String mainKeyId) {
		this.mainKeyId = mainKeyId;
	}
	
	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public Date getCreateTime() {
		// Returns this same Date instance, not a copy, so changing the returned object changes the
		// entity.
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public int getSyncFlag() {
		return syncFlag;
	}

	public void setSyncFlag(int syncFlag) {
		this.syncFlag = syncFlag;
	}


	public String getLastsyntime() {
		// Null reads as "", so an unset time yields an empty string rather than null;
		// lastupdatetime and nickName follow the same rule.
		return lastsyntime == null ? "" : lastsyntime;
	}

	public void setLastsyntime(String lastsyntime) {
		this.lastsyntime = lastsyntime;
	}

	public String getLastupdatetime() {
		return lastupdatetime == null ? "" : lastupdatetime;
	}

	public void setLastupdatetime(String lastupdatetime) {
		this.lastupdatetime = lastupdatetime;
	}

	public boolean isEmpty() {
		return isEmpty;
	}

	public void setEmpty(boolean isEmpty) {
		this.isEmpty = isEmpty;
	}

	public String getNickName() {
		return nickName == null ? "" : nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	@Override
	public String toString() {
		// Prints raw fields, so unset times and nickname show as null here even though their
		// getters return "".
		return "LocalSyncEntity [mainKeyId=" + mainKeyId + ", userAccount="
				+ userAccount + ", createTime=" + createTime + ", syncFlag="
				+ syncFlag + ", lastsyntime=" + lastsyntime
				+ ", lastupdatetime=" + lastupdatetime + ", nickName=" + nickName 
				+ ", isEmpty=" + isEmpty + "]";
	}
}
