/*
 * Describes one step of running a scene and, once run, its outcome: the target appliance, the
 * repeater it goes through (id, state, IP, MAC, network name), the commands to send, a delay,
 * socket and Z-Wave mode flags, and the result fields. String getters turn null into an empty
 * string and the delay getter never returns a negative, so readers need no null or sign checks.
 * toString shows the raw stored values instead.
 */
package com.torretix.main.pojo;

/**
 * 情景执行bean
 * 
 */
public class X2ExecScenceVo {

	private int index;
	
	private String electricaluuId;
	
	private boolean isexistElectrical;
	
	private String repeaterByUUid;
	
	private int repeaterState;
	
	private String ssid;
	
	private boolean isSocketMode;//是否是socket模式
	
	private String electricalType;
	
	private String sendCommands;
	
	/**
	 * Delay length; it may be stored negative, but getSleepTime reports it as at least zero.
	 */
	private int sleepTime;//延时时长
	
	private String repeaterIp;
	
	private String repeaterMac;
	
	/********* 结果 ******/
	private boolean isRunned;
	
	/**
	 * Result code of the run; reads 0 if never set.
	 */
	private int resultCode;

	private String resultMessage;
	
	private boolean isZware;
	

	public String getElectricaluuId() {
		// Null reads as an empty string; every other String getter in this class does the same.
		return electricaluuId==null?"":electricaluuId;
	}

	public void setElectricaluuId(String electricaluuId) {
		this.electricaluuId = electricaluuId;
	}

	public boolean isIsexistElectrical() {
		return isexistElectrical;
	}

	public void setIsexistElectrical(boolean isexistElectrical) {
		this.isexistElectrical = isexistElectrical;
	}

	public String getRepeaterByUUid() {
		return repeaterByUUid==null?"":repeaterByUUid;
	}

	public void setRepeaterByUUid(String repeaterByUUid) {
		this.repeaterByUUid = repeaterByUUid;
	}

	public int getRepeaterState() {
		return repeaterState;
	}

	public void setRepeaterState(int repeaterState) {
		this.repeaterState = repeaterState;
	}

	public String getSsid() {
		return ssid==null?"":ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getElectricalType() {
		return electricalType==null?"":electricalType;
	}

	public void setElectricalType(String electricalType) {
		this.electricalType = electricalType;
	}

	public int getSleepTime() {
		// Clamps to zero: a stored -200 reads as 0, while 300 reads as 300.
		return sleepTime<=0?0:sleepTime;
	}

	public void setSleepTime(int sleepTime) {
		this.sleepTime = sleepTime;
	}

	public String getRepeaterIp() {
		return repeaterIp==null?"":repeaterIp;
	}

	public void setRepeaterIp(String repeaterIp) {
		this.repeaterIp = repeaterIp;
	}

	public String getRepeaterMac() {
		return repeaterMac==null?"":repeaterMac;
	}

	public void setRepeaterMac(String repeaterMac) {
		this.repeaterMac = repeaterMac;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultMessage() {
		return resultMessage==null?"":resultMessage;
	}

	public void setResultMessage(String resultMessage) {
		this.resultMessage = resultMessage;
	}

	public boolean isSocketMode() {
		return isSocketMode;
	}

	public void setSocketMode(boolean isSocketMode) {
		this.isSocketMode = isSocketMode;
	}

	public boolean isZware() {
		return isZware;
	}

	public void setZware(boolean isZware) {
		this.isZware = isZware;
	}

	public String getSendCommands() {
		return sendCommands==null?"":sendCommands;
	}

	public void setSendCommands(String sendCommands) {
		this.sendCommands = sendCommands;
	}

	public boolean isRunned() {
		return isRunned;
	}

	public void setRunned(boolean isRunned) {
		this.isRunned = isRunned;
	}
	

	@Override
	public String toString() {
		// Uses raw fields, so null strings print as null and a negative sleepTime prints as
		// stored, unlike the getters.
		return "X2ExecScenceVo [index=" + index + ", electricaluuId="
				+ electricaluuId + ", isexistElectrical=" + isexistElectrical
				+ ", repeaterByUUid=" + repeaterByUUid + ", repeaterState="
				+ repeaterState + ", ssid=" + ssid + ", isSocketMode="
				+ isSocketMode + ", electricalType=" + electricalType
				+ ", sendCommands=" + sendCommands + ", sleepTime=" + sleepTime
				+ ", repeaterIp=" + repeaterIp + ", repeaterMac=" + repeaterMac
				+ " ,isRunned=" + isRunned + ", resultCode=" + resultCode
				+ ", resultMessage=" + resultMessage + ", isZware=" + isZware
				+ "]";
	}


	
	
}
