/*
 * Read-only view of the extra JSON sent with a push message. It keeps every field the sender may
 * include and prints all of them in toString for logging.
 */
package com.torretix.main.pojo;

/**
 * 推送消息的附加字段 (JPush EXTRA_EXTRA 的 JSON)
 */
public class X2JpushExtrasVo {

	/**
	 * type and message are null when the JSON omits them; callers must check before comparing.
	 */
	private String type;

	private String message;

	private String deviceid;

	private String devicetype;

	private String majortype;

	/**
	 * Every int, long and float field starts at 0, so a missing key cannot be told apart from a
	 * real 0.
	 */
	private int nuid;

	/**
	 * pushtime and reporttime are separate longs; only reporttime is read through getReportTimeL,
	 * whose name differs from the field's.
	 */
	private long pushtime;

	private long reporttime;

	private int status;

	private String statuses;

	private int warningstatus;

	/**
	 * A float field, unlike the int status beside it.
	 */
	private float fstatus;

	private int battery;

	private String operator;

	private int shareid;

	private int armstatus;

	/**
	 * celsius and fahrenheit are two separate ints; nothing here converts one into the other.
	 */
	private int intparam;

	private int celsius;

	private int fahrenheit;

	private int powertype;

	private int network;

	private int networkintensity;

	private int smsnumber;

	private int callnumber;

	public String getType() {
		return type;
	}

	public String getMessage() {
		return message;
	}

	public String getDeviceid() {
		return deviceid;
	}

	public String getDevicetype() {
		return devicetype;
	}

	public String getMajortype() {
		return majortype;
	}

	public int getNuid() {
		return nuid;
	}

	public long getPushtime() {
		return pushtime;
	}

	public int getStatus() {
		return status;
	}

	public String getStatuses() {
		return statuses;
	}

	public int getWarningstatus() {
		return warningstatus;
	}

	public float getFstatus() {
		return fstatus;
	}

	public int getBattery() {
		return battery;
	}

	public String getOperator() {
		return operator;
	}

	public int getShareid() {
		return shareid;
	}

	public int getArmstatus() {
		return armstatus;
	}

	public int getIntparam() {
		return intparam;
	}

	public int getCelsius() {
		return celsius;
	}

	public int getFahrenheit() {
		return fahrenheit;
	}

	public int getPowertype() {
		return powertype;
	}

	public int getNetwork() {
		return network;
	}

	public int getNetworkintensity() {
		return networkintensity;
	}

	public int getSmsnumber() {
		return smsnumber;
	}

	public int getCallnumber() {
		return callnumber;
	}

	/**
	 * The time the device reported the event, in ms.
	 */
	public long getReportTimeL() {
		return reporttime;
	}

	@Override
	public String toString() {
		// Lists every field, reporttime included. String fields are wrapped in single quotes, so a
		// null shows as 'null' and an empty string shows as ''.
		return "X2JpushExtrasVo{" +
				"type='" + type + '\'' +
				", message='" + message + '\'' +
				", deviceid='" + deviceid + '\'' +
				", devicetype='" + devicetype + '\'' +
				", majortype='" + majortype + '\'' +
				", nuid=" + nuid +
				", pushtime=" + pushtime +
				", reporttime=" + reporttime +
				", status=" + status +
				", statuses='" + statuses + '\'' +
				", warningstatus=" + warningstatus +
				", fstatus=" + fstatus +
				", battery=" + battery +
				", operator='" + operator + '\'' +
				", shareid=" + shareid +
				", armstatus=" + armstatus +
				", intparam=" + intparam +
				", celsius=" + celsius +
				", fahrenheit=" + fahrenheit +
				", powertype=" + powertype +
				", network=" + network +
				", networkintensity=" + networkintensity +
				", smsnumber=" + smsnumber +
				", callnumber=" + callnumber +
				'}';
	}
}
