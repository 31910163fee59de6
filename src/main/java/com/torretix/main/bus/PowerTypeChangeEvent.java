package com.torretix.main.bus;

/**
 * 中继器供电方式改变事件
 */
public class PowerTypeChangeEvent extends BaseEvent {
}
