package com.torretix.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.GridView;
import android.widget.TextView;

import com.torretix.main.bus.EventBus;
import com.torretix.main.bus.LocalSyncDoneEvent;
import com.torretix.main.net.RepeaterContorlUnit;
import com.torretix.main.pojo.ElectricalGroupVo;
import com.torretix.main.ui.ActivityMain;
import com.torretix.main.ui.LoginActivity;
import com.torretix.main.ui.RoomItemViewActivity;
import com.torretix.main.util.Config;
import com.torretix.main.util.SharedPreferencesUtils;
import com.torretix.main.util.okhttp.OKHttpXClientUtil;
import com.torretix.main.util.okhttp.OkPersistentCookieStore;
import com.torretix.main.view.ActionItem;
import com.torretix.tecus.main.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.jpush.android.api.JPushInterface;
import standin.CloudStandIn;
import standin.HubStandIn;

/** Starts the stand-ins on loopback and drives the app the way the platform would. */
public class JobTestSupport {

	public static final String ALICE = "13800000001";
	public static final String ALICE_PWD = "123456";
	public static final String BOB = "13800000002";
	public static final String BOB_PWD = "654321";
	public static final String HUB_UUID = "a1b2c3d4e5f60001";
	public static final String HUB_MAC = "AC:CF:23:00:00:01";
	public static final String SSID = "HomeWiFi";

	private static HubStandIn hub;
	private static Events events;
	private static final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

	/**
	 * What the app posts on the bus, with the tag it went on (null for none), in arrival order.
	 * Untagged events are all caught; tagged ones on the tags below.
	 */
	public static class Events {
		private final List<Object[]> got = new CopyOnWriteArrayList<Object[]>();

		/** The events of this type posted on tag (null: without a tag). */
		public <T> List<T> on(String tag, Class<T> type) {
			List<T> list = new ArrayList<T>();
			for (Object[] e : got) {
				if ((tag == null ? e[0] == null : tag.equals(e[0])) && type.isInstance(e[1])) {
					list.add(type.cast(e[1]));
				}
			}
			return list;
		}

		public <T> List<T> all(Class<T> type) {
			return on(null, type);
		}

		public <T> T first(Class<T> type) {
			List<T> list = all(type);
			return list.isEmpty() ? null : list.get(0);
		}

		public boolean got(Class<?> type) {
			return first(type) != null;
		}

		public void clear() {
			got.clear();
		}

		private void add(String tag, Object e) {
			got.add(new Object[] { tag, e });
		}

		@Subscriber(mode = ThreadMode.POST)
		private void untagged(Object e) {
			add(null, e);
		}

		@Subscriber(tag = "relogin_main", mode = ThreadMode.POST)
		private void reloginMain(Object e) {
			add("relogin_main", e);
		}

		@Subscriber(tag = "backresume", mode = ThreadMode.POST)
		private void backresume(Object e) {
			add("backresume", e);
		}

		@Subscriber(tag = "infochanged", mode = ThreadMode.POST)
		private void infochanged(Object e) {
			add("infochanged", e);
		}

		@Subscriber(tag = "shareinvitationdeleted", mode = ThreadMode.POST)
		private void shareDeleted(Object e) {
			add("shareinvitationdeleted", e);
		}

		@Subscriber(tag = "edit_eqment_name", mode = ThreadMode.POST)
		private void editName(Object e) {
			add("edit_eqment_name", e);
		}

		@Subscriber(tag = "smarkconfig", mode = ThreadMode.POST)
		private void smarkconfig(Object e) {
			add("smarkconfig", e);
		}

		@Subscriber(tag = "delete_air_timing", mode = ThreadMode.POST)
		private void deleteTiming(Object e) {
			add("delete_air_timing", e);
		}

		@Subscriber(tag = "tag_add_zwaretiming", mode = ThreadMode.POST)
		private void addScene(Object e) {
			add("tag_add_zwaretiming", e);
		}
	}

	/** This test's collector of bus events, registered on first use; leaveBus takes it off. */
	public static synchronized Events events() {
		if (events == null) {
			events = new Events();
			EventBus.getDefault().register(events);
		}
		return events;
	}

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

	/** A private field of o, read by reflection. */
	public static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** The app's hub units by hub uuid. */
	@SuppressWarnings("unchecked")
	public static Map<String, RepeaterContorlUnit> units() throws Exception {
		return (Map<String, RepeaterContorlUnit>) field(BaseApplication.getInstance(), "repeaterConcurrentHashMap");
	}

