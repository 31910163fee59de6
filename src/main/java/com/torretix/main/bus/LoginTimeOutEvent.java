package com.torretix.main.bus;

/**
 * 登录超时事件
 */
public class LoginTimeOutEvent extends BaseEvent {
}
