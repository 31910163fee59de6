package com.torretix.main.util;

import android.graphics.drawable.Drawable;
import android.widget.PopupWindow;

/**
 * Common set-up of the app's full-screen popups.
 */
public class PopupWindowUtil {

	/**
	 * Gives the popup its background and makes it take focus (so its EditTexts get the keyboard
	 * and Back closes it) and close on a touch outside.
	 */
	public static void initPopup(PopupWindow popup, Drawable background) {
		popup.setBackgroundDrawable(background);
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
	}
}
