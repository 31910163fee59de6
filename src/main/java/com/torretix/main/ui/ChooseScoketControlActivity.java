package com.torretix.main.ui;

/**
 * Socket (type 11), opened from a room; its checkbox sends toBuilderOpen/CloseSocket. Shown by DeviceScreenActivity.
 */
public class ChooseScoketControlActivity extends DeviceScreenActivity {
}
