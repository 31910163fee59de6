package com.torretix.main.ui;

import android.support.v4.app.FragmentActivity;

/**
 * Base of screens that stay out of BaseActivity's return-from-background handling (no wifi
 * re-check, no resume sync, no closing of the screens after a long absence): a plain
 * FragmentActivity.
 */
public class BaseNotSyncActivity extends FragmentActivity {
}
