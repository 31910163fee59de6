package com.torretix.main.bus;

/**
 * 清除会话cookie事件
 */
public class ClearSessionEvent extends BaseEvent {
}
