package com.torretix.main.ui;

/**
 * Sending a Wi-Fi lock password, for extras deviceid (hub) and nuid (int); extra platform is not shown. Shown by DeviceScreenActivity.
 */
public class SendSmsToFriendActivity extends DeviceScreenActivity {
}
