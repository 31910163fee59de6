package com.torretix.main.ui;

import static com.torretix.main.JobTestSupport.ALICE;
import static com.torretix.main.JobTestSupport.ALICE_PWD;
import static com.torretix.main.JobTestSupport.HUB_MAC;
import static com.torretix.main.JobTestSupport.HUB_UUID;
import static com.torretix.main.JobTestSupport.SSID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.text.InputType;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torretix.main.BaseApplication;
import com.torretix.main.JobTestSupport;
import com.torretix.main.bus.CloseAllRepeaterServiceEvent;
import com.torretix.main.bus.EventBus;
import com.torretix.main.bus.ReloadChangeTabEvent;
import com.torretix.main.bus.RepeaterRequestEvent;
import com.torretix.main.bus.RepeaterResponseEvent;
import com.torretix.main.dao.RepearterDaoImpl;
import com.torretix.main.domain.Repeater;
import com.torretix.main.util.SharedPreferencesUtils;
import com.torretix.tecus.main.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.CloudStandIn;
import standin.HubStandIn;

/** Setting up a hub by smartlink or UDP discovery (SmarkConfigNewActivity), from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class HubSetupJobsTest {
	private static final String NEW_HUB = "a1b2c3d4e5f60099";

	private CloudStandIn cloud;
	private HubStandIn hub;
	private boolean hubStopped;
	private int seen;
	private final HubCodes codes = new HubCodes();

	/** A result code to give the hub once it has answered 20009 or 400001; or the cloud's sessions to end after 400001. */
	public class HubCodes {
		volatile Integer codeAfterInfo;
		volatile Integer codeAfterClaim;
		volatile boolean signOutAfterClaim;

		@Subscriber(mode = ThreadMode.POST)
		private void answered(RepeaterResponseEvent e) {
			if (e.getRequestBusinessId() == 20009 && codeAfterInfo != null) {
				hub.setResultCode(codeAfterInfo);
				codeAfterInfo = null;
			} else if (e.getRequestBusinessId() == 400001 && codeAfterClaim != null) {
				hub.setResultCode(codeAfterClaim);
				codeAfterClaim = null;
			} else if (e.getRequestBusinessId() == 400001 && signOutAfterClaim) {
				cloud.reset();
			}
		}
	}

	@Before
	public void setUp() throws Exception {
		cloud = JobTestSupport.cloud();
		hub = JobTestSupport.hub();
		JobTestSupport.wifi(SSID, 5);
		EventBus.getDefault().register(codes);
	}

	@After
	public void tearDown() throws Exception {
		if (hubStopped) {
			hub.start();
		}
		hub.setUuid(HUB_UUID);
		System.clearProperty("torretix.smartlink.timeout");
		EventBus.getDefault().unregister(codes);
		JobTestSupport.leaveBus();
	}

	/** Runs the main looper for this long on its clock, ten times real time. */
	private static void runFor(long seconds) throws Exception {
		for (int i = 0; i < seconds * 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
		}
	}

	private static Intent started(Class<?> cls) throws Exception {
		Intent next = JobTestSupport.nextStarted(cls, 30000);
		assertNotNull(cls.getSimpleName() + " not started", next);
		return next;
	}

	/** Signs in from the launcher, then opens the setup from a tab's entry. */
	private SmarkConfigNewActivity open(String user, String pwd, int tab, int entry) throws Exception {
		ActivityMain main = JobTestSupport.signIn(user, pwd).get();
		main.findViewById(tab).performClick();
		JobTestSupport.await(() -> main.findViewById(entry) != null, 30000);
		main.findViewById(entry).performClick();
		seen = hub.received().size();
		return JobTestSupport.show(SmarkConfigNewActivity.class, started(SmarkConfigNewActivity.class)).get();
	}

	private static void start(SmarkConfigNewActivity a, String pwd) {
		((EditText) a.findViewById(R.id.smarkconfig_pwd)).setText(pwd);
		a.findViewById(R.id.startConfig_btn).performClick();
	}

	/** The requests of type t0 t1 the hub got since the setup opened, as text. */
	private List<String> hubGot(int t0, int t1) {
		List<String> out = new ArrayList<String>();
		List<short[]> all = hub.received();
		for (short[] f : all.subList(seen, all.size())) {
			if (f[0] == t0 && f[1] == t1) {
				byte[] b = new byte[f.length];
				for (int i = 0; i < f.length; i++) {
					b[i] = (byte) f[i];
				}
				out.add(new String(b, StandardCharsets.ISO_8859_1));
			}
		}
		return out;
	}

	private void stopHub() {
		hub.stop();
		hubStopped = true;
	}

	private void startHub() throws Exception {
		hub.start();
		hubStopped = false;
	}

	private static String dialogMessage() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null || !d.isShowing() ? null : shadowOf(d).getMessage().toString();
	}

	private static PopupWindow popup() {
		return shadowOf(BaseApplication.getInstance()).getLatestPopupWindow();
	}

	/** The setup from the Home tab for a user with no hubs, and its refusal of an empty password. */
	@Test
	public void homeEntryPreparesSetupAndRefusesEmptyPassword() throws Exception {
		LocationManager lm = (LocationManager) BaseApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		SmarkConfigNewActivity a = open(JobTestSupport.BOB, JobTestSupport.BOB_PWD, R.id.layout_bottom_groups1, R.id.home_add_repeater);
		runFor(2);

		assertEquals(2, SharedPreferencesUtils.getInstance().getIntValByKey("aporaiconfigstatus", 0));
		assertTrue(JobTestSupport.events().got(CloseAllRepeaterServiceEvent.class));
		assertTrue(JobTestSupport.events().all(RepeaterRequestEvent.class).stream().anyMatch(e -> e.getRequestBusinessId() == 30033));
		assertEquals(SSID, ((EditText) a.findViewById(R.id.smarkconfig_ssid)).getText().toString());
		// with location off, the GPS switch is asked for
		assertTrue(shadowOf(BaseApplication.getInstance()).getBroadcastIntents().stream()
				.anyMatch(i -> i.getComponent() != null && i.getComponent().getClassName().endsWith("SettingsAppWidgetProvider")));
		a.findViewById(R.id.smarkconfig_showpwd).performClick();
		assertEquals(InputType.TYPE_CLASS_TEXT, ((EditText) a.findViewById(R.id.smarkconfig_pwd)).getInputType());

		start(a, "");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(a.getString(R.string.t_wifi_pwd), JobTestSupport.toast());
		assertNull(popup());
	}

	/** Alice sets her type-1 hub up again by smartlink; it is read, claimed, synced, and she is back on ActivityMain. */
	@Test
	public void smartlinkClaimsOwnHubAndReturnsToMain() throws Exception {
		SmarkConfigNewActivity a = open(ALICE, ALICE_PWD, R.id.layout_bottom_more, R.id.more_add_repeater);
		start(a, " secret ");
		assertTrue(popup().isShowing());

		Intent next = started(ActivityMain.class);
		assertEquals("1", next.getStringExtra("returnFlag"));
		JobTestSupport.await(() -> JobTestSupport.events().all(ReloadChangeTabEvent.class).stream().anyMatch(e -> e.getTabResid() == R.id.layout_bottom_groups1), 30000);
		assertEquals(SSID + ":secret", hub.lastSmartLink());
		assertEquals(1, hubGot(0x01, 0x01).size());
		assertTrue(hubGot(0x03, 0x07).get(0).contains(ALICE) && hubGot(0x03, 0x07).get(0).contains(SSID));
		assertEquals(0, SharedPreferencesUtils.getInstance().getIntValByKey("aporaiconfigstatus", -1));
		Repeater r = RepearterDaoImpl.getInstance().findRepeaterByUUid(HUB_UUID, ALICE);
		assertEquals(ALICE, r.getOwnerAccount());
		assertEquals(SSID, r.getWifiSsId());
	}

	/** The cloud refuses the config sync after the claim: the sync-failure prompt, on the setup screen. */
	@Test
	public void failedConfigSyncShowsPrompt() throws Exception {
		SmarkConfigNewActivity a = open(ALICE, ALICE_PWD, R.id.layout_bottom_more, R.id.more_add_repeater);
		codes.signOutAfterClaim = true;
		start(a, "secret");
		JobTestSupport.await(() -> a.getString(R.string.t_syncnet_fail).equals(dialogMessage()), 30000);
		assertFalse(a.isFinishing());
	}

	/** UDP discovery after smartlink timed out, then a hub the account doesn't hold: AddRepeaterStepActivity. */
	@Test
	public void udpDiscoveryAfterSmartlinkTimeoutTakesNewHubToAddRepeaterStep() throws Exception {
		hub.setUuid(NEW_HUB);
		SmarkConfigNewActivity a = open(ALICE, ALICE_PWD, R.id.layout_bottom_more, R.id.more_add_repeater);
		stopHub();
		System.setProperty("torretix.smartlink.timeout", "1000");
		start(a, "secret");
		TextView countdown = (TextView) popup().getContentView().findViewById(R.id.textview_down60s);
		// onTimeOut restarts the popup's countdown at 50 s for the search
		JobTestSupport.await(() -> "50".equals(countdown.getText().toString()), 20000);
		startHub();

		Intent next = started(AddRepeaterStepActivity.class);
		assertEquals(HUB_MAC, next.getStringExtra("mac"));
		assertEquals("127.0.0.1", next.getStringExtra("moduelIp"));
		assertEquals(SSID, next.getStringExtra("wifiSsId"));
		assertEquals(NEW_HUB, next.getStringExtra("moduleUUID"));
		assertEquals("", next.getStringExtra("repeaterName"));
		assertEquals("1", next.getStringExtra("isFirstSetting"));
		assertEquals(1, hubGot(0x03, 0x07).size());
		Activity step = JobTestSupport.show(AddRepeaterStepActivity.class, next).get();
		assertTrue(((TextView) step.findViewById(R.id.textview_addrepeater_info)).getText().toString().contains(NEW_HUB));
	}

	/** The hub answers the claim with 10004 (cloud not ready); the claim is sent again 8 s later and the setup goes on. */
	@Test
	public void claimIsRetriedWhileCloudNotReady() throws Exception {
		SmarkConfigNewActivity a = open(ALICE, ALICE_PWD, R.id.layout_bottom_more, R.id.more_add_repeater);
		codes.codeAfterInfo = 10004;
		codes.codeAfterClaim = 0;
		start(a, "secret");

		started(ActivityMain.class);
		assertTrue(hubGot(0x03, 0x07).size() >= 2);
	}

	/** A refused claim: 10022 (not authorised) stops the setup with a prompt naming the hub; no retry, no sync. */
	@Test
	public void refusedClaimStopsWithNotAuthorisedPrompt() throws Exception {
		SmarkConfigNewActivity a = open(ALICE, ALICE_PWD, R.id.layout_bottom_more, R.id.more_add_repeater);
		codes.codeAfterInfo = 10022;
		start(a, "secret");

		String refused = a.getString(R.string.t_notauth2addgatway) + "(" + HUB_UUID + ")";
		JobTestSupport.await(() -> refused.equals(dialogMessage()), 30000);
		runFor(20);
		assertEquals(1, hubGot(0x03, 0x07).size());
		assertFalse(popup().isShowing());
		assertNull(shadowOf(BaseApplication.getInstance()).getNextStartedActivity());
	}

	/** The discovery time-out: no smartlink answer, the 46 s fallback searches by UDP, nothing replies. */
	@Test
	public void discoveryTimesOutWithoutReply() throws Exception {
		SmarkConfigNewActivity a = open(ALICE, ALICE_PWD, R.id.layout_bottom_more, R.id.more_add_repeater);
		stopHub();
		start(a, "secret");

		runFor(45);
		assertNull(dialogMessage());
		runFor(8);
		assertEquals(a.getString(R.string.t_confing_timeout), dialogMessage());
		assertFalse(popup().isShowing());
		assertEquals(0, hubGot(0x01, 0x01).size());
	}

	/** The help button opens HelpConfigActivity, which has a way back. */
	@Test
	public void helpOpensHelpScreen() throws Exception {
		SmarkConfigNewActivity a = open(ALICE, ALICE_PWD, R.id.layout_bottom_more, R.id.more_add_repeater);
		a.findViewById(R.id.smarkconfig_help).performClick();

		Intent next = started(HelpConfigActivity.class);
		assertNull(next.getExtras());
		Activity help = JobTestSupport.show(HelpConfigActivity.class, next).get();
		assertEquals(help.getString(R.string.t_smarkconfig_help), ((TextView) help.findViewById(R.id.textview_help_config)).getText().toString());
		help.findViewById(R.id.image_fragment_top_back).performClick();
		assertTrue(help.isFinishing());
	}

	/** Closing the wait popup stops the setup (no search, no prompt later); the back button leaves and clears the setup flag. */
	@Test
	public void cancelStopsSetupAndBackLeaves() throws Exception {
		SmarkConfigNewActivity a = open(ALICE, ALICE_PWD, R.id.layout_bottom_more, R.id.more_add_repeater);
		stopHub();
		start(a, "secret");
		PopupWindow wait = popup();
		wait.getContentView().findViewById(R.id.config_init_close_).performClick();
		runFor(1);
		assertFalse(wait.isShowing());

		runFor(65);
		assertNull(dialogMessage());
		a.findViewById(R.id.image_fragment_top_back).performClick();
		assertTrue(a.isFinishing());
		assertEquals(0, SharedPreferencesUtils.getInstance().getIntValByKey("aporaiconfigstatus", -1));
	}
}
