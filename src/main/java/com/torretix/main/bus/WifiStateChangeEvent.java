package com.torretix.main.bus;

/**
 * 网络状态改变事件
 */
public class WifiStateChangeEvent extends BaseEvent {
}
