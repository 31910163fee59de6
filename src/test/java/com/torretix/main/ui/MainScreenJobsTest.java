/*
 * Robolectric tests run ActivityMain after JobTestSupport.signIn as ALICE, with the cloud object
 * serving account data and the hub object recording frames. setUp clears the recorded bus events
 * after sign-in, so tests see only the events they cause. Helpers read the current tab tag, fetch
 * the fragment with that tag, wait for the next started screen, find a list row by text and look
 * for a LocalSyncEvent by tag. Tests switch tabs by buttons and bus events, and fake going to
 * background and back through ActivityManager's process list. They tap Home, Scene and More
 * entries, and check lock order between two DAOs during a Home refresh.
 */
package com.torretix.main.ui;

import static com.torretix.main.JobTestSupport.ALICE;
import static com.torretix.main.JobTestSupport.ALICE_PWD;
import static com.torretix.main.JobTestSupport.HUB_UUID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.torretix.main.JobTestSupport;
import com.torretix.main.bus.ChangeTabEvent;
import com.torretix.main.bus.EventBus;
import com.torretix.main.bus.FinishActivityMainEvent;
import com.torretix.main.bus.LocalSyncEvent;
import com.torretix.main.bus.RefreshRepeaterEvent;
import com.torretix.main.bus.ReloadChangeTabEvent;
import com.torretix.main.bus.ResetRepeaterServiceEvent;
import com.torretix.main.dao.ElectricalDaoImpl;
import com.torretix.main.dao.RepearterDaoImpl;
import com.torretix.main.frames.FragmentHomeN;
import com.torretix.main.frames.FragmentMoreFunN;
import com.torretix.main.frames.FragmentNotificationN;
import com.torretix.main.frames.FragmentSceneN;
import com.torretix.main.util.SharedPreferencesUtils;
import com.torretix.tecus.main.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;

import cn.jpush.android.api.JPushInterface;
import standin.CloudStandIn;
import standin.HubStandIn;

