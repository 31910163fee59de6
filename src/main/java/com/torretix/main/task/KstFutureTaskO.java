package com.torretix.main.task;

import android.os.Handler;
import android.util.Log;

import com.torretix.main.util.LogUtil;

import java.util.List;

/**
 * The body of a KstThreadO: runs the listener's background part on the current thread, then
 * posts its result to update on the handler's thread. A background part that throws hands null
 * to update.
 */
public class KstFutureTaskO implements Runnable {
	private final TaskItemO item;
	private final Handler handler;

	public KstFutureTaskO(TaskItemO item, Handler handler) {
		this.item = item;
		this.handler = handler;
	}

	@Override
	public void run() {
		final Object listener = item.getListener();
		Object result = null;
		try {
			if (listener instanceof TaskObjectListener) {
				result = ((TaskObjectListener) listener).getObject();
			} else if (listener instanceof TaskListListener) {
				result = ((TaskListListener) listener).getList();
			}
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}
		final Object value = result;
		Runnable update = new Runnable() {
			@Override
			public void run() {
				try {
					if (listener instanceof TaskObjectListener) {
						((TaskObjectListener) listener).update(value);
					} else if (listener instanceof TaskListListener) {
						((TaskListListener) listener).update((List<?>) value);
					}
				} catch (Exception e) {
					LogUtil.e(Log.getStackTraceString(e));
				}
			}
		};
		if (handler != null) {
			handler.post(update);
		} else {
			update.run();
		}
	}
}