	/** Whether the app holds a connected socket to the hub uuid, where a close-all finds it. */
	public static boolean holdsConnection(String uuid) throws Exception {
		RepeaterContorlUnit unit = units().get(uuid);
		return unit != null && unit.getSocketClient() != null && unit.getSocketClient().isConnected();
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

	/** Stored credentials and a live session, without the launcher or a sync. */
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

	/** Types the credentials into the launcher's form and taps sign-in. */
	public static void submitLogin(Activity login, String user, String pwd) {
		((EditText) login.findViewById(R.id.login_phone)).setText(user);
		((EditText) login.findViewById(R.id.login_pwd)).setText(pwd);
		login.findViewById(R.id.login_btn).performClick();
	}

	/**
	 * On an empty database, signs in from the launcher and returns the ActivityMain it opens, once
	 * the sign-in's sync is done. leaveBus closes it.
	 */
	public static ActivityController<ActivityMain> signIn(String user, String pwd) throws Exception {
		BaseApplication.getInstance().getDbManager().dropDb();
		int synced = events().on("relogin_main", LocalSyncDoneEvent.class).size();
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
		submitLogin(login.get(), user, pwd);
		Intent next = nextStarted(ActivityMain.class, 20000);
		login.pause().stop().destroy();
		ActivityController<ActivityMain> main = Robolectric.buildActivity(ActivityMain.class, next).setup();
		screens.add(main);
		await(() -> events().on("relogin_main", LocalSyncDoneEvent.class).size() > synced, 20000);
		LocalSyncDoneEvent done = events().on("relogin_main", LocalSyncDoneEvent.class).get(synced);
		if (!done.isSuccess()) {
			throw new AssertionError("sync failed: " + done);
		}
		// ActivityMain's own sign-in opens it again in front.
		while (shadowOf(BaseApplication.getInstance()).getNextStartedActivity() != null) {
		}
		return main;
	}

	/**
	 * Signs in, then taps on ActivityMain's Home tab the entries named in turn (a room, then a
	 * device in RoomItemViewActivity; or a device outside rooms) and returns the Intent of the
	 * screen the last tap started. The screens passed on the way stay open below it, stopped.
	 */
	public static Intent openFromHome(String user, String pwd, String... names) throws Exception {
		ActivityController<ActivityMain> main = signIn(user, pwd);
		main.get().findViewById(R.id.layout_bottom_groups1).performClick();
		AdapterView<?> list = (AdapterView<?>) main.get().findViewById(R.id.home_list);
		Intent next = null;
		for (int i = 0; i < names.length; i++) {
			tap(list, names[i]);
			next = nextStarted(5000);
			if (i < names.length - 1 && RoomItemViewActivity.class.getName().equals(next.getComponent().getClassName())) {
				list = (AdapterView<?>) show(RoomItemViewActivity.class, next).get().findViewById(R.id.grid_home);
			}
		}
		stopScreens();
		return next;
	}

	/** Stops the screens signIn, openFromHome and show opened that are still in front. */
	private static void stopScreens() {
		for (ActivityController<?> c : screens) {
			if (c.get().isResumed()) {
				c.pause().stop();
			}
		}
	}

	/** Builds the screen an Intent starts; leaveBus closes it. */
	public static <T extends Activity> ActivityController<T> show(Class<T> type, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		screens.add(c);
		return c;
	}

	/** Taps the entry of a list that shows name (a String or an ElectricalGroupVo's name), once it shows. */
	public static void tap(final AdapterView<?> list, final String name) throws Exception {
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

	/** The next activity the app starts, running the main looper up to ms; null if none. */
	public static Intent nextStarted(long ms) throws Exception {
		return nextStarted(null, ms);
	}

	/** The next started activity of this class (those started before it skipped), or of any class for null. */
	public static Intent nextStarted(Class<?> type, long ms) throws Exception {
		final Intent[] next = new Intent[1];
		try {
			await(() -> {
				while ((next[0] = shadowOf(BaseApplication.getInstance()).getNextStartedActivity()) != null) {
					if (type == null || type.getName().equals(next[0].getComponent().getClassName())) {
						return true;
					}
				}
				return false;
			}, ms);
		} catch (AssertionError e) {
			return null;
		}
		return next[0];
	}

	/** The text of the latest toast; "" if none. */
	public static String toast() {
		return ShadowToast.getLatestToast() == null ? "" : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}

	/** The alert dialog showing message, once it shows. */
	public static AlertDialog awaitDialog(String message) throws Exception {
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 15000);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Opens a screen's title menu and taps the entry with this icon. */
	public static void menu(Activity a, int drawableId) throws Exception {
		a.findViewById(R.id.textview_fragment_right_name).performClick();
		GridView grid = (GridView) shadowOf(a.getApplication()).getLatestPopupWindow().getContentView();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((ActionItem) grid.getAdapter().getItem(i)).drawableId == drawableId) {
				grid.performItemClick(null, i, i);
				await(() -> true, 0);
				return;
			}
		}
		throw new AssertionError("no menu entry " + drawableId);
	}

	/** Taps a button of the latest alert dialog. */
	public static void answerDialog(int button) throws Exception {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		await(() -> true, 0);
	}

	/** Whether a frame the hub received holds part somewhere. */
	public static boolean contains(short[] frame, int... part) {
		for (int i = 0; i + part.length <= frame.length; i++) {
			int j = 0;
			while (j < part.length && (frame[i + j] & 0xFF) == part[j]) {
				j++;
			}
			if (j == part.length) {
				return true;
			}
		}
		return false;
	}

	/** A JPush broadcast to the app, as the push service sends it, with its EXTRA_EXTRA JSON. */
	public static void broadcast(String action, String extras) throws Exception {
		Intent intent = new Intent(action);
		intent.addCategory(BaseApplication.getInstance().getPackageName());
		if (extras != null) {
			intent.putExtra(JPushInterface.EXTRA_EXTRA, extras);
		}
		BaseApplication.getInstance().sendBroadcast(intent);
		await(() -> true, 0);
	}

	/** A pushed message from the cloud. */
	public static void push(String extras) throws Exception {
		broadcast(JPushInterface.ACTION_MESSAGE_RECEIVED, extras);
	}

	/**
	 * Stops the screens signIn, openFromHome and show opened, waits for the app's background tasks
	 * to end, destroys the screens, then takes this test's application and event collector off the
	 * shared bus, so later tests don't reach them.
	 */
	public static void leaveBus() {
		stopScreens();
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
		for (int i = screens.size() - 1; i >= 0; i--) {
			ActivityController<?> c = screens.remove(i);
			if (!c.get().isDestroyed()) {
				c.stop().destroy();
			}
		}
		EventBus.getDefault().unregister(BaseApplication.getInstance());
		synchronized (JobTestSupport.class) {
			if (events != null) {
				EventBus.getDefault().unregister(events);
				events = null;
			}
		}
	}
}
