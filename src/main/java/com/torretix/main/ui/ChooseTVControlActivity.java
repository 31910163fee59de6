package com.torretix.main.ui;

/**
 * TV, opened from a room (extras electricaluuId, controluuId, repeateruuId). Shown by DeviceScreenActivity.
 */
public class ChooseTVControlActivity extends DeviceScreenActivity {
}
