/*
 * Carries the id of a hub that went online or offline. There is no getter, so only toString shows
 * the id.
 */
package com.torretix.main.bus;

/**
 * 网关上下线事件
 */
public class RepeaterOnOffEvent extends BaseEvent {

    private String deviceid;

    public RepeaterOnOffEvent(String deviceid) {
        this.deviceid = deviceid;
    }

    @Override
    public String toString() {
        return "RepeaterOnOffEvent{" +
                "deviceid='" + deviceid + '\'' +
                ", tag='" + tag + '\'' +
                '}';
    }
}
