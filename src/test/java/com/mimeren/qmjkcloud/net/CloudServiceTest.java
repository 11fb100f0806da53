package com.mimeren.qmjkcloud.net;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.CloudServer;

/** HttpUtil.postToCloud against the cloud stand-in: reply codes, calculations, the licence refusal. */
@RunWith(RobolectricTestRunner.class)
public class CloudServiceTest {

	private Context context;

	@Before
	public void setUp() throws Exception {
		CloudServer server = CloudServer.shared();
		context = RuntimeEnvironment.getApplication();
		// HttpUtil must read the stand-in's address, never the one named in the code
		assertEquals(server.cloudBaseUrl(), HttpUtil.cloudBaseUrl);
	}

	/** Posts through the SDK's transport; waits (bounded) for the listener's code and reply. */
	private Object[] post(String name, JSONObject body) throws InterruptedException {
		BlockingQueue<Object[]> replies = new LinkedBlockingQueue<>();
		HttpUtil.postToCloud(context, body, name, (code, reply) -> replies.add(new Object[] {code, reply}));
		for (int i = 0; i < 200; i++) {
			shadowOf(getMainLooper()).idle();
			Object[] reply = replies.poll(50, TimeUnit.MILLISECONDS);
			if (reply != null) {
				return reply;
			}
		}
		throw new AssertionError("no reply to " + name);
	}

	/** n samples at 100 per second of a pulse at bpm whose red/ir ratio of ratios is r, as the SDK sends them. */
	private static String samples(double bpm, double r, int n) {
		List<Map<String, Double>> list = new ArrayList<>();
		for (int i = 0; i < n; i++) {
			double wave = Math.sin(2 * Math.PI * bpm / 60 * i / 100.0);
			Map<String, Double> sample = new HashMap<>();
			sample.put("ir", 50000 + 1000 * wave);
			sample.put("red", 40000 + 800 * r * wave);
			list.add(sample);
		}
		return StringCompressor.compressGzip(JSON.toJSONString(list));
	}

	@Test
	public void status200ReachesListenerAsCode1AndOtherStatusAsCode2() throws Exception {
		Object[] ok = post("getActionController.do", new JSONObject());
		assertEquals(1, ok[0]);
		assertEquals(0, new JSONObject(ok[1].toString()).getJSONObject("result").getInt("actionUpload"));

		Object[] refused = post("login.do", new JSONObject().put("userName", "demo").put("password", "wrong"));
		assertEquals(2, refused[0]);
		assertEquals(206, new JSONObject(refused[1].toString()).getInt("status"));
	}

	@Test
	public void calculationFollowsTheSamplesSent() throws Exception {
		JSONObject slow = new JSONObject(post("calculateHRBreath.do",
				new JSONObject().put("data", samples(60, 0.6, 1000)))[1].toString()).getJSONObject("data");
		JSONObject fast = new JSONObject(post("calculateHRBreath.do",
				new JSONObject().put("data", samples(90, 0.8, 1000)))[1].toString()).getJSONObject("data");
		assertEquals(60, slow.getDouble("rate"), 2);
		assertEquals(95, slow.getDouble("oxygen"), 1); // 110 - 25 * 0.6
		assertEquals(90, fast.getDouble("rate"), 2);
		assertEquals(90, fast.getDouble("oxygen"), 1); // 110 - 25 * 0.8
		assertEquals(4, slow.getDouble("pi"), 0.2);

		// too few samples: the wrongType reply the listeners hand to reportQuality, no values
		JSONObject few = new JSONObject(post("calculateHRBreath.do",
				new JSONObject().put("data", samples(60, 0.6, 50)))[1].toString()).getJSONObject("data");
		assertEquals(4, few.getInt("wrongType"));
		assertFalse(few.has("rate"));
	}

	@Test
	public void loginCloudAppRefusesTheLicence() throws Exception {
		Object[] reply = post("loginCloudApp.do", new JSONObject().put("appid", "app").put("appkey", "key"));
		assertEquals(1, reply[0]);
		assertFalse(new JSONObject(reply[1].toString()).getBoolean("result"));
	}
}
