package com.torretix.main.bus;

/**
 * The app's event bus. It hands everything to the default simple-eventbus bus, so subscribers
 * registered here and posts made on org.simple.eventbus.EventBus reach each other.
 */
public class EventBus {
	private static final EventBus instance = new EventBus();

	public static EventBus getDefault() {
		return instance;
	}

	public void register(Object subscriber) {
		org.simple.eventbus.EventBus.getDefault().register(subscriber);
	}

	public void unregister(Object subscriber) {
		org.simple.eventbus.EventBus.getDefault().unregister(subscriber);
	}

	public void post(Object event) {
		org.simple.eventbus.EventBus.getDefault().post(event);
	}

	public void post(Object event, String tag) {
		org.simple.eventbus.EventBus.getDefault().post(event, tag);
	}
}
