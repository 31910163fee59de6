package com.torretix.main.bus;

/**
 * 处理未响应的共享邀请事件
 */
public class ExecUndoShareEvent extends BaseEvent {
}
