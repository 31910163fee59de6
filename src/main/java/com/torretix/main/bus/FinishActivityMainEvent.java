package com.torretix.main.bus;

/**
 * 关闭主界面事件
 */
public class FinishActivityMainEvent extends BaseEvent {
}
