/*
 * Exercises the DAO singletons against the database of the booted application, checking that
 * queries stay within one user account and that deletes remove only the rows linked to the deleted
 * device. The helpers build an entity with random UUID keys, save it through the matching DAO and,
 * except for roomItem, assert that the save returned true. Tests mix rows of accounts A and B that
 * share device ids, so a query that ignored the account would return extra rows. keys() sorts a
 * projected field, so the database's row order does not matter. set() writes private fields by
 * reflection for NotifyMsgEntity, which is saved straight through the DbManager.
 */
package com.torretix.main.dao;

import static org.junit.Assert.*;

import com.torretix.main.BaseApplication;
import com.torretix.main.domain.*;
import com.torretix.main.pojo.X2ApplianceVo;
import com.torretix.main.pojo.X2RemoteVo;
import com.torretix.main.pojo.X2TimingVo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

/** DAO queries run against the real DbManager (stubs/org/xutils) of the booted BaseApplication. */
@RunWith(RobolectricTestRunner.class)
public class DaoQueriesTest {
	/**
	 * Two accounts that reuse the same device ids across tests, which shows whether a query is
	 * limited to one account.
	 */
	private static final String A = "13800000001";
	private static final String B = "13900000002";

	/** x keeps one DbManager per name across tests, so each test starts from dropped tables. */
	@Before
	public void emptyDb() {
		BaseApplication.getInstance().getDbManager().dropDb();
	}

	private static String key() {
		// Random main keys keep rows distinct even when their device ids repeat.
		return UUID.randomUUID().toString();
	}

	private static <T> List<String> keys(List<T> list, Function<T, String> f) {
		// Maps each item to a string and sorts the results, so assertions compare ids regardless
		// of query order; duplicates are kept.
		return list.stream().map(f).sorted().collect(Collectors.toList());
	}

	private static Repeater repeater(String uuid, String mac, String user, String owner) {
		Repeater r = new Repeater();
		r.setMainKeyId(key());
		r.setRepeateruuId(uuid);
		r.setRepeaterMac(mac);
		r.setUserAccount(user);
		r.setOwnerAccount(owner);
		assertTrue(RepearterDaoImpl.getInstance().addRepeater(r));
		return r;
	}

	private static Electrical elec(String uuid, String repeaterUuid, String user) {
		Electrical e = new Electrical();
		e.setMainKeyId(key());
		e.setElectricaluuId(uuid);
		e.setRepeateruuId(repeaterUuid);
		e.setUserAccount(user);
		assertTrue(ElectricalDaoImpl.getInstance().addElectrical(e));
		return e;
	}

	private static TimingEntity timing(String elecUuid, String repeaterUuid, String user) {
		TimingEntity t = new TimingEntity();
		t.setMainKeyId(key());
		t.setTimingEntityId(key());
		t.setElectricaluuId(elecUuid);
		t.setRepeateruuId(repeaterUuid);
		t.setUserAccount(user);
		assertTrue(TimingEntityDaoImpl.getInstance().addTimingEntity(t));
		return t;
	}

	private static void asso(String orginElec, String orginRepeater, String elecUuid, String user) {
		AssoScenceItemEntity a = new AssoScenceItemEntity();
		a.setOrginElectricaluuId(orginElec);
		a.setOrginRepeateruuId(orginRepeater);
		a.setElectricaluuId(elecUuid);
		a.setUserAccount(user);
		assertTrue(AssoScenceItemDaoImpl.getInstance().addAssoScenceItemEntity(a));
	}

	private static void sceneItem(String sceneId, String elecUuid, String user) {
		// Same scene id, device and command for the same account is what
		// addOrUpdateSceneItemEntity merges into one row.
		SceneItemEntity s = new SceneItemEntity();
		s.setMainKeyId(key());
		s.setSceneId(sceneId);
		s.setElectricaluuId(elecUuid);
		s.setZwavecommand("[1]");
		s.setElecSendByte("");
		s.setUserAccount(user);
		assertTrue(SceneEntityDaoImpl.getInstance().addOrUpdateSceneItemEntity(s));
	}

