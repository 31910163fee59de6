/*
 * Asks for a sync after a hub has been configured, carrying the hub's uuid, IP, SSID and MAC
 * address. Unlike most events here, it takes its tag in the constructor, so it is tagged from
 * creation.
 */
package com.torretix.main.bus;

/**
 * 配置中继器后的同步事件
 */
public class ConfigSyncEvent extends BaseEvent {

    private String repeateruuId;
    private String ip;
    private String ssid;
    private String mac;

    /**
     * The tag goes into BaseEvent.tag as given, null included. None of the five values has a
     * setter afterwards.
     */
    public ConfigSyncEvent(String repeateruuId, String ip, String ssid, String mac, String tag) {
        this.repeateruuId = repeateruuId;
        this.ip = ip;
        this.ssid = ssid;
        this.mac = mac;
        this.tag = tag;
    }

    public String getRepeateruuId() {
        return repeateruuId;
    }

    public String getIp() {
        return ip;
    }

    public String getSsid() {
        return ssid;
    }

    public String getMac() {
        return mac;
    }

    @Override
    public String toString() {
        return "ConfigSyncEvent{" +
                "repeateruuId='" + repeateruuId + '\'' +
                ", ip='" + ip + '\'' +
                ", ssid='" + ssid + '\'' +
                ", mac='" + mac + '\'' +
                ", tag='" + tag + '\'' +
                '}';
    }
}
