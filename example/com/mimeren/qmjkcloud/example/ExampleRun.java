package com.mimeren.qmjkcloud.example;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.CloudServer;

/**
 * Starts the example under Robolectric as the Android host (`mvn -Pexample test`): the cloud
 * stand-in on a free port with the SDK's address settings pointed at it, then ExampleActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
	@Test
	public void run() throws Exception {
		// Port 0 lets the server take any free port.
		CloudServer cloud = new CloudServer(0);
		cloud.useForSdk();
		ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
		// Up to 300 rounds of about 100 ms each, roughly 30 s, run the queued main-looper work.
		// The loop leaves early once the activity sets finished.
		for (int i = 0; i < 300 && !activity.finished; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		// The server is stopped before the assert, so a failed run still releases it.
		cloud.stop();
		assertTrue("the example did not finish", activity.finished);
	}
}
