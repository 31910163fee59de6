package com.torretix.main.bus;

/**
 * 猫眼门铃事件
 */
public class PeepholeBellringEvent extends BaseEvent {
}
