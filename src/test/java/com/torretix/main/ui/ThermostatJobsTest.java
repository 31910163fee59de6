/*
 * Tests the thermostat control screen for "Living room thermostat", opened from the Home tab,
 * mostly as ALICE. Commands are observed in two places: frames the hub receives on the LAN, or
 * command strings the cloud forwards when the phone is on "OtherWiFi". Tests edit the server's
 * JSON through status, cloudHubIp and the appliance lists, either before open so the sign-in sync
 * loads the change, or after open so only later server replies see it. Both awaitFrame and
 * awaitForwarded poll for up to 10 s. open keeps the controller in screen so a test can destroy
 * one screen before opening another.
 */
package com.torretix.main.ui;

import static com.torretix.main.JobTestSupport.ALICE;
import static com.torretix.main.JobTestSupport.ALICE_PWD;
import static com.torretix.main.JobTestSupport.HUB_UUID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torretix.main.JobTestSupport;
import com.torretix.main.bus.AddSceneEvent;
import com.torretix.main.bus.EqumentChangeEvent;
import com.torretix.main.bus.EventBus;
import com.torretix.main.bus.InitRepeaterServiceEvent;
import com.torretix.main.bus.LocalSyncTimingDoneEvent;
import com.torretix.main.bus.ReloadChangeTabEvent;
import com.torretix.main.bus.SelectAssoEqumentEvent;
import com.torretix.main.dao.ElectricalDaoImpl;
import com.torretix.main.dao.RepearterDaoImpl;
import com.torretix.main.domain.SceneItemEntity;
import com.torretix.tecus.main.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import standin.CloudStandIn;
import standin.HubStandIn;

/** H: the thermostat screen (ChooseThermostatControlActivity), opened from the Home tab. */
@RunWith(RobolectricTestRunner.class)
public class ThermostatJobsTest {
	/**
	 * Passed to openFromHome to pick the device, and expected as the title of the linkage screen.
	 */
	private static final String THERMOSTAT = "Living room thermostat";
	private CloudStandIn cloud;
	private HubStandIn hub;
	/**
	 * Set by every open call; sceneModeBuildsTheThermostatItem and liveUpdatesAndBack pause, stop
	 * and destroy it before opening a second screen.
	 */
	private ActivityController<ChooseThermostatControlActivity> screen;

	@Before
	public void setUp() throws Exception {
		cloud = JobTestSupport.cloud();
		hub = JobTestSupport.hub();
		JobTestSupport.wifi(JobTestSupport.SSID, 9);
		// Called in setUp, before any sign-in or screen opens; tests later query events() for
		// events such as InitRepeaterServiceEvent and EqumentChangeEvent.
		JobTestSupport.events();
	}

	@After
	public void tearDown() {
		JobTestSupport.leaveBus();
	}

	private ChooseThermostatControlActivity open() throws Exception {
		return open(JobTestSupport.openFromHome(ALICE, ALICE_PWD, THERMOSTAT));
	}

	private ChooseThermostatControlActivity open(Intent intent) {
		// Fails early if openFromHome resolved the device to any screen other than the thermostat
		// one.
		assertEquals(ChooseThermostatControlActivity.class.getName(), intent.getComponent().getClassName());
		screen = JobTestSupport.show(ChooseThermostatControlActivity.class, intent);
		return screen.get();
	}

	private JsonObject status() {
		// Index 2 of appliancestatus is the thermostat's entry in these tests; edits to it made
		// before open decide the state the screen shows.
		return cloud.user(ALICE).getAsJsonArray("appliancestatus").get(2).getAsJsonObject();
	}

	private JsonObject cloudHubIp() {
		// The first hub entry on the server; tests set its status, iversion, temperature and
		// remotepwd.
		return cloud.user(ALICE).getAsJsonArray("iremotesip").get(0).getAsJsonObject();
	}

	private boolean inCloud() {
		// Reports whether the first remote's appliancelist on the server still contains
		// "app-therm-0003"; the delete tests use it to see whether the upload took effect.
		for (JsonElement e : cloud.user(ALICE).getAsJsonArray("remote").get(0).getAsJsonObject().getAsJsonArray("appliancelist")) {
			if (e.getAsJsonObject().get("applianceid").getAsString().equals("app-therm-0003")) {
				return true;
			}
		}
		return false;
	}