	private static void roomItem(String roomId, String repeaterUuid, String elecUuid, String user) {
		RoomItemEntity r = new RoomItemEntity();
		r.setMainKeyId(key());
		r.setRoomId(roomId);
		// The name starts as "old" so a rename is visible; majortype "zWave" and devicetype "7"
		// match the later call to updateRoomItemEntityName, and the DAO's result is not checked.
		r.setName("old");
		r.setDeviceid(repeaterUuid);
		r.setApplianceid(elecUuid);
		r.setMajortype("zWave");
		r.setDevicetype("7");
		r.setPhonenumber(user);
		r.setUserAccount(user);
		RoomEntityDaoImpl.getInstance().addOrUpdateRoomItemEntity(r);
	}

	private static void set(Object o, String field, Object value) throws Exception {
		// getDeclaredField looks only at the object's own class, so the field must be declared on
		// that class and not on a superclass.
		Field f = o.getClass().getDeclaredField(field);
		f.setAccessible(true);
		f.set(o, value);
	}

	@Test
	public void repeaterLookupsAreScopedToAccountAndListSkipsVirtualOnes() {
		RepearterDaoImpl dao = RepearterDaoImpl.getInstance();
		repeater("R1", "AA:01", A, A);
		repeater("v1", "AA:02", A, A);
		repeater("V2", "AA:03", A, A);
		repeater("R9", "AA:09", B, B);
		// v1 and V2 are left out of the list while R1 stays, so both letter cases count as
		// virtual; R9 is B's repeater.
		assertEquals(Arrays.asList("R1"), keys(dao.findListByAccount(A), Repeater::getRepeateruuId));
		assertEquals("AA:01", dao.findRepeaterByUUid("R1", A).getRepeaterMac());
		// A lookup in the wrong account returns an empty Repeater rather than null.
		assertTrue(dao.findRepeaterByUUid("R9", A).isEmptyRepeater());
		assertEquals("R1", dao.findRepeaterByMacX("AA:01", A).getRepeateruuId());
		assertTrue(dao.findRepeaterByMacX("AA:09", A).isEmptyRepeater());
	}

	@Test
	public void deleteRepeaterAllSysconfigRemovesOnlyThatRepeatersData() {
		RepearterDaoImpl dao = RepearterDaoImpl.getInstance();
		Repeater r1 = repeater("R1", "AA:01", A, A);
		repeater("R2", "AA:02", A, A);
		// A has a device, timing, scene item, association and room item on each of R1 and R2, and
		// B has its own E1; deleting R1 must leave R2's rows and B's E1.
		elec("E1", "R1", A);
		elec("E2", "R2", A);
		elec("E1", "R1", B);
		timing("E1", "R1", A);
		timing("E2", "R2", A);
		sceneItem("S1", "E1", A);
		sceneItem("S2", "E2", A);
		asso("E1", "R1", "E2", A);
		asso("E2", "R2", "E2", A);
		roomItem("room1", "R1", "E1", A);
		roomItem("room1", "R2", "E2", A);
		assertTrue(dao.deleteRepeaterAllSysconfig(r1, A));
		assertTrue(dao.findRepeaterByUUid("R1", A).isEmptyRepeater());
		assertFalse(dao.findRepeaterByUUid("R2", A).isEmptyRepeater());
		assertEquals(Arrays.asList("E2"), keys(ElectricalDaoImpl.getInstance().findListByAccout(A), Electrical::getElectricaluuId));
		assertFalse(ElectricalDaoImpl.getInstance().findElectricalByUuId("E1", B).isEmpty());
		assertFalse(TimingEntityDaoImpl.getInstance().isExistByRepeateruuId("R1", A));
		assertTrue(TimingEntityDaoImpl.getInstance().isExistByRepeateruuId("R2", A));
		// Looking up both E1 and E2 returns only E2's scene item, because E1's went with R1.
		assertEquals(Arrays.asList("E2"), keys(SceneEntityDaoImpl.getInstance().findItemByElecId(Arrays.asList("E1", "E2"), A), SceneItemEntity::getElectricaluuId));
		assertFalse(AssoScenceItemDaoImpl.getInstance().isExsitsAssoScenceItemEntity("E1", A));
		assertTrue(AssoScenceItemDaoImpl.getInstance().isExsitsAssoScenceItemEntity("E2", A));
		assertTrue(RoomEntityDaoImpl.getInstance().findRoomItemEntityByRepeateruuId("R1", A).isEmpty());
		assertEquals(1, RoomEntityDaoImpl.getInstance().findRoomItemEntityByRepeateruuId("R2", A).size());
	}

