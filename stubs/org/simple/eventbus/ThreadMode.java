/* Replacement for simple-eventbus (org.simple.eventbus): the thread a subscriber method is called on. */
package org.simple.eventbus;

public enum ThreadMode {
	/** On the main Looper. */
	MAIN,
	/** On the thread that posted the event. */
	POST,
	/** On a background thread. */
	ASYNC
}
