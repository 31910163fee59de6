/*
 * Tests the room screen for the Hallway room, opened as ALICE through the Home tab. Each test
 * calls openRoom, which waits until the grid lists three devices, then taps, drags, renames or
 * pushes. Results are checked in four places: the server JSON held by cloud, the local DAO, the
 * intent started next and the last toast. setUp prepares cloud, hub and Wi-Fi before every test,
 * and tearDown leaves the bus after it. names reads the grid's adapter, serverRoom reads the
 * server's room, and dragOut drives a drag to the delete zone.
 */
package com.torretix.main.ui;

import static com.torretix.main.JobTestSupport.ALICE;
import static com.torretix.main.JobTestSupport.ALICE_PWD;
import static com.torretix.main.JobTestSupport.HUB_UUID;
import static com.torretix.main.JobTestSupport.SSID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torretix.main.JobTestSupport;
import com.torretix.main.constant.IRemoteConstant;
import com.torretix.main.dao.RoomEntityDaoImpl;
import com.torretix.main.pojo.ElectricalGroupVo;
import com.torretix.main.view.DragGridView;
import com.torretix.tecus.main.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.CloudStandIn;

/** The room screen, reached from the Home tab after the sign-in from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class RoomScreenJobsTest {
	/**
	 * Shared with the app for the whole test; tests edit its JSON before or during a test to
	 * change what the server reports or replies.
	 */
	private CloudStandIn cloud;
	private RoomItemViewActivity room;
	private DragGridView grid;

	@Before
	public void setUp() throws Exception {
		cloud = JobTestSupport.cloud();
		JobTestSupport.hub();
		// SSID is the Wi-Fi name that ThermostatJobsTest contrasts with "OtherWiFi", where
		// commands are forwarded through the cloud.
		JobTestSupport.wifi(SSID, 7);
	}

	@After
	public void tearDown() {
		JobTestSupport.leaveBus();
	}

	/** Signs in, then Home tab → the room Hallway. */
	private void openRoom() throws Exception {
		// openFromHome signs in and yields the intent for the named room; show builds
		// RoomItemViewActivity from that intent.
		room = JobTestSupport.show(RoomItemViewActivity.class, JobTestSupport.openFromHome(ALICE, ALICE_PWD, "Hallway")).get();
		grid = (DragGridView) room.findViewById(R.id.grid_home);
		// Tests that later expect two cells, such as removeADeviceUploadsTheRoom, rely on this
		// starting count of three.
		JobTestSupport.await(() -> names().size() == 3, 5000);
	}

	private List<String> names() {
		List<String> names = new ArrayList<String>();
		// The adapter null check runs on every pass, so before the grid is filled the list is
		// empty instead of throwing, and await can keep polling.
		for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
			names.add(((ElectricalGroupVo) grid.getAdapter().getItem(i)).getName());
		}
		return names;
	}

	/** The Hallway room on the server: its name and the applianceids it holds. */
	private List<String> serverRoom() {
		// The result puts the room's name at index 0 and then one applianceid per device, for
		// example ["Hallway", "app-lock-0001", "app-door-0002", ...]. Tests check contains and
		// get(0) against that layout.
		JsonObject r = cloud.user(ALICE).getAsJsonArray("rooms").get(0).getAsJsonObject();
		List<String> ids = new ArrayList<String>();
		ids.add(r.get("name").getAsString());
		for (JsonElement e : r.getAsJsonArray("appliancelist")) {
			ids.add(e.getAsJsonObject().get("applianceid").getAsString());
		}
		return ids;
	}

	/** Long-presses the cell of name and lets it go below the grid (the delete zone). */
	private void dragOut(String name) {
		int pos = names().indexOf(name);
		// getChildAt counts only visible children, so the adapter position is shifted by the first
		// visible position; without scrolling the shift is 0.
		View cell = grid.getChildAt(pos - grid.getFirstVisiblePosition());
		// Calls the long-click listener directly to start the drag, passing the position as both
		// position and id.
		grid.getOnItemLongClickListener().onItemLongClick(grid, cell, pos, pos);
		// An ACTION_UP at y 10000 falls far below every cell, so the drop lands under the grid;
		// down and event time are 0 and metaState is 0.
		MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10000, 0);
		grid.dispatchTouchEvent(up);
		up.recycle();
	}

	@Test
	public void viewTheRoomsDevices() throws Exception {
		openRoom();
		assertEquals("Hallway", ((EditText) room.findViewById(R.id.editText_folder)).getText().toString());
		assertTrue(names().containsAll(java.util.Arrays.asList("Front door lock", "Front door sensor", "Hall light")));
	}

	@Test
	public void tapOpensTheDevicesControlScreen() throws Exception {
		openRoom();
		grid.performItemClick(null, names().indexOf("Front door lock"), 0);
		Intent next = JobTestSupport.nextStarted(3000);
		// assertEquals on getFlags requires exactly these two flags, with no others set.
		assertEquals(ChooseZwareControlActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("app-lock-0001", next.getStringExtra("electricaluuId"));
		assertEquals(HUB_UUID, next.getStringExtra("repeateruuId"));
		assertTrue(next.hasExtra("controluuId"));
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
	}

	@Test
	public void offlineHubRefusesTheControlScreen() throws Exception {
		// Marking the hub's status 0 on the server before sign-in makes the sign-in sync load the
		// hub as offline.
		cloud.user(ALICE).getAsJsonArray("iremotesip").get(0).getAsJsonObject().addProperty("status", 0);
		openRoom();
		grid.performItemClick(null, names().indexOf("Hall light"), 0);
		// nextStarted gives null when nothing starts within 1000 ms.
		assertNull(JobTestSupport.nextStarted(1000));
		assertEquals(room.getString(R.string.t_repetearnotonline), JobTestSupport.toast());
	}

	@Test
	public void removeADeviceUploadsTheRoom() throws Exception {
		openRoom();
		dragOut("Front door sensor");
		// Waits for the server's room to lose the sensor first, then for the grid to drop to two
		// cells.
		JobTestSupport.await(() -> !serverRoom().contains("app-door-0002"), 10000);
		JobTestSupport.await(() -> names().size() == 2, 5000);
		assertEquals(2, RoomEntityDaoImpl.getInstance().findRoomItemEntityByRepeateruuId(HUB_UUID, ALICE).size());
	}

	@Test
	public void staleRemoveAsksAndUploadsTheLocalData() throws Exception {
		openRoom();
		// A lastchange far in the future makes the server's copy newer than the phone's, so the
		// upload after the drag raises the v_sync_diff dialog. Its negative button is pressed, and
		// the waits below show the local removal is uploaded.
		cloud.user(ALICE).addProperty("lastchange", "2099-01-01 00:00:00");
		dragOut("Front door sensor");
		JobTestSupport.awaitDialog(room.getString(R.string.v_sync_diff)).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		JobTestSupport.await(() -> !serverRoom().contains("app-door-0002"), 10000);
		JobTestSupport.await(() -> names().size() == 2, 5000);
	}

	@Test
	public void renameTheRoom() throws Exception {
		openRoom();
		EditText name = (EditText) room.findViewById(R.id.editText_folder);
		name.setText("Entrance");
		name.onEditorAction(EditorInfo.IME_ACTION_DONE);
		// In this confirm dialog the negative button accepts the rename.
		JobTestSupport.awaitDialog(room.getString(R.string.t_changroomname_confirm)).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		JobTestSupport.await(() -> "Entrance".equals(serverRoom().get(0)), 10000);
		assertEquals("Entrance", RoomEntityDaoImpl.getInstance().findRoomListByAccount(ALICE).get(0).getName());
	}

	@Test
	public void failedSyncRestoresTheRoomsName() throws Exception {
		openRoom();
		// With the server stopped the rename upload fails. The test then expects the message for
		// code 10005, and Hallway back in both the field and the DAO.
		CloudStandIn.stop();
		EditText name = (EditText) room.findViewById(R.id.editText_folder);
		name.setText("Entrance");
		name.onEditorAction(EditorInfo.IME_ACTION_DONE);
		JobTestSupport.awaitDialog(room.getString(R.string.t_changroomname_confirm)).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		JobTestSupport.await(() -> IRemoteConstant.getErrorCodeMsg("10005").equals(JobTestSupport.toast()), 15000);
		assertEquals("Hallway", name.getText().toString());
		assertEquals("Hallway", RoomEntityDaoImpl.getInstance().findRoomListByAccount(ALICE).get(0).getName());
	}

	@Test
	public void alarmPushRedrawsTheRoom() throws Exception {
		openRoom();
		// The position is taken once before the push; warnIcon re-reads the row for that position
		// on every poll.
		int sensor = names().indexOf("Front door sensor");
		assertEquals(View.INVISIBLE, warnIcon(sensor));
		JobTestSupport.push("{\"type\":\"warning\",\"message\":\"dooropen\",\"majortype\":\"zWave\",\"devicetype\":\"4\","
				+ "\"nuid\":3,\"warningstatus\":255,\"deviceid\":\"" + HUB_UUID + "\",\"pushtime\":" + System.currentTimeMillis() + "}");
		JobTestSupport.await(() -> warnIcon(sensor) == View.VISIBLE, 10000);
	}

	private int warnIcon(int pos) {
		// A null convertView makes the adapter inflate a fresh row on each call, so the visibility
		// reflects the adapter's current data.
		return grid.getAdapter().getView(pos, null, grid).findViewById(R.id.relativeLayout_warnicon).getVisibility();
	}
}
