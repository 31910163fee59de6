package com.torretix.main.ui;

import static com.torretix.main.JobTestSupport.ALICE;
import static com.torretix.main.JobTestSupport.ALICE_PWD;
import static com.torretix.main.JobTestSupport.HUB_UUID;
import static com.torretix.main.JobTestSupport.SSID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torretix.main.BaseApplication;
import com.torretix.main.JobTestSupport;
import com.torretix.main.bus.ChangeTabEvent;
import com.torretix.main.constant.IRemoteConstant;
import com.torretix.main.dao.ElectricalDaoImpl;
import com.torretix.main.dao.RepearterDaoImpl;
import com.torretix.main.dao.RoomEntityDaoImpl;
import com.torretix.main.dao.TimingEntityDaoImpl;
import com.torretix.main.domain.RoomItemEntity;
import com.torretix.main.util.SharedPreferencesUtils;
import com.torretix.tecus.main.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

import standin.CloudStandIn;

/**
 * EditEqumentNameActivity, as the lock screen's "modify" opens it, and TimingListActivity, as the
 * thermostat screen's "timing" opens it, after the sign-in from the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class EditAndTimingJobsTest {
	/**
	 * LOCK starts named "Front door lock" with auto-relock on; THERMOSTAT has exactly one timing,
	 * which openTimings waits for.
	 */
	private static final String LOCK = "app-lock-0001";
	private static final String THERMOSTAT = "app-therm-0003";
	private static final String CAROL = "13800000003";
	private CloudStandIn cloud;

	@Before
	public void setUp() throws Exception {
		cloud = JobTestSupport.cloud();
		JobTestSupport.hub();
		JobTestSupport.wifi(SSID, 7);
	}

	@After
	public void tearDown() {
		JobTestSupport.leaveBus();
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK is needed because the intent starts from the application context
	 * rather than from an activity.
	 */
	private static EditEqumentNameActivity openEdit(String applianceId) {
		Intent intent = new Intent(BaseApplication.getInstance(), EditEqumentNameActivity.class);
		intent.putExtra("equmentUUID", applianceId);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return JobTestSupport.show(EditEqumentNameActivity.class, intent).get();
	}

	/**
	 * Returns only once the list shows exactly one row, so callers can use getChildAt(0); any
	 * appliance passed here must have one timing.
	 */
	private static TimingListActivity openTimings(String applianceId) throws Exception {
		Intent intent = new Intent(BaseApplication.getInstance(), TimingListActivity.class);
		intent.putExtra("electricaluuId", applianceId);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		TimingListActivity screen = JobTestSupport.show(TimingListActivity.class, intent).get();
		ListView list = (ListView) screen.findViewById(R.id.device_timing_lv);
		JobTestSupport.await(() -> list.getChildCount() == 1, 5000);
		return screen;
	}

	/**
	 * Searches only the first hub in the user's remote array. It returns null once the appliance
	 * is gone, which deleteAnAppliance waits for.
	 */
	private JsonObject serverAppliance(String applianceId) {
		JsonObject hub = cloud.user(ALICE).getAsJsonArray("remote").get(0).getAsJsonObject();
		for (JsonElement e : hub.getAsJsonArray("appliancelist")) {
			if (e.getAsJsonObject().get("applianceid").getAsString().equals(applianceId)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/**
	 * Reads the room item's name from the local database, not the server; returns null if no item
	 * has that appliance id.
	 */
	private static String roomItemName(String applianceId) {
		for (RoomItemEntity item : RoomEntityDaoImpl.getInstance().findRoomItemEntityByRepeateruuId(HUB_UUID, ALICE)) {
			if (applianceId.equals(item.getApplianceid())) {
				return item.getName();
			}
		}
		return null;
	}

	/**
	 * The right title text is the save button, so this submits the name together with any switch
	 * change made beforehand.
	 */
	private static void rename(EditEqumentNameActivity screen, String name) {
		((EditText) screen.findViewById(R.id.text_equment_name)).setText(name);
		screen.findViewById(R.id.textview_fragment_right_name).performClick();
	}

	@Test
	public void renameALockAndTurnOffItsAutoRelock() throws Exception {
		JobTestSupport.signIn(ALICE, ALICE_PWD);
		EditEqumentNameActivity screen = openEdit(LOCK);
		CheckBox relock = (CheckBox) screen.findViewById(R.id.cb_autolock);
		// Auto-relock starts on; one click turns it off, and after saving, the server's capability
		// array is empty.
		assertTrue(relock.isChecked());
		relock.performClick();
		rename(screen, "Main door lock");
		JobTestSupport.await(() -> screen.isFinishing(), 10000);
		assertEquals(screen.getString(R.string.v_edit_success), JobTestSupport.toast());
		assertEquals("Main door lock", serverAppliance(LOCK).get("name").getAsString());
		assertEquals(0, serverAppliance(LOCK).getAsJsonArray("capability").size());
		assertEquals("Main door lock", roomItemName(LOCK));
	}

	@Test
	public void staleRenameTakesTheServersData() throws Exception {
		JobTestSupport.signIn(ALICE, ALICE_PWD);
		EditEqumentNameActivity screen = openEdit(LOCK);
		// A last-change time far in the future makes the server's data look newer than the
		// phone's, which raises the sync-difference dialog.
		cloud.user(ALICE).addProperty("lastchange", "2099-01-01 00:00:00");
		rename(screen, "Main door lock");
		// Confirming takes the server's data, so the old name stays on both the server and the
		// phone.
		JobTestSupport.awaitDialog(screen.getString(R.string.v_sync_diff)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		JobTestSupport.await(() -> screen.isFinishing(), 10000);
		assertEquals("Front door lock", serverAppliance(LOCK).get("name").getAsString());
		assertEquals("Front door lock", ElectricalDaoImpl.getInstance().findElectricalByUuId(LOCK, ALICE).getElectricalName());
	}

	@Test
	public void failedSyncRestoresTheNameAndCapability() throws Exception {
		JobTestSupport.signIn(ALICE, ALICE_PWD);
		EditEqumentNameActivity screen = openEdit(LOCK);
		// Captured before any change so the rollback can be compared exactly.
		String capability = ElectricalDaoImpl.getInstance().findElectricalByUuId(LOCK, ALICE).getCapability();
		// With the cloud stopped the save fails with 10005; the name and the relock change are
		// rolled back and the screen stays open.
		CloudStandIn.stop();
		screen.findViewById(R.id.cb_autolock).performClick();
		rename(screen, "Main door lock");
		JobTestSupport.await(() -> IRemoteConstant.getErrorCodeMsg("10005").equals(JobTestSupport.toast()), 15000);
		assertEquals("Front door lock", roomItemName(LOCK));
		assertEquals("Front door lock", ElectricalDaoImpl.getInstance().findElectricalByUuId(LOCK, ALICE).getElectricalName());
		assertEquals(capability, ElectricalDaoImpl.getInstance().findElectricalByUuId(LOCK, ALICE).getCapability());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void aSharedHubsGuestMayNotRename() throws Exception {
		// Status 1 on the first share makes Bob a guest of Alice's hub.
		cloud.shares().get(0).getAsJsonObject().addProperty("status", 1);
		JobTestSupport.signIn(JobTestSupport.BOB, JobTestSupport.BOB_PWD);
		EditEqumentNameActivity screen = openEdit(LOCK);
		rename(screen, "Bob's lock");
		// Checked without waiting, since the refusal comes before any request.
		assertEquals(screen.getString(R.string.settingNotOwner), JobTestSupport.toast());
		assertEquals("Front door lock", ElectricalDaoImpl.getInstance().findElectricalByUuId(LOCK, JobTestSupport.BOB).getElectricalName());
		assertEquals("Front door lock", serverAppliance(LOCK).get("name").getAsString());
	}

	/** A guest's tap on a timing's switch is refused and the switch shows the stored state again. */
	@Test
	public void aSharedHubsGuestMayNotSwitchATiming() throws Exception {
		cloud.shares().get(0).getAsJsonObject().addProperty("status", 1);
		JobTestSupport.signIn(JobTestSupport.BOB, JobTestSupport.BOB_PWD);
		TimingListActivity screen = openTimings(THERMOSTAT);
		ListView list = (ListView) screen.findViewById(R.id.device_timing_lv);
		list.getChildAt(0).findViewById(R.id.list_item_checkbox).performClick();
		assertEquals(screen.getString(R.string.settingNotOwner), JobTestSupport.toast());
		// The checkbox flips on the click and is set back later, hence the wait.
		JobTestSupport.await(() -> ((CheckBox) list.getChildAt(0).findViewById(R.id.list_item_checkbox)).isChecked(), 5000);
	}

	/** The delete button is hidden (initView), so only a direct click reaches its path. */
	@Test
	public void deleteAnAppliance() throws Exception {
		JobTestSupport.signIn(ALICE, ALICE_PWD);
		EditEqumentNameActivity screen = openEdit(LOCK);
		// performClick fires the listener even though the view is GONE.
		View delete = screen.findViewById(R.id.delete_equment_btn);
		assertEquals(View.GONE, delete.getVisibility());
		JobTestSupport.events();
		delete.performClick();
		JobTestSupport.awaitDialog(screen.getString(R.string.v_confirm_delte)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent next = JobTestSupport.nextStarted(3000);
		assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("returnFlag"));
		// The local row is gone by the time the next screen is started, while the server removal
		// and ChangeTabEvent are awaited.
		assertTrue(ElectricalDaoImpl.getInstance().findElectricalByUuId(LOCK, ALICE).isEmpty());
		JobTestSupport.await(() -> serverAppliance(LOCK) == null, 10000);
		JobTestSupport.await(() -> JobTestSupport.events().got(ChangeTabEvent.class), 5000);
	}

	/**
	 * Carol's account is in time zone 0: her sign-in stores it with the login reply's other
	 * settings, and on a phone in that zone her hub's 07:00 timing shows as 07:00.
	 */
	@Test
	public void timingsShowAtTheHubsTime() throws Exception {
		// The JVM's default zone is swapped for GMT and restored in finally, so later tests keep
		// their zone.
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("GMT"));
		try {
			JobTestSupport.signIn(CAROL, "111111");
			SharedPreferencesUtils prefs = SharedPreferencesUtils.getInstance();
			// Each default differs from the expected value (8 against 0, 0 against 5 and 2), so
			// each assert proves the value was stored.
			assertEquals(0, prefs.getIntValByKey("sys_timezone_" + CAROL, 8));
			assertEquals(5, prefs.getIntValByKey("smsnumber_" + CAROL, 0));
			assertEquals(2, prefs.getIntValByKey("callnumber_" + CAROL, 0));
			assertEquals("a" + CAROL, prefs.getStringValByKey("alias", ""));
			ListView list = (ListView) openTimings("app-therm-0301").findViewById(R.id.device_timing_lv);
			View row = list.getChildAt(0);
			assertEquals("Warm up", ((TextView) row.findViewById(R.id.list_item_name2)).getText().toString());
			// Only the time part is checked; with both the phone and the account at zone 0, the
			// hub's 07:00 shows unchanged.
			assertTrue(((TextView) row.findViewById(R.id.list_item_name)).getText().toString().endsWith(" 07:00"));
			assertTrue(((CheckBox) row.findViewById(R.id.list_item_checkbox)).isChecked());
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	/**
	 * Clicks the first row's switch and confirms the dialog for turning the timing off; that
	 * dialog only matches while the row is on.
	 */
	private static void switchOff(TimingListActivity screen) throws Exception {
		((ListView) screen.findViewById(R.id.device_timing_lv)).getChildAt(0).findViewById(R.id.list_item_checkbox).performClick();
		JobTestSupport.awaitDialog(screen.getString(R.string.t_confirm_opttiming, screen.getString(R.string.v_closed)))
				.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void disableATiming() throws Exception {
		JobTestSupport.signIn(ALICE, ALICE_PWD);
		TimingListActivity screen = openTimings(THERMOSTAT);
		switchOff(screen);
		JobTestSupport.await(() -> screen.getString(R.string.v_edit_success).equals(JobTestSupport.toast()), 10000);
		// valid 0 on the server and state 0 locally both mean the timing is off.
		assertEquals(0, serverAppliance(THERMOSTAT).getAsJsonArray("timer").get(0).getAsJsonObject().get("valid").getAsInt());
		assertEquals(0, TimingEntityDaoImpl.getInstance().findListByelectricaluuId(THERMOSTAT, ALICE).get(0).getState());
	}

	/** A switch that a sync step refuses is put back: first the cloud's step, then the hub's. */
	@Test
	public void aRefusedTimingSwitchIsUndone() throws Exception {
		JobTestSupport.signIn(ALICE, ALICE_PWD);
		TimingListActivity screen = openTimings(THERMOSTAT);
		// Stopping the cloud makes the cloud step fail with 10005. The switch is undone, so state
		// stays 1 and the row is on again for the second try.
		CloudStandIn.stop();
		switchOff(screen);
		JobTestSupport.await(() -> IRemoteConstant.getErrorCodeMsg("10005").equals(JobTestSupport.toast()), 15000);
		assertEquals(1, TimingEntityDaoImpl.getInstance().findListByelectricaluuId(THERMOSTAT, ALICE).get(0).getState());
		// With the hub's local record deleted, the hub step fails with 10018, again leaving state
		// 1.
		RepearterDaoImpl.getInstance().deleteRepeater(RepearterDaoImpl.getInstance().findRepeaterByUUid(HUB_UUID, ALICE));
		switchOff(screen);
		JobTestSupport.await(() -> IRemoteConstant.getErrorCodeMsg("10018").equals(JobTestSupport.toast()), 5000);
		assertEquals(1, TimingEntityDaoImpl.getInstance().findListByelectricaluuId(THERMOSTAT, ALICE).get(0).getState());
	}

	@Test
	public void deleteATiming() throws Exception {
		JobTestSupport.signIn(ALICE, ALICE_PWD);
		TimingListActivity screen = openTimings(THERMOSTAT);
		ListView list = (ListView) screen.findViewById(R.id.device_timing_lv);
		list.getChildAt(0).findViewById(R.id.operator_delte_btn).performClick();
		JobTestSupport.awaitDialog(screen.getString(R.string.v_confirm_delte)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		JobTestSupport.await(() -> screen.getString(R.string.t_delete_success).equals(JobTestSupport.toast()), 10000);
		// The server's timer array empties, and the row then disappears from the list.
		assertEquals(0, serverAppliance(THERMOSTAT).getAsJsonArray("timer").size());
		JobTestSupport.await(() -> list.getChildCount() == 0, 5000);
	}

	@Test
	public void addOpensTheTimingScreen() throws Exception {
		JobTestSupport.signIn(ALICE, ALICE_PWD);
		TimingListActivity screen = openTimings(THERMOSTAT);
		screen.findViewById(R.id.textview_fragment_right_name).performClick();
		Intent next = JobTestSupport.nextStarted(3000);
		assertEquals(AddOrEditTimingActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(THERMOSTAT, next.getStringExtra("electricaluuId"));
		// Built directly from the captured intent, since the click only records the start.
		Activity add = Robolectric.buildActivity(AddOrEditTimingActivity.class, next).setup().get();
		assertEquals("Living room thermostat", ((TextView) add.findViewById(R.id.textview_fragment_top_name)).getText().toString());
		assertEquals(View.GONE, add.findViewById(R.id.onoff_checkbox).getVisibility());
		add.findViewById(R.id.image_fragment_top_back).performClick();
		assertTrue(add.isFinishing());
		// Back finishes the screen without starting another; the 500 ms wait would catch a stray
		// start.
		assertNull(JobTestSupport.nextStarted(500));
	}
}
