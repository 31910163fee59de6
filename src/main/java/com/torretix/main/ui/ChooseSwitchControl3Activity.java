package com.torretix.main.ui;

/**
 * Three-way switch (type 9), opened from a room; its checkbox sends toBuilderOpen/CloseSwitch3. Shown by DeviceScreenActivity.
 */
public class ChooseSwitchControl3Activity extends DeviceScreenActivity {
}
