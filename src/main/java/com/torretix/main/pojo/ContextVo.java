/*
 * Pairs an Android Context with a message string; both are set once in the constructor and have no
 * setters.
 */
package com.torretix.main.pojo;

import android.content.Context;

/**
 * 交给 Handler 的对话框参数
 */
public class ContextVo {

	private Context context;

	private String message;

	public ContextVo(Context context, String message) {
		this.context = context;
		this.message = message;
	}

	public Context getContext() {
		return context;
	}

	public String getMessage() {
		return message;
	}
}