	@Test
	public void remoteInfoPayloadIsBuiltFromTheAccountsOwnRows() {
		repeater("R1", "AA:01", A, A);
		// RS is used by A but owned by B, and E9 belongs to B; neither may appear in A's payload,
		// which holds only R1 with E1.
		repeater("RS", "AA:02", A, B);
		Electrical e1 = elec("E1", "R1", A);
		// Codes are stored as bracketed text; the payload turns "[1,2]" into the list [1, 2] and
		// "[3]" into one capability with code 3.
		e1.setControlCodeArray("[1,2]");
		e1.setCapability("[3]");
		ElectricalDaoImpl.getInstance().updateElectrical(e1);
		elec("E9", "R1", B);
		TimingEntity t = timing("E1", "R1", A);
		// The infrared text "[5]|[6]" becomes [5, 6], "[7]" becomes [7], and runTime 480 becomes
		// time 480.
		t.setRiCodeArray("[5]|[6]");
		t.setZwavecommand("[7]");
		t.setRunTime((short) 480);
		TimingEntityDaoImpl.getInstance().updateTimingEntity(t);
		List<X2RemoteVo> remotes = RepearterDaoImpl.getInstance().findAllRemoteInfoByAccountX2(A);
		assertEquals(1, remotes.size());
		assertEquals("R1", remotes.get(0).getDeviceid());
		assertEquals(1, remotes.get(0).getAppliancelist().size());
		X2ApplianceVo app = remotes.get(0).getAppliancelist().get(0);
		assertEquals("E1", app.getApplianceid());
		assertEquals(Arrays.asList(1, 2), app.getCodelibery());
		assertEquals(3, app.getCapability().get(0).getCapabilitycode());
		X2TimingVo timer = app.getTimer().get(0);
		assertEquals(Arrays.asList(5, 6), timer.getInfraredcode());
		assertEquals(Arrays.asList(7), timer.getZwavecommand());
		assertEquals(480, timer.getTime());
	}

