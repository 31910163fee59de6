/*
 * Maps an appliance record to the Electrical table through xUtils, keyed by mainKeyId, with its
 * name, type, icon resource id, repeater and control ids, accounts, nuid and code and capability
 * data. Most string getters turn a null column into "", getCapability turns it into "[]", and
 * getCapabilityVlist builds on that to parse the capability JSON into a list of integers that is
 * never null. tempFlag, repeaterState and isEmpty have no @Column, so they live only in memory;
 * toString prints the raw fields.
 */
package com.torretix.main.domain;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.torretix.main.util.JsonUtils;
import com.torretix.main.util.LogUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "Electrical")
public class Electrical implements Serializable {

    private static final long serialVersionUID = 5587176435288303428L;

    @Column(isId = true, name = "mainKeyId")
    private String mainKeyId;

    @Column(name = "electricaluuId")
    private String electricaluuId;

    @Column(name = "electricalName")
    private String electricalName;

    @Column(name = "electricalType")
    private String electricalType;

    @Column(name = "electricalIconResId")
    private int electricalIconResId;

    @Column(name = "repeateruuId")
    private String repeateruuId;

    @Column(name = "controluuId")
    private String controluuId;

    /**
     * 当前空调状态码
     */
    @Column(name = "airStatusCode")
    private String airStatusCode;

    // 控制中心返回的控制码
    @Column(name = "controlCodeArray")
    private String controlCodeArray;

    @Column(name = "userAccount")
    private String userAccount;

    @Column(name = "ownerAccount")
    private String ownerAccount;

    // 设备的nuid
    @Column(name = "nuid")
    private int nuid;

    @Column(name = "majortype")
    private String majortype;

    //厂商Id
    @Column(name = "productorId")
    private String productorId;


    // 返回的控制模块编号
    @Column(name = "controlmodeid")
    private String controlmodeid;

    @Column(name = "codeindex")
    private int codeindex;

    @Column(name = "applianceuuid")
    private String applianceuuid;

    // 设备属性功能
    @Column(name = "capability")
    private String capability;

    @Column(name = "wakeuptype")
    private int wakeuptype;

    private String tempFlag;

    /**
     * Initialized to 1, so both constructors start with 1 rather than the int default 0.
     */
    private int repeaterState = 1;


    private boolean isEmpty;

    public Electrical() {

    }

    /**
     * Sets only isEmpty; all other fields keep their defaults, with repeaterState still 1.
     */
    public Electrical(boolean isEmpty) {
        this.isEmpty = isEmpty;
    }

    public String getElectricaluuId() {
        return electricaluuId == null ? "" : electricaluuId;
    }

    public void setElectricaluuId(String electricaluuId) {
        this.electricaluuId = electricaluuId;
    }

    public String getElectricalName() {
        return electricalName;
    }

    public void setElectricalName(String electricalName) {
        this.electricalName = electricalName;
    }

    public String getElectricalType() {
        return electricalType == null ? "" : electricalType;
    }

    public void setElectricalType(String electricalType) {
        this.electricalType = electricalType;
    }

    public int getElectricalIconResId() {
        return electricalIconResId;
    }

    public void setElectricalIconResId(int electricalIconResId) {
        this.electricalIconResId = electricalIconResId;
    }

    public String getRepeateruuId() {
        return repeateruuId == null ? "" : repeateruuId;
    }

    public void setRepeateruuId(String repeateruuId) {
        this.repeateruuId = repeateruuId;
    }

    public String getControluuId() {
        return controluuId == null ? "" : controluuId;
    }

    public void setControluuId(String controluuId) {
        this.controluuId = controluuId;
    }

    public String getTempFlag() {
        return tempFlag == null ? "" : tempFlag;
    }

    public void setTempFlag(String tempFlag) {
        this.tempFlag = tempFlag;
    }

    public String getProductorId() {
        return productorId == null ? "" : productorId;
    }

    public void setProductorId(String productorId) {
        this.productorId = productorId;
    }

    /**
     * Unlike most string getters here, airStatusCode, controlCodeArray, electricalName and the
     * account getters return null when unset.
     */
    public String getAirStatusCode() {
        return airStatusCode;
    }

    public void setAirStatusCode(String airStatusCode) {
        this.airStatusCode = airStatusCode;
    }

    public String getControlCodeArray() {
        return controlCodeArray;
    }

