/*
 * Robolectric tests build LoginActivity fresh in setUp and destroy it in tearDown. One test stores
 * ALICE's sign-in and rebuilds the screen, expecting it to go on to ActivityMain with returnFlag
 * "1" and relogin true. The other submits a blank phone and then a blank password. It checks each
 * toast, and that no password, cookie or login flag was stored and no screen started.
 */
package com.torretix.main.ui;

import static com.torretix.main.JobTestSupport.ALICE;
import static com.torretix.main.JobTestSupport.ALICE_PWD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.torretix.main.JobTestSupport;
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

/** The sign-in form: it stores the credentials and has relogin send them. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	private ActivityController<LoginActivity> controller;
	private SharedPreferencesUtils prefs;

	@Before
	public void setUp() throws Exception {
		JobTestSupport.cloud();
		JobTestSupport.wifi(JobTestSupport.SSID, 5);
		prefs = SharedPreferencesUtils.getInstance();
		controller = Robolectric.buildActivity(LoginActivity.class).setup();
	}

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
		JobTestSupport.leaveBus();
	}

	/** A stored sign-in logs in again and opens ActivityMain, which signs in with its own relogin(). */
	@Test
	public void storedSignInGoesOnToActivityMain() throws Exception {
		JobTestSupport.signedIn(ALICE, ALICE_PWD);
		// The activity from setUp was created before the sign-in was stored, so it is destroyed
		// and rebuilt to read the stored sign-in at creation.
		controller.pause().stop().destroy();
		controller = Robolectric.buildActivity(LoginActivity.class).setup();

		Intent next = JobTestSupport.nextStarted(5000);
		assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("returnFlag"));
		assertTrue(next.getBooleanExtra("relogin", false));
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void emptyFieldsAreRefused() throws Exception {
		LoginActivity activity = controller.get();
		JobTestSupport.submitLogin(activity, "", ALICE_PWD);
		assertEquals(activity.getString(R.string.t_pls_inputphone), JobTestSupport.toast());

		JobTestSupport.submitLogin(activity, ALICE, "");
		assertEquals(activity.getString(R.string.t_pls_inputpwd), JobTestSupport.toast());

		assertEquals("", prefs.getUserPwd());
		// A null within one second means neither refused submission started a screen.
		assertNull(JobTestSupport.nextStarted(1000));
		assertTrue(new OkPersistentCookieStore().getCookies().isEmpty());
		// isloginin stays at 0, the default passed for an unset key.
		assertEquals(0, prefs.getIntValByKey("isloginin", 0));
	}
}
