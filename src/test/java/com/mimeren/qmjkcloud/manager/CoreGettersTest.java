/*
 * Checks that with setTestSO(true) QmjkDeviceManager's rate and oxygen getters report values
 * CommunicationManager's core computed from raw BLE frames, and that the rate reads 0 without it.
 * No device is used: synthetic pulse frames go straight into BleManager's gattCallback after
 * notifyCharacteristic is swapped for a fresh one and the sensor mode set to 2. The test puts the
 * original characteristic back and sets sensor mode 1 at its end, and tearDown turns test-SO off
 * and quits the SDK.
 */
package com.mimeren.qmjkcloud.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.lib.audiocommunicate.CommunicationManager;
import com.mimeren.qmjkcloud.keys.UserPrefs;
import com.mimeren.qmjkcloud.net.HttpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

import standin.CloudServer;

/** setTestSO(true): the live rate and oxygen come from the native core (stand-in stubs/native/Core.c). */
@RunWith(RobolectricTestRunner.class)
public class CoreGettersTest {
    private final Application app = RuntimeEnvironment.getApplication();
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
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        UserPrefs.init(app);
        sdk = QmjkDeviceManager.getInstance(app);
    }

    @After
    public void tearDown() {
        sdk.setTestSO(false);
        sdk.quit();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** BLE raw sample notifications (sensor mode 2): 50, 2, then two 32-bit red/ir pairs, 100 pairs a second. */
    private static void sendRawFrames(BleManager ble, double bpm, int redAmp, int irAmp, int pairs) {
        // Each frame carries pairs i and i + 1, so 1200 pairs make 600 frames, 12 s of signal.
        for (int i = 0; i < pairs; i += 2) {
            byte[] v = new byte[18];
            v[0] = 50;
            v[1] = 2;
            for (int k = 0; k < 2; k++) {
                // Position within the current beat: at 80 bpm, pair 15 is 0.15 s, so 0.15 × 80 /
                // 60 = 0.2, the peak of the beat.
                double phase = ((i + k) / 100.0 * bpm / 60.0) % 1.0;
                // A raised-cosine rise from 0 to 1 over the first fifth of the beat, then an
                // exponential fall; at phase 0.2 both branches give 1.
                double s = phase < 0.2 ? (1 - Math.cos(Math.PI * phase / 0.2)) / 2 : Math.exp(-(phase - 0.2) * 4);
                // Red and ir share the pulse shape on baselines 1500000 and 2000000, scaled by
                // their own amplitudes; after the two header bytes each pair takes 8 bytes, 18 in
                // all.
                putInt(v, 2 + 8 * k, 1500000 + (int) (redAmp * s));
                putInt(v, 6 + 8 * k, 2000000 + (int) (irAmp * s));
            }
            BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(
                    ble.notifyCharacteristic.getUuid(), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
            ch.setValue(v);
            ble.gattCallback.onCharacteristicChanged(null, ch);
        }
    }

    /**
     * Writes x big-endian, most significant byte first: 1500000 = 0x0016E360 becomes 00 16 E3 60.
     */
    private static void putInt(byte[] v, int at, int x) {
        for (int b = 0; b < 4; b++) {
            v[at + b] = (byte) (x >> (24 - 8 * b));
        }
    }

    @Test
    public void monitorRateAndOxygenComeFromTheCoreWithTestSo() {
        BleManager ble = BleManager.getInstance();
        BluetoothGattCharacteristic notify = ble.notifyCharacteristic;
        ble.notifyCharacteristic = new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        ble.setSensorMode(2);
        // The core is set up and emptied so the rate and oxygen come only from this test's frames.
        CommunicationManager.getInstance().initCore();
        CommunicationManager.getInstance().reset();
        // red 9000/1500000 = 0.006, ir 20000/2000000 = 0.01: R = 0.6, SpO2 = 110 - 25 R = 95
        sendRawFrames(ble, 80, 9000, 20000, 1200);

        // Before setTestSO(true) the rate getter reads 0 though the core already holds the frames.
        assertEquals(0, sdk.getMonitorRate(), 0);
        sdk.setTestSO(true);
        // Tolerances of 3 bpm and 2 points allow for the core's estimates from 12 s of signal.
        assertEquals(80, sdk.getMonitorRate(), 3);
        assertEquals(95, sdk.getMonitorOxygen(), 2);
        ble.setSensorMode(1);
        ble.notifyCharacteristic = notify;
    }
}
