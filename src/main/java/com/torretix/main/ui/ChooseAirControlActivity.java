package com.torretix.main.ui;

/**
 * Air conditioner, opened from a room (extras electricaluuId, controluuId, repeateruuId). Shown by DeviceScreenActivity.
 */
public class ChooseAirControlActivity extends DeviceScreenActivity {
}
