package com.torretix.main.bus;

/**
 * 更新令牌事件
 */
public class UpdateTokenEvent extends BaseEvent {
}
