/*
 * Signals a local change that needs uploading. loadRemote and the tag are fixed at construction,
 * and the tag is stored in BaseEvent.tag.
 */
package com.torretix.main.bus;

/**
 * 本地数据修改,需要上传的事件
 */
public class LocalSyncNotEvent extends BaseEvent {

    private boolean loadRemote;

    public LocalSyncNotEvent(boolean loadRemote, String tag) {
        this.loadRemote = loadRemote;
        this.tag = tag;
    }

    public boolean isLoadRemote() {
        return loadRemote;
    }

    @Override
    public String toString() {
        return "LocalSyncNotEvent{" +
                "loadRemote=" + loadRemote +
                ", tag='" + tag + '\'' +
                '}';
    }
}
