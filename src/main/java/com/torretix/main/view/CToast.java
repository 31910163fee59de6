package com.torretix.main.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A toast with its own text view, so getView() is never null, and a duration in milliseconds
 * (3500 or more shows the long toast, less the short one). It may be made and shown from any
 * thread (relogin shows one from its worker thread): the Toast itself is built and shown on the
 * main thread.
 */
public class CToast {
	private final Context context;
	private final TextView textView;
	private Toast toast;
	private int duration = Toast.LENGTH_SHORT;
	private boolean hasGravity;
	private int gravity;
	private int xOffset;
	private int yOffset;

	public CToast(Context context) {
		this.context = context;
		textView = new TextView(context);
		textView.setTextColor(Color.WHITE);
		textView.setBackgroundColor(0xCC333333);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		textView.setPadding(pad, pad / 2, pad, pad / 2);
	}

	public static CToast makeText(Context context, CharSequence text, int durationMs) {
		CToast cToast = new CToast(context);
		cToast.textView.setText(text);
		cToast.duration = durationMs >= 3500 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
		return cToast;
	}

	public void setGravity(int gravity, int xOffset, int yOffset) {
		this.hasGravity = true;
		this.gravity = gravity;
		this.xOffset = xOffset;
		this.yOffset = yOffset;
	}

	public View getView() {
		return textView;
	}

	public void show() {
		onMain(new Runnable() {
			@Override
			public void run() {
				toast = new Toast(context);
				toast.setView(textView);
				toast.setDuration(duration);
				if (hasGravity) {
					toast.setGravity(gravity, xOffset, yOffset);
				}
				toast.show();
			}
		});
	}

	public void hide() {
		onMain(new Runnable() {
			@Override
			public void run() {
				if (toast != null) {
					toast.cancel();
				}
			}
		});
	}

	private static void onMain(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			new Handler(Looper.getMainLooper()).post(r);
		}
	}
}
