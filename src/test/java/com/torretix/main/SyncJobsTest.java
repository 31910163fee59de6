/*
 * Runs the app's sync jobs from start to finish against the cloud state in cloud. Each test posts
 * a LocalSyncEvent, LocalSyncNotEvent or ConfigSyncEvent and reads the done event back from the
 * tag named in that request. The tests then compare the local DAO rows with the user's JSON in the
 * cloud: a full sync replaces local rows with the server's, a changed-data sync pulls in a server
 * edit, an upload pushes a local edit, and a config sync applies the hub address carried by the
 * event. Each test starts from dropped tables with Alice signed in.
 */
package com.torretix.main;

import static org.junit.Assert.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torretix.main.bus.BaseEvent;
import com.torretix.main.bus.ConfigSyncDoneEvent;
import com.torretix.main.bus.ConfigSyncEvent;
import com.torretix.main.bus.EventBus;
import com.torretix.main.bus.LocalSyncDoneEvent;
import com.torretix.main.bus.LocalSyncEvent;
import com.torretix.main.bus.LocalSyncNotEvent;
import com.torretix.main.dao.AppliancestatusDaoImpl;
import com.torretix.main.dao.ElectricalDaoImpl;
import com.torretix.main.dao.RepearterDaoImpl;
import com.torretix.main.dao.RoomEntityDaoImpl;
import com.torretix.main.dao.TimingEntityDaoImpl;
import com.torretix.main.domain.Electrical;
import com.torretix.main.domain.Repeater;
import com.torretix.main.domain.RoomEntity;
import com.torretix.main.domain.TimingEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.CloudStandIn;

