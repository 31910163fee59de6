/*
 * Signals a change to a timer. optFlag has no constructor or setter, so getOptFlag always returns
 * 0.
 */
package com.torretix.main.bus;

/**
 * 定时改变事件
 */
public class TimingChangeEvent extends BaseEvent {

    private int optFlag;

    public int getOptFlag() {
        return optFlag;
    }

    @Override
    public String toString() {
        return "TimingChangeEvent{" +
                "optFlag=" + optFlag +
                ", tag='" + tag + '\'' +
                '}';
    }
}
