package com.torretix.main.bus;

/**
 * 窗帘状态改变事件
 */
public class WinCurtainChangeEvent extends BaseEvent {
}
