package com.torretix.main.ui;

import static com.torretix.main.JobTestSupport.ALICE;
import static com.torretix.main.JobTestSupport.ALICE_PWD;
import static com.torretix.main.JobTestSupport.SSID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torretix.main.JobTestSupport;
import com.torretix.main.constant.IRemoteConstant;
import com.torretix.tecus.main.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.CloudStandIn;
import standin.HubStandIn;

/** The shared device screen as a room's switch opens it: its one control over the LAN and the cloud. */
@RunWith(RobolectricTestRunner.class)
public class DeviceScreenTest {
	private CloudStandIn cloud;
	private HubStandIn hub;

	@Before
	public void setUp() throws Exception {
		cloud = JobTestSupport.cloud();
		hub = JobTestSupport.hub();
		JobTestSupport.wifi(SSID, 7);
	}

	@After
	public void tearDown() {
		JobTestSupport.leaveBus();
	}

	/** Home tab → the room → the switch: the screen the room's item click starts. */
	private DeviceScreenActivity openSwitch() throws Exception {
		Intent next = JobTestSupport.openFromHome(ALICE, ALICE_PWD, "Hallway", "Hall light");
		assertEquals(ChooseSwitchControl1Activity.class.getName(), next.getComponent().getClassName());
		return JobTestSupport.show(ChooseSwitchControl1Activity.class, next).get();
	}

	@Test
	public void switchOnOverTheHubsWifi() throws Exception {
		DeviceScreenActivity screen = openSwitch();
		assertEquals("Hall light", ((TextView) screen.findViewById(R.id.textview_fragment_top_name)).getText().toString());
		CheckBox onoff = (CheckBox) screen.findViewById(R.id.onoff_checkbox);
		// Counted before the click so that exactly one new frame can be asserted.
		int before = hub.received().size();
		onoff.performClick();
		JobTestSupport.await(() -> screen.getString(R.string.t_opt_success).equals(JobTestSupport.toast()), 10000);
		short[] frame = hub.received().get(hub.received().size() - 1);
		assertEquals(before + 1, hub.received().size());
		// The LAN frame's leading bytes; the cloud test expects the same values written in
		// decimal.
		assertTrue(JobTestSupport.contains(frame, 0x00, 0x46, 0x00, 0x07, 0x60, 0x0d, 0x00, 0x01, 0x25, 0x01, 0xff));
		assertTrue(onoff.isChecked());
		assertTrue(cloud.forwarded().isEmpty());
	}

	@Test
	public void switchOnThroughTheCloudAwayFromTheHubsWifi() throws Exception {
		DeviceScreenActivity screen = openSwitch();
		// Switched after the screen opened, so the channel is chosen when the box is clicked.
		JobTestSupport.wifi("OfficeWiFi", 7);
		int before = hub.received().size();
		((CheckBox) screen.findViewById(R.id.onoff_checkbox)).performClick();
		JobTestSupport.await(() -> screen.getString(R.string.v_ctrlfromnetok).equals(JobTestSupport.toast()), 10000);
		assertEquals(1, cloud.forwarded().size());
		assertTrue(cloud.forwarded().get(0), cloud.forwarded().get(0).startsWith("[0,70,0,7,96,13,0,1,37,1,255,"));
		// The hub's count is unchanged, so nothing went over the LAN.
		assertEquals(before, hub.received().size());
	}

	@Test
	public void failedHubReplyRevertsTheSwitch() throws Exception {
		DeviceScreenActivity screen = openSwitch();
		// The hub now answers with 10022; the screen shows that code's message and unchecks the
		// box.
		hub.setResultCode(10022);
		CheckBox onoff = (CheckBox) screen.findViewById(R.id.onoff_checkbox);
		onoff.performClick();
		JobTestSupport.await(() -> IRemoteConstant.getErrorCodeMsg("10022").equals(JobTestSupport.toast()), 10000);
		assertFalse(onoff.isChecked());
	}
}
