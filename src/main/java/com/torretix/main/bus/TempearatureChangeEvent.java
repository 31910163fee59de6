package com.torretix.main.bus;

/**
 * 温度改变事件
 */
public class TempearatureChangeEvent extends BaseEvent {
}