    public void setControlCodeArray(String controlCodeArray) {
        this.controlCodeArray = controlCodeArray;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public int getNuid() {
        return nuid;
    }

    public void setNuid(int nuid) {
        this.nuid = nuid;
    }

    public String getMainKeyId() {
        return mainKeyId;
    }

    public void setMainKeyId(String mainKeyId) {
        this.mainKeyId = mainKeyId;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public void setEmpty(boolean isEmpty) {
        this.isEmpty = isEmpty;
    }

    public int getRepeaterState() {
        return repeaterState;
    }

    public void setRepeaterState(int repeaterState) {
        this.repeaterState = repeaterState;
    }

    public String getMajortype() {
        return majortype == null ? "" : majortype;
    }

    public String getControlmodeid() {
        return controlmodeid == null ? "" : controlmodeid;
    }

    public int getCodeindex() {
        return codeindex;
    }

    public String getApplianceuuid() {
        return applianceuuid == null ? "" : applianceuuid;
    }

    public void setMajortype(String majortype) {
        this.majortype = majortype;
    }

    public void setControlmodeid(String controlmodeid) {
        this.controlmodeid = controlmodeid;
    }

    public void setCodeindex(int codeindex) {
        this.codeindex = codeindex;
    }

    public void setApplianceuuid(String applianceuuid) {
        this.applianceuuid = applianceuuid;
    }

    public String getOwnerAccount() {
        return ownerAccount;
    }

    public void setOwnerAccount(String ownerAccount) {
        this.ownerAccount = ownerAccount;
    }

    // 设备属性功能

    public String getCapability() {
        // A null column reads as "[]", which getCapabilityVlist parses to an empty list instead of
        // failing.
        return capability == null ? "[]" : capability;
    }

    //获取以设备支持的属性列表
    public List<Integer> getCapabilityVlist() {
        // 支持属性
        List<Integer> downSupportVlist = null;

        // Parses the capability JSON on each call into a new list, so changing the returned list
        // does not change the stored string. Example: "[1,3]" gives [1, 3]; a null field gives
        // "[]" and so an empty list.
        try {
            // The anonymous TypeToken subclass keeps the ArrayList<Integer> element type that
            // erasure would otherwise lose, so Gson builds Integer elements.
            final Type listType = new TypeToken<ArrayList<Integer>>() {}.getType();
            downSupportVlist = JsonUtils.getGson().fromJson(getCapability(), listType);
        } catch (Exception e) {
            // Any parse error, such as text that is not a JSON array, is logged with its stack
            // trace and not rethrown; the list then stays null.
            LogUtil.e(Log.getStackTraceString(e));
        }

        // Covers both a failed parse and Gson returning null, as it does for empty input, so
        // callers always receive a list, possibly empty.
        downSupportVlist = downSupportVlist == null ? new ArrayList<Integer>() : downSupportVlist;

        return downSupportVlist;
    }

    public int getWakeuptype() {
        return wakeuptype;
    }

    public void setWakeuptype(int wakeuptype) {
        this.wakeuptype = wakeuptype;
    }

    public void setCapability(String capability) {
        this.capability = capability;
    }


    @Override
    public String toString() {
        // Prints raw fields, so nulls appear as null though getters would return "" or "[]";
        // capability is printed without quotes, unlike the other strings.
        return "Electrical{" +
                "mainKeyId='" + mainKeyId + '\'' +
                ", electricaluuId='" + electricaluuId + '\'' +
                ", electricalName='" + electricalName + '\'' +
                ", electricalType='" + electricalType + '\'' +
                ", electricalIconResId=" + electricalIconResId +
                ", repeateruuId='" + repeateruuId + '\'' +
                ", controluuId='" + controluuId + '\'' +
                ", airStatusCode='" + airStatusCode + '\'' +
                ", controlCodeArray='" + controlCodeArray + '\'' +
                ", userAccount='" + userAccount + '\'' +
                ", ownerAccount='" + ownerAccount + '\'' +
                ", nuid=" + nuid +
                ", majortype='" + majortype + '\'' +
                ", productorId='" + productorId + '\'' +
                ", controlmodeid='" + controlmodeid + '\'' +
                ", codeindex=" + codeindex +
                ", applianceuuid='" + applianceuuid + '\'' +
                ", capability=" + capability +
                ", tempFlag='" + tempFlag + '\'' +
                ", repeaterState=" + repeaterState +
                ", isEmpty=" + isEmpty +
                ",wakeuptype=" + wakeuptype +
                '}';
    }
}
