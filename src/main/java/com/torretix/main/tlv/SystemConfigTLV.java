package com.torretix.main.tlv;

import java.util.List;

/**
 * The settings written to a hub: its time zone and its timers (RepearterDaoImpl
 * getSystemConfigTLVForWrite).
 */
public class SystemConfigTLV {

	private final int status;
	private TimeZoneTLV timeZoneTLV;
	private List<TimingOfOperationTLV> timingOfOperationTLVList;

	/** @param status 1 when the config was built from a stored hub */
	public SystemConfigTLV(int status) {
		this.status = status;
	}

	public boolean isSuccess() {
		return status == 1;
	}

	public void setTimeZoneTLV(TimeZoneTLV timeZoneTLV) {
		this.timeZoneTLV = timeZoneTLV;
	}

	public void setTimingOfOperationTLVList(List<TimingOfOperationTLV> timingOfOperationTLVList) {
		this.timingOfOperationTLVList = timingOfOperationTLVList;
	}
}
