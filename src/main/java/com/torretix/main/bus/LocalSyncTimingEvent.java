/*
 * Asks for the timers to be written to the hub with the given uuid. The uuid and the tag are set
 * in the constructor, and the tag goes into BaseEvent.tag.
 */
package com.torretix.main.bus;

/**
 * 定时写入中继器事件
 */
public class LocalSyncTimingEvent extends BaseEvent {

    private String repeateruuId;

    public LocalSyncTimingEvent(String repeateruuId, String tag) {
        this.repeateruuId = repeateruuId;
        this.tag = tag;
    }

    public String getRepeateruuId() {
        return repeateruuId;
    }

    @Override
    public String toString() {
        return "LocalSyncTimingEvent{" +
                "repeateruuId='" + repeateruuId + '\'' +
                ", tag='" + tag + '\'' +
                '}';
    }
}
