package com.torretix.main.ui;

/**
 * Users of the Wi-Fi lock of extras deviceid (hub) and nuid (int); extra platform is not shown. Shown by DeviceScreenActivity.
 */
public class LockUserListActivity extends DeviceScreenActivity {
}
