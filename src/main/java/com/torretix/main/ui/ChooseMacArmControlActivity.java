package com.torretix.main.ui;

/**
 * Gas valve (type 12), opened from a room (extras electricaluuId, controluuId, repeateruuId). Shown by DeviceScreenActivity.
 */
public class ChooseMacArmControlActivity extends DeviceScreenActivity {
}
