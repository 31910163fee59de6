/*
 * Carries the result code that calls for a new login. It has no getter, so only toString shows it.
 */
package com.torretix.main.bus;

/**
 * 重新登录事件
 */
public class ReLoginEvent extends BaseEvent {

    private int resultCode;

    public ReLoginEvent(int resultCode) {
        this.resultCode = resultCode;
    }

    @Override
    public String toString() {
        return "ReLoginEvent{" +
                "resultCode=" + resultCode +
                ", tag='" + tag + '\'' +
                '}';
    }
}
