/*
 * Names a tab by resource id so that it can be reloaded. Like ChangeTabEvent, it holds only that
 * id, fixed in the constructor, plus the inherited tag.
 */
package com.torretix.main.bus;

/**
 * 重新加载标签页事件
 */
public class ReloadChangeTabEvent extends BaseEvent {

    private int tabResid;

    public ReloadChangeTabEvent(int tabResid) {
        this.tabResid = tabResid;
    }

    public int getTabResid() {
        return tabResid;
    }

    @Override
    public String toString() {
        return "ReloadChangeTabEvent{" +
                "tabResid=" + tabResid +
                ", tag='" + tag + '\'' +
                '}';
    }
}
