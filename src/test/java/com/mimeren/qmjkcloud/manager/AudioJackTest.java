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
import org.robolectric.shadows.ShadowAudioRecord;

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
    private static final String ID = "484d3130000000000000000000000007";
    private final Application app = RuntimeEnvironment.getApplication();
    private final AudioJackDevice device = new AudioJackDevice(ID);
    private final List<Object> events = Collections.synchronizedList(new ArrayList<Object>());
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
        sdk.registerDeviceListeners((OnResponseDeviceListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{OnResponseDeviceListener.class},
                (proxy, m, a) -> {
                    switch (m.getName()) {
                        case "onDeviceResponse": events.add(a[0]); break;
                        case "onDevicePlugIn": case "onDevicePlugOut": events.add(m.getName()); break;
                        case "equals": return proxy == a[0];
                        case "hashCode": return System.identityHashCode(proxy);
                    }
                    return null;
                }));
    }

    @After
    public void tearDown() {
        sdk.quit();
        shadowOf(Looper.getMainLooper()).idle();
        device.remove();
        ShadowAudioRecord.clearSource();
    }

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
        assertTrue(sdk.isAudioDevicePlugin());
        await(() -> events.contains(69)); // ID read OK
        assertEquals(List.of("onDevicePlugIn", -4, 69), events);
        assertEquals(ID, MonitorManager.getInstance(app).audioDevice.getDeviceId());
        assertEquals(1, sdk.getDynamicMode());

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        assertFalse(sdk.isVoulumeMax());
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        assertTrue(sdk.isVoulumeMax());

        events.clear();
        device.unplug(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("onDevicePlugOut", 15), events);
        assertFalse(sdk.isAudioDevicePlugin());
        assertEquals(0, sdk.getDynamicMode());
    }

    @Test
    public void headsetThatNeverAnswersTimesOutTheIdRead() throws Exception {
        // a headset with a microphone, but no monitor on the line
        app.sendBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 1).putExtra("microphone", 1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(List.of("onDevicePlugIn", -4, 70), events);
        assertFalse(MonitorManager.getInstance(app).audioDevice.isAvailable());
    }

    @Test
    public void headphonesWithoutMicrophoneAreNotTheDevice() throws Exception {
        app.sendBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 1).putExtra("microphone", 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sdk.isAudioDevicePlugin());
        assertTrue(events.isEmpty());
    }
}