/** ActivityMain and its tabs, and the Home, Scene and More tabs' openers, after the sign-in from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {
	/**
	 * Read by returnFromBackgroundResetsHubLinkAndSyncs for the backgroupmode flag.
	 */
	private final SharedPreferencesUtils prefs = SharedPreferencesUtils.getInstance();
	private CloudStandIn cloud;
	private HubStandIn hub;
	private ActivityController<ActivityMain> controller;
	private ActivityMain main;

	@Before
	public void setUp() throws Exception {
		cloud = JobTestSupport.cloud();
		hub = JobTestSupport.hub();
		JobTestSupport.wifi(JobTestSupport.SSID, 9);
		controller = JobTestSupport.signIn(ALICE, ALICE_PWD);
		main = controller.get();
		JobTestSupport.events().clear();
	}

	@After
	public void tearDown() {
		JobTestSupport.leaveBus();
	}

	private static String tab(ActivityMain activity) {
		// Tags "1" to "4" are Home, Scene, Notification and More, as bottomButtonsSwitchTabs
		// checks.
		return ((TabHost) activity.findViewById(android.R.id.tabhost)).getCurrentTabTag();
	}

	/** The fragment of the tab in front: tag "1".."4". */
	private Fragment shown() throws Exception {
		JobTestSupport.await(() -> true, 0);
		return main.getSupportFragmentManager().findFragmentByTag(tab(main));
	}

	private static Intent started() throws Exception {
		Intent next = JobTestSupport.nextStarted(3000);
		// Fails with a message instead of a later NullPointerException when nothing starts within
		// 3 seconds.
		assertNotNull("no screen opened", next);
		return next;
	}

	private static int position(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Compares the name with the adapter item itself, so only items that are equal Strings
			// match. Returns -1 when the name is not found.
			if (name.equals(list.getAdapter().getItem(i))) {
				return i;
			}
		}
		return -1;
	}

	private static boolean syncPosted(String tag) {
		// Scans every recorded LocalSyncEvent and matches on its tag.
		return JobTestSupport.events().all(LocalSyncEvent.class).stream().anyMatch(e -> tag.equals(e.getTag()));
	}

	private void setProcessImportance(int importance) {
		// Replaces the process list that Robolectric's ActivityManager shadow reports with a
		// single entry for this app at the given importance; the test uses this to look
		// backgrounded or foregrounded.
		ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
		info.processName = main.getPackageName();
		info.importance = importance;
		ActivityManager am = (ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setProcesses(Collections.singletonList(info));
	}

	@Test
	public void bottomButtonsSwitchTabs() throws Exception {
		assertEquals("1", tab(main));
		assertTrue(shown() instanceof FragmentHomeN);

		main.findViewById(R.id.layout_bottom_groups2).performClick();
		assertEquals("2", tab(main));
		assertTrue(shown() instanceof FragmentSceneN);

		main.findViewById(R.id.layout_bottom_groups).performClick();
		assertEquals("3", tab(main));
		assertTrue(shown() instanceof FragmentNotificationN);
		// Switching to tab 3 also posts a ReloadChangeTabEvent carrying that button's id.
		ReloadChangeTabEvent reload = JobTestSupport.events().first(ReloadChangeTabEvent.class);
		assertEquals(R.id.layout_bottom_groups, reload.getTabResid());

		main.findViewById(R.id.layout_bottom_more).performClick();
		assertEquals("4", tab(main));
		assertTrue(shown() instanceof FragmentMoreFunN);
		// Home is hidden, not removed, while another tab shows, and is shown again below.
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("1").isHidden());

		main.findViewById(R.id.layout_bottom_groups1).performClick();
		assertEquals("1", tab(main));
		assertFalse(shown().isHidden());
	}

	@Test
	public void busRequestsSwitchTabsAndFinish() throws Exception {
		EventBus.getDefault().post(new ChangeTabEvent(R.id.layout_bottom_more));
		JobTestSupport.await(() -> "4".equals(tab(main)), 5000);

		// ReloadChangeTabEvent switches tabs just as ChangeTabEvent does.
		EventBus.getDefault().post(new ReloadChangeTabEvent(R.id.layout_bottom_groups2));
		JobTestSupport.await(() -> "2".equals(tab(main)), 5000);

		EventBus.getDefault().post(new ReloadChangeTabEvent(R.id.layout_bottom_groups1));
		JobTestSupport.await(() -> "1".equals(tab(main)), 5000);
		// No refresh yet, so the one found next comes from the repeated Home post.
		assertNull(JobTestSupport.events().first(RefreshRepeaterEvent.class));
		// Home again while Home is shown: a refresh instead of a switch.
		EventBus.getDefault().post(new ReloadChangeTabEvent(R.id.layout_bottom_groups1));
		JobTestSupport.await(() -> JobTestSupport.events().first(RefreshRepeaterEvent.class) != null, 5000);
		assertEquals(R.id.layout_bottom_groups1, JobTestSupport.events().first(RefreshRepeaterEvent.class).getTabResid());

		EventBus.getDefault().post(new FinishActivityMainEvent());
		JobTestSupport.await(() -> main.isFinishing(), 5000);

		// Opened on a chosen tab.
		ActivityController<ActivityMain> other = Robolectric.buildActivity(ActivityMain.class,
				new Intent(main, ActivityMain.class).putExtra("returnFlag", "3")).setup();
		// returnFlag "3" opens the screen on the Notification tab.
		assertEquals("3", tab(other.get()));
		other.pause().stop().destroy();
	}

	@Test
	public void returnFromBackgroundResetsHubLinkAndSyncs() throws Exception {
		// The process is marked cached before stop, so stopping sets backgroupmode to 1.
		setProcessImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
		controller.pause().stop();
		JobTestSupport.await(() -> prefs.getIntValByKey("backgroupmode", 0) == 1, 5000);

		// Wi-Fi is reset with 10 instead of 9 while in background, before the process turns
		// foreground.
		JobTestSupport.wifi(JobTestSupport.SSID, 10);
		setProcessImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
		controller.restart().resume();

		// ResetRepeaterServiceEvent is already posted when resume returns and backgroupmode is
		// cleared. The LocalSyncEvent tagged backresume arrives later.
		assertNotNull(JobTestSupport.events().first(ResetRepeaterServiceEvent.class));
		assertEquals(0, prefs.getIntValByKey("backgroupmode", -1));
		JobTestSupport.await(() -> syncPosted("backresume"), 10000);
		assertEquals("1", tab(main));
	}

	@Test
	public void homeOpensARoomAnApplianceAndHubSetup() throws Exception {
		ListView list = (ListView) main.findViewById(R.id.home_list);

		// A room row opens RoomItemViewActivity with its roomId; an appliance row opens its
		// control screen with the appliance and hub ids.
		JobTestSupport.tap(list, "Hallway");
		Intent room = started();
		assertEquals(RoomItemViewActivity.class.getName(), room.getComponent().getClassName());
		assertEquals("room-0001", room.getStringExtra("roomId"));

		JobTestSupport.tap(list, "Living room thermostat");
		Intent control = started();
		assertEquals(ChooseThermostatControlActivity.class.getName(), control.getComponent().getClassName());
		assertEquals("app-therm-0003", control.getStringExtra("electricaluuId"));
		assertEquals(HUB_UUID, control.getStringExtra("repeateruuId"));

		main.findViewById(R.id.home_add_repeater).performClick();
		assertEquals(SmarkConfigNewActivity.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void sceneTapRunsTheSceneOnTheHub() throws Exception {
		main.findViewById(R.id.layout_bottom_groups2).performClick();
		// The Scene tab's fragment view is itself the ListView.
		ListView list = (ListView) shown().getView();
		// Counted first, so the frame at that index is the one the scene sent.
		int before = hub.received().size();

		JobTestSupport.tap(list, "Leave home");
		JobTestSupport.await(() -> hub.received().size() > before, 10000);

		short[] frame = hub.received().get(before);
		assertEquals(0x1E, frame[0]);
		assertEquals(0x07, frame[1]);
		// The scene's Z-Wave command for the lock (nuid 2): [98, 1, 255].
		assertTrue(JobTestSupport.contains(frame, 0x00, 0x46, 0x00, 0x03, 98, 1, 255));
		assertTrue(JobTestSupport.contains(frame, 0x00, 0x47, 0x00, 0x01, 2));
		// The hub's answer (result 0) reaches the tab.
		JobTestSupport.await(() -> main.getString(R.string.t_opt_success).equals(JobTestSupport.toast()), 10000);
	}

	@Test
	public void moreOpensItsScreens() throws Exception {
		main.findViewById(R.id.layout_bottom_more).performClick();
		JobTestSupport.await(() -> true, 0);

		main.findViewById(R.id.more_share_from).performClick();
		assertEquals(ShareFromFriendListActivity.class.getName(), started().getComponent().getClassName());

		main.findViewById(R.id.more_nickname).performClick();
		Intent nickname = started();
		assertEquals(EditShareEntityNameActivity.class.getName(), nickname.getComponent().getClassName());
		// Built from the captured intent to check that it carries ALICE's account and nickname.
		ActivityController<EditShareEntityNameActivity> edit = Robolectric.buildActivity(EditShareEntityNameActivity.class, nickname).setup();
		assertEquals(ALICE, ((TextView) edit.get().findViewById(R.id.textview_username)).getText().toString());
		assertEquals("Alice", ((TextView) edit.get().findViewById(R.id.editview_remark)).getText().toString());
		edit.pause().stop().destroy();

		main.findViewById(R.id.more_add_repeater).performClick();
		assertEquals(SmarkConfigNewActivity.class.getName(), started().getComponent().getClassName());

		main.findViewById(R.id.more_about).performClick();
		assertEquals(AboutmeActivity.class.getName(), started().getComponent().getClassName());
	}

	/**
	 * A sync holds RepearterDaoImpl's lock and then takes ElectricalDaoImpl's. A Home refresh
	 * meanwhile neither holds up the screen nor takes the locks the other way round.
	 */
	@Test
	public void homeRefreshDuringASyncNeitherBlocksNorDeadlocks() throws Exception {
		ListView list = (ListView) main.findViewById(R.id.home_list);
		// The adapter is cleared so the final wait proves the refresh filled the list again.
		list.setAdapter(null);
		CountDownLatch held = new CountDownLatch(1);
		// A one-element array lets the lambda report back.
		boolean[] deadlock = new boolean[1];
		// Holds RepearterDaoImpl's monitor for about 500 ms, then tries ElectricalDaoImpl's from a
		// second thread. If that thread is still blocked after 2 seconds, someone holds it while
		// waiting on RepearterDaoImpl.
		Thread sync = new Thread(() -> {
			synchronized (RepearterDaoImpl.getInstance()) {
				held.countDown();
				try {
					Thread.sleep(500);
					Thread other = new Thread(() -> {
						synchronized (ElectricalDaoImpl.getInstance()) {
						}
					});
					// Daemon, so a stuck thread cannot keep the JVM alive.
					other.setDaemon(true);
					other.start();
					other.join(2000);
					deadlock[0] = other.isAlive();
				} catch (InterruptedException e) {
					throw new IllegalStateException(e);
				}
			}
		});
		sync.start();
		// Posting starts only once the monitor is held.
		held.await();

		long start = System.currentTimeMillis();
		EventBus.getDefault().post(new RefreshRepeaterEvent(R.id.layout_bottom_groups1));
		// The post must return in under 400 ms, less than the 500 ms the monitor is held, so the
		// posting thread must not wait on it.
		assertTrue(System.currentTimeMillis() - start < 400);
		sync.join(10000);
		// A live inner thread would mean ElectricalDaoImpl's lock was held while
		// RepearterDaoImpl's was awaited.
		assertFalse(deadlock[0]);
		JobTestSupport.await(() -> list.getAdapter() != null && position(list, "Hallway") >= 0, 5000);
	}

	/** A push-driven sync brings a renamed room and appliance; the Home tab shows the new names. */
	@Test
	public void homeShowsWhatAPushDrivenSyncBrought() throws Exception {
		ListView list = (ListView) main.findViewById(R.id.home_list);
		// The first load must show Hallway before renaming, so the new names count as a change.
		JobTestSupport.await(() -> list.getAdapter() != null && position(list, "Hallway") >= 0, 5000);
		// Renames the first room and the hub's third appliance on the cloud side only.
		cloud.user(ALICE).getAsJsonArray("rooms").get(0).getAsJsonObject().addProperty("name", "Entrance");
		cloud.user(ALICE).getAsJsonArray("remote").get(0).getAsJsonObject().getAsJsonArray("appliancelist").get(2).getAsJsonObject()
				.addProperty("name", "Lounge thermostat");

		// An infochanged notification broadcast starts the sync.
		JobTestSupport.broadcast(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"type\":\"infochanged\"}");

		JobTestSupport.await(() -> position(list, "Entrance") >= 0 && position(list, "Lounge thermostat") >= 0, 15000);
		// The old room name is gone, so rows were replaced rather than added.
		assertEquals(-1, position(list, "Hallway"));
	}
}
