/* Replacement for xUtils3 (org.xutils), which no registry serves: view injection from @ContentView / @ViewInject, returned by x.view(). */
package org.xutils;

import android.app.Activity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

public final class ViewInjector {

	ViewInjector() {
	}

	/** Sets the nearest @ContentView layout, then fills every @ViewInject field of the class and its superclasses. */
	public void inject(Activity activity) {
		for (Class<?> c = activity.getClass(); c != Activity.class; c = c.getSuperclass()) {
			ContentView contentView = c.getAnnotation(ContentView.class);
			if (contentView != null) {
				activity.setContentView(contentView.value());
				break;
			}
		}
		try {
			for (Class<?> c = activity.getClass(); c != Activity.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					ViewInject viewInject = field.getAnnotation(ViewInject.class);
					if (viewInject != null) {
						field.setAccessible(true);
						field.set(activity, activity.findViewById(viewInject.value()));
					}
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
