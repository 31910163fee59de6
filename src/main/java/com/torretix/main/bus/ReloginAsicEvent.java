package com.torretix.main.bus;

/**
 * 令牌重新登录事件
 */
public class ReloginAsicEvent extends BaseEvent {
}
