package com.torretix.main.bus;

/**
 * 系统配置改变事件
 */
public class ConfigurationChangedEvent extends BaseEvent {
}
