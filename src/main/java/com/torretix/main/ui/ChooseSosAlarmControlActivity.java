package com.torretix.main.ui;

/**
 * SOS button (type 16), opened from a room (extras electricaluuId, controluuId, repeateruuId). Shown by DeviceScreenActivity.
 */
public class ChooseSosAlarmControlActivity extends DeviceScreenActivity {
}
