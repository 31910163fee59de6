package com.torretix.main;

import static com.torretix.main.JobTestSupport.ALICE;
import static com.torretix.main.JobTestSupport.HUB_MAC;
import static com.torretix.main.JobTestSupport.HUB_UUID;
import static com.torretix.main.JobTestSupport.SSID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torretix.main.bus.CloseAllRepeaterServiceEvent;
import com.torretix.main.bus.EventBus;
import com.torretix.main.bus.RepeaterRequestEvent;
import com.torretix.main.bus.RepeaterResponseEvent;
import com.torretix.main.bus.ResetRepeaterServiceEvent;
import com.torretix.main.dao.RepearterDaoImpl;
import com.torretix.main.domain.Repeater;
import com.torretix.main.net.ConnectStatus;
import com.torretix.main.pojo.ResultCheckVo;
import com.torretix.main.tlv.TLVParseUtils;
import com.torretix.main.tlv.TLVServiceImpl;
import com.torretix.main.util.SharedPreferencesUtils;
import com.torretix.main.util.XEncryptByteUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.UUID;

import standin.HubStandIn;

/** Hub socket jobs: the request dispatcher and resetting/closing the hub units. */
@RunWith(RobolectricTestRunner.class)
public class HubSocketJobsTest {
	private HubStandIn hub;

	@Before
	public void setUp() throws Exception {
		hub = JobTestSupport.hub();
		JobTestSupport.wifi(SSID, 5);
		BaseApplication.getInstance().getDbManager().dropDb();
		SharedPreferencesUtils.getInstance().setStringValByKey("username", ALICE);
		JobTestSupport.events();
	}

	@After
	public void tearDown() {
		hub.setSilent(false);
		hub.setResultCode(0);
		JobTestSupport.leaveBus();
	}

	/**
	 * The client request id is the two-short id packed by byteArrayToShort; send later finds the
	 * answer by this value.
	 */
	private static RepeaterRequestEvent request(int businessId, short[] requestId, String uuid, String ip, String mac) {
		RepeaterRequestEvent req = new RepeaterRequestEvent();
		req.setClientRequestId(TLVParseUtils.getInstance().byteArrayToShort(requestId));
		req.setRequestBusinessId(businessId);
		req.setRepeaterUuid(uuid);
		req.setNewMouleIp(ip);
		req.setMac(mac);
		return req;
	}

	/** Get system info for a device not yet known, as SmarkConfigNewActivity asks it. */
	private static RepeaterRequestEvent systemInfoRequest() {
		return request(20009, XEncryptByteUtil.getInstance().getClientRequestUUID(), "XXXX8888_____" + HUB_MAC, "127.0.0.1", HUB_MAC);
	}

	/** Open the lock (nuid 2) of a stored hub, framed as ChooseZwareControlActivity does. */
	private static RepeaterRequestEvent lockRequest(Repeater repeater) {
		XEncryptByteUtil x = XEncryptByteUtil.getInstance();
		short[] id = x.getClientRequestUUID();
		// The frame is built from the same two halves of the request id that the event carries as
		// clientRequestId.
		Short[] frame = TLVServiceImpl.getInstance().toBuilderOpendLocked(ALICE, 2, id[0], id[1], true, false, 2, 1);
		RepeaterRequestEvent req = request(400005, id, repeater.getRepeateruuId(), repeater.getRepeaterIp(), repeater.getRepeaterMac());
		// The payload is escaped by replaceCharacterByte, then wrapped with head and foot, then
		// unboxed from Short[] to short[].
		req.setRequestData(x.toPrimitives(x.addHeadAndFoot2Byte(x.replaceCharacterByte(frame))));
		return req;
	}

