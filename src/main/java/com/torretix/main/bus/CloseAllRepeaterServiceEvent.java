package com.torretix.main.bus;

/**
 * 关闭所有中继器连接事件
 */
public class CloseAllRepeaterServiceEvent extends BaseEvent {
}
