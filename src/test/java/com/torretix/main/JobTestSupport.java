package com.torretix.main;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.torretix.main.bus.EventBus;
import com.torretix.main.bus.LocalSyncDoneEvent;
import com.torretix.main.bus.LocalSyncEvent;
import com.torretix.main.pojo.ElectricalGroupVo;
import com.torretix.main.ui.ActivityMain;
import com.torretix.main.ui.LoginActivity;
import com.torretix.main.ui.RoomItemViewActivity;
import com.torretix.main.util.Config;
import com.torretix.main.util.SharedPreferencesUtils;
import com.torretix.main.util.okhttp.OKHttpXClientUtil;
import com.torretix.main.util.okhttp.OkPersistentCookieStore;
import com.torretix.tecus.main.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import standin.CloudStandIn;
import standin.HubStandIn;

/** Starts the stand-ins on loopback and drives the app the way the platform would. */
public class JobTestSupport {

	public static final String ALICE = "13800000001";
	public static final String ALICE_PWD = "123456";
	public static final String HUB_UUID = "a1b2c3d4e5f60001";
	public static final String HUB_MAC = "AC:CF:23:00:00:01";
	public static final String SSID = "HomeWiFi";

	private static HubStandIn hub;
	private static final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

	/** The cloud stand-in, reset to its data file. */
	public static CloudStandIn cloud() {
		CloudStandIn cloud = CloudStandIn.start();
		cloud.reset();
		return cloud;
	}

	/** The hub stand-in, answering 0 and not silent. */
	public static synchronized HubStandIn hub() throws Exception {
		if (hub == null) {
			hub = new HubStandIn(HUB_UUID, HUB_MAC);
			hub.start();
		}
		hub.setResultCode(0);
		hub.setSilent(false);
		return hub;
	}

	/** The phone on Wi-Fi network ssid with the given last address byte. */
	public static void wifi(String ssid, int lastByte) throws Exception {
		Context ctx = BaseApplication.getInstance();
		WifiManager wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		wm.setWifiEnabled(true);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setInetAddress(InetAddress.getByAddress(new byte[] {127, 0, 0, (byte) lastByte}));
		shadowOf(wm).setConnectionInfo(info);
		shadowOf(wm).setDhcpInfo(new DhcpInfo());
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Stored credentials and a live session, as after a sign-in. */
	public static void signedIn(String user, String pwd) {
		SharedPreferencesUtils prefs = SharedPreferencesUtils.getInstance();
		prefs.setStringValByKey("username", user);
		prefs.setStringValByKey("userpasswd", pwd);
		prefs.setIntValByKey("isloginin", 1);
		prefs.setIntValByKey("isloginout", 0);
		OKHttpXClientUtil login = new OKHttpXClientUtil(Config.X2_URL_PHONE_LOGIN_IN, OKHttpXClientUtil.METHOD_POST);
		login.addParam("phonenumber", user);
		login.addParam("countrycode", "86");
		login.addParam("password", pwd);
		login.syncConnectNew(new OkPersistentCookieStore());
	}

	/**
	 * Signs in from the launcher, then taps on ActivityMain's Home tab the entries named in turn (a
	 * room, then a device in RoomItemViewActivity; or a device outside rooms) and returns the Intent
	 * of the screen the last tap started. The screens passed on the way stay open below it, stopped,
	 * until closeScreens().
	 */
	public static Intent openFromHome(String user, String pwd, String... names) throws Exception {
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
		((EditText) login.get().findViewById(R.id.login_phone)).setText(user);
		((EditText) login.get().findViewById(R.id.login_pwd)).setText(pwd);
		login.get().findViewById(R.id.login_btn).performClick();
		Intent next = nextStarted(20000);
		login.pause().stop().destroy();
		ActivityController<ActivityMain> main = Robolectric.buildActivity(ActivityMain.class, next).setup();
		main.get().findViewById(R.id.layout_bottom_groups1).performClick();
		AdapterView<?> list = (AdapterView<?>) main.get().findViewById(R.id.home_list);
		ActivityController<RoomItemViewActivity> room = null;
		for (String name : names) {
			tap(list, name);
			next = nextStarted(5000);
			if (room == null && RoomItemViewActivity.class.getName().equals(next.getComponent().getClassName())) {
				room = Robolectric.buildActivity(RoomItemViewActivity.class, next).setup();
				list = (AdapterView<?>) room.get().findViewById(R.id.grid_home);
			}
		}
		screens.add(main.pause().stop());
		if (room != null) {
			screens.add(room.pause().stop());
		}
		return next;
	}

	/** Destroys the screens openFromHome left open (call it in an @After, before leaveBus). */
	public static void closeScreens() {
		for (int i = screens.size() - 1; i >= 0; i--) {
			screens.remove(i).destroy();
		}
	}

	private static void tap(final AdapterView<?> list, final String name) throws Exception {
		final int[] pos = { -1 };
		await(() -> {
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				Object item = list.getAdapter().getItem(i);
				if (name.equals(item instanceof ElectricalGroupVo ? ((ElectricalGroupVo) item).getName() : item)) {
					pos[0] = i;
					return true;
				}
			}
			return false;
		}, 20000);
		list.performItemClick(null, pos[0], pos[0]);
	}

