package com.torretix.main.kstTool;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Main-thread Handler that holds its owner weakly and passes it to onHandleMassage; messages
 * arriving after the owner is gone are dropped.
 */
public abstract class WeakHandler<T> extends Handler {
	private final WeakReference<T> reference;

	public WeakHandler(T reference) {
		super(Looper.getMainLooper());
		this.reference = new WeakReference<T>(reference);
	}

	@Override
	public void handleMessage(Message msg) {
		T owner = reference.get();
		if (owner != null) {
			onHandleMassage(owner, msg);
		}
	}

	protected abstract void onHandleMassage(T reference, Message msg);
}
