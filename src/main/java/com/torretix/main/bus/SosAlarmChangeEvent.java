package com.torretix.main.bus;

/**
 * SOS报警改变事件
 */
public class SosAlarmChangeEvent extends BaseEvent {
}
