package com.torretix.main.util;

import android.os.CountDownTimer;

/**
 * Count-down timer for the search popup: onTick every countDownInterval ms until millisInFuture
 * has passed, then onFinish; cancel() stops it.
 */
public abstract class NewCountDownTimer extends CountDownTimer {

	public NewCountDownTimer(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}
}
