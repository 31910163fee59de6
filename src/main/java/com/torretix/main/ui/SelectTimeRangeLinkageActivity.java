package com.torretix.main.ui;

/**
 * Time range of a linkage item (extras seriSceneItemEntity, linkage): shows the item's appliance and action. Shown by DeviceScreenActivity.
 */
public class SelectTimeRangeLinkageActivity extends DeviceScreenActivity {
}
