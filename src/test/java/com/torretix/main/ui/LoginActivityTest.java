package com.torretix.main.ui;

import static com.torretix.main.JobTestSupport.ALICE;
import static com.torretix.main.JobTestSupport.ALICE_PWD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torretix.main.BaseApplication;
import com.torretix.main.JobTestSupport;
import com.torretix.main.constant.IRemoteConstant;
import com.torretix.main.util.SharedPreferencesUtils;
import com.torretix.main.util.okhttp.OkPersistentCookieStore;
import com.torretix.tecus.main.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The sign-in form: it stores the credentials and has relogin (A12) send them. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	private ActivityController<LoginActivity> controller;
	private LoginActivity activity;
	private SharedPreferencesUtils prefs;

	@Before
	public void setUp() throws Exception {
		JobTestSupport.cloud();
		JobTestSupport.wifi(JobTestSupport.SSID, 5);
		prefs = SharedPreferencesUtils.getInstance();
		controller = Robolectric.buildActivity(LoginActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
		JobTestSupport.leaveBus();
	}

	private void signIn(String phone, String pwd) {
		((EditText) activity.findViewById(R.id.login_phone)).setText(phone);
		((EditText) activity.findViewById(R.id.login_pwd)).setText(pwd);
		activity.findViewById(R.id.login_btn).performClick();
	}

	private static String latestToast() {
		Toast toast = ShadowToast.getLatestToast();
		return toast == null ? null : ((TextView) toast.getView()).getText().toString();
	}

	/** Runs the main looper (and its clock) until an activity is started; null if none within ms. */
	private static Intent startedActivity(long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next = shadowOf(BaseApplication.getInstance()).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(20);
		}
		return null;
	}

	@Test
	public void goodCredentialsSignIn() throws Exception {
		signIn(ALICE, ALICE_PWD);

		JobTestSupport.await(() -> prefs.getIntValByKey("isloginin", 0) == 1, 5000);
		assertEquals(ALICE, prefs.getUserName());
		assertEquals(ALICE_PWD, prefs.getUserPwd());
		assertEquals(0, prefs.getIntValByKey("isloginout", -1));
		assertFalse(new OkPersistentCookieStore().getCookies().isEmpty());
	}

	@Test
	public void storedSignInGoesOnToActivityMain() throws Exception {
		JobTestSupport.signedIn(ALICE, ALICE_PWD);
		controller.pause().stop().destroy();
		controller = Robolectric.buildActivity(LoginActivity.class).setup();

		Intent next = startedActivity(5000);
		assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("returnFlag"));
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void emptyFieldsAreRefused() throws Exception {
		signIn("", ALICE_PWD);
		assertEquals(activity.getString(R.string.t_pls_inputphone), latestToast());

		signIn(ALICE, "");
		assertEquals(activity.getString(R.string.t_pls_inputpwd), latestToast());

		assertEquals("", prefs.getUserPwd());
		assertNull(startedActivity(1000));
		assertTrue(new OkPersistentCookieStore().getCookies().isEmpty());
		assertEquals(0, prefs.getIntValByKey("isloginin", 0));
	}

	@Test
	public void wrongPasswordShowsServerMessageAndReturns() throws Exception {
		signIn(ALICE, "000000");

		Intent next = startedActivity(5000);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(IRemoteConstant.getErrorCodeMsg("10010"), latestToast());
		assertEquals(0, prefs.getIntValByKey("isloginin", 0));
	}
}
