package com.torretix.main.ui;

/**
 * Set-top box, opened from a room (extras electricaluuId, controluuId, repeateruuId). Shown by DeviceScreenActivity.
 */
public class ChooseSTBControlActivity extends DeviceScreenActivity {
}
