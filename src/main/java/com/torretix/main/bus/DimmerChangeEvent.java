package com.torretix.main.bus;

/**
 * 调光状态改变事件
 *
 *
 */
public class DimmerChangeEvent extends BaseEvent {

}
