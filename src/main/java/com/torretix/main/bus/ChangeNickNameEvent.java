/*
 * An immutable pair of a mode and a list position. ShareFromFriendsAdapter posts mode 1 with the
 * tapped row's position, so that a subscriber can edit the remark of that entry.
 */
package com.torretix.main.bus;

/**
 * 昵称改变事件 (optFlag 0: 刷新列表, 1: 编辑position处的昵称)
 */
public class ChangeNickNameEvent extends BaseEvent {

    private int optFlag;
    private int position;

    public ChangeNickNameEvent(int optFlag, int position) {
        this.optFlag = optFlag;
        this.position = position;
    }

    public int getOptFlag() {
        return optFlag;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public String toString() {
        return "ChangeNickNameEvent{" +
                "optFlag=" + optFlag +
                ", position=" + position +
                ", tag='" + tag + '\'' +
                '}';
    }
}
