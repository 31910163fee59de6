/*
 * Asks for a sync with two flags: whether to load remote data, and whether the sync follows a
 * login. The tag is passed to the constructor and stored as BaseEvent.tag, so no setTag call is
 * needed.
 */
package com.torretix.main.bus;

/**
 * 同步事件
 */
public class LocalSyncEvent extends BaseEvent {

    private boolean loadRemote;
    private boolean loginSync;

    public LocalSyncEvent(boolean loadRemote, boolean loginSync, String tag) {
        this.loadRemote = loadRemote;
        this.loginSync = loginSync;
        this.tag = tag;
    }

    public boolean isLoadRemote() {
        return loadRemote;
    }

    public boolean isLoginSync() {
        return loginSync;
    }

    @Override
    public String toString() {
        return "LocalSyncEvent{" +
                "loadRemote=" + loadRemote +
                ", loginSync=" + loginSync +
                ", tag='" + tag + '\'' +
                '}';
    }
}
