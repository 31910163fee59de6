/*
 * Maps one scene item to the AssoScenceItemEntity table through xUtils, keyed by mainKeyId. It
 * keeps two pairs of ids, the original non-pass-through electricaluuId and repeateruuId and the
 * new ones after pass-through, so both can be held at once. The other columns are the elecOpeator,
 * elecBusiness, zwavecommand, elecSendByte and sleepTime strings, the user and owner accounts,
 * channelid, status, weekday and start and end times. equals and hashCode cover every field,
 * including the primary key, and have to be extended together if a field is added.
 */
package com.torretix.main.domain;

import com.torretix.main.util.RemoteUtils;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "AssoScenceItemEntity")
public class AssoScenceItemEntity implements Serializable {
	/**
	 * Primary key column (isId); it also takes part in equals and hashCode, so two items with
	 * identical content but different keys are unequal.
	 */
	@Column(isId = true, name = "mainKeyId")
	private String mainKeyId;

	// 原始非透传的来源的electricaluuId
	@Column(name = "orginElectricaluuId")
	private String orginElectricaluuId;

	// 原始非透传来源的repeateruuId
	@Column(name = "orginRepeateruuId")
	private String orginRepeateruuId;

	// 透传后的新的electricaluuId
	@Column(name = "electricaluuId")
	private String electricaluuId;

	// 透传后的新的repeateruuId
	@Column(name = "repeateruuId")
	private String repeateruuId;

	@Column(name = "elecOpeator")
	private String elecOpeator;

	@Column(name = "elecBusiness")
	private String elecBusiness;


	@Column(name = "zwavecommand")
	private String zwavecommand;

	@Column(name = "elecSendByte")
	private String elecSendByte;

	@Column(name = "sleepTime")
	private String sleepTime;

	@Column(name = "userAccount")
	private String userAccount;

	@Column(name = "ownerAccount")
	private String ownerAccount;

	@Column(name = "channelid")
	private int channelid;

	@Column(name = "status")
	private int status;

	// 周几；正常为1~7，7天不变，为0；
	@Column(name = "weekday")
	private int weekday;

	// 开始时间
	@Column(name = "starttime")
	private String starttime;

	// 结束时间
	@Column(name = "endtime")
	private String endtime;


	public String getMainKeyId() {
		return mainKeyId;
	}

	/**
	 * Returns "" for a null id, but equals and hashCode use the raw field, so a null id and an
	 * empty one make unequal objects even though this getter returns the same value for both.
	 */
	public String getElectricaluuId() {
		return electricaluuId == null ? "" : electricaluuId;
	}

	public String getRepeateruuId() {
		return repeateruuId;
	}

	public String getElecOpeator() {
		return elecOpeator;
	}

	public String getElecBusiness() {
		return elecBusiness;
	}

	public String getZwavecommand() {
		return zwavecommand;
	}

	public String getElecSendByte() {
		return elecSendByte;
	}

