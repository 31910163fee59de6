/*
 * Carries a switch's device type and all its statuses as one string. Like SocketStateChangeEvent,
 * it has no getters, so the values appear only in toString.
 */
package com.torretix.main.bus;

/**
 * 开关状态改变事件
 */
public class SwtichStateChangeEvent extends BaseEvent {

    private String devicetype;
    private String statuses;

    public SwtichStateChangeEvent(String devicetype, String statuses) {
        this.devicetype = devicetype;
        this.statuses = statuses;
    }

    @Override
    public String toString() {
        return "SwtichStateChangeEvent{" +
                "devicetype='" + devicetype + '\'' +
                ", statuses='" + statuses + '\'' +
                ", tag='" + tag + '\'' +
                '}';
    }
}
