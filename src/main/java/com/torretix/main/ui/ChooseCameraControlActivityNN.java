package com.torretix.main.ui;

/**
 * IP camera, opened from a room (extras electricaluuId, controluuId, repeateruuId). Shown by DeviceScreenActivity.
 */
public class ChooseCameraControlActivityNN extends DeviceScreenActivity {
}
