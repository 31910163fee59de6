package com.torretix.main.jpush;

import static com.torretix.main.JobTestSupport.ALICE;
import static com.torretix.main.JobTestSupport.HUB_UUID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.torretix.main.BaseApplication;
import com.torretix.main.JobTestSupport;
import com.torretix.main.bus.ArmStatusChangeEvent;
import com.torretix.main.bus.ChangeTabEvent;
import com.torretix.main.bus.EventBus;
import com.torretix.main.bus.ExecUndoShareEvent;
import com.torretix.main.bus.JPushExtrasEvent;
import com.torretix.main.bus.LocalSyncDoneEvent;
import com.torretix.main.bus.LocalSyncEvent;
import com.torretix.main.bus.PeepholeBellringEvent;
import com.torretix.main.bus.PowerTypeChangeEvent;
import com.torretix.main.bus.RemainingNumberChangeEvent;
import com.torretix.main.bus.ShareChangeEvent;
import com.torretix.main.bus.TempearatureChangeEvent;
import com.torretix.main.bus.WifiStateChangeEvent;
import com.torretix.main.dao.AppliancestatusDaoImpl;
import com.torretix.main.dao.RepearterDaoImpl;
import com.torretix.main.dao.ShareConfigDaoImpl;
import com.torretix.main.domain.Repeater;
import com.torretix.main.domain.ShareConfigEntity;
import com.torretix.main.ui.ActivityMain;
import com.torretix.main.util.SharedPreferencesUtils;
import com.torretix.tecus.main.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.jpush.android.api.JPushInterface;

