/*
 * Drives QmjkDeviceManager end to end under Robolectric against the local CloudServer. setUp
 * points HttpUtil's static URLs at that server and clears the UserPrefs, QmjkDeviceManager and
 * MonitorManager singletons, so each test builds fresh state. start installs a proxy listener that
 * appends every onDeviceResponse code and its "msg" entry to synchronized lists. Tests feed
 * samples from a simulated USB port, from arrays or from text files, then poll those lists with
 * await while idling the main looper. They also check the requests the server recorded.
 */
package com.mimeren.qmjkcloud.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;


import com.mimeren.qmjkcloud.keys.UserPrefs;
import com.mimeren.qmjkcloud.listener.OnResponseDeviceListener;
import com.mimeren.qmjkcloud.net.HttpUtil;
import com.mimeren.qmjkcloud.net.StringCompressor;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.CloudServer;
import standin.UsbPortDevice;

/** Registration, a measurement and offline calculations, driven through QmjkDeviceManager. */
@RunWith(RobolectricTestRunner.class)
public class MonitorTest {
    /**
     * Granted before any registered start-up, and again in tearDown before quit runs.
     */
    static final String[] PERMISSIONS = {"android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.RECORD_AUDIO", "android.permission.BLUETOOTH", "android.permission.ACCESS_COARSE_LOCATION"};
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Synchronized lists, so listener callbacks can append from whatever thread delivers them
     * while the test thread reads them in await.
     */
    private final List<Integer> codes = Collections.synchronizedList(new ArrayList<Integer>());
    private final List<Object> messages = Collections.synchronizedList(new ArrayList<Object>());
    private CloudServer cloud;
    private QmjkDeviceManager sdk;

    @Before
    public void setUp() throws Exception {
        // One server is shared by every test class, so its recorded requests build up across
        // tests.
        cloud = CloudServer.shared();
        HttpUtil.cloudBaseUrl = cloud.cloudBaseUrl();
        HttpUtil.hardwareBaseUrl = cloud.hardwareBaseUrl();
        // Nulling the singletons makes the next getInstance or init build from scratch;
        // MonitorManager's field is private, hence the reflection.
        UserPrefs.instance = null;
        QmjkDeviceManager.instance = null;
        Field core = MonitorManager.class.getDeclaredField("instance");
        core.setAccessible(true);
        core.set(null, null);
    }

    @After
    public void tearDown() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        // Only tests that called start have an SDK to quit.
        if (sdk != null) {
            sdk.quit();
        }
        // Runs whatever quit posted to the main looper before the next test resets the singletons.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The SDK on context, with a listener recording response codes and messages. */
    private QmjkDeviceManager start(Context context) {
        sdk = QmjkDeviceManager.getInstance(context);
        // Any other callback returns null and is ignored; equals answers by identity so the
        // manager can tell this listener apart.
        sdk.registerDeviceListeners((OnResponseDeviceListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{OnResponseDeviceListener.class},
                (proxy, m, a) -> {
                    if (m.getName().equals("onDeviceResponse")) {
                        // The message is stored before the code, so once await sees a code, that
                        // callback's message is already present.
                        messages.add(((Map<?, ?>) a[1]).get("msg"));
                        codes.add((Integer) a[0]);
                    }
                    return m.getName().equals("equals") ? proxy == a[0] : null;
                }));
        return sdk;
    }

