/*
 * Mutable bean for one timing entry.
 */
package com.torretix.main.pojo;

import java.util.List;

/**
 * 定时
 */
public class X2TimingVo {

	private String description;

	/**
	 * weekday, time and valid are plain ints stored as given, with no range check here.
	 */
	private int weekday;

	/**
	 * Both code lists hold boxed Integers and are kept by reference; either may be null.
	 */
	private List<Integer> infraredcode;

	private int time;

	private int valid;

	private List<Integer> zwavecommand;

	/**
	 * Can be set but has no getter in this class.
	 */
	private int executor;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getWeekday() {
		return weekday;
	}

	public void setWeekday(int weekday) {
		this.weekday = weekday;
	}

	public List<Integer> getInfraredcode() {
		return infraredcode;
	}

	public void setInfraredcode(List<Integer> infraredcode) {
		this.infraredcode = infraredcode;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public int getValid() {
		return valid;
	}

	public void setValid(int valid) {
		this.valid = valid;
	}

	public List<Integer> getZwavecommand() {
		return zwavecommand;
	}

	public void setZwavecommand(List<Integer> zwavecommand) {
		this.zwavecommand = zwavecommand;
	}

	public void setExecutor(int executor) {
		this.executor = executor;
	}
}