	/** Posts the request and waits for the answer carrying its request id. */
	private RepeaterResponseEvent send(RepeaterRequestEvent req, long ms) throws Exception {
		EventBus.getDefault().post(req);
		// Polls every 20 ms until ms runs out. Responses to earlier requests in the same test stay
		// collected, so both the request id and the business id must match.
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			for (RepeaterResponseEvent e : JobTestSupport.events().all(RepeaterResponseEvent.class)) {
				if (e.getClientRequestId() == req.getClientRequestId() && e.getRequestBusinessId() == req.getRequestBusinessId()) {
					return e;
				}
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no answer to " + req.getRequestBusinessId());
	}

	private static ResultCheckVo result(RepeaterResponseEvent e) {
		return TLVParseUtils.getInstance().getSocketResult((short[]) e.getResponseData(), e.getResponseDataLen(), e.getResponseCode(), "test");
	}

	private static Repeater storeRepeater(String uuid, String ip, String ssid) {
		Repeater r = new Repeater();
		r.setMainKeyId(UUID.randomUUID().toString());
		r.setRepeateruuId(uuid);
		r.setRepeaterIp(ip);
		r.setRepeaterMac(HUB_MAC);
		r.setWifiSsId(ssid);
		r.setUserAccount(ALICE);
		r.setOwnerAccount(ALICE);
		r.setStatus(1);
		r.setNetwork(0);
		assertTrue(RepearterDaoImpl.getInstance().addRepeater(r));
		return r;
	}

	private static ServerSocket listen(String ip) throws Exception {
		ServerSocket s = new ServerSocket();
		// Address reuse lets the port be bound again while an earlier socket on it is still in
		// TIME_WAIT. The 5 s accept timeout turns a missing connection into a
		// SocketTimeoutException instead of a hang.
		s.setReuseAddress(true);
		s.bind(new InetSocketAddress(ip, HubStandIn.TCP_PORT));
		s.setSoTimeout(5000);
		return s;
	}

	/** 20009: the hub answers get-system-info with success and its uuid. */
	@Test
	public void systemInfoReadsHubUuid() throws Exception {
		RepeaterResponseEvent answer = send(systemInfoRequest(), 5000);

		ResultCheckVo vo = result(answer);
		assertEquals(1, vo.getResponseCode());
		assertEquals(0, vo.getTag1());
		assertEquals(HUB_UUID, TLVParseUtils.getInstance().builderSystemInfoTLV((short[]) answer.getResponseData(), answer.getResponseDataLen()).getRepeaterUUID());
	}

	/** 400005: a lock frame for a stored hub on this SSID reaches the hub; a refusal reads the hub's code. */
	@Test
	public void lockFrameReachesHubAndRefusalIsRead() throws Exception {
		Repeater repeater = storeRepeater(HUB_UUID, "127.0.0.1", SSID);
		int before = hub.received().size();

		RepeaterRequestEvent lock = lockRequest(repeater);
		ResultCheckVo ok = result(send(lock, 5000));
		assertEquals(1, ok.getResponseCode());
		assertEquals(0, ok.getTag1());
		// tag31 echoes the request's client id, tying the answer to this lock request.
		assertEquals(lock.getClientRequestId(), ok.getTag31());
		List<short[]> received = hub.received();
		boolean lockFrame = false;
		for (short[] frame : received.subList(before, received.size())) {
			// A frame counts when it is longer than two shorts and starts with 0x1E, 0x07.
			lockFrame |= frame.length > 2 && frame[0] == 0x1E && frame[1] == 0x07;
		}
		assertTrue("no 1E 07 frame reached the hub", lockFrame);

		hub.setResultCode(10022);
		ResultCheckVo refused = result(send(lockRequest(repeater), 5000));
		assertEquals(10022, refused.getTag1());
	}

	/** A hub that never answers gives a timeout, not a success. */
	@Test
	public void silentHubTimesOut() throws Exception {
		hub.setSilent(true);

		// This wait is three times the other tests', because here the answer comes only when the
		// app's own timeout fires.
		RepeaterResponseEvent answer = send(systemInfoRequest(), 15000);

		assertEquals(new ConnectStatus().STATE_CONNECT_TIMEOUT, answer.getConnectStatus().getConnectState());
		ResultCheckVo vo = result(answer);
		// Whatever the parsed fields hold, they must not form the success pair of code 1 and tag1
		// 0.
		assertFalse(vo.getResponseCode() == 1 && vo.getTag1() == 0);
	}

	/** Reset connects the hubs on this SSID only; close-all drops them; a later reset builds a new unit. */
	@Test
	public void resetConnectsThisSsidAndCloseAllDrops() throws Exception {
		// Two listeners at the hub port on separate loopback addresses play a hub on this SSID and
		// one on another; try-with-resources closes both.
		try (ServerSocket near = listen("127.0.0.2"); ServerSocket far = listen("127.0.0.3")) {
			storeRepeater("hub-near", "127.0.0.2", SSID);
			storeRepeater("hub-far", "127.0.0.3", "OtherWiFi");

			EventBus.getDefault().post(new ResetRepeaterServiceEvent());
			Socket first = near.accept();
			first.setSoTimeout(5000);
			// Waiting until the unit holds a connected socket means the close-all that follows has
			// a connection to close.
			JobTestSupport.await(() -> JobTestSupport.holdsConnection("hub-near"), 5000);

			EventBus.getDefault().post(new CloseAllRepeaterServiceEvent());
			// -1 is end of stream: the app has closed its side of the connection.
			assertEquals(-1, first.getInputStream().read());
			first.close();

			EventBus.getDefault().post(new ResetRepeaterServiceEvent());
			near.accept().close();

			// With no accept in 300 ms, the hub stored under OtherWiFi was not contacted.
			far.setSoTimeout(300);
			try {
				far.accept().close();
				fail("the hub on another SSID was connected");
			} catch (SocketTimeoutException expected) {
				// not connected
			}
		}
	}
}
