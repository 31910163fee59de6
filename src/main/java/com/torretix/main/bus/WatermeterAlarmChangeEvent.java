package com.torretix.main.bus;

/**
 * 水表报警改变事件
 */
public class WatermeterAlarmChangeEvent extends BaseEvent {
}
