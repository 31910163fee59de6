package com.torretix.main.ui;

/**
 * Adding a timing to the appliance of extra electricaluuId (from TimingListActivity). Shown by DeviceScreenActivity.
 */
public class AddOrEditTimingActivity extends DeviceScreenActivity {
}
