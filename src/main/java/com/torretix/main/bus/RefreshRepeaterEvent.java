/*
 * Asks for the hub lists to be reloaded. FragmentHomeN rereads its list on any such event and does
 * not look at tabResid.
 */
package com.torretix.main.bus;

/**
 * 刷新网关事件
 */
public class RefreshRepeaterEvent extends BaseEvent {

    private int tabResid;

    public RefreshRepeaterEvent(int tabResid) {
        this.tabResid = tabResid;
    }

    public int getTabResid() {
        return tabResid;
    }

    @Override
    public String toString() {
        return "RefreshRepeaterEvent{" +
                "tabResid=" + tabResid +
                ", tag='" + tag + '\'' +
                '}';
    }
}
