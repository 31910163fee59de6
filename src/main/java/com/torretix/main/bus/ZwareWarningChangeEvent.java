/*
 * Signals a zwave alarm change. The no-argument constructor leaves optFlag at 0, which is the
 * full-refresh case; the other constructor picks the mode.
 */
package com.torretix.main.bus;

/**
 * zwave报警事件 (optFlag 0: 刷新全部状态, 其它: 只刷新电量)
 */
public class ZwareWarningChangeEvent extends BaseEvent {

    private int optFlag;

    public ZwareWarningChangeEvent() {
    }

    public ZwareWarningChangeEvent(int optFlag) {
        this.optFlag = optFlag;
    }

    public int getOptFlag() {
        return optFlag;
    }

    @Override
    public String toString() {
        return "ZwareWarningChangeEvent{" +
                "optFlag=" + optFlag +
                ", tag='" + tag + '\'' +
                '}';
    }
}
