package com.torretix.main.task;

import android.os.Handler;

/**
 * The body of a KstThread; same work as KstFutureTaskO.
 */
public class KstFutureTask extends KstFutureTaskO {

	public KstFutureTask(TaskItem item, Handler handler) {
		super(item, handler);
	}
}
