/*
 * Names a tab by its resource id so subscribers can switch to it. The id is fixed at construction,
 * and tag stays null unless set.
 */
package com.torretix.main.bus;

/**
 * 切换标签页事件
 */
public class ChangeTabEvent extends BaseEvent {

    private int tabResid;

    public ChangeTabEvent(int tabResid) {
        this.tabResid = tabResid;
    }

    public int getTabResid() {
        return tabResid;
    }

    @Override
    public String toString() {
        return "ChangeTabEvent{" +
                "tabResid=" + tabResid +
                ", tag='" + tag + '\'' +
                '}';
    }
}
