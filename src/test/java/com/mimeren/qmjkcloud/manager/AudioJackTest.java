/*
 * Tests the audio-jack monitor end to end under Robolectric: an AudioJackDevice plugs into the
 * shadowed phone output, QmjkDeviceManager reacts to the headset broadcast, and a proxy listener
 * records callbacks in two lists that the tests assert on. setUp points HttpUtil at CloudServer's
 * URLs, grants permissions and marks cloud registration done before it gets the manager. tearDown
 * quits the SDK, drains the main looper and removes the device, so each test starts unplugged.
 * Work that finishes later is waited for with await, which idles the main looper between checks.
 */
package com.mimeren.qmjkcloud.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Looper;

import com.lib.audiocommunicate.CommunicationManager;
import com.mimeren.qmjkcloud.keys.UserPrefs;
import com.mimeren.qmjkcloud.listener.OnResponseDeviceListener;
import com.mimeren.qmjkcloud.net.HttpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.AudioJackDevice;
import standin.CloudServer;

/** The audio-jack pulse monitor, driven through QmjkDeviceManager as an app does. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AudioJackDevice.PhoneOutput.class)
public class AudioJackTest {
    /**
     * The identifier AudioJackDevice answers with; the first test checks that the monitor reads
     * back exactly this string.
     */
    private static final String ID = "484d3130000000000000000000000007";
    private final Application app = RuntimeEnvironment.getApplication();
    private final AudioJackDevice device = new AudioJackDevice(ID);
    /**
     * Holds onDeviceResponse codes and the names of plug callbacks together in arrival order, so
     * one List.of comparison checks both content and order; await reads it while callbacks add to
     * it.
     */
    private final List<Object> events = Collections.synchronizedList(new ArrayList<Object>());
    /**
     * Each double[] handed to onDataChanged, kept in order so the sample test can walk the series.
     */
    private final List<double[]> samples = Collections.synchronizedList(new ArrayList<double[]>());
    private QmjkDeviceManager sdk;

    @Before
    public void setUp() throws Exception {
        CloudServer cloud = CloudServer.shared();
        HttpUtil.cloudBaseUrl = cloud.cloudBaseUrl();
        HttpUtil.hardwareBaseUrl = cloud.hardwareBaseUrl();
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.RECORD_AUDIO", "android.permission.BLUETOOTH",
                "android.permission.ACCESS_COARSE_LOCATION");
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        UserPrefs.init(app).setCloudRegSuccess(true);
        sdk = QmjkDeviceManager.getInstance(app);
        // Only the callbacks the tests need are handled; every other method, void ones included,
        // returns null.
        sdk.registerDeviceListeners((OnResponseDeviceListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{OnResponseDeviceListener.class},
                (proxy, m, a) -> {
                    switch (m.getName()) {
                        case "onDeviceResponse": events.add(a[0]); break;
                        case "onDevicePlugIn": case "onDevicePlugOut": events.add(m.getName()); break;
                        case "onDataChanged": samples.add((double[]) a[0]); break;
                        // equals and hashCode are answered by identity, because a null returned
                        // for a primitive result would throw on unboxing if the SDK compares or
                        // hashes its listener.
                        case "equals": return proxy == a[0];
                        case "hashCode": return System.identityHashCode(proxy);
                    }
                    return null;
                }));
    }

    @After
    public void tearDown() {
        sdk.quit();
        // Runs anything quit posted before the device is removed.
        shadowOf(Looper.getMainLooper()).idle();
        device.remove();
    }

    /**
     * Polls for up to 5 s of real time, idling the main looper every 10 ms so posted callbacks can
     * run, then asserts once, which fails the test if the condition never held.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void pluggedDeviceIsIdentifiedAndUnplugReportsIdle() throws Exception {
        device.plugIn(app);
        shadowOf(Looper.getMainLooper()).idle();
        // The plug flag is set as soon as the broadcast is delivered, while the ID read finishes
        // later and is awaited.
        assertTrue(sdk.isAudioDevicePlugin());
        await(() -> events.contains(69)); // ID read OK
        assertEquals(List.of("onDevicePlugIn", -4, 69), events);
        assertEquals(ID, MonitorManager.getInstance(app).audioDevice.getDeviceId());
        // Dynamic mode is 1 while the device is identified and drops to 0 after the unplug.
        assertEquals(1, sdk.getDynamicMode());

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // isVoulumeMax follows STREAM_MUSIC: it is false at the default volume and true once the
        // volume is set to the stream's maximum.
        assertFalse(sdk.isVoulumeMax());
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        assertTrue(sdk.isVoulumeMax());

        // Cleared so the unplug's events are compared on their own.
        events.clear();
        device.unplug(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("onDevicePlugOut", 15), events);
        assertFalse(sdk.isAudioDevicePlugin());
        assertEquals(0, sdk.getDynamicMode());
    }

    @Test
    public void measurementStreamsTheSamplesInOrderIntoTheCore() throws Exception {
        // Ramps in steps of 10, so every value names its index: a[5] = 3050 and b[5] = 2050.
        int[] a = new int[40], b = new int[40];
        for (int i = 0; i < 40; i++) {
            a[i] = 3000 + 10 * i;
            b[i] = 2000 + 10 * i;
        }
        device.plugIn(app);
        await(() -> events.contains(69));
        device.setSamples(a, b);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        sdk.setTouristInfo(30, 1, 170, 65, 1, 1, 1);
        // setTestSO(true) makes the SDK's rate and oxygen getters read CommunicationManager's
        // core, which this stream fills.
        sdk.setTestSO(true);
        sdk.startTest();
        // Waiting for 60 samples, more than the 40 in the series, makes the stream wrap at least
        // once, so the modulo step below is exercised.
        await(() -> samples.size() >= 60);
        sdk.getMonitorRate(); // read from the core the stream fills
        sdk.stopTest();
        Thread.sleep(600); // the burst under way when it stopped
        int n = samples.size();
        Thread.sleep(1000);
        // After stopping, no further sample may arrive in a whole second.
        assertEquals(n, samples.size());

        // each sample follows the one before in the device's series, as {ir, red, alarm, muted} = {a, b, a, b}
        int k = (int) (samples.get(0)[0] - 3000) / 10;
        for (double[] sample : samples) {
            assertEquals(List.of((double) a[k], (double) b[k], (double) a[k], (double) b[k]),
                    List.of(sample[0], sample[1], sample[2], sample[3]));
            k = (k + 1) % 40;
        }
        CommunicationManager core = CommunicationManager.getInstance();
        // The core must have counted exactly the samples the listener got, and its signal level is
        // the red value of the last sample.
        assertEquals(n, core.getSampleCount());
        assertEquals(samples.get(n - 1)[1], core.getSignalLevel(), 0);
    }

    @Test
    public void headsetThatNeverAnswersTimesOutTheIdRead() throws Exception {
        // a headset with a microphone, but no monitor on the line
        app.sendBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 1).putExtra("microphone", 1));
        // idleFor moves the looper clock 6 s ahead, so the ID read's timeout runs without real
        // waiting and ends in 70 instead of 69.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(List.of("onDevicePlugIn", -4, 70), events);
        assertFalse(MonitorManager.getInstance(app).audioDevice.isAvailable());
    }

    @Test
    public void headphonesWithoutMicrophoneAreNotTheDevice() throws Exception {
        // A headset without a microphone is ignored: no plug flag and no callbacks at all.
        app.sendBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 1).putExtra("microphone", 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sdk.isAudioDevicePlugin());
        assertTrue(events.isEmpty());
    }
}
