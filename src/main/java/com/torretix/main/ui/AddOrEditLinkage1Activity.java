package com.torretix.main.ui;

/**
 * Linkage of the appliance of extras electricaluuId, repeateruuId, nuid (a String). Shown by DeviceScreenActivity.
 */
public class AddOrEditLinkage1Activity extends DeviceScreenActivity {
}
