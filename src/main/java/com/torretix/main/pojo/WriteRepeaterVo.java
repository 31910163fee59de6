/*
 * Wraps a write request for a repeater. It holds either a device or a timing, never both,
 * depending on which constructor was used.
 */
package com.torretix.main.pojo;

import com.torretix.main.domain.Electrical;
import com.torretix.main.domain.Repeater;
import com.torretix.main.domain.TimingEntity;

/**
 * 写入中继器的请求数据: 设备或定时
 */
public class WriteRepeaterVo {

	private Repeater repeater;

	private Electrical electrical;

	private TimingEntity timingEntity;

	/**
	 * Only electrical is set here; timingEntity stays null, so a null getTimingEntity() marks a
	 * device write.
	 */
	public WriteRepeaterVo(Repeater repeater, Electrical electrical) {
		this.repeater = repeater;
		this.electrical = electrical;
	}

	/**
	 * Only timingEntity is set here; electrical stays null, so a null getElectrical() marks a
	 * timing write.
	 */
	public WriteRepeaterVo(Repeater repeater, TimingEntity timingEntity) {
		this.repeater = repeater;
		this.timingEntity = timingEntity;
	}

	public Electrical getElectrical() {
		return electrical;
	}

	public TimingEntity getTimingEntity() {
		return timingEntity;
	}
}
