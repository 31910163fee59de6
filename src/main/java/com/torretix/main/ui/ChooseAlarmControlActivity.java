package com.torretix.main.ui;

/**
 * Siren (type 10), opened from a room; its checkbox sends toBuilderOpendAlarm/CloseAlarm. Shown by DeviceScreenActivity.
 */
public class ChooseAlarmControlActivity extends DeviceScreenActivity {
}
