package com.torretix.main.bus;

/**
 * 初始化中继器连接事件
 */
public class InitRepeaterServiceEvent extends BaseEvent {
}
