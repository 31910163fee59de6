/*
 * A lazily created singleton. active() keeps the application context, saves the current default
 * handler and installs itself in its place. Each crash is logged with the thread name, package and
 * stack trace, then passed on.
 */
package com.torretix.main.util;

import android.content.Context;
import android.util.Log;

/**
 * Uncaught-exception handler that logs the crash, then hands it to the handler that was
 * installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler instance = null;
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void active(Context context) {
		this.context = context.getApplicationContext();
		// Without this check, a second active() would save this handler as its own predecessor,
		// and uncaughtException would then call itself without end.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		LogUtil.e("CrashHandler", "uncaught in " + thread.getName() + " (" + context.getPackageName() + "): "
				+ Log.getStackTraceString(ex));
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
