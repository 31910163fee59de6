/*
 * Reports the end of a local sync as a success flag and a result code. FragmentHomeN subscribes to
 * it under several tags and reloads its list on each one, whatever success says.
 */
package com.torretix.main.bus;

/**
 * 同步完成事件
 */
public class LocalSyncDoneEvent extends BaseEvent {

    private boolean success;
    private int resultCode;

    public LocalSyncDoneEvent(boolean success, int resultCode) {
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
        return "LocalSyncDoneEvent{" +
                "success=" + success +
                ", resultCode=" + resultCode +
                ", tag='" + tag + '\'' +
                '}';
    }
}
