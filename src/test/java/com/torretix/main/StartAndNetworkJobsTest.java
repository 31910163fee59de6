/*
 * Checks what the booted BaseApplication does at start-up and on network events: its database
 * settings, the clearing of cookies on ClearSessionEvent, the delayed start of three services,
 * reconnecting to the hub on the current SSID, reporting the network type to the cloud, and
 * binding the push alias. Tests post events on the bus or call a listener fetched by reflection.
 * They then poll the user's "network" object in the cloud through network(). tearDown closes each
 * connection unit held in JobTestSupport.units() and leaves the bus, so connections and
 * subscribers do not carry over into the next test.
 */
package com.torretix.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.torretix.main.bus.BindJpushEvent;
import com.torretix.main.bus.ClearSessionEvent;
import com.torretix.main.bus.EventBus;
import com.torretix.main.bus.ExecUndoShareEvent;
import com.torretix.main.bus.WifiStateChangeEvent;
import com.torretix.main.dao.RepearterDaoImpl;
import com.torretix.main.domain.Repeater;
import com.torretix.main.net.RepeaterContorlUnit;
import com.torretix.main.service.ScreenObserver;
import com.torretix.main.util.SharedPreferencesUtils;
import com.torretix.main.util.okhttp.OkPersistentCookieStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpCookie;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.CloudStandIn;

/** Start-up, network changes and the push alias. */
@RunWith(RobolectricTestRunner.class)
public class StartAndNetworkJobsTest {

	@After
	public void tearDown() throws Exception {
		for (RepeaterContorlUnit unit : JobTestSupport.units().values()) {
			unit.close();
		}
		JobTestSupport.leaveBus();
	}

	/**
	 * Returns null when there is no "network" object yet or when the value is JSON null, so await
	 * can keep polling until the first report arrives.
	 */
	private static String network(CloudStandIn cloud, String key) {
		JsonObject n = cloud.user(JobTestSupport.ALICE).getAsJsonObject("network");
		return n == null || n.get(key).isJsonNull() ? null : n.get(key).getAsString();
	}

	@Test
	public void startUpConfiguresDbJoinsBusAndStartsServicesAfter500ms() throws Exception {
		BaseApplication app = BaseApplication.getInstance();
		assertEquals("remoteclient_db", app.getDaoConfig().getDbName());
		assertEquals(34, app.getDaoConfig().getDbVersion());
		// The store is filled first; because the list is empty right after the post, the clear
		// must have run before post returned and reached the same stored cookies.
		OkPersistentCookieStore cookies = new OkPersistentCookieStore();
		cookies.add(new HttpCookie("Usertoken", "t"));
		EventBus.getDefault().post(new ClearSessionEvent());
		assertTrue(cookies.getCookies().isEmpty());

		// No service has started before the main looper advances, because the starts are scheduled
		// 500 ms after start-up.
		assertNull(shadowOf(app).peekNextStartedService());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		List<String> started = new ArrayList<String>();
		// Drains every started service in start order; the assertion below depends on that order.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			started.add(i.getComponent().getClassName());
		}
		assertEquals(Arrays.asList("com.torretix.main.service.IremoteMainService",
				"com.torretix.main.service.HoldGryyService", "com.iremote.zwave.cintf"), started);
	}

	@Test
	public void wifiChangeReconnectsTheHubOnThatSsidAndReportsWifi() throws Exception {
		CloudStandIn cloud = JobTestSupport.cloud();
		JobTestSupport.hub();
		JobTestSupport.signedIn(JobTestSupport.ALICE, JobTestSupport.ALICE_PWD);
		// Tables are dropped after signedIn so that the only repeater is the one added here.
		BaseApplication.getInstance().getDbManager().dropDb();
		Repeater r = new Repeater();
		r.setMainKeyId("k1");
		r.setRepeateruuId(JobTestSupport.HUB_UUID);
		r.setRepeaterMac(JobTestSupport.HUB_MAC);
		r.setRepeaterIp("127.0.0.1");
		// The repeater's SSID matches the Wi-Fi set below, and that match is what the reconnect is
		// expected to use.
		r.setWifiSsId(JobTestSupport.SSID);
		r.setStatus(1);
		r.setUserAccount(JobTestSupport.ALICE);
		r.setOwnerAccount(JobTestSupport.ALICE);
		assertTrue(RepearterDaoImpl.getInstance().addRepeater(r));
		JobTestSupport.wifi(JobTestSupport.SSID, 7);

		EventBus.getDefault().post(new WifiStateChangeEvent());
		// Waits up to 10000 ms until the app holds a connection to the hub and the cloud reports
		// the network as "wifi".
		JobTestSupport.await(() -> JobTestSupport.holdsConnection(JobTestSupport.HUB_UUID) && "wifi".equals(network(cloud, "network")), 10000);
		assertEquals(JobTestSupport.SSID, network(cloud, "ssid"));
	}

	@Test
	public void switchToMobileDataResetsAddressesAndReportsGprs() throws Exception {
		CloudStandIn cloud = JobTestSupport.cloud();
		JobTestSupport.signedIn(JobTestSupport.ALICE, JobTestSupport.ALICE_PWD);
		// wifiip is set to a non-zero value so that its reset to 0 can be seen.
		SharedPreferencesUtils.getInstance().setIntValByKey("wifiip", 5);
		// The observer and its listener are private fields, so they are fetched by reflection and
		// on3GState is called as a switch to mobile data would call it.
		ScreenObserver observer = (ScreenObserver) JobTestSupport.field(BaseApplication.getInstance(), "mScreenObserver");
		((ScreenObserver.ScreenStateListener) JobTestSupport.field(observer, "listener")).on3GState();
		JobTestSupport.await(() -> "gprs".equals(network(cloud, "network")), 10000);
		// On mobile data the reported ssid is an empty string, not null.
		assertEquals("", network(cloud, "ssid"));
		assertEquals(0, SharedPreferencesUtils.getInstance().getIntValByKey("wifiip", -1));
	}

	@Test
	public void bindAliasStoresStatusAndPostsUndoShareCheck() throws Exception {
		// Primes the recorder before the post so that the ExecUndoShareEvent that follows can be
		// caught.
		JobTestSupport.events();
		EventBus.getDefault().post(new BindJpushEvent("a13800000001"));
		JobTestSupport.await(() -> JobTestSupport.events().got(ExecUndoShareEvent.class), 5000);
		assertEquals(1, SharedPreferencesUtils.getInstance().getIntValByKey("bindaliastatus", 0));
	}
}
