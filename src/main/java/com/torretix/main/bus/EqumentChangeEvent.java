package com.torretix.main.bus;

/**
 * 设备改变事件
 */
public class EqumentChangeEvent extends BaseEvent {
}
