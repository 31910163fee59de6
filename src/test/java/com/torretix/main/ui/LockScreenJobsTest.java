/*
 * Robolectric tests drive ChooseZwareControlActivity, opened through the Home tab, against the
 * cloud object's JSON for ALICE (statuses, hub appliance list, forwarded commands) and the hub
 * object's received frames and result code. Most tests first edit that JSON or the hub's reply,
 * then open the screen. They click a view, pick a menu entry or deliver a push, and wait with
 * JobTestSupport.await. They then check the views, toasts, cloud JSON, the local DAO rows, the
 * recorded bus events or the intents started. The screen field holds the controller last opened,
 * so a test can end one screen's lifecycle before opening another.
 */
package com.torretix.main.ui;

import static com.torretix.main.JobTestSupport.ALICE;
import static com.torretix.main.JobTestSupport.ALICE_PWD;
import static com.torretix.main.JobTestSupport.HUB_UUID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torretix.main.JobTestSupport;
import com.torretix.main.bus.AddSceneEvent;
import com.torretix.main.bus.EqumentChangeEvent;
import com.torretix.main.bus.EventBus;
import com.torretix.main.bus.InitRepeaterServiceEvent;
import com.torretix.main.bus.ReloadChangeTabEvent;
import com.torretix.main.bus.WifiStateChangeEvent;
import com.torretix.main.dao.AppliancestatusDaoImpl;
import com.torretix.main.dao.ElectricalDaoImpl;
import com.torretix.main.domain.Electrical;
import com.torretix.main.domain.SceneItemEntity;
import com.torretix.main.util.Config;
import com.torretix.main.view.ActionItem;
import com.torretix.tecus.main.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.CloudStandIn;
import standin.HubStandIn;