/** Full, changed-data, upload and config syncs against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SyncJobsTest {
	private static final String A = JobTestSupport.ALICE;
	private static final String HUB = JobTestSupport.HUB_UUID;

	private CloudStandIn cloud;

	@Before
	public void setUp() {
		BaseApplication.getInstance().getDbManager().dropDb();
		cloud = JobTestSupport.cloud();
		JobTestSupport.signedIn(A, JobTestSupport.ALICE_PWD);
		JobTestSupport.events();
	}

	@After
	public void tearDown() {
		JobTestSupport.leaveBus();
	}

	/** Posts the event and returns the done event that arrives on tag. */
	private BaseEvent run(Object event, String tag) throws Exception {
		// Clears the recorder first so only this request's done event counts, then polls for up to
		// 15000 ms for any BaseEvent on the tag and returns the first.
		JobTestSupport.events().clear();
		EventBus.getDefault().post(event);
		JobTestSupport.await(() -> !JobTestSupport.events().on(tag, BaseEvent.class).isEmpty(), 15000);
		return JobTestSupport.events().on(tag, BaseEvent.class).get(0);
	}

	private static void assertSynced(BaseEvent e) {
		// The failure message is the event's toString, so a failed sync shows what came back; an
		// event of any other type fails too.
		assertTrue(String.valueOf(e), e instanceof LocalSyncDoneEvent && ((LocalSyncDoneEvent) e).isSuccess());
	}

	private static String name(String applianceId) {
		// Reads the appliance's name from Alice's local row, which is what the last sync wrote.
		return ElectricalDaoImpl.getInstance().findElectricalByUuId(applianceId, A).getElectricalName();
	}

	private JsonObject serverAppliance(String applianceId) {
		// Looks at the first hub in Alice's "remote" array and returns the appliance with that id,
		// or null; Gson hands back the live object, so editing it changes the cloud's data.
		JsonObject hub = cloud.user(A).getAsJsonArray("remote").get(0).getAsJsonObject();
		for (JsonElement e : hub.getAsJsonArray("appliancelist")) {
			if (e.getAsJsonObject().get("applianceid").getAsString().equals(applianceId)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	@Test
	public void fullSyncRewritesTheDatabaseFromTheServer() throws Exception {
		// A repeater the server does not know about, which a full sync must remove.
		Repeater stale = new Repeater();
		stale.setMainKeyId("stale");
		stale.setRepeateruuId("gone0000");
		stale.setUserAccount(A);
		stale.setOwnerAccount(A);
		assertTrue(RepearterDaoImpl.getInstance().addRepeater(stale));

		// With its second argument true the sync is the full one; the changed-data sync below
		// passes false.
		assertSynced(run(new LocalSyncEvent(false, true, "relogin_main"), "relogin_main"));
		assertTrue(RepearterDaoImpl.getInstance().findRepeaterByUUid("gone0000", A).isEmptyRepeater());
		Repeater hub = RepearterDaoImpl.getInstance().findRepeaterByUUid(HUB, A);
		assertEquals("127.0.0.1", hub.getRepeaterIp());
		assertEquals(JobTestSupport.SSID, hub.getWifiSsId());
		assertEquals(JobTestSupport.HUB_MAC, hub.getRepeaterMac());
		// These counts and names come from Alice's data in the cloud: 5 appliances, one room
		// called "Hallway", 3 room items, one timer at run time 1320 and 4 status rows.
		assertEquals(5, ElectricalDaoImpl.getInstance().findElectricalByRepeaterUuId(HUB, A).size());
		assertEquals("Front door lock", name("app-lock-0001"));
		List<RoomEntity> rooms = RoomEntityDaoImpl.getInstance().findRoomListByAccount(A);
		assertEquals(1, rooms.size());
		assertEquals("Hallway", rooms.get(0).getName());
		assertEquals(3, RoomEntityDaoImpl.getInstance().findRoomItemEntityByRepeateruuId(HUB, A).size());
		List<TimingEntity> timers = TimingEntityDaoImpl.getInstance().findListByelectricaluuId("app-lock-0001", A);
		assertEquals(1, timers.size());
		assertEquals(1320, timers.get(0).getRunTime());
		assertEquals(4, AppliancestatusDaoImpl.getInstance().findAllListByAccount(A).size());
		// The arguments are account, hub, device type "4" and nuid 3, in the same order as in
		// DaoQueriesTest.
		assertEquals(1, AppliancestatusDaoImpl.getInstance().findAppStatusById(A, HUB, "4", 3).getWarningstatus());
	}

	@Test
	public void changedDataSyncShowsAServerSideChange() throws Exception {
		// A full sync fills the local rows first, so the changed-data sync has a row to update.
		assertSynced(run(new LocalSyncEvent(false, true, "relogin_main"), "relogin_main"));
		// The edit is made on the server side only, so the new name can reach the local row only
		// through the sync.
		serverAppliance("app-door-0002").addProperty("name", "Back door sensor");
		assertSynced(run(new LocalSyncEvent(false, false, "infochanged"), "infochanged"));
		assertEquals("Back door sensor", name("app-door-0002"));
	}

	@Test
	public void uploadOfALocalRenameReachesTheServer() throws Exception {
		assertSynced(run(new LocalSyncEvent(false, true, "relogin_main"), "relogin_main"));
		Electrical lock = ElectricalDaoImpl.getInstance().findElectricalByUuId("app-lock-0001", A);
		lock.setElectricalName("Main door lock");
		assertTrue(ElectricalDaoImpl.getInstance().updateElectrical(lock));
		// LocalSyncNotEvent uploads the local rename; afterwards the name must be on the server
		// and still in the local row.
		assertSynced(run(new LocalSyncNotEvent(true, "edit_eqment_name"), "edit_eqment_name"));
		assertEquals("Main door lock", serverAppliance("app-lock-0001").get("name").getAsString());
		assertEquals("Main door lock", name("app-lock-0001"));
	}

	@Test
	public void configSyncTakesTheNewHubsAddressFromTheEvent() throws Exception {
		// The event carries hub id, IP, SSID and MAC; the done event is cast to
		// ConfigSyncDoneEvent, so a different type fails the test.
		BaseEvent e = run(new ConfigSyncEvent(HUB, "127.0.0.1", "NewWiFi", "AC:CF:23:00:00:99", "smarkconfig"), "smarkconfig");
		assertTrue(String.valueOf(e), ((ConfigSyncDoneEvent) e).isSuccess());
		Repeater hub = RepearterDaoImpl.getInstance().findRepeaterByUUid(HUB, A);
		assertEquals("127.0.0.1", hub.getRepeaterIp());
		assertEquals("NewWiFi", hub.getWifiSsId());
		assertEquals("AC:CF:23:00:00:99", hub.getRepeaterMac());
		// The hub's five appliances are there as well, so the config sync also pulls the hub's
		// data.
		assertEquals(5, ElectricalDaoImpl.getInstance().findElectricalByRepeaterUuId(HUB, A).size());
	}
}