	@Test
	public void linkageRowsMatchEitherEndAndElectricalDeleteRemovesAllItsRows() {
		ElectricalDaoImpl dao = ElectricalDaoImpl.getInstance();
		elec("E1", "R1", A);
		elec("E2", "R1", A);
		elec("E1", "R1", B);
		timing("E1", "R1", A);
		timing("E1", "R1", B);
		roomItem("room1", "R1", "E1", A);
		roomItem("room1", "R1", "E2", A);
		sceneItem("S1", "E1", A);
		sceneItem("S2", "E2", A);
		// E1 is the origin of one of A's links and the target of another; looking up [E1] returns
		// both, with origins E1 and E2, but not E2→E3 or B's row.
		asso("E1", "R1", "E3", A);
		asso("E2", "R1", "E1", A);
		asso("E2", "R1", "E3", A);
		asso("E1", "R1", "E3", B);
		List<AssoScenceItemEntity> links = AssoScenceItemDaoImpl.getInstance().findAssoScenceItemEntityBy(Arrays.asList("E1"), A);
		assertEquals(Arrays.asList("E1", "E2"), keys(links, AssoScenceItemEntity::getOrginElectricaluuId));
		// Deleting E1 for A removes its timings, room item, scene item and both links, and leaves
		// E2's rows and all of B's.
		assertTrue(dao.deleteElectricalByElecUuId("E1", A));
		assertTrue(dao.findElectricalByUuId("E1", A).isEmpty());
		assertFalse(dao.findElectricalByUuId("E2", A).isEmpty());
		assertFalse(dao.findElectricalByUuId("E1", B).isEmpty());
		assertTrue(TimingEntityDaoImpl.getInstance().findListByelectricaluuId("E1", A).isEmpty());
		assertEquals(1, TimingEntityDaoImpl.getInstance().findListByelectricaluuId("E1", B).size());
		assertTrue(RoomEntityDaoImpl.getInstance().findRoomEntiyItemListByElecId(A, "E1").isEmpty());
		assertEquals(1, RoomEntityDaoImpl.getInstance().findRoomEntiyItemListByElecId(A, "E2").size());
		assertEquals(Arrays.asList("E2"), keys(SceneEntityDaoImpl.getInstance().findItemByElecId(Arrays.asList("E1", "E2"), A), SceneItemEntity::getElectricaluuId));
		assertTrue(AssoScenceItemDaoImpl.getInstance().findAssoScenceItemEntityBy(Arrays.asList("E1"), A).isEmpty());
		// The only link left that involves E2 is E2→E3.
		assertEquals(1, AssoScenceItemDaoImpl.getInstance().findAssoScenceItemEntity("E2", A).size());
	}

	@Test
	public void appStatusIsFoundByDeviceTypeAndNuidOfTheAccount() {
		AppliancestatusDaoImpl dao = AppliancestatusDaoImpl.getInstance();
		// Columns are main key, device, device type, nuid and account; k4 and kb differ only in
		// account, and k4 and k8 only in type.
		String[][] rows = {{"k3", "R1", "7", "3", A}, {"k4", "R1", "7", "4", A}, {"kb", "R1", "7", "4", B}, {"k8", "R1", "8", "4", A}};
		for (String[] r : rows) {
			Appliancestatus s = new Appliancestatus();
			s.setMainKeyId(r[0]);
			s.setDeviceid(r[1]);
			s.setDevicetype(r[2]);
			s.setNuid(Integer.parseInt(r[3]));
			s.setUserAccount(r[4]);
			assertTrue(dao.addAppliancestatus(s));
		}
		assertEquals("k4", dao.findAppStatusById(A, "R1", "7", 4).getMainKeyId());
		assertEquals("kb", dao.findAppStatusById(B, "R1", "7", 4).getMainKeyId());
		assertEquals("k8", dao.findAppStatusById(A, "R1", "8", 4).getMainKeyId());
		// An unknown device gives an empty object rather than null.
		assertTrue(dao.findAppStatusById(A, "R2", "7", 4).isEmpty());
	}

	@Test
	public void sceneItemsMergeOnSameContentAndSceneGoesWithItsOnlyDevice() {
		SceneEntityDaoImpl dao = SceneEntityDaoImpl.getInstance();
		for (String user : new String[] {A, B}) {
			SceneEntity s = new SceneEntity();
			s.setMainKeyId(key());
			s.setSceneId("S1");
			s.setUserAccount(user);
			assertTrue(dao.addSceneEntity(s));
			sceneItem("S1", "E1", user);
		}
		// Adding the same item again for A still leaves one row.
		sceneItem("S1", "E1", A);
		assertEquals(1, dao.findItemBySceneId("S1", A).size());
		// E1 is the only device in scene S1, so deleting it removes A's scene and its items;
		// findBySceneId then returns null, while B's copy stays.
		assertTrue(dao.deleteAllSceneEntityByElecUuId("E1", A));
		assertNull(dao.findBySceneId("S1", A));
		assertTrue(dao.findItemBySceneId("S1", A).isEmpty());
		assertEquals(1, dao.findItemBySceneId("S1", B).size());
	}

