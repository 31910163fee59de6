package com.torretix.main.ui;

/**
 * One-way switch (type 7), opened from a room; its checkbox sends toBuilderOpen/CloseSwitch1. Shown by DeviceScreenActivity.
 */
public class ChooseSwitchControl1Activity extends DeviceScreenActivity {
}