/** B1–B17: pushes delivered to the registered IRemoteReceiver as JPush broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
	private static final String BOB = "13800000002";
	private static final String BOB_PWD = "654321";

	/** Every event a push handler may post, in arrival order. */
	static class Caught {
		final List<Object> events = new CopyOnWriteArrayList<Object>();
		/** The tags of the syncs done. */
		final List<String> synced = new CopyOnWriteArrayList<String>();

		@Subscriber(mode = ThreadMode.POST)
		private void on(TempearatureChangeEvent e) {
			events.add(e);
		}

		@Subscriber(mode = ThreadMode.POST)
		private void on(PeepholeBellringEvent e) {
			events.add(e);
		}

		@Subscriber(mode = ThreadMode.POST)
		private void on(PowerTypeChangeEvent e) {
			events.add(e);
		}

		@Subscriber(mode = ThreadMode.POST)
		private void on(ExecUndoShareEvent e) {
			events.add(e);
		}

		@Subscriber(mode = ThreadMode.POST)
		private void on(ShareChangeEvent e) {
			events.add(e);
		}

		@Subscriber(mode = ThreadMode.POST)
		private void on(LocalSyncEvent e) {
			events.add(e);
		}

		@Subscriber(tag = "relogin_main", mode = ThreadMode.POST)
		private void synced(LocalSyncDoneEvent e) {
			synced.add("relogin_main");
		}

		@Subscriber(tag = "shareinvitationdeleted", mode = ThreadMode.POST)
		private void resynced(LocalSyncDoneEvent e) {
			synced.add("shareinvitationdeleted");
		}

		@Subscriber(mode = ThreadMode.POST)
		private void on(ArmStatusChangeEvent e) {
			events.add(e);
		}

		@Subscriber(mode = ThreadMode.POST)
		private void on(RemainingNumberChangeEvent e) {
			events.add(e);
		}

		@Subscriber(mode = ThreadMode.POST)
		private void on(JPushExtrasEvent e) {
			events.add(e);
		}

		@Subscriber(mode = ThreadMode.POST)
		private void on(WifiStateChangeEvent e) {
			events.add(e);
		}

		@Subscriber(mode = ThreadMode.POST)
		private void on(ChangeTabEvent e) {
			events.add(e);
		}

		int count(Class<?> type, String tag) {
			int n = 0;
			for (Object e : events) {
				if (type.isInstance(e) && (tag == null || tag.equals(((com.torretix.main.bus.BaseEvent) e).getTag()))) {
					n++;
				}
			}
			return n;
		}

		int count(Class<?> type) {
			return count(type, null);
		}

		List<ShareChangeEvent> shareChanges() {
			List<ShareChangeEvent> list = new CopyOnWriteArrayList<ShareChangeEvent>();
			for (Object e : events) {
				if (e instanceof ShareChangeEvent) {
					list.add((ShareChangeEvent) e);
				}
			}
			return list;
		}
	}

	private final Caught caught = new Caught();
	private final SharedPreferencesUtils prefs = SharedPreferencesUtils.getInstance();

	@Before
	public void setUp() throws Exception {
		BaseApplication.getInstance().getDbManager().dropDb();
		JobTestSupport.cloud();
		JobTestSupport.hub();
		JobTestSupport.wifi(JobTestSupport.SSID, 9);
		EventBus.getDefault().register(caught);
	}

	@After
	public void tearDown() {
		EventBus.getDefault().unregister(caught);
		JobTestSupport.leaveBus();
	}

	/** Signed in, with a full sync from the cloud stand-in. */
	private void signedInAndSynced(String user, String pwd) throws Exception {
		JobTestSupport.signedIn(user, pwd);
		EventBus.getDefault().post(new LocalSyncEvent(false, true, "relogin_main"));
		JobTestSupport.await(() -> caught.synced.contains("relogin_main"), 15000);
		caught.events.clear();
	}

	/** The EXTRA_EXTRA of a push about one of the hub's devices. */
	private static JsonObject extras(String type, String message, String devicetype, int nuid) {
		JsonObject o = new JsonObject();
		o.addProperty("type", type);
		o.addProperty("message", message);
		o.addProperty("deviceid", HUB_UUID);
		o.addProperty("devicetype", devicetype);
		o.addProperty("majortype", "zWave");
		o.addProperty("nuid", nuid);
		o.addProperty("pushtime", System.currentTimeMillis());
		o.addProperty("reporttime", System.currentTimeMillis());
		return o;
	}

	/** JPush's broadcast to the app, as the push service sends it. */
	private static void broadcast(String action, JsonObject extras) {
		Intent intent = new Intent(action);
		intent.addCategory(BaseApplication.getInstance().getPackageName());
		if (extras != null) {
			intent.putExtra(JPushInterface.EXTRA_EXTRA, extras.toString());
		}
		BaseApplication.getInstance().sendBroadcast(intent);
	}

	private static int status(String devicetype, int nuid) {
		return AppliancestatusDaoImpl.getInstance().findAppStatusById(ALICE, HUB_UUID, devicetype, nuid).getStatus();
	}

	@Test
	public void deviceStatePushesChangeTheDatabase() throws Exception {
		signedInAndSynced(ALICE, JobTestSupport.ALICE_PWD);
		broadcast(JPushInterface.ACTION_MESSAGE_RECEIVED, extras("warning", "tampleralarm", "4", 3));
		JsonObject battery = extras("battery", "", "5", 2);
		battery.addProperty("battery", 30);
		broadcast(JPushInterface.ACTION_NOTIFICATION_RECEIVED, battery);
		JsonObject state = extras("devicestatus", "", "22", 5);
		state.addProperty("status", 1);
		broadcast(JPushInterface.ACTION_MESSAGE_RECEIVED, state);
		JsonObject temperature = extras("temperature", "", "14", 4);
		temperature.addProperty("intparam", 26);
		temperature.addProperty("celsius", 26);
		temperature.addProperty("fahrenheit", 79);
		temperature.addProperty("status", 1);
		temperature.addProperty("statuses", "26");
		broadcast(JPushInterface.ACTION_MESSAGE_RECEIVED, temperature);
		broadcast(JPushInterface.ACTION_MESSAGE_RECEIVED, extras("peepholebellring", "", "18", 6));
		JsonObject power = extras("remotepowertype", "", "", 0);
		power.addProperty("powertype", 1);
		power.addProperty("battery", 60);
		broadcast(JPushInterface.ACTION_MESSAGE_RECEIVED, power);

		JobTestSupport.await(() -> caught.count(TempearatureChangeEvent.class) == 1 && caught.count(PeepholeBellringEvent.class) == 1
				&& caught.count(PowerTypeChangeEvent.class) == 1 && status("4", 3) == 251 && status("22", 5) == 1
				&& AppliancestatusDaoImpl.getInstance().findAppStatusById(ALICE, HUB_UUID, "5", 2).getBattery() == 30, 10000);
		assertEquals("26", prefs.getStringValByKey("template_" + HUB_UUID + "_14_4", ""));
		assertEquals("79", prefs.getStringValByKey("fahrenheit_" + HUB_UUID + "_14_4", ""));
		assertEquals("26", AppliancestatusDaoImpl.getInstance().findAppStatusById(ALICE, HUB_UUID, "14", 4).getStatuses());
		Repeater hub = RepearterDaoImpl.getInstance().findRepeaterByUUid(HUB_UUID, ALICE);
		assertEquals(1, hub.getPowertype());
		assertEquals(60, hub.getBattery());
	}

	@Test
	public void sharePushesStoreTheInvitationAndReportChanges() throws Exception {
		signedInAndSynced(BOB, BOB_PWD);
		broadcast(JPushInterface.ACTION_MESSAGE_RECEIVED, extras("shareinvitation", "", "", 0));
		JobTestSupport.await(() -> caught.count(ExecUndoShareEvent.class) > 0, 10000);
		ShareConfigEntity share = ShareConfigDaoImpl.getInstance().findShareConfigEntityById(BOB, 1);
		assertEquals(ALICE, share.getPhonenumber());
		assertEquals(0, share.getDirection());
		assertEquals(0, share.getStatus());

		JsonObject accepted = extras("shareinvitationaccepted", "", "", 0);
		accepted.addProperty("shareid", 1);
		broadcast(JPushInterface.ACTION_MESSAGE_RECEIVED, accepted);
		JsonObject rejected = extras("shareinvitationrejected", "", "", 0);
		rejected.addProperty("shareid", 1);
		broadcast(JPushInterface.ACTION_MESSAGE_RECEIVED, rejected);
		broadcast(JPushInterface.ACTION_MESSAGE_RECEIVED, extras("shareinvitationdeleted", "", "", 0));

		JobTestSupport.await(() -> caught.shareChanges().size() == 2
				&& caught.synced.contains("shareinvitationdeleted"), 15000);
		int flags = 0;
		for (ShareChangeEvent e : caught.shareChanges()) {
			assertEquals(1, e.getShareId());
			flags += e.getOptFlag();
		}
		assertEquals(8 + 9, flags);
	}

	@Test
	public void accountPushesPostTheirEvents() throws Exception {
		signedInAndSynced(ALICE, JobTestSupport.ALICE_PWD);
		broadcast(JPushInterface.ACTION_NOTIFICATION_RECEIVED, extras("infochanged", "", "", 0));
		broadcast(JPushInterface.ACTION_NOTIFICATION_RECEIVED, extras("iremoteownerchanged", "", "", 0));
		JsonObject arm = extras("armstatuschange", "", "", 0);
		arm.addProperty("armstatus", 1);
		broadcast(JPushInterface.ACTION_NOTIFICATION_RECEIVED, arm);
		JsonObject remaining = extras("remainingnumber", "", "", 0);
		remaining.addProperty("smsnumber", 7);
		remaining.addProperty("callnumber", 5);
		broadcast(JPushInterface.ACTION_NOTIFICATION_RECEIVED, remaining);
		broadcast(JPushInterface.ACTION_NOTIFICATION_RECEIVED, extras("doorbellring", "", "5", 2));
		Intent connected = new Intent(JPushInterface.ACTION_CONNECTION_CHANGE);
		connected.putExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, true);
		BaseApplication.getInstance().sendBroadcast(connected);

		JobTestSupport.await(() -> caught.count(LocalSyncEvent.class, "infochanged") == 2
				&& caught.count(ArmStatusChangeEvent.class) == 1 && caught.count(RemainingNumberChangeEvent.class) == 1
				&& caught.count(JPushExtrasEvent.class) == 1 && caught.count(WifiStateChangeEvent.class) == 1, 10000);
		assertEquals(1, prefs.getIntValByKey("armstatus", 0));
		assertEquals(7, prefs.getIntValByKey("smsnumber_" + ALICE, 0));
		assertEquals(5, prefs.getIntValByKey("callnumber_" + ALICE, 0));
	}

	@Test
	public void openingANotificationOpensTheHomeTab() throws Exception {
		JobTestSupport.signedIn(ALICE, JobTestSupport.ALICE_PWD);
		broadcast(JPushInterface.ACTION_NOTIFICATION_OPENED, extras("warning", "dooropen", "4", 3));

		JobTestSupport.await(() -> caught.count(ChangeTabEvent.class) == 1 && caught.count(ExecUndoShareEvent.class) == 1, 5000);
		Intent main = shadowOf(BaseApplication.getInstance()).getNextStartedActivity();
		assertEquals(ActivityMain.class.getName(), main.getComponent().getClassName());
		assertEquals("1", main.getStringExtra("returnFlag"));
		assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		for (Object e : caught.events) {
			if (e instanceof ChangeTabEvent) {
				assertEquals(R.id.layout_bottom_groups1, ((ChangeTabEvent) e).getTabResid());
			}
		}
	}
}
