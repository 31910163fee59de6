/*
 * Groups messages under a single report date.
 */
package com.torretix.main.pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * 同一天的消息分组
 */
public class X2NotifiyMsgGroupVo {

	private String reportdate;

	/**
	 * Created empty with the object and has no setter, so the getter never returns null and
	 * callers append to the returned list.
	 */
	private List<X2NotifiyMsgItemVo> listX2NotifiyMsgItemVo = new ArrayList<X2NotifiyMsgItemVo>();

	public String getReportdate() {
		return reportdate;
	}

	public void setReportdate(String reportdate) {
		this.reportdate = reportdate;
	}

	public List<X2NotifiyMsgItemVo> getListX2NotifiyMsgItemVo() {
		return listX2NotifiyMsgItemVo;
	}
}
