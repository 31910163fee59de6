/*
 * One queued command. It holds its index and bytes, whether it has run, and whether it succeeded.
 */
package com.torretix.main.pojo;

/**
 * 温控器命令队列的一项
 */
public class ThermostatExecVo {

	private int index;

	private boolean runned;

	/**
	 * Kept by reference from the constructor with no copy, so changes to the caller's array also
	 * change this command.
	 */
	private short[] cmdBytes;

	/**
	 * Not a constructor argument, so every item starts with success false, even one created with
	 * runned true.
	 */
	private boolean success;

	public ThermostatExecVo(int index, boolean runned, short[] cmdBytes) {
		this.index = index;
		this.runned = runned;
		this.cmdBytes = cmdBytes;
	}

	public int getIndex() {
		return index;
	}

	public boolean isRunned() {
		return runned;
	}

	public void setRunned(boolean runned) {
		this.runned = runned;
	}

	public short[] getCmdBytes() {
		return cmdBytes;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}
}