    /**
     * Marks the app registered and logged in as user "1001" before start-up, so startTest passes
     * the registration check that blocks it in the first test.
     */
    private QmjkDeviceManager startRegistered() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        UserPrefs prefs = UserPrefs.init(app);
        prefs.setCloudRegSuccess(true);
        prefs.setUserId("1001");
        prefs.setLogin(true);
        return start(app);
    }

    /**
     * Polls every 10 ms until the deadline and idles the main looper each round so posted
     * callbacks run; for example, a 5000 ms wait makes at most about 500 rounds. The final assert
     * turns a timeout into a test failure.
     */
    static void await(long millis, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Pulse wave at rate beats/min, 100 samples/s, with a slow breathing swing; {ir, red}. */
    static double[][] pulse(int n, double rate) {
        double[][] s = new double[2][n];
        for (int i = 0; i < n; i++) {
            double beat = Math.sin(2 * Math.PI * rate / 60 * i / 100), breath = Math.sin(2 * Math.PI * 0.25 * i / 100);
            s[0][i] = 30000 + 2000 * beat + 300 * breath;
            s[1][i] = 20000 + 700 * beat + 100 * breath;
        }
        return s;
    }

    @Test
    public void startsOnAnActivityAndARefusedRegistrationBlocksMeasuring() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        start(activity);
        // the SDK's start-up asks the activity for the storage permission first
        await(5000, () -> shadowOf(activity).getLastRequestedPermission() != null);
        // The request made at start-up must carry request code 3.
        assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestCode);

        // The server refuses this app's login, so registration ends with code 1001 and the
        // preference stays false.
        sdk.registerAPP();
        await(5000, () -> codes.contains(1001));
        assertFalse(UserPrefs.getInstance().isCloudRegSuccess());
        List<JSONObject> logins = cloud.requests("loginCloudApp.do");
        // Only the newest login request matters, because earlier tests on the shared server also
        // logged in.
        assertEquals("qmjk-sdk-appid", logins.get(logins.size() - 1).getString("appid"));


        // With registration refused, startTest shows the toast instead of starting.
        sdk.startTest();
        assertEquals("APPID或者APPKEY不正确，请检查", ShadowToast.getTextOfLatestToast());
        assertFalse(sdk.isTesting());
    }

    @Test
    public void unreachableCloudReportsTheHttpErrorAndFailedRegistration() throws Exception {
        shadowOf(app).grantPermissions(PERMISSIONS);
        start(app);
        // Nothing normally listens on port 1, so the connection fails; the URL is changed after
        // start so that start-up keeps the working address.
        HttpUtil.cloudBaseUrl
 = "http://127.0.0.1:1/cloud/";
        sdk.registerAPP();
        // Waits for both the registration failure and a message that starts with the endpoint name
        // followed by a colon.
        await(5000, () -> codes.contains(1001) && messages.stream().anyMatch(
                msg -> String.valueOf(msg).startsWith("loginCloudApp.do:")));
        assertTrue(codes.contains(71));
    }

    @Test
    public void usbMeasurementShowsResultsAndUploadsUnderTheReturnedId() throws Exception {
        startRegistered();
        // 6200 samples at 100 per second give 62 s of signal at 72 beats/min.
        double[][] wave = pulse(6200, 72);
        int[][] samples = new int[wave[0].length][];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = new int[]{(int) wave[1][i], (int) wave[0][i]}; // the port sends red, then ir
        }
        UsbPortDevice device = new UsbPortDevice("/dev/bus/usb/001/007", samples);
        // The device is added with permission granted, and the attach broadcast is handled by
        // idling before connectUSB runs.
        shadowOf((android.hardware.usb.UsbManager) app.getSystemService(Context.USB_SERVICE))
                .addOrUpdateUsbDevice(device.getDevice(), true);
        app.sendBroadcast(new Intent(android.hardware.usb.UsbManager.ACTION_USB_DEVICE_ATTACHED));
        shadowOf(Looper.getMainLooper()).idle();
        sdk.connectUSB(device);

        sdk.startTest();
        assertTrue(sdk.isTesting());
        // past 5400 samples the loop posts the BP7200 calculateBPV2.do (2005), whose end step is
        // calculateAll.do (20000)
        await(10000, () -> codes.contains(2005) && codes.contains(20000));
        // Accepts a rate from 70 to 74.
        assertEquals(72, sdk.getMonitorRate(), 2);
        assertTrue(sdk.getMonitorHigh() > 100 && sdk.getMonitorLow() > 60 && sdk.getMonitorOxygen() > 90);
        assertEquals(72, sdk.getSummeryRate(), 2);
        assertTrue(sdk.getSummeryHigh() > sdk.getSummeryLow() && sdk.getSummeryLow() > 60);
        assertTrue(sdk.getSummeryPI() > 0 && sdk.getSummeryVesselAge() >= 20);

        // The count is taken before stopTest, so await detects the upload that the stop caused.
        int pulsesBefore = cloud.requests("uploadPulseDataV2.do").size();
        sdk.stopTest();
        assertFalse(sdk.isTesting());
        await(5000, () -> cloud.requests("uploadPulseDataV2.do").size() > pulsesBefore);

        List<JSONObject> uploads = cloud.requests("uploadUserData.do");
        JSONObject user = uploads.get(uploads.size() - 1).getJSONArray("uploadData").getJSONObject(0);
        // The user record posted for this USB measurement carries deviceType 4.
        assertEquals(4, user.getInt("deviceType"));
        assertEquals("1001", user.getString("userId"));
        List<JSONObject> pulses = cloud.requests("uploadPulseDataV2.do");
        // The pulse upload's id must equal the number of uploadUserData.do requests the shared
        // server has recorded across all tests, which ties it to the latest user upload.
        assertEquals(uploads.size(), pulses.get(pulses.size() - 1).getInt("id"));
    }

    @Test
    public void offlinePointsGiveEachCalculationsResult() throws Exception {
        startRegistered();
        // Grants HRV, drug and pregnancy access, so types 3, 4 and 5 have results to check.
        UserPrefs.getInstance().setAuthHrv(true);
        UserPrefs.getInstance().setAuthDrug(true);
        UserPrefs.getInstance().setAuthPreg(true);
        sdk.setAutoTesting(false);
        // 3000 samples are 30 s of signal at 90 beats/min.
        double[][] wave = pulse(3000, 90);
        // each type starts afresh (clearing the live values) and posts its own request
        int[] done = {2004, 2003, 2001, 2002, 2000};
        // Indexed by type - 1, in step with done: type 1 waits for 2004 and then checks the rate
        // and oxygen; type 5 waits for 2000 and then checks getMonitorPreg.
        List<BooleanSupplier> results = Arrays.asList(
                () -> Math.abs(sdk.getMonitorRate() - 90) < 2 && sdk.getMonitorOxygen() > 90,
                () -> sdk.getMonitorHigh() > 100 && sdk.getMonitorPWTT() > 0 && sdk.getMonitorK() > 0,
                () -> sdk.getMonitorANS() > 0 && sdk.getMonitorSD2() > 0,
                () -> sdk.getMonitorDrug() > 0,
                () -> sdk.getMonitorPreg());
        for (int type = 1; type <= 5; type++) {
            sdk.appendPoints(wave[0], wave[1], wave[0].length, type);
            int code = done[type - 1];
            await(5000, () -> codes.contains(code));
            assertTrue("type " + type, results.get(type - 1).getAsBoolean());
        }
        // starting afresh keeps the caller's choice of no automatic upload
        assertFalse(MonitorManager.getInstance(app).autoUpload);

        // The red array has only 10 values while the length given is 3000; code 41 must already be
        // present after a single idle, without polling.
        sdk.appendPoints(wave[0], new double[10], wave[0].length, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(codes.contains(41));
    }

    @Test
    public void withoutTheHrvGrantItsWindowStaysEmpty() throws Exception {
        // No setAuthHrv here, and the freshly built UserPrefs does not carry it over from another
        // test.
        startRegistered();
        double[][] wave = pulse(3000, 90);
        sdk.appendPoints(wave[0], wave[1], wave[0].length, 3);
        await(5000, () -> codes.contains(2001));
        List<JSONObject> posts = cloud.requests("calculateHRV.do");
        // The HRV request's gzip-compressed data field decompresses to an empty JSON array.
        assertEquals("[]", StringCompressor.decompressGzip(posts.get(posts.size() - 1).getString("data")));
        assertEquals(0, sdk.getMonitorHRV(), 0);
    }

    @Test
    public void pointFilesAreCalculatedAndMissingFilesRefused() throws Exception {
        startRegistered();
        double[][] wave = pulse(3000, 72);
        File ir = write("ir.txt", wave[0]), red = write("red.txt", wave[1]);
        // This file is never created.
        File missing = new File(app.getCacheDir(), "none.txt");
        shadowOf(Looper.getMainLooper()).idle();
        // Drops codes from start-up, so the list holds only what the three appendPoints calls
        // report, in call order.
        codes.clear();
        sdk.appendPoints(missing, red, 0);
        sdk.appendPoints(ir, missing, 0);
        sdk.appendPoints(ir, red, 0);
        await(5000, () -> codes.contains(2003) && codes.contains(2001));
        // A missing ir file gives 42 and a missing red file gives 43; then the valid pair with
        // type 0 produces both 2003 and 2001.
        assertEquals(42, (int) codes.get(0));
        assertEquals(43, (int) codes.get(1));
        assertEquals(72, sdk.getMonitorRate(), 2);
    }

    /**
     * Writes one value per line in Double's text form, for example 30000.0; try-with-resources
     * closes the writer so the file is complete before it is read.
     */
    private File write(String name, double[] values) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (FileWriter out = new FileWriter(file)) {
            for (double v : values) {
                out.write(v + "\n");
            }
        }
        return file;
    }
}
