package com.torretix.main;

import static org.junit.Assert.assertEquals;

import com.torretix.main.util.RemoteUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SupportProbeTest {
	@After
	public void tearDown() {
		JobTestSupport.leaveBus();
	}

	@Test
	public void probe() throws Exception {
		JobTestSupport.cloud();
		JobTestSupport.hub();
		JobTestSupport.wifi(JobTestSupport.SSID, 5);
		JobTestSupport.signedIn(JobTestSupport.ALICE, JobTestSupport.ALICE_PWD);
		assertEquals(JobTestSupport.SSID, RemoteUtils.getInstance().getSSid());
	}
}