	/** Waits for a frame to the hub, received after the first skip ones, holding this command. */
	private void awaitFrame(int skip, int... command) throws Exception {
		// A frame counts only if its first two values are 0x1E and 0x07 and it contains the
		// command sequence. Frames before index skip are ignored, so frames sent while opening
		// cannot satisfy the wait. For example, with skip 5 only the sixth frame onward is
		// examined.
		JobTestSupport.await(() -> {
			List<short[]> got = hub.received();
			for (int i = skip; i < got.size(); i++) {
				if (got.get(i)[0] == 0x1E && got.get(i)[1] == 0x07 && JobTestSupport.contains(got.get(i), command)) {
					return true;
				}
			}
			return false;
		}, 10000);
	}

	private void awaitForwarded(String command) throws Exception {
		JobTestSupport.await(() -> {
			// Plain substring match. Each expected string ends with a comma, so "...,25," cannot
			// match a forwarded "...,250".
			for (String c : cloud.forwarded()) {
				if (c.contains(command)) {
					return true;
				}
			}
			return false;
		}, 10000);
	}

	private static CheckBox power(ChooseThermostatControlActivity a) {
		return (CheckBox) a.findViewById(R.id.onoff_checkbox);
	}

	/** The stored state and the room temperature show, and a temperature push redraws both. */
	@Test
	public void showsTheStateAndFollowsTemperaturePushes() throws Exception {
		// The third value, 22, becomes seek progress 22 - 16 = 6. The push below carries 24, so
		// the wait expects progress 8.
		status().addProperty("statuses", "[1,3,22,72]");
		ChooseThermostatControlActivity a = open();
		SeekBar seek = (SeekBar) a.findViewById(R.id.seek_temperature);
		assertTrue(power(a).isChecked());
		assertEquals(22 - 16, seek.getProgress());

		JobTestSupport.push("{\"type\":\"temperature\",\"deviceid\":\"" + HUB_UUID + "\",\"devicetype\":\"14\",\"nuid\":4,\"celsius\":23,\"fahrenheit\":73,"
				+ "\"status\":1,\"statuses\":\"[2,1,24,75]\",\"pushtime\":" + System.currentTimeMillis() + "}");
		JobTestSupport.await(() -> seek.getProgress() == 24 - 16, 10000);
		// The label is the room-temperature text followed by the pushed celsius value, 23.
		assertEquals(a.getString(R.string.v_roomtemperature) + "23",
				((TextView) a.findViewById(R.id.class_template_txt)).getText().toString());
	}

	/** Over the LAN, off is one 30001 frame; on is the queue of three 50019 frames (power, mode, temperature). */
	@Test
	public void powerOffAndOnGoToTheHub() throws Exception {
		ChooseThermostatControlActivity a = open();
		// Counted after open, so only frames caused by the click are searched.
		int before = hub.received().size();

		power(a).performClick();
		awaitFrame(before, 0x40, 0x01, 0x00);
		JobTestSupport.await(() -> JobTestSupport.toast().equals(a.getString(R.string.t_opt_success)), 10000);

		before = hub.received().size();
		power(a).performClick();
		// The three power-on frames are all searched from the same index, so the order between
		// them is not checked. The 25 in the last frame becomes 26 after one step up in
		// temperatureStepIsSent.
		awaitFrame(before, 0x40, 0x01, 0x05);
		awaitFrame(before, 0x40, 0x01, 0x02);
		awaitFrame(before, 0x43, 0x01, 0x02, 0x01, 25);
		assertTrue(power(a).isChecked());
		// The whole exchange stayed on the LAN; nothing went through the cloud.
		assertTrue(cloud.forwarded().isEmpty());
	}

