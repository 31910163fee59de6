package com.torretix.main.pojo;

/**
 * 一条消息记录
 */
public class X2NotifiyMsgItemVo {

	private int notificationid;

	private String message;

	private String majortype;

	private String devicetype;

	private String deviceid;

	private String name;

	private String appendmessage;

	private X2AppendJsonVo appendjson;

	private String unalarmphonenumber;

	private String reporttime;

	public int getNotificationid() {
		return notificationid;
	}

	public String getMessage() {
		return message;
	}

	public String getMajortype() {
		return majortype;
	}

	public String getDevicetype() {
		return devicetype;
	}

	public String getDeviceid() {
		return deviceid;
	}

	public String getName() {
		return name;
	}

	public String getAppendmessage() {
		return appendmessage;
	}

	public void setAppendmessage(String appendmessage) {
		this.appendmessage = appendmessage;
	}

	public X2AppendJsonVo getAppendjson() {
		return appendjson;
	}

	public String getUnalarmphonenumber() {
		return unalarmphonenumber;
	}

	/**
	 * The report time as the server sends it, "yyyy-MM-ddTHH:mm:ss".
	 */
	public String getSysReportTime() {
		return reporttime;
	}

	/**
	 * The same notification: equal ids. The screen skips an item already in its list or day
	 * group, so a page answered twice adds nothing.
	 */
	@Override
	public boolean equals(Object o) {
		return o instanceof X2NotifiyMsgItemVo && ((X2NotifiyMsgItemVo) o).notificationid == notificationid;
	}

	@Override
	public int hashCode() {
		return notificationid;
	}
}
