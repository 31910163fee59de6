/*
 * Holds the id of one notification and the operation code for it, both fixed at construction.
 * Subscribers read both through getters and pick the action from the code; nothing here checks the
 * code's value.
 */
package com.torretix.main.bus;

/**
 * 消息操作事件 (optFlag 1: 删除, 2: 编辑)
 */
public class NotificationMsgEvent extends BaseEvent {

    private int notificationid;
    private int optFlag;

    public NotificationMsgEvent(int notificationid, int optFlag) {
        this.notificationid = notificationid;
        this.optFlag = optFlag;
    }

    public int getNotificationid() {
        return notificationid;
    }

    public int getOptFlag() {
        return optFlag;
    }

    @Override
    public String toString() {
        return "NotificationMsgEvent{" +
                "notificationid=" + notificationid +
                ", optFlag=" + optFlag +
                ", tag='" + tag + '\'' +
                '}';
    }
}