	@Test
	public void timingsAreListedUpdatedAndDeletedPerDeviceAndAccount() {
		TimingEntityDaoImpl dao = TimingEntityDaoImpl.getInstance();
		TimingEntity t1 = timing("E1", "R1", A);
		timing("E2", "R1", A);
		timing("E1", "R1", B);
		t1.setState(1);
		// The update is persisted: reading the row back shows state 1.
		assertTrue(dao.updateTimingEntity(t1));
		List<TimingEntity> list = dao.findListByelectricaluuId("E1", A);
		assertEquals(1, list.size());
		assertEquals(1, list.get(0).getState());
		assertTrue(dao.deleteTimingEntity(t1));
		assertTrue(dao.findListByelectricaluuId("E1", A).isEmpty());
		assertEquals(1, dao.findListByelectricaluuId("E1", B).size());
		assertEquals(1, dao.findListByelectricaluuId("E2", A).size());
	}

	@Test
	public void roomItemRenameAndEmptyRoomCleanupStayInTheAccount() {
		RoomEntityDaoImpl dao = RoomEntityDaoImpl.getInstance();
		for (String room : new String[] {"room1", "room2"}) {
			RoomEntity r = new RoomEntity();
			r.setMainKeyId(key());
			r.setRoomId(room);
			r.setPhonenumber(A);
			r.setUserAccount(A);
			dao.addOrUpdateRoomEntity(r);
		}
		roomItem("room1", "R1", "E1", A);
		roomItem("room1", "R1", "E1", B);
		// The rename matches on account, major type, device type and appliance id, so B's
		// identical item keeps "old".
		assertTrue(dao.updateRoomItemEntityName(A, "zWave", "7", "E1", "Lamp"));
		assertEquals("Lamp", dao.findRoomEntiyItemListByElecId(A, "E1").get(0).getName());
		assertEquals("old", dao.findRoomEntiyItemListByElecId(B, "E1").get(0).getName());
		// room2 has no items and is removed, while room1 keeps its item and stays.
		dao.deleteEmptyRoomEntity(A);
		assertEquals(Arrays.asList("room1"), keys(dao.findRoomEntiyListByAccout(A, A), RoomEntity::getRoomId));
	}

	@Test
	public void shareListsFilterByDirectionAndStatus() {
		ShareConfigDaoImpl dao = ShareConfigDaoImpl.getInstance();
		// Columns are account, phone number, direction and status; in direction 0 of account A, p1
		// is pending (status 0) and p2 is done (status 1), and p3 has direction 1.
		Object[][] rows = {{A, "p1", 0, 0}, {A, "p2", 0, 1}, {A, "p3", 1, 0}, {B, "p1", 0, 0}};
		for (Object[] r : rows) {
			ShareConfigEntity s = new ShareConfigEntity();
			s.setMainKeyId(key());
			s.setUserAccount((String) r[0]);
			s.setPhonenumber((String) r[1]);
			s.setDirection((Integer) r[2]);
			s.setStatus((Integer) r[3]);
			assertTrue(dao.addShareConfigEntity(s));
		}
		assertEquals(Arrays.asList("p1", "p2"), keys(dao.findListByAccount(A, 0), ShareConfigEntity::getPhonenumber));
		assertEquals(Arrays.asList("p1"), keys(dao.findUnDoShareListByAccount(A, 0), ShareConfigEntity::getPhonenumber));
		assertEquals(Arrays.asList("p2"), keys(dao.findEnDoListByAccount(A, 0), ShareConfigEntity::getPhonenumber));
		ShareConfigEntity accept = new ShareConfigEntity();
		accept.setMainKeyId(key());
		accept.setUserAccount(A);
		accept.setPhonenumber("p1");
		accept.setStatus(1);
		// Same account and phone with a new main key updates the existing p1 row instead of adding
		// one: A still has three rows and none pending.
		assertTrue(dao.addOrUpdateShareConfigEntity(accept));
		assertEquals(3, dao.findAllListByAccount(A).size());
		assertTrue(dao.findUnDoShareListByAccount(A, 0).isEmpty());
		assertEquals(1, dao.findUnDoShareListByAccount(B, 0).size());
	}

