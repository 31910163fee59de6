package com.torretix.main.wps;

/**
 * Result of a WPS request. The device answers JSON {"id":..,"Return_Parameter":..}; result is 0
 * when that answer was read, TIMEOUT_RESULT when none came in time, ERROR_DATA_FORMATE when it was
 * cut short.
 */
public class WpsResultVo {

	public static final int TIMEOUT_RESULT = 1;
	public static final int ERROR_DATA_FORMATE = 2;

	private int result;
	private String id;
	private String Return_Parameter;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getReturn_Parameter() {
		return Return_Parameter;
	}

	public void setReturn_Parameter(String return_Parameter) {
		Return_Parameter = return_Parameter;
	}
}
