/*
 * Calls HttpUtil.postToCloud directly against the shared CloudServer and against a JDK HttpServer
 * started in one test. It checks the code each reply reaches the listener with: 1 for the accepted
 * request, 2 for a refused login and 2 for a reply that cannot be decoded. post collects each
 * callback in a queue and polls it while idling the main looper, so a callback delivered through
 * the looper can complete. Other tests check that posts complete in order, and what
 * isMobileDataOnly returns when there is no mobile network.
 */
package com.mimeren.qmjkcloud.net;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.google.common.util.concurrent.Uninterruptibles;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.CloudServer;

/** HttpUtil.postToCloud against the cloud stand-in: reply codes. */
@RunWith(RobolectricTestRunner.class)
public class CloudServiceTest {

	private Context context;
	private CloudServer server;

	@Before
	public void setUp() throws Exception {
		server = CloudServer.shared();
		context = RuntimeEnvironment.getApplication();
		// HttpUtil must read the stand-in's address, never the one named in the code
		assertEquals(server.cloudBaseUrl(), HttpUtil.cloudBaseUrl);
	}

	/** Posts through the SDK's transport; waits (bounded) for the listener's code and reply. */
	private Object[] post(String name, JSONObject body) throws InterruptedException {
		// A fresh queue per call, so a reply from another post cannot be mistaken for this one.
		BlockingQueue<Object[]> replies = new LinkedBlockingQueue<>();
		HttpUtil.postToCloud(context, body, name, (code, reply) -> replies.add(new Object[] {code, reply}));
		// Up to 200 rounds of a 50 ms poll, about 10 s in all, idling the looper before each poll.
		for (int i = 0; i < 200; i++) {
			shadowOf(getMainLooper()).idle();
			Object[] reply = replies.poll(50, TimeUnit.MILLISECONDS);
			if (reply != null) {
				return reply;
			}
		}
		throw new AssertionError("no reply to " + name);
	}

	@Test
	public void status200ReachesListenerAsCode1AndOtherStatusAsCode2() throws Exception {
		Object[] ok = post("getActionController.do", new JSONObject());
		assertEquals(1, ok[0]);
		// The reply body is JSON whose result object has actionUpload set to 0.
		assertEquals(0, new JSONObject(ok[1].toString()).getJSONObject("result").getInt("actionUpload"));

		Object[] refused = post("login.do", new JSONObject().put("userName", "demo").put("password", "wrong"));
		assertEquals(2, refused[0]);
		// A login with the wrong password reaches the listener with code 2, and the body's status
		// is 206.
		assertEquals(206, new JSONObject(refused[1].toString()).getInt("status"));
	}

	@Test
	public void postsRunOneAfterAnother() throws Exception {
		BlockingQueue<Object> first = new LinkedBlockingQueue<>();
		// This listener sleeps 1 s before recording its code.
		HttpUtil.postToCloud(context, new JSONObject(), "getActionController.do", (code, reply) -> {
			Uninterruptibles.sleepUninterruptibly(1, TimeUnit.SECONDS);
			first.add(code);
		});
		post("getActionController.do", new JSONObject());
		// poll without a timeout returns null unless the first listener has already finished, so
		// the assert holds only if the first post completed before the second one's reply arrived.
		assertEquals(1, first.poll());
	}

	@Test
	public void undecodableReplyReachesListenerAsCode2() throws Exception {
		// a 200 reply in plain text, which decodes as Base64 but not as a cipher block
		HttpServer plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Every path returns status 200 with the two-byte body "OK".
		plain.createContext("/", ex -> {
			ex.sendResponseHeaders(200, 2);
			ex.getResponseBody().write("OK".getBytes());
			ex.close();
		});
		plain.start();
		// Restored in finally, so later tests post to the shared server again.
		HttpUtil.cloudBaseUrl = "http://127.0.0.1:" + plain.getAddress().getPort() + "/";
		try {
			// Sends a null body.
			assertEquals(2, post("getActionController.do", null)[0]);
		} finally {
			plain.stop(0);
			HttpUtil.cloudBaseUrl = server.cloudBaseUrl();
		}
	}

	@Test
	public void wifiOnlyDeviceIsNotMobileDataOnly() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no mobile network reported, the check must be false.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		assertFalse(HttpUtil.isMobileDataOnly(context));
	}
}
