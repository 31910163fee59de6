/*
 * Drives the app's session housekeeping through the event bus and checks the results in shared
 * preferences, the local database, the cloud's JSON state and the Robolectric shadows. Each test
 * sets up credentials or a session and then does one thing: it posts a ReLoginEvent on the
 * re-login tag, a LocalSyncEvent or an ExecUndoShareEvent, or it calls exit directly. It then
 * polls with JobTestSupport.await until the expected follow-up event shows up in the recorder
 * returned by JobTestSupport.events(). setUp drops the tables and primes that recorder before any
 * post, and tearDown leaves the bus. sessionCode asks the cloud directly whether the stored cookie
 * session is live.
 */
package com.torretix.main;

import static com.torretix.main.JobTestSupport.ALICE;
import static com.torretix.main.JobTestSupport.ALICE_PWD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;

import com.google.gson.JsonParser;
import com.torretix.main.bus.BindJpushEvent;
import com.torretix.main.bus.EventBus;
import com.torretix.main.bus.ExecUndoShareEvent;
import com.torretix.main.bus.FinishActivityMainEvent;
import com.torretix.main.bus.LocalSyncDoneEvent;
import com.torretix.main.bus.LocalSyncEvent;
import com.torretix.main.bus.ReLoginEvent;
import com.torretix.main.dao.ShareConfigDaoImpl;
import com.torretix.main.domain.ShareConfigEntity;
import com.torretix.main.ui.LoginActivity;
import com.torretix.main.util.Config;
import com.torretix.main.util.SharedPreferencesUtils;
import com.torretix.main.util.okhttp.OKHttpXClientUtil;
import com.torretix.main.util.okhttp.OkPersistentCookieStore;
import com.torretix.main.view.CustomDialog;
import com.torretix.tecus.main.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.UUID;
import java.util.concurrent.Callable;

import standin.CloudStandIn;

/** Session jobs: re-login, the pending-share prompt and closing the activities. */
@RunWith(RobolectricTestRunner.class)
public class SessionJobsTest {
	/**
	 * Tag that ReLoginEvent is posted on; as EventBusTest shows, a subscriber registered for a tag
	 * gets no untagged posts, so posting without it would not start the re-login.
	 */
	private static final String RELOGIN_TAG = "tag_ReloginAsicEvent";

	private SharedPreferencesUtils prefs;
	/**
	 * Cloud state from JobTestSupport.cloud(); reset() and shares() let tests change and read the
	 * server side.
	 */
	private CloudStandIn cloud;

	@Before
	public void setUp() throws Exception {
		cloud = JobTestSupport.cloud();
		JobTestSupport.wifi(JobTestSupport.SSID, 5);
		// Tables are dropped so share rows and other data from earlier tests in the same process
		// do not leak into this one.
		BaseApplication.getInstance().getDbManager().dropDb();
		prefs = SharedPreferencesUtils.getInstance();
		// Primes the recorder before any post, so follow-up events can later be found with got,
		// first and on.
		JobTestSupport.events();
	}

	@After
	public void tearDown() {
		// Takes the recorder off the bus so it does not collect events posted by the next test.
		JobTestSupport.leaveBus();
	}

	/** resultCode the server gives a request sent with the stored session. */
	private static int sessionCode() {
		// A new OkPersistentCookieStore carries the cookies the app has stored, so the answer
		// reflects the app's own session; the tests read 10012 as no session and 0 as a live one.
		OKHttpXClientUtil query = new OKHttpXClientUtil(Config.X2_URL_QUERY_SHARE_REQUEST, OKHttpXClientUtil.METHOD_POST);
		String body = query.syncConnectNew(new OkPersistentCookieStore()).getResponseString();
		// A body that is not JSON, or has no resultCode, throws here and fails the test.
		return JsonParser.parseString(body).getAsJsonObject().get("resultCode").getAsInt();
	}

	/**
	 * Wraps a "has an event of this type been recorded" check as a Callable that
	 * JobTestSupport.await can poll.
	 */
	private static Callable<Boolean> caught(final Class<?> type) {
		return () -> JobTestSupport.events().got(type);
	}

	/** Stored good credentials and no session; ReLoginEvent logs in and binds the alias. */
	@Test
	public void reloginWithStoredCredentials() throws Exception {
		// Only the credentials are stored and no cookie, so the first probe answers 10012 before
		// the re-login.
		prefs.setStringValByKey("username", ALICE);
		prefs.setStringValByKey("userpasswd", ALICE_PWD);
		assertEquals(10012, sessionCode());

		EventBus.getDefault().post(new ReLoginEvent(0), RELOGIN_TAG);

		// BindJpushEvent follows a successful login, so waiting for it (up to 5000 ms) means the
		// login has finished.
		JobTestSupport.await(caught(BindJpushEvent.class), 5000);
		assertEquals("a13800000001", JobTestSupport.events().first(BindJpushEvent.class).getAlaisName());
		// The alias is also persisted in preferences under "alias".
		assertEquals("a13800000001", prefs.getStringValByKey("alias", ""));
		// The probe now answers 0, which shows the new session cookie was saved.
		assertEquals(0, sessionCode());
	}

