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

import com.torretix.main.BaseApplication;
import com.torretix.main.JobTestSupport;
import com.torretix.main.bus.BindJpushEvent;
import com.torretix.main.bus.ChangeTabEvent;
import com.torretix.main.bus.EventBus;
import com.torretix.main.bus.FinishActivityMainEvent;
import com.torretix.main.bus.LocalSyncDoneEvent;
import com.torretix.main.bus.LocalSyncEvent;
import com.torretix.main.bus.RefreshRepeaterEvent;
import com.torretix.main.bus.ReloadChangeTabEvent;
import com.torretix.main.bus.ResetRepeaterServiceEvent;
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
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.CloudStandIn;
import standin.HubStandIn;

/** ActivityMain and its tabs (C1, C2, C5, C6; Home, Scene and More openers), after a real sync. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {

	/** Every event of interest, in arrival order. */
	static class Caught {
		final List<Object> events = new CopyOnWriteArrayList<Object>();

		@Subscriber(mode = ThreadMode.POST)
		private void on(ReloadChangeTabEvent e) {
			events.add(e);
		}

		@Subscriber(mode = ThreadMode.POST)
		private void on(RefreshRepeaterEvent e) {
			events.add(e);
		}

		@Subscriber(mode = ThreadMode.POST)
		private void on(ResetRepeaterServiceEvent e) {
			events.add(e);
		}

		@Subscriber(mode = ThreadMode.POST)
		private void on(LocalSyncEvent e) {
			events.add(e);
		}

		@Subscriber(mode = ThreadMode.POST)
		private void on(BindJpushEvent e) {
			events.add(e);
		}

		@Subscriber(tag = "relogin_main", mode = ThreadMode.POST)
		private void synced(LocalSyncDoneEvent e) {
			events.add(e);
		}

		<T> T find(Class<T> type) {
			for (Object e : events) {
				if (type.isInstance(e)) {
					return type.cast(e);
				}
			}
			return null;
		}

		LocalSyncEvent sync(String tag) {
			for (Object e : events) {
				if (e instanceof LocalSyncEvent && tag.equals(((LocalSyncEvent) e).getTag())) {
					return (LocalSyncEvent) e;
				}
			}
			return null;
		}
	}

	private final Caught caught = new Caught();
	private final SharedPreferencesUtils prefs = SharedPreferencesUtils.getInstance();
	private CloudStandIn cloud;
	private HubStandIn hub;
	private ActivityController<ActivityMain> controller;
	private ActivityMain main;

	/** Alice signed in, a full sync from the cloud stand-in, then ActivityMain as the launcher opens it. */
	@Before
	public void setUp() throws Exception {
		BaseApplication.getInstance().getDbManager().dropDb();
		cloud = JobTestSupport.cloud();
		hub = JobTestSupport.hub();
		JobTestSupport.wifi(JobTestSupport.SSID, 9);
		JobTestSupport.signedIn(ALICE, ALICE_PWD);
		EventBus.getDefault().register(caught);
		EventBus.getDefault().post(new LocalSyncEvent(false, true, "relogin_main"));
		JobTestSupport.await(() -> caught.find(LocalSyncDoneEvent.class) != null, 15000);
		caught.events.clear();
		controller = Robolectric.buildActivity(ActivityMain.class,
				new Intent(BaseApplication.getInstance(), ActivityMain.class).putExtra("returnFlag", "1")).setup();
		main = controller.get();
		JobTestSupport.await(() -> true, 0);
	}

	@After
	public void tearDown() {
		EventBus.getDefault().unregister(caught);
		controller.pause().stop();
		// The advert loads still under way end before the screen goes.
		JobTestSupport.leaveBus();
		controller.destroy();
	}

	private static String tab(ActivityMain activity) {
		return ((TabHost) activity.findViewById(android.R.id.tabhost)).getCurrentTabTag();
	}

	/** The fragment of the tab in front: tag "1".."4". */
	private Fragment shown() {
		return main.getSupportFragmentManager().findFragmentByTag(tab(main));
	}

	private static Intent started() {
		Intent next = shadowOf(BaseApplication.getInstance()).getNextStartedActivity();
		assertNotNull("no screen opened", next);
		return next;
	}

	private static int position(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(list.getAdapter().getItem(i))) {
				return i;
			}
		}
		throw new AssertionError(name + " not listed");
	}

	private static void click(ListView list, String name) {
		int pos = position(list, name);
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
	}

	private void setProcessImportance(int importance) {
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
		ReloadChangeTabEvent reload = caught.find(ReloadChangeTabEvent.class);
		assertEquals(R.id.layout_bottom_groups, reload.getTabResid());

		main.findViewById(R.id.layout_bottom_more).performClick();
		assertEquals("4", tab(main));
		assertTrue(shown() instanceof FragmentMoreFunN);
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("1").isHidden());

		main.findViewById(R.id.layout_bottom_groups1).performClick();
		assertEquals("1", tab(main));
		assertFalse(shown().isHidden());
	}

	@Test
	public void busRequestsSwitchTabsAndFinish() throws Exception {
		EventBus.getDefault().post(new ChangeTabEvent(R.id.layout_bottom_more));
		JobTestSupport.await(() -> "4".equals(tab(main)), 5000);

		EventBus.getDefault().post(new ReloadChangeTabEvent(R.id.layout_bottom_groups2));
		JobTestSupport.await(() -> "2".equals(tab(main)), 5000);

		EventBus.getDefault().post(new ReloadChangeTabEvent(R.id.layout_bottom_groups1));
		JobTestSupport.await(() -> "1".equals(tab(main)), 5000);
		assertNull(caught.find(RefreshRepeaterEvent.class));
		// Home again while Home is shown: a refresh instead of a switch.
		EventBus.getDefault().post(new ReloadChangeTabEvent(R.id.layout_bottom_groups1));
		JobTestSupport.await(() -> caught.find(RefreshRepeaterEvent.class) != null, 5000);
		assertEquals(R.id.layout_bottom_groups1, caught.find(RefreshRepeaterEvent.class).getTabResid());

		EventBus.getDefault().post(new FinishActivityMainEvent());
		JobTestSupport.await(() -> main.isFinishing(), 5000);

		// Opened on a chosen tab.
		ActivityController<ActivityMain> other = Robolectric.buildActivity(ActivityMain.class,
				new Intent(main, ActivityMain.class).putExtra("returnFlag", "3")).setup();
		assertEquals("3", tab(other.get()));
		other.pause().stop().destroy();
	}

	@Test
	public void returnFromBackgroundResetsHubLinkAndSyncs() throws Exception {
		setProcessImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
		controller.pause().stop();
		JobTestSupport.await(() -> prefs.getIntValByKey("backgroupmode", 0) == 1, 5000);

		JobTestSupport.wifi(JobTestSupport.SSID, 10);
		setProcessImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
		controller.restart().resume();

		assertNotNull(caught.find(ResetRepeaterServiceEvent.class));
		assertEquals(0, prefs.getIntValByKey("backgroupmode", -1));
		JobTestSupport.await(() -> caught.sync("backresume") != null, 10000);
		assertEquals("1", tab(main));
	}

	@Test
	public void autoLoginStoresTheSessionBindsPushAndReopensMain() throws Exception {
		cloud.user(ALICE).addProperty("smsnumber", 12);
		cloud.user(ALICE).addProperty("callnumber", 3);
		cloud.user(ALICE).addProperty("timezone", 9);
		prefs.setIntValByKey("isloginin", 0);

		main.relogin();
		JobTestSupport.await(() -> caught.sync("relogin_main") != null, 10000);

		assertEquals("a13800000001", caught.find(BindJpushEvent.class).getAlaisName());
		assertEquals(1, prefs.getIntValByKey("isloginin", 0));
		assertEquals("a13800000001", prefs.getStringValByKey("alias", ""));
		assertEquals(12, prefs.getIntValByKey("smsnumber_" + ALICE, 0));
		assertEquals(3, prefs.getIntValByKey("callnumber_" + ALICE, 0));
		assertEquals(9, prefs.getIntValByKey("sys_timezone_" + ALICE, 0));
		Intent again = started();
		assertEquals(ActivityMain.class.getName(), again.getComponent().getClassName());
		assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void homeOpensARoomAnApplianceAndHubSetup() throws Exception {
		ListView list = (ListView) main.findViewById(R.id.home_list);

		click(list, "Hallway");
		Intent room = started();
		assertEquals(RoomItemViewActivity.class.getName(), room.getComponent().getClassName());
		assertEquals("room-0001", room.getStringExtra("roomId"));

		click(list, "Living room thermostat");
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
		ListView list = (ListView) shown().getView();
		int before = hub.received().size();

		click(list, "Leave home");
		JobTestSupport.await(() -> hub.received().size() > before, 10000);

		short[] frame = hub.received().get(before);
		assertEquals(0x1E, frame[0]);
		assertEquals(0x07, frame[1]);
		// The scene's Z-Wave command for the lock (nuid 2): [98, 1, 255].
		assertTrue(contains(frame, 0x00, 0x46, 0x00, 0x03, 98, 1, 255));
		assertTrue(contains(frame, 0x00, 0x47, 0x00, 0x01, 2));
		// The hub's answer (result 0) reaches the tab.
		String ok = main.getString(R.string.t_opt_success);
		JobTestSupport.await(() -> ShadowToast.getLatestToast() != null
				&& ok.equals(((TextView) ShadowToast.getLatestToast().getView()).getText().toString()), 10000);
	}

	private static boolean contains(short[] frame, int... part) {
		for (int i = 0; i + part.length <= frame.length; i++) {
			int j = 0;
			while (j < part.length && frame[i + j] == part[j]) {
				j++;
			}
			if (j == part.length) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void moreOpensItsScreens() throws Exception {
		main.findViewById(R.id.layout_bottom_more).performClick();

		main.findViewById(R.id.more_share_from).performClick();
		assertEquals(ShareFromFriendListActivity.class.getName(), started().getComponent().getClassName());

		main.findViewById(R.id.more_nickname).performClick();
		Intent nickname = started();
		assertEquals(EditShareEntityNameActivity.class.getName(), nickname.getComponent().getClassName());
		ActivityController<EditShareEntityNameActivity> edit = Robolectric.buildActivity(EditShareEntityNameActivity.class, nickname).setup();
		assertEquals(ALICE, ((TextView) edit.get().findViewById(R.id.textview_username)).getText().toString());
		assertEquals("Alice", ((TextView) edit.get().findViewById(R.id.editview_remark)).getText().toString());
		edit.pause().stop().destroy();

		main.findViewById(R.id.more_add_repeater).performClick();
		assertEquals(SmarkConfigNewActivity.class.getName(), started().getComponent().getClassName());

		main.findViewById(R.id.more_about).performClick();
		assertEquals(AboutmeActivity.class.getName(), started().getComponent().getClassName());
	}
}
