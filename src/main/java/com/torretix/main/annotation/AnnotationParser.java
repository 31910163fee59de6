/*
 * Injects views by reflection into the fields of an Activity marked with ViewComponent.
 * getDeclaredFields covers only the activity class's own fields, not inherited ones. A single
 * shared instance does the work and keeps no state between calls.
 */
package com.torretix.main.annotation;

import android.app.Activity;
import android.util.Log;

import com.torretix.main.util.LogUtil;

import java.lang.reflect.Field;

/**
 * Fills the @ViewComponent fields of an Activity with the views of its content; call it after
 * setContentView.
 */
public class AnnotationParser {
	private static AnnotationParser instance = null;

	private AnnotationParser() {
	}

	public static synchronized AnnotationParser getInstance() {
		if (instance == null) {
			instance = new AnnotationParser();
		}
		return instance;
	}

	public void initAllComponent(Activity activity) {
		for (Field field : activity.getClass().getDeclaredFields()) {
			ViewComponent component = field.getAnnotation(ViewComponent.class);
			if (component == null) {
				continue;
			}
			try {
				field.setAccessible(true);
				// If the id matches no view, findViewById gives null and the field is set to null.
				// A failed set is logged and skipped, so the remaining fields are still filled.
				field.set(activity, activity.findViewById(component.id()));
			} catch (Exception e) {
				LogUtil.e(Log.getStackTraceString(e));
			}
		}
	}
}
