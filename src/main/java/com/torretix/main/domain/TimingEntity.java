/*
 * Holds one timer record as an xUtils database row. Each field with a Column annotation maps to
 * the column of that name, with mainKeyId as the primary key, and plain getters and setters read
 * and write the fields. The getters for the RI code and the Z-Wave command turn null into an empty
 * string, so callers can use those values without a null check. The isEmpty flag has no Column
 * annotation, so it is not mapped to the table and only marks an instance in memory.
 */
package com.torretix.main.domain;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "TimingEntity")
public class TimingEntity implements Serializable {
    /**
     * Fixed so that serialized TimingEntity objects keep matching this class when Java
     * serialization checks the version.
     */
    private static final long serialVersionUID = -5110806411221386543L;
    @Column(name = "timingEntityId")
    private String timingEntityId;//定时器实体id
    @Column(name = "electricaluuId")
    private String electricaluuId;//电器uuid
    @Column(name = "repeateruuId")
    private String repeateruuId;//发射器uuid
    @Column(name = "riCodeArray")
    private String riCodeArray;//通信RI码 -- 执行的键Id
    @Column(name = "josnDataArray")
    private String josnDataArray;//祖文件路径
    @Column(name = "loopRule")
    private int loopRule;//循环规则：0只执行一次 或者 1=周一 2=周二 3=周三 4=周四 5=周五 6=周六 7=周日
    @Column(name = "runTime")
    private short runTime;//执行时间
    /**
     * Defaults to 0, so a newly built timer counts as unavailable until setState(1) is called.
     */
    @Column(name = "state")///定时状态[1表示可用,0表示不可用]
    private int state = 0;
    @Column(name = "userAccount")
    private String userAccount;///用户名
    /**
     * isId = true makes this the row key for xUtils, while timingEntityId is stored as an ordinary
     * column beside it.
     */
    @Column(name = "mainKeyId", isId = true)
    private String mainKeyId;//主键id
    @Column(name = "zwavecommand")
    private String zwavecommand;//Zwave命令

    /**
     * Not stored in the table; it is set only through the boolean constructor or setEmpty.
     */
    protected boolean isEmpty;

    public TimingEntity() {
    }

    /**
     * Sets only the flag; every other field stays null or 0, and state stays at its default of 0.
     */
    public TimingEntity(boolean isEmpty) {
        this.isEmpty = isEmpty;
    }

    public String getTimingEntityId() {
        return timingEntityId;
    }

    public void setTimingEntityId(String timingEntityId) {
        this.timingEntityId = timingEntityId;
    }

    public String getElectricaluuId() {
        return electricaluuId;
    }

    public void setElectricaluuId(String electricaluuId) {
        this.electricaluuId = electricaluuId;
    }

    public String getRepeateruuId() {
        return repeateruuId;
    }

    public void setRepeateruuId(String repeateruuId) {
        this.repeateruuId = repeateruuId;
    }

    public String getRiCodeArray() {
        // A null code comes back as "", so callers get an empty string rather than null.
        return riCodeArray == null ? "" : riCodeArray;
    }

    public void setRiCodeArray(String riCodeArray) {
        this.riCodeArray = riCodeArray;
    }

    public String getJosnDataArray() {
        return josnDataArray;
    }

    public void setJosnDataArray(String josnDataArray) {
        this.josnDataArray = josnDataArray;
    }

    public int getLoopRule() {
        return loopRule;
    }

    public void setLoopRule(int loopRule) {
        this.loopRule = loopRule;
    }

    public short getRunTime() {
        return runTime;
    }

    public void setRunTime(short runTime) {
        this.runTime = runTime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }


    public String getMainKeyId() {
        return mainKeyId;
    }

    public void setMainKeyId(String mainKeyId) {
        this.mainKeyId = mainKeyId;
    }

    public String getZwavecommand() {
        // As with getRiCodeArray, a null command is returned as "" instead of null.
        return zwavecommand == null ? "" : zwavecommand;
    }

    public void setZwavecommand(String zwavecommand) {
        this.zwavecommand = zwavecommand;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public void setEmpty(boolean empty) {
        isEmpty = empty;
    }
}
