package com.torretix.main.ui;

import static com.torretix.main.JobTestSupport.ALICE;
import static com.torretix.main.JobTestSupport.ALICE_PWD;
import static com.torretix.main.JobTestSupport.HUB_UUID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torretix.main.JobTestSupport;
import com.torretix.main.bus.AddSceneEvent;
import com.torretix.main.bus.EventBus;
import com.torretix.main.bus.InitRepeaterServiceEvent;
import com.torretix.main.bus.SelectAssoEqumentEvent;
import com.torretix.main.dao.AppliancestatusDaoImpl;
import com.torretix.main.domain.SceneItemEntity;
import com.torretix.tecus.main.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.CloudStandIn;

/** I: the air-quality screen (ChooseAirDeteControlActivity), opened from the Home tab. */
@RunWith(RobolectricTestRunner.class)
public class AirDetectorJobsTest {
	/**
	 * The Home tab is searched for this display name; showsTheReadings also expects it as the
	 * screen's title.
	 */
	private static final String DETECTOR = "Air detector";
	/**
	 * Statuses string for the detector: showsTheReadings stores it on the server and liveUpdates
	 * pushes it, and both expect the same displayed values from it.
	 */
	private static final String READINGS = "[0,1,0.5,1,0.2,2,35,0,0,0,0,2,60,23.5,45]";
	private CloudStandIn cloud;
	/**
	 * Kept after open so sceneModeBuildsTheDetectorItem can pause, stop and destroy the first
	 * screen before opening a second one.
	 */
	private ActivityController<ChooseAirDeteControlActivity> screen;

	@Before
	public void setUp() throws Exception {
		cloud = JobTestSupport.cloud();
		JobTestSupport.hub();
		JobTestSupport.wifi(JobTestSupport.SSID, 9);
		JobTestSupport.events();
	}

	@After
	public void tearDown() {
		JobTestSupport.leaveBus();
	}

	/**
	 * Signs Alice in and walks from the Home tab to the detector, then builds whatever screen that
	 * tap would start.
	 */
	private ChooseAirDeteControlActivity open() throws Exception {
		return open(JobTestSupport.openFromHome(ALICE, ALICE_PWD, DETECTOR));
	}

	private ChooseAirDeteControlActivity open(Intent intent) {
		// Fails early if the Home tab chose a different screen for the detector, rather than
		// building the wrong activity.
		assertEquals(ChooseAirDeteControlActivity.class.getName(), intent.getComponent().getClassName());
		screen = JobTestSupport.show(ChooseAirDeteControlActivity.class, intent);
		return screen.get();
	}

	private JsonObject status() {
		return cloud.user(ALICE).getAsJsonArray("appliancestatus").get(3).getAsJsonObject();
	}

