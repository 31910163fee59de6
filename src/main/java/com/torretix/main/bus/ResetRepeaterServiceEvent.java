package com.torretix.main.bus;

/**
 * 重置中继器连接事件
 */
public class ResetRepeaterServiceEvent extends BaseEvent {
}
