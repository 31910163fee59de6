package com.torretix.main.bus;

/**
 * WPS配置超时事件
 */
public class WpsConfigTimeOutEvent extends BaseEvent {
}
