/*
 * Reports the end of a sync run after a hub is configured, as a success flag and a result code.
 * Both are fixed at construction and read through getters; toString adds the tag for logs.
 */
package com.torretix.main.bus;

/**
 * 配置同步完成事件
 */
public class ConfigSyncDoneEvent extends BaseEvent {

    private boolean success;
    private int resultCode;

    public ConfigSyncDoneEvent(boolean success, int resultCode) {
        this.success = success;
        this.resultCode = resultCode;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getResultCode() {
        return resultCode;
    }

    @Override
    public String toString() {
        return "ConfigSyncDoneEvent{" +
                "success=" + success +
                ", resultCode=" + resultCode +
                ", tag='" + tag + '\'' +
                '}';
    }
}
