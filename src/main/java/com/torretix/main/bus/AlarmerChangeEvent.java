package com.torretix.main.bus;

/**
 * 警号状态改变事件
 */
public class AlarmerChangeEvent extends BaseEvent {
}