	/** Runs the main looper, its clock keeping pace, until the condition holds; fails after ms. */
	public static void await(Callable<Boolean> condition, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Waits for the app's background tasks to end, then takes this test's application off the
	 * shared bus, so later tests don't reach it.
	 */
	public static void leaveBus() {
		try {
			await(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
						for (StackTraceElement f : t.getValue()) {
							if (t.getKey() != Thread.currentThread() && (f.getClassName().startsWith("com.torretix.main.BaseApplication")
									|| f.getClassName().startsWith("com.torretix.main.task."))) {
								return false;
							}
						}
					}
					return true;
				}
			}, 30000);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		EventBus.getDefault().unregister(BaseApplication.getInstance());
	}

	/** On an empty database: signed in, then the full sync the sign-in starts ("relogin_main") done. */
	public static void synced(String user, String pwd) throws Exception {
		BaseApplication.getInstance().getDbManager().dropDb();
		signedIn(user, pwd);
		final AtomicReference<LocalSyncDoneEvent> done = new AtomicReference<LocalSyncDoneEvent>();
		Object catcher = new Object() {
			@Subscriber(tag = "relogin_main", mode = ThreadMode.POST)
			private void done(LocalSyncDoneEvent e) {
				done.set(e);
			}
		};
		EventBus.getDefault().register(catcher);
		EventBus.getDefault().post(new LocalSyncEvent(false, true, "relogin_main"));
		try {
			await(() -> done.get() != null, 15000);
		} finally {
			EventBus.getDefault().unregister(catcher);
		}
		if (!done.get().isSuccess()) {
			throw new AssertionError("sync failed: " + done.get());
		}
	}

	/** The next activity the app starts, running the main looper up to ms; null if none. */
	public static Intent nextStarted(long ms) throws Exception {
		final Intent[] next = new Intent[1];
		try {
			await(() -> (next[0] = shadowOf(BaseApplication.getInstance()).getNextStartedActivity()) != null, ms);
		} catch (AssertionError e) {
			return null;
		}
		return next[0];
	}

	/** From ActivityMain's Home tab (as the sign-in opens it), a tap on the room named room: the room screen it starts. */
	public static RoomItemViewActivity openRoom(String room) throws Exception {
		Intent start = new Intent(BaseApplication.getInstance(), ActivityMain.class).putExtra("returnFlag", "1");
		ListView home = (ListView) Robolectric.buildActivity(ActivityMain.class, start).setup().get().findViewById(R.id.home_list);
		await(() -> home.getAdapter() != null && home.getAdapter().getCount() > 0, 5000);
		for (int i = 0; i < home.getAdapter().getCount(); i++) {
			if (room.equals(home.getAdapter().getItem(i))) {
				home.performItemClick(null, i, 0);
			}
		}
		Intent next = nextStarted(3000);
		if (next == null || !RoomItemViewActivity.class.getName().equals(next.getComponent().getClassName())) {
			throw new AssertionError("no room screen: " + next);
		}
		return Robolectric.buildActivity(RoomItemViewActivity.class, next).setup().get();
	}
}