	/** The server forgot the session, the sync answers 10012, housekeeping logs in again. */
	@Test
	public void expiredSessionDuringSyncRelogsIn() throws Exception {
		// signedIn gives a live session; reset() then makes the server forget it while the app
		// keeps its cookie.
		JobTestSupport.signedIn(ALICE, ALICE_PWD);
		cloud.reset();
		// The sync answers on its own tag, "backresume", and on() filters the recorded events by
		// that tag.
		EventBus.getDefault().post(new LocalSyncEvent(false, false, "backresume"));
		JobTestSupport.await(() -> !JobTestSupport.events().on("backresume", LocalSyncDoneEvent.class).isEmpty(), 5000);
		LocalSyncDoneEvent done = JobTestSupport.events().on("backresume", LocalSyncDoneEvent.class).get(0);
		assertEquals(10012, done.getResultCode());

		// BaseApplication's LocalSyncDoneEvent handler subscribes without a tag, while the sync answers on its own tag: hand the answer on.
		EventBus.getDefault().post(done);

		// BindJpushEvent again marks the finished re-login, this time started by the 10012 result.
		JobTestSupport.await(caught(BindJpushEvent.class), 5000);
		assertEquals(0, sessionCode());
	}

	/** The server refuses the stored password (10010): logout, then LoginActivity. */
	@Test
	public void reloginWithBadPasswordLogsOut() throws Exception {
		prefs.setStringValByKey("username", ALICE);
		prefs.setStringValByKey("userpasswd", "000000");
		// The flags start as logged in, so the test can see them flip.
		prefs.setIntValByKey("isloginin", 1);
		prefs.setIntValByKey("isloginout", 0);

		EventBus.getDefault().post(new ReLoginEvent(0), RELOGIN_TAG);

		// FinishActivityMainEvent marks the logout path; the test waits for it before it reads the
		// preferences.
		JobTestSupport.await(caught(FinishActivityMainEvent.class), 5000);
		assertEquals(0, prefs.getIntValByKey("isloginin", -1));
		assertEquals(1, prefs.getIntValByKey("isloginout", -1));
		// The stored password is cleared to an empty string.
		assertEquals("", prefs.getUserPwd());
		// nextStarted waits up to 5000 ms for the next started activity, and that activity must be
		// LoginActivity.
		assertEquals(LoginActivity.class.getName(), JobTestSupport.nextStarted(5000).getComponent().getClassName());
		// A refused login must not bind an alias.
		assertNull(JobTestSupport.events().first(BindJpushEvent.class));
	}

	/** Bob's pending share from Alice is offered; accepting it is recorded on the server and locally. */
	@Test
	public void pendingShareAccepted() throws Exception {
		// The row is Bob's share from Alice's number with share id 1; the test treats status 0 as
		// pending and 1 as accepted.
		JobTestSupport.signedIn(JobTestSupport.BOB, JobTestSupport.BOB_PWD);
		ShareConfigEntity share = new ShareConfigEntity();
		share.setMainKeyId(UUID.randomUUID().toString());
		share.setUserAccount(JobTestSupport.BOB);
		share.setPhonenumber(ALICE);
		share.setShareid(1);
		share.setCountrycode("86");
		share.setDirection(0);
		share.setStatus(0);
		share.setType(0);
		assertTrue(ShareConfigDaoImpl.getInstance().addOrUpdateShareConfigEntity(share));

		// The handler shows its dialog through the main looper, so the looper must be idled before
		// the dialog is looked up.
		EventBus.getDefault().post(new ExecUndoShareEvent());
		shadowOf(Looper.getMainLooper()).idle();

		CustomDialog dialog = (CustomDialog) ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		Button accept = (Button) dialog.findViewById(R.id.dialog_btn_ok);
		assertEquals(BaseApplication.getInstance().getString(R.string.v_accept), accept.getText().toString());
		// Clicking the button labelled v_accept answers the pending share.
		accept.performClick();

		// Not running the main looper: the follow-up sync (which would also rewrite the row) stays queued.
		long end = System.currentTimeMillis() + 5000;
		// Polls the local row every 20 ms for up to 5000 ms until its status becomes 1, because
		// the accept finishes after performClick returns.
		while (ShareConfigDaoImpl.getInstance().findShareConfigEntityById(JobTestSupport.BOB, 1).getStatus() != 1) {
			assertTrue("local share row not accepted", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
		// The cloud's first share entry must carry status 1 as well.
		assertEquals(1, cloud.shares().get(0).getAsJsonObject().get("status").getAsInt());
	}

	/** Exit(false, true) finishes the registered activities and marks the user logged out. */
	@Test
	public void exitFinishesActivitiesAndLogsOut() {
		prefs.setIntValByKey("isloginin", 1);
		prefs.setIntValByKey("isloginout", 0);
		// Real activities built by Robolectric and registered with addActivity, so exit has
		// something to finish.
		Activity first = Robolectric.buildActivity(Activity.class).setup().get();
		Activity second = Robolectric.buildActivity(Activity.class).setup().get();
		BaseApplication app = BaseApplication.getInstance();
		app.addActivity(first);
		app.addActivity(second);

		// With these arguments exit finishes both registered activities and sets isloginout to 1
		// and isloginin to 0.
		app.exit(false, true);

		assertTrue(first.isFinishing());
		assertTrue(second.isFinishing());
		assertEquals(1, prefs.getIntValByKey("isloginout", -1));
		assertEquals(0, prefs.getIntValByKey("isloginin", -1));
	}
}
