package com.torretix.main.ui;

import com.torretix.main.bus.AddSceneEvent;
import com.torretix.main.bus.EqumentChangeEvent;
import com.torretix.main.bus.InitRepeaterServiceEvent;
import com.torretix.main.bus.LocalSyncTimingDoneEvent;
import com.torretix.main.bus.ReloadChangeTabEvent;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Collects the events the device control screens post, for the screen tests to wait on. */
public class ScreenEvents {
	final List<Object> events = new CopyOnWriteArrayList<Object>();

	@Subscriber(mode = ThreadMode.POST)
	private void changed(EqumentChangeEvent e) {
		events.add(e);
	}

	@Subscriber(mode = ThreadMode.POST)
	private void tab(ReloadChangeTabEvent e) {
		events.add(e);
	}

	@Subscriber(mode = ThreadMode.POST)
	private void init(InitRepeaterServiceEvent e) {
		events.add(e);
	}

	@Subscriber(tag = "delete_air_timing", mode = ThreadMode.POST)
	private void timings(LocalSyncTimingDoneEvent e) {
		events.add(e);
	}

	@Subscriber(tag = "tag_add_zwaretiming", mode = ThreadMode.POST)
	private void scene(AddSceneEvent e) {
		events.add(e);
	}

	boolean got(Class<?> type) {
		for (Object e : events) {
			if (type.isInstance(e)) {
				return true;
			}
		}
		return false;
	}
}
