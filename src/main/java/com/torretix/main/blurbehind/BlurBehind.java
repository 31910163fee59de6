package com.torretix.main.blurbehind;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;

/**
 * Background behind a dialog-like screen: hands the activity's window a plain background of the
 * filter colour at the given alpha (no blur).
 */
public class BlurBehind {
	private static BlurBehind instance = null;
	private int alpha = 255;
	private int filterColor;

	private BlurBehind() {
	}

	public static synchronized BlurBehind getInstance() {
		if (instance == null) {
			instance = new BlurBehind();
		}
		return instance;
	}

	/** alpha of the background, 0 to 255. */
	public BlurBehind withAlpha(int alpha) {
		this.alpha = alpha;
		return this;
	}

	public BlurBehind withFilterColor(int filterColor) {
		this.filterColor = filterColor;
		return this;
	}

	public void setBackground(Activity activity) {
		ColorDrawable background = new ColorDrawable(filterColor);
		background.setAlpha(alpha);
		activity.getWindow().setBackgroundDrawable(background);
	}
}