	/** Off the hub's Wi-Fi the power-on queue goes through URL_FORWARD_CONTROLCODE. */
	@Test
	public void powerOnGoesThroughTheCloud() throws Exception {
		// Status 0 before open makes the switch start unchecked, so the click below turns it on.
		status().addProperty("status", 0);
		JobTestSupport.wifi("OtherWiFi", 9);
		ChooseThermostatControlActivity a = open();
		assertFalse(power(a).isChecked());

		power(a).performClick();
		// These are the LAN command bytes written in decimal: 64,1,5 is 0x40,0x01,0x05, and 67 is
		// 0x43.
		awaitForwarded("70,0,3,64,1,5,");
		awaitForwarded("70,0,3,64,1,2,");
		awaitForwarded("70,0,5,67,1,2,1,25,");
		JobTestSupport.await(() -> JobTestSupport.toast().equals(a.getString(R.string.t_opt_success)), 10000);
		assertTrue(power(a).isChecked());
	}

	/** A hub that refuses the power-off reverts the switch. */
	@Test
	public void failedHubReplyRevertsTheSwitch() throws Exception {
		ChooseThermostatControlActivity a = open();
		// Set after open so that only the power-off command is refused with 10022.
		hub.setResultCode(10022);

		power(a).performClick();
		// The switch flips at once on click; the wait below proves the failed reply flips it back.
		assertFalse(power(a).isChecked());
		JobTestSupport.await(() -> power(a).isChecked(), 10000);
	}

	/** With the hub offline (push) the power-off is refused and the switch reverted. */
	@Test
	public void offlineHubRefusesThePowerOff() throws Exception {
		ChooseThermostatControlActivity a = open();
		// The server entry is changed as well, so later syncs agree with the offline push.
		cloudHubIp().addProperty("status", 0);
		JobTestSupport.push("{\"type\":\"warning\",\"message\":\"remoteoffline\",\"deviceid\":\"" + HUB_UUID + "\",\"devicetype\":\"\",\"nuid\":0,\"pushtime\":"
				+ System.currentTimeMillis() + "}");
		// Waits for both the local DAO to mark the hub offline and the hub service re-init, so the
		// click below meets the offline state.
		JobTestSupport.await(() -> RepearterDaoImpl.getInstance().findRepeaterByUUid(HUB_UUID, ALICE).getStatus() == 0, 10000);
		JobTestSupport.await(() -> JobTestSupport.events().got(InitRepeaterServiceEvent.class), 5000);
		int before = hub.received().size();

		power(a).performClick();
		JobTestSupport.await(() -> true, 0);

		assertEquals(a.getString(R.string.v_gatewayoffline), JobTestSupport.toast());
		assertTrue(power(a).isChecked());
		// Gives any frame 500 ms to arrive, then requires that none did.
		Thread.sleep(500);
		assertEquals(before, hub.received().size());
	}

	/** A temperature step is sent, here through the cloud (phone off the hub's Wi-Fi). */
	@Test
	public void temperatureStepIsSent() throws Exception {
		JobTestSupport.wifi("OtherWiFi", 9);
		ChooseThermostatControlActivity a = open();

		a.findViewById(R.id.icon_temperature_high).performClick();
		awaitForwarded("70,0,5,67,1,2,1,26,");
		// One step up from 25 gives 26, which is progress 26 - 16 = 10.
		assertEquals(26 - 16, ((SeekBar) a.findViewById(R.id.seek_temperature)).getProgress());
	}

	/** A mode segment sends the mode to the hub; the right segment only shows a message. */
	@Test
	public void modeIsSentToTheHub() throws Exception {
		ChooseThermostatControlActivity a = open();
		int before = hub.received().size();

		a.findViewById(R.id.relativeLayout_top1).performClick();
		awaitFrame(before, 0x40, 0x01, 0x01);
		JobTestSupport.await(() -> JobTestSupport.toast().equals(a.getString(R.string.t_opt_success)), 10000);

		int after = hub.received().size();
		a.findViewById(R.id.relativeLayout_right).performClick();
		assertEquals(a.getString(R.string.v_http_iremote_error_code_msg_10021), JobTestSupport.toast());
		// After a 300 ms pause the frame count is still the one taken before the tap, so this
		// segment sent nothing.
		Thread.sleep(300);
		assertEquals(after, hub.received().size());
	}

