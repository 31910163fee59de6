/*
 * Carries a socket's device type and its new status. Neither field has a getter, so subscribers
 * cannot read them; only toString shows them.
 */
package com.torretix.main.bus;

/**
 * 插座状态改变事件
 */
public class SocketStateChangeEvent extends BaseEvent {

    private String devicetype;
    private int status;

    public SocketStateChangeEvent(String devicetype, int status) {
        this.devicetype = devicetype;
        this.status = status;
    }

    @Override
    public String toString() {
        return "SocketStateChangeEvent{" +
                "devicetype='" + devicetype + '\'' +
                ", status=" + status +
                ", tag='" + tag + '\'' +
                '}';
    }
}
