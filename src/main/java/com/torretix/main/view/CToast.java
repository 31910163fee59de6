package com.torretix.main.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A toast with its own text view, so getView() is never null, and a duration in milliseconds
 * (3500 or more shows the long toast, less the short one).
 */
public class CToast {
	private final Toast toast;
	private final TextView textView;

	public CToast(Context context) {
		textView = new TextView(context);
		textView.setTextColor(Color.WHITE);
		textView.setBackgroundColor(0xCC333333);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		textView.setPadding(pad, pad / 2, pad, pad / 2);
		toast = new Toast(context);
		toast.setView(textView);
	}

	public static CToast makeText(Context context, CharSequence text, int durationMs) {
		CToast cToast = new CToast(context);
		cToast.textView.setText(text);
		cToast.toast.setDuration(durationMs >= 3500 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		return cToast;
	}

	public void setGravity(int gravity, int xOffset, int yOffset) {
		toast.setGravity(gravity, xOffset, yOffset);
	}

	public View getView() {
		return textView;
	}

	public void show() {
		toast.show();
	}

	public void hide() {
		toast.cancel();
	}
}
