package com.torretix.main.ui;

/**
 * Curtain (type 13), opened from a room; its checkbox sends toBuilderOptWinCurtain. Shown by DeviceScreenActivity.
 */
public class ChooseWinCurtainControlActivity extends DeviceScreenActivity {
}
