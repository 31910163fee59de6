/*
 * Shows how the app's EventBus relates to org.simple.eventbus: a subscriber with a tag gets only
 * posts with that tag, an untagged subscriber gets only untagged posts, and registering under one
 * class while posting or unregistering under the other reaches the same bus. A plain Application
 * is booted instead of BaseApplication.
 */
package com.torretix.main.bus;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventBusTest {

	static class Listener {
		final List<String> got = new ArrayList<String>();

		@Subscriber(mode = ThreadMode.POST)
		private void onPlain(LocalChangeEvent e) {
			got.add("plain");
		}

		@Subscriber(tag = "tag_a", mode = ThreadMode.POST)
		private void onTagged(LocalChangeEvent e) {
			got.add("tag_a");
		}
	}

	@Test
	public void taggedPostReachesOnlyItsTagAndBothNamesShareOneBus() {
		Listener l = new Listener();
		EventBus.getDefault().register(l);
		try {
			EventBus.getDefault().post(new LocalChangeEvent(), "tag_a");
			assertEquals("[tag_a]", l.got.toString());
			org.simple.eventbus.EventBus.getDefault().post(new LocalChangeEvent());
			// tag_b matches neither subscriber, so the only entry the list gains is "plain" from
			// the untagged post.
			EventBus.getDefault().post(new LocalChangeEvent(), "tag_b");
			assertEquals("[tag_a, plain]", l.got.toString());
		} finally {
			org.simple.eventbus.EventBus.getDefault().unregister(l);
		}
		// After unregistering, posts no longer reach the listener and the list stays at two
		// entries.
		EventBus.getDefault().post(new LocalChangeEvent());
		assertEquals(2, l.got.size());
	}
}
