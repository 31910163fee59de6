package com.torretix.main.kstTool;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * Main-thread Handler that holds its owner weakly; subclasses override handleMessage and check
 * getWeakRefObject() for null.
 */
public class WeakHandlerO<T> extends Handler {
	private final WeakReference<T> reference;

	public WeakHandlerO(T reference) {
		super(Looper.getMainLooper());
		this.reference = new WeakReference<T>(reference);
	}

	public T getWeakRefObject() {
		return reference.get();
	}
}
