package com.torretix.main.ui;

/**
 * Dimmer (type 20), opened from a room (extras electricaluuId, controluuId, repeateruuId). Shown by DeviceScreenActivity.
 */
public class ChooseDimmerControlActivity extends DeviceScreenActivity {
}
