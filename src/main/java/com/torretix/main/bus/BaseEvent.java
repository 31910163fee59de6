package com.torretix.main.bus;

/**
 * 事件基类: tag is the bus tag the event is (or its answer will be) posted with.
 */
public class BaseEvent {

    protected String tag;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
