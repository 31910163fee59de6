package com.torretix.main.task;

/**
 * The task type of KstThread: a TaskItemO without a result type.
 */
public class TaskItem extends TaskItemO<Object> {

	public TaskItem(Object owner) {
		super(owner);
	}
}
