/*
 * Wraps one X2JpushExtrasVo so it can travel as an event: the public constructor stores it, the
 * getter and setter expose it, and toString prints it.
 */
package com.torretix.main.bus;

import com.torretix.main.pojo.X2JpushExtrasVo;

/**
 * 逻辑码推送消息执行事件
 *
 *
 */
public class PushReceivExecEvent extends BaseEvent {


    private X2JpushExtrasVo x2JpushExtrasVo;

    /**
     * Private, so outside code must build the event through the one-argument constructor.
     */
    private PushReceivExecEvent() {

    }

    public PushReceivExecEvent(X2JpushExtrasVo x2JpushExtrasVo) {
        this.x2JpushExtrasVo = x2JpushExtrasVo;
    }


    public X2JpushExtrasVo getX2JpushExtrasVo() {
        return x2JpushExtrasVo;
    }

    public void setX2JpushExtrasVo(X2JpushExtrasVo x2JpushExtrasVo) {
        this.x2JpushExtrasVo = x2JpushExtrasVo;
    }

    @Override
    public String toString() {
        return "PushReceivExecEvent{" +
                "x2JpushExtrasVo=" + x2JpushExtrasVo +
                '}';
    }
}
