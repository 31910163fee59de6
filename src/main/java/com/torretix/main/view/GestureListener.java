package com.torretix.main.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that reports horizontal flings: left() when the finger moves to the left,
 * right() when it moves to the right. Subclasses override them; the return value tells whether
 * the fling was consumed. Other touches are left to the view.
 */
public class GestureListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
	private final GestureDetector gestureDetector;
	private final float minDistance;

	public GestureListener(Context context) {
		gestureDetector = new GestureDetector(context, this);
		minDistance = 60 * context.getResources().getDisplayMetrics().density;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (e1 == null) {
			return false;
		}
		float dx = e2.getX() - e1.getX();
		float dy = e2.getY() - e1.getY();
		if (Math.abs(dx) < minDistance || Math.abs(dx) < Math.abs(dy)) {
			return false;
		}
		return dx < 0 ? left() : right();
	}

	public boolean left() {
		return false;
	}

	public boolean right() {
		return false;
	}
}