	public String getSleepTime() {
		return sleepTime;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public String getOwnerAccount() {
		return ownerAccount;
	}

	public int getChannelid() {
		return channelid;
	}

	public int getStatus() {
		return status;
	}

	public void setMainKeyId(String mainKeyId) {
		this.mainKeyId = mainKeyId;
	}

	public void setElectricaluuId(String electricaluuId) {
		this.electricaluuId = electricaluuId;
	}

	public void setRepeateruuId(String repeateruuId) {
		this.repeateruuId = repeateruuId;
	}

	public void setElecOpeator(String elecOpeator) {
		this.elecOpeator = elecOpeator;
	}

	public void setElecBusiness(String elecBusiness) {
		this.elecBusiness = elecBusiness;
	}

	public void setZwavecommand(String zwavecommand) {
		this.zwavecommand = zwavecommand;
	}

	public void setElecSendByte(String elecSendByte) {
		this.elecSendByte = elecSendByte;
	}

	public void setSleepTime(String sleepTime) {
		this.sleepTime = sleepTime;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public void setOwnerAccount(String ownerAccount) {
		this.ownerAccount = ownerAccount;
	}

	public void setChannelid(int channelid) {
		this.channelid = channelid;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getOrginElectricaluuId() {
		return orginElectricaluuId;
	}

	public void setOrginElectricaluuId(String orginElectricaluuId) {
		this.orginElectricaluuId = orginElectricaluuId;
	}

	public String getOrginRepeateruuId() {
		return orginRepeateruuId;
	}

	public void setOrginRepeateruuId(String orginRepeateruuId) {
		this.orginRepeateruuId = orginRepeateruuId;
	}

	/**
	 * Unlike most getters here, endtime and starttime are passed through
	 * RemoteUtils.getConvertNull2Emtpy rather than returned as stored; equals and hashCode still
	 * use the stored value.
	 */
	public String getEndtime() {
		return RemoteUtils.getConvertNull2Emtpy(endtime);
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getStarttime() {
		return RemoteUtils.getConvertNull2Emtpy(starttime);
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

    public int getWeekday() {
        return weekday;
    }

    public void setWeekday(int weekday) {
        this.weekday = weekday;
    }

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Uses getClass rather than instanceof, so an instance of a subclass is never equal to an
		// instance of this class.
		if (o == null || getClass() != o.getClass()) return false;

		AssoScenceItemEntity that = (AssoScenceItemEntity) o;

		// The int fields are compared first with plain !=; each string field then uses the same
		// null-safe pattern, where two nulls count as equal and a null against a non-null does
		// not.
		if (channelid != that.channelid) return false;
		if (status != that.status) return false;
		if (weekday != that.weekday) return false;
		if (mainKeyId != null ? !mainKeyId.equals(that.mainKeyId) : that.mainKeyId != null)
			return false;
		if (orginElectricaluuId != null ? !orginElectricaluuId.equals(that.orginElectricaluuId) : that.orginElectricaluuId != null)
			return false;
		if (orginRepeateruuId != null ? !orginRepeateruuId.equals(that.orginRepeateruuId) : that.orginRepeateruuId != null)
			return false;
		if (electricaluuId != null ? !electricaluuId.equals(that.electricaluuId) : that.electricaluuId != null)
			return false;
		if (repeateruuId != null ? !repeateruuId.equals(that.repeateruuId) : that.repeateruuId != null)
			return false;
		if (elecOpeator != null ? !elecOpeator.equals(that.elecOpeator) : that.elecOpeator != null)
			return false;
		if (elecBusiness != null ? !elecBusiness.equals(that.elecBusiness) : that.elecBusiness != null)
			return false;
		if (zwavecommand != null ? !zwavecommand.equals(that.zwavecommand) : that.zwavecommand != null)
			return false;
		if (elecSendByte != null ? !elecSendByte.equals(that.elecSendByte) : that.elecSendByte != null)
			return false;
		if (sleepTime != null ? !sleepTime.equals(that.sleepTime) : that.sleepTime != null)
			return false;
		if (userAccount != null ? !userAccount.equals(that.userAccount) : that.userAccount != null)
			return false;
		if (ownerAccount != null ? !ownerAccount.equals(that.ownerAccount) : that.ownerAccount != null)
			return false;
		if (starttime != null ? !starttime.equals(that.starttime) : that.starttime != null)
			return false;
		// Reaching this line means every other field matched, so the result rests on endtime
		// alone.
		return endtime != null ? endtime.equals(that.endtime) : that.endtime == null;

	}

	@Override
	public int hashCode() {
		// Combines the same fields equals checks, so equal objects always get equal hashes, and a
		// null string contributes 0. Example: with every string null, channelid 2 and status and
		// weekday 0, the result stays 0 through the first twelve fields, then becomes 2, 62 and
		// 1922, and after the two time fields 59582 and 1847042.
		int result = mainKeyId != null ? mainKeyId.hashCode() : 0;
		result = 31 * result + (orginElectricaluuId != null ? orginElectricaluuId.hashCode() : 0);
		result = 31 * result + (orginRepeateruuId != null ? orginRepeateruuId.hashCode() : 0);
		result = 31 * result + (electricaluuId != null ? electricaluuId.hashCode() : 0);
		result = 31 * result + (repeateruuId != null ? repeateruuId.hashCode() : 0);
		result = 31 * result + (elecOpeator != null ? elecOpeator.hashCode() : 0);
		result = 31 * result + (elecBusiness != null ? elecBusiness.hashCode() : 0);
		result = 31 * result + (zwavecommand != null ? zwavecommand.hashCode() : 0);
		result = 31 * result + (elecSendByte != null ? elecSendByte.hashCode() : 0);
		result = 31 * result + (sleepTime != null ? sleepTime.hashCode() : 0);
		result = 31 * result + (userAccount != null ? userAccount.hashCode() : 0);
		result = 31 * result + (ownerAccount != null ? ownerAccount.hashCode() : 0);
		// Multiplying by 31 can overflow int; Java wraps the value silently, so this only changes
		// the hash and never throws.
		result = 31 * result + channelid;
		result = 31 * result + status;
		result = 31 * result + weekday;
		result = 31 * result + (starttime != null ? starttime.hashCode() : 0);
		result = 31 * result + (endtime != null ? endtime.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		// Prints the stored fields rather than the getters' results, so nulls appear as null.
		return "AssoScenceItemEntity{" +
				"mainKeyId='" + mainKeyId + '\'' +
				", orginElectricaluuId='" + orginElectricaluuId + '\'' +
				", orginRepeateruuId='" + orginRepeateruuId + '\'' +
				", electricaluuId='" + electricaluuId + '\'' +
				", repeateruuId='" + repeateruuId + '\'' +
				", elecOpeator='" + elecOpeator + '\'' +
				", elecBusiness='" + elecBusiness + '\'' +
				", zwavecommand='" + zwavecommand + '\'' +
				", elecSendByte='" + elecSendByte + '\'' +
				", sleepTime='" + sleepTime + '\'' +
				", userAccount='" + userAccount + '\'' +
				", ownerAccount='" + ownerAccount + '\'' +
				", channelid=" + channelid +
				", status=" + status +
				", weekday=" + weekday +
				", starttime='" + starttime + '\'' +
				", endtime='" + endtime + '\'' +
				'}';
	}
}