/** G: the lock and sensor screen (ChooseZwareControlActivity), opened from the Home tab's room. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenJobsTest {
	private CloudStandIn cloud;
	private HubStandIn hub;
	/**
	 * Set by open(Intent); sceneModeBuildsTheLockItem and livePushRedrawsAndBackReloadsHome pause
	 * and stop this controller directly.
	 */
	private ActivityController<? extends Activity> screen;

	@Before
	public void setUp() throws Exception {
		cloud = JobTestSupport.cloud();
		hub = JobTestSupport.hub();
		// Joins JobTestSupport.SSID. wifiChangeRebuildsTheMenu later switches to another network
		// to drop the linkage and edit menu entries.
		JobTestSupport.wifi(JobTestSupport.SSID, 9);
		JobTestSupport.events();
	}

	@After
	public void tearDown() {
		JobTestSupport.leaveBus();
	}

	/** Alice's device in the Hallway room, reached from the Home tab. */
	private ChooseZwareControlActivity open(String device) throws Exception {
		// Signs in as ALICE and taps the device in the Hallway room. The intent this produces is
		// then checked and launched by open(Intent).
		return open(JobTestSupport.openFromHome(ALICE, ALICE_PWD, "Hallway", device));
	}

	private ChooseZwareControlActivity open(Intent intent) {
		// Fails at once if the Home tab sent the device to a screen other than
		// ChooseZwareControlActivity.
		assertEquals(ChooseZwareControlActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<ChooseZwareControlActivity> c = JobTestSupport.show(ChooseZwareControlActivity.class, intent);
		// Kept so a test can tear this screen down before opening a second one.
		screen = c;
		return c.get();
	}

	private JsonObject status(int nuid) {
		// Linear scan of ALICE's appliancestatus on the cloud side; the first entry with a
		// matching nuid wins. Tests use status(3) both to seed and to read the sensor's status; 3
		// is the sensor's nuid, as linkageAndEditScreensOpen shows.
		for (JsonElement e : cloud.user(ALICE).getAsJsonArray("appliancestatus")) {
			if (e.getAsJsonObject().get("nuid").getAsInt() == nuid) {
				return e.getAsJsonObject();
			}
		}
		// An absent nuid fails the test instead of returning null, so callers can chain get()
		// directly.
		throw new AssertionError("no status " + nuid);
	}

	private JsonObject cloudHub() {
		// Always the first hub in ALICE's remote list. The tests treat its appliancelist index 0
		// as the lock and index 1 as the sensor.
		return cloud.user(ALICE).getAsJsonArray("remote").get(0).getAsJsonObject();
	}

	private boolean inCloud(String applianceid) {
		// True only while the cloud hub's appliancelist holds that applianceid; the delete tests
		// use it to tell whether the upload reached the cloud.
		for (JsonElement e : cloudHub().getAsJsonArray("appliancelist")) {
			if (e.getAsJsonObject().get("applianceid").getAsString().equals(applianceid)) {
				return true;
			}
		}
		return false;
	}

	/** The screen shows the sensor's name, open state, battery and (lit) linkage icon. */
	@Test
	public void showsTheSensorStatus() throws Exception {
		// One linkage command aimed at the lock (app-lock-0001) on the hub, with empty infrared
		// and Z-Wave lists.
		JsonObject command = new JsonObject();
		command.addProperty("deviceid", HUB_UUID);
		command.addProperty("applianceid", "app-lock-0001");
		command.add("infraredcode", new JsonArray());
		command.add("zwavecommand", new JsonArray());
		command.addProperty("description", "lock");
		// A status-1 linkage is added to the sensor's associationscenelist before the screen
		// opens; the lit icon_linkage_f is expected from it.
		JsonObject linkage = new JsonObject();
		linkage.addProperty("associationsceneid", 1);
		linkage.addProperty("status", 1);
		linkage.add("commandlist", new JsonArray());
		linkage.getAsJsonArray("commandlist").add(command);
		cloudHub().getAsJsonArray("appliancelist").get(1).getAsJsonObject().getAsJsonArray("associationscenelist").add(linkage);
		ChooseZwareControlActivity a = open("Front door sensor");

		assertEquals("Front door sensor", ((TextView) a.findViewById(R.id.textview_fragment_top_name)).getText().toString());
		assertEquals(R.drawable.magnetometer_open, shadowOf(a.findViewById(R.id.relativeLayout_opt_main).getBackground()).getCreatedFromResId());
		// The battery reading is only checked to contain 90, not matched in full.
		assertTrue(((TextView) a.findViewById(R.id.textView_nowtemple)).getText().toString().contains("90"));
		assertEquals(R.drawable.icon_linkage_f, shadowOf(a.findViewById(R.id.imageview_linkage).getBackground()).getCreatedFromResId());
		// No warningstatus is seeded here, unlike warningIsLiftedOnTheServer, so the warning strip
		// stays invisible.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.relativeLayout_warningmsg).getVisibility());
	}

	/** On the hub's Wi-Fi a Z-Wave lock opens by a 400005 frame to the hub. */
	@Test
	public void lockOpensThroughTheHubOnItsWifi() throws Exception {
		// Hub type 0 sends the lock over the local hub path; wifiLockOpensThroughTheCloud leaves
		// the type alone and goes through the cloud.
		cloudHub().addProperty("type", 0);
		ChooseZwareControlActivity a = open("Front door lock");
		CheckBox box = (CheckBox) a.findViewById(R.id.onoff_checkbox);
		// Frames already received are counted, so the frame at index before is the one this click
		// sent.
		int before = hub.received().size();

		box.performClick();
		// The success toast marks the hub's reply; the frame and the box are checked only after
		// it.
		JobTestSupport.await(() -> JobTestSupport.toast().equals(a.getString(R.string.t_opt_success)), 10000);

		short[] frame = hub.received().get(before);
		assertEquals(0x1E, frame[0]);
		assertEquals(0x07, frame[1]);
		// Checks two header bytes and that the 0x62, 0x01, 0x01 run is present; these are the same
		// values as the 98,1,1 in the cloud forward checked below.
		assertTrue(JobTestSupport.contains(frame, 0x62, 0x01, 0x01));
		assertTrue(box.isChecked());
		// An empty forward list shows that the command went only through the local hub.
		assertTrue(cloud.forwarded().isEmpty());
	}

	/** A Wi-Fi lock (lock on a type-1 hub) always goes through URL_FORWARD_CONTROLCODE. */
	@Test
	public void wifiLockOpensThroughTheCloud() throws Exception {
		ChooseZwareControlActivity a = open("Front door lock");
		CheckBox box = (CheckBox) a.findViewById(R.id.onoff_checkbox);

		box.performClick();
		JobTestSupport.await(() -> JobTestSupport.toast().equals(a.getString(R.string.v_ctrlfromnetok)), 10000);

		// Exactly one forward; only its prefix is compared, through startsWith.
		assertEquals(1, cloud.forwarded().size());
		assertTrue(cloud.forwarded().get(0).startsWith("[0,70,0,3,98,1,1,0,74,0,3,98,3,1,"));
		assertTrue(box.isChecked());
	}

	/** A hub that refuses the command reverts the switch. */
	@Test
	public void failedHubReplyRevertsTheSwitch() throws Exception {
		cloudHub().addProperty("type", 0);
		ChooseZwareControlActivity a = open("Front door lock");
		CheckBox box = (CheckBox) a.findViewById(R.id.onoff_checkbox);
		// The hub now answers with result code 10022 instead of success.
		hub.setResultCode(10022);

		box.performClick();
		// The box flips at once on the click; the revert comes only with the reply. The test
		// therefore checks the checked state first and then waits for it to clear.
		assertTrue(box.isChecked());
		JobTestSupport.await(() -> !box.isChecked(), 10000);
	}

	/** The hub goes offline (push): fault icon, service re-init, and a tap is refused and reverted. */
	@Test
	public void offlineHubRefusesTheCommand() throws Exception {
		ChooseZwareControlActivity a = open("Front door lock");
		CheckBox box = (CheckBox) a.findViewById(R.id.onoff_checkbox);
		// The cloud's iremotesip entry is marked offline before the push, so a reload from the
		// cloud matches what the push says.
		cloud.user(ALICE).getAsJsonArray("iremotesip").get(0).getAsJsonObject().addProperty("status", 0);

		JobTestSupport.push("{\"type\":\"warning\",\"message\":\"remoteoffline\",\"deviceid\":\"" + HUB_UUID + "\",\"devicetype\":\"\",\"nuid\":0,\"pushtime\":"
				+ System.currentTimeMillis() + "}");
		JobTestSupport.await(() -> a.findViewById(R.id.relativeLayout_warnicon).getVisibility() == View.VISIBLE, 10000);
		// InitRepeaterServiceEvent on the bus is the service re-init that the offline push causes.
		JobTestSupport.await(() -> JobTestSupport.events().got(InitRepeaterServiceEvent.class), 5000);
		box.performClick();
		JobTestSupport.await(() -> true, 0);

		assertEquals("控制器不在线", JobTestSupport.toast());
		assertFalse(box.isChecked());
		// Half a second lets a late cloud forward show up before forwarded() is checked.
		Thread.sleep(500);
		assertTrue(cloud.forwarded().isEmpty());
	}

	/** An open-door warning is lifted on the server (X2_URL_UNALARMNOTIFICATION) and locally. */
	@Test
	public void warningIsLiftedOnTheServer() throws Exception {
		// warningstatus 255 is seeded on the sensor's cloud status, so the screen opens with the
		// warning text.
		status(3).addProperty("warningstatus", 255);
		ChooseZwareControlActivity a = open("Front door sensor");
		assertEquals("Front door sensor" + a.getString(R.string.v_opened),
				((TextView) a.findViewById(R.id.textView_warning)).getText().toString());

		a.findViewById(R.id.btn_warning_icon).performClick();
		JobTestSupport.await(() -> JobTestSupport.toast().equals(a.getString(R.string.v_liftedsuccess)), 10000);

		assertEquals(0, status(3).get("warningstatus").getAsInt());
		// The local row is looked up by user, hub, device type "4" and nuid 3. Both it and the
		// cloud must read 0.
		assertEquals(0, AppliancestatusDaoImpl.getInstance().findAppStatusById(ALICE, HUB_UUID, "4", 3).getWarningstatus());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.relativeLayout_warningmsg).getVisibility());
	}

	/** The owner disables, then enables, a sensor (X2_URL_SETENABLESTATUS). */
	@Test
	public void sensorIsDisabledAndEnabled() throws Exception {
		ChooseZwareControlActivity a = open("Front door sensor");

		// icon_failed plus confirming sets enablestatus to 1 on both the cloud and the local row.
		// The fault icon then shows.
		JobTestSupport.menu(a, R.drawable.icon_failed);
		JobTestSupport.answerDialog(AlertDialog.BUTTON_POSITIVE);
		JobTestSupport.await(() -> status(3).get("enablestatus").getAsInt() == 1
				&& AppliancestatusDaoImpl.getInstance().findAppStatusById(ALICE, HUB_UUID, "4", 3).getEnablestatus() == 1, 10000);
		JobTestSupport.await(() -> a.findViewById(R.id.relativeLayout_warnicon).getVisibility() == View.VISIBLE, 5000);

		// icon_recover reverses it, so enablestatus returns to 0 on both sides.
		JobTestSupport.menu(a, R.drawable.icon_recover);
		JobTestSupport.answerDialog(AlertDialog.BUTTON_POSITIVE);
		JobTestSupport.await(() -> status(3).get("enablestatus").getAsInt() == 0
				&& AppliancestatusDaoImpl.getInstance().findAppStatusById(ALICE, HUB_UUID, "4", 3).getEnablestatus() == 0, 10000);
	}

	/** A user who does not own the hub is refused the menu. */
	@Test
	public void nonOwnerIsRefused() throws Exception {
		// The first share's status is set to 1 before the second account signs in and opens the
		// shared sensor.
		cloud.shares().get(0).getAsJsonObject().addProperty("status", 1);
		ChooseZwareControlActivity a = open(JobTestSupport.openFromHome("13800000002", "654321", "Front door sensor"));

		a.findViewById(R.id.textview_fragment_right_name).performClick();
		JobTestSupport.await(() -> true, 0);

		assertEquals(a.getString(R.string.settingNotOwner), JobTestSupport.toast());
		// Passes when no popup was ever created, or when the latest one is not showing.
		assertFalse(shadowOf(a.getApplication()).getLatestPopupWindow() != null
				&& shadowOf(a.getApplication()).getLatestPopupWindow().isShowing());
	}

	/** The menu opens the linkage and edit screens with their extras. */
	@Test
	public void linkageAndEditScreensOpen() throws Exception {
		ChooseZwareControlActivity a = open("Front door sensor");

		JobTestSupport.menu(a, R.drawable.icon_linkage);
		Intent linkage = JobTestSupport.nextStarted(3000);
		assertEquals(AddOrEditLinkage1Activity.class.getName(), linkage.getComponent().getClassName());
		assertEquals("app-door-0002", linkage.getStringExtra("electricaluuId"));
		assertEquals(HUB_UUID, linkage.getStringExtra("repeateruuId"));
		// nuid travels here as a String "3", while the lock screens in the next test read it as an
		// int.
		assertEquals("3", linkage.getStringExtra("nuid"));
		// Launching the linkage screen from the captured intent shows that its extras are enough
		// to title it with the device name.
		assertScreenNames(AddOrEditLinkage1Activity.class, linkage, "Front door sensor");

		JobTestSupport.menu(a, R.drawable.icon_edit_);
		Intent edit = JobTestSupport.nextStarted(3000);
		assertEquals(EditEqumentNameActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals("app-door-0002", edit.getStringExtra("equmentUUID"));
	}

	/** A Wi-Fi lock's menu opens its user list and, with capability 2, the send-password screen. */
	@Test
	public void wifiLockUserAndPasswordScreensOpen() throws Exception {
		// Adding capability code 2 to the lock (appliancelist index 0) brings the icon_sendpwd
		// entry into the menu.
		JsonObject cap = new JsonObject();
		cap.addProperty("capabilitycode", 2);
		cloudHub().getAsJsonArray("appliancelist").get(0).getAsJsonObject().getAsJsonArray("capability").add(cap);
		ChooseZwareControlActivity a = open("Front door lock");

		JobTestSupport.menu(a, R.drawable.icon_lockuser);
		Intent users = JobTestSupport.nextStarted(3000);
		assertEquals(LockUserListActivity.class.getName(), users.getComponent().getClassName());
		// The -1 defaults make a missing extra fail the test instead of matching a zero.
		assertEquals(Config.PLATFORM_FLAG, users.getIntExtra("platform", -1));
		assertEquals(HUB_UUID, users.getStringExtra("deviceid"));
		assertEquals(2, users.getIntExtra("nuid", -1));
		assertScreenNames(LockUserListActivity.class, users, "Front door lock");

		JobTestSupport.menu(a, R.drawable.icon_sendpwd);
		Intent pwd = JobTestSupport.nextStarted(3000);
		assertEquals(SendSmsToFriendActivity.class.getName(), pwd.getComponent().getClassName());
		assertEquals(2, pwd.getIntExtra("nuid", -1));
		assertScreenNames(SendSmsToFriendActivity.class, pwd, "Front door lock");
	}

	/**
	 * Fully sets up the target screen from the captured intent and checks its title. It then
	 * destroys that screen so it does not stay alive through the rest of the test.
	 */
	private static void assertScreenNames(Class<? extends Activity> type, Intent intent, String name) {
		ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).setup();
		assertEquals(name, ((TextView) c.get().findViewById(R.id.textview_fragment_top_name)).getText().toString());
		c.pause().stop().destroy();
	}

	/**
	 * Picks icon_delete2 and confirms; callers wait for the outcome themselves.
	 */
	private void delete(ChooseZwareControlActivity a) throws Exception {
		JobTestSupport.menu(a, R.drawable.icon_delete2);
		JobTestSupport.answerDialog(AlertDialog.BUTTON_POSITIVE);
	}

	/** Deleting uploads the change; the screen closes and others are told. */
	@Test
	public void deleteUploadsAndCloses() throws Exception {
		ChooseZwareControlActivity a = open("Front door sensor");

		delete(a);
		// Both must hold within 15 seconds: the screen is finishing and EqumentChangeEvent was
		// posted.
		JobTestSupport.await(() -> a.isFinishing() && JobTestSupport.events().got(EqumentChangeEvent.class), 15000);

		assertFalse(inCloud("app-door-0002"));
		// The lock stays on the cloud, so only the chosen device was removed.
		assertTrue(inCloud("app-lock-0001"));
		// The lookup gives back an Electrical that reports isEmpty() once the local row is gone.
		assertTrue(ElectricalDaoImpl.getInstance().findElectricalByUuId("app-door-0002", ALICE).isEmpty());
	}

	/** A stale upload (10220) asks which side wins; keeping the local change uploads it. */
	@Test
	public void staleDeleteAsksAndKeepsTheLocalChange() throws Exception {
		ChooseZwareControlActivity a = open("Front door sensor");
		// A later lastchange is set on the cloud account after the screen opened, so the delete's
		// upload meets a newer cloud state.
		cloud.user(ALICE).addProperty("lastchange", "2099-01-01 00:00:00");

		delete(a);
		JobTestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& a.getString(R.string.v_sync_diff).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()), 15000);
		// While the dialog waits for an answer, the cloud still holds the device.
		assertTrue(inCloud("app-door-0002"));
		// The negative button keeps the local change; the device then leaves the cloud and the
		// screen closes.
		JobTestSupport.answerDialog(AlertDialog.BUTTON_NEGATIVE);
		JobTestSupport.await(() -> a.isFinishing(), 15000);

		assertFalse(inCloud("app-door-0002"));
	}

	/** A failed upload (session gone: 10012) puts the device back. */
	@Test
	public void failedDeleteSyncRestoresTheDevice() throws Exception {
		ChooseZwareControlActivity a = open("Front door sensor");
		// The cloud is reset after the screen opened, so the delete's upload is refused.
		cloud.reset();

		delete(a);
		// Waits for both a toast and the local row coming back, since the restore follows the
		// failed upload.
		JobTestSupport.await(() -> !JobTestSupport.toast().isEmpty() && !ElectricalDaoImpl.getInstance().findElectricalByUuId("app-door-0002", ALICE).isEmpty(), 15000);

		Electrical back = ElectricalDaoImpl.getInstance().findElectricalByUuId("app-door-0002", ALICE);
		// The restored row keeps its original name, and the screen stays open.
		assertEquals("Front door sensor", back.getElectricalName());
		assertFalse(a.isFinishing());
	}

	/** In scene mode the done button builds the lock item: for a linkage the time-range screen, else AddSceneEvent. */
	@Test
	public void sceneModeBuildsTheLockItem() throws Exception {
		Intent device = JobTestSupport.openFromHome(ALICE, ALICE_PWD, "Hallway", "Front door lock");
		// sceneFlag "1" puts the screen in scene mode. linkage "link_1" leads to the time-range
		// screen, and "scene" further down posts AddSceneEvent.
		ChooseZwareControlActivity a = open(new Intent(device).putExtra("sceneFlag", "1").putExtra("linkage", "link_1"));
		((CheckBox) a.findViewById(R.id.onoff_checkbox)).performClick();
		// In scene mode the right title button acts as done.
		a.findViewById(R.id.textview_fragment_right_name).performClick();

		Intent range = JobTestSupport.nextStarted(3000);
		assertEquals(SelectTimeRangeLinkageActivity.class.getName(), range.getComponent().getClassName());
		assertEquals("link_1", range.getStringExtra("linkage"));
		SceneItemEntity item = (SceneItemEntity) range.getSerializableExtra("seriSceneItemEntity");
		assertEquals("app-lock-0001", item.getElectricaluuId());
		// The whole built Z-Wave string is compared. It begins with the same values as the cloud
		// forward in wifiLockOpensThroughTheCloud.
		assertEquals("[0,70,0,3,98,1,1,0,74,0,3,98,3,1,0,72,0,1,0,0,79,0,1,4,0,71,0,1,2]", item.getZwavecommand());
		// Scene mode only builds the item; nothing is forwarded.
		assertTrue(cloud.forwarded().isEmpty());
		assertScreenNames(SelectTimeRangeLinkageActivity.class, range, "Front door lock");
		// The first scene-mode screen is ended before a second one opens on a copy of the same
		// device intent.
		screen.pause().stop().destroy();

		ChooseZwareControlActivity b = open(new Intent(device).putExtra("sceneFlag", "1").putExtra("linkage", "scene"));
		b.findViewById(R.id.textview_fragment_right_name).performClick();
		// AddSceneEvent must arrive on tag tag_add_zwaretiming; after it the screen is finishing.
		JobTestSupport.await(() -> !JobTestSupport.events().on("tag_add_zwaretiming", AddSceneEvent.class).isEmpty(), 5000);
		assertTrue(b.isFinishing());
	}

	/** A door-open push redraws the warning; leaving saves the state and reloads the Home tab. */
	@Test
	public void livePushRedrawsAndBackReloadsHome() throws Exception {
		ChooseZwareControlActivity a = open("Front door sensor");

		// A dooropen push for devicetype 4, nuid 3, with warningstatus and status 255, redraws the
		// sensor's warning text while the screen is open.
		JobTestSupport.push("{\"type\":\"warning\",\"message\":\"dooropen\",\"deviceid\":\"" + HUB_UUID + "\",\"devicetype\":\"4\",\"nuid\":3,\"warningstatus\":255,\"status\":255,\"pushtime\":"
				+ System.currentTimeMillis() + "}");
		JobTestSupport.await(() -> ("Front door sensor" + a.getString(R.string.v_opened)).equals(
				((TextView) a.findViewById(R.id.textView_warning)).getText().toString()), 10000);

		a.findViewById(R.id.image_fragment_top_back).performClick();
		// Robolectric does not run the lifecycle on finish, so pause and stop are driven here
		// after the back click.
		screen.pause().stop();
		JobTestSupport.await(() -> JobTestSupport.events().got(ReloadChangeTabEvent.class), 5000);
		assertEquals("0", ElectricalDaoImpl.getInstance().findElectricalByUuId("app-door-0002", ALICE).getAirStatusCode());
	}

	/** Leaving the hub's Wi-Fi rebuilds the Wi-Fi lock's menu without the linkage and edit entries. */
	@Test
	public void wifiChangeRebuildsTheMenu() throws Exception {
		ChooseZwareControlActivity a = open("Front door lock");
		// Before the Wi-Fi change the edit entry exists and opens EditEqumentNameActivity.
		JobTestSupport.menu(a, R.drawable.icon_edit_);
		assertEquals(EditEqumentNameActivity.class.getName(), JobTestSupport.nextStarted(3000).getComponent().getClassName());

		// After switching SSID, WifiStateChangeEvent is posted and the test sleeps 2.5 seconds
		// before reopening the menu.
		JobTestSupport.wifi("OtherWiFi", 9);
		EventBus.getDefault().post(new WifiStateChangeEvent());
		Thread.sleep(2500);
		JobTestSupport.await(() -> true, 0);

		a.findViewById(R.id.textview_fragment_right_name).performClick();
		GridView grid = (GridView) shadowOf(a.getApplication()).getLatestPopupWindow().getContentView();
		// Only one entry remains, the lock user list.
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals(R.drawable.icon_lockuser, ((ActionItem) grid.getAdapter().getItem(0)).drawableId);
	}
}
