package com.torretix.main.ui;

/**
 * Two-way switch (type 8), opened from a room; its checkbox sends toBuilderOpen/CloseSwitch2. Shown by DeviceScreenActivity.
 */
public class ChooseSwitchControl2Activity extends DeviceScreenActivity {
}
