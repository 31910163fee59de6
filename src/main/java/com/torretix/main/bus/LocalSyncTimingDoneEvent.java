/*
 * The result of writing timers to a hub: a success flag and a result code. Both are set once in
 * the constructor and read through getters; toString includes the tag for logs.
 */
package com.torretix.main.bus;

/**
 * 定时写入中继器完成事件
 */
public class LocalSyncTimingDoneEvent extends BaseEvent {

    private boolean success;
    private int resultCode;

    public LocalSyncTimingDoneEvent(boolean success, int resultCode) {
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
        return "LocalSyncTimingDoneEvent{" +
                "success=" + success +
                ", resultCode=" + resultCode +
                ", tag='" + tag + '\'' +
                '}';
    }
}
