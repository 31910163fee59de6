/*
 * Wraps one connection state code and turns it into a label. getConnectStatusStr compares
 * connectState with the six STATE_ constants. It returns a fixed English word for codes 1 to 5 and
 * the localized v_connect_timeout string for 6.
 */
package com.torretix.main.net;

import com.torretix.main.BaseApplication;
import com.torretix.tecus.main.R;

/**
 * 连接的回调结果状态
 */

public class ConnectStatus {
    /**
     * These constants are instance fields, not static, so reading them requires a ConnectStatus
     * object.
     */
    public final int STATE_OPEN = 1;//Socket打开
    public final int STATE_CLOSE = 2;//Socket关闭
    public final int STATE_CONNECT_SUCCESS = 3;//活动
    public final int STATE_CONNECT_FAILED = 4;//不活动
    public final int STATE_CONNECT_WAIT = 5;//等待
    public final int STATE_CONNECT_TIMEOUT = 6;//连接超时


    private int connectState;

    public ConnectStatus() {
    }

    public ConnectStatus(int connectState) {
        this.connectState = connectState;
    }

    public int getConnectState() {
        return connectState;
    }

    public void setConnectState(int connectState) {
        this.connectState = connectState;
    }

    /**
     * Returns the same value as getConnectState.
     */
    public int getValue() {
        return connectState;
    }

    public String getConnectStatusStr() {
        // Stays "" for any code outside 1 to 6, including the 0 left by the no-argument
        // constructor.
        String statusStr = "";
        if (connectState == STATE_OPEN) {
            statusStr = "SocketOpen";
        } else if (connectState == STATE_CLOSE) {
            statusStr = "SocketClose";
        } else if (connectState == STATE_CONNECT_SUCCESS) {
            statusStr = "Success";
        } else if (connectState == STATE_CONNECT_FAILED) {
            statusStr = "Failed";
        } else if (connectState == STATE_CONNECT_WAIT) {
            statusStr = "Wait";
        } else if (connectState==STATE_CONNECT_TIMEOUT){
			// This lookup needs BaseApplication.getInstance() to return the running application.
			statusStr = BaseApplication.getInstance().getString(R.string.v_connect_timeout);
		}
        return statusStr;
    }
}
