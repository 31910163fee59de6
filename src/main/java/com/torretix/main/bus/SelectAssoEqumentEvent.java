package com.torretix.main.bus;

/**
 * 选择联动设备事件
 */
public class SelectAssoEqumentEvent extends BaseEvent {
}
