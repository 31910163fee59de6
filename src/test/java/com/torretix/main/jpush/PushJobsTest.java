/*
 * Checks how the app handles JPush pushes, end to end. Each test signs in through JobTestSupport,
 * clears the recorded bus events and sends JPush broadcasts whose JSON comes from extras. The
 * handling runs off the test thread, so each test polls with await until the expected events and
 * stored values appear, and only then asserts. Results are read back from the appliance-status,
 * repeater and share-config DAOs, from SharedPreferencesUtils and from the activity the receiver
 * starts. The last test checks that the manifest sends every handled action to IRemoteReceiver.
 */
package com.torretix.main.jpush;

import static com.torretix.main.JobTestSupport.ALICE;
import static com.torretix.main.JobTestSupport.BOB;
import static com.torretix.main.JobTestSupport.HUB_UUID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.gson.JsonObject;
import com.torretix.main.BaseApplication;
import com.torretix.main.JobTestSupport;
import com.torretix.main.bus.ArmStatusChangeEvent;
import com.torretix.main.bus.ChangeTabEvent;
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

import java.util.List;

import cn.jpush.android.api.JPushInterface;

/** Pushes delivered to the registered IRemoteReceiver as JPush broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
	/**
	 * One shared preferences instance; tests read it only after an await, once the push handling
	 * has written to it.
	 */
	private final SharedPreferencesUtils prefs = SharedPreferencesUtils.getInstance();

	@Before
	public void setUp() throws Exception {
		// Runs before every test, so each push test starts with the cloud, hub and Wi-Fi that
		// JobTestSupport sets up.
		JobTestSupport.cloud();
		JobTestSupport.hub();
		JobTestSupport.wifi(JobTestSupport.SSID, 9);
	}

	@After
	public void tearDown() {
		JobTestSupport.leaveBus();
	}

	/** Signed in from the launcher, with the events of the sign-in left behind. */
	private static void signIn(String user, String pwd) throws Exception {
		JobTestSupport.signIn(user, pwd);
		// Clearing here means the exact counts in later awaits see only events caused by the
		// test's own broadcasts, not those posted while signing in.
		JobTestSupport.events().clear();
	}

	private static int count(Class<?> type) {
		// Counts the recorded events of one type since the last clear; awaits compare it with
		// exact numbers, so a second post of the same event keeps the condition false until it
		// times out.
		return JobTestSupport.events().all(type).size();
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
		// Both times are set to the current moment, so every built push looks as if it has just
		// been reported.
		o.addProperty("pushtime", System.currentTimeMillis());
		o.addProperty("reporttime", System.currentTimeMillis());
		return o;
	}

	private static int status(String devicetype, int nuid) {
		// Looks up one appliance row by account, hub, device type and nuid; the await below calls
		// it again on each poll until the handler has written the row.
		return AppliancestatusDaoImpl.getInstance().findAppStatusById(ALICE, HUB_UUID, devicetype, nuid).getStatus();
	}

	@Test
	public void deviceStatePushesChangeTheDatabase() throws Exception {
		signIn(ALICE, JobTestSupport.ALICE_PWD);
		// Most pushes arrive as messages, but the battery push is sent as a notification, so both
		// actions must reach the device-state handling.
		JobTestSupport.broadcast(JPushInterface.ACTION_MESSAGE_RECEIVED, extras("warning", "tampleralarm", "4", 3).toString());
		JsonObject battery = extras("battery", "", "5", 2);
		battery.addProperty("battery", 30);
		JobTestSupport.broadcast(JPushInterface.ACTION_NOTIFICATION_RECEIVED, battery.toString());
		JsonObject state = extras("devicestatus", "", "22", 5);
		state.addProperty("status", 1);
		JobTestSupport.broadcast(JPushInterface.ACTION_MESSAGE_RECEIVED, state.toString());
		JsonObject temperature = extras("temperature", "", "14", 4);
		temperature.addProperty("intparam", 26);
		temperature.addProperty("celsius", 26);
		temperature.addProperty("fahrenheit", 79);
		temperature.addProperty("status", 1);
		temperature.addProperty("statuses", "26");
		JobTestSupport.broadcast(JPushInterface.ACTION_MESSAGE_RECEIVED, temperature.toString());
		JobTestSupport.broadcast(JPushInterface.ACTION_MESSAGE_RECEIVED, extras("peepholebellring", "", "18", 6).toString());
		// Device type is empty and nuid is 0, and the result is read from the hub's Repeater
		// record, not from an appliance row.
		JsonObject power = extras("remotepowertype", "", "", 0);
		power.addProperty("powertype", 1);
		power.addProperty("battery", 60);
		JobTestSupport.broadcast(JPushInterface.ACTION_MESSAGE_RECEIVED, power.toString());

		// All the conditions are awaited together, for up to 10000 ms, because the six pushes may
		// be handled in any order.
		JobTestSupport.await(() -> count(TempearatureChangeEvent.class) == 1 && count(PeepholeBellringEvent.class) == 1
				&& count(PowerTypeChangeEvent.class) == 1 && status("4", 3) == 251 && status("22", 5) == 1
				&& AppliancestatusDaoImpl.getInstance().findAppStatusById(ALICE, HUB_UUID, "5", 2).getBattery() == 30, 10000);
		// The key is built from the temperature push's device type and nuid, so "14" and 4 give
		// "template_" + hub + "_14_4", which holds 26, and the matching fahrenheit key holds 79.
		assertEquals("26", prefs.getStringValByKey("template_" + HUB_UUID + "_14_4", ""));
		assertEquals("79", prefs.getStringValByKey("fahrenheit_" + HUB_UUID + "_14_4", ""));
		assertEquals("26", AppliancestatusDaoImpl.getInstance().findAppStatusById(ALICE, HUB_UUID, "14", 4).getStatuses());
		Repeater hub = RepearterDaoImpl.getInstance().findRepeaterByUUid(HUB_UUID, ALICE);
		assertEquals(1, hub.getPowertype());
		assertEquals(60, hub.getBattery());
	}

	@Test
	public void sharePushesStoreTheInvitationAndReportChanges() throws Exception {
		signIn(BOB, JobTestSupport.BOB_PWD);
		JobTestSupport.broadcast(JPushInterface.ACTION_MESSAGE_RECEIVED, extras("shareinvitation", "", "", 0).toString());
		JobTestSupport.await(() -> count(ExecUndoShareEvent.class) > 0, 10000);
		// The invitation is stored in Bob's share config under id 1, which is the shareid the
		// accepted and rejected pushes then use.
		ShareConfigEntity share = ShareConfigDaoImpl.getInstance().findShareConfigEntityById(BOB, 1);
		assertEquals(ALICE, share.getPhonenumber());
		assertEquals(0, share.getDirection());
		assertEquals(0, share.getStatus());

		JsonObject accepted = extras("shareinvitationaccepted", "", "", 0);
		accepted.addProperty("shareid", 1);
		JobTestSupport.broadcast(JPushInterface.ACTION_MESSAGE_RECEIVED, accepted.toString());
		JsonObject rejected = extras("shareinvitationrejected", "", "", 0);
		rejected.addProperty("shareid", 1);
		JobTestSupport.broadcast(JPushInterface.ACTION_MESSAGE_RECEIVED, rejected.toString());
		JobTestSupport.broadcast(JPushInterface.ACTION_MESSAGE_RECEIVED, extras("shareinvitationdeleted", "", "", 0).toString());

		// Accepted and rejected each give one ShareChangeEvent. The deleted push is awaited
		// through a LocalSyncDoneEvent tagged with its type, so the test checks nothing until all
		// three pushes are done.
		JobTestSupport.await(() -> count(ShareChangeEvent.class) == 2
				&& !JobTestSupport.events().on("shareinvitationdeleted", LocalSyncDoneEvent.class).isEmpty(), 15000);
		// The opt flags are summed so the pair is checked whichever event was handled first; two
		// events giving 8 and 9 make 17.
		int flags = 0;
		for (ShareChangeEvent e : JobTestSupport.events().all(ShareChangeEvent.class)) {
			assertEquals(1, e.getShareId());
			flags += e.getOptFlag();
		}
		assertEquals(8 + 9, flags);
	}

	@Test
	public void accountPushesPostTheirEvents() throws Exception {
		signIn(ALICE, JobTestSupport.ALICE_PWD);
		JobTestSupport.broadcast(JPushInterface.ACTION_NOTIFICATION_RECEIVED, extras("infochanged", "", "", 0).toString());
		JobTestSupport.broadcast(JPushInterface.ACTION_NOTIFICATION_RECEIVED, extras("iremoteownerchanged", "", "", 0).toString());
		JsonObject arm = extras("armstatuschange", "", "", 0);
		arm.addProperty("armstatus", 1);
		JobTestSupport.broadcast(JPushInterface.ACTION_NOTIFICATION_RECEIVED, arm.toString());
		JsonObject remaining = extras("remainingnumber", "", "", 0);
		remaining.addProperty("smsnumber", 7);
		remaining.addProperty("callnumber", 5);
		JobTestSupport.broadcast(JPushInterface.ACTION_NOTIFICATION_RECEIVED, remaining.toString());
		JobTestSupport.broadcast(JPushInterface.ACTION_NOTIFICATION_RECEIVED, extras("doorbellring", "", "5", 2).toString());
		// Sent straight through sendBroadcast because this action carries a boolean extra, not a
		// JSON payload.
		Intent connected = new Intent(JPushInterface.ACTION_CONNECTION_CHANGE);
		connected.putExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, true);
		BaseApplication.getInstance().sendBroadcast(connected);

		// Both infochanged and iremoteownerchanged must post a LocalSyncEvent tagged
		// "infochanged", hence a count of 2. The doorbell push shows up as the single
		// JPushExtrasEvent, and the connection broadcast as the WifiStateChangeEvent.
		JobTestSupport.await(() -> JobTestSupport.events().all(LocalSyncEvent.class).stream().filter(e -> "infochanged".equals(e.getTag())).count() == 2
				&& count(ArmStatusChangeEvent.class) == 1 && count(RemainingNumberChangeEvent.class) == 1
				&& count(JPushExtrasEvent.class) == 1 && count(WifiStateChangeEvent.class) == 1, 10000);
		assertEquals(1, prefs.getIntValByKey("armstatus", 0));
		// The counters are stored per account, e.g. "smsnumber_" + ALICE holds 7, while armstatus
		// uses one key with no account in it.
		assertEquals(7, prefs.getIntValByKey("smsnumber_" + ALICE, 0));
		assertEquals(5, prefs.getIntValByKey("callnumber_" + ALICE, 0));
	}

	@Test
	public void openingANotificationOpensTheHomeTab() throws Exception {
		JobTestSupport.signedIn(ALICE, JobTestSupport.ALICE_PWD);
		JobTestSupport.events();
		JobTestSupport.broadcast(JPushInterface.ACTION_NOTIFICATION_OPENED, extras("warning", "dooropen", "4", 3).toString());

		JobTestSupport.await(() -> count(ChangeTabEvent.class) == 1 && count(ExecUndoShareEvent.class) == 1, 5000);
		Intent main = shadowOf(BaseApplication.getInstance()).getNextStartedActivity();
		assertEquals(ActivityMain.class.getName(), main.getComponent().getClassName());
		assertEquals("1", main.getStringExtra("returnFlag"));
		// Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
		// is not an activity, as the receiver's is here.
		assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertEquals(R.id.layout_bottom_groups1, JobTestSupport.events().first(ChangeTabEvent.class).getTabResid());
	}

	/** The manifest hands the receiver every JPush action it handles. */
	@Test
	public void theReceiverGetsEveryActionItHandles() {
		for (String action : new String[] { JPushInterface.ACTION_REGISTRATION_ID, JPushInterface.ACTION_MESSAGE_RECEIVED,
				JPushInterface.ACTION_NOTIFICATION_RECEIVED, JPushInterface.ACTION_NOTIFICATION_OPENED,
				JPushInterface.ACTION_RICHPUSH_CALLBACK, JPushInterface.ACTION_CONNECTION_CHANGE }) {
			// Android only matches a receiver whose filter declares every category the intent
			// carries, so adding the package name as a category limits the query to filters
			// declaring it.
			Intent intent = new Intent(action).addCategory(BaseApplication.getInstance().getPackageName());
			List<ResolveInfo> receivers = BaseApplication.getInstance().getPackageManager().queryBroadcastReceivers(intent, 0);
			// Passing the action as the message names the action that failed; only the first
			// receiver found is compared.
			assertEquals(action, IRemoteReceiver.class.getName(), receivers.get(0).activityInfo.name);
		}
	}
}
