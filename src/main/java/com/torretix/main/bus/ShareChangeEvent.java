/*
 * Describes one change to a share: phone number, share id, operation code, type and country code.
 * ShareFromFriendsAdapter posts code 2 from the accept button and code 1 from the cancel button,
 * copying the other values from the row's ShareConfigEntity. The country code has no getter and
 * appears only in toString.
 */
package com.torretix.main.bus;

/**
 * 共享关系改变事件
 */
public class ShareChangeEvent extends BaseEvent {

    private String phonenumber;
    private int shareId;
    private int optFlag;
    private int type;
    private String countrycode;

    /**
     * The values are fixed here; there are no setters, and the tag stays null unless set.
     */
    public ShareChangeEvent(String phonenumber, int shareId, int optFlag, int type, String countrycode) {
        this.phonenumber = phonenumber;
        this.shareId = shareId;
        this.optFlag = optFlag;
        this.type = type;
        this.countrycode = countrycode;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public int getShareId() {
        return shareId;
    }

    public int getOptFlag() {
        return optFlag;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "ShareChangeEvent{" +
                "phonenumber='" + phonenumber + '\'' +
                ", shareId=" + shareId +
                ", optFlag=" + optFlag +
                ", type=" + type +
                ", countrycode='" + countrycode + '\'' +
                ", tag='" + tag + '\'' +
                '}';
    }
}
