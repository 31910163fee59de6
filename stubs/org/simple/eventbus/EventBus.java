/* Replacement for simple-eventbus (org.simple.eventbus), which no registry serves: a bus that calls
 * the @Subscriber methods of registered objects whose tag and parameter type match a posted event. */
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class EventBus {
	static final String DEFAULT_TAG = "default_tag";
	private static final String TAG = "EventBus";
	private static final EventBus DEFAULT = new EventBus();

	private final List<Sub> subs = new CopyOnWriteArrayList<>();
	private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "EventBus-async");
			t.setDaemon(true);
			return t;
		}
	});

	public static EventBus getDefault() {
		return DEFAULT;
	}

	public synchronized void register(Object subscriber) {
		for (Sub s : subs) {
			if (s.target == subscriber) {
				return;
			}
		}
		for (Class<?> c = subscriber.getClass(); c != null; c = c.getSuperclass()) {
			String name = c.getName();
			if (name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.")) {
				break;
			}
			for (Method m : c.getDeclaredMethods()) {
				Subscriber a = m.getAnnotation(Subscriber.class);
				if (a != null && m.getParameterTypes().length == 1) {
					m.setAccessible(true);
					subs.add(new Sub(subscriber, m, a.tag(), a.mode()));
				}
			}
		}
	}

	public synchronized void unregister(Object subscriber) {
		for (Sub s : subs) {
			if (s.target == subscriber) {
				subs.remove(s);
			}
		}
	}

	public void post(Object event) {
		post(event, DEFAULT_TAG);
	}

	public void post(final Object event, String tag) {
		for (final Sub s : subs) {
			if (!s.tag.equals(tag) || !s.method.getParameterTypes()[0].isInstance(event)) {
				continue;
			}
			Runnable call = new Runnable() {
				@Override
				public void run() {
					s.invoke(event);
				}
			};
			switch (s.mode) {
			case MAIN:
				if (Looper.myLooper() == Looper.getMainLooper()) {
					call.run();
				} else {
					new Handler(Looper.getMainLooper()).post(call);
				}
				break;
			case ASYNC:
				executor.execute(call);
				break;
			default:
				call.run();
				break;
			}
		}
	}

	private static class Sub {
		final Object target;
		final Method method;
		final String tag;
		final ThreadMode mode;

		Sub(Object target, Method method, String tag, ThreadMode mode) {
			this.target = target;
			this.method = method;
			this.tag = tag;
			this.mode = mode;
		}

		void invoke(Object event) {
			try {
				method.invoke(target, event);
			} catch (InvocationTargetException e) {
				Log.e(TAG, "subscriber " + method + " threw", e.getCause());
			} catch (Exception e) {
				Log.e(TAG, "cannot call subscriber " + method, e);
			}
		}
	}
}
