package com.torretix.main.ui;

/**
 * Water meter (types 15 and 17), opened from a room (extras electricaluuId, controluuId, repeateruuId). Shown by DeviceScreenActivity.
 */
public class ChooseWatermeterControlActivity extends DeviceScreenActivity {
}
