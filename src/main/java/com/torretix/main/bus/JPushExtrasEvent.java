/*
 * Carries the extras of a push message: a mode flag, a type, the device id and device type, a
 * numeric nuid and a major type. Only deviceid and nuid have getters, so subscribers can read just
 * those two; the rest appear only in toString.
 */
package com.torretix.main.bus;

/**
 * 推送消息事件
 */
public class JPushExtrasEvent extends BaseEvent {

    private int optFlag;
    private String type;
    private String deviceid;
    private String devicetype;
    private int nuid;
    private String majortype;

    /**
     * All six values are fixed here, and the class has no setters.
     */
    public JPushExtrasEvent(int optFlag, String type, String deviceid, String devicetype, int nuid, String majortype) {
        this.optFlag = optFlag;
        this.type = type;
        this.deviceid = deviceid;
        this.devicetype = devicetype;
        this.nuid = nuid;
        this.majortype = majortype;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public int getNuid() {
        return nuid;
    }

    @Override
    public String toString() {
        return "JPushExtrasEvent{" +
                "optFlag=" + optFlag +
                ", type='" + type + '\'' +
                ", deviceid='" + deviceid + '\'' +
                ", devicetype='" + devicetype + '\'' +
                ", nuid=" + nuid +
                ", majortype='" + majortype + '\'' +
                ", tag='" + tag + '\'' +
                '}';
    }
}
