/*
 * Mutable bean for one entry of a list, filled field by field through setters. Every field starts
 * at its Java default: null for the strings and the list, 0 for the ints. Nothing here checks that
 * the fields agree with each other.
 */
package com.torretix.main.pojo;

import java.util.LinkedList;

/**
 * 设备列表的一项: optFlag 0 设备, 2 房间
 */
public class ElectricalGroupVo {

	private String id;

	private String userAccount;

	private String ownerAccount;

	/**
	 * Stays 0 until setOptFlag is called, which is the device case in the class comment, so an
	 * entry that is never flagged counts as a device.
	 */
	private int optFlag;

	private String controluuId;

	private String electricalType;

	private String majortype;

	private String name;

	/**
	 * nuid and repeaterState are plain ints, so a value that was never set cannot be told apart
	 * from 0.
	 */
	private int nuid;

	private int repeaterState;

	private String repeateruuId;

	/**
	 * The setter keeps the caller's list by reference, so later changes to that list show up here
	 * too.
	 */
	private LinkedList<String> iconUriList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public void setOwnerAccount(String ownerAccount) {
		this.ownerAccount = ownerAccount;
	}

	public int getOptFlag() {
		return optFlag;
	}

	public void setOptFlag(int optFlag) {
		this.optFlag = optFlag;
	}

	public String getControluuId() {
		return controluuId;
	}

	public void setControluuId(String controluuId) {
		this.controluuId = controluuId;
	}

	public String getElectricalType() {
		return electricalType;
	}

	public void setElectricalType(String electricalType) {
		this.electricalType = electricalType;
	}

	public String getMajortype() {
		return majortype;
	}

	public void setMajortype(String majortype) {
		this.majortype = majortype;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getNuid() {
		return nuid;
	}

	public void setNuid(int nuid) {
		this.nuid = nuid;
	}

	public int getRepeaterState() {
		return repeaterState;
	}

	public void setRepeaterState(int repeaterState) {
		this.repeaterState = repeaterState;
	}

	public String getRepeateruuId() {
		return repeateruuId;
	}

	public void setRepeateruuId(String repeateruuId) {
		this.repeateruuId = repeateruuId;
	}

	public void setIconUriList(LinkedList<String> iconUriList) {
		this.iconUriList = iconUriList;
	}
}