	/** The fan segment cycles the speed 0 → 1 → 5 and sends each. */
	@Test
	public void fanSpeedCycles() throws Exception {
		ChooseThermostatControlActivity a = open();
		int before = hub.received().size();

		a.findViewById(R.id.relativeLayout_bottom2).performClick();
		// Waiting for the success toast lets the first speed command finish before the second tap.
		// Both frames are then searched from the same starting index.
		awaitFrame(before, 0x44, 0x01, 0x01);
		JobTestSupport.await(() -> JobTestSupport.toast().equals(a.getString(R.string.t_opt_success)), 10000);
		a.findViewById(R.id.relativeLayout_bottom2).performClick();
		awaitFrame(before, 0x44, 0x01, 0x05);
	}

	/** On open the template is asked of the hub (400004), also of a new hub (iversion 25) with no temperature yet. */
	@Test
	public void templateIsAskedOfTheHubOnOpen() throws Exception {
		// Set before open so the sign-in sync loads a hub with iversion 25 and an empty
		// temperature.
		cloudHubIp().addProperty("iversion", 25);
		cloudHubIp().addProperty("temperature", "");
		int before = hub.received().size();
		open();

		// 0x31 is 49, the same bytes the cloud receives as "49,4,1,0," in
		// templateIsAskedThroughTheCloudOnTap.
		awaitFrame(before, 0x31, 0x04, 0x01, 0x00);
	}

	/** Tapping the room temperature asks the template through the cloud. */
	@Test
	public void templateIsAskedThroughTheCloudOnTap() throws Exception {
		JobTestSupport.wifi("OtherWiFi", 9);
		ChooseThermostatControlActivity a = open();

		a.findViewById(R.id.class_template_txt).performClick();
		awaitForwarded("70,0,4,49,4,1,0,");
	}

	/** The cloud refuses (30312, hub offline there): the password popup resends and the password is kept. */
	@Test
	public void remotePasswordIsAskedAfterACloudRefusal() throws Exception {
		JobTestSupport.wifi("OtherWiFi", 9);
		ChooseThermostatControlActivity a = open();
		// Changed after open, so opening succeeds and only the tap below is refused by the server.
		cloudHubIp().addProperty("status", 0);
		cloudHubIp().addProperty("remotepwd", "8888");

		a.findViewById(R.id.icon_temperature_high).performClick();
		JobTestSupport.await(() -> a.isShowing(), 10000);
		// The refused command was not forwarded; it is resent only after the password is entered.
		assertTrue(cloud.forwarded().isEmpty());
		// Putting the hub back online on the server lets the resend after the popup be accepted.
		cloudHubIp().addProperty("status", 1);
		android.view.View popup = shadowOf(a.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) popup.findViewById(R.id.text_remotepwd_name)).setText("8888");
		popup.findViewById(R.id.remotepwd_btn_ok).performClick();

