/*
 * Persistent step of a scene, mapped by xUtils to the SceneItemEntity table and linked to a scene
 * through its sceneId column. Each item carries an electricaluuId with elecOpeator, elecBusiness,
 * zwavecommand and elecSendByte strings, plus a sleepTime string. weekday, starttime and endtime
 * have no @Column, so they exist only in memory and in Java serialization. Getters mix raw
 * returns, "" for null, and a "0" default for sleepTime.
 */
package com.torretix.main.domain;

import com.torretix.main.util.RemoteUtils;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "SceneItemEntity")
public class SceneItemEntity implements Serializable {
    @Column(isId = true, name = "mainKeyId")
    private String mainKeyId;
    @Column(name = "sceneItemId")
    private String sceneItemId;
    @Column(name = "electricaluuId")
    private String electricaluuId;
    @Column(name = "elecOpeator")
    private String elecOpeator;
    @Column(name = "elecBusiness")
    private String elecBusiness;
    @Column(name = "zwavecommand")
    private String zwavecommand;
    private int weekday;
    private String starttime;
    private String endtime;
    @Column(name = "elecSendByte")
    private String elecSendByte;
    @Column(name = "sceneId")
    private String sceneId;
    @Column(name = "sleepTime")
    private String sleepTime;
    @Column(name = "userAccount")
    private String userAccount;


    public String getSceneItemId() { return sceneItemId; }
    public void setSceneItemId(String sceneItemId) {this.sceneItemId = sceneItemId; }
    /**
     * electricaluuId and zwavecommand map null to "" inline. elecOpeator, elecBusiness,
     * elecSendByte, sceneId and userAccount come back exactly as stored.
     */
    public String getElectricaluuId() { return electricaluuId == null ? "" : electricaluuId;}
    public void setElectricaluuId(String electricaluuId) {  this.electricaluuId = electricaluuId;}
    public String getElecOpeator() {return elecOpeator; }
    public void setElecOpeator(String elecOpeator) { this.elecOpeator = elecOpeator;}
    public String getElecBusiness() {return elecBusiness; }
    public void setElecBusiness(String elecBusiness) { this.elecBusiness = elecBusiness;}
    public String getElecSendByte() {return elecSendByte; }
    public void setElecSendByte(String elecSendByte) { this.elecSendByte = elecSendByte;}
    public String getSceneId() { return sceneId; }
    public void setSceneId(String sceneId) { this.sceneId = sceneId;}
    /**
     * Returns the text "0" whenever RemoteUtils.isEmpty accepts the stored value, and otherwise
     * returns that value unparsed. A caller reading it as a number must still handle non-numeric
     * text.
     */
    public String getSleepTime() {return RemoteUtils.isEmpty(sleepTime) ? "0" : sleepTime;}
    public void setSleepTime(String sleepTime) {this.sleepTime = sleepTime; }
    public String getUserAccount() {return userAccount; }
    public void setUserAccount(String userAccount) { this.userAccount = userAccount;}
    public String getMainKeyId() { return mainKeyId;  }
    public void setMainKeyId(String mainKeyId) { this.mainKeyId = mainKeyId; }
    public String getZwavecommand() { return zwavecommand == null ? "" : zwavecommand; }
    public void setZwavecommand(String zwavecommand) { this.zwavecommand = zwavecommand; }
    public int getWeekday() {return weekday;}
    public void setWeekday(int weekday) {this.weekday = weekday;}
    /**
     * The time getters go through RemoteUtils.getConvertNull2Emtpy rather than the inline null
     * check used for electricaluuId.
     */
    public String getStarttime() { return RemoteUtils.getConvertNull2Emtpy(starttime);}
    public void setStarttime(String starttime) {this.starttime = starttime;}
    public String getEndtime() { return RemoteUtils.getConvertNull2Emtpy(endtime);}
    public void setEndtime(String endtime) { this.endtime = endtime;}

    /**
     * Prints the raw sleepTime, so it can show a value that getSleepTime replaces with "0".
     */
    @Override
    public String toString() {
        return "SceneItemEntity{" +
                "mainKeyId='" + mainKeyId + '\'' +
                ", sceneItemId='" + sceneItemId + '\'' +
                ", electricaluuId='" + electricaluuId + '\'' +
                ", elecOpeator='" + elecOpeator + '\'' +
                ", elecBusiness='" + elecBusiness + '\'' +
                ", zwavecommand='" + zwavecommand + '\'' +
                ", elecSendByte='" + elecSendByte + '\'' +
                ", sceneId='" + sceneId + '\'' +
                ", sleepTime='" + sleepTime + '\'' +
                ", weekday=" + weekday +
                ", starttime='" + starttime + '\'' +
                ", endtime='" + endtime + '\'' +
                ", userAccount='" + userAccount + '\'' +
                '}';
    }
}
