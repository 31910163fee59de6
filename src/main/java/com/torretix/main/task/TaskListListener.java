package com.torretix.main.task;

import java.util.List;

/**
 * Work for a KstThreadO that yields a list: getList runs on the worker thread, and the list is
 * handed to update on the thread of the task's Handler.
 */
public interface TaskListListener {
	List<?> getList();

	void update(List<?> list);
}