	private static String text(ChooseAirDeteControlActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The readings (safety, PM2.5, TVOC, air, temperature, humidity) show with their grades. */
	@Test
	public void showsTheReadings() throws Exception {
		// Set before open so the screen loads these values.
		status().addProperty("statuses", READINGS);
		ChooseAirDeteControlActivity a = open();

		assertEquals(DETECTOR, text(a, R.id.textview_fragment_top_name));
		assertEquals(a.getString(R.string.v_vsafety), text(a, R.id.tv_vsafety));
		assertEquals(a.getString(R.string.v_vgood), text(a, R.id.tv_pm));
		// The image has no text to compare, so its drawable's resource id is checked instead.
		assertEquals(R.drawable.expression_good, shadowOf(((ImageView) a.findViewById(R.id.iv_vpm)).getDrawable()).getCreatedFromResId());
		assertEquals("35.0", text(a, R.id.tv_pm_val));
		assertEquals(a.getString(R.string.v_vsafety), text(a, R.id.tv_tvoc));
		assertEquals("60.0", text(a, R.id.tv_air_val));
		assertEquals("23.5℃", text(a, R.id.tv_temp_val));
		assertEquals("45.0%", text(a, R.id.tv_humidity));
	}

	/** An alarm is lifted on the server (X2_URL_UNALARMNOTIFICATION); low battery only locally. */
	@Test
	public void warningsAreLifted() throws Exception {
		// A warning status of 255 on the server makes the alarm banner show on load.
		status().addProperty("warningstatus", 255);
		ChooseAirDeteControlActivity a = open();
		assertEquals(a.getString(R.string.v_Alarm), text(a, R.id.textView_warning));
		assertEquals(View.VISIBLE, a.findViewById(R.id.relativeLayout_warningmsg).getVisibility());

		a.findViewById(R.id.btn_warning_icon).performClick();
		// Lifting runs off the main thread, so the test polls up to 10 s for the success toast
		// before checking both the server and the local DAO row.
		JobTestSupport.await(() -> JobTestSupport.toast().equals(a.getString(R.string.v_liftedsuccess)), 10000);
		assertEquals(0, status().get("warningstatus").getAsInt());
		// Looked up by account, hub UUID, device type "22" and node 5, the same keys the battery
		// push below carries.
		assertEquals(0, AppliancestatusDaoImpl.getInstance().findAppStatusById(ALICE, HUB_UUID, "22", 5).getWarningstatus());

		JobTestSupport.push("{\"type\":\"battery\",\"deviceid\":\"" + HUB_UUID + "\",\"devicetype\":\"22\",\"nuid\":5,\"battery\":20,\"status\":0,\"pushtime\":"
				+ System.currentTimeMillis() + "}");
		JobTestSupport.await(() -> a.getString(R.string.v_lowbatty).equals(text(a, R.id.textView_warning)), 10000);
		// Set back to 255 so that any request the next click sent would show as a change to 0.
		status().addProperty("warningstatus", 255);
		a.findViewById(R.id.btn_warning_icon).performClick();
		// Lifting a low-battery warning hides the banner at once, on the main thread.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.relativeLayout_warningmsg).getVisibility());
		// Gives any stray server call time to land before asserting that the value is still 255.
		Thread.sleep(300);
		assertEquals(255, status().get("warningstatus").getAsInt());
	}

	/** The menu holds only "modify", which opens the edit screen. */
	@Test
	public void menuOnlyRenames() throws Exception {
		ChooseAirDeteControlActivity a = open();

		JobTestSupport.menu(a, R.drawable.icon_edit_);
		Intent edit = JobTestSupport.nextStarted(3000);
		assertEquals(EditEqumentNameActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals("app-air-0004", edit.getStringExtra("equmentUUID"));
		// The popup's grid adapter holds a single item, so the menu offers nothing besides modify.
		assertEquals(1, ((GridView) shadowOf(a.getApplication()).getLatestPopupWindow().getContentView()).getAdapter().getCount());
	}

	/** Off the hub's Wi-Fi the menu is refused. */
	@Test
	public void menuNeedsTheHubsWifi() throws Exception {
		JobTestSupport.wifi("OtherWiFi", 9);
		ChooseAirDeteControlActivity a = open();

		// The title bar's right text is the menu button; off the hub's Wi-Fi it only shows the
		// refusal toast.
		a.findViewById(R.id.textview_fragment_right_name).performClick();

		assertEquals(a.getString(R.string.settingNotWifi), JobTestSupport.toast());
	}

	/** In scene mode the done button builds the detector's item: the time-range screen for a linkage, else AddSceneEvent. */
	@Test
	public void sceneModeBuildsTheDetectorItem() throws Exception {
		Intent device = JobTestSupport.openFromHome(ALICE, ALICE_PWD, DETECTOR);
		// Any linkage value other than "scene" takes the time-range path, as "link_1" does here.
		ChooseAirDeteControlActivity a = open(new Intent(device).putExtra("sceneFlag", "1").putExtra("linkage", "link_1"));
		a.findViewById(R.id.textview_fragment_right_name).performClick();

		Intent range = JobTestSupport.nextStarted(3000);
		assertEquals(SelectTimeRangeLinkageActivity.class.getName(), range.getComponent().getClassName());
		assertEquals("link_1", range.getStringExtra("linkage"));
		SceneItemEntity item = (SceneItemEntity) range.getSerializableExtra("seriSceneItemEntity");
		assertEquals("app-air-0004", item.getElectricaluuId());
		// Only the command's leading values are fixed and checked.
		assertTrue(item.getZwavecommand().startsWith("[0,70,0,5,91,3,0,1,"));
		screen.pause().stop().destroy();

		ChooseAirDeteControlActivity b = open(new Intent(device).putExtra("sceneFlag", "1").putExtra("linkage", "scene"));
		b.findViewById(R.id.textview_fragment_right_name).performClick();
		// The event is looked up under the tag "tag_add_zwaretiming"; the screen finishes after
		// posting it.
		JobTestSupport.await(() -> !JobTestSupport.events().on("tag_add_zwaretiming", AddSceneEvent.class).isEmpty(), 5000);
		assertTrue(b.isFinishing());
	}

	/** A status push redraws the readings, the hub going offline shows the fault and re-inits, a linkage pick closes. */
	@Test
	public void liveUpdates() throws Exception {
		ChooseAirDeteControlActivity a = open();

		JobTestSupport.push("{\"type\":\"devicestatus\",\"majortype\":\"zWave\",\"deviceid\":\"" + HUB_UUID + "\",\"devicetype\":\"22\",\"nuid\":5,\"status\":0,"
				+ "\"warningstatus\":0,\"statuses\":\"" + READINGS + "\",\"pushtime\":" + System.currentTimeMillis() + "}");
		JobTestSupport.await(() -> "23.5℃".equals(text(a, R.id.tv_temp_val)), 10000);

		cloud.user(ALICE).getAsJsonArray("iremotesip").get(0).getAsJsonObject().addProperty("status", 0);
		JobTestSupport.push("{\"type\":\"warning\",\"message\":\"remoteoffline\",\"deviceid\":\"" + HUB_UUID + "\",\"devicetype\":\"\",\"nuid\":0,\"pushtime\":"
				+ System.currentTimeMillis() + "}");
		// The fault icon and the request to re-init the repeater service must both appear within
		// the one wait.
		JobTestSupport.await(() -> a.findViewById(R.id.relativeLayout_warnicon).getVisibility() == View.VISIBLE
				&& JobTestSupport.events().got(InitRepeaterServiceEvent.class), 10000);

		// Checked without waiting, so the screen has to finish during the post itself.
		EventBus.getDefault().post(new SelectAssoEqumentEvent());
		assertTrue(a.isFinishing());
	}
}