	@Test
	public void localSyncRowIsCreatedOncePerAccountAndKeepsItsSyncFlag() {
		LocalSyncEntityDaoImpl dao = LocalSyncEntityDaoImpl.getInstance();
		// findObjByAccount creates the row with syncFlag 0 when none exists and later returns that
		// same row.
		LocalSyncEntity a = dao.findObjByAccount(A);
		assertEquals(0, a.getSyncFlag());
		a.setSyncFlag(1);
		assertTrue(dao.updateLocalSyncEntity(a));
		LocalSyncEntity again = dao.findObjByAccount(A);
		assertEquals(a.getMainKeyId(), again.getMainKeyId());
		assertEquals(1, again.getSyncFlag());
		assertEquals(0, dao.findObjByAccount(B).getSyncFlag());
		LocalSyncEntity c = new LocalSyncEntity();
		c.setMainKeyId(key());
		c.setUserAccount("c");
		c.setSyncFlag(2);
		// A row added directly is found by account in the same way.
		assertTrue(dao.addLocalSyncEntity(c));
		assertEquals(c.getMainKeyId(), dao.findObjByAccount("c").getMainKeyId());
	}

	@Test
	public void notificationSettingsAndMessagesFilterByAccountAndType() throws Exception {
		NotificationSetEntityDaoImpl sets = NotificationSetEntityDaoImpl.getInstance();
		int[][] types = {{1, 0}, {2, 0}, {1, 1}};
		for (int[] t : types) {
			NotificationSetEntity n = new NotificationSetEntity();
			n.setMainKeyId(key());
			n.setUserAccount(t[1] == 0 ? A : B);
			n.setNotificationtype(t[0]);
			// athome is type × 10 + account index (0 for A, 1 for B), so each lookup shows which
			// row came back: 20 is A's type 2 and 11 is B's type 1.
			n.setAthome(t[0] * 10 + t[1]);
			assertTrue(sets.addNotificationSetEntity(n));
		}
		assertEquals(20, sets.findNotificationSetByAccount(A, 2).getAthome());
		// Deleting type 1 for A leaves A's type 2 and B's type 1.
		assertTrue(sets.deleteNotifyBytype(A, 1));
		assertTrue(sets.findNotificationSetByAccount(A, 1).isEmpty());
		assertEquals(11, sets.findNotificationSetByAccount(B, 1).getAthome());
		assertEquals(1, sets.findListNotificationSetByAccount(A).size());
		NotifyMsgEntityDaoImpl msgs = NotifyMsgEntityDaoImpl.getInstance();
		String[][] rows = {{"m1", A, "7"}, {"m2", A, "8"}, {"m3", B, "7"}};
		for (String[] r : rows) {
			// Fields are set by reflection and the row is saved straight through the DbManager,
			// without going through NotifyMsgEntityDaoImpl.
			NotifyMsgEntity m = new NotifyMsgEntity();
			set(m, "mainKeyId", r[0]);
			set(m, "userAccount", r[1]);
			set(m, "devicetype", r[2]);
			BaseApplication.getInstance().getDbManager().save(m);
		}
		assertEquals(Arrays.asList("m1"), keys(msgs.findNotifyMsgEntityByAccount(A, "7"), NotifyMsgEntity::getMainKeyId));
		// An empty device type lists all of the account's messages, and the last two asserts show
		// that null does the same.
		assertEquals(Arrays.asList("m1", "m2"), keys(msgs.findNotifyMsgEntityByAccount(A, ""), NotifyMsgEntity::getMainKeyId));
		assertTrue(msgs.removeAllByAccount(A));
		assertTrue(msgs.findNotifyMsgEntityByAccount(A, null).isEmpty());
		assertEquals(1, msgs.findNotifyMsgEntityByAccount(B, null).size());
	}
}
