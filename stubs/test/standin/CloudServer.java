/*
 * Stand-in for the SDK's two outside web services and its firmware download host, none of which
 * can be had here:
 *  - the cloud service (HttpUtil.cloudBaseUrl, net/CloudPostTask): POST <base><name>.do, body and
 *    reply are JSON encoded with the project's own crypto/DesCrypto; "status":200 means success;
 *  - the hardware registry (HttpUtil.hardwareBaseUrl, net/HardwarePostTask): plain JSON both ways;
 *  - the firmware zip download (a fixed http URL on a placeholder host, .../tmp/ota/<file>.zip),
 *    reached through the JVM's standard proxy properties, so requests arrive with an absolute URI
 *    and are served by path.
 * Calculations are worked out from the posted samples (data = net/StringCompressor gzip of a JSON
 * list of {ir, red}); the sample rate is not sent, so FS below is this stand-in's assumption.
 * The app licence (loginCloudApp.do) is always refused and getProduct.do never answers a result.
 */
package standin;

import com.mimeren.qmjkcloud.crypto.DesCrypto;
import com.mimeren.qmjkcloud.net.HttpUtil;
import com.mimeren.qmjkcloud.net.StringCompressor;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class CloudServer {

	/** Samples per second assumed for the posted series. */
	static final double FS = 100;
	/** Below this many samples a calculation answers wrongType 4 ("too few points"). */
	static final int MIN_SAMPLES = 200;

	private static CloudServer shared;

	private final HttpServer server;
	private final Map<String, List<JSONObject>> received = new HashMap<>();
	private final Map<Integer, JSONObject> userData = new HashMap<>();
	private final Map<String, JSONObject> users = new HashMap<>();
	private String firmwareVersion;
	private byte[] firmwareZip;

	/** Starts listening on 127.0.0.1:port (0 = a free port). */
	public CloudServer(int port) throws IOException {
		users.put("demo", user("userName", "demo", "password", "demo123", "userId", "1001", "sex", "1",
				"birth", "1990-05-01", "height", "170", "weight", "65", "infoHigh", "120", "infoLow", "80"));
		setFirmwareVersion("2.0.0");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/**
	 * One server for this class loader, started on a free port and set as the SDK's services
	 * (HttpUtil reads its base URLs once, so every test in a JVM shares the same stand-in).
	 */
	public static synchronized CloudServer shared() throws IOException {
		if (shared == null) {
			shared = new CloudServer(0);
			shared.useForSdk();
		}
		return shared;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public String cloudBaseUrl() {
		return "http://127.0.0.1:" + getPort() + "/cloud/";
	}

	public String hardwareBaseUrl() {
		return "http://127.0.0.1:" + getPort() + "/hardware/";
	}

	/** Points HttpUtil's base URL settings and the JVM's HTTP proxy (firmware download) here. */
	public void useForSdk() {
		System.setProperty("qmjk.cloudBaseUrl", cloudBaseUrl());
		System.setProperty("qmjk.hardwareBaseUrl", hardwareBaseUrl());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(getPort()));
		HttpUtil.cloudBaseUrl = cloudBaseUrl();
		HttpUtil.hardwareBaseUrl = hardwareBaseUrl();
	}

	/** Decoded JSON bodies received for an endpoint ("uploadPulseDataV2.do"), oldest first. */
	public synchronized List<JSONObject> requests(String name) {
		List<JSONObject> list = received.get(name);
		return list == null ? new ArrayList<JSONObject>() : new ArrayList<>(list);
	}

	/** Sets the firmware version offered by getVersionByBLE.do and builds its zip. */
	public synchronized void setFirmwareVersion(String version) {
		firmwareVersion = version;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("manifest.json"));
			zip.write("{\"manifest\":{\"application\":{\"bin_file\":\"app.bin\",\"dat_file\":\"app.dat\"}}}"
					.getBytes(StandardCharsets.UTF_8));
			zip.putNextEntry(new ZipEntry("app.dat"));
			zip.write(("init packet " + version).getBytes(StandardCharsets.UTF_8));
			zip.putNextEntry(new ZipEntry("app.bin"));
			zip.write(("application image " + version).getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		firmwareZip = bytes.toByteArray();
	}

	// ---- transport ----

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		byte[] body = readAll(ex.getRequestBody());
		try {
			if (path.startsWith("/tmp/ota/") && name.endsWith(".zip")) {
				byte[] zip;
				synchronized (this) {
					zip = firmwareZip;
				}
				send(ex, 200, zip);
			} else if (path.startsWith("/hardware/")) {
				record(name, parse(new String(body, StandardCharsets.UTF_8)));
				JSONObject reply = hardware(name);
				send(ex, reply == null ? 404 : 200, reply == null ? new byte[0] : reply.toString().getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/cloud/")) {
				JSONObject request = name.equals("uploadFileV2.do") ? multipart(ex, body)
						: parse(body.length == 0 ? "" : DesCrypto.decrypt(new String(body, StandardCharsets.UTF_8)));
				JSONObject reply = cloud(name, record(name, request), ex);
				send(ex, reply == null ? 404 : 200, reply == null ? new byte[0] : DesCrypto.encrypt(reply.toString()).getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 404, new byte[0]);
			}
		} catch (Exception e) {
			send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int code, byte[] bytes) throws IOException {
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static JSONObject parse(String json) throws JSONException {
		return json.trim().isEmpty() ? new JSONObject() : new JSONObject(json);
	}

	/** uploadFileV2.do is multipart with its fields in headers; recorded as those plus the file count. */
	private static JSONObject multipart(HttpExchange ex, byte[] body) throws JSONException {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		int files = 0;
		for (int i = text.indexOf("filename=\""); i >= 0; i = text.indexOf("filename=\"", i + 1)) {
			files++;
		}
		return new JSONObject().put("uploadType", ex.getRequestHeaders().getFirst("uploadType"))
				.put("userId", ex.getRequestHeaders().getFirst("userId")).put("files", files);
	}

	private synchronized JSONObject record(String name, JSONObject request) {
		List<JSONObject> list = received.get(name);
		if (list == null) {
			received.put(name, list = new ArrayList<>());
		}
		list.add(request);
		return request;
	}

	// ---- endpoints ----

	private static JSONObject status(int status) throws JSONException {
		return new JSONObject().put("status", status);
	}

	private static JSONObject hardware(String name) throws JSONException {
		switch (name) {
			case "getProduct.do": // no device S/N is known here: never a "result"
			case "updateActive.do":
				return status(200);
			default:
				return null;
		}
	}

	private synchronized JSONObject cloud(String name, JSONObject req, HttpExchange ex) throws Exception {
		switch (name) {
			case "loginCloudApp.do": // the app licence check: refused
				return status(200).put("result", false);
			case "getActionController.do":
				return status(200).put("result", new JSONObject().put("actionUpload", 0));
			case "calculateHRBreath.do":
			case "calculateHRBreathJingCi.do":
			case "calculateBPV2.do":
			case "calculateHRV.do":
			case "calculatePreg.do":
			case "calculateDrug.do":
			case "calculateIRHB.do": {
				JSONObject data = measure(req);
				if (req.optBoolean("refreshBPModel") && !data.has("wrongType")) {
					data.put("buildModel", 1);
				}
				return status(200).put("data", data);
			}
			case "calculateVessel.do":
				return status(200).put("data", vessel(req.optDouble("pwtt", 0), req.optDouble("height", 0), new JSONObject()));
			case "calculateAll.do": {
				JSONObject all = measure(req);
				if (req.optBoolean("hrBreathJingCi") && all.has("hrv")) {
					for (String key : new String[] {"hrv", "balance", "mentalScore", "physical"}) {
						all.put(key + "JingCi", all.get(key));
					}
				}
				return all.put("status", 200);
			}
			case "uploadUserData.do": {
				int id = userData.size() + 1;
				userData.put(id, req);
				return status(200).put("id", id);
			}
			case "uploadPulseDataV2.do":
			case "updateBPModel.do":
			case "addUserlog.do":
			case "uploadFileV2.do":
				return status(200);
			case "getServerVersion.do":
				return status(200).put("hrVersion", "standin-hr-1.0").put("bpVersion", "standin-bp-1.0")
						.put("serverVersion", "standin-1.0");
			case "getVersionByBLE.do":
				return status(200).put("result", new JSONObject().put("versionName", firmwareVersion)
						.put("versionSize", firmwareZip.length).put("md5", md5(firmwareZip)));
			case "login.do": {
				JSONObject user = users.get(req.optString("userName"));
				if (user == null) {
					return status(210);
				}
				if (!user.optString("password").equals(req.optString("password"))) {
					return status(206);
				}
				JSONObject info = new JSONObject(user.toString());
				info.remove("password");
				info.put("age", Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(info.getString("birth").split("-")[0]));
				ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + UUID.randomUUID() + "; Path=/");
				return status(200).put("info", info);
			}
			case "addUserInfo.do": {
				JSONObject user = new JSONObject(req.toString());
				users.put(req.has("userName") ? req.getString("userName") : req.getString("userId"), user);
				return status(200);
			}
			case "updateUserInfo.do":
				for (JSONObject user : users.values()) {
					if (user.optString("userId").equals(req.optString("userId"))) {
						for (Iterator<String> keys = req.keys(); keys.hasNext(); ) {
							String key = keys.next();
							user.put(key, req.get(key));
						}
						return status(200);
					}
				}
				return status(210);
			default:
				return null;
		}
	}

	// ---- calculations, worked out from the posted samples ----

	/** Every field the calculation listeners read, or wrongType 4 (too few points) / 3 (too few pulses). */
	private static JSONObject measure(JSONObject req) throws JSONException {
		String json = StringCompressor.decompressGzip(req.optString("data", null));
		JSONArray samples = json == null ? new JSONArray() : new JSONArray(json);
		int n = samples.length();
		if (n < MIN_SAMPLES) {
			return new JSONObject().put("wrongType", 4);
		}
		double[] ir = new double[n];
		double[] red = new double[n];
		for (int i = 0; i < n; i++) {
			ir[i] = samples.getJSONObject(i).getDouble("ir");
			red[i] = samples.getJSONObject(i).getDouble("red");
		}
		List<Integer> peaks = peaks(ir);
		if (peaks.size() < 3) {
			return new JSONObject().put("wrongType", 3);
		}
		// per beat (peak to next peak): interval, foot-to-peak amplitude and rise time, mean level
		int beats = peaks.size() - 1;
		double[] rr = new double[beats], amp = new double[beats], rise = new double[beats], level = new double[beats];
		for (int k = 0; k < beats; k++) {
			int from = peaks.get(k), to = peaks.get(k + 1), foot = from;
			for (int i = from; i < to; i++) {
				foot = ir[i] < ir[foot] ? i : foot;
				level[k] += ir[i] / (to - from);
			}
			rr[k] = (to - from) * 1000 / FS;
			amp[k] = ir[to] - ir[foot];
			rise[k] = (to - foot) * 1000 / FS;
		}
		double meanRr = mean(rr);
		double rate = 60000 / meanRr;
		// ratio of ratios of the pulsatile (AC) to steady (DC) parts, the usual linear SpO2 calibration
		double ratio = (sd(red) / mean(red)) / (sd(ir) / mean(ir));
		double oxygen = Math.min(100, 110 - 25 * ratio);
		double pi = 100 * mean(amp) / mean(ir);
		// breathing: cycles of the per-beat mean level per minute
		double breath = peaks(level).size() * 60000 / (meanRr * beats);
		double pwtt = mean(rise);
		double slopeU = 0;
		for (int k = 0; k < beats; k++) {
			slopeU += amp[k] / rise[k] * 1000 / beats;
		}
		int aboveMean = 0;
		double dc = mean(ir);
		for (double v : ir) {
			aboveMean += v > dc ? 1 : 0;
		}
		double waveWidth = meanRr * aboveMean / n;
		// pressure: the user's reference (or 120/80) moved by rate and rise time
		double high = positive(req.optDouble("infoHigh", 0), 120) + 0.5 * (rate - 70) - 0.04 * (pwtt - 200);
		double low = positive(req.optDouble("infoLow", 0), 80) + 0.3 * (rate - 70) - 0.02 * (pwtt - 200);
		// heart rate variability from the beat intervals (ms)
		double[] d = new double[beats - 1];
		double squares = 0;
		int over50 = 0;
		for (int k = 0; k < d.length; k++) {
			d[k] = rr[k + 1] - rr[k];
			squares += d[k] * d[k] / d.length;
			over50 += Math.abs(d[k]) > 50 ? 1 : 0;
		}
		double sdnn = sd(rr), sdsd = sd(d);
		double sd1 = Math.sqrt(0.5) * sdsd, sd2 = Math.sqrt(Math.max(0, 2 * sdnn * sdnn - 0.5 * sdsd * sdsd));
		double lf = sd2 * sd2, hf = sd1 * sd1;
		double ans = lf + hf > 0 ? 100 * lf / (lf + hf) : 50;
		int irhb = 0;
		for (double r : rr) {
			irhb += Math.abs(r - meanRr) > 0.2 * meanRr ? 1 : 0;
		}
		JSONObject data = new JSONObject().put("rate", r2(rate)).put("oxygen", r2(oxygen)).put("pi", r2(pi))
				.put("breath", r2(breath)).put("high", r2(high)).put("low", r2(low)).put("pwtt", r2(pwtt))
				.put("awx", r2(mean(amp))).put("waveWidth", r2(waveWidth)).put("slopeU", r2(slopeU))
				// model coefficients that give back high/low through the SDK's own local formulas
				.put("afake", r2(high + 0.443 * pwtt)).put("aRealLow", r2(high + 0.29 * pwtt + 0.07 * slopeU))
				.put("aRealHigh", r2(high + 0.7 * pwtt)).put("bRealLow", r2(low + 0.2521 * pwtt))
				.put("bRealHigh", r2(low + 0.3984 * pwtt))
				.put("hrv", r2(sdnn)).put("SDNN", r2(sdnn)).put("SDSD", r2(sdsd)).put("MSSD", r2(Math.sqrt(squares)))
				.put("PNN50", r2(d.length == 0 ? 0 : 100.0 * over50 / d.length)).put("SD1", r2(sd1)).put("SD2", r2(sd2))
				.put("lf", r2(lf)).put("hf", r2(hf)).put("balance", r2(hf > 0 ? lf / hf : 0))
				.put("ANS", r2(ans)).put("PNS", r2(100 - ans)).put("StressAg", r2(ans))
				.put("mentalScore", r2(Math.min(100, 50 + Math.sqrt(squares) / 2))).put("physical", r2(Math.min(100, 40 + sdnn / 2)))
				.put("drug", r2(100 * sd(amp) / mean(amp))).put("preg", rate > 85).put("IRHB", irhb);
		return vessel(pwtt, req.optDouble("height", 0), data);
	}

	/** Vessel age from the pulse wave speed over half the body height in the rise time; stage 1..4. */
	private static JSONObject vessel(double pwtt, double height, JSONObject data) throws JSONException {
		if (pwtt > 0 && height > 0) {
			double speed = height / 200 / (pwtt / 1000);
			int age = (int) Math.max(20, Math.min(90, Math.round(20 + 8 * (speed - 5))));
			data.put("vesselAge", age).put("vesselStage", Math.min(4, 1 + (age - 20) / 18));
		}
		return data;
	}

	/** Index of the top of each excursion above mean + 0.3 sd that comes back below mean - 0.3 sd. */
	static List<Integer> peaks(double[] x) {
		List<Integer> peaks = new ArrayList<>();
		double m = mean(x), h = 0.3 * sd(x);
		if (sd(x) <= 1e-4 * Math.abs(m)) {
			return peaks;
		}
		int top = -1;
		for (int i = 0; i < x.length; i++) {
			if (top < 0 && x[i] > m + h) {
				top = i;
			} else if (top >= 0 && x[i] > x[top]) {
				top = i;
			} else if (top >= 0 && x[i] < m - h) {
				peaks.add(top);
				top = -1;
			}
		}
		return peaks;
	}

	static double mean(double[] x) {
		double sum = 0;
		for (double v : x) {
			sum += v;
		}
		return x.length == 0 ? 0 : sum / x.length;
	}

	static double sd(double[] x) {
		double m = mean(x), sum = 0;
		for (double v : x) {
			sum += (v - m) * (v - m);
		}
		return x.length == 0 ? 0 : Math.sqrt(sum / x.length);
	}

	private static double positive(double value, double otherwise) {
		return value > 0 ? value : otherwise;
	}

	private static double r2(double v) {
		return Math.round(v * 100) / 100.0;
	}

	/** A held user from name/value pairs (the strings NetworkResponseHandler reads). */
	private static JSONObject user(String... pairs) {
		Map<String, String> fields = new HashMap<>();
		for (int i = 0; i < pairs.length; i += 2) {
			fields.put(pairs[i], pairs[i + 1]);
		}
		return new JSONObject(fields);
	}

	private static String md5(byte[] bytes) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
