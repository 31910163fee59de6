package com.torretix.main.bus;

/**
 * 布防撤防状态改变事件
 */
public class ArmStatusChangeEvent extends BaseEvent {
}
