/*
 * Carries the result of one request as an event. It holds identifiers for the request and the
 * device, a response code and message, the raw response data with its length, the connection
 * status and a few extra values, all filled in through setters after construction. Several getters
 * replace null with a default, so readers get an empty string for the MAC or repeater uuid and a
 * localized failure text for the message. toString renders the response data as plain text or as
 * hex, depending on its runtime type.
 */
package com.torretix.main.bus;

import com.torretix.main.BaseApplication;
import com.torretix.main.net.ConnectStatus;
import com.torretix.main.tlv.TLVParseUtils;
import com.torretix.tecus.main.R;

public class RepeaterResponseEvent extends BaseEvent {

    private String requestUuid;//请求uuid
    private short clientRequestId;

    private int requestBusinessId;//操作请求业务id
    private String mac;//设备mac
    private String repeaterUuid;//中继器uuid

    private int responseCode;//应答码

    private String responseMessage;//应答消息

    private int responseDataLen;//数据长度

    private Object responseData;//应答数据


    private ConnectStatus connectStatus;//当前连接状态

    private String newMouleIp;//新的模块ip
    private String electricaluuId;//家电uuid
    private boolean isUseTag;


    private Object requestData;//请求数据

    /**
     * These are instance fields, not static ones, so each must be read through an event object;
     * they hold 1 for success and 0 for failure.
     */
    public final int RESPONSE_SUCCESS = 1;//应答成功
    public final int RESPONSE_FAILURE = 0;//应答失败

    public String getRequestUuid() {
        return requestUuid;
    }

    public void setRequestUuid(String requestUuid) {
        this.requestUuid = requestUuid;
    }

    public int getRequestBusinessId() {
        return requestBusinessId;
    }

    public void setRequestBusinessId(int requestBusinessId) {
        this.requestBusinessId = requestBusinessId;
    }

    /**
     * Returns the empty string instead of null, so callers can concatenate or compare without a
     * null check; toString reads the field directly and still prints null.
     */
    public String getMac() {
        if (mac != null) {
            return mac;
        } else {
            return "";
        }
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getRepeaterUuid() {
        if (null != repeaterUuid) {
            return repeaterUuid;
        }
        return "";
    }

    public void setRepeaterUuid(String repeaterUuid) {
        this.repeaterUuid = repeaterUuid;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    /**
     * A null message falls back to the app's localized operation-failed string, read from the
     * BaseApplication singleton on every call, so this getter needs that instance to be available.
     * toString prints the raw field instead.
     */
    public String getResponseMessage() {
        if (null != responseMessage) {
            return responseMessage;
        }
        return BaseApplication.getInstance().getString(R.string.t_opt_fail);
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    public Object getResponseData() {
        return responseData;
    }

    public void setResponseData(Object responseData) {
        this.responseData = responseData;
    }

    public int getResponseDataLen() {
        return responseDataLen;
    }

    public void setResponseDataLen(int responseDataLen) {
        this.responseDataLen = responseDataLen;
    }

    public ConnectStatus getConnectStatus() {
        return connectStatus;
    }

    public void setConnectStatus(ConnectStatus connectStatus) {
        this.connectStatus = connectStatus;
    }

    public String getNewMouleIp() {
        return newMouleIp;
    }

    public void setNewMouleIp(String newMouleIp) {
        this.newMouleIp = newMouleIp;
    }


    public String getElectricaluuId() {
        return electricaluuId;
    }

    public void setElectricaluuId(String electricaluuId) {
        this.electricaluuId = electricaluuId;
    }

    public Object getRequestData() {
        return requestData;
    }

    public void setRequestData(Object requestData) {
        this.requestData = requestData;
    }

    public short getClientRequestId() {
        return clientRequestId;
    }

    public void setClientRequestId(short clientRequestId) {
        this.clientRequestId = clientRequestId;
    }

    public boolean isUseTag() {
        return isUseTag;
    }

    public void setUseTag(boolean useTag) {
        isUseTag = useTag;
    }

    @Override
    public String toString() {
        // Chooses the text for responseData by runtime type. A String is used as is, and a byte[]
        // becomes hex through TLVParseUtils with responseDataLen passed as the length. Any other
        // value is tried as a short[]. A null value also reaches the short[] branch, because
        // casting null does not throw. Any other non-array type fails the cast with
        // ClassCastException.
        String data = "";
        if (responseData instanceof String) {
            data = String.valueOf(responseData);
        } else if (responseData instanceof byte[]) {
            data = TLVParseUtils.getInstance().toHexString((byte[]) responseData, responseDataLen);
        } else {
            try{
                data = TLVParseUtils.getInstance().toHexString((short[]) responseData, responseDataLen);
            }catch (Exception e){
                data = String.valueOf(responseData);
            }
        }
        // Prints the raw fields, so a null mac, repeaterUuid or message appears as null here even
        // though their getters substitute defaults. tag is not declared in this class and is
        // inherited.
        return "RepeaterResponseEvent{" +
                "isUseTag=" + isUseTag +
                "connectStatus=" + connectStatus +
                ", requestUuid='" + requestUuid + '\'' + " " +
                " clientRequestId=" + clientRequestId +
                ", requestBusinessId=" + requestBusinessId +
                ", mac='" + mac + '\'' +
                ", repeaterUuid='" + repeaterUuid + '\'' +
                ", responseCode=" + responseCode +
                ", responseMessage='" + responseMessage + '\'' +
                ", responseDataLen=" + responseDataLen +
                ", newMouleIp='" + newMouleIp + '\'' +
                ", responseData=" + data+
                "'electricaluuId=" + electricaluuId +
                " readByteTmp="+
                " tag="+tag+
                '}';
    }
}
