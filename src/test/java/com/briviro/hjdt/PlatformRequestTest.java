/*
 * Calls the MIDlet's platformRequest with three kinds of address and checks which activity each
 * one starts.
 */
package com.briviro.hjdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import javax.microedition.io.ConnectionNotFoundException;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The MIDlet's platform requests: a web address opens the browser, a tel: one the dialer, others fail. */
@RunWith(GameTestRunner.class)
public class PlatformRequestTest {
	@Test
	public void webAndPhoneOpenTheirAppsOthersFail() throws Exception {
		GameDriver game = new GameDriver().start();
		Main.instance.platformRequest("http://example.com/");
		// getNextStartedActivity takes the intent off the queue, so each check sees only its own
		// request.
		Intent web = shadowOf(game.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://example.com/", web.getDataString());

		Main.instance.platformRequest("tel:10086");
		Intent dial = shadowOf(game.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:10086", dial.getDataString());

		// sms: must throw ConnectionNotFoundException. A normal return reaches fail.
		try {
			Main.instance.platformRequest("sms:10086");
			fail("sms: is not supported");
		} catch (ConnectionNotFoundException e) {
		}
		// null means the failed request started nothing and the queue is empty.
		assertEquals(null, shadowOf(game.activity).getNextStartedActivity());
	}
}
