package com.torretix.main.task;

/**
 * Work for a KstThreadO: getObject runs on the worker thread, and its result is handed to
 * update on the thread of the task's Handler.
 */
public interface TaskObjectListener {
	<T> T getObject();

	<T> void update(T obj);
}
