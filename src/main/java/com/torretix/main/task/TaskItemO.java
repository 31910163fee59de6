package com.torretix.main.task;

/**
 * A unit of background work for KstThreadO: its listener, and the flag the caller sets once the
 * result was handled (KstThreadO's watchdog interrupts a task that is still not marked run).
 * T names the result type; the owner passed in is the screen or application that started it.
 */
public class TaskItemO<T> {
	private Object listener;
	private boolean runed = false;

	public TaskItemO(Object owner) {
	}

	public void setListener(TaskObjectListener listener) {
		this.listener = listener;
	}

	public void setListener(TaskListListener listener) {
		this.listener = listener;
	}

	/** The TaskObjectListener or TaskListListener set last. */
	public Object getListener() {
		return listener;
	}

	public boolean isRuned() {
		return runed;
	}

	public void setRuned(boolean runed) {
		this.runed = runed;
	}
}
