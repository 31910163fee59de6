package com.torretix.main.tlv;

import java.util.List;

/**
 * One timer of a hub: the appliance, the codes to send (infrared or Z-Wave), when and how often.
 */
public class TimingOfOperationTLV {

	private String deviceUUID;
	private List<String> josnDataList;
	private int loopRule;
	private boolean isZware;
	private List<String> riCodeList;
	private short runTime;
	private int state;

	public void setDeviceUUID(String deviceUUID) {
		this.deviceUUID = deviceUUID;
	}

	public void setJosnDataList(List<String> josnDataList) {
		this.josnDataList = josnDataList;
	}

	/** 0 runs once, 1..7 = Monday..Sunday */
	public void setLoopRule(int loopRule) {
		this.loopRule = loopRule;
	}

	/** true when riCodeList holds Z-Wave commands, false for infrared codes */
	public void setZware(boolean isZware) {
		this.isZware = isZware;
	}

	public void setRiCodeList(List<String> riCodeList) {
		this.riCodeList = riCodeList;
	}

	public void setRunTime(short runTime) {
		this.runTime = runTime;
	}

	public void setState(int state) {
		this.state = state;
	}
}
