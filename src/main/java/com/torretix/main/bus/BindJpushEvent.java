/*
 * Carries the alias name to bind for push. The name is set once in the constructor and read
 * through getAlaisName; tag stays null unless set.
 */
package com.torretix.main.bus;

/**
 * 绑定推送别名事件
 */
public class BindJpushEvent extends BaseEvent {

    private String alaisName;

    public BindJpushEvent(String alaisName) {
        this.alaisName = alaisName;
    }

    public String getAlaisName() {
        return alaisName;
    }

    @Override
    public String toString() {
        return "BindJpushEvent{" +
                "alaisName='" + alaisName + '\'' +
                ", tag='" + tag + '\'' +
                '}';
    }
}