		awaitForwarded("70,0,5,67,1,2,1,26,");
		// After the resend, the local DAO keeps the typed password 8888.
		JobTestSupport.await(() -> "8888".equals(RepearterDaoImpl.getInstance().findRepeaterByUUid(HUB_UUID, ALICE).getRemotePwd()), 10000);
		assertFalse(a.isShowing());
	}

	/** The menu opens the thermostat's timings. */
	@Test
	public void timingsScreenOpens() throws Exception {
		ChooseThermostatControlActivity a = open();

		// menu picks the menu entry by its drawable id.
		JobTestSupport.menu(a, R.drawable.bg_timing_);
		Intent timings = JobTestSupport.nextStarted(3000);
		assertEquals(TimingListActivity.class.getName(), timings.getComponent().getClassName());
		assertEquals("app-therm-0003", timings.getStringExtra("electricaluuId"));
	}

	/** The menu opens the linkage and edit screens with their extras. */
	@Test
	public void linkageAndEditScreensOpen() throws Exception {
		ChooseThermostatControlActivity a = open();

		JobTestSupport.menu(a, R.drawable.icon_linkage);
		Intent linkage = JobTestSupport.nextStarted(3000);
		assertEquals(AddOrEditLinkage1Activity.class.getName(), linkage.getComponent().getClassName());
		assertEquals("app-therm-0003", linkage.getStringExtra("electricaluuId"));
		assertEquals(HUB_UUID, linkage.getStringExtra("repeateruuId"));
		// The extra is the string "4", the same nuid the temperature push uses.
		assertEquals("4", linkage.getStringExtra("nuid"));
		ActivityController<AddOrEditLinkage1Activity> c = Robolectric.buildActivity(AddOrEditLinkage1Activity.class, linkage).setup();
		assertEquals(THERMOSTAT, ((TextView) c.get().findViewById(R.id.textview_fragment_top_name)).getText().toString());
		// Tears down the linkage screen before the menu is used again on the thermostat screen.
		c.pause().stop().destroy();

		JobTestSupport.menu(a, R.drawable.icon_edit_);
		Intent edit = JobTestSupport.nextStarted(3000);
		assertEquals(EditEqumentNameActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals("app-therm-0003", edit.getStringExtra("equmentUUID"));
	}

	/** A user who does not own the hub gets no menu. */
	@Test
	public void nonOwnerIsRefused() throws Exception {
		// Status 1 on the first share gives the second account access to the device without owning
		// the hub.
		cloud.shares().get(0).getAsJsonObject().addProperty("status", 1);
		ChooseThermostatControlActivity a = open(JobTestSupport.openFromHome("13800000002", "654321", THERMOSTAT));

		a.findViewById(R.id.textview_fragment_right_name).performClick();

		assertEquals(a.getString(R.string.settingNotOwner), JobTestSupport.toast());
	}

	private void delete(ChooseThermostatControlActivity a) throws Exception {
		JobTestSupport.menu(a, R.drawable.icon_delete2);
		// In the delete dialog the positive button confirms.
		JobTestSupport.answerDialog(AlertDialog.BUTTON_POSITIVE);
	}

	/** Deleting a thermostat without timings uploads the change and closes. */
	@Test
	public void deleteUploadsAndCloses() throws Exception {
		ChooseThermostatControlActivity a = open();

		delete(a);
		JobTestSupport.await(() -> a.isFinishing() && JobTestSupport.events().got(EqumentChangeEvent.class), 15000);

		assertFalse(inCloud());
		assertTrue(ElectricalDaoImpl.getInstance().findElectricalByUuId("app-therm-0003", ALICE).isEmpty());
	}

	/** With timings, the timings are synced first, then the delete is uploaded. */
	@Test
	public void deleteWithTimingsSyncsThemFirst() throws Exception {
		// The timer is added to appliance index 2 on the server before open, so the thermostat has
		// a timing at the moment it is deleted.
		JsonObject timer = new JsonObject();
		timer.addProperty("description", "Warm up");
		timer.addProperty("weekday", 127);
		timer.addProperty("time", 420);
		timer.addProperty("valid", 1);
		timer.add("infraredcode", new JsonArray());
		timer.add("zwavecommand", new JsonArray());
		cloud.user(ALICE).getAsJsonArray("remote").get(0).getAsJsonObject().getAsJsonArray("appliancelist").get(2).getAsJsonObject()
				.getAsJsonArray("timer").add(timer);
		ChooseThermostatControlActivity a = open();

		delete(a);
		JobTestSupport.await(() -> a.isFinishing(), 15000);

		// The timings are synced first: a LocalSyncTimingDoneEvent was posted on the tag
		// "delete_air_timing".
		assertFalse(JobTestSupport.events().on("delete_air_timing", LocalSyncTimingDoneEvent.class).isEmpty());
		assertFalse(inCloud());
	}

	/** A stale upload (10220) asks which side wins; keeping the local change uploads it. */
	@Test
	public void staleDeleteAsksAndKeepsTheLocalChange() throws Exception {
		ChooseThermostatControlActivity a = open();
		// Set after open; a lastchange far in the future makes the delete upload stale, which
		// raises the v_sync_diff dialog.
		cloud.user(ALICE).addProperty("lastchange", "2099-01-01 00:00:00");

		delete(a);
		JobTestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& a.getString(R.string.v_sync_diff).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()), 15000);
		// While the dialog is open the server still lists the thermostat; the negative button
		// keeps the local delete and uploads it.
		assertTrue(inCloud());
		JobTestSupport.answerDialog(AlertDialog.BUTTON_NEGATIVE);
		JobTestSupport.await(() -> a.isFinishing(), 15000);

		assertFalse(inCloud());
	}

	/** A failed upload (session gone) puts the thermostat back. */
	@Test
	public void failedDeleteSyncRestoresTheDevice() throws Exception {
		ChooseThermostatControlActivity a = open();
		// After reset the server no longer knows the session, so the delete upload fails.
		cloud.reset();

		delete(a);
		// Waits for a toast and for the thermostat to be back in the local DAO; the screen stays
		// open.
		JobTestSupport.await(() -> !JobTestSupport.toast().isEmpty() && !ElectricalDaoImpl.getInstance().findElectricalByUuId("app-therm-0003", ALICE).isEmpty(), 15000);

		assertEquals(THERMOSTAT, ElectricalDaoImpl.getInstance().findElectricalByUuId("app-therm-0003", ALICE).getElectricalName());
		assertFalse(a.isFinishing());
	}

	/** In scene mode the done button stores power, mode and temperature joined by "|"; without a linkage it posts AddSceneEvent. */
	@Test
	public void sceneModeBuildsTheThermostatItem() throws Exception {
		Intent device = JobTestSupport.openFromHome(ALICE, ALICE_PWD, THERMOSTAT);
		// With linkage "link_1" the done button opens SelectTimeRangeLinkageActivity and passes
		// the built item.
		ChooseThermostatControlActivity a = open(new Intent(device).putExtra("sceneFlag", "1").putExtra("linkage", "link_1"));
		a.findViewById(R.id.textview_fragment_right_name).performClick();

		Intent range = JobTestSupport.nextStarted(3000);
		assertEquals(SelectTimeRangeLinkageActivity.class.getName(), range.getComponent().getClassName());
		SceneItemEntity item = (SceneItemEntity) range.getSerializableExtra("seriSceneItemEntity");
		// String.split takes a regex, so the pipe is escaped; three parts are expected: power,
		// mode and temperature.
		String[] parts = item.getZwavecommand().split("\\|");
		assertEquals(3, parts.length);
		// Each part begins with "[0," followed by the same command numbers that the cloud receives
		// in the power-on test.
		assertTrue(parts[0].startsWith("[0,70,0,3,64,1,5,"));
		assertTrue(parts[1].startsWith("[0,70,0,3,64,1,2,"));
		assertTrue(parts[2].startsWith("[0,70,0,5,67,1,2,1,25,"));
		// The first screen is destroyed before a second one is opened from the same device intent.
		screen.pause().stop().destroy();

		// With linkage "scene" the done button posts AddSceneEvent on "tag_add_zwaretiming" and
		// forwards nothing.
		ChooseThermostatControlActivity b = open(new Intent(device).putExtra("sceneFlag", "1").putExtra("linkage", "scene"));
		b.findViewById(R.id.textview_fragment_right_name).performClick();
		JobTestSupport.await(() -> !JobTestSupport.events().on("tag_add_zwaretiming", AddSceneEvent.class).isEmpty(), 5000);
		assertTrue(cloud.forwarded().isEmpty());
	}

	/** The hub coming back re-inits the hub service; a linkage pick elsewhere closes the screen; Back reloads Home. */
	@Test
	public void liveUpdatesAndBack() throws Exception {
		ChooseThermostatControlActivity a = open();

		JobTestSupport.push("{\"type\":\"warning\",\"message\":\"remoteonline\",\"deviceid\":\"" + HUB_UUID + "\",\"devicetype\":\"\",\"nuid\":0,\"pushtime\":"
				+ System.currentTimeMillis() + "}");
		JobTestSupport.await(() -> JobTestSupport.events().got(InitRepeaterServiceEvent.class), 10000);

		a.findViewById(R.id.image_fragment_top_back).performClick();
		JobTestSupport.await(() -> JobTestSupport.events().got(ReloadChangeTabEvent.class), 5000);
		assertTrue(a.isFinishing());
		screen.pause().stop().destroy();

		// The screen is reopened with a's own intent; isFinishing is checked right after the post,
		// with no wait.
		ChooseThermostatControlActivity b = open(a.getIntent());
		EventBus.getDefault().post(new SelectAssoEqumentEvent());
		assertTrue(b.isFinishing());
	}
}
