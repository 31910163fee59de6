package com.torretix.main.bus;

/**
 * 剩余次数改变事件
 */
public class RemainingNumberChangeEvent extends BaseEvent {
}
