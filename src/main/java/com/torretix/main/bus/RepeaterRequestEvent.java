package com.torretix.main.bus;

/**
 * A request to a hub, handled by BaseApplication.doTaskThreadExec (business ids in
 * requestBusinessId). Its fields are copied into the RepeaterResponseEvent of the reply.
 */
public class RepeaterRequestEvent {

	private short clientRequestId;//请求流水号，两个字节
	private int requestBusinessId;//操作请求业务id
	private String requestUuid;//请求uuid
	private String repeaterUuid;//中继器uuid
	private String mac;//设备mac
	private String newMouleIp;//模块ip
	private Object requestData;//请求数据
	private String electricaluuId;//家电uuid
	private String tag;//应答事件的tag
	private boolean isUseTag;//应答是否按tag发送

	public short getClientRequestId() {
		return clientRequestId;
	}

	public void setClientRequestId(short clientRequestId) {
		this.clientRequestId = clientRequestId;
	}

	public int getRequestBusinessId() {
		return requestBusinessId;
	}

	public void setRequestBusinessId(int requestBusinessId) {
		this.requestBusinessId = requestBusinessId;
	}

	public String getRequestUuid() {
		return requestUuid;
	}

	public void setRequestUuid(String requestUuid) {
		this.requestUuid = requestUuid;
	}

	/** Never null: a missing uuid reads as "" (callers call startsWith/equals on it). */
	public String getRepeaterUuid() {
		return repeaterUuid == null ? "" : repeaterUuid;
	}

	public void setRepeaterUuid(String repeaterUuid) {
		this.repeaterUuid = repeaterUuid;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getNewMouleIp() {
		return newMouleIp;
	}

	public void setNewMouleIp(String newMouleIp) {
		this.newMouleIp = newMouleIp;
	}

	public Object getRequestData() {
		return requestData;
	}

	public void setRequestData(Object requestData) {
		this.requestData = requestData;
	}

	public String getElectricaluuId() {
		return electricaluuId;
	}

	public void setElectricaluuId(String electricaluuId) {
		this.electricaluuId = electricaluuId;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public boolean isUseTag() {
		return isUseTag;
	}

	public void setUseTag(boolean useTag) {
		isUseTag = useTag;
	}
}
